/*
 * Reads an HTTP response body into a string, traces it with access and refresh tokens removed, and
 * handles a few whole-body cases first: a logon options response that marks an unknown request
 * switches the session to legacy content, and any "LWC" text resets the session. It then
 * pull-parses the text, and on each start tag whose name it knows it hands the shared
 * XmlPullParser to a response object's parse method, usually the request's own requestObject.
 * Those callees receive this parser too and exchange results through its public fields
 * parseObject, parseArray, parseItemExtra, vxFaultItem and genericBool. vxRequest must be set
 * before parseStream is called.
 */
package com.prilavio.vpsxprint.requests;

import android.os.Parcelable;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.NodeJob;
import com.prilavio.vpsxprint.objects.QueueJob;
import com.prilavio.vpsxprint.objects.VxFloorPlanInfo;
import com.prilavio.vpsxprint.objects.VxLocation;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.securescan.objects.Field;
import com.prilavio.vpsxprint.securescan.objects.Job;
import com.prilavio.vpsxprint.securescan.objects.SearchField;
import com.prilavio.vpsxprint.securescan.objects.SessionConfig;
import com.prilavio.vpsxprint.securescan.objects.SoapFault;
import com.prilavio.vpsxprint.securescan.objects.TreeNode;
import com.prilavio.vpsxprint.securescan.objects.ValidationMessage;
import com.prilavio.vpsxprint.securescan.objects.Value;
import com.prilavio.vpsxprint.session.LogonOptions;
import com.prilavio.vpsxprint.session.MxSystemInfo;
import com.prilavio.vpsxprint.session.UserSession;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml response parsing helper class.  Walks the response and hands the identified
 * tags to the matching response objects.
 */
public class VxXmlParser extends DefaultHandler {

    /**
     * Set only for the printer queue response, to an empty VxPrinter, before QueueJob.parse runs.
     */
    public Parcelable parseItemExtra = null;

    /**
     * Most dispatch branches assign the object they hand the parser to here before calling its
     * parse, so it names the object for the latest recognised element; the license and guest
     * branches leave it unchanged.
     */
    public Object parseObject = null;

    /**
     * Receives MxErr contents, and is given fault type "99" when an "LWC" response resets the
     * session or when parsing throws; failures also set faultString.
     */
    public VxFaultItem vxFaultItem;

    public VxRequest vxRequest;

    private final VxTrid.Type vxTridType;
    /**
     * Built from the application session at construction; MxUserSession and VsvxSysInfo parse into
     * this instance, while the VSVXVersion end tag writes to the application session directly.
     */
    private final UserSession userSession;
    /**
     * Kept between MxSysInfo elements and between parseStream calls on the same parser, so later
     * elements reuse the same object.
     */
    private MxSystemInfo mxSystemInfo;

    /**
     * Replaced with a fresh list when parsing starts and again by every list response and by the
     * collection tags ValidateInputResult, GetJobsResult and GetTreeChildNodesResult, so entries
     * are never mixed across those responses.
     */
    public ArrayList<?> parseArray = null;
    /**
     * Holds the text of the latest IsValidValueResult or ValidateSessionResult end tag; any text
     * other than "true", ignoring case, gives false.
     */
    public boolean genericBool = false;

    /**
     * Defaults to the NONE filter flag; nothing in the parse itself changes it.
     */
    public int printerListFilter;
    public String vpsxIdFilter;

    /**
     * Constructor
     *
     * @param vxTridType The request type
     */
    public VxXmlParser(final VxTrid.Type vxTridType) {
        this.vxTridType = vxTridType;
        vxFaultItem = new VxFaultItem();
        // Both the fault item and the session object exist from construction, so the dispatch
        // branches can parse into them without null checks.
        userSession = new UserSession(VxApplication.getUserSession());
        printerListFilter = VxPrinter.ListFilter.NONE.getFlagValue();
        vpsxIdFilter = "";
    }


