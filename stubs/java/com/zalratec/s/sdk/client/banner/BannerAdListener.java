// Stand-in for the JuHe aggregator ad SDK (not served): banner ad callbacks.
package com.zalratec.s.sdk.client.banner;

import com.zalratec.s.sdk.client.AdError;

public interface BannerAdListener {
    void onAdError(AdError error);

    void onAdShow();

    void onAdExposure();

    void onAdClicked();

    void onAdDismissed();
}
