/*
 * Keeps the last toast so each new long message first cancels it, leaving at most one on screen.
 */
package com.zalratec.vmnovel.utils

import android.widget.Toast
import com.zalratec.vmnovel.XsApp

/**
 * Toasts that replace the one still showing.
 */
object ToastUtils {
    private var toast: Toast? = null

    @JvmStatic
    fun showSingleLongToast(message: String) {
        toast?.cancel()
        toast = Toast.makeText(XsApp.getInstance(), message, Toast.LENGTH_LONG).also { it.show() }
    }
}
