/*
 * Host-side helpers that Robolectric tests share. startServer() calls reset(), starts the book
 * server and stores its address in the app's preferences. reset() clears static state left by
 * earlier tests and installs RxJava hooks that count running background tasks. runUntil() steps
 * the main looper so asynchronous results can land. Tests call startServer() in setUp, then
 * server.stop() and awaitBackgroundWork() in tearDown, so no task from one test is still running
 * when the next test's reset() begins.
 */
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

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import bookserver.BookServer;
import io.reactivex.plugins.RxJavaPlugins;
import rx.plugins.RxJavaHooks;

/** The host's part in tests: the book server stand-in, the app pointed at it, the main looper run. */
public final class AppRun {
    /** The app's RxJava background tasks running now, counted through the schedule hooks that reset() sets. */
    private static final AtomicInteger BACKGROUND_TASKS = new AtomicInteger();

    private AppRun() {
    }

    /**
     * Wraps every scheduled RxJava task so the counter is above zero while it runs. The finally
     * block lowers the counter even when the task throws, so a failing task cannot hold
     * awaitBackgroundWork() at its full 10 s.
     */
    private static void counted(Runnable task) {
        BACKGROUND_TASKS.incrementAndGet();
        try {
            task.run();
        } finally {
            BACKGROUND_TASKS.decrementAndGet();
        }
    }

    /**
     * Clears what outlives one test's application: AndroidUtilCode's SPUtils keeps its preferences in a
     * static cache. The RxJava hooks count the background tasks that awaitBackgroundWork() waits for.
     */
    public static void reset() {
        // The cache is static, so values stored in one test would otherwise be read by the next.
        SPUtils.getInstance().clear();
        // Screens of earlier tests are never destroyed and stay on EventBus's default instance: a new one
        // keeps their handlers from running in this test.
        try {
            // With the field set to null, EventBus.getDefault() builds a fresh instance the next
            // time it is called.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails setup loudly instead of leaving old handlers registered.
            throw new IllegalStateException(e);
        }
        // RxJava 1 and RxJava 2 each keep their own hook, so both are set. Setting them on every
        // reset replaces the previous wrapper rather than stacking a second count.
        RxJavaHooks.setOnScheduleAction(action -> () -> counted(action::call));
        RxJavaPlugins.setScheduleHandler(task -> () -> counted(task));
    }

    /**
     * Waits, for at most 10 s, until no background task has run for 100 ms: one that outlives the test
     * would draw or write into the next test's environment.
     */
    public static void awaitBackgroundWork() {
        try {
            // quiet counts consecutive 10 ms polls that saw no running task and drops back to 0
            // whenever one is running. The loop ends after 10 quiet polls, or 1000 polls in all.
            // For example, if tasks run for the first 30 polls, the loop exits at i = 40. A
            // timeout returns silently and never fails the test.
            for (int quiet = 0, i = 0; quiet < 10 && i < 1000; i++) {
                quiet = BACKGROUND_TASKS.get() == 0 ? quiet + 1 : 0;
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep() cleared, so the caller still sees the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }

    public static BookServer startServer() throws Exception {
        // Runs first so the preference clear and the new EventBus come before the server address
        // is stored below.
        reset();
        BookServer server = BookServer.start();
        // Sends the app's requests to this server instance.
        PrefsManager.INSTANCE.putString(PrefsManager.SERVER_URL, server.url());
        // The offerwall module's page address, at the book server's offerwall page.
        RuntimeEnvironment.getApplication().getSharedPreferences("xw_sdk", 0).edit()
                .putString(XWSPManager.PAGE_URL, server.url() + "xw/page").commit();
        // Grants the two permissions to the application under Robolectric, so the app's checks for
        // them pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper in 16 ms steps, letting background work go on, until done or 20 s have passed. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 1250 steps of 16 ms give 20 s of looper time. Each 2 ms real sleep lets the counted
        // background threads make progress between steps. The condition is checked once more after
        // the loop, so a result that lands on the last step still counts.
        for (int i = 0; i < 1250; i++) {
            if (done.getAsBoolean()) return true;
            // Advances the main looper's clock by 16 ms and runs every message that comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

    /** The next screen the app started, if it is of that class. */
    public static Intent nextStarted(Class<? extends Activity> screen) {
        // Taking the intent removes it from Robolectric's queue. A non-matching intent is
        // therefore used up as well, and null is returned.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(screen.getName()) ? intent : null;
    }

    /** A finger's swipe on the screen across the view, between two points of it, in 40 steps of 5 ms. */
    public static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        // The view's offset in its window turns view-relative points into the root view's
        // coordinates.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Every event shares this down time, so all of them form a single gesture.
        long down = SystemClock.uptimeMillis();
        // Sends 42 events: DOWN at the start point, MOVE for steps 1 to 40, and UP at the end
        // point, because step is clamped to 40. For example, with fromX = 0 and toX = 400, step 10
        // is at x = at[0] + 100.
        for (int i = 0; i <= 41; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 41 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int step = Math.min(i, 40);
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + fromX + (toX - fromX) * step / 40, at[1] + fromY + (toY - fromY) * step / 40, 0);
            view.getRootView().dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
            // Advancing 5 ms per event spaces the gesture in time, which gives the swipe a
            // velocity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible before
     * returning the controller.
     */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup();
    }
}
