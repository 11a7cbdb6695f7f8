/*
 * Lays out the app's storage: books/<bookId>/<chapterId>.txt under the files folder for chapter
 * text, fonts/<key> for reader fonts, and zips/<bookId>.zip under the cache for downloads. It also
 * offers UTF-8 reading and writing, zip extraction, recursive delete and size helpers. The folder
 * getters create their folders as a side effect, so the paths they return can be written at once.
 */
package com.zalratec.vmnovel.utils;

import com.zalratec.vmnovel.XsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's files: each book's cached chapters live in their own folder under the app's files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The folder of the books' folders. */
    public static File getBooksDir() {
        return new File(XsApp.getInstance().getFilesDir(), "books");
    }

    /** The folder of a book's cached chapters (made when missing). */
    public static File getBookDir(int bookId) {
        File dir = new File(getBooksDir(), String.valueOf(bookId));
        // The folder is made on every call; an existing folder is left untouched.
        dir.mkdirs();
        return dir;
    }

    /** The cache file of a chapter's text. */
    public static String getChapterPath(int bookId, int chapterId) {
        // Book 12, chapter 345 gives <files>/books/12/345.txt.
        return new File(getBookDir(bookId), chapterId + ".txt").getPath();
    }

    /** A text file's content, or null when it cannot be read. */
    public static String loadStringFromFile(String path) {
        File file = new File(path);
        // A missing path or a folder gives null, the same as a read error.
        if (!file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveStringToFile(String path, String text) throws IOException {
        File file = new File(path);
        // Parent folders are made first, so a chapter can be saved before its book folder exists;
        // an existing file is overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Where a downloaded reader font is kept, under its key; null for the system font's key. */
    public static File getFontFile(String key) {
        // A null or empty key yields null, so no font file is looked up.
        if (key == null || key.isEmpty()) return null;
        File dir = new File(XsApp.getInstance().getFilesDir(), "fonts");
        dir.mkdirs();
        return new File(dir, key);
    }

    /** Where a book's downloaded zip is kept until it is unzipped. */
    public static File getBookZipFile(int bookId) {
        File dir = new File(XsApp.getInstance().getCacheDir(), "zips");
        dir.mkdirs();
        return new File(dir, bookId + ".zip");
    }

    /** Unpacks a zip into a folder; an entry that would land outside it is refused. */
    public static void unzip(String zipPath, String dirPath) throws IOException {
        File dir = new File(dirPath);
        // The trailing separator keeps a sibling such as books/12x from passing the prefix test
        // for books/12.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                // Canonical paths resolve .. and symbolic links, so an entry like ../a.txt lands
                // outside root and stops the whole extraction with an IOException; files already
                // written stay.
                if (!target.getCanonicalPath().startsWith(root)) throw new IOException("bad zip entry " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made because entries can come without their own folder entries.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB blocks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFileOrDirectory(File file) throws IOException {
        // listFiles is null for a plain file or a missing path, so only folders recurse; children
        // go first because a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFileOrDirectory(child);
        }
        // A path that no longer exists is not an error.
        if (file.exists() && !file.delete()) throw new IOException("cannot delete " + file);
    }

    /** The bytes of all files under a folder. */
    public static long getFolderSize(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        // A plain file adds its length; a missing path counts as 0.
        if (children == null) return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File child : children) size += getFolderSize(child.getPath());
        return size;
    }

    /** A size for people: "0B", "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String formatFileSizeToString(long size) {
        if (size < 1024) return size + "B";
        // 1536 bytes gives 1.50KB; Locale.US keeps a dot as the decimal sign.
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fKB", size / 1024.0);
        // 3145728 bytes gives 3.00MB; anything from 1024 MB up is shown in GB.
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
