/*
 * Keeps the app's settings in one process-wide map of string keys to string values, filled from a
 * config file by init and written back by save. init either reads the existing file or builds
 * defaults, copies any old SharedPreferences values into the map, and writes the file. After that,
 * the typed getters and setters in the companion go through getString, getBoolean, getInt and
 * getLong and their matching setters, all of which act on the singleton's map. Most setters change
 * only memory, so the file catches up on the next save; setRecentPrinterName,
 * setRecentPrinterVpsxid and checkValidateCertificate call save themselves. Secure items pass
 * through VxSecureString before storage and after retrieval, and until init has filled the map the
 * getters return their fallbacks.
 */
package com.prilavio.vpsxprint.appconfig

import android.content.Context
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxSecureString
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.file.FileUtility
import com.prilavio.vpsxprint.objects.VxPrinter
import java.util.Calendar
import java.util.Locale

/**
 * The private constructor means the only instance is the one the companion creates. Every static
 * accessor reaches its state through getInstance().
 */
class Config private constructor() {

    /**
     * Cleared when init starts and set again when init ends, including the run where no config
     * file path was found.
     */
    private var isInitialized = false

    /**
     * Backing store for every setting. Booleans and numbers are kept as their toString text, and
     * secure items as whatever VxSecureString.getEncryptedValue returned. init replaces this
     * reference, so a map obtained before init is not the one later accessors use.
     */
    private var map = HashMap<String, String>()

