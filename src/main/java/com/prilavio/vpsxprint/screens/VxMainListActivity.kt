/*
 * Runs the home menu: a RecyclerView of feature entries (documents, print release, floor plan,
 * secure scan) built from the session's system-info flags, and rebuilt when a system-info
 * broadcast arrives or the user pulls to refresh. Tapping an entry either opens another screen
 * directly or starts a multi-step print release flow. In that flow a pull printer is chosen (by QR
 * scan, printer list, floor plan or URL routing), and jobs are then fetched as a node job list or
 * as a personal print queue list, depending on processNodeJobs. The result decides between one
 * queue's job list and a queue list screen. The fields pullPrinter, ppqPrinter and ppqList carry
 * state between these asynchronous steps, and areMultipleQueues writes ppqPrinter as a side effect
 * that later steps read. Receivers registered in onResume are dropped in onPause, while the
 * system-info receiver lives from onCreate to onDestroy.
 */
package com.prilavio.vpsxprint.screens

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.callbacks.NodeJobsCallback
import com.prilavio.vpsxprint.databinding.RowMainListBinding
import com.prilavio.vpsxprint.databinding.RowMainListR2Binding
import com.prilavio.vpsxprint.databinding.RowMainListR4Binding
import com.prilavio.vpsxprint.objects.PrintRelease
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation
import com.prilavio.vpsxprint.objects.VxPrinter
import com.prilavio.vpsxprint.requests.MobileDeviceLicAdd
import com.prilavio.vpsxprint.requests.MobileDeviceLicValidate
import com.prilavio.vpsxprint.requests.MobileDeviceUserInfo
import com.prilavio.vpsxprint.requests.MxPrinter
import com.prilavio.vpsxprint.requests.MxPrinterList
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.screens.views.LoadingIndicator
import com.prilavio.vpsxprint.screens.views.OffsetDecoration
import com.prilavio.vpsxprint.screens.views.VxImage
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.securescan.VxSecureScan
import com.prilavio.vpsxprint.securescan.screens.JobListActivity
import com.prilavio.vpsxprint.session.UserSession

/**
 * The activity is its own SwipeRefreshLayout listener, so a pull gesture on the list lands in
 * onRefresh below.
 */
@Suppress("ReplaceSizeCheckWithIsNotEmpty")
class VxMainListActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener
{
    var activityName: String? = null
    var mRecyclerView: RecyclerView? = null
    // Holds the companion-object keys, not display text; setupListItems clears and refills this
    // same list object, so the adapter, which holds the same reference, sees every rebuild once it
    // is notified.
    var mListItems: MutableList<String>? = null
    // Created lazily by reloadList on its first call; later calls reuse it and only swap in the
    // list and refresh.
    var mListAdapter: MainListViewAdapter? = null
    var toolBar: Toolbar? = null

    // Set to this in onCreate and read by lambdas and by the inner adapter, which pass it as the
    // Context for intents and notifications.
    var activity: Activity? = null
    var managedConfigReceiver: BroadcastReceiver? = null
    var messageNotifyReceiver: BroadcastReceiver? = null
    var vxNotificationView: VxNotificationView? = null
    var swipeLayout: SwipeRefreshLayout? = null
    // Pull printer picked for print release; null means none is chosen yet, and
    // processPrintRelease then asks the user for one. Most routing paths reset it to null after
    // opening the next screen, so the next tap asks again.
    var pullPrinter: VxPrinter? = null
    // Written only by areMultipleQueues: the first queue in ppqList with jobs, or null when no
    // queue has jobs.
    private var ppqPrinter: VxPrinter? = null
    // Queues from the latest node job list or PPQ list response; each response clears and refills
    // it, so it never mixes results from two requests.
    private var ppqList: ArrayList<VxPrinter>? = null

    override fun onCreate( savedInstanceState: Bundle? )
    {
        super.onCreate( savedInstanceState )
        setContentView( R.layout.activity_main_menu_list )
        // The VxInitialize calls run right after setContentView, before any views are looked up,
        // so their setup is in place for the code below.
        VxInitialize.initializeActivity(this)
        VxInitialize.initializeLayout(this)
        activity = this
        activityName = javaClass.simpleName

        toolBar = VxInterface.setupToolbar( this, false )
        mListItems = ArrayList()

        // Created before setupListItems and reloadList because reloadList hides it; before this
        // line it is still null and every use is guarded by a null check.
        loadingIndicator = LoadingIndicator(this)
        setupListItems()

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        mRecyclerView = findViewById(R.id.main_list_view)
        if (mRecyclerView != null) {
            mRecyclerView!!.setHasFixedSize(true)
        }
        val mLayoutManager = LinearLayoutManager(this)
        if (mRecyclerView != null) {
            mRecyclerView!!.layoutManager = mLayoutManager
        }

        if (VxInterface.isDarkMode(this)) {
            if (mRecyclerView != null) {
                mRecyclerView!!.setBackgroundColor(ContextCompat.getColor(this, R.color.darkTableBackground))
            }
        }

        // Only display versions other than RELEASE_3 get spacing between rows: 5 dp is converted
        // to pixels and passed as the first OffsetDecoration argument, with 0 as the second.
        if (UserSession.displayVersion != UserSession.DisplayVersion.RELEASE_3) {
            val offset: Int = VxImage.convertDpToPixels(this, 5).toInt()
            val decorator = OffsetDecoration(offset, 0)
            if (mRecyclerView != null) {
                mRecyclerView!!.addItemDecoration(decorator)
            }
        }
        // On this first call mListAdapter is null, so reloadList creates the adapter and attaches
        // it to the RecyclerView.
        reloadList()

        // Registered here and unregistered only in onDestroy, unlike the receivers in onResume, so
        // the menu keeps tracking system-info updates while the activity is paused.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        ContextCompat.registerReceiver(this, mxSysInfoUpdatedNotifyReceiver, IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED )

        swipeLayout = findViewById(R.id.main_list_swipe_refresh)
        if (swipeLayout != null) {
            swipeLayout!!.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
            )
            swipeLayout!!.setOnRefreshListener(this)
        }

