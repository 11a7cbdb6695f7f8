/*
 * Robolectric tests of the listening screen cover its stop timer and its loading dialog across a
 * recreate. The test object registers itself on EventBus in setUp and records the type of every
 * SpeakEvent in arrival order, so the asserts read speakEvents by index. Unregistering in tearDown
 * stops a test's events from reaching a later test's list.
 */
package com.zalratec.vmnovel.ui.activity.read.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.SpeakEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListenBookAtTest {
    /**
     * Event types in arrival order; index 0 is the first event posted during the test.
     */
    private final List<Integer> speakEvents = new ArrayList<>();

    @Subscribe
    public void onSpeak(SpeakEvent event) {
        speakEvents.add(event.getType());
    }

    @Before
    public void setUp() {
        AppRun.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppRun.awaitBackgroundWork();
    }

    @Test
    public void stopTimerCountsDownThenLeavesListening() {
        ListenBookAt screen = AppRun.open(ListenBookAt.class, new Intent(RuntimeEnvironment.getApplication(), ListenBookAt.class)).get();
        screen.findViewById(R.id.tvTimer).performClick();
        // Opening the timer first posts a SpeakEvent of type 0.
        assertEquals(0, (int) speakEvents.get(0));
        Dialog timer = ShadowDialog.getLatestDialog();
        assertTrue(timer instanceof TimerDialog);
        ((ViewGroup) timer.findViewById(R.id.llOptions)).getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("15:00", ((TextView) screen.findViewById(R.id.tvClock)).getText().toString());
        // Idling 15 simulated minutes runs the countdown to its end, which posts type 1 and
        // finishes the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(1, (int) speakEvents.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLoadingDialogShowsOnTheScreenAfterARotation() {
        ActivityController<ListenBookAt> controller = AppRun.open(ListenBookAt.class, new Intent(RuntimeEnvironment.getApplication(), ListenBookAt.class));
        // A ViewModel outlives recreate, so the same instance must come back after it.
        ListenBookViewModel model = new ViewModelProvider(controller.get()).get(ListenBookViewModel.class);
        model.showDialog(controller.get());
        model.dismissDialog();
        controller.recreate();
        assertSame(model, new ViewModelProvider(controller.get()).get(ListenBookViewModel.class));
        model.showDialog(controller.get());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog's base context is the Activity created by recreate, not the destroyed one.
        assertSame(controller.get(), ((ContextWrapper) loading.getContext()).getBaseContext());
    }
}
