package com.zalratec.vmnovel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.daltelin.web.utils.XWSPManager;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;

/** The host's part in tests: the book server stand-in, the app pointed at it, the main looper run. */
public final class AppRun {
    private AppRun() {
    }

    /**
     * Clears what outlives one test's application: AndroidUtilCode's SPUtils keeps its preferences in a
     * static cache.
     */
    public static void reset() {
        SPUtils.getInstance().clear();
    }

    public static BookServer startServer() throws Exception {
        reset();
        BookServer server = BookServer.start();
        PrefsManager.INSTANCE.putString(PrefsManager.SERVER_URL, server.url());
        // The offerwall module's page address, at the book server's offerwall page.
        RuntimeEnvironment.getApplication().getSharedPreferences("xw_sdk", 0).edit()
                .putString(XWSPManager.PAGE_URL, server.url() + "xw/page").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper in 16 ms steps, letting background work go on, until done or 20 s have passed. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1250; i++) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

    /** The next screen the app started, if it is of that class. */
    public static Intent nextStarted(Class<? extends Activity> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(screen.getName()) ? intent : null;
    }

    /** A finger's swipe on the screen across the view, between two points of it, in 40 steps of 5 ms. */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 41; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 41 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int step = Math.min(i, 40);
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + fromX + (toX - fromX) * step / 40, at[1] + fromY + (toY - fromY) * step / 40, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup();
    }
}
