/*
 * Parses a searchable field's result values and search settings from the XML stream and sends the
 * field's Search call. It also carries its three settings through an Android Parcel after the base
 * Field data, with writeToParcel and the Parcel constructor keeping the same order.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.securescan.requests.SecureScan;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SearchField extends Field implements Parcelable
{
  private boolean useAutoSearch, useNativeKeyboard;
  /**
   * Defaults are false, false and 3 until parse or a Parcel sets them.
   */
  private int autoSearchStringLength = 3;
  public String selectedValueId;

  public SearchField() { }

  public void parse (VxXmlParser parser, XmlPullParser xmlParser)
  {
    try
    {
      String tagName;
      String nodeName =  "";

      int eventType = xmlParser.getEventType();

      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        // Read before the event type is checked. For text events it is null, which does no harm
        // because tagName is used only on start and end tags.
        tagName = xmlParser.getName();

        if (eventType == XmlPullParser.START_TAG)
        {
          // Each ResultValues start replaces values with an empty list, so a second result block
          // drops the values of the first.
          if (tagName.equalsIgnoreCase("ResultValues"))
            values = new ArrayList<>();
          else if (tagName.equalsIgnoreCase("SelectValue"))
          {
            SelectValue selectValue = new SelectValue();
            // SelectValue consumes events up to its own end tag and may add itself to this field's
            // values, so the loop resumes after that value.
            selectValue.parse(this, xmlParser);
          }

          nodeName = "";
        }
        else if (eventType == XmlPullParser.TEXT)
          nodeName = xmlParser.getText().trim();
        else if (eventType == XmlPullParser.END_TAG)
        {
          // Either a Field or a SearchResult end tag ends this field, so the same parser serves a
          // field definition and a search reply.
          if (tagName.equalsIgnoreCase("Field") || tagName.equalsIgnoreCase("SearchResult"))
            return;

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

  /**
   * AutoSearchStringLength must be a plain integer. Other text throws NumberFormatException, which
   * parse catches and prints, so parsing stops at that tag.
   */
  private void parseResponse (String tagName, String nodeName)
  {
    if (tagName.equalsIgnoreCase("UseAutoSearch"))
      useAutoSearch = Boolean.parseBoolean(nodeName);
    else if (tagName.equalsIgnoreCase("AutoSearchStringLength"))
      autoSearchStringLength = Integer.parseInt(nodeName);
    else if (tagName.equalsIgnoreCase("UseNativeKeyboard"))
      useNativeKeyboard = Boolean.parseBoolean(nodeName);
  }
  
  /**
   * Sends a Search for this field within its job, asking for results from 0 with a count of 100.
   * htmlEncode turns characters such as & and < into entities, so a search for a<b is sent as
   * a&lt;b.
   */
  public void issueSearch (Context context, String searchString, RequestResponseCallback callback)
  {
    // The search text is user input, so it is escaped before going into the XML body
    String escapedSearch = searchString == null ? null : TextUtils.htmlEncode(searchString);
    String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                 	   "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
                 	   "  <soap12:Body>\n" +
                 	   "    <Search xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
                 	   "      <sessionId>" + VxApplication.getSecureScan().sessionId + "</sessionId>\n" +
                 	   "      <jobId>" + jobId + "</jobId>\n" +
                 	   "      <fieldId>" + id + "</fieldId>\n" +
                 	   "      <search>" + escapedSearch + "</search>\n" +
                 	   "      <searchOptions>\n" +
                 	   "           <Start>0</Start>\n" +
                 	   "           <Count>100</Count>\n" +
                 	   "      </searchOptions>\n" +
                 	   "      </Search>\n" +
                 	   "  </soap12:Body>\n" +
                 	   "</soap12:Envelope>";
    
	  VxRequest vxRequest = new VxRequest(new SecureScan());
	  
	  ((SecureScan) vxRequest.requestObject).scanServer = VxApplication.getSecureScan().server;
	  ((SecureScan) vxRequest.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/Search";
	  ((SecureScan) vxRequest.requestObject).requestBody = request;
	  vxRequest.requestResponseCallback = callback;
	  
	  vxRequest.issue();
  }
  
  private SearchField (Parcel parcel)
  {
  	super(parcel);
  	
  	useAutoSearch = Boolean.parseBoolean(parcel.readString());
  	
  	String tmp = parcel.readString();
  	// Missing or empty text gives 0, not the default 3.
  	if (tmp != null && tmp.length() > 0)
  		autoSearchStringLength = Integer.parseInt(tmp);
  	else
  		autoSearchStringLength = 0;
  	
  	useNativeKeyboard = Boolean.parseBoolean(parcel.readString());
  }
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		super.writeToParcel(parcel, flags);
		
  	// The settings are written as strings such as false, 3 and true, which the Parcel constructor
  	// parses back.
  	parcel.writeString(String.valueOf(this.useAutoSearch));
  	
  	parcel.writeString(String.valueOf(this.autoSearchStringLength));
  	parcel.writeString(String.valueOf(this.useNativeKeyboard));
	}
	
	public static final Parcelable.Creator<SearchField> CREATOR = new Parcelable.Creator<SearchField>()
	{
		public SearchField createFromParcel(Parcel in) { return new SearchField(in); }
		
		public SearchField[] newArray(int size) { return new SearchField[size]; }
	};
}
