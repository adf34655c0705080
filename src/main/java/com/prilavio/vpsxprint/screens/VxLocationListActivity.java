/*
 * Lets the user drill down through a hierarchy of locations fetched from the server and pick one
 * that is not a parent, which is returned to the caller as the activity result. A breadcrumb path
 * (mCurrentLocationList) starts from the intent's "locationPath" extra. Each fetch asks for the
 * children of the breadcrumb's last entry and accumulates pages into mAllLocationsList until the
 * requested count is reached. One adapter then shows the breadcrumb followed by the children.
 * Tapping a parent row trims or extends the breadcrumb and starts a new fetch, and a generation
 * counter discards responses from superseded fetches.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.Message;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.objects.VxLocation;
import com.prilavio.vpsxprint.requests.GetLocations;
import com.prilavio.vpsxprint.requests.VxRequest;
import com.prilavio.vpsxprint.requests.VxResponse;
import com.prilavio.vpsxprint.screens.views.LoadingIndicator;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * VxLocationListActivity: Displays a list of VPSX Locations
 *
 */

public class VxLocationListActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {
    private final static String TAG = "VxLocationListActivity";

    Activity activity;
    Context mContext;
    /**
     * Children of the breadcrumb's last location, accumulated page by page; created on the first
     * handled response and emptied before each fresh fetch.
     */
    List<VxLocation> mAllLocationsList;
    /**
     * Breadcrumb from root to the location whose children are listed; must not be empty when a
     * fetch starts, since getStartingLocation reads its last entry.
     */
    List<VxLocation> mCurrentLocationList;
    /**
     * Rows the adapter shows: breadcrumb entries first, then children, so a position below
     * mCurrentLocationList.size() marks a breadcrumb row.
     */
    List<VxLocation> mDisplayedLocationList;
    ListView mListView;
    SwipeRefreshLayout swipeLayout;
    LocationListAdapter mListAdapter;
    Toolbar toolBar;
    String activityName;
    String initialLocation;
    /**
     * Gates row taps: retrieveList clears it and only an accepted response sets it again.
     */
    Boolean listTappingEnabled;
    LoadingIndicator loadingIndicator;
    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;
    /**
     * Bumped for each fresh fetch (startIndex 0); a response carrying a different captured value
     * is dropped, while follow-up pages reuse the current value.
     */
    int mRequestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);
        activity = this;
        mContext = this;
        activityName = this.getClass().getSimpleName();
        mDisplayedLocationList = new ArrayList<>();
        setContentView(R.layout.activity_location_list);
        VxInitialize.initializeLayout(this);
        toolBar = VxInterface.setupToolbar(this, true);
        loadingIndicator = new LoadingIndicator(this);
        loadingIndicator.show();
        mListView = (ListView) findViewById(R.id.location_list_view);

        // If reading the extra fails, initialLocation stays null and is still passed to
        // buildLocationArrayForPath.
        try {
            Intent intent = getIntent();
            initialLocation = intent.getStringExtra("locationPath");
        } catch (Exception exception) {
            Message.logException(TAG, "get intent variables", exception);
        }

        mCurrentLocationList = VxLocation.buildLocationArrayForPath(initialLocation);

        swipeLayout = findViewById(R.id.location_list_swipe_refresh);
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            // Pull-to-refresh calls onRefresh on this activity.
            swipeLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Row styling and tap handling compare each position with the current breadcrumb length, so
     * both follow changes to mCurrentLocationList.
     */
    private class LocationListAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        List<VxLocation> mAdapterLocationList;

        LocationListAdapter(Context context, List<VxLocation> locationList) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mAdapterLocationList = locationList;
        }

        /**
         * Only swaps the backing reference; callers must call notifyDataSetChanged afterwards.
         */
        public void setList(List<VxLocation> locationList) {
            mAdapterLocationList = locationList;
        }

        @Override
        public int getCount() {
            return mAdapterLocationList.size();
        }

        public Object getItem(int i) {
            return mAdapterLocationList.get(i);
        }

        /**
         * Position doubles as ID, so IDs change whenever rows shift.
         */
        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup container) {
            if (getCount() == 0)
                return null;

            if (view == null) {
                view = mInflater.inflate(R.layout.row_location_list, container, false);
            }

            final VxLocation location = mAdapterLocationList.get(position);

            ImageView locationImageView = view.findViewById(R.id.location_list_row_image);
            // Default breadcrumb look: themed background and a half-transparent name. Recycled
            // rows keep earlier settings, which is why these are reset on each bind.
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.location_light_theme));
            if (VxInterface.isDarkMode(activity))
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.location_dark_theme));

            TextView nameView = view.findViewById(R.id.location_list_row_name);
            nameView.setText(location.name);
            nameView.setAlpha((float) 0.5);
            if (VxInterface.isDarkMode(activity))
                nameView.setTextColor(Color.WHITE);

            // Positions past the breadcrumb are child rows, with a plain background and an opaque
            // name; with a breadcrumb of 3, positions 3 and up are children.
            if (position > ( mCurrentLocationList.size()-1)) {
                view.setBackgroundColor(Color.WHITE);
                if (VxInterface.isDarkMode(activity))
                    view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.dark_theme));

                nameView.setAlpha((float) 1.0);
            }

            // Only the last breadcrumb row counts as expanded and gets a full-opacity icon;
            // childExpanded is rewritten here on every bind.
            if (position == (mCurrentLocationList.size() - 1)) {
                locationImageView.setAlpha((float) 1.0);
                location.childExpanded = true;
            } else {
                locationImageView.setAlpha((float) 0.3);
                location.childExpanded = false;
            }

            // The root row shows web_blue when it is the only breadcrumb entry, web_gray
            // otherwise.
            if (position == 0) {
                if (location.childExpanded) {
                    locationImageView.setImageResource(R.drawable.web_blue);
                } else {
                    locationImageView.setImageResource(R.drawable.web_gray);
                }
            } else {
                // Parent rows get a pin: gray for earlier breadcrumb entries, regular for the last
                // entry and for child rows. Rows that are not parents get a dimmed floor plan
                // icon.
                if (location.child) {
                    if (location.childExpanded) {
                        locationImageView.setImageResource(R.drawable.location_pin);
                    } else if (position < (mCurrentLocationList.size() - 1)) {
                        locationImageView.setImageResource(R.drawable.location_pin_gray);
                    } else {
                        locationImageView.setImageResource(R.drawable.location_pin);
                    }
                } else {
                    locationImageView.setImageResource(R.drawable.floor_plan);
                    // dim floor plan icon
                    locationImageView.setAlpha((float) 0.5);
                }
            }

            view.setOnClickListener(v -> {
                // Taps are ignored until the latest fetch has answered.
                if (!listTappingEnabled) {
                    return;
                }

                // A location that is not a parent is the selection: it goes back to the caller
                // with ACTIVITY_RESULT_ITEM_SELECTED and the screen closes.
                if (!location.child) {
                    Intent intent = new Intent();
                    intent.putExtra("vxLocation", location);
                    setResult(VxGlobal.ACTIVITY_RESULT_ITEM_SELECTED, intent);
                    finish();
                } else {
                    // Adjusts the breadcrumb for the tapped row. With [Root, A, B] (size 3),
                    // tapping Root leaves [Root], and tapping A (position 1, 2 <= 2) trims to
                    // [Root, A]. Tapping a child at position 4 appends it, while tapping B
                    // (position 2) matches no branch and only refetches.
                    if (position == 0) {
                        // keep only the root location
                        mCurrentLocationList.subList(1, mCurrentLocationList.size()).clear();
                    } else if ((position + 1) <= (mCurrentLocationList.size() - 1)) {
                        // remove sub items already in the list
                        mCurrentLocationList.subList((position + 1), mCurrentLocationList.size()).clear();
                    } else if (position != (mCurrentLocationList.size() - 1)) {
                        mCurrentLocationList.add(location);
                    }

                    location.childExpanded = true;

                    // clear all locations so we can update the list
                    mAllLocationsList.clear();
                    // Fresh fetch from index 0 for the new last breadcrumb entry;
                    // mDisplayedLocationList is rebuilt only once all pages have arrived.
                    retrieveList(true, 0);
                }

                // Redraws at once; until the fetch completes, the old rows stay on screen, styled
                // against the changed breadcrumb length.
                mListAdapter.notifyDataSetChanged();
            });

            return view;
        }
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is shown without the loading indicator. It stops when a response or
        // failure is handled, and the delayed post stops it after 60 seconds (60 * 1000 ms)
        // regardless.
        swipeLayout.setRefreshing(true);
        refreshList(false);
        (new Handler()).postDelayed(() -> swipeLayout.setRefreshing(false), (60 * 1000));
    }

    /**
     * Starts a fresh fetch of all children. Its first call, from onResume, also creates the
     * adapter bound to mDisplayedLocationList, which stays the same list object from then on.
     */
    private void refreshList(Boolean loading) {
        if (mAllLocationsList != null) {
            mAllLocationsList.clear();
        }

        retrieveList(loading, 0);

        if (mListAdapter == null) {
            mListAdapter = new LocationListAdapter(this, mDisplayedLocationList);
            mListView.setAdapter(mListAdapter);
        }
    }

    private String getStartingLocation() {
        // Path of the deepest breadcrumb entry; throws if the breadcrumb is empty.
        return mCurrentLocationList.get((mCurrentLocationList.size() - 1)).path;
    }

    private void retrieveList(Boolean loading, int startIndex) {
        if (loading) {
            loadingIndicator.show();
        }

        // Tapping stays off until a response to the latest request, fault or not, arrives. If the
        // request cannot be issued, it stays off.
        listTappingEnabled = false;
        // Only a fresh fetch starts a new generation, so follow-up pages are still accepted. For
        // example, pages requested at 0 and 50 are both tagged 2; if a tap then starts generation
        // 3, any late reply tagged 2 is ignored.
        if (startIndex == 0) {
            mRequestGeneration++;
        }
        final int generation = mRequestGeneration;
        GetLocations requestObject = new GetLocations(getStartingLocation(), startIndex);
        VxRequest request = new VxRequest(requestObject);
        request.requestResponseCallback = (completedRequest, response) -> {
            // Stale response from a superseded fetch, dropped without touching the lists or
            // tapping.
            if (generation != mRequestGeneration) {
                return;
            }
            listTappingEnabled = true;
            // A non-empty faultType is a server fault: indicators stop and the list is left as is,
            // and fault type "4" additionally issues a message.
            if (response.vxFaultItem.faultType.length() > 0) {
                swipeLayout.setRefreshing(false);
                loadingIndicator.hide();
                if (response.vxFaultItem.faultType.equalsIgnoreCase("4")) {
                    String msg = "Retrieve Location List received system time mismatch, ignoring request response";
                    Message.issue(msg);
                }
            } else if ((response.list == null) ||
                    (response.list.isEmpty()) ||
                    (response.list.get(0) instanceof VxLocation)) {
                // Null, empty or VxLocation lists go on to paging and display.
                processRequestResponseList(completedRequest, response);
            } else {
                // Any other element type is rejected with a message.
                swipeLayout.setRefreshing(false);
                loadingIndicator.hide();
                String msg = "Invalid request response object type";
                Message.issue(msg);
            }
        };

        // When issue() returns false, no callback is expected, so the indicators are stopped here.
        boolean requestIssued = request.issue();
        if (!requestIssued) {
            swipeLayout.setRefreshing(false);
            loadingIndicator.hide();
        }
    }

    private void processRequestResponseList(VxRequest request, VxResponse response) {
        loadingIndicator.hide();

        // Only the first element's type is checked.
        if ((response.list != null) &&
                (!response.list.isEmpty()) &&
                !(response.list.get(0) instanceof VxLocation)) {
            String msg = "Invalid request response object type";
            Message.issue(msg);
            return;
        }

        final ArrayList items = response.list;

        if (mAllLocationsList == null) {
            mAllLocationsList = new ArrayList<>();
        }

        // A null list adds nothing and leaves the displayed rows unchanged.
        if (items != null) {
            mAllLocationsList.addAll(items);

            // check if more items need to be retrieved from server
            GetLocations locationRequestObject = (GetLocations) request.requestObject;
            // Keeps paging while fewer locations are held than returnLocationCount on the request
            // object, asking for the next page from the current total. With a count of 120 and
            // pages of 50, requests start at 0, 50 and 100, and the list is shown once 120 are
            // held.
            if (mAllLocationsList.size() < locationRequestObject.returnLocationCount) {
                retrieveList(true, mAllLocationsList.size());
            } else {
                // Rebuilds the shared display list in place, breadcrumb first and then children,
                // matching the adapter's position rules.
                mDisplayedLocationList.clear();
                mDisplayedLocationList.addAll(mCurrentLocationList);
                mDisplayedLocationList.addAll(mAllLocationsList);
                mListAdapter.setList(mDisplayedLocationList);
                mListAdapter.notifyDataSetChanged();
            }
        }

        // Reached after every handled page, whether or not another page was just requested.
        swipeLayout.setRefreshing(false);
        loadingIndicator.hide();
    }

    /**
     * Check floor plan options.
     */
    public void checkFloorPlanOption() {

        // An empty message means no problem. The session check comes first, so the session's
        // system info is read only while a session is active.
        String errorMsg = "";
        if (!UserSession.isActive()) {
            errorMsg = getResources().getString(R.string.InvalidSessionID);
        } else if (!VxApplication.getUserSession().mxSysInfo.floorPlans) {
            errorMsg = getResources().getString(R.string.FloorPlanDisabled);
        }

        // Any error shows a non-cancelable dialog whose only button returns to the main menu.
        if (!TextUtils.isEmpty(errorMsg)) {
            final String message = errorMsg;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setTitle(message).setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, (dialog, id) -> VxInterface.returnToMainMenu(activity))
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    BroadcastReceiver logonReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The returned view is stored, so the next notification and onPause get the current
            // one.
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }
    };

    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // System info can change while this screen is open, so the floor plan check runs
            // again.
            checkFloorPlanOption();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receivers registered here are not exported, so only broadcasts from within the app
        // reach them; each one is unregistered in onPause.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        IntentFilter logonIntentFilter = new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED");
        ContextCompat.registerReceiver(activity, logonReceiver, logonIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter notificationViewIntentFilter = new IntentFilter("VxNotificationView");
        ContextCompat.registerReceiver(activity, notificationViewReceiver, notificationViewIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter mxSysInfoUpdatedNotifyIntentFilter = new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED");
        ContextCompat.registerReceiver(activity, mxSysInfoUpdatedNotifyReceiver, mxSysInfoUpdatedNotifyIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Every resume restarts the fetch from index 0 with the loading indicator, so the list is
        // current after returning to this screen.
        refreshList(true);
        checkFloorPlanOption();
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registrations in onResume, including the two receivers obtained from
        // VxInterface.
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, mxSysInfoUpdatedNotifyReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }
}
