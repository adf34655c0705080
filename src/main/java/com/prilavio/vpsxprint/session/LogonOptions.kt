/*
 * Requests the server's logon options and parses the XML reply into session-wide settings.
 * issueRequest sends the options request directly, or issues a fresh logon instead when the
 * negotiated transaction id or version differs. parse walks the pull parser and passes each
 * element's trimmed text to parseResponse, which stores it in this object's fields. On the closing
 * MxLogonOptions tag, parse copies those fields into the session's logon options, server info and
 * system info, then saves Config. Two getters let TestingOverrides values take precedence over the
 * parsed browser and URL scheme.
 */
package com.prilavio.vpsxprint.session

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.content.Intent
import android.text.TextUtils
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.appconfig.TestingOverrides
import com.prilavio.vpsxprint.requests.RequestObject
import com.prilavio.vpsxprint.requests.VxLogon
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.requests.VxTrid
import com.prilavio.vpsxprint.requests.VxXmlParser
import org.xmlpull.v1.XmlPullParser
import java.net.URLEncoder

class LogonOptions : RequestObject() {

    @JvmField var security: String? = null
    @JvmField var mxVersion: String? = null
    @JvmField var vsvxVersion: String? = null
    /**
     * Nullable so a reply without ValidateCertificate can be told apart; that case is stored in
     * Config as false.
     */
    private var validateCertificate: Boolean? = null
    @JvmField var gatewayDirect: Boolean = false
    @JvmField var guestAvailable: Boolean = false
    @JvmField var guestRegistrationCode: Boolean = false

    /**
     * Backing field written by parsing and copied between instances directly, bypassing the
     * override in the getter.
     */
    @JvmField var _authenticationBrowser: Authentication.Companion.Browser = Authentication.Companion.Browser.INTERNAL

    var authenticationBrowser: Authentication.Companion.Browser
        get() {
            val ovr = TestingOverrides.authenticationBrowser
            // valueOf needs an exact constant name, so the override string must read INTERNAL or
            // EXTERNAL.
            return if (ovr != null) Authentication.Companion.Browser.valueOf(ovr) else _authenticationBrowser
        }
        set(value) { _authenticationBrowser = value }

    @JvmField var _urlScheme: String = ""

    var urlScheme: String
        get() {
            val ovr = TestingOverrides.urlScheme
            return ovr ?: _urlScheme
        }
        set(value) { _urlScheme = value }

