/*
 * Scores how many emulator signs the device shows and compares the score with a threshold the
 * caller picks. The verdict is kept in the shared instance's isEmulator field. Four signs come
 * from Build strings and, when a context is present, three more from features and sensors, so the
 * score runs from 0 to 7.
 */
package com.daltelin.web.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/** Tells an emulator from a device by the signs an emulator shows. */
public class EmulatorCheckUtil {
    private static final EmulatorCheckUtil instance = new EmulatorCheckUtil();
    /** The result of the last check. */
    public boolean isEmulator;

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return instance;
    }

    /**
     * Uses the application from Utils.init. If init never ran, the context is null and only the
     * four Build signs can count.
     */
    public boolean readSysProperty(int suspectCount) {
        return readSysProperty(Utils.getContext(), suspectCount);
    }

    /** Counts the emulator signs; at least suspectCount of them mean an emulator. */
    public boolean readSysProperty(Context context, int suspectCount) {
        int signs = 0;
        // String.valueOf turns a null field into the text null, so the string checks below never
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("unknown")) signs++;
        String hardware = String.valueOf(Build.HARDWARE);
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox")) signs++;
        String model = String.valueOf(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")) signs++;
        if (String.valueOf(Build.PRODUCT).contains("sdk")) signs++;
        if (context != null) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) signs++;
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) signs++;
            SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null) signs++;
        }
        // With suspectCount 3, a device with no camera flash, no light sensor and a product name
        // containing sdk scores 3 and counts as an emulator. A suspectCount of 0 or less always
        // gives true.
        isEmulator = signs >= suspectCount;
        return isEmulator;
    }
}
