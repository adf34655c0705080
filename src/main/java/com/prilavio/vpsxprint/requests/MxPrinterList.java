/*
 * Builds the query for a printer-list request and hands it to VxRequest.issue, choosing between
 * the MX_PRINTER_LIST transaction and three older printer-list transactions. Callers fill the
 * public fields and then call issueRequest. It checks print release, the session and the printer,
 * then reads the supported TRID and best version from VxTrid for the request type. When the best
 * version is -1 or the session reports the list unavailable, one of the convert methods rebuilds
 * the request according to the list type; otherwise the request is built here with a
 * device-property mask. issueRequest can overwrite listType, vsvxra, vpsxra and searchType, and
 * the PrinterList6 conversion can overwrite searchType, so a reused instance carries those changes
 * into later calls.
 */
package com.prilavio.vpsxprint.requests;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URLEncoder;

/**
 * The public fields are the request's inputs; they are read when issueRequest runs, and the
 * defaults describe a BASIC list of NORMAL printers with no search type.
 */
public class MxPrinterList extends RequestObject {

    /**
     * Sent as listtype on the newer transaction and used to pick the conversion method on the
     * fallback path; a BASIC value may be replaced by CUSTOM during issueRequest and stays that
     * way afterwards.
     */
    public VxPrinter.ListType listType = VxPrinter.ListType.BASIC;
    public VxPrinter.Type printerType = VxPrinter.Type.NORMAL;
    public int listFilter = VxPrinter.ListFilter.NONE.getFlagValue();
    public String vpsxFilter = "";

    public VxPrinter printer = new VxPrinter();
    public VxBeacon beacon = new VxBeacon();

    /**
     * When true, the device-property mask sent is exactly deviceProperty and ordevprop is forced
     * to N, discarding the printer type's property and the personal-queue widening.
     */
    public boolean filteringEnabled;
    /**
     * NONE is replaced before sending, by NAME on the newer transaction and by LOCATION for
     * PrinterList6, and the replacement is stored back here.
     */
    public VxPrinter.SearchType searchType = VxPrinter.SearchType.NONE;
    /**
     * Defaults to empty rather than null, so a find parameter is still sent, with an empty value,
     * unless a caller sets this to null.
     */
    public String searchString = "";
    /**
     * Sent as the location parameter by the newer transaction and PrinterList10 version 1, and
     * used as the loc: search by PrinterList10 version 0; it is URL-encoded on each of those
     * paths.
     */
    public String location = "";
    public String vsvxra = "";    // Additional response attributes

    /**
     * Sent as vpsxra on the newer transaction; cleared when a BASIC list is turned into CUSTOM.
     */
    private String vpsxra = "";
    private final Boolean orDevProp = false;
    /**
     * Added to the device-property mask on the newer transaction, or used as the whole mask when
     * filteringEnabled is set; 0 leaves the mask unchanged.
     */
    public int deviceProperty = 0;
    /**
     * The name and vpsid are sent as ppqname and ppqvpsid only when the name is non-empty; a null
     * vpsid is sent as an empty value.
     */
    public String personalQueueName = "";
    public String personalQueueVpsid = "";

