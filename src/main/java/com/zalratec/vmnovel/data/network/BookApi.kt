/*
 * Retrofit client for the book server that hands callers each answer's raw JSON as a String.
 * getInstance returns one client and builds a new one whenever the server address changes; it
 * reads the SERVER_URL preference on every call. Every request passes through an OkHttp
 * interceptor that adds token and device-id headers read at that moment. Most methods wrap a
 * Service endpoint with call, which reads the body on the io scheduler and emits it on the main
 * thread for an ApiObserver. Only the chapter methods parse JSON here, using the companion's Gson.
 */
package com.zalratec.vmnovel.data.network

import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.Gson
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.ChapterWrapper
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The book server. Each call answers the server's JSON on the main thread, for an ApiObserver to parse.
 * The server's address is the SERVER_URL preference, else R.string.server_url.
 */
class BookApi private constructor(baseUrl: String) {
    /**
     * Built once per BookApi. The interceptor runs on every request and reads UserManager.token
     * and the Android ID each time, so a new login's token is sent without rebuilding the client.
     * header replaces any header of the same name. Retrofit's baseUrl throws
     * IllegalArgumentException when an address has a path that does not end in '/', so the
     * configured address needs that ending.
     */
    private val service = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder()
                        .header("token", UserManager.token)
                        .header("device-id", getDeviceId())
                        .build())
            }.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Service::class.java)

    /**
     * is_push is read when the request is built, so it must be set before this call.
     */
    fun getSysInit(): Observable<String> = call(service.sysInit(is_push))

    fun getAdInfo(): Observable<String> = call(service.adInfo())

    /**
     * position is sent as a number here, while adBack takes it as text.
     */
    fun getApiAd(position: Int, tagId: String): Observable<String> = call(service.apiAd(position, tagId))

    /** Reports an ad event (type 1 click, 2 request, 3 exposure) of a position and merchant. */
    fun adBack(position: String, type: Int, count: Int, merchant: String): Observable<String> =
            call(service.adBack(position, type, count, merchant))

    /**
     * All four values are required non-null Strings, and each goes out as a form field.
     */
    fun userAction(action: String, module: String, target: String, extra: String): Observable<String> =
            call(service.userAction(action, module, target, extra))

    fun getBookDetail(bookId: Int): Observable<String> = call(service.bookDetail(bookId))

    fun getCatalog(bookId: Int): Observable<String> = call(service.catalog(bookId))

    fun getComments(bookId: Int, page: Int): Observable<String> = call(service.comments(bookId, page))

    fun addShelf(bookId: Int): Observable<String> = call(service.addShelf(bookId))

    fun reportChapterError(bookId: Int, chapterId: Int): Observable<String> = call(service.chapterError(bookId, chapterId))

    /** Buys a chapter with the user's coins; the answer's result is the balance left. */
    fun buyChapter(bookId: Int, chapterId: Int): Observable<String> = call(service.buyChapter(bookId, chapterId))

    /** A chapter's text, on the calling thread; null when the server cannot be reached or answers no chapter. */
    fun getChapterSync(params: HashMap<String, Int>): ChapterWrapper? = try {
        // blockingFirst holds the calling thread until the whole body is read, so this must run
        // off the main thread; getChapterAsync does that. The body text goes straight to Gson,
        // bypassing call.
        val wrapper = gson.fromJson(service.chapterContent(params).blockingFirst().string(), ChapterWrapper::class.java)
        // Only code 200 yields a wrapper. Any other code, a network error and a parse error all
        // give null, and the catch below logs the exception's message.
        if (wrapper.code == 200) wrapper else null
    } catch (e: Exception) {
        MLog.e(e.message)
        null
    }

    /** A chapter's text, fetched on the io thread. */
    fun getChapterAsync(params: HashMap<String, Int>): rx.Observable<ChapterWrapper> =
            rx.Observable.fromCallable { getChapterSync(params) ?: throw IllegalStateException("no chapter") }
                    .subscribeOn(rx.schedulers.Schedulers.io())

    /** A chapter that has no text on the server (a volume title): its name is its text. */
    fun createChapterWrapper(name: String, isFree: Int): ChapterWrapper = ChapterWrapper().apply {
        // Example: a volume titled "Volume 1" with isFree 0 becomes a wrapper whose content is
        // "Volume 1" and whose is_free is 0; its code stays 0.
        rows.content = name
        rows.is_free = isFree
    }

    /** Grants the reward of a watched video: freeType 0 ad-free time, 1 free chapters. */
    fun postVideoFreeTime(freeType: Int): Observable<String> = call(service.videoFreeTime(freeType))

    /** The user's book-city channels and the recommended ones (MyChannelResp). */
    val channel: Observable<String>
        get() = call(service.channel())

    /** Saves the user's channels: their ids in order, joined by commas (BaseBean). */
    fun editChannel(channelIds: String): Observable<String> = call(service.editChannel(channelIds))

    /** The books of a book-city channel (Books). */
    fun getChannelBooks(channelId: Int): Observable<String> = call(service.channelBooks(channelId))

    /** The banners of a book-city channel (BannerResp). */
    fun getBannerList(typeId: Int): Observable<String> = call(service.bannerList(typeId))

    /** The categories of a reading preference, 0 all (CategoryResp). */
    fun getCategories(sex: Int): Observable<String> = call(service.categories(sex))

    /** The categories of a category type (CategoryResp). */
    fun getCategoriesOfType(typeId: String): Observable<String> = call(service.categoriesOfType(typeId))

    /** The rank blocks of a gender, each with its first books (BlockListResp). */
    fun getRankBlocks(gender: Int): Observable<String> = call(service.rankBlocks(gender))

    /** One page (from 1) of a rank block's books (BookTypeResp). */
    fun getBookTypeList(blockId: Int, page: Int): Observable<String> = call(service.bookTypeList(blockId, page))

    /** One page (from 1) of the books whose name or author holds the keyword (Books). */
    fun searchBooks(keyword: String, page: Int): Observable<String> = call(service.search(keyword, page))
    /** One page of the audio books. */
    fun getPlayerBooks(page: Int): Observable<String> = call(service.playerBooks(page))

    /** An audio book with its chapters' audio. */
    fun getAlbum(bookId: Int): Observable<String> = call(service.album(bookId))
    /** Logs in with the given fields; none logs the device in anonymously. */
    fun login(params: HashMap<String, String>): Observable<String> = call(service.login(params))

    /**
     * As with channel, each read of this property builds a new request; nothing is cached.
     */
    val userInfo: Observable<String>
        get() = call(service.userInfo())

    /** Logs out; the server answers the device's new anonymous login. */
    fun logout(): Observable<String> = call(service.logout())

    /** The chapters the user has bought. */
    fun getCostChapters(): Observable<String> = call(service.costChapters())

    fun getVipProducts(): Observable<String> = call(service.vipProducts())

    /** Orders a VIP product (for the book the user came from, 0 for none); answers its payment address. */
    fun vipOrder(productId: Int, bookId: Int): Observable<String> = call(service.vipOrder(productId, bookId))

    fun getOrders(): Observable<String> = call(service.orders())

    fun feedback(content: String, contact: String): Observable<String> = call(service.feedback(content, contact))

    fun getInviteCode(): Observable<String> = call(service.inviteCode())

    fun bindInviteCode(code: String): Observable<String> = call(service.bindInviteCode(code))

    /** The audio books the user listened to. */
    fun getAudioHistory(): Observable<String> = call(service.audioHistory())

    /**
     * subscribeOn(io) moves the request and the map onto the io scheduler, so string(), which
     * reads and consumes the body, never runs on the main thread. observeOn then delivers the text
     * on the main thread. Nothing is sent until someone subscribes.
     */
    private fun call(source: Observable<ResponseBody>): Observable<String> =
            source.map { it.string() }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    private interface Service {
        @GET("app/init")
        fun sysInit(@Query("is_push") isPush: Int): Observable<ResponseBody>

        @GET("ad/info")
        fun adInfo(): Observable<ResponseBody>

        @GET("ad/api")
        fun apiAd(@Query("position") position: Int, @Query("tag_id") tagId: String): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("ad/back")
        fun adBack(@Field("position") position: String, @Field("type") type: Int, @Field("count") count: Int,
                   @Field("merchant") merchant: String): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("log/action")
        fun userAction(@Field("action") action: String, @Field("module") module: String,
                       @Field("target") target: String, @Field("extra") extra: String): Observable<ResponseBody>

        @GET("book/detail")
        fun bookDetail(@Query("book_id") bookId: Int): Observable<ResponseBody>

        @GET("book/catalog")
        fun catalog(@Query("book_id") bookId: Int): Observable<ResponseBody>

        @GET("book/comments")
        fun comments(@Query("book_id") bookId: Int, @Query("page") page: Int): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("shelf/add")
        fun addShelf(@Field("book_id") bookId: Int): Observable<ResponseBody>

        // Each map entry becomes one query parameter: {a=1, b=2} gives ?a=1&b=2.
        @GET("chapter/content")
        fun chapterContent(@QueryMap params: Map<String, Int>): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("chapter/error")
        fun chapterError(@Field("book_id") bookId: Int, @Field("chapter_id") chapterId: Int): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("chapter/buy")
        fun buyChapter(@Field("book_id") bookId: Int, @Field("chapter_id") chapterId: Int): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("video/free_time")
        fun videoFreeTime(@Field("free_type") freeType: Int): Observable<ResponseBody>

        // Every map entry becomes a form field; an empty map sends an empty form.
        @FormUrlEncoded
        @POST("user/login")
        fun login(@FieldMap params: Map<String, String>): Observable<ResponseBody>

        @GET("user/info")
        fun userInfo(): Observable<ResponseBody>

        // Has no fields, so it carries no @FormUrlEncoded: Retrofit rejects that annotation on a
        // method without a @Field or @FieldMap. clearHistory is the same.
        @POST("user/logout")
        fun logout(): Observable<ResponseBody>

        @GET("user/cost_chapters")
        fun costChapters(): Observable<ResponseBody>

        @GET("vip/products")
        fun vipProducts(): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("vip/order")
        fun vipOrder(@Field("product_id") productId: Int, @Field("book_id") bookId: Int): Observable<ResponseBody>

        @GET("user/orders")
        fun orders(): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("user/feedback")
        fun feedback(@Field("content") content: String, @Field("contact") contact: String): Observable<ResponseBody>

        @GET("user/invite_code")
        fun inviteCode(): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("user/invite")
        fun bindInviteCode(@Field("code") code: String): Observable<ResponseBody>

        @GET("user/audio_history")
        fun audioHistory(): Observable<ResponseBody>

        @GET("shelf/list")
        fun shelf(): Observable<ResponseBody>

        // book_ids is one field that holds all the ids, such as "3,8,15".
        @FormUrlEncoded
        @POST("shelf/remove")
        fun removeShelf(@Field("book_ids") bookIds: String): Observable<ResponseBody>

        @GET("history/list")
        fun history(): Observable<ResponseBody>

        @POST("history/clear")
        fun clearHistory(): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("history/add")
        fun addHistory(@Field("book_id") bookId: Int): Observable<ResponseBody>

        @GET("channel/list")
        fun channel(): Observable<ResponseBody>

        @FormUrlEncoded
        @POST("channel/edit")
        fun editChannel(@Field("channel_ids") channelIds: String): Observable<ResponseBody>

        @GET("channel/books")
        fun channelBooks(@Query("channel_id") channelId: Int): Observable<ResponseBody>

        @GET("banner/list")
        fun bannerList(@Query("type_id") typeId: Int): Observable<ResponseBody>

        @GET("category/list")
        fun categories(@Query("sex") sex: Int): Observable<ResponseBody>

        @GET("category/type")
        fun categoriesOfType(@Query("type_id") typeId: String): Observable<ResponseBody>

        @GET("rank/blocks")
        fun rankBlocks(@Query("gender") gender: Int): Observable<ResponseBody>

        @GET("rank/books")
        fun bookTypeList(@Query("block_id") blockId: Int, @Query("page") page: Int): Observable<ResponseBody>

        @GET("book/search")
        fun search(@Query("keyword") keyword: String, @Query("page") page: Int): Observable<ResponseBody>

        @GET("book/player")
        fun playerBooks(@Query("page") page: Int): Observable<ResponseBody>

        @GET("audio/album")
        fun album(@Query("book_id") bookId: Int): Observable<ResponseBody>
    }

    /**
     * Shared by every BookApi instance, including the ones built after an address change.
     */
    companion object {
        /** 1 when the user lets the app show notifications. */
        @JvmField
        var is_push = 0
        /**
         * instance and instanceUrl together record which address the cached client was built for.
         */
        private var instance: BookApi? = null
        private var instanceUrl = ""

        @JvmStatic
        fun getInstance(): BookApi {
            val url = baseUrl()
            // Example: with the preference empty, two calls both use R.string.server_url and share
            // one client. After the preference is set to another address, the next call builds a
            // new client. Callers that kept the old instance still talk to the old address.
            if (instance == null || url != instanceUrl) {
                instance = BookApi(url)
                instanceUrl = url
            }
            return instance!!
        }

        /**
         * An empty preference falls back to the resource. BASE_URL_STATIC strips trailing slashes
         * from this result, so a value ending in "/api/" becomes one ending in "/api".
         */
        fun baseUrl(): String = PrefsManager.getString(PrefsManager.SERVER_URL)
                .ifEmpty { XsApp.getInstance().getString(R.string.server_url) }

        /**
         * The interceptor reads this on every request and sends it as the device-id header.
         */
        @JvmStatic
        fun getDeviceId(): String = DeviceUtils.getAndroidID()

        /**
         * Used only by getChapterSync; call leaves parsing to ApiObserver.
         */
        private val gson = Gson()

        /** Where the server keeps static files (fonts). */
        val BASE_URL_STATIC: String
            get() = baseUrl().trimEnd('/')
    }

    /** The user's shelf (MultiBooksResp). */
    fun getShelf(): Observable<String> = call(service.shelf())

    /** Takes books off the user's shelf; ids joined by ",". */
    fun removeShelf(bookIds: String): Observable<String> = call(service.removeShelf(bookIds))

    /** The user's reading history, last read first (MultiBooksResp). */
    fun getHistory(): Observable<String> = call(service.history())

    /**
     * Plain POST with no body fields, like logout.
     */
    fun clearHistory(): Observable<String> = call(service.clearHistory())

    /** Puts a book the user opens first in the reading history. */
    fun addHistory(bookId: Int): Observable<String> = call(service.addHistory(bookId))
}
