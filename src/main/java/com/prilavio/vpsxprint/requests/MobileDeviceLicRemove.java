/*
 * Asks the server to release this device's mobile device license of a given type and records
 * whether that succeeded. issueRequest requires the base check, a session id and a non-webserver
 * session, then sends a version 0 request with the user, the device id and the license type. parse
 * reads the Success element of the reply into success.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class MobileDeviceLicRemove extends RequestObject {

	public MobileDeviceUserInfo.MobileDeviceLicType	licenseType = MobileDeviceUserInfo.MobileDeviceLicType.NONE;
	/**
	 * Stays false until parse reads a Success element that holds true.
	 */
	public boolean				success;

	public MobileDeviceLicRemove(Context context)
	{
		success	= false;
	}

	@Override
	public boolean issueRequest(VxRequest Request)
	{
		VxTrace.issue(VxTrace.Type.LOCATION);

		Request.vxTridType = VxTrid.Type.VSVX_MOBILE_DEVICE_LIC_REMOVE;

		if (!super.issueRequest(Request)) {
			return false;
		}

		if (VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId.length() == 0
				|| UserSession.isWebserver()) {
			return false;
		}

		VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

		final String TRID = VxTrid.getTrid(Request.vxTridType).supportedTrid;
		final int TRID_VERSION = VxTrid.getTrid(Request.vxTridType).bestVersion;

		VxTrace.issue(VxTrace.Type.STRING, "TRID", TRID);
		VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", TRID_VERSION);

		try {
			if (TRID.equalsIgnoreCase(VxTrid.Type.VSVX_MOBILE_DEVICE_LIC_REMOVE.getTrid())){
				switch (TRID_VERSION) {
					case 0:
						// lictype is appended through licenseType's toString() rather than its
						// getValue().
						String parameters = "&trid=" + TRID
								+ "&tridver=" + TRID_VERSION
								+ "&sessid=" + VxApplication.getUserSession().sessionId
								+ "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8")
								+ "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
								+ "&lictype=" + licenseType;

						Request.issue(parameters);
						return true;
				}
			}
			Request.processUnknownRequestVersion(TRID_VERSION);
		} catch (Exception ex){
			Message.logException("mobileDeviceLicRemoveRequest", "", ex);
		}
		return false;
	}

	public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp)
	{
		try	{
			String name;
			String text = "";
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				name = xpp.getName();

				if (eventType == XmlPullParser.START_TAG) {
					text = "";

				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText().trim();

				} else if (eventType == XmlPullParser.END_TAG) {
					// Stops at the closing response element; the loop also ends on any parser
					// exception, leaving success as it was.
					if (name.equalsIgnoreCase("Server_MobileDeviceRemoveLicenseResponse")) break;
					parseResponse(name, text);
				}
				eventType = xpp.next();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseResponse(String name, String text) {
		if(name.equalsIgnoreCase("Success")){
			// Only the text true, in any letter case, sets success to true.
			success = Boolean.parseBoolean(text);
			return;
		}
	}
}
