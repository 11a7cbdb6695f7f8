// Stand-in for the Taodou ad SDK (not served): answers no ad.
package com.example.taodousdk.manager.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.taodousdk.callback.FeedNativeAdCallBack;

public class TDFeedNativeLoader {
    private FeedNativeAdCallBack callBack;

    /**
     * Unlike the real loader, this stub ignores the activity, position id and type.
     */
    public TDFeedNativeLoader(Activity activity, String posId, int type) {
    }

    public void setNativeAdCallBack(FeedNativeAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd() {
        final FeedNativeAdCallBack target = callBack;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onAdFail(-1, "no ad");
            }
        });
    }
}
