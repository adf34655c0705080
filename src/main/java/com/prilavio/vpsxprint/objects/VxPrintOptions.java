/*
 * Holds the settings for one print job: the copy count and the list of VxMconOpts options.
 * defaultList records whether that list came from built-in defaults rather than a printer's option
 * string. buildOptionsList picks the source; the static helpers turn saved option values into URL
 * values and find an option by keyword. Parcelling writes copies, defaultList and optionList in
 * that order.
 */
package com.prilavio.vpsxprint.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The VxPrintOptions object keeps a list of all available options for a device
 */
public class VxPrintOptions implements Parcelable {

    public int copies;
    public List<VxMconOpts> optionList;
    public Boolean defaultList;

    public static final String URLVALUE_COLOR = "color";
    public static final String URLVALUE_ORIENTATION = "orientation";
    public static final String URLVALUE_PAPERSIZE = "papersize";
    public static final String URLVALUE_DUPLEX = "duplex";

    public VxPrintOptions(Context context ) {
        copies = 1;
        // optionList stays null until buildOptionsList runs.
        optionList = null;
        defaultList = true;
    }

    public void buildOptionsList( Context context, String printOptions, VxPrinter printerInfo )
    {
        // Resetting first stops a list from an earlier printer surviving this call.
        optionList = null;

        // Load printer specific options when available
        if (printOptions != null && printOptions.isEmpty() == false) {
            defaultList = false;
            optionList = VxMconOpts.parseMconOptString(VxMconOpts.Type.PRINT_OPTIONS, printOptions);
        }

        // Use the default options when printer specific options are not available
        if (optionList == null) {
            defaultList = true;
            // properties must be a decimal integer string, because createDefault parses it to test
            // the color and duplex bits.
            optionList = VxMconOpts.createDefault(context, VxMconOpts.Type.PRINT_OPTIONS, printerInfo.properties);
        }
    }

    //--------------------------------------------------------------
    // Parcel Creator Code
    //--------------------------------------------------------------

    /**
     * Class creator code required for the Parcelable interface
     */
    public static final Parcelable.Creator<VxPrintOptions> CREATOR = new Parcelable.Creator<VxPrintOptions>() {
        @Override
        public VxPrintOptions createFromParcel(Parcel source) {
            return new VxPrintOptions(source);
        }

        @Override
        public VxPrintOptions[] newArray(int size) {
            return new VxPrintOptions[size];
        }
    };

    /**
     * Constructor for the creator code required for the Parcelable interface
     * @param in The parcel used to fill out the object
     */
    private VxPrintOptions(Parcel in) {
        // Both values travel as strings; Boolean.valueOf gives false for anything but "true", in
        // any case.
        copies = Integer.parseInt(Objects.requireNonNull(in.readString()));
        defaultList = Boolean.valueOf(in.readString());
        optionList  = new ArrayList<>();
        // Passing the VxMconOpts class loader lets readList find that class's CREATOR.
        in.readList(this.optionList, VxMconOpts.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(String.valueOf(copies));
        dest.writeString(String.valueOf(defaultList));
        dest.writeList(optionList);
    }


    /**
     * Maps "yes" to "Y" and "no" to "N" ignoring case; any other value gives "Unknown", and null
     * throws NullPointerException.
     */
    public static String duplexUrlValue( String value ) {
        VxApplication.getContext();
        if ( value.equalsIgnoreCase("no") ) {
            return "N";
        } else if ( value.equalsIgnoreCase("yes") ) {
            return "Y";
        }
        return "Unknown";
    }

    public static String colorUrlValue( String value ) {
        VxApplication.getContext();
        if ( value.equalsIgnoreCase("no") ) {
            return "N";
        } else if ( value.equalsIgnoreCase("yes") ) {
            return "Y";
        }
        return "Unknown";
    }

    /**
     * "auto" becomes an empty string; "portrait" and "landscape" come back with their original
     * casing, and anything else gives "Unknown".
     */
    public static String orientationUrlValue( String value ) {
        VxApplication.getContext();
        if ( value.equalsIgnoreCase("auto") ) {
            return "";
        } else if ( value.equalsIgnoreCase("portrait") ) {
            return value;
        } else if ( value.equalsIgnoreCase("landscape") ) {
            return value;
        }
        return "Unknown";
    }

    public static String paperSizeUrlValue( String value ) {
        Context context = VxApplication.getContext();
        // Auto is matched against the localized Auto label rather than the literal "auto", whereas
        // letter and a4 are matched literally.
        if ( value.equalsIgnoreCase(context.getString(R.string.Auto)) ) {
            return "";
        } else if ( value.equalsIgnoreCase("letter") ) {
            return value;
        } else if ( value.equalsIgnoreCase("a4") ) {
            return value;
        }
        return "Unknown";
    }

    /**
     * Returns the position of the first option whose keyword matches ignoring case, or -1 for a
     * null list or no match.
     */
    public static int indexForOption( List<VxMconOpts>  list, String key )
    {
        if ( list != null ) {
            int index = 0;
            for (VxMconOpts item : list) {
                if (item.keyword.equalsIgnoreCase(key)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

}