    fun parse(xmlParser: VxXmlParser?, xmlPullParser: XmlPullParser) {
        try {
            var elementString = ""
            var elementName: String
            var eventType = xmlPullParser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                when (eventType) {
                    // Reset at each start tag, so an element with no text reports an empty string
                    // rather than the previous element's text.
                    XmlPullParser.START_TAG -> elementString = ""
                    XmlPullParser.END_TAG -> {
                        elementName = xmlPullParser.name
                        if (elementName.equals("MxLogonOptions", ignoreCase = true)) {
                            // Values are copied field by field into the session's logonOptions;
                            // the safe calls copy nothing there when it is null, though serverInfo
                            // still receives the security type.
                            VxApplication.getUserSession().logonOptions?.security = security
                            VxApplication.getUserSession().serverInfo.security = security
                            // Versions are copied only when present, so an empty element keeps the
                            // version already stored.
                            if (!TextUtils.isEmpty(mxVersion)) {
                                VxApplication.getUserSession().logonOptions?.mxVersion = mxVersion
                                VxApplication.getUserSession().mxSysInfo.version = mxVersion
                            }
                            if (!TextUtils.isEmpty(vsvxVersion)) {
                                VxApplication.getUserSession().logonOptions?.vsvxVersion = vsvxVersion
                                VxApplication.getUserSession().serverInfo.version = vsvxVersion
                            }
                            VxApplication.getUserSession().logonOptions?.gatewayDirect = gatewayDirect
                            VxApplication.getUserSession().logonOptions?.guestAvailable = guestAvailable
                            VxApplication.getUserSession().logonOptions?.guestRegistrationCode = guestRegistrationCode
                            VxApplication.getUserSession().logonOptions?._authenticationBrowser = _authenticationBrowser
                            VxApplication.getUserSession().logonOptions?._urlScheme = _urlScheme
                            Config.setSystemOptValidateCertificate(validateCertificate ?: false)
                            // A guest session that the server no longer allows is ended by
                            // clearing both guest and gateway access before saving.
                            if (Config.getGuestLogin() && !guestAvailable) {
                                Guest.clearAccess(VxApplication.getContext())
                                Gateway.clearAccess(VxApplication.getContext())
                            }
                            Config.save(VxApplication.getContext())
                            // break inside when leaves the while loop, so nothing after the
                            // closing options tag is read.
                            break
                        } else {
                            parseResponse(elementName, elementString)
                        }
                    }
                    XmlPullParser.TEXT -> {
                        // Trim leading and trailing whitespace and control characters
                        val text = xmlPullParser.text
                        var start = 0
                        var end = text.length - 1
                        var beginFound = false
                        while (start <= end) {
                            // Any character at or below the space code point counts as whitespace;
                            // the start index advances first, then the end index retreats.
                            // Example: "  Y\n" ends with start 2 and end 2, giving "Y"; text that
                            // is all blank pushes start past end and gives an empty string.
                            val ws = text[if (!beginFound) start else end] <= ' '
                            if (!beginFound) { if (!ws) beginFound = true else start++ }
                            else { if (ws) end-- else break }
                        }
                        elementString = text.subSequence(start, end + 1).toString()
                    }
                }
                eventType = xmlPullParser.next()
            }
        } catch (e: Exception) {
            // A parse error is only printed: fields filled before it stay on this object, but
            // nothing reaches the session unless the closing tag was already handled.
            e.printStackTrace()
        }
    }

    private fun parseResponse(elementName: String, elementString: String) {
        when {
            elementName.equals("Type", ignoreCase = true) -> security = elementString
            elementName.equals("MXVersion", ignoreCase = true) -> mxVersion = elementString
            elementName.equals("VSVXVersion", ignoreCase = true) -> vsvxVersion = elementString
            // Flags are true only for Y in either case; any other text, including an empty one,
            // gives false.
            elementName.equals("ValidateCertificate", ignoreCase = true) -> validateCertificate = elementString.equals("Y", ignoreCase = true)
            elementName.equals("GatewayDirect", ignoreCase = true) -> gatewayDirect = elementString.equals("Y", ignoreCase = true)
            elementName.equals("GuestAvailable", ignoreCase = true) -> guestAvailable = elementString.equals("Y", ignoreCase = true)
            elementName.equals("GuestRegCodeRequired", ignoreCase = true) -> guestRegistrationCode = elementString.equals("Y", ignoreCase = true)
            elementName.equals("AuthBrowser", ignoreCase = true) -> {
                // An empty value keeps the current browser; valueOf is case-sensitive, so text
                // such as "external" falls back to INTERNAL.
                if (elementString.isNotEmpty()) {
                    try { _authenticationBrowser = Authentication.Companion.Browser.valueOf(elementString) }
                    catch (e: IllegalArgumentException) { _authenticationBrowser = Authentication.Companion.Browser.INTERNAL }
                }
            }
            elementName.equals("UrlScheme", ignoreCase = true) -> _urlScheme = elementString
        }
    }

    override fun issueRequest(vxRequest: VxRequest): Boolean {
        VxTrace.issue(VxTrace.Type.LOCATION)
        vxRequest.vxTridType = VxTrid.Type.MX_LOGON_OPTIONS
        if (!super.issueRequest(vxRequest)) { return false }

        val trid: String? = VxTrid.getTrid(vxRequest.vxTridType).supportedTrid
        var tridVer: Int = VxTrid.getTrid(vxRequest.vxTridType).bestVersion
        VxTrace.issue(VxTrace.Type.STRING, "TRID", trid)
        VxTrace.issue(VxTrace.Type.STRING, "TRIDVER", tridVer)
        // A lookup result of -1 is treated as version 0, the only version the direct request path
        // accepts.
        if (tridVer == -1) tridVer = 0
        var usid = Config.getUserid()
        if (Config.getGuestLogin()) usid = Config.getGuestId()
        try {
            // Only the plain options transaction at version 0 sends the request and returns true;
            // any other id or version triggers a relogon, and the method returns false.
            if (trid.equals(VxTrid.Type.MX_LOGON_OPTIONS.trid, ignoreCase = true) && tridVer == 0) {
                vxRequest.issue("&trid=$trid&usid=${URLEncoder.encode(usid, "UTF-8")}&tridver=$tridVer")
                return true
            } else {
                val relogonRequest = VxRequest(VxLogon())
                relogonRequest.requestResponseCallback = RequestResponseCallback { vxRequest1, vxResponse1 ->
                    val faultItem = vxResponse1.vxFaultItem
                    // A reply without a fault type counts as a successful logon and is announced
                    // with a broadcast limited to this app's package.
                    if (faultItem == null || TextUtils.isEmpty(faultItem.faultType)) {
                        val context = VxApplication.getContext()
                        context.sendBroadcast(
                            Intent("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED")
                                .setPackage(context.packageName)
                        )
                    }
                }
                relogonRequest.issue()
            }
        } catch (e: Exception) {
            // Exceptions are logged under the request's name, and the method then returns false.
            Message.logException("mxLogonOptionsRequest", "", e)
        }
        return false
    }
}
