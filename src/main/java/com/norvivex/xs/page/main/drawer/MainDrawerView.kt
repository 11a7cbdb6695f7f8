/*
 * Left drawer of the bookshelf that inflates its layout, wires six clickable items, and shows the
 * login state and the book cache size. The login state is set once at construction and again
 * whenever a LoginoutEvent is posted on EventBus. The view registers with EventBus in its
 * constructor and unregisters in onDetachedFromWindow. Clicks open history, the book cache,
 * sharing, feedback or the login screen, and most also log an analytics event.
 */
package com.norvivex.xs.page.main.drawer

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qubu.xs.R
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import com.norvivex.xs.bean.support.LoginoutEvent
import com.norvivex.xs.widget.dialog.FeedbackDialog
import com.norvivex.xs.page.bookcache.BookCacheActivity
import com.zalratec.vmnovel.ui.activity.history.HistoryAt
import com.norvivex.xs.page.login.LoginActivity
import com.norvivex.xs.page.settings.SettingsItemView
import com.norvivex.xs.utils.CacheUtils
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 书架左侧抽屉
 */
class MainDrawerView : FrameLayout, View.OnClickListener {

    /**
     * Both shorter constructors pass defaults to the three-argument one, so every inflation path
     * inflates and wires the same way.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching to this FrameLayout makes the drawer's children its own children, which lets
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.main_left_drawer, this, true)
        mReadSv = findViewById<SettingsItemView>(R.id.mReadSv)
        mCacheSv = findViewById<SettingsItemView>(R.id.mCacheSv)
        mShareSv = findViewById<SettingsItemView>(R.id.mShareSv)
        mFeedbackSv = findViewById<SettingsItemView>(R.id.mFeedbackSv)
        mLoginBtn = findViewById<TextView>(R.id.mLoginBtn)
        mUserIconIv = findViewById<ImageView>(R.id.mUserIconIv)
        mReadSv?.setOnClickListener(this)
        mCacheSv?.setOnClickListener(this)
        mShareSv?.setOnClickListener(this)
        mFeedbackSv?.setOnClickListener(this)
        mLoginBtn?.setOnClickListener(this)
        mUserIconIv?.setOnClickListener(this)
        setCacheSize()
        setNightSv(PrefsManager.isNightModel())
        // Calls the handler directly with a new event to show the current login state before any
        // event is posted; the handler never reads the event.
        doLoginout(LoginoutEvent())
        // Pairs with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN thread mode is needed because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doLoginout(event: LoginoutEvent) {
            // Logged in shows the user icon and the saved nickname; logged out shows the guest
            // icon and a prompt to log in.
            if (UserManager.isLoggedIn()) {
                mUserIconIv?.setImageResource(R.drawable.login_user_icon)
                mLoginBtn?.setText(PrefsManager.getNickname())
            } else {
                mUserIconIv?.setImageResource(R.drawable.unlogin_user_icon)
                mLoginBtn?.setText("点击登录")
            }
    }

    override fun onClick(v: View?) {
        when (v) {
            mReadSv -> {
                // Casting context to Activity means this view must be created with an Activity
                // context, or this throws ClassCastException.
                HistoryAt.start(context as Activity)
                MobclickAgent.onEvent(context, "user_view_click", "登录")
            }
            mCacheSv -> {
                BookCacheActivity.Launcher.start(context as Activity)
            }
            mShareSv -> {
                // The share text is put on the clipboard before the share dialog opens.
                val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.primaryClip = ClipData.newPlainText("pzzs_share", "http://download.example/default/?id=6")
                ShareDialog(context).show()
                MobclickAgent.onEvent(context, "user_view_click", "分享")
            }
            mFeedbackSv -> {
                MobclickAgent.onEvent(context, "user_view_click", "反馈")
                MobclickAgent.onEvent(context, "fankui_view", "个人中心反馈")
                FeedbackDialog("", "", "", context, 0, 0).show()
            }
            // Icon and button share one branch, and it acts only when logged out, so clicking
            // either does nothing while logged in.
            mUserIconIv,
            mLoginBtn -> {
                if (!UserManager.isLoggedIn()) {
                    LoginActivity.LoginLauncher.start(context as Activity?)
                    MobclickAgent.onEvent(context, "user_view_click", "设置")
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * These are nullable and set in the constructor, so every access uses safe calls in case the
     * layout lacks an id.
     */
    var mReadSv: SettingsItemView? = null
    var mCacheSv: SettingsItemView? = null
    var mShareSv: SettingsItemView? = null
    var mFeedbackSv: SettingsItemView? = null
    var mLoginBtn: TextView? = null
    var mUserIconIv: ImageView? = null

    private fun setNightSv(checked: Boolean) {
    }

    fun setCacheSize() {
        // 在 IO 线程计算缓存大小，回到主线程显示
        Observable.just(null).observeOn(Schedulers.io()).map { CacheUtils.getBooksCacheSize() }
                .observeOn(AndroidSchedulers.mainThread()).subscribe { size -> mCacheSv?.setRightText(size) }
    }
}
