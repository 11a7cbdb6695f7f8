/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, and Retrofit generates its
 * implementation at runtime. Paths that start with a slash replace any path on the base URL, while
 * methods taking @Url go to whatever full address the caller passes. Methods returning an rx
 * Observable send nothing until subscribed, and each subscription sends its own request. Methods
 * returning Call are run explicitly with execute or enqueue, which lets the chapter, cache-URL and
 * file downloads run synchronously on a worker thread.
 */
package com.norvivex.xs.api;

import com.norvivex.xs.bean.AdResp;
import com.norvivex.xs.bean.AutoCompletes;
import com.norvivex.xs.bean.BangdanBooks;
import com.norvivex.xs.bean.Bangdans;
import com.norvivex.xs.bean.Base;
import com.norvivex.xs.bean.BookCatalogs;
import com.norvivex.xs.bean.BookDetailWrapper;
import com.norvivex.xs.bean.BookDownloadUrl;
import com.norvivex.xs.bean.BookSources;
import com.norvivex.xs.bean.Books;
import com.norvivex.xs.bean.ChapterWrapper;
import com.norvivex.xs.bean.ConfigResp;
import com.norvivex.xs.bean.CutSourceResp;
import com.norvivex.xs.bean.DianruiAdResp;
import com.norvivex.xs.bean.FeedBack;
import com.norvivex.xs.bean.FindBookBean;
import com.norvivex.xs.bean.GetChannelsResp;
import com.norvivex.xs.bean.GetCommentsCountResp;
import com.norvivex.xs.bean.GetCommentsResp;
import com.norvivex.xs.bean.GuideBookResp;
import com.norvivex.xs.bean.HistoryRequest;
import com.norvivex.xs.bean.HistoryResp;
import com.norvivex.xs.bean.HotSearchs;
import com.norvivex.xs.bean.LoginResp;
import com.norvivex.xs.bean.MoreBookListResp;
import com.norvivex.xs.bean.NameCheckResp;
import com.norvivex.xs.bean.NovelCategorys;
import com.norvivex.xs.bean.Recommends;
import com.norvivex.xs.bean.RegisterResp;
import com.norvivex.xs.bean.SearchResults;
import com.norvivex.xs.bean.ShelfBookInfo;
import com.norvivex.xs.bean.SubCatesResp;
import com.norvivex.xs.bean.TagWrapper;
import com.norvivex.xs.bean.UpgradeWrapper;
import com.norvivex.xs.bean.UserShelfInfo;
import com.norvivex.xs.bean.ZoneResp;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface BookApiService {

    /**
     * 获取配置信息
     * @return
     */
    @GET("/index/index/config")
    Observable<ConfigResp> getConfig();

    /**
     * 请求广告地址
     * @return
     */
    @GET
    Observable<AdResp> adInvoke(@Url String url);

    /**
     * 获取点睿广告
     * @return
     */
    @GET
    Observable<DianruiAdResp> getDianruiAd(@Url String url);

    /**
     * 为你推荐
     * @param channelId
     * @return
     */
    @GET("/qiwen/index")
    Observable<Recommends> getRecommend(@Query("channel_id") Integer channelId);

    /**
     * 猜你喜欢
     * @param page
     * @param length
     * @return
     */
    @GET("/index/index/youLike")
    Observable<Books> getGuessYouLikes(@Query("page") Integer page, @Query("length") Integer length);

    /**
     * 热门搜索
     * @param map
     * @return
     */
    @POST("/novel/search")
    Observable<HotSearchs> hotSearch(@Body Map map);

    /**
     * 根据书籍分类的标签获取书籍列表
     * @param cate_id
     * @param page
     * @param length
     * @return
     */
    @GET("/novel/category/bookData")
    Observable<Books> getBooksByTag(@Query("cate_id") Integer cate_id,
                                                     @Query("st")Integer st,
                                                     @Query("page") Integer page,
                                                     @Query("length") Integer length);
    /**
     * 榜单获取各个榜单分类
     * @return
     */
    @GET("/novel/rank/cateleft")
    Observable<Bangdans> getBangdans();

    /**
     * 榜单获取分类榜单书籍
     * @return
     */
    @GET("/novel/rank/rightbook")
    Observable<BangdanBooks> getBangdanBooks(@Query("type") Integer type,
                                                              @Query("gender")Integer gender,
                                                              @Query("page") Integer page);

    /**
     * 更多书籍列表接口(猜你喜欢)
     * @param channel_id
     * @param module_id
     * @return
     */
    @GET("/qiwen/index")
    Observable<MoreBookListResp> refreshBookList(@Query("channel_id") Integer channel_id,
                                                           @Query("module_id")Integer module_id);

    /**
     * 更多列表分页加载
     * @param channel_id
     * @param module_id
     * @param page
     * @return
     */
    @GET("/qiwen/index")
    Observable<MoreBookListResp> getMoreBookList(@Query("channel_id") Integer channel_id,
                                     @Query("module_id") Integer module_id,
                                     @Query("page") Integer page);

    /**
     * 获取频道列表
     * @return
     */
    @GET("/qiwen/index/channel")
    Observable<GetChannelsResp> getChannels();

    /**
     * 根据频道获取专区
     * @param type
     * @return
     */
    @GET("/index/index/bookArea")
    Observable<ZoneResp> getZone(@Query("type") Integer type);

    /**
     * 小说分类
     * @return
     */
    @GET("/novel/category")
    Observable<NovelCategorys> getNovelCate();

    /**
     * 获取小说详情
     * @param book_id
     * @return
     */
    @GET("/novel/detail")
    Observable<BookDetailWrapper> getNovelDetail(@Query("book_id") Integer book_id);
    /**
     * 获取小说评论条数
     * @return
     */
    @GET("/novel/comment/count")
    Observable<GetCommentsCountResp> getCommentsCount(@Query("book_id") Integer book_id);

    /**
     * 获取小说评论
     * @param book_id
     * @param page
     * @param length
     * @return
     */
    @GET("/novel/comment")
    Observable<GetCommentsResp> getComments(@Query("book_id") Integer book_id,
                                          @Query("page") Integer page,
                                          @Query("length") Integer length);

    /**
     * 提交评论
     * @return
     */
    @POST("/novel/comment/submit")
    @FormUrlEncoded
    Observable<Base> postComment(@Field("book_id")Integer book_id,
                                 @Field("content") String content,
                                 @Field("parent_id") Integer parent_id,
                                 @Field("bplid") String bplid);
    /**
     * 获取小说目录
     * @param book_id
     * @return
     */
    @GET("/novel/read/catalog")
    Observable<BookCatalogs> getCatalog(@Query("book_id") Integer book_id);

    /**
     * 获取书源
     * @param book_id
     * @return
     */
    @GET("/novel/read/bookSite")
    Observable<BookSources> getBookSource(@Query("book_id") Integer book_id);

    /**
     * 获取书籍缓存下载地址
     * @param book_id
     * @return
     */
    @GET("/novel/read/cache")
    Call<BookDownloadUrl> getBookDownloadUrl(@Query("book_id") Integer book_id,
                                             @Query("index") Integer index);


    /**
     * 获取书籍某章节内容
     * @param book_id
     * @param index
     * @return
     */
    @GET("/novel/read/content")
    Call<ChapterWrapper> getChapterSync(@Query("book_id") Integer book_id,
                                         @Query("index") Integer index);

    /**
     * 登陆
     * @param account
     * @return
     */
    @POST("/novel/user/login")
    Observable<LoginResp> login(@Body Map account);

    /**
     * 查询用户信息是否存在
     * @param username
     * @return
     */
    @POST("/novel/user/check")
    Observable<NameCheckResp> checkUserName(@Body Map username);
    /**
     * 注册
     * @param account
     * @return
     */
    @POST("/novel/user/register")
    Observable<RegisterResp> register(@Body Map account);

    /**
     * 添加收藏书籍
     * @return
     */
    @POST("/novel/user/bookshelf")
    Observable<Books> submitShelf(@Body ShelfBookInfo shelfBookInfo);

    /**
     * 阅读日志
     * @param request
     * @return
     */
    @POST("/novel/user/readLog")
    Observable<HistoryResp> syncHistorys(@Body HistoryRequest request);

    /**
     * 用户收藏书籍
     * @return
     */
    @POST("/novel/user/userBookshelf")
    Observable<Books> submitUserShelf(@Body UserShelfInfo shelfInfo);
    /**
     * 搜索
     * @param maps
     * @return
     */
    @POST("/novel/search")
    Observable<SearchResults> search(@Body Map maps);

    /**
     * 检查更新
     * @param channel
     * @return
     */
    @GET("/index/index/upgrade")
    Observable<UpgradeWrapper> checkUpgrade(@Query("channel") String channel);

    /**
     * 获取自动补全word列表
     * @param maps
     * @return
     */
    @POST("/novel/search")
    Observable<AutoCompletes> getAutocompletes(@Body Map maps);

    /**
     * 检查推荐链接
     * @return
     */
    @GET("/novel/detail/namelink")
    Observable<GuideBookResp> checkGuideBook(@Query("name") String name);

    /**
     * 图书找回
     * @return
     */
    @POST("/novel/user/findbook")
    Observable<ResponseBody> findBook(@Body FindBookBean request);

    /**
     * 通用get请求
     * @return
     */
    @GET
    Observable<ResponseBody> commonGet(@Url String url);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * post
     * @return
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> commonPost(@Url String url, @FieldMap Map<String, Object> map);

    /**
     * 获取标签列表(分类)
     * @return
     */
    @GET("/novel/category/tagList")
    Observable<TagWrapper> getTags(@Query("cate_id")Integer cate_id);

    /**
     * 获取子分类列表
     * @return
     */
    @GET("/novel/category/catelist")
    Observable<SubCatesResp> getSubCates(@Query("cate_id")Integer cate_id);
    /**
     * 提交反馈
     * @return
     */
    @POST("/novel/read/feedback")
    Observable<ResponseBody> submitFeedback(@Body FeedBack feedBack);

    /**
     * 断层反馈
     * @param req
     * @return
     */
    @POST("/novel/repair/cutsource")
    Observable<CutSourceResp> cutSource(@Body Map req);

}
