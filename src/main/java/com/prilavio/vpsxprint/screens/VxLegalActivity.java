/*
 * Shows the legal information screen under the standard toolbar. While resumed it listens for
 * message-view, notification-view and managed-configuration broadcasts. onPause unregisters them
 * and passes the last notification view to VxInterface.processActivityOnPause.
 */
package com.prilavio.vpsxprint.screens;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

    // This class is used to display the Legal information regarding this app.
    public class VxLegalActivity extends AppCompatActivity
    {
        /**
         * Created in onCreate and registered only between onResume and onPause.
         */
        BroadcastReceiver notificationViewReceiver;
        /**
         * Holds the view returned by the last VxNotificationView.show call. Each new broadcast
         * passes it back in, and onPause hands it on.
         */
        VxNotificationView vxNotificationView;

        Activity activity;

        // Used to respond to messages originating from MessageViews
        BroadcastReceiver messageNotifyReceiver;

        // Used to respond to changes to managed configuration
        BroadcastReceiver managedConfigReceiver;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            notificationViewReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Passes the previous view as the third argument and keeps whatever show
                    // returns, so the next notification and onPause see the latest one.
                    vxNotificationView = VxNotificationView.show(activity, intent,vxNotificationView);
                }
            };

            // Base initialization on current configuration
            VxInitialize.initializeActivity(this);
            // Set before onResume registers any receiver, so the notification receiver always has
            // an activity to show in.
            activity = this;

            setContentView(R.layout.activity_legal);
            VxInitialize.initializeLayout(this);

            if ("hpadvance".equals("blackberry"))
            {
                TextView blackBerry = findViewById(R.id.blackberry_copyright);
                if (null != blackBerry)
                {
                    blackBerry.setVisibility(View.VISIBLE);
                }
            }


            // Setup the toolbar
            VxInterface.setupToolbar(this, true);
        }


        @Override
        public void onResume()
        {
            super.onResume();

            messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(this);
            // Not exported, so other apps cannot deliver the VxNotificationView action to this
            // receiver.
            ContextCompat.registerReceiver(this, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

            VxInterface.processActivityOnResume(this);

            // Listen for changes to managed configuration
            managedConfigReceiver = VxInterface.listenForManagedConfigChanges(this);
        }


        @Override
        public void onPause()
        {
            super.onPause();

            // Unregisters all three receivers from onResume before handing the current
            // notification view to processActivityOnPause.
            VxInterface.unregisterReceiver(this, messageNotifyReceiver);
            VxInterface.unregisterReceiver(this, notificationViewReceiver);
            VxInterface.unregisterReceiver(this, managedConfigReceiver);
            VxInterface.processActivityOnPause(this, vxNotificationView);

        }
    }
