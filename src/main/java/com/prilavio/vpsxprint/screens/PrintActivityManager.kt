/*
 * Drives PrintActivity's print screen: it fills the document header and printer setup views,
 * previews the document, and carries a print from printer choice through verification and upload.
 * The activity holds the shared state, such as vxPrinter, vxPrintOptions, document and flags like
 * printRequested and verifyingPrinter, and this class reads and writes it. Printer and option
 * choices come back through three activity-result launchers, which rebuild the option list and
 * call updatePrintOptionDisplay, and that in turn reloads the preview. A print starts in
 * verifyPrinter. Its lookup reply goes to processPrinterReturned, which may first fetch a guest
 * release code; then processPrintRequest records the job, prepareFileForPrint decrypts if needed
 * and issuePrintRequest sends the Upload.
 */
package com.prilavio.vpsxprint.screens

import com.prilavio.vpsxprint.callbacks.RequestResponseCallback
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.pdf.PdfRenderer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLongClickListener
import android.webkit.MimeTypeMap
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prilavio.vpsxprint.Message
import com.prilavio.vpsxprint.R
import com.prilavio.vpsxprint.VxApplication
import com.prilavio.vpsxprint.VxColor
import com.prilavio.vpsxprint.VxFile
import com.prilavio.vpsxprint.VxFormat
import com.prilavio.vpsxprint.VxGlobal
import com.prilavio.vpsxprint.VxInitialize
import com.prilavio.vpsxprint.VxOption
import com.prilavio.vpsxprint.VxTrace
import com.prilavio.vpsxprint.appconfig.Config
import com.prilavio.vpsxprint.databinding.ActivityPrintBinding
import com.prilavio.vpsxprint.file.FileUtility
import com.prilavio.vpsxprint.file.SecureFile
import com.prilavio.vpsxprint.objects.VxBeacon
import com.prilavio.vpsxprint.objects.VxDocument
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation
import com.prilavio.vpsxprint.objects.VxMconOpts
import com.prilavio.vpsxprint.objects.VxPrintOptions
import com.prilavio.vpsxprint.objects.VxPrinter
import com.prilavio.vpsxprint.requests.GuestMfpCode
import com.prilavio.vpsxprint.requests.MxPrinter
import com.prilavio.vpsxprint.requests.Upload
import com.prilavio.vpsxprint.requests.VxRequest
import com.prilavio.vpsxprint.requests.VxResponse
import com.prilavio.vpsxprint.requests.VxTrid
import com.prilavio.vpsxprint.screens.views.ButtonTouchAnimation
import com.prilavio.vpsxprint.screens.views.PagerDecoration
import com.prilavio.vpsxprint.screens.views.PrintDocInfoHeader
import com.prilavio.vpsxprint.screens.views.PrintSetupView
import com.prilavio.vpsxprint.screens.views.VxBeaconScanningView
import com.prilavio.vpsxprint.screens.views.VxImage
import com.prilavio.vpsxprint.screens.views.VxInterface
import com.prilavio.vpsxprint.screens.views.VxNotificationView
import com.prilavio.vpsxprint.screens.views.VxOnTouchListener
import com.prilavio.vpsxprint.session.UserSession
import java.io.File
import java.io.Serializable
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Every widget is reached through activity.binding. The three launcher fields call
 * registerForActivityResult while this object is being constructed, and AndroidX rejects
 * registration once the activity is STARTED, so the manager must be created before that point.
 */
class PrintActivityManager(val activity: PrintActivity) {
    companion object {
        /**
         * Longest preview edge, in dp, for rendered PDF pages. Pages are scaled down to it but
         * never up, which bounds the size of the up to six bitmaps kept for the preview.
         */
        private const val DOC_PREVIEW_MAX_EDGE_DP = 640
    }

    /**
     * Job fields, set together by processPrintRequest and read by prepareFileForPrint and
     * issuePrintRequest when the Upload is built.
     */
    private var document: VxDocument? = null
    private var inputFile: VxFile? = null
    /**
     * File that is actually uploaded: either inputFile itself or the decrypted file handed back by
     * SecureFile.requestBrowse.
     */
    private var printFile: VxFile? = null
    private var printer: VxPrinter? = null
    private var printOptions: VxPrintOptions? = null
    /**
     * Assigned while a print is being prepared. It is reset to null when decryption fails or when
     * the upload request cannot be issued.
     */
    @JvmField
    var secureFile: SecureFile? = null

    /**
     * Both views are created in setup, and other methods reach them with safe calls, so those
     * calls do nothing if setup has not run yet.
     */
    @JvmField
    var docInfoHeader: PrintDocInfoHeader? = null
    @JvmField
    var printSetupView: PrintSetupView? = null
    /**
     * Release code taken from the GuestMfpCode request in processPrinterReturned. It is stored
     * only when that reply has no fault or an empty fault string.
     */
    var guestReleaseCode: String? = null


