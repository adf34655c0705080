/*
 * Scans a QR code through a CameraX preview with the ML Kit barcode scanner and finishes with a
 * result that hands the decoded value back to the launching activity. The "QrCodeScanUsage" intent
 * extra selects the mode; in PUSH_PRINTER mode with printer selection enabled, a printer list is
 * also fetched and shown so the user can pick a printer instead of scanning. onCreate checks for a
 * camera and the permission before setupCamera builds the source, and the lifecycle callbacks
 * stop, restart and close that source. Broadcast receivers are registered in onResume and
 * unregistered in onPause, so both must stay paired.
 */
package com.prilavio.vpsxprint.screens

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.camera.CameraSourceConfig
import com.google.mlkit.vision.camera.CameraXSource
import com.google.mlkit.vision.camera.DetectionTaskCallback
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.interfaces.Detector
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.Utilities
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityQrCodeReaderBinding
import com.prilavio.vpsxprint.databinding.RowQrcodePrinterListBinding
import com.prilavio.vpsxprint.objects.VxPrinter
import com.prilavio.vpsxprint.requests.MxPrinterList
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.screens.views.OffsetDecoration
import com.prilavio.vpsxprint.screens.views.VxImage
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView

/**
 * Scans a QR code with the camera and returns its value to the caller,
 * or lets the user pick a printer from a list when pushing to a printer.
 */
class QRCodeActivity : AppCompatActivity() {
    private lateinit var binding: ActivityQrCodeReaderBinding
    /**
     * Set to this in onCreate and passed to helpers that take an Activity; the camera and
     * permission code dereferences it with !!.
     */
    private var activity: Activity? = null
    /**
     * Stays null when onCreate returns early or the permission is not yet granted, so every later
     * use must tolerate null.
     */
    private var cameraSource: CameraXSource? = null
    private var barcodeScanner: BarcodeScanner? = null
    private var cameraFacing: Int = 0
    private var mListAdapter: PrinterListAdapter? = null
    /**
     * Created on the first successful printer response and appended to by each later response,
     * never cleared.
     */
    private var printerList: MutableList<VxPrinter>? = null
    private var vxNotificationView: VxNotificationView? = null

