/*
 * Reads, writes and deletes one text file per chapter at the path FileUtils.getChapterPath gives.
 * getChapterFile treats a missing or zero-length file as not cached, and saveChapterFile never
 * writes empty content, so the two agree.
 */
package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.MLog
import java.io.File

/**
 * The chapters' text kept on disk, one file a chapter, for reading without the server.
 */
class CacheManager private constructor() {
    /** The chapter's cache file, or null when the chapter is not cached. */
    fun getChapterFile(bookId: Int, chapterId: Int): File? =
            File(FileUtils.getChapterPath(bookId, chapterId)).takeIf { it.isFile && it.length() > 0 }

    fun saveChapterFile(bookId: Int, chapterId: Int, content: String?) {
        if (content.isNullOrEmpty()) return
        try {
            FileUtils.saveStringToFile(FileUtils.getChapterPath(bookId, chapterId), content)
        } catch (e: Exception) {
            MLog.e(e.message)
        }
    }

    /** Drops a cached chapter, so that the next read fetches it again. */
    fun removeChapterFile(bookId: Int, chapterId: Int) {
        File(FileUtils.getChapterPath(bookId, chapterId)).delete()
    }

    /** Drops every book's cached chapters, and the download records of those books. */
    fun clearChapterFiles() {
        // Only entries whose name parses as an integer are taken as book ids; others are left
        // alone, and a missing books directory makes listFiles return null so nothing happens.
        FileUtils.getBooksDir().listFiles()?.forEach { dir ->
            dir.name.toIntOrNull()?.let { BookCacheRecordManager.deleteCachedBook(it) }
        }
    }

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
