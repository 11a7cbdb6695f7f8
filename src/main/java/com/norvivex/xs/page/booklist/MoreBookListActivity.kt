/*
 * Shows a paged, refreshable list of books for a channel id and model id passed in through intent
 * extras. start puts both ids into the intent. getLayoutResId reads them back, falling back to
 * 1000 and 1 when they are absent. initViews uses modelId to choose the title and to build the
 * ZoneAdapter, then attaches the scroll, refresh and back-to-top listeners. initListeners requests
 * the first page through ApiClient, and each response goes to a PageSubscriber together with the
 * page number it was fetched for.
 */
package com.norvivex.xs.page.booklist

import android.app.Activity
import android.content.Intent
import android.view.View
import com.qubu.xs.R
import com.norvivex.xs.BaseActivity
import com.norvivex.xs.api.ApiClient
import com.norvivex.xs.page.bookcache.TitleLeftClickListener
import kotlinx.android.synthetic.main.activity_zone.*

class MoreBookListActivity : BaseActivity() {

    private var channelId: Int = 1000

    private var modelId: Int = 1

    private var upToTopVisible: Boolean = true

    private var page: Int = 1

    private var zoneAdapter: ZoneAdapter? = null

    companion object Launcher {

        /**
         * The keys stay private and are exposed read-only through channelIdExtra and modelIdExtra.
         */
        private var CHANNEL_ID_EXTRA = "CHANNEL_ID"

        private var MODEL_ID_EXTRA = "MODEL_ID"

        val channelIdExtra: String
            get() = CHANNEL_ID_EXTRA

        val modelIdExtra: String
            get() = MODEL_ID_EXTRA

        fun start(activity: Activity?, channelId: Int, modelId: Int) {
            if (activity == null) return
            activity.startActivity(Intent(activity, MoreBookListActivity::class.java)
                    .putExtra(channelIdExtra, channelId)
                    .putExtra(modelIdExtra, modelId))
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay_300)
        }
    }

    override fun getLayoutResId(): Int {
        // These fallbacks match the fields' initial values, so a missing extra leaves each id
        // unchanged.
        channelId = intent.getIntExtra(CHANNEL_ID_EXTRA, 1000)
        modelId = intent.getIntExtra(MODEL_ID_EXTRA, 1)
        return R.layout.activity_zone
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.stay_300, R.anim.out_to_right)
    }

    override fun initViews() {
        mTitleView.setOnClickLeftListener(TitleLeftClickListener(this))
        var titleText: String = "今日推荐"
        // For example, modelId 3 gives the title "人气最热". Model 1, or any value outside 2 to 6,
        // keeps the default "今日推荐".
        when (modelId) {
            2 -> titleText = "精品推荐"
            3 -> titleText = "人气最热"
            4 -> titleText = "完结热推"
            5 -> titleText = "本周热搜"
            6 -> titleText = "读者推荐"
            else -> {
            }
        }
        mTitleView.setTitle(titleText)
        mTitleView.setOnClickRightListener(TitleRightClickListener(this))
        zoneAdapter = ZoneAdapter(this, mZoneRv, modelId)
        mZoneRv.adapter = zoneAdapter
        mZoneRv.addOnScrollListener(ZoneScrollListener(this))
        // upToTopVisible starts as true and is not changed before this point, so the back-to-top
        // view starts hidden.
        if (upToTopVisible) {
            hideUpToTop()
        } else {
            showUpToTop()
        }
        mZoneRll.setRefreshLoadListener(ZoneRefreshListener(this))
        mUpToTopView.setOnClickListener(UpToTopClickListener(this))
    }

    override fun initListeners() {
        loadPage()
    }

    private fun hideUpToTop() {
        mUpToTopView.visibility = View.GONE
    }

    private fun showUpToTop() {
        mUpToTopView.visibility = View.VISIBLE
    }

    // page defaults to 1, so initListeners fetches the first page. The same number is passed to
    // PageSubscriber along with the response.
    fun loadPage(page: Int = 1) {
        ApiClient.getInstance()
                .fetchZoneBooks(channelId, modelId, page)
                .subscribe(PageSubscriber(this@MoreBookListActivity, page))
    }
}
