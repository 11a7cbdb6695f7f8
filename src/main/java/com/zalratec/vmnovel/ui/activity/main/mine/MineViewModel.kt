/*
 * ViewModel for the "mine" profile screen: it copies the locally stored user profile into
 * observable fields that the layout binds to, and exposes click commands that open other screens.
 * On create it fills the fields from cached data at once. On each resume it asks the server for
 * fresh data: with no saved token it logs in anonymously, otherwise it loads the user info. Both
 * network paths store the result through UserManager first and then call refreshUserInfo, which
 * reads only that shared store and also updates the app-wide coin and VIP state on XsApp.
 */
package com.zalratec.vmnovel.ui.activity.main.mine

import android.app.Application
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableField
import com.blankj.utilcode.util.SPUtils
import com.daltelin.web.helper.XWADPageHelper
import com.daltelin.web.helper.XWIntegralPageConfig
import com.daltelin.web.helper.XWIntegralSdk
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.audioHistory.AudioHistoryAt
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.data.entity.RegisterResp
import com.zalratec.vmnovel.data.entity.UserInfoResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.zalratec.vmnovel.ui.activity.invitecode.InviteCodeAt
import com.norvivex.xs.page.bookcache.BookCacheActivity as BookCacheManageAt
import com.norvivex.xs.page.login.LoginActivity as Login2At
import com.norvivex.xs.page.login.LoginActivity as Login4At
import com.norvivex.xs.page.login.LoginActivity as LoginAt
import com.zalratec.vmnovel.ui.activity.order.MineOrderAt
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.ui.activity.userinfo.UserInfoAt
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import me.goldze.mvvmhabit.bus.RxBus
import java.util.HashMap

class MineViewModel(application: Application) : BaseViewModel<BaseModel>(application) {

    /**
     * Becomes true only when the saved login type is 2; any other login type counts as not logged
     * in.
     */
    var islogined = ObservableField<Boolean>(false)
    /**
     * Set to 0 when the coin balance exceeds 1000000, and back to 8 otherwise.
     */
    var coinVip = ObservableField<Int>(8)
    /**
     * Stays null until the first refreshUserInfo call sets it.
     */
    var isVip = ObservableField<Boolean>()
    var userId = ObservableField<String>("")
    var userAccount = ObservableField<String>("")
    var vip_expire = ObservableField<String>("") //vip 到期时间
    var mineCoin = ObservableField<String>() //我的书币

    var userInfo = ObservableField<UserInfoResp.UserInfo>()

