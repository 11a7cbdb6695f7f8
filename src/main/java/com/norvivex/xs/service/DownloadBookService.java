/*
 * Downloads books one at a time as zip archives and unpacks each into its own folder. A request
 * arrives in one of two ways. start launches the service and saves a cache record and the book.
 * postQueue sends an EventBus event that reaches addToDownloadQueue while the service is
 * registered, between onCreate and onDestroy. The static downloadQueues list is the shared queue,
 * and its head is handed to startDownload. startDownload runs the work through DownloadBookFunc on
 * the IO scheduler and delivers the result to DownloadBookSubscriber on the main thread. Progress
 * and failures go out as DownloadMessage events, and downloading stops a second download from
 * starting while one runs.
 */
package com.norvivex.xs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.norvivex.xs.api.ApiClient;
import com.norvivex.xs.data.BookManager;
import com.norvivex.xs.bean.BookDownloadUrl;
import com.norvivex.xs.bean.Books;
import com.zalratec.vmnovel.data.entity.support.BookCacheRecord;
import com.norvivex.xs.bean.support.DownloadMessage;
import com.norvivex.xs.bean.support.DownloadQueue;
import com.blankj.utilcode.util.ToastUtils;
import com.zalratec.vmnovel.utils.FileUtils;
import com.zalratec.vmnovel.utils.MLog;
import com.zalratec.vmnovel.utils.manager.BookCacheRecordManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DownloadBookService extends Service {
    /**
     * The list is static so isQueued can check it without a service instance. Entries are matched
     * by bookId alone, so two requests for the same book with different chapter ranges count as
     * duplicates.
     */
    public static List<DownloadQueue> downloadQueues = new ArrayList<>();

    public static void postQueue(DownloadQueue downloadQueue) {
        EventBus.getDefault().post(downloadQueue);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addToDownloadQueue(DownloadQueue down) {
        synchronized (this) {
            // A bookId of 0 or less adds nothing but still falls through to the start check below.
            // onStartCommand builds such an id when BOOK_ID is missing.
            if (down != null && down.bookId > 0) {
                boolean have = false;
                for (int i = 0; i < downloadQueues.size(); i++) {
                    DownloadQueue downloadQueue = downloadQueues.get(i);
                    if (downloadQueue.bookId == down.bookId) {
                        have = true;
                        break;
                    }
                }
                if (have) {
                    ToastUtils.showShort("当前缓存任务已存在,等待下载中");
                    // Returning here also skips starting the queue head.
                    return;
                }
                postMessage(new DownloadMessage(down.bookId, "等待下载", false));
                downloadQueues.add(down);
                ToastUtils.showShort("成功加入缓存队列");
            }
            // Only the head entry starts. For example, with two books queued and downloading
            // false, the first starts and the flag holds back the second.
            if (downloadQueues.size() > 0 && !downloading) {
                downloading = true;
                startDownload(downloadQueues.get(0));
            }
        }
    }

    public static boolean isQueued(final Integer bookId) {
        boolean isQueued = false;
        for (DownloadQueue downloadQueue : downloadQueues) {
            if (downloadQueue.bookId == bookId) {
                isQueued = true;
                break;
            }
        }
        return isQueued;
    }

    /**
     * This flag is read and set inside the synchronized block of addToDownloadQueue.
     */
    public boolean downloading = false;

    public synchronized void startDownload(final DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return;
        }
        postMessage(new DownloadMessage(downloadQueue.bookId, "开始下载", false));
        // The map step runs on the IO thread and the subscriber runs on the main thread, so
        // results reach the UI thread.
        Observable.just(downloadQueue).observeOn(Schedulers.io()).map(new DownloadBookFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownloadBookSubscriber(this, downloadQueue));
    }

    /**
     * Does blocking network and file work on the calling thread. It returns false and marks the
     * entry cancelled when no download URL comes back or when any step throws. It returns true
     * only after the archive is written, unpacked and deleted.
     */
    boolean downloadBook(DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return false;
        }
        BookDownloadUrl bookDownloadUrl = ApiClient.getInstance().getBookDownloadUrl(downloadQueue.bookId, downloadQueue.start);
        if (bookDownloadUrl == null) {
            cancelDownload(downloadQueue);
            return false;
        }
        ResponseBody response = ApiClient.getInstance().downloadFile(bookDownloadUrl.download);
        File zipFile = FileUtils.getBookZipFile(downloadQueue.bookId);
        long total = response.contentLength();
        try (InputStream is = response.byteStream();
             FileOutputStream fos = new FileOutputStream(zipFile);) {
            long sum = 0L;
            int len = 0;
            byte[] buf = new byte[1024 * 4];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // The percentage is taken from bytes written; for example, 1024 of 4096 bytes
                // gives 25. An unknown length (contentLength -1) gives -1, and no progress message
                // is sent.
                int progress = total > 0 ? (int) (sum * 100 / total) : -1;
                if (progress >= 0 && progress <= 100) {
                    // One message goes out for every buffer read of up to 4 KB, so the same
                    // percentage is often posted several times.
                    postMessage(new DownloadMessage(downloadQueue.bookId, "下载进度：" + progress + "%", false));
                }
            }
            fos.flush();
            postMessage(new DownloadMessage(downloadQueue.bookId, "开始解压...", false));
            // Unpacking happens inside the try block. An unzip failure therefore also cancels the
            // entry and leaves the archive file on disk.
            FileUtils.unzip(zipFile.getAbsolutePath(), FileUtils.getBookDir(downloadQueue.bookId).getAbsolutePath());
            zipFile.delete();
            postMessage(new DownloadMessage(downloadQueue.bookId, "解压完成", false));
        } catch (Exception e) {
            MLog.e("DownloadBookService: " + e);
            cancelDownload(downloadQueue);
            return false;
        }
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here is what lets postQueue events reach addToDownloadQueue. While no
        // instance is registered, those events are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int bookId = intent.getIntExtra("BOOK_ID", 0);
            // Missing extras give a chapter range of 1 to 1 and a book id of 0.
            int start = intent.getIntExtra("FROM_CHAPTER_INDEX", 1);
            int end =  intent.getIntExtra("TO_CHAPTER_INDEX", 1);
            addToDownloadQueue(new DownloadQueue(bookId, start, end));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(final Context context, final Books.Book book, final int start, final int end) {
        if (book == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, DownloadBookService.class);
            intent.putExtra("BOOK_ID", book.book_id);
            intent.putExtra("FROM_CHAPTER_INDEX", start);
            intent.putExtra("TO_CHAPTER_INDEX", end);
            context.startService(intent);
        } catch (Exception e) {
            // The service did not start: nothing will be downloaded, so no cache record is saved.
            return;
        }
        // The record is saved with size "0B" and 0 in its second field before any download data
        // exists.
        BookCacheRecord cacheRecord = new BookCacheRecord(book.book_id, 0, book.book_name, book.author, book.cover, book.intro, book.cate_name, book.status, "0B");
        BookCacheRecordManager.INSTANCE.saveOrInsert(cacheRecord);
        BookManager.INSTANCE.save(book);
    }

    private void postMessage(DownloadMessage downloadMessage) {
        EventBus.getDefault().post(downloadMessage);
    }

    void cancelDownload(DownloadQueue downloadQueue) {
        if (downloadQueue == null) {
            return;
        }
        // This only flags the entry; the entry stays in downloadQueues. The third DownloadMessage
        // argument is true only here.
        downloadQueue.isCancel = true;
        postMessage(new DownloadMessage(downloadQueue.bookId, "网络异常，取消下载", true));
    }

}
