/*
 * Shows the personal-centre page (named "我的") built from the drawer layout. The constructor sets
 * this view as the click listener for eight views and sets the night-mode item from the stored
 * preference. onClick picks an action by comparing the clicked view with each findViewById result
 * in turn. It opens history, cache, share, feedback, login or settings, or it toggles night mode.
 * doLoginout and onRefresh show the avatar and nickname from UserManager and PrefsManager.
 * doLoginout runs from EventBus between registerEventBus and either unregisterEventBus or
 * detachment. setCacheSize computes a value on an io thread and hands it to CacheSizeSubscriber on
 * the main thread.
 */
package com.norvivex.xs.page.main.wode

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.qubu.xs.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import com.norvivex.xs.bean.support.LoginoutEvent
import com.norvivex.xs.widget.dialog.FeedbackDialog
import com.norvivex.xs.page.bookcache.BookCacheActivity
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.norvivex.xs.page.login.LoginActivity
import com.norvivex.xs.page.main.drawer.ShareDialog
import com.norvivex.xs.page.main.view.ContentView
import com.zalratec.vmnovel.ui.activity.settings.SettingAt
import com.norvivex.xs.page.settings.SettingsItemView
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class WodeView : ContentView, View.OnClickListener {

    /**
     * The safe calls skip any view absent from the layout instead of throwing.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.main_left_drawer, this, true)
        findViewById<SettingsItemView>(com.norvivex.xs.R.id.mReadSv)?.setOnClickListener(this)
        findViewById<SettingsItemView>(com.norvivex.xs.R.id.mCacheSv)?.setOnClickListener(this)
        findViewById<SettingsItemView>(com.norvivex.xs.R.id.mShareSv)?.setOnClickListener(this)
        findViewById<SettingsItemView>(com.norvivex.xs.R.id.mFeedbackSv)?.setOnClickListener(this)
        findViewById<TextView>(com.norvivex.xs.R.id.mLoginBtn)?.setOnClickListener(this)
        findViewById<ImageView>(com.norvivex.xs.R.id.mUserIconIv)?.setOnClickListener(this)
        findViewById<SettingsItemView>(com.norvivex.xs.R.id.mSettingsSv)?.setOnClickListener(this)
        findViewById<SettingsItemView>(com.norvivex.xs.R.id.mNightSv)?.setOnClickListener(this)
        setNightSv(PrefsManager.isNightModel())
    }


    /**
     * The item offers the mode a tap switches to: in night mode it shows the day-mode title and
     * day icon, and otherwise the night ones.
     */
    private fun setNightSv(nightMode: Boolean) {
        if (nightMode) {
            findViewById<SettingsItemView>(com.norvivex.xs.R.id.mNightSv).setTitle("日间模式")
            findViewById<SettingsItemView>(com.norvivex.xs.R.id.mNightSv).setIcon(R.drawable.uc_day)
        } else {
            findViewById<SettingsItemView>(com.norvivex.xs.R.id.mNightSv).setTitle("夜间模式")
            findViewById<SettingsItemView>(com.norvivex.xs.R.id.mNightSv).setIcon(R.drawable.uc_night)
        }
    }


    /**
     * The handler runs on the main thread because it changes views, and it reads the login state
     * from UserManager rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun doLoginout(event: LoginoutEvent) {
        if (UserManager.isLoggedIn()) {
            findViewById<ImageView>(com.norvivex.xs.R.id.mUserIconIv)?.setImageResource(R.drawable.login_user_icon)
            findViewById<TextView>(com.norvivex.xs.R.id.mLoginBtn)?.text = PrefsManager.getNickname()
        } else {
            findViewById<ImageView>(com.norvivex.xs.R.id.mUserIconIv)?.setImageResource(R.drawable.unlogin_user_icon)
            findViewById<TextView>(com.norvivex.xs.R.id.mLoginBtn)?.text = "点击登录"
        }
    }

    override fun setupStatusBar() {
        val activity = context as Activity
        val immersionBar = ImmersionBar.with(activity)
        immersionBar.reset()
        immersionBar.navigationBarEnable(false)
        immersionBar.titleBar(R.id.top_view)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
    }

    /**
     * This must be paired with an unregister; both unregisterEventBus and onDetachedFromWindow do
     * that.
     */
    override fun registerEventBus() {
        EventBus.getDefault().register(this)
    }

    public override fun unregisterEventBus() {
        EventBus.getDefault().unregister(this)
    }

    public override fun onViewCreated() {
    }

    /**
     * Each refresh recomputes the cache size and redraws the login state, in the same way as
     * doLoginout.
     */
    public override fun onRefresh() {
        setCacheSize()
        if (UserManager.isLoggedIn()) {
            findViewById<ImageView>(com.norvivex.xs.R.id.mUserIconIv)?.setImageResource(R.drawable.login_user_icon)
            findViewById<TextView>(com.norvivex.xs.R.id.mLoginBtn)?.text = PrefsManager.getNickname()
        } else {
            findViewById<ImageView>(com.norvivex.xs.R.id.mUserIconIv)?.setImageResource(R.drawable.unlogin_user_icon)
            findViewById<TextView>(com.norvivex.xs.R.id.mLoginBtn)?.text = "点击登录"
        }
    }

    /**
     * Branches are tried in order, and the first view that matches wins. The avatar and the login
     * button share one branch, which does nothing when the user is already logged in.
     */
    override fun onClick(it: View?) {
        if (it == findViewById<SettingsItemView>(com.norvivex.xs.R.id.mReadSv)) {
            HistoryAt.start(context as Activity)
            MobclickAgent.onEvent(context, "user_view_click", "登录")
        } else if (it == findViewById<SettingsItemView>(com.norvivex.xs.R.id.mCacheSv)) {
            BookCacheActivity.Launcher.start(context as Activity)
        } else if (it == findViewById<SettingsItemView>(com.norvivex.xs.R.id.mShareSv)) {
            // The share text is put on the clipboard before the share dialog opens.
            val clipboardManager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData: ClipData = ClipData.newPlainText("pzzs_share", "http://d.novelapp.example/default/?id=6")
            clipboardManager.primaryClip = clipData
            ShareDialog(context).show()
            MobclickAgent.onEvent(context, "user_view_click", "分享")
        } else if (it == findViewById<SettingsItemView>(com.norvivex.xs.R.id.mFeedbackSv)) {
            MobclickAgent.onEvent(context, "user_view_click", "反馈")
            MobclickAgent.onEvent(context, "fankui_view", "个人中心反馈")
            FeedbackDialog("", "", "", context, 0, 0).show()
        } else if (it == findViewById<ImageView>(com.norvivex.xs.R.id.mUserIconIv) || it == findViewById<TextView>(com.norvivex.xs.R.id.mLoginBtn)) {
            if (!UserManager.isLoggedIn()) {
                LoginActivity.LoginLauncher.start(context as Activity?)
                MobclickAgent.onEvent(context, "user_view_click", "设置")
            }
        } else if (it == findViewById<SettingsItemView>(com.norvivex.xs.R.id.mSettingsSv)) {
            MobclickAgent.onEvent(context, "user_view_click", "设置")
            SettingAt.launch(context as Activity?)
        } else if (it == findViewById<SettingsItemView>(com.norvivex.xs.R.id.mNightSv)) {
            // The stored mode is read, then flipped; the item label is updated before the app-wide
            // mode is changed.
            val needChecked: Boolean = !PrefsManager.isNightModel()
            setNightSv(needChecked)
            XsApp.setNightMode(needChecked)
        }
    }

    /**
     * Unregistering here stops the bus from delivering login events to a view that is no longer
     * attached.
     */
    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * The size is computed off the main thread, and the result is delivered on the main thread so
     * the subscriber can update views.
     */
    fun setCacheSize() {
        Observable.just(null).observeOn(Schedulers.io())
                .map(CacheSizeMapper.mapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CacheSizeSubscriber(this))
    }

    /**
     * This name identifies the page among the main content views.
     */
    override fun getViewName(): String {
        return "我的"
    }
}
