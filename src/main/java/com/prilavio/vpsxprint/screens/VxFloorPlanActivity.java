package com.prilavio.vpsxprint.screens;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxBeaconScanner;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.VxOption;
import com.prilavio.vpsxprint.VxTrace;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.VxBeaconScannerCallback;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxLocation;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.GetFloorPlan;
import com.prilavio.vpsxprint.requests.GetFloorPlanInfo;
import com.prilavio.vpsxprint.requests.MxAreJobsAvailable;
import com.prilavio.vpsxprint.requests.MxAreNodeJobsAvailable;
import com.prilavio.vpsxprint.requests.MxPrinterList;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxCircle;
import com.prilavio.vpsxprint.screens.views.VxImage;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.screens.views.VxOnTouchListener;
import com.prilavio.vpsxprint.screens.views.VxZoomImageLayout;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;

public class VxFloorPlanActivity extends AppCompatActivity {
    // Screen operating variables
    private Context mContext;
    /**
     * Same object as this; needed inside the anonymous listener and receiver classes, where this
     * would refer to the inner object.
     */
    private Activity activity;
    /**
     * Simple class name, used as the tag for log and exception messages.
     */
    private String activityName;
    /**
     * True only until the first onResume; together with screenBypassed it tells a later resume
     * apart from the first one.
     */
    private boolean initialScreenCreate;
    /**
     * Set when no location could be found and the user was sent to the location list; cleared once
     * that list returns a selection, otherwise the next onResume finishes this activity.
     */
    private boolean screenBypassed;
    /**
     * Read once in onCreate and not refreshed; it gates whether a Select button can appear in the
     * printer info panel.
     */
    private boolean documentsAvailable;
    /**
     * Written asynchronously by the AreJobsAvailable callbacks and forced to false when print
     * release is off; showPrinterInfoView reads whatever value is current when a printer is
     * tapped, so an answer arriving later only affects later taps.
     */
    private boolean jobsAvailable;
    /**
     * Only a gate checked by the menu action-view click listeners; the menu items stay visible and
     * tappable, but taps do nothing while this is false.
     */
    private boolean menuItemsEnabled;
    /**
     * True from ACTION_DOWN to ACTION_UP on a printer icon, so dispatchTouchEvent does not hide
     * the panel and tag that the same touch just opened.
     */
    private boolean printerTapped;
    /**
     * Same role as printerTapped, for touches that land on the printer info panel.
     */
    private boolean printerInfoTapped;
    /**
     * Tells removePrinterIconsFromFloorPlan that the last child of floorPlanLayout is the tag
     * view, which must be kept.
     */
    private boolean tagViewShowing;
    private LoadingIndicator loadingIndicator;
    private RelativeLayout noImageLayout; // holds image rejected or cannot be found message(s)
    private RelativeLayout floorPlanLayout;
    private ImageView floorPlanImageView;
    /**
     * Pan and zoom container; its inverse scale sizes the name tag, and applyScaleAndTranslation
     * is reapplied after icons are added.
     */
    private VxZoomImageLayout zoomLayout;
    /**
     * May be null if the layout lacks the view; showPrinterInfoView and hidePrinterInfoView both
     * check for that.
     */
    private RelativeLayout printerInfoView;
    private VxNotificationView vxNotificationView;

    // Screen operating static variables
    private static final int TAG_VIEW_ID = 998877;
    /**
     * First id given to printer icon containers; buildFloorPlanLocations hands out consecutive
     * values, so three printers get base, base+1 and base+2, and the pulse methods find each
     * container again by that id.
     */
    private static final int PRINTER_ICON_BASE_TAG = 98765;
    /**
     * View id by which removeNearbyCircle finds the circle among floorPlanLayout's children.
     */
    private static final int NEARBY_CIRCLE_ID = 12345;
    /**
     * Used twice in buildNearbyCircle: as the last argument when the VxCircle is constructed, and
     * as pixel padding added to the computed radius.
     */
    private static final int NEARBY_CIRCLE_ALPHA = 40;
    /**
     * Id of the pulse ImageView inside each icon container; every container reuses this id, so
     * lookups first find the container by printerTagId and then search inside it.
     */
    private static final int PROXIMITY_PULSE_ID = 65432;
    /**
     * Pixel threshold for the tag view: an icon whose actualY is smaller than this gets the
     * up-arrow tag, drawn below the icon instead of above it.
     */
    private static final int TAG_VIEW_ESTIMATED_HEIGHT = 150;

    // Screen variables
    private VxLocation location;
    /**
     * Read in setupOptionsSlider, issuePrinterListRequest and showPrinterInfoView; it picks the
     * printer-list filter, the preselected option and which action buttons appear.
     */
    private VxFloorPlanLocation.SelectionType selectionType; // returned from intent
    /**
     * When present, its location replaces the intent location, and the printer matching it by name
     * and vpsid (case-insensitive) opens its info panel after loading; hidePrinterInfoView sets it
     * back to null.
     */
    private VxPrinter autoSelectPrinter; // returned from intent for auto select printer

    // Variables for floor plan and printer icons
    private Bitmap floorPlanImage;
    /**
     * Size reported by GetFloorPlanInfo; zero leads to the no-image layout, any other value is
     * passed to GetFloorPlan as the expected size.
     */
    private int floorPlanFileSize;
    /**
     * Printer whose info panel is showing; set by showPrinterInfoView and cleared by both hide
     * methods, and issuePrinterListRequest uses it to draw the tag for an auto-selected printer.
     */
    private VxFloorPlanLocation tagLocation; // location clicked to show
    /**
     * Filled in printer-list order by buildFloorPlanLocations and cleared in refreshFloorPlan;
     * filters, scanning and pulsing all iterate this list.
     */
    private ArrayList<VxFloorPlanLocation> floorPlanPrinterLocations;
    /**
     * Larger side in pixels of the last icon drawable decoded in buildPrinterView; it centres
     * icons on their map points and sizes the nearby circle and its offset.
     */
    private float scaledIconSize;
    /**
     * Pixel size of the downloaded bitmap, the denominator of getFloorPlanScale; it is 0 by 0 when
     * no bitmap is loaded.
     */
    private ImageSize floorPlanImageSize;

    // Variables for floor plan menu items
    private MenuItem beaconScanningMenuItem;

    // Variables for tag view
    private RelativeLayout tagView;

    // Variable for expand collapse button
    private static final int PRINTER_MAP_OPTIONS_VIEW_START_X = 300;
    private static final int PRINTER_MAP_OPTIONS_VIEW_MOVE_X = 310;
    private RelativeLayout optionsLayout;
    /**
     * Toggled by mapOptionsButtonTapped at animation start; the swipe handlers check it so a swipe
     * only ever expands a collapsed panel or collapses an expanded one.
     */
    private Boolean optionsExpanded = false;
    /**
     * This flag and the four below are read by isLocationDisplayed; while all are false every
     * mapped printer is shown, otherwise a printer must have every selected property.
     */
    private Boolean isColorSelected = false;
    private Boolean isStaplerSelected = false;
    private Boolean isDuplexSelected = false;
    private Boolean isSecureSelected = false;
    private Boolean isMobilePrintSelected = false;

    // enumerated values
    static private class ImageSize {
        /**
         * Plain width and height pair, used for bitmap sizes, view sizes and decoded drawable
         * bounds alike.
         */
        public ImageSize(float inputWidth, float inputHeight) {
            width = inputWidth;
            height = inputHeight;
        }

        public float width;
        public float height;
    }

    /**
     * These values must match the tags set on the option buttons in the layout;
     * mapOptionsButtonTapped parses each view's tag with Integer.parseInt and switches on the
     * result.
     */
    static private final int BUTTON_TAG_IS_COLOR = 1;
    static private final int BUTTON_TAG_IS_DUPLEX = 2;
    static private final int BUTTON_TAG_IS_STAPLER = 3;
    static private final int BUTTON_TAG_IS_SECURE = 4;
    static private final int BUTTON_TAG_IS_MOBILE_PRINT = 5;
    static private final int BUTTON_TAG_EXPAND_COLLAPSE = 6;

    // nearby printers support
    private VxCircle nearbyCircle = null;
    /**
     * A new scanner is built on each scan cycle in startNearbyCircleScanner, and its response list
     * is read when that scan stops.
     */
    private VxBeaconScanner nearbyCircleScanner = null;
    /**
     * Created on the first scan start and kept after that; onResume treats a non-null handler as a
     * sign that scanning had already been started on this screen.
     */
    private Handler nearbyCircleHandler = null;
    /**
     * Pending restart of the scanner; onPause removes it from the handler so no restart fires
     * while the screen is paused.
     */
    private Runnable nearbyCircleRunnable = null;
    /**
     * Rebuilt in each scanningStopped callback with the printers whose beacon was ranged; the
     * pulse methods walk this list.
     */
    private ArrayList<VxFloorPlanLocation> nearbyLocations = null;
    /**
     * Nearest printer last auto-tagged by startPulsingPrinters; while the nearest printer stays
     * the same, its panel and tag are not rebuilt on every scan cycle.
     */
    private VxFloorPlanLocation taggedLocation = null;
    /**
     * Set back to true on refresh and set to false by any touch outside a printer or the panel,
     * after which scans keep pulsing printers but no longer open or hide panels.
     */
    private boolean autoTagProximityLocation = true;
    /**
     * Taken from the first printer of the first non-empty printer list when node jobs are
     * processed, and reused after that; the node AreJobsAvailable request needs it.
     */
    private String vpsid = null;