    /**
     * Reads only local state (PrefsManager and UserManager) and makes no network call. For
     * example, a coin balance of 1000001 gives coinVip 0 and the text "永久VIP", while exactly
     * 1000000 is not greater, so it shows "我的书币：1000000".
     */
    fun refreshUserInfo(){
        if(PrefsManager.getLoginInfo().login_type == 2) {
            islogined.set(true)
        }else{
            islogined.set(false)
        }

        val currentUser = UserManager.userInfo
        userInfo.set(currentUser);
        // Sends the user's picture to other listeners so they can update the avatar.
        EventManager.postAccChangeEvent(currentUser.pic)
        userId.set("ID: " + currentUser.user_id)
        userAccount.set("账号:" + currentUser.account)
        // Keeps the app-wide coin balance in step with the profile shown here.
        XsApp.getInstance().setCoin(currentUser.coin)
        if (currentUser.coin > 1000000) {
            coinVip.set(0)
            mineCoin.set("永久VIP")
        } else {
            coinVip.set(8)
            mineCoin.set("我的书币：" + currentUser.coin)
        }
        val isSingleVip = currentUser.is_vip == 1
        // Global VIP flag that other code can read; it is overwritten on every refresh.
        XsApp.isVip = isSingleVip

        if (isSingleVip) {
            // 会员
            isVip.set(true)
            // The expiry date comes from the app's init data, not from currentUser, so it is null
            // if that data or its user_info is missing.
            vip_expire.set(XsApp.getInstance().sysInitBean?.user_info?.vip_expire)
        } else {
            // 非会员
            isVip.set(false)
            // Non-members see a promotional line only when the mine-page variant is "4"; otherwise
            // the text is cleared.
            if (FunUtils.getTmp_mine() == "4") {
                vip_expire.set("会员全场免广告")
            } else {
                vip_expire.set("")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Fills the fields from cached data right away, before onResume starts any network
        // request.
        refreshUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // A missing or empty token means no session exists yet, so an anonymous login must come
        // before any user-info request.
        if (PrefsManager.getUserToken().isNullOrEmpty()) {
            loginAnonymously()
        } else {
            loadUserInfo()
        }
    }

    fun loginAnonymously() {
        // Logs in with an empty parameter map. A response with a non-success code changes nothing.
        BookApi.getInstance().login(HashMap())
            .subscribe(object : ApiObserver<RegisterResp>() {
                override fun getClassType(): Class<RegisterResp> {
                    return RegisterResp::class.java;
                }

                override fun onSuccess(resp: RegisterResp) {
                    if (FunUtils.isSuccess(resp.code)) {
                        // User info is saved before refreshUserInfo reads UserManager.userInfo.
                        UserManager.signIn(resp.result)
                        refreshUserInfo()
                    }
                }
            })
    }

    fun loadUserInfo() {
        // Checks the token again itself, so callers can use this method directly without checking
        // first.
        if (TextUtils.isEmpty(PrefsManager.getUserToken())) {
            loginAnonymously()
        } else {
            BookApi.getInstance().userInfo
                .subscribe(object : ApiObserver<UserInfoResp>() {
                    override fun getClassType(): Class<UserInfoResp> {
                        return UserInfoResp::class.java;
                    }

                    override fun onSuccess(resp: UserInfoResp) {
                        if (FunUtils.isSuccess(resp.code)) {
                            // A successful response with a null result is ignored, and the fields
                            // keep their current values.
                            resp.result?.let {
                                UserManager.saveUserInfo(it)
                                refreshUserInfo()
                            }
                        } else if (resp.code == 3000) {
                            loginAnonymously()
                        }
                    }
                })
        }
    }

    //自定义游戏入口
    var initGame = false
    var commandXWGame = BindingCommand<Any>(BindingAction {
        // Both keys must already be stored in SPUtils; if either is missing, the tap does nothing.
        if (SPUtils.getInstance().contains("xw_appid") && SPUtils.getInstance().contains("xw_appsecret")) {
            if (!initGame) {
                //初始化 appid 和 appsecret
                XWIntegralSdk.init(
                    XsApp.getInstance(), SPUtils.getInstance().getString("xw_appid"),
                    SPUtils.getInstance().getString("xw_appsecret")
                )
                XWIntegralSdk.showLOG(false)
                initGame = true
            }
            // Opens the page for the current user's uid, with page type 0 and the OAID fixed to
            // "0".
            XWADPageHelper.openXWPage(
                XWIntegralPageConfig.Builder(PrefsManager.getUserUid().toString())
                    .pageType(0).msaOAID("0").build()
            )
        }
    })
    var commandInvite = BindingCommand<Any>(BindingAction {
        startActivity(InviteCodeAt::class.java)
    })
    var commandHistory = BindingCommand<Any>(BindingAction {
        startActivity(HistoryAt::class.java)
    })
    var commandAudioHistory = BindingCommand<Any>(BindingAction {
        startActivity(AudioHistoryAt::class.java)
    })
    var commandBookCache = BindingCommand<Any>(BindingAction {
        startActivity(BookCacheManageAt::class.java)
    })
    var commandOrder = BindingCommand<Any>(BindingAction {
        startActivity(MineOrderAt::class.java)
    })
    var commandSet = BindingCommand<Any>(BindingAction {
        startActivity(SettingAt::class.java)
    })
    var commandLogin = BindingCommand<Any>(BindingAction {
        // Login type 1 sends the user to a login screen; any other type opens the user info
        // screen.
        var login_type = PrefsManager.getLoginInfo().login_type
        if (login_type == 1) {
            // When the init data is missing, the pay type defaults to 1. Pay type 4 makes this tap
            // do nothing.
            when (XsApp.getInstance().sysInitBean?.sys_conf?.app_pay_type ?: 1) {
                4 -> {}
                else -> {
                    // The variant only chooses an alias. All three aliases import the same
                    // LoginActivity, so the same screen opens in every case.
                    when (FunUtils.getTmp_login()) {
                        "1" -> {
                            startActivity(LoginAt::class.java)
                        }
                        "2" -> {
                            startActivity(Login2At::class.java)
                        }
                        else -> {
                            startActivity(Login4At::class.java)
                        }
                    }
                }
            }
        } else {
            startActivity(UserInfoAt::class.java)
        }
    })
    var commandFeedback = BindingCommand<Any>(BindingAction {
        // Records the tap as a user action before the feedback screen opens.
        LogUpUtils.userAction("反馈", "用户反馈-我的", "无", "点击我的")

        startActivity(FeedbackAt::class.java)
    })
    var commandVip = BindingCommand<Any>(BindingAction {
        startActivity(VipAt::class.java)
    })
    var commandPrefs = BindingCommand<Any>(BindingAction {
        startActivity(UserPrefsAt::class.java)
    })

    var selfView = ObservableField<String>("view")

    /**
     * Ignores the clicked View and always opens the invite-code screen.
     */
    var commandShareDg = BindingCommand<View>(BindingConsumer<View> {
        startActivity(InviteCodeAt::class.java)
    })
    var commandCodeDg = BindingCommand<View>(BindingConsumer<View> {
        // For app id "bqgmfxs", posts a HomeTabEvent asking the home screen to switch to the
        // classify tab instead of opening the invite-code screen.
        if(FunUtils.getAppID() == "bqgmfxs") {
            RxBus.getDefault().post(HomeTabEvent(HomeTabEvent.TAB_CLASSIFY))
        }else {
            startActivity(InviteCodeAt::class.java)
        }
    })
    var commandPraiseDg = BindingCommand<View>(BindingConsumer<View> { })
    var commandQQGroup = BindingCommand<View>(BindingConsumer<View> { })
    var viewXWGame = BindingCommand<View>(BindingConsumer<View> { })
    var viewCoin = BindingCommand<View>(BindingConsumer<View> { })
    var viewOrder = BindingCommand<View>(BindingConsumer<View> { })
    var viewVip = BindingCommand<View>(BindingConsumer<View> { })
    var viewVip2 = BindingCommand<View>(BindingConsumer<View> { })
    var viewCode = BindingCommand<View>(BindingConsumer<View> { })
    var viewShare = BindingCommand<View>(BindingConsumer<View> { })
    var viewPraise = BindingCommand<View>(BindingConsumer<View> { })
    var viewCache = BindingCommand<View>(BindingConsumer<View> { })
    var onClearCatchClickCommand = BindingCommand<View>(BindingConsumer<View> { })
}
