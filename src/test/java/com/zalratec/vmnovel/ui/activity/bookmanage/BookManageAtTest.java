/*
 * Checks deleting every book from the manage screen. The home screen first loads a shelf of 4
 * adapter items from the server. The manage screen, opened with the home screen as its context,
 * lists 3 books. Select-all and delete finish the manage screen, and the still-open shelf then
 * reloads down to one item.
 */
package com.zalratec.vmnovel.ui.activity.bookmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class BookManageAtTest {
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

    @Test
    public void deletingThePickedBooksEmptiesTheShelf() throws Exception {
        HomeAt home = AppRun.open(HomeAt.class, new Intent(RuntimeEnvironment.getApplication(), HomeAt.class)).get();
        RecyclerView shelf = home.findViewById(R.id.rvBookrack);
        // Waits for the server's books to load. The shelf's item count includes the "add a book"
        // slot.
        assertTrue(AppRun.runUntil(() -> shelf.getAdapter().getItemCount() == 4));
        BookManageAt manage = AppRun.open(BookManageAt.class, new Intent(home, BookManageAt.class)).get();
        RecyclerView list = manage.findViewById(R.id.rvManage);
        // Three books, one fewer than the shelf's count: the add slot is not listed here.
        assertEquals(3, list.getAdapter().getItemCount());
        manage.findViewById(R.id.tvSelectAll).performClick();
        manage.findViewById(R.id.tvDelete).performClick();
        // The screen finishes after the delete is done.
        assertTrue(AppRun.runUntil(manage::isFinishing));
        // The shelf reloads from the server: only the "add a book" slot is left.
        assertTrue(AppRun.runUntil(() -> shelf.getAdapter().getItemCount() == 1));
    }
}
