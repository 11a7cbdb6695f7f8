/*
 * Drives the app under Robolectric as a single JUnit test. First it starts the BookServer and
 * writes its address into the app's preferences and into the offerwall module's preferences, then
 * it grants two permissions. It then follows the launcher intent: each activity is built from the
 * pending intent, and the main looper advances in 16 ms steps until the app starts another
 * activity or the time runs out. Each screen is then drawn to a PNG through save. HomeAt's tabs 1
 * to 4 are shot when the chain reaches that screen, and at the end a separately built HomeAt is
 * shot on tab 5.
 */
package com.zalratec.vmnovel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.daltelin.web.utils.XWSPManager;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import bookserver.BookServer;

/**
 * The start (not a test): does the Android host's part. Starts the book server stand-in, points the
 * app at it, sends the launcher intent, runs the app, and follows each screen it opens, writing a
 * picture of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        BookServer server = BookServer.start();
        // Written before any activity is built, so it is already stored when the first screen is
        // created.
        PrefsManager.INSTANCE.putString(PrefsManager.SERVER_URL, server.url());
        // The offerwall module's page address, at the book server's offerwall page.
        RuntimeEnvironment.getApplication().getSharedPreferences("xw_sdk", Context.MODE_PRIVATE).edit()
                .putString(XWSPManager.PAGE_URL, server.url() + "xw/page").commit();
        // Granted before the first activity runs, so the app's checks of these two permissions
        // pass from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File screens = new File("target/screens");
        // The result of mkdirs is ignored. It is false when the folder already exists, which is
        // fine here.
        screens.mkdirs();
        // The app's own launcher intent starts the chain. If it is null, the loop is skipped and
        // only the mine tab is shot.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Follows at most 10 screens. The loop ends early once a screen runs its full time without
        // starting another activity.
        for (int n = 1; intent != null && n <= 10; n++) {
            // The intent must name its component explicitly, because the activity class is loaded
            // by that class name.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so it has a
            // window to draw before the looper advances.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Cleared so that the wait below looks only for an activity started by this screen.
            intent = null;
            // Let the screen run (its looper and background work) for up to 10 s, or until it opens another.
            for (int i = 0; i < 600 && intent == null; i++) {
                // Each step moves the main looper's clock 16 ms, so 600 steps give 9.6 s of looper
                // time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                // The real 2 ms sleep also gives background threads wall-clock time, about 1.2 s
                // over 600 steps.
                Thread.sleep(2);
                // Takes the next activity the app started. A non-null result ends the wait and
                // becomes the next screen.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Saved even when the screen already started another activity. The launcher screen
            // becomes 1- followed by its simple class name and .png.
            save(activity, new File(screens, n + "-" + screen.getSimpleName() + ".png"));
            System.out.println("screen " + n + ": " + screen.getName());
            // The tabs are shown on the HomeAt instance the chain reached. Any intent found above
            // is still followed afterwards.
            if (activity instanceof HomeAt) {
                // Home's book city, classify, rank and audio-book tabs, each after 3 s of running.
                for (int tab = 1; tab <= 4; tab++) {
                    ((HomeAt) activity).showTab(tab);
                    // 180 steps of 16 ms give each tab 2.88 s of looper time before it is drawn.
                    for (int i = 0; i < 180; i++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                        Thread.sleep(2);
                    }
                    save(activity, new File(screens, n + "-HomeAt-tab" + tab + ".png"));
                }
            }
        }
        // The mine tab of home, as a tap on its tab shows it.
        HomeAt home = Robolectric.buildActivity(HomeAt.class, new Intent(RuntimeEnvironment.getApplication(), HomeAt.class)).setup().get();
        // This HomeAt comes from an explicit intent, so the mine tab is shot whether or not the
        // chain above reached home.
        home.showTab(5);
        // 300 steps of 16 ms give 4.8 s of looper time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(2);
        }
        save(home, new File(screens, "mine-HomeAt.png"));
        // Reached only after the last save. An exception earlier skips this call.
        server.stop();
    }

    /**
     * Draws the window's decor view into an ARGB_8888 bitmap and writes it as a PNG. The size is
     * clamped to at least 1 by 1, because createBitmap rejects a zero size and a view not yet laid
     * out is 0 by 0. The quality of 100 has no effect on lossless PNG.
     */
    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the file even when compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
