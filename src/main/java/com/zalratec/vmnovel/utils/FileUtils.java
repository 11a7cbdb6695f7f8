package com.zalratec.vmnovel.utils;

import com.zalratec.vmnovel.XsApp;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's files: each book's cached chapters live in their own folder under the app's files.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The folder of a book's cached chapters (made when missing). */
    public static File getBookDir(int bookId) {
        File dir = new File(new File(XsApp.getInstance().getFilesDir(), "books"), String.valueOf(bookId));
        dir.mkdirs();
        return dir;
    }

    /** The cache file of a chapter's text. */
    public static String getChapterPath(int bookId, int chapterId) {
        return new File(getBookDir(bookId), chapterId + ".txt").getPath();
    }

    /** A text file's content, or null when it cannot be read. */
    public static String loadStringFromFile(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveStringToFile(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Where a downloaded reader font is kept, under its key; null for the system font's key. */
    public static File getFontFile(String key) {
        if (key == null || key.isEmpty()) return null;
        File dir = new File(XsApp.getInstance().getFilesDir(), "fonts");
        dir.mkdirs();
        return new File(dir, key);
    }
}
