/*
 * Builds and sends the request that asks for printer-list data about one printer, identified
 * either by a VxPrinter's name and vpsid or by a QR code value. issueRequest runs the base-class
 * check, validates the input, print-release and session state, then looks up the best supported
 * version of the mxPrinter TRID. When no usable version exists, or the session lacks
 * mxPrinter-list support, it hands off to one of three private builders for the printer1, printer6
 * or printer10 TRIDs, chosen by list type. Each builder repeats the input checks, sets
 * requestInfo.vxTridType to its own TRID type and sends parameters only for the versions it knows;
 * it reports any other version through processUnknownRequestVersion. The public fields are set by
 * the caller before issueRequest and read while the request string is assembled, and issueRequest
 * may itself rewrite listType, vsvxra and vpsxra.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

/**************************************************************************************************
 * The mxPrinter request
 * <p>
 * Purpose: This class contains all the logic to build a mxPrinter request.
 *
 *************************************************************************************************/
public class MxPrinter extends RequestObject {

    /* Private member variables */
    private final VxPrinter.Type printerType;

    /**
     * Sent as the vsvxra parameter of the mxPrinter request; issueRequest overwrites it with a
     * fixed column list when it upgrades a BASIC list to CUSTOM.
     */
    public String               vsvxra;
    /**
     * Sent as the vpsxra parameter; cleared to empty by the same BASIC-to-CUSTOM upgrade.
     */
    public String               vpsxra;

    /**
     * Null only when a QR code identifies the printer instead; otherwise its name and vpsid fill
     * the prtname and vpsid parameters.
     */
    private final VxPrinter     printer;
    /**
     * Sets the listtype parameter and, on the fallback path, which older request is built.
     * issueRequest can change it from BASIC to CUSTOM, and because it is a field that change stays
     * on this object after a successful mxPrinter request.
     */
    public VxPrinter.ListType   listType;
    /**
     * When non-null and non-empty, issueRequest adds ppqname and ppqvpsid parameters to the
     * mxPrinter request.
     */
    public String               personalQueueName;
    public String               personalQueueVpsid;
    /**
     * Alternative printer identifier, where an empty string means none; the request is refused
     * when both this and printer are absent.
     */
    public String               qrCodeValue;
    /**
     * Added to the computed device-property value just before it is written as devprop in the
     * mxPrinter request; the fallback requests do not read it.
     */
    public int                  deviceProperty;
    private final Boolean       orDevProp;



    /**********************************************************************************************
     *  The constructor
     *********************************************************************************************/
    public MxPrinter(VxPrinter.ListType listType, VxPrinter.Type printerType, VxPrinter printer) {
        // Builds a request for a known printer object; all five string fields start as empty
        // strings, so the later isEmpty, length and encode calls have a value to work on.
        this.listType = listType;
        this.printerType = printerType;
        this.printer = printer;
        this.qrCodeValue = "";
        this.vsvxra = "";
        this.vpsxra = "";
        this.orDevProp = false;
        this.deviceProperty = 0;
        this.personalQueueName = "";
        this.personalQueueVpsid = "";

    }

    /**
     * Builds a request keyed by a QR code with no printer object; personalQueueName and
     * personalQueueVpsid are not assigned and so stay null, which issueRequest handles through its
     * null checks.
     */
    public MxPrinter(VxPrinter.ListType listType, VxPrinter.Type printerType, String qRcode) {
        this.listType = listType;
        this.printerType = printerType;
        this.printer = null;
        this.qrCodeValue = qRcode;
        this.vsvxra = "";
        this.vpsxra = "";
        this.orDevProp = false;
        this.deviceProperty = 0;

    }



    /**********************************************************************************************
     * mxPrinterRequest
     *
     * Performs a mxPrinter request. If the mxPrinter TRID is not available, it falls back to the
     * printer6, printer1 or printer10 request, depending on the list type. Returns false if the
     * request cannot be issued.
     *********************************************************************************************/
    @Override
    public boolean issueRequest(VxRequest requestInfo) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // Set before the base-class check and used as the key for the best-version lookup below.
        requestInfo.vxTridType = VxTrid.Type.MX_PRINTER_LIST;

