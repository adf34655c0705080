/*
 * Holds the state of one user session with the server: the session id, server and system info,
 * redirect and discovery addresses, routing and logon objects, scan extensions and
 * feature-availability flags. parse() fills an instance from an XML pull parser and, on the
 * closing MxUserSession tag, installs it as the application session through
 * VxApplication.setUserSession. The companion's static helpers and logValues() read that
 * application-wide session, not the instance they are called on. The feature getters combine flags
 * parsed from server replies with the integer server version, so they return false until
 * serverInfo.version has been set. A mutex-guarded map tracks encryption progress per URL and
 * blocks the calling thread while it waits for the lock.
 */
package com.prilavio.vpsxprint.session

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.Gson
import com.prilavio.vpsxprint.Message.callerLocation
import com.prilavio.vpsxprint.Message.issue
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.appconfig.TestingOverrides
import com.prilavio.vpsxprint.objects.PrintRelease
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.requests.VxLogoff
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxXmlParser
import com.prilavio.vpsxprint.session.login.LoginRouting
import java.net.URL
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.xmlpull.v1.XmlPullParser

class UserSession {

    @JvmField
    var incomingDocument: VxDocument? = null

    /**
     * Starts as "" rather than null. reset(true) clears it back to "", and mobileConnectorURL uses
     * it only when discoveryURL is empty.
     */
    @JvmField
    var redirectedURL: String? = ""

    /**
     * Kotlin's Mutex is not reentrant, so code inside a withLock block here must not call back
     * into these encryption methods.
     */
    private val encryptionMutex = Mutex()
    /**
     * Maps a URL to its last reported progress. An entry exists only while progress is below 100,
     * which is what isEncryptionInProgress tests.
     */
    private val encryptInProgress = mutableMapOf<URL, Double>()

    /**
     * Is a request for [url] in progress ?
     */
    fun isEncryptionInProgress(url: URL) = runBlocking { encryptionMutex.withLock { encryptInProgress[url] != null } }

    /**
     * Get the progress for [url]
     */
    fun getEncryptionProgress(url: URL) = runBlocking { encryptionMutex.withLock { encryptInProgress[url] ?: 0.0 } }

    /**
     * Progress of 100 or more removes the entry, and anything lower overwrites it. Example:
     * update(u, 40.0) makes getEncryptionProgress(u) return 40.0; update(u, 100.0) then removes
     * the entry, so it returns 0.0, the same as for a URL never seen. The removal is logged only
     * when an entry existed. runBlocking blocks the caller, including the main thread, until the
     * lock is free.
     */
    fun updateEncryptionStatus(url: URL, progress: Double) {
        // Each update is applied before this call returns, so updates apply in the order made.
        runBlocking {
            encryptionMutex.withLock {
                if (progress >= 100.0) {
                    if (encryptInProgress.containsKey(url)) {
                        issue("Removing URL from in-progress list: " + url);
                        encryptInProgress.remove(url)
                    }
                } else {
                    encryptInProgress[url] = progress
                }
            }
        }
    }

    @JvmField
    var tokenUriEndpoint: String? = null
    @JvmField
    var authorizationEndpoint: String? = null
    @JvmField
    var authCodeUrl: String? = null
    var authCode: String? = null
    @JvmField
    var discoveryURL: String? = ""
    @JvmField
    var certificateError: Boolean? = null
    @JvmField
    var legacyWebConnect:Boolean = false

    @JvmField
    var mobileSiteRedirect: Boolean? = null

    /**
     * Non-null and replaced as a whole by the copy constructor. Its version string decides
     * displayVersion.
     */
    @JvmField
    var mxSysInfo: MxSystemInfo

    /**
     * version is read as an integer by the availability getters and displayVersion, and security
     * by the gateway and availability checks in the companion.
     */
    @JvmField
    var serverInfo: ServerInfo

    @JvmField
    var printRelease: PrintRelease? = null

    @JvmField
    var urlRouting: UrlRouting? = null

    @JvmField
    var logonOptions: LogonOptions? = null

    @JvmField
    var loginRouting: LoginRouting? = null

    @JvmField
    var userId: String? = null

    @JvmField
    var sessionId: String? = ""

    @JvmField
    var scanExtensions: ArrayList<String>? = null

    /**
     * The three flags default to true and are set by parseResponse or the public setters. The
     * public is...Available getters return them only when the server version is high enough. They
     * are nullable, so a setter given null makes the getter return null.
     */
    private var mxPrinterListAvailable: Boolean? = true

