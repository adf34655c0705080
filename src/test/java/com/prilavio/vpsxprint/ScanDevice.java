package com.prilavio.vpsxprint;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The scan tests' device (beside the stand-in server): a camera app that takes
 * ACTION_IMAGE_CAPTURE, the camera permission granted. Each scan test is a class of its own, as
 * Compose keeps its main-thread state for the JVM.
 */
public abstract class ScanDevice extends StandInServer {
    @Before
    public void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void unpauseFrames() {
        ShadowChoreographer.setPaused(false);
    }
}
