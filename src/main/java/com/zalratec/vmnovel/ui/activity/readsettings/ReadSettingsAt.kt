/*
 * Runs the reading-settings screen, where each row shows and changes one stored reader preference.
 * initData binds the rows and paints the four on/off icons from stored values. onResume refreshes
 * the flip-mode and font descriptions, because those two are edited in separate screens opened
 * from here. A click on a toggle row reads the stored value, saves its negation and repaints only
 * that row. No setting is cached here: every paint reads storage again, so the views always
 * reflect what was last saved.
 */
package com.zalratec.vmnovel.ui.activity.readsettings

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BR
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.LayoutBinding
import com.zalratec.vmnovel.ui.activity.fontsettings.FontSettingsAt
import com.zalratec.vmnovel.ui.activity.readflipmodeselect.FlipModeActivity
import com.zalratec.vmnovel.ui.activity.settings.SettingsItemView
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.FontManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import me.goldze.mvvmhabit.base.BaseAt

class ReadSettingsAt : BaseAt<LayoutBinding, ReadSettingViewModel>(),
    View.OnClickListener {
    companion object {
        /**
         * Does nothing for a null activity; otherwise opens this screen with an explicit intent.
         */
        fun start(activity: Activity?) {
            if (activity != null) {
                val intent = Intent().setClass(activity, ReadSettingsAt::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * All row references stay null until bindViews runs, and the safe calls in the update methods
     * make them do nothing before then.
     */
    private var titleView: TitleView? = null
    private var flipSv: SettingsItemView? = null
    private var volumeFlipSv: SettingsItemView? = null
    private var keepScreenOnSv: SettingsItemView? = null
    private var fontSv: SettingsItemView? = null
    private var fullScreenSv: SettingsItemView? = null
    private var screenRotationSv: SettingsItemView? = null
    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.at_read_settings
    }

    /**
     * Flip styles 1 to 4 get their own labels, and any other stored value, such as 0, falls
     * through to the no-animation label. The preference is read once per branch tested.
     */
    private fun updateFlipModeDesc() {
        if (PrefsManager.getFlipStyle() == 1) {
            flipSv?.setDesc("报纸")

        } else if (PrefsManager.getFlipStyle() == 2) {
            flipSv?.setDesc("仿真")

        } else if (PrefsManager.getFlipStyle() == 3) {
            flipSv?.setDesc("上下滚动")
        } else if (PrefsManager.getFlipStyle() == 4) {
            flipSv?.setDesc("上下翻页")
        } else {
            flipSv?.setDesc("无动画")
        }
    }

    /**
     * Both the typeface and the name are set inside the loadFont callback, so the description
     * changes only after the font has loaded and never shows a name in the old typeface.
     */
    private fun updateFontDesc() {
        val font = FontManager.getCurrentFont()
        FontManager.loadFont(font) { typeface: Typeface ->
            fontSv?.setDescTypeface(typeface)
            fontSv?.setDesc(FontManager.getName(font))
        }
    }

    /**
     * Like the other toggle painters: the open icon when the setting is on, the close icon
     * otherwise.
     */
    private fun updateFullScreenState() {
        val isFullScreenEnable = SettingManager.getInstance().isFullScreenEnable()
        if (isFullScreenEnable) {
            fullScreenSv?.setRightSrc(R.drawable.ic_status_open)

        } else {
            fullScreenSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }

    private fun updateKeepScreenState() {
        if (PrefsManager.isKeepScreenOn()) {
            keepScreenOnSv?.setRightSrc(R.drawable.ic_status_open)
        } else {
            keepScreenOnSv?.setRightSrc(R.drawable.ic_status_close)

        }
    }

    private fun updateScreenRotationState() {
        if (PrefsManager.isScreenRotationLock() ) {
            screenRotationSv?.setRightSrc(R.drawable.ic_status_open)

        } else {
            screenRotationSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }


    private fun updateVolumeFlipState() {

        val isVolumeFlipEnabled = SettingManager.getInstance().isVolumeFlipEnable()

        if (isVolumeFlipEnabled) {
            volumeFlipSv?.setRightSrc(R.drawable.ic_status_open)
        } else {
            volumeFlipSv?.setRightSrc(R.drawable.ic_status_close)
        }
    }

    /**
     * The activity is the click listener for all six rows and dispatches by view id in onClick.
     * The title's left button closes the screen.
     */
    fun bindViews() {
        flipSv = findViewById(R.id.sv_flip)
        volumeFlipSv = findViewById(R.id.sv_volume_flip)
        keepScreenOnSv = findViewById(R.id.vw_creenKeepOn)
        fullScreenSv = findViewById(R.id.sv_full_screen)
        screenRotationSv = findViewById(R.id.sv_screen_rotation)
        fontSv = findViewById(R.id.sv_font)
        titleView = findViewById(R.id.vw_title)
        flipSv?.setOnClickListener(this)
        volumeFlipSv?.setOnClickListener(this)
        keepScreenOnSv?.setOnClickListener(this)
        fullScreenSv?.setOnClickListener(this)
        screenRotationSv?.setOnClickListener(this)
        fontSv?.setOnClickListener(this)
        titleView?.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                this@ReadSettingsAt.finish()
            }
        })
    }

    /**
     * Covers only the four toggle rows; the flip and font descriptions are refreshed in onResume
     * instead.
     */
    fun refreshToggles() {
        updateVolumeFlipState()
        updateFullScreenState()
        updateKeepScreenState()
        updateScreenRotationState()
    }

    override fun initVariableId(): Int {
        return BR.viewModel
    }

    override fun getPageName(): String {
        return "阅读设置页面"
    }

    override fun initData() {
        super.initData()
        // bindViews must come first, or every row field is still null and refreshToggles paints
        // nothing.
        bindViews()
        refreshToggles()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * The flip and font rows open other screens and change nothing here; their new values appear
     * when onResume runs on return.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sv_flip -> {
                FlipModeActivity.start(this@ReadSettingsAt)
            }
            R.id.sv_font -> {
                FontSettingsAt.start(this@ReadSettingsAt)
            }
            R.id.sv_volume_flip -> {
                val isVolumeFlipEnabled = SettingManager.getInstance().isVolumeFlipEnable()
                // Read, negate, save, then repaint. For example, if the setting is on, false is
                // saved and the row shows the close icon.
                SettingManager.getInstance().saveVolumeFlipEnable(!isVolumeFlipEnabled)
                updateVolumeFlipState()
            }
            R.id.sv_full_screen -> {
                val isFullScreenEnabled = SettingManager.getInstance().isFullScreenEnable()
                // Only turning full screen on is refused, and only while flip style 3 (scrolling)
                // is stored. The stored value stays unchanged and a toast explains why. Turning it
                // off is always allowed.
                if (!isFullScreenEnabled && PrefsManager.getFlipStyle() == 3) { //滚动翻书
                    ToastUtils.showSingleLongToast("设置失败! 滚动翻书 不支持 全屏翻页")
                    return
                }
                SettingManager.getInstance().saveFullScreenEnable(!isFullScreenEnabled)
                updateFullScreenState()
            }
            R.id.vw_creenKeepOn -> {
                // Same toggle pattern, but stored through PrefsManager instead of SettingManager.
                PrefsManager.setKeepScreenOn(!PrefsManager.isKeepScreenOn())
                updateKeepScreenState()
            }
            R.id.sv_screen_rotation -> {
                PrefsManager.setScreenRotationLock(!PrefsManager.isScreenRotationLock())
                updateScreenRotationState()
            }
        }
    }

    override fun initStatusBar() {
        // Clears earlier immersion settings, then gives a white status bar with dark icons and
        // fits content below it.
        ImmersionBar.with(this)
            .reset()
            .navigationBarEnable(false)
            .statusBarColor(R.color.white)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the flip-mode or font screen, so changes
        // made there show up here.
        updateFontDesc()
        updateFlipModeDesc()
    }

}
