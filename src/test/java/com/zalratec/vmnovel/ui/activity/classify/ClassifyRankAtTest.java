/*
 * ClassifyRankAt is opened with a "type" extra that selects which rank page version it hosts.
 * pages() finds the gender pages among the host's fragments and their direct children. data()
 * reads the backing list of a page's list adapter. The tests check that tapping tvGirl hides the
 * boys' page and shows the girls' page, that the right blocks and books load from the server, and
 * that back finishes the host.
 */
package com.zalratec.vmnovel.ui.activity.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.BlockBean;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;
import com.zalratec.vmnovel.ui.activity.main.rank.RankFragment;
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerFragment;
import com.zalratec.vmnovel.ui.commonvm.BookItemViewModel;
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

/** The rank page versions ClassifyRankAt hosts: RankTabFragment, ClassifyRankFragment, ClassifyRankTabFragment. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyRankAtTest {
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

    /**
     * The extra "type" chooses among the TYPE_ constants of ClassifyRankAt.
     */
    private static FragmentActivity open(int type) {
        return AppRun.open(ClassifyRankAt.class, new Intent().putExtra("type", type)).get();
    }

    /**
     * Searches only one level of child fragment managers, so pages nested deeper are not found.
     * Results follow each manager's order, and the tests rely on index 0 being the boys' page and
     * index 1 the girls' page.
     */
    private static List<Fragment> pages(FragmentActivity host, Class<? extends Fragment> kind) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) pages.add(fragment);
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(child)) pages.add(child);
            }
        }
        return pages;
    }

    private static List<?> data(Fragment page, int listId) {
        // Assumes the list's adapter is a BaseQuickAdapter. getData() counts loaded items, not
        // laid-out rows, so sizes do not depend on screen height.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.requireView().findViewById(listId)).getAdapter()).getData();
    }

    private static List<String> blockNames(Fragment rank) {
        List<String> names = new ArrayList<>();
        for (Object block : data(rank, R.id.rvRank)) names.add(((BlockBean) block).getBlock_name());
        return names;
    }

    @Test
    public void rankListsPageTheFirstBlockOfEachGenderAndOpenABook() throws Exception {
        // The boys' first block gets 13 places: a page of 10 and one of 3.
        JsonArray list = server.data().getAsJsonArray("ranks").get(0).getAsJsonObject().getAsJsonArray("book_list");
        // Adds ten ids that cycle 1001, 1002, 1003 (i = 4 gives 1002), bringing the block from its
        // 3 places to 13.
        for (int i = 0; i < 10; i++) list.add(1001 + i % 3);
        FragmentActivity host = open(ClassifyRankAt.TYPE_RANK_LIST);
        assertEquals(View.VISIBLE, host.findViewById(R.id.titleView).getVisibility());
        // The pages are added asynchronously, so the test waits until both exist.
        assertTrue(AppRun.runUntil(() -> pages(host, FreshRecyclerFragment.class).size() == 2));
        Fragment boys = pages(host, FreshRecyclerFragment.class).get(0);
        Fragment girls = pages(host, FreshRecyclerFragment.class).get(1);
        RecyclerView books = boys.requireView().findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.runUntil(() -> data(boys, R.id.mRecyclerView).size() == 10));
        assertTrue(girls.isHidden());

        // Scrolling to the last loaded position makes the page ask for more, adding the 3 that
        // remain.
        books.scrollToPosition(10);
        assertTrue(AppRun.runUntil(() -> data(boys, R.id.mRecyclerView).size() == 13));

        // The gender toggle hides one page and shows the other, rather than replacing them.
        host.findViewById(R.id.tvGirl).performClick();
        assertTrue(boys.isHidden());
        assertTrue(AppRun.runUntil(() -> data(girls, R.id.mRecyclerView).size() == 3));
        assertEquals("花开半夏", ((BookItemViewModel) data(girls, R.id.mRecyclerView).get(0)).getBook().get().getBook_name());
        RecyclerView girlBooks = girls.requireView().findViewById(R.id.mRecyclerView);
        // Waits for the first row to be bound so it can be clicked.
        AppRun.runUntil(() -> girlBooks.findViewHolderForAdapterPosition(0) != null);
        girlBooks.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = AppRun.nextStarted(DetailAt.class);
        assertNotNull(detail);
        // The clicked book's id reaches DetailAt as the BOOK_ID extra.
        assertEquals(1004, detail.getIntExtra("BOOK_ID", 0));
    }

    @Test
    public void classifyRankSwitchesBetweenTheGendersRanksAndGoesBack() throws Exception {
        // In this mode both RankFragment pages exist as soon as setup() returns, so no wait is
        // needed before counting them.
        FragmentActivity host = open(ClassifyRankAt.TYPE_CLASSIFY_RANK);
        List<Fragment> ranks = pages(host, RankFragment.class);
        assertEquals(2, ranks.size());
        assertTrue(AppRun.runUntil(() -> blockNames(ranks.get(0)).equals(Arrays.asList("人气榜", "新书榜"))));
        assertTrue(ranks.get(1).isHidden());

        host.findViewById(R.id.tvGirl).performClick();
        assertTrue(ranks.get(0).isHidden());
        // The girls' ranks are two blocks, and the first has block id 3.
        assertTrue(AppRun.runUntil(() -> data(ranks.get(1), R.id.rvRank).size() == 2
                && ((BlockBean) data(ranks.get(1), R.id.rvRank).get(0)).getBlock_id() == 3));

        host.findViewById(R.id.ivBack).performClick();
        assertTrue(AppRun.runUntil(host::isFinishing));
    }

    @Test
    public void classifyRankTabOpensOnTheGirlsRankOfTheReadingPreference() throws Exception {
        // A stored reading preference of 2 makes the tab mode start on the girls' side, with
        // tvGirl checked and the boys' page hidden.
        PrefsManager.INSTANCE.setCateSex(2);
        FragmentActivity host = open(ClassifyRankAt.TYPE_CLASSIFY_RANK_TAB);
        List<Fragment> ranks = pages(host, RankFragment.class);
        assertTrue(ranks.get(0).isHidden());
        assertTrue(((android.widget.Checkable) host.findViewById(R.id.tvGirl)).isChecked());
        // Here the girls' second block has id 4.
        assertTrue(AppRun.runUntil(() -> data(ranks.get(1), R.id.rvRank).size() == 2
                && ((BlockBean) data(ranks.get(1), R.id.rvRank).get(1)).getBlock_id() == 4));

        host.findViewById(R.id.ivBack).performClick();
        assertTrue(AppRun.runUntil(host::isFinishing));
    }
}
