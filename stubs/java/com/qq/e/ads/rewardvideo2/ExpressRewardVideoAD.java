// Stand-in for the GDT ad SDK (not served): answers no ad.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class ExpressRewardVideoAD {
    private final ExpressRewardVideoAdListener listener;

    public ExpressRewardVideoAD(Activity activity, String posId, ExpressRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(-1, "no ad"));
            }
        });
    }

    /**
     * Always 0 here; GDT gives the loaded ad's expiry time.
     */
    public long getExpireTimestamp() {
        return 0L;
    }

    public void showAD(Activity activity) {
    }
}
