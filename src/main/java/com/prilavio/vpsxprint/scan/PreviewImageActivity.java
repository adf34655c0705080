/*
 * Shows a full-screen preview of one image, whose Uri arrives as the "BrowseImageUri" intent extra
 * and is decoded from its file path into an ImageView. An exception while reading the extra or
 * decoding shows an error dialog that closes the screen when dismissed. While resumed, it listens
 * for logon-completed, notification-view, message-view and managed-configuration broadcasts.
 * onResume registers the four receivers and onPause unregisters the same four, so the two methods
 * must stay balanced.
 */
package com.prilavio.vpsxprint.scan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;

@SuppressWarnings("ALL")
public class PreviewImageActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous receivers and the dialog listener can reach it; it is
     * set in onCreate before any receiver is registered.
     */
    private Activity activity;
    private BroadcastReceiver managedConfigReceiver;
    private VxNotificationView vxNotificationView;

    // Listens for the finished logon.
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VxInterface.returnToMainMenu(activity);
        }
    };
    // Displays the notification view when we receive an intent.
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            // show receives the previously shown view and its return value replaces it, so the
            // latest view is the one onPause hands to processActivityOnPause.
            vxNotificationView = VxNotificationView.show(activity, i, vxNotificationView);
        }
    };
    private BroadcastReceiver messageNotifyReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        activity = this;

        VxInitialize.initializeActivity(this);

        VxInterface.setupToolbar(this, true);

        // Any exception here, such as a ClassCastException if the extra is not a Uri, leads to a
        // non-cancelable dialog whose OK button finishes the activity; a missing extra just leaves
        // the image empty.
        try {
            Uri uri = (Uri) getIntent().getParcelableExtra("BrowseImageUri");
            if (uri != null) {
                PreviewImage(uri);
            }
        } catch (Exception ex) {
            new MaterialAlertDialogBuilder(PreviewImageActivity.this)
                    .setTitle(R.string.Error)
                    .setMessage(R.string.UnableToBrowseImage)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            activity.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    private void PreviewImage(Uri uri) {
        ImageView imageView = findViewById(R.id.preview_image);

        // Only the Uri's path is used, so it must name a readable local file; decodeFile yields
        // null for an unreadable or non-image file, and the view then shows nothing.
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        imageView.setImageBitmap(bitmap);
    }

    public void onResume() {
        super.onResume();

        // Register to listen for the finished logon.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(activity);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(activity, logonReceiver, new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(activity, notificationViewReceiver, new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);
        VxInterface.processActivityOnResume(activity);
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(activity);
    }

    public void onPause() {
        super.onPause();
        VxInterface.unregisterReceiver(activity, logonReceiver);
        VxInterface.unregisterReceiver(activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(activity, notificationViewReceiver);
        VxInterface.unregisterReceiver(activity, managedConfigReceiver);
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }
}
