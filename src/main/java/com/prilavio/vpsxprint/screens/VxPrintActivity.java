/*
 * Runs a print screen for one document: it shows the document's name, size and a preview, lets the
 * user pick a printer, print options and a copy count, then checks the printer with the server and
 * uploads the document. onCreate reads the intent extras and picks a starting printer. onResume
 * asks for that printer's status, and each printer response goes through processPrinterReturned.
 * The flags verifyingPrinter, printRequested, userSelectedPrinter and retrieveSelectedPrinter
 * decide whether a response only refreshes the options or starts the upload. A non-null
 * printRequest marks an upload in flight, and broadcasts handled by printActivityReceiver can
 * close the screen, swap the document or end the progress state.
 */
package com.prilavio.vpsxprint.screens;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxColor;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxFormat;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxOption;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.VxBeaconScanningViewCallback;
import com.prilavio.vpsxprint.databinding.ActivityPrintBinding;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxMconOpts;
import com.prilavio.vpsxprint.objects.VxPrintOptions;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.GuestMfpCode;
import com.prilavio.vpsxprint.requests.MxPrinter;
import com.prilavio.vpsxprint.requests.Upload;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxTrid;
import com.prilavio.vpsxprint.screens.views.HelpTag;
import com.prilavio.vpsxprint.screens.views.PagerDecoration;
import com.prilavio.vpsxprint.screens.views.PrintDocInfoHeader;
import com.prilavio.vpsxprint.screens.views.PrintSetupView;
import com.prilavio.vpsxprint.screens.views.VxBeaconScanningView;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxOnTouchListener;
import com.prilavio.vpsxprint.session.UserSession;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener because onCreate passes this activity to
 * docInfoHeader.setDocumentLayoutClick, so a click on the document header lands in onClick and
 * opens the rename dialog.
 */
public class VxPrintActivity extends AppCompatActivity implements View.OnClickListener
{
    private ActivityPrintBinding binding;
    /**
     * Each of these two helpers holds both the header and headerR4 bindings, which onCreate
     * assigns before calling setLayoutVisibility. Every later call on them assumes that setup has
     * run.
     */
    private PrintDocInfoHeader docInfoHeader;
    private PrintSetupView printSetupView;

    Activity activity;
    Context mContext;
    String  activityName;
    Toolbar toolBar;

    VxDocument      document;
    VxPrintOptions  vxPrintOptions;
    VxPrinter       vxPrinter;
    /**
     * Boxed value read from the "hidePrintOptions" extra. getBooleanExtra defaults to false, so it
     * is never null after onCreate and the == true test unboxes without risk.
     */
    Boolean         hidePrintOptions;
    /**
     * Non-null only between creating the Upload request in processPrinterReturned and
     * hidePrintProgress or a cancel. While it is set, the print button and the back button cancel
     * the upload instead of starting a print.
     */
    VxRequest       printRequest;
    /**
     * Set to true when a printer comes from the QR scan or the printer list.
     * processPrinterReturned reads it to suppress the InvalidPrinterSelected notice on a name
     * mismatch, and clears it in both of its printer branches.
     */
    boolean         userSelectedPrinter = false;
    /**
     * Keeps the PagerDecoration and snap helper from being attached more than once, because
     * loadDocPreview runs again after every option change and each run builds a new adapter on the
     * same RecyclerView.
     */
    boolean         pdfDecorationAdded  = false;
    /**
     * Becomes true once a permission result comes back denied. From then on
     * requestLocationPermission shows the explanatory snackbar instead of requesting again at
     * once.
     */
    boolean         permissionDenied    = false;
    /**
     * Set by verifyPrinter so that the next status response from retrieveRecentPrinterStatus is
     * dropped. It is set only once verifyPrinter has passed its checks.
     */
    boolean         printRequested      = false;

    /**
     * Assigned and hidden in onCreateOptionsMenu. setupBeaconScanningView makes it visible and
     * hands it to the scanning view once a scanning view has been created.
     */
    MenuItem        beaconScanningMenuItem;
    VxBeaconScanningView beaconScanningView;

    VxNotificationView vxNotificationView;
    DocPreviewAdapter docPreviewAdapter;

    /**
     * Both values are written by the PDF render thread and then read in the runnable it posts to
     * the main thread. landscape can also be set by the orientation option in loadDocPreview.
     * Together they choose the size of the pdfView box.
     */
    boolean landscape;
    boolean mixedLayout;
    /**
     * onResume asks for printer status only while this is true. retrieveRecentPrinterStatus clears
     * it, and selectPrinterLauncher sets it again so that returning from the printer list
     * refreshes the chosen printer.
     */
    Boolean retrieveSelectedPrinter = true;
    /**
     * Set by verifyPrinter and cleared by retrieveRecentPrinterStatus. processPrinterReturned
     * starts the upload only when this is true; otherwise it just rebuilds the print options.
     */
    Boolean verifyingPrinter        = false;

    BroadcastReceiver messageNotifyReceiver;

    /**
     * Re-requests the printer status whenever a logon-completed broadcast arrives. It is
     * registered in onResume and unregistered in onPause, so broadcasts sent while the screen is
     * paused are missed.
     */
    BroadcastReceiver logonReceiver = new BroadcastReceiver()
        {
        @Override
        public void onReceive(Context context, Intent intent)
            {
            retrieveRecentPrinterStatus();
            }
        };

    /**
     * Shows a notification with the title and message carried by the intent. It passes in the
     * current vxNotificationView and keeps the view that show returns.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver()
        {
        @Override
        public void onReceive(Context context, Intent intent)
            {
            vxNotificationView = VxNotificationView.show(activity, VxNotificationView.getTitleFromIntent(intent), VxNotificationView.getMessageFromIntent(intent), vxNotificationView);
            }
        };

    BroadcastReceiver managedConfigReceiver;

    /**
     * Handles the QR scanner's result. Code 4 carries a scanned value that is looked up on the
     * server, and code 1 carries a ready printer object. Any other result code leaves the current
     * selection as it is.
     */
    ActivityResultLauncher<Intent> qrCodeScan = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
        {
        if (result.getResultCode() == 4)
            {
            Intent intent = result.getData();
            if (null == intent)
                {
                Message.issue("VxPrintActivity - qrCodeScan - No intent data found");
                return;
                }

            String vpsxra = intent.getStringExtra("qrCodeValue");

            // Looks up the scanned value as a BASIC NORMAL printer. When directPrintToOnlyPpq is
            // set, the request also carries the PERSONAL_PRINT_QUEUE device property.
            VxRequest request = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.NORMAL, vpsxra));

