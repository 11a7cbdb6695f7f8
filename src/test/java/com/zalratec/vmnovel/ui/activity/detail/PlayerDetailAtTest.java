/*
 * Plays audio book 1003 on Robolectric's shadow MediaPlayer, where every source lasts 30 minutes.
 * Time-driven behaviour is tested by advancing the main looper's clock: a chapter ending and
 * starting the next, and the stop timer pausing playback. PlayerManager is a singleton shared
 * across tests, so tearDown releases it before stopping the server. openAudioBook() returns only
 * after playback has started.
 */
package com.zalratec.vmnovel.ui.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.utils.player.PlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerDetailAtTest {
    /** Each chapter's audio plays half an hour. */
    private static final int CHAPTER_MILLIS = 30 * 60_000;
    private BookServer server;
    /**
     * The singleton instance is held here so tearDown can release it.
     */
    private final PlayerManager player = PlayerManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // The host's media player: every chapter's audio is known to it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CHAPTER_MILLIS, 10));
    }

    @After
    public void tearDown() {
        // Releases the player first, so it stops reading from the server before the server goes
        // away.
        player.release();
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    /** An audio book's detail opens the player screen, which plays the chapter last heard. */
    private PlayerDetailAt openAudioBook() throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument, 1, makes startDetail queue an intent for PlayerDetailAt instead of
        // DetailAt.
        DetailAt.Companion.startDetail(list, 1003, "", 1);
        Intent intent = AppRun.nextStarted(PlayerDetailAt.class);
        assertNotNull(intent);
        PlayerDetailAt screen = AppRun.open(PlayerDetailAt.class, intent).get();
        assertTrue(AppRun.runUntil(player::isPlaying));
        return screen;
    }

    private static TextView text(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Reads PlayerManager's private "player" field by reflection, so the test can reach the
     * MediaPlayer's shadow and its data source.
     */
    private static MediaPlayer mediaPlayer() throws Exception {
        java.lang.reflect.Field field = PlayerManager.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(PlayerManager.getInstance());
    }

    private static void pick(Dialog dialog, int listId, int row) throws Exception {
        RecyclerView list = dialog.findViewById(listId);
        // Waits until the row is bound before clicking it.
        assertTrue(AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(row) != null));
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void chapterDialogLoadsTheChosenChapterAndPlayGoesOnIntoTheNext() throws Exception {
        // A stored index of 1 is shown as "第2章 暗流" and plays 100302.mp3: index i is chapter i + 1.
        // By the same rule, index 2 plays 100303.mp3.
        SPUtils.getInstance().put("record_current_index_1003", 1);
        PlayerDetailAt screen = openAudioBook();
        assertEquals("城市猎手", text(screen, R.id.tvBookName).getText().toString());
        assertEquals("第2章 暗流", text(screen, R.id.tvChapterName).getText().toString());
        assertEquals(DataSource.toDataSource(server.url() + "audio/100302.mp3"), shadowOf(mediaPlayer()).getDataSource());

        screen.findViewById(R.id.tvChapters).performClick();
        Dialog chapters = ShadowDialog.getLatestDialog();
        assertTrue(chapters instanceof PlayerChaptersDg);
        assertEquals("共4章", ((TextView) chapters.findViewById(R.id.tvNum)).getText().toString());
        // Row 2 becomes player index 2, and the choice is stored under the same key.
        pick(chapters, R.id.rvChapter, 2);
        assertFalse(chapters.isShowing());
        assertEquals(2, player.getIndex());
        assertEquals(2, SPUtils.getInstance().getInt("record_current_index_1003"));
        assertEquals(DataSource.toDataSource(server.url() + "audio/100303.mp3"), shadowOf(mediaPlayer()).getDataSource());
        assertTrue(AppRun.runUntil(() -> player.isPlaying() && text(screen, R.id.tvChapterName).getText().toString().equals("第3章 转折")));

        // The chapter's end plays the next one.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(CHAPTER_MILLIS + 100));
        assertTrue(AppRun.runUntil(() -> player.getIndex() == 3 && player.isPlaying()));
    }

    @Test
    public void stopTimerPausesAndSpeedChangesTheMediaPlayer() throws Exception {
        PlayerDetailAt screen = openAudioBook();
        screen.findViewById(R.id.tvSpeed).performClick();
        // Row 4 of the speed list sets the speed to 1.5.
        pick(ShadowDialog.getLatestDialog(), R.id.recyclerView, 4);
        assertEquals(1.5f, player.getSpeed(), 0f);

        screen.findViewById(R.id.tvTimer).performClick();
        // With timer row 1 chosen, playback is still on after 14 minutes and paused by 16.
        pick(ShadowDialog.getLatestDialog(), R.id.recyclerView, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertTrue(player.isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(player.isPlaying());
        // The play button's text turns back to "播放" once playback pauses.
        assertEquals("播放", text(screen, R.id.tvPlay).getText().toString());
    }
}
