/*
 * Holds one printer entry from a print server and fills it from XML printer-list responses. It
 * maps the entry's status code to display text, colors and drawables, and keeps a per-type
 * recent-printer history in numbered Config slots. parse walks pull-parser events and passes each
 * closing tag and its text to parseResponse on the same instance, which acts as a scratch
 * accumulator. Field tags set fields, and a closing item tag runs the list filters, appends a copy
 * and resets the fields with initialize. The instance is Parcelable so it can be passed between
 * Android components; the write and read order must match.
 */
package com.prilavio.vpsxprint.objects;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class VxPrinter implements Parcelable {

    public enum SearchType
    {
        NONE,
        NAME,
        LOCATION,
        BEACON
    }

    public enum Type
    {
        /**
         * Each printer type carries one DeviceProperty flag, and NORMAL carries NONE (0); the type
         * also keys the recent-printer slots in Config.
         */
        NORMAL(DeviceProperty.NONE),
        PULL(DeviceProperty.PULL),
        PERSONAL_PRINT_QUEUE(DeviceProperty.PERSONAL_PRINT_QUEUE),
        VPSX_TO_VPSX(DeviceProperty.VPSX_TO_VPSX),
        BEACON(DeviceProperty.BEACON);

        private final DeviceProperty deviceProperty;

        Type(DeviceProperty deviceProperty) {
            this.deviceProperty = deviceProperty;
        }

        public DeviceProperty getDeviceProperty() {
            return deviceProperty;
        }


    }

    //File attributes
    public String name;
    /**
     * Every attribute is kept as text, numeric ones included: status, properties and both queue
     * counts are parsed with Integer.parseInt only when used, which is why initialize seeds them
     * with "0".
     */
    public String vpsid;
    public String longName;
    public String status;
    public String properties;
    public String location;
    String department;
    String contact;
    public String lrsqUrl;
    /**
     * Expected as "x,y" in whole numbers, for example "120, 45"; getPrinterCoordinates turns it
     * into a Point.
     */
    public String mapXY;
    public String level;
    /**
     * Read by the print-release filter in parseResponse, which needs a number here; empty OCount
     * and RCount tags are stored as "0".
     */
    public String outputQueueCount;
    public String retainQueueCount;
    String beaconType;
    /**
     * When this is set, parseResponse fills an empty major or minor with "0" before the entry is
     * listed.
     */
    public String iBeaconUuid;
    public String iBeaconMajor;
    public String iBeaconMinor;
    public String mconOptions;
    public String guestMFP;

    //Non-file attributes
    public boolean inProximity;

    /**
     * Required by Parcelable; it rebuilds entries through the private Parcel constructor.
     */
    public static final Creator<VxPrinter> CREATOR = new Creator<VxPrinter>() {
		
		@Override
		public VxPrinter createFromParcel(Parcel source) {
			return new VxPrinter(source);
		}
		
		@Override
		public VxPrinter[] newArray(int size) {
			return new VxPrinter[size];
		}
	};
	
	//Constructor
	public VxPrinter() {
		// Starts every field at its empty or "0" default, so a fresh instance can act as the parse
		// accumulator without null fields.
		initialize();
	}
	
	//Constructor
	public VxPrinter(String name, String vpsid, String longName, String status, String properties, String location,
                     String department, String contact, String lrsqUrl, String mapXY, String level,
                     String outputQueueCount, String retainQueueCount, String beaconType, String iBeaconUuid, String iBeaconMajor, String iBeaconMinor, String mconOptions,
                     String guestMFP) {
		
		// Stores the given values as they are; inProximity is not a parameter and starts false.
		this.name = name;
		this.vpsid = vpsid;
		this.longName = longName;
		this.status = status;
		this.properties = properties;
		this.location = location;
		this.department = department;
		this.contact = contact;
		this.lrsqUrl = lrsqUrl;
		this.mapXY = mapXY;
		this.level = level;
		this.outputQueueCount = outputQueueCount;
		this.retainQueueCount = retainQueueCount;
		this.beaconType = beaconType;
		this.iBeaconUuid = iBeaconUuid;
		this.iBeaconMajor = iBeaconMajor;
		this.iBeaconMinor = iBeaconMinor;
		this.mconOptions = mconOptions;
		this.guestMFP = guestMFP;
		inProximity = false;
	}

	/**
	 * Restores every default, including inProximity; parseResponse calls it after each item, kept
	 * or dropped, so one item's values never leak into the next.
	 */
	private void initialize() {
		name = "";
		vpsid = "";
		longName = "";
		status = "0";
		properties = "0";
		location = "";
		department = "";
		contact = "";
		lrsqUrl = "";
		mapXY = "";
		level = "";
		outputQueueCount = "0";
		retainQueueCount = "0";
		beaconType = "";
		iBeaconUuid = "";
		iBeaconMajor = "";
		iBeaconMinor = "";
        mconOptions = "";
        guestMFP = "";
		inProximity = false;
	}

    /**
     * Constructor
     *
     * @param source Class object that represents Parcel
     */
    private VxPrinter(Parcel source) {
        // Reads must follow writeToParcel's order exactly. inProximity is not in the parcel, so it
        // stays at the Java default, false.
        name = source.readString();
        vpsid = source.readString();
        longName = source.readString();
        status = source.readString();
        properties = source.readString();
        location = source.readString();
        department = source.readString();
        contact = source.readString();
        lrsqUrl = source.readString();
        mapXY = source.readString();
        level = source.readString();
        outputQueueCount = source.readString();
        retainQueueCount = source.readString();
        beaconType = source.readString();
        iBeaconUuid = source.readString();
        iBeaconMajor = source.readString();
        iBeaconMinor = source.readString();
        mconOptions = source.readString();
        guestMFP = source.readString();
    }

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Writes an VxPrinter object to a Parcel object
	 * 
	 * @param dest Class object that represents Parcel
	 * @param flags Additional flags about how the object should be written. Can be 0 or PARCELABLE_WRITE_RETURN_VALUE
	 */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format read back by the Parcel constructor; a new field
		// needs a matching read there at the same position.
		dest.writeString(name);
		dest.writeString(vpsid);
		dest.writeString(longName);
		dest.writeString(status);
		dest.writeString(properties);
		dest.writeString(location);
		dest.writeString(department);
		dest.writeString(contact);
		dest.writeString(lrsqUrl);
		dest.writeString(mapXY);
		dest.writeString(level);
		dest.writeString(outputQueueCount);
		dest.writeString(retainQueueCount);
		dest.writeString(beaconType);
		dest.writeString(iBeaconUuid);
		dest.writeString(iBeaconMajor);
		dest.writeString(iBeaconMinor);
        dest.writeString(mconOptions);
        dest.writeString(guestMFP);
	}

	/**
	 * Deep copy of printer object 
	 * 
	 * @param printerObject Printer object to copy (final)
	 * 
	 * @return Copy of the printer, or null if the input is null
	 */
	private static VxPrinter copyPrinter(final VxPrinter printerObject) {
		
		// A null input is reported through Message and gives null; parseResponse always passes
		// this, so its argument is never null.
		if (printerObject == null) {
			Message.issue("Invalid input variable (%s)", "printerObject");
			return null;
		}
		
		// Builds a separate instance so that resetting the accumulator with initialize after the
		// add does not wipe the stored entry.
		return new VxPrinter(printerObject.name, printerObject.vpsid, printerObject.longName, printerObject.status, 
				printerObject.properties, printerObject.location, printerObject.department, printerObject.contact, printerObject.lrsqUrl, 
				printerObject.mapXY, printerObject.level, printerObject.outputQueueCount, printerObject.retainQueueCount, 
				printerObject.beaconType, printerObject.iBeaconUuid, printerObject.iBeaconMajor, printerObject.iBeaconMinor, printerObject.mconOptions,
				printerObject.guestMFP);
	}
	
	/**
	 * Parses Printer XML data
	 * 
	 * @param vxParser MxVxParser object (final)
	 * @param parser XmlPullParser object
	 * @param list List of VxPrinter objects
	 */
	public void parse(final VxXmlParser vxParser, XmlPullParser parser, List<VxPrinter> list) {
					
		// Starts at the parser's current event: START_TAG clears the collected text, TEXT stores
		// it trimmed, and each END_TAG hands the tag name and last text to parseResponse.
		try {
			
			String currentTag = null;
			int eventType = parser.getEventType();
			String currentValue = "";									
					
			while (eventType != XmlPullParser.END_DOCUMENT){

				currentTag = parser.getName();
				
				if (eventType == XmlPullParser.START_TAG){
					currentValue = "";										
				} else if (eventType == XmlPullParser.TEXT){
					currentValue = parser.getText().trim();
				} else if (eventType == XmlPullParser.END_TAG){
					// A closing PrtList or VpsxConnections tag ends the walk before END_DOCUMENT
					// and leaves the parser on that tag.
					if (currentTag.equalsIgnoreCase("PrtList") || currentTag.equalsIgnoreCase("VpsxConnections")){
						break;
					}
					// The reachable-VPSX list is rebuilt from vpsxIdFilter for each end tag, so it
					// reflects the current application connections.
					parseResponse(vxParser.vxRequest, vxParser.printerListFilter, listOfVpsxConnections(vxParser.vpsxIdFilter), list, currentTag, currentValue);
				}
				
				eventType = parser.next();																		
			}

		} catch (Exception e) {
			// Any exception, including a NumberFormatException raised in parseResponse, ends the
			// walk; entries added before it stay in the list.
			e.printStackTrace();
		}				
	}
	
	/**
	 * Parses Response values
	 * 
	 * @param vxRequest VxRequest object (final)
	 * @param listFilter Filter options for PrinterList response
	 * @param vpsxConnections List of VPSX printer that are printable from current VPSX printer 
	 * @param list List of VxPrinter objects
	 * @param currentTag Current XML tag
	 * @param currentValue Current XML tag value
	 */
	void parseResponse(final VxRequest vxRequest, int listFilter, final List<String> vpsxConnections, final List<VxPrinter> list, String currentTag, String currentValue) {

		// Tag names match ignoring case, and both DevProps and Properties fill the properties
		// field.
		if (currentTag == null || currentValue == null) return;
		
		if (currentTag.equalsIgnoreCase("PrtName")){
			name = currentValue;
		} else if (currentTag.equalsIgnoreCase("VPSID")){
			vpsid = currentValue;
		} else if (currentTag.equalsIgnoreCase("PrtLName")){
			longName = currentValue;
		} else if (currentTag.equalsIgnoreCase("Status")){
			status = currentValue;
		} else if (currentTag.equalsIgnoreCase("DevProps") || currentTag.equalsIgnoreCase("Properties")){
			properties = currentValue;
		} else if (currentTag.equalsIgnoreCase("Location")){
			location = currentValue;
		} else if (currentTag.equalsIgnoreCase("Dept")){
			department = currentValue;
		} else if (currentTag.equalsIgnoreCase("Contact")){
			contact = currentValue;
		} else if (currentTag.equalsIgnoreCase("LrsqUrl")){
			lrsqUrl = currentValue;
		} else if (currentTag.equalsIgnoreCase("Level")){
			level = currentValue;
		} else if (currentTag.equalsIgnoreCase("MapXY")){
			mapXY = currentValue;
		} else if (currentTag.equalsIgnoreCase("OCount")){
			// An empty element gives no TEXT event, so currentValue is still "" from START_TAG;
			// storing "0" keeps the later parseInt valid. For example, <OCount></OCount> becomes
			// "0".
			outputQueueCount = currentValue.length() > 0 ? currentValue : "0";
		} else if (currentTag.equalsIgnoreCase("RCount")){
			retainQueueCount = currentValue.length() > 0 ? currentValue : "0";
		} else if (currentTag.equalsIgnoreCase("BeaconType")){
			beaconType = currentValue;
		} else if (currentTag.equalsIgnoreCase("IBeaconUUID")){
			iBeaconUuid = currentValue;			
		} else if (currentTag.equalsIgnoreCase("IBeaconMajor")){
			iBeaconMajor = currentValue;			
		} else if (currentTag.equalsIgnoreCase("IBeaconMinor")){
			iBeaconMinor = currentValue;			
        } else if (currentTag.equalsIgnoreCase("MconOpts")) {
            mconOptions = currentValue;
        } else if (currentTag.equalsIgnoreCase("GuestMFP")) {
            guestMFP = currentValue;
        }


		// A closing item tag marks the end of one printer; each filter below that rejects it
		// resets the accumulator and returns without adding.
		if (currentTag.equalsIgnoreCase("item")){	
			
			if (name.length() > 0 && list != null) {
				
				// properties is a decimal bitmask of DeviceProperty flags. For example, "36" is
				// 0x24, which is PULL (0x04) plus VPSX_TO_VPSX (0x20), so this item is dropped
				// unless the request asks for VPSX_TO_VPSX printers. An item with a non-numeric
				// value is skipped and the parse goes on with the next item.
				int dp = DeviceProperty.NONE.getValue();
				// An empty properties value keeps the NONE mask of 0, so no flag checks match.
				if (properties.length() > 0) {
					try {
						dp = Integer.parseInt(properties);
					} catch (NumberFormatException e) {
						Message.issue("Invalid printer properties (%s)", properties);
						initialize();
						return;
					}
				}
				
				// For a printer-list request whose printerType is not VPSX_TO_VPSX, entries with
				// the 0x20 bit are dropped; other request objects skip this check.
				if (vxRequest != null && vxRequest.requestObject instanceof MxPrinterList && ((MxPrinterList)vxRequest.requestObject).printerType != Type.VPSX_TO_VPSX
						&& (dp & DeviceProperty.VPSX_TO_VPSX.getValue()) == DeviceProperty.VPSX_TO_VPSX.getValue()){
					initialize();
					return;
				}
				
				// Only the previously added entry is compared, ignoring case. For example, names
				// A, a, B keep A and B, but A, B, A keeps all three.
				if ((listFilter & ListFilter.HIDE_DUPLICATE_NAMES.getFlagValue()) == ListFilter.HIDE_DUPLICATE_NAMES.getFlagValue()){
					if (list.size() > 0 && name.equalsIgnoreCase(list.get(list.size()-1).name)){
						initialize();
						return;
					}
				}
					
				
				// With connections ["V1","V2"], an entry whose vpsid is "V3" is dropped; a null or
				// empty connection list applies no filter.
				if ((listFilter & ListFilter.SHOW_PRINTABLE_VPSX_PRINTERS_ONLY.getFlagValue()) == ListFilter.SHOW_PRINTABLE_VPSX_PRINTERS_ONLY.getFlagValue()){
					if (vpsxConnections != null && vpsxConnections.size() > 0){
						if (!vpsxConnections.contains(vpsid)) {
							initialize();
							return;
						}
					}
				}
				
				// For example, OCount "0" with RCount "2" keeps the entry, while "0" and "0" drop
				// it; a count that is not a number throws out to parse, which stops.
				if (vxRequest != null && vxRequest.requestObject instanceof MxPrinterList && ((MxPrinterList) vxRequest.requestObject).listType == ListType.PRINT_RELEASE) {
					//If device is in any queue (output or retain), add it to the list
					//If device is in print release list, exclude device that have no output or retain queue
					if (Integer.parseInt(outputQueueCount) == 0 && Integer.parseInt(retainQueueCount) == 0){
						initialize();
						return;
					}
				}

				//Map can include iBeacons and non-iBeacons - keeping all same format for compatibility
				if (iBeaconUuid.length() > 0) {
					// For example, UUID set with major "" and minor "7" is stored as major "0",
					// minor "7".
					if (iBeaconMajor.length() == 0) iBeaconMajor = "0";
					if (iBeaconMinor.length() == 0) iBeaconMinor = "0";
				}
				
					
				//Add printer to list
				list.add(copyPrinter(this));
				// Resets after adding so the next item starts from defaults.
				initialize();
			}
			
		}																										
	}
	
	/**
	 * Get printer status string (If not empty, prefix with a dash)
	 * 
	 * @param status Printer status code
	 * 
	 * @return String status name
	 */
	public static String getPrinterStatusStringForAppend(final String status){
		// For example, a code giving "Idle" returns " - Idle"; an empty or null code returns ""
		// with no dash.
		String statusName = getPrinterStatusString(status);
		if (statusName != null && statusName.length() > 0)
			statusName = String.format(" - %s", statusName);
		
		return statusName;
	}
	
	/**
	 * Get printer status string
	 * 
	 * @param statusCode Printer status code
	 * 
	 * @return String status name
	 */
	public static String getPrinterStatusString(final String statusCode){
		// The application context resolves the localized status strings.
		Context context = VxApplication.getContext();
		String statusName = "";
		if (statusCode != null && statusCode.length() > 0){
			// The code is used as an index into Status.values(), not matched against getValue: "4"
			// gives PRINTING. A code outside 0 to 8, or one that is not a number, throws.
			Status deviceStatus = Status.values()[Integer.parseInt(statusCode)];
			switch (deviceStatus){
			case IDLE: statusName = context.getString(R.string.Idle); break;
			case SELECTED: statusName = context.getString(R.string.Selected); break;
			case CONNECTING: statusName = context.getString(R.string.Connecting); break;
			case CONVERTING: statusName = context.getString(R.string.Converting); break;
			case PRINTING: statusName = context.getString(R.string.Printing); break;
			case STOPPED: statusName = context.getString(R.string.Stopped); break;
			case ERROR: statusName = context.getString(R.string.Error); break;
			case INTERVENTION_REQ: statusName = context.getString(R.string.InterventionRequired); break;
			case DIVERTED: statusName = context.getString(R.string.Diverted); break;
			default: statusName = context.getString(R.string.Unknown); break;
			}
		}
		
		return statusName;
	}
	
	public int getPrinterStatusImage() {
		int statusImageId = 0;
		// A null status returns 0, meaning no image.
		if (status == null) return statusImageId;
		
		StatusColor statusColor = getPrinterStatusColor();
		// Always uses the STOPLIGHT family; an empty status gives CLEAR, which maps to the gray
		// indicator.
		statusImageId = getPrinterStatusImage(StatusImageType.STOPLIGHT, statusColor);
		
		return statusImageId;
	}
	
	
	/**
	 * Selects which drawable family getPrinterStatusImage picks from; NONE always yields 0.
	 */
	public enum StatusImageType 
	{ 
		NONE, 
		STOPLIGHT, 
		MAP_ICON, 
		MAP_SELECT, 
		MAP_PRINT_RELEASE 
	};

    public StatusColor getPrinterStatusColor() {
        StatusColor color = StatusColor.NONE;

        // An empty status gives CLEAR, shown with the gray drawables.
        if (!status.isEmpty()) {
            //Determine button/map icon color
            if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3) {
                Status deviceStatus = Status.values()[Integer.parseInt(status)];
                switch (deviceStatus) {
                    //Green
                    case IDLE:
                    case SELECTED:
                    case CONNECTING:
                    case CONVERTING:
                    case PRINTING:
                    case INTERVENTION_REQ: color = StatusColor.GREEN; break;
                    //Red
                    case STOPPED:
                    case ERROR:
                    case DIVERTED: color = StatusColor.RED; break;
                }
            } else {
                // The other display versions use five colors: one for idle, one for busy states,
                // one for failures, plus purple and black.
                Status deviceStatus = Status.values()[Integer.parseInt(status)];
                switch (deviceStatus) {
                    //Green
                    case IDLE: color = StatusColor.GREEN; break;
                    //Blue
                    case SELECTED:
                    case CONNECTING:
                    case CONVERTING:
                    case PRINTING: color = StatusColor.BLUE; break;
                    //Red
                    case STOPPED:
                    case ERROR: color = StatusColor.RED; break;
                    //Purple
                    case INTERVENTION_REQ: color = StatusColor.PURPLE; break;
                    //Black
                    case DIVERTED: color = StatusColor.BLACK; break;
                }
            }
        } else {
            //Clear
            color = StatusColor.CLEAR;
        }

        return color;
    }
	
	public enum StatusColor 
	{
		/**
		 * NONE holds 0 while the rest hold R.color resource ids; getPrinterStatusColor never
		 * returns GRAY.
		 */
		NONE(0),
		GREEN(R.color.green),
		RED(R.color.red),
		GRAY(R.color.gray),
		PURPLE(R.color.purple),
        BLUE(R.color.blue),
        BLACK(R.color.black),
		CLEAR(R.color.clear);

		private final int value;  
		
		StatusColor(int value) { 
			this.value = value; 
		}  
	
		public int getValue() { 
			return value; 
		}
	} 
	
	/**
	 * Maps an image family and a color to a drawable id.
	 */
	public static int getPrinterStatusImage(StatusImageType imageType, StatusColor color) {
		int statusImageId = 0;
	
		//Display selected image (color dependent)
		if (imageType != StatusImageType.NONE) { 
			if (color == StatusColor.GREEN) {
				switch (imageType) {
				case STOPLIGHT: statusImageId = R.drawable.indicator_green; break;
				case MAP_ICON: statusImageId = R.drawable.printer_bkgd_green; break;
				case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_green; break;
				case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_green; break;
				}
			} else if (color == StatusColor.RED) {
				switch (imageType) {
				case STOPLIGHT: statusImageId = R.drawable.indicator_red; break;
				case MAP_ICON: statusImageId = R.drawable.printer_bkgd_red; break;
				case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_red; break;
				case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_red; break;
				}
			} else if (color == StatusColor.BLACK) {
				switch (imageType) {
				case STOPLIGHT: statusImageId = R.drawable.indicator_black; break;
				case MAP_ICON: statusImageId = R.drawable.printer_bkgd_black; break;
				case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_black; break;
				case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_black; break;
				}
			}  else if (color == StatusColor.BLUE) {
				switch (imageType) {
				case STOPLIGHT: statusImageId = R.drawable.indicator_blue; break;
				case MAP_ICON: statusImageId = R.drawable.printer_bkgd_blue; break;
				case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_blue; break;
				case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_blue; break;
				}
			} else if (color == StatusColor.PURPLE) {
				switch (imageType) {
				case STOPLIGHT: statusImageId = R.drawable.indicator_purple; break;
				case MAP_ICON: statusImageId = R.drawable.printer_bkgd_purple; break;
				case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_purple; break;
				case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_purple; break;
				}
			} else if (color == StatusColor.GRAY) {
				switch (imageType) {
				case STOPLIGHT: statusImageId = R.drawable.indicator_dark_gray; break;
				case MAP_ICON: statusImageId = R.drawable.printer_bkgd_dark_gray; break;
				case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_dark_gray; break;
				case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_dark_gray; break;
				}
			} else if (color == StatusColor.CLEAR) {
                switch (imageType) {
                    case STOPLIGHT: statusImageId = R.drawable.indicator_gray; break;
                    case MAP_ICON: statusImageId = R.drawable.printer_bkgd_gray; break;
                    case MAP_SELECT: statusImageId = R.drawable.checkmark_bkgd_gray; break;
                    case MAP_PRINT_RELEASE: statusImageId = R.drawable.print_release_bkgd_gray; break;
                }
			}
		}
		
		return statusImageId;
	}
	

	
	
	/**
	 * The constants must stay in code order because lookups index values() by the status code
	 * rather than comparing getValue.
	 */
	public static enum Status {
		IDLE(0), 
		SELECTED(1),
		CONNECTING(2),
		CONVERTING(3),
		PRINTING(4),
		STOPPED(5),
		ERROR(6),
		INTERVENTION_REQ(7),
        DIVERTED(8);
		
		private final int value;
	    
	    private Status(int val) {
	        value = val;
	    }

	    int getValue() {
	        return value;
	    }	
	};
	
	/**
	 * Only PRINT_RELEASE is consulted in parseResponse, to drop entries with nothing queued.
	 */
	public static enum ListType
	{
		BASIC(0),
		CUSTOM(1),
		PRINT_RELEASE(2),
		FLOOR_PLANS(3),
		BEACONS(4),
        MCONOPTS(5);
	    
	    private final int value;
	    
	    private ListType(int val) {
	        value = val;
	    }
	    
	    public int getValue() {
	        return value;
	    }
	    		
	}
	
	/**
	 * Bit flags ORed into listFilter: 3 turns on both filters, and 0 turns off both.
	 */
	public static enum ListFilter
	{
		NONE(0x0000),		
		HIDE_DUPLICATE_NAMES(0x0001),  
		SHOW_PRINTABLE_VPSX_PRINTERS_ONLY(0x0002);			
		
		private final int flagValue;
		
		private ListFilter(int val){
			flagValue = val;
		}
		
		public int getFlagValue(){
			return flagValue;
		}		
	}

	//Printer device property flags
	public static enum DeviceProperty
	{
		/**
		 * Bit flags combined in the properties string. For example, 0x0104 is PULL plus
		 * MOBILE_PRINT, sent as decimal "260".
		 */
		NONE(0x0000),		
		COLOR(0x0001),  
		DUPLEX(0x0002),
		PULL(0x0004),
		STAPLE(0x0008),
		PERSONAL_PRINT_QUEUE(0x0010),
        VPSX_TO_VPSX(0x0020),
        XTBOX(0x0040),
        BEACON(0x0080),
        MOBILE_PRINT(0x0100);
			
		private final int value;
		
		private DeviceProperty(int val){
			value = val;
		}
		
		public int getValue(){
			return value;
		}		
	}

    /**
     * addRecentPrinter writes at most this many slots, numbered 0 to 4.
     */
    static final int MXVXPA_RECENT_PRINTER_MAX = 5;

	static List<String> listOfVpsxConnections(final String vpsxid){
		
		// A null or empty id gives null, and parseResponse then applies no printable-VPSX filter.
		if (vpsxid == null || vpsxid.length() == 0) return null;

		List<String> vpsxConnections = new ArrayList<String>();
		// The given id comes first, then the vpsid of each connection whose name equals it
		// ignoring case. For example, "A" with a connection named "a" to "B" gives ["A","B"].
		vpsxConnections.add(vpsxid);
		for (VxPrinter printer : VxApplication.getVpsxConnections()) {
			if (printer.name.equalsIgnoreCase(vpsxid)) {
				vpsxConnections.add(printer.vpsid);				
			}			
		}
			
		return vpsxConnections;	
	}				

	public static VxPrinter findMostRecentPrinter(VxPrinter.Type printerType, String vpsxid){
		
		// With QR-code printer selection on, no recent printer is offered.
		if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) return null;
		
		VxPrinter recentPrinter = findMostRecentPrinter(printerType);
		if (recentPrinter == null) return null;
		
		//If recent printer has the same VPSX id as on screen VPSX id, return the printer or return null. 
		List<String> vpsxIdList = VxPrinter.listOfVpsxConnections(vpsxid);
		// Keeps the recent printer only if it sits on the given VPSX or on one reachable from it.
		if (vpsxIdList.contains(recentPrinter.vpsid))
			return recentPrinter;
		else
			return null;
	}
	
	public static VxPrinter findMostRecentPrinter(VxPrinter.Type printerType){
		
		// The QR-code check runs before the null check, so that mode returns null without a
		// message.
		if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) return null;
		
		if (printerType == null) {
			Message.issue("Invalid input variable (%s)", "printerType");
			return null;
		}

		// If no slot is filled, this is returned as is, with an empty name and status "0", rather
		// than null.
		VxPrinter recentPrinter = new VxPrinter();

		// Scans from the highest slot down; addRecentPrinter stores the newest entry last, so the
		// first non-empty name found is the most recent.
		for (int i = MXVXPA_RECENT_PRINTER_MAX; i >= 0; i--) {
			String printerName = Config.getRecentPrinterName(printerType, i);
			if (printerName.length() > 0) {
				recentPrinter.name = printerName;
				recentPrinter.vpsid = Config.getRecentPrinterVpsxid(printerType, i);
				// The stored history has no live status; an empty status makes
				// getPrinterStatusColor return CLEAR.
				recentPrinter.status = "";
				break;
			}
		}
		
		return recentPrinter;   		
	}
	
	public static List<VxPrinter> getRecentPrinterList(VxPrinter.Type printerType, String vpsxid){

		List<VxPrinter> printerList = new ArrayList<VxPrinter>();
		List<VxPrinter> list = getRecentPrinterList(printerType);
		// A null printerType makes the inner call return null, which is passed on.
		if (list == null) return null;
		List<String> vpsxIdList = VxPrinter.listOfVpsxConnections(vpsxid);
        // When node-job processing is on, every recent printer is kept whatever its VPSX.
        boolean processNodeJobs = VxApplication.getUserSession().mxSysInfo.processNodeJobs;

		for (VxPrinter printer : list) {
			if (processNodeJobs || vpsxIdList.contains(printer.vpsid)){
				printerList.add(printer);
			}
		}
			
		return printerList;
	}
	
	public static List<VxPrinter> getRecentPrinterList(VxPrinter.Type printerType){
		
		if (printerType == null) {
			Message.issue("Invalid input variable (%s)", "printerType");
			return null;
		}

		List<VxPrinter> printerList = new ArrayList<VxPrinter>();
	
		// Entries come out newest first, and empty slots are skipped.
		for (int i = MXVXPA_RECENT_PRINTER_MAX; i >= 0; i--) {
			String printerName = Config.getRecentPrinterName(printerType, i);
			if (printerName.length() > 0) {
				VxPrinter printer = new VxPrinter();
				printer.name = printerName;
				printer.vpsid = Config.getRecentPrinterVpsxid(printerType, i);
				printer.status = "";
				printerList.add(printer);
			}
			
		}
		return printerList;
	}
	
	public static void addRecentPrinter(VxPrinter.Type printerType, VxPrinter newRecentPrinter){
		
		//Do not write recent printers if QR code printer selection is used
		if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) return;
		
		if (printerType == null) {
			Message.issue("Invalid input variable (%s)", "printerType");
			return; 
		}
		
		if (newRecentPrinter == null) {
			Message.issue("Invalid input variable (%s)", "printer");
			return;
		}
		
		List<VxPrinter> printerList = new ArrayList<VxPrinter>();
		VxPrinter printer;
		
		boolean matchingPrinterFound = false;
		int matchingPrinterIndex = 0;
		
		// Reads the stored slots oldest first and skips empty names, so printerList holds only
		// filled entries.
		for (int i = 0; i < MXVXPA_RECENT_PRINTER_MAX; i++){
			String printerName = Config.getRecentPrinterName(printerType, i);
			String printerVpsx = Config.getRecentPrinterVpsxid(printerType, i);
			// An entry matches only when both name and vpsid are equal to the new printer's,
			// ignoring case.
			if (printerName.length() > 0 && printerName.equalsIgnoreCase(newRecentPrinter.name) 
					&& printerVpsx.length() > 0 && printerVpsx.equalsIgnoreCase(newRecentPrinter.vpsid)){
				matchingPrinterFound = true;
				matchingPrinterIndex = i;
			}
			
			if (printerName.length() > 0){				
				printer = new VxPrinter();
				printer.name = printerName;
				printer.vpsid = printerVpsx;
				printerList.add(printer);
			}
			
		}
		
		// A match moves to the end: [A,B,C] with B gives [A,C,B]. Otherwise the new entry is
		// appended, and the oldest is dropped once there are more than five.
		if (matchingPrinterFound) {
			printerList.remove(matchingPrinterIndex);
			printerList.add(newRecentPrinter);	//Most recent printer goes last				
		} else {		
			printerList.add(newRecentPrinter);  //Most recent printer goes last
			if (printerList.size() > MXVXPA_RECENT_PRINTER_MAX)
				printerList.remove(0);
		}
			
		// Writes the list back from slot 0, so slot order follows list order with the newest
		// printer in the highest slot used.
		for (int i = 0; i < printerList.size(); i++) {
			printer = printerList.get(i);
			
			Config.setRecentPrinterName(printerType, i, printer.name);
			Config.setRecentPrinterVpsxid(printerType, i, printer.vpsid);
		}
	}
	
	public static void deleteRecentPrinter(VxPrinter.Type printerType, VxPrinter emptyRecentPrinter){
		if (printerType == null) {
			Message.issue("Invalid input variable (%s)", "printerType");
			return; 
		}
		
		if (emptyRecentPrinter == null) {
			Message.issue("Invalid input variable (%s)", "printer");
			return; 
		}
		
		List<VxPrinter> printerList = new ArrayList<VxPrinter>();
		VxPrinter printer;
		
		// Collects every filled slot except the one equal to the given printer by name and vpsid,
		// ignoring case.
		for (int i = 0; i <= MXVXPA_RECENT_PRINTER_MAX; i++){
			String printerName = Config.getRecentPrinterName(printerType, i);
			String printerVpsx = Config.getRecentPrinterVpsxid(printerType, i);
			if (printerName.length() > 0 && printerName.equalsIgnoreCase(emptyRecentPrinter.name) 
					&& printerVpsx.length() > 0 && printerVpsx.equalsIgnoreCase(emptyRecentPrinter.vpsid)){
				//Do not add to list
			} else if (printerName.length() > 0) {					
				printer = new VxPrinter();
				printer.name = printerName;
				printer.vpsid = printerVpsx;
				printerList.add(printer);
			}					
		}

		// Compacts the history and blanks the rest: [A,B,C] with B deleted is stored as A, C, then
		// empty name and vpsid for the remaining slots.
		for (int i = 0; i <= MXVXPA_RECENT_PRINTER_MAX; i++) {
			if (printerList.size() <= i) {
				Config.setRecentPrinterName(printerType, i, "");
				Config.setRecentPrinterVpsxid(printerType, i, "");
			} else {
				printer = printerList.get(i);				
				Config.setRecentPrinterName(printerType, i, printer.name);
				Config.setRecentPrinterVpsxid(printerType, i, printer.vpsid);
			}
		}
	}

    //Return map coordinates for floor plan setup
    public Point getPrinterCoordinates() {
        // For example, "120, 45" gives (120,45), while "12" or "x,5" gives (0,0).
        Point result = new Point(0, 0);

        // Only the first two parts are used; any further parts are ignored.
        String[] coords = mapXY.split(",");
        if (coords.length < 2) return result;

        //Remove all whitespace
        for (int i = 0; i < coords.length; i++) {
            // Removes all whitespace so that " 45" parses as 45.
            coords[i] = coords[i].replaceAll("\\s+","");
        }

        try {
            result = new Point(Integer.parseInt(coords[0]), Integer.parseInt(coords[1]));
        } catch (Exception ex) {
            // Any parse failure falls back to the origin.
            result = new Point(0, 0);
        }

        return result;
    }

}
