/*
 * Shows a help screen that lists the session's scan extensions one per line, or a not-licensed
 * message when there are none. While the screen is in front, three broadcast receivers are
 * registered in onResume and removed in onPause, so they only exist between those two calls. One
 * of them shows a notification view, and the view it returns is kept in a field and passed back on
 * the next broadcast and at pause.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

import java.util.ArrayList;

/*
 * Help class
 */
public class VxHelpActivity extends AppCompatActivity {

    /**
     * Holds this activity so the anonymous receiver below can use it as the context.
     */
    Activity activity;
    /**
     * The last view returned by VxNotificationView.show; null until the first notification
     * broadcast arrives.
     */
    VxNotificationView vxNotificationView;
    BroadcastReceiver messageNotifyReceiver;
    BroadcastReceiver managedConfigReceiver;

    /*
     * Constructor
     */
    public VxHelpActivity() {
    } // constructor

    /*
     * Method run when activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VxInitialize.initializeActivity(this);

        activity = this;

        setContentView(R.layout.activity_help);

        VxInterface.setupToolbar(this, true);

        TextView scan_extensions = (TextView) findViewById(R.id.scan_extensions);
        if (scan_extensions != null) {
            ArrayList<String> extensions = VxApplication.getUserSession().scanExtensions;
            StringBuilder sb = new StringBuilder();
            // A null or empty list leaves sb empty, so the check below shows the not-licensed text
            // instead. For example, ["pdf","txt"] gives "pdf\ntxt".
            if (extensions != null && extensions.size() > 0) {
                for (String extension : extensions) {
                    if (sb.length() != 0) {
                        sb.append("\n");
                    }
                    sb.append(extension);
                }
                scan_extensions.setText(sb);
            }
            if (sb.length() == 0) {
                scan_extensions.setText(R.string.DeviceNotLicensed);
            }
        }
    } // onCreate

    @Override
    public void onResume() {
        super.onResume();

        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(activity, notificationViewReceiver,
                new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);

    } // onResume

    @Override
    public void onPause() {
        super.onPause();

        // Removes the same three receivers added in onResume, so each pause/resume cycle registers
        // them exactly once.
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);

    } // onPause

    /**
     * Created with the activity, so it already exists when onResume first registers it.
     */
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            vxNotificationView = VxNotificationView.show(activity, intent, vxNotificationView);
        }

    };

} // VxHelpActivity
