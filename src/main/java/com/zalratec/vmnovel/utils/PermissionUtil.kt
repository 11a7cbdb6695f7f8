/*
 * Requests whichever of the phone-state and storage permissions are still missing by adding a
 * headless fragment. The fragment asks in onCreate, runs the callback when the answer arrives and
 * then removes itself. If no permission is missing, the callback runs at once.
 */
package com.zalratec.vmnovel.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for the runtime permissions the app uses, then goes on whatever the answer.
 */
object PermissionUtil {
    private val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun requestRuntimePermissions(activity: FragmentActivity, onDone: () -> Unit) {
        val missing = PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onDone()
            return
        }
        val fragment = RequestFragment()
        fragment.onDone = onDone
        fragment.permissions = missing.toTypedArray()
        // AllowingStateLoss lets the fragment be added even after the activity's state has been
        // saved.
        activity.supportFragmentManager.beginTransaction().add(fragment, "permissions").commitNowAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var onDone: (() -> Unit)? = null
        var permissions = arrayOf<String>()

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // onDone is cleared after its one run, so a second result cannot invoke it again; the
            // answer itself is not read, so a denial also continues.
            onDone?.invoke()
            onDone = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
