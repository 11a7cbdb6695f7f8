/*
 * Checks how PushJumper routes push payloads. dispatchJump maps a jump type to an app screen or a
 * browser intent. handlePush goes through LaunchAt when home isn't running. updateShelfBook edits
 * the saved shelf and posts events on RxBus. setUp subscribes to four event types and records them
 * in arrival order, and tearDown drops those subscriptions so the shared default bus stops writing
 * into this test's list.
 */
package com.zalratec.vmnovel.ui.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.XsApp;
import com.zalratec.vmnovel.data.entity.Books;
import com.zalratec.vmnovel.data.entity.FindBookEvent;
import com.zalratec.vmnovel.data.entity.RedDotFlagEvent;
import com.zalratec.vmnovel.data.entity.UpdateBookFlagEvent;
import com.zalratec.vmnovel.data.entity.UpdateShuJiaEvent;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt;
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt;
import com.zalratec.vmnovel.ui.activity.main.HomeAt;
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.disposables.CompositeDisposable;
import me.goldze.mvvmhabit.bus.RxBus;

@RunWith(RobolectricTestRunner.class)
public class PushJumperTest {
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppRun.reset();
        // One subscription per type, all adding to the same list, so the list keeps the order in
        // which events were posted.
        for (Class<?> type : Arrays.asList(UpdateShuJiaEvent.class, UpdateBookFlagEvent.class, RedDotFlagEvent.class, FindBookEvent.class)) {
            subscriptions.add(RxBus.getDefault().toObservable(type).subscribe(events::add));
        }
    }

    @After
    public void tearDown() {
        subscriptions.clear();
        AppRun.awaitBackgroundWork();
    }

    @Test
    public void eachJumpTypeOpensItsTarget() {
        // A bare activity is enough as the context to start screens from.
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // Arguments are jump type, book id, URL and title; types 1, 9 and 3 open DetailAt,
        // FeedbackAt and WebsiteAt.
        PushJumper.INSTANCE.dispatchJump(context, "1", "1001", "", "");
        assertEquals(1001, next(DetailAt.class).getIntExtra("BOOK_ID", 0));
        PushJumper.INSTANCE.dispatchJump(context, "9", "", "", "");
        next(FeedbackAt.class);
        PushJumper.INSTANCE.dispatchJump(context, "3", "", "http://127.0.0.1/news", "活动");
        Intent website = next(WebsiteAt.class);
        assertEquals("http://127.0.0.1/news", website.getStringExtra("url"));
        assertEquals("活动", website.getStringExtra("title"));
        // Type 10 returns to HomeAt with the jump type as an extra instead of opening a book
        // screen.
        PushJumper.INSTANCE.dispatchJump(context, "10", "1001", "", "");
        assertEquals("10", next(HomeAt.class).getStringExtra("jumpType"));
        // Type 5 hands the URL to an ACTION_VIEW intent, so no app screen matches and the raw
        // started activity is read instead.
        PushJumper.INSTANCE.dispatchJump(context, "5", "", "http://127.0.0.1/out", "");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/out", browser.getDataString());
    }

    private static Intent next(Class<? extends Activity> screen) {
        // The message is the screen's simple name, so a missing start tells which jump failed.
        Intent intent = AppRun.nextStarted(screen);
        assertNotNull(screen.getSimpleName(), intent);
        return intent;
    }

    @Test
    public void withoutHomeRunningThePushOpensTheLaunchScreen() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // With no HomeAt running, the payload rides on LaunchAt as PUSH_EXTRAS and the book id is
        // kept on PushJumper for after launch.
        PushJumper.INSTANCE.handlePush(context, "1", "1001", "", "");
        assertEquals("1", next(LaunchAt.class).getStringExtra(LaunchAt.PUSH_EXTRAS));
        assertEquals("1001", PushJumper.INSTANCE.getPushBookId());
    }

    @Test
    public void shelfUpdateMarksTheSavedShelfBookAndTellsTheShelf() {
        Books.Book book = new Books.Book();
        book.setBook_id(1001);
        PrefsManager.INSTANCE.setShuJiaList(Collections.singletonList(book));
        // An empty in-memory shelf leaves the saved shelf in PrefsManager as the only copy holding
        // book 1001.
        XsApp.getInstance().setShelfBooks(new ArrayList<>());
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 10 with a saved book's id sets has_new to 1 and stores the new chapter's name on
        // the saved entry.
        PushJumper.INSTANCE.updateShelfBook(context, "10", "1001", "第5章 新篇");
        Books.Book saved = PrefsManager.INSTANCE.getShuJiaList().get(0);
        assertEquals(1, saved.getHas_new());
        assertEquals("第5章 新篇", saved.getChapter_new_name());
        // The three calls post four events between them; the last, a FindBookEvent, carries the id
        // 1002 given with type 14.
        PushJumper.INSTANCE.updateShelfBook(context, "9", "", "");
        PushJumper.INSTANCE.updateShelfBook(context, "14", "1002", "");
        assertEquals(Arrays.asList("UpdateShuJiaEvent", "UpdateBookFlagEvent", "RedDotFlagEvent", "FindBookEvent"),
                events.stream().map(e -> e.getClass().getSimpleName()).collect(Collectors.toList()));
        assertEquals(1002, ((FindBookEvent) events.get(3)).getBookId());
    }
}
