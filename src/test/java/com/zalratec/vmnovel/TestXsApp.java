/*
 * Puts Fresco's SoLoader in test mode before the app's own start-up runs.
 */
package com.zalratec.vmnovel;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric runs it (Robolectric picks a "Test"-named application over the manifest's): the
 * host has no native libraries, so Fresco's SoLoader is put in its test mode before the app starts.
 */
public class TestXsApp extends XsApp {
    @Override
    public void onCreate() {
        // Must stay before super.onCreate().
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
