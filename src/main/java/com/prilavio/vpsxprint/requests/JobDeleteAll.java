/*
 * Builds and sends the request that deletes every job of one queue type on a printer, as a
 * parameter string handed to VxRequest.issue. issueRequest first records the request type, then
 * runs the base check and requires print release to be enabled, a printer, a session id and a
 * non-webserver session; each failed check returns false without sending. The recorded type drives
 * the TRID and version lookup, and a request is built only for version 0 of the matching TRID.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class JobDeleteAll extends RequestObject {

	/**
	 * Printer whose queue is cleared; its vpsid and its URL-encoded name identify it to the
	 * server.
	 */
	public VxPrinter printer = new VxPrinter();
	/**
	 * Sent as quetype; defaults to the output queue's numeric value.
	 */
	public int jobQueueType = PrintRelease.QueueType.OUTPUT.getValue();

	@Override
	public boolean issueRequest(VxRequest Request) {

		VxTrace.issue(VxTrace.Type.LOCATION);

		// Set before anything else because both getTrid lookups below read it.
		Request.vxTridType = VxTrid.Type.JOB_DELETE_ALL;

		if (!super.issueRequest(Request)) {
			return false;
		}

		if (!VxApplication.getUserSession().mxSysInfo.printRelease) {
			Message.issue("Print Release Disabled");
			return false;
		}

		if (this.printer == null) {
			Message.issue("Invalid input variable (%s)", "printer");
			return false;
		}

		if (VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId.isEmpty()) {
			return false;
		}

		if (UserSession.isWebserver()) {
			return false;
		}

		VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

		final String TRID = VxTrid.getTrid(Request.vxTridType).supportedTrid;
		final int TRID_VERSION = VxTrid.getTrid(Request.vxTridType).bestVersion;

		VxTrace.issue(VxTrace.Type.STRING, "TRID", TRID);
		VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", TRID_VERSION);

		try {
			// A TRID other than this request's own, or any version other than 0, falls through to
			// processUnknownRequestVersion and returns false.
			if (TRID.equalsIgnoreCase(VxTrid.Type.JOB_DELETE_ALL.getTrid())) {
				switch (TRID_VERSION) {
					case 0:
						String parameters = "&trid=" + TRID + "&tridver=" + TRID_VERSION + "&sessid=" + VxApplication.getUserSession().sessionId + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8") + "&vpsid=" + printer.vpsid + "&prtname=" + URLEncoder.encode(printer.name,"UTF-8") + "&quetype=" + jobQueueType;

						Request.issue(parameters);
						return true;
				}
			}
			Request.processUnknownRequestVersion(TRID_VERSION);
		} catch (Exception ex){
			Message.logException("jobDeleteAllRequest", "", ex);
		}
		return false;
	}
}
