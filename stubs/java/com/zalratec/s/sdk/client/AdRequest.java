// Stand-in for the JuHe aggregator ad SDK (not served): answers no ad.
package com.zalratec.s.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalratec.s.sdk.client.banner.BannerAdListener;
import com.zalratec.s.sdk.client.data.MultiAdDataLoadListener;

public class AdRequest {
    private boolean recycled;

    private AdRequest() {
    }

    public static void init(Context context, SdkConfiguration configuration) {
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
    }

    public void loadBannerAd(final BannerAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(-1, "no ad"));
            }
        });
    }

    public void loadMultiAdData(final MultiAdDataLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(new AdError(-1, "no ad"));
            }
        });
    }

    /**
     * Unlike the real builder, each setter here discards its value, so build yields a request
     * carrying no code id, container or count.
     */
    public static class Builder {
        public Builder(Activity activity) {
        }

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setAdContainer(ViewGroup container) {
            return this;
        }

        public Builder setAdRequestCount(int count) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
