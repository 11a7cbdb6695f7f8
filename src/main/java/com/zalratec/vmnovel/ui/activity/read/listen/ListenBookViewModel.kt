/*
 * Backs the listen-to-book screen's data bindings. Each of the three click commands works only
 * when the clicked view's context is an Activity, and opens a timer dialog, opens a read-settings
 * dialog, or leaves for ReadAt; the first and last also post a SpeakEvent on the default EventBus.
 * One LoadingDialog field is shared by showDialog, showDialogCancelable and dismissDialog.
 * dismissDialog has nothing to close until a show method has run, and all three swallow any
 * exception.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Application
import android.app.Activity
import android.view.View
import androidx.databinding.ObservableField
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.SpeakEvent
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.commonViews.loading.LoadingDialog
import me.goldze.mvvmhabit.base.BaseModel
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import org.greenrobot.eventbus.EventBus

class ListenBookViewModel(application: Application) :
    BaseViewModel<BaseModel>(application) {
    lateinit var dialog:LoadingDialog
    var timerView: ObservableField<String> = ObservableField("view")
    var readSettingView: ObservableField<String> = ObservableField("view")
    var exitReadingView: ObservableField<String> = ObservableField("view")
    var tvClock: ObservableField<String> = ObservableField("")

    /**
     * Posts SpeakEvent(0) before the timer dialog opens; if the context is not an Activity,
     * neither happens.
     */
    var onTimerClickCommand: BindingCommand<View> = BindingCommand<View>(BindingConsumer<View> { view ->
        val activity = view.context
        if (activity is Activity) {
            EventBus.getDefault().post(SpeakEvent(0))
            TimerDialog(activity).show()
        }
    })

    var onReadSettingClickCommand: BindingCommand<View> = BindingCommand<View>(BindingConsumer<View> { view ->
        val activity = view.context
        if (activity is Activity) {
            ReadSettingDialog(activity).show()
        }
    })

    /**
     * The event goes out and ReadAt is started before this activity finishes, so the new screen is
     * launched while the activity is still alive.
     */
    var onExitReadingCommand: BindingCommand<View> = BindingCommand<View>(BindingConsumer<View> { view ->
        val activity = view.context
        if (activity is Activity) {
            EventBus.getDefault().post(SpeakEvent(1))
            ReadAt.start(activity)
            activity.finish()
        }
    })

    override fun onCreate() {
        super.onCreate()
        // Reports a page view each time this view model is created.
        XsApp.getInstance().trackPage("听书页")
    }

    fun showDialog(activity: ListenBookAt) {
        try {
            // The dialog is built once per activity and reused; a recreated activity gets a new
            // one, since this view model outlives the activity it was built for.
            if (!this::dialog.isInitialized || dialog.ownerActivity !== activity) {
                dialog = LoadingDialog.instance(activity)
                dialog.setOwnerActivity(activity)
                dialog.setCanceledOnTouchOutside(true)
            }
            if (!dialog.isShowing) {
                dialog.show()
            }
        }catch (e:Exception){}
    }

    fun showDialogCancelable(activity:ListenBookAt, closeStatus:Boolean) {
        try {
            if (!this::dialog.isInitialized || dialog.ownerActivity !== activity) {
                dialog = LoadingDialog.instance(activity)
                dialog.setOwnerActivity(activity)
            }
            // Unlike showDialog, this is applied on every call, reused dialog included, so the
            // latest caller's closeStatus decides whether an outside touch cancels.
            dialog.setCanceledOnTouchOutside(closeStatus)
            if (!dialog.isShowing) {
                dialog.show()
            }
        }catch (e:Exception){}

    }

    override fun dismissDialog() {
        try {
            // A call before any show method, or after the dialog has closed, does nothing.
            if (this::dialog.isInitialized&&dialog.isShowing) {
                dialog.dismiss()
            }
        }catch (e:Exception){}
    }
}
