/*
 * Drives one MediaPlayer through load, prepare and play. loadAlbum resets the player and starts an
 * asynchronous prepare, the prepared callback sets prepared and calls play, and the completion
 * callback moves on to the next chapter until the last one. prepared gates play and isPlaying, so
 * nothing starts before the data is ready. The stop timer is a Runnable posted on a main-looper
 * Handler at an uptime, and every state change notifies the single listener.
 */
package com.zalratec.vmnovel.utils.player

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.MLog

/**
 * Plays an audio book ("album") through Android's media player, chapter after chapter, with a speed
 * and a stop timer; the chapter playing is saved per book (`record_current_index_<book_id>`).
 */
class PlayerManager private constructor() {
    /** Hears what the player does, for the player screen. */
    interface Listener {
        /** A chapter started loading, started or stopped playing, or ended the book. */
        fun onStateChanged()
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * timerEnd is cleared before pausing so that the screen, notified by pause, already sees the
     * timer as off.
     */
    private val stopAtTimer = Runnable {
        timerEnd = 0
        pause()
    }
    /**
     * Created lazily by loadAlbum and dropped by release; the next loadAlbum builds a new one.
     */
    private var player: MediaPlayer? = null
    private var prepared = false

    var book: Books.Book? = null
        private set
    var index = 0
        private set
    var speed = 1f
        private set
    /** When the stop timer ends (uptime ms), 0 when it is off. */
    var timerEnd = 0L
        private set
    var listener: Listener? = null

    val isPlaying: Boolean
        get() = prepared && player?.isPlaying == true

    /** Plays the book's chapter at index (from its start). */
    fun loadAlbum(book: Books.Book, index: Int) {
        // An index outside the chapter list does nothing, which is how next stops at the last
        // chapter and previous at the first: with 5 chapters, next from index 4 asks for 5 and
        // returns.
        if (index !in book.chapters.indices) return
        this.book = book
        this.index = index
        // The index is saved before loading, so it is kept even if the chapter then fails to load.
        SPUtils.getInstance().put("record_current_index_${book.book_id}", index)
        val player = player ?: newPlayer()
        // Cleared before reset, so play and isPlaying stay off until this chapter's prepared
        // callback runs.
        prepared = false
        player.reset()
        try {
            player.setDataSource(audioUrl(book.chapters[index].audio_url))
            player.prepareAsync()
        } catch (e: Exception) {
            // A bad source is only logged; prepared stays false and play does nothing until
            // another chapter loads.
            MLog.e("player: ${e.message}")
        }
        listener?.onStateChanged()
    }

    fun play() {
        if (!prepared) return
        player?.start()
        // Speed is reapplied on every start, so a speed chosen while paused takes effect now.
        applySpeed()
        listener?.onStateChanged()
    }

    fun pause() {
        if (isPlaying) player?.pause()
        listener?.onStateChanged()
    }

    fun next() {
        book?.let { loadAlbum(it, index + 1) }
    }

    fun previous() {
        book?.let { loadAlbum(it, index - 1) }
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        if (isPlaying) applySpeed()
    }

    /** Stops playing after the given seconds; -1 turns the timer off. */
    fun setTimer(seconds: Int) {
        handler.removeCallbacks(stopAtTimer)
        timerEnd = 0
        if (seconds > 0) {
            // An uptime deadline, on the same clock postAtTime uses: 600 seconds from uptime
            // 1,000,000 ms ends at 1,600,000 ms.
            timerEnd = android.os.SystemClock.uptimeMillis() + seconds * 1000L
            handler.postAtTime(stopAtTimer, timerEnd)
        }
    }

    fun release() {
        // Cancels any pending stop first, so the timer cannot fire after the player is gone.
        setTimer(-1)
        player?.release()
        player = null
        prepared = false
        book = null
        listener?.onStateChanged()
    }

    private fun newPlayer(): MediaPlayer = MediaPlayer().also {
        it.setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
        it.setOnPreparedListener {
            prepared = true
            play()
        }
        // The next chapter follows; the book's last one ends playing.
        it.setOnCompletionListener {
            val book = book
            // Checked here instead of leaving it to loadAlbum's range check, so that the last
            // chapter notifies the listener rather than doing nothing.
            if (book != null && index + 1 < book.chapters.size) next() else listener?.onStateChanged()
        }
        it.setOnErrorListener { _, what, extra ->
            MLog.e("player error $what $extra")
            prepared = false
            listener?.onStateChanged()
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion callback.
            true
        }
        // Stored here as well as returned, so the callbacks above and later loads share this
        // player.
        player = it
    }

    private fun applySpeed() {
        player?.playbackParams = PlaybackParams().setSpeed(speed)
    }

    /** A chapter's audio URL; a relative one is on the book server. */
    private fun audioUrl(url: String): String =
            if (url.contains("://")) url else BookApi.baseUrl() + url.trimStart('/')

    companion object {
        private val instance = PlayerManager()

        @JvmStatic
        fun getInstance(): PlayerManager = instance
    }
}
