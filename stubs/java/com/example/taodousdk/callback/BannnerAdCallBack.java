// Stand-in for the Taodou ad SDK (not served): banner ad callbacks.
package com.example.taodousdk.callback;

public interface BannnerAdCallBack {
    void onADReceive();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFail(int code, String msg);
}