        // The prompt appears at most once: the requested flag is saved as soon as the dialog is
        // built, whether the user then opens Settings or cancels.
        if ( !Config.getOverlayPermissionRequested() && !Settings.canDrawOverlays(this)) {
            MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.DisplayOverOtherApps)
                    .setMessage(R.string.AllowOpenWhenPrinting)
                    .setPositiveButton(R.string.Settings) { _, _ -> startActivity(Intent( Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))) }
                    .setNegativeButton(R.string.Cancel, null ).show()

            Config.setOverlayPermissionRequested(true)
            Config.save(this)
        }

        // Extras from the launching intent. A scan document takes precedence over a print
        // document, and a missing copy count becomes 0.
        val scanDocument = intent.getParcelableExtra<VxDocument>("ScanDocument")
        val printDocument = intent.getParcelableExtra<VxDocument>("PrintDocument")
        val printCopies = intent.getIntExtra( "printCopies", 0 )
        if ( scanDocument != null )
        {
            // Scanned documents are only routed when Secure Scan is offered in the list
            for (listItem in mListItems as ArrayList<String>) {
                if ( listItem.equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true) ) {
                    // The scan document goes onto the user session rather than into an intent
                    // extra, because routeToScan starts its screens without passing any document.
                    VxApplication.getUserSession().incomingDocument = scanDocument
                    routeToScan()
                    break
                }
            }
        }
        else if ( printDocument != null )
        {
            // Forwards the document to the print screen right away; the menu stays underneath it
            // in the back stack.
            routeToPrint( printDocument, printCopies )
        }

        val urlRouting = VxApplication.getUserSession().urlRouting
        // urlRouting is dereferenced with !!, so the session must already hold a routing object
        // here. An invalid type is only logged and reported to the user; the routing object itself
        // is left as it is.
        if ( !urlRouting!!.isValidType() ) {
            Message.issue("Invalid Route Type (" + VxApplication.getUserSession().urlRouting!!.type + ") - Route Cancelled" )
            vxNotificationView = VxNotificationView.show(this.activity, getString(R.string.InvalidRouteType), null, vxNotificationView )
        }
    }

    // Declared after onCreate but assigned inside it; every use checks for null because it does
    // not exist until onCreate runs.
    var loadingIndicator: LoadingIndicator? = null
    @SuppressLint("NotifyDataSetChanged")
    private fun reloadList()
    {
        if (loadingIndicator != null) {
            loadingIndicator!!.hide()
        }
        if (mListAdapter == null )
        {
            mListAdapter = MainListViewAdapter(this, mListItems)
            if (mRecyclerView != null) {
                mRecyclerView!!.adapter = mListAdapter
            }
        }
        else
        {
            mListAdapter!!.setListItems( mListItems )
            // A full refresh is used because setupListItems can add or drop any entry, so no
            // single-item change describes the update.
            mListAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume()
    {
        // Each receiver registered here has a matching unregister in onPause, so they only react
        // while the activity is in the foreground.
        super.onResume()
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(this)
        ContextCompat.registerReceiver(this, notificationViewReceiver, IntentFilter( "VxNotificationView" ), ContextCompat.RECEIVER_NOT_EXPORTED )
        // Runs after the notification receivers are registered, so broadcasts it triggers can
        // already be received.
        VxInterface.processActivityOnResume(this, false )
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(this)

        val urlRouting = VxApplication.getUserSession().urlRouting
        // Checked on every resume, so a print release URL route is resumed each time the screen
        // returns to the foreground. The redirect paths set urlRouting.active to false once they
        // finish or fail.
        if ( urlRouting != null && urlRouting.isPrintRelease() ) {
            processPrintReleaseRedirect()
        }
    }

    override fun onPause()
    {
        super.onPause()
        VxInterface.unregisterReceiver(this, messageNotifyReceiver)
        VxInterface.unregisterReceiver(this, notificationViewReceiver)
        VxInterface.unregisterReceiver(this, managedConfigReceiver)
        VxInterface.processActivityOnPause(this,  vxNotificationView)
    }

    override fun onDestroy()
    {
        super.onDestroy()
        // Matches the registration in onCreate; this receiver is not touched in onPause.
        unregisterReceiver(mxSysInfoUpdatedNotifyReceiver)
    }

    // Handles broadcasts with the action VxNotificationView: it hides any spinner and shows the
    // notification carried in the intent. It stores the returned view so the next show call
    // receives the current one.
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (loadingIndicator != null) {
                loadingIndicator!!.hide()
            }
            VxApplication.getCurrentConnectionStatus()
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView )
        } }

    // Rebuilds the menu keys in place. Documents is always first; then print release, floor plan
    // and secure scan follow in that order, each only when its mxSysInfo flag is set. Secure scan
    // also needs a non-empty scan server and a license that is not disabled. Example: printRelease
    // true, floorPlans false, secureScan true with a server set gives [documents, printRelease,
    // secureScan]. The caller must notify the adapter afterwards.
    private fun setupListItems()
    {
        mListItems?.clear()
        mListItems?.add( LIST_ITEM_DOCUMENTS )
        // Without a user session only the documents entry is listed.
        if ( VxApplication.getUserSession() != null ) {
            if ( VxApplication.getUserSession().mxSysInfo.printRelease ) {
                mListItems?.add( LIST_ITEM_PRINT_RELEASE )
            }
            if ( VxApplication.getUserSession().mxSysInfo.floorPlans ) {
                mListItems?.add( LIST_ITEM_FLOOR_PLAN )
            }
            val secureScan = VxApplication.getSecureScan()
            if ( VxApplication.getUserSession().mxSysInfo.secureScan && !TextUtils.isEmpty(secureScan.server) && !secureScan.licenseDisabled ) {
                mListItems?.add( LIST_ITEM_SECURE_SCAN )
            }
        }
    }

    // Called when system-info updates are broadcast: it re-derives the entries from the new flags
    // and redraws the whole list.
    var mxSysInfoUpdatedNotifyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("NotifyDataSetChanged")
        override fun onReceive( context: Context, intent: Intent) {
            if (loadingIndicator != null) {
                loadingIndicator!!.hide()
            }
            setupListItems()
            if ( mListAdapter != null ) { mListAdapter!!.notifyDataSetChanged() }
        }
    }

    private fun routeToPrint(document: VxDocument, copies: Int )
    {
        // The document and copy count are passed under the keys "mxDocument" and "printCopies",
        // which differ from the keys this activity itself received.
        val intent = Intent( this, PrintActivity::class.java )
        intent.putExtra("mxDocument", document )
        intent.putExtra("printCopies", copies )
        startActivity(intent)
    }


    // Has the signature a menu item click handler needs; the MenuItem argument is not read.
    fun routeToSettingsScreen(item: MenuItem?)
    {
        startActivity(Intent(this, VxSettingsActivity::class.java))
    }

    // Checks the secure scan license state before opening the scan job list. The branches are
    // tested in order and the first match wins: validate an existing license, report that scanning
    // is disabled, offer a free license, report that none are available, or offer to take a
    // license with the alternate flag.
    private fun routeToScan()
    {
        // Every scan path needs a live session, so an inactive one stops here with a notification.
        if ( !UserSession.isActive ) {
            vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
            return
        }

        val secureScan = VxApplication.getSecureScan()
        if ( secureScan.licensed )
        {
            if (loadingIndicator != null) {
                loadingIndicator!!.show( resources.getString(R.string.ValidatingLicense))
            }
            // Even a device marked licensed is checked with the server first; JobListActivity
            // opens only when the validation callback reports valid.
            val request = VxRequest( MobileDeviceLicValidate(activity) )
            (request.requestObject as MobileDeviceLicValidate).licenseType = MobileDeviceUserInfo.MobileDeviceLicType.SECURE_SCAN
            request.requestResponseCallback = RequestResponseCallback { _: VxRequest?, _: VxResponse? ->
                if (loadingIndicator != null) {
                    loadingIndicator!!.hide()
                }
                val requestObject = request.requestObject as MobileDeviceLicValidate
                if ( !requestObject.valid ) {
                    vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.InvalidScanLicense), null, vxNotificationView )
                    // After a failed validation, a user-info request is issued with no callback,
                    // leaving its result to whatever handles that request.
                    VxRequest( MobileDeviceUserInfo() ).issue()
                }
                else if ( activity != null ) {
                    activity!!.startActivity( Intent( activity, JobListActivity::class.java )  )
                }
            }
            request.issue()
        }
        else if ( secureScan.licenseDisabled ) {
            MaterialAlertDialogBuilder( this )
                .setTitle(R.string.SecureScanDisabled)
                .setPositiveButton(R.string.OK, null)
                .show()
        }
        else if ( secureScan.maxRefCount > secureScan.refCount && secureScan.systemLicAvailable )
        {
            MaterialAlertDialogBuilder( this )
                .setTitle(R.string.DeviceNotLicensed)
                .setMessage(R.string.RequestSecureScanLicense)
                .setPositiveButton(R.string.Yes) { _, _ ->
                    if (loadingIndicator != null) {
                        loadingIndicator!!.show( resources.getString(R.string.RequestingLicense))
                    }
                    VxSecureScan().requestLicense( activity, { vxRequest: VxRequest, vxResponse: VxResponse ->
                        if ( loadingIndicator != null )  { loadingIndicator!!.hide() }
                        // Any reported fault ends the callback silently; the spinner has already
                        // been hidden one line above.
                        if ( vxResponse.vxFaultItem != null && vxResponse.vxFaultItem.faultType.length != 0 ) { return@requestLicense }
                        val addObject = vxRequest.requestObject as MobileDeviceLicAdd
                        if ( addObject.success ) {
                            if ( activity != null ) {
                                activity!!.startActivity( Intent( activity, JobListActivity::class.java ) )
                            }
                            VxRequest( MobileDeviceUserInfo() ).issue()
                        }
                    }, false )
                }
                .setNegativeButton(R.string.Cancel, null)
                .show()
        }
        else if ( ( secureScan.refCount == 0 && !secureScan.systemLicAvailable ) || secureScan.maxRefCount == 0 || ( Config.getGuestLogin() && secureScan.refCount >= secureScan.maxRefCount ) )
        {
            MaterialAlertDialogBuilder( this )
                .setTitle(R.string.LicenseExceeded)
                .setMessage(R.string.NoLicensesAvailable)
                .setPositiveButton(R.string.OK) { _, _ -> VxRequest(MobileDeviceUserInfo() ).issue() }
                .show()
        }
        else {
            MaterialAlertDialogBuilder( this )
                .setTitle(R.string.LicenseExceeded)
                .setMessage(R.string.SecureScanLicenseRemoveOld)
                .setPositiveButton(R.string.Yes) { _, _ ->
                    if (loadingIndicator != null) { loadingIndicator!!.show( resources.getString(R.string.RequestingLicense) ) }
                    VxSecureScan().requestLicense( activity, { vxRequest: VxRequest, vxResponse: VxResponse ->
                        if ( loadingIndicator != null ) { loadingIndicator!!.hide() }
                        if ( vxResponse.vxFaultItem != null && vxResponse.vxFaultItem.faultType.length != 0 ) { return@requestLicense }
                        val addObject = vxRequest.requestObject as MobileDeviceLicAdd
                        if ( addObject.success ) {
                            if ( activity != null ) { activity!!.startActivity( Intent( activity, JobListActivity::class.java ) ) }
                            VxRequest( MobileDeviceUserInfo() ).issue()
                        }
                    }, true )
                }
                .setNegativeButton(R.string.Cancel, null)
                .show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean
    {
        menuInflater.inflate( R.menu.main_list_menu, menu )
        return true
    }

    // Results come from the floor plan screen, which the adapter starts with
    // startActivityForResult. One result code means a normal printer was picked and the other
    // means a pull printer for print release was picked; any other combination is ignored.
    override fun onActivityResult( requestCode: Int, resultCode: Int, intent: Intent? )
    {
        super.onActivityResult( requestCode, resultCode, intent )

        // Floor Plan callback with a selected printer
        if ( requestCode == VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER && resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED ) {
            val mxPrinter = intent?.getParcelableExtra<VxPrinter>("mxPrinter")
            // The selected printer is recorded as a recent normal printer before the document list
            // opens; no printer is passed along in the intent.
            VxPrinter.addRecentPrinter(VxPrinter.Type.NORMAL, mxPrinter)
            startActivity( Intent(this, DocumentListActivity::class.java ) )
        }
        // Floor Plan callback with a selected pull printer
        if ( requestCode == VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER && resultCode == VxGlobal.ACTIVITY_RESULT_PRINT_RELEASE_SELECTED ) {
            var pullPrinter: VxPrinter? = null
            if ( intent != null ) {
                pullPrinter = intent.getParcelableExtra<VxPrinter>("mxPrinter")
            }
            VxPrinter.addRecentPrinter( VxPrinter.Type.PULL, pullPrinter)
            this.pullPrinter = pullPrinter
            // With pullPrinter now set, processPrintRelease skips printer selection and goes
            // straight to fetching jobs when node jobs are enabled.
            processPrintRelease()
        }
    }

    override fun finish()
    {
        super.finish()
        // Runs after super.finish() so the fade animation applies to the closing transition.
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out )
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRefresh()
    {
        if (swipeLayout != null) {
            swipeLayout!!.isRefreshing = true
        }
        // This method performs the actual data-refresh operation.
        // The method calls setRefreshing(false) when it's finished.
        val handler = Handler()
        handler.postDelayed({
            setupListItems()
            if ( mListAdapter != null ) { mListAdapter!!.notifyDataSetChanged() }

            // Stop animation
            if ( swipeLayout != null ) { swipeLayout!!.isRefreshing = false }
        }, 500)
    }

    // Inner class, so cell builders and click handlers can use the activity's fields and methods
    // directly. getItemCount reads mItemList while the cell builders index mListItems; reloadList
    // passes the same list object to both, which keeps positions in range.
    inner class MainListViewAdapter(var mContext: Context, var mItemList: MutableList<String>?)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {

        override fun getItemCount(): Int
        {
            return mItemList!!.size
        }

        /**
         * viewType is ignored; the layout depends only on the global display version: RELEASE_5
         * uses the base row, RELEASE_4 the R4 row, and every other version, RELEASE_3 included,
         * the R2 row.
         */
        override fun onCreateViewHolder( viewGroup: ViewGroup, viewType: Int ): RecyclerView.ViewHolder
        {
            val displayVersion = UserSession.displayVersion
            when (displayVersion) {
                UserSession.DisplayVersion.RELEASE_5 -> {
                    return ViewHolderType(RowMainListBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
                }
                UserSession.DisplayVersion.RELEASE_4 -> {
                    return ViewHolderTypeR4(RowMainListR4Binding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
                }
                else -> {
                    return ViewHolderTypeR2(RowMainListR2Binding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false))
                }
            }
        }

        override fun onBindViewHolder(genericHolder: RecyclerView.ViewHolder, position: Int )
        {
            // Uses the same switch as onCreateViewHolder, so each cast only holds while
            // displayVersion is unchanged between creating and binding a row.
            when (UserSession.displayVersion) {
                UserSession.DisplayVersion.RELEASE_5 -> {
                    buildCell( genericHolder as ViewHolderType, position )
                }
                UserSession.DisplayVersion.RELEASE_4 -> {
                    buildCellR4( genericHolder as ViewHolderTypeR4, position )
                }
                else -> {
                    buildCellR2( genericHolder as ViewHolderTypeR2, position )
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged")
        fun buildCell( itemViewHolder: ViewHolderType, position: Int )
        {
            val item = mListItems!![position]

            // Handle Select/Deselect
            itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear))
            itemViewHolder.binding.mainListText.setTextColor(Color.BLACK)
            itemViewHolder.binding.mainListText.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            if ( item.equals(LIST_ITEM_DOCUMENTS, ignoreCase = true))
            {
                itemViewHolder.binding.colorView.setBackgroundColor( getColor(R.color.main_list_documents) )
                itemViewHolder.binding.gradientAlphaViewImage.background = AppCompatResources.getDrawable(mContext, R.drawable.background_documents)
                itemViewHolder.binding.mainListText.setText(R.string.Documents)
            }

            if ( item.equals(LIST_ITEM_PRINT_RELEASE, ignoreCase = true))
            {
                itemViewHolder.binding.colorView.setBackgroundColor( getColor(R.color.main_list_print_release) )
                itemViewHolder.binding.gradientAlphaViewImage.background = AppCompatResources.getDrawable(mContext, R.drawable.background_print_release)
                itemViewHolder.binding.gradientAlphaViewImage.alpha = 0.2f
                itemViewHolder.binding.mainListText.setText(R.string.PrintRelease)
            }

            if ( item.equals(LIST_ITEM_FLOOR_PLAN, ignoreCase = true))
            {
                itemViewHolder.binding.colorView.setBackgroundColor( getColor(R.color.main_list_floor_plans) )
                itemViewHolder.binding.gradientAlphaViewImage.background = AppCompatResources.getDrawable(mContext, R.drawable.background_floor_plan)
                itemViewHolder.binding.gradientAlphaViewImage.alpha = 0.2f
                itemViewHolder.binding.mainListText.setText(R.string.FloorPlan)
            }

            if ( item.equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true))
            {
                itemViewHolder.binding.colorView.setBackgroundColor( getColor(R.color.main_list_secure_scan) )
                itemViewHolder.binding.gradientAlphaViewImage.background = AppCompatResources.getDrawable(mContext, R.drawable.background_scanner)
                itemViewHolder.binding.gradientAlphaViewImage.alpha = 0.15f
                itemViewHolder.binding.mainListText.setText(R.string.SecureScan)
            }

            // The listener captures position at bind time. Because every list change is followed
            // by a notify call, rows are rebound and the captured position matches the current
            // list.
            itemViewHolder.itemView.setOnClickListener {
                itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground))
                itemViewHolder.binding.mainListText.setTextColor(ContextCompat.getColor(mContext, R.color.white))

                // The key is looked up again at click time rather than reusing item, so the
                // current list contents decide where the tap goes.
                if ( mListItems!![position].equals(LIST_ITEM_DOCUMENTS, ignoreCase = true)) {
                    startActivity( Intent(activity, DocumentListActivity::class.java ) )
                }

                // Print release and floor plan both need an active session. Returning early from
                // the listener also skips the notifyItemChanged call at its end.
                if ( mListItems!![position].equals(LIST_ITEM_PRINT_RELEASE, ignoreCase = true)) {
                    if ( !UserSession.isActive ) {
                        vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
                        return@setOnClickListener
                    }
                    else {
                        processPrintRelease()
                    }
                }

                if ( mListItems!![position].equals(LIST_ITEM_FLOOR_PLAN, ignoreCase = true)) {
                    if ( !UserSession.isActive ) {
                        vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
                        return@setOnClickListener
                    }
                    else {
                        // Started through activity.startActivityForResult so the pick comes back
                        // to onActivityResult with this request code. The display type lets the
                        // user pick either a normal printer or a print release printer.
                        val intent = Intent( activity, VxFloorPlanActivity::class.java   )
                        intent.putExtra( "displayType", VxFloorPlanLocation.SelectionType.SELECT_OR_PRINT_RELEASE )
                        if ( activity != null ) { activity!!.startActivityForResult( intent, VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER) }
                    }
                }

                if ( mListItems!![position].equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true)) {
                    routeToScan()
                }

                // Rebinding the tapped row reruns its cell builder, which applies the normal
                // colors again after the brief highlight set above.
                if ( mListAdapter != null ) { mListAdapter!!.notifyItemChanged(position) }
            }
        }

        inner class ViewHolderType(val binding: RowMainListBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Same flow as buildCell with the R4 layout: both cards and the text get light-mode colors
         * first, and dark mode then overrides them. Each entry tints its icon background and sets
         * a white icon.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun buildCellR4( itemViewHolder: ViewHolderTypeR4, position: Int )
        {
            val item = mListItems!![position]

            // Handle Select/Deselect
            itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear))
            itemViewHolder.binding.mainListText.setTextColor(Color.BLACK)
            itemViewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground))
            itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellBackground));
            if ( VxInterface.isDarkMode(activity) ) {
                itemViewHolder.binding.cardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground))
                itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray))
                itemViewHolder.binding.mainListText.setTextColor(Color.WHITE)
            }

            if ( item.equals(LIST_ITEM_DOCUMENTS, ignoreCase = true))
            {
                itemViewHolder.binding.iconView.background.setTint(ContextCompat.getColor(mContext, R.color.main_list_documents))
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.documents_white )
                itemViewHolder.binding.mainListText.setText(R.string.Documents)
            }

            if ( item.equals(LIST_ITEM_PRINT_RELEASE, ignoreCase = true))
            {
                itemViewHolder.binding.iconView.background.setTint(ContextCompat.getColor(mContext, R.color.main_list_print_release))
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.print_release_white )
                itemViewHolder.binding.mainListText.setText(R.string.PrintRelease)
            }

            if ( item.equals(LIST_ITEM_FLOOR_PLAN, ignoreCase = true))
            {
                itemViewHolder.binding.iconView.background.setTint(ContextCompat.getColor(mContext, R.color.main_list_floor_plans))
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.floor_plan_white )
                itemViewHolder.binding.mainListText.setText(R.string.FloorPlan)
            }

            if ( item.equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true))
            {
                itemViewHolder.binding.iconView.background.setTint(ContextCompat.getColor(mContext, R.color.main_list_secure_scan))
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.scanner_white )
                itemViewHolder.binding.mainListText.setText(R.string.SecureScan)
            }

            itemViewHolder.itemView.setOnClickListener {
                itemViewHolder.binding.cardViewInner.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground))
                itemViewHolder.binding.mainListText.setTextColor(ContextCompat.getColor(mContext, R.color.white))

                if ( mListItems!![position].equals(LIST_ITEM_DOCUMENTS, ignoreCase = true)) {
                    startActivity( Intent(activity, DocumentListActivity::class.java ) )
                }

                if ( mListItems!![position].equals(LIST_ITEM_PRINT_RELEASE, ignoreCase = true)) {
                    if ( !UserSession.isActive ) {
                        vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
                        return@setOnClickListener
                    }
                    else {
                        processPrintRelease()
                    }
                }

                if ( mListItems!![position].equals(LIST_ITEM_FLOOR_PLAN, ignoreCase = true)) {
                    if ( !UserSession.isActive ) {
                        vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
                        return@setOnClickListener
                    }
                    else {
                        val intent = Intent( activity, VxFloorPlanActivity::class.java   )
                        intent.putExtra( "displayType", VxFloorPlanLocation.SelectionType.SELECT_OR_PRINT_RELEASE )
                        if ( activity != null ) { activity!!.startActivityForResult( intent, VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER) }
                    }
                }

                if ( mListItems!![position].equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true)) {
                    routeToScan()
                }

                // The bind-time reset of cardViewInner to cellBackground (or medium_gray in dark
                // mode) undoes the highlight applied when the row was tapped.
                if ( mListAdapter != null ) { mListAdapter!!.notifyItemChanged(position) }
            }
        }

        inner class ViewHolderTypeR4(val binding: RowMainListR4Binding) : RecyclerView.ViewHolder(binding.root)


        /**
         * Same flow with the R2 layout: only the text color and, in dark mode, the separator line
         * change with the theme, and each entry sets a single image plus its label.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun buildCellR2( itemViewHolder: ViewHolderTypeR2, position: Int )
        {
            val item = mListItems!![position]

            // Handle Select/Deselect
            itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear))
            itemViewHolder.binding.mainListText.setTextColor(Color.BLACK)
            if ( VxInterface.isDarkMode(activity) ) {
                itemViewHolder.binding.lineSeparator.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_gray))
                itemViewHolder.binding.mainListText.setTextColor(Color.WHITE)
            }

            if ( item.equals(LIST_ITEM_DOCUMENTS, ignoreCase = true))
            {
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.documents_background )
                itemViewHolder.binding.mainListText.setText(R.string.Documents)
            }

            if ( item.equals(LIST_ITEM_PRINT_RELEASE, ignoreCase = true))
            {
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.print_release_background )
                itemViewHolder.binding.mainListText.setText(R.string.PrintRelease)
            }

            if ( item.equals(LIST_ITEM_FLOOR_PLAN, ignoreCase = true))
            {
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.floor_plan_background )
                itemViewHolder.binding.mainListText.setText(R.string.FloorPlan)
            }

            if ( item.equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true))
            {
                itemViewHolder.binding.mainListImage.setImageResource( R.drawable.scanner_background )
                itemViewHolder.binding.mainListText.setText(R.string.SecureScan)
            }

            itemViewHolder.itemView.setOnClickListener {
                // This layout highlights the whole row background instead of an inner card; the
                // rebind at the end resets it to clear.
                itemViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cellSelectedBackground))
                itemViewHolder.binding.mainListText.setTextColor(ContextCompat.getColor(mContext, R.color.white))

                if ( mListItems!![position].equals(LIST_ITEM_DOCUMENTS, ignoreCase = true)) {
                    startActivity( Intent(activity, DocumentListActivity::class.java ) )
                }

                if ( mListItems!![position].equals(LIST_ITEM_PRINT_RELEASE, ignoreCase = true)) {
                    if ( !UserSession.isActive ) {
                        vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
                        return@setOnClickListener
                    }
                    else {
                        processPrintRelease()
                    }
                }

                if ( mListItems!![position].equals(LIST_ITEM_FLOOR_PLAN, ignoreCase = true)) {
                    if ( !UserSession.isActive ) {
                        vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.SessionNotEst), null, vxNotificationView)
                        return@setOnClickListener
                    }
                    else {
                        val intent = Intent( activity, VxFloorPlanActivity::class.java   )
                        intent.putExtra( "displayType", VxFloorPlanLocation.SelectionType.SELECT_OR_PRINT_RELEASE )
                        if ( activity != null ) { activity!!.startActivityForResult( intent, VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER) }
                    }
                }

                if ( mListItems!![position].equals(LIST_ITEM_SECURE_SCAN, ignoreCase = true)) {
                    routeToScan()
                }

                if ( mListAdapter != null ) { mListAdapter!!.notifyItemChanged(position) }
            }
        }

        inner class ViewHolderTypeR2(val binding: RowMainListR2Binding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Only swaps the reference; the caller must notify the adapter, as reloadList does right
         * after.
         */
        fun setListItems( items: MutableList<String>? )
        {
            mItemList = items
        }
    }

    // Two server modes. With processNodeJobs, jobs are listed per pull printer, so a printer must
    // be chosen first: by QR scan when the system allows QR selection, otherwise from the recent
    // pull printer list. Both launchers set pullPrinter and continue in issueNodeJobsList. Without
    // it, a personal print queue list is requested and no pull printer is needed.
    private fun processPrintRelease()
    {
        if ( VxApplication.getUserSession().mxSysInfo.processNodeJobs ) {
            if ( pullPrinter == null ) {
                if ( VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection ) {
                    val intent = Intent( activity, QRCodeActivity::class.java   )
                    // The usage is passed as its ordinal Int rather than as the enum itself.
                    intent.putExtra( "QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.PULL_PRINTER.ordinal )
                    qrCodeScan.launch( intent )
                }
                else {
                    val intent = Intent(this, VxPrinterListActivity::class.java )
                    intent.putExtra( "printerType", VxPrinter.Type.PULL )
                    intent.putExtra( "selectionList",true )
                    intent.putExtra( "displayType", VxFloorPlanLocation.SelectionType.PRINT_RELEASE )
                    intent.putExtra( "displayedList", VxPrinterListActivity.ListType.RECENT )
                    selectPrinterLauncher.launch( intent )
                }
                // Selection continues asynchronously in the launcher callbacks, so this call ends
                // here without fetching jobs.
                return
            }
            issueNodeJobsList()
        }
        else {
            issuePpqListRequest()
        }
    }

    // Registered as a property initializer, which runs during construction; AndroidX requires
    // registerForActivityResult to be called before the activity reaches STARTED. Only the
    // item-selected result is handled, so a cancel leaves pullPrinter null.
    var selectPrinterLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED) {
            val intent = result.data
            if ( intent == null ) {
                Message.issue( "VxMainListActivity - selectPrinterLauncher - No intent data found" )
                return@registerForActivityResult
            }
            pullPrinter = intent.getParcelableExtra("mxPrinter")
            issueNodeJobsList()
        }
    }

    // Turns a scanned QR value into a pull printer. The value is looked up on the server; a fault,
    // disabled QR scanning, a missing item or a printer without the pull property each stop the
    // flow, and only a matching pull printer goes on to issueNodeJobsList.
    var qrCodeScan: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == VxGlobal.ACTIVITY_RESULT_QRCODE_SCANNED ) {
            val intent = result.data
            if ( intent == null ) {
                Message.issue( "VxMainlistActivity - qrCodeScan - No intent data found" )
                return@registerForActivityResult
            }
            val qrCodeValue = intent.getStringExtra( "qrCodeValue" )
            if (loadingIndicator != null) {
                loadingIndicator!!.show(resources.getString(R.string.LoadingPrinters))
            }
            val request = VxRequest(MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.PULL, qrCodeValue))
            request.requestResponseCallback = RequestResponseCallback { _: VxRequest?, vxResponse: VxResponse ->
                if (loadingIndicator != null) {
                    loadingIndicator!!.hide()
                }
                // Any fault ends the callback; a fault whose type equals "4" also gets its own log
                // line first.
                if ( vxResponse.vxFaultItem.faultType.isNotEmpty() ) {
                    if ( "4".equals(vxResponse.vxFaultItem.faultType, true) ) {
                        Message.issue( "Retrieve QR Code Printer received system time mismatch, ignoring request response" )
                    }
                    return@RequestResponseCallback
                }
                // The QR-disabled setting is checked only after the server has answered, so even a
                // disabled setup still sends the lookup.
                if ( !VxApplication.getUserSession().mxSysInfo.qrcodeScanning ) {
                    MaterialAlertDialogBuilder( activity!! )
                            .setTitle(R.string.QRCodeDisabled)
                            .setPositiveButton(R.string.OK, null)
                            .show()
                }
                else if ( vxResponse.item == null ) {
                    Message.issue( "Request response object not returned" )
                    VxNotificationView.post( resources.getString(R.string.PrinterNotFound), "" )
                }
                else if ( vxResponse.item is VxPrinter ) {
                    // properties arrives as a numeric string; a value that does not parse throws
                    // NumberFormatException here.
                    val properties: Int = Integer.parseInt((vxResponse.item as VxPrinter).properties)
                    // The masked test passes only when every bit of the PULL value is set in
                    // properties; any missing bit rejects the printer as not found.
                    if ( properties and VxPrinter.DeviceProperty.PULL.value != VxPrinter.DeviceProperty.PULL.value ) {
                        Message.issue( "Printer not a Pull Printer" )
                        VxNotificationView.post( resources.getString(R.string.PrinterNotFound), "" )
                    }
                    else {
                        pullPrinter = vxResponse.item as VxPrinter
                        issueNodeJobsList()
                    }
                }
                else {
                    Message.issue( "Invalid request response object type" )
                }
            }
            // A false return means the request was not sent, so the indicator shown above is
            // hidden here.
            if ( !request.issue() ) {
                Message.issue("retrieveQRCodePrinter request FAILED for $qrCodeValue" )
                loadingIndicator?.hide()
            }
        }
    }

    // Completes a print release started from a URL route. The route names a pull printer and
    // optionally a personal print queue; the pull printer is looked up first, then the mode
    // decides the next step. In node-job mode issueNodeJobsList matches the queue name against its
    // own results; otherwise a named queue is looked up before the PPQ list request. Any failed
    // lookup sets urlRouting.active to false.
    private fun processPrintReleaseRedirect()
    {
        val urlRouting = VxApplication.getUserSession().urlRouting ?: return
        // The names are copied onto the routing's printer objects before the check below, so they
        // are set even when the route is rejected.
        urlRouting.pullPrinter.name = urlRouting.pullPrinterName
        urlRouting.ppqPrinter.name = urlRouting.ppqPrinterName
        // A pull printer name is required; without it the route is reported as invalid and nothing
        // is looked up.
        if ( TextUtils.isEmpty(urlRouting.pullPrinterName) ) {
            VxNotificationView.post( getString(R.string.InvalidRouteUrl), null )
            return
        }

        if (loadingIndicator != null) {
            loadingIndicator!!.show(getString(R.string.LoadingPullPrinter))
        }
        urlRouting.getPullPrinter( activity ) { result ->
            if ( loadingIndicator != null ) { loadingIndicator!!.hide() }
            if ( !result ) {
                urlRouting.active = false
            } else {
                // Stored in the field so the node-job path, which reads pullPrinter, uses the
                // printer named in the route.
                pullPrinter = urlRouting.pullPrinter
                if ( !TextUtils.isEmpty( urlRouting.ppqPrinterName ) ) {
                    if ( VxApplication.getUserSession().mxSysInfo.processNodeJobs ) {
                        issueNodeJobsList()
                    } else {
                        if ( loadingIndicator != null ) { loadingIndicator!!.show(getString(R.string.LoadingPpqPrinter)) }
                        // Only in PPQ mode is a named queue looked up before listing; node-job
                        // mode checks the name against the job list response instead.
                        urlRouting.getPpqPrinter( activity ) { ppqResult ->
                            if ( loadingIndicator != null ) { loadingIndicator!!.hide() }
                            if ( !ppqResult ) {
                                urlRouting.active = false
                            } else {
                                issuePpqListRequest()
                            }
                        }
                    }
                } else {
                    if ( VxApplication.getUserSession().mxSysInfo.processNodeJobs ) {
                        issueNodeJobsList()
                    } else {
                        issuePpqListRequest()
                    }
                }
            }
        }

    }

    // Asks the session's PrintRelease for the queues that hold jobs for pullPrinter and routes on
    // the result. For a URL route it honours a named queue or picks the only one; otherwise
    // several queues open the queue list and exactly one opens its job list after retrievePpq
    // refreshes it.
    private fun issueNodeJobsList()
    {
        VxTrace.issue(VxTrace.Type.ENTRY)
        if (loadingIndicator != null) {
            loadingIndicator!!.show( getString(R.string.LoadingJobs) )
        }

        val printRelease = VxApplication.getUserSession().printRelease
        // Without a PrintRelease object no request is sent and the callback never runs, so the
        // spinner is hidden here.
        if ( printRelease == null ) { loadingIndicator?.hide() }
        printRelease?.issueNodeJobList( pullPrinter ) { result ->
            if (loadingIndicator != null) {
                loadingIndicator!!.hide()
            }
            if ( !result ) {
                Message.issue( "--dev-- Error on issueNodeJobList callback" )
                return@issueNodeJobList
            }
            if ( ppqList == null ) {
                ppqList = ArrayList()
            }
            ppqList?.clear()
            // Unlike the PPQ path, this list is not filtered, so it may include queues with no
            // jobs; areJobsAvailable and areMultipleQueues skip those.
            ppqList?.addAll(printRelease.printerArray)
            if ( !areJobsAvailable() ) {
                // Clearing pullPrinter makes the next print release tap ask for a printer again.
                pullPrinter = null
                vxNotificationView = VxNotificationView.show(activity, activity!!.resources.getString(R.string.NoJobsAvailable), null, vxNotificationView )
                return@issueNodeJobList
            }
            val urlRouting = VxApplication.getUserSession().urlRouting
            if ( urlRouting != null && urlRouting.isPrintRelease() && urlRouting.pullPrinter != null ) {
                // A queue named in the route but absent from the response ends the route with a
                // not-found notice.
                if ( !TextUtils.isEmpty( urlRouting.ppqPrinterName ) && !printRelease.isPpqFound( urlRouting.ppqPrinterName ) )
                {
                    pullPrinter = null
                    urlRouting.active = false
                    vxNotificationView = VxNotificationView.show(activity, activity!!.resources.getString(R.string.PpqPrinterNotFound), null, vxNotificationView )
                    return@issueNodeJobList
                }
                // areMultipleQueues also sets ppqPrinter. Because areJobsAvailable returned true,
                // at least one queue has jobs, so a false result here means exactly one queue is
                // non-empty and ppqPrinter points to it. Example: queues A(0,0) and B(3,0) give
                // false with ppqPrinter = B.
                if ( !areMultipleQueues() )
                {
                    if ( TextUtils.isEmpty( urlRouting.ppqPrinterName ) ) {
                        // With no queue named in the route, the single non-empty queue found above
                        // is adopted, and its name is written back to the route.
                        urlRouting.ppqPrinter = ppqPrinter!!
                        urlRouting.ppqPrinterName = urlRouting.ppqPrinter.name
                    }
                    val intent = Intent( activity, NodeJobListActivity::class.java   )
                    intent.putExtra( "jobQueueType", PrintRelease.QueueType.OUTPUT.value )
                    intent.putExtra( "PpqPrinter", urlRouting.ppqPrinter)
                    intent.putExtra( "PullPrinter", urlRouting.pullPrinter)
                    startActivity( intent )
                    pullPrinter = null
                    urlRouting.active = false
                    return@issueNodeJobList
                }
                else if ( areMultipleQueues() && !TextUtils.isEmpty( urlRouting.ppqPrinterName ) )
                {
                    val intent = Intent( activity, NodeJobListActivity::class.java   )
                    intent.putExtra( "jobQueueType", PrintRelease.QueueType.OUTPUT.value )
                    intent.putExtra( "PpqPrinter", urlRouting.ppqPrinter)
                    intent.putExtra( "PullPrinter", urlRouting.pullPrinter)
                    startActivity( intent )
                    pullPrinter = null
                    urlRouting.active = false
                    return@issueNodeJobList
                }
                else
                {
                    val intent = Intent( this, VxPpqListActivity::class.java   )
                    intent.putExtra( "PullPrinter", urlRouting.pullPrinter)
                    startActivity( intent )
                    urlRouting.active = false
                    return@issueNodeJobList
                }
            }
            // Outside URL routing: two or more non-empty queues show the queue list for the chosen
            // pull printer.
            if ( areMultipleQueues() )
            {
                val intent = Intent( activity, VxPpqListActivity::class.java   )
                intent.putExtra( "PullPrinter", pullPrinter)
                startActivity( intent )
                pullPrinter = null
            }
            else {
                // With exactly one queue holding jobs, that queue is refreshed to a full record
                // before it is passed on. The intent is built only when that lookup succeeds.
                val index = ppqList!!.indexOf( ppqPrinter )
                // ppqPrinter was taken from ppqList by areMultipleQueues, so indexOf finds it;
                // retrievePpq replaces that entry in place, which is why the intent reads ppqList
                // at the same index.
                retrievePpq( index )
                { result ->
                    if (result) {
                        val intent = Intent(activity, NodeJobListActivity::class.java )
                        intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.value )
                        intent.putExtra("PpqPrinter", ppqList!![index])
                        intent.putExtra("PullPrinter", pullPrinter)
                        startActivity(intent)
                        pullPrinter = null
                    }
                }
            }
        }
        // Traced once the request is handed off, before the callback runs.
        VxTrace.issue(VxTrace.Type.EXIT)
    }

    // True when any queue has a positive output or retained count; the counts are strings parsed
    // as Ints. Example: a queue with output "0" and retained "2" gives true. An empty list gives
    // false, and ppqList must not be null.
    private fun areJobsAvailable() : Boolean
    {
        for (printRelease in ppqList!!) {
            var count = Integer.parseInt( printRelease.outputQueueCount )
            if ( count > 0 ) {
                return true
            }
            count = Integer.parseInt( printRelease.retainQueueCount )
            if ( count > 0 ) {
                return true
            }
        }
        return false
    }

    // Resets ppqPrinter and then records the first queue with jobs, returning true as soon as a
    // second one is found. Example: [A(0,0), B(1,0), C(0,4)] sets ppqPrinter to B and returns true
    // at C, with B left in place. Calling it twice gives the same result because it starts from
    // null each time.
    private fun areMultipleQueues() : Boolean
    {
        ppqPrinter = null
        for (printRelease in ppqList!!) {
            if ( Integer.parseInt( printRelease.outputQueueCount ) <= 0 && Integer.parseInt( printRelease.retainQueueCount ) <= 0 ) {
                continue
            }
            if ( ppqPrinter != null ) {
                return true
            }
            ppqPrinter = printRelease
        }
        return false
    }

    // Fetches the full record of the queue at index with a BASIC lookup of type
    // PERSONAL_PRINT_QUEUE. It accepts the reply only when its name matches the stored one,
    // ignoring case, and then writes it back into ppqList at the same index. The callback gets
    // false for a wrong reply type or a name mismatch. An index past the end, or a null list,
    // returns without ever calling the callback.
    private fun retrievePpq( index: Int, callback: NodeJobsCallback )
    {
        if ( ppqList == null || ppqList!!.size <= index ) {
            return
        }

        val printerBasic = ppqList!![index]
        val request = VxRequest( MxPrinter( VxPrinter.ListType.BASIC, VxPrinter.Type.PERSONAL_PRINT_QUEUE, printerBasic ) )
        request.requestResponseCallback = RequestResponseCallback { _: VxRequest?, vxResponse: VxResponse ->
            if ( vxResponse.item !is VxPrinter ) {
                Message.issue( "retrievePpq - Request response object not returned OR Invalid request response object type" )
                vxNotificationView = VxNotificationView.show(activity, activity!!.resources.getString(R.string.PrinterNotFound), null, vxNotificationView )
                callback.requestReturned(false )
            } else {
                val vxPrinter = vxResponse.item as VxPrinter
                if ( !printerBasic.name.equals( vxPrinter.name, ignoreCase = true ) ) {
                    VxNotificationView.show(activity, activity!!.resources.getString(R.string.PrinterNotFound), null, vxNotificationView )
                    if ( loadingIndicator != null ) {
                        loadingIndicator!!.hide()
                    }
                    callback.requestReturned( false )
                    return@RequestResponseCallback
                } else {
                    // Replaced in place so the caller can read the refreshed record by the same
                    // index.
                    ppqList!![index] = vxPrinter
                    callback.requestReturned( true )
                }
            }
            if ( loadingIndicator != null ) {
                loadingIndicator!!.hide()
            }
        }
        if (loadingIndicator != null) {
            loadingIndicator!!.show( resources.getString(R.string.LoadingPrinters))
        }
        // When the request cannot be sent, the callback is never called, so the caller's follow-up
        // does not happen; only the spinner is cleared.
        if ( !request.issue() ) {
            Message.issue( "retrievePrinterStatus request FAILED for " + printerBasic.name )
            loadingIndicator?.hide()
        }
    }

    // Used when the server does not process node jobs. It requests all personal print queues for
    // print release, with an empty name and id and duplicate names hidden, and keeps only queues
    // with jobs. It then routes like issueNodeJobsList, but opens VxJobListActivity with the queue
    // under "mxPrinter". urlRouting is read once here, so the callback acts on the routing object
    // that was current when the request was built.
    private fun issuePpqListRequest()
    {
        VxTrace.issue(VxTrace.Type.ENTRY)

        val urlRouting = VxApplication.getUserSession().urlRouting

        if (loadingIndicator != null) {
            loadingIndicator!!.show(getString(R.string.LoadingJobs))
        }

        val request = VxRequest( MxPrinterList() )
        (request.requestObject as MxPrinterList).printerType = VxPrinter.Type.PERSONAL_PRINT_QUEUE
        (request.requestObject as MxPrinterList).printer.name = ""
        (request.requestObject as MxPrinterList).printer.vpsid = ""
        (request.requestObject as MxPrinterList).listFilter = VxPrinter.ListFilter.HIDE_DUPLICATE_NAMES.flagValue
        (request.requestObject as MxPrinterList).listType = VxPrinter.ListType.PRINT_RELEASE

        request.requestResponseCallback = RequestResponseCallback { _: VxRequest?, vxResponse: VxResponse ->
            if (loadingIndicator != null) {
                loadingIndicator!!.hide()
            }
            // If the session switched to node-job mode while the request was in flight, the
            // response is dropped and no jobs are reported.
            if ( VxApplication.getUserSession().mxSysInfo.processNodeJobs ) {
                VxNotificationView.post( getString(R.string.NoJobsAvailable), null )
                return@RequestResponseCallback
            }
            if ( vxResponse.vxFaultItem != null && vxResponse.vxFaultItem.faultString != null ) {
                val faultString = vxResponse.vxFaultItem.faultString
                // An invalid session is detected by a substring of the fault text; it ends any URL
                // route.
                if ( faultString.contains("Invalid session id") ) {
                    VxNotificationView.post( getString(R.string.InvalidSessionID), null )
                    if ( urlRouting != null ) { urlRouting.active = false }
                    return@RequestResponseCallback
                }
            }
            // Only the first element's type is checked; an empty list passes and yields no queues.
            if ( vxResponse.list != null && vxResponse.list!!.size > 0 && vxResponse.list!![0] !is VxPrinter ) {
                Message.issue( "Invalid request response object type returned on PPQ List request" )
                if ( urlRouting != null ) { urlRouting.active = false }
                return@RequestResponseCallback
            }
            @Suppress("UNCHECKED_CAST")
            val printerList = vxResponse.list as? ArrayList<VxPrinter> ?: ArrayList()
            if ( ppqList == null ) { ppqList = ArrayList() }
            ppqList?.clear()
            for (printRelease in printerList) {
                // Same filter as areMultipleQueues: a queue is kept when either count is positive.
                if ( Integer.parseInt( printRelease.outputQueueCount ) <= 0 && Integer.parseInt( printRelease.retainQueueCount ) <= 0 ) {
                    continue
                }
                ppqList?.add((printRelease))
            }
            if ( !areJobsAvailable() ) {
                if ( urlRouting != null ) { urlRouting.active = false }
                VxNotificationView.post( getString(R.string.NoJobsAvailable), null )
                return@RequestResponseCallback
            }
            if ( urlRouting != null && urlRouting.isPrintRelease() && urlRouting.pullPrinter != null ) {
                if ( !areMultipleQueues() )
                {
                    if ( TextUtils.isEmpty( urlRouting.ppqPrinterName ) ) {
                        // Takes the single queue holding jobs.
                        urlRouting.ppqPrinter = ppqPrinter!!
                        urlRouting.ppqPrinterName = urlRouting.ppqPrinter.name
                    }
                    val intent = Intent( this, VxJobListActivity::class.java   )
                    intent.putExtra( "PullPrinter", urlRouting.pullPrinter)
                    intent.putExtra( "mxPrinter", urlRouting.ppqPrinter)
                    intent.putExtra( "jobQueueType", PrintRelease.QueueType.OUTPUT.value )
                    startActivity( intent )
                    urlRouting.active = false
                    return@RequestResponseCallback
                }
                else if ( areMultipleQueues() && !TextUtils.isEmpty( urlRouting.ppqPrinterName ) )
                {
                    val intent = Intent( this, VxJobListActivity::class.java   )
                    intent.putExtra( "PullPrinter", urlRouting.pullPrinter)
                    intent.putExtra( "mxPrinter", urlRouting.ppqPrinter)
                    intent.putExtra( "jobQueueType", PrintRelease.QueueType.OUTPUT.value )
                    startActivity( intent )
                    urlRouting.active = false
                    return@RequestResponseCallback
                }
                else
                {
                    val intent = Intent( this, VxPpqListActivity::class.java   )
                    intent.putExtra( "PullPrinter", urlRouting.pullPrinter)
                    startActivity( intent )
                    urlRouting.active = false
                    return@RequestResponseCallback
                }
            }
            else {
                if ( vxResponse.list != null && vxResponse.list!!.size > 0 && vxResponse.list!![0] !is VxPrinter ) {
                    Message.issue( "Invalid request response object type" )
                    return@RequestResponseCallback
                }
                // Receives the unfiltered response list; processPrinterListReturned applies the
                // job-count filter again on its own.
                processPrinterListReturned( printerList )
            }
        }
        if ( !request.issue() ) {
            if ( loadingIndicator != null ) {
                loadingIndicator!!.hide()
            }
        }
        VxTrace.issue(VxTrace.Type.EXIT)
    }


    // Routes a plain PPQ list response. A print release switched off in system info gives a
    // notice. Otherwise exactly one queue with jobs opens its job list, several open the queue
    // list without extras, and none (or an empty or null list) report that no jobs are available.
    // The spinner is hidden on every path.
    private fun processPrinterListReturned( printerList: ArrayList<VxPrinter>? )  // PPQ List request response
    {
        if ( !VxApplication.getUserSession().mxSysInfo.printRelease ) {
            vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.PrintReleaseDisabled), null, vxNotificationView )
        }
        else if ( printerList != null && !printerList.isEmpty() ) {
            val mxPrinterList = ArrayList<VxPrinter>()
            for (printRelease in printerList) {
                if ( Integer.parseInt( printRelease.outputQueueCount ) <= 0 && Integer.parseInt( printRelease.retainQueueCount ) <= 0 ) {
                    continue
                }
                mxPrinterList.add(printRelease)
            }
            if ( mxPrinterList.size == 1 ) {
                val intent = Intent(this, VxJobListActivity::class.java )
                val mxPrinter = mxPrinterList[0]
                intent.putExtra("mxPrinter", mxPrinterList[0] )
                // The output queue wins when both have jobs. Example: output "0" and retained "2"
                // selects RETAINED. Since the list was filtered, one of the two branches always
                // applies.
                if ( Integer.parseInt( mxPrinter.outputQueueCount ) > 0 ) {
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.OUTPUT.value )
                } else if ( Integer.parseInt( mxPrinter.retainQueueCount ) > 0 ) {
                    intent.putExtra("jobQueueType", PrintRelease.QueueType.RETAINED.value )
                }
                startActivity(intent)
            } else if ( mxPrinterList.size > 1 ) {
                val intent = Intent(this, VxPpqListActivity::class.java )
                startActivity(intent)
            } else {
                vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.NoJobsAvailable), null, vxNotificationView )
            }
        }
        else {
            vxNotificationView = VxNotificationView.show(activity, resources.getString(R.string.NoJobsAvailable), null, vxNotificationView )
        }
        if ( loadingIndicator != null ) { loadingIndicator!!.hide() }
    }

    // Internal menu keys stored in mListItems and compared ignoring case; the text the user sees
    // comes from string resources in the cell builders, not from these values.
    companion object {
        private const val LIST_ITEM_DOCUMENTS = "documents"
        private const val LIST_ITEM_PRINT_RELEASE = "printRelease"
        private const val LIST_ITEM_FLOOR_PLAN = "floorPlan"
        private const val LIST_ITEM_SECURE_SCAN = "secureScan"
    }

}
