package com.prilavio.vpsxprint.appconfig

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.session.UserSession
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * Applies managed configuration (Android app restrictions) to Config. Each isXManaged method
 * returns true when its key holds a usable value, whether or not Config changed. It returns false
 * when the key is absent, empty or rejected, leaving Config as it was. Config.save runs only when
 * a value actually differs.
 */
object VxAppRestrictions {

    // Managed App Restriction Keys
    const val MOBILE_CONNECTOR_URL = "mobileConnectorURL"
    const val USERID = "userid"
    const val PASSWORD = "password"
    const val USEROPTIONS_DISPLAY = "userOptions_Display"
    const val USEROPTIONS_SAVEDOCAFTERPRINT = "userOptions_SaveDocAfterPrint"
    const val USEROPTIONS_SAVEDOCAFTERSCAN = "userOptions_SaveDocAfterScan"
    const val USEROPTIONS_SHOWPRINTERSTATUS = "userOptions_ShowPrinterStatus"
    const val USEROPTIONS_DEFAULTPRINTER = "userOptions_DefaultPrinter"
    const val USEROPTIONS_IMPORTPROMPT = "userOptions_ImportPrompt"
    const val USEROPTIONS_SCANPROMPT = "userOptions_ScanPrompt"
    const val USEROPTIONS_SHOWNEARBYPRINTERS = "userOptions_ShowNearbyPrinters"
    const val USEROPTIONS_AUTOSCANNEARBYPRINTERS = "userOptions_AutoScanNearbyPrinters"
    const val USEROPTIONS_NEARBYRANGE = "userOptions_NearbyRange"
    const val PRINTOPTIONS_DISPLAY = "printOptions_Display"
    const val PRINTOPTIONS_COLOR = "printOptions_Color"
    const val PRINTOPTIONS_ORIENTATION = "printOptions_Orientation"
    const val PRINTOPTIONS_PAPERSIZE = "printOptions_PaperSize"
    const val PRINTOPTIONS_TWOSIDED = "printOptions_TwoSided"
    const val DEBUGOPTIONS_DISPLAY = "debugOptions_Display"
    const val DEBUGOPTIONS_DEBUGLOGGING = "debugOptions_DebugLogging"

    /**
     * This method will process changes in the app restrictions (managed configuration)
     * It does so by comparing the current Config value and the managed value
     * If they are different update the Config value
     */
    @JvmStatic
    fun processChanges(mContext: Context) {

        VxTrace.issue(VxTrace.Type.LOCATION)

        // Do nothing if no managed configuration found
        val restrictionsManager = mContext.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        val appRestrictions: Bundle? = restrictionsManager.applicationRestrictions

        if (appRestrictions == null) { return }

        // Configuration Data
        this.isUrlManaged(mContext)
        // URL, userid and password each call UserSession.reset() when they change, so one pass can
        // reset the session up to three times. The Boolean results are not used here.
        this.isUseridManaged(mContext)
        this.isPasswordManaged(mContext)

        // User Options
        this.isUserOptDisplayManaged(mContext)
        this.isUserOptSaveDocAfterPrintManaged(mContext)
        this.isUserOptSaveDocAfterScanManaged(mContext)
        this.isUserOptShowPrinterStatusManaged(mContext)
        this.isUserOptShowNearbyPrintersManaged(mContext)
        this.isUserOptAutoScanNearbyPrintersManaged(mContext)
        this.isUserOptNearbyRangeManaged(mContext)
        this.isUserOptImportPromptManaged(mContext)
        this.isUserOptScanPromptManaged(mContext)
        this.isUserOptDefaultPrinterManaged(mContext)

        // Print Options
        this.isPrintOptDisplayManaged(mContext)
        this.isPrintOptColorManaged(mContext)
        this.isPrintOptOrientationManaged(mContext)
        this.isPrintOptPaperSizeManaged(mContext)
        this.isPrintOptTwoSidedManaged(mContext)

        // Debug Options
        this.isDebugOptDisplayManaged(mContext)
        this.isDebugOptDebugLoggingManaged(mContext)
    }

