// Stand-in for the Wangxiong ad SDK (not served): feed ad callbacks.
package com.wangxiong.sdk.callBack;

import android.view.View;

public interface NativeAdCallBack {
    void onAdLoaded(View view);

    void onAdShow();

    void onAdClick();

    void onAdFail(String error);
}