    /**
     * Parse the request response content
     *
     * @param response The input stream containing the response
     *
     * @return boolean, true if full response properly parsed
     */
    public boolean parseStream( final InputStream response )
    {
        // The whole body is read into a string and re-encoded as UTF-8 bytes, so the text can be
        // searched and traced first and then parsed from memory.
        ByteArrayInputStream responseStream;

        XmlPullParser parser = null;
        int eventType;
        String tempText = "";
        // Holds the trimmed text of the latest TEXT event and is read at the next END_TAG. It is
        // never cleared, so an empty element such as an empty VSVXVersion picks up the text of the
        // element before it.
        String elementText = "";
        String  xmlResponseString = null;
        // Once GetJobConfigurationResult and then Fields have been seen, both flags stay set for
        // the rest of the call, so every later Field element goes to Field.mainParse.
        boolean parsingJobCfg = false;
        boolean parsingFields = false;


        /**
         * Use an Xml parser to parse the response
         */
        try {

            // get the Http Response as a string

            xmlResponseString = Utilities.convertStreamToString( response );

            responseStream = new ByteArrayInputStream(
                    xmlResponseString.getBytes( "UTF-8" ) );

            VxTrace.issue(VxTrace.Type.DECIMAL, "issued Trid ordinal", vxTridType.ordinal());
            logResponseString(xmlResponseString); // for special trace purposes

            /**********
             * Detect a server that doesn't know the logon options request and switch to the legacy content type.
             */
            if (vxRequest.vxTridType == VxTrid.Type.MX_LOGON_OPTIONS) {
                if (xmlResponseString.contains("UNKNOWN REQUEST(")) {
                    Message.issue("VxXmlParser - Mobile Connector Direct - ERROR - Unknown Request found - Need to try Legacy text/xml Content-Type");

                    VxApplication.getUserSession().legacyWebConnect = true;
                    // Returning true with status 500 tells the caller that the response was
                    // understood as a server failure even though no XML was parsed.
                    vxRequest.vxHttp.httpStatusCode = 500;

                    return true;

                }
                // The logon options body may also be JSON; a "status" value of exactly "500" leads
                // to the same legacy switch as the unknown-request text.
                JsonParsing jp = new JsonParsing();
                HashMap<String, String> jm = jp.parse(xmlResponseString);
                if (jm.containsKey("status")) {
                    String status = jm.get("status");
                    if (status != null && status.equals("500")) {
                        Message.issue("VxXmlParser - Gateway Connector Direct - ERROR - Unknown Request found - Need to try Legacy text/xml Content-Type");

                        VxApplication.getUserSession().legacyWebConnect = true;
                        vxRequest.vxHttp.httpStatusCode = 500;

                        return true;
                    }
                }
            }

            // an "LWC" response resets the user session
            if (xmlResponseString.contains("LWC")) {
                vxFaultItem.faultType = "99";
                vxFaultItem.faultString = "";
                UserSession.reset();
                return true;
            }

        } catch (Exception ex) {

            // Any failure while reading, encoding, tracing or running the checks above ends the
            // call with false and a fault string.
            Message.logException("getXml", "", ex);

            // return parser object to parsing process
            vxFaultItem.faultString = "parseStream - getXml - Error parsing response";
            return false;
        } // try




        // The parser is namespace aware and does not process DOCTYPE declarations.
        try {

            // Get the XML parser factory object
            final XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            // Make sure the parser is namespace aware
            factory.setNamespaceAware( true );
            // Disable DOCTYPE processing
            factory.setFeature(
                    "http://xmlpull.org/v1/doc/features.html#process-docdecl",
                    false );
            // Get a parser object from the parser factory
            parser = factory.newPullParser();
            // Setup the parser object with the responseStream
            parser.setInput( responseStream, "UTF-8" );

        } catch ( Exception ex ) {

            // Unlike the other failure paths, a factory failure leaves vxFaultItem untouched; only
            // the null parser below ends the call.
            Message.logException("ParserFactory", "initialization", ex);

        } // try

        if ( parser == null )
            return false;


        /**
         * Decode the XML response - we attempt to use a sequential parser
         */

        try {

            // Reset so that a list left from an earlier call on this parser is not reused.
            parseArray = new ArrayList();

            // get the initial XML event type
            eventType = parser.getEventType();


            /**
             * Loop through the response XML stream and handle identified tags
             */
            while ( eventType != XmlPullParser.END_DOCUMENT ) {

                // get current tag name
                tempText = parser.getName();


                // The tag name is captured before dispatch, so after a callee advances the shared
                // parser the remaining tests in this pass still compare the original name and
                // cannot dispatch twice. The loop then calls next() from wherever the callee
                // stopped, so end tags the callee consumed never reach the END_TAG branch below.
                if ( eventType == XmlPullParser.START_TAG ) {

                    // <-- LOGON RESPONSE -------------------------------
                    if ( tempText
                            .equalsIgnoreCase( "LogonResponse" )
                            || tempText
                            .equalsIgnoreCase("MX_WSLogonResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxLogon)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }
                    // LOGON RESPONSE -->



                    // <-- LOGOFF RESPONSE -------------------------------
                    if ( tempText
                            .equalsIgnoreCase( "LogoffResponse" )
                            || tempText
                            .equalsIgnoreCase(
                                    "MX_WSLogoffResponse" ) ) {
                        // Only logged; the children of a logoff response are walked by this loop
                        // itself.
                        Message.issue(tempText + " ---- START ----");
                    }
                    // LOGOFF RESPONSE -->

                    // <-- LOGON OPTIONS RESPONSE ------------------------------
                    if (tempText.equalsIgnoreCase("MxLogonOptions")) {
                        Message.issue(tempText + " ---- START ----");
                        ((LogonOptions)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }
                    // LOGON OPTIONS RESPONSE -->

                    // <-- GET PRINTERS RESPONSE -------------------------------
                    if ( tempText
                            .equalsIgnoreCase( "VPSX_PrtQueList1Response" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        // The typed list and the blank VxPrinter are set before QueueJob.parse so
                        // that it finds them on this parser.
                        parseArray = new ArrayList<VxPrinter>();
                        parseItemExtra = new VxPrinter();
                        ((QueueJob)(parseObject = new QueueJob())).parse(this, parser, (List) parseArray);
                    }
                    // GET PRINTERS RESPONSE -->

                    // <-- GET JOBS RESPONSE -------------------------------
                    if ( tempText
                            .equalsIgnoreCase( "VPSX_VXPAGetJobsResponse" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        parseArray = new ArrayList<>();
                        ((NodeJob)(parseObject = new NodeJob())).parse(this, parser, (List) parseArray);
                    }
                    // GET JOBS RESPONSE -->



                    // <-- SYSTEM INFO RESPONSE -------------------------------
                    if ( tempText
                            .equalsIgnoreCase(
                                    "MxSysInfo" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        // The status is set to 0 for each MxSysInfo element, before the choice of
                        // target object.
                        Config.setRequestsStatus(0);
                        // For an MX_SYSINFO request the request object receives the data.
                        // Otherwise the object from an earlier MxSysInfo is reused, and a new one
                        // is created only when there is none: a first MxSysInfo in another
                        // response creates it, and a second reuses it.
                        mxSystemInfo = (vxRequest.vxTridType == VxTrid.Type.MX_SYSINFO) ? (MxSystemInfo)vxRequest.requestObject : mxSystemInfo;
                        mxSystemInfo = mxSystemInfo == null ? new MxSystemInfo() : mxSystemInfo;
                        ((MxSystemInfo)(parseObject = mxSystemInfo)).parse(this, parser);

                    }
                    // SYSTEM INFO RESPONSE -->

                    // <-- v6 SYSTEM INFO RESPONSE -------------------------------
                    else if (tempText.equalsIgnoreCase("VsvxSysInfo")) {
                        Message.issue(tempText + " ---- START ----");
                        // Parses into this parser's own session object, not the application
                        // session.
                        userSession.serverInfo.parse(this, parser);
                    }
                    // v6 SYSTEM INFO RESPONSE -->

                    // <-- MOBILE USER DEVICE INFO RESPONSE -------------------------------

                    if ( tempText
                            .equalsIgnoreCase(
                                    "MobileUserDeviceInfo" ) || tempText
                            .equalsIgnoreCase(
                    "Server_MobileDeviceUserInfoResponse" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        MobileDeviceUserInfo mobileDeviceInfo = new MobileDeviceUserInfo();
                        // The parsed object is not kept on this parser after parse returns.
                        mobileDeviceInfo.parse(this, parser);
                    }
                    // MOBILE USER DEVICE INFO RESPONSE -->


                    // <-- MFP USER SESSION RESPONSE -------------------------------

                    if ( tempText.equalsIgnoreCase( "MxUserSession" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        userSession.parse(this, parser);
                    }
                    // MFP USER SESSION RESPONSE -->

                    // <-- PRTLIST RESPONSE -------------------------------

                    else if ( tempText.equalsIgnoreCase( "PrtList" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxPrinter)(parseObject = new VxPrinter())).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                    }
                    // PRTLIST RESPONSE -->


                    // <-- VPS CONNECTION RESPONSE -------------------------------

                    else if ( tempText.equalsIgnoreCase( "VpsxConnections" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxPrinter)(parseObject = new VxPrinter())).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                        VxApplication.vpsxConnectionsProcessed = true;
                        // Appends to, rather than replaces, the application-wide connection list,
                        // and the processed flag is set before the append.
                        VxApplication.vpsxConnections.addAll( (List)parseArray );
                    }
                    // VPS CONNECTION RESPONSE -->


                    // <-- VPS LOCATIONS RESPONSE -------------------------------

                    else if ( tempText.equalsIgnoreCase( "VPS_GetLocationsResponse" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxLocation)(parseObject = new VxLocation())).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                    }
                    // VPS LOCATIONS RESPONSE -->

                    // <-- IBEACON UUID LIST RESPONSE -------------------------------

                    else if (tempText.equalsIgnoreCase("VPSX_IBeaconUUIDListResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxIBeaconUUID)(parseObject = vxRequest.requestObject)).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                    }

                    else if (tempText.equalsIgnoreCase("IBeaconUUIDList")) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxIBeaconUUID)(parseObject = new VxIBeaconUUID())).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                        VxApplication.iBeaconUUIDListProcessed = true;
                        VxApplication.iBeaconUUIDList.addAll((List)parseArray);
                    }
                    // IBEACON UUID LIST RESPONSE -->

                    // <-- FLOOR PLAN INFO RESPONSE -------------------------------
                    else if (tempText.equalsIgnoreCase("MX_GetFloorPlanInfoResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((VxFloorPlanInfo)(parseObject = new VxFloorPlanInfo())).parse(this, parser);
                    }
                    // FLOOR PLAN INFO RESPONSE -->

                    // <-- GET JOB AVAILABLE RESPONSE -------------------------------

                    else if ( tempText.equalsIgnoreCase( "MX_AreJobsAvailableResponse" )) {
                        Message.issue(tempText + " ---- START ----");
                        ((MxAreJobsAvailable)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }
                    // GET JOB AVAILABLE RESPONSE -->

                    // <-- GET NODE JOB AVAILABLE RESPONSE -------------------------------

                    else if (tempText.equalsIgnoreCase("MX_AreNodeJobsAvailableResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((MxAreNodeJobsAvailable)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }
                    // GET NODE JOB AVAILABLE RESPONSE -->

                    // <-- MIME TYPE RESPONSE -------------------------------

                    else if ( tempText.equalsIgnoreCase( "MX_MimeTypeResponse" ) ||
                              tempText.equalsIgnoreCase( "MxMimeType" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        ((MxMimeType)(parseObject = vxRequest.requestObject)).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                    }
                    // MIME TYPE RESPONSE -->

                    else if (tempText.equalsIgnoreCase("Server_OAuth2GetCodeURLResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GatewayGetCodeUrl)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }

                    else if (tempText.equalsIgnoreCase("Server_OAuth2GetAccessTokenResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GatewayGetAccessToken)(parseObject = vxRequest.requestObject)).parse(this, parser);

                    }
                    else if (tempText.equalsIgnoreCase("Server_OAuth2RefreshAccessTokenResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GatewayRefreshAccessToken)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }
                    else if (tempText.equalsIgnoreCase("Server_OAuth2LogonResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GatewayLogon)(parseObject = vxRequest.requestObject)).parse(this, parser);
                    }

                    // <-- SERVER ERROR -------------------------------
                    else if ( tempText
                            .equalsIgnoreCase( "MxErr" ) ) {
                        Message.issue(tempText + " ---- START ----");
                        // Server error details go into vxFaultItem, which the caller reads after
                        // parsing.
                        vxFaultItem.parse(this, parser);
                    }
                    // SERVER ERROR -->


                    /********************************************************************
                     * Mobile Device WSDL
                     */
                    else if (tempText.equalsIgnoreCase("MFP_GetItemsResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((MfpHost)(parseObject = vxRequest.requestObject)).parse(this, parser, (ArrayList) (parseArray = new ArrayList()));
                    }
                    // These license branches are separate ifs and do not set parseObject, so it
                    // keeps the object of any earlier element.
                    if (tempText.equalsIgnoreCase("Server_MobileDeviceAddLicenseResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((MobileDeviceLicAdd)vxRequest.requestObject).parse(this, parser);
                    }
                    if (tempText.equalsIgnoreCase("Server_MobileDeviceRemoveLicenseResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((MobileDeviceLicRemove)vxRequest.requestObject).parse(this, parser);
                    }
                    if (tempText.equalsIgnoreCase("Server_MobileDeviceValidateLicResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((MobileDeviceLicValidate)vxRequest.requestObject).parse(this, parser);
                    }
                    /********************************************************************/


                    else if ( tempText.equalsIgnoreCase( "Fault" )) {
                        ((SoapFault)(parseObject = new SoapFault())).parse(this, parser);
                    }
                    else if (tempText.equalsIgnoreCase("GetConfigurationResult")) {
                        ((SessionConfig)(parseObject = new SessionConfig())).parse(this, parser);
                    }

                    if ( tempText.equalsIgnoreCase("ValidateInputResult") ) {
                        // Collection wrappers only start a fresh list; their child elements are
                        // handled by the tests further down.
                        parseArray = new ArrayList();
                    }
                    if ( tempText.equalsIgnoreCase("ValidationMessage") ) {
                        ((ValidationMessage)(parseObject = new ValidationMessage())).parse(this, parser);
                    }
                    if ( tempText.equalsIgnoreCase("GetJobConfigurationResult")) {
                        // GetJobConfigurationResult and a Fields child only arm the flags; the
                        // Field elements inside are parsed by the test further down.
                        parsingJobCfg = true;
                    }
                    else if ( ( tempText.equalsIgnoreCase("Fields") ) && ( parsingJobCfg ) ) {
                        parsingFields = true;
                    }


                    if ( tempText.equalsIgnoreCase( "GetJobsResult" ) ) {
                        parseArray = new ArrayList();

                    }
                    if ( tempText.equalsIgnoreCase( "Job" ) ) {

                        ((Job)(parseObject = new Job())).parse(this, parser);
                    }

                    if (tempText.equalsIgnoreCase("GetSelectedTreeNodeResult")) {
                        ((TreeNode)(parseObject = new TreeNode())).parse(this, parser);
                    }
                    if (tempText.equalsIgnoreCase("GetTreeChildNodesResult")) {
                        parseArray = new ArrayList();
                    }
                    if (tempText.equalsIgnoreCase("TreeNode")) {
                        ((TreeNode)(parseObject = new TreeNode())).parse(this, parser);
                    }
                    if (tempText.equalsIgnoreCase("GetValueResult")) {
                        ((Value)(parseObject = new Value())).parse(this, parser);
                    }
                    if (tempText.equalsIgnoreCase("SearchResult")) {
                        ((SearchField)(parseObject = new SearchField())).parse(this, parser);
                    }
                    if ((parsingJobCfg) && (parsingFields) && (tempText.equalsIgnoreCase("Field"))) {
                        // The field goes into whatever list parseArray holds at that moment, which
                        // is the one created when parsing started unless a later tag replaced it.
                        new Field().mainParse(this, parser, (List) parseArray);
                    }



                    /********************************************************************
                     * Guest User Responses
                     */

                    if (tempText.equalsIgnoreCase("Server_GuestUserLogonResponse")) {
                        // Guest responses parse into the request object and leave parseObject
                        // unchanged.
                        Message.issue(tempText + " ---- START ----");
                        ((GuestLogon)(vxRequest.requestObject)).parse(this, parser);
                    } else if (tempText.equalsIgnoreCase("Server_GuestUserRegisterResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GuestRegistration)(vxRequest.requestObject)).parse(this, parser);
                    } else if (tempText.equalsIgnoreCase("Server_GuestUserAuthenticateResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GuestAuthentication)(vxRequest.requestObject)).parse(this, parser);
                    } else if (tempText.equalsIgnoreCase("MFPsecure_GuestAddResponse")) {
                        Message.issue(tempText + " ---- START ----");
                        ((GuestMfpCode)(vxRequest.requestObject)).parse(this, parser);
                    }

                    /********************************************************************/

                } else if ( eventType == XmlPullParser.TEXT ) {

                    // Whitespace between tags also arrives as TEXT and becomes an empty string
                    // here, which a following end tag would then read.
                    elementText = parser.getText().trim();

                } else if ( eventType == XmlPullParser.END_TAG ) {

                    if (tempText.equalsIgnoreCase( "VSVXVersion")) {
                        // Written to the application session, not to this parser's userSession.
                        VxApplication.getUserSession().serverInfo.version = elementText;
                    }
                    else if ( tempText
                            .equalsIgnoreCase( "StartSessionResult")) {
                        // The session ID is stored on the application's SecureScan object as soon
                        // as its end tag is reached.
                        VxApplication.getSecureScan().sessionId = elementText;
                    }
                    else if ( tempText
                            .equalsIgnoreCase( "IsValidValueResult")) {
                        genericBool = Boolean.parseBoolean(elementText);
                    }
                    else if ( tempText
                            .equalsIgnoreCase( "ValidateSessionResult")) {
                        genericBool = Boolean.parseBoolean(elementText);
                    }
                    else if ( tempText
                            .equalsIgnoreCase( "MX_SysInfoResponse")) {
                            // Fires when the wrapper of a system info response closes, after any
                            // MxSysInfo element inside it has been parsed.
                            MxSystemInfo.postMxSysInfoUpdated();
                    }
                }


                // get the next XML event type in the stream
                eventType = parser.next();

            }

        } catch ( Exception ex ) {

            // Fields filled by branches that ran before the failure keep their values; only the
            // fault item marks the failure.
            Message.logException("Parsing", "", ex);

            // return parser object to parsing process
            vxFaultItem.faultType = "99";
            vxFaultItem.faultString = "Error parsing response";

            return false;
        }

        // return object to parsing process
        return true;

    } // parseStream

    /**
     * Print response string, without the token tags, to log file at trace level
     * @param xmlResp    XML response string
     */
    private void logResponseString(String xmlResp) {
        // The parameter is reassigned only locally and strings are immutable, so the caller's
        // response text keeps its tokens for parsing; only the traced copy has the AccessToken and
        // RefreshToken elements removed.
        Object[] obj = new Object[2];
        obj[0] = "Response String";
        xmlResp = VxFormat.removeXmlTag("AccessToken", xmlResp);
        xmlResp = VxFormat.removeXmlTag("RefreshToken", xmlResp);
        obj[1] = xmlResp;
        VxTrace.issue(VxTrace.Type.STRING, obj);
    }
}
