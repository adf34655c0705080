/*
 * Holds one choice of a select or search field: an id, display text and a default flag. parse
 * reads up to its own end tag and adds the value to the owning field's list only when both id and
 * display are non-empty. The Parcel methods copy the three members in a fixed order.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

public class SelectValue implements Parcelable
{
  public String id, display;
  public boolean isDefault;

  public SelectValue() { }

  /**
   * field.values must already exist, and both field parsers create it when their values block
   * starts.
   */
  public void parse (Field field, XmlPullParser xmlParser)
  {
    try
    {
      String tagName;
      String nodeName = "";
      
      int eventType = xmlParser.getEventType();
      
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        if (eventType == XmlPullParser.START_TAG)
          nodeName = "";
        else if (eventType == XmlPullParser.TEXT)
          nodeName = xmlParser.getText().trim();
        else if (eventType == XmlPullParser.END_TAG)
        {
          tagName = xmlParser.getName();

          if (tagName.equalsIgnoreCase("SelectValue"))
          {
            // A value with an empty id or display is dropped, but the parser still moves past its
            // end tag.
            if (id.length() > 0 && display.length() > 0)
              field.values.add(this);

            return;
          }

          parseResponse(tagName, nodeName);
        }

        eventType = xmlParser.next();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void parseResponse (String tagName, String nodeName)
  {
    if (tagName.equalsIgnoreCase("Id"))
      id = nodeName;
    else if (tagName.equalsIgnoreCase("Display"))
      display = nodeName;
    else if (tagName.equalsIgnoreCase("IsDefault"))
    	isDefault = Boolean.parseBoolean(nodeName);
  }

  /**
   * Reads id, display and then the flag string, matching the order writeToParcel uses.
   */
  private SelectValue (Parcel parcel)
  {
  	this.id = parcel.readString();
  	this.display = parcel.readString();
  	this.isDefault = Boolean.parseBoolean(parcel.readString());
  }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
  	parcel.writeString(this.id);
  	parcel.writeString(this.display);
  	parcel.writeString(String.valueOf(this.isDefault));
	}

	public static final Parcelable.Creator<SelectValue> CREATOR = new Parcelable.Creator<SelectValue>()
	{
		public SelectValue createFromParcel(Parcel in) { return new SelectValue(in); }
		public SelectValue[] newArray(int size) { return new SelectValue[size]; }
	};
}
