package com.zalratec.vmnovel

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

/**
 * A plain screen: shows its layout, reports its page title, sets up its views, then loads its data.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var loading: Dialog? = null

    /** The page's name for the analytics. */
    abstract fun getPageTitle(): String

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun loadData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        XsApp.getInstance().trackPage(getPageTitle())
        initViews()
        loadData()
    }

    fun showLoading() {
        val dialog = loading ?: Dialog(this).apply {
            setContentView(ProgressBar(this@BaseActivity))
            setCancelable(false)
            loading = this
        }
        if (!isFinishing) dialog.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    override fun onDestroy() {
        hideLoading()
        super.onDestroy()
    }
}
