package com.zalratec.vmnovel.utils;

import com.zalratec.vmnovel.XsApp;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/** The app's files: each downloaded book in its own folder. */
public class FileUtils {
    /** The folder of a downloaded book (made if missing). */
    public static File getBookDir(int bookId) {
        File dir = new File(XsApp.getInstance().getFilesDir(), "book" + File.separator + bookId);
        dir.mkdirs();
        return dir;
    }

    public static void deleteFileOrDirectory(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFileOrDirectory(child);
        }
        if (file.exists() && !file.delete()) throw new IOException("cannot delete " + file);
    }

    /** The bytes of the files under a folder. */
    public static long getFolderSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += getFolderSize(child.getPath());
        return size;
    }

    /** A size as people read it: 512B, 1.50KB, 2.25MB, 1.00GB. */
    public static String formatFileSizeToString(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024f);
        if (size < 1024 * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }
}
