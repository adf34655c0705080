/*
 * Requests the list of jobs in a personal print queue, scoped by the queue's vpsid and queue type
 * and capped at a fixed number of entries. issueRequest checks print release, the queue with its
 * name and vpsid, the search text and the session before building a version 0 parameter string;
 * each failed check returns false without sending. A true return means only that the request was
 * issued.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.PrintRelease;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

public class JobList extends RequestObject {

	public VxPrinter personalPrintQueue = new VxPrinter();
	public int jobQueueType = PrintRelease.QueueType.OUTPUT.getValue();
	/**
	 * Search text sent as find; final, and set to an empty string by the constructor.
	 */
	private final String  searchString;

	public JobList(){

		searchString="";
	}

	@Override
	public boolean issueRequest(VxRequest Request) {

		VxTrace.issue(VxTrace.Type.LOCATION);

		Request.vxTridType = VxTrid.Type.JOB_LIST;

		if (!super.issueRequest(Request)) {
			return false;
		}

		if (!VxApplication.getUserSession().mxSysInfo.printRelease) {
			Message.issue("Print Release Disabled");
			return false;
		}

		if (this.personalPrintQueue == null) {
			Message.issue("Invalid input variable (%s)", "personalPrintQueue");
			return false;
		}

		if (this.personalPrintQueue.name == null) {
			Message.issue("Invalid input variable (%s)", "personalPrintQueue.name");
			return false;
		}

		if (this.personalPrintQueue.vpsid == null) {
			Message.issue("Invalid input variable (%s)", "personalPrintQueue.vpsid");
			return false;
		}

		if (this.searchString == null) {
			Message.issue("Invalid input variable (%s)", "searchString");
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
			if (TRID.equalsIgnoreCase(VxTrid.Type.JOB_LIST.getTrid())) {
				switch (TRID_VERSION) {
					case 0:
						// arraymax caps the reply at VxRequest.JOB_REQUEST_COUNT entries; usid is
						// URL-encoded, while sessid and vpsid are appended as they are.
						String parameters = "&trid=" + TRID + "&tridver=" + TRID_VERSION + "&sessid=" + VxApplication.getUserSession().sessionId + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") + "&arraymax=" + VxRequest.JOB_REQUEST_COUNT + "&vpsid=" + this.personalPrintQueue.vpsid + "&quetype=" + jobQueueType;

						// An empty queue name leaves out prtname, so only vpsid and queue type
						// scope the list; the null check above keeps length() from failing here.
						if (this.personalPrintQueue.name.length() > 0) parameters += "&prtname=" + URLEncoder.encode(this.personalPrintQueue.name, "UTF-8");
						// find is added only for non-empty search text and is appended without URL
						// encoding.
						if (this.searchString.length() > 0) parameters += "&find=" + this.searchString;

						Request.issue(parameters);
						return true;
				}
			}
			Request.processUnknownRequestVersion(TRID_VERSION);
		} catch (Exception ex){
			Message.logException("jobListRequest", "", ex);
		}
		return false;
	}
}
