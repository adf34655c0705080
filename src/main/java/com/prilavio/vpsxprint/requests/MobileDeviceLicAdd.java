/*
 * Registers this device for a mobile device license of a chosen type and reads whether the server
 * accepted it. The constructor records the app's version name. issueRequest checks the base
 * conditions and the session, then builds a version 0 request carrying the device id, license
 * type, device type, app version, a remove-old-device flag and the device name. parse then reads
 * the Success element of the reply into success.
 */
package com.prilavio.vpsxprint.requests;

import android.content.Context;
import android.provider.Settings;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;

public class MobileDeviceLicAdd extends RequestObject {

	public MobileDeviceUserInfo.MobileDeviceLicType	licenseType = MobileDeviceUserInfo.MobileDeviceLicType.NONE;
	public String				deviceType = "Android";
	public String				appVersion;
	/**
	 * Sent as remold Y or N; forced to false for guest logins before the request is built.
	 */
	public boolean				removeOldDevice;
	public boolean				success;

	public MobileDeviceLicAdd(Context context)
	{
		try {
			// versionName is read from the package info; if that lookup fails, the Unknown string
			// resource is used instead.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			appVersion = context.getResources().getString(R.string.Unknown);
		}

		removeOldDevice	= false;
		success = false;
	}

	@Override
	public boolean issueRequest(VxRequest Request)
	{
		VxTrace.issue(VxTrace.Type.LOCATION);

		Request.vxTridType = VxTrid.Type.VSVX_MOBILE_DEVICE_LIC_ADD;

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

		// Guest logins never ask the server to remove an older device, whatever the caller set.
		if (Config.getGuestLogin()) removeOldDevice = false;

		try {
			if (TRID.equalsIgnoreCase(VxTrid.Type.VSVX_MOBILE_DEVICE_LIC_ADD.getTrid())){
				switch (TRID_VERSION) {
					case 0:
						// deviceid, devtype and appver are appended without encoding. devicedesc
						// is the device name from Settings.Global, URL-encoded, and any exception
						// while reading or encoding it is logged and makes the method return
						// false.
						String parameters = "&trid=" + TRID
								+ "&tridver=" + TRID_VERSION
								+ "&sessid=" + VxApplication.getUserSession().sessionId
								+ "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8")
								+ "&deviceid=" + VxApplication.getMobileDeviceUserInfo().deviceId
								+ "&lictype=" + licenseType.getValue()
								+ "&devtype=" + deviceType
								+ "&appver=" + appVersion
								+ "&remold=" + (removeOldDevice ? "Y" : "N")
								+ "&devicedesc=" + URLEncoder.encode(Settings.Global.getString(VxApplication.getContext().getContentResolver(), Settings.Global.DEVICE_NAME),"UTF-8");

						Request.issue(parameters);
						return true;
				}
			}
			Request.processUnknownRequestVersion(TRID_VERSION);
		} catch (Exception ex){
			Message.logException("mobileDeviceLicAddRequest", "", ex);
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
					// Stops at the closing response element, so tags after it are not read.
					if (name.equalsIgnoreCase("Server_MobileDeviceAddLicenseResponse")) break;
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
			// parseBoolean gives true only for the text true in any letter case; empty or other
			// text sets success to false.
			success = Boolean.parseBoolean(text);
			return;
		}
	}
}
