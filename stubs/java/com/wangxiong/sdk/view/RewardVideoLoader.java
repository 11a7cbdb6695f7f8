// Stand-in for the Wangxiong ad SDK (not served): answers no ad.
package com.wangxiong.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wangxiong.sdk.callBack.RewardVideoAdCallBack;

/**
 * The app never calls a load method on this loader; it only registers the callback and waits for
 * it. So registering the callback is what gets the "no ad" answer.
 */
public class RewardVideoLoader {
    public RewardVideoLoader(Activity activity, String posId, int orientation) {
    }

    public void setRewardVideoCallBack(final RewardVideoAdCallBack callBack) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onAdFail("no ad");
            }
        });
    }
}
