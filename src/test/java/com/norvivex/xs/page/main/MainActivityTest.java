/*
 * Covers the main screen's tab bar, its "me" page and its category page against the local book
 * server. open() and tab() are package-private so that other tests in the same package reuse them:
 * tab() finds a tab by its text. The tests check the activities the pages ask to start, the
 * night-mode flag stored in PrefsManager, and the login name shown both on the page and in the
 * left drawer after UserManager.login. The category test stops the server and opens a second
 * screen, to show that categories are kept for offline use.
 */
package com.norvivex.xs.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivex.xs.page.bookcache.BookCacheActivity;
import com.norvivex.xs.page.login.LoginActivity;
import com.norvivex.xs.page.main.fenlei.FenleiView;
import com.norvivex.xs.page.main.wode.WodeView;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.utils.manager.PrefsManager;
import com.zalratec.vmnovel.utils.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    static MainActivity open() {
        return AppRun.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /**
     * contentEquals compares the text as a CharSequence, so styled text still matches; null is
     * returned when no tab carries the name, and the caller's performClick then throws.
     */
    static TextView tab(MainActivity main, String name) {
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.contentEquals(((TextView) tabs.getChildAt(i)).getText())) return (TextView) tabs.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theMePageOpensLoginAndCacheAndSwitchesNightMode() {
        MainActivity main = open();
        tab(main, "我的").performClick();
        View me = main.getCurrentContentView();
        assertTrue(me instanceof WodeView);
        TextView login = me.findViewById(R.id.mLoginBtn);
        assertEquals("点击登录", login.getText().toString());
        login.performClick();
        // Clicking login only records the start request; nextStarted returns null if no
        // LoginActivity start was recorded.
        assertNotNull(AppRun.nextStarted(LoginActivity.class));
        me.findViewById(R.id.mCacheSv).performClick();
        assertNotNull(AppRun.nextStarted(BookCacheActivity.class));

        // Each click flips the night-mode flag stored in PrefsManager, so two clicks bring it back
        // to false.
        me.findViewById(R.id.mNightSv).performClick();
        assertTrue(PrefsManager.INSTANCE.isNightModel());
        me.findViewById(R.id.mNightSv).performClick();
        assertFalse(PrefsManager.INSTANCE.isNightModel());

        // The third argument is 60 seconds past the current time in epoch seconds, so the session
        // is not yet expired when the views read it.
        UserManager.INSTANCE.login("reader", "20001", System.currentTimeMillis() / 1000 + 60);
        // Idling lets the login change reach both views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reader", login.getText().toString());
        // The drawer has its own mLoginBtn, so the lookup is scoped to the drawer to avoid finding
        // the page's button.
        TextView drawerLogin = main.findViewById(R.id.main_left_drawer).findViewById(R.id.mLoginBtn);
        assertEquals("reader", drawerLogin.getText().toString());
    }

    @Test
    public void theDrawerOfAUserAlreadyLoggedInShowsTheirName() {
        // Logging in before the screen is created shows that the drawer reads the name when it is
        // set up, not only when the login changes.
        UserManager.INSTANCE.login("reader", "20001", System.currentTimeMillis() / 1000 + 60);
        MainActivity main = open();
        TextView drawerLogin = main.findViewById(R.id.main_left_drawer).findViewById(R.id.mLoginBtn);
        assertEquals("reader", drawerLogin.getText().toString());
    }

    @Test
    public void theCategoryPageShowsTheServersCategoriesAndKeepsThemForOffline() throws Exception {
        MainActivity main = open();
        TextView tab = tab(main, "分类");
        tab.performClick();
        assertTrue(tab.isSelected());
        assertTrue(main.getCurrentContentView() instanceof FenleiView);
        assertEquals(View.VISIBLE, main.getCurrentContentView().getVisibility());
        RecyclerView list = main.findViewById(R.id.rv_fenlei);
        // The server supplies 6 categories.
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 6));

        // With the server stopped, a fresh screen can only show 6 categories if the first load was
        // kept.
        server.stop();
        MainActivity offline = open();
        tab(offline, "分类").performClick();
        RecyclerView kept = offline.findViewById(R.id.rv_fenlei);
        assertTrue(AppRun.runUntil(() -> kept.getAdapter().getItemCount() == 6));
    }
}
