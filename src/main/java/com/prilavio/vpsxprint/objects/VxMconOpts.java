/*
 * Describes one selectable print option: a keyword, a label, the parallel lists of display
 * strings, image resource ids, drawables and save values, and the selected index. createDefault
 * builds color, orientation, paper-size and duplex entries from session system info, printer
 * property bits and saved config. parseMconOptString builds entries from a semicolon-separated
 * server string instead. Drawables are never parcelled, so after unparcelling displayImages is
 * empty until buildDisplayImages runs with a Context.
 */
package com.prilavio.vpsxprint.objects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.appconfig.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VxMconOpts implements Parcelable {

    public enum Type {
        NONE,
        PRINT_OPTIONS
    }

    public String keyword;
    public String displayValue;
    /**
     * Indexes displayOptions and saveValues together: entry i of each describes the same choice.
     */
    public int selectedIndex;
    public List<String> displayOptions;
    public List<Drawable> displayImages;
    public List<Integer> displayImageResourceIds;
    public List<String> saveValues;
    /**
     * Not parcelled, so it comes back false after unparcelling.
     */
    public boolean cellExpanded;

    /**
     * Used by parsePrinterOpts; the lists start empty and mutable so parsed values can be
     * appended.
     */
    private VxMconOpts() {
        keyword = "";
        displayValue = "";
        selectedIndex = 0;
        displayOptions = new ArrayList<>();
        displayImages = new ArrayList<>();
        displayImageResourceIds = new ArrayList<>();
        saveValues = new ArrayList<>();
    }

    /**
     * The lists are kept by reference, and displayImages stays empty until buildDisplayImages is
     * called.
     */
    public VxMconOpts( String keyword, String displayValue, List<String> displayOptions, List<Integer> displayImageResourceIds, List<String> saveValues ) {
        this.keyword = keyword;
        this.displayValue = displayValue;
        this.selectedIndex = 0;
        this.displayOptions = displayOptions;
        this.displayImageResourceIds = displayImageResourceIds;
        this.saveValues = saveValues;
        this.displayImages = new ArrayList<>();
    }

    public void buildDisplayImages(Context context) {
        if (this.displayImages == null)
            this.displayImages = new ArrayList<>();
        // Clearing first makes repeated calls rebuild the images instead of appending to them.
        this.displayImages.clear();

        if (this.displayImageResourceIds != null) {
            for ( int drawableResource : this.displayImageResourceIds )
            {
                try {
                    // A resource id of 0 adds a null placeholder so image positions stay aligned
                    // with option positions.
                    if (drawableResource != 0)
                        this.displayImages.add(ContextCompat.getDrawable(context, drawableResource));
                    else
                        this.displayImages.add(null);
                } catch (Exception e) {
                    // A failed load also adds null, so image i still matches option i.
                    this.displayImages.add(null);
                    Log.w("VxMconOpts", "Failed to load drawable resource ID: " + drawableResource, e);
                }
            }
        }

        // Ensure we have the same number of items in displayImages as displayOptions
        while (this.displayImages.size() < this.displayOptions.size()) {
            this.displayImages.add(null);
        }
    }

    public static List<VxMconOpts> createDefault(Context context, Type type, String printerProperties) {

        List<VxMconOpts> vxMconOpts = new ArrayList<>();
        // printerProperties must be a decimal integer string; anything else throws
        // NumberFormatException to the caller.
        int propertiesValue = Integer.parseInt(printerProperties);

        switch (type) {
            case NONE:
                break;
            case PRINT_OPTIONS:

                // Only create the color option where appropriate
                if (  VxApplication.getUserSession().mxSysInfo.color == true && (propertiesValue & VxPrinter.DeviceProperty.COLOR.getValue()) == VxPrinter.DeviceProperty.COLOR.getValue()) {
                    List<String> displayOptions = new ArrayList<>();
                    displayOptions.add(context.getResources().getString(R.string.Yes));
                    displayOptions.add(context.getResources().getString(R.string.No));

                    List<Integer> displayDrawable = new ArrayList<>();
                    displayDrawable.add(R.drawable.color);
                    displayDrawable.add(R.drawable.color_gray);

                    List<String> saveOptions = new ArrayList<>();
                    saveOptions.add("yes");
                    saveOptions.add("no");

                    VxMconOpts item = new VxMconOpts(VxPrintOptions.URLVALUE_COLOR, context.getResources().getString(R.string.Color), displayOptions, displayDrawable, saveOptions);
                    item.buildDisplayImages(context);
                    item.selectedIndex = 0;

                    // A saved color setting of false selects index 1 ("no"); otherwise index 0
                    // ("yes") stays.
                    if (Config.getPrintOptionColor() == false)
                        item.selectedIndex = 1;

                    vxMconOpts.add(item);
                }

                // Only create the orientation option where appropriate
                if ( VxApplication.getUserSession().mxSysInfo.orientation == true ) {
                    List<String> displayOptions = new ArrayList<>();
                    displayOptions.add(context.getResources().getString(R.string.Auto));
                    displayOptions.add(context.getResources().getString(R.string.Portrait));
                    displayOptions.add(context.getResources().getString(R.string.Landscape));

                    List<Integer> displayDrawable = new ArrayList<>();
                    displayDrawable.add(R.drawable.settings_blue);
                    displayDrawable.add(R.drawable.portrait);
                    displayDrawable.add(R.drawable.landscape);

                    List<String> saveOptions = new ArrayList<>();
                    saveOptions.add("auto");
                    saveOptions.add("portrait");
                    saveOptions.add("landscape");

                    VxMconOpts item = new VxMconOpts(VxPrintOptions.URLVALUE_ORIENTATION, context.getResources().getString(R.string.Orientation), displayOptions, displayDrawable, saveOptions);
                    item.buildDisplayImages(context);
                    // A saved value matching none of the three keeps the index 0 ("auto") set by
                    // the constructor.
                    String savedValue = Config.getPrintOptionOrientation();
                    if (savedValue.equalsIgnoreCase("auto"))
                        item.selectedIndex = 0;
                    else if (savedValue.equalsIgnoreCase("portrait"))
                        item.selectedIndex = 1;
                    else if (savedValue.equalsIgnoreCase("landscape"))
                        item.selectedIndex = 2;

                    vxMconOpts.add(item);
                }

                // Only create the paper-size option where appropriate
                if ( VxApplication.getUserSession().mxSysInfo.paperSize == true ) {
                    List<String> displayOptions = new ArrayList<>();
                    displayOptions.add(context.getResources().getString(R.string.Auto));
                    displayOptions.add(context.getResources().getString(R.string.Letter));
                    displayOptions.add(context.getResources().getString(R.string.A4));

                    List<Integer> displayDrawable = new ArrayList<>();
                    displayDrawable.add(R.drawable.settings_blue);
                    displayDrawable.add(R.drawable.portrait);
                    displayDrawable.add(R.drawable.a4);

                    List<String> saveOptions = new ArrayList<>();
                    saveOptions.add("auto");
                    saveOptions.add("letter");
                    saveOptions.add("a4");

                    VxMconOpts item = new VxMconOpts(VxPrintOptions.URLVALUE_PAPERSIZE, context.getResources().getString(R.string.PaperSize), displayOptions, displayDrawable, saveOptions);
                    item.buildDisplayImages(context);
                    // As with orientation, an unrecognized saved paper size falls back to index 0.
                    String savedValue = Config.getPrintOptionPaperSize();
                    if (savedValue.equalsIgnoreCase("auto"))
                        item.selectedIndex = 0;
                    else if (savedValue.equalsIgnoreCase("letter"))
                        item.selectedIndex = 1;
                    else if (savedValue.equalsIgnoreCase("a4"))
                        item.selectedIndex = 2;

                    vxMconOpts.add(item);
                }

                // Only create the duplex option where appropriate
                if ( VxApplication.getUserSession().mxSysInfo.duplex == true && (propertiesValue & VxPrinter.DeviceProperty.DUPLEX.getValue()) == VxPrinter.DeviceProperty.DUPLEX.getValue()) {
                    List<String> displayOptions = new ArrayList<>();
                    displayOptions.add(context.getResources().getString(R.string.Yes));
                    displayOptions.add(context.getResources().getString(R.string.No));

                    List<Integer> displayDrawable = new ArrayList<>();
                    displayDrawable.add(R.drawable.duplex);
                    displayDrawable.add(R.drawable.documents);

                    List<String> saveOptions = new ArrayList<>();
                    saveOptions.add("yes");
                    saveOptions.add("no");

                    VxMconOpts item = new VxMconOpts(VxPrintOptions.URLVALUE_DUPLEX, context.getResources().getString(R.string.TwoSided), displayOptions, displayDrawable, saveOptions);
                    item.buildDisplayImages(context);
                    item.selectedIndex = 0;

                    // A saved two-sided setting of false selects "no" at index 1.
                    if (Config.getPrintOptionTwoSided() == false)
                        item.selectedIndex = 1;

                    vxMconOpts.add(item);
                }

                break;
        }

        return vxMconOpts;
    }

    /**
     * Splits entries on ";", for example
     * "PRINTOPTS=tray,Tray,Upper,Lower;PRINTOPTS=staple,Staple,On" gives two options. The result
     * is a list, possibly empty, never null. With NONE, item stays null and nothing is added.
     */
    static List<VxMconOpts> parseMconOptString(Type type, String options )
    {
        List<VxMconOpts> optionsList = new ArrayList<>();
        String[] parts = options.split(";");

        VxMconOpts item = null;
        for ( int pos=0; pos<parts.length; pos++ )
        {
            parts[pos] = parts[pos].trim();
            switch ( type )
            {
                case NONE:
                    break;
                case PRINT_OPTIONS:
                    item = parsePrinterOpts(parts[pos]);
            }
            // Entries without the prefix come back null, and "PRINTOPTS=" with nothing after it
            // gives an empty keyword; neither is added.
            if ( item != null && item.keyword.length() > 0 )
                optionsList.add(item);
        }
        return optionsList;
    }

    private static VxMconOpts parsePrinterOpts(String options)
    {
        VxMconOpts vxMconOpts = new VxMconOpts();
        String[] parts = options.split(",");
        String printerOpts = "PRINTOPTS=";
        // The first comma field must contain the PRINTOPTS= marker, or the whole entry is
        // rejected.
        if (parts[0].contains(printerOpts) == false) {
            return null;
        }
        for ( int pos=0; pos<parts.length; pos++ ) {
            if (pos == 0) {
                // The keyword is the text after the 10-character prefix, so "PRINTOPTS=tray" gives
                // "tray".
                vxMconOpts.keyword = parts[pos].substring(printerOpts.length()).trim();
            }
            else if (pos == 1) {
                vxMconOpts.displayValue = parts[pos].trim();
            }
            else {
                // Each remaining field serves as both display text and save value. No image ids
                // are added, so buildDisplayImages would give all nulls.
                vxMconOpts.displayOptions.add(parts[pos].trim());
                vxMconOpts.saveValues.add(parts[pos].trim());
            }
        }
        return vxMconOpts;
    }

    //--------------------------------------------------------------
    // Parcel Creator Code
    //--------------------------------------------------------------

    public static Boolean MCONOPTS_AVAIABLE = false;

    /**
     * Class creator code required for the Parcelable interface
     */
    public static final Parcelable.Creator<VxMconOpts> CREATOR = new Parcelable.Creator<VxMconOpts>() {
        @Override
        public VxMconOpts createFromParcel(Parcel source) {
            return new VxMconOpts(source);
        }

        @Override
        public VxMconOpts[] newArray(int size) {
            return new VxMconOpts[size];
        }
    };

    /**
     * Constructor for the creator code required for the Parcelable interface
     * @param in The parcel used to fill out the object
     */
    private VxMconOpts(Parcel in) {
        keyword = in.readString();
        displayValue = in.readString();
        // selectedIndex travels as a string; requireNonNull throws if the parcel holds none.
        selectedIndex = Integer.parseInt(Objects.requireNonNull(in.readString()));
        displayOptions = in.createStringArrayList();
        saveValues = in.createStringArrayList();
        displayImageResourceIds = new ArrayList<>();
        // Only resource ids are restored; displayImages starts empty and must be rebuilt with
        // buildDisplayImages.
        in.readList(this.displayImageResourceIds, Integer.class.getClassLoader());
        displayImages = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(displayValue);
        // Written as a string to match the parse in the parcel constructor.
        dest.writeString(String.valueOf(selectedIndex));
        dest.writeStringList(displayOptions);
        dest.writeStringList(saveValues);
        dest.writeList(displayImageResourceIds);
    }

}
