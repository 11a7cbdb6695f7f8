// Stand-in for the Wangxiong ad SDK (not served): answers no ad.
package com.wangxiong.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wangxiong.sdk.callBack.NativeAdCallBack;

public class NativeLoader {
    private NativeAdCallBack callBack;

    /**
     * Unlike the real loader, this stub ignores the position id and size.
     */
    public NativeLoader(Activity activity, String posId, int width, int height) {
    }

    public void setNativeAdCallBack(NativeAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd() {
        final NativeAdCallBack target = callBack;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFail("no ad");
            }
        });
    }
}
