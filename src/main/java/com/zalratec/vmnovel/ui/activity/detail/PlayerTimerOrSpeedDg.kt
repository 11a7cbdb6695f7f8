/*
 * Shows a bottom-anchored dialog that lists six options, either sleep-timer durations or playback
 * speeds depending on `from`. onCreate sets up the window, inflates the layout and calls initView,
 * which fills `data`, attaches OptionAdapter and wires the clicks. The adapter highlights the row
 * whose position equals currentPos, a field that the dialog and its inner adapter share. A tap
 * updates currentPos, posts a PlayerTimerEvent or PlayerSpeedEvent on RxBus carrying the chosen
 * value and the row index, then closes the dialog.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.PlayerSpeedEvent
import com.zalratec.vmnovel.data.entity.PlayerTimerEvent
import kotlinx.android.synthetic.main.dg_player_timer.*
import me.goldze.mvvmhabit.bus.RxBus

/**
 * currentPos is the index of the preselected row; both events carry this index, so it can be
 * passed back here to restore the highlight.
 */
class PlayerTimerOrSpeedDg(mContext: Context, from: String, var currentPos: Int = 0) : Dialog(mContext) {
    var mContext = mContext
    var from = from
    /**
     * initView only appends to this list, so it relies on initView running once per instance,
     * which onCreate provides.
     */
    var data: MutableList<String> = ArrayList()
    companion object {
        const val Timer = "timer"
        const val Speed = "speed"
    }
    lateinit var optionAdapter: OptionAdapter

    inner class OptionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.it_audio_timer) {
        val commonColor = ContextCompat.getColor(mContext, R.color.common_h0)
        val primaryColor = ContextCompat.getColor(mContext, R.color.colorPrimary)
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.tvName, item)
            // Every bind sets both the color and the icon visibility, because recycled row views
            // would otherwise keep the previous row's state.
            if(helper.adapterPosition == currentPos) {
                helper.setTextColor(R.id.tvName, primaryColor)
                helper.setGone(R.id.ivImg, false)
            } else {
                helper.setTextColor(R.id.tvName, commonColor)
                helper.setGone(R.id.ivImg, true)
            }
        }
    }

    fun initView() {
        // Any value of `from` other than Timer falls into the speed branch.
        if (from == PlayerTimerOrSpeedDg.Timer) {
            tvTitle.text = "定时停止播放"
            data.add("不开启")
            data.add("15分钟")
            data.add("30分钟")
            data.add("45分钟")
            data.add("60分钟")
            data.add("90分钟")
        } else {
            tvTitle.text = "语速设置"
            data.add("0.5倍速")
            data.add("0.75倍速")
            data.add("正常语速")
            data.add("1.25倍速")
            data.add("1.5倍速")
            data.add("2.0倍速")
        }
        optionAdapter = OptionAdapter()
        recyclerView.adapter = optionAdapter
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        optionAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The index is stored before the redraw so that the rebind moves the highlight to
                // the tapped row.
                currentPos = position
                adapter.notifyDataSetChanged()

                if (from == PlayerTimerOrSpeedDg.Timer) {
                    // duration in seconds, -1 turns the timer off
                    val time = when (currentPos) {
                        // Cases follow the order of the labels added in initView, e.g. row 2 gives
                        // 30 * 60 = 1800 seconds.
                        0 -> -1
                        1 -> 15 * 60
                        2 -> 30 * 60
                        3 -> 45 * 60
                        4 -> 60 * 60
                        5 -> 90 * 60
                        else -> -1
                    }
                    RxBus.getDefault().post(PlayerTimerEvent(time, currentPos))
                } else {
                    val speed = when (currentPos) {
                        0 -> 0.5f
                        1 -> 0.75f
                        // Row 2 is normal speed, and the fallback case also uses 1f.
                        2 -> 1f
                        3 -> 1.25f
                        4 -> 1.5f
                        5 -> 2.0f
                        else -> 1f
                    }
                    RxBus.getDefault().post(PlayerSpeedEvent(speed, currentPos))
                }
                dismiss()
            }
        })

        // The list is handed over only after it has been filled for the chosen mode.
        optionAdapter.replaceData(data)

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_player_timer)
        // This runs after setContentView, so the full-width, content-height layout replaces the
        // dialog's default size.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM);
        initView()
    }
}
