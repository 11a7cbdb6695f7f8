/*
 * Builds signed GET URLs for the ad, carousel, click-report, error-log and device-info endpoints,
 * runs HTTP requests on a shared pool of five threads, and caches ad responses per ad type. Each
 * URL builder fills a TreeMap of parameters; createT makes a random ten-digit t, createS hashes
 * the sorted values plus the first five digits of t into s, and createK turns the map into Base64,
 * URL-encoded JSON text k, all appended to the endpoint with api_version. loadAd first tries the
 * "CY_"+adType cache, which is fresh for 30 minutes, then requests host index 0 and stores a
 * usable reply with saveCache. httpGet falls back through the later hosts using the instance
 * fields type and retryCount, which loadAd sets. Failures on the ad endpoints become rows in the
 * local "error" table via saveError.
 */
package com.zalletec.ad.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.zalletec.ad.Zalletec;
import com.zalletec.ad.cache.ZalletecAdCache;
import com.zalletec.ad.db.ZalletecDB;
import com.zalletec.ad.model.ZalletecAd;
import com.zalletec.ad.model.GetAdResponse;
import com.zalletec.ad.util.LogUtil;
import com.zalletec.ad.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求管理类
 */
public class NetManager {

    /**
     * Endpoint for makePasterAdClickUrl; interactionUrl on the next line is used by
     * makeInteractionAdClickUrl. Neither has fallback hosts.
     */
    private static String pasterUrl = "https://code.ad-service.example/sdkreapi.php";
    private static String interactionUrl = "https://code.ad-service.example/sdkcapi.php";

    /**
     * logUrl is used by makeUploadErrorUrl and phoneMsgUrl by makeUploadPhoneMsgUrl. None of these
     * four URLs contains "sdkapi.php" or "sdkmoreapi.php", so saveError never records their
     * failures.
     */
    private static String logUrl = "https://code.ad-service.example/errorlog.php";
    private static String phoneMsgUrl = "https://code.ad-service.example/sdkqcapi.php";
    /**
     * Appended as api_version to every URL built in this class.
     */
    private static final int apiVersion = 110;
    static String TAG = "Zalletec";
    /**
     * Static, so all NetManager instances share it; loadAd, getPublicIp and httpGetWithoutResult
     * queue work here, and at most five such tasks run at once.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Ordered fallback hosts for ad requests: loadAd tries index 0 and httpGet moves to higher
     * indexes after failures.
     */
    private static List<String> getAdUrls = new ArrayList<>();

    static {
        getAdUrls.add("https://y.ad-host-a.example/sdkapi.php");
        getAdUrls.add("https://t.ad-host-b.example/sdkapi.php");
        getAdUrls.add("https://c.ad-host-c.example/sdkapi.php");
    }

    /**
     * Carousel hosts in the same order, used when the ad type is 9.
     */
    private static List<String> carouselUrls = new ArrayList<>();

    static {
        carouselUrls.add("https://y.ad-host-a.example/sdkmoreapi.php");
        carouselUrls.add("https://t.ad-host-b.example/sdkmoreapi.php");
        carouselUrls.add("https://c.ad-host-c.example/sdkmoreapi.php");
    }

    /**
     * Ad type of the latest loadAd on this instance. httpGet reads it to pick the host list, and
     * saveError skips recording while it is still 0.
     */
    int type;
    /**
     * Index of the host last tried. loadAd resets it to 0 and httpGet raises it before each
     * fallback. Before any loadAd it is -1, so httpGet's first retry would build index 0.
     */
    private int retryCount = -1;