    private var nearbyPrintersAvailable: Boolean? = true

    private var mobilePrintLicAvailable: Boolean? = true

    /**
     * Builds fresh sub-objects. mxSysInfo.reset takes the application context, so VxApplication
     * must already be initialised.
     */
    constructor() {
        certificateError = false
        mxSysInfo = MxSystemInfo()
        mxSysInfo.reset(VxApplication.getContext())
        serverInfo = ServerInfo()
        serverInfo.reset()
        printRelease = PrintRelease()
        urlRouting = UrlRouting()
        logonOptions = LogonOptions()
        loginRouting = LoginRouting()
        scanExtensions = ArrayList()
    }

    /**
     * Fills scanExtensions from the colon-separated list saved in Config.
     */
    fun initScanExtensions() {
        val scanExtensionString: String? = Config.getScanExtensions()

        // Splits on ":" and drops only trailing empty pieces. Example: "pdf:jpg:" gives [pdf,
        // jpg]; "" gives an empty list; "a::b" keeps the middle empty entry, giving [a, "", b].
        var tempArray = scanExtensionString?.split(":".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()

        // The list is cleared even when the stored value is null, which leaves it empty rather
        // than stale.
        scanExtensions?.let {
            it.clear()
            tempArray?.let { array -> it.addAll(array) }
        }
    }

    /**
     * Joins the list with ":" between entries. An empty or null list returns without writing
     * anything, so an empty list is never stored by this method.
     */
    fun saveScanExtensions(mContext: Context) {
        // Saves scanExtensions to Config as a colon-separated list when it has changed

        scanExtensions?.let {
            if (it.isNotEmpty()) {
                val stringBuilder = StringBuilder()
                for (string in it) {
                    if (stringBuilder.isNotEmpty()) {
                        stringBuilder.append(":")
                    }
                    stringBuilder.append(string)
                }

                val currentScanExtensionString = Config.getScanExtensions()

                // && binds tighter than ||, so this writes when the stored value is "" or differs
                // ignoring case. A null stored value never equals the joined text, so it is
                // written. Example: stored "PDF:JPG" with list [pdf, jpg] gives no write.
                if (currentScanExtensionString != null && currentScanExtensionString.isEmpty() || !currentScanExtensionString.equals(stringBuilder.toString(), ignoreCase = true)) {
                    Config.setScanExtensions(stringBuilder.toString())
                    // The new value is only persisted once Config.save runs with the given
                    // context.
                    Config.save(mContext)
                }
            }
        }
    }

    // Used internally by parse()
    private fun parseResponse(elementName: String, elementString: String) {

        // Element names match case-insensitively, and unknown elements are ignored. The version is
        // kept as raw text and converted with toInt() later by the getters.
        if (elementName.equals("VSVXVersion", ignoreCase = true)) {
            serverInfo.version = elementString
        }

        // "Y" means available
        if (elementName.equals("MxPrinterListRequest", ignoreCase = true)) {
            // Any text other than Y or y, including empty text, sets the flag to false.
            mxPrinterListAvailable = elementString.equals("Y", ignoreCase = true)
        }

        // "Y" means available
        if (elementName.equals("NearbyPrinters", ignoreCase = true)) {
            nearbyPrintersAvailable = elementString.equals("Y", ignoreCase = true)
        }

        // "Y" means available
        if (elementName.equals("MobilePrintLic", ignoreCase = true)) {
            mobilePrintLicAvailable = elementString.equals("Y", ignoreCase = true)
        }
    }

    /**
     * Copies the contents from a source UserSession object
     *
     * @param session The UserSession to copy from
     */
    constructor(session: UserSession) {
        // copy() replaces both objects, but Kotlin cannot see assignments made inside a called
        // method, so they must be assigned here first.
        mxSysInfo = MxSystemInfo()
        serverInfo = ServerInfo()
        copy(session)
    }

    // Used internally by the Constructor
    private fun copy(source: UserSession) {

        // Copy the plain attributes
        sessionId = source.sessionId
        // Only some fields are copied. printRelease, the routing and logon objects, userId and the
        // endpoint fields keep their declared null defaults in the copy.
        redirectedURL = source.redirectedURL
        discoveryURL = source.discoveryURL

        // Performing a deep copy of mxSysInfo object
        val gson = Gson()
        // The JSON round trip builds an independent MxSystemInfo, so later changes to the copy do
        // not reach the source.
        mxSysInfo = gson.fromJson(gson.toJson(source.mxSysInfo), MxSystemInfo::class.java)

        // Performing a deep copy of serverInfo object
        val gson1 = Gson()
        serverInfo = gson1.fromJson(gson1.toJson(source.serverInfo), ServerInfo::class.java)

        // Gets a new list so the two sessions do not share one. If the source list is null, this
        // one stays null.
        source.scanExtensions?.let {
            scanExtensions = ArrayList()
            scanExtensions?.addAll(it)
        }

        mxPrinterListAvailable = source.mxPrinterListAvailable
        nearbyPrintersAvailable = source.nearbyPrintersAvailable
        mobilePrintLicAvailable = source.mobilePrintLicAvailable
    }

    /**
     * This method clears the userSession in the MXApplication.
     */
    private fun reset(clearDiscoveryURL: Boolean) {
        // Called only by the companion's reset(), which passes true. It leaves userId,
        // logonOptions and mxSysInfo untouched and resets the feature flags to their default of
        // true.
        VxTrace.issue(VxTrace.Type.LOCATION)
        issue(callerLocation)
        sessionId = ""
        if (clearDiscoveryURL) {
            redirectedURL = ""
            discoveryURL = ""
        }
        mobileSiteRedirect = false
        serverInfo.reset()
        mxPrinterListAvailable = true
        nearbyPrintersAvailable = true
        mobilePrintLicAvailable = true
        val appContext = VxApplication.getContext()
        // setPackage limits the refresh broadcast to receivers in this app's own package.
        val refreshIntent = Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").setPackage(appContext.packageName)
        appContext.sendBroadcast(refreshIntent)
    }

    /**
     * Clears only the session id, intentionally leaving the redirectedURL and discoveryURL
     * unchanged, unlike reset()
     */
    fun resetSession() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        issue(callerLocation)
        // serverInfo and the feature flags are not touched, so the availability getters keep
        // answering from the last server reply.
        sessionId = ""
        val appContext = VxApplication.getContext()
        val refreshIntent = Intent("com.hp.mobileconnector.NOTIFY_REFRESH_MESSAGE_VIEW").setPackage(appContext.packageName)
        appContext.sendBroadcast(refreshIntent)
    }