    /**
     * Returns true only after request.issue has been called, either here or in a convert method; a
     * failed check, an unsupported version or an exception gives false.
     */
    public boolean issueRequest(VxRequest request) {
        VxTrace.issue(VxTrace.Type.LOCATION);

        // Set first because the TRID and version lookups below read the type back from the
        // request.
        request.vxTridType = VxTrid.Type.MX_PRINTER_LIST;

        if (super.issueRequest(request) == false) {
            return false;
        }
        VxTrace.issue(VxTrace.Type.DECIMAL, "ListType",  listType.ordinal() );

        // Personal print queues and pull printers are refused with a message when the session's
        // system info has print release off; other printer types continue.
        if (VxApplication.getUserSession().mxSysInfo.printRelease == false) {
            if (printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE || printerType == VxPrinter.Type.PULL) {
                Message.issue("Print Release Disabled");
                return false;
            }
        }

        if (printer == null) {
            Message.issue("Invalid input variable (%s)", "printer");
            return false;
        }

        // An inactive session ends the request without a message.
        if (UserSession.isActive() == false) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
        // A bestVersion of -1 sends the request to the older transactions below; any other value
        // other than 0 ends in processUnknownRequestVersion.
        String trid = VxTrid.getTrid(request.vxTridType).supportedTrid;
        int requestVersion = VxTrid.getTrid(request.vxTridType).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", requestVersion);

        // Choose the correct version of the MxPrinterList request

        // Kept so the older request versions use the list type as requested
        VxPrinter.ListType requestedListType = listType;
        // On a non-web-server session with a known version, a BASIC request is sent as CUSTOM with
        // the fixed vsvxra attribute list and an empty vpsxra; web-server sessions and a version
        // of -1 keep BASIC.
        if (listType == VxPrinter.ListType.BASIC) {
            if (!UserSession.isWebserver()) {
                if (requestVersion != -1) {
                    listType = VxPrinter.ListType.CUSTOM;
                    vpsxra = "";
                    vsvxra = "LRSQURL DEVPROP PRTLNAME LOCATION";
                }
            }
        }
        // This local flag, not the field of the same name, becomes the ordevprop parameter; the
        // mask starts from the printer type's own device property.
        boolean orDevProp = false;
        int deviceProps = printerType.getDeviceProperty().getValue();

        // listType is restored before routing so that a BASIC request upgraded to CUSTOM above is
        // still routed by what the caller asked for.
        if (requestVersion == -1 || VxApplication.getUserSession().isMxPrinterListAvailable() == false) {
            // Earlier server version or list not available --> Convert the request to a previous version
            listType = requestedListType;
            // PRINT_RELEASE goes to PrinterList1, FLOOR_PLANS to PrinterList10 and the four other
            // listed types to PrinterList6; each conversion's result is returned directly.
            switch (listType) {
                case PRINT_RELEASE:
                    return convertMxPrinterListToPrinterList1(request);

                case CUSTOM:
                case BEACONS:
                case MCONOPTS:
                case BASIC:
                    return convertMxPrinterListToPrinterList6(request);

                case FLOOR_PLANS:
                    return convertMxPrinterListToPrinterList10(request);
            }
        } else {
            // Optimization for the Personal Print Queue
            if (listType != VxPrinter.ListType.FLOOR_PLANS && VxApplication.getUserSession().isMobilePrintLicAvailable() && printerType == VxPrinter.Type.NORMAL && !VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
                // Widens a NORMAL query to also match personal print queues and mobile-print
                // devices, with ordevprop Y. It is skipped for floor plans, without a mobile-print
                // licence, or when direct print goes only to a personal queue. Example: with type
                // property p, the mask becomes p plus the PERSONAL_PRINT_QUEUE value plus the
                // MOBILE_PRINT value, and deviceProperty is then added.
                orDevProp = true;
                deviceProps += VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue() + VxPrinter.DeviceProperty.MOBILE_PRINT.getValue();
            }
            // Caller-supplied device properties are added on the newer-transaction path only.
            deviceProps += deviceProperty;
        }
        // Runs after both branches, so it overrides the widening above; on the fallback path the
        // listed list types have already returned from the switch.
        if (filteringEnabled) {
            deviceProps = deviceProperty;
            orDevProp = false;
        }

        try {

            String s = "";

            // Only version 0 of MX_PRINTER_LIST is built here; any other version is reported to
            // the request and returns false.
            if (trid.equalsIgnoreCase(VxTrid.Type.MX_PRINTER_LIST.getTrid()) && requestVersion == 0) {
                // arraymax is fixed at 99, and the user ID and location are URL-encoded as UTF-8.
                s = "&trid=" + trid +
                    "&tridver=" + requestVersion +
                    "&sessid=" + VxApplication.getUserSession().sessionId +
                    "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                    "&arraymax=99" +
                    "&ordevprop=" + (orDevProp ? "Y" : "N") +              // or DevProps (true/false, default =false)
                    "&devprop=" + deviceProps +               // Query these devices (see DEVPROP)
                    "&location=" + URLEncoder.encode(location, "UTF-8") +                // filter by location (when provided)
                    "&listtype=" + listType.getValue() +          // List element type (Basic / Custom / Floorplans / etc)
                    "&vsvxra=" + vsvxra +
                    "&vpsxra=" + vpsxra;

                // ppqname and ppqvpsid are added only for a non-empty queue name.
                if (personalQueueName != null && personalQueueName.length() > 0) {
                    s += "&ppqname=" + URLEncoder.encode(personalQueueName, "UTF-8") + "&ppqvpsid=" + (personalQueueVpsid == null ? "" : personalQueueVpsid);
                }

                // prtname and vpsid are added only when the printer has a non-empty name.
                if (printer.name != null && printer.name.length() > 0) {
                    s += "&prtname=" + URLEncoder.encode(printer.name, "UTF-8") + "&vpsid=" + printer.vpsid;
                }

                // With the default empty search string and searchType NONE, NONE becomes NAME and
                // the query ends with an empty find=; the loc: and bcn: prefixes mark location and
                // beacon searches.
                if (searchString != null) {
                    if (searchType == VxPrinter.SearchType.NONE) {
                        searchType = VxPrinter.SearchType.NAME;
                    }
                    switch (searchType) {
                        case NAME:
                            s += "&find=" + URLEncoder.encode(searchString, "UTF-8");
                            break;

                        case LOCATION:
                            s += "&find=loc:" + URLEncoder.encode(searchString, "UTF-8");
                            break;

                        case BEACON:
                            s += "&find=bcn:" + URLEncoder.encode(searchString, "UTF-8");
                            break;
                    }
                }

                // The finished parameter string goes to the request; true is returned after the
                // try block.
                request.issue(s);

            } else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }

        } catch (Exception e) {
            // Any exception while encoding or issuing is logged under this tag and turns into
            // false.
            Message.logException("mxPrinterListRequest", "", e);
            return false;
        }
        return (true);
    }

    /**
     * Builds PRINTER_LIST_1 for print-release lists, repeating the print-release and null checks;
     * this version has no location, list-type or ordevprop parameters, and web-server sessions get
     * false.
     */
    private boolean convertMxPrinterListToPrinterList1(VxRequest request) {

        if (VxApplication.getUserSession().mxSysInfo.printRelease == false) {
            if (printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE || printerType == VxPrinter.Type.PULL) {
                Message.issue("Print Release Disabled");
                return false;
            }
        }

        if (printerType == null) {
            Message.issue("Invalid input variable (%s)", "printerType");
            return (false);
        }

        if (printer == null) {
            Message.issue("Invalid input variable (%s)", "printer");
            return (false);
        }

        // From here the request carries the PRINTER_LIST_1 type in place of MX_PRINTER_LIST.
        request.vxTridType = VxTrid.Type.PRINTER_LIST_1;

        String strSessionId = VxApplication.getUserSession().sessionId;
        // A missing or empty session ID ends the call without a message.
        if (strSessionId == null || strSessionId.length() == 0) {
            return false;
        }

        // Printer List (version 1) is not supported using the WebServer
        if (UserSession.isWebserver()) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
        String trid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_1).supportedTrid;
        int requestVersion = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_1).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", requestVersion);

        try {

            String s = "";

            if (trid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_1.getTrid()) && requestVersion == 0) {
                // The mask is the printer type's own property alone; deviceProperty,
                // filteringEnabled and the personal-queue widening play no part here.
                s = "&trid=" + trid +
                    "&tridver=" + requestVersion +
                    "&sessid=" + VxApplication.getUserSession().sessionId +
                    "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                    "&arraymax=99" +
                    "&devprop=" + printerType.getDeviceProperty().getValue();

                if (printer.name != null && printer.name.length() > 0) {
                    s += "&prtname=" + URLEncoder.encode(printer.name, "UTF-8") + "&vpsid=" + printer.vpsid;
                }

                // Only NAME sends a plain find; NONE, LOCATION and BEACON all become a loc:
                // search, and searchType is left unchanged.
                if (searchString != null) {
                    if (searchType == VxPrinter.SearchType.NAME) {
                        s += "&find=" + URLEncoder.encode(searchString, "UTF-8");
                    } else {
                        s += "&find=loc:" + URLEncoder.encode(searchString, "UTF-8");
                    }
                }
                request.issue(s);
            } else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }

        } catch (Exception e) {
            Message.logException("printerList1Request", "", e);
            return false;
        }
        return (true);
    }

    /**
     * Builds PRINTER_LIST_6 for BASIC, CUSTOM, BEACONS and MCONOPTS lists; version 0 sends no
     * devprop, while versions 1 and 2 send the printer type's property.
     */
    private boolean convertMxPrinterListToPrinterList6(VxRequest request) {
        VxTrace.issue(VxTrace.Type.ENTRY);

        if (VxApplication.getUserSession().mxSysInfo.printRelease == false) {
            if (printerType == VxPrinter.Type.PERSONAL_PRINT_QUEUE || printerType == VxPrinter.Type.PULL) {
                Message.issue("Print Release Disabled");
                return false;
            }
        }

        if (printerType == null) {
            Message.issue("Invalid input variable (%s)", "printerType");
            return (false);
        }

        if (printer == null) {
            Message.issue("Invalid input variable (%s)", "printer");
            return (false);
        }

        // From here the request carries the PRINTER_LIST_6 type.
        request.vxTridType = VxTrid.Type.PRINTER_LIST_6;

        String strSessionId = VxApplication.getUserSession().sessionId;
        // Unlike PrinterList1 and PrinterList10, this conversion does not refuse web-server
        // sessions.
        if (strSessionId == null || strSessionId.length() == 0) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
        String trid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6).supportedTrid;
        int requestVersion = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", requestVersion);

        try {

            String s = "";

            // Determine the Version number for the available request
            if (trid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_6.getTrid()) && requestVersion == 0) {

                // Any printer type whose property is not NONE returns false here without a
                // message, before any query is built.
                if (printerType.getDeviceProperty() != VxPrinter.DeviceProperty.NONE) {
                    // Version 0 does not support device property filtering
                    return false;
                }

                s = "&trid=" + trid +
                    "&tridver=" + requestVersion +
                    "&sessid=" + VxApplication.getUserSession().sessionId +
                    "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                    "&arraymax=99";

                if (printer.name != null && printer.name.length() > 0) {
                    s += "&prtname=" + URLEncoder.encode(printer.name, "UTF-8") + "&vpsid=" + printer.vpsid;
                }

                if (searchString != null) {
                    // NONE defaults to LOCATION here, unlike NAME on the newer transaction, and
                    // the choice is stored back in searchType.
                    if (searchType == VxPrinter.SearchType.NONE) {
                        searchType = VxPrinter.SearchType.LOCATION;
                    }
                    switch (searchType) {
                        case NAME:
                            s += "&find=" + URLEncoder.encode(searchString, "UTF-8");
                            break;

                        case LOCATION:
                            s += "&find=loc:" + URLEncoder.encode(searchString, "UTF-8");
                            break;

                        case BEACON:
                            s += "&find=bcn:" + URLEncoder.encode(searchString, "UTF-8");
                            break;
                    }
                }
                request.issue(s);
            }

            else if (trid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_6.getTrid()) && (requestVersion == 1 || requestVersion == 2)) {
                // Versions 1 and 2 share one format; it differs from version 0 only in tridver and
                // the added devprop parameter.
                s = "&trid=" + trid +
                    "&tridver=" + requestVersion +
                    "&sessid=" + VxApplication.getUserSession().sessionId +
                    "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                    "&arraymax=99" +
                    "&devprop=" + printerType.getDeviceProperty().getValue();

                if (printer.name != null && printer.name.length() > 0) {
                    s += "&prtname=" + URLEncoder.encode(printer.name, "UTF-8") + "&vpsid=" + printer.vpsid;
                }

                if (searchString != null) {
                    if (searchType == VxPrinter.SearchType.NONE) {
                        searchType = VxPrinter.SearchType.LOCATION;
                    }
                    switch (searchType) {
                        case NAME:
                            s += "&find=" + URLEncoder.encode(searchString, "UTF-8");
                            break;

                        case LOCATION:
                            s += "&find=loc:" + URLEncoder.encode(searchString, "UTF-8");
                            break;

                        case BEACON:
                            s += "&find=bcn:" + URLEncoder.encode(searchString, "UTF-8");
                            break;
                    }
                }
                request.issue(s);
            }
            else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }
            // Reached only after one of the two issue calls; unknown versions have already
            // returned false.
            return (true);
        } catch (Exception e) {
            // Logged under the same tag as the newer transaction, so log entries do not show which
            // of the two failed.
            Message.logException("mxPrinterListRequest", "", e);
            return false;
        }
    }

    /**
     * Builds PRINTER_LIST_10 for floor-plan lists; it skips the print-release and null checks that
     * the other conversions repeat, and web-server sessions get false.
     */
    private boolean convertMxPrinterListToPrinterList10(VxRequest request) {

        // From here the request carries the PRINTER_LIST_10 type.
        request.vxTridType = VxTrid.Type.PRINTER_LIST_10;

        String strSessionId = VxApplication.getUserSession().sessionId;
        if (strSessionId == null || strSessionId.length() == 0) {
            return false;
        }

        // Printer List (version 10) is not supported using the WebServer
        if (UserSession.isWebserver()) {
            return false;
        }

        VxTrace.issue(VxTrace.Type.STRING, "Session ID", VxApplication.getUserSession().sessionId);
        String trid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_10).supportedTrid;
        int requestVersion = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_10).bestVersion;
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid);
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", requestVersion);

        try {

            String s = "";

            if (trid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_10.getTrid()) && requestVersion == 0) {
                // Version 0 has no separate location parameter, so the location field is sent as a
                // loc: search and searchString is not used.
                s = "&trid=" + trid +
                    "&tridver=" + requestVersion +
                    "&sessid=" + VxApplication.getUserSession().sessionId +
                    "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                    "&arraymax=99" +
                    "&devprop=" + printerType.getDeviceProperty().getValue();
                // Find printers at the given location
                s += "&find=loc:" + URLEncoder.encode(location, "UTF-8");
            } else if (trid.equalsIgnoreCase(VxTrid.Type.PRINTER_LIST_10.getTrid()) && requestVersion == 1) {
                // Version 1 sends location as its own parameter and adds a find from searchString:
                // NAME gives a plain find, and every other search type gives a loc: search.
                s = "&trid=" + trid +
                    "&tridver=" + requestVersion +
                    "&sessid=" + VxApplication.getUserSession().sessionId +
                    "&usid=" + URLEncoder.encode(VxApplication.getUserSession().userId, "UTF-8") +
                    "&arraymax=99" +
                    "&devprop=" + printerType.getDeviceProperty().getValue() +
                    "&location=" + URLEncoder.encode(location, "UTF-8");

                if (searchString != null) {
                    if (searchType == VxPrinter.SearchType.NAME) {
                        {
                            s += "&find=" + URLEncoder.encode(searchString, "UTF-8");
                        }
                    } else {
                        s += "&find=loc:" + URLEncoder.encode(searchString, "UTF-8");
                    }
                }
            } else {
                // Unimplemented version
                request.processUnknownRequestVersion(requestVersion);
                return false;
            }

            // Both supported versions reach this single issue call; unknown versions have already
            // returned false.
            request.issue(s);

            return (true);

        } catch (Exception e) {
            Message.logException("printerList10Request", "", e);
            return false;
        }
    }
}