    /**
     * Sets up the views, reads the intent extras and either starts the floor-plan request chain or
     * sends the user to the location list when no location can be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);

        screenBypassed = false;
        initialScreenCreate = true;
        // Snapshot taken once; showPrinterInfoView uses it to decide whether a Select button can
        // be offered.
        documentsAvailable = VxDocument.documentsAvailable();
        mContext = this;
        activity = this;
        activityName = this.getClass().getSimpleName();

        setContentView(R.layout.activity_floor_plan);
        VxInitialize.initializeLayout(this);

        VxInterface.setupToolbar(this, true);

        loadingIndicator = new LoadingIndicator(this);
        // Stays up until the request chain ends in the printer list callback, in a failed
        // printer-list issue or in showNoImageLayout.
        loadingIndicator.show();

        noImageLayout = (RelativeLayout) findViewById(R.id.no_image_view);
        zoomLayout = (VxZoomImageLayout)findViewById(R.id.zoom_layout);
        floorPlanLayout = (RelativeLayout) findViewById(R.id.floor_plan_layout);
        // Placeholder so showNoImageLayout and addPrintersToFloorPlan have a non-null image view
        // before any bitmap arrives; the GetFloorPlan callback replaces it with a new view holding
        // the image.
        floorPlanImageView = new ImageView(mContext);

        printerTapped = false;
        printerInfoTapped = false;
        tagViewShowing = false;

        printerInfoView = (RelativeLayout)findViewById(R.id.printer_info_view);
        // The info panel stays hidden until a printer is tapped or auto-selected.
        if (printerInfoView != null)
            printerInfoView.setVisibility(View.GONE);

        floorPlanPrinterLocations = new ArrayList<>();

        // Any failure while reading the extras is only logged; the fields keep null and the code
        // below still runs.
        try {
            location = getIntent().getParcelableExtra("vxLocation"); // may be null, don't ignore
            selectionType = (VxFloorPlanLocation.SelectionType) getIntent().getSerializableExtra("displayType");
            autoSelectPrinter = getIntent().getParcelableExtra("autoSelectPrinter");
        } catch (Exception ex) {
            Message.logException(activityName, "get intent variables", ex);
        }

        // Must run after selectionType is read, because setup preselects the secure filter when
        // selectionType is PRINT_RELEASE.
        setupOptionsSlider();

        // if a printer is selected check if we know where to send the user
        // this is the case when the user arrows from the list into map
        if (autoSelectPrinter != null)
            location = new VxLocation(autoSelectPrinter.location);

        // populate location with cached value if needed
        if (location == null) {
            // An empty cached string means no location was saved before; otherwise the screen
            // reopens the last floor plan that loaded an image.
            String configLocation = Config.getLastUsedFloorPlanLocation();
            if (configLocation.length() > 0)
                location = new VxLocation(configLocation);
        }

        // With a location the request chain starts; without one the location list opens with no
        // filter and screenBypassed is set, so returning from it without a pick finishes this
        // screen in onResume.
        if (location != null)
            issueGetFloorPlanInfoRequest();
        else {
            screenBypassed = true;
            routeToLocationList(null);
        }
    }

    /**
     * Icon positions depend on the measured view size and the fit scale, so a rotation reloads the
     * floor plan, printers and overlays through refreshFloorPlan.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Force screen to redraw as a result of orientation change
        refreshFloorPlan(null);
    }

    //setup to allow options slider to be hidden or displayed
    public void setupOptionsSlider() {
        // Shifts the options panel left by START_X dp, leaving it collapsed, and connects one
        // swipe-and-tap listener to the panel and to each of its filter buttons.
        optionsLayout = (RelativeLayout)findViewById(R.id.map_options_layout);
        optionsLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)optionsLayout.getLayoutParams();
        layoutParams.leftMargin -= VxImage.convertDpToPixels(mContext, PRINTER_MAP_OPTIONS_VIEW_START_X);
        optionsLayout.setLayoutParams(layoutParams);

        optionsExpanded = false;

        // Swiping right expands and swiping left collapses by acting on the expand button; a
        // single tap acts on the view that was touched, if that view is clickable.
        VxOnTouchListener onTouchListener = new VxOnTouchListener(this) {
            @Override
            public void onSwipeRight() {
                //launch expand if activity is not already in that state
                if (!optionsExpanded)
                    mapOptionsButtonTapped((RelativeLayout)optionsLayout.findViewById(R.id.expand_collapse_button));
            }

            @Override
            public void onSwipeLeft() {
                //launch collapse if activity is not already in that state
                if (optionsExpanded)
                    mapOptionsButtonTapped((RelativeLayout)optionsLayout.findViewById(R.id.expand_collapse_button));
            }

            @Override
            public void onSingleTap() {
                // The secure and mobile-print buttons become unclickable when they are preselected
                // during setup, so taps on them are ignored here.
                if (view.isClickable()) {
                    //remove all icons from the map prior to changing state, to ensure clearing of map is in sync with slide animation
                    removePrinterIconsFromFloorPlan();

                    mapOptionsButtonTapped(view);
                }
            }
        };

        // Every filter button shares the listener above; after wiring, a PRINT_RELEASE screen
        // starts with the secure filter on, set through the setup path so icons are not added yet.
        LinearLayout buttonsLayout = optionsLayout.findViewById(R.id.map_options_buttons_layout);

        RelativeLayout isColorButton = optionsLayout.findViewById(R.id.is_color_button);
        RelativeLayout isDuplexButton = optionsLayout.findViewById(R.id.is_duplex_button);
        RelativeLayout isStaplerButton = optionsLayout.findViewById(R.id.is_stapler_button);
        RelativeLayout isSecureButton = optionsLayout.findViewById(R.id.is_secure_button);
        RelativeLayout isMobilePrintButton = optionsLayout.findViewById(R.id.is_mobile_print_button);

        buttonsLayout.setOnTouchListener(onTouchListener);
        isColorButton.setOnTouchListener(onTouchListener);
        isDuplexButton.setOnTouchListener(onTouchListener);
        isStaplerButton.setOnTouchListener(onTouchListener);
        isSecureButton.setOnTouchListener(onTouchListener);
        isMobilePrintButton.setOnTouchListener(onTouchListener);

        //initialize with secure option button checked
        if (selectionType == VxFloorPlanLocation.SelectionType.PRINT_RELEASE)
            mapOptionsButtonTapped(isSecureButton, true);
    }

    /**
     * Only records the flag; the click listeners set in onCreateOptionsMenu check it before
     * acting.
     */
    public void enableMenuItems(boolean enabled) {
        menuItemsEnabled = enabled;
    }

    /**
     * Each menu item uses a custom action view, so taps go to the action view click listeners set
     * here, each gated by menuItemsEnabled, instead of to onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.floor_plan_menu, menu);

        MenuItem locationMenuItem = menu.findItem(R.id.floor_plan_menu_location_list);
        ImageView locationMenuImage = locationMenuItem.getActionView().findViewById(R.id.image);
        locationMenuImage.setImageResource(R.drawable.location_pin_white);
        locationMenuItem.getActionView().setOnClickListener((v) -> {
            if (menuItemsEnabled) {
                locationListButtonTapped(locationMenuItem);
            }
        });

        MenuItem refreshMenuItem = menu.findItem(R.id.floor_plan_menu_refresh);
        ImageView refreshMenuImage = refreshMenuItem.getActionView().findViewById(R.id.image);
        refreshMenuImage.setImageResource(R.drawable.refresh_white);
        refreshMenuItem.getActionView().setOnClickListener((v) -> {
            if (menuItemsEnabled) {
                refreshFloorPlan(refreshMenuItem);
            }
        });
        // Kept so startNearbyCircleScanner can show the beacon item and start its animated icon;
        // it stays hidden until a scan actually starts.
        beaconScanningMenuItem = menu.findItem(R.id.floor_plan_menu_beacon_scanning);
        beaconScanningMenuItem.setVisible(false);
        return true;
    }

    /**
     * Tears down everything built for the current location, then restarts the request chain; also
     * used after rotation and after a new location is picked, with a null item.
     */
    public void refreshFloorPlan(MenuItem item) {
        // clear out the old floor plan
        loadingIndicator.show();
        // The scanner is stopped and the circle removed before removeAllViews, because
        // removeNearbyCircle also sets the nearbyCircle field to null, so the next
        // buildNearbyCircle creates and adds a fresh circle rather than moving one that is no
        // longer attached.
        stopNearbyCircleScanner();
        removeNearbyCircle();
        stopPulsingPrinters();
        removePrinterIconsFromFloorPlan();
        if (floorPlanLayout.getChildCount() > 0)
            floorPlanLayout.removeAllViews();
        autoTagProximityLocation = true;
        hidePrinterInfoView();

        // hide the "no image" layout in case it is being displayed
        noImageLayout.setVisibility(View.GONE);

        // recycle the previous image
        if (floorPlanImage != null) {
            // Frees the old bitmap's pixel memory before the next download; the view that
            // displayed it was removed just above.
            if (!floorPlanImage.isRecycled()) floorPlanImage.recycle();
            floorPlanImage = null;
        }

        // clear out the old floor plan items
        floorPlanPrinterLocations.clear();

        // show the options slider if it is hidden
        optionsLayout.setVisibility(View.VISIBLE);

        issueGetFloorPlanInfoRequest();
    }

    /**
     * Opens the location list filtered to the current location's path, or unfiltered when no
     * location is set yet.
     */
    public void locationListButtonTapped(MenuItem item) {
        if (null != location)
            routeToLocationList(location.path);
        else
            routeToLocationList(null);
    }

    /**
     * Hides the panel and tag first; the chosen location comes back in onActivityResult under the
     * same request code, and an empty filter is not sent.
     */
    private void routeToLocationList(String filter) {
        hidePrinterInfoView();
        Intent locationListPage = new Intent(this, VxLocationListActivity.class);

        if (filter != null && filter.length() > 0)
            locationListPage.putExtra("locationPath", filter);

        this.startActivityForResult(locationListPage, VxGlobal.ACTIVITY_REQUEST_SELECT_LOCATION);
    }

