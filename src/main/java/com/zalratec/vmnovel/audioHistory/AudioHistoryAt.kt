/*
 * Screen that lists the user's listening history. onCreate sets up the list with an adapter over
 * items and subscribes to getAudioHistory. ApiObserver parses the answer, and on a success code
 * onSuccess replaces items and redraws the list. onFinish runs after onSuccess or after a failure
 * and decides the empty text.
 */
package com.zalratec.vmnovel.audioHistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AudioHistoryResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.commonViews.finishOnBack
import com.zalratec.vmnovel.utils.FunUtils
import kotlinx.android.synthetic.main.at_audio_history.*
import kotlinx.android.synthetic.main.it_audio_history.view.*

/** The audio books the user listened to (from the server): book, last chapter and when. */
class AudioHistoryAt : AppCompatActivity() {
    private val items = ArrayList<AudioHistoryResp.Item>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_audio_history)
        vw_title.finishOnBack(this)
        rvHistory.layoutManager = LinearLayoutManager(this)
        rvHistory.adapter = HistoryAdapter()
        BookApi.getInstance().getAudioHistory().subscribe(object : ApiObserver<AudioHistoryResp>() {
            override fun getClassType() = AudioHistoryResp::class.java

            override fun onSuccess(resp: AudioHistoryResp) {
                // A code that is not a success leaves items as they were, which is empty on first
                // load, so onFinish then shows the empty text.
                if (!FunUtils.isSuccess(resp.code)) return
                items.clear()
                // A null result clears the list.
                items.addAll(resp.result.orEmpty())
                rvHistory.adapter?.notifyDataSetChanged()
            }

            override fun onFinish(success: Boolean, resp: AudioHistoryResp?, e: Throwable?) {
                // Shown whenever there are no rows, after success or failure alike. On success it
                // keeps the layout's text; on failure it switches to the network error.
                tvEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                if (!success) tvEmpty.setText(R.string.net_error)
            }
        })
    }

    private inner class HistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.it_audio_history, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.tvBookName.text = item.book_name
            holder.itemView.tvChapter.text = item.chapter_name
            // listen_time is in epoch seconds.
            holder.itemView.tvListenTime.text = FunUtils.timeStampToString(item.listen_time)
        }

        /**
         * Reads the same items list the observer fills, so notifyDataSetChanged is all a reload
         * needs.
         */
        override fun getItemCount() = items.size
    }
}
