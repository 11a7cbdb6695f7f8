/*
 * Shows an audio book and drives the shared PlayerManager for it. initData registers this screen
 * as the player's listener, listens on RxBus for timer and speed picks, and fetches the album. The
 * album is loaded into the player only when the player holds another book. Buttons call the player
 * directly, and the player calls back onStateChanged. onDestroy drops the bus subscriptions and
 * gives up the listener slot.
 */
package com.zalratec.vmnovel.ui.activity.detail

import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AlbumResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.PlayerSpeedEvent
import com.zalratec.vmnovel.data.entity.PlayerTimerEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.player.PlayerManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.at_player_detail.*
import me.goldze.mvvmhabit.bus.RxBus

/**
 * The audio book screen DetailAt opens for an audio book: the book and its chapter playing, play and
 * pause, previous and next, the chapter list (PlayerChaptersDg), stop timer and speed
 * (PlayerTimerOrSpeedDg).
 */
class PlayerDetailAt : BaseActivity(), PlayerManager.Listener {
    /**
     * One player shared by the whole app. It has a single listener slot, so only the latest screen
     * gets callbacks.
     */
    private val player = PlayerManager.getInstance()
    private val subscriptions = CompositeDisposable()
    private var book: Books.Book? = null
    private var chaptersDg: PlayerChaptersDg? = null
    /**
     * The last picks from the timer and speed dialogs, passed back so the dialogs open on them.
     */
    private var timerPos = 0
    private var speedPos = 2

    override fun getLayoutId(): Int = R.layout.at_player_detail

    override fun getPageTitle(): String = "听书详情页"

    override fun initData() {
        // The extra DetailAt.startDetail puts the book id under.
        val bookId = intent.getIntExtra("BOOK_ID", 0)
        player.listener = this
        // Each pick records its position and applies the value to the player at once.
        subscriptions.add(RxBus.getDefault().toObservable(PlayerTimerEvent::class.java).subscribe {
            timerPos = it.pos
            player.setTimer(it.time)
        })
        subscriptions.add(RxBus.getDefault().toObservable(PlayerSpeedEvent::class.java).subscribe {
            speedPos = it.pos
            player.setSpeed(it.speed)
        })
        BookApi.getInstance().getAlbum(bookId).subscribe(object : ApiObserver<AlbumResp>() {
            override fun getClassType(): Class<AlbumResp> = AlbumResp::class.java

            override fun onSuccess(t: AlbumResp) {
                val album = t.result
                // A reply that arrives after the screen is destroyed, or that carries a bad code,
                // is dropped.
                if (!FunUtils.isSuccess(t.code) || album == null || isDestroyed) return
                showBook(album)
                // A book already playing goes on; another starts where it was left.
                if (player.book?.book_id != album.book_id) {
                    // The start chapter is read from a per-book key, for example
                    // "record_current_index_42"; with no key saved, playback starts at 0.
                    player.loadAlbum(album, SPUtils.getInstance().getInt("record_current_index_${album.book_id}", 0))
                }
                // Called by hand, so the labels are filled even when the player sends no callback.
                onStateChanged()
            }
        })
    }

    override fun initListener() {
        ivBack.setOnClickListener { finish() }
        tvPlay.setOnClickListener { if (player.isPlaying) player.pause() else player.play() }
        tvPrev.setOnClickListener { player.previous() }
        tvNext.setOnClickListener { player.next() }
        tvChapters.setOnClickListener {
            val book = book ?: return@setOnClickListener
            // The dialog is built on first use and the same one is shown again later.
            val dialog = chaptersDg ?: PlayerChaptersDg(this, book).also { chaptersDg = it }
            dialog.show()
        }
        tvTimer.setOnClickListener { PlayerTimerOrSpeedDg(this, PlayerTimerOrSpeedDg.Timer, timerPos).show() }
        tvSpeed.setOnClickListener { PlayerTimerOrSpeedDg(this, PlayerTimerOrSpeedDg.Speed, speedPos).show() }
    }

    private fun showBook(album: Books.Book) {
        book = album
        tvBookName.text = album.book_name
        tvAuthor.text = album.author_name
        ImgLoader.loadImg(ivCover, album.book_cover)
    }

    override fun onStateChanged() {
        val playing = player.book
        if (playing != null && playing.book_id == book?.book_id) {
            // The name comes from the player's copy of the book, and only when it is this screen's
            // book; player.index must lie within its chapters.
            tvChapterName.text = playing.chapters[player.index].chapter_name
        }
        // Set on every state change so the button follows the player.
        tvPlay.text = if (player.isPlaying) "暂停" else "播放"
    }

    override fun onDestroy() {
        // clear disposes both bus subscriptions, so no pick reaches a finished screen.
        subscriptions.clear()
        // The slot is released only if it still holds this screen, so a newer screen keeps its
        // callbacks.
        if (player.listener === this) player.listener = null
        super.onDestroy()
    }
}