    private var messageNotifyReceiver: BroadcastReceiver? = null
    /**
     * Shows a notification from the broadcast's title and message, passing in the previous view
     * and keeping the returned one so onPause can hand it to processActivityOnPause.
     */
    var notificationViewReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            vxNotificationView = VxNotificationView.show(
                activity,
                VxNotificationView.getTitleFromIntent(intent),
                VxNotificationView.getMessageFromIntent(intent),
                vxNotificationView
            )
        }
    }

    private var qrCodeUsage: QrCodeScanUsage? = null

    enum class QrCodeScanUsage {
        MX_URL, PUSH_PRINTER, PULL_PRINTER;
        companion object {
            /**
             * Maps an intent integer to the entry with that ordinal by linear search: 0 is MX_URL,
             * 1 PUSH_PRINTER, 2 PULL_PRINTER, and anything else such as 5 gives null.
             */
            fun fromInt(value: Int): QrCodeScanUsage? {
                for (i in entries) {
                    if (i.ordinal == value) {
                        return i
                    }
                }
                return null
            }
        }
    }

    private var managedConfigReceiver: BroadcastReceiver? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        binding = ActivityQrCodeReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        VxInitialize.initializeActivity(this)
        VxInitialize.initializeLayout(this)
        activity = this
        try {
            // A missing extra defaults to 0, which fromInt maps to MX_URL; an out-of-range value
            // leaves qrCodeUsage null, so the PUSH_PRINTER branch below is skipped.
            val usage:Int = intent.getIntExtra("QrCodeScanUsage", 0)
            qrCodeUsage = QrCodeScanUsage.fromInt(usage)
        } catch (e: Exception) {
            qrCodeUsage = QrCodeScanUsage.MX_URL
        }

        // Camera facing: 1 = rear, 0 = front
        if (Utilities.isRearFacingCameraAvailable) {
            cameraFacing = 1
        } else if (Utilities.isFrontFacingCameraAvailable) {
            cameraFacing = 0
        } else {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.CameraNotFound)
                .setPositiveButton(R.string.OK, null)
                .setOnDismissListener { finish() }
                .show()
            // The dialog is shown and the activity finishes when it is dismissed. The return skips
            // list and camera setup when no camera exists.
            return
        }

        //when a user scans a qr code for a push printer, we pull the list of
        //printers and allow the user to select which one to push to.
        binding.listView.visibility = View.GONE
        // The list is set up only when both the mode is PUSH_PRINTER and the session's system info
        // enables printer selection; otherwise the screen shows only the camera.
        if (qrCodeUsage == QrCodeScanUsage.PUSH_PRINTER) {
            if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) {
                binding.printerList.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(this@QRCodeActivity)
                binding.printerList.layoutManager = layoutManager
                // On a new activity instance the adapter is always null here, so one adapter is
                // created and attached before the request can fill it.
                if (mListAdapter == null) {
                    mListAdapter = PrinterListAdapter(this@QRCodeActivity)
                    binding.printerList.adapter = mListAdapter
                }
                // Adds a 10 dp offset, converted to pixels for this display, through
                // OffsetDecoration.
                val offsetInPixels = VxImage.convertDpToPixels(this@QRCodeActivity, 10).toInt()
                val offsetDecoration = OffsetDecoration(offsetInPixels, 0)
                binding.printerList.addItemDecoration(offsetDecoration)
                getGetPrinters()
            }
        }
        VxInterface.setupToolbar(this, true)
        // The camera is built only when the permission is already held; otherwise the request path
        // runs and, on a grant, the activity finishes instead of starting the camera.
        if (ActivityCompat.checkSelfPermission(this@QRCodeActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setupCamera()
        } else {
            requestCameraPermission()
        }
    }

    private fun requestCameraPermission() {
        val activity: Activity = this
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // When no rationale is needed, which includes the first request, the system dialog is
        // shown at once; otherwise the user must tap OK on an indefinite Snackbar before the
        // dialog appears.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity, permissions, VxGlobal.PERMISSION_REQUEST_CODE_CAMERA)
        } else {
            // Snackbar adds the action to request camera permission.
            val listener = View.OnClickListener {
                ActivityCompat.requestPermissions(this@QRCodeActivity, permissions, VxGlobal.PERMISSION_REQUEST_CODE_CAMERA)
            }
            Snackbar.make(binding.cameraView, activity.getString(R.string.CameraAccessQrCode), Snackbar.LENGTH_INDEFINITE)
                .setAction(activity.getString(R.string.OK), listener)
                .show()
        }
    }

    private fun setupCamera() {
        VxTrace.issue(VxTrace.Type.ENTRY)

        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .build()
        // The scanner is restricted to QR codes, so other barcode formats in view produce no
        // results.
        barcodeScanner = BarcodeScanning.getClient(options)

        val cameraSourceConfig = CameraSourceConfig.Builder(
            activity!!,
            barcodeScanner!! as Detector<List<Barcode>>,
            DetectionTaskCallback<List<Barcode>> { detectionTask ->
                if (binding.cameraView.bitmap == null) {
                    return@DetectionTaskCallback
                }
                barcodeScanner!!.process(InputImage.fromBitmap(binding.cameraView.bitmap!!, 0))
                    .addOnSuccessListener { barcodes ->
                        if (barcodes.isNotEmpty()) {
                            // Stopping the source ends further callbacks; scans already in flight
                            // may still succeed, so more than one result can be posted.
                            cameraSource!!.stop() // Only report the first QR Code successfully scanned.
                            val boundingBox = barcodes[0].boundingBox
                            if (boundingBox != null) {
                                adjustOverlay(boundingBox)
                            }
                            // The one-second delay outlasts the 300 ms overlay animation, so the
                            // green box is seen on the code before the activity finishes.
                            Handler(Looper.getMainLooper())
                                .postDelayed({ returnBarcodeInfoToCaller(barcodes[0].displayValue) }, 1000)
                        }
                    }
            })
            .setFacing(cameraFacing)
            .build()
        cameraSource = CameraXSource(cameraSourceConfig,binding.cameraView)
        // start is called only while the permission is held; the source is built either way so
        // onRestart and onDestroy can use it.
        if (ContextCompat.checkSelfPermission(activity!!.applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraSource!!.start()
        }

        VxTrace.issue(VxTrace.Type.EXIT)
    }

    /**
     * Moves and resizes the scan_box overlay onto a detected code, converting the bounding box
     * from bitmap pixels to view pixels.
     */
    private fun adjustOverlay(rect: Rect) {
        if (binding.cameraView.bitmap == null) {
            return
        }

        // Example: a 1080-pixel-wide view showing a 540-pixel-wide bitmap gives scaleX 2.0.
        val scaleX = binding.cameraView.width / binding.cameraView.bitmap!!.width.toFloat()
        val scaleY = binding.cameraView.height / binding.cameraView.bitmap!!.height.toFloat()

        // Each edge is padded by 30 bitmap pixels before scaling: with scaleX 2.0, left 100 and
        // right 300 become 140 and 660, a 520-pixel target width.
        val targetX = (rect.left-30) * scaleX
        val targetY = (rect.top-30) * scaleY
        val targetRight = (rect.right+30) * scaleX
        val targetBottom = (rect.bottom+30) * scaleY

        val scanBox = findViewById<ImageView>(R.id.scan_box)
        scanBox.setColorFilter(ContextCompat.getColor(this, R.color.online_green), PorterDuff.Mode.SRC_ATOP)

        // Position is animated through the view's x and y, while size is animated separately below
        // because animate() cannot change layout width or height.
        scanBox.animate()
            .x(targetX)
            .y(targetY)
            .setDuration(300L)
            .start()

        // Both animators write into this one LayoutParams object, so each update also carries the
        // other dimension's latest value.
        val layoutParams = scanBox.layoutParams
        val widthAnimator = ValueAnimator.ofFloat(scanBox.width.toFloat(), (targetRight - targetX).toInt().toFloat())
        widthAnimator.setDuration(300L)
        widthAnimator.addUpdateListener { animation: ValueAnimator ->
            layoutParams.width = (animation.animatedValue as Float).toInt()
            scanBox.setLayoutParams(layoutParams)
        }
        widthAnimator.start()

        val heightAnimator = ValueAnimator.ofFloat(scanBox.height.toFloat(), (targetBottom - targetY).toInt().toFloat())
        heightAnimator.setDuration(300L)
        heightAnimator.addUpdateListener { animation: ValueAnimator ->
            layoutParams.height = (animation.animatedValue as Float).toInt()
            scanBox.setLayoutParams(layoutParams)
        }
        heightAnimator.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On a grant, the activity does not start the camera. It finishes with result 6 so the
        // caller can relaunch the scan. On a denial, the permission is requested again unless the
        // user chose not to be asked again, in which case the activity finishes.
        if (requestCode == VxGlobal.PERMISSION_REQUEST_CODE_CAMERA) {
            // An empty grantResults array, as when the request is cancelled, is treated like a
            // denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(VxGlobal.ACTIVITY_RESULT_RETRY, Intent())
                finish()
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestCameraPermission()
            } else {
                finish()
            }
        }
    }

    private fun returnBarcodeInfoToCaller(qrCodeValue: String?) {
        val intent = Intent()
        // displayValue can be null, in which case the extra is stored as null.
        intent.putExtra("qrCodeValue", qrCodeValue)
        setResult(VxGlobal.ACTIVITY_RESULT_QRCODE_SCANNED, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity)
        // Registered as not exported, so only broadcasts from inside the app reach this receiver.
        ContextCompat.registerReceiver(activity!!, notificationViewReceiver,IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED)
        VxInterface.processActivityOnResume(activity)
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity)
    }

    override fun onPause() {
        super.onPause()
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver)
        VxInterface.unregisterReceiver(activity, notificationViewReceiver)
        VxInterface.unregisterReceiver(activity, managedConfigReceiver)
        // Receives the last notification view kept by notificationViewReceiver, which may still be
        // null.
        VxInterface.processActivityOnPause(this, vxNotificationView)
    }

    override fun onStop() {
        super.onStop()
        // The safe call covers the paths where setupCamera never ran.
        cameraSource?.stop()
    }

    override fun onRestart() {
        super.onRestart()
        // Restarts the source stopped in onStop, but only if it was built and the permission is
        // still held.
        if (cameraSource != null && ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraSource!!.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both the source and scanner are closed here so the camera and detector are released;
        // they stay null if setupCamera never ran.
        cameraSource?.close()
        barcodeScanner?.close()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                this.finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Holds one row's binding so buildCell can reach its views without lookups.
     */
    private inner class ViewHolderType(val binding: RowQrcodePrinterListBinding)
        : RecyclerView.ViewHolder(binding.root)

    private inner class PrinterListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
        var mContext: Context
        var mAdapterList: List<VxPrinter>? = null

        constructor(context: Context) {
            mContext = context
        }

        fun setPrinterList(printerList: List<VxPrinter>?) {
            mAdapterList = printerList
        }

        /**
         * Returns 0 for a null or empty list and hides the activity's listView as a side effect,
         * so an empty response hides the list again after the adapter refreshes.
         */
        override fun getItemCount(): Int {
            if (mAdapterList == null || mAdapterList!!.size < 1) {
                binding.listView.visibility = View.GONE
                return 0
            }
            return mAdapterList!!.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // This local binding is the row's and shadows the activity's binding used in
            // getItemCount.
            val binding =
                RowQrcodePrinterListBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
            return ViewHolderType(binding)
        }

        /**
         * Item ids are positions, so they change when the list order changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int) {
            buildCell(rvHolder as ViewHolderType, position)
        }

        private fun buildCell(rvHolder: ViewHolderType, position: Int) {
            if (mAdapterList == null) {
                return
            }
            val printer = mAdapterList!![position]
            rvHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear))
            // When status display is off, the image is hidden; a recycled row is never made
            // visible again here, which holds only while this setting is fixed for the activity's
            // life.
            if (Config.getShowPrinterStatus()) {
                rvHolder.binding.printerStatusImage.setImageResource(printer.printerStatusImage)
            } else {
                rvHolder.binding.printerStatusImage.visibility = View.GONE
            }
            rvHolder.binding.printerName.text = printer.name
            // Each click captures its own row's printer and ends the activity with it as the
            // result.
            rvHolder.itemView.setOnClickListener {
                val intent = Intent()
                intent.putExtra("mxPrinter", printer)
                // Result 1 returns the chosen printer under "mxPrinter".
                setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent)
                finish()
            }
        }
    }

    /**
     * Requests personal print queues with empty name and vpsid and duplicate names hidden, then
     * fills the list from the async callback.
     */
    private fun getGetPrinters() {
        VxTrace.issue(VxTrace.Type.ENTRY)
        val request = VxRequest(MxPrinterList())
        (request.requestObject as MxPrinterList).printerType = VxPrinter.Type.PERSONAL_PRINT_QUEUE
        (request.requestObject as MxPrinterList).printer.name = ""
        (request.requestObject as MxPrinterList).printer.vpsid = ""
        (request.requestObject as MxPrinterList).listFilter = VxPrinter.ListFilter.HIDE_DUPLICATE_NAMES.flagValue
        (request.requestObject as MxPrinterList).listType = VxPrinter.ListType.CUSTOM
        (request.requestObject as MxPrinterList).vsvxra = "DEVPROP"
        request.requestResponseCallback = RequestResponseCallback(){ requestObject: VxRequest?, response: VxResponse? ->
            if (response!!.list != null && response.list.isNotEmpty() && response.list[0] !is VxPrinter) {
                Message.issue("Invalid request response object type")
            } else {
                if (printerList == null) {
                    printerList = ArrayList()
                }
                // A null list adds nothing through orEmpty, yet the list is still made visible
                // until getItemCount hides it.
                printerList!!.addAll((response.list as List<VxPrinter>?).orEmpty())
                mListAdapter?.setPrinterList(printerList)
                mListAdapter?.notifyDataSetChanged()
                binding.listView.visibility = View.VISIBLE
            }
        }
        request.issue()
        VxTrace.issue(VxTrace.Type.EXIT)
    }
}
