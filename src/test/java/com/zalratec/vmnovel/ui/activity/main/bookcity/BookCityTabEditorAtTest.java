/*
 * Drives the channel editor, which lists the user's channels in myTabRv and the remaining ones in
 * commendTabRv. Taps move a channel between the two lists, the edit toggle reveals delete icons,
 * and drags reorder through the adapter's draggable module. Leaving the screen must post one
 * UpdateTabEvent with the final order and save the channel ids on the server for this device.
 * Seeding my_channels in the server data sets the starting list, which covers the empty and
 * single-channel cases.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.data.entity.ChannelBean;
import com.zalratec.vmnovel.data.entity.UpdateTabEvent;
import com.zalratec.vmnovel.data.network.BookApi;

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
import io.reactivex.disposables.Disposable;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class BookCityTabEditorAtTest {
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
     * Reads names from the adapter data, so a check made right after a click sees the data change
     * even before relayout.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((ChannelBean) item).getChannel_name());
        return names;
    }

    /** A view of the item at a position, once the list has laid it out. */
    private static View item(RecyclerView list, int position, int id) throws InterruptedException {
        // Waits both for the holder and for no pending layout, since a holder found while a layout
        // is still requested may be stale; the result of runUntil is ignored, so a missing holder
        // fails on the next line with a NullPointerException.
        AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String savedChannels() {
        // Reads the my_channel list stored for this device's id; null means the editor never
        // saved, which the empty-list test expects.
        JsonArray saved = server.user(BookApi.getDeviceId()).getAsJsonArray("my_channel");
        return saved == null ? null : saved.toString();
    }

    @Test
    public void addDeleteAndReorderAreBroadcastAndSavedOnLeaving() throws Exception {
        List<List<String>> posted = new ArrayList<>();
        // Collects the names of each posted event; the final check expects exactly one event over
        // the whole session, holding the final order.
        Disposable subscription = RxBus.getDefault().toObservable(UpdateTabEvent.class).subscribe(event -> {
            List<String> names = new ArrayList<>();
            for (ChannelBean channel : event.getChannels()) names.add(channel.getChannel_name());
            posted.add(names);
        });
        ActivityController<BookCityTabEditorAt> controller = AppRun.open(BookCityTabEditorAt.class, new Intent());
        BookCityTabEditorAt editor = controller.get();
        RecyclerView mine = editor.findViewById(R.id.myTabRv);
        RecyclerView commend = editor.findViewById(R.id.commendTabRv);
        // Waits for both adapters; the recommended list counts as loaded once it holds 完本.
        assertTrue(AppRun.runUntil(() -> mine.getAdapter() != null && names(commend).size() == 1));
        assertEquals(Arrays.asList("推荐", "男生", "女生"), names(mine));
        assertEquals(Arrays.asList("完本"), names(commend));

        // Tapping a recommended channel appends it to the end of mine at once and empties the
        // recommended list.
        item(commend, 0, R.id.tabTv).performClick();
        assertEquals(Arrays.asList("推荐", "男生", "女生", "完本"), names(mine));
        assertEquals(0, names(commend).size());

        // editorTv turns on edit mode, where deleteIv shows; deleting 推荐 from mine returns it to
        // the recommended list.
        editor.findViewById(R.id.editorTv).performClick();
        View delete = item(mine, 0, R.id.deleteIv);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(Arrays.asList("男生", "女生", "完本"), names(mine));
        assertEquals(Arrays.asList("推荐"), names(commend));

        // Drag 女生 onto 男生, as the touch helper does.
        item(mine, 1, R.id.tabTv);
        ((BaseQuickAdapter<?, ?>) mine.getAdapter()).getDraggableModule().getItemTouchHelperCallback()
                .onMoved(mine, mine.findViewHolderForAdapterPosition(1), 1, mine.findViewHolderForAdapterPosition(0), 0, 0, 0);
        // onMoved from 1 to 0 swaps 女生 and 男生; the item call above first makes sure position 1 is
        // laid out so that both holders exist.
        assertEquals(Arrays.asList("女生", "男生", "完本"), names(mine));

        // Leaving runs pause, stop and destroy; the subscription is disposed only afterwards, so
        // an event posted on the way out is still caught.
        controller.pause().stop().destroy();
        subscription.dispose();
        assertEquals(Arrays.asList(Arrays.asList("女生", "男生", "完本")), posted);
        // The list is saved as ids; the single-channel test shows 男生 is 2, so 女生, 男生, 完本 saved as
        // [3,2,4] makes 女生 3 and 完本 4.
        assertTrue(AppRun.runUntil(() -> "[3,2,4]".equals(savedChannels())));
    }

    @Test
    public void anEmptyChannelListClosesAndSavesNothing() throws Exception {
        // With an empty my_channels list, leaving must store no my_channel for the device.
        server.data().add("my_channels", new JsonArray());
        ActivityController<BookCityTabEditorAt> controller = AppRun.open(BookCityTabEditorAt.class, new Intent());
        RecyclerView mine = controller.get().findViewById(R.id.myTabRv);
        assertTrue(AppRun.runUntil(() -> mine.getAdapter() != null));
        controller.pause().stop().destroy();
        assertNull(savedChannels());
    }

    @Test
    public void theLastChannelCannotBeDeleted() throws Exception {
        JsonArray only = new JsonArray();
        // Channel id 2 alone, shown as 男生; clicking its delete icon leaves it in place, and
        // leaving saves [2].
        only.add(2);
        server.data().add("my_channels", only);
        ActivityController<BookCityTabEditorAt> controller = AppRun.open(BookCityTabEditorAt.class, new Intent());
        BookCityTabEditorAt editor = controller.get();
        RecyclerView mine = editor.findViewById(R.id.myTabRv);
        assertTrue(AppRun.runUntil(() -> mine.getAdapter() != null));
        editor.findViewById(R.id.editorTv).performClick();
        item(mine, 0, R.id.deleteIv).performClick();
        assertEquals(Arrays.asList("男生"), names(mine));

        controller.pause().stop().destroy();
        assertTrue(AppRun.runUntil(() -> "[2]".equals(savedChannels())));
    }
}
