/*
 * Runs two device checks through one shared instance. Root is detected by looking for an su file
 * at fixed paths, and USB charging is read from the current battery broadcast.
 */
package com.daltelin.web.utils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.io.File;

/** Checks for a rooted device and for charging over USB. */
public class SecurityCheckUtil {
    private static final SecurityCheckUtil instance = new SecurityCheckUtil();
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su"};

    private SecurityCheckUtil() {
    }

    public static SecurityCheckUtil getSingleInstance() {
        return instance;
    }

    /** Whether an su binary is present. */
    public boolean isRoot() {
        // Only existence is checked. The file is never run.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public boolean checkIsUsbCharging() {
        // Registering a null receiver returns the sticky battery intent without subscribing. A
        // missing extra reads as -1, and only the USB value counts, not AC or wireless.
        Intent battery = Utils.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
    }
}
