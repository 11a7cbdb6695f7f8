/*
 * Fills a category page when it is shown. A local load runs on an IO thread and delivers its
 * result on the main thread, and a category request is sent only when the device is online. Both
 * results go to subscriber objects that hold this view. The RecyclerView adapter is built once in
 * the constructor, so it exists before either result arrives.
 */
package com.norvivex.xs.page.main.fenlei;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.blankj.utilcode.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qubu.xs.R;
import com.norvivex.xs.api.ApiClient;
import com.norvivex.xs.page.main.view.ContentView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FenleiView extends ContentView {
    @Override
    public void onPause() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public String getViewName() {
        return "分类";
    }

    private RecyclerView recyclerView;
    FenleiAdapter adapter;

    public FenleiView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public void initStatusBar() {
        ImmersionBar mStatusBar = ImmersionBar.with((Activity) getContext());
        mStatusBar.reset();
        mStatusBar.navigationBarEnable(false);
        mStatusBar.statusBarColor(R.color.white);
        mStatusBar.statusBarDarkFont(true);
        mStatusBar.fitsSystemWindows(true);
        mStatusBar.init();
    }

    @Override
    public void onResume() {

    }


    /**
     * Local data loads on every show, even offline. The network request is skipped when
     * NetworkUtils reports no connection, so offline the list gets only what loadData delivers.
     */
    @Override
    public void onShow() {
        loadData();
        if (NetworkUtils.isConnected()) {
            getCategory();
        }
    }


    private void getCategory() {
        ApiClient.getInstance().getCategories()
                .subscribe(new CategorySubscriber(this));
    }

    /**
     * Observable.just(null) only starts the chain. The first observeOn moves the LoadDataFunc map
     * onto the IO scheduler, and the second hands its result to LoadDataSubscriber on the main
     * thread, where views may be touched.
     */
    private void loadData() {
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new LoadDataFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoadDataSubscriber(this));
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fenlei, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fenlei);
        adapter = new FenleiAdapter(context, recyclerView);
        recyclerView.setAdapter(adapter);
    }

}