    // Helper methods for getting the managed values
    private fun getManagedValue(mContext: Context, managedKey: String): String? {
        // The bundle is fetched again for every key, so each call sees the current managed state.
        // Bundle.getString gives null for a key holding a non-String value, which is then handled
        // like an absent key.
        val restrictionsManager = mContext.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        val appRestrictions: Bundle? = restrictionsManager.applicationRestrictions

        if (appRestrictions == null) { return null }
        if (appRestrictions.containsKey(managedKey)) { return appRestrictions.getString(managedKey) }

        return null
    }

    /**
     * Zero means "not set" here. A missing bundle, a missing key, a key of another type and an
     * explicit 0 all read as 0 and cannot be told apart.
     */
    private fun getManagedIntValue(mContext: Context, managedKey: String): Int {
        val restrictionsManager = mContext.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        val appRestrictions: Bundle? = restrictionsManager.applicationRestrictions

        if (appRestrictions == null) { return 0 }
        if (appRestrictions.containsKey(managedKey)) { return appRestrictions.getInt(managedKey) }

        return 0
    }

    // Update fields if found in managed configuration
    @JvmStatic
    fun isUrlManaged(mContext: Context): Boolean {

        // Managed value
        val managedValue: String? = this.getManagedValue(mContext, MOBILE_CONNECTOR_URL)

        // Current value
        val currentValue: String = Config.getMobileConnectorURL()

        // Remove trailing slash if present
        var managedValueForCompare = managedValue
        Message.issue("VxAppRestrictions : isUrlManaged : managedValue : $managedValue")
        Message.issue("VxAppRestrictions : isUrlManaged : currentValue : $currentValue")

        // Return false if no managed value
        if (managedValueForCompare.isNullOrEmpty()) { return false }

        if (managedValueForCompare.endsWith("/")) {
            Message.issue("VxAppRestrictions : isUrlManaged : Update the managed value prior to compare")

            // Strip last character; the stripped value is also the one stored
            managedValueForCompare = managedValueForCompare.substring(0, managedValueForCompare.length - 1)
        }

        // Update value if not same
        if (!managedValueForCompare.equals(currentValue, true)) {
            // The comparison ignores case, so a managed URL that differs only in letter case is
            // neither stored nor causes a session reset.
            Message.issue("VxAppRestrictions : isUrlManaged : Update to managed value & reset user session")
            Config.setMobileConnectorURL(managedValueForCompare)
            Config.save(mContext)

            // Reset user session
            UserSession.reset()
        }

        // Returns true for any non-empty managed URL, including one that already matched.
        return true
    }

    @JvmStatic
    fun isUseridManaged(mContext: Context): Boolean {

        // Managed value
        val managedValue: String? = this.getManagedValue(mContext, USERID)

        // Current value
        val currentValue: String = Config.getUserid()

        Message.issue("VxAppRestrictions : isUseridManaged : managedValue : $managedValue")
        Message.issue("VxAppRestrictions : isUseridManaged : currentValue : $currentValue")

        // Missing or empty userid, return false
        if (managedValue.isNullOrEmpty()) {
            // An empty managed userid counts as absent, and the stored userid is kept.
            return false
        }

        // Update value if not same
        if (!managedValue.equals(currentValue, true)) {
            // The comparison ignores case: managed "User" against stored "user" keeps the stored
            // value and the session.
            Message.issue("VxAppRestrictions : isUrlManaged : Update to managed value & reset user session")
            Config.setUserid(managedValue)
            Config.save(mContext)

            // Reset user session
            UserSession.reset()
        }

        return true
    }