    /**
     * Initialize the configuration from a file.
     * If the file doesn't exist, create it with default settings.
     * @param context The application context.
     * @return None - the configuration singleton instance is updated.
     */
    fun init(context: Context) {
        VxTrace.issue(VxTrace.Type.ENTRY)

        isInitialized = false

        // A null path skips both loading and writing. The map then stays as it was, which on a
        // first init is the empty map from the field initializer, so typed getters give their
        // fallbacks.
        val fileName = FileUtility.appConfigFile(context)

        if (fileName != null) {
            val file =  VxFile(fileName)
            if (!file.exists()) {
                // createHashMap also assigns the field itself. populateConfigFromPreferences
                // writes through getInstance().map, so the defaults must already be in place
                // before the import runs on the next line.
                map = createHashMap()
                // Overrides defaults only when old preferences hold a connector URL. In that case
                // the import also calls save, and the next line then writes the same map again.
                populateConfigFromPreferences(context)
                // A failed write is only traced. The in-memory map is still used for this run.
                if (!FileUtility.writeMapToFile(map, fileName)) {
                    VxTrace.issue(VxTrace.Type.STRING, "writeMapToFile", "FAILED")
                }
            }
            else {
                // The file's entries replace the map wholesale, and keys missing from the file are
                // not filled from the defaults. This is why some print-option getters check
                // containsKey and supply their own default.
                map = VxFile.mapFromFile(fileName)
            }
        }

        // Traced whether or not a config file path was available.
        VxTrace.issue(VxTrace.Type.STRING, "initializedFromFile", "TRUE")
        // Goes through logHashMap, so deprecated keys are skipped and credential values are
        // masked.
        logHashMap(map)

        isInitialized = true

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Create a HashMap with default values for the configuration.
     * @param none
     * @return A HashMap instance containing the configuration settings.
     */
    @Suppress("SpellCheckingInspection")
    private fun createHashMap(): HashMap<String, String> {
        // The field is replaced before filling, so the instance's map and the returned map are the
        // same object.
        map = HashMap()

        // NOTE: (1) Config items should initially be stored in the map as strings.
        //       (2) Secure config items should be stored as encrypted strings.

        map["MXVXPA_LastUsedFloorPlanLocation"]             = ""
        // Booleans are written as "true"/"false" so getBoolean can parse them, and numbers as
        // decimal text for getInt. Keys not listed here, such as credentials, tokens, guest fields
        // and recent printers, are absent until set, so their getters return "", false or 0.
        map["MXVXPA_UsingInternalStorage"]                  = "false"

        map["MXVXPA_MobileConnectorUrl"]            = ""
        map["MXVXPA_DisplayUserOptions"]                    = "true"
        map["MXVXPA_ShowPrinterStatus"]                     = "false"
        map["MXVXPA_SaveDocAfterPrint"]                     = "false"
        map["MXVXPA_SaveDocAfterScan"]                      = "false"
        map["MXVXPA_ShowNearbyPrinters"]                    = "true"
        map["MXVXPA_AutoScanNearbyPrinters"]                = "true"
        // Matches the 15 used as the fallback when importing from old preferences.
        map["MXVXPA_NearbyPrinterDistance"]                 = "15"

        // Lowercase "prompt" is the form setScanPrompt and setImportPrompt store after normalising
        // their input.
        map["MXVXPA_ScanPrompt"]                            = "prompt"
        map["MXVXPA_ImportPrompt"]                          = "prompt"
        map["MXVXPA_DefaultPrinter"]                        = ""

        map["MXVXPA_DisplayPrintOptions"]                   = "true"
        map["MXVXPA_PrintOptionColor"]                      = "true"
        map["MXVXPA_PrintOptionOrientation"]                = "auto"
        map["MXVXPA_PrintOptionPaperSize"]                  = "auto"
        map["MXVXPA_PrintOptionTwoSided"]                   = "false"

        // getDisplayDebugOptions reads this key.
        map["MXVXPA_DisplayDebugging"]                      = "true"
        map["MXVXPA_DebugLogging"] = "false"
        map["MXVXPA_DeviceId"] = ""

        // getMimeTableVersion reads 0 on a freshly created config.
        map["MXSYSINFO_MimeTableVersion"]                    = "0"

        return map
    }

    companion object {

        /**
         * Created eagerly with the companion; getInstance returns this same object on every call.
         */
        private val instance: Config = Config()

        @JvmStatic
        fun getInstance(): Config
        {
            return instance
        }

        //------------------------------------------------------------------------------------------
        // GENERAL METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun save(context: Context?) {
            VxTrace.issue(VxTrace.Type.LOCATION)
            Message.issue(Message.callerLocation)

            // A null argument falls back to the application context, and the !! on the next line
            // throws if that is null as well.
            val currentContext = if (context != null) context else VxApplication.getContext()
            val fileName = FileUtility.appConfigFile(currentContext!!)
            // Without a config file path nothing is written, and the caller gets no signal.
            if (fileName != null) {
                // Writes the whole map, including encrypted strings and keys that logging treats
                // as deprecated. A failure is only traced, and the method returns normally either
                // way.
                if (!FileUtility.writeMapToFile(getInstance().map, fileName)) {
                    VxTrace.issue(VxTrace.Type.STRING, "Error", "Writing AppConfig to File")
                }
            }
        }

        @JvmStatic
        fun logConfig() {
            // Logs the singleton's current map, which reflects unsaved setter changes as well.
            logHashMap(getInstance().map)
        }

        /**
         * Walks every entry once. It skips keys that isDeprecated accepts and swaps the values of
         * five credential and token keys for asterisks before tracing, so their stored text never
         * reaches the trace. Entries appear in HashMap iteration order, not in insertion order.
         */
        fun logHashMap(map: HashMap<String, String>) {
            VxTrace.issue(VxTrace.Type.STRING, "HASHMAP START", "----------------------------------------------------------------------------------------------")

            for (entry in map.entries) {
                val key = entry.key
                var value: String = entry.value

                // Deprecated keys stay in the map and are still saved; only their trace line is
                // left out.
                if (!isDeprecated(key)) {
                    //
                    // Filter out sensitive data
                    //
                    when (key) {
                        "MXVXPA_GuestAuthCode"                           -> { value = "********" }
                        "MXVXPA_AccessToken"                             -> { value = "********" }
                        "MXVXPA_RefreshToken"                            -> { value = "********" }
                        "MXVXPA_CodeVerifier"                            -> { value = "********" }
                        "MXVXPA_Password"                                -> { value = "********" }
                    }
                    // Keys outside the masked five, such as MXVXPA_Userid, are traced with their
                    // stored value.
                    VxTrace.issue(VxTrace.Type.STRING, key, value)
                }
            }

            VxTrace.issue(VxTrace.Type.STRING, "HASHMAP END", "----------------------------------------------------------------------------------------------")
        }

        /**
         * Check if the given key is deprecated.
         * Deprecated keys are those that are no longer needed or supported; they are skipped when logging.
         * @param key The key to check.
         * @return True if the key is deprecated, false otherwise.
         */
        @Suppress("SpellCheckingInspection")
        fun isDeprecated(key: String): Boolean {
            // The two prefix tests are case-sensitive, so "MXSYSINFO_OPTS_ValidateCertificate"
            // matches while a lowercase spelling would not. The four exact names are compared
            // ignoring case. MXVXPA_RequestsStatus matches here, yet it still has a working getter
            // and setter below.
            return key.startsWith("MXSYSINFO_Trid") ||
                key.startsWith("MXSYSINFO_OPTS") ||
                key.equals("MXVXPA_LastSyncedAppVersion", true) ||
                key.equals("MXSYSINFO_Version", true) ||
                key.equals("MXSYSINFO_Time", true) ||
                key.equals("MXVXPA_RequestsStatus", true)
        }

        /**
         * Imports settings from the default SharedPreferences into the map, and is called by init
         * only when no config file exists. With no stored connector URL, it wipes the preferences
         * and leaves the defaults untouched. Otherwise it copies the URL and five display options,
         * using the same fallbacks as createHashMap for missing values: for example, a missing
         * distance becomes 15. It then saves the map and clears the preferences, so a later call
         * finds no URL and imports nothing.
         */
        @Suppress("DEPRECATION")
        private fun populateConfigFromPreferences(context: Context)
        {
            val preferences  = PreferenceManager.getDefaultSharedPreferences(context)
            // A second call for the same default preferences, used only to clear them.
            val prefsEditor  = PreferenceManager.getDefaultSharedPreferences(context).edit()

            val mobileConnectorUrl = preferences.getString("MXVXPA_MobileConnectorUrl", "")

            if (TextUtils.isEmpty(mobileConnectorUrl)) {
                // commit() clears synchronously, so the preferences are empty by the time init
                // carries on.
                prefsEditor.clear().commit()
                return
            }

            // The setter removes one trailing slash. Its !! cannot fail here, because isEmpty has
            // already rejected null.
            setMobileConnectorURL(mobileConnectorUrl)

            setSaveDocAfterPrint(preferences.getBoolean("MXVXPA_SaveDocAfterPrint", false))
            setShowPrinterStatus(preferences.getBoolean("MXVXPA_ShowPrinterStatus", false))
            setShowNearbyPrinters(preferences.getBoolean("MXVXPA_ShowNearbyPrinters", true))
            setAutoScanNearbyPrinters(preferences.getBoolean("MXVXPA_AutoScanNearbyPrinters", true))
            setNearbyPrinterDistance(preferences.getInt("MXVXPA_NearbyPrinterDistance", 15))

            // The map is written to the file before the preferences are removed.
            save(context)

            prefsEditor.clear().commit()
        }

        //------------------------------------------------------------------------------------------
        // DATA ENCODE / DECODE METHODS
        //------------------------------------------------------------------------------------------

        private fun getString(key: String): String {
            // An absent key yields "".
            return getInstance().map.getOrDefault(key, "")
        }

        private fun getBoolean(key: String): Boolean {
            // Kotlin's String?.toBoolean returns true only for "true" in any case. So "TRUE" gives
            // true, while "1", "yes" and "" give false, as does an absent key.
            return if (getInstance().map.containsKey(key)) getInstance().map[key].toBoolean() else false
        }

        private fun getInt(key: String): Int {
            return try {
                // A stored value that doesn't parse is caught below and read as 0. For example,
                // "15" gives 15, while "15.0", "" and "abc" give 0.
                if (getInstance().map.containsKey(key)) getInstance().map[key]?.toInt() ?: 0 else 0
            }
            catch (ex: Exception) {
                0
            }
        }

        private fun getLong(key: String): Long {
            // An absent key gives 0L; otherwise the text is parsed with toLong, so "1814400000"
            // becomes 1814400000L.
            return if (getInstance().map.containsKey(key)) getInstance().map[key]?.toLong() ?: 0L else 0L
        }

        /**
         * The unchecked cast lets the String? setters put a null into the map; the declared value
         * type alone would not allow it.
         */
        @Suppress("UNCHECKED_CAST")
        private fun setString(key: String, value: String?) {
            (getInstance().map as MutableMap<String, String?>)[key] = value
        }

        private fun setBoolean(key: String, value: Boolean) {
            // setInt and setLong also store their values as toString text, and getBoolean, getInt
            // and getLong parse that text back.
            getInstance().map[key] = value.toString()
        }

        private fun setInt(key: String, value: Int) {
            getInstance().map[key] = value.toString()
        }

        private fun setLong(key: String, value: Long) {
            getInstance().map[key] = value.toString()
        }

        //------------------------------------------------------------------------------------------
        // SYSTEM OPTIONS METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getRequestsStatus(): Int {
            // isDeprecated matches this key, so it never appears in logs. It is still read and
            // written normally, and reads 0 when absent.
            return getInt("MXVXPA_RequestsStatus")
        }

