/*
 * Releases held jobs from a personal print queue to a chosen printer, either selected spool ids or
 * the whole queue. issueRequest runs the base check, requires print release, both printer objects,
 * a valid spool id setting and a session, then builds a version 0 parameter string for
 * VxRequest.issue. Any failed check, mismatched TRID or unsupported version returns false.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class JobPrint extends RequestObject {

	public VxPrinter printer = new VxPrinter();
	public VxPrinter personalPrintQueue = new VxPrinter();
	/**
	 * Spool ids sent as given; null means every job in the queue, while an empty string is
	 * rejected as invalid input.
	 */
	public String spoolIds = null;

	@Override
	public boolean issueRequest(VxRequest Request) {

		VxTrace.issue(VxTrace.Type.LOCATION);

		Request.vxTridType = VxTrid.Type.JOB_START;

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

		if (this.personalPrintQueue == null) {
			Message.issue("Invalid input variable (%s)", "personalPrintQueue");
			return false;
		}

		if (this.spoolIds != null && this.spoolIds.isEmpty()) {
			Message.issue("Invalid input variable (%s)", "spoolIds");
			return false;
		}

		// When true the spoolids parameter is left out of the request.
		boolean allJobs = (this.spoolIds == null);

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
			if (TRID.equalsIgnoreCase(VxTrid.Type.JOB_START.getTrid())) {
				switch (TRID_VERSION) {
					case 0:
						// vpsid comes from the personal queue, prtname carries the printer's name
						// and personalq the personal queue's name, the two names being
						// URL-encoded.
						String parameters = "&trid=" + TRID + "&tridver=" + TRID_VERSION + "&sessid=" + VxApplication.getUserSession().sessionId + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId,"UTF-8") + "&vpsid=" + this.personalPrintQueue.vpsid + "&prtname=" + URLEncoder.encode(this.printer.name,"UTF-8") + "&personalq=" + URLEncoder.encode(this.personalPrintQueue.name,"UTF-8");


						// spoolids is appended without URL encoding, exactly as the caller set it.
						if (!allJobs) parameters += "&spoolids=" + this.spoolIds;

						Request.issue(parameters);
						return true;
				}
			}
			Request.processUnknownRequestVersion(TRID_VERSION);
		} catch (Exception ex){
			Message.logException("jobPrintRequest", "", ex);
		}
		return false;
	}
}
