/*
 * Shows the pages a user scanned, or the single existing document they picked, in a reorderable
 * list and hands the result to an upload screen. onCreate wires the views and either reuses a
 * document already held by the user session or asks whether to scan or select. The two result
 * launchers fill the shared mListItems list or the uploadDocument field and then call reloadList,
 * which builds or refreshes the inner adapter. listType records which mode is active and decides
 * what the add button, options panel and finish button do. On finish in scan mode each page image
 * may be thresholded to black and white with OpenCV, then scaled onto a letter-sized PDF page, and
 * the PDF is written to the unprinted directory before the upload screen is started with the job
 * ID.
 */
package com.prilavio.vpsxprint.scan;

import com.prilavio.vpsxprint.file.Directory;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxFile;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.screens.VxDocumentListActivity;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.OffsetDecoration;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as its own StartDragListener, so a long press on a row's drag handle is routed back here to
 * the ItemTouchHelper created in reloadList.
 */
public class ScanPreviewListActivity extends AppCompatActivity
        implements StartDragListener {
    static {
        // The native OpenCV library has to be loaded before any Mat is built in the finish handler
        // or in onBindViewHolder; a static block loads it once, when the class is first used.
        System.loadLibrary("opencv_java4");
    }
    /**
     * Result code the document list must return for a pick to be accepted; selectDocumentLauncher
     * compares against this value, not against RESULT_OK.
     */
    public static final int SCAN_FINISH_REQUEST_CODE = 1;
    /**
     * PDF page sizes in points of 1/72 inch: 612 by 792 points is 8.5 by 11 inches, US Letter.
     */
    private static final int LETTER_LONG = 792;
    private static final int LETTER_SHORT = 612;

    /**
     * NONE until the user chooses; SCAN means mListItems holds page image URIs, DOCUMENT means
     * uploadDocument holds one existing file and the page list stays empty.
     */
    public enum ScanListType {NONE, SCAN, DOCUMENT}
    private ScanListType listType;
    private LoadingIndicator loadingIndicator;
    private RecyclerView recyclerView;
    private Activity activity;
    private Context mContext;
    /**
     * Page image URIs in display and PDF page order; the adapter is handed this same list object,
     * so drag reorders and deletes made there change what the finish button writes.
     */
    private final List<Uri> mListItems = new ArrayList<>();
    private ScanPreviewViewAdapter mListAdapter;
    private StartDragListener mStartDragListener;
    private ItemTouchHelper touchHelper;
    private VxNotificationView vxNotificationView;
    private BroadcastReceiver messageNotifyReceiver; // reference needed to unregister
    private BroadcastReceiver managedConfigReceiver; // reference needed to unregister
    private Button finishScan;

    private SwitchCompat saveDocAfterScan;
    private LinearLayout additionalOptions;
    private LinearLayout optionScanColorView;
    private SwitchCompat optionScanColor;
    private LinearLayout optionScanThresholdView;
    private TextView optionThresholdLabel;
    private AppCompatSeekBar optionThreshold;

    /**
     * Job identifier from the launching intent; the upload screen is started only when it is
     * non-null and non-empty.
     */
    private String jobId;
    /**
     * The chosen existing document in DOCUMENT mode; while it is non-null the adapter shows
     * exactly one row for it.
     */
    private VxDocument uploadDocument;
    /**
     * Cropped page URIs from the latest scan result; their contents are appended to mListItems.
     */
    private ArrayList<Uri> croppedUris;
    private ArrayList<Uri> originalUris;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_preview_list);
        activity = this;
        VxInitialize.initializeActivity(this);
        mContext = this;
        VxInterface.setupToolbar(this,true);
        loadingIndicator = new LoadingIndicator(this);
        try {
            Intent inputIntent = getIntent();
            // getStringExtra returns null when the extra is absent, which leaves jobId null so the
            // finish button saves the PDF but starts no upload.
            jobId = inputIntent.getStringExtra("JobID");
        } catch (Exception ignored) {}

        saveDocAfterScan = findViewById(R.id.save_after_scan);
        // The switch starts from the stored configuration value, and its state at finish time is
        // passed to the upload screen.
        saveDocAfterScan.setChecked(Config.getSaveDocAfterScan());
        additionalOptions = findViewById(R.id.additional_options);
        // The options panel starts hidden and is shown from the menu by toggleOptions.
        additionalOptions.setVisibility(View.GONE);
        optionScanColorView = findViewById(R.id.scan_preview_color_view);
        optionScanColor = findViewById(R.id.scan_preview_color_option);
        optionScanThresholdView = findViewById(R.id.scan_preview_threshold_view);
        optionThresholdLabel = findViewById(R.id.scan_preview_threshold_value);
        optionThreshold = findViewById(R.id.scan_preview_threshold_seekbar);
        finishScan = findViewById(R.id.finishScanButton);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // Each row gets 5 dp of spacing and the list 100 dp of extra bottom space, converted to
        // pixels for the screen density.
        float offsetDps = 5;
        float bottomOffsetDps = 100;
        float offsetPxs = VxImage.convertDpToPixels(this,offsetDps);
        float bottomOffsetPxs = VxImage.convertDpToPixels(this,bottomOffsetDps);
        OffsetDecoration offsetDecoration =
                new OffsetDecoration((int)offsetPxs, (int)bottomOffsetPxs);
        recyclerView.addItemDecoration(offsetDecoration);
        if (VxInterface.isDarkMode(activity)) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.scanBackground));
        }
        // The threshold slider matters only for black-and-white output, so it is shown only while
        // the colour switch is off.
        if (!optionScanColor.isChecked()) {
            optionScanThresholdView.setVisibility(View.VISIBLE);
        } else {
            optionScanThresholdView.setVisibility(View.GONE);
        }
        // Changing the colour switch redraws every preview, because onBindViewHolder thresholds
        // the page images whenever colour is off.
        optionScanColor.setOnCheckedChangeListener((compoundButton, b) -> {
            if (!optionScanColor.isChecked()) {
                optionScanThresholdView.setVisibility(View.VISIBLE);
            } else {
                optionScanThresholdView.setVisibility(View.GONE);
            }
            reloadList();
        });
        // The label follows the slider live, but previews are rebuilt only when the finger lifts,
        // so OpenCV is not rerun for every row on each step.
        optionThreshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                optionThresholdLabel.setText(String.valueOf(i));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                reloadList();
            }
        });
        // Builds the output and starts the upload; with no pages and no document it only shows a
        // dialog. In DOCUMENT mode the chosen document is passed on unchanged, while in SCAN mode
        // a newly written PDF takes its place.
        finishScan.setOnClickListener(view -> {
            if (mListItems.size() == 0 && uploadDocument == null) {
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.NoPagesScanned)
                        .setPositiveButton(R.string.OK,null)
                        .show();
                return;
            }
            VxDocument documentToUpload = uploadDocument;
            if (listType == ScanListType.SCAN){
                PdfDocument pdfDocument = new PdfDocument();
                // Pages are written in the current list order, including any reordering done by
                // dragging, and the loop index becomes the PDF page number.
                for (int i = 0; i < mListItems.size(); i++) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false keeps the decoded size equal to the file's pixel size, and
                    // ARGB_8888 is a format Utils.bitmapToMat accepts.
                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(mListItems.get(i).getPath(),options);

                    // Black-and-white conversion: RGBA becomes one-channel gray, then each pixel
                    // above the slider value becomes 255 and the rest 0. With the slider at 128,
                    // gray 140 turns white and 120 turns black. The result is copied into a fresh
                    // ARGB bitmap of the same size.
                    if (!optionScanColor.isChecked()) {
                        Mat rgba = new Mat();
                        Utils.bitmapToMat(bitmap, rgba);
                        Mat gray = new Mat(rgba.rows(), rgba.cols(), CvType.CV_8UC1);
                        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY, 1);
                        // Native Mats are released and the decoded bitmap recycled as soon as they
                        // are no longer needed, so only one page's buffers live at a time.
                        rgba.release();
                        Imgproc.threshold(gray,gray,optionThreshold.getProgress(),255,Imgproc.THRESH_BINARY);
                        bitmap.recycle();
                        bitmap = Bitmap.createBitmap(gray.width(), gray.height(), Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(gray, bitmap);
                        gray.release();
                    }

                    int pageWidth = bitmap.getWidth();
                    int pageHeight = bitmap.getHeight();
                    PdfDocument.PageInfo pageInfo;

                    // Orientation follows the image: taller than wide gives portrait letter;
                    // anything else, a square image included, gives landscape.
                    if (pageHeight > pageWidth) {
                        // Home Scanner Sheet - Letter Portrait
                        pageInfo = new PdfDocument.PageInfo.Builder(LETTER_SHORT, LETTER_LONG, i).create();
                    } else {
                        // Home Scanner Sheet - Letter Landscape
                        pageInfo = new PdfDocument.PageInfo.Builder(LETTER_LONG, LETTER_SHORT, i).create();
                    }
                    PdfDocument.Page page = pdfDocument.startPage(pageInfo);

                    Canvas canvas = page.getCanvas();

                    // Each axis is scaled on its own to fill the page exactly, so the aspect ratio
                    // is not kept. For a 2480 by 3508 pixel portrait scan the factors are 612/2480
                    // ≈ 0.247 and 792/3508 ≈ 0.226.
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.postScale(
                            (float) pageInfo.getPageWidth() / (float) pageWidth,
                            (float) pageInfo.getPageHeight() / (float) pageHeight);

                    // Scaling into a new filtered bitmap first lets the draw below use an identity
                    // matrix and a paint with filtering and anti-aliasing off, copying the already
                    // scaled pixels onto the page as they are.
                    Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), scaleMatrix,true);

                    Matrix matrix = new Matrix();
                    Paint paint = new Paint();
                    paint.setAntiAlias(false);
                    paint.setFilterBitmap(false);

                    canvas.drawBitmap(scaledBitmap, matrix, paint);
                    pdfDocument.finishPage(page);
                    // createBitmap can return the source itself when no change is needed, so the
                    // scaled copy is recycled only when it is a separate object.
                    if (scaledBitmap != bitmap) {
                        scaledBitmap.recycle();
                    }
                    bitmap.recycle();
                }

                // The name carries the current local time to the second in yyyyMMdd_HHmmss form;
                // two finishes within the same second produce the same path.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date now = new Date();
                String formattedDate = dateFormat.format(now);
                String filename = "ScannedDocument_" + formattedDate + ".pdf";
                String filePath = Directory.unprinted() + "/" + filename;

                FileOutputStream os = null;
                // On a write failure the stream and PDF are closed and the handler returns without
                // starting the upload; the error is only printed.
                try {
                    os = new FileOutputStream(filePath);
                    pdfDocument.writeTo(os);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception ignored) {}
                    }
                    pdfDocument.close();
                    return;
                }
                pdfDocument.close();
                // The new document record carries only the file name and an unprinted flag, and is
                // what the upload screen receives.
                documentToUpload = new VxDocument();
                documentToUpload.printed = false;
                documentToUpload.name = filename;
            }

            // Without a job ID nothing further happens after the PDF is saved, and this screen
            // stays open.
            if (jobId != null && jobId.length() > 0) {
                Intent intent = new Intent(activity, ScanUploadActivity.class);
                intent.putExtra("JobID", jobId);
                intent.putExtra("UploadDocument", documentToUpload);
                intent.putExtra("SaveDocAfterScan", saveDocAfterScan.isChecked());
                startActivity(intent);
            }
        });

        // A document already held by the user session puts the screen straight into DOCUMENT mode
        // with that document as its only row; otherwise the user is asked what to do.
        if (VxApplication.getUserSession().incomingDocument == null) {
            listType = ScanListType.NONE;
            promptScanOrSelect();
        } else {
            listType = ScanListType.DOCUMENT;
            uploadDocument = VxApplication.getUserSession().incomingDocument;
            mListItems.clear();
            reloadList();
        }
    }

    /**
     * One display version always scans; otherwise a configured prompt of SCAN or SELECT, in any
     * letter case, chooses directly, and any other value, including empty, shows a dialog. The
     * dialog can only be closed by its buttons, and Cancel closes this screen.
     */
    private void promptScanOrSelect() {
        if (UserSession.getDisplayVersion() == UserSession.DisplayVersion.RELEASE_3) {
            scanDocument();
            return;
        }
        String scanPrompt = Config.getScanPrompt();
        if (!scanPrompt.isEmpty()) {
            if (scanPrompt.equalsIgnoreCase("SCAN")) {
                scanDocument();
                return;
            }
            if (scanPrompt.equalsIgnoreCase("SELECT")) {
                selectDocument();
                return;
            }
        }
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.ScanOrSelect)
                .setMessage(R.string.ScanOrSelectDocument)
                .setNeutralButton(R.string.Cancel, (dialogInterface, i) -> { finish(); })
                .setNegativeButton(R.string.Scan, (dialogInterface, i) -> scanDocument())
                .setPositiveButton(R.string.Select, (dialogInterface, i) -> selectDocument())
                .setCancelable(false)
                .show();
    }

    private void scanDocument() {
        // The mode is set before launch; results arrive in scanDocumentLauncher, and a later add
        // in this mode scans further pages.
        listType = ScanListType.SCAN;
        Intent scanImageIntent = new Intent(this, ScanImageActivity.class);
        scanDocumentLauncher.launch(scanImageIntent);
    }

    private void selectDocument() {
        // Opens the document list in selection mode, filtered to the session's allowed scan
        // extensions; the pick comes back through selectDocumentLauncher.
        listType = ScanListType.DOCUMENT;
        Intent selectDocumentIntent = new Intent(this, VxDocumentListActivity.class);
        selectDocumentIntent.putExtra("selectionList",true);
        selectDocumentIntent.putStringArrayListExtra("ExtensionFilter",VxApplication.getUserSession().scanExtensions);
        selectDocumentLauncher.launch(selectDocumentIntent);
    }

    /**
     * Registered in a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. Returned cropped URIs
     * are appended, so repeated scans add pages at the end; a cancelled scan changes nothing.
     */
    ActivityResultLauncher<Intent> scanDocumentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent resultIntent = result.getData();
                    if (resultIntent == null) {
                        Message.issue("ScanPreviewListActivity - selectDocumentLauncher - No intent data found");
                        return;
                    }
                    croppedUris = resultIntent.getParcelableArrayListExtra("croppedBitmaps");
                    originalUris = resultIntent.getParcelableArrayListExtra("originalBitmaps");
                    mListItems.addAll(croppedUris);
                    reloadList();
                }
            }
    );

    /**
     * Accepts only result code 1, not RESULT_OK, and replaces any previous document and clears the
     * page list before redrawing.
     */
    ActivityResultLauncher<Intent> selectDocumentLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == SCAN_FINISH_REQUEST_CODE) {
                    Intent resultIntent = result.getData();
                    if (resultIntent == null) {
                        Message.issue("ScanPreviewListActivity - selectDocumentLauncher - No intent data found");
                        return;
                    }
                    uploadDocument = resultIntent.getParcelableExtra("mxDocument");
                    mListItems.clear();
                    reloadList();
                }
            }
    );

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scan_preview, menu);
        return true;
    }

    /**
     * Menu handler: with nothing chosen yet it repeats the scan-or-select prompt, in scan mode it
     * adds more pages, and in document mode it refuses because only one document can be uploaded.
     */
    public void addItem(MenuItem item) {
        if (mListItems != null && mListItems.isEmpty() && uploadDocument == null) {
            promptScanOrSelect();
        }
        else if (listType == ScanListType.SCAN){
            scanDocument();
        }
        else if (listType == ScanListType.DOCUMENT){
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.OnlyOneDocumentAllowed)
                    .setPositiveButton(R.string.OK,null)
                    .setCancelable(true)
                    .show();
        }
    }

    /**
     * Shows or hides the options panel and swaps the menu icon to match. The colour and threshold
     * rows are hidden in document mode, since thresholding applies only to scanned pages.
     */
    public void toggleOptions(MenuItem item) {
        if (additionalOptions.getVisibility() == View.GONE) {
            additionalOptions.setVisibility(View.VISIBLE);
            item.setIcon(R.drawable.options_white);
        } else {
            additionalOptions.setVisibility(View.GONE);
            item.setIcon(R.drawable.menu_white);
        }
        optionScanColorView.setVisibility(View.VISIBLE);
        if (listType == ScanListType.DOCUMENT) {
            optionScanColorView.setVisibility(View.GONE);
            optionScanThresholdView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a dialog that can only be closed by returning to the main menu when the session is
     * inactive or secure scan is off in the system info; if both hold, only the session message is
     * shown. Runs on every resume and on each system info update broadcast.
     */
    public void checkSecureScanOption() {
        String message = "";
        if (!UserSession.isActive()) {
            message = this.getResources().getString(R.string.InvalidSessionID);
        }
        else if (!VxApplication.getUserSession().mxSysInfo.secureScan) {
            message = this.getResources().getString(R.string.SecureScanDisabled);
        }
        if (!TextUtils.isEmpty(message)) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(message)
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                        VxInterface.returnToMainMenu(activity);
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Any completed logon while this screen is in the foreground sends the user back to the main
     * menu.
     */
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VxInterface.returnToMainMenu(activity);
        }
    };

    /**
     * The previous notification view is passed in and the returned one kept, so onPause can hand
     * it to processActivityOnPause.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity,intent,vxNotificationView);
        }
    };

    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkSecureScanOption();
        }
    };

    /**
     * Receivers are registered here and unregistered in onPause, so broadcasts are handled only
     * while the screen is in the foreground; RECEIVER_NOT_EXPORTED limits them to broadcasts sent
     * from within this app.
     */
    @Override
    public void onResume() {
        super.onResume();
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        ContextCompat.registerReceiver(activity,logonReceiver,new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"),ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity,notificationViewReceiver,new IntentFilter("VxNotificationView"),ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity,mxSysInfoUpdatedNotifyReceiver,new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"),ContextCompat.RECEIVER_NOT_EXPORTED);
        checkSecureScanOption();
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(activity,logonReceiver);
        VxInterface.unregisterReceiver(activity,messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity,notificationViewReceiver);
        VxInterface.unregisterReceiver(activity,mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity,managedConfigReceiver);
        VxInterface.processActivityOnPause(this,vxNotificationView);
    }

    /**
     * The first call creates the adapter and drag helper and attaches both; later calls only push
     * the current list and document into the adapter and redraw every row. touchHelper is assigned
     * here, and rows that can request a drag exist only after this has run.
     */
    private void reloadList() {
        loadingIndicator.hide();

        if (mListAdapter == null) {
            mListAdapter = new ScanPreviewViewAdapter(this,mListItems,uploadDocument,this);

            ItemTouchHelper.Callback callback = new ItemMoveCallback(mListAdapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(recyclerView);

            recyclerView.setAdapter(mListAdapter);
        }
        else {
            mListAdapter.setListItems(mListItems);
            mListAdapter.setSelectedDocument(uploadDocument);
            mListAdapter.notifyDataSetChanged();
        }
    }

    // Implements requestDrag from the StartDragListener interface.
    @Override
    public void requestDrag(RecyclerView.ViewHolder viewHolder) {
        // Whenever the list requests to start a drag, tell
        // the touch helper to start it.
        touchHelper.startDrag(viewHolder);
    }

    /**
     * View click handler that flips the save-after-scan switch.
     */
    public void toggleSaveDocumentAfterScan(View view) {
        saveDocAfterScan.setChecked(!saveDocAfterScan.isChecked());
    }

    public void toggleColor(View view) {
        // setChecked fires the listener set in onCreate, which also updates the threshold row's
        // visibility.
        optionScanColor.setChecked(!optionScanColor.isChecked());
        reloadList();
    }

    /**
     * Adapter over either the page URI list or one selected document, with the document taking
     * precedence. It also implements the drag contract used by ItemMoveCallback, moving entries
     * inside the shared list.
     */
    class ScanPreviewViewAdapter
            extends RecyclerView.Adapter<ScanPreviewViewAdapter.ItemViewHolder>
            implements ItemTouchHelperContract {

        /**
         * Refers to the same list object as the activity's mListItems, so swaps made here reorder
         * the pages the finish button writes.
         */
        List<?> mItemList;
        VxDocument selectedDocument;
        Context mContext;

        /**
         * Moves one row by successive adjacent swaps, keeping the other rows in order: moving from
         * 0 to 2 in [A, B, C] swaps 0 with 1, then 1 with 2, giving [B, C, A].
         */
        @Override
        public void onRowMoved(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mItemList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mItemList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onRowSelected(RecyclerView.ViewHolder myViewHolder) {
        }

        /**
         * Rebinds every row once a drag ends, so the page numbers and the positions captured by
         * the click listeners match the new order.
         */
        @Override
        public void onRowClear(RecyclerView.ViewHolder myViewHolder) {
            mListAdapter.notifyDataSetChanged();
        }

        ScanPreviewViewAdapter(Context context, List<Uri> itemList, VxDocument selectedDocument, StartDragListener startDragListener) {
            mContext = context;
            mItemList = itemList;
            this.selectedDocument = selectedDocument;
            mStartDragListener = startDragListener;
        }

        void setListItems(List<Uri> itemList) {
            mItemList = itemList;
        }

        void setSelectedDocument(VxDocument selectedDocument) {
            this.selectedDocument = selectedDocument;
        }

        @Override
        public int getItemCount() {
            // A selected document always yields exactly one row, whatever the page list holds.
            if (selectedDocument != null) {
                return 1;
            }
            return mItemList.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_scan_image_preview, viewGroup, false);
            return new ItemViewHolder(view);
        }

        /**
         * In page mode a row is numbered, gets delete, drag and full-screen preview, and its image
         * file is decoded on each bind; in document mode the page number and drag handle are
         * hidden and the document's thumbnail is shown.
         */
        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.clear));
            // Dark mode colours are applied on each bind; otherwise the row keeps the colours of
            // its inflated layout.
            if (VxInterface.isDarkMode(activity)) {
                holder.itemBackground.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.scanBackground));
                holder.itemCardView.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.medium_gray));
                holder.itemPageLayout.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_scan_preview_page_dark));
            }
            Bitmap bitmap;
            if (selectedDocument == null) {
                // Page numbers are 1-based: position 0 shows 1.
                holder.itemPageNumber.setText(String.format("%d",(position + 1)));
                holder.itemMoveImage.setVisibility(View.VISIBLE);
                holder.itemPageLayout.setVisibility(View.VISIBLE);
                holder.itemDeleteImage.setOnClickListener((view) -> {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle("Delete Scanned Image?")
                            .setPositiveButton(R.string.Delete, (dialogInterface, dialogIndex) -> {
                                // Removes the page at this position and rebuilds the list so later
                                // pages are renumbered.
                                mListItems.remove(position);
                                reloadList();
                            })
                            .setNegativeButton(R.string.Cancel,null)
                            .show();
                });
                holder.itemMoveImage.setOnLongClickListener((view) -> {
                    // Start a drag whenever the handle view is long-pressed
                    mStartDragListener.requestDrag(holder);
                    // Returning false leaves the long press unconsumed after the drag has been
                    // requested.
                    return false;
                });
                bitmap = BitmapFactory.decodeFile(mListItems.get(position).getPath());
                holder.itemDocumentImage.setOnClickListener((View view) -> {
                    Uri uri = mListItems.get(position);
                    Intent browseImageIntent = new Intent(activity, PreviewImageActivity.class);
                    browseImageIntent.putExtra("BrowseImageUri",uri);
                    startActivity(browseImageIntent);
                });
                // Applies the same threshold as the PDF output, so the preview matches what the
                // current slider value would write.
                if (!optionScanColor.isChecked()) {
                    Mat rgba = new Mat();
                    Utils.bitmapToMat(bitmap, rgba);
                    Mat gray = new Mat(rgba.rows(), rgba.cols(), CvType.CV_8UC1);
                    Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY, 1);
                    rgba.release();
                    Imgproc.threshold(gray,gray,optionThreshold.getProgress(),255,Imgproc.THRESH_BINARY);
                    bitmap = Bitmap.createBitmap(gray.width(), gray.height(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(gray, bitmap);
                    gray.release();
                }
                holder.itemDocumentImage.setImageBitmap(bitmap);
            }
            else {
                holder.itemDeleteImage.setOnClickListener((view) -> {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle("Delete Selected Document?")
                            .setPositiveButton(R.string.Delete, (dialogInterface, dialogIndex) -> {
                                // Deleting the document also clears it from the user session; with
                                // no pages and no document, the add button prompts again and the
                                // finish button shows the no-pages dialog.
                                uploadDocument = null;
                                selectedDocument = null;
                                VxApplication.getUserSession().incomingDocument = null;
                                mListItems.clear();
                                reloadList();
                            })
                            .setNegativeButton(R.string.Cancel,null)
                            .show();
                });
                // INVISIBLE keeps the handle's space in the row, while GONE removes the page
                // number area completely.
                holder.itemMoveImage.setVisibility(View.INVISIBLE);
                holder.itemPageLayout.setVisibility(View.GONE);
                holder.itemDocumentImage.setImageBitmap(uploadDocument.getThumbnail(
                        mContext,false));
                holder.itemDocumentImage.setOnClickListener((view) -> {
                    VxFile vxFile = VxDocument.getFileFromDocumentObject(selectedDocument);
                    if (vxFile.exists()) {
                        String split[] = selectedDocument.name.split("\\.");
                        String extension = split[split.length - 1];
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (mimeType == null) {
                            mimeType = "*/*";
                        }
                        try {
                            VxFile.viewFile(mContext,vxFile,mimeType);
                        }
                        catch (Exception ex) {
                            VxFile.viewFile(mContext,vxFile,"*/*");
                        }
                    }
                });
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * layout again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder  {
            CardView itemBackground;
            CardView itemCardView;
            LinearLayout itemLayout;
            ImageView itemDeleteImage;
            ImageView itemDocumentImage;
            ImageView itemMoveImage;
            LinearLayout itemPageLayout;
            TextView itemPageNumber;

            ItemViewHolder(View itemView) {
                super(itemView);
                itemBackground = itemView.findViewById(R.id.cv);
                itemCardView = itemView.findViewById(R.id.card_view_inner);
                itemLayout = itemView.findViewById(R.id.layout);
                itemDeleteImage = itemView.findViewById(R.id.delete_image);
                itemDocumentImage = itemView.findViewById(R.id.document_image);
                itemMoveImage = itemView.findViewById(R.id.move_image);
                itemPageLayout = itemView.findViewById(R.id.page_layout);
                itemPageNumber = itemView.findViewById(R.id.page_number);
            }
        }

    }
}
