// Stand-in for the Taodou ad SDK (not served): an empty banner view that answers no ad.
package com.example.taodousdk.view.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.example.taodousdk.callback.BannnerAdCallBack;

public class TDBannerAdView extends FrameLayout {
    private BannnerAdCallBack callBack;

    /**
     * Unlike the real view, this stub ignores the position id and never shows an ad.
     */
    public TDBannerAdView(Activity activity, String posId) {
        super(activity);
    }

    public void setAutoTime(int seconds) {
    }

    public void setBannnerAdCallBack(BannnerAdCallBack callBack) {
        this.callBack = callBack;
    }

    public void loadAD() {
        final BannnerAdCallBack target = callBack;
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

    public void destroy() {
    }
}
