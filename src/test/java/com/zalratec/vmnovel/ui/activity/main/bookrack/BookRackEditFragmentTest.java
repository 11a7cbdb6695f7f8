/*
 * Runs the shelf fragment that has an edit menu outside HomeAt, inside a bare AppCompatActivity.
 * It also checks that both shelf fragments release their LiveData observers once their view is
 * gone. The menu opens as a PopupWindow, found through the application's shadow. Its rows switch
 * the grid to a one-column list layout and start BookManageAt.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import bookserver.BookServer;

/** The shelf version with the edit menu, hosted as HomeAt hosts a tab (added hidden, then shown). */
@RunWith(RobolectricTestRunner.class)
public class BookRackEditFragmentTest {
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
     * Clicks ivEditManager and returns the latest popup; it is called again before each action so
     * the clicked row belongs to the popup just opened.
     */
    private static PopupWindow openMenu(AppCompatActivity host) {
        host.findViewById(R.id.ivEditManager).performClick();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theEditMenuSwitchesToAListAndOpensManage() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Gives the host an empty content view so the fragment can be added to
        // android.R.id.content.
        host.setContentView(new android.widget.FrameLayout(host));
        BookRackEditFragment fragment = new BookRackEditFragment();
        // Added hidden and then shown in a second transaction; once shown, the shelf must load 4
        // cells in a 3-column grid.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        RecyclerView list = host.findViewById(R.id.rvBookrack);
        assertTrue(AppRun.runUntil(() -> list.getAdapter().getItemCount() == 4));
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // Switch mode must give a span count of 1 and the list-row layout for item 0.
        openMenu(host).getContentView().findViewById(R.id.tvSwitchMode).performClick();
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(R.layout.it_book_rack_list, list.getAdapter().getItemViewType(0));

        openMenu(host).getContentView().findViewById(R.id.tvManage).performClick();
        assertNotNull(AppRun.nextStarted(BookManageAt.class));
    }

    @Test
    public void bothShelfVersionsDropTheObserversOfADestroyedView() {
        // A new host for each fragment keeps the two runs apart.
        for (Fragment fragment : new Fragment[] {new BookRackEditFragment(), new BookRackAdFragment()}) {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.setContentView(new android.widget.FrameLayout(host));
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            // Fetched with the fragment as owner, so the check reads the model scoped to that
            // fragment.
            BookRackVM model = new ViewModelProvider(fragment).get(BookRackVM.class);
            // Detaching destroys the fragment's view but keeps the fragment, so any observer still
            // left on netErrorEvent or scrollTopEvent would show up in the checks below.
            host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            assertFalse(model.getNetErrorEvent().hasObservers());
            assertFalse(model.getScrollTopEvent().hasObservers());
        }
    }
}
