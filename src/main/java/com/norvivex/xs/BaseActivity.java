/*
 * Shared base for the app's AppCompat screens. onCreate runs a fixed setup order: layout, status
 * bar style, night-mode overlay, the subclass view and listener hooks, then EventBus registration,
 * which onDestroy undoes while also closing any loading dialog. Static fields shared by all
 * subclasses track one foreground session, from the first onResume after the app left the
 * foreground to an onStop that finds no foreground process. The same static state limits the usage
 * report to once every four hours. Night-mode events go either to ReadAt's own handler or to a
 * full-screen drawable on the window overlay.
 */
package com.norvivex.xs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewOverlay;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qubu.xs.R;
import com.norvivex.xs.api.ApiClient;
import com.norvivex.xs.bean.support.NightModelEvent;
import com.norvivex.xs.page.main.MainActivity;
import com.norvivex.xs.page.main.view.ContentView;
import com.umeng.analytics.MobclickAgent;
import com.norvivex.xs.stats.AppStatistics;
import com.zalratec.vmnovel.ui.activity.detail.DetailAt;
import com.zalratec.vmnovel.ui.activity.launch.LaunchAt;
import com.zalratec.vmnovel.ui.activity.read.ReadAt;
import com.zalratec.vmnovel.ui.commonViews.loading.LoadingDialog;
import com.zalratec.vmnovel.utils.manager.PrefsManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    private Drawable nightModelDrawable;
    private LoadingDialog loadingDialog;
    /**
     * Static, so the flag and start time are shared by every subclass instance; resumeRecorded
     * stays true until an onStop finds the app out of the foreground.
     */
    private static boolean resumeRecorded;
    private static long resumeStartTime;
    /**
     * Zero until the first report in this process, so the first onResume always passes the
     * four-hour check.
     */
    static long lastSyncTime;

    /**
     * app是否在前台
     * @return
     */
    public boolean isAppInForeground(){
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // Finds this app's process by package name; a null list from the system counts as not
        // foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the status bar step, because the ReadAt and DetailAt
        // branches bind to R.id.top_view inside it.
        setContentView(getLayoutResId());
        applyStatusBarStyle();
        updateNightModelOverlay();
        initViews();
        initListeners();
        // Registered after views and listeners exist, so a delivered NightModelEvent finds the
        // screen already built.
        EventBus.getDefault().register(this);
    }

    /**
     * 各个页面顶部状态栏的样式处理
     */
    public void applyStatusBarStyle() {
        // The first matching screen type wins. MainActivity hands styling to its current
        // ContentView and does nothing when none is shown.
        if((Activity) this instanceof LaunchAt){//启动页的状态栏颜色
            ImmersionBar.with(this).reset().fullScreen(true).navigationBarEnable(false).init();
        }else if((Activity) this instanceof ReadAt){//看书页的状态栏颜色
            ImmersionBar.with(this).reset().navigationBarEnable(false)
                    .titleBar(R.id.top_view)
                    .init();
        }else if((Activity) this instanceof DetailAt){//书籍详情页的状态栏颜色
            ImmersionBar.with(this).reset().navigationBarEnable(false)
                    .titleBar(R.id.top_view)
                    .init();
        }else if(this instanceof MainActivity){
            ContentView contentView=((MainActivity)this).getCurrentContentView();
            if(contentView!=null){
                contentView.updateStatusBar();
            }
        }else {
            // Default for every other screen: a white status bar with dark icons, with content
            // kept clear of the system bars.
            ImmersionBar.with(this).reset().navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * 设置布局资源以初始化
     * @return
     */
    public abstract int getLayoutResId();


    /**
     * 初始化布局上控件的方法
     */
    public abstract void initViews();

    /**
     * 为控件添加监听的方法
     */
    public abstract void initListeners();

    /**
     * 显示多个view
     * @param views
     */
    protected void setViewsVisible(View... views) {
        if(views != null && views.length > 0) {
            for (View view : views) {
                if(view != null){
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏多个view
     * @param views
     */
    public void hideViews(View... views) {
        if(views != null && views.length > 0) {
            for (View view : views) {
                if(view != null){
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Unlike the helpers above, v must not be null.
     */
    protected boolean isViewVisible(View v){
        return v.getVisibility() == View.VISIBLE;
    }

    public void showLoading()
    {
        try{
            // Created once and then reused. Any failure while creating or showing it is swallowed,
            // so the call may show nothing.
            if(loadingDialog == null){
                loadingDialog = LoadingDialog.Companion.instance(this);
                loadingDialog.setCanceledOnTouchOutside(true);
            }

            if (!loadingDialog.isShowing())
            {
                loadingDialog.show();
            }
        }catch (Exception e){

        }

    }

    public void dismissLoading()
    {
        try{
            if (loadingDialog != null && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
                // Cleared so the next showLoading builds a fresh dialog; a dialog that exists but
                // is not showing is kept.
                loadingDialog = null;
            }
        }catch (Exception e){

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissLoading();
    }


    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume of a session stamps the start time; later resumes, such as moving
        // between screens, leave it unchanged.
        if(!resumeRecorded){
            resumeRecorded=true;
            resumeStartTime=System.currentTimeMillis();
        }
        // MainActivity is left out of the MobclickAgent page calls here and in onStop.
        if(!(this instanceof MainActivity)){
            MobclickAgent.onResume(this);
        }
        reportUsageIfDue();
    }

    @Override
    protected void onStop() {
        if(!(this instanceof MainActivity))
            MobclickAgent.onPause(this);
        super.onStop();
        // Runs after super.onStop; if another screen of the app is still in the foreground, the
        // session continues. Example: a start of 1,000,000 ms and a now of 1,330,500 ms give
        // 330,500 / 1000 = 330 seconds, with the remainder truncated.
        boolean appIsForeground=isAppInForeground();
        if(!appIsForeground){
            resumeRecorded=false;
            long duration =(System.currentTimeMillis()-resumeStartTime)/1000;
            AppStatistics.sessionDuration.set(duration);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLocalNightModel(NightModelEvent event) {
        if((Activity) this instanceof ReadAt){
            ((ReadAt)(Activity)this).updateNightModel();
        }else {
            updateNightModelOverlay();
        }
    }

    private void updateNightModelOverlay() {
        // ReadAt handles night mode itself through updateNightModel, so it never receives the
        // overlay.
        if((Activity) this instanceof ReadAt) return;
        try{
            boolean isOpenNightModel = PrefsManager.INSTANCE.isNightModel();
            ViewOverlay overlay = getWindow().getDecorView().getOverlay();
            if(isOpenNightModel){
                if(nightModelDrawable == null){
                    // Loaded once and sized to the full screen on first use. Turning night mode
                    // off removes and drops it, so the next switch-on loads it again.
                    nightModelDrawable = ResourcesCompat.getDrawable(getResources(),R.drawable.fg_night_model, getTheme());
                    nightModelDrawable.setBounds(0,0,ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight());
                }

                overlay.add(nightModelDrawable);
            }else {
                if (nightModelDrawable != null) {
                    overlay.remove(nightModelDrawable);
                    nightModelDrawable = null;
                }
            }
        }catch (Exception e){
        }
    }

    private static void reportUsageIfDue(){
        long time=System.currentTimeMillis();
        // 4*60*60*1000 is 14,400,000 ms, or four hours, and it fits in int before widening. The
        // timestamp moves forward before the request is sent, so another resume during the request
        // does not start a second report. The subscriber receives both the new time and the
        // previous one.
        if(time- lastSyncTime >4*60*60*1000) {
            long last= BaseActivity.lastSyncTime;
            BaseActivity.lastSyncTime =time;
            ApiClient.getInstance().reportUsage().subscribe(new UsageReportSubscriber(time,last));
        }
    }

    /** Shows a failed request's message and ends the loading it waited behind. */
    public void handlerErrorBean(String message) {
        dismissLoading();
        ToastUtils.showShort(message);
    }

}
