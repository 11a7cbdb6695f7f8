// Stand-in for the Taodou ad SDK (not served): answers no ad.
package com.example.taodousdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.taodousdk.callback.RewardVideoADCallBack;

public class TDRewardVideoLoader {
    private RewardVideoADCallBack callBack;

    public TDRewardVideoLoader(Activity activity, String posId) {
    }

    public void setRewardVideoADCallBack(RewardVideoADCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Unlike the real loader, this stub drops both constructor arguments and never requests an ad.
     */
    public void loadAD() {
        final RewardVideoADCallBack target = callBack;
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
