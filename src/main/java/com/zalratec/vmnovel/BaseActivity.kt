package com.zalratec.vmnovel

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen without a view model: sets its layout, reports its page title, then runs initData and
 * initListener.
 */
abstract class BaseActivity : AppCompatActivity() {
    /** The loading dialog a screen shows while it waits. */
    protected var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        XsApp.getInstance().trackPage(getPageTitle())
        initData()
        initListener()
    }

    abstract fun getLayoutId(): Int

    abstract fun getPageTitle(): String

    abstract fun initData()

    abstract fun initListener()

    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }
}
