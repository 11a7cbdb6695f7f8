/*
 * Backs the settings screen by building one BindingCommand per tappable row in init, so every
 * lateinit command is set before the layout binds to it. Most rows go through page, which opens a
 * server-hosted page in WebsiteAt. Other rows clear cached chapter files, log out, or reveal a
 * diagnostics panel. Logout subscribes to BookApi and, on a success code, passes the returned
 * login to UserManager and hides the tapped row. The user-id row records tap times in clickList,
 * indexed by currentIndex, and fills the tapped TextView with device and account details once the
 * last five taps fall inside SHOW_TIME.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.app.Application
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableField
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.api.base.ApiObserver
import com.zalratec.vmnovel.data.entity.OpenStatus
import com.zalratec.vmnovel.data.entity.RegisterResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt
import com.zalratec.vmnovel.ui.commonViews.loading.LoadingDialog
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.CacheManager
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.annotations.NonNull
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import java.text.SimpleDateFormat

class SettingViewModel(@NonNull application: Application) : BaseViewModel<BaseModel>(application) {
    lateinit var onYHXYClickCommand: BindingCommand<View>
    lateinit var onYSQXYClickCommand: BindingCommand<View>
    lateinit var dialog: LoadingDialog

    var selfView:ObservableField<String> = ObservableField("view")

    /**
     * Called with the logout row that was tapped. It shows the loading dialog and subscribes to
     * the request, and both callbacks below make that row clickable again.
     */
    fun logout(textView: TextView){
        showDialog()
        BookApi.getInstance().logout()
                .subscribe(object : ApiObserver<RegisterResp>() {
                    override fun getClassType(): Class<RegisterResp> {
                        return RegisterResp::class.java
                    }

                    // Only re-enables the row and shows a failure toast here, because the dialog
                    // is dismissed in onFinish.
                    override fun onError(t: Throwable?) {
                        super.onError(t)
                        textView.isClickable = true
                        ToastUtils.showShort("退出失败")
                    }

                    override fun onFinish(f: Boolean, resp: RegisterResp?, t: Throwable?) {
                        super.onFinish(f, resp, t)
                        this@SettingViewModel.dismissDialog()
                        // On success, the anonymous login returned by the logout call becomes the
                        // current login (and user) and a login event is posted.
                        if (FunUtils.isSuccess(resp?.code)) {
                            UserManager.signIn(resp?.result)
                            ToastUtils.showShort("退出登录")
                            // Runs after signIn, so it happens once the returned login has been
                            // stored.
                            FunUtils.apiGetCostChapters()
                        } else {
                            ToastUtils.showShort(resp?.message)
                        }

                        // A success code hides the logout row. Any other code leaves it visible so
                        // the user can tap it again.
                        textView.visibility = if (FunUtils.isSuccess(resp?.code)) View.GONE else View.VISIBLE
                        textView.isClickable = true
                    }
                })
    }

    /** Opens the book server's page of a settings row (at page/<name>) in the app's web screen, under the row's title. */
    private fun page(name: String, title: Int) = BindingCommand<View>(BindingAction {
        // The URL is baseUrl() followed by page/ and the name, so the name help gives baseUrl() +
        // "page/help". The title is a string resource id resolved through the Application.
        startActivity(WebsiteAt::class.java,
                WebsiteAt.extras(BookApi.baseUrl() + "page/" + name, getApplication<Application>().getString(title)))
    })

    /**
     * Counts taps since the last reset. After each add, currentIndex is the index of the newest
     * entry in clickList, so the two stay paired.
     */
    var currentIndex = 0 //连续点击用户id的次数
    var isThrottleFirst = true
    val clickList = ArrayList<Long>()  //每次点击用户id的时间戳
    /**
     * Five consecutive taps must span less than this window, 2000 ms, to open the panel.
     */
    val SHOW_TIME = 2 * 1000L //点击使调试框弹出的时间间隔，毫秒
    lateinit var onHelpClickCommand: BindingCommand<View>
    lateinit var onVersionCodeClickCommand: BindingCommand<View>
    lateinit var onAboutClickCommand: BindingCommand<View>
    lateinit var onUserIdClickCommand: BindingCommand<View>
    lateinit var onLogoutClickCommand: BindingCommand<View>
    lateinit var onClearCatchClickCommand: BindingCommand<View>
    lateinit var viewUserProtocal:BindingCommand<View>
    lateinit var viewPrivateProtocal:BindingCommand<View>
    lateinit var viewVipProtocal:BindingCommand<View>

    lateinit var onBQSMClickCommand: BindingCommand<View>


    init {


        onYHXYClickCommand = page("user_protocol", R.string.setting_user_protocol)

        onYSQXYClickCommand = page("privacy_protocol", R.string.setting_private_protocol)

        // These fields hold the same command objects as the two above, so either binding opens the
        // same page.
        viewUserProtocal = onYHXYClickCommand

        viewPrivateProtocal = onYSQXYClickCommand

        viewVipProtocal = page("vip_protocol", R.string.setting_vip_protocol)
        onBQSMClickCommand = page("copyright", R.string.setting_copyright)

        onHelpClickCommand = page("help", R.string.setting_help)

        // Deletes the cached chapter files through CacheManager and then confirms with a toast.
        onClearCatchClickCommand= BindingCommand(BindingAction {
            CacheManager.getInstance().clearChapterFiles()
            ToastUtils.showShort(R.string.setting_cache_cleared)
        })


        onVersionCodeClickCommand= BindingCommand(
                BindingAction {

                })
        onAboutClickCommand = page("about", R.string.setting_about)

        // Works only when the clicked view is a TextView. Its timestamp is recorded before any
        // check, so clickList[currentIndex] is the tap just made.
        onUserIdClickCommand = BindingCommand(object : BindingConsumer<View> {
            override fun call(view: View?) {

                if (view is TextView) {
                    clickList.add(System.currentTimeMillis())
                    // currentIndex greater than 4 means at least six taps, and the check compares
                    // the newest tap with the one four before it, which spans five taps. For
                    // example, with taps at 0, 300, 600, 900, 1200 and 1500 ms, index 5 gives 1500
                    // - 300 = 1200 < 2000, so the panel is shown.
                    if (currentIndex > 4) {
                        if (clickList[currentIndex] - clickList[currentIndex - 4] < SHOW_TIME) {
                            var freeTime = XsApp.getInstance().freeTime.toString()
                            // A value above 100000000 is treated as seconds, multiplied by 1000
                            // and formatted as a date. A smaller value is printed as the raw
                            // number.
                            if (XsApp.getInstance().freeTime > 100000000) {
                                freeTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                        XsApp.getInstance().freeTime * 1000)
                            }

                            var readStartAd = SPUtils.getInstance().getLong("readStartAd")
                            // Only a timestamp still in the future is formatted. A past or unset
                            // value is shown as an empty string.
                            val readStartAdStr =     if(readStartAd >= System.currentTimeMillis()){
                                       SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                               readStartAd)
                                     }else{
                                       ""
                                     }

                            // Overwrites the row's own text with the diagnostics, so the panel
                            // appears in place of the user-id label.
                            view.text = "用户id：${UserManager.getUid()}  \n" +
                                    "appId：${FunUtils.getAppID()}  \n" +
                                    "设备号：${BookApi.getDeviceId()}\n" +
                                    "渠道标识：${XsApp.getInstance().channel}  \n" +
                                    "版本号：${AppUtils.getAppVersionName()}  \n" +
                                    "系统版本：${Build.VERSION.RELEASE}\n" +
                                    "app类型：${XsApp.getInstance().sysInitBean?.sys_conf?.app_pay_type}\n" +
                                    "剩余广告时长：$freeTime\n" +

                                    "初始化：${FunUtils.getAppInitInfo()}\n" +
                                    "阅读开始免时长：${readStartAdStr}\n" +
                                    "真实开始阅读免广告剩余时长/秒${FunUtils.checkOpenStatus(OpenStatus.REAL_READTIME)}：${SPUtils.getInstance().getInt("readStartAdRealReadTime") / 1000} \n" +

                                    "BuildConfig：false"

                            // Resets the counters and removes the view's click listener. The panel
                            // text then stays, and later taps no longer reach this command.
                            clickList.clear()
                            currentIndex = 0

                            view.setOnClickListener(null)
                        }
                    }
                    // Caps the history so that clickList cannot grow without bound. Once more than
                    // 500 taps pass without opening the panel, both counters restart from zero.
                    currentIndex++

                    if (currentIndex > 500) {
                        clickList.clear()
                        currentIndex = 0
                    }
                }
            }
        })

        onLogoutClickCommand= BindingCommand(
                object : BindingConsumer<View> {
                    override fun call(it: View) {
                        showDialog()
                        // Disabled before the request so repeated taps cannot start overlapping
                        // logouts. logout makes it clickable again in both onError and onFinish.
                        it.isClickable = false
                        // Only a TextView row starts the request, because logout changes that
                        // view's visibility and clickability when the response arrives.
                        if (it is TextView) {
                            logout(it)
                        }
                    }
                })
    }


}
