/*
 * Drives a collapsible status bar that scans for nearby printer beacons, showing a progress bar, a
 * count of found printers and a refresh control. create binds the bar to views already in the
 * activity and wires a scanner callback. show then expands the bar and, when asked, calls
 * startScanning, which first fetches the beacon UUID list if none is held and then runs a
 * timer-driven progress bar alongside the scanner. Results arrive through rangedBeaconList and the
 * end of a pass through scanningStopped; both update the text, and scanningStopped also forwards
 * to the caller's callback. sourceBeaconList, the timer and uuidListRequested are shared between
 * these paths.
 */
package com.prilavio.vpsxprint.screens.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxBeaconScanner;
import com.prilavio.vpsxprint.callbacks.RequestResponseCallback;
import com.prilavio.vpsxprint.callbacks.VxBeaconScannerCallback;
import com.prilavio.vpsxprint.callbacks.VxBeaconScanningBarCallback;
import com.prilavio.vpsxprint.objects.VxBeacon;
import com.prilavio.vpsxprint.objects.VxPrinter;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VxBeaconScanningBar {

    /**
     * Length of one scan pass in milliseconds; the progress timer ticks once every hundredth of
     * it.
     */
    private static final int SCANNING_DURATION = 5000;

    /**
     * Public and replaced wholesale by each ranging result, so outside readers see the latest list
     * the scanner delivered.
     */
    public ArrayList<VxBeacon> sourceBeaconList = new ArrayList<>();

    private VxBeaconScanner beaconScanner;
    private VxBeaconScanningBarCallback callback;
    private RelativeLayout layout;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView arrowImage;
    private RelativeLayout refreshLayout;

    private Activity activity;
    private Timer progressTimer;
    private float currentProgress;
    /**
     * Set before the UUID request is sent and cleared only by requestFailed, so a pass that gets
     * an empty list back does not fetch again.
     */
    private boolean uuidListRequested = false;

    /**
     * Private so that instances come only from create, which fills the view fields.
     */
    private VxBeaconScanningBar(){
    }

    /**
     * Works on the activity's views directly, so it can hide the bar before any instance exists;
     * does nothing if the layout is not in the view tree.
     */
    static void hideLayout(Activity parentActivity){
        final RelativeLayout layout = (RelativeLayout) parentActivity.findViewById(R.id.beacon_scanning_layout);
        if( layout != null )
            layout.setVisibility(View.GONE);
    }

    public boolean isVisible(){
        return layout.getVisibility() == View.VISIBLE;
    }

    /**
     * The activity must already contain beacon_scanning_layout and its child views. The bar starts
     * collapsed to height zero and hidden, and the scanner is seeded with the UUID list held by
     * VxApplication, which may be empty until startScanning fetches it.
     */
    public static VxBeaconScanningBar create(final Activity parentActivity, VxPrinter.Type printerType, final VxBeaconScanningBarCallback scanningCallback){
        final VxBeaconScanningBar view = new VxBeaconScanningBar();

        view.activity = parentActivity;
        view.layout = (RelativeLayout) parentActivity.findViewById(R.id.beacon_scanning_layout);
        //noinspection ConstantConditions
        view.layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if( scanningCallback != null )
                    scanningCallback.viewTapped();
            }
        });
        view.layout.setVisibility(View.GONE);
        //noinspection SuspiciousNameCombination
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.layout.getLayoutParams();
        layoutParams.height = 0;
        view.layout.setLayoutParams(layoutParams);

        view.textView = (TextView) view.activity.findViewById(R.id.scan_text);
        view.arrowImage = (ImageView) view.activity.findViewById(R.id.scan_arrow);

        view.refreshLayout = (RelativeLayout) view.activity.findViewById(R.id.scan_refresh_layout);
        //noinspection ConstantConditions
        view.refreshLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores taps while a pass runs, so a second timer and scan are not started on
                // top of the first.
                if( !view.beaconScanner.isScanningActive() )// not running... allow restart
                    view.startScanning(SCANNING_DURATION);
            }
        });

        view.progressBar = (ProgressBar) view.activity.findViewById(R.id.scan_progress_bar);
        view.callback = scanningCallback;

        final VxBeaconScanningBar bar = view;
        VxBeaconScannerCallback callback = new VxBeaconScannerCallback() {
            @Override
            public void rangedBeaconList(ArrayList<VxBeacon> beaconList) {
                view.setBeaconList(beaconList);
                view.updateBeaconScanningText();
            }
            @Override
            public void scanningStopped() {
                if( bar.progressTimer != null )
                    bar.progressTimer.cancel();
                if( bar.refreshLayout != null )
                    bar.refreshLayout.setVisibility(View.VISIBLE);
                // With two or more beacons, the count text set by the last ranging result stays in
                // place; a single beacon gets a direct Select prompt naming its printer.
                if (bar.sourceBeaconList.size() == 0)
                    bar.setText(bar.activity.getString(R.string.NoNearbyPrintersFound), false);
                else if (bar.sourceBeaconList.size() == 1) {
                    VxBeacon beacon = bar.sourceBeaconList.get(0);
                    String str = bar.activity.getString(R.string.Select) + " " + beacon.printer.name;
                    bar.setText(str, false);
                }
                if( bar.callback != null )
                    bar.callback.scanningStopped();
            }
        };
        // Built last because its callback reads the view fields assigned above.
        view.beaconScanner = new VxBeaconScanner(parentActivity, printerType, VxApplication.getIBeaconUUIDList(), callback);

        return view;
    }

    private void startScanning(final int timeout_msec){
        // This is the list last passed in by the scanner, so clear empties that same list object.
        sourceBeaconList.clear();

        if( refreshLayout != null )
            refreshLayout.setVisibility(View.INVISIBLE);

        // The UUID list is fetched at most once per bar unless the request fails. If a second pass still finds it empty,
        // the bar reports no printers and ends, so it cannot loop on requests.
        if( beaconScanner.beaconUUIDs == null || beaconScanner.beaconUUIDs.size() == 0 ){
            if( uuidListRequested )
            {
                setText(activity.getString(R.string.NoNearbyPrintersFound), false);
                if (callback != null)
                    callback.scanningStopped();
                return;
            }
            uuidListRequested = true;
            textView.setText(R.string.Loading);
            final VxBeaconScanningBar bar = this;
            RequestResponseCallback callback = new RequestResponseCallback() {
                @Override
                public void requestReturned(VxRequest request, VxResponse response) {
                    // A null list ends the pass as not found and shows the refresh control, so a
                    // tap can request the list again.
                    if( response.list == null ){
                        bar.requestFailed();
                        return;
                    }
                    // Only the first element is checked; an empty list passes this test and is
                    // handled below as no printers.
                    if( !response.list.isEmpty() && !(response.list.get(0) instanceof String) ){
                        Message.issue("Invalid request response object type");
                        bar.requestFailed();
                        return;
                    }

                    // retrieved UUID list is stored in the Application
                    //noinspection unchecked
                    ArrayList list = response.list;
                    // Stored in the application so later bars are seeded with it and skip the
                    // request.
                    VxApplication.setIBeaconUUIDList(list);
                    beaconScanner.beaconUUIDs = list;

                    if( beaconScanner.beaconUUIDs.size() > 0 )
                        startScanning(timeout_msec);
                    else{
                        bar.setText(activity.getString(R.string.NoNearbyPrintersFound), false);
                        if (bar.callback != null)
                            bar.callback.scanningStopped();
                    }
                }
            };
            VxBeacon.retrieveIBeaconUUIDList(activity, callback);
            return;
        }

        updateBeaconScanningText();

        final VxBeaconScanningBar bar = this;
        currentProgress = 0;
        // With the 5000 ms duration the period is 5000/100 = 50 ms, so 100 ticks of 1 bring the
        // bar to 100 after about five seconds. timeout_msec must be at least 100, since a zero
        // period makes scheduleAtFixedRate throw.
        final float step = 1;
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                currentProgress += step;
                bar.setProgress((int) currentProgress);
            }
        }, 0, timeout_msec/100);

        beaconScanner.start();
    }

    /**
     * Clearing the flag lets the next tap on the refresh control request the list again.
     */
    private void requestFailed(){
        uuidListRequested = false;
        setText(activity.getString(R.string.NoNearbyPrintersFound), false);
        if( refreshLayout != null )
            refreshLayout.setVisibility(View.VISIBLE);
        if( callback != null )
            callback.scanningStopped();
    }

    /**
     * Fills the progress bar to 100 so it does not stay part way after the timer is cancelled.
     */
    void stopScanning(){
        if( progressTimer != null )
            progressTimer.cancel();
        setProgress(100);
        beaconScanner.stop();
    }


    private void setBeaconList(ArrayList<VxBeacon> beaconList){
        sourceBeaconList = beaconList;
    }

    /**
     * Shows the count followed by the NearbyPrinters string, with the arrow, or the
     * LookingForNearbyPrinters string without it when the list is empty.
     */
    private void updateBeaconScanningText(){
        String text = String.valueOf(sourceBeaconList.size()) + "  " + activity.getString(R.string.NearbyPrinters);
        boolean showArrow = true;
        if( sourceBeaconList.size() == 0 ){
            text = activity.getString(R.string.LookingForNearbyPrinters);
            showArrow = false;
        }
        setText(text, showArrow);
    }

    public void setText(String text, boolean showArrow){
        textView.setText(text);
        if( showArrow )
            arrowImage.setVisibility(View.VISIBLE);
        else
            arrowImage.setVisibility(View.GONE);
    }

    public void setProgress(int i){
        progressBar.setProgress(i);
    }

    /**
     * Expands to the beacon_scanning_bar_height dimension, animated or at once. With scan false
     * the bar shows the not-found state and the refresh control instead of starting a pass.
     */
    public void show(boolean animated, boolean scan){
        layout.setVisibility(View.VISIBLE);

        if( animated )
            VxAnimation.expand(layout, (int) activity.getResources().getDimension(R.dimen.beacon_scanning_bar_height), VxAnimation.DEFAULT_DURATION);
        else{
            //noinspection SuspiciousNameCombination
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = (int) activity.getResources().getDimension(R.dimen.beacon_scanning_bar_height);
            layout.setLayoutParams(layoutParams);
        }

        if( scan )
            startScanning(SCANNING_DURATION);
        else{
            setProgress(0);
            setText(activity.getString(R.string.NoNearbyPrintersFound), false);
            if( refreshLayout != null )
                refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide(boolean animated){
        if( animated ){
            // Only a visible bar is animated; a hidden one is left as it is, while the
            // non-animated branch collapses and hides regardless of current visibility.
            if( layout != null && layout.getVisibility() == View.VISIBLE )
                VxAnimation.collapseAndHide(layout, (int) activity.getResources().getDimension(R.dimen.beacon_scanning_bar_height), VxAnimation.DEFAULT_DURATION);
        }
        else{
            //noinspection SuspiciousNameCombination
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.height = 0;
            layout.setLayoutParams(layoutParams);

            layout.setVisibility(View.GONE);
        }
    }
}
