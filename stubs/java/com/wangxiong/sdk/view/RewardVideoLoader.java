// Stand-in for the Wangxiong ad SDK (not served): answers no ad.
package com.wangxiong.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wangxiong.sdk.callBack.RewardVideoAdCallBack;

public class RewardVideoLoader {
    private RewardVideoAdCallBack callBack;

    /**
     * Unlike the real loader, this stub ignores the position id and orientation.
     */
    public RewardVideoLoader(Activity activity, String posId, int orientation) {
    }

    public void setRewardVideoCallBack(RewardVideoAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAd() {
        final RewardVideoAdCallBack target = callBack;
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