        @JvmStatic
        fun setRequestsStatus(value: Int) {
            setInt("MXVXPA_RequestsStatus", value)
        }

        //------------------------------------------------------------------------------------------
        // DEVICE ID
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getDeviceId(): String {
            // Stored in plain text; the default from createHashMap is "".
            return getString("MXVXPA_DeviceId")
        }

        @JvmStatic
        fun setDeviceId(value: String?) {
            setString("MXVXPA_DeviceId", value)
        }

        //------------------------------------------------------------------------------------------
        // VALIDATE CERTIFICATE / TIMER
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getValidateCertificate(): Boolean {
            // Reads false until checkValidateCertificate or setValidateCertificate stores "true".
            return getBoolean("MXVXPA_ValidateCertificate")
        }

        @JvmStatic
        fun setValidateCertificate(value: Boolean) {
            setBoolean("MXVXPA_ValidateCertificate", value)
        }

        @JvmStatic
        fun checkValidateCertificate() {
            // 21 × 24 × 60 × 60 × 1000 = 1,814,400,000 ms.
            val duration =  21L * 24 * 60 * 60 * 1000 // 21 Days
            // An absent timer reads 0, and 0 + 1,814,400,000 is far below current epoch
            // milliseconds, so the branch runs on the first call. After that it runs again only
            // once 21 days have passed since the stored time: with the timer at T, a call at T+20
            // days does nothing and a call at T+22 days resets.
            if (getValidateCertificateTimer() + duration < Calendar.getInstance().timeInMillis) {
                // Turns the flag on, stamps the current time as the new start and persists
                // immediately, so the interval survives a restart.
                setValidateCertificate(true)
                setValidateCertificateTimer(Calendar.getInstance().timeInMillis)
                save(VxApplication.getContext())
            }
        }