    /**
     * Handles the QR scanner's result. ACTIVITY_RESULT_QRCODE_SCANNED means a scanned code that
     * must be looked up as a printer. ACTIVITY_RESULT_ITEM_SELECTED means a printer parcel that
     * was chosen directly, logged as a PPQ selection. Any other result code is ignored.
     */
    var qrCodeScan: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (result!!.resultCode == VxGlobal.ACTIVITY_RESULT_QRCODE_SCANNED) {
            val i = result.data
            if (i == null) {
                Message.issue("PrintActivity - qrCodeScan - No intent data found")
                return@registerForActivityResult
            }
            // The scanned text is sent as the printer identifier in a BASIC, NORMAL-type printer
            // lookup.
            val qrCodeValue = i.getStringExtra("qrCodeValue")
            val mxPrinter = MxPrinter(
                VxPrinter.ListType.BASIC,
                VxPrinter.Type.NORMAL,
                qrCodeValue
            )

            val request = VxRequest(mxPrinter)
            // In PPQ-only mode the lookup itself is restricted to personal print queues, and the
            // printer that comes back is checked again in the callback.
            if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
                mxPrinter.deviceProperty = (VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value)
            }
            request.requestResponseCallback =
                RequestResponseCallback callback@{ vxRequest: VxRequest?, vxResponse: VxResponse ->
                    val faultType = vxResponse.vxFaultItem.faultType
                    // An empty fault type means success. Fault type "4" is only logged, and any
                    // other fault type leads to no action at all.
                    if (faultType.isEmpty()) {
                        // The server flag qrcodeScanning decides whether a scanned printer may be
                        // used. When it is off, the reply is discarded and the user only sees a
                        // QRCodeDisabled dialog with an OK button.
                        if (VxApplication.getUserSession().mxSysInfo.qrcodeScanning) {
                            if (vxResponse.item == null) {
                                Message.issue("Request response object not returned")
                                VxNotificationView.post(
                                    activity.resources.getString(R.string.PrinterNotFound),
                                    ""
                                )
                                return@callback
                            }
                            if (!(vxResponse.item is VxPrinter)) {
                                Message.issue("Invalid request response object type")
                                return@callback
                            }
                            activity.vxPrinter = vxResponse.item as VxPrinter
                            if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
                                // The properties text is parsed as an integer bit mask, with an
                                // empty string counting as NONE. Kotlin's infix and binds tighter
                                // than !=, so the mask is applied first, and the printer is
                                // refused unless the PERSONAL_PRINT_QUEUE bits are all set.
                                var properties = VxPrinter.DeviceProperty.NONE.value
                                if (activity.vxPrinter.properties.isNotEmpty()) {
                                    properties = activity.vxPrinter.properties.toInt()
                                }
                                // Only personal print queues are accepted in this mode
                                if (properties and VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value != VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value) {
                                    activity.vxNotificationView = VxNotificationView.show(
                                        activity,
                                        activity.resources.getString(R.string.InvalidPrinterSelected),
                                        null,
                                        activity.vxNotificationView
                                    )
                                    return@callback
                                }
                            }
                            // userSelectedPrinter marks the choice as the user's own, so a later
                            // non-matching status reply does not show InvalidPrinterSelected. The
                            // option list is then rebuilt from the printer's mconOptions, and the
                            // summary and preview are refreshed.
                            activity.userSelectedPrinter = true
                            printSetupView?.setSelectedPrinter(activity.vxPrinter.name)
                            printSetupView?.setPrintIcon(activity.vxPrinter.getPrinterStatusColor().value, activity.vxPrinter.getPrinterStatusImage())
                            activity.vxPrintOptions.buildOptionsList(activity, activity.vxPrinter.mconOptions, activity.vxPrinter)
                            updatePrintOptionDisplay()
                        } else {
                            val alertDialog = MaterialAlertDialogBuilder(activity)
                                .setTitle(R.string.QRCodeDisabled)
                                .setPositiveButton(R.string.OK, null)
                            alertDialog.show()
                        }
                    } else if (vxResponse.vxFaultItem.faultType.equals("4", ignoreCase = true)) {
                        Message.issue("Retrieve QR Code Printer received system time mismatch, ignoring request response")
                    }
                }
            // A failed issue is only logged here; the screen keeps the printer it showed before
            // the scan.
            if (!request.issue()) {
                Message.issue("retrieveQRCodePrinter request FAILED for $qrCodeValue")
                return@registerForActivityResult
            }
        } else if (result.resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED) {
            val i = result.data
            if (i == null) {
                Message.issue("PrintActivity - qrCodeScan - PPQ Selected - No intent data found")
                return@registerForActivityResult
            }
            // getParcelableExtra yields null when the extra is missing, which leaves
            // activity.vxPrinter null and skips the refresh below.
            activity.vxPrinter = i.getParcelableExtra("mxPrinter")
            if (activity.vxPrinter != null) {
                activity.userSelectedPrinter = true
                printSetupView?.setSelectedPrinter(activity.vxPrinter.name)
                printSetupView?.setPrintIcon(activity.vxPrinter.getPrinterStatusColor().value, activity.vxPrinter.getPrinterStatusImage())
                activity.vxPrintOptions.buildOptionsList(activity, activity.vxPrinter.mconOptions, activity.vxPrinter)
                updatePrintOptionDisplay()
            }
        }
    }


    /**
     * Receives the printer list screen's choice. retrieveSelectedPrinter is set on every
     * ITEM_SELECTED result, even when no printer parcel came back.
     */
    private var selectPrinterLauncher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (result!!.resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED) {
            val i = result.data
            if (i == null) {
                Message.issue("PrintActivity - selectPrinterLauncher - No intent data found")
                return@registerForActivityResult
            }
            activity.vxPrinter = i.getParcelableExtra("mxPrinter")
            activity.retrieveSelectedPrinter = true
            if (activity.vxPrinter != null) {
                activity.userSelectedPrinter = true
                printSetupView?.setSelectedPrinter(activity.vxPrinter.name)
                // Rebuilds the option list for the newly chosen printer; updatePrintOptionDisplay
                // then resets the Auto or Custom label and reloads the preview.
                activity.vxPrintOptions.buildOptionsList(activity, activity.vxPrinter.mconOptions, activity.vxPrinter)
                updatePrintOptionDisplay()
            }
        }
    }


    /**
     * Receives edited options from PrintOptionsActivity. The returned parcel replaces
     * activity.vxPrintOptions as a whole, then the summary and preview are refreshed.
     */
    private var selectPrintOptionsLauncher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (result!!.resultCode == VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED) {
            val i = result.data
            if (i == null) {
                Message.issue("PrintActivity - selectPrintOptionsLauncher - No intent data found")
                return@registerForActivityResult
            }
            activity.vxPrintOptions = i.getParcelableExtra("mxPrintOptions")
            updatePrintOptionDisplay()
        }
    }

    /**
     * Builds the screen in a fixed order. The binding is inflated and set as the content view
     * first, because every later step reaches widgets through activity.binding. Then come the
     * headers, the default printer, option visibility, dark-mode colours, the copy count and
     * beacon scanning. The release-5 button layout follows, and the busy-document check runs last.
     */
    fun setup() {
        VxInitialize.initializeActivity(activity)

        activity.binding = ActivityPrintBinding.inflate(activity.layoutInflater)
        activity.setContentView(activity.binding.root)
        VxInitialize.initializeLayout(activity)
        activity.activityName = javaClass.simpleName
        activity.verifyingPrinter = false
        activity.retrieveSelectedPrinter = true
        activity.toolBar = VxInterface.setupToolbar(activity, true)
        val intent = activity.intent
        // Listens for the NOTIFY_PRINT_ACTIVITY broadcast. RECEIVER_NOT_EXPORTED limits it to
        // broadcasts sent from within this app.
        ContextCompat.registerReceiver(activity, activity.printActivityReceiver, IntentFilter("com.hp.mobileconnector.NOTIFY_PRINT_ACTIVITY"), ContextCompat.RECEIVER_NOT_EXPORTED)
        activity.hidePrintOptions = intent.getBooleanExtra("hidePrintOptions", false)
        activity.document = intent.getParcelableExtra("mxDocument")
        // Each header view gets both its standard binding and its R4 binding before
        // setLayoutVisibility is called on it.
        docInfoHeader = PrintDocInfoHeader().also { docInfoHeader ->
            docInfoHeader.header = activity.binding.printDocInfoHeader
        }
        docInfoHeader?.headerR4 = activity.binding.printDocInfoHeaderR4
        docInfoHeader?.setLayoutVisibility()

        printSetupView = PrintSetupView().also { printSetupView ->
            printSetupView.header = activity.binding.printSetupView
        }
        printSetupView?.headerR4 = activity.binding.printSetupViewR4
        printSetupView?.setLayoutVisibility()

        // Without a document, both labels read Unknown and setDocumentLayoutClick is not wired; it
        // is only called when a document is present.
        if (activity.document == null) {
            docInfoHeader?.setDocumentName(activity.getString(R.string.Unknown))
            docInfoHeader?.setDocumentSize(activity.getString(R.string.Unknown))
        } else {
            docInfoHeader?.setDocumentName(activity.document!!.name)
            docInfoHeader?.setDocumentLayoutClick(activity)
            val docSize = VxDocument.formatDocumentSize(activity.document)
            docInfoHeader?.setDocumentSize(docSize)
        }
        printSetupView?.setSelectedPrinter(activity.getString(R.string.SelectPrinter))
        // Starts from the saved default printer. If none is saved, the most recent NORMAL printer
        // is used unless QR-code printer selection is on, and the preview is loaded here. With a
        // saved default only its name is shown, and this method does not load the preview.
        activity.vxPrinter = VxPrinter()
        activity.vxPrinter.name = Config.getDefaultPrinter()
        if (TextUtils.isEmpty(activity.vxPrinter.name)) {
            if (!VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) {
                activity.vxPrinter = VxPrinter.findMostRecentPrinter(VxPrinter.Type.NORMAL)
            }
            loadDocPreview()
        } else {
            printSetupView?.setSelectedPrinter(activity.vxPrinter.name)
        }
        // Outside RELEASE_3, a long press on the printer row opens PrinterDetailActivity when a
        // named printer is set, or posts SelectPrinterForDetail otherwise. The listener returns
        // true in both cases, so the long press is always consumed.
        if (UserSession.displayVersion != UserSession.DisplayVersion.RELEASE_3) {
            printSetupView!!.setPrinterLayoutLongClick {
                if (activity.vxPrinter != null && !TextUtils.isEmpty(activity.vxPrinter.name)) {
                    val printerDetailActivity =
                        Intent(activity, PrinterDetailActivity::class.java)
                    printerDetailActivity.putExtra("Printer", activity.vxPrinter)
                    activity.startActivity(printerDetailActivity)
                    return@setPrinterLayoutLongClick true
                }
                VxNotificationView.post(
                    activity.getString(R.string.SelectPrinterForDetail),
                    ""
                )
                true
            }
        }
        activity.vxPrintOptions = VxPrintOptions(activity)
        // && binds tighter than ||. The options row is hidden when the caller asked for it, or
        // when the server allows neither orientation nor paper size.
        if (activity.hidePrintOptions ||
            !VxApplication.getUserSession().mxSysInfo.orientation &&
            !VxApplication.getUserSession().mxSysInfo.paperSize
        ) {
            printSetupView!!.hidePrintOptions()
        }
        if (VxInterface.isDarkMode(activity)) {
            docInfoHeader?.setDocumentNameColor(Color.WHITE)
            activity.binding.printSetupView.printerLabel.setTextColor(Color.WHITE)
            activity.binding.printSetupViewR4.printerLabel.setTextColor(Color.WHITE)
            activity.binding.printSetupView.printOptionsLabel.setTextColor(Color.WHITE)
            activity.binding.printSetupViewR4.printOptionsLabel.setTextColor(Color.WHITE)
            activity.binding.frameLayout.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.dark_theme
                )
            )
            activity.binding.printSetupViewR4.printerLayout.setBackgroundColor(Color.DKGRAY)
            activity.binding.printSetupViewR4.printOptionsLayout.setBackgroundColor(Color.DKGRAY)
            activity.binding.printSetupViewR4.copies.setBackgroundColor(Color.DKGRAY)
            activity.binding.printSetupViewR4.decrementCopyCountButton.setBackgroundColor(Color.DKGRAY)
            activity.binding.printSetupViewR4.incrementCopyCountButton.setBackgroundColor(Color.DKGRAY)
        }
        // The copy-count buttons get the online colour in every display version except RELEASE_5.
        if (UserSession.displayVersion != UserSession.DisplayVersion.RELEASE_5) {
            activity.binding.printSetupViewR4.decrementCopyCountButton.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.online
                )
            )
            activity.binding.printSetupViewR4.incrementCopyCountButton.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.online
                )
            )
        }
        VxInterface.updateDefaultImageColor(activity, activity.binding.printSetupView.printerIcon)
        VxInterface.updateDefaultImageColor(activity, activity.binding.printSetupViewR4.printerIcon)
        VxInterface.updateDefaultImageColor(
            activity,
            activity.binding.printSetupView.printOptionsIcon
        )
        VxInterface.updateDefaultImageColor(
            activity,
            activity.binding.printSetupViewR4.printOptionsIcon
        )
        VxInterface.updateDefaultImageColor(activity, activity.binding.printSetupView.copiesIcon)
        VxInterface.updateDefaultImageColor(activity, activity.binding.printSetupViewR4.copiesIcon)
        // Copies default to 1 when the extra is missing. An explicit 0 is also turned into 1; any
        // other value passes through unchanged.
        activity.vxPrintOptions.copies =
            intent.getIntExtra("printCopies", 1)
        if (activity.vxPrintOptions.copies == 0) {
            activity.vxPrintOptions.copies = 1
        }
        activity.formatCopyCount()
        activity.binding.printProgressBar.visibility = View.GONE
        // The progress bar starts hidden. Its indeterminate drawable is tinted once here and
        // tinted again whenever prepareFileForPrint switches the bar back to indeterminate.
        activity.binding.printProgressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(activity, R.color.progress_spinner),
            PorterDuff.Mode.SRC_IN
        )

        // Beacon scanning runs only when auto-scan is configured, nearby printers are enabled and
        // QR-code selection is off. Without BLUETOOTH_SCAN, the layout is hidden and location
        // permission is requested. With it, the scanning view is set up 500 ms later through
        // Handler(), which binds to the calling thread's looper.
        if (Config.getAutoScanNearbyPrinters() && VxOption.isNearbyPrintersEnabled(activity) && !VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                VxBeaconScanningView.hideLayout(activity)
                activity.requestLocationPermission()
            } else {
                Handler().postDelayed({
                    activity.setupBeaconScanningView()
                }, 500)
            }
        } else  {
            VxBeaconScanningView.hideLayout(activity)
        }

        // setupRelease5 resets the button visibility first. checkForBusyDocument runs after it so
        // a document still being encrypted can hide the print button again.
        setupRelease5()
        checkForBusyDocument()

        activity.binding.printButton.setOnTouchListener(ButtonTouchAnimation())
    }

    /**
     * When the session reports that this document's file is still being encrypted, a circular
     * progress with an Exit button is shown and the print button is hidden. Otherwise nothing
     * changes. The CountDownTimer of Long.MAX_VALUE acts as an endless one-second poll that runs
     * until progress drops to zero.
     */
    private fun checkForBusyDocument() {
        val file: VxFile = VxDocument.getFileFromDocumentObject(activity.document)
        val fileUrl = file.toURI().toURL()
        val userSession = VxApplication.getUserSession()
        if (userSession.isEncryptionInProgress(fileUrl)) {
            activity.binding.circleProgress.setProgressText(activity.getString(R.string.EncryptingFile))
            activity.binding.circleProgress.reset()
            activity.binding.circleProgress.setButtonText(activity.getString(R.string.Exit))
            activity.binding.circleProgress.setButtonColor(ContextCompat.getColor(activity, R.color.gray))
            activity.binding.circleProgress.setOnCancelListener {
                activity.progressCancelled()
            }
            activity.binding.circleProgress.show()

            activity.binding.printButton.visibility = View.GONE

            val countdown = object : CountDownTimer(Long.MAX_VALUE, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val progress = userSession.getEncryptionProgress(fileUrl)
                    // A reading of 0.42 updates the circle to 0.42. The first reading of 0.0 or
                    // less cancels the poll, hides the circle and shows the print button again.
                    if (progress > 0.0) {
                        activity.binding.circleProgress.setProgressValue(progress.toFloat())
                    } else {
                        this.cancel()
                        activity.binding.circleProgress.hide()
                        activity.binding.printButton.visibility = View.VISIBLE
                    }
                }
                override fun onFinish() {
                    this.cancel()
                    activity.binding.circleProgress.hide()
                    activity.binding.printButton.visibility = View.VISIBLE
                }
            }
            countdown.start()

        }
    }

    /**
     * By default the print button is shown and the bottom arc is hidden. For RELEASE_5 the two are
     * swapped.
     */
    private fun setupRelease5() {
        activity.binding.printButton.visibility = View.VISIBLE
        activity.binding.bottomArcView.visibility = View.GONE
        if (UserSession.displayVersion == UserSession.DisplayVersion.RELEASE_5) {
            activity.binding.printButton.visibility = View.GONE
            activity.binding.bottomArcView.visibility = View.VISIBLE
        }
    }

    /**
     * Records the job's printer, document and options and resolves the document's file before
     * preparing it. Within this class it is called only from processPrinterReturned, after the
     * printer has been verified.
     */
    private fun processPrintRequest(printer: VxPrinter, document: VxDocument, printOptions: VxPrintOptions) {
        this.printer = printer
        this.document = document
        this.printOptions = printOptions
        this.inputFile = VxDocument.getFileFromDocumentObject(document)
        prepareFileForPrint()
    }


    @SuppressLint("SetTextI18n")
    private fun prepareFileForPrint () {
        val protocols: MutableSet<String> = HashSet<String>()
        protocols.add("appstore")
        protocols.add("hpadvance")
        val method = "prepareFileForPrint"
        try {
            if (document == null) {
                return
            }
            if (!protocols.contains("hpadvance")) {
                printFile = inputFile
                showPrintProgress()
                issuePrintRequest()
                return
            }
            // The temporary directory is emptied at the start of every print preparation, before
            // any decrypted copy for this job is made.
            FileUtility.clearTempDirectory(activity)
            secureFile = SecureFile()
            val file = inputFile
            // Encrypted input is decrypted first through requestBrowse. The bar switches to a
            // determinate 0 to 100 range. Each callback gives a fraction, so 0.374 becomes 37 and
            // the label reads the PreparingFile text followed by " - 37%".
            if (file != null && secureFile!!.isEncrypted(file)) {
                activity.binding.printProgressBar.isIndeterminate = false
                activity.binding.printProgressBar.min = 0
                activity.binding.printProgressBar.max = 100
                showPrintProgress()
                Message.issue("PrintActivityManager - prepareFileForPrint - requestBrowse")

                secureFile!!.requestBrowse(file, { progress ->
                    val value = (progress * 100).toInt()
                    activity.binding.printProgressBar.progress = value
                    val msg = activity.getString(R.string.PreparingFile)
                    activity.binding.printProgressText.text = "$msg - $value%"
                }) { browseResponse ->
                    browseResponse.onSuccess {
                        printFile = it
                        activity.binding.printProgressBar.isIndeterminate = true
                        activity.binding.printProgressBar.scaleY =4f
                        activity.binding.printProgressBar.indeterminateDrawable.setColorFilter(
                            ContextCompat.getColor(activity, R.color.progress_spinner),
                            PorterDuff.Mode.SRC_IN
                        )
                        activity.binding.printProgressText.text = activity.getString(R.string.Uploading)
                        issuePrintRequest()
                    } .onFailure {
                        Message.issue("PrintActivityManager - $method - requestBrowse - Decryption error : $it")
                        secureFile = null
                        hidePrintProgress()
                    }
                }
            } else {
                // Unencrypted input is uploaded as it is, with the same indeterminate Uploading
                // display as the decrypted path.
                printFile = inputFile
                showPrintProgress()

                activity.binding.printProgressBar.isIndeterminate = true
                activity.binding.printProgressBar.scaleY =4f
                activity.binding.printProgressBar.indeterminateDrawable.setColorFilter(
                    ContextCompat.getColor(activity, R.color.progress_spinner),
                    PorterDuff.Mode.SRC_IN
                )
                activity.binding.printProgressText.text = activity.getString(R.string.Uploading)

                issuePrintRequest()
            }
        } catch (ex: Exception) {
            Message.logException(method, "Exception during prepare for print", ex)
        }
    }


    /**
     * Builds the Upload from the job fields and stores it on the activity as printRequest. If
     * issue() returns false, printRequest and secureFile are cleared and the controls are unlocked
     * so the user can try again.
     */
    private fun issuePrintRequest() {
        activity.printRequest = VxRequest(Upload(printFile, printer, document, printOptions))
        if (!activity.printRequest.issue()) {
            activity.printRequest = null
            secureFile = null
            hidePrintProgress()
        }
    }

    /**
     * Sets the options summary. Any option whose selectedIndex is not 0 gives Custom, so indexes
     * 0, 0, 2 give Custom and all zeros give Auto. The preview is reloaded between the two label
     * updates. A missing or empty option list then overrides the label with None.
     */
    fun updatePrintOptionDisplay () {
        VxTrace.issue(VxTrace.Type.LOCATION)
        Message.issue(Message.callerLocation)
        var valueSelected = false
        if (activity.vxPrintOptions != null && activity.vxPrintOptions.optionList != null) {
            for (opts in activity.vxPrintOptions.optionList) {
                if (opts.selectedIndex != 0) {
                    valueSelected = true
                    break
                }
            }
        }
        if (valueSelected) {
            printSetupView?.setPrintOptionsSelected(activity.getString(R.string.Custom))
        } else {
            printSetupView?.setPrintOptionsSelected(activity.getString(R.string.Auto))
        }
        loadDocPreview()
        if (activity.vxPrintOptions == null || activity.vxPrintOptions.optionList == null || activity.vxPrintOptions.optionList.isEmpty()) {
            printSetupView?.setPrintOptionsSelected(activity.getString(R.string.None))
        }
    }


    /**
     * Shows a rename dialog prefilled with the current name, with the cursor at its end. On OK the
     * trimmed name renames the file inside the document's directory. An empty name or a failed
     * renameTo shows a toast and leaves the document as it was. As with any AlertDialog positive
     * button, the dialog closes in every case.
     */
    fun promptFileRename() {
        val inflater = activity.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_document_rename, null)
        val dialogBuilder = MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.RenameDocument)
                .setPositiveButton(R.string.OK) { dialogInterface, i ->
                    val alertDialog = dialogInterface as AlertDialog
                    val editText = alertDialog.findViewById<EditText>(R.id.document_name)
                    if (editText != null) {
                        // trim with it <= ' ' strips spaces and control characters from both ends,
                        // so "  report.pdf\n" becomes "report.pdf".
                        val newName = editText.text.toString().trim { it <= ' ' }
                        if (newName.isEmpty()) {
                            Toast.makeText(
                                activity,
                                R.string.InvalidDocumentName,
                                Toast.LENGTH_LONG
                            ).show()
                            return@setPositiveButton
                        }
                        val directory =
                            VxDocument.getFileDirectoryFromVxDocument(activity.document)
                        // Both files share one directory, so only the name changes. The header and
                        // the document's name are updated only after renameTo reports success.
                        val f1 = VxFile(directory, activity.document!!.name)
                        val f2 = VxFile(directory, newName)
                        if (!f1.renameTo(f2)) {
                            Toast.makeText(
                                activity,
                                activity.getString(R.string.ErrorRenaming),
                                Toast.LENGTH_LONG
                            ).show()
                            return@setPositiveButton
                        }
                        docInfoHeader?.setDocumentName(newName)
                        activity.document?.let {populated ->
                            populated.name = newName
                        }
                    }
                }
                .setNegativeButton(R.string.Cancel, null)
                .setView(dialogView)
        // The field is looked up here to prefill it. The OK handler finds it again through the
        // dialog, which holds this same inflated view.
        val editText = dialogView.findViewById<EditText>(R.id.document_name)
        editText.setText(activity.document!!.name)
        editText.requestFocus()
        editText.setSelection(editText.text.toString().length)
        dialogBuilder.show()
    }


    /**
     * Refreshes the status of the current printer without starting a print. Clearing
     * verifyingPrinter makes processPrinterReturned only update the status and options. Status
     * display is hidden when configuration turns it off.
     */
    fun retrieveRecentPrinterStatus () {
        activity.verifyingPrinter = false
        activity.retrieveSelectedPrinter = false
        if (!Config.getShowPrinterStatus()) {
            printSetupView?.hidePrintStatus()
        }
        val mconOptsAvailable = false
        val mxPrinter: MxPrinter
        // mconOptsAvailable is false, so the condition holds only when the session reports an
        // MxPrinter list and VxMconOpts.MCONOPTS_AVAIABLE is true. In that case the MCONOPTS list
        // type is requested; otherwise BASIC is requested.
        if (mconOptsAvailable != VxApplication.getUserSession().isMxPrinterListAvailable && VxMconOpts.MCONOPTS_AVAIABLE) {
            mxPrinter = MxPrinter(
                VxPrinter.ListType.MCONOPTS,
                VxPrinter.Type.NORMAL,
                activity.vxPrinter
            )
        } else {
            mxPrinter =MxPrinter(
                VxPrinter.ListType.BASIC,
                VxPrinter.Type.NORMAL,
                activity.vxPrinter
            )
        }
        val request = VxRequest(mxPrinter)
        if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
            mxPrinter.deviceProperty = (VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value)
        }
        // verifyPrinter sets printRequested once its checks pass. The next status response is then
        // dropped once and the flag cleared, so it cannot overwrite the printer being verified.
        request.requestResponseCallback = RequestResponseCallback { vxRequest: VxRequest?, vxResponse: VxResponse ->
            if (activity.printRequested) {
            Message.issue("IGNORING retrieveRecentPrinterStatus Response")
            activity.printRequested = false
            } else {
                if (vxResponse.item == null) {
                    Message.issue("Request response object not returned")
                } else if (vxResponse.item !is VxPrinter) {
                    Message.issue("Invalid request response object type")
                } else {
                    processPrinterReturned(vxRequest, vxResponse.item as VxPrinter?)
                }
            }
        }
        // A request that cannot be issued is only logged, and the printer row keeps its current
        // state.
        if (!request.issue()) {
            Message.issue("retrieveRecentPrinterStatus request FAILED for " + activity.vxPrinter.name)
        }
    }


    /**
     * In QR-code selection mode, the current printer is cleared and the scanner opens in
     * PUSH_PRINTER mode, with its result arriving in qrCodeScan. Otherwise the printer list opens
     * with the RECENT list type.
     */
    fun routeToSelectPrinter() {
        printSetupView?.removePrinterErrorLayout()
        if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) {
            activity.vxPrinter = null
            printSetupView?.setSelectedPrinter(activity.getString(R.string.SelectPrinter))
            val qrCodeIntent = Intent(activity, QRCodeActivity::class.java)
            qrCodeIntent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.PUSH_PRINTER.ordinal)
            qrCodeScan.launch(qrCodeIntent)
        } else {
            routeToSelectPrinter(VxPrinterListActivity.ListType.RECENT)
        }
    }

    /**
     * Stops beacon scanning before leaving the screen. If the PRINTER_LIST_6 transaction's best
     * version is -1, PrinterListUnavailable is shown instead of opening the list.
     */
    private fun routeToSelectPrinter(listType: VxPrinterListActivity.ListType) {
        printSetupView?.removePrinterErrorLayout()
        activity.beaconScanningView?.stopScanning()
        val trid: VxTrid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6)
        val tridVersion = trid.bestVersion
        if (tridVersion == -1) {
            activity.vxNotificationView = VxNotificationView.show(
                activity,
                activity.getString(R.string.PrinterListUnavailable),
                "",
                activity.vxNotificationView
            )
        } else {
            val intent = Intent(activity, VxPrinterListActivity::class.java)
            intent.putExtra("selectionList", true)
            intent.putExtra("printerType", VxPrinter.Type.NORMAL)
            intent.putExtra(
                "displayType",
                VxFloorPlanLocation.SelectionType.SELECT
            )
            intent.putExtra("displayedList", listType)
            // Printers found by beacon scanning are added as an extra only when the source beacon
            // list exists and holds at least one beacon.
            if (activity.beaconScanningView != null) {
                if (activity.beaconScanningView!!.sourceBeaconList != null) {
                    val tempList = activity.beaconScanningView!!.sourceBeaconList
                    if (tempList.isNotEmpty()) {
                        val printerList: List<VxPrinter> =
                            VxBeacon.convertBeaconListToPrinter(activity.beaconScanningView!!.sourceBeaconList)
                        intent.putExtra("printerList", printerList as Serializable)
                    }
                }
            }
            selectPrinterLauncher.launch(intent)
        }
    }

    /**
     * Stops scanning, then opens PrintOptionsActivity with the current options, or posts
     * NoPrintOptions when there are none. Edited options come back through
     * selectPrintOptionsLauncher.
     */
    fun routeToPrintOptions() {
        activity.beaconScanningView?.stopScanning()
        if (activity.vxPrintOptions == null || activity.vxPrintOptions.optionList == null || activity.vxPrintOptions.optionList.isEmpty()) {
            VxNotificationView.post(
                activity.resources.getString(R.string.NoPrintOptions),
                ""
            )
        } else {
            val intent = Intent(activity, PrintOptionsActivity::class.java)
            intent.putExtra("mxPrintOptions", activity.vxPrintOptions)
            selectPrintOptionsLauncher.launch(intent)
        }
    }

    /**
     * First step of printing. It checks, in order, for internet capability on the active network,
     * a session id, a named printer and a usable PRINTER_LIST_6 version, and stops with a notice
     * at the first check that fails. Otherwise it looks the printer up again. The reply goes to
     * processPrinterReturned, which starts the print because verifyingPrinter is set.
     */
    @SuppressLint("MissingPermission")
    fun verifyPrinter() {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetwork
        val capabilities =
            connectivityManager?.getNetworkCapabilities(activeNetwork)
        // A missing ConnectivityManager, no active network and no capabilities all fall through to
        // the Offline notice.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (VxApplication.getUserSession().sessionId == null || VxApplication.getUserSession().sessionId!!.isEmpty()) {
                activity.vxNotificationView = VxNotificationView.show(
                    activity,
                    activity.resources.getString(R.string.SessionNotEst),
                    null,
                    activity.vxNotificationView
                )
            } else if (activity.vxPrinter == null || activity.vxPrinter.name.isEmpty()) {
                activity.vxNotificationView = VxNotificationView.show(
                    activity,
                    activity.resources.getString(R.string.SelectPrinter),
                    null,
                    activity.vxNotificationView
                )
                printSetupView?.addPrinterErrorLayout()
            } else {
                val tridVersion: Int = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6).bestVersion
                if (tridVersion == -1) {
                    activity.vxNotificationView = VxNotificationView.show(
                        activity,
                        activity.resources.getString(R.string.PrintUnavailable),
                        null,
                        activity.vxNotificationView
                    )
                } else {
                    // Both flags are set before the lookup is issued, so they are already in place
                    // when any printer reply arrives.
                    activity.printRequested = true
                    activity.verifyingPrinter = true
                    val request = VxRequest(
                        MxPrinter(
                            VxPrinter.ListType.BASIC,
                            VxPrinter.Type.NORMAL,
                            activity.vxPrinter
                        )
                    )
                    // Guest logins switch the lookup to a CUSTOM list carrying the GUESTMFP and
                    // LRSQURL DEVPROP values.
                    if (Config.getGuestLogin()) {
                        (request.requestObject as MxPrinter).listType = VxPrinter.ListType.CUSTOM
                        (request.requestObject as MxPrinter).vpsxra = "GUESTMFP"
                        (request.requestObject as MxPrinter).vsvxra =
                            "LRSQURL DEVPROP"
                    }
                    if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
                        (request.requestObject as MxPrinter).deviceProperty =
                            VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value
                    }
                    request.requestResponseCallback = RequestResponseCallback { vxRequest: VxRequest?, vxResponse: VxResponse ->
                        if (vxResponse.item == null) {
                            Message.issue("Request response object not returned")
                        } else if (vxResponse.item !is VxPrinter) {
                            Message.issue("Invalid request response object type")
                        } else {
                            processPrinterReturned(vxRequest, vxResponse.item as VxPrinter?)
                        }
                    }
                    request.issue()
                }
            }
        } else {
            activity.vxNotificationView = VxNotificationView.show(
                activity,
                activity.resources.getString(R.string.Offline),
                null,
                activity.vxNotificationView
            )
        }
    }


    /**
     * Locks the document, printer, option and copy controls and turns the print button into Cancel
     * while a job runs. The tint list maps the enabled state to red and the disabled state to
     * blue; the array named red holds both colours in that order.
     */
    private fun showPrintProgress() {
        docInfoHeader?.setDocumentLayoutClickable(false)
        printSetupView?.setPrinterLayoutClickable(false)
        printSetupView?.setPrintOptionsLayoutClickable(false)
        printSetupView?.setDecrementCopyCountButton(false)
        printSetupView?.setIncrementCopyCountButton(false)

        activity.binding.printButton.setText(R.string.Cancel)
        val red = intArrayOf(
            ContextCompat.getColor(activity, R.color.red),
            ContextCompat.getColor(activity, R.color.blue)
        )
        ViewCompat.setBackgroundTintList(
            activity.binding.printButton,
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    intArrayOf(-android.R.attr.state_enabled)
                ), red
            )
        )
        activity.binding.printProgressBar.visibility = View.VISIBLE
    }

    /**
     * Unlocks the same controls that showPrintProgress locked, restores the Print label and hides
     * the bar.
     */
    fun hidePrintProgress() {
        docInfoHeader?.setDocumentLayoutClickable(true)
        printSetupView?.setPrinterLayoutClickable(true)
        printSetupView?.setPrintOptionsLayoutClickable(true)
        printSetupView?.setDecrementCopyCountButton(true)
        printSetupView?.setIncrementCopyCountButton(true)

        activity.binding.printButton.setText(R.string.Print)
        activity.binding.printProgressBar.visibility = View.GONE
    }


    /**
     * Handles a printer lookup reply from retrieveRecentPrinterStatus or verifyPrinter. The reply
     * counts as the current printer if the names match ignoring case, or if the current printer
     * has a non-empty vpsid equal to the reply's, ignoring case. A match replaces
     * activity.vxPrinter and refreshes the row. A mismatch clears the icon and may warn the user.
     */
    private fun processPrinterReturned (vxRequest: VxRequest?, returnedPrinter: VxPrinter?) {
        if (vxRequest != null) {
            VxTrace.issue(VxTrace.Type.STRING, "vxRequest.vxTridType", vxRequest.vxTridType.trid)
        }
        // A null printer ends any print preparation by unlocking the controls.
        if (returnedPrinter == null) {
            hidePrintProgress()
            return
        }
        // These traces record the printer that was on the activity before the reply replaces it.
        VxTrace.issue(VxTrace.Type.STRING, "name", activity.vxPrinter.name)
        VxTrace.issue(VxTrace.Type.STRING, "vpsid", activity.vxPrinter.vpsid)
        if (activity.document == null) {
            hidePrintProgress()
            activity.vxNotificationView = VxNotificationView.show(
                activity,
                activity.resources.getString(R.string.DocumentNotFound),
                null,
                activity.vxNotificationView
            )
        } else if (activity.vxPrinter.name.equals(returnedPrinter.name, ignoreCase = true) ||
            !TextUtils.isEmpty(activity.vxPrinter.vpsid) && activity.vxPrinter.vpsid.equals(
                returnedPrinter.vpsid,
                ignoreCase = true
            )
        ) {
            // A matching reply arrives here. For example, a current name "Floor2-Color" matches
            // "floor2-color". Names "A" and "B" still match if both carry vpsid "X1", but an empty
            // current vpsid never matches by id.
            activity.userSelectedPrinter = false
            activity.vxPrinter = returnedPrinter
            printSetupView?.setSelectedPrinter(activity.vxPrinter.name)
            printSetupView?.setPrintIcon(activity.vxPrinter.getPrinterStatusColor().value, activity.vxPrinter.getPrinterStatusImage())
            updatePrintOptionDisplay()
            if (activity.verifyingPrinter) {
                // The PPQ test uses the same rule as the QR path: properties are parsed as a mask,
                // empty counts as NONE, and all PERSONAL_PRINT_QUEUE bits must be set.
                val directPrintToPpq =
                    (if (activity.vxPrinter.properties.isEmpty()) VxPrinter.DeviceProperty.NONE.value else activity.vxPrinter.properties.toInt()) and VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value == VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.value
                // A guest printing to a personal queue on a printer with a guestMFP value first
                // requests a release code. The job is prepared only when that reply has no fault
                // string; a fault just unlocks the controls.
                if (Config.getGuestLogin() && directPrintToPpq && !TextUtils.isEmpty(activity.vxPrinter.guestMFP)) {
                    val request = VxRequest(GuestMfpCode())
                    (request.requestObject as GuestMfpCode).guestId = Config.getGuestId()
                    (request.requestObject as GuestMfpCode).printerName = activity.vxPrinter.name
                    (request.requestObject as GuestMfpCode).vpsid = activity.vxPrinter.vpsid
                    request.requestResponseCallback = RequestResponseCallback { vxRequest: VxRequest?, vxResponse: VxResponse ->
                        if (vxResponse.vxFaultItem == null || vxResponse.vxFaultItem.faultString.isEmpty()) {
                            guestReleaseCode = (request.requestObject as GuestMfpCode).code
                            // The guest printer name is saved to configuration before the job is
                            // prepared.
                            Config.setGuestPrinterName(activity.vxPrinter.name)
                            Config.save(activity)
                            processPrintRequest(
                                activity.vxPrinter,
                                activity.document!!,
                                activity.vxPrintOptions
                            )
                        } else {
                            hidePrintProgress()
                        }
                    }
                    request.issue()
                } else {
                    processPrintRequest(activity.vxPrinter, activity.document!!, activity.vxPrintOptions)
                }
            } else {
                // For a status-only reply, the option list is rebuilt from the returned
                // mconOptions and the summary and preview are refreshed again.
                activity.vxPrinter.mconOptions = returnedPrinter.mconOptions
                activity.vxPrintOptions.buildOptionsList(activity, returnedPrinter.mconOptions, returnedPrinter)
                updatePrintOptionDisplay()
            }
        } else {
            // A mismatch sets the icon to 0, 0 and unlocks the controls. InvalidPrinterSelected
            // appears only when the printer was not just chosen by the user and has a name.
            // userSelectedPrinter is then cleared, so the next mismatch does warn.
            printSetupView?.setPrintIcon(0, 0)
            hidePrintProgress()
            if (!activity.userSelectedPrinter && activity.vxPrinter != null && !TextUtils.isEmpty(activity.vxPrinter.name)) {
                activity.vxNotificationView = VxNotificationView.show(
                    activity,
                    activity.resources.getString(R.string.InvalidPrinterSelected),
                    null,
                    activity.vxNotificationView
                )
            }
            activity.userSelectedPrinter = false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun loadDocPreview() {
        VxTrace.issue(VxTrace.Type.LOCATION)
        Message.issue(Message.callerLocation)
        activity.binding.docPreviewWeb.visibility = View.GONE
        activity.binding.docPreviewImage.visibility = View.GONE
        activity.binding.pdfView.visibility = View.GONE
        activity.binding.docPreviewText.visibility = View.GONE
        activity.binding.progressBar.visibility = View.GONE
        val file: VxFile = VxDocument.getFileFromDocumentObject(activity.document)
        val secureFile = SecureFile()
        try {
            if (secureFile.isEncrypted(file)) {
                Message.issue("PrintActivityManager - loadDocPreview - Ignore preview for encrypted file")
                return
            }
        } catch (ex: Exception) {
            Message.issue("PrintActivityManager - loadDocPreview - Exception in isEncrypted: ${ex.message}")
            return
        }

        if (UserSession.displayVersion != UserSession.DisplayVersion.RELEASE_3) {
            // A single tap anywhere on the preview opens the document in an external viewer
            // through docPreviewTapped.
            val previewTouchListener: VxOnTouchListener =
                object : VxOnTouchListener(activity) {
                    public override fun onSingleTap() {
                        docPreviewTapped()
                    }
                }
            activity.binding.docPreviewView.setOnTouchListener(previewTouchListener)
            var url: URL? = null
            try {
                url = file.toURI().toURL()
            } catch (ex: Exception) {
                // Without a URL no extension is derived and the preview is hidden
            }
            // The extension is the text after the last dot of the file URL; for example,
            // file:/data/docs/report.pdf gives pdf.
            var extension = ""
            if (url != null) {
                extension = url.toString().substring(
                    url.toString().lastIndexOf(".") + 1
                )
            }
            Message.issue("loadDocPreview : extension - $extension")
            if (extension.isEmpty()) {
                activity.binding.docPreviewView.visibility = View.GONE
                return
            }
            // Black and white is the default. Only a color option whose saved value at the
            // selected index is "yes", in any case, turns colour on. An orientation saved as
            // landscape sets activity.landscape, which the PDF path may later overwrite per page.
            var isBlackAndWhite = true
            if (activity.vxPrintOptions != null) {
                var colorOptionIndex =
                    VxPrintOptions.indexForOption(
                        activity.vxPrintOptions.optionList,
                        "color"
                    )
                if (colorOptionIndex != -1) {
                    val mxMconOpts =
                        activity.vxPrintOptions.optionList[colorOptionIndex]
                    isBlackAndWhite = !mxMconOpts.saveValues[mxMconOpts.selectedIndex]
                        .equals("yes", ignoreCase = true)
                }
                val orientationOptionIndex =
                    VxPrintOptions.indexForOption(
                        activity.vxPrintOptions.optionList,
                        "orientation"
                    )
                if (orientationOptionIndex != -1) {
                    val mxMconOpts =
                        activity.vxPrintOptions.optionList[orientationOptionIndex]
                    if (mxMconOpts.saveValues[mxMconOpts.selectedIndex].equals(
                            "landscape",
                            ignoreCase = true
                        )
                    ) {
                        activity.landscape = true
                    }
                }
            }
            // Text files are shown by loading the file URL into the WebView, which needs
            // allowFileAccess. JavaScript, caching, zoom, scroll bars and long presses are all
            // turned off.
            if (extension.equals("txt", ignoreCase = true)) {
                activity.binding.docPreviewWeb.visibility = View.VISIBLE
                activity.binding.docPreviewWeb.settings.loadWithOverviewMode = true
                activity.binding.docPreviewWeb.settings.useWideViewPort = true
                activity.binding.docPreviewWeb.settings.displayZoomControls = false
                activity.binding.docPreviewWeb.settings.allowFileAccess = true
                activity.binding.docPreviewWeb.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                activity.binding.docPreviewWeb.settings.javaScriptEnabled = false
                activity.binding.docPreviewWeb.setInitialScale(1)
                activity.binding.docPreviewWeb.isHorizontalScrollBarEnabled = false
                activity.binding.docPreviewWeb.isVerticalScrollBarEnabled = false
                activity.binding.docPreviewWeb.settings.setSupportZoom(false)
                activity.binding.docPreviewWeb.isLongClickable = false
                activity.binding.docPreviewWeb.setOnLongClickListener(OnLongClickListener { true })
                // ACTION_DOWN opens the viewer. The listener returns true only for ACTION_MOVE, so
                // drags are consumed and the WebView does not scroll, while taps still reach it.
                activity.binding.docPreviewWeb.setOnTouchListener { view: View?, motionEvent: MotionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        docPreviewTapped()
                    }
                    motionEvent.action == MotionEvent.ACTION_MOVE
                }
                activity.binding.docPreviewWeb.loadUrl(url.toString())
            } else if (extension.equals("pdf", ignoreCase = true)) {
                // Pages are rendered on a one-thread scheduled executor with no delay, and results
                // return to the main thread through a main-looper Handler. Calling shutdown()
                // right after scheduling still lets the queued task run, and the thread ends
                // afterwards.
                val isBandW = isBlackAndWhite
                val bitmapList = mutableListOf<Bitmap>()
                val executor = Executors.newScheduledThreadPool(1)
                val handler = Handler(Looper.getMainLooper())
                activity.binding.progressBar.visibility = View.VISIBLE
                executor.schedule(Callable<String?> {
                    Message.issue("Start PDF - Background")
                    // Posted to the main thread, this removes every orientation and papersize
                    // entry, matched in any case, from the live option list. After a PDF preview,
                    // those options no longer reach PrintOptionsActivity or the Custom check.
                    handler.post {
                    if (activity.vxPrintOptions.optionList != null) {
                        val optsToRemove: MutableList<VxMconOpts> = ArrayList()
                        for (opts in activity.vxPrintOptions.optionList) {
                            if (opts.keyword.equals("orientation", ignoreCase = true) || opts.keyword.equals("papersize", ignoreCase = true)) {
                                optsToRemove.add(opts)
                            }
                        }
                        activity.vxPrintOptions.optionList.removeAll(optsToRemove)
                    }
                    }
                    var fileDescriptor: ParcelFileDescriptor? = null
                    var renderer: PdfRenderer? = null
                    var page: PdfRenderer.Page? = null
                    try {
                        var lastPageWidth = 0
                        // mixedLayout starts false for each load and becomes true once any page
                        // width differs from the first page's width.
                        activity.mixedLayout = false
                        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                        renderer = PdfRenderer(fileDescriptor)
                        val pageCount = renderer.pageCount
                        // At most six pages are rendered because the loop breaks after index 5. A
                        // 10-page file gives six bitmaps and a 3-page file gives three.
                        val maxPdfDocPreviewPageCount = 6
                        for (i in 0 until pageCount) {
                            page = renderer.openPage(i)
                            val pageWidth = page.width
                            val pageHeight = page.height
                            // landscape is rewritten for each page, so the last rendered page
                            // decides it; a width of 792 or more counts as landscape.
                            activity.landscape = pageWidth >= 792
                            if (lastPageWidth == 0) {
                                lastPageWidth = pageWidth
                            } else if (lastPageWidth != pageWidth) {
                                activity.mixedLayout = true
                            }
                            // Example: a page converting to 1000 by 2000 px with the limit
                            // converting to 1000 px gives a factor of min(1, 1000 / 2000) = 0.5
                            // and a 500 by 1000 bitmap. A 400 by 500 px page keeps a factor of 1.
                            // coerceAtLeast(1) keeps a dimension from becoming 0.
                            val pageWidthPx: Float = VxImage.convertDpToPixels(activity, pageWidth)
                            val pageHeightPx: Float = VxImage.convertDpToPixels(activity, pageHeight)
                            // Downscale so the longer edge fits the preview size, never upscale
                            val scaleFactor = minOf(
                                1.0f,
                                VxImage.convertDpToPixels(activity, DOC_PREVIEW_MAX_EDGE_DP) / pageWidthPx.coerceAtLeast(pageHeightPx)
                            )
                            var pageBitmap = Bitmap.createBitmap(
                                (pageWidthPx * scaleFactor).toInt().coerceAtLeast(1),
                                (pageHeightPx * scaleFactor).toInt().coerceAtLeast(1),
                                Bitmap.Config.ARGB_8888
                            )
                            // The page is drawn with RENDER_MODE_FOR_DISPLAY, and the bitmap is
                            // grayscaled when the options call for black and white.
                            page.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            if (isBandW) {
                                pageBitmap = VxColor.toGrayscale(pageBitmap)
                            }
                            bitmapList.add(pageBitmap)
                            // Each page is closed and its variable nulled before the next one
                            // opens, because PdfRenderer allows only one open page at a time. The
                            // finally block then does not close the page a second time.
                            page.close()
                            page = null
                            if (i + 1 == maxPdfDocPreviewPageCount) {
                                break
                            }
                        }
                        // close the renderer
                        renderer.close()
                        renderer = null
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    } finally {
                        page?.close()
                        renderer?.close()
                        fileDescriptor?.close()
                    }
                    Message.issue("End PDF - Background")
                    handler.post{
                        Message.issue("PDF - onPostExecute")
                        activity.binding.progressBar.visibility = View.GONE
                        activity.binding.pdfView.visibility = View.VISIBLE
                        // The list is sized 160 by 210 dp for portrait, 210 by 160 dp when
                        // landscape and not mixed, and 210 by 210 dp when page widths differ.
                        var layoutParams = activity.binding.pdfView.layoutParams
                        layoutParams.width = (VxFormat.convertDpToPixels(activity, 160)).toInt()
                        layoutParams.height = (VxFormat.convertDpToPixels(activity, 210)).toInt()
                        activity.binding.pdfView.layoutParams = layoutParams
                        if (activity.landscape && !activity.mixedLayout) {
                            layoutParams = activity.binding.pdfView.layoutParams
                            layoutParams.width = (VxFormat.convertDpToPixels(activity, 210)).toInt()
                            layoutParams.height = (VxFormat.convertDpToPixels(activity, 160)).toInt()
                            activity.binding.pdfView.layoutParams = layoutParams
                        } else if (activity.mixedLayout) {
                            layoutParams = activity.binding.pdfView.layoutParams
                            layoutParams.width = (VxFormat.convertDpToPixels(activity, 210)).toInt()
                            layoutParams.height = (VxFormat.convertDpToPixels(activity, 210)).toInt()
                            activity.binding.pdfView.layoutParams = layoutParams
                        }
                        // A new adapter, given this manager and the rendered bitmaps, replaces the
                        // old one on every load.
                        activity.docPreviewAdapter = DocPreviewAdapter(activity, this@PrintActivityManager, bitmapList)
                        activity.binding.pdfView.setHasFixedSize(true)
                        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
                        activity.binding.pdfView.setLayoutManager(layoutManager)
                        activity.binding.pdfView.setAdapter(activity.docPreviewAdapter)
                        // The decoration and snap helper are added only once per activity, so
                        // repeated loads do not stack decorations. Attaching a second
                        // LinearSnapHelper to the same RecyclerView throws IllegalStateException
                        // because an OnFlingListener is already set; the catch keeps the preview
                        // working in that case.
                        if (!activity.pdfDecorationAdded) {
                            activity.pdfDecorationAdded = true
                            activity.binding.pdfView.addItemDecoration(PagerDecoration())
                            try {
                                LinearSnapHelper().attachToRecyclerView(activity.binding.pdfView)
                            } catch (ex: Exception) {
                                // Snapping is optional for the preview
                            }
                        }
                    }
                    ""
                }, 0, TimeUnit.MILLISECONDS)
                executor.shutdown()
            } else if (extension.equals("jpg", ignoreCase = true) || extension.equals("jpeg", ignoreCase = true) || extension.equals("png", ignoreCase = true)
            ) {
                activity.binding.docPreviewImage.visibility = View.VISIBLE
                // decodeFile returns null for a file it cannot decode, and the image view is then
                // hidden again.
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                if (bitmap == null) {
                    activity.binding.docPreviewImage.visibility = View.GONE
                } else {
                    if (isBlackAndWhite) {
                        activity.binding.docPreviewImage.setImageBitmap(VxColor.toGrayscale(bitmap))
                    } else {
                        activity.binding.docPreviewImage.setImageBitmap(bitmap)
                    }
                }
            } else {
                // Other types show only their extension as text, for example docx.
                activity.binding.docPreviewText.visibility = View.VISIBLE
                activity.binding.docPreviewText.text = extension
            }
        }
    }


    fun docPreviewTapped() {
        Message.issue("PrintActivity : docPreviewTapped")
        val documentFile = VxDocument.getFileFromDocumentObject(activity.document)
        val documentName = activity.document!!.name
        val pattern = "\\."


        val parts = documentName.split(Regex(pattern))
        val extension = parts.dropLastWhile { it.isEmpty() }
        var mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            extension[extension.size - 1]
        )
        if (mimeType == null) {
            mimeType = "*/*"
        }
        try {
            VxFile.viewFile(activity, documentFile, mimeType)
        } catch (ex: java.lang.Exception) {
            VxFile.viewFile(activity, documentFile, "*/*")
        }
    }
}
