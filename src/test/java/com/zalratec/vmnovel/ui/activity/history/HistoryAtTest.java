/*
 * Drives the reading-history screen under Robolectric against a fresh BookServer for each test.
 * One test seeds two history entries through the server and checks the list. It then checks that
 * the title bar's clear action empties the list only when the dialog is confirmed, and that the
 * clear reaches the server. The other test stops the server to bring up the no-network panel, then
 * checks that the panel's button posts a book-city tab event and finishes the screen.
 */
package com.zalratec.vmnovel.ui.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ShelfServer;
import com.zalratec.vmnovel.data.entity.HomeTabEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import bookserver.BookServer;
import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class HistoryAtTest {
    /**
     * Replaced in every setUp and stopped in tearDown; the offline test stops it early, so
     * tearDown then stops it a second time.
     */
    private BookServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after the server stops so background work this test left running is drained before
        // the next test starts.
        AppRun.awaitBackgroundWork();
    }

    /**
     * Each call builds a new HistoryAt from an explicit intent; the clear test opens a second one
     * to load the history from the server again.
     */
    private static HistoryAt open() {
        return AppRun.open(HistoryAt.class, new Intent(RuntimeEnvironment.getApplication(), HistoryAt.class)).get();
    }

    /** The title bar's right-hand text (clear). */
    private static View clearButton(HistoryAt history) {
        // Finds the clear control by its text among vw_title's direct children rather than by id,
        // and throws if no child TextView reads 清空, so a changed label fails here.
        ViewGroup title = history.findViewById(R.id.vw_title);
        for (int i = 0; i < title.getChildCount(); i++) {
            View child = title.getChildAt(i);
            if (child instanceof TextView && "清空".contentEquals(((TextView) child).getText())) return child;
        }
        throw new AssertionError("no clear button");
    }

    @Test
    public void historyListsTheReadBooksAndClearsOnlyAfterConfirm() throws Exception {
        // Two books go into the server's history before the screen opens, so the first load must
        // show exactly two rows.
        ShelfServer.post(server, "history/add", "book_id=1001");
        ShelfServer.post(server, "history/add", "book_id=1004");
        HistoryAt history = open();
        RecyclerView list = history.findViewById(R.id.rv_history);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2));

        // Cancel first: the count is read only after the dialog closes, so a clear that ran anyway
        // would show as fewer than 2.
        clearButton(history).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.runUntil(() -> false == dialog.isShowing());
        assertEquals(2, list.getAdapter().getItemCount());

        clearButton(history).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming empties the list and shows noDataView.
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 0));
        assertEquals(View.VISIBLE, history.findViewById(R.id.noDataView).getVisibility());
        // Cleared on the server too.
        HistoryAt again = open();
        // A second instance reloads from the server, so its empty panel shows that the clear
        // reached the server and not only the adapter.
        assertTrue(AppRun.runUntil(() -> again.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE));
    }

    @Test
    public void withoutNetworkItSendsHomeToTheBookCity() throws Exception {
        List<HomeTabEvent> events = new ArrayList<>();
        // Subscribes before the click so the posted HomeTabEvent is captured, and disposes right
        // after it so only that click's events count.
        Disposable subscription = RxBus.getDefault().toObservable(HomeTabEvent.class).subscribe(events::add);
        // Stopping the server before opening makes the first load fail, which is what brings up
        // mNoNetContainer.
        server.stop();
        HistoryAt history = open();
        View noNet = history.findViewById(R.id.mNoNetContainer);
        assertTrue(AppRun.runUntil(() -> noNet.getVisibility() == View.VISIBLE));
        // tvbutton must both finish the screen and post exactly one event for TAB_SHUCHENG.
        history.findViewById(R.id.tvbutton).performClick();
        subscription.dispose();
        assertTrue(history.isFinishing());
        assertEquals(1, events.size());
        assertEquals(HomeTabEvent.TAB_SHUCHENG, events.get(0).getTab());
    }
}
