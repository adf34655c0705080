/*
 * Runs one document scan session: a browsed image goes straight to cropping, and otherwise the
 * camera is used after checking that one exists and that camera permission is granted. Before any
 * fragment is created, a timestamped scan folder with Original and Cropped subfolders is made. The
 * camera and crop fragments are swapped into R.id.content and call back through ScanInterface:
 * onBitmapSelect opens the crop screen, onScanComplete returns both collected URI lists as the
 * result, and onCancel finishes. The public originalUris and croppedUris lists are shared state
 * that the fragments change directly. Receivers registered in onResume and removed in onPause can
 * send the user back to the main menu while the screen is in front.
 */
package com.prilavio.vpsxprint.scan;

import com.prilavio.vpsxprint.file.Directory;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.prilavio.vpsxprint.R;
import com.prilavio.vpsxprint.Utilities;
import com.prilavio.vpsxprint.VxApplication;
import com.prilavio.vpsxprint.VxGlobal;
import com.prilavio.vpsxprint.VxInitialize;
import com.prilavio.vpsxprint.objects.VxDocument;
import com.prilavio.vpsxprint.screens.views.VxInterface;
import com.prilavio.vpsxprint.screens.views.VxNotificationView;
import com.prilavio.vpsxprint.session.UserSession;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScanImageActivity extends AppCompatActivity implements ScanInterface {
    /**
     * Set to this in onCreate and used as the context for receivers, dialogs and permission
     * requests, including inside anonymous listeners.
     */
    private Activity activity;
    Context mContext;
    private BroadcastReceiver messageNotifyReceiver;
    private VxNotificationView vxNotificationView;
    private BroadcastReceiver managedConfigReceiver;
    private FrameLayout frameLayout;
    /**
     * Set by createScanFolders or routeToCamera before a fragment is created, and passed to every
     * fragment as SCAN_FOLDER; it stays null if neither has run.
     */
    private String scanFolder;
    /**
     * Fragments change this list directly (the retake button removes the retaken image), and it is
     * returned under ORIGINAL_BITMAP_URIS.
     */
    public ArrayList<Uri> originalUris = new ArrayList<>();
    /**
     * The crop fragment appends one file URI per crop, and its size plus one numbers the next
     * cropped file name.
     */
    public ArrayList<Uri> croppedUris = new ArrayList<>();
    public static final String SELECTED_BITMAP = "selectedBitmap";

    public static final String SCAN_FOLDER = "scanFolder";

    /**
     * Starts with a slash, so plain concatenation with scanFolder yields the subfolder path; this
     * constant and CROPPED_DIRECTORY are used the same way.
     */
    public static final String ORIGINAL_DIRECTORY = "/Original";

    public static final String CROPPED_DIRECTORY = "/Cropped";

    // Result extras passed back with the scanned images
    public static final String CROPPED_BITMAP_URIS = "croppedBitmaps";
    public static final String ORIGINAL_BITMAP_URIS = "originalBitmaps";

    // Receive user logon action.
    BroadcastReceiver logonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A finished logon ends this scan and goes back to the main menu.
            VxInterface.returnToMainMenu(ScanImageActivity.this.activity);
        }
    };
    BroadcastReceiver notificationViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // show returns the view it displays, which is stored so the next broadcast and onPause
            // work on the same view.
            vxNotificationView = VxNotificationView.show(ScanImageActivity.this.activity, intent, vxNotificationView);
        }
    };

    // Receive MxSysInfo updated notifications.
    BroadcastReceiver mxSysInfoUpdatedNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Settings may change while scanning, so each update repeats the session and
            // secure-scan check.
            checkSecureScanOption();
        }
    };

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_image);

        frameLayout = findViewById(R.id.frameLayout);

        activity = this;

        VxInitialize.initializeActivity(ScanImageActivity.this);

        mContext = this;

        VxInterface.setupToolbar(this, true);

        // Invoked from Browse selection?
        try {
            Intent intent = getIntent();
            // A "BrowseImageUri" extra means an existing image was chosen, so the camera check and
            // permission request are skipped; any exception here is swallowed and falls through to
            // the camera path.
            Uri uri = intent.getParcelableExtra("BrowseImageUri");
            if (uri != null) {
                // The folders must exist first, because the crop fragment writes into scanFolder
                // plus CROPPED_DIRECTORY.
                createScanFolders();
                onBitmapSelect(uri);
                return;
            }
        } catch (Exception ex) {
        }

        // With no front or rear camera the scan cannot go on, and dismissing the dialog leaves
        // through onBackPressed.
        if (!Utilities.isRearFacingCameraAvailable() && !Utilities.isFrontFacingCameraAvailable()) {
            new MaterialAlertDialogBuilder(this.activity)
                    .setTitle(R.string.CameraNotFound)
                    .setPositiveButton(R.string.OK, null)
                    .setOnDismissListener(dialog -> onBackPressed())
                    .show();
            return;
        }

        // If camera permission is already granted the camera opens at once; otherwise permission
        // is requested, and onRequestPermissionsResult continues the flow.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            routeToCamera();
        } else {
            requestAllPermissions();
        }
    }

    private void requestAllPermissions() {
        // Counts the missing permissions so the request array is sized exactly; with only CAMERA
        // checked the count is 0 or 1.
        int permissionCount = 0;

        // Get number of required permissions
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionCount++;
        }

        // Explain why camera access is needed before asking again
        if (ActivityCompat.shouldShowRequestPermissionRationale(ScanImageActivity.this,
                Manifest.permission.CAMERA)) {

            // An indefinite Snackbar stays up until the user taps OK, and only that tap sends the
            // permission request.
            Snackbar.make(frameLayout, activity.getString(R.string.CameraAccessScan),
                            Snackbar.LENGTH_INDEFINITE)
                    .setAction(activity.getString(R.string.OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA}, VxGlobal.PERMISSION_REQUEST_CODE_CAMERA);

                        }
                    })
                    .show();
        } else {
            // With camera denied, permissionCount is 1 and the array holds just CAMERA.
            String[] permissions = new String[permissionCount];
            int index = 0;

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions[index++] = Manifest.permission.CAMERA;
            }

            ActivityCompat.requestPermissions(activity, permissions, VxGlobal.PERMISSION_REQUEST_CODE_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VxGlobal.PERMISSION_REQUEST_CODE_CAMERA) {
            // This reads the live permission state rather than grantResults; a denial that can
            // still be explained leads back into requestAllPermissions, otherwise the scan ends.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {
                routeToCamera();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                requestAllPermissions();
            } else {
                onCancel();
            }
        }
    }

    private void createScanFolders() {
        // The format has one-second resolution, so two sessions started in the same second get the
        // same folder name; mkdirs then returns false without an error.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        scanFolder = Directory.scan() + "/scan_" + timestamp;
        // mkdirs also creates the missing scanFolder parent, so no separate call is needed for it.
        new File(scanFolder + ORIGINAL_DIRECTORY).mkdirs();
        new File(scanFolder + CROPPED_DIRECTORY).mkdirs();
    }

    /**
     * Builds the same scan_<timestamp> layout as createScanFolders, then adds the camera fragment
     * with the folder as its argument.
     */
    private void routeToCamera() {
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String albumName = Directory.scan() + "/scan_" + timestamp;
        File albumDirectory = new File(albumName);
        albumDirectory.mkdirs();
        scanFolder = albumName;

        // Create an Original and a Cropped directory
        String albumOriginalName = albumName + ORIGINAL_DIRECTORY;
        File albumOriginalDirectory = new File(albumOriginalName);
        albumOriginalDirectory.mkdirs();

        String albumCroppedName = albumName + CROPPED_DIRECTORY;
        File albumCroppedDirectory = new File(albumCroppedName);
        albumCroppedDirectory.mkdirs();

        ScanCameraFragment fragment = new ScanCameraFragment();

        Bundle args = new Bundle();
        args.putString(SCAN_FOLDER, scanFolder);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Uses the same container, R.id.content, that onBitmapSelect and the crop fragment buttons
        // use.
        fragmentTransaction.add(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBitmapSelect(Uri uri) {
        ScanImageFragment cropFragment = new ScanImageFragment();

        Bundle args = new Bundle();
        args.putParcelable(SELECTED_BITMAP, uri);
        args.putString(SCAN_FOLDER, scanFolder);
        cropFragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous and does nothing when the back stack is empty.
        fragmentManager.popBackStack();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content, cropFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onScanComplete() {

        FragmentManager fragmentManager = getSupportFragmentManager();


        // popBackStack only queues a pop, so the count does not change during the loop; with two
        // entries, two pops are queued.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        // The intent names ScanPreviewListActivity but is not started here; it only carries the
        // two URI lists to the caller through setResult.
        Intent newIntent = new Intent(this, ScanPreviewListActivity.class);
        newIntent.putParcelableArrayListExtra(CROPPED_BITMAP_URIS, croppedUris);
        newIntent.putParcelableArrayListExtra(ORIGINAL_BITMAP_URIS, originalUris);
        setResult(RESULT_OK, newIntent);
        this.finish();
    }

    @Override
    public void onCancel() {
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inactive session is checked first; otherwise a secure-scan flag that is off is reported.
     * An empty message means scanning may go on, and a non-cancelable dialog leaves OK as the only
     * way out, back to the main menu.
     */
    public void checkSecureScanOption() {
        String message = "";
        if (!UserSession.isActive()) {
            message = getResources().getString(R.string.InvalidSessionID);
        } else if (!VxApplication.getUserSession().mxSysInfo.secureScan) {
            message = getResources().getString(R.string.SecureScanDisabled);
        }
        if (!TextUtils.isEmpty(message)) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle(message)
                    .setMessage(R.string.ReturnToMainMenu)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            VxInterface.returnToMainMenu(ScanImageActivity.this.activity);
                        }

                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public void onResume() {
        // Receivers are registered on each resume and removed in onPause, so broadcasts arrive
        // only while this screen is in front; RECEIVER_NOT_EXPORTED limits them to broadcasts sent
        // by this app.
        super.onResume();

        // The returned receiver is stored so onPause can unregister it; managedConfigReceiver is
        // handled the same way.
        messageNotifyReceiver = VxInterface.listenForMessageViewNotifications(this.activity);
        ContextCompat.registerReceiver(this.activity, logonReceiver,
                new IntentFilter("com.hp.mobileconnector.NOTIFY_LOGON_COMPLETED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this.activity, notificationViewReceiver,
                new IntentFilter("VxNotificationView"), ContextCompat.RECEIVER_NOT_EXPORTED);

        ContextCompat.registerReceiver(this.activity, mxSysInfoUpdatedNotifyReceiver,
                new IntentFilter("com.hp.mobileconnector.NOTIFY_MXSYSINFO_UPDATED"), ContextCompat.RECEIVER_NOT_EXPORTED);

        // Re-verify secure scan is available.
        checkSecureScanOption();

        // Process any pending VxNotificationView messages.
        VxInterface.processActivityOnResume(this.activity);

        // Listen for changes to Managed Configuration
        managedConfigReceiver = VxInterface.listenForManagedConfigChanges(this.activity);
    }

    @Override
    public void onPause() {
        // Unregisters each of the five receivers registered in onResume, including the two created
        // by VxInterface.
        super.onPause();

        VxInterface.unregisterReceiver(this.activity, logonReceiver);
        VxInterface.unregisterReceiver(this.activity, messageNotifyReceiver);
        VxInterface.unregisterReceiver(this.activity, notificationViewReceiver);

        VxInterface.unregisterReceiver(this.activity, mxSysInfoUpdatedNotifyReceiver);

        VxInterface.unregisterReceiver(this.activity, managedConfigReceiver);

        // Hands over the current notification view, if one was shown, for pause handling.
        VxInterface.processActivityOnPause(this, vxNotificationView);
    }

}
