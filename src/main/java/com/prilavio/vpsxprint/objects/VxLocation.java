/*
 * Holds a location path, its last segment as the display name, and flags for whether it has
 * children and whether it is expanded. Instances cross Android components through Parcel in the
 * order path, name, child, childExpanded. buildLocationArrayForPath builds a breadcrumb list from
 * "All Locations" down to the parent of a path. parse walks a GetLocations XML response, using
 * this instance as scratch space for the current Loc and Child values. At each closing item tag it
 * appends a fresh copy to the caller's list.
 */
package com.prilavio.vpsxprint.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.requests.GetLocations;
import com.prilavio.vpsxprint.requests.VxXmlParser;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VxLocation implements Parcelable {

    public String path;
    public String name;
    public boolean child;
    public boolean childExpanded;

    public VxLocation() {
        path = "";
        name = "";
        child = false;
        childExpanded = false;
    }

    private VxLocation(String path, String name, boolean child, boolean childExpanded) {
        this.path = path;
        this.name = name;
        this.child = child;
        this.childExpanded = childExpanded;
    }

    /**
     * For a null or empty path the trace is logged and path and name stay null, because these
     * fields have no initializers.
     */
    public VxLocation(String path) {
        if ( path == null || path.length() == 0) {
            VxTrace.issue(VxTrace.Type.STRING, "VxLocation path", "NOT FOUND");
            return;
        }
        this.path = path;
        child = false;
        childExpanded = false;
        // For example, "HQ/Floor2/East" gives the name "East". split drops trailing empty parts,
        // so "/" yields an empty array and the name stays null.
        String[] pathParts = path.split("/");
        if (pathParts.length > 0)
            name = pathParts[pathParts.length-1];
    }

    //--------------------------------------------------------------
    // Parcel Creator Code
    //--------------------------------------------------------------

    /**
     * Class creator code required for the Parcelable interface
     */
    public static final Parcelable.Creator<VxLocation> CREATOR = new Parcelable.Creator<VxLocation>() {
        @Override
        public VxLocation createFromParcel(Parcel source) {
            return new VxLocation(source);
        }

        @Override
        public VxLocation[] newArray(int size) {
            return new VxLocation[size];
        }
    };

    /**
     * Constructor for the creator code required for the Parcelable interface
     * @param in The parcel used to fill out the object
     */
    private VxLocation(Parcel in) {
        // These reads must follow the same order as writeToParcel.
        path = in.readString();
        name = in.readString();
        child = in.readByte() != 0;
        childExpanded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeByte((byte) (child ? 1 : 0));
        dest.writeByte((byte) (childExpanded ? 1 : 0));
    }


    //--------------------------------------------------------------
    // SOAP XML Parsing Code
    //--------------------------------------------------------------

    public static List<VxLocation> buildLocationArrayForPath( String path ) {

        List<VxLocation> list = new ArrayList<>();

        // Insert the "All Locations" item
        list.add(new VxLocation("", VxApplication.getContext().getString(R.string.AllLocations), true, false));

        // Build each location in the path when a non-empty path is present
        if (path != null && path.length() > 0) {
            String[] pathParts = path.split("/");

            String buildingPathString = "";
            // The second condition skips the last segment, so "A/B/C" adds "A" and "A/B", and a
            // one-segment path adds nothing after the root.
            for (int pathIndex = 0; pathIndex < pathParts.length && pathIndex != pathParts.length - 1; pathIndex++)
            {
                buildingPathString += pathParts[pathIndex];
                VxLocation thisLocation = new VxLocation(buildingPathString);
                thisLocation.child = true;
                list.add(thisLocation);
                // The separator is appended after each prefix so the next pass builds "A/B" rather
                // than "AB".
                buildingPathString += "/";
            }
        }

        return list;
    }

    public void parse(VxXmlParser parser, XmlPullParser xpp, List<VxLocation> items)
    {
        try {
            int event = xpp.getEventType();
            String text = "";

            while (event != XmlPullParser.END_DOCUMENT)
            {
                String tag = xpp.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:
                        text = "";
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText().trim();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tag.equalsIgnoreCase("VPS_GetLocationsResponse"))
                            return;
                        else if (tag.equalsIgnoreCase("LocCount"))
                            ((GetLocations)parser.vxRequest.requestObject).returnLocationCount = Integer.parseInt(text);

                        // Every closing tag, LocCount included, is also offered to parseResponse.
                        parseResponse(tag, text, items);
                        break;
                }
                event = xpp.next();
            }
        } catch ( Exception e ) {
            // Items appended before a failure stay in the caller's list.
            e.printStackTrace();
        }
    }

    private void parseResponse(String tag, String text, List<VxLocation> items) {
        if (tag.equalsIgnoreCase("Loc")) {
            path = text;
            String[] pathParts = path.split("/");
            if (pathParts.length > 0)
                name = pathParts[pathParts.length-1];
        } else if (tag.equalsIgnoreCase("Child")) {
            // Only "true", in any case, sets child; any other text clears it.
            child = text.equalsIgnoreCase("true");
        }

        // The scratch fields are not reset between items, so an item lacking Loc or Child reuses
        // the previous item's values; each copy starts collapsed.
        if (tag.equalsIgnoreCase("item") && name.length() > 0 && items != null) {
            items.add(new VxLocation(path, name, child, false));
        }
    }
}
