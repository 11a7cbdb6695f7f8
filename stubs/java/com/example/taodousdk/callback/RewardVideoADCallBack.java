// Stand-in for the Taodou ad SDK (not served): reward video callbacks.
package com.example.taodousdk.callback;

public interface RewardVideoADCallBack {
    void onADLoad();

    void onVideoCached();

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onAdClose();

    void onAdFail(int code, String msg);
}
