/*
 * IntentService that downloads an apk for a package name and reports progress through a
 * notification and a static listener. startActionDownload queues an intent, and onHandleIntent
 * checks it on the worker thread before calling handleDown. handleDown builds the target path and
 * checks any earlier download with the same id. It then starts a FileDownloader task whose
 * callbacks update oldProgress, call sendNotification and forward events to listener. On the first
 * handled intent in a process, Utils.delete is also run once.
 */
package com.daltelin.web.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.daltelin.web.R;
import com.daltelin.web.utils.AppUtils;
import com.daltelin.web.utils.LogUtil;
import com.daltelin.web.utils.ToastUtil;
import com.daltelin.web.utils.Utils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * An {@link IntentService} that downloads apk files on a separate handler thread
 * and shows the progress in a notification.
 */
public class DownFileService extends IntentService {

    /**
     * Receives the events of every download; pkname is the task tag, which is the package name
     * given to startActionDownload.
     */
    public interface onDownloadListener {
        void progress(String pkname, int progress);

        void onFailed(String pkname, Throwable throwable);

        void completed(BaseDownloadTask baseDownloadTask);
    }

    private static final String ACTION_DOWN_THIRD = "com.xwdownload.action.DOWNLOAD";
    private static final String PACKAGE_NAME = "package_name";
    private static final String DOWNLOAD_LINK = "download_name";

    /**
     * One static slot shared by all downloads, so only the listener assigned last gets callbacks;
     * while it is null, events only reach the notification.
     */
    public static onDownloadListener listener;
    private static final String TAG = "DownFileService";
    private String downPath;

    NotificationCompat.Builder builder;
    NotificationManager manager;

    private BaseDownloadTask task;
    private static final int APK_CAN_USE_DAY = 1; // apk保留的天数
    /**
     * Static, so Utils.delete runs only once per process, after the first accepted download
     * request.
     */
    private static boolean isChecked = false;

    public DownFileService() {
        super("DownLoadService");
    }


