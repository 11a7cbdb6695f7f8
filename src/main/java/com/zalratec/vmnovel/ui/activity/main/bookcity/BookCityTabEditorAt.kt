/*
 * Lets the user arrange book-city channels in two grids: "my" channels, which can be reordered by
 * dragging, and recommended channels. Channel data comes from the navigation cached in the
 * application when it exists. Otherwise it comes from the channel API, with a preferences cache
 * used when that call errors. Tapping a recommended tab moves it into my list, and the delete icon
 * moves a tab back. The shared canEditor flag controls delete-icon visibility and is switched by
 * the edit button or by the end of a drag. On destroy, the final order of my list is posted as an
 * event and sent to the server.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalratec.vmnovel.AnalyticsKeys
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.ChannelBean
import com.zalratec.vmnovel.data.entity.MyChannelResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.at_tab_editor.*

class BookCityTabEditorAt : BaseActivity() {
    override fun getPageTitle() = "全部频道页面"
    override fun getLayoutId() = R.layout.at_tab_editor

    // Stays null until setupMyTabList runs, so if no my_channel list arrives, taps on recommended
    // tabs and the save in onDestroy do nothing.
    private var itemDragAdp: ItemDragAdp? = null
    private var tabAdapter: TabAdapter? = null

    companion object {
        fun start(cxt: Activity) {
            cxt.startActivity(Intent(cxt, BookCityTabEditorAt::class.java))
        }
    }

    private var normalTabList: List<ChannelBean>? = null

    override fun initViews() {
        // status bar height as top padding
        findViewById<LinearLayout>(R.id.layout)!!.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        tabAdapter = TabAdapter()
        commendTabRv.layoutManager = GridLayoutManager(this, 4)
        commendTabRv.adapter = tabAdapter

        editorTv.setOnClickListener {
            // The mode is read from the button's current text, so the text and canEditor must
            // change together; onItemDragEnd also sets both.
            if (editorTv.text == "编辑") {
                canEditor = true
                editorTv.text = "完成"
            } else {
                canEditor = false
                editorTv.text = "编辑"
            }

            // Rebinding every item re-evaluates the delete icon's visibility against the new
            // canEditor value.
            itemDragAdp?.notifyDataSetChanged()
        }

        title_bar.setOnClickRightListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's data already reflects drags, additions and deletions, so the event and the
        // save both get the final order of my list.
        itemDragAdp?.data?.let {
            EventManager.postUpdateTabEvent(it)
            saveChannelOrder(it)
        }
    }

    /**
     * 排好顺序之后的逻辑
     */
    private fun saveChannelOrder(list: List<ChannelBean>) {
        // An empty list, as the server or cache may give, has no order to save.
        if (list.isEmpty()) return
        // Worked example: ids 3, 7 and 12 build "3,7,12," and the substring drops the trailing
        // comma to send "3,7,12". The empty check above keeps length - 1 from going negative.
        val sb = StringBuilder()
        for (i in list.indices) {
            sb.append(list[i].channel_id.toString()).append(",")
        }
        BookApi.getInstance().editChannel(sb.substring(0, sb.length - 1))
            .subscribe(object : ApiObserver<BaseBean>() {
                override fun getClassType(): Class<BaseBean> {
                    return BaseBean::class.java
                }
            })
    }


    override fun loadData() {

        // The network is used only when the navigation held by the application has no nav_info.
        val bookCityInfo = XsApp.getInstance().getBookCityNav().nav_info

        if (bookCityInfo != null) {
            //把书城导航接口返回的信息拆分一下显示
            if (bookCityInfo.my_channel != null) {
                val item = bookCityInfo.my_channel!!
                normalTabList = item
                setupMyTabList(item)
            }
            if (bookCityInfo.default_channel != null) {
                tabAdapter?.replaceData(bookCityInfo.default_channel!!)
            }
        } else {
            // The loading indicator is shown only on the network path; onFinish below dismisses
            // it.
            showLoading()
            BookApi.getInstance()
                .channel.subscribe(object : ApiObserver<MyChannelResp>() {
                    override fun getClassType(): Class<MyChannelResp> {
                        return MyChannelResp::class.java
                    }

                    override fun onFinish(isNet: Boolean, result: MyChannelResp?, e: Throwable?) {
                        super.onFinish(isNet, result, e)
                        dismissLoading()
                    }

                    override fun onSuccess(result: MyChannelResp) {
                        super.onSuccess(result)
                        if (result.result?.my_channel != null) {
                            val channel = result.result?.my_channel!!
                            normalTabList = channel
                            setupMyTabList(channel)
                        }

                        if (result.result?.default_channel != null) {
                            tabAdapter?.replaceData(result.result?.default_channel!!)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                        // After a failed request, the saved book-city title cache fills the grids;
                        // if it holds nothing, both grids stay empty.
                        val channelCache = PrefsManager.getBookCityTitleCache()
                        val channel = channelCache?.result
                        if (channel?.my_channel != null) {
                            val channel = channel?.my_channel!!
                            normalTabList = channel
                            setupMyTabList(channel)
                        }

                        if (channel?.default_channel != null) {
                            tabAdapter?.replaceData(channel?.default_channel!!)
                        }
                    }
                })
        }
    }

    // ItemDragAdp.convert reads this flag at bind time, so a change is shown only after
    // notifyDataSetChanged.
    private var canEditor = false//是否可以编辑
    private fun setupMyTabList(item: List<ChannelBean>) {
        // A new adapter is built on each call, and toMutableList copies the list, so adding,
        // removing or dragging items leaves the passed list unchanged.
        itemDragAdp = ItemDragAdp(item)
        val mRecyclerView = findViewById<RecyclerView>(R.id.myTabRv)!!
        mRecyclerView.layoutManager = GridLayoutManager(this, 4)

        // The same ItemTouchHelper is attached to the view and given to the draggable module, and
        // dragging is enabled whether or not edit mode is on, so a drag works before Edit is
        // pressed.
        val callback = DragAndSwipeCallback(itemDragAdp!!.draggableModule)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(myTabRv)

        // 开启拖拽
        itemDragAdp?.draggableModule?.apply { isDragEnabled = true; this.itemTouchHelper = itemTouchHelper }
        itemDragAdp?.draggableModule?.setOnItemDragListener(dragListener)
        myTabRv.adapter = itemDragAdp
    }

    inner class TabAdapter : BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.it_tab_editor) {
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)

            helper.getView<TextView>(R.id.tabTv).setOnClickListener {
                if (helper.layoutPosition >= 0 && itemDragAdp != null) {
                    // The tapped channel moves from the recommended grid to the end of my list.
                    // Together with the delete handler, each channel sits in only one of the two
                    // lists. Without my list the tap does nothing, so no channel is lost.
                    itemDragAdp?.addData(item)
                    remove(helper.layoutPosition)
                    // Marking the tapped view unclickable stops a repeat tap before rebinding from
                    // adding the channel again.
                    helper.getView<TextView>(R.id.tabTv).isClickable = false

                    XsApp.getInstance().logEvent(AnalyticsKeys.ADD_CHANNEL, item.channel_name)
                }
            }
        }
    }

    private val dragListener = object : OnItemDragListener {
        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
        }

        // When a drag ends outside edit mode, the screen switches into edit mode just as the
        // button does, so delete icons appear after the first reorder. If edit mode is already on,
        // the early return skips a needless rebind.
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {
            if (canEditor) {
                return
            }

            canEditor = true
            itemDragAdp?.notifyDataSetChanged()
            editorTv.text = "完成"
        }
    }

    // Implementing DraggableModule gives the adapter the draggableModule that setupMyTabList
    // configures.
    inner class ItemDragAdp(data: List<ChannelBean>) :
        BaseQuickAdapter<ChannelBean, BaseViewHolder>(R.layout.it_tab_editor, data.toMutableList()), DraggableModule {
        override fun convert(helper: BaseViewHolder, item: ChannelBean) {
            helper.setText(R.id.tabTv, item.channel_name)

            with(helper.getView<ImageView>(R.id.deleteIv)) {
                visibility = if (canEditor) View.VISIBLE else View.GONE

                setOnClickListener {
                    // The size check keeps at least one channel in my list. For example, with two
                    // channels one delete leaves one, and deleting the last one falls through to
                    // the toast. A removed channel is appended to the end of the recommended grid.
                    if (data.size > 1 && helper.layoutPosition >= 0) {
                        tabAdapter?.addData(item)
                        remove(helper.layoutPosition)
                        isClickable = false


                        XsApp.getInstance().logEvent(AnalyticsKeys.DELETE_CHANNEL, item.channel_name)
                        return@setOnClickListener
                    }
                    ToastUtils.showShort("手下留情，已经是最后一个频道了~")
                }
            }
        }
    }
}
