/*
 * Shows one full-screen video ad for an ad position and, once the activity closes, applies that
 * position's follow-up effect. launch starts the activity unless AdManager reports a preloaded
 * video, or position 16 is on a 2G or 3G network. initData shows a toast for the position, arms a
 * 5-second timeout and calls loadAd. loadAd picks the Gdt or Csj SDK from the AdBean's sdk_id, and
 * a reward or full-screen format from the merchant code id. All SDK paths share isLoadingAd, which
 * blocks the back key until an ad arrives, and loadTimeOut, which keeps a late ad from showing;
 * failures go through onAdFailed for at most one retry.
 */
package com.zalratec.vmnovel.ui.activity.videoad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.AnalyticsKeys
import com.zalratec.vmnovel.AppGlobals
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdBeanRefreshEvent
import com.zalratec.vmnovel.data.entity.AdInfoResp
import com.zalratec.vmnovel.data.entity.AutoTurnPageEvent
import com.zalratec.vmnovel.data.entity.FreeTimeResp
import com.zalratec.vmnovel.data.entity.ListenBookEvent
import com.zalratec.vmnovel.data.entity.ReLoadChapterEvent
import com.zalratec.vmnovel.data.entity.RewardVideoEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogAdSource
import com.zalratec.vmnovel.utils.LogAdType
import com.zalratec.vmnovel.utils.LogType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.manager.AdManager
import kotlinx.android.synthetic.main.layout_ad_container.*
import org.greenrobot.eventbus.EventBus

/**
 * Screen that hosts the ad; its layout supplies flAdContainer, which serves only as the handler
 * for posting and removing the timeout runnable.
 */
class RewardVideoActivity : BaseActivity() {
    override fun initListener() {
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_ad_container
    }

    override fun getPageTitle(): String {
        return "激励视频页"
    }

    /**
     * Ad position from the "adpos" extra. It chooses the AdBean, the code id, the toast in
     * initData and the follow-up in onDestroy, and stays empty until initData runs.
     */
    private var adPosition = ""

    /**
     * Bean for the current attempt, replaced by each loadAd call. SDK callbacks dereference it
     * with !!, so loadAd finishes the screen before any loader runs when it is null.
     */
    var adBean: AdBean? = null

    /**
     * Set only by LoadTimeoutRunnable; once it is true, every load callback skips showing its ad.
     */
    var loadTimeOut = false

    var timeoutRunnable: LoadTimeoutRunnable? = null

    /**
     * Number of loadAd calls so far; onAdFailed retries only while it is at most 1.
     */
    var loadCount = 0