    fun setRedirectedURL(url: String?) {

        // Traces the new value before storing it. Java code that assigns the @JvmField directly
        // skips this trace.
        VxTrace.issue(VxTrace.Type.STRING, "setRedirectedURL", url)
        redirectedURL = url
    }

    /**
     * Walks pull events from the parser's current position. START_TAG clears the text buffer, TEXT
     * stores trimmed text, and END_TAG passes the name and buffer to parseResponse. The buffer is
     * cleared only at start tags: for <A><B>x</B></A>, both B and A are reported with "x". Any
     * exception is printed and swallowed, and the session is then not installed.
     */
    fun parse(vxXmlParser: VxXmlParser?, parser: XmlPullParser) {

        try {
            var element = ""
            var eventType = parser.eventType

            while (eventType != XmlPullParser.END_DOCUMENT) {

                // The name is null for TEXT events, but it is only used in the END_TAG branch.
                val elementName = parser.name

                when (eventType) {
                    XmlPullParser.START_TAG -> // Initialize per-element parameters
                        element = ""

                    XmlPullParser.TEXT -> {
                        element = parser.text
                        // Trims every character up to and including space, so control characters
                        // such as newlines and tabs are stripped too.
                        element = element.trim { it <= ' ' }
                    }
                    XmlPullParser.END_TAG -> {

                        // Only this closing tag installs the session. If END_DOCUMENT comes first,
                        // the loop ends without installing it.
                        if (elementName.equals("MxUserSession", ignoreCase = true)) {

                            VxApplication.setUserSession(this)
                            return
                        } else {
                            parseResponse(elementName, element)
                        }
                    }
                }
                eventType = parser.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This method logs out the entire contents of the application's current user session
     * in a structured format.
     */
    fun logValues() {

        try {
            // Logs the application-wide session from VxApplication, not necessarily this instance.
            // A null session logs one error line.
            VxApplication.getUserSession()?.let { vxUserSession ->
                issue("---------- VxUserSession START                ----------")
                // The session id value itself is never logged, only whether it is set.
                issue("UserSession - sessionId:                %s", if (vxUserSession.sessionId != null && vxUserSession.sessionId!!.isNotEmpty()) "Established" else "N/A")
                issue("UserSession - redirectedURL:            %s", vxUserSession.redirectedURL ?: "N/A")
                issue("UserSession - discoveryURL:             %s", vxUserSession.discoveryURL ?: "N/A")
                issue("UserSession - userId:                   %s", vxUserSession.userId ?: "N/A")
                issue("UserSession - mxPrinterListAvailable:   %s", if (vxUserSession.mxPrinterListAvailable == true) "YES" else "NO")
                issue("UserSession - nearbyPrintersAvailable:  %s", if (vxUserSession.nearbyPrintersAvailable == true) "YES" else "NO")
                issue("UserSession - mobilePrintLicAvailable:  %s", if (vxUserSession.mobilePrintLicAvailable == true) "YES" else "NO")
                issue("UserSession - mobileSiteRedirect:       %s", if (vxUserSession.mobileSiteRedirect == true) "YES" else "NO")

                vxUserSession.logonOptions?.let { logonOptions ->
                    issue("---------- VxUserSession LogonOptions START   ----------")
                    issue("LogonOptions - security:               %s", logonOptions.security ?: "N/A")
                    issue("LogonOptions - mxVersion:              %s", logonOptions.mxVersion ?: "N/A")
                    issue("LogonOptions - vsvxVersion:            %s", logonOptions.vsvxVersion ?: "N/A")
                    issue("LogonOptions - gatewayDirect:          %s", if (logonOptions.gatewayDirect) "YES" else "NO")
                    issue("LogonOptions - guestAvailable:         %s", if (logonOptions.guestAvailable) "YES" else "NO")
                    issue("LogonOptions - guestRegistrationCode:  %s", if (logonOptions.guestRegistrationCode) "YES" else "NO")
                    issue("---------- VxUserSession LogonOptions END     ----------")
                }

                // The system-info block is logged only while a non-empty session id exists.
                vxUserSession.sessionId?.let { sessionId ->
                    if (sessionId.isNotEmpty()) {

                        vxUserSession.mxSysInfo?.let { mxSystemInfo ->
                            issue("---------- VxUserSession MxSystemInfo START   ----------")
                            issue("MxSysInfo   - optsTime:                 %s", mxSystemInfo.optsTime ?: "N/A")
                            issue("MxSysInfo   - version:                  %s", mxSystemInfo.version ?: "N/A")
                            issue("MxSysInfo   - displayVersion:           %s", mxSystemInfo.displayVersion ?: "N/A")
                            issue("MxSysInfo   - duplex:                   %s", if (mxSystemInfo.duplex) "YES" else "NO")
                            issue("MxSysInfo   - color:                    %s", if (mxSystemInfo.color) "YES" else "NO")
                            issue("MxSysInfo   - orientation:              %s", if (mxSystemInfo.orientation) "YES" else "NO")
                            issue("MxSysInfo   - paperSize:                %s", if (mxSystemInfo.paperSize) "YES" else "NO")
                            issue("MxSysInfo   - printRelease:             %s", if (mxSystemInfo.printRelease) "YES" else "NO")
                            issue("MxSysInfo   - qrcodeScanning:           %s", if (mxSystemInfo.qrcodeScanning) "YES" else "NO")
                            issue("MxSysInfo   - qrcodePrinterSelection:   %s", if (mxSystemInfo.qrcodePrinterSelection) "YES" else "NO")
                            issue("MxSysInfo   - floorPlan:                %s", if (mxSystemInfo.floorPlans) "YES" else "NO")
                            issue("MxSysInfo   - nearbyPrinters:           %s", if (mxSystemInfo.nearbyPrinterScanning) "YES" else "NO")
                            issue("MxSysInfo   - secureScan:               %s", if (mxSystemInfo.secureScan) "YES" else "NO")
                            issue("MxSysInfo   - guestLogin:               %s", if (mxSystemInfo.guestLogin) "YES" else "NO")
                            issue("MxSysInfo   - proximityRelease:         %s", if (mxSystemInfo.proximityRelease) "YES" else "NO")
                            issue("MxSysInfo   - proximityDistance:        %d", mxSystemInfo.proximityDistance)
                            issue("MxSysInfo   - directPrintToOnlyPpq:     %s", if (mxSystemInfo.directPrintToOnlyPpq) "YES" else "NO")

                            mxSystemInfo.map?.let { map ->
                                for ((key, value) in map) {
                                    // Each map entry is logged with its value before its key.
                                    issue("MxSysInfo   - Version %s : %s      ", value ?: "N/A", key ?: "N/A")
                                }
                            } ?: issue("MxSysInfo   - Version map is null")

                            issue("---------- VxUserSession MxSystemInfo END     ----------")
                        }
                    }
                }

                vxUserSession.serverInfo?.let {
                    issue("---------- VxUserSession VsvxSystemInfo START ----------")
                    issue("VsvxSysInfo - version:                  %s", it.version ?: "N/A")
                    issue("VsvxSysInfo - security:                 %s", it.security ?: "N/A")
                    issue("---------- VxUserSession VsvxSystemInfo END   ----------")
                }

                issue("---------- VxUserSession END                  ----------")
            } ?: issue("---------- VxUserSession ERROR: getUserSession() returned null ----------")
        } catch (e: Exception) {
            issue("---------- VxUserSession ERROR: %s ----------", e.message ?: "Unknown error occurred")
        }
    }

    /**
     * These setters overwrite the parsed flags, but the public getters still apply the version
     * gate.
     */
    fun setNearbyPrintersAvailable(nearbyPrintersAvailable: Boolean?) {
        this.nearbyPrintersAvailable = nearbyPrintersAvailable
    }

    fun setMxPrinterListAvailable(mxPrinterListAvailable: Boolean?) {
        this.mxPrinterListAvailable = mxPrinterListAvailable
    }

    fun setMobilePrintLicAvailable(mobilePrintLicAvailable: Boolean?) {
        this.mobilePrintLicAvailable = mobilePrintLicAvailable
    }

    /**
     * An empty server version gives false, and a version below the threshold gives false;
     * otherwise the stored flag is returned. A non-numeric version makes toInt() throw
     * NumberFormatException to the caller.
     */
    val isMxPrinterListAvailable: Boolean?
        get() {

            // Only offered by servers from VSVX_VERSION_MX_PRINTER_LIST onward
            return (if (serverInfo.version.isEmpty()) {
                false
            } else if (serverInfo.version.toInt() < VSVX_VERSION_MX_PRINTER_LIST) {
                false
            } else mxPrinterListAvailable)
        }

    /**
     * Same gate as isMxPrinterListAvailable, using the nearby-printers threshold.
     */
    val isNearbyPrintersAvailable: Boolean?
        get() {

            // Only offered by servers from VSVX_VERSION_NEARBY_PRINTERS onward
            return if (serverInfo.version.isEmpty()) {
                false
            } else if (serverInfo.version.toInt() < VSVX_VERSION_NEARBY_PRINTERS) {
                false
            } else nearbyPrintersAvailable
        }

    /**
     * Same gate again, using the mobile-print-licence threshold.
     */
    val isMobilePrintLicAvailable: Boolean?
        get() {
            // Only offered by servers from VSVX_VERSION_MOBILE_PRINT_LIC onward
            return if (serverInfo.version.isEmpty()) {
                false
            } else if (serverInfo.version.toInt() < VSVX_VERSION_MOBILE_PRINT_LIC) {
                false
            } else mobilePrintLicAvailable
        }

    /**
     * Every helper here reads the session returned by VxApplication.getUserSession(), not any
     * instance it might be called through.
     */
    companion object {
        /**
         * Integer thresholds compared with the numeric server and system versions. The two R4
         * constants share one value, and so do the three feature constants.
         */
        private const val VERSION_R5 = android.R.dimen.app_icon_size
        private const val VSVX_VERSION_NEARBY_PRINTERS = android.R.id.tabhost
        private const val VSVX_VERSION_MOBILE_PRINT_LIC = android.R.id.tabhost
        private const val VSVX_VERSION_MX_PRINTER_LIST = android.R.id.tabhost
        private const val MX_VERSION_R4 = android.R.string.cancel
        private const val VSVX_VERSION_R4 = android.R.string.cancel


        /**
         * This method resets the session.
         */
        @JvmStatic
        fun reset() {
            VxTrace.issue(VxTrace.Type.LOCATION)
            issue(callerLocation)
            // Resets the application session with clearDiscoveryURL true, so the redirect and
            // discovery URLs are emptied as well.
            VxApplication.getUserSession().reset(true)
        }

        /**
         * This will validate/de-validate the current session
         */
        @JvmStatic
        fun validate() {
            // Builds a VxLogoff request, wraps it in VxRequest and issues it.
            val request = VxRequest(VxLogoff())
            request.issue()
        }

        /**
         * True for any non-empty session id, including the web-server marker that isWebserver
         * tests for.
         */
        @JvmStatic
        val isActive: Boolean
            get() = VxApplication.getUserSession().sessionId != null && VxApplication.getUserSession().sessionId!!.isNotEmpty()


        @JvmStatic
        val isGatewayAuthentication: Boolean
            get() {
                // Compares the security type with "gateway", ignoring case.
                return VxApplication.getUserSession().serverInfo.security != null && VxApplication.getUserSession().serverInfo.security.equals("gateway", ignoreCase = true)
            }

        /**
         * This function checks the value of the gatewayDirect variable used to identify
         * whether or not the gateway direct option has been enabled.
         *
         * @return True if gateway setting is enabled; false otherwise
         */
        @JvmStatic
        val isGatewayDirect: Boolean
            get() {
                // Returns false when no logonOptions object exists, for example in a copied
                // session.
                val logonOptions = VxApplication.getUserSession().logonOptions
                return logonOptions?.gatewayDirect ?: false
            }

        /**
         * This function does an initial check that the server security type is known,
         * and therefore that it is appropriate to start logging onto the Mobile Connector.
         *
         * @return True if it appears there is sufficient information to attempt
         * to start a logon request with the Mobile Connector.
         */
        val isServerxAvailable: Boolean
            get() = VxApplication.getUserSession().serverInfo.security != null && !VxApplication.getUserSession().serverInfo.security.equals("unknown", ignoreCase = true)

        @JvmStatic
        val displayVersion: DisplayVersion
            get() {

                // A testing override, when set, is returned before any version check.
                TestingOverrides.displayVersion?.let {
                    return it
                }

                // Falls to RELEASE_3 when the server version is empty or below the R4 threshold,
                // or the system version is empty or below its own R4 threshold. Otherwise either
                // version below R5 gives RELEASE_4. Example: server at R5 with system between R4
                // and R5 gives RELEASE_4, and both at R5 or above gives RELEASE_5.
                VxApplication.getUserSession()?.let { session ->
                    if (session.serverInfo.version.isEmpty()) {
                        return DisplayVersion.RELEASE_3
                    } else {
                        val version = session.serverInfo.version.toInt()

                        if (version < VSVX_VERSION_R4) {
                            return DisplayVersion.RELEASE_3
                        } else if (session.mxSysInfo.version.isEmpty()) {
                            return DisplayVersion.RELEASE_3
                        } else {
                            val mxVersion = session.mxSysInfo.version.toInt()

                            if (mxVersion < MX_VERSION_R4) {
                                return DisplayVersion.RELEASE_3
                            }

                            if (version < VERSION_R5) {
                                return DisplayVersion.RELEASE_4
                            }

                            if (mxVersion < VERSION_R5) {
                                return DisplayVersion.RELEASE_4
                            }
                            return DisplayVersion.RELEASE_5
                        }
                    }
                }
                // Reached only when the application session is null.
                return DisplayVersion.RELEASE_3
            }

        /**
         * Get the address of the Mobile Connector: the discovery URL, else the redirected URL,
         * else the configured one.
         *
         * @return A URL
         */
        @JvmStatic
        val mobileConnectorURL: String?
            get() {
                // TextUtils.isEmpty treats null and "" alike. Example: discovery "" and redirected
                // null fall through to the configured URL, which may itself be null.
                var redirectedURL = VxApplication.getUserSession().discoveryURL
                if (TextUtils.isEmpty(redirectedURL)) {
                    redirectedURL = VxApplication.getUserSession().redirectedURL
                    if (TextUtils.isEmpty(redirectedURL)) {
                        redirectedURL = Config.getMobileConnectorURL()
                    }
                }
                return redirectedURL
            }

        @JvmStatic
        val isWebserver: Boolean
            get() {
                // True only when the session id equals the fixed marker WEB_SERVER_AUTH_SESSID,
                // ignoring case.
                return VxApplication.getUserSession().sessionId != null && VxApplication.getUserSession().sessionId!!.isNotEmpty() &&
                        VxApplication.getUserSession().sessionId.equals("WEB_SERVER_AUTH_SESSID", ignoreCase = true)
            }
    }

    /**
     * Ordered from oldest to newest release. The companion's displayVersion property chooses among
     * them.
     */
    enum class DisplayVersion {
        RELEASE_3, RELEASE_4, RELEASE_5
    }
}
