/*
 * Tracks, for each server transaction type, the version range the app supports next to the range
 * the server reports, and picks a version from the two. initializeTridArray builds one instance
 * per Type. getTrid and setTrid read and write the user session's trid array by the Type's
 * ordinal. While an XML response is read element by element, the caller passes the Type returned
 * by parseTridResponse back in as currentTrid. In that stream a trid tag opens a block, the
 * version tags fill the parsed minimum and maximum, and an "item" element closes the block and
 * checks the ranges, saving any non-zero status to Config. After that, determineVersionForTrid
 * gives the lower of the app and server maxima, or VERSION_UNKNOWN.
 */
package com.prilavio.vpsxprint.requests

import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.appconfig.Config

/**
 * Each instance pairs the app's supported version range for one trid with the XML tag names under
 * which the server reports its own range; the constructor arguments are fixed per Type in
 * initializeTridArray.
 */
class VxTrid(
    @JvmField var supportedTrid: String,      // trid key string: vsvx_vps_prtlist6
    var supportedTridMin: Int,      // trid key version min
    private val supportedTridMax: Int,      // trid key version max
    private val xmlTagTrid: String, // xml trid tag: prtlsttrid
    private val xmlTagTridVerl: String, // xml trid version min tag: prtlsttridverl
    private val xmlTagTridVerc: String, // xml trid version max tag: prtlsttridverc
    @JvmField var prefKeyTridVer: String)     // shared preference key: MXSYSINFO_TridPrtLst6Ver
{
    /**
     * Server-reported range, -1 (equal to VERSION_UNKNOWN) until the matching verl or verc tag is
     * parsed, and set back to -1 when the range check fails.
     */
    private var parsedTridMin: Int = -1
    private var parsedTridMax: Int = -1

    @JvmField
    var bestVersion: Int = -1

    /**
     * Each constant carries the trid string the server uses, and its ordinal is the index into the
     * trid array, so adding or reordering constants must be matched by the add calls in
     * initializeTridArray.
     */
    enum class Type(val trid: String) {
        /**
         * Besides filling index 0, NONE is the parser state meaning no trid block is open.
         */
        NONE(""),
        LOGON_MX("mx_logon"),
        LOGOFF_MX("mx_logoff"),
        PRINTER_LIST_6("vsvx_vps_prtlist6"),
        PRINTER_LIST_1("vsvx_vps_prtlist1"),
        MX_SYSINFO("mx_sysinfo"),
        UPLOAD("upload"),
        MX_MIMETYPE("mx_mimetype"),
        JOB_LIST("vpsx_prtquelist1"),
        JOB_START("vpsx_startppq"),
        JOB_DELETE("vpsx_spooldelete"),
        JOB_DELETE_ALL("vpsx_spooldeleteall"),
        PRINTER_LIST_10("vsvx_vps_prtlist10"),
        GET_LOCATIONS("vsvx_vps_getlocations"),
        GET_FLOOR_PLAN("mx_getfloorplan"),
        GET_FLOOR_PLAN_INFO("mx_getfloorplaninfo"),
        MX_ARE_JOBS_AVAILABLE("mx_arejobsavailable"),
        MX_PRINTER_LIST("mx_printerlist"),
        IBEACON_UUID_LIST("vsvx_vps_ibcn_uuidlst"),
        GATEWAY_GET_AUTH_CODE_URL("vsvx_oauth2_get_code_url"),
        GATEWAY_GET_ACCESS_TOKEN("vsvx_oauth2_get_access_token"),
        GATEWAY_REFRESH_ACCESS_TOKEN("vsvx_oauth2_refresh_access_token"),
        GATEWAY_LOGON("vsvx_oauth2_logon"),
        MFP_HOSTNAME_LIST("vsvx_mfp_hostname_lst"),
        SECURE_SCAN("secure_scan_route"),
        SECURE_SCAN_UPLOAD("secure_scan_upload"),
        MX_LOGON_OPTIONS("mx_logon_options"),
        VSVX_MOBILE_DEVICE_USER_INFO("vsvx_mobile_device_user_info"),
        VSVX_MOBILE_DEVICE_LIC_ADD("vsvx_mobile_device_lic_add"),
        VSVX_MOBILE_DEVICE_LIC_REMOVE("vsvx_mobile_device_lic_remove"),
        VSVX_MOBILE_DEVICE_LIC_VALIDATE("vsvx_mobile_device_lic_validate"),
        GUEST_REGISTRATION("vsvx_gst_register"),
        GUEST_AUTHENTICATE("vsvx_gst_authenticate"),
        GUEST_LOGON("vsvx_gst_logon"),
        GUEST_MFP_RELEASE_CODE("vsvx_gst_mfpcode"),
        VPSX_NODE_JOB_LIST("vpsx_node_job_list"),
        VPSX_NODE_JOB_START_PPQ("vpsx_node_job_start_ppq"),
        VPSX_NODE_JOB_CANCEL("vpsx_node_job_cancel"),
        MX_ARE_NODE_JOBS_AVAILABLE("mx_arenodejobsavailable"),
    }

    companion object {
        const val VERSION_UNKNOWN = -1
        const val VERSION_0 = 0
        const val VERSION_1 = 1
        const val VERSION_2 = 2

        @JvmStatic
        fun getTrid(tridType: Type): VxTrid
        {
            return VxApplication.getUserSession().mxSysInfo.tridArray[tridType.ordinal]
        }

        /**
         * parseTridResponse calls this after changing the instance it got from getTrid, storing it
         * at the same ordinal.
         */
        @JvmStatic
        fun setTrid(tridType: Type, trid: VxTrid?)
        {
            VxApplication.getUserSession().mxSysInfo.tridArray[tridType.ordinal] = trid
        }

        @JvmStatic
        fun initializeTridArray(): ArrayList<VxTrid>
        {
            // add(index, element) is called with the ordinals in enum order, so each index equals
            // the current size; skipping a Type or adding out of order would throw
            // IndexOutOfBoundsException.
            val trids = ArrayList<VxTrid>()

            // NONE gets a zero range and empty tag names only so that index 0 is filled.
            trids.add(Type.NONE.ordinal, VxTrid(Type.NONE.trid, 0, 0, "", "", "", ""))
            trids.add(Type.LOGON_MX.ordinal, VxTrid(Type.LOGON_MX.trid, 0, 0, "logontrid", "logontridverl", "logontridverc", "MXSYSINFO_TridLogonVer"))
            trids.add(Type.LOGOFF_MX.ordinal, VxTrid(Type.LOGOFF_MX.trid, 0, 0, "logofftrid", "logofftridverl", "logofftridverc", "MXSYSINFO_TridLogoffVer"))
            // PRINTER_LIST_6 is one of three entries whose app maximum is above 0 (2 here; UPLOAD
            // and PRINTER_LIST_10 allow 1); every app minimum is 0.
            trids.add(Type.PRINTER_LIST_6.ordinal, VxTrid(Type.PRINTER_LIST_6.trid, 0, 2, "prtlsttrid", "prtlsttridverl", "prtlsttridverc", "MXSYSINFO_TridPrtLst6Ver"))
            trids.add(Type.PRINTER_LIST_1.ordinal, VxTrid(Type.PRINTER_LIST_1.trid, 0, 0, "prtlst1trid", "prtlst1tridverl", "prtlst1tridverc", "MXSYSINFO_TridPrtLst1Ver"))
            trids.add(Type.MX_SYSINFO.ordinal, VxTrid(Type.MX_SYSINFO.trid, 0, 0, "mxsysinfotrid", "mxsysinfotridverl", "mxsysinfotridverc", "MXSYSINFO_TridMxSysInfoVer"))
            trids.add(Type.UPLOAD.ordinal, VxTrid(Type.UPLOAD.trid, 0, 1, "uploadtrid", "uploadtridverl", "uploadtridverc", "MXSYSINFO_TridUploadVer"))
            trids.add(Type.MX_MIMETYPE.ordinal, VxTrid(Type.MX_MIMETYPE.trid, 0, 0, "mxmimetypetrid", "mxmimetypetridverl", "mxmimetypetridverc", "MXSYSINFO_TridMxMimeTypeVer"))
            trids.add(Type.JOB_LIST.ordinal, VxTrid(Type.JOB_LIST.trid, 0, 0, "quelst1trid", "quelst1tridverl", "quelst1tridverc", "MXSYSINFO_TridJobLstVer"))
            trids.add(Type.JOB_START.ordinal, VxTrid(Type.JOB_START.trid, 0, 0, "startppqtrid", "startppqtridverl", "startppqtridverc", "MXSYSINFO_TridJobStartVer"))
            trids.add(Type.JOB_DELETE.ordinal, VxTrid(Type.JOB_DELETE.trid, 0, 0, "deletetrid", "deletetridverl", "deletetridverc", "MXSYSINFO_TridJobDeleteVer"))
            trids.add(Type.JOB_DELETE_ALL.ordinal, VxTrid(Type.JOB_DELETE_ALL.trid, 0, 0, "deletealltrid", "deletealltridverl", "deletealltridverc", "MXSYSINFO_TridJobDeleteAllVer"))
            trids.add(Type.PRINTER_LIST_10.ordinal, VxTrid(Type.PRINTER_LIST_10.trid, 0, 1, "prtlst10trid", "prtlst10tridverl", "prtlst10tridverc", "MXSYSINFO_TridPrtLst10Ver"))
            trids.add(Type.GET_LOCATIONS.ordinal, VxTrid(Type.GET_LOCATIONS.trid, 0, 0, "getlocationstrid", "getlocationstridverl", "getlocationstridverc", "MXSYSINFO_TridGetLocationsVer"))
            trids.add(Type.GET_FLOOR_PLAN.ordinal, VxTrid(Type.GET_FLOOR_PLAN.trid, 0, 0, "getfloorplantrid", "getfloorplantridverl", "getfloorplantridverc", "MXSYSINFO_TridGetFloorPlanVer"))
            trids.add(Type.GET_FLOOR_PLAN_INFO.ordinal, VxTrid(Type.GET_FLOOR_PLAN_INFO.trid, 0, 0, "getfloorplaninfotrid", "getfloorplaninfotridverl", "getfloorplaninfotridverc", "MXSYSINFO_TridGetFloorPlanInfoVer"))
            trids.add(Type.MX_ARE_JOBS_AVAILABLE.ordinal, VxTrid(Type.MX_ARE_JOBS_AVAILABLE.trid, 0, 0, "arejobsavailabletrid", "arejobsavailabletridverl", "arejobsavailabletridverc", "MXSYSINFO_TridMxAreJobsAvailableVer"))
            trids.add(Type.MX_PRINTER_LIST.ordinal, VxTrid(Type.MX_PRINTER_LIST.trid, 0, 0, "mxprinterlisttrid", "mxprinterlisttridverl", "mxprinterlisttridverc", "MXSYSINFO_TridMxPrinterListVer"))
            trids.add(Type.IBEACON_UUID_LIST.ordinal, VxTrid(Type.IBEACON_UUID_LIST.trid, 0, 0, "ibcnuuidlsttrid", "ibcnuuidlsttridverl", "ibcnuuidlsttridverc", "MXSYSINFO_TridIbeaconUUIDListVer"))
            trids.add(Type.GATEWAY_GET_AUTH_CODE_URL.ordinal, VxTrid(Type.GATEWAY_GET_AUTH_CODE_URL.trid, 0, 0, "oauth2getcodetrid", "oauth2getcodetridverl", "oauth2getcodetridverc", "MXSYSINFO_TridOAuth2GetCodeUrlVer"))
            trids.add(Type.GATEWAY_GET_ACCESS_TOKEN.ordinal, VxTrid(Type.GATEWAY_GET_ACCESS_TOKEN.trid, 0, 0, "oauth2getaccesstokentrid", "oauth2getaccesstokentridverl", "oauth2getaccesstokentridverc", "MXSYSINFO_TridOAuth2GetAccessTokenVer"))
            trids.add(Type.GATEWAY_REFRESH_ACCESS_TOKEN.ordinal, VxTrid(Type.GATEWAY_REFRESH_ACCESS_TOKEN.trid, 0, 0, "oauth2refreshaccesstokentrid", "oauth2refreshaccesstokentridverl", "oauth2refreshaccesstokentridverc", "MXSYSINFO_TridOAuth2RefreshAccessTokenVer"))
            trids.add(Type.GATEWAY_LOGON.ordinal, VxTrid(Type.GATEWAY_LOGON.trid, 0, 0, "oauth2logontrid", "oauth2logontridverl", "oauth2logontridverc", "MXSYSINFO_TridOAuth2LogonVer"))
            trids.add(Type.MFP_HOSTNAME_LIST.ordinal, VxTrid(Type.MFP_HOSTNAME_LIST.trid, 0, 0, "mfphostnamelsttrid", "mfphostnamelsttridverl", "mfphostnamelsttridverc", "MXSYSINFO_TridMfpHostNameListVer"))
            trids.add(Type.SECURE_SCAN.ordinal, VxTrid(Type.SECURE_SCAN.trid, 0, 0, "securescanroutetrid", "securescanroutetridverl", "securescanroutetridverc", "MXSYSINFO_TridSecureScanVer"))
            trids.add(Type.SECURE_SCAN_UPLOAD.ordinal, VxTrid(Type.SECURE_SCAN_UPLOAD.trid, 0, 0, "securescanuploadtrid", "securescanuploadtridverl", "securescanuploadtridverc", "MXSYSINFO_TridSecureScanUploadVer"))
            trids.add(Type.MX_LOGON_OPTIONS.ordinal, VxTrid(Type.MX_LOGON_OPTIONS.trid, 0, 0, "logonoptionstrid", "logonoptionstridverl", "logonoptionstridverc", "MXSYSINFO_TridMxLogonOptionsVer"))
            trids.add(Type.VSVX_MOBILE_DEVICE_USER_INFO.ordinal, VxTrid(Type.VSVX_MOBILE_DEVICE_USER_INFO.trid, 0, 0, "mobiledeviceuserinfotrid", "mobiledeviceuserinfotridverl", "mobiledeviceuserinfotridverc", "MXSYSINFO_TridMobileDeviceUserInfoVer"))
            trids.add(Type.VSVX_MOBILE_DEVICE_LIC_ADD.ordinal, VxTrid(Type.VSVX_MOBILE_DEVICE_LIC_ADD.trid, 0, 0, "mobiledevicelicaddtrid", "mobiledevicelicaddtridverl", "mobiledevicelicaddtridverc", "MXSYSINFO_TridMobileDeviceLicAddVer"))
            trids.add(Type.VSVX_MOBILE_DEVICE_LIC_REMOVE.ordinal, VxTrid(Type.VSVX_MOBILE_DEVICE_LIC_REMOVE.trid, 0, 0, "mobiledevicelicremovetrid", "mobiledevicelicremovetridverl", "mobiledevicelicremovetridverc", "MXSYSINFO_TridMobileDeviceLicRemoveVer"))
            trids.add(Type.VSVX_MOBILE_DEVICE_LIC_VALIDATE.ordinal, VxTrid(Type.VSVX_MOBILE_DEVICE_LIC_VALIDATE.trid, 0, 0, "mobiledevicevalidatelictrid", "mobiledevicevalidatelictridverl", "mobiledevicevalidatelictridverc", "MXSYSINFO_TridMobileDeviceLicValidateVer"))
            trids.add(Type.GUEST_REGISTRATION.ordinal, VxTrid(Type.GUEST_REGISTRATION.trid, 0, 0, "gstregistertrid", "gstregistertridverl", "gstregistertridverc", "MXSYSINFO_TridGuestRegistrationVer"))
            trids.add(Type.GUEST_AUTHENTICATE.ordinal, VxTrid(Type.GUEST_AUTHENTICATE.trid, 0, 0, "gstauthenticatetrid", "gstauthenticatetridverl", "gstauthenticatetridverc", "MXSYSINFO_TridGuestAuthenticationVer"))
            trids.add(Type.GUEST_LOGON.ordinal, VxTrid(Type.GUEST_LOGON.trid, 0, 0, "gstlogontrid", "gstlogontridverl", "gstlogontridverc", "MXSYSINFO_TridGuestLogonVer"))
            trids.add(Type.GUEST_MFP_RELEASE_CODE.ordinal, VxTrid(Type.GUEST_MFP_RELEASE_CODE.trid, 0, 0, "gstmfpcodetrid", "gstmfpcodetridverl", "gstmfpcodetridverc", "MXSYSINFO_TridGuestMfpCodeVer"))

            // The node-job entries take ordinals 35 to 38, giving one entry for each of the 39
            // Type constants.
            trids.add(Type.VPSX_NODE_JOB_LIST.ordinal, VxTrid(Type.VPSX_NODE_JOB_LIST.trid, 0, 0, "nodejoblisttrid", "nodejoblisttridverl", "nodejoblisttridverc", "MXSYSINFO_TridVpsxNodeJobListVer"))
            trids.add(Type.VPSX_NODE_JOB_START_PPQ.ordinal, VxTrid(Type.VPSX_NODE_JOB_START_PPQ.trid, 0, 0, "nodejobstartppqtrid", "nodejobstartppqtridverl", "nodejobstartppqtridverc", "MXSYSINFO_TridVpsxNodeJobStartPpqVer"))
            trids.add(Type.VPSX_NODE_JOB_CANCEL.ordinal, VxTrid(Type.VPSX_NODE_JOB_CANCEL.trid, 0, 0, "nodejobcanceltrid", "nodejobcanceltridverl", "nodejobcanceltridverc", "MXSYSINFO_TridVpsxNodeJobCancelVer"))
            trids.add(Type.MX_ARE_NODE_JOBS_AVAILABLE.ordinal, VxTrid(Type.MX_ARE_NODE_JOBS_AVAILABLE.trid, 0, 0, "arenodejobsavailabletrid", "arenodejobsavailabletridverl", "arenodejobsavailabletridverc", "MXSYSINFO_TridMxAreNodeJobsAvailableVer"))

            return trids
        }

        /**
         * Moves a small state machine one XML element at a time: currentTrid is the block now open
         * (NONE if none), and the return value must be passed back as currentTrid for the next
         * element. Tag names and the trid value are compared ignoring case.
         */
        @JvmStatic
        fun parseTridResponse(currentTrid: Type, tridType: Type, elementName: String, elementString: String): Type
        {
            val checkTrid = VxTrid.getTrid(tridType)

            // A block opens only from NONE, so a trid tag seen while another block is open is
            // ignored.
            if (elementName.equals(checkTrid.xmlTagTrid, true)
                && elementString.equals(checkTrid.supportedTrid, true)
                && currentTrid == Type.NONE)
            {
                // the start of the requested trid
                return tridType
            }

            // verc gives the server maximum and verl the minimum; toInt throws
            // NumberFormatException on non-numeric text, and that exception reaches the caller.
            if (elementName.equals(checkTrid.xmlTagTridVerc, true) && currentTrid == tridType)
            {
                checkTrid.parsedTridMax = elementString.toInt()
                VxTrid.setTrid(tridType, checkTrid)
                return currentTrid
            }

            if (elementName.equals(checkTrid.xmlTagTridVerl, true) && currentTrid == tridType)
            {
                checkTrid.parsedTridMin = elementString.toInt()
                VxTrid.setTrid(tridType, checkTrid)
                return currentTrid
            }

            // The block closes on the next "item" element; if verl or verc never arrived, that
            // parsed value is still -1 when the check runs.
            if (elementName.equals("item", true) && currentTrid == tridType)
            {
                // end of the requested trid
                val status = checkForSupportedTrid(tridType)

                // Example for PRINTER_LIST_6 (app 0..2): a server range of 3..5 gives status 1.
                // The parsed range is then reset to -1, so determineVersionForTrid later returns
                // VERSION_UNKNOWN, and the status is written to Config and saved. Status 0 leaves
                // the stored status as it was.
                if (status != 0)
                {
                    checkTrid.parsedTridMin = -1
                    checkTrid.parsedTridMax = -1

                    VxTrid.setTrid(tridType, checkTrid)

                    Config.setRequestsStatus(status)
                    Config.save(VxApplication.getContext())
                }

                // Returning NONE lets the next trid tag open a new block.
                return Type.NONE
            }

            // Elements that match none of the cases above leave the state unchanged.
            return currentTrid
        }

        // 0 = supported, 1 = app out of date, 2 = Mobile Connector out of date
        private fun checkForSupportedTrid(tridType: Type): Int
        {
            // The ranges pass when they overlap. The app-too-old test runs first, so if both tests
            // would fail the result is 1.
            val checkTrid = VxTrid.getTrid(tridType)

            if (checkTrid.parsedTridMin > checkTrid.supportedTridMax)
            {
                Message.issue("App out of date - trid (%s) MX Min (%d) > App Max (%d)", checkTrid.supportedTrid, checkTrid.parsedTridMin, checkTrid.supportedTridMax)  // out of date
                return 1
            }
            else if (checkTrid.parsedTridMax < checkTrid.supportedTridMin)
            {
                // Since every app minimum is 0, this branch is reached when parsedTridMax is still
                // -1 (no verc tag seen) or a negative number was parsed.
                Message.issue("Mobile Connector out of date - trid (%s) MX Max (%d) < App Min (%d)", checkTrid.supportedTrid, checkTrid.parsedTridMax, checkTrid.supportedTridMin)  // out of date
                return 2
            }
            else
            {
                return 0
            }
        }

        /**
         * Only the parsed maximum is tested for unknown. Otherwise the result is the lower of the
         * two maxima: PRINTER_LIST_6 with app max 2 gives 2 for a server max of 3, and 1 for a
         * server max of 1. Minimums play no part here; range compatibility is checked while
         * parsing.
         */
        @JvmStatic
        fun determineVersionForTrid(vxTridType: Type): Int
        {
            val vxTrid = VxTrid.getTrid(vxTridType)
            if (vxTrid.parsedTridMax == VERSION_UNKNOWN)
            {
                return VERSION_UNKNOWN
            }
            else
            {
                return minOf(vxTrid.supportedTridMax, vxTrid.parsedTridMax)
            }
        }
    }
}
