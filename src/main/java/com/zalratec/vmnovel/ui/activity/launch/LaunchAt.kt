/*
 * A launch screen that decides which splash ad to show, runs a progress countdown and then
 * forwards to the home or preferences screen and finishes itself. The view model emits a position
 * string through loadSplashLiveData; the observer preloads feed ads, then starts one of three
 * splash loaders or a plain countdown. Every path ends in navigateNext, reached from the
 * countdown, from ad callbacks or from onResume. clickAd and isOnResumeState are shared between ad
 * callbacks and lifecycle methods so that, after a user leaves to view a clicked ad, navigation
 * waits until the screen is resumed.
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.gyf.immersionbar.ImmersionBar
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.zalratec.vmnovel.AppGlobals
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.Statistics
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.AtLaunchBinding
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogAdType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.PermissionUtil
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt
import me.goldze.mvvmhabit.base.BaseAt
import me.goldze.mvvmhabit.bus.RxBus

class LaunchAt : BaseAt<AtLaunchBinding, LaunchVM>() {

    /**
     * Read from the launching intent in initStatusBar; the value "backToForeground" makes initData
     * only refresh data, makes navigateNext just finish, and skips preloading.
     */
    private var pushExtras: String? = null
    /**
     * Set when an ad is clicked; it halts the countdown chain so that onResume, not the timer,
     * performs the navigation.
     */
    internal var clickAd = false
    /**
     * Timestamp of the last recordStartTime call, which logElapsed measures from.
     */
    private var timeConsume = 0L
    /**
     * Counts only splash requests actually sent, since both SDK loaders return before incrementing
     * when the code id is "1".
     */
    var loadSplashAdCount = 0 //加载广告次数
    /**
     * Filled by FindBookEvent; a non-zero value makes navigateNext open HomeAt on that book.
     */
    var pushbookId = 0

    var isOnResumeState = true //是否在前台显示

    companion object Launcher {
        const val PUSH_EXTRAS = "push_extras"
        /**
         * Starts this screen with the given string stored under PUSH_EXTRAS.
         */
        fun launch(activity: Context, pushExtras: String) {
            val intent = Intent(activity, LaunchAt::class.java)
            intent.putExtra(PUSH_EXTRAS, pushExtras)
            activity.startActivity(intent)
        }
    }

    override fun getPageName(): String = Statistics.ACT_SPLASH

    override fun getLayoutId(savedInstanceState: Bundle?) = R.layout.at_launch

    override fun initStatusBar() {
        ImmersionBar.with(this)
                .reset()
                .navigationBarColor(R.color.colorStatusBar)
                .statusBarDarkFont(!FunUtils.isDarkTheme())
                .init()

        pushExtras = intent.getStringExtra(PUSH_EXTRAS)

    }

    private fun recordStartTime() {
        timeConsume = System.currentTimeMillis()
    }

    /**
     * Logs milliseconds since the previous mark and resets the mark, so consecutive calls measure
     * consecutive intervals.
     */
    private fun logElapsed(tag: String) {
        MLog.e("耗时--$tag = ${System.currentTimeMillis() - timeConsume}")
        recordStartTime()
    }

    /**
     * Re-posts itself every 16 ms, adding 16 to cur and drawing cur/limit as progress. With limit
     * 1500 the runs see cur 0, 16, …, 1488, then 1504 ends the chain, so about 95 runs or roughly
     * 1.5 s pass before navigateNext. A finished ad ends it early without filling the bar; a click
     * stops it without navigating.
     */
    private fun startCountdown(limit: Int, cur: Int) {
        viewModel.countdownFlag().set(0)
        binding.progressBar.postDelayed({
            if (clickAd) return@postDelayed
            if (cur < limit && !viewModel.isAdFinished()) {
                binding.progressBar.progress = cur.toFloat() / limit
                startCountdown(limit, cur + 16)
            } else {
                if (!viewModel.isAdFinished()) binding.progressBar.progress = 1f
                navigateNext()
            }
        }, 16)
    }

    private fun navigateNext() {
        // A late ad callback after the screen already moved on starts nothing again.
        if (isFinishing) return
        // When returning from the background the existing task is shown again, so nothing new is
        // started and the screen only finishes.
        if (pushExtras != "backToForeground") {
            if (PrefsManager.hasSetCateSex()) {
                if (pushbookId != 0) {
                    HomeAt.start(this, pushbookId)
                } else {
                  startActivity(HomeAt::class.java)
                }
            } else {
                UserPrefsAt.start(this)
            }
        }
        finish()
    }

    private fun loadApiAd() {
        // Needs the view model's ad configuration; its sdk_id and tag_id select the API ad.
        val adBean = viewModel.adBean ?: return
        AdManager.getApiAd(1, adBean.sdk_id, adBean.tag_id) { ad ->
            if (ad != null) {
                // A loaded API ad gets the longer 4000 ms countdown; a failed request falls back
                // to 1500 ms.
                binding.ivAd.visibility = View.VISIBLE
                ImgLoader.loadImg(binding.ivAd, ad.img_url)
                AdManager.apiBack(ad)
                binding.ivAd.setOnClickListener {
                    // Only a jump_url starting with "http" counts as a click, reporting the click
                    // and stopping the countdown.
                    if (!TextUtils.isEmpty(ad.jump_url) && ad.jump_url.startsWith("http")) {
                        clickAd = true
                        AdManager.apiBack(ad, 1)
                    }
                }
                startCountdown(4000, 0)
            } else {
                //请求广告失败
                XsApp.getInstance().logEvent("Api开屏", viewModel.adBean?.tag_id.toString())
                startCountdown(1500, 0)
            }
        }
    }

    /**
     * Shared failure path for both SDK loaders: hides the loading dialog and shows a short
     * countdown instead of the ad.
     */
    fun fallbackCountdown() {
        dismissDialog()
        startCountdown(1500, 0)
    }

    private fun loadCsjSplashAd() {
        showDialog()
        val codeId = FunUtils.getAdMerchantCodeId("1")
        // A code id of "1" means no request is made and the short countdown runs.
        if ("1" == codeId) {
            startCountdown(1500, 0)
            return
        }
        loadSplashAdCount++
        viewModel.recordAdEvent(2) //记录请求
        val adNativeLoader = TTAdSdk.getAdManager().createAdNative(this)
        // The final 3000 is the load timeout in milliseconds; on timeout the screen moves on
        // directly without a countdown.
        adNativeLoader.loadSplashAd(
                AdSlot.Builder()
                        .setCodeId(codeId)
                        .setImageAcceptedSize(1080, 1920)
                        .build(),
                object : TTAdNative.SplashAdListener {
                    override fun onError(code: Int, msg: String) {
                        XsApp.getInstance().logEvent("开屏数据c", "${viewModel.adBean?.tag_id}--3 未获取  原因：$msg")
                        MLog.e("======>>> 加载失败：$code-->$msg")
                        fallbackCountdown()

                    }

                    override fun onTimeout() {
                        navigateNext()
                    }

                    override fun onSplashAdLoad(ad: TTSplashAd?) {
                        dismissDialog()
                        if (ad == null) {
                            navigateNext()
                            return
                        }
                        logElapsed("csj loadTime")
                        val view = ad.splashView
                        // The container is cleared first so only this ad's view is shown.
                        binding.splashContainer.removeAllViews()
                        binding.splashContainer.addView(view)
                        ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                            override fun onAdSkip() {
                                navigateNext()
                            }

                            override fun onAdTimeOver() {
                                navigateNext()
                            }

                            override fun onAdClicked(view: View, type: Int) {
                                // The view tag marks the first click, so repeated clicks report
                                // and set clickAd once.
                                if (view.getTag(R.id.tag_click) == null) {
                                    view.setTag(R.id.tag_click, LogAdType.SPLASH)
                                    clickAd = true
                                    viewModel.recordAdEvent(1)
                                }
                            }

                            override fun onAdShow(view: View, type: Int) {
                                // Same tag guard for exposure: reported once per ad view.
                                if (view.getTag(R.id.tag_show) == null) {
                                    view.setTag(R.id.tag_show, LogAdType.SPLASH)
                                    viewModel.reportExposure()
                                }
                            }
                        })
                    }
                },
                3000)
    }

    private fun loadGdtSplashAd() {
        showDialog()
        val codeId = FunUtils.getAdMerchantCodeId("1", "3")
        if ("1" == codeId) {
            startCountdown(1500, 0)
            return
        }
        loadSplashAdCount++
        viewModel.recordAdEvent(2) //记录请求

        // tvSkipView serves as the skip button, and its text is updated on each tick.
        val splashAd = SplashAD(
                this,
                binding.tvSkipView,
                codeId,
                object : SplashADListener {
                    private val skipFormat = "点击跳过 %d"

                    override fun onADClicked() {
                        clickAd = true
                        viewModel.recordAdEvent(1)
                    }

                    override fun onADDismissed() {
                        MLog.e("============>>> onAdDismissed ->$isOnResumeState")
                        // If the dismissal comes while the screen is paused (the user is on the
                        // ad's target), clickAd is set instead so onResume navigates on return.
                        if (isOnResumeState) navigateNext()
                        else {
                            clickAd = true
                        }
                    }

                    override fun onADExposure() {
                        MLog.e("========>>>onADExposure")
                        viewModel.reportExposure()
                    }

                    override fun onADLoaded(expireMillis: Long) {
                        MLog.e("========>>>onADPresent")
                    }

                    override fun onADPresent() {
                        dismissDialog()
                        MLog.e("========>>>onADPresent")
                    }

                    override fun onADTick(time: Long) {
                        // Shows whole seconds left, rounded, e.g. 3400 ms becomes 3.4 and then
                        // "点击跳过 3".
                        binding.tvSkipView.text = skipFormat.format(time.div(1000f).roundToInt())
                    }

                    override fun onNoAD(adError: AdError?) {
                        dismissDialog()
                        MLog.e("========>>>${adError?.errorMsg}")
                        XsApp.getInstance().logEvent("开屏数据g", "${viewModel.adBean?.tag_id}--3 未获取  原因：${adError?.errorMsg}")

                        fallbackCountdown()
                    }
                },
                3000)
        // Fetches the ad and renders it into splashContainer; the outcome arrives through the
        // listener above.
        splashAd.fetchAndShowIn(binding.splashContainer)
    }

    override fun initData() {
        // Records whether notifications are enabled as 1 or 0.
        BookApi.is_push = if (FunUtils.isNotificationEnabled(this)) 1 else 0
        if (pushExtras != null && pushExtras == "backToForeground") {
            // A return from the background only refreshes data; no splash is requested here.
            viewModel.refreshData()
        } else {
            viewModel.initLaunchData()
            // The permission prompt runs from API level M, where runtime permissions start; below
            // it the splash is requested directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PermissionUtil.requestRuntimePermissions(this) {
                    viewModel.requestSplash()
                }
            } else {
                viewModel.requestSplash()
            }
        }
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun initViewObservable() {
        // Subscribed before the splash observer so a FindBookEvent can set pushbookId before
        // navigation.
        subscribeFindBookEvent()
        PrefsManager.setCateSex(1)
        LogUpUtils.userAction("打开APP", "用户登录", "无", "任意")
        viewModel.loadSplashLiveData.observe(this) { position: String? ->
            if (position != null) {
                // The mark and the log around preloadAds measure how long preloading takes.
                recordStartTime()
                preloadAds()
                logElapsed("预加载广告~~~")
                MLog.e("========>>> 加载$position 开屏")
                // Positions other than these three, and only non-null ones, get a plain 1500 ms
                // countdown.
                when (position) {
                    "2" -> loadCsjSplashAd()
                    "3" -> loadGdtSplashAd()
                    "6" -> loadApiAd()
                    else -> startCountdown(1500, 0)
                }
            }
        }
    }

    /**
     * 预加载广告
     */
    private fun preloadAds() {
        if (pushExtras != "backToForeground") {
            // A missing "firstlaunch" value counts as a first launch, so nothing is preloaded
            // then; the launches after it preload.
            if (SPUtils.getInstance().getBoolean("firstlaunch", true)) {
                // The flag is cleared on the first run, so later launches reach the preloads
                // below; that first run's early return skips the bookshelf preloads too.
                SPUtils.getInstance().put("firstlaunch", false)
                return //首次安装不加载
            }

            val feedAdswitch = XsApp.getInstance().sysInitBean?.sys_conf?.feedad_preload_switch
            // Only an explicit 0 disables preloading; a missing config yields null and preloading
            // continues.
            if (feedAdswitch == 0) {
                return //后台配置开关
            }

            //今日未读关闭不加载
            if (!SPUtils.getInstance().getBoolean("readDailyRestDialog" + AppGlobals.userManager.userId, false)) {
                if (FunUtils.isAdMerchantExist("3", "3")) AdManagerGDT.preloadFeed(this, "3")
                if (FunUtils.isAdMerchantExist("9", "3")) AdManagerGDT.preloadFeed(this, "9")
                if (FunUtils.isAdMerchantExist("3", "2")) AdManagerCSJ.preLoadAdView(this, "3")
                if (FunUtils.isAdMerchantExist("9", "2")) AdManagerCSJ.preLoadAdView(this, "9")
                if (FunUtils.isAdMerchantExist("3", "6")) AdManager.preloadApiReadAd("3")
                if (FunUtils.isAdMerchantExist("9", "6")) AdManager.preloadApiReadAd("9")
            }

            //我的书架流
            if (FunUtils.isAdMerchantExist("15", "2")) AdManagerCSJ.preLoadAdView(this, "15")
            if (FunUtils.isAdMerchantExist("15", "3")) AdManagerGDT.preloadFeed(this, "15")
            //书架广告
            if (FunUtils.isAdMerchantExist("12", "2")) AdManagerCSJ.preShuJiaListFeed()//加载穿山甲书架列表广告
            if (FunUtils.isAdMerchantExist("12", "3") || FunUtils.isAdMerchantExist("2", "3")) AdManagerGDT.preloadFeed(
                    this,
                    "12"
            )//我的书架广点通流广告
        }
    }

    /**
     * Not calling super keeps the back key from closing the splash screen.
     */
    override fun onBackPressed() {
        // 启动页不响应返回键
    }

    override fun onPause() {
        super.onPause()
        isOnResumeState = false
    }

    override fun onResume() {
        super.onResume()
        isOnResumeState = true
        // A click moved the user away and stopped the countdown, so coming back continues to the
        // next screen.
        if (clickAd) {
            navigateNext()
        }
    }

    override fun onDestroy() {
        // The loading dialog is dismissed before the base class tears the activity down.
        dismissDialog()
        super.onDestroy()
    }

    fun subscribeFindBookEvent() {
        val disposable = RxBus.getDefault().toObservable(FindBookEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    pushbookId = it.bookId
                }
        // The subscription is handed to the view model so it is disposed along with the view
        // model's other subscriptions.
        viewModel.addSubscribe(disposable)
    }

}
