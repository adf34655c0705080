/*
 * Requests the list of MFP host names and collects the Host values from the XML reply.
 * issueRequest needs only a session id before sending a version 0 request capped at 99 entries.
 * parse is later given the pull parser over the reply and appends each non-empty Host text to the
 * caller's list.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;

import java.net.URLEncoder;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class MfpHost extends RequestObject {

	public MfpHost(){
	}

	@Override
	public boolean issueRequest(VxRequest Request)
	{
		VxTrace.issue(VxTrace.Type.LOCATION);

		Request.vxTridType = VxTrid.Type.MFP_HOSTNAME_LIST;

		if (VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId.length() == 0) {
			return false;
		}

		VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

		final String TRID = VxTrid.getTrid(Request.vxTridType).supportedTrid;
		final int TRID_VERSION = VxTrid.getTrid(Request.vxTridType).bestVersion;

		VxTrace.issue(VxTrace.Type.STRING, "TRID", TRID);
		VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", TRID_VERSION);

		try {
			if (TRID.equalsIgnoreCase(VxTrid.Type.MFP_HOSTNAME_LIST.getTrid())) {
				switch (TRID_VERSION) {
					case 0:
						String parameters = "&trid=" + TRID + "&tridver=" + TRID_VERSION + "&sessid=" + VxApplication.getUserSession().sessionId + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8") + "&arraymax=99";
						Request.issue(parameters);
						return true;
				}
			}
			Request.processUnknownRequestVersion(TRID_VERSION);
		} catch (Exception ex){
			Message.logException("mfpHostnameList", "", ex);
		}
		return false;
	}

	public void parse(VxXmlParser vxXmlParser, XmlPullParser xpp, List<String> hosts)
	{
		try	{
			String name;
			// Reset at each start tag, so an element without text ends with an empty string. It is
			// kept past an end tag, so a closing parent tag still sees its last child's text, and
			// only the name check in parseResponse keeps that text from being added.
			String text = "";
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				name = xpp.getName();

				if (eventType == XmlPullParser.START_TAG) {
					text = "";

				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText().trim();

				} else if (eventType == XmlPullParser.END_TAG) {
					// Stops at the closing MFPList tag; an exception also ends the loop, and hosts
					// already added stay in the list.
					if (name.equalsIgnoreCase("MFPList")) break;
					parseResponse(name, text, hosts);
				}
				eventType = xpp.next();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void parseResponse(String name, String text, List<String> hosts) {
		// Host text is added only when it is non-empty and a list was supplied; with a null list
		// parse collects nothing.
		if(name.equalsIgnoreCase("Host") && text.length() > 0 && hosts != null){
			hosts.add(text);
		}
	}
}