    @JvmStatic
    fun isPasswordManaged(mContext: Context): Boolean {

        // Managed value
        val managedValue: String? = this.getManagedValue(mContext, PASSWORD)

        // Current value
        val currentValue: String = Config.getPassword()

        if (managedValue != null) {
            Message.issue("VxAppRestrictions : isPasswordManaged : managed value found")
        } else {
            // An absent key or a non-String value returns here. An empty string returns false
            // further down, also without touching Config.
            return false
        }

        // Update value if not same
        if (managedValue.isNotEmpty()) {
            // The comparison is case sensitive, unlike for the userid. A change resets the user session, as
            // for the URL and userid.
            if (managedValue != currentValue) {
                Message.issue("VxAppRestrictions : isPasswordManaged : Update to managed value & reset user session")
                Config.setPassword(managedValue)
                Config.save(mContext)

                // Reset user session
                UserSession.reset()
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Only "yes" or "true", in any case, map to true. Any other non-empty text, such as "no", "1"
     * or "on", sets false and still returns true. The other Boolean options in this object use the
     * same parsing.
     */
    @JvmStatic
    fun isUserOptDisplayManaged(mContext: Context): Boolean {

        // Current USER_OPT_DISPLAY value
        val currentValue: Boolean = Config.getDisplayUserOptions()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_DISPLAY)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setDisplayUserOptions(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptSaveDocAfterPrintManaged(mContext: Context): Boolean {

        // Current SaveDocAfterPrint value
        val currentValue: Boolean = Config.getSaveDocAfterPrint()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_SAVEDOCAFTERPRINT)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setSaveDocAfterPrint(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptSaveDocAfterScanManaged(mContext: Context): Boolean {

        // Current SaveDocAfterScan value
        val currentValue: Boolean = Config.getSaveDocAfterScan()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_SAVEDOCAFTERSCAN)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setSaveDocAfterScan(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptShowPrinterStatusManaged(mContext: Context): Boolean {

        // Current ShowPrinterStatus value
        val currentValue: Boolean = Config.getShowPrinterStatus()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_SHOWPRINTERSTATUS)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setShowPrinterStatus(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptDefaultPrinterManaged(mContext: Context): Boolean {

        // Current setting
        val currentValue: String = Config.getDefaultPrinter()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_DEFAULTPRINTER)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // A managed default printer is not applied; the current default printer is cleared instead
            if (!currentValue.equals("", true)) {
                Config.setDefaultPrinter("")
                Config.save(mContext)
            }

            // Returns true whenever a non-empty value is managed, even though that value is never
            // stored.
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptImportPromptManaged(mContext: Context): Boolean {

        // Current Config value
        val currentValue: String = Config.getImportPrompt()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_IMPORTPROMPT)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Validate ImportPrompt values; if anything else, leave config UNCHANGED
            if (managedValue.equals("SCAN", true) || managedValue.equals("PRINT", true) || managedValue.equals("PROMPT", true)) {
                // Update if not the same
                if (!currentValue.equals(managedValue, true)) {
                    // Stored in lowercase, so managed "PRINT" becomes "print". Because the check
                    // above ignores case, a change of case alone causes no save.
                    Config.setImportPrompt(managedValue.lowercase(Locale.ROOT))
                    Config.save(mContext)
                }
            } else {
                Message.issue("VxAppRestrictions : isUserOptImportPromptManaged : managed value INVALID : $managedValue")
                // An unrecognised value returns false, the same as an absent key.
                return false
            }
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptScanPromptManaged(mContext: Context): Boolean {

        // Current Config value
        val currentValue: String = Config.getScanPrompt()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_SCANPROMPT)
            ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Validate ScanPrompt values; if anything else, leave config UNCHANGED
            if (managedValue.equals("SCAN", true) || managedValue.equals("SELECT", true) || managedValue.equals("PROMPT", true)) {
                // Update if not the same
                if (!currentValue.equals(managedValue, true)) {

                    // The accepted set differs from ImportPrompt: SELECT is allowed here and PRINT
                    // is not.
                    Config.setScanPrompt(managedValue.lowercase(Locale.getDefault()))
                    Config.save(mContext)
                }
            } else {
                Message.issue("VxAppRestrictions : isUserOptScanPromptManaged : managed value INVALID : $managedValue")
                return false
            }
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptShowNearbyPrintersManaged(mContext: Context): Boolean {

        // Current showNearbyPrinters value
        val currentValue: Boolean = Config.getShowNearbyPrinters()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_SHOWNEARBYPRINTERS)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setShowNearbyPrinters(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptAutoScanNearbyPrintersManaged(mContext: Context): Boolean {

        // Current AutoScanNearbyPrinters value
        val currentValue: Boolean = Config.getAutoScanNearbyPrinters()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, USEROPTIONS_AUTOSCANNEARBYPRINTERS)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setAutoScanNearbyPrinters(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isUserOptNearbyRangeManaged(mContext: Context): Boolean {

        // Current nearbyPrinterDistance value
        val currentValue: Int = Config.getNearbyPrinterDistance()

        // Managed value
        var managedValue: Int = this.getManagedIntValue(mContext, USEROPTIONS_NEARBYRANGE)

        // Update value if not same (managed value non-zero)
        if (managedValue != 0) {

            // Maximum allowed value of 70 (if larger than reset to 70 before setting)
            if (managedValue > 70) { managedValue = 70 }

            // Update if not the same
            if (currentValue != managedValue) {
                // For example, managed 120 is stored as 70 and 40 stays 40. Only the upper bound
                // is applied.
                Config.setNearbyPrinterDistance(managedValue)
                Config.save(mContext)
            }

            return true
        } else {
            // A managed 0 cannot be told apart from an absent key, so it returns false and Config
            // is left unchanged.
            return false
        }
    }

    @JvmStatic
    fun isPrintOptDisplayManaged(mContext: Context): Boolean {

        // Current PRINT_OPT_DISPLAY value
        val currentValue: Boolean = Config.getDisplayPrintOptions()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, PRINTOPTIONS_DISPLAY)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setDisplayPrintOptions(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isPrintOptColorManaged(mContext: Context): Boolean {

        // Current PRINT_OPT_COLOR value
        val currentValue: Boolean = Config.getPrintOptionColor()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, PRINTOPTIONS_COLOR)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setPrintOptionColor(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isPrintOptOrientationManaged(mContext: Context): Boolean {

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, PRINTOPTIONS_ORIENTATION)
                ?: return false

        // Current PRINT_OPT_ORIENTATION value
        val currentValue: String = Config.getPrintOptionOrientation()

        // Update value if not same
        if (managedValue.isNotEmpty()) {
            if (!managedValue.equals(currentValue, true)) {
                // Stored exactly as managed, with no check against a fixed set of values. Only
                // letter case is ignored when comparing.
                Config.setPrintOptionOrientation(managedValue)
                Config.save(mContext)
            }
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isPrintOptPaperSizeManaged(mContext: Context): Boolean {

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, PRINTOPTIONS_PAPERSIZE)
                ?: return false

        // Current PRINT_OPT_PAPERSIZE value
        val currentValue: String = Config.getPrintOptionPaperSize()

        // Update value if not same
        if (managedValue.isNotEmpty()) {
            if (!managedValue.equals(currentValue, true)) {
                // As with orientation, any non-empty text is stored as given, and a difference in
                // case alone is not saved.
                Config.setPrintOptionPaperSize(managedValue)
                Config.save(mContext)
            }
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isPrintOptTwoSidedManaged(mContext: Context): Boolean {

        // Current PRINT_OPT_TWOSIDED value
        val currentValue: Boolean = Config.getPrintOptionTwoSided()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, PRINTOPTIONS_TWOSIDED)
            ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setPrintOptionTwoSided(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isDebugOptDisplayManaged(mContext: Context): Boolean {

        // Current DEBUG_OPT_DISPLAY value
        val currentValue: Boolean = Config.getDisplayDebugOptions()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, DEBUGOPTIONS_DISPLAY)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setDisplayDebugOptions(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isDebugOptDebugLoggingManaged(mContext: Context): Boolean {

        // Current DEBUG_OPT_DEBUG_LOGGING value
        val currentValue: Boolean = Config.getDebugLogging()

        // Managed value
        val managedValue: String = this.getManagedValue(mContext, DEBUGOPTIONS_DEBUGLOGGING)
                ?: return false

        // Update value if not same
        if (managedValue.isNotEmpty()) {

            // Set managed value
            val managedBoolean: Boolean = (managedValue.equals("YES", true) || (managedValue.equals("TRUE", true)))

            // Update if not the same
            if (currentValue != managedBoolean) {
                Config.setDebugLogging(managedBoolean)
                Config.save(mContext)
            }

            return true
        } else {
            return false
        }
    }

    /**
     * App Managed Configuration Enumerators
     */
    enum class Location(private val location: String) {
        LOCAL("local"),
        ONEDRIVE("onedrive"),
        SHAREPOINT("sharepoint"),
        OTHER("other")
    }
}
