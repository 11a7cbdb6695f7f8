/*
 * Measures on disk with FileUtils and formats the result, on the calling thread.
 */
package com.norvivex.xs.utils;

import com.zalratec.vmnovel.utils.FileUtils;

import java.io.File;

/**
 * The size of what the app keeps on disk.
 */
public final class CacheUtils {
    private CacheUtils() {
    }

    /** All cached books' chapters, for people ("1.50MB"). */
    public static String getBooksCacheSize() {
        // The parent of book 0's directory is measured, so every book directory beside it counts.
        File books = FileUtils.getBookDir(0).getParentFile();
        return FileUtils.formatFileSizeToString(FileUtils.getFolderSize(books.getAbsolutePath()));
    }
}
