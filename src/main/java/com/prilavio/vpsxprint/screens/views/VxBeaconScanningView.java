/*
 * Shows a beacon-scanning panel inside an Activity and lists the printers found by nearby beacons.
 * create() binds the layout views, chooses the floor-plan selection mode from the printer type,
 * wires the touch handlers and builds a VxBeaconScanner. That scanner's callback replaces
 * sourceBeaconList and refreshes the status text. show() sizes the panel below the status bar and
 * can call startScanning, which first fetches the UUID list if the scanner has none. Tapping the
 * strip fills the inner adapter and toggles a full-screen overlay; tapping a row reports the
 * printer to the caller and hides the panel. create() must run before show, hide, isVisible,
 * setText or stopScanning, because they use the fields it sets.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxBeaconScanner;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.appconfig.Config;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.callbacks.VxBeaconScannerCallback;
import com.prilavio.vpsxprint.callbacks.VxBeaconScanningViewCallback;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxFloorPlanLocation;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.VxFloorPlanActivity;

import java.util.ArrayList;
import java.util.List;

public class VxBeaconScanningView {

    //region Private Variables
    private Activity activity;
    private VxBeaconScanner beaconScanner;
    /**
     * Replaced by reference on each ranging update through setBeaconList, and cleared at the start
     * of every startScanning, so a reference kept elsewhere can go stale.
     */
    public ArrayList<VxBeacon> sourceBeaconList = new ArrayList();
    private ImageView arrowImage;
    private TextView textView;
    private RelativeLayout layout;
    /**
     * Set when the UUID request is sent, and reset only when the response carries a null list.
     * While it is set, an empty UUID list shows "no printers" instead of asking again.
     */
    private boolean uuidListRequested = false;
    private BeaconScanningViewListAdapter mListAdapter = null;
    private ListView mListView = null;
    /**
     * Set by expandList, and cleared by collapseList and by a row tap. The single-tap handler
     * reads it to choose between expanding and collapsing.
     */
    private boolean listExpanded = false;
    private LinearLayout scanView = null;
    /**
     * Passed to the floor-plan screen as "displayType". create() overwrites it for NORMAL and PULL
     * printer types.
     */
    private VxFloorPlanLocation.SelectionType selectionType = VxFloorPlanLocation.SelectionType.SELECT;
    //endregion

    private MenuItem rangingIndicator = null;

    //region Private Functions

    public static void hideLayout(Activity activity) {
        // Works without an instance: it finds the panel by id and hides it, leaving its height and
        // any running scanner untouched. It does nothing if the Activity has no such layout.
        RelativeLayout lay = (RelativeLayout) activity.findViewById(R.id.beacon_scanning_layout);
        if (lay == null) return;
        lay.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        // Needs create() first, since layout is null until then.
        if (this.layout.getVisibility() == View.VISIBLE) return true;
        return false;
    }

    private void expandList() {
        // Guards against restarting the grow animation and resetting the colours on repeated
        // calls.
        if (listExpanded) return;
        listExpanded = true;
        layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.beacon_scanning_overlay));
        // In dark mode this replaces the light overlay colour set on the line above.
        if (VxInterface.isDarkMode(activity)) layout.setBackgroundColor(ContextCompat.getColor(activity, R.color.beacon_scanning_overlay_dark));
        arrowImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_up_white));
        // Scroll it
        int h = VxInterface.screenHeight(activity) + (int) VxImage.convertDpToPixels(activity, 25);
        VxAnimation.animateSize(layout, (int) activity.getResources().getDimension(R.dimen.beacon_scanning_view_height) + (int) VxImage.convertDpToPixels(activity, 10), h, VxAnimation.DEFAULT_DURATION);
    }

    private void collapseList(boolean quiet) {
        // A quiet collapse runs even when the list is not expanded. It is the swipe-up path that
        // also stops the scanner and shrinks the panel to zero height.
        if (listExpanded || quiet) {
            float rowHeight = VxImage.convertDpToPixels(activity, 101);
            layout.setBackgroundColor(Color.TRANSPARENT);
            arrowImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_down_white));
            // Scroll list down
            int rowCount = (listExpanded && mListView != null) ? mListView.getCount() : 0;
            int fromHeight = rowCount * (int) rowHeight + (int) activity.getResources().getDimension(R.dimen.beacon_scanning_view_height);
            int toHeight = (int) activity.getResources().getDimension(R.dimen.beacon_scanning_view_height) + (int) VxImage.convertDpToPixels(activity, 10);
            if (quiet) {
                if (this.beaconScanner != null) {
                    this.beaconScanner.stop();
                }
                toHeight = 0;
            }
            VxAnimation.animateSize(layout, fromHeight, toHeight, VxAnimation.DEFAULT_DURATION);
        }

        // Cleared even when no animation ran, so the next single tap expands.
        listExpanded = false;
    }

    //endregion

    //region Public Functions

    public VxBeaconScanningView create(final Activity activity, VxPrinter.Type type, final VxBeaconScanningViewCallback callback) {

        this.activity = activity;

        // Any printer type other than NORMAL or PULL leaves selectionType as it was, which is
        // SELECT on a fresh instance.
        switch (type) {
            case NORMAL:
                selectionType = VxFloorPlanLocation.SelectionType.SELECT;
                break;
            case PULL:
                selectionType = VxFloorPlanLocation.SelectionType.PRINT_RELEASE;
                break;
        }

        this.layout = (RelativeLayout) this.activity.findViewById(R.id.beacon_scanning_layout);
        // Tapping the overlay background collapses the list but keeps scanning.
        this.layout.setOnClickListener(v -> collapseList(false));


        scanView = (LinearLayout) this.activity.findViewById(R.id.scan_view);

        // A swipe up does a quiet collapse, which stops the scanner and shrinks the panel to zero.
        // A single tap toggles the printer list.
        VxOnTouchListener touchListener = new VxOnTouchListener(this.activity) {
            public void onSwipeUp() {
                collapseList(true);
            }
            public void onSingleTap() {

                // The printers are rebuilt from the current beacon list on every tap. With no
                // beacons the tap does nothing, so an empty list never opens.
                List<VxPrinter> pl = VxBeacon.convertBeaconListToPrinter(sourceBeaconList);
                if (pl.size() == 0) {
                    return;
                }
                RelativeLayout listLayout = (RelativeLayout) activity.findViewById(R.id.list_layout);
                listLayout.setVisibility(View.VISIBLE);
                if (VxInterface.isDarkMode(activity)) listLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_beacon_scanning_view_list_dark));
                // The adapter is created on the first non-empty tap and reused afterwards. Later
                // taps swap its list and call notifyDataSetChanged so the rows redraw.
                if (mListAdapter == null) {
                    mListAdapter = new BeaconScanningViewListAdapter(activity, callback, pl);
                    mListView = activity.findViewById(R.id.list_view);
                    mListView.setAdapter(mListAdapter);
                } else {
                    mListAdapter.setPrinterList(pl);
                    mListAdapter.notifyDataSetChanged();
                }

                if (!listExpanded) {
                    expandList();
                } else {
                    collapseList(false);
                }
            }
        };

        scanView.setOnTouchListener(touchListener);
        // A click reaching the strip runs the same single-tap logic as the touch listener.
        scanView.setOnClickListener(v -> touchListener.onSingleTap());


        // Initialize it
        this.layout.setVisibility(View.GONE);
        // The panel starts gone with zero height, so show() can animate it open from 0.
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) this.layout.getLayoutParams();
        params2.height = 0;
        this.layout.setLayoutParams(params2);
        this.textView = this.activity.findViewById(R.id.scan_text);
        this.arrowImage = this.activity.findViewById(R.id.arrow_image);

        VxBeaconScanningViewCallback bCallback = callback;
        VxBeaconScanningView scView = this;
        // Each ranged list replaces sourceBeaconList and updates the count text. When scanning
        // stops, the menu icon is restored, the final text is set and the caller is notified.
        VxBeaconScannerCallback cb = new VxBeaconScannerCallback() {
            @Override
            public void rangedBeaconList(ArrayList<VxBeacon> pl) {
                scView.setBeaconList(pl);
                scView.updateBeaconScanningText();
            }

            @Override
            public void scanningStopped() {

                if (rangingIndicator != null) {            // .ranging is for the icon in the app bar
                    AnimationDrawable rangingDrawable = (AnimationDrawable) rangingIndicator.getIcon();
                    rangingDrawable.stop();
                    rangingIndicator.setEnabled(true);
                    rangingIndicator.setIcon(ContextCompat.getDrawable(activity, R.drawable.beacon_scanning_indicator));
                }

                // Final text: with 0 beacons it says no printers were found; with 1 it says
                // "Select <printer name>". With 2 or more it keeps the count text from the last
                // ranging update. The arrow is hidden in the 0 and 1 cases.
                if (scView.sourceBeaconList.size() == 0) {
                    scView.setText(activity.getString(R.string.NoNearbyPrintersFound), false);
                } else if (scView.sourceBeaconList.size() == 1) {
                    VxBeacon beacon = scView.sourceBeaconList.get(0);
                    String t = activity.getString(R.string.Select) + " " + beacon.printer.name;
                    scView.setText(t, false);
                }
                // Pass update to caller
                if (bCallback != null) bCallback.scanningStopped();
            }
        };

        // The scanner is seeded with the app-wide cached UUID list, which may be null or empty;
        // startScanning fetches the list in that case.
        this.beaconScanner = new VxBeaconScanner(activity, type, VxApplication.getIBeaconUUIDList(), cb);

        return this;
    }

    /**
     * Must be set before scanning starts for the indicator to animate. Its icon has to be an
     * AnimationDrawable because both scanning paths cast it.
     */
    public void setMenuItem(MenuItem item) {
        this.rangingIndicator = item;
    }


    /**
     * Clears the old results and makes sure the scanner has beacon UUIDs, fetching them once if
     * needed. It then animates the menu indicator, shows the "looking" text and starts the
     * scanner.
     */
    private void startScanning(int delay) {

        // Cleared first so updateBeaconScanningText shows the "looking" text instead of a stale
        // count.
        sourceBeaconList.clear();

        if (beaconScanner.beaconUUIDs == null || beaconScanner.beaconUUIDs.size() == 0) {

            // Request the UUID list only once
            if (!uuidListRequested) {

                uuidListRequested = true;
                this.textView.setText(R.string.Loading);

                RequestResponseCallback rc = new RequestResponseCallback() {
                    @Override
                    public void requestReturned(VxRequest req, VxResponse response) {
                        // A null list reports no printers, and a later pass may ask again.
                        if (response.list == null) {
                            uuidListRequested = false;
                            setText(activity.getString(R.string.NoNearbyPrintersFound), false);
                            return;
                        }

                        // Only the first element's type is checked. An empty list passes and ends
                        // in "no printers found".
                        if (!response.list.isEmpty()) {
                            if (!(response.list.get(0) instanceof String)) {
                                Message.issue("Invalid request response object type");
                                // This return leaves uuidListRequested set and the text at
                                // "Loading", so later passes show "no printers" without asking
                                // again.
                                return;
                            }
                        }

                        ArrayList<String> uuids = (ArrayList) response.list;

                        // Keep the uuids in memory for subsequent scanning
                        VxApplication.setIBeaconUUIDList(uuids);
                        // The new list is also given to this scanner, so the recursive call below
                        // passes the UUID check.
                        beaconScanner.beaconUUIDs = uuids;

                        if (beaconScanner.beaconUUIDs.size() > 0) {
                            // The second pass skips the fetch branch and starts ranging.
                            // uuidListRequested stays true.
                            startScanning(delay);
                            return;
                        }

                        // The server returned an empty list, so there is nothing to scan for.
                        setText(activity.getString(R.string.NoNearbyPrintersFound), false);
                    }
                };
                VxBeacon.retrieveIBeaconUUIDList(activity, rc);
                return;
            } else {
                // A request was already sent, either still pending or answered with no UUIDs, so
                // no second request is made.
                setText(activity.getString(R.string.NoNearbyPrintersFound), false);
                return;
            }
        }

        // Start ranging the icon in the appbar
        if (rangingIndicator != null) {
            AnimationDrawable rangingDrawable = (AnimationDrawable) rangingIndicator.getIcon();
            // The item is disabled while ranging so it cannot be tapped again. scanningStopped
            // enables it again.
            rangingDrawable.start();
            rangingIndicator.setEnabled(false);
        }

        // Update the text
        updateBeaconScanningText();

        // Start the scanner
        beaconScanner.start();
    }

    public void stopScanning() {
        beaconScanner.stop();
    }

    private void setBeaconList(ArrayList<VxBeacon> pl) {
        // Keeps the scanner's list object itself; no copy is made.
        this.sourceBeaconList = pl;
    }

    private void updateBeaconScanningText() {
        // For example, 3 beacons give "3  " followed by the nearby-printers text, with the arrow
        // shown. With 0 beacons the "looking" text appears and the arrow is hidden, since there is
        // no list to open.
        String s = this.sourceBeaconList.size() + "  " +  activity.getString(R.string.NearbyPrinters);
        boolean doArrow = true;
        if (this.sourceBeaconList.size() == 0) {
            s = activity.getString(R.string.LookingForNearbyPrinters);
            doArrow = false;
        }
        setText(s, doArrow);
    }

    /**
     * The arrow's visibility tells the user whether a tap will open a list.
     */
    public void setText(String s, boolean arrow) {
        this.textView.setText(s);
        if (arrow) {
            this.arrowImage.setVisibility(View.VISIBLE);
        } else this.arrowImage.setVisibility(View.GONE);
    }

    public void show(boolean animate, boolean autoStart) {

        this.layout.setVisibility(View.VISIBLE);

        layout.setBackgroundColor(Color.TRANSPARENT);

        int statusBarHeight = 0;

        // Only on API 35 and above is the panel pushed below the status bar with a top margin.
        // Earlier versions, and a null inset result, keep the margin at 0.
        if (Build.VERSION.SDK_INT >= 35) {
            // Get the top inset from WindowInsets
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());

            if (insets != null) {
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
                int topInset = systemInsets.top;

                statusBarHeight = topInset;
            }
        }

        // Initialize it
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        params.topMargin = statusBarHeight;
        layout.setLayoutParams(params);

        // Both branches end at base height + 10dp, the same collapsed height that expandList and
        // collapseList use.
        if (animate) {
            VxAnimation.animateSize(layout, 0, (int) activity.getResources().getDimension(R.dimen.beacon_scanning_view_height) + (int) VxImage.convertDpToPixels(activity, 10), VxAnimation.DEFAULT_DURATION);
        } else {
            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) layout.getLayoutParams();
            params2.height = (int) activity.getResources().getDimension(R.dimen.beacon_scanning_view_height) + (int) VxImage.convertDpToPixels(activity, 10);
            layout.setLayoutParams(params2);
        }
        // Auto-start begins the UUID check and ranging right after the panel is shown.
        if (autoStart) startScanning(5000);
    }
    /**
     * Neither path stops the scanner; call stopScanning for that. The animated path runs only on a
     * visible panel and starts from its measured height.
     */
    public void hide(boolean animate) {
        if (animate) {
            if (this.layout != null && this.layout.getVisibility() == View.VISIBLE)
                VxAnimation.collapseAndHide(this.layout, this.layout.getMeasuredHeight(), VxAnimation.DEFAULT_DURATION);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.layout.getLayoutParams();
            params.height = 0;
            this.layout.setLayoutParams(params);
            this.layout.setVisibility(View.GONE);
        }
    }

    /**
     * The floor-plan screen gets the current selection mode. When a printer is given, it is passed
     * as "autoSelectPrinter" so the screen can preselect it.
     */
    private void routeToFloorPlanForPrinter(VxPrinter printer) {

        Intent floorIntent = new Intent(this.activity, VxFloorPlanActivity.class);
        floorIntent.putExtra("displayType", selectionType);
        if (printer != null) {
            floorIntent.putExtra("autoSelectPrinter", printer);
        }
        // The floor plan result comes back to the activity's onActivityResult.
        this.activity.startActivityForResult(floorIntent, VxGlobal.ACTIVITY_REQUEST_SELECT_FLOOR_PLAN_PRINTER);
    }

    //endregion

    /*-- Beacon Scanning View List (Class) --*/
    class BeaconScanningViewListAdapter extends BaseAdapter {

        /**
         * Replaced whole by setPrinterList, after which the caller has to call
         * notifyDataSetChanged to redraw.
         */
        List<VxPrinter> mAdapterList;
        LayoutInflater mInflater;
        VxBeaconScanningViewCallback callback;
        Activity activity;

        BeaconScanningViewListAdapter(Activity activity, VxBeaconScanningViewCallback callback, List<VxPrinter> list) {
            this.activity = activity;
            mAdapterList = list;
            mInflater = activity.getLayoutInflater();
            this.callback = callback;
        }

        void setPrinterList (List<VxPrinter> list) {
            this.mAdapterList = list;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (mAdapterList == null) return 0;
            return mAdapterList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, so ids are not stable across list swaps.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Returns null only when there are no rows, a case where ListView does not request
            // views.
            if (getCount() == 0) return null;
            return getNormalView(position, convertView, parent);

        }

        // NORMAL No-Nonsense Printer list
        private View getNormalView(int position, View convertView, ViewGroup parent) {

            // Ensure there is a view to reuse
            View v = convertView;
            // Recycled rows keep the state of their previous printer, so every badge below is set
            // to GONE before being checked.
            if (v == null) v = mInflater.inflate(R.layout.row_printer_list_r2, parent, false);

            final VxPrinter printer = mAdapterList.get(position);

            // -- printer status image --
            ImageView iv = v.findViewById(R.id.printer_status_image);
            if (Config.getShowPrinterStatus()) {
                iv.setImageResource(printer.getPrinterStatusImage());
            } else {
                iv.setVisibility(View.GONE);
            }

            // -- printers name --
            TextView tv = (TextView) v.findViewById(R.id.printer_name);
            String s = "<b>" + printer.name + "</b>" + "<small><small>" + VxPrinter.getPrinterStatusStringForAppend(printer.status) + "</small></small>";
            tv.setText(HtmlCompat.fromHtml(s, HtmlCompat.FROM_HTML_MODE_LEGACY));

            // -- printers description --
            tv = (TextView) v.findViewById(R.id.printer_desc);
            tv.setText(printer.longName);

            // -- printer properties --
            int value = VxPrinter.DeviceProperty.NONE.getValue();
            // properties holds a decimal integer of flag bits; an empty string means NONE. A badge
            // shows only when all bits of its flag are set. For example, a value of COLOR | DUPLEX
            // shows just the colour and duplex badges.
            if (printer.properties.length() > 0)
                value = Integer.parseInt(printer.properties);

            // -- color --
            ImageView isColor = (ImageView) v.findViewById(R.id.printer_is_color);
            isColor.setVisibility(View.GONE);
            if ((VxPrinter.DeviceProperty.COLOR.getValue() & value) == VxPrinter.DeviceProperty.COLOR.getValue()) {
                isColor.setVisibility(View.VISIBLE);
            }

            // -- duplex --
            ImageView isDuplex = (ImageView) v.findViewById(R.id.printer_is_duplex);
            isDuplex.setVisibility(View.GONE);
            if ((VxPrinter.DeviceProperty.DUPLEX.getValue() & value) == VxPrinter.DeviceProperty.DUPLEX.getValue()) {
                isDuplex.setVisibility(View.VISIBLE);
            }

            // -- stapler --
            ImageView isStaple = (ImageView) v.findViewById(R.id.printer_is_stapler);
            isStaple.setVisibility(View.GONE);
            if ((VxPrinter.DeviceProperty.STAPLE.getValue() & value) == VxPrinter.DeviceProperty.STAPLE.getValue()) {
                isStaple.setVisibility(View.VISIBLE);
            }

            // -- secure pull --
            ImageView isSecure = (ImageView) v.findViewById(R.id.printer_is_secure);
            isSecure.setVisibility(View.GONE);
            if ((VxPrinter.DeviceProperty.PULL.getValue() & value) == VxPrinter.DeviceProperty.PULL.getValue()) {
                isSecure.setVisibility(View.VISIBLE);
            }

            // -- mobilePasscode --
            ImageView isMPass = (ImageView) v.findViewById(R.id.printer_is_mobile_print);
            isMPass.setVisibility(View.GONE);
            if ((VxPrinter.DeviceProperty.MOBILE_PRINT.getValue() & value) == VxPrinter.DeviceProperty.MOBILE_PRINT.getValue()) {
                isMPass.setVisibility(View.VISIBLE);
            }

            // -- personal print queue --
            ImageView isPQ = (ImageView) v.findViewById(R.id.printer_is_personalq);
            isPQ.setVisibility(View.GONE);
            if ((value & VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) == VxPrinter.DeviceProperty.PERSONAL_PRINT_QUEUE.getValue()) {
                isPQ.setVisibility(View.VISIBLE);
            }

            RelativeLayout locBtn = (RelativeLayout) v.findViewById(R.id.location_button_layout);
            RelativeLayout locBtnInner = (RelativeLayout) v.findViewById(R.id.location_button_inner_layout);
            // Dark mode gets black and dark-theme backgrounds; light mode keeps the layout's own
            // colours.
            if (VxInterface.isDarkMode(this.activity)) {
                locBtn.setBackgroundColor(Color.BLACK);
                locBtnInner.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_theme));
            }

            // Set on Click for location button
            if (locBtn != null) {
                // The location button opens the floor plan only for printers with a location.
                // Printers without one show it dimmed to 20% alpha, and taps do nothing.
                locBtn.setOnClickListener(v1 -> {
                    if (printer.location.length() > 0) {
                        routeToFloorPlanForPrinter(printer);
                    }
                });

                if (printer.location.length() > 0) {
                    locBtn.setAlpha(1.0f);
                } else {
                    locBtn.setAlpha(0.20f);
                }
            }

            // -- Set onClickListener for entire row --
            v.setOnClickListener(view -> {
                // A row tap reports the printer and hides the panel with animation. It resets
                // listExpanded and the arrow directly instead of calling collapseList, so no
                // collapse animation runs. Without a callback the tap does nothing.
                if (callback != null) {
                    callback.viewTapped(printer);
                    // Hide list view
                    hide(true);
                    listExpanded = false;
                    arrowImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.arrow_down_white));
                }
            });

            return v;

        }

    }

}
