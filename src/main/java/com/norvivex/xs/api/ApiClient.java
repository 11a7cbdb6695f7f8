/*
 * Builds one Retrofit service for the current server address and hands out typed calls to it.
 * getInstance checks the address from BookApi on every call and rebuilds when it has changed. An
 * ApiClient reference already held by a caller keeps its old address. Every request carries the
 * device-id header. The Observables are cold, so nothing is sent until someone subscribes.
 */
package com.norvivex.xs.api;

import com.google.gson.Gson;
import com.norvivex.xs.bean.BangdanBooks;
import com.norvivex.xs.bean.Bangdans;
import com.norvivex.xs.bean.BookDownloadUrl;
import com.norvivex.xs.bean.Books;
import com.norvivex.xs.bean.FeedBack;
import com.norvivex.xs.bean.LoginResp;
import com.norvivex.xs.bean.MoreBookListResp;
import com.norvivex.xs.bean.NovelCategorys;
import com.norvivex.xs.bean.Recommends;
import com.norvivex.xs.bean.RegisterResp;
import com.norvivex.xs.bean.SlideInfo;
import com.zalratec.vmnovel.data.entity.BannerInfo;
import com.zalratec.vmnovel.data.entity.BannerResp;
import com.zalratec.vmnovel.data.network.BookApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The older version's book server calls over {@link BookApiService}: each Observable runs on the io
 * scheduler and answers on the main thread; the two download calls run at once on the caller's thread.
 * The server is the one of the main version (the server_url preference).
 */
public class ApiClient {
    /**
     * The cached client and the address it was built for. Both are read and written only inside
     * the synchronized getInstance.
     */
    private static ApiClient instance;
    private static String instanceUrl;
    private final BookApiService service;

    private ApiClient(String baseUrl) {
        // The interceptor reads the device id on every request, so a new id is used without a
        // rebuild. createWithScheduler makes every Observable from the service subscribe on io, so
        // callers need not add subscribeOn.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("device-id", BookApi.getDeviceId())
                        .build())).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(BookApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        String url = BookApi.Companion.baseUrl();
        // If the preference moves from address A to address B, the next call builds a client for
        // B, and later calls with B reuse it.
        if (instance == null || !url.equals(instanceUrl)) {
            instance = new ApiClient(url);
            instanceUrl = url;
        }
        return instance;
    }

    private static <T> Observable<T> onMain(Observable<T> source) {
        // Only the delivery thread changes. The request still runs on io, set by the call adapter.
        return source.observeOn(AndroidSchedulers.mainThread());
    }

    /** Reports that the app is in use, through the server's action log. */
    public Observable<ResponseBody> reportUsage() {
        Map<String, Object> fields = new HashMap<>();
        // The action log takes four fields, and this report fills only action and module.
        fields.put("action", "usage");
        fields.put("module", "xs");
        fields.put("target", "");
        fields.put("extra", "");
        // The leading slash makes the path absolute to the host, so any path in the base URL is
        // dropped.
        return onMain(service.commonPost("/log/action", fields));
    }

    /** One page of a zone's books (a channel's module). */
    public Observable<MoreBookListResp> fetchZoneBooks(int channelId, int modelId, int page) {
        return onMain(service.getMoreBookList(channelId, modelId, page));
    }

    public Observable<LoginResp> login(String name, String password) {
        return onMain(service.login(account(name, password)));
    }

    /**
     * Shared by login and register, which send the same username and password body.
     */
    private static Map<String, String> account(String name, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("username", name);
        body.put("password", password);
        return body;
    }

    /** Where the zip of a book's chapters from start on is; null when the server has none. */
    public BookDownloadUrl getBookDownloadUrl(int bookId, int start) {
        try {
            // execute() blocks on the caller's thread, so this must not run on the main thread.
            Response<BookDownloadUrl> response = service.getBookDownloadUrl(bookId, start).execute();
            BookDownloadUrl url = response.body();
            // Null unless there is a body, its flag is 1 and it has a download entry. An error
            // status has no body and also gives null.
            return url != null && url.getFlag() == 1 && url.download != null ? url : null;
        } catch (IOException e) {
            // A network failure also gives null, so callers can't tell it apart from a server that
            // has no zip.
            return null;
        }
    }

    public ResponseBody downloadFile(String url) {
        try {
            // The body comes back open for the caller to stream and close. It is null on an error
            // status or an IOException.
            return service.downloadFile(url).execute().body();
        } catch (IOException e) {
            return null;
        }
    }

    public Observable<RegisterResp> register(String name, String password) {
        return onMain(service.register(account(name, password)));
    }

    public Observable<NovelCategorys> getCategories() {
        return onMain(service.getNovelCate());
    }

    public Observable<ResponseBody> submitFeedback(FeedBack feedBack) {
        return onMain(service.submitFeedback(feedBack));
    }

    /** The book store's banners: the server's banners of the first channel, each opening its book. */
    public Observable<List<SlideInfo>> getBanner() {
        // Without a leading slash, the path resolves against the base URL's own path.
        return onMain(service.commonGet("banner/list?type_id=1").map(body -> {
            List<SlideInfo> slides = new ArrayList<>();
            try {
                // body.string() reads the whole body and closes it. Its IOException is rethrown
                // unchecked so that it reaches the subscriber's onError.
                BannerResp banners = new Gson().fromJson(body.string(), BannerResp.class);
                // A response without a result list gives an empty list, not an error.
                if (banners.getResult() == null) return slides;
                for (BannerInfo banner : banners.getResult()) {
                    slides.add(new SlideInfo("bookdetail", banner.getBook_id(), banner.getImg_url()));
                }
                return slides;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }));
    }

    /** A channel's recommended blocks. */
    public Observable<Recommends> getChannelBooks(int channelId) {
        return onMain(service.getRecommend(channelId));
    }

    /** A fresh batch of a channel's block (module) of books. */
    public Observable<MoreBookListResp> refreshBookList(int channelId, int moduleId) {
        return onMain(service.refreshBookList(channelId, moduleId));
    }

    /** A page of the books the reader may like. */
    public Observable<Books> getBookPage(int page, int length) {
        return onMain(service.getGuessYouLikes(page, length));
    }

    public Observable<Bangdans> getRankings() {
        return onMain(service.getBangdans());
    }

    /** A page of a rank list's books for a gender tab (1 male, 2 female). */
    public Observable<BangdanBooks> fetchRankPage(int type, int gender, int page) {
        // Type, gender and page go straight into the request, and nothing here checks their range.
        return onMain(service.getBangdanBooks(type, gender, page));
    }
}