        // When the base-class check fails, nothing further is validated or sent.
        if (!super.issueRequest(requestInfo)) {
            return false;
        }

        /* Make sure there is a valid printer */
        if ((this.printer == null) && (this.qrCodeValue.isEmpty())) {
            Message.issue("Invalid input variable (%s)", "printer");
            return false;
        }

        /* Variable initialization */
        VxTrace.issue(VxTrace.Type.DECIMAL, "ListType", listType.ordinal());

        // This local shadows the deviceProperty field and starts from the printer type's own
        // property value; the field is added only at the very end.
        int deviceProperty = this.printerType.getDeviceProperty().getValue();
        String printerName = "";
        String printerVpsId = "";
        // For a QR-code request the name and vpsid stay empty, so prtname and vpsid go out blank
        // and qrcode carries the printer identity.
        if (this.printer != null) {
            printerName = this.printer.name;
            printerVpsId = this.printer.vpsid;
        }

        /* Make sure that print-release is enabled */
        if (!VxApplication.getUserSession().mxSysInfo.printRelease &&
                ((this.printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE)
                        || (this.printerType == VxPrinter.Type.PULL) )) {
            // The check blocks only the personal print queue and pull printer types; other types
            // go on even when print release is off.
            Message.issue("Print Release Disabled");
            return false;
        }