        @JvmStatic
        fun getValidateCertificateTimer(): Long {
            return getLong("MXVXPA_ValidateCertificateTimer")
        }

        @JvmStatic
        fun setValidateCertificateTimer(value: Long) {
            setLong("MXVXPA_ValidateCertificateTimer", value)
        }

        // *************************************************************************************

        @JvmStatic
        fun getSystemOptValidateCertificate(): Boolean {
            // Held under an MXSYSINFO_OPTS_ key, which is separate from MXVXPA_ValidateCertificate
            // and hidden from logs by isDeprecated.
            return getBoolean("MXSYSINFO_OPTS_ValidateCertificate")
        }

        @JvmStatic
        fun setSystemOptValidateCertificate(value: Boolean) {
            setBoolean("MXSYSINFO_OPTS_ValidateCertificate", value)
        }

        //------------------------------------------------------------------------------------------
        // MOBILE CONNECTOR URL METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getMobileConnectorURL(): String {

            val urlOverride = TestingOverrides.mobileConnectorUrl
            // A non-null override, even an empty one, takes priority over the stored URL.
            if (urlOverride != null) {
                return urlOverride
            }

            return getString("MXVXPA_MobileConnectorUrl")
        }

        @JvmStatic
        fun setMobileConnectorURL(value: String?) {

            // A null argument throws NullPointerException here.
            var urlValue = value!!

            // Remove trailing slash from URL.
            if (urlValue.isNotEmpty() && urlValue.endsWith('/')) {
                Message.issue("Removing trailing slash from URL")
                urlValue = urlValue.substring(0, urlValue.length - 1)
            }

            setString("MXVXPA_MobileConnectorUrl", urlValue)
        }

        //------------------------------------------------------------------------------------------
        // USERID METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getUserid(): String {
            // Stored text is decrypted on every read. An absent key passes "" to
            // getDecryptedValue.
            return VxSecureString.getDecryptedValue(getString("MXVXPA_Userid"))
        }

        @JvmStatic
        fun setUserid(value: String?) {
            // Only the result of getEncryptedValue goes into the map; this value is not masked by
            // logHashMap.
            setString("MXVXPA_Userid", VxSecureString.getEncryptedValue(value))
        }

        //------------------------------------------------------------------------------------------
        // PASSWORD METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getPassword(): String {
            // Decrypted on each read, like the user ID; logHashMap masks this key.
            return VxSecureString.getDecryptedValue(getString("MXVXPA_Password"))
        }

        @JvmStatic
        fun setPassword(value: String?) {
            // Encrypted before storage.
            setString("MXVXPA_Password", VxSecureString.getEncryptedValue(value))
        }

        //------------------------------------------------------------------------------------------
        // GUEST METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getGuestId(): String {
            // Stored in plain text, unlike the guest auth code.
            return getString("MXVXPA_GuestId")
        }

        @JvmStatic
        fun setGuestId(value: String?) {
            setString("MXVXPA_GuestId", value)
        }

        @JvmStatic
        fun getGuestAuthCode(): String {
            // Encrypted at rest and masked in logs.
            return VxSecureString.getDecryptedValue(getString("MXVXPA_GuestAuthCode"))
        }

        @JvmStatic
        fun setGuestAuthCode(value: String?) {
            // Encrypted before storage.
            setString("MXVXPA_GuestAuthCode", VxSecureString.getEncryptedValue(value))
        }

        @JvmStatic
        fun getGuestPrinterName(): String {
            return getString("MXVXPA_GuestPrinterName")
        }

        @JvmStatic
        fun setGuestPrinterName(value: String?) {
            setString("MXVXPA_GuestPrinterName", value)
        }

        @JvmStatic
        fun getGuestReleaseCode(): String {
            // Kept in plain text and traced by logHashMap as stored.
            return getString("MXVXPA_GuestReleaseCode")
        }

        @JvmStatic
        fun setGuestReleaseCode(value: String?) {
            setString("MXVXPA_GuestReleaseCode", value)
        }

        @JvmStatic
        fun getGuestPending(): Boolean {
            // false when the key was never set.
            return getBoolean("MXVXPA_GuestPending")
        }

        @JvmStatic
        fun setGuestPending(value: Boolean) {
            setBoolean("MXVXPA_GuestPending", value)
        }

        @JvmStatic
        fun getGuestAuthenticated(): Boolean {
            return getBoolean("MXVXPA_GuestAuthenticated")
        }

        @JvmStatic
        fun setGuestAuthenticated(value: Boolean) {
            setBoolean("MXVXPA_GuestAuthenticated", value)
        }

        @JvmStatic
        fun getGuestExpireDate(): String {
            // Kept as plain text; no date parsing or comparison happens here.
            return getString("MXVXPA_GuestExpireDate")
        }

        @JvmStatic
        fun setGuestExpireDate(value: String?) {
            setString("MXVXPA_GuestExpireDate", value)
        }

        //------------------------------------------------------------------------------------------
        // OAUTH2 METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getAccessToken(): String? {
            // Absent or stored, the value is decrypted first and only then tested for emptiness.
            val encryptedValue = getString("MXVXPA_AccessToken")
            val value          = VxSecureString.getDecryptedValue(encryptedValue)
            // An empty result is reported through Message but still returned, so callers must do
            // their own check.
            if (TextUtils.isEmpty(value)) {
                Message.issue("Config - getAccessToken - EMPTY")
            }
            return value
        }

        @JvmStatic
        fun setAccessToken(value: String?) {
            // An empty token is reported but still encrypted and stored.
            if (TextUtils.isEmpty(value)) {
                Message.issue("Config - setAccessToken - EMPTY")
            }
            setString("MXVXPA_AccessToken", VxSecureString.getEncryptedValue(value))
        }

        @JvmStatic
        fun getRefreshToken(): String {
            // Encrypted at rest and masked in logs.
            return VxSecureString.getDecryptedValue(getString("MXVXPA_RefreshToken"))
        }

        @JvmStatic
        fun setRefreshToken(value: String?) {
            setString("MXVXPA_RefreshToken", VxSecureString.getEncryptedValue(value))
        }

        @JvmStatic
        fun getCodeVerifier(): String {
            // Encrypted at rest and masked in logs.
            return VxSecureString.getDecryptedValue(getString("MXVXPA_CodeVerifier"))
        }

        @JvmStatic
        fun setCodeVerifier(value: String?) {
            setString("MXVXPA_CodeVerifier", VxSecureString.getEncryptedValue(value))
        }

        //------------------------------------------------------------------------------------------
        // OVERLAY PERMISSION REQUESTED
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getOverlayPermissionRequested(): Boolean {
            // false until set, since createHashMap adds no default for this key.
            return getBoolean("MXVXPA_OverlayPermissionRequested")
        }

        @JvmStatic
        fun setOverlayPermissionRequested(value: Boolean) {
            setBoolean("MXVXPA_OverlayPermissionRequested", value)
        }

        //------------------------------------------------------------------------------------------
        // LOGIN METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getGuestLogin(): Boolean {
            // false until set.
            return getBoolean("MXVXPA_GuestLogin")
        }

        @JvmStatic
        fun setGuestLogin(value: Boolean) {
            setBoolean("MXVXPA_GuestLogin", value)
        }

        //------------------------------------------------------------------------------------------
        // DISPLAY USER OPTION METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getDisplayUserOptions(): Boolean {
            // createHashMap defaults this to "true". A config file without the key reads false,
            // because, unlike the print options, there is no containsKey fallback here.
            return getBoolean("MXVXPA_DisplayUserOptions")
        }

        @JvmStatic
        fun setDisplayUserOptions(value: Boolean) {
            setBoolean("MXVXPA_DisplayUserOptions", value)
        }

        //------------------------------------------------------------------------------------------
        // SHOW PRINTER STATUS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getShowPrinterStatus(): Boolean {
            // false both by default and when absent.
            return getBoolean("MXVXPA_ShowPrinterStatus")
        }

        @JvmStatic
        fun setShowPrinterStatus(value: Boolean) {
            setBoolean("MXVXPA_ShowPrinterStatus", value)
        }

        //------------------------------------------------------------------------------------------
        // SAVE DOC AFTER PRINT / SCAN
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getSaveDocAfterPrint(): Boolean {
            // false both by default and when absent.
            return getBoolean("MXVXPA_SaveDocAfterPrint")
        }

        @JvmStatic
        fun setSaveDocAfterPrint(value: Boolean) {
            setBoolean("MXVXPA_SaveDocAfterPrint", value)
        }

        @JvmStatic
        fun getSaveDocAfterScan(): Boolean {
            // false both by default and when absent.
            return getBoolean("MXVXPA_SaveDocAfterScan")
        }

        @JvmStatic
        fun setSaveDocAfterScan(value: Boolean) {
            setBoolean("MXVXPA_SaveDocAfterScan", value)
        }

        //------------------------------------------------------------------------------------------
        // DEFAULT PRINTER METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getDefaultPrinter(): String {
            // "" means no default printer has been stored.
            return getString("MXVXPA_DefaultPrinter")
        }

        @JvmStatic
        fun setDefaultPrinter(value: String?) {
            setString("MXVXPA_DefaultPrinter", value)
        }

        //------------------------------------------------------------------------------------------
        // IMPORT PROMPT METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getImportPrompt(): String {
            return getString("MXVXPA_ImportPrompt")
        }

        /**
         * Accepts SCAN, PRINT or PROMPT in any case; null, empty or anything else becomes PROMPT.
         * The result is then lowercased, so "Print" is stored as "print" and "fax" as "prompt".
         */
        @JvmStatic
        fun setImportPrompt(value: String?) {

            // Make sure it has a valid value.
            var folderValue = if (value == null || value.isEmpty() ||
                (!value.equals("SCAN", true) &&
                        !value.equals("PRINT", true) &&
                        !value.equals("PROMPT", true)
                )) {
                "PROMPT"
            }
            else {
                value
            }

            // Locale.ROOT keeps the mapping independent of the device language; under a Turkish
            // locale, "PRINT" would otherwise lowercase to a dotless-i form that no longer matches
            // "print".
            folderValue = folderValue.lowercase(Locale.ROOT)

            setString("MXVXPA_ImportPrompt", folderValue)
        }

        //------------------------------------------------------------------------------------------
        // SCAN PROMPT METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getScanPrompt(): String {
            return getString("MXVXPA_ScanPrompt")
        }

        /**
         * Accepts SCAN, SELECT or PROMPT in any case, while PRINT falls back here. So "Select" is
         * stored as "select" and "print" as "prompt".
         */
        @JvmStatic
        fun setScanPrompt(value: String?) {

            // Make sure it has a valid value.
            var folderValue = if (value == null || value.isEmpty() ||
                (
                        !value.equals("SCAN", true) &&
                        !value.equals("SELECT", true) &&
                        !value.equals("PROMPT", true)
                )) {
                "PROMPT"
            }
            else {
                value
            }

            // Lowercased with Locale.ROOT for the same reason as setImportPrompt.
            folderValue = folderValue.lowercase(Locale.ROOT)

            setString("MXVXPA_ScanPrompt", folderValue)
        }

        //------------------------------------------------------------------------------------------
        // SHOW NEARBY PRINTERS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getShowNearbyPrinters() : Boolean {
            // The default is true, but a file lacking the key reads false.
            return getBoolean("MXVXPA_ShowNearbyPrinters")
        }

        @JvmStatic
        fun setShowNearbyPrinters(value : Boolean) {
            setBoolean("MXVXPA_ShowNearbyPrinters", value)
        }

        //------------------------------------------------------------------------------------------
        // AUTO SCAN FOR NEARBY PRINTERS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getAutoScanNearbyPrinters() : Boolean {
            // The default is true, but a file lacking the key reads false.
            return getBoolean("MXVXPA_AutoScanNearbyPrinters")
        }

        @JvmStatic
        fun setAutoScanNearbyPrinters(value : Boolean) {
            setBoolean("MXVXPA_AutoScanNearbyPrinters", value)
        }

        //------------------------------------------------------------------------------------------
        // NEARBY PRINTER DISTANCE
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getNearbyPrinterDistance() : Int {
            // An absent or non-numeric value reads 0, not the default of 15.
            return getInt("MXVXPA_NearbyPrinterDistance")
        }

        @JvmStatic
        fun setNearbyPrinterDistance(value : Int) {
            setInt("MXVXPA_NearbyPrinterDistance", value)
        }

        //------------------------------------------------------------------------------------------
        // DISPLAY PRINT OPTIONS METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getDisplayPrintOptions(): Boolean {
            // Without this check an absent key would read false through getBoolean, so the
            // fallback here is true.
            if (! getInstance().map.containsKey("MXVXPA_DisplayPrintOptions")) {
                return true
            }

            return getBoolean("MXVXPA_DisplayPrintOptions")
        }

        @JvmStatic
        fun setDisplayPrintOptions(value: Boolean) {
            setBoolean("MXVXPA_DisplayPrintOptions", value)
        }

        //------------------------------------------------------------------------------------------
        // COLOR PRINT OPTION METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getPrintOptionColor(): Boolean {
            // Same containsKey fallback, giving color on when the key is missing.
            if (! getInstance().map.containsKey("MXVXPA_PrintOptionColor")) {
                return true
            }

            return getBoolean("MXVXPA_PrintOptionColor")
        }

        @JvmStatic
        fun setPrintOptionColor(value: Boolean) {
            setBoolean("MXVXPA_PrintOptionColor", value)
        }

        //------------------------------------------------------------------------------------------
        // ORIENTATION PRINT OPTION METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getPrintOptionOrientation(): String {
            // Without the check getString would return "", so a missing key reads "auto".
            if (! getInstance().map.containsKey("MXVXPA_PrintOptionOrientation")) {
                return "auto"
            }

            return getString("MXVXPA_PrintOptionOrientation")
        }

        @JvmStatic
        fun setPrintOptionOrientation(value: String?) {
            setString("MXVXPA_PrintOptionOrientation", value)
        }

        //------------------------------------------------------------------------------------------
        // PAPER SIZE PRINT OPTION METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getPrintOptionPaperSize(): String {
            // A missing key reads "auto" rather than "".
            if (! getInstance().map.containsKey("MXVXPA_PrintOptionPaperSize")) {
                return "auto"
            }

            return getString("MXVXPA_PrintOptionPaperSize")
        }

        @JvmStatic
        fun setPrintOptionPaperSize(value: String?) {
            setString("MXVXPA_PrintOptionPaperSize", value)
        }

        //------------------------------------------------------------------------------------------
        // TWO SIDE PRINT OPTION METHODS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getPrintOptionTwoSided(): Boolean {
            // This fallback equals what getBoolean would return for a missing key.
            if (! getInstance().map.containsKey("MXVXPA_PrintOptionTwoSided")) {
                return false
            }

            return getBoolean("MXVXPA_PrintOptionTwoSided")
        }

        @JvmStatic
        fun setPrintOptionTwoSided(value: Boolean) {
            setBoolean("MXVXPA_PrintOptionTwoSided", value)
        }

        //------------------------------------------------------------------------------------------
        // DEBUG OPTIONS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getDisplayDebugOptions(): Boolean {
            // The createHashMap default is "true"; a file lacking the key reads false.
            return getBoolean("MXVXPA_DisplayDebugging")
        }

        @JvmStatic
        fun setDisplayDebugOptions(value: Boolean) {
            setBoolean("MXVXPA_DisplayDebugging", value)
        }

        @JvmStatic
        fun getDebugLogging(): Boolean {
            return false
        }

        @JvmStatic
        fun setDebugLogging(value: Boolean) {
            setBoolean("MXVXPA_DebugLogging", value)
        }

        //------------------------------------------------------------------------------------------
        // LAST USED FLOOR PLAN LOCATION
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getLastUsedFloorPlanLocation(): String {
            // "" when no location has been stored.
            return getString("MXVXPA_LastUsedFloorPlanLocation")
        }

        @JvmStatic
        fun setLastUsedFloorPlanLocation(value: String?) {
            setString("MXVXPA_LastUsedFloorPlanLocation", value)
        }

        //------------------------------------------------------------------------------------------
        // USING INTERNAL STORAGE
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getUsingInternalStorage(): Boolean {
            // false both by default and when absent.
            return getBoolean("MXVXPA_UsingInternalStorage")
        }

        @JvmStatic
        fun setUsingInternalStorage(value: Boolean) {
            setBoolean("MXVXPA_UsingInternalStorage", value)
        }

        //------------------------------------------------------------------------------------------
        // MIME TABLE VERSION METHODS (SYSINFO)
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getMimeTableVersion(): Int {
            // 0 on a fresh config, and also when the stored text isn't a whole number.
            return getInt("MXSYSINFO_MimeTableVersion")
        }

        @JvmStatic
        fun setMimeTableVersion(value: Int) {
            setInt("MXSYSINFO_MimeTableVersion", value)
        }

        //------------------------------------------------------------------------------------------
        // SCAN EXTENSIONS
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getScanExtensions(): String {
            return getString("MXVXPA_ScanExtensions")
        }

        @JvmStatic
        fun setScanExtensions(value: String) {
            // Lowercased with Locale.ROOT, so "PDF" is stored as "pdf". The parameter is non-null,
            // so there is no fallback.
            val formattedValue = value.lowercase(Locale.ROOT)
            setString("MXVXPA_ScanExtensions", formattedValue)
        }

        //------------------------------------------------------------------------------------------
        // HP PRIVACY ALERT
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getHpPrivacyAlert(): Boolean {
            // false until set.
            return getBoolean("MXVXPA_ShowHpPrivacyAlert")
        }

        @JvmStatic
        fun setHpPrivacyAlert(value: Boolean) {
            setBoolean("MXVXPA_ShowHpPrivacyAlert", value)
        }


        //------------------------------------------------------------------------------------------
        // FILE ENCRYPTION TYPE
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getFileEncryptType(): String {
            // Stored as given, with "" when absent; no value check happens here.
            return getString("MXVXPA_FileEncryptType")
        }

        @JvmStatic
        fun setFileEncryptType(value: String?) {
            setString("MXVXPA_FileEncryptType", value)
        }

        //------------------------------------------------------------------------------------------
        // RECENT PRINTER
        //------------------------------------------------------------------------------------------
        @JvmStatic
        fun getRecentPrinterName(printerType: VxPrinter.Type?, index: Int): String {

            // Zero-padded to three digits using Locale.US digits: 7 becomes "007", 42 becomes
            // "042", 1234 stays "1234", and -5 becomes "-05".
            val indexString = String.format(Locale.US,"%03d", index)

            // NORMAL and PULL printers use separate key families, so the same index can hold a
            // different printer in each.
            val keyName: String = when (printerType) {
                VxPrinter.Type.NORMAL -> { "MXVXPA_RecentPrinterName" }
                VxPrinter.Type.PULL   -> { "MXVXPA_RecentPullPrinterName" }
                else        -> { return "" }
            }

            // For example, NORMAL with index 7 reads "MXVXPA_RecentPrinterName007".
            return getString("$keyName$indexString")
        }

        @JvmStatic
        fun setRecentPrinterName(printerType: VxPrinter.Type?, index: Int, printerName: String?) {

            // Uses the same padding as the getter, so a value set at index 7 is read back at index
            // 7.
            val indexString = String.format(Locale.US,"%03d", index)

            val keyName: String = when (printerType) {
                VxPrinter.Type.NORMAL -> { "MXVXPA_RecentPrinterName" }
                VxPrinter.Type.PULL   -> { "MXVXPA_RecentPullPrinterName" }
                else        -> { return }
            }

            setString("$keyName$indexString", printerName)
            // Every call rewrites the whole config file, so filling several slots causes one write
            // per slot.
            save(VxApplication.getContext())
        }

        //------------------------------------------------------------------------------------------
        // RECENT PRINTER ID
        //------------------------------------------------------------------------------------------

        @JvmStatic
        fun getRecentPrinterVpsxid(printerType: VxPrinter.Type?, index: Int): String {

            // Paired with getRecentPrinterName by index, in separate NORMAL and PULL families.
            val indexString = String.format(Locale.US,"%03d", index)

            // A null type returns "" without any lookup.
            val keyName: String = when (printerType) {
                VxPrinter.Type.NORMAL -> { "MXVXPA_RecentPrinterVpsxId" }
                VxPrinter.Type.PULL   -> { "MXVXPA_RecentPullPrinterVpsxId" }
                else        -> { return "" }
            }

            // For example, PULL with index 3 reads "MXVXPA_RecentPullPrinterVpsxId003".
            return getString("$keyName$indexString")
        }

        @JvmStatic
        fun setRecentPrinterVpsxid(printerType: VxPrinter.Type?, index: Int, vpsxId: String?) {

            // Uses the same three-digit padding as the getter.
            val indexString = String.format(Locale.US,"%03d", index)

            val keyName: String = when (printerType) {
                VxPrinter.Type.NORMAL -> { "MXVXPA_RecentPrinterVpsxId" }
                VxPrinter.Type.PULL   -> { "MXVXPA_RecentPullPrinterVpsxId" }
                else        -> { return }
            }

            setString("$keyName$indexString", vpsxId)
            // Saved immediately, like the recent-printer name, so the file is written once per
            // call.
            save(VxApplication.getContext())
        }
    }
}
