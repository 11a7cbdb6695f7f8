/*
 * Wraps Android system calls for the offerwall module: where apks go, network and permission
 * state, install and launch intents, settings screens, developer flags and pinned shortcuts.
 * Methods without a context argument use the application stored by Utils.init, so init must run
 * before them. Starts from a plain context add FLAG_ACTIVITY_NEW_TASK, while starts from an
 * Activity stay in its task. createShortcut can finish later, after Glide loads the icon, and
 * every one of its paths ends in pinShortcut.
 */
package com.daltelin.web.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daltelin.web.R;

import java.io.File;

/** The offerwall's device helpers: apps, downloads, installs, settings screens and shortcuts. */
public class AppUtils {
    /**
     * Bound to the main looper when the class loads, so posts from any thread run there.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The folder the apk files are downloaded to. */
    public static String getAppPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then internal
        // storage is used. The xwApk folder itself is not created here.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator + "xwApk";
    }

    public static boolean isNetAvailable() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGreaterThanO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** Whether the system is one (Android 6 to 9) where a download to the shared storage needs a permission. */
    public static boolean verCodeInMQ() {
        // SDK 23 through 28 give true. For example, 28 gives true, while 29 and 22 give false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Returns true as soon as one permission is missing. An empty array gives false.
     */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    public static void runInUiThread(Runnable runnable) {
        // The runnable always runs later on the main thread, even when posted from it.
        mainHandler.post(runnable);
    }

    /** The intent that installs the apk file. */
    public static Intent getInstallIntent(Context context, File file) {
        // The authority must match a FileProvider that the app declares as the package name plus
        // .xwfileprovider, and the file must lie in a path that provider shares; otherwise
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".xwfileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK allows a start from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void installAPK(Activity activity, File file) {
        activity.startActivity(getInstallIntent(activity, file));
    }

    public static void jumpToBrowser(Context context, String url) {
        // If no app can view the URL, startActivity throws ActivityNotFoundException, and it is
        // not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra info. Only the NameNotFoundException separates a missing
            // package from an installed one.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startAppByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed, or that has no launcher activity, gets a toast instead
        // of a start.
        if (intent == null) {
            ToastUtil.showToast(context, "应用未安装");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens the app's details in the system settings (to grant a permission). */
    public static void jumpPermissionSetting(Context context) {
        // The package: URI selects this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean haveInstallPermission(Activity activity) {
        // Below Android 8 there is no separate install permission, so the result is true. From 8
        // on, the package manager answers.
        return !isGreaterThanO() || activity.getPackageManager().canRequestPackageInstalls();
    }

    public static void jumpInstallPermissionSetting(Activity activity) {
        // This screen exists only from Android 8; below that, haveInstallPermission already
        // returns true.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
    }

    public static void showAlert(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        // onOk runs on the positive button. The negative button only dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("去设置", onOk).setNegativeButton("取消", null).show();
    }

    /** Whether the developer options are on. */
    public static boolean developEnable() {
        // An unset value reads as 0, which means off.
        return Settings.Global.getInt(Utils.getContext().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** Whether USB debugging is on. */
    public static boolean usbEnable() {
        return usbEnable(Utils.getContext());
    }

    public static boolean usbEnable(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
    }

    /** Asks the launcher to pin a shortcut that opens the url, with the image (or the download icon) as its icon. */
    public static void createShortcut(final WebView webView, final String title, String imageUrl, final String url) {
        // The context is taken from the web view. Without an image URL the download icon is pinned
        // at once.
        final Context context = webView.getContext();
        if (TextUtils.isEmpty(imageUrl)) {
            pinShortcut(context, title, url, IconCompat.createWithResource(context, R.drawable.ic_downloader));
            return;
        }
        // Loads the image asynchronously. Success pins the bitmap and failure pins the download
        // icon, so each path makes one pin request.
        Glide.with(context).asBitmap().load(imageUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                pinShortcut(context, title, url, IconCompat.createWithBitmap(bitmap));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                pinShortcut(context, title, url, IconCompat.createWithResource(context, R.drawable.ic_downloader));
            }

            // Nothing to release, because the bitmap was handed to IconCompat when it arrived.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static void pinShortcut(Context context, String title, String url, IconCompat icon) {
        // When the launcher doesn't support pinning, the user gets a toast and no request is made.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            ToastUtil.showToast(context, "当前桌面不支持添加快捷方式");
            return;
        }
        // The URL is also the shortcut id, so pinning the same URL again refers to the same
        // shortcut. An empty title falls back to the URL as the label.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(TextUtils.isEmpty(title) ? url : title)
                .setIcon(icon)
                .setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                .build();
        // No callback intent is passed, so the launcher's answer is not reported back.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