        /* There must be a session ID */
        if (!UserSession.isActive()) {
            // Returns false without a message when there is no active session.
            return false;
        }
        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        /* Obtain the best version of the mxPrinter TRID */
        String bestTrid = VxTrid.getTrid(requestInfo.vxTridType).supportedTrid;
        // A bestVersion of -1 is what sends the code below to the fallback requests, and it also
        // blocks the BASIC-to-CUSTOM upgrade.
        int bestTridVersion = VxTrid.getTrid(requestInfo.vxTridType).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", bestTrid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", bestTridVersion);

        /* Keep the requested list type for the fallback requests */
        VxPrinter.ListType originalListType = this.listType;

        /* Verify that a suitable TRID can be found and then build the request */
        if ((listType == VxPrinter.ListType.BASIC) && !UserSession.isWebserver() && (bestTridVersion != -1)) {
            // A BASIC list is upgraded to CUSTOM with a fixed set of requested columns, but only
            // when not running as web server and when some TRID version exists; originalListType
            // keeps BASIC so the fallback path can undo it.
            listType = VxPrinter.ListType.CUSTOM;
            vsvxra = "LRSQURL DEVPROP PRTLNAME LOCATION";
            vpsxra = "";
        }
        // Sent as ordevprop; it becomes Y only when the device-property widening below applies.
        String orDeviceProp ="N";
        if ((bestTridVersion != -1) && VxApplication.getUserSession().isMxPrinterListAvailable()) {

            if (VxApplication.getUserSession().isMobilePrintLicAvailable()) {
                if (this.printerType == VxPrinter.Type.NORMAL) {
                    if (!VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
                        // For a normal printer with a mobile print licence and no
                        // direct-print-only-to-PPQ setting, devprop becomes the type's value plus
                        // the personal print queue and mobile print property values, and ordevprop
                        // is set to Y.
                        deviceProperty = this.printerType.getDeviceProperty().getValue() +
                                                            VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue() +
                                                            VxPrinter.DeviceProperty.MOBILE_PRINT.getValue();
                        orDeviceProp ="Y";
                    }
                }
            }
        }
        else {
            // Fallback path: restores the caller's list type, so the field is left as it came in,
            // then chooses the older request. BASIC, CUSTOM, MCONOPTS and BEACONS use printer6,
            // PRINT_RELEASE uses printer1 and FLOOR_PLANS uses printer10, and each returns that
            // builder's result directly.
            listType = originalListType;
            switch (listType) {
                case BASIC:
                case CUSTOM:
                case MCONOPTS:
                case BEACONS:
                    return (convertMxPrinterToPrinter6(requestInfo));
                case PRINT_RELEASE:
                    return(convertMxPrinterToPrinter1(requestInfo));
                case FLOOR_PLANS:
                    return(convertMxPrinterToPrinter10(requestInfo));
            }
        }

        // With the field at its constructor value of 0, the sent devprop is just the type's value.
        // When widened above, it is the type's value plus the personal print queue and mobile
        // print values.
        deviceProperty = deviceProperty + this.deviceProperty;
        try {

            // Only version 0 of the mxPrinter TRID has a parameter layout here; any other version
            // is reported through processUnknownRequestVersion and the call returns false.
            if( (bestTrid.equalsIgnoreCase(VxTrid.Type.MX_PRINTER_LIST.getTrid())) &&
                (bestTridVersion == 0)) {
                // Only the user id, printer name and QR code pass through URLEncoder; session id,
                // vpsid, vsvxra and vpsxra are appended as held. listtype comes from
                // this.listType, which may hold the CUSTOM upgrade.
                String request = "&trid=" + bestTrid +
                                "&tridver=" + bestTridVersion +
                                "&sessid=" + VxApplication.getUserSession().sessionId +
                                "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                                "&arraymax=1" +
                                "&prtname=" + URLEncoder.encode(printerName, "UTF-8") +
                                "&vpsid=" + printerVpsId +
                                "&qrcode=" + URLEncoder.encode(qrCodeValue, "UTF-8") +
                                "&ordevprop=" + orDeviceProp +
                                "&devprop=" + deviceProperty +
                                "&listtype=" + this.listType.getValue() +
                                "&vsvxra=" + vsvxra +
                                "&vpsxra=" + vpsxra;

                // When only the queue name is set, ppqvpsid is sent with an empty value.
                if ( (personalQueueName != null) && (personalQueueName.length() > 0)) {
                    request = request +
                            "&ppqname=" + this.personalQueueName +
                            "&ppqvpsid=" + ( (personalQueueVpsid != null) ? this.personalQueueVpsid : "");
                }

                requestInfo.issue(request);

            }
            else {
                requestInfo.processUnknownRequestVersion(bestTridVersion);
                return false;
            }
        }
        catch(Exception e) {
            // The checked UnsupportedEncodingException from URLEncoder, or any runtime exception
            // while the string is built, is logged and turned into a false result.
            Message.logException("mxPrinterRequest", "", e);
            return false;

        }

        return true;

    }



    /**********************************************************************************************
     * printer1Request
     *
     * Performs a printer1 request. Returns false if the request cannot be issued.
     *********************************************************************************************/
    private boolean convertMxPrinterToPrinter1(VxRequest requestInfo) {

        /* Make sure there is a valid printer */
        if ((this.printer == null) && (qrCodeValue.length() == 0)) {
            // This method is called only from issueRequest's fallback path, where the same printer
            // and print-release checks have already passed.
            Message.issue("Invalid input variable (%s)", "printer");
            return false;
        }

        String printerName = "";
        String printerVpsId = "";
        if (this.printer != null) {
            printerName = this.printer.name;
            printerVpsId = this.printer.vpsid;
        }

        /* Make sure that print-release is enabled */
        if (!VxApplication.getUserSession().mxSysInfo.printRelease &&
                ((this.printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE)
                            || (this.printerType == VxPrinter.Type.PULL) )) {
            Message.issue("Print Release Disabled");
            return false;
        }

        /* Make sure there is a valid printer type */
        if (printerType == null) {
            Message.issue("Invalid input variable (%s)", "printerType");
            return false;
        }

        /* Do the printer1 request */
        requestInfo.vxTridType = VxTrid.Type.PRINTER_LIST_1;
        // printer1 needs a non-empty session id, which is checked directly here rather than
        // through UserSession.isActive, and it also refuses when running as web server. Both cases
        // return false without a message.
        if((VxApplication.getUserSession().sessionId == null) ||
           (VxApplication.getUserSession().sessionId.length() == 0) ||
            UserSession.isWebserver()) {
            return false;
        }
        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        /* Obtain the best version of the printer1 TRID and build the request */
        String bestTrid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_1).supportedTrid;
        // The lookup uses PRINTER_LIST_1 directly; only version 0 of that TRID is built below.
        int bestTridVersion = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_1).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", bestTrid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", bestTridVersion);
        try {
            if( (bestTrid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_1.getTrid())) &&
                (bestTridVersion == 0)) {

                // Unlike the mxPrinter request, this request has no ordevprop, listtype or
                // personal-queue parameters, and devprop is the printer type's own value without
                // the widening or the field's addition.
                String request = "&trid=" + bestTrid +
                        "&tridver=" + bestTridVersion +
                        "&sessid=" + VxApplication.getUserSession().sessionId +
                        "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                        "&arraymax=1" +
                        "&prtname=" + URLEncoder.encode(printerName, "UTF-8") +
                        "&vpsid=" + printerVpsId +
                        "&qrcode=" + URLEncoder.encode(qrCodeValue, "UTF-8") +
                        "&devprop=" + printerType.getDeviceProperty().getValue();
                requestInfo.issue(request);

            }
            else {
                requestInfo.processUnknownRequestVersion(bestTridVersion);
                return false;
            }
        }
        catch(Exception e) {
            Message.logException("printer1Request", "", e);
            return false;
        }

        return true;

    }



    /**********************************************************************************************
     * printer6Request
     *
     * Performs a printer6 request. Returns false if the request cannot be issued.
     *********************************************************************************************/
    private boolean convertMxPrinterToPrinter6(VxRequest requestInfo) {
        // Traces entry into the fallback used for the BASIC, CUSTOM, MCONOPTS and BEACONS list
        // types.
        VxTrace.issue(VxTrace.Type.ENTRY);

        /* Make sure there is a valid printer */
        if ((this.printer == null) && (qrCodeValue.length() == 0)) {
            Message.issue("Invalid input variable (%s)", "printer");
            return false;
        }

        String printerName = "";
        String printerVpsId = "";
        if (this.printer != null) {
            printerName = this.printer.name;
            printerVpsId = this.printer.vpsid;
        }

        /* Make sure that print-release is enabled */
        if (!VxApplication.getUserSession().mxSysInfo.printRelease &&
                ((this.printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE) || (this.printerType == VxPrinter.Type.PULL) )) {
            Message.issue("Print Release Disabled");
            return false;
        }

        /* Do the printer6 request */
        requestInfo.vxTridType = VxTrid.Type.PRINTER_LIST_6;
        // Unlike printer1 and printer10, printer6 does not refuse when running as web server; it
        // only needs a non-empty session id.
        if((VxApplication.getUserSession().sessionId == null) ||
                (VxApplication.getUserSession().sessionId.length() == 0)) {
            return false;
        }
        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        /* Obtain the best version of the printer6 TRID and build the request */
        String bestTrid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6).supportedTrid;
        int bestTridVersion = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", bestTrid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", bestTridVersion);
        try {

            if ((bestTrid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_6.getTrid())) &&
                (bestTridVersion == 0)) {

                // Version 0 has no devprop or qrcode parameter, so any printer type whose device
                // property is not NONE cannot be expressed, and the call returns false without a
                // message.
                if (printerType.getDeviceProperty() != VxPrinter.DeviceProperty.NONE) {
                    return false;
                }

                String request = "&trid=" + bestTrid + "&tridver=" + bestTridVersion + "&sessid=" + VxApplication.getUserSession().sessionId + "&usid="
                        + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") + "&arraymax=1" + "&prtname=" + URLEncoder.encode(printerName, "UTF-8") + "&vpsid="
                        + printerVpsId;
                requestInfo.issue(request);

            } else if (bestTrid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_6.getTrid()) &&
                                                    ((bestTridVersion == 1) || (bestTridVersion == 2)) ) {

                // Versions 1 and 2 share one layout that adds qrcode and devprop, and tridver
                // carries the actual version number.
                String request = "&trid=" + bestTrid + "&tridver=" + bestTridVersion + "&sessid="
                        + VxApplication.getUserSession().sessionId + "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8")
                        + "&arraymax=1" + "&prtname=" + URLEncoder.encode(printerName, "UTF-8") + "&vpsid=" + printerVpsId + "&qrcode=" + URLEncoder.encode(qrCodeValue, "UTF-8") + "&devprop="
                        + printerType.getDeviceProperty().getValue();
                requestInfo.issue(request);

            }
            else {
                // Any version other than 0, 1 or 2, or a supported TRID name that differs from
                // PRINTER_LIST_6, ends here with false.
                requestInfo.processUnknownRequestVersion(bestTridVersion);
                return false;
            }

        }
        catch (Exception e) {
            Message.logException("mxPrinterRequest", "", e);
            return false;
        }
        return true;

    }


    /**********************************************************************************************
     * printer10Request
     *
     * Performs a printer10 request. Returns false if the request cannot be issued.
     *********************************************************************************************/
    private boolean convertMxPrinterToPrinter10(VxRequest requestInfo) {

        /* Make sure there is a valid printer */
        if (this.printer == null) {
            // printer10 needs a real printer object, so a QR-code-only request is rejected here
            // even though issueRequest accepted it.
            Message.issue("Invalid input variable (%s)", "printer");
            return false;
        }

        // The printer is known to be non-null at this point, so name and vpsid are read without
        // the empty-string defaults used elsewhere.
        String printerName  = this.printer.name;
        String printerVpsId = this.printer.vpsid;

        /* Make sure that print-release is enabled */
        if (!VxApplication.getUserSession().mxSysInfo.printRelease &&
                ((this.printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE)
                        || (this.printerType == VxPrinter.Type.PULL) )) {
            Message.issue("Print Release Disabled");
            return false;
        }

        /* Make sure there is a valid printer type */
        if (printerType == null) {
            Message.issue("Invalid input variable (%s)", "printerType");
            return false;
        }

        /* Do the printer10 request */
        requestInfo.vxTridType = VxTrid.Type.PRINTER_LIST_10;
        // As with printer1, an empty or null session id or running as web server stops the request
        // without a message.
        if((VxApplication.getUserSession().sessionId == null) ||
           (VxApplication.getUserSession().sessionId.length() == 0) ||
                UserSession.isWebserver()) {
            return false;
        }
        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);

        /* Obtain the best version of the printer10 TRID and build the request */
        String bestTrid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_10).supportedTrid;
        int bestTridVersion = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_10).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", bestTrid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", bestTridVersion);
        try {

            // Only version 0 is built. Its layout has no qrcode, and devprop is the printer type's
            // own value.
            if ((bestTrid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_10.getTrid())) &&
                (bestTridVersion == 0)) {

                String request = "&trid=" + bestTrid +
                                 "&tridver=" + bestTridVersion +
                                 "&sessid=" + VxApplication.getUserSession().sessionId +
                                 "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                                 "&arraymax=1" + "&prtname=" + URLEncoder.encode(printerName, "UTF-8") +
                                 "&vpsid=" + printerVpsId +
                                 "&devprop=" + printerType.getDeviceProperty().getValue();
                requestInfo.issue(request);

            } else {
                requestInfo.processUnknownRequestVersion(bestTridVersion);
                return false;
            }

        }
        catch (Exception e) {
            Message.logException("printer10Request", "", e);
            return false;
        }
        return true;

    }

}
