/*
 * Parses a selectable field's values and two flags from the XML stream, sends the field's Search
 * call, and writes those flags to an Android Parcel after the base Field data. parse fills values
 * from the SelectValues block, letting each SelectValue parse itself, and returns at the closing
 * Field tag.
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

public class SelectField extends Field implements Parcelable
{
	private boolean emptySelectEnabled;
	public boolean isDynamic;
	public String selectedValueId;
	
	SelectField() { }
	
	public void parse (VxXmlParser parser, XmlPullParser xmlParser)
	{
		try
		{
			String tagName;
			String nodeName = "";
			
			int eventType = xmlParser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					// The tag name is read only on start and end events, where the parser reports
					// one.
					tagName = xmlParser.getName();
					
					// A SelectValues start creates a fresh values list, and each SelectValue then
					// adds itself to that list.
					if (tagName.equalsIgnoreCase("SelectValues"))
						values = new ArrayList<>();
					else if (tagName.equalsIgnoreCase("SelectValue"))
					{
						SelectValue selectValue = new SelectValue();
						selectValue.parse(this, xmlParser);
					}
					
					nodeName = "";
				}
				else if (eventType == XmlPullParser.TEXT)
					nodeName = xmlParser.getText().trim();
				else if (eventType == XmlPullParser.END_TAG)
				{
					tagName = xmlParser.getName();
					
					// The closing Field tag ends parsing and leaves the parser on that tag.
					if (tagName.equalsIgnoreCase("Field"))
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
	
	private void parseResponse (String tagName, String nodeName)
	{
		// Both flags stay false unless the element text is true in any case, so IsDynamic with the
		// text True gives true.
		if (tagName.equalsIgnoreCase("EmptySelectEnabled"))
			emptySelectEnabled = Boolean.parseBoolean(nodeName);
		else if (tagName.equalsIgnoreCase("IsDynamic"))
			isDynamic = Boolean.parseBoolean(nodeName);
	}
	
	/**
	 * Builds the same Search envelope as SearchField: start 0, count 100, the escaped search text,
	 * and the field's job and field ids, with the reply going to callback.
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
	
	/**
	 * Reads the base data first, then the two flags in the order writeToParcel wrote them.
	 */
	private SelectField (Parcel parcel)
	{
		super(parcel);
		
		emptySelectEnabled = Boolean.parseBoolean(parcel.readString());
		isDynamic = Boolean.parseBoolean(parcel.readString());
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel (Parcel parcel, int flags)
	{
		super.writeToParcel(parcel, flags);
		
		// The flags are sent as the strings true or false and parsed back with
		// Boolean.parseBoolean.
		parcel.writeString(String.valueOf(this.emptySelectEnabled));
		parcel.writeString(String.valueOf(this.isDynamic));
	}
	
	/**
	 * Android uses this to rebuild the field from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<SelectField> CREATOR = new Parcelable.Creator<SelectField>()
	{
		public SelectField createFromParcel(Parcel in) { return new SelectField(in); }
		
		public SelectField[] newArray(int size) { return new SelectField[size]; }
	};
}