    /**
     * Runs on the IntentService worker thread, but the download itself proceeds on
     * FileDownloader's threads after start() returns.
     */
    private void handleDown(final String packageName, final String downUrl) {
        manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        downPath = AppUtils.getAppPath(getApplicationContext());

        File pathFile = new File(downPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // Makes the app path the downloader's default root, and the directory is created above if
        // it is missing.
        FileDownloadUtils.setDefaultSaveRootPath(downPath);

        String fileName = FileDownloadUtils.generateFileName(downUrl);

        // The file name comes from the URL, so the same link always maps to downPath/<name>.apk
        // and to the same downloadId, which lets the status lookup below find an earlier attempt.
        final String path = downPath + File.separator + fileName + ".apk";
        int downloadId = FileDownloadUtils.generateId(downUrl, path);

        // Earlier status is only checked while the downloader service is connected; otherwise a
        // new task is created straight away.
        if (FileDownloader.getImpl().isServiceConnected()) {
            int status = FileDownloader.getImpl().getStatus(downloadId, path);
            if (status == FileDownloadStatus.completed) {// 已经下载过了
                File file = new File(path);
                if (file.exists() && file.isFile()) {
                    long time = file.lastModified();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    String date = sdf.format(time);
                    LogUtil.i(TAG, "File lastModified:" + date);
                    // 文件下载时间超过APK_CAN_USE_DAY天时只记录日志
                    if (Utils.daysBetween(time, System.currentTimeMillis()) >= APK_CAN_USE_DAY) {
                        LogUtil.i(TAG, "apk文件下载时间超过一天 进行删除操作");
                    }
                }
            } else if (status == FileDownloadStatus.warn) {
                LogUtil.i(TAG, "Download is warning " + downUrl);
                // A task in the warn state is paused and its record and file cleared, so the task
                // created below starts from scratch.
                FileDownloader.getImpl().pause(downloadId);
                FileDownloader.getImpl().clear(downloadId, path);
            } else if (status == FileDownloadStatus.progress) {
                LogUtil.i(TAG, "Download is  progress " + downUrl);
                // A download of this link is already running, so it returns instead of starting a
                // second task for the same id.
                return;
            }

        }

        // Reset so the first progress callback of the new task posts a notification. The task
        // carries the package name as its tag, allows up to 200 progress callbacks, spaces speed
        // updates at least 400 ms apart and retries automatically twice.
        oldProgress = 0;
        (task = FileDownloader.getImpl().create(downUrl).setPath(path)
                .setTag(packageName)
                .setCallbackProgressTimes(200).setMinIntervalUpdateSpeed(400).setAutoRetryTimes(2)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.i(TAG, "pending: " + task.getUrl() + "\n" + " soFarBytes->" + soFarBytes + "\n" + " totalBytes" + totalBytes);
                        oldProgress = 0;
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.i(TAG, "progress: ->" + "soFarBytes->" + soFarBytes + " totalBytes->" + totalBytes);

                        if (task != null) {
                            // Example: 512000 of 2048000 bytes gives 25. A notification is posted
                            // only when the whole percent has risen by at least 1 since the last
                            // one, but the listener gets every callback.
                            int newProgress = (int) (soFarBytes * 100.0 / totalBytes);
                            if ((newProgress - oldProgress >= 1)) {
                                sendNotification(task, newProgress);
                                oldProgress = newProgress;
                            }
                            if (listener != null) {
                                listener.progress(task.getTag().toString(), newProgress);
                            }
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        LogUtil.i(TAG, "paused: " + task.getUrl() + "\n" + " soFarBytes->" + soFarBytes + "\n" + " totalBytes" + totalBytes);

                        // A paused task is restarted while the network is available; reuse() must
                        // come before start() for a task to run again.
                        if (task != null && AppUtils.isNetAvailable()) {
                            task.reuse();
                            task.start();
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        LogUtil.i(TAG, "completed: ");
                        if (task != null) {
                            // The 100% notification is only posted when a progress notification
                            // was shown before, since oldProgress stays 0 when no percent step was
                            // reported.
                            if (oldProgress != 0) {
                                sendNotification(task, 100);
                            }
                            if (listener != null) {
                                listener.completed(task);
                            }
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (task != null) {
                            // The partial file is deleted and -1 is passed, which sendNotification
                            // turns into the failure notification.
                            String path = task.getTargetFilePath();
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            LogUtil.e(TAG, "error: " + task.getUrl() + "\n" + " Throwable->" + e);
                            sendNotification(task, -1);
                            if (listener != null) {
                                listener.onFailed(task.getTag().toString(), e);
                            }
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        LogUtil.i(TAG, "warn: " + task.getUrl());
                    }
                })).start();

    }

    /**
     * Shared by handleDown and the listener callbacks of this service instance; it holds the last
     * percent that produced a notification.
     */
    int oldProgress = 0;

    /**
     * progress is -1 for failure, 100 for completion and otherwise the current percent. The file
     * name without its .apk part is used both as the channel id and as the source of the
     * notification id.
     */
    private void sendNotification(BaseDownloadTask task, int progress) {
        LogUtil.i(TAG, "sendNotification:" + progress);
        String file = task.getFilename();
        String name;
        if (file.contains(".apk")) {
            // Example: "game.apk" gives "game"; a name without ".apk" is used unchanged.
            name = file.substring(0, file.indexOf(".apk"));
        } else {
            name = file;
        }

        String tag = (String) task.getTag();
        if (TextUtils.isEmpty(tag)) {
            // A missing tag gives a channel name of the file name plus "name", such as "gamename".
            tag = name + "name";
        }
        LogUtil.i(TAG, "sendNotification: CHANNEL_ID:" + name + " CHANNEL_NAME: " + tag);
        if (manager == null) {
            manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // When a download ends, the channel is deleted on Android O and later and then created
        // again below before the final notification is posted.
        if (progress < 0 || progress == 100) {
            // 下载结束，删除通知渠道
            if (AppUtils.isGreaterThanO()) {
                manager.deleteNotificationChannel(name);
            }

        }
        builder = new NotificationCompat.Builder(getApplicationContext(), name).setContentTitle(task.getFilename())
                .setSmallIcon(R.drawable.ic_downloader)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        if (progress == 100) {
            // 下载完成
            String path = task.getTargetFilePath();
            Intent intent = AppUtils.getInstallIntent(getApplicationContext(), new File(path));
            // Tapping opens the install intent for the finished file; FLAG_IMMUTABLE is set
            // because newer Android versions require a PendingIntent to declare mutability.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentTitle("下载完成")
                    .setContentText("点击安装")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        } else if (progress < 0) {
            // 下载失败
            builder.setContentTitle("下载失败")
                    .setContentText("点击关闭")
                    .setAutoCancel(true);
        } else {
            // 下载中
            builder.setContentText("下载进度:" + progress + "%").setProgress(100, progress, false)
                    .setAutoCancel(false);
        }

        if (AppUtils.isGreaterThanO()) {
            // Channels are created with low importance on every call; on Android O and later a
            // notification posted without an existing channel is not shown.
            NotificationChannel channel = new NotificationChannel(name, tag, NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
        // The id comes from the name's hash, so every update for the same file replaces one
        // notification instead of adding new ones.
        manager.notify(name.hashCode(), builder.build());
    }

    /**
     * Starts this service to download the given apk. If the service is
     * already performing a task this request will be queued.
     *
     * @see IntentService
     */
    public static void startActionDownload(Context context, String packageName, String downLink) {
        // startService queues the intent; the IntentService handles queued intents one at a time
        // on its worker thread.
        Intent intent = new Intent(context, DownFileService.class);
        intent.setAction(ACTION_DOWN_THIRD);
        intent.putExtra(PACKAGE_NAME, packageName);
        intent.putExtra(DOWNLOAD_LINK, downLink);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Requests with an empty link or package name are dropped with a toast, so handleDown
        // always gets both values.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWN_THIRD.equals(action)) {
                final String packageName = intent.getStringExtra(PACKAGE_NAME);
                final String downLink = intent.getStringExtra(DOWNLOAD_LINK);
                if (TextUtils.isEmpty(downLink)) {
                    ToastUtil.showToast(getApplicationContext(), "下载地址出错");
                    return;
                }
                if (TextUtils.isEmpty(packageName)) {
                    ToastUtil.showToast(getApplicationContext(), "参数错误");
                    return;
                }
                handleDown(packageName, downLink);

                // The check runs after handleDown has started the task, and only for the first
                // valid request in the process.
                if (!isChecked) {
                    isChecked = true;
                    Utils.delete(getApplicationContext());
                }
            }
        }
    }
}
