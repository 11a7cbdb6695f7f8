// Stand-in for the Taodou ad SDK (not served): feed ad callbacks.
package com.example.taodousdk.callback;

import com.example.taodousdk.manager.TDNativeAd;

public interface FeedNativeAdCallBack {
    void onAdCached(TDNativeAd ad);

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFail(int code, String msg);

    void onVideoStartPlay();

    void onVideoPlayComplete();
}
