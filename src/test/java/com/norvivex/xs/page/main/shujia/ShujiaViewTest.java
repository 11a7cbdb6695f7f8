/*
 * Exercises the shelf page of the main screen against the local book server. openShelf() switches
 * to the shelf tab and waits until the server's shelf is bound, and cell() idles the looper before
 * looking up a laid-out holder, so every read sees the latest change. The select-mode test deletes
 * a book and then clears both the PrefsManager shelf list and XsApp's shelf cache, so that a new
 * screen must fetch the shelf from the server again. The last test deletes every book from
 * BookManageAt and expects the already-open shelf list to empty.
 */
package com.norvivex.xs.page.main.shujia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivex.xs.page.main.MainActivity;
import com.qubu.xs.R;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class ShujiaViewTest {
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

    /** Opens the main screen on its shelf page and waits for the user's shelf from the server. */
    private static MainActivity openShelf(int books) throws Exception {
        MainActivity main = AppRun.open(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every tab whose text matches is clicked.
            if ("书架".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
        assertTrue(main.getCurrentContentView() instanceof ShujiaView);
        RecyclerView list = main.findViewById(R.id.rv_shujia);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == books
                && list.findViewHolderForAdapterPosition(0) != null));
        return main;
    }

    /** The list's cell at the position, laid out after the latest change. */
    private static View cell(MainActivity main, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.rv_shujia);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for a cell off screen throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView name(MainActivity main, int position) {
        return cell(main, position).findViewById(R.id.tvName);
    }

    @Test
    public void showsTheUsersShelfFromTheServer() throws Exception {
        MainActivity main = openShelf(3);
        assertEquals("星河旅人", name(main, 0).getText().toString());
        assertEquals("城市猎手", name(main, 2).getText().toString());
    }

    @Test
    public void selectModeSelectsAllOrNoneAndDeletesTheSelectedBooks() throws Exception {
        MainActivity main = openShelf(3);
        RecyclerView list = main.findViewById(R.id.rv_shujia);
        // A long click enters select mode with that book already selected, so the delete label
        // shows a count of 1.
        cell(main, 1).performLongClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_op_complete).getVisibility());
        FrameLayout bar = main.findViewById(R.id.fl_pop_sub);
        TextView select = bar.findViewById(R.id.tv_sel);
        TextView delete = bar.findViewById(R.id.tv_del);
        assertEquals("删除(1)", delete.getText().toString());

        // The select button toggles between selecting all 3 books and clearing the selection, and
        // its label changes with each click.
        select.performClick();
        assertEquals("删除(3)", delete.getText().toString());
        assertEquals("取消", select.getText().toString());
        select.performClick();
        assertEquals("删除(0)", delete.getText().toString());
        assertEquals("全选", select.getText().toString());

        // In select mode a plain click selects the book instead of opening it.
        cell(main, 0).performClick();
        assertEquals("删除(1)", delete.getText().toString());
        delete.performClick();
        // Waits until the list is down to 2 and the action bar has been emptied, since both change
        // only after the delete completes.
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 2 && bar.getChildCount() == 0));
        assertEquals(View.GONE, main.findViewById(R.id.fl_op_complete).getVisibility());
        assertEquals("青山剑客", name(main, 0).getText().toString());
        // The locally stored shelf has shrunk to 2 as well.
        assertEquals(2, PrefsManager.INSTANCE.getShuJiaList().size());

        // The server's shelf lost the book too: a new screen loads the two that are left.
        main.finish();
        // Clearing the stored list and the app-level shelf leaves the server as the only source,
        // so seeing 2 books shows the server's shelf lost the deleted one.
        PrefsManager.INSTANCE.setShuJiaList(new ArrayList<>());
        XsApp.getInstance().setShelfBooks(null);
        openShelf(2);
    }

    @Test
    public void showsTheShelfAsTheManageScreenLeavesIt() throws Exception {
        MainActivity main = openShelf(3);
        ShujiaView page = (ShujiaView) main.getCurrentContentView();
        // The title icon opens a popup, which the test reaches through the page's popupWindow
        // field.
        main.findViewById(R.id.iv_title_shujia_type).performClick();
        page.popupWindow.getContentView().findViewById(R.id.ll_shelfmanage).performClick();
        Intent manage = AppRun.nextStarted(BookManageAt.class);
        assertNotNull(manage);

        BookManageAt manageAt = AppRun.open(BookManageAt.class, manage).get();
        manageAt.findViewById(R.id.tvSelectAll).performClick();
        manageAt.findViewById(R.id.tvDelete).performClick();
        RecyclerView list = main.findViewById(R.id.rv_shujia);
        // The open shelf page updates to 0 books without being reopened.
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 0));
    }
}
