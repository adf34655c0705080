package com.prilavio.vpsxprint;

import android.Manifest;
import android.provider.Settings;

import org.robolectric.Shadows;

import stubkeystore.AndroidKeyStoreStandIn;

/**
 * Robolectric starts this in place of the manifest's VxApplication (its "Test" prefix): the host's
 * keystore, which Robolectric lacks, is installed before the app starts, and the manifest's
 * install-time permissions are granted and the device has a name, as a device has them.
 */
public class TestVxApplication extends VxApplication {
    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.HIDE_OVERLAY_WINDOWS);
        Settings.Global.putString(getContentResolver(), Settings.Global.DEVICE_NAME, "Robolectric device");
        super.onCreate();
    }
}