    //issue AreJobsAvailable Request -- for system-wide
    private void issueAreJobsAvailable() {
        VxTrace.issue(VxTrace.Type.ENTRY);

        if (!VxApplication.getUserSession().mxSysInfo.printRelease) {
            jobsAvailable = false;
            return;
        }

        VxRequest areJobsAvailableRequest = new VxRequest(new MxAreJobsAvailable());
        // The callback reads the answer from the request object rather than from the response;
        // until it runs, jobsAvailable keeps its previous value.
        areJobsAvailableRequest.requestResponseCallback = (request, response) -> jobsAvailable = ((MxAreJobsAvailable) request.requestObject).available;

        // A failed issue is only logged, and jobsAvailable keeps its previous value.
        if (!areJobsAvailableRequest.issue())
            Message.issue("issueAreJobsAvailable request FAILED");

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    //issue AreJobsAvailable Request -- for Node (if enabled)
    private void issueAreNodeJobsAvailable() {
        // Node-scoped variant of the check; it needs vpsid, which issuePrinterListRequest sets
        // from the first printer in the list, and it returns without a request when vpsid is still
        // empty.
        VxTrace.issue(VxTrace.Type.ENTRY);

        if (!VxApplication.getUserSession().mxSysInfo.printRelease) {
            jobsAvailable = false;
            return;
        }

        if (TextUtils.isEmpty(vpsid)) {
            Message.issue("issueAreJobsAvailable unable to be issued - VPSID missing");
            return;
        }

        final VxRequest areNodeJobsAvailableRequest = new VxRequest(new MxAreNodeJobsAvailable());
        ((MxAreNodeJobsAvailable)areNodeJobsAvailableRequest.requestObject).vpsid = vpsid; //Note: passing in the vpsid to limit scope of request
        areNodeJobsAvailableRequest.requestResponseCallback = (request, response) -> jobsAvailable = ((MxAreNodeJobsAvailable)request.requestObject).available;

        if (!areNodeJobsAvailableRequest.issue())
            Message.issue("issueAreJobsAvailable request FAILED");

        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * Runs on every resume and on each system-info update; an inactive session takes precedence
     * over disabled floor plans, and either one shows a non-cancelable dialog whose OK returns to
     * the main menu.
     */
    public void checkFloorPlanOption() {
        String message = "";

        if (!UserSession.isActive())
            message = getResources().getString(R.string.InvalidSessionID);
        else
            if (!VxApplication.getUserSession().mxSysInfo.floorPlans)
                message = getResources().getString(R.string.FloorPlanDisabled);

        if (!TextUtils.isEmpty(message)) {
            new MaterialAlertDialogBuilder(activity).setTitle(message)
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialog, which) -> VxInterface.returnToMainMenu(activity))
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * First step of the request chain: asks for the floor plan's metadata for location.path and,
     * from the callback, either shows the no-image layout or moves on to downloading the image.
     */
    public void issueGetFloorPlanInfoRequest() {
        VxTrace.issue(VxTrace.Type.ENTRY);
        if (null == location) {
            VxTrace.issue(VxTrace.Type.STRING, "location", "NULL");
            VxTrace.issue(VxTrace.Type.EXIT);
            return;
        }

        // Update the location in the title bar for showing options to switch to a different location
        setTitle(location.name);

        // Disable menu items to avoid two requests being issued at the same time
        enableMenuItems(false);

        // Three outcomes in the callback: missing info shows no image; an empty image location or
        // a zero file size (for example fileSize 0 with a set location) also shows no image;
        // anything else starts the download, with the menu items still disabled.
        final VxRequest getFloorPlanInfoRequest = new VxRequest(new GetFloorPlanInfo(location.path));
        getFloorPlanInfoRequest.requestResponseCallback = (request, response) -> {
            if (null != request && null != getFloorPlanInfoRequest.requestObject && null != ((GetFloorPlanInfo) getFloorPlanInfoRequest.requestObject).returnFloorPlanInfo) {
                floorPlanFileSize = ((GetFloorPlanInfo) getFloorPlanInfoRequest.requestObject).returnFloorPlanInfo.fileSize;

                if (null == ((GetFloorPlanInfo) getFloorPlanInfoRequest.requestObject).returnFloorPlanInfo.location || ((GetFloorPlanInfo) getFloorPlanInfoRequest.requestObject).returnFloorPlanInfo.location.length() == 0 || floorPlanFileSize == 0)
                    showNoImageLayout();
                else {
                    noImageLayout.setVisibility(View.GONE);
                    floorPlanLayout.setVisibility(View.VISIBLE);
                    issueGetFloorPlanRequest();
                }
            } else
                showNoImageLayout();
        };

        // issue returns false when the request was not sent; the menu items are re-enabled so the
        // user can refresh or change location.
        if (!getFloorPlanInfoRequest.issue()) {
            enableMenuItems(true);
            Message.issue("issueGetFloorPlanInfoRequest request FAILED for " + location.path);
        }
        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * End state of the chain when there is nothing to draw; it hides the options panel so filters
     * cannot be toggled over an empty map and re-enables the menu.
     */
    public void showNoImageLayout() {

        // stop the progress spinner (if active) and hide the option settings
        loadingIndicator.hide();
        optionsLayout.setVisibility(View.GONE);

        // Enable menu items for printer selection
        enableMenuItems(true);

        // make sure the floor plan image is hidden
        floorPlanImageView.setVisibility(View.GONE);

        // show the no image message and update the location with the specified location path
        if (noImageLayout != null) {
            // location.path is shown so the user can see which location has no image; this path
            // only runs after a location was set.
            TextView noImageLocation = findViewById(R.id.no_image_location);
            if (noImageLocation != null)
                noImageLocation.setText(location.path);
            noImageLayout.setVisibility(View.VISIBLE);

            if (VxInterface.isDarkMode(activity)) {
                noImageLayout.setBackgroundColor(Color.DKGRAY);
            }

        }
    }

    /**
     * Second step of the chain: downloads the image, passing the size reported by the info step;
     * success leads to the printer-list request.
     */
    public void issueGetFloorPlanRequest() {
        VxTrace.issue(VxTrace.Type.ENTRY);
        if (null == location) {
            VxTrace.issue(VxTrace.Type.STRING, "location", "NULL");
            VxTrace.issue(VxTrace.Type.EXIT);
            return;
        }

        // Disable menu items to avoid two requests being issued at the same time
        enableMenuItems(false);

        final VxRequest getFloorPlanRequest = new VxRequest(new GetFloorPlan(location.path, ""));
        ((GetFloorPlan) getFloorPlanRequest.requestObject).expectedFileSize = floorPlanFileSize;
        getFloorPlanRequest.requestResponseCallback = (request, response) -> {
            // check if nodes are being processed
            if (!VxApplication.getUserSession().mxSysInfo.processNodeJobs) {
                //issue system-wide AreJobsAvailable Request
                issueAreJobsAvailable();
            }

            // A non-null image is the only success signal; the location is saved and written to
            // preferences first, so the next launch without a location opens this floor plan.
            if (null != ((GetFloorPlan) getFloorPlanRequest.requestObject).returnImage) {
                // save to the preferences the last floor plan location used
                Config.setLastUsedFloorPlanLocation(((GetFloorPlan) getFloorPlanRequest.requestObject).location);
                Config.save(mContext);

                floorPlanImage = ((GetFloorPlan) getFloorPlanRequest.requestObject).returnImage;

                // Set the new image to the image view and redraw it
                floorPlanImageView = new ImageView(mContext);
                floorPlanImageView.setImageBitmap(floorPlanImage);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                floorPlanImageView.setLayoutParams(lp);
                floorPlanLayout.addView(floorPlanImageView);

                // Cached here so getFloorPlanScale has the bitmap size when icons are positioned.
                floorPlanImageSize = getFloorPlanImageSize();

                issuePrinterListRequest();
            } else {
                showNoImageLayout();

                // Out-of-memory failures get a dialog on top of the no-image layout; other
                // failures only show the layout.
                if (((GetFloorPlan) getFloorPlanRequest.requestObject).requestError == VxRequest.RequestError.OUTOFMEMORY) {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.ErrorLoadingImage)
                            .setMessage(R.string.NotEnoughMemoryForRequest)
                            .setPositiveButton(R.string.OK, null)
                            .show();
                }
            }
        };

        if (!getFloorPlanRequest.issue()) {
            enableMenuItems(true);
            Message.issue("issueGetFloorPlanRequest request FAILED for " + location.path);
        }
        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * Third step of the chain: fetches the printers for this location in floor-plan form, then
     * builds and places their icons.
     */
    private void issuePrinterListRequest() {
        VxTrace.issue(VxTrace.Type.ENTRY);
        if (null == location) {
            VxTrace.issue(VxTrace.Type.STRING, "location", "NULL");
            VxTrace.issue(VxTrace.Type.EXIT);
            return;
        }

        // Disable menu items to avoid two requests being issued at the same time
        enableMenuItems(false);

        // Show the loading indicator
        loadingIndicator.show(getResources().getString(R.string.LoadingPrinters));

        // Issue request
        VxRequest getPrinterListRequest = new VxRequest(new MxPrinterList());
        ((MxPrinterList) getPrinterListRequest.requestObject).location = location.path;
        ((MxPrinterList) getPrinterListRequest.requestObject).listType = VxPrinter.ListType.FLOOR_PLANS;

        // PRINT_RELEASE asks only for pull printers; SELECT asks only for personal print queues
        // when the system allows direct print only to those; SELECT_OR_PRINT_RELEASE adds no
        // filter.
        switch (selectionType) {
            case PRINT_RELEASE:
                ((MxPrinterList) getPrinterListRequest.requestObject).printerType = VxPrinter.Type.PULL;
                break;
            case SELECT:
                if (VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq)
                    ((MxPrinterList) getPrinterListRequest.requestObject).deviceProperty = VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue();
        }

        // Only the first element's type is checked; a null list adds no printers but still hides
        // the indicator, and re-enabling the menu first lets the user refresh even if processing
        // stops early.
        getPrinterListRequest.requestResponseCallback = (request, response) -> {
            enableMenuItems(true);

            if (null != response.list && !response.list.isEmpty() && !(response.list.get(0) instanceof VxPrinter))
                Message.issue("Invalid request response object type");
            else {
                // for nodes -- have a list getting returned: process the jobs as node
                if (VxApplication.getUserSession().mxSysInfo.processNodeJobs && TextUtils.isEmpty(vpsid) && null != response.list && response.list.size() > 0) {
                    vpsid = ((VxPrinter) response.list.get(0)).vpsid;
                    issueAreNodeJobsAvailable();
                }

                // Process the list
                buildFloorPlanLocations(request, response);
                addPrintersToFloorPlan();

                //if coming from printer list and existing tagged location, tag it
                if (tagLocation != null)
                    showPrinterTagView(tagLocation);

                // Stop the loading indicator
                loadingIndicator.hide();
            }
        };

        if (!getPrinterListRequest.issue()) {
            enableMenuItems(true);

            // Stop the loading indicator
            loadingIndicator.hide();
            Message.issue("issuePrinterListRequest request FAILED for " + location.path);
        }
        VxTrace.issue(VxTrace.Type.EXIT);
    }

    /**
     * Wraps each returned printer in a VxFloorPlanLocation with consecutive tag ids from the base,
     * then asks for scanning permission if any printer carries beacon data; a null request is only
     * logged and processing goes on.
     */
    private void buildFloorPlanLocations(VxRequest vxRequest, VxResponse vxResponse) {

        int tagID = PRINTER_ICON_BASE_TAG;

        if (null == vxRequest)
            Message.issue("vxRequest variable not found");

        if (null != vxResponse.list) {
            for (VxPrinter printerInfo : (ArrayList<VxPrinter>) vxResponse.list) {
                VxFloorPlanLocation printer = new VxFloorPlanLocation(printerInfo);
                printer.printerTagId = tagID++;
                floorPlanPrinterLocations.add(printer);
            }

            if (nearbyBeaconPrintersOnFloorPlan())
                checkLocationAccess();
        }
    }

    /**
     * Builds one icon container: a status-coloured icon plus a hidden copy at 1.2 scale for
     * pulsing, placed so the icon sits over the printer's map point after scaling the bitmap
     * coordinates to view pixels.
     */
    private RelativeLayout buildPrinterView(VxFloorPlanLocation printer) {
        VxPrinter.StatusColor statusColor = printer.printerInfo.getPrinterStatusColor();

        // Create the printer tag layout container
        RelativeLayout layout = new RelativeLayout(this);

        // Create the printer icon view
        final ImageView imageView = new ImageView(this);
        int drawableId = VxPrinter.getPrinterStatusImage(VxPrinter.StatusImageType.MAP_ICON, statusColor);
        imageView.setImageResource(drawableId);

        // Get the image dimensions
        ImageSize imageSize = getImageSize(drawableId);
        // Set as a side effect on every call, so the size of the last icon built is what the tag
        // and circle code later uses.
        scaledIconSize = Math.max(imageSize.width, imageSize.height) ;

        // Create the pulse printer icon view
        ImageView pulseImageView = new ImageView(this);
        pulseImageView.setImageResource(drawableId);
        pulseImageView.setScaleX(1.2f);
        pulseImageView.setScaleY(1.2f);
        pulseImageView.setVisibility(View.INVISIBLE);
        pulseImageView.setId(PROXIMITY_PULSE_ID);
        layout.addView(pulseImageView);

        // Add pulse layout parameters to layout container
        RelativeLayout.LayoutParams pulseLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 0.2 margins and the extra 0.4 in the container size leave room for the 1.2-scaled
        // pulse copy; for a 50 px icon the margins are 10 px and the container is 70 by 70 px.
        pulseLayoutParams.leftMargin = (int)(scaledIconSize * 0.2); // Account for 1.2 scale
        pulseLayoutParams.topMargin = (int)(scaledIconSize * 0.2); // Account for 1.2 scale
        pulseImageView.setLayoutParams(pulseLayoutParams);

        // Add printer image layout parameters to layout container
        layout.addView(imageView);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.leftMargin = (int)(scaledIconSize * 0.2); // Account for 1.2 scale
        iconLayoutParams.topMargin = (int)(scaledIconSize * 0.2); // Account for 1.2 scale
        imageView.setLayoutParams(iconLayoutParams);

        // Set layout container layout parameters
        RelativeLayout.LayoutParams layoutContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float scale = getFloorPlanScale();
        // Map coordinates are bitmap pixels, scaled by the fit scale and shifted back by half an
        // icon; for x 400, scale 0.5 and icon size 50, leftMargin is 200 minus 25, that is 175,
        // before the image offset is added.
        layoutContainerParams.leftMargin = (int)(printer.x * scale - (scaledIconSize / 2.0f));
        layoutContainerParams.topMargin = (int)(printer.y * scale - (scaledIconSize / 2.0f));
        layoutContainerParams.width = (int) scaledIconSize + (int)(scaledIconSize * 0.4); // Account for 1.2 scale
        layoutContainerParams.height = (int) scaledIconSize + (int)(scaledIconSize * 0.4); // Account for 1.2 scale

        // correct the margins for the position of the floor plan inside the image view; it could be offset
        int pos[] = VxImage.getBitmapPositionInsideImageView(floorPlanImageView);
        layoutContainerParams.leftMargin += pos[0];
        layoutContainerParams.topMargin += pos[1];
        // The final margins are stored on the location; the tag view and the nearby circle are
        // placed from these values, not from x and y.
        printer.actualX = layoutContainerParams.leftMargin;
        printer.actualY = layoutContainerParams.topMargin;

        layout.setLayoutParams(layoutContainerParams);
        // A top-left pivot lets scaling keep the container's top-left corner fixed.
        layout.setPivotX(0);
        layout.setPivotY(0);
        layout.setId(printer.printerTagId);
        // Acting on ACTION_DOWN opens the panel and tag at once; printerTapped stays true until
        // ACTION_UP, so the activity's dispatchTouchEvent does not hide them during the same
        // touch, and returning true keeps the gesture on this icon.
        layout.setOnTouchListener((v, event) -> {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // show the printer info and the printer name tag
                    showPrinterInfoView(printer);
                    showPrinterTagView(printer);
                    printerTapped = true;
                    break;
                case MotionEvent.ACTION_UP:
                    printerTapped = false;
                    break;
            }
            return true;
        });

        return layout;
    }

    /**
     * Places an icon for every printer that has a map point and passes the current filters, and
     * opens the info panel for an auto-select printer; it runs after the printer list loads and
     * after each filter change.
     */
    private void addPrintersToFloorPlan() {
        // exit if the floor plan image is not loaded yet
        if (null == floorPlanImageView) {
            Log.i(activityName, "Floor plan null");
            VxTrace.issue(VxTrace.Type.STRING, "floorPlanImage", "NULL");
            return;
        }

        if (floorPlanPrinterLocations == null) {
            VxTrace.issue(VxTrace.Type.STRING, "floorPlanPrinterLocations", "NULL");
            return;
        }

        // Ensure floor plan image is not too large
        int maxSize = VxImage.getMaxTextureSize();
        // A copy of the bitmap is checked against the largest texture size the device reports;
        // when either side is too big, a dialog is shown and no icons are added.
        Bitmap bitmap32 = floorPlanImage.copy(Bitmap.Config.RGB_565, true);

        if (bitmap32.getWidth()  > maxSize || bitmap32.getHeight() > maxSize) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(R.string.ErrorLoadingImage)
                    .setMessage(R.string.ImageTooLarge)
                    .setPositiveButton(R.string.OK, null)
                    .show();
            return;
        }

        // Setup the drawable cache
        floorPlanImageView.buildDrawingCache();

        // Ensure the image view is good
        if (floorPlanImageView == null) showNoImageLayout();
        else {
            // Use this to determine if one of the printers is auto selected
            for (VxFloorPlanLocation printerLocation : floorPlanPrinterLocations) {
                // Check for a valid printer location
                if (printerLocation.x == 0 && printerLocation.y == 0) {
                    // Check if this printer needs to be automatically selected
                    if (autoSelectPrinter != null && autoSelectPrinter.name.equalsIgnoreCase(printerLocation.printerInfo.name) && autoSelectPrinter.vpsid.equalsIgnoreCase(printerLocation.printerInfo.vpsid))
                        vxNotificationView = VxNotificationView.show(this, getResources().getString(R.string.PrinterNotMapped), "", vxNotificationView);
                } else {
                    // The auto-select printer's panel opens even when the current filters hide its
                    // icon.
                    if (autoSelectPrinter != null && autoSelectPrinter.name.equalsIgnoreCase(printerLocation.printerInfo.name) && autoSelectPrinter.vpsid.equalsIgnoreCase(printerLocation.printerInfo.vpsid))
                        showPrinterInfoView(printerLocation);

                    //check if location is displayed based on filter; add layout if it should be displayed
                    if (isLocationDisplayed(printerLocation)) {
                        RelativeLayout printerIcon = buildPrinterView(printerLocation);
                        // Index 1 puts each icon right above the image at index 0 and below the
                        // circle and tag, which are appended at the end.
                        floorPlanLayout.addView(printerIcon, 1);
                    }
                }
            }

            // Reapplies the current zoom and pan so newly added icons line up with the
            // already-zoomed layout.
            zoomLayout.applyScaleAndTranslation();
        }
    }

    /**
     * Starts nearby scanning only when auto scan is configured and the nearby feature is enabled;
     * without the Bluetooth scan permission it asks for it first, otherwise the scanner starts
     * after a 500 ms delay.
     */
    void checkLocationAccess() {
        if (Config.getAutoScanNearbyPrinters() && VxOption.isNearbyPrintersEnabled(activity)) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED)
                requestLocationPermission();
            else
                new Handler().postDelayed(this::startNearbyCircleScanner, 500L);
        }
    }

    /**
     * When the system says a rationale should be shown, an indefinite snackbar explains it and its
     * OK button makes the request; otherwise the request goes out at once, and the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN)) {
            Snackbar.make(findViewById(R.id.frame_layout), activity.getString(R.string.LocationAccessNearbyPrinters), Snackbar.LENGTH_INDEFINITE)
                    .setAction(activity.getString(R.string.OK), view -> ActivityCompat.requestPermissions(activity, VxApplication.BLUETOOTH_PERMISSIONS, VxGlobal.PERMISSION_REQUEST_CODE_LOCATION))
                    .show();
        } else
            ActivityCompat.requestPermissions(this, VxApplication.BLUETOOTH_PERMISSIONS, VxGlobal.PERMISSION_REQUEST_CODE_LOCATION);
    }

    /**
     * Only the location request code is handled here; a grant starts the scanner directly, without
     * the 500 ms delay used in checkLocationAccess.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Make sure it's our original location request code
        if (requestCode == VxGlobal.PERMISSION_REQUEST_CODE_LOCATION) {
            // A denial asks again, through the snackbar, only while a rationale can be shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                startNearbyCircleScanner();
            else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_SCAN))
                requestLocationPermission();
        }
    }

    /**
     * True as soon as one printer either already holds a ranged beacon or has a non-empty UUID
     * with major and minor that parse to values of 0 or more; for example UUID set, major "3" and
     * minor "0" gives true; both strings must parse as integers.
     */
    boolean nearbyBeaconPrintersOnFloorPlan() {
        boolean nearbyPrinters = false;

        for (VxFloorPlanLocation printerLocation : floorPlanPrinterLocations) {
            if (null != printerLocation.beacon)
                nearbyPrinters = true;
            else if (null != printerLocation.printerInfo
                    && printerLocation.printerInfo.iBeaconUuid.length() > 0
                    && Integer.parseInt(printerLocation.printerInfo.iBeaconMajor) >= 0
                    && Integer.parseInt(printerLocation.printerInfo.iBeaconMinor) >= 0)
                nearbyPrinters = true;
            if (nearbyPrinters)
                break;
        }

        return nearbyPrinters;
    }

    /**
     * Each call schedules itself to run again after 10 seconds and starts a new beacon scan for
     * the floor plan's UUIDs; when a scan is still active the call does nothing, and schedules
     * nothing either.
     */
    void startNearbyCircleScanner() {
        if (VxOption.isNearbyPrintersEnabled(activity) && Config.getAutoScanNearbyPrinters()) {
            if (nearbyCircleScanner == null || !nearbyCircleScanner.isScanningActive()) {
                if (beaconScanningMenuItem != null) {
                    beaconScanningMenuItem.setVisible(true);
                    ((AnimationDrawable)beaconScanningMenuItem.getIcon()).start();
                }
                if (nearbyCircleHandler == null)
                    nearbyCircleHandler = new Handler();
                // Dropping any pending callback first leaves exactly one pending restart on the
                // handler.
                nearbyCircleHandler.removeCallbacksAndMessages(null);
                nearbyCircleRunnable = this::startNearbyCircleScanner;
                nearbyCircleHandler.postDelayed(nearbyCircleRunnable, 10000L);

                // Ranging updates during the scan are ignored; all the work happens when the scan
                // stops, using the scanner's full response list, while isBeaconValidPrinter limits
                // beacons to printers on this floor plan.
                VxBeaconScannerCallback nearbyCircleScannerCallback = new VxBeaconScannerCallback() {
                    @Override
                    public void rangedBeaconList(ArrayList<VxBeacon> beaconList) {
                    }

                    @Override
                    public void scanningStopped() {
                        if (beaconScanningMenuItem != null) {
                            beaconScanningMenuItem.setVisible(false);
                            ((AnimationDrawable)beaconScanningMenuItem.getIcon()).stop();
                            beaconScanningMenuItem.setIcon(ContextCompat.getDrawable(activity, R.drawable.beacon_scanning_indicator));
                        }

                        stopPulsingPrinters();

                        nearbyLocations = new ArrayList<>();
                        if (nearbyCircleScanner.getResponseList().size() > 0) {
                            // Check for nearby locations by comparing the beacon uuid, major and minor
                            // with the printer floor plan information to see if a match exists
                            for (VxBeacon beacon : nearbyCircleScanner.getResponseList()) {
                                for (VxFloorPlanLocation printer : floorPlanPrinterLocations) {
                                    // Only printers with a map position can be nearby, and a match
                                    // needs UUID, major and minor all equal; each match records
                                    // the beacon on the printer, which the pulse code later reads
                                    // for accuracy.
                                    if (printer.printerInfo.mapXY.length() > 0 &&
                                            beacon.uuid.equals(printer.printerInfo.iBeaconUuid) &&
                                            beacon.major == Integer.parseInt(printer.printerInfo.iBeaconMajor) &&
                                            beacon.minor == Integer.parseInt(printer.printerInfo.iBeaconMinor)) {
                                        printer.beacon = beacon;
                                        nearbyLocations.add(printer);
                                    }
                                }
                            }
                        }

                        // An empty result shrinks the circle to nothing, and the pulse pass clears
                        // the auto tag when auto tagging is on.
                        buildNearbyCircle(nearbyLocations);
                        startPulsingPrinters(autoTagProximityLocation);
                    }

                    @Override
                    public boolean isBeaconValidPrinter(VxBeacon beacon) {
                        // Attaches the matching printer to the beacon so later handling knows
                        // which printer each beacon belongs to; the first match in list order
                        // wins.
                        for (VxFloorPlanLocation printer : floorPlanPrinterLocations) {
                            if (beacon.uuid.equals(printer.printerInfo.iBeaconUuid) &&
                                    beacon.major == Integer.parseInt(printer.printerInfo.iBeaconMajor) &&
                                    beacon.minor == Integer.parseInt(printer.printerInfo.iBeaconMinor)) {
                                beacon.printer = printer.printerInfo;
                                return true;
                            }
                        }
                        return false;
                    }
                };

                nearbyCircleScannerCallback.isBeaconValidator = true;
                // Collects each distinct non-empty UUID once; printers with UUIDs A, A and an
                // empty string give the list [A].
                ArrayList<String> uuidList = new ArrayList<>();
                for (VxFloorPlanLocation printer : floorPlanPrinterLocations) {
                    if (!uuidList.contains(printer.printerInfo.iBeaconUuid) && printer.printerInfo.iBeaconUuid.length() > 0)
                        uuidList.add(printer.printerInfo.iBeaconUuid);
                }
                nearbyCircleScanner = new VxBeaconScanner(activity, VxPrinter.Type.NORMAL, uuidList, nearbyCircleScannerCallback);
                nearbyCircleScanner.start();
            }
        }
    }

    /**
     * Safe to call before any scan was started: with no scanner this does nothing.
     */
    void stopNearbyCircleScanner() {
        if (nearbyCircleScanner != null)
            nearbyCircleScanner.stop();
    }

    /**
     * Draws or moves one circle around the icons of the nearby printers that are displayed and
     * placed, using their stored top-left positions.
     */
    void buildNearbyCircle(ArrayList<VxFloorPlanLocation> nearbyLocations) {
        if (nearbyLocations.size() == 0) {
            if (nearbyCircle != null) {
                nearbyCircle.resizeCircle(0);
            }
            return;
        }

        // Find bounding points for printer icon locations
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = Float.MIN_VALUE;
        float maxY = Float.MIN_VALUE;
        for (VxFloorPlanLocation printer : nearbyLocations) {
            if (isLocationDisplayed(printer) && (printer.actualX != 0 || printer.actualY != 0)) {
                minX = Math.min(printer.actualX, minX);
                minY = Math.min(printer.actualY, minY);
                maxX = Math.max(printer.actualX, maxX);
                maxY = Math.max(printer.actualY, maxY);
            }
        }

        // No displayed, placed icon: shrink an existing circle as for an empty result.
        if (minX == Float.MAX_VALUE) {
            if (nearbyCircle != null) {
                nearbyCircle.resizeCircle(0);
            }
            return;
        }

        // Generate tagged circle location and size
        float centerX = (maxX - minX) / 2 + minX;
        float centerY = (maxY - minY) / 2 + minY;
        double radius = Math.sqrt(Math.pow(maxX - centerX, 2) + Math.pow(maxY - centerY, 2));

        // A single icon, or icons on the same spot, give radius 0, and then the icon size is used
        // instead of radius plus padding.
        int diameter = (int) ((radius == 0) ? scaledIconSize : radius + NEARBY_CIRCLE_ALPHA);
        float circleLeftLocation = centerX - diameter + scaledIconSize / 2;
        float circleTopLocation = centerY - diameter + scaledIconSize / 2;

        // Create the nearby circle
        if (nearbyCircle == null) {
            // Created only once per floor plan and appended to floorPlanLayout, so it draws above
            // the icons; refreshFloorPlan removes it and sets the field to null.
            nearbyCircle = new VxCircle(this, 1.0f, ContextCompat.getColor(this, R.color.nearby_circle), NEARBY_CIRCLE_ALPHA);
            nearbyCircle.setId(NEARBY_CIRCLE_ID);
            floorPlanLayout.addView(nearbyCircle);
        }

        // Set layout container layout parameters
        RelativeLayout.LayoutParams layoutContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutContainerParams.leftMargin = 0;
        layoutContainerParams.topMargin = 0;
        // Zero margins leave all positioning to moveCircle.
        nearbyCircle.setLayoutParams(layoutContainerParams);

        // Move circle into position
        nearbyCircle.moveCircle(circleLeftLocation, circleTopLocation, diameter);
    }

    /**
     * Pulses each nearby printer whose beacon accuracy is within the system's proximity distance
     * and, when showPrinterInfo is set, tags the nearest one; with a distance of 2, accuracies 1.5
     * and 0.8 both pulse and the 0.8 printer is tagged.
     */
    void startPulsingPrinters(boolean showPrinterInfo) {
        if (VxOption.isNearbyPrintersEnabled(this) && Config.getAutoScanNearbyPrinters()) {
            VxFloorPlanLocation nearestLocation = null;
            if (nearbyLocations != null) {
                for (VxFloorPlanLocation location : nearbyLocations) {
                    // Only pulse nearby printers using the proximity distance specified by the sys info
                    if (location.beacon != null && location.beacon.accuracy <= VxApplication.getUserSession().mxSysInfo.proximityDistance) {
                        if (!location.isPulsing)
                            startPulsingPrinter(location);

                        // Get nearest location for info display
                        if (nearestLocation == null)
                            nearestLocation = location;
                        else if (nearestLocation.beacon != null && nearestLocation.beacon.accuracy > location.beacon.accuracy)
                            nearestLocation = location;
                    }
                }
            }

            // No qualifying printer hides the panel and tag; a nearest printer that equals the
            // last tagged one is left as it is, so its panel is not rebuilt every cycle.
            if (showPrinterInfo) {
                if (nearestLocation != null) {
                    if (!nearestLocation.equals(taggedLocation)) {
                        taggedLocation = nearestLocation;
                        showPrinterInfoView(taggedLocation);
                        showPrinterTagView(taggedLocation);
                    }
                } else {
                    hidePrinterInfoView();
                    hidePrinterTagView();
                }
            }
        }
    }

    /**
     * Finds each pulsing printer's container by its tag id, then the pulse copy inside it, stops
     * the animation and hides the copy.
     */
    void stopPulsingPrinters() {
        if (nearbyLocations != null) {
            for (VxFloorPlanLocation location : nearbyLocations) {
                if (location.isPulsing) {
                    RelativeLayout floorPlanLocationLayout = floorPlanLayout.findViewById(location.printerTagId);
                    ImageView colorView = floorPlanLocationLayout.findViewById(PROXIMITY_PULSE_ID);
                    if (colorView != null) {
                        colorView.clearAnimation();
                        colorView.setVisibility(View.INVISIBLE);
                        location.isPulsing = false;
                    }
                }
            }
        }
    }

    /**
     * Marks the location as pulsing once its container is found, then shows the 1.2-scale copy
     * fading from 0.7 to 0.1 alpha over 1.5 s, repeating until stopPulsingPrinters clears it.
     */
    public void startPulsingPrinter(VxFloorPlanLocation location) {
        RelativeLayout locationLayout = floorPlanLayout.findViewById(location.printerTagId);
        if (locationLayout != null && !location.isPulsing) {
            location.isPulsing = true;
            ImageView colorView = locationLayout.findViewById(PROXIMITY_PULSE_ID);
            if (colorView != null) {
                colorView.setVisibility(View.VISIBLE);

                AlphaAnimation animation = new AlphaAnimation(0.7f, 0.1f);
                animation.setDuration(1500);
                animation.setRepeatCount(Animation.INFINITE);
                colorView.startAnimation(animation);
            }
        }
    }

    /**
     * Decodes only the resource's bounds, so the image size is known without loading its pixels.
     */
    public ImageSize getImageSize(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        return new ImageSize(imageWidth, imageHeight);
    }

    /**
     * A printer is shown when no filter is on, or when every selected filter's bit is set in its
     * decimal properties string; with colour and duplex selected, a printer with only the colour
     * bit fails at the duplex test.
     */
    private boolean isLocationDisplayed(VxFloorPlanLocation location) {
        int deviceProperties = Integer.parseInt(location.printerInfo.properties);

        if (isColorSelected || isDuplexSelected || isStaplerSelected || isSecureSelected || isMobilePrintSelected) {

            if (isColorSelected && ((VxPrinter.DeviceProperty.COLOR.getValue() & deviceProperties) != VxPrinter.DeviceProperty.COLOR.getValue()))
                return false; //color is selected, but printer is not color

            else if (isDuplexSelected && ((VxPrinter.DeviceProperty.DUPLEX.getValue() & deviceProperties) != VxPrinter.DeviceProperty.DUPLEX.getValue()))
                return false; //duplex is selected, but printer is not duplex

            else if (isStaplerSelected && ((VxPrinter.DeviceProperty.STAPLE.getValue() & deviceProperties) != VxPrinter.DeviceProperty.STAPLE.getValue()))
                return false; //stapler is selected, but printer does not staple

            else if (isSecureSelected && ((VxPrinter.DeviceProperty.PULL.getValue() & deviceProperties) != VxPrinter.DeviceProperty.PULL.getValue()))
                return false; //secure is selected and printer is not secure
            else
                return !isMobilePrintSelected || (VxPrinter.DeviceProperty.MOBILE_PRINT.getValue() & deviceProperties) == VxPrinter.DeviceProperty.MOBILE_PRINT.getValue();
        } else
            return true; //none of the options are selected, display all
    }


    /* This method assumes 0 padding*/
    private float getFloorPlanScale() {
        // Ensure we have a value for the scaled floor plan image
        if (floorPlanImageSize == null)
            floorPlanImageSize = getFloorPlanImageSize();

        // Get image view size
        ImageSize imageViewSize = getFloorPlanImageViewSize();

        // Fit-centre scale, the smaller of the two ratios; a 1080 by 1500 view and a 2000 by 1000
        // bitmap give 0.54 for width and 1.5 for height, so 0.54.
        float scaleWidth = imageViewSize.width / floorPlanImageSize.width;
        float scaleHeight = imageViewSize.height / floorPlanImageSize.height;

        return Math.min(scaleHeight, scaleWidth);
    }

    /**
     * Replaces any previous name tag with one for the given printer, choosing an arrow layout from
     * the icon's position and scaling the tag by the inverse zoom so it keeps a readable size at
     * any zoom level.
     */
    private void showPrinterTagView(VxFloorPlanLocation tagLocation) {

        hidePrinterTagView();
        tagViewShowing = true;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {

            tagView = new RelativeLayout(mContext);
            tagView.setId(TAG_VIEW_ID);

            int containerWidth = floorPlanLayout.getWidth();
            // Icons within 250 px of the right edge get a tag that points right and sits to their
            // left; for a 1080 px container, actualX 900 gives 1150, so the right-arrow layout is
            // used.
            if ((tagLocation.actualX + 250) > containerWidth)
                layoutInflater.inflate(R.layout.tag_view_right_arrow, tagView, true);

            else if (tagLocation.actualY < TAG_VIEW_ESTIMATED_HEIGHT)
                layoutInflater.inflate(R.layout.tag_view_up_arrow, tagView, true);

            else
                layoutInflater.inflate(R.layout.tag_view_down_arrow, tagView, true);

            if (tagView != null) {

                final TextView tagText = (TextView) tagView.findViewById(R.id.tagText);
                if (tagText != null) {

                    tagText.setText(tagLocation.printerInfo.name);
                    // Measuring with unspecified specs gives the text and tag sizes before layout,
                    // and the right-arrow placement below needs them.
                    tagText.measure(0, 0);
                    tagView.measure(0, 0);

                    try {
                        // The inverse zoom scale is clamped by checkForMinMaxTagSize before use;
                        // any exception while placing the tag drops it and is only logged.
                        tagView.setScaleX(VxZoomImageLayout.checkForMinMaxTagSize(zoomLayout.getInverseScale()));
                        tagView.setScaleY(VxZoomImageLayout.checkForMinMaxTagSize(zoomLayout.getInverseScale()));

                        RelativeLayout.LayoutParams layoutContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RelativeLayout tagDownArrowImage = (RelativeLayout) tagView.findViewById(R.id.tagDownArrow);
                        RelativeLayout tagUpArrowImage = (RelativeLayout) tagView.findViewById(R.id.tagUpArrow);
                        RelativeLayout tagRightArrowImage = (RelativeLayout) tagView.findViewById(R.id.tagRightArrow);

                        if (null != tagRightArrowImage) {
                            // For the right arrow the pivot sits 10 dp in from the right edge,
                            // near the arrow, so scaling keeps the arrow on the icon.
                            float x = tagView.getMeasuredWidth() - VxImage.convertDpToPixels(activity, 10); // 10 = padding on right side above
                            tagView.setPivotX(x);

                            //row is first row + (1/2 space between rows) + (1/2 height of 1st row)
                            float y = ((tagView.getMeasuredHeight() / 4) - VxImage.convertDpToPixels(activity, 7));
                            tagView.setPivotY(y);

                            // set arrow to point to inside midpoint based on name size
                            layoutContainerParams.topMargin = tagLocation.actualY;
                            // The tag is shifted left by the text width plus 20 dp of padding, so
                            // its right end meets the icon's left edge.
                            int width = (int) (tagText.getMeasuredWidth() + VxImage.convertDpToPixels(activity, 20)); //10 = padding to the left and right
                            layoutContainerParams.leftMargin = tagLocation.actualX - width;

                        } else if (null != tagDownArrowImage) {

                            float xFloat = tagDownArrowImage.getX();
                            float yFloat = tagDownArrowImage.getY();

                            tagView.setPivotX(xFloat);
                            tagView.setPivotY(yFloat);

                            float tooltipOffsetX = 15;
                            float tooltipOffsetY = 35;

                            // The 15 and 35 dp offsets are multiplied by the inverse zoom before
                            // dp conversion, and the result is cut to an int first; an inverse
                            // scale of 0.75 turns 15 into 11 dp.
                            int yOffset = (int) (0 + VxImage.convertDpToPixels(activity, (int) (tooltipOffsetY * zoomLayout.getInverseScale())));
                            int xOffset = (int) (0 + VxImage.convertDpToPixels(activity, (int) (tooltipOffsetX * zoomLayout.getInverseScale())));

                            layoutContainerParams.leftMargin = tagLocation.actualX - xOffset;
                            layoutContainerParams.topMargin = tagLocation.actualY - yOffset;

                        } else if (null != tagUpArrowImage) {

                            // Up-arrow tags scale from their top-left corner and sit 15 dp left of
                            // and 10 dp below the icon corner, scaled the same way.
                            tagView.setPivotX(0);
                            tagView.setPivotY(0);

                            float tooltipOffsetX = 15;
                            float tooltipOffsetY = 10;

                            int yOffset = (int) (0 + VxImage.convertDpToPixels(activity, (int) (tooltipOffsetY * zoomLayout.getInverseScale())));
                            int xOffset = (int) (0 - VxImage.convertDpToPixels(activity, (int) (tooltipOffsetX * zoomLayout.getInverseScale())));

                            layoutContainerParams.leftMargin = tagLocation.actualX + xOffset;
                            layoutContainerParams.topMargin = tagLocation.actualY + yOffset;

                        }
                        tagView.setLayoutParams(layoutContainerParams);

                        // add the newly built tag view to the layout
                        floorPlanLayout.addView(tagView);

                    } catch (Exception ex) {
                        tagView = null;
                        Message.logException("showPrinterTagView", activityName, ex);
                    }
                }
            }
        }
    }

    /**
     * Fills the info panel for one printer: status colour, names, status text and property icons,
     * then the action buttons allowed by selectionType, job and document availability, the mobile
     * print licence and the QR code setting.
     */
    public void showPrinterInfoView(VxFloorPlanLocation tagLocation) {
        this.tagLocation = tagLocation;

        // If the screen is null return
        if (printerInfoView == null)
            return;

        // Get the printer status color
        VxPrinter.StatusColor statusColor = tagLocation.printerInfo.getPrinterStatusColor();

        // Update the printer status color and printer information
        RelativeLayout printerSelectionView = (RelativeLayout) printerInfoView.findViewById(R.id.printer_info_view_selection_view);
        // The panel background takes the printer's status colour, so its colour matches the map
        // icon.
        setPrinterSelectionLayoutColor(printerSelectionView, ContextCompat.getColor(mContext, statusColor.getValue()));
        ((TextView) printerInfoView.findViewById(R.id.printer_info_view_printer_name)).setText(tagLocation.printerInfo.name);
        ((TextView) printerInfoView.findViewById(R.id.printer_info_view_printer_status)).setText(VxPrinter.getPrinterStatusString(tagLocation.printerInfo.status));
        ((TextView) printerInfoView.findViewById(R.id.printer_info_view_printer_long_name)).setText(tagLocation.printerInfo.longName);

        // Display the printer device properties
        int deviceProperties = Integer.parseInt(tagLocation.printerInfo.properties);

        // Each property icon is hidden first and then shown when its bit is set, so nothing stays
        // visible from the previously shown printer.
        ImageView isColor = printerInfoView.findViewById(R.id.printer_is_color);
        isColor.setVisibility(View.GONE);
        if ((VxPrinter.DeviceProperty.COLOR.getValue() & deviceProperties) ==  VxPrinter.DeviceProperty.COLOR.getValue())
            isColor.setVisibility(View.VISIBLE);

        ImageView isDuplex = printerInfoView.findViewById(R.id.printer_is_duplex);
        isDuplex.setVisibility(View.GONE);
        if ((VxPrinter.DeviceProperty.DUPLEX.getValue() & deviceProperties) == VxPrinter.DeviceProperty.DUPLEX.getValue())
            isDuplex.setVisibility(View.VISIBLE);

        ImageView isStapler = printerInfoView.findViewById(R.id.printer_is_stapler);
        isStapler.setVisibility(View.GONE);
        if ((VxPrinter.DeviceProperty.STAPLE.getValue() & deviceProperties) ==  VxPrinter.DeviceProperty.STAPLE.getValue())
            isStapler.setVisibility(View.VISIBLE);

        ImageView isSecure = printerInfoView.findViewById(R.id.printer_is_secure);
        isSecure.setVisibility(View.GONE);
        if ((VxPrinter.DeviceProperty.PULL.getValue() & deviceProperties) ==  VxPrinter.DeviceProperty.PULL.getValue())
            isSecure.setVisibility(View.VISIBLE);

        ImageView isMobilePrint = printerInfoView.findViewById(R.id.printer_is_mobile_print);
        isMobilePrint.setVisibility(View.GONE);
        if ((VxPrinter.DeviceProperty.MOBILE_PRINT.getValue() & deviceProperties) ==  VxPrinter.DeviceProperty.MOBILE_PRINT.getValue())
            isMobilePrint.setVisibility(View.VISIBLE);

        ImageView isPersonalQueue = printerInfoView.findViewById(R.id.printer_is_personalq);
        isPersonalQueue.setVisibility(View.GONE);
        if ((VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue() & deviceProperties) ==  VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue())
            isPersonalQueue.setVisibility(View.VISIBLE);

        // Show the correct layout based on the Type of buttons to display
        RelativeLayout singleButtonLayout = (RelativeLayout)printerSelectionView.findViewById(R.id.single_button_layout);
        LinearLayout doubleButtonLayout = (LinearLayout)printerSelectionView.findViewById(R.id.double_button_layout);
        RelativeLayout doubleButtonSelectLayout = (RelativeLayout)printerSelectionView.findViewById(R.id.double_button_select_layout);
        RelativeLayout doubleButtonPrintReleaseLayout = (RelativeLayout)printerSelectionView.findViewById(R.id.double_button_release_layout);
        Button singleButton = (Button)printerSelectionView.findViewById(R.id.single_button);
        Button selectButton = (Button)printerSelectionView.findViewById(R.id.double_button_select);
        Button printReleaseButton = (Button)printerSelectionView.findViewById(R.id.double_button_release);

        // Set the single and double button background resource based on the printer selection status
        final int selectResourceId = VxPrinter.getPrinterStatusImage(VxPrinter.StatusImageType.MAP_SELECT, statusColor);
        final int printReleaseResourceId = VxPrinter.getPrinterStatusImage(VxPrinter.StatusImageType.MAP_PRINT_RELEASE, statusColor);

        // Set the button handlers
        View.OnTouchListener selectButtonHandler = (v, event) -> {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    printerSelected(tagLocation.printerInfo);
                    break;
            }
            return true;
        };

        View.OnTouchListener printReleaseButtonHandler = (v, event) -> {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    printReleaseSelected(tagLocation.printerInfo);
                    break;
            }
            return true;
        };

        // Under a mobile print licence, documents can go only to printers with the mobile print or
        // personal queue bit, so select is blocked for other printers.
        boolean isImagesAvailable = documentsAvailable;

        // with a mobile print license, documents can only go to mobile print or personal queue printers
        if (VxApplication.getUserSession().isMobilePrintLicAvailable()
                && (deviceProperties & VxPrinter.DeviceProperty.MOBILE_PRINT.getValue()) != VxPrinter.DeviceProperty.MOBILE_PRINT.getValue()
                && (VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue() & deviceProperties) != VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue())
            isImagesAvailable = false;


        // Process the selection type and enable the correct button(s)
        switch (selectionType) {
            // For PRINT_RELEASE only the release button can appear, and only when jobs are
            // available; for SELECT only the select button, and only when documents may go to this
            // printer.
            case PRINT_RELEASE:
                doubleButtonLayout.setVisibility(View.GONE);
                if (jobsAvailable) {
                    singleButtonLayout.setVisibility(View.VISIBLE);
                    singleButton.setBackgroundResource(printReleaseResourceId);
                    singleButtonLayout.setOnTouchListener(printReleaseButtonHandler);
                    singleButton.setOnTouchListener(printReleaseButtonHandler);
                } else singleButtonLayout.setVisibility(View.GONE);

                break;
            case SELECT:
                doubleButtonLayout.setVisibility(View.GONE);
                if (isImagesAvailable) {
                    singleButtonLayout.setVisibility(View.VISIBLE);
                    singleButton.setBackgroundResource(selectResourceId);
                    singleButtonLayout.setOnTouchListener(selectButtonHandler);
                    singleButton.setOnTouchListener(selectButtonHandler);
                } else singleButtonLayout.setVisibility(View.GONE);
                break;
            case SELECT_OR_PRINT_RELEASE:
                // Both buttons appear only when documents and jobs are available, the printer is a
                // pull printer and direct print is not restricted to personal queues; a pull
                // printer with jobs but no usable documents gets only the release button.
                if (isImagesAvailable && jobsAvailable && (VxPrinter.DeviceProperty.PULL.getValue() & deviceProperties) == VxPrinter.DeviceProperty.PULL.getValue() && !VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq) {
                    singleButtonLayout.setVisibility(View.GONE);
                    doubleButtonLayout.setVisibility(View.VISIBLE);
                    selectButton.setBackgroundResource(selectResourceId);
                    printReleaseButton.setBackgroundResource(printReleaseResourceId);
                    doubleButtonSelectLayout.setOnTouchListener(selectButtonHandler);
                    selectButton.setOnTouchListener(selectButtonHandler);
                    doubleButtonPrintReleaseLayout.setOnTouchListener(printReleaseButtonHandler);
                    printReleaseButton.setOnTouchListener(printReleaseButtonHandler);
                } else if (jobsAvailable && (VxPrinter.DeviceProperty.PULL.getValue() & deviceProperties) == VxPrinter.DeviceProperty.PULL.getValue()) {
                    doubleButtonLayout.setVisibility(View.GONE);
                    singleButtonLayout.setVisibility(View.VISIBLE);
                    singleButton.setBackgroundResource(printReleaseResourceId);
                    singleButtonLayout.setOnTouchListener(printReleaseButtonHandler);
                    singleButton.setOnTouchListener(printReleaseButtonHandler);
                } else if (isImagesAvailable && (!VxApplication.getUserSession().mxSysInfo.directPrintToOnlyPpq || ((VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue() & deviceProperties) == VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()))) {
                    doubleButtonLayout.setVisibility(View.GONE);
                    singleButtonLayout.setVisibility(View.VISIBLE);
                    singleButton.setBackgroundResource(selectResourceId);
                    singleButtonLayout.setOnTouchListener(selectButtonHandler);
                    singleButton.setOnTouchListener(selectButtonHandler);
                } else {
                    singleButtonLayout.setVisibility(View.GONE);
                    doubleButtonLayout.setVisibility(View.GONE);
                }
                break;
        }

        // Touches on the panel set printerInfoTapped so dispatchTouchEvent does not treat them as
        // taps on the empty map.
        printerInfoView.setOnTouchListener((v, event) -> {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    printerInfoTapped = true;
                    break;
                case MotionEvent.ACTION_UP:
                    printerInfoTapped = false;
                    break;
            }
            return true;
        });

        printerInfoView.setVisibility(View.VISIBLE);

        // With QR code printer selection turned on, every action button is hidden after the
        // choices above, so the panel only shows information.
        if (VxApplication.getUserSession().mxSysInfo.qrcodePrinterSelection) {
            singleButtonLayout.setVisibility(View.GONE);
            doubleButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the chosen printer under the mxPrinter extra with the item-selected result code and
     * closes the screen.
     */
    private void printerSelected(VxPrinter vxPrinter) {
        Intent intent = new Intent();
        intent.putExtra("mxPrinter", vxPrinter);
        setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent);
        finish();
    }

    /**
     * Same extra as printerSelected, but with the print-release result code, so the caller can
     * tell the two actions apart.
     */
    private void printReleaseSelected(VxPrinter vxPrinter) {
        Intent intent = new Intent();
        intent.putExtra("mxPrinter", vxPrinter);
        setResult(VxGlobal.ACTIVITY_RESULT_PRINT_RELEASE_SELECTED, intent);
        finish();
    }

    /**
     * Clears the tagged printer and the name tag; autoSelectPrinter is reset only when the panel
     * view exists.
     */
    private void hidePrinterInfoView() {
        tagLocation = null;
        hidePrinterTagView();

        // If the screen is null return
        if (printerInfoView != null) {
            // Hide the printer info screen
            printerInfoView.setVisibility(View.GONE);

            // Reset the auto select printer
            autoSelectPrinter = null;
        }
    }

    /**
     * Detaches the tag from whatever parent holds it, so calling this twice or with no tag does
     * nothing.
     */
    private void hidePrinterTagView() {
        tagViewShowing = false;
        tagLocation = null;

        // If the tag view exists remove it from the container
        if (tagView != null) {
            ViewGroup tagViewContainer = (ViewGroup) tagView.getParent();
            if (tagViewContainer != null)
                tagViewContainer.removeView(tagView);
            tagView = null;
        }
    }

    /**
     * The super call comes first so the icon and panel listeners set printerTapped or
     * printerInfoTapped before the check; a first finger anywhere else hides the panel and tag and
     * ends auto tagging, and a second finger stops pulsing for the zoom gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        super.dispatchTouchEvent(event);

        if (!printerTapped && !printerInfoTapped) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // If the user did not tap on a printer, hide the printer info and stop auto tagging
                    autoTagProximityLocation = false;
                    hidePrinterInfoView();
                    hidePrinterTagView();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Stop pulsing for zooming
                    stopPulsingPrinters();
                    break;
            }
        }
        return true;
    }

    /**
     * Removes printer icons only, walking from the end down to index 1 and skipping the image at
     * 0, any VxCircle and the trailing tag; with [image, icon, icon, circle, tag], the count drops
     * to 4, index 3 steps to 2, and the icons at 2 and 1 are removed.
     */
    private void removePrinterIconsFromFloorPlan() {
        stopPulsingPrinters();
        int childCount = floorPlanLayout.getChildCount();
        if (tagViewShowing)
            --childCount;
        if (childCount > 1) {
            int childIndex = childCount - 1;
            for (int index = childIndex; index > 0; index--) {
                if (tagViewShowing) {
                    if (index == childIndex)
                        --index;
                }
                // Only remove printer icons. Do not remove first image index(0) or circle
                if (index != 0 && floorPlanLayout.getChildAt(index).getClass() != VxCircle.class)
                    floorPlanLayout.removeViewAt(index);
            }
        }
    }

    /**
     * Searches from the end for the circle's id, removes it and sets the field to null, so
     * buildNearbyCircle makes a new circle on the next scan.
     */
    private void removeNearbyCircle() {
        int childCount = floorPlanLayout.getChildCount();
        if (childCount > 1) {
            int childIndex = childCount - 1;
            for (int index = childIndex; index > 0; index--) {
                View floorPlanLayoutChild = floorPlanLayout.getChildAt(index);
                if (floorPlanLayoutChild.getId() == NEARBY_CIRCLE_ID) {
                    floorPlanLayout.removeViewAt(index);
                    nearbyCircle = null;
                }
            }
        }
    }

    /**
     * The radii array goes top-left, top-right, bottom-right, bottom-left as x and y pairs, so
     * only the two left corners are rounded, by 10 dp.
     */
    public void setPrinterSelectionLayoutColor(View layout, int color) {
        float radiusPixels = VxImage.convertDpToPixels(mContext, 10); // radius in pixels

        // Create gradient drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float[] radius = {radiusPixels, radiusPixels, 0, 0, 0, 0, radiusPixels, radiusPixels};
        drawable.setCornerRadii(radius);
        drawable.setColor(color);

        layout.setBackground(drawable);
    }

    /**
     * Measured size, which is 0 by 0 until the image view has gone through a measure pass.
     */
    private ImageSize getFloorPlanImageViewSize() {
        return new ImageSize(floorPlanImageView.getMeasuredWidth(), floorPlanImageView.getMeasuredHeight());
    }

    /* This method assumes 0 padding*/
    private ImageSize getFloorPlanImageSize() {
        // No bitmap gives 0 by 0.
        if (floorPlanImage == null) return new ImageSize(0, 0);
        int imageWidth = floorPlanImage.getWidth();
        int imageHeight = floorPlanImage.getHeight();

        return new ImageSize(imageWidth, imageHeight);
    }

    /**
     * Entry point for the touch listener; always takes the user path, which redraws icons after a
     * filter change.
     */
    public void mapOptionsButtonTapped(View view) {
        mapOptionsButtonTapped(view, false);
    }

    /**
     * Reads the button's integer tag, toggles its selected state and handles the matching option;
     * the setup path skips adding icons and makes the secure and mobile-print buttons unclickable,
     * so a preselected filter cannot be turned off.
     */
    private void mapOptionsButtonTapped(View view, boolean isSetup) {
        RelativeLayout button = (RelativeLayout) view;
        int tag = Integer.parseInt(view.getTag().toString());
        button.setSelected(!button.isSelected());

        switch (tag) {
            case BUTTON_TAG_IS_COLOR:
                ImageView isColorImage = button.findViewById(R.id.is_color_button_image);
                isColorImage.setImageResource(button.isSelected() ? R.drawable.color : R.drawable.color_gray);
                isColorSelected = button.isSelected();
                if (!isSetup)
                    addPrintersToFloorPlan();
                break;
            case BUTTON_TAG_IS_DUPLEX:
                ImageView isDuplexImage = button.findViewById(R.id.is_duplex_button_image);
                isDuplexImage.setImageResource(button.isSelected() ? R.drawable.duplex : R.drawable.duplex_gray);
                isDuplexSelected = button.isSelected();
                if (!isSetup)
                    addPrintersToFloorPlan();
                break;
            case BUTTON_TAG_IS_STAPLER:
                ImageView isStaplerImage = button.findViewById(R.id.is_stapler_button_image);
                isStaplerImage.setImageResource(button.isSelected() ? R.drawable.stapler : R.drawable.stapler_gray);
                isStaplerSelected = button.isSelected();
                if (!isSetup)
                    addPrintersToFloorPlan();
                break;
            case BUTTON_TAG_IS_SECURE:
                ImageView isSecureImage = button.findViewById(R.id.is_secure_button_image);
                isSecureImage.setImageResource(button.isSelected() ? R.drawable.secure : R.drawable.secure_gray);
                isSecureSelected = button.isSelected();
                if (!isSetup) {
                    addPrintersToFloorPlan();
                } else {
                    button.setClickable(false);
                }
                break;
            case BUTTON_TAG_IS_MOBILE_PRINT:
                ImageView isMobilePrintImage = button.findViewById(R.id.is_mobile_print_button_image);
                isMobilePrintImage.setImageResource(button.isSelected() ? R.drawable.mobile : R.drawable.mobile_gray);
                isMobilePrintSelected = button.isSelected();
                if (!isSetup) {
                    addPrintersToFloorPlan();
                } else {
                    button.setClickable(false);
                }
                break;
            case BUTTON_TAG_EXPAND_COLLAPSE:
                ImageView expandCollapseImage = (ImageView)button.findViewById(R.id.expand_collapse_button_image);
                // Expanding slides the panel right by MOVE_X dp over 700 ms; the state flag flips
                // when the animation starts, not when it ends.
                if (!optionsExpanded) {
                    // expand the panel
                    expandCollapseImage.setImageResource(R.drawable.left_arrow_gray);
                    Animation slideLeft = new TranslateAnimation(0, VxImage.convertDpToPixels(mContext, PRINTER_MAP_OPTIONS_VIEW_MOVE_X), 0, 0);
                    slideLeft.setDuration(700);
                    slideLeft.setFillEnabled(true);
                    slideLeft.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }

                        // TranslateAnimation only moves the drawing, so at the end the left margin
                        // is moved by the same distance, making the real layout position match
                        // what was drawn.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)optionsLayout.getLayoutParams();
                            layoutParams.leftMargin += VxImage.convertDpToPixels(mContext, PRINTER_MAP_OPTIONS_VIEW_MOVE_X);
                            optionsLayout.setLayoutParams(layoutParams);
                        }
                    });
                    optionsLayout.startAnimation(slideLeft);
                    optionsExpanded = true;
                } else {
                    // collapse the panel
                    expandCollapseImage.setImageResource(R.drawable.right_arrow_gray);
                    Animation slideRight = new TranslateAnimation(0, -VxImage.convertDpToPixels(mContext, PRINTER_MAP_OPTIONS_VIEW_MOVE_X), 0, 0);
                    slideRight.setDuration(700);
                    slideRight.setFillEnabled(true);
                    slideRight.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        // Collapsing undoes the expand move exactly, bringing the margin back to
                        // the setup offset.
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)optionsLayout.getLayoutParams();
                            layoutParams.leftMargin -= VxImage.convertDpToPixels(mContext, PRINTER_MAP_OPTIONS_VIEW_MOVE_X);
                            optionsLayout.setLayoutParams(layoutParams);
                        }
                    });
                    optionsLayout.startAnimation(slideRight);
                    optionsExpanded = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a location picked from the location list is handled; a failure reading the extra is
     * logged and the current map stays, otherwise the bypass flag is cleared and the floor plan
     * reloads for the new location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // location list request with a location selected
        if (VxGlobal.ACTIVITY_REQUEST_SELECT_LOCATION == requestCode && VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED == resultCode) {
            try {
                location = data.getParcelableExtra("vxLocation");
                screenBypassed = false;
            } catch (Exception ex) {
                Message.logException("onActivityResult", "retrieving the selected location", ex);
                return;
            }

            setTitle(location.name);
            refreshFloorPlan(null);
        }
    }

    // handler Notification Receivers
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        // Receives logon-completed broadcasts while resumed; the handler does nothing with them.
        @Override
        public void onReceive(final Context Context, Intent intent) {
        }
    };

    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        // Shows a notification built from the broadcast's title and message and keeps the returned
        // view, which is passed in again on the next notification and handed over in onPause.
        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = com.prilavio.vpsxprint.screens.views.VxNotificationView.show(activity,
                    com.prilavio.vpsxprint.screens.views.VxNotificationView.getTitleFromIntent(intent),
                    com.prilavio.vpsxprint.screens.views.VxNotificationView.getMessageFromIntent(intent),
                    vxNotificationView);
        }
    };


    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        // System info can change while the screen is open, so floor-plan availability and the
        // session are checked again.
        @Override
        public void onReceive(final Context Context, Intent intent) {
            checkFloorPlanOption();
        }
    };

    /**
     * Both are created by VxInterface in onResume and unregistered in onPause.
     */
    private BroadcastReceiver messageNotifyReceiver;
    private BroadcastReceiver managedConfigReceiver;

    /**
     * Finishes a screen that was bypassed to the location list when the user returns without
     * picking a location; otherwise registers receivers for this session and resumes nearby
     * scanning.
     */
    @Override
    public void onResume() {
        super.onResume();

        // if the screen creation was not successful and the activity was hidden, then get out
        if (screenBypassed && !initialScreenCreate)
            finish();

        initialScreenCreate = false;

        // listen for any error messages
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);

        // listen for log on event
        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // listen for any notification to be displayed
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // listen for mx system info updated
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        checkFloorPlanOption();

        // resume nearby printer scanning stopped in onPause
        if (nearbyCircleHandler != null && nearbyBeaconPrintersOnFloorPlan())
            startNearbyCircleScanner();

        // process common resume event tasks
        VxInterface.processActivityOnResume(activity);

        // listen for managed config change
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    /**
     * Stops the scheduled scan restart, the scanner and the pulsing, then unregisters every
     * receiver that onResume registered.
     */
    @Override
    public void onPause() {
        super.onPause();

        // stop nearby printer scanning
        if (nearbyCircleHandler != null) {
            // Removing the runnable keeps a pending 10-second restart from starting a scan while
            // the screen is paused.
            nearbyCircleHandler.removeCallbacks(nearbyCircleRunnable);
            nearbyCircleRunnable = null;
        }
        stopNearbyCircleScanner();
        stopPulsingPrinters();

        // stop listening for any error messages
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);

        // stop listening for log on event
        VxInterface.unregisterReceiver(activity, logonReceiver);

        // stop listening for Notification View messages
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);

        // stop listening for mx system info updated
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);

        // stop listening for config change
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);

        // process common pause event tasks
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }
}
