/*
 * Builds the store page: a banner, recommended books, cached "guess" books, a horizontal channel
 * strip and a paged book list inside a refresh-and-load layout. onShow shows the host activity's
 * loading indicator and starts several loads at once. The Rx loads each pass their result to a
 * subscriber object that holds this view, and the network requests are skipped when offline. The
 * channel adapter's current channel is sent with the first-page and quality-book requests.
 * initView runs from the constructor and must finish first, since every later method uses the
 * adapters it creates.
 */
package com.norvivex.xs.page.main.shucheng;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qubu.xs.R;
import com.norvivex.xs.BaseActivity;
import com.norvivex.xs.api.ApiClient;
import com.zalratec.vmnovel.utils.manager.PrefsManager;
import com.zalratec.vmnovel.commonViews.RefreshLoadLayout;
import com.norvivex.xs.page.main.view.ContentView;
import com.blankj.utilcode.util.NetworkUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShuchengView extends ContentView {
    @Override
    public void onHide() {
    }

    @Override
    public String getViewName() {
        return "书城";
    }

    /**
     * page starts at 1, which is the number onShow passes to loadPage, and hasMore starts true.
     * Both are package-private, so code in this package outside the class can reach them.
     */
    int page = 1;
    boolean hasMore = true;
    ShuchengAdapter adapter;
    ChannelAdapter channelAdapter;
    RefreshLoadLayout refreshLayout;
    RecyclerView recyclerView;
    private View searchView;
    private ImageView editChannelButton;
    private RecyclerView channelRecyclerView;

    public ShuchengView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * The banner runs only while the page is resumed. onPause stops it, and both go through the
     * adapter built in initView.
     */
    @Override
    public void onResume() {
        adapter.getBannerView().start();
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

    /**
     * The cast means the host context must be a BaseActivity. The banner, recommend and cache
     * loads run even offline. The first page and page 1 are requested only with a connection.
     */
    @Override
    public void onShow() {
        ((BaseActivity) getContext()).showLoading();
        loadBanner();
        loadRecommend();
        loadCache();
        if (NetworkUtils.isConnected()) {
            loadFirstPage();
            loadPage(page);
        }
    }

    @Override
    public void onPause() {
        adapter.getBannerView().stop();
    }


    private void loadBanner() {
        ApiClient.getInstance().getBanner()
                .subscribe(new BannerSubscriber(this));
    }

    /**
     * A null cache is skipped, so a first run leaves the guess list as the adapter built it.
     * Otherwise Gson parses the stored JSON into the list type carried by GuessBooksTypeToken.
     */
    private void loadCache() {
        String cacheStr = PrefsManager.INSTANCE.getGuessBooksCache();
        if (cacheStr != null) {
            adapter.setGuessBooks(new Gson().fromJson(cacheStr, new GuessBooksTypeToken().getType()));
        }
    }


    private void loadRecommend() {
        Observable.just(null)
                .observeOn(Schedulers.io())
                .map(new RecommendLoadFunc())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecommendSubscriber(this));
    }

    /**
     * The channel is read at call time, so after a channel click the next call fetches books for
     * the newly current channel.
     */
    final void loadFirstPage() {
        ApiClient.getInstance().getChannelBooks(channelAdapter.getCurrentChannel())
                .subscribe(new FirstPageSubscriber(this));
    }

    /**
     * The value 7 is passed to refreshBookList unchanged with the current channel. The result goes
     * to QualityBooksSubscriber.
     */
    final void refreshQualityBooks() {
        ApiClient.getInstance().refreshBookList(channelAdapter.getCurrentChannel(), 7)
                .subscribe(new QualityBooksSubscriber(this));
    }


    /**
     * Requests page pageNum with a page size of 10. Separately, 600 ms later, PageDelayRunnable is
     * posted on the refresh layout's message queue whether or not the request has finished.
     */
    final void loadPage(final int pageNum) {
        ApiClient.getInstance().getBookPage(pageNum, 10).subscribe(new PageSubscriber(this, pageNum));
        refreshLayout.postDelayed(new PageDelayRunnable(this), 600);
    }


    /**
     * The main adapter is attached before its listener is set. The channel adapter gets its layout
     * manager and the channels saved in PrefsManager before it receives its click listener. The
     * scroll and refresh-load listeners are attached last, once both adapters exist.
     */
    private void initView(final Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_shucheng, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sc);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.rll_sc);
        channelRecyclerView = (RecyclerView) findViewById(R.id.mChannelRv);
        adapter = new ShuchengAdapter(getContext(), recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new AdapterListener(this));
        channelAdapter = new ChannelAdapter(getContext());
        channelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        channelRecyclerView.setAdapter(channelAdapter);
        channelAdapter.setChannels(PrefsManager.INSTANCE.getChannels());
        channelAdapter.setOnChannelClickListener(new ChannelClickListener(this));
        searchView = findViewById(R.id.mSearchTop);
        editChannelButton = (ImageView) findViewById(R.id.iv_edit_channel);
        editChannelButton.setOnClickListener(new EditChannelClickListener(this));
        searchView.setOnClickListener(new SearchClickListener(this));
        recyclerView.addOnScrollListener(new ScrollListener(this));
        refreshLayout.setRefreshLoadListener(new ShuchengRefreshListener(this));

    }


    final void onChannelSelected(int channelId) {

    }
}
