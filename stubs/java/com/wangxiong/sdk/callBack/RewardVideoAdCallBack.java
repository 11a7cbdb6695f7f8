// Stand-in for the Wangxiong ad SDK (not served): reward video callbacks.
package com.wangxiong.sdk.callBack;

public interface RewardVideoAdCallBack {
    void onVideoCache();

    void onAdShow();

    void onAdClick();

    void onVideoPlayComplete();

    void onReward();

    void onAdClose();

    void onAdFail(String error);
}
