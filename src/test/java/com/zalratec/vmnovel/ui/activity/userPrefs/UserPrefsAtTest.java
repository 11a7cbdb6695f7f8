/*
 * Robolectric tests cover the reading-preference screen, which saves a sex value read back through
 * PrefsManager.getCateSex. With no saved value the screen hides its title and shows skip. A choice
 * or a skip then saves the value, starts HomeAt and finishes the screen. With a value already
 * saved, the screen shows its title and selects the saved choice. A change then keeps the screen
 * open and posts a ChangeScPageEvent and then a RankChangeEvent on RxBus once the screen stops.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.ChangeScPageEvent;
import com.zalratec.vmnovel.data.entity.RankChangeEvent;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class UserPrefsAtTest {
    @Before
    public void setUp() {
        AppRun.reset();
    }

    private static ActivityController<UserPrefsAt> open() {
        return AppRun.open(UserPrefsAt.class, new Intent(RuntimeEnvironment.getApplication(), UserPrefsAt.class));
    }

    @Test
    public void aNewUserPicksGirlAndGoesHome() throws Exception {
        UserPrefsAt screen = open().get();
        assertEquals(View.GONE, screen.findViewById(R.id.vw_title).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvSkip).getVisibility());
        screen.findViewById(R.id.tvGirl).performClick();
        // Choosing girl saves 2.
        assertEquals(2, PrefsManager.INSTANCE.getCateSex());
        assertNotNull(AppRun.nextStarted(HomeAt.class));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewUserWhoSkipsReadsAsBoy() throws Exception {
        UserPrefsAt screen = open().get();
        screen.findViewById(R.id.tvSkip).performClick();
        // Skipping saves 1, the value the boy choice saves later in this file.
        assertEquals(1, PrefsManager.INSTANCE.getCateSex());
        assertNotNull(AppRun.nextStarted(HomeAt.class));
    }

    @Test
    public void aReturningUsersChangeIsPostedOnLeaving() throws Exception {
        // A saved value opens the screen in its returning mode.
        PrefsManager.INSTANCE.setCateSex(2);
        List<Object> events = new ArrayList<>();
        // Subscribing to Object collects every RxBus post in order, so get(0) and get(1) also
        // check their order.
        RxBus.getDefault().toObservable(Object.class).subscribe(events::add);
        ActivityController<UserPrefsAt> controller = open();
        UserPrefsAt screen = controller.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.vw_title).getVisibility());
        assertTrue(AppRun.runUntil(() -> screen.findViewById(R.id.tvGirl).isSelected()));
        screen.findViewById(R.id.tvBoy).performClick();
        assertTrue(AppRun.runUntil(() -> screen.findViewById(R.id.tvBoy).isSelected()));
        assertFalse(screen.isFinishing());
        assertNull(AppRun.nextStarted(HomeAt.class));
        // The events are read only after pause and stop, when the change is posted.
        controller.pause().stop();
        assertEquals(1, ((ChangeScPageEvent) events.get(0)).getSex());
        assertTrue(events.get(1) instanceof RankChangeEvent);
    }
}
