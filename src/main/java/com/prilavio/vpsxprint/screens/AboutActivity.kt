/*
 * Shows a read-only list of app, server, session and device details as rows of a RecyclerView.
 * onCreate decides which rows exist by building an ordered list of string keys, and adds the
 * session-dependent rows only when a network is connected and the user session is active. The
 * inner adapter maps each key to an icon, label and value at bind time, reading live values from
 * the application, session and config objects. Two rows respond to touch: tapping the device ID
 * row copies the ID to the clipboard, and long-pressing the encryption icon offers to recreate the
 * file encryption keys. Receivers for message, notification and managed-config broadcasts are
 * registered in onResume and unregistered in onPause, so they are live only while the screen is
 * resumed.
 */
package com.prilavio.vpsxprint.screens

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxInterfaceProcessing
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityAboutListBinding
import com.prilavio.vpsxprint.databinding.RowAboutListBinding
import com.prilavio.vpsxprint.file.CryptoManager
import com.prilavio.vpsxprint.file.SecureFile
import com.prilavio.vpsxprint.requests.MobileDeviceUserInfo
import com.prilavio.vpsxprint.scan.ScannerCapability
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.session.Authentication
import com.prilavio.vpsxprint.session.UserSession
import java.util.ArrayList
import java.util.Locale

/**
 * Screen that hosts the details list. Because the adapter is an inner class, it reads
 * sessionActive, listItems and activity directly from these fields.
 */
class AboutActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAboutListBinding
    private lateinit var listAdapter: AboutListAdapter
    /**
     * Ordered row keys, built once in onCreate and handed to the adapter, so the order of the add
     * calls is the on-screen row order. It is null only until onCreate assigns it.
     */
    private var listItems: MutableList<String>? = null
    /**
     * True only if a network was connected in onCreate and the session reported active. When
     * false, the session rows are left out and the server version, connection and redirect rows
     * show Unknown.
     */
    private var sessionActive = false
    /**
     * Last view returned by VxNotificationView.show. It is passed back into the next show call and
     * into processActivityOnPause, so both act on the same view.
     */
    private var vxNotificationView: VxNotificationView? = null
    private lateinit var activity: Activity
    /**
     * Receivers returned by VxInterface in onResume, kept so that onPause can unregister the same
     * instances.
     */
    private var messageNotifyReceiver: BroadcastReceiver? = null
    private var managedConfigReceiver: BroadcastReceiver? = null
    private var toolBar: Toolbar? = null

    public override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        binding = ActivityAboutListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val context: Context
        context = this
        VxInitialize.initializeActivity(context)
        VxInitialize.initializeLayout(context)
        activity = this

        toolBar = VxInterface.setupToolbar(this, true)

        // Network state and the session flag are read only here and not rechecked later, so the
        // rows reflect conditions at the time the screen was created.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        if (netInfo != null && netInfo.isConnected) {
            sessionActive = UserSession.isActive
        }

        // These seven rows come first and are always present, whatever the session state.
        listItems = ArrayList()
        listItems!!.add(LIST_ITEM_APP_NAME)
        listItems!!.add(LIST_ITEM_APP_VERSION)
        listItems!!.add(LIST_ITEM_MX_VERSION)
        listItems!!.add(LIST_ITEM_VSV_VERSION)
        listItems!!.add(LIST_ITEM_DEVICE_ID)
        listItems!!.add(LIST_ITEM_CONNECTION)
        listItems!!.add(LIST_ITEM_REDIRECTED)

        // Feature rows are added only for an active session, and each one is gated by its own flag
        // in the server's system info.
        if (sessionActive) {
            // The secure-scan row needs the feature flag plus a non-null server string. An empty
            // server string leaves the row out.
            if (VxApplication.getUserSession().mxSysInfo.secureScan && VxApplication.getSecureScan().server != null) {
                val server = VxApplication.getSecureScan().server
                if (server.length > 0) listItems!!.add(
                    LIST_ITEM_SECURE_SCAN
                )
            }
            if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) listItems!!.add(
                LIST_ITEM_PRINT_PPQ
            )
            if (VxApplication.getUserSession().mxSysInfo.proximityRelease) listItems!!.add(
                LIST_ITEM_PROX_REL
            )
            if (VxApplication.getUserSession().mxSysInfo.processNodeJobs) listItems!!.add(
                LIST_ITEM_NODE_JOBS
            )
            if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) listItems!!.add(
                LIST_ITEM_QR_PRINTER
            )
        }
        // The legacy web connect row depends only on the session flag, not on sessionActive.
        if (VxApplication.getUserSession().legacyWebConnect) {
            listItems!!.add(LIST_ITEM_LEGACY_WC)
        }
        // The browser and scan engine rows are always added, after any optional rows.
        listItems!!.add(LIST_ITEM_BROWSER)
        // Scan engine row shows which scanner engine is active.
        listItems!!.add(LIST_ITEM_SCAN_ENGINE)

        // The encryption row appears only when the configured encryption type is something other
        // than None.
        if (
            VxApplication.getUserSession().mxSysInfo.fileEncryptionType != CryptoManager.EncryptionType.None
        ) {
            listItems!!.add(LIST_ITEM_ENCRYPTION)
        }

        // The adapter receives the same list instance held in listItems, and onBindViewHolder
        // reads that field by position.
        val horizontalLayoutMgr = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = horizontalLayoutMgr
        listAdapter = AboutListAdapter(context, listItems!!)
        binding.recyclerView.adapter = listAdapter
    }

    /**
     * Inflates the about menu; returning true lets the menu be shown.
     */
    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        return true
    }

    /**
     * The toolbar home/up button closes this screen. Other items fall through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each receiver registered here has a matching unregister in onPause, which keeps the
     * receivers from outliving the resumed screen.
     */
    override fun onResume() {
        super.onResume()
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity)
        // Registered as not exported, so broadcasts from other apps do not reach this receiver.
        ContextCompat.registerReceiver( activity, notificationViewReceiver, IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED )
        VxInterface.processActivityOnResume(activity)
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity)
    }

    /**
     * Unregisters the three receivers from onResume, then hands the current notification view to
     * VxInterface for pause handling.
     */
    override fun onPause() {
        super.onPause()
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver)
        VxInterface.unregisterReceiver(activity, notificationViewReceiver)
        VxInterface.unregisterReceiver(activity, managedConfigReceiver)
        VxInterface.processActivityOnPause(this, vxNotificationView)
    }

   /**
    * Flips the persisted force-fallback setting to its opposite, then asks the adapter to rebind
    * the given position so that row is drawn again from the current state.
    */
   private fun toggleForceFallback(adapter: AboutListAdapter, position: Int, view: View) {
        val current = ScannerCapability.isForceFallbackEnabled(adapter.mContext)
        ScannerCapability.setForceFallback(adapter.mContext, !current)
        adapter.notifyItemChanged(position)
    }

   /**
    * The MenuItem argument is not read; the call only routes to the legal screen through
    * VxInterfaceProcessing.
    */
   fun routeToLegalScreen(item: MenuItem?) {
        VxInterfaceProcessing.routeToLegal(activity)
    }

    /**
     * Shows or updates an in-activity notification for each broadcast with the VxNotificationView
     * action, and stores the returned view so later broadcasts and onPause act on it.
     */
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView)
        }
    }

    /**
     * Binds row keys to views. As an inner class it uses the activity's layout inflater, colours
     * and session state.
     */
    internal inner class AboutListAdapter(
        context: Context,
        list: List<String>
    ) :
        RecyclerView.Adapter<AboutListAdapter.ItemViewHolder>() {
        /**
         * Context used for string and settings lookups. As created in onCreate, it is the activity
         * itself.
         */
        var mContext: Context
        var mListItems: List<String>

        init {
            mContext = context
            mListItems = list
        }

        override fun getItemCount(): Int {
            return mListItems.size
        }

        /**
         * Returns the key at the given position; an index outside 0 until size throws.
         */
        fun getItem(position: Int): Any {
            return mListItems[position]
        }

        /**
         * Uses the position as the id, so an id follows the slot, not the row content.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * The second parameter is the view type, named position here. Every row inflates the same
         * row layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ItemViewHolder {
            val binding = RowAboutListBinding.inflate(activity.layoutInflater, viewGroup, false)
            return ItemViewHolder(binding)
        }

        /**
         * Rows are recycled, so each bind sets the label colour, icon, texts and listeners afresh.
         * The key at the position decides which branch fills the row.
         */
        override fun onBindViewHolder(itemViewHolder: ItemViewHolder, position: Int) {
            if (VxInterface.isDarkMode(activity)) {
                itemViewHolder.binding.label.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.white
                    )
                )
            } else {
                itemViewHolder.binding.label.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.black
                    )
                )
            }

            // Any exception thrown while filling the row is caught and logged. It also skips the
            // remaining steps, including the background colours set at the end.
            try {
                val name = listItems!![position]
                // Clears listeners left behind by a recycled device ID or encryption row, so only
                // those two rows respond to taps or long presses.
                itemViewHolder.binding.icon.setOnLongClickListener(null)

                itemViewHolder.binding.layout.setOnClickListener(null)

                // The default icon tint is applied before the branches run; the encryption branch
                // then replaces it with its own filter.
                VxInterface.updateDefaultImageColor(activity, itemViewHolder.binding.icon)

                // Keys are matched ignoring case, except for the VSV row, which uses exact
                // equality.
                if (name.equals(LIST_ITEM_APP_NAME, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.user_options
                        )
                    )
                    itemViewHolder.binding.label.text = mContext.getText(R.string.Name)
                    itemViewHolder.binding.value.text = "HP Advance"
                } else if (name.equals(LIST_ITEM_APP_VERSION, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.mobile_settings)
                    )
                    // A requests status of 1 adds the out-of-date note to the app version label.
                    // Status 2 is handled in the server version row instead.
                    if (Config.getRequestsStatus() == 1) {
                        val label =
                            mContext.getString(R.string.AppVersion) + " (" + mContext.getString(R.string.OutOfDate) + ")"
                        itemViewHolder.binding.label.text = label
                    } else {
                        itemViewHolder.binding.label.text = mContext.getString(R.string.AppVersion)
                    }
                    // The version name comes from the package manager's info for this app's own
                    // package.
                    itemViewHolder.binding.value.text =
                        mContext.packageManager.getPackageInfo(mContext.packageName, 0).versionName
                } else if (name.equals(LIST_ITEM_MX_VERSION, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.server_settings)
                    )
                    // Without an active session the server version shows Unknown. With a session,
                    // status 2 adds the out-of-date note, and both session branches show
                    // displayVersion.
                    if (!sessionActive) {
                        itemViewHolder.binding.label.setText(R.string.MxVersion)
                        itemViewHolder.binding.value.text = mContext.getString(R.string.Unknown)
                    } else if (Config.getRequestsStatus() == 2) {
                        val label =
                            mContext.getString(R.string.MxVersion) + " (" + mContext.getString(R.string.OutOfDate) + ")"
                        itemViewHolder.binding.label.text = label
                        itemViewHolder.binding.value.text =
                            VxApplication.getUserSession().mxSysInfo.displayVersion
                    } else {
                        itemViewHolder.binding.label.text = mContext.getString(R.string.MxVersion)
                        itemViewHolder.binding.value.text =
                            VxApplication.getUserSession().mxSysInfo.displayVersion
                    }
                } else if (name == LIST_ITEM_VSV_VERSION) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.server_options)
                    )
                    itemViewHolder.binding.label.text = mContext.getString(R.string.VsvVersion)
                    // The server version is held as a decimal string and shown in uppercase
                    // hexadecimal. For example, "255" parses to 255 and is shown as FF.
                    var value = VxApplication.getUserSession().serverInfo.version
                    // A null version is replaced by the Unknown text. That text fails to parse,
                    // becomes an empty string, and is then turned back into Unknown below.
                    if (value == null) value = mContext.getString(R.string.Unknown)
                    try {
                        // Text that is not a base-10 Int, including numbers outside the Int range,
                        // throws and is replaced by an empty string.
                        value = value!!.toInt(10).toString(16).uppercase(Locale.ROOT)
                    } catch (e: Exception) {
                        value = ""
                    }

                    if (value!!.length == 0) {
                        value = mContext.getString(R.string.Unknown)
                    }

                    itemViewHolder.binding.value.text = value
                } else if (name.equals(LIST_ITEM_DEVICE_ID, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.mobile)
                    )
                    itemViewHolder.binding.label.text = mContext.getString(R.string.DeviceId)
                    itemViewHolder.binding.value.text = MobileDeviceUserInfo.deviceId()
                    // Tapping anywhere on this row copies the device ID as plain text, labelled
                    // with the DeviceId string, and confirms with a short toast.
                    itemViewHolder.binding.layout.setOnClickListener { view: View? ->
                        val clipboard =
                            activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText(
                            activity.getString(R.string.DeviceId),
                            MobileDeviceUserInfo.deviceId()
                        )
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.ValueCopied),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else if (name.equals(LIST_ITEM_CONNECTION, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.cloud)
                    )
                    itemViewHolder.binding.label.text = mContext.getString(R.string.Connection)
                    // Without an active session the connection type is Unknown. Otherwise the
                    // UserSession gateway-direct flag chooses between the two fixed labels.
                    if (!sessionActive) {
                        itemViewHolder.binding.value.text = mContext.getString(R.string.Unknown)
                    } else if (UserSession.isGatewayDirect) {
                        itemViewHolder.binding.value.text = "Gateway Direct"
                    } else  // direct
                    {
                        itemViewHolder.binding.value.text = "Mobile Connector Direct"
                    }
                } else if (name.equals(LIST_ITEM_REDIRECTED, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.arrows)
                    )
                    itemViewHolder.binding.label.text = mContext.getString(R.string.RedirectedUrl)
                    // Any non-empty redirected URL shows Yes, while a null or empty one shows No.
                    if (!sessionActive) {
                        itemViewHolder.binding.value.text = mContext.getString(R.string.Unknown)
                    } else if (!TextUtils.isEmpty(VxApplication.getUserSession().redirectedURL)) {
                        itemViewHolder.binding.value.text = mContext.getString(R.string.Yes)
                    } else {
                        itemViewHolder.binding.value.text = mContext.getString(R.string.No)
                    }
                } else if (name.equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.scanner)
                    )
                    itemViewHolder.binding.label.text = mContext.getString(R.string.SecureScan)
                    val secureScan = VxApplication.getSecureScan()
                    itemViewHolder.binding.value.text = mContext.getString(R.string.Unknown)
                    // The checks run in order: licensed comes first, then disabled, then the
                    // no-licenses case, and anything left shows DeviceNotLicensed. No licenses
                    // means zero references with no system license, a zero maximum, or a guest
                    // login already at or above the maximum. For example, a guest with refCount 5
                    // and maxRefCount 5 sees NoLicensesAvailable, while a non-guest at 2 of 5
                    // without a license sees DeviceNotLicensed.
                    if (secureScan.licensed) {
                        itemViewHolder.binding.value.text = mContext.getString(R.string.Licensed)
                    } else if (secureScan.licenseDisabled) {
                        itemViewHolder.binding.value.text =
                            mContext.getString(R.string.SecureScanDisabled)
                    } else if (((secureScan.refCount == 0 && !secureScan.systemLicAvailable) || secureScan.maxRefCount == 0) ||
                        (Config.getGuestLogin() && secureScan.refCount >= secureScan.maxRefCount)
                    ) {
                        itemViewHolder.binding.value.text =
                            mContext.getString(R.string.NoLicensesAvailable)
                    } else {
                        itemViewHolder.binding.value.text =
                            mContext.getString(R.string.DeviceNotLicensed)
                    }
                } else if (name.equals(LIST_ITEM_PRINT_PPQ, ignoreCase = true)) {
                    // These feature rows show only a label. The value is cleared so that a
                    // recycled row does not keep the previous row's text.
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.printer)
                    )
                    itemViewHolder.binding.label.text =
                        mContext.getString(R.string.PrintToOnlyPersonalQ)
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_PROX_REL, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.print_release_blue
                        )
                    )
                    itemViewHolder.binding.label.text =
                        mContext.getString(R.string.ProximityRelease)
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_NODE_JOBS, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.nodes_blue)
                    )
                    itemViewHolder.binding.label.text =
                        mContext.getString(R.string.ProcessNodeJobs)
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_QR_PRINTER, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.qr_code)
                    )
                    itemViewHolder.binding.label.text =
                        mContext.getString(R.string.QRCodePrinterSelection)
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_LEGACY_WC, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.web_blue)
                    )
                    itemViewHolder.binding.label.text =
                        mContext.getString(R.string.LegacyWebConnect)
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_BROWSER, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.web_blue)
                    )
                    // A label is set only for the INTERNAL and EXTERNAL browser values.
                    val browser = Authentication.browser
                    if (browser === Authentication.Companion.Browser.INTERNAL) {
                        itemViewHolder.binding.label.text = "Internal Browser"
                    } else if (browser === Authentication.Companion.Browser.EXTERNAL) {
                        itemViewHolder.binding.label.text = "External Browser"
                    }
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_SCAN_ENGINE, ignoreCase = true)) {
                    itemViewHolder.binding.icon.setImageDrawable(
                        ContextCompat.getDrawable(activity, R.drawable.scanner)
                    )
                    // The label names the active scanner engine: enhanced for ML Kit, basic for
                    // the camera fallback, and unavailable when there is none. The when expression
                    // covers all three engine values.
                    itemViewHolder.binding.label.text = when (ScannerCapability.activeEngine(mContext)) {
                        ScannerCapability.Engine.ML_KIT -> mContext.getString(R.string.ScannerTitleEnhanced)
                        ScannerCapability.Engine.CAMERA_FALLBACK -> mContext.getString(R.string.ScannerTitleBasic)
                        ScannerCapability.Engine.NONE -> mContext.getString(R.string.ScannerTitleUnavailable)
                    }
                    itemViewHolder.binding.value.text = ""
                } else if (name.equals(LIST_ITEM_ENCRYPTION, ignoreCase = true)) {
                    // AES and RSA give the same label and differ only in their icon. Any other
                    // type labels the row None.
                    val encType = VxApplication.getUserSession().mxSysInfo.fileEncryptionType

                    if (encType == CryptoManager.EncryptionType.Symmetric_Aes) {
                        itemViewHolder.binding.icon.setImageDrawable(
                            ContextCompat.getDrawable(
                                activity,
                                R.drawable.lock_shield
                            )
                        )
                        itemViewHolder.binding.label.text = "File Encryption"
                    } else if (encType == CryptoManager.EncryptionType.Asymmetric_Rsa) {
                        itemViewHolder.binding.icon.setImageDrawable(
                            ContextCompat.getDrawable(
                                activity,
                                R.drawable.lock_shield_fill
                            )
                        )
                        itemViewHolder.binding.label.text = "File Encryption"
                    } else  // None
                    {
                        itemViewHolder.binding.label.text = "None"
                    }
                    // This blue tint is applied after the icon is chosen and replaces the default
                    // tint set earlier in this bind.
                    itemViewHolder.binding.icon.setColorFilter(
                        ContextCompat.getColor(
                            mContext,
                            R.color.ws_blue
                        ), PorterDuff.Mode.SRC_IN
                    )
                    itemViewHolder.binding.value.text = ""

                    // Long-pressing the icon asks for confirmation first. Yes recreates the keys
                    // through a new SecureFile, which the dialog warns makes existing encrypted
                    // files unrecoverable, and then posts an info notification. No just closes the
                    // dialog.
                    itemViewHolder.binding.icon.setOnLongClickListener { v: View? ->
                        val builder = MaterialAlertDialogBuilder(activity)
                        builder.setTitle(
                            "Reset Encryption?"
                        )
                            .setMessage("All encrypted files are unrecoverable.\n\n Continue?")
                            .setPositiveButton(R.string.Yes) { dialog: DialogInterface?, which: Int ->
                                val sf = SecureFile()
                                // The key reset happens only inside the positive-button handler,
                                // so dismissing the dialog leaves the keys unchanged.
                                sf.recreateKeys()
                                VxNotificationView.postInfo("Encryption Reset", "")

                            }
                            .setNegativeButton(R.string.No, null).show()

                        // Returning true consumes the long press, so no click handling follows it.
                        true
                    }
                }
                // Row and separator backgrounds follow the dark mode setting, in the same way as
                // the label colour set at the start of the bind.
                if (VxInterface.isDarkMode(activity)) {
                    itemViewHolder.binding.layout.setBackgroundColor(getColor(R.color.dark_theme))
                    itemViewHolder.binding.separator.setBackgroundColor(getColor(R.color.darkCell))
                } else {
                    itemViewHolder.binding.layout.setBackgroundColor(
                        getColor(R.color.tableBackground)
                    )
                    itemViewHolder.binding.separator.setBackgroundColor(getColor(R.color.cell))
                }
            } catch (ex: Exception) {
                // Logged with an empty message, and the row keeps whatever was filled in before
                // the failure.
                Message.logException("AboutActivity", "", ex)
            }
        }

        /**
         * Holds the row binding, so each bind reaches the icon, label, value, layout and separator
         * directly.
         */
        internal inner class ItemViewHolder(var binding: RowAboutListBinding) :
            RecyclerView.ViewHolder(binding.root) {
        }
    }

    /**
     * Row keys that only identify rows and are never displayed. Their values must stay distinct
     * even when case is ignored, because most of the matching uses equals with ignoreCase.
     */
    companion object {
        private const val LIST_ITEM_APP_NAME: String = "appName"
        private const val LIST_ITEM_APP_VERSION: String = "appVersion"
        private const val LIST_ITEM_MX_VERSION: String = "mxVersion"
        private const val LIST_ITEM_VSV_VERSION: String = "vsvVersion"
        private const val LIST_ITEM_DEVICE_ID: String = "deviceId"
        private const val LIST_ITEM_CONNECTION: String = "connection"
        private const val LIST_ITEM_REDIRECTED: String = "redirectedUrl"
        private const val LIST_ITEM_SECURE_SCAN: String = "secureScan"
        private const val LIST_ITEM_PRINT_PPQ: String = "printPpqOnly"
        private const val LIST_ITEM_PROX_REL: String = "proximityRelease"
        private const val LIST_ITEM_NODE_JOBS: String = "processNodeJobs"
        private const val LIST_ITEM_LEGACY_WC: String = "legacyWebConnect"
        private const val LIST_ITEM_QR_PRINTER: String = "qrCodePrinterSelection"
        private const val LIST_ITEM_BROWSER: String = "browser"
        private const val LIST_ITEM_SCAN_ENGINE: String = "scanEngine"
        private const val LIST_ITEM_ENCRYPTION: String = "encryption"
    }
}