    /**
     * 创建参数k值(参数k编码方式: Base64 编码后进行 URL 编码，编码格式为"UTF-8")
     */
    public static String createK(Map<String, Object> param) {
        // Writes the map as JSON-like text by hand in the map's iteration order, which is sorted
        // keys for the TreeMap callers. CharSequence values are quoted and others written bare, so
        // {ad_type=1, devtype="2"} becomes {"ad_type":1,"devtype":"2"}.
        StringBuilder ret = new StringBuilder();
        ret.append("{");
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof CharSequence) {
                ret.append("\"").append(key).append("\"").append(":").append("\"").append(value).append("\"").append(",");
            } else {
                ret.append("\"").append(key).append("\"").append(":").append(value).append(",");
            }
        }
        // Drops the comma after the last entry. With an empty map it removes the opening brace
        // instead, so the text becomes "}".
        ret.deleteCharAt(ret.length() - 1);
        ret.append("}");

        // NO_WRAP keeps the Base64 on one line; the URL encoding that follows escapes '+', '/' and
        // '=' so the value survives as a query parameter. getBytes uses the platform default
        // charset.
        String s = Base64.encodeToString(ret.toString().getBytes(), Base64.NO_WRAP);
        try {
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 创建校验参数s
     */
    private static String createS(String t, Map<String, Object> param) {
        // Only the values are signed, not the keys; each becomes a string through + "", so a null
        // value becomes "null".
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            list.add(entry.getValue() + "");
        }
        LogUtil.d("data_tmp:" + list);
        // t comes from createT and is always ten characters; a string shorter than five would make
        // substring throw.
        list.add(t.substring(0, 5));
        // Sorting by string order makes the signature independent of key order. For example the
        // values "2", "10" and "abc" with a t prefix of "04731" sort to "04731", "10", "2", "abc"
        // and join into "04731102abc" before hashing.
        Collections.sort(list);

        StringBuilder ret = new StringBuilder();
        for (Object item : list) {
            ret.append(item);
        }
        // Leading and trailing whitespace of the joined text is trimmed before hashing, and the
        // digest is returned in lower case.
        return StringUtils.md5(ret.toString().trim()).toLowerCase();
    }

    /**
     * 创建参数t
     */
    public static String createT() {
        // Math.random() times 10^10, cast to long, gives 0 to 9999999999; %010d pads with zeros,
        // so 4731 becomes "0000004731" and the result is always ten digits.
        return String.format("%010d", (long) (Math.random() * 10000000000L));
    }

    /**
     * 断开链接
     *
     * @param request
     */
    public static void disconnect(HttpRequest request) {
        // A null request is ignored. The two try blocks are separate so that a failure while
        // closing the streams still lets disconnect run; every exception is swallowed.
        if (request != null) {
            LogUtil.d("-------------disconnect----------");
            try {
                request.closeOutput();
                request.getConnection().getInputStream().close();
            } catch (Exception e) {
            }
            try {
                request.disconnect();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 生成轮播广告参数
     *
     * @param adType
     * @return 请求链接
     */
    public static String makeCarouselUrl(int adType, int urlIndex) {
        // An index outside the list gives an empty string instead of throwing; httpGet passes its
        // incremented retryCount here.
        if (urlIndex < 0 || urlIndex >= carouselUrls.size()) {
            LogUtil.e("广告url为空，请检查广告url数组");
            return "";
        }
        // The TreeMap keeps keys in alphabetical order, so createK writes them sorted; createS
        // sorts the values itself.
        Map<String, Object> param = new TreeMap<>();
        param.put("ad_type", adType);
        param.put("devtype", "2");
        param.put("app_key", Zalletec.appKey);
        param.put("device_id", Zalletec.deviceId);
        param.put("ip", Zalletec.ip);
        // net_type is 1 only when netType is exactly "Wifi", else 2. sim_state is 0 only when
        // simState equals the label compared here, else 1.
        param.put("net_type", Zalletec.netType.equals("Wifi") ? 1 : 2);
        param.put("sim_state", Zalletec.simState.equals("无卡") ? 0 : 1);
        param.put("province", Zalletec.getAddress());
        param.put("net_operator", Zalletec.netOperator);
        // has_qq is 1 when either of the two package names is in thirdAppList.
        param.put("has_qq", (Zalletec.thirdAppList.contains("com.tencent.qqlite") || Zalletec.thirdAppList.contains("com.tencent.mobileqqi")) ? 1 : 0);
        param.put("has_wx", Zalletec.thirdAppList.contains("com.tencent.mm") ? 1 : 0);

        // s is built from t, and s and k read the same param map, so the map must be complete
        // before these calls.
        String t = createT();
        String s = createS(t, param);
        String k = createK(param);

        // Result shape: host?k=<k>&s=<s>&t=<t>&api_version=110, with the host chosen by urlIndex.
        return new StringBuilder(carouselUrls.get(urlIndex)).append("?k=").append(k).append("&s=").append(s).append("&t=").append(t).append("&api_version=").append(apiVersion).toString();
    }

    /**
     * 生成广告参数
     *
     * @param adType
     * @return 请求链接
     */
    public static String makeGetAdUrl(int adType, int urlIndex) {
        // Same parameters and signing as makeCarouselUrl; only the host list differs.
        if (urlIndex < 0 || urlIndex >= getAdUrls.size()) {
            LogUtil.e("广告url为空，请检查广告url数组");
            return "";
        }
        Map<String, Object> param = new TreeMap<>();
        param.put("ad_type", adType);
        param.put("devtype", "2");
        param.put("app_key", Zalletec.appKey);
        param.put("device_id", Zalletec.deviceId);
        param.put("ip", Zalletec.ip);
        param.put("net_type", Zalletec.netType.equals("Wifi") ? 1 : 2);
        param.put("sim_state", Zalletec.simState.equals("无卡") ? 0 : 1);
        param.put("province", Zalletec.getAddress());
        param.put("net_operator", Zalletec.netOperator);
        param.put("has_qq", (Zalletec.thirdAppList.contains("com.tencent.qqlite") || Zalletec.thirdAppList.contains("com.tencent.mobileqqi")) ? 1 : 0);
        param.put("has_wx", Zalletec.thirdAppList.contains("com.tencent.mm") ? 1 : 0);

        String t = createT();
        String s = createS(t, param);
        String k = createK(param);

        return new StringBuilder(getAdUrls.get(urlIndex)).append("?k=").append(k).append("&s=").append(s).append("&t=").append(t).append("&api_version=").append(apiVersion).toString();
    }

    /**
     * 生成插屏增改查接口链接
     *
     * @param click  是否点击
     * @param ad     广告对象
     * @param adType 广告类型
     * @return url
     */
    public static String makeInteractionAdClickUrl(int adType, boolean click, ZalletecAd ad) {
        // A null ad gives a null URL, not an empty string.
        if (ad == null) {
            return null;
        }
        Map<String, Object> param = new TreeMap<>();
        // click is 1 for a click report and 0 otherwise.
        if (click) {
            param.put("click", 1);
        } else {
            param.put("click", 0);
        }
        // devtype is taken from the ad here, while the ad-request URLs always send "2".
        param.put("devtype", ad.getDevType());
        param.put("getImageTJ", ad.getGetImageTJ());
        param.put("app_key", Zalletec.appKey);
        param.put("device_id", Zalletec.deviceId);
        param.put("ad_type", adType);

        String t = createT();
        String s = createS(t, param);
        String k = createK(param);

        // Always uses interactionUrl; there is no host fallback for this URL.
        return new StringBuilder(interactionUrl).append("?k=").append(k).append("&s=").append(s).append("&t=").append(t).append("&api_version=").append(apiVersion).toString();
    }

    /**
     * 生成贴片增删改查接口链接
     *
     * @param click  是否点击
     * @param ad     广告对象
     * @param adType 广告类型
     * @return url
     */
    public static String makePasterAdClickUrl(int adType, boolean click, ZalletecAd ad) {
        if (ad == null) {
            return null;
        }
        Map<String, Object> param = new TreeMap<>();
        if (click) {
            param.put("click", 1);
        } else {
            param.put("click", 0);
        }
        // Differs from the interaction URL by also sending planid, and it goes to pasterUrl.
        param.put("planid", ad.getPlanId());
        param.put("devtype", ad.getDevType());
        param.put("getImageTJ", ad.getGetImageTJ());
        param.put("app_key", Zalletec.appKey);
        param.put("device_id", Zalletec.deviceId);
        param.put("ad_type", adType);

        String t = createT();
        String s = createS(t, param);
        String k = createK(param);

        return new StringBuilder(pasterUrl).append("?k=").append(k).append("&s=").append(s).append("&t=").append(t).append("&api_version=").append(apiVersion).toString();
    }

    /**
     * 创建错误日志上报链接
     */
    public static String makeUploadErrorUrl(String appKey, String type, String adType, String codeAdId, String codeTypeId, String devType, String errorType, String url, int urlType, String timestamp, String phone_info, String error_msg) {
        // Parameter values come from type, errorType, url, urlType, timestamp, phone_info and
        // error_msg, together with Zalletec's netType, appKey, deviceId and ip.
        Map<String, Object> param = new TreeMap<>();
        param.put("net_type", Zalletec.netType.equals("Wifi") ? 1 : 2);
        param.put("ad_type", type);
        param.put("app_key", Zalletec.appKey);
        param.put("device_id", Zalletec.deviceId);
        param.put("devtype", "2");
        param.put("ip", Zalletec.ip);
        param.put("error_type", errorType);
        // The whole failing URL is included as a value, so it is both signed in s and
        // Base64-encoded inside k.
        param.put("url", url);
        param.put("url_type", urlType);
        param.put("ctime", timestamp);
        param.put("phone_info", phone_info);
        param.put("error_msg", error_msg);

        String t = createT();
        String s = createS(t, param);
        String k = createK(param);
        return new StringBuilder(logUrl).append("?k=").append(k).append("&s=").append(s).append("&t=").append(t).append("&api_version=").append(apiVersion).toString();
    }

    /**
     * 创建采集手机信息接口
     */
    public static String makeUploadPhoneMsgUrl() {
        // Device report; keys are sorted by the TreeMap, and flags are sent as 1 or 0.
        Map<String, Object> param = new TreeMap<>();
        param.put("device_code", Zalletec.deviceId);
        param.put("app_key", Zalletec.appKey);
        param.put("is_sim", Zalletec.simState.equals("无卡") ? 0 : 1);
        param.put("is_root", Zalletec.isRoot ? 1 : 0);
        param.put("is_shake", Zalletec.hasShake ? 1 : 0);
        param.put("is_gyroscope", Zalletec.hasGyroscope ? 1 : 0);
        param.put("version", Zalletec.osver);
        LogUtil.e("hasShake:" + Zalletec.hasShake + ">>>>>>");
        // Each known package sets one bit, counting down from bit 20 to bit 0. The checks are
        // independent, so several bits can be set: only the packages for bit 19 and bit 0 gives
        // (1<<19)|1 = 524289.
        long install_list = 0L;
        // Bit 20 is set when either of these two package names is present.
        if(Zalletec.thirdAppList.contains("com.tencent.qqlite") || Zalletec.thirdAppList.contains("com.tencent.mobileqq")){
            install_list |= 1L << 20;
        }
        if(Zalletec.thirdAppList.contains("com.tencent.mm")){
            install_list |= 1L << 19;
        }
        if(Zalletec.thirdAppList.contains("com.eg.android.AlipayGphone")){
            install_list |= 1L << 18;
        }
        if(Zalletec.thirdAppList.contains("com.smile.gifmaker")){
            install_list |= 1L << 17;
        }
        if(Zalletec.thirdAppList.contains("com.taobao.taobao")){
            install_list |= 1L << 16;
        }
        if(Zalletec.thirdAppList.contains("com.jingdong.app.mall")){
            install_list |= 1L << 15;
        }
        if(Zalletec.thirdAppList.contains("com.baidu.searchbox")){
            install_list |= 1L << 14;
        }
        if(Zalletec.thirdAppList.contains("com.sankuai.meituan")){
            install_list |= 1L << 13;
        }
        if(Zalletec.thirdAppList.contains("com.sdu.didi.psnger")){
            install_list |= 1L << 12;
        }
        if(Zalletec.thirdAppList.contains("com.mt.mtxx.mtxx")){
            install_list |= 1L << 11;
        }
        if(Zalletec.thirdAppList.contains("com.campmobile.snowcamera")){
            install_list |= 1L << 10;
        }
        if(Zalletec.thirdAppList.contains("com.qiyi.video")){
            install_list |= 1L << 9;
        }
        if(Zalletec.thirdAppList.contains("com.tencent.qqlive")){
            install_list |= 1L << 8;
        }
        if(Zalletec.thirdAppList.contains("com.youku.phone")){
            install_list |= 1L << 7;
        }
        if(Zalletec.thirdAppList.contains("com.tencent.qqmusic")){
            install_list |= 1L << 6;
        }
        if(Zalletec.thirdAppList.contains("com.netease.cloudmusic")){
            install_list |= 1L << 5;
        }
        if(Zalletec.thirdAppList.contains("com.kugou.android")){
            install_list |= 1L << 4;
        }
        if(Zalletec.thirdAppList.contains("com.autonavi.minimap")){
            install_list |= 1L << 3;
        }
        if(Zalletec.thirdAppList.contains("com.baidu.BaiduMap")){
            install_list |= 1L << 2;
        }
        if(Zalletec.thirdAppList.contains("com.tencent.tmgp.sgame")){
            install_list |= 1L << 1;
        }
        if(Zalletec.thirdAppList.contains("com.ss.android.ugc.aweme")){
            install_list |= 1L ;
        }
        // toBin renders the mask as 21 characters, highest bit first; 524289 becomes a 1 in the
        // second and the last position with zeros elsewhere.
        param.put("install_list",toBin(install_list));
        param.put("platform", 1);
        param.put("net", Zalletec.netType);
        // The manufacturer is read from Build directly; the other device values come from Zalletec
        // fields.
        param.put("mobile_name", Build.MANUFACTURER);
        param.put("mobile_type", Zalletec.model);
        param.put("isp", Zalletec.netOperator);
        param.put("is_cheat", Zalletec.is_cheat);

        String t = createT();
        String s = createS(t, param);
        String k = createK(param);
        return new StringBuilder(phoneMsgUrl).append("?k=").append(k).append("&s=").append(s).append("&t=").append(t).append("&api_version=").append(apiVersion).toString();
    }

    /**
     * 低21位转为定长二进制字符串，高位在前
     */
    public static String toBin(long i) {
        // Only bits 0 to 20 are used and any higher bits are ignored. Bit 0 goes to buf[20] and
        // bit 20 to buf[0]; for example 5 (binary 101) gives eighteen zeros followed by "101".
        char[] buf = new char[21];
        for (int bit = 0; bit < 21; bit++) {
            buf[20 - bit] = (char) (((i >> bit) & 1L) + '0');
        }
        return new String(buf);
    }


    /**
     * Copies one ad's fields into json; a null json or a null ad leaves it unchanged. When
     * saveCache passes its top-level cache object, the timestamp written here replaces the one
     * saveCache put first. A JSONException stops the copy at that field, and the earlier fields
     * stay.
     */
    public void zalletecAd2Json(JSONObject json, ZalletecAd ad) {
        if (json == null) {
            return;
        }
        if (ad != null) {
            try {
                json.put("timestamp", System.currentTimeMillis());
                json.put("imgurl", ad.getImgUrl());
                json.put("name", ad.getName());
                json.put("show_callback_url", ad.getShowCallbackUrl());
                json.put("click_callback_url", ad.getClickCallbackUrl());
                json.put("gotourl", ad.getGotoUrl());
                json.put("planid", ad.getPlanId());
                json.put("getImageTJ", ad.getGetImageTJ());
                // devType is always "2" and is_pop always 0; neither is read from the ad.
                json.put("devType", "2");
                json.put("is_pop", 0);
                json.put("title", ad.getTitle());
                json.put("intro", ad.getIntro());
                json.put("countdown", ad.getCountdown());
            } catch (JSONException e) {
                LogUtil.e("写入缓存时发生异常\n" + e);
            }
        }
    }


    /**
     * Cache-only lookup: it reads the cache on the calling thread and never touches the network.
     * With a null callback it only logs.
     */
    public void doCallback(final LoadAdCallback callback, final int adType) {
        LogUtil.e("读取本地类型为" + adType + "的广告缓存>>>>>>>>>");
        if (callback != null) {
            String strCache = ZalletecAdCache.readCache(Zalletec.application, "CY_" + adType);
            LogUtil.e("strCache:>>>" + strCache);
            GetAdResponse ra = new GetAdResponse();
            if (!TextUtils.isEmpty(strCache)) {
                try {
                    JSONObject dataObj = new JSONObject(strCache);
                    long cacheTime = dataObj.optLong("timestamp");
                    long now = System.currentTimeMillis();
                    // Freshness limit is 30*60*1000 = 1,800,000 ms. A missing timestamp reads as 0
                    // and counts as stale; a cache written at 1,000,000 and read at 2,900,000 is
                    // 1,900,000 ms old, so ra becomes null.
                    if (now - cacheTime <= 30 * 60 * 1000) {
                        ra.fromMap(dataObj);
                    } else {
                        ra = null;
                    }
                } catch (JSONException e) {
                    LogUtil.e("读取本地类型为" + adType + "的缓存文件时发生错误>>>>>>>>>\n" + e);
                    e.printStackTrace();
                    ra = null;
                }
            } else {
                LogUtil.e("本地无:" + adType + "类型的缓存");
                ra = null;
            }
            final GetAdResponse respons;
            // A parsed cache counts only if fromMap filled rows or carousel.
            if (ra != null && (ra.getRows() != null || ra.getCarousel() != null)) {
                respons = ra;
            } else {
                //无缓存或者缓存无效
                respons = null;
            }
            // The result is delivered through Zalletec.handler, not on the calling thread.
            Zalletec.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(respons);
                }
            });
        } else {
            LogUtil.e("loadAd回调callback为null,请检查>>>>>>>>");
        }
    }

    /**
     * checkState runs on the calling thread before the task is queued. Any exception from the
     * request or from reading the body is only logged, and Zalletec.ip then keeps its previous
     * value.
     */
    public void getPublicIp(final String url) {
        Zalletec.checkState();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response body is stored into Zalletec.ip exactly as received.
                    HttpRequest httpRequest = httpGet(url);
                    if (httpRequest != null) {
                        String ip = httpRequest.body();
                        Zalletec.ip = ip;
                        LogUtil.d(Zalletec.ip);
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        });
    }


    /**
     * http get，异常时按备用地址重试
     *
     * @param url
     * @return
     */
    public HttpRequest httpGet(String url) {
        // Redirects are handled by hand: automatic following is off, and on 301 or 302 with a
        // Location the connection is closed and the Location is fetched recursively. The caller
        // owns the returned request and must disconnect it.
        try {
            LogUtil.d("httpGet请求，重试" + (retryCount + 1) + "次 url:" + url);
            HttpRequest httpRequest = HttpRequest.get(url).followRedirects(false);
            // A 301 or 302 with an empty Location is returned as if it were the final response.
            if (httpRequest.code() == 301 || httpRequest.code() == 302) {
                String loc = httpRequest.location();
                if (!TextUtils.isEmpty(loc)) {
                    disconnect(httpRequest);
                    return httpGet(loc);
                }
            }
            return httpRequest;
        } catch (Exception e) {
            LogUtil.e("HttpGet第" + (retryCount + 1) + "次捕获到异常，请求连接为：" + url);
            if (type == 9) {
                // Type 9 selects the carousel host list and any other type selects the ad host
                // list. Each failure increments retryCount and returns the request rebuilt for the
                // host at that index. Once retryCount is at the list's last index, the failure is
                // stored through saveError. Because retryCount and type are instance fields, every
                // call on the same NetManager shares them.
                if (retryCount < carouselUrls.size() - 1) {
                    retryCount++;
                    String url1 = makeCarouselUrl(type, retryCount);
                    return httpGet(url1);
                } else {
                    saveError(e, url);
                }
            } else {
                // With three hosts, loadAd sets retryCount to 0. A failure moves it to 1 and tries
                // host 1, a second failure moves it to 2 and tries host 2, and a third failure
                // finds retryCount equal to 2, the last index, so saveError runs and null is
                // returned.
                if (retryCount < getAdUrls.size() - 1) {
                    retryCount++;
                    String url1 = makeGetAdUrl(type, retryCount);
                    return httpGet(url1);
                } else {
                    saveError(e, url);
                }
            }
        }
        // Reached only after the last fallback has failed and the error was passed to saveError.
        return null;
    }


    /**
     * 获取运营商验证的短链接的真实地址
     *
     * @param url
     * @return
     */
    public HttpRequest httpGetInOperator(String url) {
        // Same manual redirect as httpGet, but an exception here is only logged. The redirect
        // target goes through httpGet, so a failure there can enter its host fallback.
        try {
            HttpRequest httpRequest = HttpRequest.get(url).followRedirects(false);
            if (httpRequest.code() == 301 || httpRequest.code() == 302) {
                String loc = httpRequest.location();
                if (!TextUtils.isEmpty(loc)) {
                    disconnect(httpRequest);
                    return httpGet(loc);
                }
            }
            return httpRequest;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }


    /**
     * http get 发生异常时不调用原地址 防止递归栈溢出
     *
     * @param url
     * @return
     */
    public HttpRequest httpGetNoRetry(String url) {
        // A failure of this request is only logged, with no fallback; a redirect target is still
        // fetched through httpGet.
        try {
            LogUtil.e("单条错误日志上报开始>>>>>>>>>>>>");
            HttpRequest httpRequest = HttpRequest.get(url).followRedirects(false);
            if (httpRequest.code() == 301 || httpRequest.code() == 302) {
                String loc = httpRequest.location();
                if (!TextUtils.isEmpty(loc)) {
                    disconnect(httpRequest);
                    return httpGet(loc);
                }
            }
            return httpRequest;
        } catch (Exception e) {
            LogUtil.e("单条错误日志上报异常>>>>>>>>>>");
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * http get，不处理返回结果
     *
     * @param url
     */
    public void httpGetWithoutResult(String url) {
        // Fire-and-forget: the request runs on the pool and its body is never read. Both the first
        // connection and any redirect target are disconnected.
        final String tmpUrl = url;
        Zalletec.checkState();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest httpRequest = null;
                try {
                    LogUtil.d("request:" + tmpUrl);
                    httpRequest = HttpRequest.get(tmpUrl).followRedirects(false);

                    if (httpRequest != null) {
                        if (httpRequest.code() == 301 || httpRequest.code() == 302) {
                            String loc = httpRequest.location();
                            if (!TextUtils.isEmpty(loc)) {
                                disconnect(httpRequest);
                                disconnect(httpGet(loc));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }

                // Runs after success and failure alike; disconnect ignores null, so a failure
                // before httpRequest was assigned is covered. After a redirect this repeats the
                // earlier disconnect, and any exception that raises is swallowed.
                disconnect(httpRequest);
            }
        });
    }

    /**
     * Implementations receive one GetAdResponse, or null when no ad was found.
     */
    public interface LoadAdCallback {

        void onResult(GetAdResponse rsp);
    }


    /**
     * 加载广告
     *
     * @param adType 中插广告点位id
     * @param cb  回调
     *            拿不到广告数据时返回null
     */
    public void loadAd(final int adType, final LoadAdCallback cb) {
        // checkState runs on the calling thread, so anything it throws reaches the caller before
        // any work is queued.
        Zalletec.checkState();

        executorService.execute(new Runnable() {
            @Override
            public void run() {

                //缓存读取时间阀值
                long cacheThreshold = 30 * 60 * 1000;
                String strCache = ZalletecAdCache.readCache(Zalletec.application, "CY_" + adType);
                GetAdResponse ra = new GetAdResponse();
                if (!TextUtils.isEmpty(strCache)) {
                    try {
                        JSONObject dataObj = new JSONObject(strCache);
                        long cacheTime = dataObj.optLong("timestamp");
                        long now = System.currentTimeMillis();
                        if (now - cacheTime <= cacheThreshold) {
                            ra.fromMap(dataObj);
                        } else {
                            ra = null;
                        }
                    } catch (JSONException e) {
                        ra = null;
                    }
                } else {
                    ra = null;
                }

                GetAdResponse respons = ra;
                // The network is used when there is no fresh cache or the cached data has neither
                // rows nor carousel.
                if (ra == null || (ra.getRows() == null && ra.getCarousel() == null)) {
                    //无缓存或者缓存无效
                    respons = null;
                    // Type 9 uses the carousel hosts and any other type the ad hosts, starting at
                    // index 0.
                    String url = adType == 9 ? makeCarouselUrl(adType, 0) : makeGetAdUrl(adType, 0);
                    HttpRequest httpRequest = null;
                    try {
                        // Set before the request so that httpGet (for redirects and fallbacks) and
                        // saveError see this load's type and start from host 0.
                        retryCount = 0;
                        type = adType;

                        LogUtil.d("httpGet请求" + url);
                        LogUtil.e("ip:" + Zalletec.ip);
                        // This first request is made directly, so an exception here goes to the
                        // catch below and not to httpGet's host fallback; only a redirect target
                        // gets that fallback.
                        httpRequest = HttpRequest.get(url).followRedirects(false);
                        if (httpRequest.code() == 301 || httpRequest.code() == 302) {
                            String loc = httpRequest.location();
                            if (!TextUtils.isEmpty(loc)) {
                                disconnect(httpRequest);
                                httpRequest = httpGet(loc);
                            }
                        }

                        if (httpRequest != null) {
                            // A body that is not valid JSON makes the constructor below throw
                            // JSONException, which is recorded through saveError and gives a null
                            // result.
                            String body = httpRequest.body();

                            LogUtil.e("response:" + body);
                            JSONObject result = new JSONObject(body);
                            if (result != null) {
                                String message = result.optString("msg");
                                int code = result.optInt("code");

                                // Only code 200 is accepted. Any other code is recorded with the
                                // server's msg, and a 200 with neither rows nor carousel is
                                // recorded with a fixed message.
                                if (code == 200) {
                                    GetAdResponse ra2 = new GetAdResponse();
                                    ra2.fromMap(result);
                                    if (ra2.getRows() != null || ra2.getCarousel() != null) {
                                        respons = ra2;

                                        //缓存数据
                                        saveCache(ra2, adType);

                                    } else {
                                        saveError(new Exception("广告对象为空"), url);
                                    }
                                } else {
                                    saveError(new Exception(message), url);
                                }
                            }
                        } else {
                            respons = null;
                            saveError(new Exception("OTHEREXCEPTION"), url);
                        }
                    } catch (Exception e) {
                        saveError(e, url);
                        respons = null;
                        LogUtil.e(e);
                    } finally {
                        // Runs for success, failure and a null request alike.
                        disconnect(httpRequest);
                    }

                }

                // The callback always receives exactly one result, which is null whenever no ad
                // could be obtained, and it is posted to Zalletec.handler rather than run on the
                // pool thread.
                final GetAdResponse finalRespons = respons;

                if (cb != null) {
                    Zalletec.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResult(finalRespons);
                        }
                    });
                }
            }
        });
    }

    /**
     * Cache layout: timestamp, code, msg and succ at the top, then a "list" array when the
     * carousel is non-empty, otherwise the single ad's fields flattened into the top level. The
     * carousel wins when both are present.
     */
    public void saveCache(GetAdResponse adResponse, int adType) {
        JSONObject cache = new JSONObject();
        try {
            cache.put("timestamp", System.currentTimeMillis());
            cache.put("code", adResponse.getCode());
            cache.put("msg", adResponse.getMsg());
            cache.put("succ", adResponse.getSucc());

            JSONArray jsonArray = new JSONArray();
            List<ZalletecAd> ads = adResponse.getCarousel();
            if (ads != null && ads.size() > 0) {
                //轮播数据缓存
                for (ZalletecAd ad : ads) {
                    JSONObject object = new JSONObject();
                    zalletecAd2Json(object, ad);
                    jsonArray.put(object);
                }
                cache.put("list", jsonArray);
            } else if (adResponse.getRows() != null) {
                //中插数据缓存
                zalletecAd2Json(cache, adResponse.getRows());
            }

            //旧数据覆盖式缓存
            ZalletecAdCache.writeCache(cache.toString(), Zalletec.application, "CY_" + adType);
        } catch (JSONException e) {
            LogUtil.e("写入缓存时发生异常\n" + e);
        }
    }


    /**
     * Records the failure as a row in the local "error" table; nothing is sent from here. It
     * writes nothing while type is 0, for URLs with neither endpoint name, or when phoneInfo is
     * empty.
     */
    public void saveError(Exception e, String getUrl) {
        LogUtil.e("saveError>>>>>>");
        // The same test as type == 0; 0 is also the field's default before any loadAd.
        if (String.valueOf(type).equals("0")) {
            return;
        }
        if (!getUrl.contains("sdkapi.php") && !getUrl.contains("sdkmoreapi.php"))
            return;
        if (TextUtils.isEmpty(Zalletec.phoneInfo)) {
            return;
        }
        String errorType = "0";
        // Only a class name is stored: the cause's if there is one, else the exception's own. A
        // wrapped ConnectException gives "java.net.ConnectException", and new Exception("text")
        // with no cause gives "java.lang.Exception", so the text is dropped.
        String message = e.getCause() != null ? e.getCause().getClass().getName() : e.getClass().getName();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The type comes only from the cause, and the first match wins. SSLHandshakeException,
        // ConnectException, MalformedURLException and UnsupportedEncodingException are all
        // IOException subclasses, so they must be tested before IOException. Without a cause
        // errorType stays "0".
        if (e.getCause() instanceof SSLHandshakeException) {
            errorType = "6";
        } else if (e.getCause() instanceof ConnectException) {
            errorType = "1";
        } else if (e.getCause() instanceof MalformedURLException) {
            errorType = "2";
        } else if (e.getCause() instanceof UnsupportedEncodingException) {
            errorType = "3";
        } else if (e.getCause() instanceof IOException) {
            errorType = "4";
        } else if (e.getCause() instanceof URISyntaxException) {
            errorType = "5";
        }

        SQLiteDatabase db = ZalletecDB.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("net_type", Zalletec.netType);
        values.put("ad_type", type + "");
        values.put("app_key", Zalletec.appKey);
        values.put("device_id", Zalletec.deviceId);
        values.put("devtype", "2");
        values.put("ip", Zalletec.ip);
        values.put("error_type", errorType);
        values.put("url", getUrl);
        // url_type is 0 for a URL starting with "https" and 1 otherwise; timestamp is stored as
        // milliseconds in text.
        values.put("url_type", getUrl.startsWith("https") ? 0 : 1);
        values.put("timestamp", System.currentTimeMillis() + "");
        values.put("phone_info", Zalletec.phoneInfo);
        values.put("error_msg", message);
        db.insert("error", null, values);

    }

    private static final String UNSUPPORTEDENCODINGEXCEPTION = "UNSUPPORTEDENCODINGEXCEPTION";
    private static final String URISYNTAXEXCEPTION = "URISYNTAXEXCEPTION";
    private static final String OTHEREXCEPTION = "OTHEREXCEPTION";
    private static final String IOEXCEPTION = "IOEXCEPTION";
    private static final String CONNECTEXCEPTION = "ConnectException";

    private static final String MALFORMEDURLEXCEPTION = "MALFORMEDURLEXCEPTION";
    public static final String ERROR = "error_log";


    /**
     * 写入sdcard
     *
     * @param context
     * @param fileName
     * @param content
     */
    public static void writeExternal(Context context, String fileName, String content) throws IOException {
        // Writes only when external storage is mounted and otherwise does nothing. The path is the
        // storage root plus fileName, an existing file is overwritten, bytes use the default
        // charset, and an IOException reaches the caller after the stream is closed.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory() + File.separator + fileName;
            try (FileOutputStream output = new FileOutputStream(path)) {
                output.write(content.getBytes());
                output.flush();
            }
        }
    }
}
