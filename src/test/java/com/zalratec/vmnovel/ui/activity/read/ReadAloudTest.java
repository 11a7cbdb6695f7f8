/*
 * Drives read-aloud in ReadAt on book 1002 against a local BookServer. The tests start listen mode
 * through the reward-video screen, follow the sentence highlight through a page and onto the next,
 * and leave listen mode. They also check that reading stops at the book's end, whether it starts
 * on an ad page or on a chapter with nothing to speak. openReader returns only after the page is
 * shown and its io-thread binding has ended, so loader state read afterwards has settled.
 */
package com.zalratec.vmnovel.ui.activity.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.R;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.ui.activity.launch.LaunchVM;
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookAt;
import com.zalratec.vmnovel.ui.activity.read.view.pageloader.PageLoader;
import com.zalratec.vmnovel.ui.activity.read.view.readview.BaseReadView;
import com.zalratec.vmnovel.ui.activity.videoad.RewardVideoActivity;
import com.zalratec.vmnovel.utils.BDSpeakUtil;
import com.zalratec.vmnovel.utils.manager.AdManager;
import com.zalratec.vmnovel.utils.manager.CacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import bookserver.BookServer;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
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

    /** The reader open at the chapter of book 1002, once its page shows. */
    private static ReadAt openReader(int chapter) throws Exception {
        Books.Book book = new Books.Book();
        book.setBook_id(1002);
        Activity caller = AppRun.open(Activity.class, new Intent()).get();
        // Starts the reader from a real activity and opens the intent it started, as the app
        // navigates.
        ReadAt.Companion.startReadAtChapter(caller, book, chapter, "test");
        ReadAt read = AppRun.open(ReadAt.class, AppRun.nextStarted(ReadAt.class)).get();
        BaseReadView view = read.findViewById(R.id.readView);
        assertTrue(AppRun.runUntil(() -> view.getPageLoader() != null && view.getPageLoader().getCurrentPage() != null));
        // The chapter is set before its pages are bound on an io thread: that ends too.
        AppRun.awaitBackgroundWork();
        return read;
    }

    /** Reading aloud started on the loader's page ends, and says so, when no page is left to speak. */
    private static void assertReadingAloudStopsAtTheBooksEnd(PageLoader loader) throws Exception {
        // A one-slot array lets the lambda write the result; null means the callback has not run
        // yet.
        Boolean[] going = {null};
        loader.speak(speaking -> {
            going[0] = speaking;
            return Unit.INSTANCE;
        });
        // The callback giving false is the stop signal, and isSpeaking must agree with it.
        assertTrue(AppRun.runUntil(() -> going[0] != null));
        assertFalse(going[0]);
        assertFalse(loader.isSpeaking());
    }

    @Test
    public void listeningHighlightsEachSentenceAndTurnsThePageAtItsEnd() throws Exception {
        // BDSpeakUtil's speed is set to 15 before anything speaks.
        BDSpeakUtil.INSTANCE.setSpeed(15);
        ReadAt read = openReader(1);
        PageLoader loader = ((BaseReadView) read.findViewById(R.id.readView)).getPageLoader();

        // "听书" plays the listen video (there is none); leaving it starts listen mode.
        read.findViewById(R.id.tvReadListen).performClick();
        ActivityController<RewardVideoActivity> video =
                AppRun.open(RewardVideoActivity.class, AppRun.nextStarted(RewardVideoActivity.class));
        // No video is available, so the screen finishes by itself; ListenBookAt's start is looked
        // for only after it is destroyed.
        assertTrue(AppRun.runUntil(video.get()::isFinishing));
        video.pause().stop().destroy();
        Intent listen = AppRun.nextStarted(ListenBookAt.class);
        assertNotNull(listen);
        assertTrue(loader.isSpeaking());

        // The highlight follows the sentences of the page being read.
        List<PageLoader.Line> lines = loader.getCurrentPage().getLines();
        // pageEnd is the character offset where page 1's text ends; highlights on page 2 start
        // beyond it.
        int pageEnd = lines.get(lines.size() - 1).getCharEndPos();
        assertTrue(AppRun.runUntil(() -> loader.getHighlightEnd() > 0));
        int firstEnd = loader.getHighlightEnd();
        // The start reaching the first sentence's end shows the highlight moved on to the next
        // sentence.
        assertTrue(AppRun.runUntil(() -> loader.getHighlightStart() >= firstEnd));
        // The end may pass pageEnd by one at most.
        assertTrue(loader.getHighlightEnd() <= pageEnd + 1);

        // At the page's last sentence the page turns and reading goes on there.
        assertTrue(AppRun.runUntil(() -> loader.getPageNumInChapter() == 2 && loader.getHighlightStart() > pageEnd));
        assertTrue(loader.isSpeaking());

        // Leaving listen mode stops reading and brings the open reader back.
        ListenBookAt screen = AppRun.open(ListenBookAt.class, listen).get();
        screen.findViewById(R.id.tvExit).performClick();
        assertFalse(loader.isSpeaking());
        // Exit resets the highlight to 0 and brings ReadAt back with FLAG_ACTIVITY_CLEAR_TOP, so
        // the open reader is reused.
        assertEquals(0, loader.getHighlightEnd());
        Intent back = AppRun.nextStarted(ReadAt.class);
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void listeningFromTheAdPageThatEndsTheBookStops() throws Exception {
        // Adds one ad config entry for position 9; initLaunchData reads it into XsApp's ad beans,
        // and preloadApiReadAd then fills an API feed for that position.
        server.data().add("ad_config", new com.google.gson.JsonParser().parse(
                "[{\"position\":\"9\",\"sdk_id\":\"6\",\"tag_id\":\"api-splash\"}]"));
        new LaunchVM(RuntimeEnvironment.getApplication()).initLaunchData();
        assertTrue(AppRun.runUntil(() -> XsApp.getInstance().getAdBeans().size() == 1));
        AdManager.INSTANCE.preloadApiReadAd("9");
        assertTrue(AppRun.runUntil(() -> AdManager.INSTANCE.hasApiFeed("9")));
        PageLoader loader = ((BaseReadView) openReader(4).findViewById(R.id.readView)).getPageLoader();
        // Holds the last state the turnPage callback gave; -1 marks a turn still pending.
        int[] turned = {0};
        // Turns forward one page at a time until a turn reports 3; the page reached then has no
        // lines, and reading aloud must stop from there.
        while (turned[0] != 3) {
            turned[0] = -1;
            loader.turnPage(true, state -> {
                turned[0] = state;
                return Unit.INSTANCE;
            });
            assertTrue(AppRun.runUntil(() -> turned[0] >= 0));
        }
        assertEquals(0, loader.getCurrentPage().getLines().size());
        assertReadingAloudStopsAtTheBooksEnd(loader);
    }

    @Test
    public void listeningToALastChapterWithNothingToSayStops() throws Exception {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < 60; i++) dots.append("……\n");
        // Saves book 1002's chapter file 100204 as 60 lines of ellipses only; the reader is then
        // opened at chapter 4 and must find nothing to speak.
        CacheManager.getInstance().saveChapterFile(1002, 100204, dots.toString());
        PageLoader loader = ((BaseReadView) openReader(4).findViewById(R.id.readView)).getPageLoader();
        assertReadingAloudStopsAtTheBooksEnd(loader);
    }
}
