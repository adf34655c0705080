/*
 * Holds one scan job read from an XML reply and sends the job's SOAP 1.2 calls to the scan server.
 * parse stores each element's trimmed text under its end tag name and adds the job to the shared
 * parse list at the closing Job tag. validateInput, getConfig and finish each send the session id
 * and this job's id. upload checks the session, sends the document, then finishes the job, ends
 * the session and clears local files.
 */
package com.prilavio.vpsxprint.securescan.objects;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.file.Directory;
import com.prilavio.vpsxprint.file.FileUtility;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxXmlParser;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.securescan.requests.SecureScan;
import com.prilavio.vpsxprint.securescan.requests.SecureScanUpload;

import java.io.File;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Job
{
	public String id;
	public String type;
	public String description;
	public String title;
	/**
	 * These flags keep their false defaults unless parse reads a matching element whose text is
	 * true in any case.
	 */
	public boolean isPrint = false;
	public boolean isScanPrintEnabled = false;
	public boolean isScan = false;
	public boolean hasInput = false;
	public boolean advancedScan = false;
	
	/**
	 * Assigned only inside upload after the session check passes, so it is null until then and
	 * afterwards holds the latest upload request.
	 */
	public VxRequest uploadRequest = null;
	
	/**
	 * Consumes events from the parser's current position up to the closing Job tag, then adds this
	 * job to parser.parseArray, which the caller must have set to a list of jobs. An exception is
	 * printed and swallowed, and the job is not added.
	 */
	public void parse(VxXmlParser parser, XmlPullParser xmlParser)
	{
		try
		{
			// Cleared on each start tag, so an empty element such as Title with no text gives an
			// empty string and not the text of the element before it.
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
					String tagName = xmlParser.getName();
					
					if (tagName.equalsIgnoreCase("Job"))
					{
						((List<Job>) parser.parseArray).add(this);
						return;
					}
					
					// Every other end tag is passed to parseResponse with the last text seen, and
					// names it does not match change nothing.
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
	 * Matching is case-insensitive, and a flag becomes true only for the text true in any case, so
	 * 1 or yes gives false.
	 */
	private void parseResponse(String tagName, String nodeName)
	{
		if (tagName.equalsIgnoreCase("Id"))
			id = nodeName;
		
		if (tagName.equalsIgnoreCase("Type"))
			type = nodeName;
		
		if (tagName.equalsIgnoreCase("Description"))
			description = nodeName;
		
		if (tagName.equalsIgnoreCase("Title"))
			title = nodeName;
		
		if (tagName.equalsIgnoreCase("IsPrintJob"))
			isPrint = nodeName.equalsIgnoreCase("true");
		
		if (tagName.equalsIgnoreCase("IsScanJob"))
			isScan = nodeName.equalsIgnoreCase("true");
		
		if (tagName.equalsIgnoreCase("IsScanPrintEnabled"))
			isScanPrintEnabled = nodeName.equalsIgnoreCase("true");
		
		if (tagName.equalsIgnoreCase("HasInput"))
			hasInput = nodeName.equalsIgnoreCase("true");
		
		if (tagName.equalsIgnoreCase("AdvancedScan"))
			advancedScan = nodeName.equalsIgnoreCase("true");
	}
	
	/**
	 * Sends a ValidateInput call with the shared session id and this job's id, and VxRequest
	 * delivers the reply to callback.
	 */
	public void validateInput(Context context, RequestResponseCallback callback)
	{
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
						 "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
						 "  <soap12:Body>\n" +
						 "    <ValidateInput xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
						 "      <sessionId>" + VxApplication.getSecureScan().sessionId + "</sessionId>\n" +
						 "      <jobId>" + id + "</jobId>\n" +
						 "    </ValidateInput>\n" +
						 "  </soap12:Body>\n" +
						 "</soap12:Envelope>";
		
		// Each call builds a fresh SecureScan object and sets server, SOAP action and body before
		// issue.
		VxRequest vxRequest = new VxRequest(new SecureScan());
		((SecureScan) vxRequest.requestObject).scanServer = VxApplication.getSecureScan().server;
		((SecureScan) vxRequest.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/ValidateInput";
		((SecureScan) vxRequest.requestObject).requestBody = request;
		vxRequest.requestResponseCallback = callback;
		vxRequest.issue();
	}
	
	public void getConfig(Context context, RequestResponseCallback callback)
	{
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
						 "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
						 "  <soap12:Body>\n" +
						 "    <GetJobConfiguration xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
						 "      <sessionId>" + VxApplication.getSecureScan().sessionId + "</sessionId>\n" +
						 "      <jobId>" + id + "</jobId>\n" +
						 "    </GetJobConfiguration>\n" +
						 "  </soap12:Body>\n" +
						 "</soap12:Envelope>";
		
		VxRequest vxRequest = new VxRequest(new SecureScan());
		((SecureScan) vxRequest.requestObject).scanServer = VxApplication.getSecureScan().server;
		((SecureScan) vxRequest.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/GetJobConfiguration";
		((SecureScan) vxRequest.requestObject).requestBody = request;
		vxRequest.requestResponseCallback = callback;
		vxRequest.issue();
	}
	
	/**
	 * Checks the session first. If the reply flag is false, a dialog that can only be closed with
	 * OK sends the user to the main menu and nothing is uploaded. The activity supplies that
	 * dialog and the window whose screen flags change.
	 */
	public void upload(Activity context, VxFile pageFile, VxDocument document, boolean isPreviewResult)
	{
		VxApplication.getSecureScan().validateSession((request, response) ->
		{
			if (!response.xmlParser.genericBool)
			{
				new MaterialAlertDialogBuilder(context).setTitle(R.string.ScanSessionInvalid).setMessage(R.string.ReturnToMainMenu).setPositiveButton(R.string.OK, (dialog, which) ->
							VxInterface.returnToMainMenu(context)).setCancelable(false).show();
				
				return;
			}
			
			uploadRequest = new VxRequest(new SecureScanUpload(pageFile, document));
			((SecureScanUpload) uploadRequest.requestObject).server = VxApplication.getSecureScan().server;
			((SecureScanUpload) uploadRequest.requestObject).sessionId = VxApplication.getSecureScan().sessionId;
			((SecureScanUpload) uploadRequest.requestObject).jobId = id;
			((SecureScanUpload) uploadRequest.requestObject).filename = document.name;
			((SecureScanUpload) uploadRequest.requestObject).extension = document.getExtension();
			
			// Disable screen lock while uploading the file(s)...
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// This callback runs for whatever reply comes back and does not read uploadResponse,
			// so finishing, cleanup and the return to the menu follow any reply.
			uploadRequest.requestResponseCallback = (uploadRequest, uploadResponse) ->
			{
				// The session is ended only from finish's callback, so the FinishJob call goes out
				// while the session is still open, and endSession gets no callback.
				finish(context, ((request1, response1) -> VxApplication.getSecureScan().endSession(null)));
				
				// Adds the allow-lock flag next to the keep-screen-on flag set before the upload,
				// so the device may lock again while the screen stays on.
				context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
				
				// A preview result keeps its file. Otherwise the document's file is deleted and
				// the result of delete is ignored.
				if (!isPreviewResult)
				{
					File file = VxDocument.getFileFromDocumentObject(document);
					file.delete();
				}
				
				// Clear the scanned files...
				if ("hpadvance".equals("blackberry"))
				{
					File scanDir = context.getExternalFilesDir(null);
					if (scanDir != null)
						FileUtility.recursiveDelete(scanDir);
				}
				else
					FileUtility.recursiveDelete(Directory.scan());
				
				// Drops the user session's reference to the incoming document once its files are
				// handled.
				VxApplication.getUserSession().incomingDocument = null;
				
				VxInterface.returnToMainMenu(context);
			};
			
			uploadRequest.issue();
		});
	}
	
	public void finish(Context context, RequestResponseCallback callback)
	{
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
						 "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\n" +
						 "  <soap12:Body>\n" +
						 "    <FinishJob xmlns=\"http://www.drivve.com/drivveimage/ws\">\n" +
						 "      <sessionId>" + VxApplication.getSecureScan().sessionId + "</sessionId>\n" +
						 "      <jobId>" + id + "</jobId>\n" +
						 "    </FinishJob>\n" +
						 "  </soap12:Body>\n" +
						 "</soap12:Envelope>";
		
		VxRequest vxRequest = new VxRequest(new SecureScan());
		((SecureScan) vxRequest.requestObject).scanServer = VxApplication.getSecureScan().server;
		((SecureScan) vxRequest.requestObject).soapAction = "http://www.drivve.com/drivveimage/ws/FinishJob";
		((SecureScan) vxRequest.requestObject).requestBody = request;
		vxRequest.requestResponseCallback = callback;
		vxRequest.issue();
	}
}
