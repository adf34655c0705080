package com.prilavio.vpsxprint;

import stubkeystore.AndroidKeyStoreStandIn;

/**
 * Robolectric starts this in place of the manifest's VxApplication (its "Test" prefix): the host's
 * keystore, which Robolectric lacks, is installed before the app starts, as a device has it.
 */
public class TestVxApplication extends VxApplication {
    @Override
    public void onCreate() {
        AndroidKeyStoreStandIn.install();
        super.onCreate();
    }
}
