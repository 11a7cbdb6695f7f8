/*
 * Tests the category tab of HomeAt, whose list depends on PrefsManager's cate sex value. A value
 * of 2 gives 言情, 古言 and 悬疑, and a value of 1 gives 科幻, 武侠 and 都市. Showing the tab again after the
 * value changes reloads the list. With the server stopped the tab shows its error panel, and a
 * retry after restarting the server loads six categories for a value of 0.
 */
package com.zalratec.vmnovel.ui.activity.main.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.CategoryBean;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifyFragmentTest {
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

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((CategoryBean) item).getCate_name());
        return names;
    }

    @Test
    public void theClassifyTabShowsTheCategoriesOfTheReadingPreferenceAndFollowsItsChange() throws Exception {
        // Set before HomeAt opens, so the first load of tab 2 already uses it.
        PrefsManager.INSTANCE.setCateSex(2);
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        home.showTab(2);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab2");
        RecyclerView list = tab.requireView().findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.runUntil(() -> names(list).size() == 3));
        assertEquals(Arrays.asList("言情", "古言", "悬疑"), names(list));
        // Created and then shown, the tab asked twice: the later answer is not to come after the next load's.
        AppRun.awaitBackgroundWork();

        // Changing the value alone does not reload the list; the hide and then show below, each
        // committed separately, is what starts the new load.
        PrefsManager.INSTANCE.setCateSex(1);
        home.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        // Waits on 科幻 rather than on a size of 3, since the old list also has three entries.
        assertTrue(AppRun.runUntil(() -> names(list).contains("科幻")));
        assertEquals(Arrays.asList("科幻", "武侠", "都市"), names(list));
    }

    @Test
    public void anUnreachableServerShowsTheRetryPanelAndRetryLoadsAllCategoriesWithoutPreference() throws Exception {
        // A value of 0 is set so that the retry loads the full set of six.
        PrefsManager.INSTANCE.setCateSex(0);
        server.stop();
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        home.showTab(2);
        View tab = home.getSupportFragmentManager().findFragmentByTag("tab2").requireView();
        View error = tab.findViewById(R.id.netErrorLayout);
        assertTrue(AppRun.runUntil(() -> error.getVisibility() == View.VISIBLE));

        // The new server replaces the field, so tearDown stops the one that is running.
        server = AppRun.startServer();
        tab.findViewById(R.id.btnRetry).performClick();
        RecyclerView list = tab.findViewById(R.id.mRecyclerView);
        // Both conditions in one wait: the panel hides and the list fills from the same successful
        // load.
        assertTrue(AppRun.runUntil(() -> error.getVisibility() == View.GONE && names(list).size() == 6));
    }
}
