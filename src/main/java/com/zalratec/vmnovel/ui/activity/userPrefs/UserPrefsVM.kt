/*
 * Lets the user choose a preference of 1 or 2 (boy or girl) and saves it through PrefsManager.
 * Whether a value was already stored decides the flow. On a first visit only the skip button
 * shows, and any choice opens HomeAt. Returning users get a title bar instead, and the change is
 * broadcast when the screen stops. The bound commands all call onSexSelected, and isBoySelected
 * passes the current choice to the layout.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.app.Application
import android.view.View
import androidx.databinding.ObservableBoolean
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.RankChangeEvent
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.manager.EventManager
import com.zalratec.vmnovel.utils.manager.PrefsManager
import me.goldze.mvvmhabit.base.BaseViewModel
import me.goldze.mvvmhabit.binding.command.BindingAction
import me.goldze.mvvmhabit.binding.command.BindingCommand
import me.goldze.mvvmhabit.binding.command.BindingConsumer
import me.goldze.mvvmhabit.bus.RxBus

class UserPrefsVM(application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * Read once, when the view model is built. A stored 0 marks a first visit, and later
     * setCateSex calls don't change this flag.
     */
    var isNewUser = PrefsManager.getCateSex() == 0

    var isBoySelected = ObservableBoolean();

    //titlebar
    var viewTitleBar = BindingCommand<View>(object : BindingConsumer<View> {
        override fun call(view: View) {
            // Returning users see the title bar, and its left button closes the screen. New users
            // have it hidden and must choose or skip.
            view.visibility = (if (!isNewUser) View.VISIBLE else View.GONE)
            if (!isNewUser && view is TitleView) {
                view.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
                    override fun onClick() {
                        finish();
                    }
                })
            }
        }
    })

    //skip，默认选男生
    var commandSkip = BindingCommand<Any>(object : BindingAction {
        override fun call() {
            onSexSelected(1)
        }
    })

    //skip，未选择
    var viewSkip = BindingCommand<View>(object : BindingConsumer<View> {
        override fun call(view: View) {
            // Shown only on a first visit, the opposite of the title bar.
            view.visibility = (if (isNewUser) View.VISIBLE else View.GONE)
        }
    })

    var commandBoy = BindingCommand<Any>(object : BindingAction {
        override fun call() {
            onSexSelected(1) //点击
        }
    })

    var commandGirl = BindingCommand<Any>(object : BindingAction {
        override fun call() {
            onSexSelected(2) //点击
        }

    })

    private fun onSexSelected(sex: Int) {
        PrefsManager.setCateSex(sex)

        isBoySelected.set(sex == 1);

        //如果是首次进来
        if (isNewUser) {
            // On a first visit a choice goes straight to HomeAt and closes this screen. Returning
            // users stay here and only the toggle updates.
            startActivity(HomeAt::class.java);
            finish();
        }
    }
    /**
     * Any stored value other than 2, including the 0 of a new user, starts with boy selected.
     */
    override fun onCreate() {
        super.onCreate()
        XsApp.getInstance().trackPage("男女选折页")
        //init
        isBoySelected.set(PrefsManager.getCateSex() != 2);
    }


    override fun onStop() {
        super.onStop();
        // Only returning users broadcast the stored choice on stop, so the home page and rankings
        // can refresh.
        if (!isNewUser) {
            val sex = PrefsManager.getCateSex();

            EventManager.postChangeScPageEvent(sex); //首页要变化
            RxBus.getDefault().post(RankChangeEvent());
        }
    }

}
