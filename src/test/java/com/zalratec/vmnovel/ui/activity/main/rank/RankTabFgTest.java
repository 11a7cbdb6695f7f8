/*
 * Exercises the rank tab of HomeAt (tab 3) and the ClassifyRankAt rank list against a local
 * BookServer. Each gender's fragment holds a list of blocks and a paged list of books. The tests
 * switch blocks, load more by call or by swiping, recreate the screen and remove the girls' ranks.
 * RxJava errors go into crashes from setUp until tearDown, so a throw inside an answer handler
 * fails an assertion instead of passing unseen.
 */
package com.zalratec.vmnovel.ui.activity.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.BlockBean;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.ui.commonfg.FreshRecyclerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bookserver.BookServer;
import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class RankTabFgTest {
    private BookServer server;
    /** What the answers' handlers threw: RxJava's error handler gets it, which on a device crashes the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Set before any screen subscribes, so errors from the very first requests are caught too.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // The boys' 人气榜 gets 13 places: a page of 10 and one of 3.
        JsonArray list = server.data().getAsJsonArray("ranks").get(0).getAsJsonObject().getAsJsonArray("book_list");
        // Appends the ids 1001, 1002, 1003, 1001 and so on, with i % 3 cycling through three
        // books, so the first boys' block reaches 13 entries: a page of 10 and a page of 3.
        for (int i = 0; i < 10; i++) list.add(1001 + i % 3);
    }

    @After
    public void tearDown() {
        server.stop();
        AppRun.awaitBackgroundWork();
        // The plugin hook is static, so RxJava's default handler is put back before the next test.
        RxJavaPlugins.reset();
    }

    /**
     * Both lists use BaseQuickAdapter; the cast fails for any other adapter.
     */
    private static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object book : data(list)) names.add(((Books.Book) book).getBook_name());
        return names;
    }

    private static void clickBlock(RecyclerView blocks, int position) throws InterruptedException {
        // Waits until the row is bound before clicking; the result is ignored, so a row that never
        // binds shows up as a NullPointerException on the next line.
        AppRun.runUntil(() -> blocks.findViewHolderForAdapterPosition(position) != null);
        blocks.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static ActivityController<ClassifyRankAt> openRankList() {
        // The controller is returned rather than the activity, so a test can recreate the screen.
        return AppRun.open(ClassifyRankAt.class, new Intent().putExtra("type", ClassifyRankAt.TYPE_RANK_LIST));
    }

    /** RankTabFragment's two tab pages. */
    private static List<Fragment> tabs(FragmentActivity host) {
        List<Fragment> tabs = new ArrayList<>();
        // Filters by type because the fragment manager can hold fragments other than the two
        // pages.
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (page instanceof FreshRecyclerFragment) tabs.add(page);
        }
        return tabs;
    }

    @Test
    public void theRankTabShowsTheBlocksOfEachGenderWithPagedBooks() throws Exception {
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        home.showTab(3);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab3");
        // The child fragments are added later, so this waits for both before taking index 0 as
        // boys and index 1 as girls.
        AppRun.runUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2);
        Rank6ChildFg boys = (Rank6ChildFg) tab.getChildFragmentManager().getFragments().get(0);
        Rank6ChildFg girls = (Rank6ChildFg) tab.getChildFragmentManager().getFragments().get(1);
        RecyclerView blocks = boys.requireView().findViewById(R.id.rvRankTab);
        RecyclerView books = boys.requireView().findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.runUntil(() -> data(books).size() == 10));
        assertEquals(Arrays.asList("人气榜", "新书榜"), Arrays.asList(((BlockBean) data(blocks).get(0)).getBlock_name(),
                ((BlockBean) data(blocks).get(1)).getBlock_name()));
        RecyclerView girlBooks = girls.requireView().findViewById(R.id.mRecyclerView);
        assertTrue(AppRun.runUntil(() -> names(girlBooks).equals(Arrays.asList("花开半夏", "宫墙柳", "听雨楼"))));

        // Away to 新书榜 and back: the cached first page continues with page 2.
        clickBlock(blocks, 1);
        assertTrue(AppRun.runUntil(() -> names(books).equals(Arrays.asList("城市猎手", "星河旅人"))));
        clickBlock(blocks, 0);
        // Coming back to 人气榜 shows its 10 cached books at once; asking for its current page index
        // then appends page 2's three.
        assertEquals(10, data(books).size());
        boys.loadBookTypes(boys.getCurrentPageIndex());
        assertTrue(AppRun.runUntil(() -> data(books).size() == 13));

        // A late answer for 人气榜 does not reach 新书榜's list.
        boys.getBooksData().remove(2);
        // The load for index 1 is requested and 新书榜 is clicked straight after, so the answer
        // arrives with 新书榜 on screen; the visible list must stay 新书榜's two books.
        boys.loadBookTypes(1);
        clickBlock(blocks, 1);
        assertTrue(AppRun.runUntil(() -> names(books).equals(Arrays.asList("城市猎手", "星河旅人"))
                && boys.getBooksData().get(1).getBooks().size() == 10));
        // A condition that never holds makes runUntil run pending work until its limit, so any
        // late answer has been handled before the last check.
        AppRun.runUntil(() -> false);
        assertEquals(Arrays.asList("城市猎手", "星河旅人"), names(books));
    }

    @Test
    public void scrollingToTheEndOfARankListLoadsItsNextPage() throws Exception {
        HomeAt home = AppRun.open(HomeAt.class, new Intent()).get();
        home.showTab(3);
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab3");
        AppRun.runUntil(() -> tab.getChildFragmentManager().getFragments().size() == 2);
        View boys = tab.getChildFragmentManager().getFragments().get(0).requireView();
        RecyclerView books = boys.findViewById(R.id.mRecyclerView);
        SmartRefreshLayout refresh = boys.findViewById(R.id.refreshLayout);
        assertTrue(AppRun.runUntil(() -> data(books).size() == 10 && books.getChildCount() > 0));
        // Four upward swipes from near the bottom to near the top scroll past the last row and
        // start loading more.
        for (int i = 0; i < 4; i++) AppRun.swipe(books, 20, books.getHeight() - 10, 20, 10);
        // The footer shows the loading and ends it, so that the list can load and refresh again.
        assertTrue(AppRun.runUntil(() -> data(books).size() == 13 && refresh.getState() == RefreshState.None));
    }

    @Test
    public void theRankListKeepsItsTwoTabsWhenItsScreenIsRecreated() throws Exception {
        ActivityController<ClassifyRankAt> screen = openRankList();
        assertTrue(AppRun.runUntil(() -> tabs(screen.get()).size() == 2));
        // After recreate() the test needs exactly two FreshRecyclerFragment pages and no RxJava
        // error while both ranks load again.
        screen.recreate();
        FragmentActivity host = screen.get();
        // The recreated page loads both ranks again.
        AppRun.runUntil(() -> false);
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertEquals(2, tabs(host).size());
        // Tapping the girls' switch hides page 0 and shows page 1.
        host.findViewById(R.id.tvGirl).performClick();
        assertTrue(tabs(host).get(0).isHidden());
        assertFalse(tabs(host).get(1).isHidden());
    }

    @Test
    public void aRankListWithoutGirlsBlocksDoesNotCrash() throws Exception {
        // The girls' rank list comes back empty.
        JsonArray ranks = server.data().getAsJsonArray("ranks");
        // Walks backwards so each removal doesn't shift the entries still to be checked.
        for (int i = ranks.size() - 1; i >= 0; i--) {
            if (ranks.get(i).getAsJsonObject().get("block_gender").getAsInt() == 2) ranks.remove(i);
        }
        openRankList();
        // Lets the empty girls' answer be handled; any throw lands in crashes.
        AppRun.runUntil(() -> false);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