    companion object Launcher {
        fun launch(context: Activity, adpos: String, bookId: Int) {

            // A true result ends the call without starting the activity.
            if (AdManager.hasPreloadVideo(adpos, context)) return

            if (adpos == "16") {
                val networkType = NetworkUtils.getNetworkType()
                // On a 2G or 3G network, position 16 opens no ad. Instead it lowers the stored
                // XS_FREE_VIDEO_CHAPTERS count by one, defaulting to 0 when unset, so a first call
                // stores -1.
                if (networkType == NetworkUtils.NetworkType.NETWORK_2G || networkType == NetworkUtils.NetworkType.NETWORK_3G)
                {
                    SPUtils.getInstance().put(AppGlobals.XS_FREE_VIDEO_CHAPTERS, (SPUtils.getInstance().getInt(AppGlobals.XS_FREE_VIDEO_CHAPTERS, 0)) - 1)

                    return
                }

            }

            // The extras are read back in initData; bookId is used only by the Csj log calls.
            val intent = Intent(context, RewardVideoActivity::class.java)
            intent.putExtra("adpos", adpos)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }

    var gdtRewardVideoAd: ExpressRewardVideoAD? = null

    var gdtFullAd: UnifiedInterstitialAD? = null

    /**
     * Starts true and is cleared when an SDK reports the ad received, shown or exposed. While it
     * is true the back key is swallowed, and the timeout runnable may close the screen.
     */
    var isLoadingAd = true

    /**
     * Loads a Gdt express reward video and shows it from onAdLoaded unless the timeout has fired.
     * The bean goes to AdManager.apiBack with 2 before the request, with no code on exposure and
     * with 1 on click.
     */
    private fun loadGdtRewardAd(codeId: String) {
        AdManager.apiBack(adBean!!, 2)

        gdtRewardVideoAd = ExpressRewardVideoAD(this, codeId, object : ExpressRewardVideoAdListener {
            override fun onReward(p0: MutableMap<String, Any>?) {

                MLog.e("==========>>> onReward")
            }

            // Load and play errors go to onAdFailed, which may retry once.
            override fun onError(p0: AdError?) {
                MLog.e("==========>>> onError  ${p0?.errorCode} ${p0?.errorMsg} ")
                onAdFailed()
            }

            override fun onVideoComplete() {

                MLog.e("==========>>> onVideoComplete")
            }

            override fun onVideoCached() {

                MLog.e("==========>>> onVideoCached")
            }

            override fun onShow() {

                MLog.e("==========>>> onADShow")
            }

            // On this path, exposure is what unblocks the back key.
            override fun onExpose() {
                AdManager.apiBack(adBean!!)
                isLoadingAd = false
                MLog.e("==========>>> onADExpose")
            }

            // Closing the ad finishes the activity, which runs the position's follow-up in
            // onDestroy.
            override fun onClose() {

                MLog.e("==========>>> onADClose")
                finish()
            }

            override fun onClick() {
                AdManager.apiBack(adBean!!, 1)
                MLog.e("==========>>> onADClick")
            }

            override fun onAdLoaded() {

                MLog.e("==========>>> onADLoad")

                if (!loadTimeOut) {
                    MLog.e(
                        "===============>>> 有效期 ${gdtRewardVideoAd?.getExpireTimestamp()}"
                    )

                    gdtRewardVideoAd?.showAD(this@RewardVideoActivity)
                    // Removing the pending timeout once showing starts stops the runnable from
                    // closing the screen while isLoadingAd is still true before exposure.
                    flAdContainer.removeCallbacks(timeoutRunnable)
                }
            }
        })

        gdtRewardVideoAd?.loadAD()
    }

    /**
     * Loads a Gdt full-screen interstitial. isLoadingAd clears as soon as the ad is received, so
     * the pending timeout then does nothing, and the ad is shown only after its video is cached.
     */
    private fun loadGdtFullAd(codeId: String) {
        MLog.e("==========>>> loadGdtFull $codeId")

        AdManager.apiBack(adBean!!, 2)
        gdtFullAd = UnifiedInterstitialAD(this, codeId, object : UnifiedInterstitialADListener {
            override fun onADReceive() {
                isLoadingAd = false
            }

            override fun onVideoCached() {
                MLog.e(
                    "===============>>> 有效期 ${gdtRewardVideoAd?.getExpireTimestamp()}"
                )
                // Showing waits for the cached video; after a timeout the cached ad is never
                // shown.
                if (!loadTimeOut) gdtFullAd?.showFullScreenAD(this@RewardVideoActivity)
            }

            // A no-ad result takes the same onAdFailed retry as the reward path.
            override fun onNoAD(p0: AdError?) {

                MLog.e("==========>>> onError  ${p0?.errorCode} ${p0?.errorMsg} ")
                onAdFailed()
            }

            override fun onADOpened() {

            }

            override fun onADExposure() {

                AdManager.apiBack(adBean!!)
                MLog.e("==========>>> onADExpose")
            }

            override fun onADClosed() {
                MLog.e("==========>>> onADClose")
                finish()
            }

            override fun onADLeftApplication() {

            }

            override fun onADClicked() {

                AdManager.apiBack(adBean!!, 1)
                MLog.e("==========>>> onADClick")
            }

        })

        gdtFullAd?.loadFullScreenAD()
    }

    /**
     * Loads a Csj reward video with a vertical slot. The loaded ad gets interaction and download
     * listeners and is then shown at once, unless the timeout has fired.
     */
    private fun loadCsjRewardAd(codeId: String) {
        AdManager.apiBack(adBean!!, 2)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setRewardName("金币")
            .setRewardAmount(3)
            .setUserID("user123")
            .setMediaExtra("media_extra")
            .setOrientation(TTAdConstant.VERTICAL)
            .build()
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        mTTAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // Csj reward events also post a LogUpUtils ad log; the last argument is 1 on load,
            // show and click, and 0 on a load error.
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                MLog.e("rewardVideoAd loaded")

                LogUpUtils.postAdInfoLog(LogType.GET, adPosition, LogAdSource.CSJ,LogAdType.VIDEO,bookId,1,1)

                // Held in the field only long enough to attach the listeners and call show.
                rewardVideoAd = ad
                rewardVideoAd!!.setRewardAdInteractionListener(object :
                    TTRewardVideoAd.RewardAdInteractionListener {
                    // Showing clears isLoadingAd, which re-enables back.
                    override fun onAdShow() {
                        MLog.e("rewardVideoAd show")
                        LogUpUtils.postAdInfoLog(LogType.EXPOSURE, adPosition, LogAdSource.CSJ,LogAdType.VIDEO,bookId,1,1)
                        isLoadingAd = false
                        AdManager.apiBack(adBean!!)
                    }

                    override fun onAdVideoBarClick() {
                        MLog.e("rewardVideoAd bar click")
                        LogUpUtils.postAdInfoLog(LogType.CLICK, adPosition, LogAdSource.CSJ,LogAdType.VIDEO,bookId,1,1)
                        AdManager.apiBack(adBean!!, 1)
                    }

                    override fun onAdClose() {
                        MLog.e("rewardVideoAd ic_close")
                        finish()

                    }

                    override fun onVideoComplete() {
                        MLog.e("rewardVideoAd complete")
                    }

                    // Playback errors retry through onAdFailed, while a load error in onError
                    // below finishes without a retry.
                    override fun onVideoError() {
                        MLog.e("rewardVideoAd error")

                        onAdFailed()
                    }

                    override fun onRewardVerify(
                        p0: Boolean,
                        p1: Int,
                        p2: String?,
                        p3: Int,
                        p4: String?
                    ) {

                    }

                    override fun onSkippedVideo() {

                        MLog.e("=========>>>" )
                    }
                })
                // hasShowDownloadActive makes the in-progress message log once per download run;
                // onIdle resets it.
                rewardVideoAd!!.setDownloadListener(object : TTAppDownloadListener {
                    override fun onIdle() {
                        hasShowDownloadActive = false
                    }

                    override fun onDownloadActive(
                        p0: Long,
                        p1: Long,
                        p2: String?,
                        p3: String?
                    ) {
                        if (!hasShowDownloadActive) {
                            hasShowDownloadActive = true
                            MLog.e("下载中，点击下载区域暂停", 1)
                        }
                    }

                    override fun onDownloadPaused(
                        p0: Long,
                        p1: Long,
                        p2: String?,
                        p3: String?
                    ) {
                        MLog.e("下载暂停，点击下载区域继续", 1)
                    }

                    override fun onDownloadFailed(
                        p0: Long,
                        p1: Long,
                        p2: String?,
                        p3: String?
                    ) {
                        MLog.e("下载失败，点击下载区域重新下载", 1)
                    }

                    override fun onDownloadFinished(p0: Long, p1: String?, p2: String?) {
                        MLog.e("下载失败，点击下载区域重新下载", 1)
                    }

                    override fun onInstalled(p0: String?, p1: String?) {
                        MLog.e("安装完成，点击下载区域打开", 1)
                    }
                })


                //当直接展示广告时候弹窗，可以调用此方法
                if (!loadTimeOut) {
                    rewardVideoAd!!.showRewardVideoAd(this@RewardVideoActivity)
                    // Cleared right after show is called, so the activity keeps no reference to
                    // the shown ad.
                    rewardVideoAd = null
                    flAdContainer.removeCallbacks(timeoutRunnable)
                }
            }

            override fun onRewardVideoCached() {
                MLog.e("rewardVideoAd video cached")
            }

            // A load failure logs a result of 0 and finishes directly, skipping the retry in
            // onAdFailed.
            override fun onError(code: Int, message: String?) {
                MLog.e("onError =====>>> $code + $message")

                LogUpUtils.postAdInfoLog(LogType.GET, adPosition, LogAdSource.CSJ,LogAdType.VIDEO,bookId,1,0)
                finish()
            }
        })
    }

    /**
     * Loads a Csj full-screen video, the other format for positions 101 to 104. It mirrors the
     * reward path without log posts, and it leaves the timeout posted, which does nothing once
     * onAdShow clears isLoadingAd.
     */
    private fun loadCsjFullScreenAd(codeId: String) {
        AdManager.apiBack(adBean!!, 2)
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            .setOrientation(TTAdConstant.VERTICAL)
            .build()

        TTAdSdk.getAdManager().createAdNative(this)
            .loadFullScreenVideoAd(adSlot, object : TTAdNative.FullScreenVideoAdListener {

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {

                    MLog.e("FullVideoAd loaded")
                    ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {

                            isLoadingAd = false
                            AdManager.apiBack(adBean!!)
                            MLog.e("=========>>> FullVideoAd show")
                        }

                        override fun onAdVideoBarClick() {
                            AdManager.apiBack(adBean!!, 1)
                            MLog.e("=========>>> FullVideoAd bar click")
                        }

                        override fun onAdClose() {
                            MLog.e("=========>>> FullVideoAd ic_close")
                            finish()
                        }

                        override fun onVideoComplete() {
                            MLog.e("=========>>> FullVideoAd complete")
                        }

                        override fun onSkippedVideo() {
                            MLog.e("=========>>> FullVideoAd skipped")
                        }

                    })
                    // Shown only if the 5-second timeout has not fired.
                    if (!loadTimeOut) ad.showFullScreenVideoAd(this@RewardVideoActivity)
                }

                override fun onFullScreenVideoCached() {
                    MLog.e("=========>>> FullVideoAd video cached")
                }

                // The log line includes the code id looked up with "2"; the failure then follows
                // the shared retry.
                override fun onError(code: Int, message: String) {
                    MLog.e(
                        "========>>> $code-->$message---> ${FunUtils.getAdMerchantCodeId(
                            adPosition,
                            "2"
                        )}"
                    )

                    onAdFailed()
                }
            })
    }

    /**
     * Picks the SDK and format for adPosition and starts one load. The count rises first, so the
     * value onAdFailed reads includes the attempt that just failed.
     */
    private fun loadAd() {
        loadCount++
        adBean = FunUtils.getAdBean(adPosition)

        // No bean for the position means no ad can load, so the screen closes at once.
        if (adBean == null) {
            finish()
            return
        }

        MLog.e("=============>>>> 加载${adPosition}-->${adBean!!.sdk_id} 视频广告")

        // sdk_id 3 selects the Gdt loaders; any other value selects the Csj loaders.
        when (adBean!!.sdk_id.toString()) {

            "3" -> {
                val gdtAdId = FunUtils.getAdMerchantCodeId(adPosition, "3")
                // Only positions 101 to 104 may use the full-screen format. For example, a code id
                // "A|B" loads full screen with "B", while "A|0" or "A" goes to the reward loader
                // as the whole string.
                if (adPosition in setOf(
                        "101",
                        "102",
                        "103",
                        "104"
                    )
                ) {

                    if (gdtAdId.contains("|")) {
                        val ids = gdtAdId.split("|")
                        if (ids.size > 1 && ids[1] != "0") { //分割后第一个为激励视频id，第二个为全屏视频id
                            MLog.e("=============>>>> 加载全屏视频")
                            loadGdtFullAd(ids[1])

                            return
                        }
                    }
                }

                loadGdtRewardAd(gdtAdId)


            }

            else -> {

                // Same split rule as the Gdt branch, with the code id looked up without the "3"
                // argument.
                val csjAdId = FunUtils.getAdMerchantCodeId(adPosition)
                if (adPosition in setOf(
                        "101",
                        "102",
                        "103",
                        "104"
                    )
                ) {
                    if (csjAdId.contains("|")) {
                        val ids = csjAdId.split("|")
                        if (ids.size > 1 && ids[1] != "0") { //分割后第一个为激励视频id，第二个为全屏视频id
                            MLog.e("=============>>>> 加载全屏视频")
                            loadCsjFullScreenAd(ids[1])

                            return
                        }
                    }
                }

                loadCsjRewardAd(csjAdId)


            }
        }
    }

    /**
     * Called on any SDK load or play failure. On the first attempt (loadCount 1) it calls loadAd
     * again when init data or sys_conf is missing or videoad_recycle_switch is nonzero. The retry
     * raises loadCount to 2, so a second failure finishes the screen.
     */
    fun onAdFailed() {
        if (loadCount <= 1) {
            val mSysInitBean = XsApp.getInstance().getSysInitBean()
            if (mSysInitBean == null) {
                loadAd()
                return
            }

            val sysConf = mSysInitBean.sys_conf
            if (sysConf == null || sysConf.videoad_recycle_switch != 0) {
                loadAd()
                return
            }
        }

        // Reached after a retry has also failed, or when videoad_recycle_switch is 0.
        finish()
    }

    /**
     * Back is ignored until the ad is received or shown, so the user cannot leave during loading.
     */
    override fun onBackPressed() {
        if (!isLoadingAd) {
            super.onBackPressed()
        }
    }

    /**
     * Consuming KEYCODE_BACK here also keeps the key from reaching onBackPressed while loading.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isLoadingAd) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Posts a free-time request, with freeType 1 for position 16 and 0 for positions 10 and 19. It
     * starts from onDestroy, so its callback touches only XsApp and EventBus, never the finished
     * activity.
     */
    private fun requestVideoFreeTime(freeType: Int = 0) {
        BookApi.getInstance().postVideoFreeTime(freeType).subscribe(object : ApiObserver<FreeTimeResp>(){
            override fun getClassType(): Class<FreeTimeResp> {
                return FreeTimeResp::class.java
            }

            override fun onSuccess(t: FreeTimeResp) {
                super.onSuccess(t)
                // On a success code it stores the new expiry, reloads the ad config and posts
                // RewardVideoEvent carrying the same freeType.
                if (FunUtils.isSuccess(t.code)) {

                    XsApp.getInstance().updateFreeExpire(t.result!!.free_expire)

                    loadAdInfo()
                    EventBus.getDefault().post(RewardVideoEvent(true, freeType))
                }
            }
        })
    }

    /**
     * Refetches the ad config. When a non-empty list is already held, FunUtils.adConfigMd5Compare
     * sees the old and new lists before the old one is overwritten, and AdBeanRefreshEvent then
     * tells subscribers to reread adBeans.
     */
    fun loadAdInfo() {
        BookApi.getInstance().getAdInfo()
            .subscribe(object : ApiObserver<AdInfoResp>() {
                override fun getClassType(): Class<AdInfoResp> {
                    return AdInfoResp::class.java
                }

                override fun onSuccess(t: AdInfoResp) {
                    if (FunUtils.isSuccess(t.code)) {

                        if (XsApp.getInstance().adBeans.size > 0) {
                            val result = t.result
                            if (result != null) {
                                FunUtils.adConfigMd5Compare(
                                    XsApp.getInstance().adBeans,
                                    result
                                )
                            }
                        }
                        // The list is assigned even when result is null, since this line sits
                        // outside the null check.
                        XsApp.getInstance().adBeans = t.result
                        EventBus.getDefault().post(AdBeanRefreshEvent())
                    }
                }
            })
    }

    /**
     * Shared by the Csj download listener across its callbacks.
     */
    private var hasShowDownloadActive = false

    /**
     * 激励视频广告
     */

    private var rewardVideoAd: TTRewardVideoAd? = null

    /**
     * Book id from the extras, 0 when absent; used only in the Csj log calls.
     */
    private var bookId = 0

    /**
     * Order matters here. The extras are read before any loader needs adPosition, and the timeout
     * is posted before loadAd, so a request that never answers still ends after 5 seconds.
     */
    override fun initData() {
        adPosition = intent.getStringExtra("adpos") ?: ""
        bookId = intent.getIntExtra("bookId", 0)

        when (adPosition) {
            "101", "21" -> {
                ToastUtils.showShort("即将开启听书模式")
            }

            "10" -> {
                ToastUtils.showShort("即将进入免广告模式")
            }

            "103" -> {
            }

            "104" -> {
                ToastUtils.showShort("即将进入自动阅读模式")
            }

            "16", "20" -> {
                val mSysInitBean = XsApp.getInstance().getSysInitBean()
                if (mSysInitBean != null){
                    val sysConf = mSysInitBean.sys_conf
                    // When skip_ad_time_chapter is 0, a random entry of the comma-separated
                    // chapter_show_tiptext is shown, with literal \n sequences turned into
                    // newlines. For example, the text a,b\nc shows either a, or b and c on two
                    // lines. Empty text shows nothing; other values or missing config show the
                    // fixed toast.
                    if (sysConf != null && sysConf.skip_ad_time_chapter == 0) {
                        val chapterShowTiptext = XsApp.getInstance().getSysInitBean()?.sys_conf?.chapter_show_tiptext ?: ""
                        if (!TextUtils.isEmpty(chapterShowTiptext)) {
                            val content = chapterShowTiptext.split(",")
                            ToastUtils.showShort(
                                content[FunUtils.randomIndex(content.size)].replace("\\n","\n")
                            )
                        }
                    } else {
                        ToastUtils.showShort("即将进入免广告模式")
                    }
                } else {
                    ToastUtils.showShort("即将进入免广告模式")
                }
            }
        }

        timeoutRunnable = LoadTimeoutRunnable()
        // Gives the SDK 5000 ms to get an ad received or shown.
        flAdContainer.postDelayed(timeoutRunnable, 5000)

        loadAd()
    }

    /**
     * Runs once after 5 seconds. If the ad is still loading, it marks the timeout so late
     * callbacks skip showing, hides the loading indicator and closes the screen.
     */
    inner class LoadTimeoutRunnable : Runnable {
        override fun run() {
            if (isLoadingAd) {
                dismissLoading()
                // Set before finish so that any callback arriving later sees it.
                loadTimeOut = true
                finish()
            }
        }
    }

    /**
     * requestWindowFeature must run before content is set, so the no-title and fullscreen setup
     * comes before super.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
    }

    /**
     * Every exit path, including timeout, back and failure, ends here, so each position's effect
     * runs whether or not an ad was shown.
     */
    override fun onDestroy() {
        XsApp.getInstance().putValue(
            AnalyticsKeys.VIDEO_AD_KEY, AnalyticsKeys.VIDEO_AD_VALUE
        )

        when (adPosition) {

            "21", "101" -> {
                EventBus.getDefault().post(ListenBookEvent())
            }

            "16" -> {

                requestVideoFreeTime(1)
            }

            "103" -> {
                // Stores a time read_start_ad_time seconds from now, defaulting to 2700 seconds,
                // which is now plus 2,700,000 ms. The second key holds the same length in ms
                // without the current time.
                SPUtils.getInstance().put("readStartAd", System.currentTimeMillis() + (XsApp.getInstance().getSysInitBean()?.sys_conf?.read_start_ad_time ?: 2700) * 1000)

                SPUtils.getInstance().put("readStartAdRealReadTime",
                    (XsApp.getInstance().getSysInitBean()?.sys_conf?.read_start_ad_time ?: 2700) * 1000
                )
            }

            "10", "19" -> {
                requestVideoFreeTime()
            }

            "18" -> {
                // The flag key carries the AppGlobals.keySuffix() suffix; the chapter is then
                // reloaded through ReLoadChapterEvent.
                SPUtils.getInstance().put("readDailyRestDialog" + AppGlobals.keySuffix(), true)

                EventBus.getDefault().post(ReLoadChapterEvent())
            }

            "104" -> {
                EventBus.getDefault().post(AutoTurnPageEvent(1))
            }
        }

        // Only the Gdt interstitial is destroyed explicitly here.
        gdtFullAd?.destroy()

        super.onDestroy()
    }
}
