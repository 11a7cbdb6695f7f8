/*
 * Lets subclasses fill only the hooks they need. onCreate fixes their order and tracks the page
 * under getPageTitle before any hook runs. One loading dialog is made lazily and reused;
 * dismissLoading drops it, so the next showLoading builds a fresh one.
 */
package com.zalratec.vmnovel

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

/**
 * A screen without a view model: sets its layout, reports its page title, then runs initViews, initData,
 * initListener and loadData.
 */
abstract class BaseActivity : AppCompatActivity() {
    /** The loading dialog a screen shows while it waits. */
    protected var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        XsApp.getInstance().trackPage(getPageTitle())
        initViews()
        initData()
        initListener()
        loadData()
    }

    abstract fun getLayoutId(): Int

    abstract fun getPageTitle(): String

    open fun initViews() {}

    open fun initData() {}

    open fun initListener() {}

    open fun loadData() {}

    fun showLoading() {
        val dialog = loadingDialog ?: Dialog(this).apply {
            setContentView(ProgressBar(this@BaseActivity))
            setCancelable(false)
            loadingDialog = this
        }
        // Skipped while finishing, so no dialog opens over a screen that is closing.
        if (!isFinishing) dialog.show()
    }

    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, so the dialog's window closes while its activity still
        // exists.
        dismissLoading()
        super.onDestroy()
    }
}
