/*
 * Runs DownloadBookService against the local book server and records every DownloadMessage that
 * EventBus posts. serviceFor() calls the service's start helper and then builds the service from
 * the intent that was recorded, because Robolectric does not start services itself. The tests then
 * poll the collected messages, the service's downloading flag and the static downloadQueues. One
 * test covers a full download and unzip, and the other a book id the server does not have.
 */
package com.norvivex.xs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvivex.xs.bean.Books;
import com.norvivex.xs.bean.support.DownloadMessage;
import com.zalratec.vmnovel.AppRun;
import com.zalratec.vmnovel.utils.FileUtils;
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bookserver.BookServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadBookServiceTest {
    private BookServer server;
    /**
     * Messages can be posted from the download's threads while the test thread iterates, so a
     * copy-on-write list avoids concurrent modification.
     */
    private final List<DownloadMessage> messages = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // The default bus is shared across tests, so registering here is paired with unregistering
        // in tearDown.
        EventBus.getDefault().register(this);
        // downloadQueues is static and outlives a test, so it is emptied before each run.
        DownloadBookService.downloadQueues.clear();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        AppRun.awaitBackgroundWork();
    }

    @Subscribe
    public void onMessage(DownloadMessage message) {
        messages.add(message);
    }

    private static Books.Book book(int id) {
        Books.Book book = new Books.Book();
        book.book_id = id;
        book.book_name = "星河旅人";
        return book;
    }

    private static DownloadBookService serviceFor(Books.Book book) {
        // 2 and 4 are passed as given; the full-download test then expects 4.txt to exist and
        // 1.txt not to.
        DownloadBookService.start(RuntimeEnvironment.getApplication(), book, 2, 4);
        // start only records the intent, and the service is built and started from it by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(DownloadBookService.class, intent).create().startCommand(0, 1).get();
    }

    private boolean said(String text) {
        // Only an exact match of the message text counts.
        for (DownloadMessage message : messages) if (message.message.equals(text)) return true;
        return false;
    }

    @Test
    public void downloadsUnzipsAndReportsProgress() throws Exception {
        DownloadBookService service = serviceFor(book(1001));
        // The cache record already exists at this point, before any download result arrives.
        assertEquals("星河旅人", BookCacheRecordManager.INSTANCE.getByBookId(1001).getBookName());
        // The wait is for the unzip message together with the flag dropping, since the flag may
        // clear after the last message.
        assertTrue(AppRun.runUntil(() -> said("解压完成") && !service.downloading));
        assertTrue(said("等待下载") && said("开始下载") && said("下载进度：100%") && said("开始解压..."));
        File dir = FileUtils.getBookDir(1001);
        assertFalse(new File(dir, "1.txt").exists());
        String chapter = new String(Files.readAllBytes(new File(dir, "4.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(chapter.startsWith("第4章 余波\n"));
        // The zip is removed after it has been unpacked.
        assertFalse(FileUtils.getBookZipFile(1001).exists());
        assertTrue(DownloadBookService.downloadQueues.isEmpty());
    }

    @Test
    public void aBookTheServerLacksIsCancelled() throws Exception {
        DownloadBookService service = serviceFor(book(9999));
        // The cancel arrives as the last message, so only the newest one is checked.
        assertTrue(AppRun.runUntil(() -> !messages.isEmpty() && messages.get(messages.size() - 1).isCancel));
        assertEquals("网络异常，取消下载", messages.get(messages.size() - 1).message);
        assertTrue(AppRun.runUntil(() -> !service.downloading && DownloadBookService.downloadQueues.isEmpty()));
    }
}
