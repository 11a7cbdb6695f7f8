/*
 * Runs two independent requests at launch, system init and ad info, and stores their results on
 * XsApp. The splash choice is gated on two flags: postSplash posts only once the ad info has come
 * back and the screen has asked for a splash, whichever happens first. The screen observes
 * loadSplashLiveData and reports ad events back through the chosen adBean.
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.app.Application
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdInfoResp
import com.zalratec.vmnovel.data.entity.SysInit
import com.zalratec.vmnovel.data.entity.SysInitResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import me.goldze.mvvmhabit.base.BaseViewModel

/**
 * Loads the launch data (system config, the user's coins, ad configuration) and picks the splash ad: loadSplashLiveData
 * gets the merchant of the splash position "1", or "0" when none fills it.
 */
class LaunchVM(application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * The splash ad picked by postSplash; null when no ad holds position "1", and then the event
     * methods do nothing.
     */
    var adBean: AdBean? = null
    val loadSplashLiveData = MutableLiveData<String?>()
    private val countdownFlag = ObservableField(0)
    private var adFinished = false
    private var adInfoLoaded = false
    private var splashRequested = false

    fun countdownFlag() = countdownFlag

    /** The splash is over once the screen is left. */
    fun isAdFinished() = adFinished

    fun initLaunchData() {
        BookApi.getInstance().getSysInit().subscribe(object : ApiObserver<SysInitResp>() {
            override fun getClassType() = SysInitResp::class.java

            override fun onSuccess(t: SysInitResp) {
                // On a failed code nothing is stored, so the previous config, coins and offerwall
                // keys stay.
                if (!FunUtils.isSuccess(t.code)) return
                XsApp.getInstance().sysInitBean = t.result
                t.result?.user_info?.let { XsApp.getInstance().coin = it.coin }
                saveOfferwallKeys(t.result?.sys_conf)
            }
        })
        BookApi.getInstance().getAdInfo().subscribe(object : ApiObserver<AdInfoResp>() {
            override fun getClassType() = AdInfoResp::class.java

            override fun onFinish(success: Boolean, t: AdInfoResp?, e: Throwable?) {
                if (FunUtils.isSuccess(t?.code)) XsApp.getInstance().adBeans = t?.result
                // Set even when the request fails, so a splash request is never left waiting; the
                // ad list then stays whatever XsApp held before.
                adInfoLoaded = true
                postSplash()
            }
        })
    }

    /** The offerwall's id and secret, for the mine tab's 赚书币 entry (it opens only when both are stored). */
    private fun saveOfferwallKeys(conf: SysInit.SysConf?) {
        val id = conf?.xw_appid
        val secret = conf?.xw_appsecret
        // Both keys are written or neither, so a new id is never stored without its secret.
        if (id.isNullOrEmpty() || secret.isNullOrEmpty()) return
        SPUtils.getInstance().put("xw_appid", id)
        SPUtils.getInstance().put("xw_appsecret", secret)
    }

    /** Back from the background: the launch data again, then a splash. */
    fun refreshData() {
        // adInfoLoaded stays true from the first load, so requestSplash below posts at once from
        // the ad list already held, and the fresh ad info posts a second time when it arrives.
        initLaunchData()
        requestSplash()
    }

    fun requestSplash() {
        splashRequested = true
        postSplash()
    }

    private fun postSplash() {
        if (!adInfoLoaded || !splashRequested) return
        adBean = XsApp.getInstance().adBeans.firstOrNull { it.position == "1" }
        loadSplashLiveData.value = adBean?.sdk_id ?: "0"
    }

    /** type 1 click, 2 request. */
    fun recordAdEvent(type: Int) {
        adBean?.let { AdManager.apiBack(it, type) }
    }

    fun reportExposure() {
        adBean?.let { AdManager.apiBack(it, 3) }
    }

    override fun onStop() {
        super.onStop()
        adFinished = true
    }
}