            if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq == true)
                {
                ((MxPrinter) request.requestObject).deviceProperty = VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue();
                }

            request.requestResponseCallback = (vxRequest, vxResponse) ->
                {
                // Any fault ends the handling with no notice to the user. Fault type "4" only adds
                // a specific log line before the same return.
                if (! vxResponse.vxFaultItem.faultType.isEmpty())
                    {
                    if (vxResponse.vxFaultItem.faultType.equalsIgnoreCase("4"))
                        {
                        Message.issue("Retrieve QR Code Printer received system time mismatch, ignoring request response");
                        }

                    return;
                    }

                // The qrcodeScanning switch is checked only after the server answers, so the
                // lookup request is sent even when scanning is turned off. The user then sees the
                // QRCodeDisabled dialog.
                if (! VxApplication.getUserSession().mxSysInfo.qrcodeScanning)
                    {
                    new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.QRCodeDisabled)
                        .setPositiveButton(R.string.OK, null)
                        .show();

                    return;
                    }

                if (null == vxResponse.item)
                    {
                    Message.issue("Request response object not returned");
                    VxNotificationView.post(getResources().getString(R.string.PrinterNotFound), "");

                    return;
                    }

                if (! (vxResponse.item instanceof VxPrinter))
                    {
                    Message.issue("Invalid request response object type");
                    return;
                    }

                vxPrinter = (VxPrinter) vxResponse.item;

                // Under directPrintToOnlyPpq the properties string is parsed as an integer bit
                // mask, and an empty string counts as NONE. The printer is rejected unless the
                // PERSONAL_PRINT_QUEUE bit is set, so a value equal to NONE always fails this
                // test.
                if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq == true)
                    {
                    int currentDeviceProperties = VxPrinter.DeviceProperty.NONE.getValue();

                    if (vxPrinter.properties.length() > 0)
                        {
                        currentDeviceProperties = Integer.parseInt(vxPrinter.properties);
                        }

                    if ((currentDeviceProperties & VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) != VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue())
                        {
                        vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.InvalidPrinterSelected), null, vxNotificationView);
                        return;
                        }
                    }

                // Marks the choice as the user's own so that the following status check does not
                // show the InvalidPrinterSelected notice for it.
                userSelectedPrinter = true;

                printSetupView.setSelectedPrinter(vxPrinter.name);
                printSetupView.setPrintIcon(vxPrinter.getPrinterStatusColor().getValue(), vxPrinter.getPrinterStatusImage());

                // Rebuilds the option list from this printer's mconOptions.
                // updatePrintOptionDisplay then refreshes the Auto/Custom/None label and reloads
                // the preview.
                vxPrintOptions.buildOptionsList(activity, vxPrinter.mconOptions, vxPrinter);
                updatePrintOptionDisplay();
                };

            if (! request.issue())
                {
                Message.issue("retrieveQRCodePrinter request FAILED for " + vpsxra);
                }
            }
        else if (result.getResultCode() == 1)
            {
            Intent intent = result.getData();
            if (null == intent)
                {
                Message.issue("VxPrintActivity - qrCodeScan - PPQ Selected - No intent data found");
                return;
                }

            // Result code 1 delivers the printer object directly. It skips the server lookup and
            // the PERSONAL_PRINT_QUEUE check that code 4 applies.
            vxPrinter = intent.getParcelableExtra("mxPrinter");

            if (null != vxPrinter)
                {
                userSelectedPrinter = true;

                printSetupView.setSelectedPrinter(vxPrinter.name);
                printSetupView.setPrintIcon(vxPrinter.getPrinterStatusColor().getValue(), vxPrinter.getPrinterStatusImage());

                vxPrintOptions.buildOptionsList(activity, vxPrinter.mconOptions, vxPrinter);
                updatePrintOptionDisplay();
                }
            }
        });

    /**
     * Only result code 1 is handled. retrieveSelectedPrinter is set even when no printer came
     * back, so the onResume that follows asks for status again. The status icon here is left for
     * that response to set.
     */
    ActivityResultLauncher<Intent> selectPrinterLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
        {
        if (result.getResultCode() == 1)
            {
            Intent intent = result.getData();
            if (null == intent)
                {
                Message.issue("VxPrintActivity - selectPrinterLauncher - No intent data found");
                return;
                }

            vxPrinter = intent.getParcelableExtra("mxPrinter");

            retrieveSelectedPrinter = true;

            if (null != vxPrinter)
                {
                userSelectedPrinter = true;

                printSetupView.setSelectedPrinter(vxPrinter.name);

                vxPrintOptions.buildOptionsList(activity, vxPrinter.mconOptions, vxPrinter);
                updatePrintOptionDisplay();
                }
            }
        });

    /**
     * Replaces the whole vxPrintOptions object with the one returned by the options screen, so any
     * reference to the old object no longer matches it.
     */
    ActivityResultLauncher<Intent> selectPrintOptionsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result ->
        {
        if (result.getResultCode() == 1)
            {
            Intent intent = result.getData();
            if (null == intent)
                {
                Message.issue("VxPrintActivity - selectPrintOptionsLauncher - No intent data found");
                return;
                }

            vxPrintOptions = intent.getParcelableExtra("mxPrintOptions");

            updatePrintOptionDisplay();
            }
        });

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);

        VxInitialize.initializeActivity(this);

        activity = this;
        mContext = this;

        activityName = this.getClass().getSimpleName();

        // Resets both flags so that the first onResume always asks for the status of the starting
        // printer and that response does not trigger an upload.
        verifyingPrinter        = false;
        retrieveSelectedPrinter = true;

        binding = ActivityPrintBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        docInfoHeader = new PrintDocInfoHeader();
        docInfoHeader.header = binding.printDocInfoHeader;
        docInfoHeader.headerR4 = binding.printDocInfoHeaderR4;
        docInfoHeader.setLayoutVisibility();

        printSetupView = new PrintSetupView();
        printSetupView.header = binding.printSetupView;
        printSetupView.headerR4 = binding.printSetupViewR4;
        printSetupView.setLayoutVisibility();

        toolBar = VxInterface.setupToolbar(this, true);

        // Registered for the activity's whole life and removed in onDestroy, unlike the receivers
        // in onResume, so exit and progress broadcasts still arrive while another screen is on
        // top.
        ContextCompat.registerReceiver(activity, printActivityReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_PRINT_ACTIVITY"), ContextCompat.RECEIVER_NOT_EXPORTED);

        hidePrintOptions = getIntent().getBooleanExtra("hidePrintOptions", false);

        // With no "mxDocument" extra, the header shows Unknown and gets no click listener, so the
        // rename dialog cannot be opened.
        document = getIntent().getParcelableExtra("mxDocument");
        if (null != document)
            {
            docInfoHeader.setDocumentName(document.name);
            docInfoHeader.setDocumentLayoutClick(this);
            docInfoHeader.setDocumentSize(VxDocument.formatDocumentSize(document));
            }
        else
            {
            docInfoHeader.setDocumentName(getString(R.string.Unknown));
            docInfoHeader.setDocumentSize(getString(R.string.Unknown));
            }

        printSetupView.setSelectedPrinter(getString(R.string.SelectPrinter));

        // A configured default printer is used by name alone; its full details arrive with the
        // status response. Otherwise, when QR selection is off, the most recent NORMAL printer
        // replaces it. With QR selection on, the printer keeps an empty name.
        vxPrinter      = new VxPrinter();
        vxPrinter.name = Config.getDefaultPrinter();
        if (TextUtils.isEmpty(vxPrinter.name))
            {
            if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection == false)
                {
                vxPrinter = VxPrinter.findMostRecentPrinter(VxPrinter.Type.NORMAL);
                }

            // vxPrintOptions is still null at this point because it is created further down. This
            // first preview is therefore grayscale, and the PDF step that strips options is
            // skipped. The configured-default branch gets its preview later, from
            // processPrinterReturned.
            loadDocPreview();
            }
        else
            {
            printSetupView.setSelectedPrinter(vxPrinter.name);
            }

        // For every display version except RELEASE_3, a long press on the printer row opens the
        // detail screen when a named printer is set, and otherwise posts a hint.
        if (UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_3)
            {
            View.OnLongClickListener printerLongClickListener = new View.OnLongClickListener()
                {
                @Override
                public boolean onLongClick(View view)
                    {
                    if ((vxPrinter != null) && (TextUtils.isEmpty(vxPrinter.name) == false))
                        {
                        Intent printerDetailIntent = new Intent(activity, PrinterDetailActivity.class);
                        printerDetailIntent.putExtra("Printer", vxPrinter);
                        startActivity(printerDetailIntent);
                        }
                    else
                        {
                        VxNotificationView.post(getString(R.string.SelectPrinterForDetail), "");
                        }

                    return true;
                    }
                };

            printSetupView.setPrinterLayoutLongClick(printerLongClickListener);
            }

        vxPrintOptions = new VxPrintOptions(mContext);
        // Hides the print options row when the caller asks for it, or when the system info allows
        // neither orientation nor paper size to be chosen.
        if (hidePrintOptions == true || ((VxApplication.getUserSession().mxSysInfo.orientation == false) && (VxApplication.getUserSession().mxSysInfo.paperSize == false)))
            {
            printSetupView.hidePrintOptions();
            }
        if (VxInterface.isDarkMode(this))
            {
            docInfoHeader.setDocumentNameColor(Color.WHITE);

            TextView printer_label = findViewById(R.id.printer_label);
            printer_label.setTextColor(Color.WHITE);

            TextView print_options_label = findViewById(R.id.print_options_label);
            print_options_label.setTextColor(Color.WHITE);

            binding.frameLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme));
            binding.printSetupViewR4.printerLayout.setBackgroundColor(Color.DKGRAY);
            binding.printSetupViewR4.printOptionsLayout.setBackgroundColor(Color.DKGRAY);

            binding.printSetupViewR4.copies.setBackgroundColor(Color.DKGRAY);
            binding.printSetupViewR4.decrementCopyCountButton.setBackgroundColor(Color.DKGRAY);
            binding.printSetupViewR4.incrementCopyCountButton.setBackgroundColor(Color.DKGRAY);
            }

        if (UserSession.getDisplayVersion() != UserSession.DisplayVersion.RELEASE_5)
            {
            binding.printSetupViewR4.decrementCopyCountButton.setTextColor(ContextCompat.getColor(mContext, R.color.online));
            binding.printSetupViewR4.incrementCopyCountButton.setTextColor(ContextCompat.getColor(mContext, R.color.online));
            }

        ImageView printer_icon = findViewById(R.id.printer_icon);
        ImageView print_options_icon = findViewById(R.id.print_options_icon);
        ImageView copies_icon = findViewById(R.id.copies_icon);

        VxInterface.updateDefaultImageColor(mContext, printer_icon);
        VxInterface.updateDefaultImageColor(mContext, print_options_icon);
        VxInterface.updateDefaultImageColor(mContext, copies_icon);

        // The copy count comes from "printCopies", with 1 as the default. Only 0 is replaced by 1.
        // After that, the increment and decrement handlers keep changes within 1 to 99.
        vxPrintOptions.copies = getIntent().getIntExtra("printCopies", 1);
        if (vxPrintOptions.copies == 0)
            {
            vxPrintOptions.copies = 1;
            }

        formatCopyCount();

        binding.printProgressBar.setVisibility(View.GONE);
        binding.printProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.progress_spinner), PorterDuff.Mode.SRC_IN);

        // Nearby scanning starts only when auto-scan is configured, nearby printers are enabled
        // and QR selection is off. Without BLUETOOTH_SCAN the layout is hidden and permission is
        // requested. Otherwise setupBeaconScanningView runs 500 ms later on this thread's looper.
        if ((Config.getAutoScanNearbyPrinters() == true) && VxOption.isNearbyPrintersEnabled(mContext) && (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection == false))
            {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                {
                VxBeaconScanningView.hideLayout(activity);
                requestLocationPermission();
                }
            else
                {
                Handler handler = new Handler();
                handler.postDelayed(VxPrintActivity.this::setupBeaconScanningView, 500);
                }
            }
        else
            {
            VxBeaconScanningView.hideLayout(activity);
            }
        }

    /**
     * Chooses a preview by the extension of the document file's URL after hiding every preview
     * view. txt goes to a WebView, pdf to up to six rendered pages, jpg/jpeg/png to one decoded
     * bitmap, and anything else shows the extension as text. It is called from onCreate and from
     * each updatePrintOptionDisplay.
     */
    private void loadDocPreview()
        {
        VxTrace.issue(VxTrace.Type.LOCATION);
        Message.issue(Message.getCallerLocation());

        // Must clear out object settings before attempting to redisplay

        binding.docPreviewWeb.setVisibility(View.GONE);

        binding.docPreviewImage.setVisibility(View.GONE);
        binding.pdfView.setVisibility(View.GONE);
        binding.docPreviewText.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);

        // RELEASE_3 shows no preview: every child view stays hidden and no touch listener is set.
        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3)
            {
            return;
            }

        VxOnTouchListener onTouchListener = new VxOnTouchListener(VxPrintActivity.this)
            {
            @Override
            public void onSingleTap()
                {
                docPreviewTapped();
                }
            };

        binding.docPreviewView.setOnTouchListener(onTouchListener);

        // If the document file cannot become a URL, fileURL stays null, the extension stays empty
        // and the preview is hidden. For a URL ending "report.final.PDF", the extension is "PDF",
        // and it is matched ignoring case. With no dot at all, lastIndexOf gives -1 and the whole
        // URL becomes the extension.
        VxFile documentFile = VxDocument.getFileFromDocumentObject(document);

        URL fileURL = null;
        try
            {
            fileURL = documentFile.toURI().toURL();
            }
        catch (Exception exception)
            {
            // Do nothing.
            }

        String extension = "";
        if (null != fileURL)
            {
            extension = fileURL.toString().substring(fileURL.toString().lastIndexOf(".") + 1);
            }

        Message.issue("loadDocPreview : extension - " + extension);

        if (extension.isEmpty())
            {
            // No file extension, hide the preview.

            binding.docPreviewView.setVisibility(View.GONE);
            return;
            }

        // Grayscale is the default. Colour is used only when the "color" option's selected save
        // value is "yes"; for example, saveValues ["no","yes"] with selectedIndex 1 gives colour.
        // An orientation value of "landscape" sets landscape, and nothing in this block sets it
        // back to false.
        boolean grayscale = true;

        if (vxPrintOptions != null)
            {
            int optionIndex = VxPrintOptions.indexForOption(vxPrintOptions.optionList, "color");
            if (optionIndex != -1)
                {
                VxMconOpts option = vxPrintOptions.optionList.get(optionIndex);
                if (option.saveValues.get(option.selectedIndex).equalsIgnoreCase("yes"))
                    {
                    grayscale = false;
                    }
                }

            optionIndex = VxPrintOptions.indexForOption(vxPrintOptions.optionList, "orientation");
            if (optionIndex != -1)
                {
                VxMconOpts option = vxPrintOptions.optionList.get(optionIndex);
                if (option.saveValues.get(option.selectedIndex).equalsIgnoreCase("landscape"))
                    {
                    landscape = true;
                    }
                }
            }

        // Overview mode, a wide viewport and an initial scale of 1 fit the text file into the
        // preview. Zoom and JavaScript are off, and file access is on because the URL is a file
        // URL.
        if (extension.equalsIgnoreCase("txt"))
            {
            binding.docPreviewWeb.setVisibility(View.VISIBLE);
            binding.docPreviewWeb.getSettings().setLoadWithOverviewMode(true);
            binding.docPreviewWeb.getSettings().setUseWideViewPort(true);
            binding.docPreviewWeb.getSettings().setDisplayZoomControls(false);
            binding.docPreviewWeb.getSettings().setAllowFileAccess(true);
            binding.docPreviewWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            binding.docPreviewWeb.getSettings().setJavaScriptEnabled(false);
            binding.docPreviewWeb.setInitialScale(1);
            binding.docPreviewWeb.setHorizontalScrollBarEnabled(false);
            binding.docPreviewWeb.setVerticalScrollBarEnabled(false);
            binding.docPreviewWeb.getSettings().setSupportZoom(false);

            binding.docPreviewWeb.setLongClickable(false);
            binding.docPreviewWeb.setOnLongClickListener(view -> true);
            // ACTION_DOWN opens the full viewer. Returning true only for ACTION_MOVE consumes
            // drags so the WebView does not scroll, while taps still reach it.
            binding.docPreviewWeb.setOnTouchListener((view, event) ->
                {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                    docPreviewTapped();
                    }

                return event.getAction() == MotionEvent.ACTION_MOVE;
                });

            binding.docPreviewWeb.loadUrl(fileURL.toString());
            }
        else if (extension.equalsIgnoreCase("pdf"))
            {
            // itemList is filled on the worker thread and handed to the adapter only in the
            // runnable posted after rendering ends, so the adapter never sees a list that is still
            // growing.
            final List<Bitmap> itemList = new ArrayList<>();
            final boolean docGrayscale = grayscale;

            // A one-thread executor runs the render once with no delay. shutdown lets that queued
            // task finish and then lets the thread end.
            ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            Handler handler = new Handler(Looper.getMainLooper());

            binding.progressBar.setVisibility(View.VISIBLE);

            // This removes entries from the shared option list on the main thread. After a PDF
            // preview, orientation and papersize are gone from the list the options screen
            // receives.
            if ((vxPrintOptions != null) && (vxPrintOptions.optionList != null))
                {
                // Remove the orientation and paper size options before reading the pdf layout.
                List<VxMconOpts> deletedOptions = new ArrayList<>();
                // Matches are collected first and then removed with removeAll, because removing
                // inside the for-each loop would throw ConcurrentModificationException.
                for (VxMconOpts option : vxPrintOptions.optionList)
                    {
                    if (option.keyword.equalsIgnoreCase("orientation") || option.keyword.equalsIgnoreCase("papersize"))
                        {
                        deletedOptions.add(option);
                        }
                    }

                vxPrintOptions.optionList.removeAll(deletedOptions);
                }

            executor.schedule(() ->
                {
                Message.issue("Start PDF - Background");

                int previousWidth = 0;
                int width;
                int height;

                ParcelFileDescriptor fileDescriptor = null;
                PdfRenderer pdfRenderer = null;
                PdfRenderer.Page page = null;

                try
                    {
                    // Reset at the start of each render so that a previous document's mixed page
                    // widths do not carry over.
                    mixedLayout = false;

                    fileDescriptor = ParcelFileDescriptor.open(documentFile, ParcelFileDescriptor.MODE_READ_ONLY);

                    pdfRenderer = new PdfRenderer(fileDescriptor);
                    final int pageCount = pdfRenderer.getPageCount();

                    for (int i = 0; i < pageCount; i++)
                        {
                        page = pdfRenderer.openPage(i);
                        width = page.getWidth();
                        height = page.getHeight();

                        // landscape is rewritten for every page, so the last rendered page decides
                        // it. For example, widths 612 then 792 give landscape true and mixedLayout
                        // true, and the box becomes 210 by 210 dp.
                        landscape = (width >= 792);

                        if (previousWidth == 0)
                            {
                            previousWidth = width;
                            }
                        else if (previousWidth != width)
                            {
                            mixedLayout = true;
                            }

                        // The bitmap size comes from VxImage.convertDpToPixels applied to the
                        // page's width and height. The adapter later compares that width against
                        // VxFormat's conversion of 792.
                        Bitmap bitmap = Bitmap.createBitmap((int) VxImage.convertDpToPixels(mContext, width), (int) VxImage.convertDpToPixels(mContext, height), Bitmap.Config.ARGB_8888);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                        if (docGrayscale)
                            {
                            bitmap = VxColor.toGrayscale(bitmap);
                            }

                        itemList.add(bitmap);

                        page.close();
                        page = null;

                        // Render at most six pages; the sixth is shown blurred
                        if (i >= 5)
                            {
                            break;
                            }
                        }

                    pdfRenderer.close();
                    pdfRenderer = null;
                    }
                catch (Exception exception)
                    {
                    // A failure part way through is only printed. Pages rendered before it stay in
                    // itemList and are still shown.
                    exception.printStackTrace();
                    }
                finally
                    {
                    // Closes whatever is still open after an exception. The page and renderer were
                    // set to null after their normal close, so a clean run does not close them
                    // twice.
                    try
                        {
                        if (page != null)
                            {
                            page.close();
                            }

                        if (pdfRenderer != null)
                            {
                            pdfRenderer.close();
                            }

                        if (fileDescriptor != null)
                            {
                            fileDescriptor.close();
                            }
                        }
                    catch (Exception exception)
                        {
                        exception.printStackTrace();
                        }
                    }

                Message.issue("End PDF - Background");

                // Views may be touched only on the main thread, so the result is applied through a
                // Handler bound to the main looper.
                handler.post(() ->
                    {
                    Message.issue("PDF - onPostExecute");

                    binding.progressBar.setVisibility(View.GONE);
                    binding.pdfView.setVisibility(View.VISIBLE);

                    // The box is 160 by 210 dp for portrait, 210 by 160 when every page is
                    // landscape, and 210 by 210 for mixed widths. Each size is applied with a
                    // fresh setLayoutParams.
                    ViewGroup.LayoutParams layoutParams = binding.pdfView.getLayoutParams();
                    layoutParams.width  = (int) VxFormat.convertDpToPixels(mContext, 160);
                    layoutParams.height = (int) VxFormat.convertDpToPixels(mContext, 210);
                    binding.pdfView.setLayoutParams(layoutParams);

                    if (landscape && ! mixedLayout)
                        {
                        layoutParams = binding.pdfView.getLayoutParams();
                        layoutParams.width  = (int) VxFormat.convertDpToPixels(mContext, 210);
                        layoutParams.height = (int) VxFormat.convertDpToPixels(mContext, 160);
                        binding.pdfView.setLayoutParams(layoutParams);
                        }
                    else if (mixedLayout == true)
                        {
                        layoutParams = binding.pdfView.getLayoutParams();
                        layoutParams.width  = (int) VxFormat.convertDpToPixels(mContext, 210);
                        layoutParams.height = (int) VxFormat.convertDpToPixels(mContext, 210);
                        binding.pdfView.setLayoutParams(layoutParams);
                        }

                    docPreviewAdapter = new DocPreviewAdapter(VxPrintActivity.this, itemList);
                    binding.pdfView.setHasFixedSize(true);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                    binding.pdfView.setLayoutManager(layoutManager);

                    binding.pdfView.setAdapter(docPreviewAdapter);

                    // LinearSnapHelper.attachToRecyclerView throws IllegalStateException when the
                    // view already has a fling listener, and a second PagerDecoration would draw
                    // over the first, so both are added only on the first PDF preview.
                    if (pdfDecorationAdded == false)
                        {
                        pdfDecorationAdded = true;

                        PagerDecoration pagerDecoration = new PagerDecoration();
                        binding.pdfView.addItemDecoration(pagerDecoration);

                        try
                            {
                            SnapHelper snapHelper = new LinearSnapHelper();
                            snapHelper.attachToRecyclerView(binding.pdfView);
                            }
                        catch (Exception exception)
                            {
                            // Do nothing
                            }

                        }
                    });

                // Returning a value makes the lambda a Callable for schedule; the string itself is
                // never read.
                return "";
            }, 0, TimeUnit.MILLISECONDS);

            executor.shutdown();
            }
        else if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"))
            {
            binding.docPreviewImage.setVisibility(View.VISIBLE);
            // The image is decoded on the main thread. When grayscale applies, a converted bitmap
            // from VxColor.toGrayscale is shown instead.
            Bitmap bitmap = BitmapFactory.decodeFile(documentFile.getAbsolutePath());

            if (grayscale)
                {
                binding.docPreviewImage.setImageBitmap(VxColor.toGrayscale(bitmap));
                }
            else
                {
                binding.docPreviewImage.setImageBitmap(bitmap);
                }
            }
        else
            {
            // Any other extension is shown as plain text in place of a preview.
            binding.docPreviewText.setVisibility(View.VISIBLE);
            binding.docPreviewText.setText(extension);
            }
        }

    public void docPreviewTapped()
        {
        Message.issue("VxPrintActivity : docPreviewTapped");

        VxFile documentFile = VxDocument.getFileFromDocumentObject(document);

        String[] docNameParts = document.name.split("\\.");
        String extension = docNameParts[docNameParts.length - 1];

        MimeTypeMap map         = MimeTypeMap.getSingleton();
        String      mimeType    = map.getMimeTypeFromExtension(extension);

        if (mimeType == null)
           {
           mimeType = "*/*";
           }

        try
            {
            VxFile.viewFile(mContext, documentFile, mimeType);
            }
        catch (Exception exception)
            {
            // Fall back to a generic mime type.
            VxFile.viewFile(mContext, documentFile, "*/*");
            }
        }

    /**
     * The beacon item stays hidden until setupBeaconScanningView creates a scanning view. The help
     * item appears only when a printer with a non-empty name is set when the menu is built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
        {
        getMenuInflater().inflate(R.menu.print_menu, menu);

        beaconScanningMenuItem = menu.findItem(R.id.print_menu_beacon_scanning);
        beaconScanningMenuItem.setVisible(false);

        MenuItem helpMenuItem = menu.findItem(R.id.print_menu_help);

        boolean enableHelpMenuItem = true;
        if ((vxPrinter == null) || vxPrinter.name.isEmpty())
            {
            enableHelpMenuItem = false;
            }

        helpMenuItem.setVisible(enableHelpMenuItem);

        return true;
        }

    /**
     * Shows a help tag with a downward arrow at a point converted through
     * VxInterface.convertPixels from 300, 550, passing 2000 and no callback to
     * HelpTag.displayHelp.
     */
    public void displayHelp(MenuItem item)
        {
        VxInterface     vxInterface = new VxInterface(activity);

        HelpTag.displayHelp(activity, getString(R.string.HelpLongPressPrinter), binding.frameLayout,
                            new Point(vxInterface.convertPixels(300), vxInterface.convertPixels(550)),
                            HelpTag.ArrowDirection.ARROW_DOWN, 2000, null);
        }

    /**
     * Hides any existing scanning view before building a new one, so this restarts scanning. It
     * does nothing while QR selection is on.
     */
    public void startBeaconScanning(MenuItem item)
        {
        if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection == true)
            {
            return;
            }

        if (beaconScanningView != null)
            {
            beaconScanningView.hide(false);
            }

        setupBeaconScanningView();
        }

    /**
     * Tapping a found printer sets vxPrinter, its label and its icon. Unlike the list and QR
     * paths, it neither rebuilds the options nor sets userSelectedPrinter.
     */
    private void setupBeaconScanningView()
        {
         if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection == true)
             {
             return;
             }

        VxBeaconScanningViewCallback scanningCallback = new VxBeaconScanningViewCallback()
            {
            @Override
            public void viewTapped(VxPrinter printer)
                {
                vxPrinter = printer;
                printSetupView.setSelectedPrinter(vxPrinter.name);
                printSetupView.setPrintIcon(vxPrinter.getPrinterStatusColor().getValue(), vxPrinter.getPrinterStatusImage());
                }

            @Override
            public void scanningStopped()
                {
                }
            };

        // create may return null, in which case no scanning view is shown.
        beaconScanningView = new VxBeaconScanningView().create(activity, VxPrinter.Type.NORMAL, scanningCallback);
        if (beaconScanningView != null)
            {
            beaconScanningView.setMenuItem(beaconScanningMenuItem);
            beaconScanningMenuItem.setVisible(true);

            beaconScanningView.show(true, Config.getAutoScanNearbyPrinters());
            }
        }

    /**
     * The label reads Auto when every option is at index 0 and Custom when any option differs.
     * After the preview reloads, None overwrites either one if the list is null or empty. The
     * reload makes colour and orientation choices show in the preview.
     */
    private void updatePrintOptionDisplay()
        {
        VxTrace.issue(VxTrace.Type.LOCATION);
        Message.issue(Message.getCallerLocation());

        boolean selectDefault = true;

        if ((vxPrintOptions != null) && (vxPrintOptions.optionList != null))
            {
            for (VxMconOpts option : vxPrintOptions.optionList)
                {
                if (option.selectedIndex != 0)
                    {
                    selectDefault = false;
                    break;
                    }
                }
            }

        if (selectDefault)
            {
            printSetupView.setPrintOptionsSelected(getString(R.string.Auto));
            }
        else
            {
            printSetupView.setPrintOptionsSelected(getString(R.string.Custom));
            }

        loadDocPreview();

        if ((vxPrintOptions == null) || (vxPrintOptions.optionList == null) || (vxPrintOptions.optionList.isEmpty()))
            {
            printSetupView.setPrintOptionsSelected(getString(R.string.None));
            }
        }

    /**
     * Opens a rename dialog filled with the current name and the cursor at its end. An empty
     * trimmed name only shows a toast. A new name without the old extension changes the type
     * docPreviewTapped looks up.
     */
    @Override
    public void onClick(View v)
        {
        View nameLayout = getLayoutInflater().inflate(R.layout.dialog_document_rename, null);

        AlertDialog.Builder alertDialog = new MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.RenameDocument)
            .setPositiveButton(R.string.OK, (dialog, which) ->
                {
                EditText editText = (EditText) ((AlertDialog) dialog).findViewById(R.id.document_name);
                if (editText != null)
                    {
                    String inputName = editText.getText().toString().trim();
                    if (! inputName.isEmpty())
                        {
                        // The file is renamed within its own directory. A name containing path
                        // separators is passed to VxFile as given.
                        String docDirectory = VxDocument.getFileDirectoryFromVxDocument(document);

                        VxFile originalFile = new VxFile(docDirectory, document.name);
                        VxFile newFile = new VxFile(docDirectory, inputName);

                        // The header and document.name take the new name only when renameTo
                        // succeeds. The toast reports a failure.
                        if (! originalFile.renameTo(newFile))
                            {
                            Toast.makeText(activity, activity.getString(R.string.ErrorRenaming), Toast.LENGTH_LONG).show();
                            }
                        else
                            {
                            docInfoHeader.setDocumentName(inputName);
                            document.name = inputName;
                            }
                        }
                    else
                        {
                        Toast.makeText(activity, R.string.InvalidDocumentName, Toast.LENGTH_LONG).show();
                        }
                    }
                })
            .setNegativeButton(R.string.Cancel, null)
            .setView(nameLayout);

        EditText editText = (EditText) nameLayout.findViewById(R.id.document_name);
        editText.setText(document.name);
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());

        alertDialog.show();
        }

    /**
     * With QR selection on, the current printer is cleared before the scanner opens, so a
     * cancelled scan leaves no printer selected. Otherwise the recent printers list opens.
     */
    public void routeToSelectPrinter(View view)
        {
        printSetupView.removePrinterErrorLayout();

        if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection == true)
            {
            vxPrinter = null;

            printSetupView.setSelectedPrinter(getString(R.string.SelectPrinter));

            Intent qrCodePrinterIntent = new Intent(activity, QRCodeActivity.class);
            qrCodePrinterIntent.putExtra("QrCodeScanUsage", QRCodeActivity.QrCodeScanUsage.PUSH_PRINTER.ordinal());
            qrCodeScan.launch(qrCodePrinterIntent);
            }
        else
            {
            routeToSelectPrinter(VxPrinterListActivity.ListType.RECENT);
            }
        }

    /**
     * Stops nearby scanning first. If no PRINTER_LIST_6 version is available (bestVersion -1), it
     * shows PrinterListUnavailable and opens nothing. Printers found by the scanning view are
     * passed along as a list when there are any.
     */
    void routeToSelectPrinter(VxPrinterListActivity.ListType listType)
        {
        printSetupView.removePrinterErrorLayout();

        if (beaconScanningView != null)
            {
            beaconScanningView.stopScanning();
            }

        VxTrid vxTrid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6);
        if (-1 == vxTrid.bestVersion)
            {
            vxNotificationView = VxNotificationView.show(activity, getString(R.string.PrinterListUnavailable), "", vxNotificationView);
            return;
            }

        Intent intent = new Intent(VxPrintActivity.this, VxPrinterListActivity.class);
        intent.putExtra("selectionList", true);
        intent.putExtra("printerType", VxPrinter.Type.NORMAL);
        intent.putExtra("displayType", VxFloorPlanLocation.SelectionType.SELECT);
        intent.putExtra("displayedList", listType);

        if ((beaconScanningView != null) && (beaconScanningView.sourceBeaconList != null) && (beaconScanningView.sourceBeaconList.isEmpty() == false))
            {
            intent.putExtra("printerList", VxBeacon.convertBeaconListToPrinter(beaconScanningView.sourceBeaconList));
            }

        selectPrinterLauncher.launch(intent);
        }

    /**
     * Stops scanning, then opens the options screen with the current options only when the list
     * has entries; otherwise it posts NoPrintOptions.
     */
    public void routeToPrintOptions(View view)
        {
        if (beaconScanningView != null)
            {
            beaconScanningView.stopScanning();
            }

        if ((vxPrintOptions != null) && (vxPrintOptions.optionList != null) && (vxPrintOptions.optionList.isEmpty() == false))
            {
            Intent intent = new Intent(VxPrintActivity.this, PrintOptionsActivity.class)
                .putExtra("mxPrintOptions", vxPrintOptions);

            selectPrintOptionsLauncher.launch(intent);
            }
        else
            {
            VxNotificationView.post(getResources().getString(R.string.NoPrintOptions), "");
            }
        }

    /**
     * Caps the count at 99; pressing again at 99 only redraws the same value.
     */
    public void incrementCopyCount(View view)
        {
        if (vxPrintOptions.copies < 99)
            {
            vxPrintOptions.copies++;
            }

        formatCopyCount();
        }

    /**
     * Keeps at least one copy; at 1 the press only redraws the value.
     */
    public void decrementCopyCount(View view)
        {
        if (vxPrintOptions.copies > 1)
            {
            vxPrintOptions.copies--;
            }

        formatCopyCount();
        }

    private void formatCopyCount()
        {
        printSetupView.setCopyCount(String.valueOf(vxPrintOptions.copies));
        }

    /**
     * Acts as Cancel while an upload is in flight: it cancels the request, notifies the user and
     * closes the screen. printRequest is set only once processPrinterReturned creates the Upload
     * request, so a press during the status check runs verifyPrinter again.
     */
    public void printButtonClicked(View view)
        {
        if (printRequest != null)
            {
            printRequest.cancel();
            vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.PrintCancelled), null, vxNotificationView);

            printRequest = null;
            finish();
            }
        else
            {
            verifyPrinter();
            }
        }

    /**
     * The checks run in this order: network, session, a named printer, PRINTER_LIST_6
     * availability. Each failure shows its own notice and returns. On success it asks for the
     * printer again, and because verifyingPrinter is true, processPrinterReturned uploads the
     * document.
     */
    private void verifyPrinter()
        {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null)
            {
            activeNetwork = cm.getActiveNetworkInfo();
            }

        boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();

        if (!isConnected)
            {
            vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.Offline), null, vxNotificationView);
            return;
            }

        if ((VxApplication.getUserSession().sessionId == null) || VxApplication.getUserSession().sessionId.isEmpty())
            {
            vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.SessionNotEst), null, vxNotificationView);
            return;
            }

        if ((vxPrinter == null) || vxPrinter.name.isEmpty())
            {
            vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.SelectPrinter), null, vxNotificationView);
            printSetupView.addPrinterErrorLayout();
            return;
            }

        VxTrid vxTrid = VxTrid.getTrid(VxTrid.Type.PRINTER_LIST_6);
        if (-1 == vxTrid.bestVersion)
            {
            vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.PrintUnavailable), null, vxNotificationView);
            return;
            }

        // Set after the checks above, so an early return leaves status responses untouched.
        printRequested = true;

        verifyingPrinter = true;

        VxRequest request = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.NORMAL, vxPrinter));

        // For guest logins the request becomes CUSTOM, naming GUESTMFP as vpsxra and "LRSQURL
        // DEVPROP" as vsvxra, so the reply carries the fields the guest branch in
        // processPrinterReturned tests.
        if (Config.getGuestLogin())
            {
            // Need to return the guestmfp and deviceproperty to verify ppq capability.
            ((MxPrinter) request.requestObject).listType = VxPrinter.ListType.CUSTOM;
            ((MxPrinter) request.requestObject).vpsxra   = "GUESTMFP";
            ((MxPrinter) request.requestObject).vsvxra   = "LRSQURL DEVPROP";
            }

        if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq == true)
            {
            ((MxPrinter) request.requestObject).deviceProperty = VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue();
            }

        request.requestResponseCallback = (vxRequest, vxResponse) ->
            {
            if (null == vxResponse.item)
                {
                Message.issue("Request response object not returned");
                return;
                }

            if (vxResponse.item instanceof VxPrinter)
                {
                processPrinterReturned(vxRequest, (VxPrinter) vxResponse.item);
                }
            else
                {
                Message.issue("Invalid request response object type");
                }
            };

        // The controls are locked and the progress shown only when the request was issued; a
        // failed issue leaves the screen unchanged.
        if (request.issue())
            {
            showPrintProgress();
            }
        }

    /**
     * Disables every control that could change the document, printer, options or copies while
     * printing, and turns the print button into Cancel.
     */
    private void showPrintProgress()
        {
        docInfoHeader.setDocumentLayoutClickable(false);

        printSetupView.setPrinterLayoutClickable(false);
        printSetupView.setPrintOptionsLayoutClickable(false);
        printSetupView.setDecrementCopyCountButton(false);
        printSetupView.setIncrementCopyCountButton(false);

        binding.printButton.setText(R.string.Cancel);
        binding.printProgressBar.setVisibility(View.VISIBLE);
        }

    /**
     * Undoes showPrintProgress and also clears printRequest, so the buttons go back to starting a
     * print. Failure paths and the progress broadcast both call it.
     */
    public void hidePrintProgress()
        {
        printRequest = null;

        docInfoHeader.setDocumentLayoutClickable(true);

        printSetupView.setPrinterLayoutClickable(true);
        printSetupView.setPrintOptionsLayoutClickable(true);
        printSetupView.setDecrementCopyCountButton(true);
        printSetupView.setIncrementCopyCountButton(true);

        binding.printButton.setText(R.string.Print);
        binding.printProgressBar.setVisibility(View.GONE);
        }

    /**
     * Clears verifyingPrinter so this status reply cannot start an upload, and clears
     * retrieveSelectedPrinter so onResume does not ask again until a new list selection.
     */
    private void retrieveRecentPrinterStatus()
        {
        retrieveSelectedPrinter = false;
        verifyingPrinter        = false;

        if (Config.getShowPrinterStatus() == false)
            {
            printSetupView.hidePrintStatus();
            }

        VxRequest request;

        // Boolean.FALSE.equals treats a null availability as available. MCONOPTS is requested only
        // when the list is not known to be missing and MCONOPTS_AVAIABLE is set; otherwise BASIC
        // is requested.
        if (! Boolean.FALSE.equals(VxApplication.getUserSession().isMxPrinterListAvailable()) && (VxMconOpts.MCONOPTS_AVAIABLE == true))
            {
            request = new VxRequest(new MxPrinter(VxPrinter.ListType.MCONOPTS, VxPrinter.Type.NORMAL, vxPrinter));
            }
        else
            {
            request = new VxRequest(new MxPrinter(VxPrinter.ListType.BASIC, VxPrinter.Type.NORMAL, vxPrinter));
            }

        if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq == true)
            {
            ((MxPrinter) request.requestObject).deviceProperty = VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue();
            }

        // If a print was requested after this status call went out, the first reply of this kind
        // is dropped and the flag is cleared, so the verify reply alone drives the upload.
        request.requestResponseCallback = (vxRequest, vxResponse) ->
            {
            if (printRequested == true)
                {
                Message.issue("IGNORING retrieveRecentPrinterStatus Response");
                printRequested = false;
                return;
                }

            if (null == vxResponse.item)
                {
                Message.issue("Request response object not returned");
                return;
                }

            if (vxResponse.item instanceof VxPrinter)
                {
                processPrinterReturned(vxRequest, (VxPrinter) vxResponse.item);
                }
            else
                {
                Message.issue("Invalid request response object type");
                }
            };

        if (! request.issue())
            {
            Message.issue("retrieveRecentPrinterStatus request FAILED for " + vxPrinter.name);
            }
        }

    /**
     * Applies a printer reply. A reply counts as a different printer only when the names differ
     * and the current vpsid is empty or differs too. For example, current "A"/"7" against returned
     * "B"/"7" is a match, and "A"/"" against "B" is a mismatch.
     */
    private void processPrinterReturned(VxRequest vxRequest, VxPrinter printer)
        {
        if (vxRequest != null)
            {
            VxTrace.issue(VxTrace.Type.STRING, "vxRequest.vxTridType", vxRequest.vxTridType.getTrid());
            }

        if (null == printer)
            {
            hidePrintProgress();
            return;
            }

        VxTrace.issue(VxTrace.Type.STRING, "name", vxPrinter.name);
        VxTrace.issue(VxTrace.Type.STRING, "vpsid", vxPrinter.vpsid);

        if (null == document)
            {
            hidePrintProgress();
            vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.DocumentNotFound), null, vxNotificationView);
            }
        else if ((! vxPrinter.name.equalsIgnoreCase(printer.name)) && ((TextUtils.isEmpty(vxPrinter.vpsid)) || (! vxPrinter.vpsid.equalsIgnoreCase(printer.vpsid))))
            {
            // On a mismatch, the icon is cleared and progress ends. The notice appears only for a
            // printer the user did not just pick that has a name, such as a stale default.
            printSetupView.setPrintIcon(0, 0);

            hidePrintProgress();
            if (userSelectedPrinter == false)
                {
                if ((vxPrinter != null) && (vxPrinter.name.isEmpty() == false))
                    {
                    vxNotificationView = VxNotificationView.show(activity, mContext.getResources().getString(R.string.InvalidPrinterSelected), null, vxNotificationView);
                    }
                }

            userSelectedPrinter = false;
            }
        else
            {
            userSelectedPrinter = false;

            // Adopts the server's copy of the printer, so later requests use its vpsid, properties
            // and guestMFP.
            vxPrinter = printer;
            printSetupView.setSelectedPrinter(vxPrinter.name);

            printSetupView.setPrintIcon(vxPrinter.getPrinterStatusColor().getValue(), vxPrinter.getPrinterStatusImage());

            updatePrintOptionDisplay();

            if (verifyingPrinter == true)
                {
                int currentDeviceProperties = VxPrinter.DeviceProperty.NONE.getValue();

                if (! TextUtils.isEmpty(vxPrinter.properties))
                    {
                    currentDeviceProperties = Integer.parseInt(vxPrinter.properties);
                    }

                // For guest printing to a personal print queue, fetch the guest release code before uploading.

                if (Config.getGuestLogin() && ((currentDeviceProperties & VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) == VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) &&
                    (! TextUtils.isEmpty(vxPrinter.guestMFP)))
                    {
                    // The release code is read back from the request object after the reply. It is
                    // saved to Config before the upload so the exit broadcast can show it. A fault
                    // string ends printing.
                    VxRequest guestRequest = new VxRequest(new GuestMfpCode());
                    ((GuestMfpCode) guestRequest.requestObject).guestId     = Config.getGuestId();
                    ((GuestMfpCode) guestRequest.requestObject).printerName = vxPrinter.name;
                    ((GuestMfpCode) guestRequest.requestObject).vpsid       = vxPrinter.vpsid;

                    guestRequest.requestResponseCallback = (vxRequest1, vxResponse) ->
                        {
                        if ((vxResponse.vxFaultItem != null) && (vxResponse.vxFaultItem.faultString.isEmpty() == false))
                            {
                            hidePrintProgress();
                            return;
                            }

                        Config.setGuestReleaseCode(((GuestMfpCode) guestRequest.requestObject).code);
                        Config.save(mContext);

                        printRequest = new VxRequest(new Upload(VxDocument.getFileFromDocumentObject(document), vxPrinter, document, vxPrintOptions));
                        if (printRequest.issue() == false)
                            {
                            hidePrintProgress();
                            }
                        };

                    guestRequest.issue();
                    }
                else
                    {
                    // Creating printRequest is what turns the print button into a true cancel. If
                    // issue fails, hidePrintProgress clears it again.
                    printRequest = new VxRequest(new Upload(VxDocument.getFileFromDocumentObject(document), vxPrinter, document, vxPrintOptions));
                    if (printRequest.issue() == false)
                        {
                        hidePrintProgress();
                        }
                    }
                }
            else
                {
                // Without a pending print, only the options are refreshed: the printer's
                // mconOptions are copied across and the option list is rebuilt from them.
                vxPrinter.mconOptions = printer.mconOptions;

                vxPrintOptions.buildOptionsList(activity, printer.mconOptions, vxPrinter);
                updatePrintOptionDisplay();
                }
            }
        }

    /**
     * Registers the three receivers that onPause removes. It asks for printer status only with an
     * open session and retrieveSelectedPrinter set, which is true on first start and after a list
     * selection.
     */
    @Override
    public void onResume()
        {
        super.onResume();

        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        if ((VxApplication.getUserSession().sessionId != null) && VxApplication.getUserSession().sessionId.isEmpty() == false)
            {
            if (retrieveSelectedPrinter == true)
                {
                retrieveRecentPrinterStatus();
                }
            }

        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);

        }

    /**
     * Unregisters the four receivers added in onResume. printActivityReceiver stays registered
     * until onDestroy.
     */
    @Override
    public void onPause()
        {
        super.onPause();

        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);

        VxInterface.processActivityOnPause(this, vxNotificationView);
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
        {
        if (item.getItemId() == android.R.id.home)
            {
            onBackPressed();
            return true;
            }

        return super.onOptionsItemSelected(item);
        }

    /**
     * While an upload is in flight, back asks for confirmation, and Yes goes through
     * printButtonClicked to cancel and close. Otherwise the screen closes.
     */
    @Override
    public void onBackPressed()
        {
        if (printRequest != null)
            {
            AlertDialog.Builder alertDialog = new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.CancelPrint)
                .setPositiveButton(R.string.Yes, (dialog, which) -> printButtonClicked(null))
                .setNegativeButton(R.string.No, null);
            alertDialog.show();
            }
        else
            {
            super.onBackPressed();
            finish();
            }
        }

    @Override
    protected void onDestroy()
        {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(printActivityReceiver);
        }

    /**
     * Handles three request codes from the bundle; a missing code reads as 0 from getInt, and
     * codes that match no case are ignored.
     */
    private final BroadcastReceiver printActivityReceiver = new BroadcastReceiver()
        {
        @Override
        public void onReceive(Context context, Intent intent)
            {
            if (intent == null)
                {
                return;
                }

            Bundle bundle = intent.getExtras();
            if (bundle == null)
                {
                return;
                }

            int printActivityRequestCode = bundle.getInt("printActivityRequestCode");

            switch (printActivityRequestCode)
                {
                case VxGlobal.PRINT_ACTIVITY_NOTIFY_CODE_EXIT:

                    // On exit, a guest print to a PERSONAL_PRINT_QUEUE printer with a saved
                    // release code shows that code in a dialog that cannot be dismissed and closes
                    // the screen on OK. Otherwise the screen closes only when genericBoolean is
                    // true.
                    int currentDeviceProperties = VxPrinter.DeviceProperty.NONE.getValue();

                    if (! TextUtils.isEmpty(vxPrinter.properties))
                        {
                        currentDeviceProperties = Integer.parseInt(vxPrinter.properties);
                        }

                    if (Config.getGuestLogin() && ((currentDeviceProperties & VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) == VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) &&
                        (! TextUtils.isEmpty(vxPrinter.guestMFP)) && (! TextUtils.isEmpty(Config.getGuestReleaseCode())))
                        {
                        new MaterialAlertDialogBuilder(activity)
                            .setTitle(getString(R.string.ReleaseCode))
                            .setMessage(Config.getGuestReleaseCode())
                            .setPositiveButton(getString(R.string.OK), (dialog, which) -> { finish(); })
                            .setCancelable(false)
                            .show();
                        }
                    else if (bundle.getBoolean("genericBoolean"))
                        {
                        finish();
                        }

                    break;

                case VxGlobal.PRINT_ACTIVITY_NOTIFY_CODE_UPDATE_DOC:

                    String downloadStatus = bundle.getString("documentName");
                    if (downloadStatus != null)
                        {
                        docInfoHeader.setDocumentName(downloadStatus);
                        }

                    // The document is replaced by the broadcast's "mxDocument" extra, which
                    // becomes null when the extra is absent. The name shown in the header comes
                    // from "documentName" instead.
                    document = intent.getParcelableExtra("mxDocument");

                    break;

                case VxGlobal.PRINT_ACTIVITY_NOTIFY_CODE_HIDE_PRINT_PROGRESS:

                    if (bundle.getBoolean("genericBoolean"))
                        {
                        hidePrintProgress();
                        }

                    break;
                }
            }
        };

    /**
     * Builds a view holder and fills its three view fields by id, because ItemViewHolder's
     * constructor sets none of them.
     */
    private DocPreviewAdapter.ItemViewHolder setItemViewHolder(View view)
        {
        DocPreviewAdapter.ItemViewHolder holderRef = new DocPreviewAdapter.ItemViewHolder(view);

        holderRef.itemLayout  = view.findViewById(R.id.layout);
        holderRef.itemImage   = view.findViewById(R.id.page);
        holderRef.itemImageOverlay = view.findViewById(R.id.page_overlay);

        return holderRef;
        }

    /**
     * Shows one rendered PDF page per item. mItemList is the list the render thread filled; it is
     * complete before this adapter is created.
     */
    private class DocPreviewAdapter extends RecyclerView.Adapter<DocPreviewAdapter.ItemViewHolder>
        {
        Context mContext;
        List<Bitmap> mItemList;

        DocPreviewAdapter(Context mContext, List<Bitmap> itemList)
            {
            this.mContext = mContext;
            this.mItemList = itemList;
            }

        @NonNull
        @Override
        public DocPreviewAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewGroup)
            {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_doc_preview, parent, false);
            return setItemViewHolder(view);
            }

        /**
         * Holders are recycled, so the overlay, alpha and render effect are reset before position
         * 5 gets the blur and overlay. If creating or applying the blur throws an Exception, the
         * page is dimmed to 0.3 alpha instead.
         */
        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position)
            {
            Bitmap bitmap = mItemList.get(position);
            holder.itemImage.setImageBitmap(bitmap);

            holder.itemImage.setOnClickListener(v -> docPreviewTapped());

            holder.itemImageOverlay.setVisibility(View.GONE);
            holder.itemImage.setAlpha(1.0f);

            // Remove blur
            holder.itemImage.setRenderEffect(null);

            if (position == 5)
                {
                try
                    {
                    holder.itemImage.setRenderEffect(RenderEffect.createBlurEffect(5.0f, 5.0f, Shader.TileMode.DECAL));
                    }
                catch (Exception exception)
                    {
                    holder.itemImage.setAlpha(0.3f);
                    }

                holder.itemImageOverlay.setVisibility(View.VISIBLE);
                }

            // Pages are 150 by 200 dp, or 200 by 150 when the bitmap is at least as wide as
            // VxFormat's conversion of 792. This matches the landscape test in loadDocPreview when
            // both conversions give the same pixels.
            holder.itemImage.getLayoutParams().width  = (int) VxFormat.convertDpToPixels(mContext, 150);
            holder.itemImage.getLayoutParams().height = (int) VxFormat.convertDpToPixels(mContext, 200);

            if (bitmap.getWidth() >= ((int) VxFormat.convertDpToPixels(mContext, 792)))
                {
                holder.itemImage.getLayoutParams().width  = (int) VxFormat.convertDpToPixels(mContext, 200);
                holder.itemImage.getLayoutParams().height = (int) VxFormat.convertDpToPixels(mContext, 150);
                }
            }

        @Override
        public int getItemCount()
            {
            return mItemList.size();
            }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
            {
            super.onAttachedToRecyclerView(recyclerView);
            }

        static class ItemViewHolder extends RecyclerView.ViewHolder
            {
            RelativeLayout itemLayout;
            ImageView      itemImage;
            ImageView      itemImageOverlay;

            ItemViewHolder(View view)
                {
                super(view);
                }
            }
        }

    /**
     * Tags the permission request so onRequestPermissionsResult can tell its own result apart.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 3;

    /**
     * Requests VxApplication.BLUETOOTH_PERMISSIONS directly unless a denial was already recorded
     * or the system suggests a rationale. In those cases an indefinite snackbar waits for OK
     * before asking.
     */
    private void requestLocationPermission()
        {
        if ((permissionDenied == false) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN) == false)
            {
            ActivityCompat.requestPermissions(VxPrintActivity.this, VxApplication.BLUETOOTH_PERMISSIONS, REQUEST_CODE_LOCATION_PERMISSION);
            }
        else
            {
            Snackbar.make(binding.frameLayout, activity.getString(R.string.LocationAccessNearbyPrinters), Snackbar.LENGTH_INDEFINITE)
                    .setAction(activity.getString(R.string.OK), view -> ActivityCompat.requestPermissions(activity, VxApplication.BLUETOOTH_PERMISSIONS, REQUEST_CODE_LOCATION_PERMISSION))
                    .show();
            }
        }

    /**
     * A grant clears the denial flag and starts scanning. A denial sets the flag, so the next
     * request goes through the snackbar. An empty result, as from a cancelled request, asks again
     * without setting the flag.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
        {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION)
            {
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                permissionDenied = false;

                setupBeaconScanningView();
                }
            else
                {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED))
                    {
                    permissionDenied = true;
                    }

                requestLocationPermission();
                }
            }
        }
    }
