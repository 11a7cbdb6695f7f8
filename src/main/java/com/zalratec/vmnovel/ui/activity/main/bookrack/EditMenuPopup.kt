/*
 * A focusable drop-down menu with two entries. Each click dismisses the popup and then calls the
 * matching listener method; with no listener set, a click only dismisses.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zalratec.vmnovel.R

/** The shelf's edit menu, shown under its button: switch the shelf's mode, manage the shelf. */
class EditMenuPopup(activity: Activity) : PopupWindow(
        LayoutInflater.from(activity).inflate(R.layout.pop_edit_menu, null),
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private var listener: EditMenuListener? = null

    interface EditMenuListener {
        fun onSwitchClick()
        fun onManageClick()
    }

    init {
        setBackgroundDrawable(ColorDrawable(activity.resources.getColor(R.color.white, null)))
        contentView.findViewById<View>(R.id.tvSwitchMode).setOnClickListener {
            // Dismissed first, so the popup is gone before the listener's work runs.
            dismiss()
            listener?.onSwitchClick()
        }
        contentView.findViewById<View>(R.id.tvManage).setOnClickListener {
            dismiss()
            listener?.onManageClick()
        }
    }

    fun setEditMenuListener(listener: EditMenuListener) {
        this.listener = listener
    }

    fun showAt(anchor: View) {
        // Opens below the anchor, aligned to its left edge, which is PopupWindow.showAsDropDown's
        // default placement.
        showAsDropDown(anchor)
    }
}
