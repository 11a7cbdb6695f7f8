// Stand-in for the JuHe aggregator ad SDK (not served): feed ad callbacks.
package com.zalratec.s.sdk.client.data;

import com.zalratec.s.sdk.client.AdError;

import java.util.List;

public interface MultiAdDataLoadListener {
    void onAdError(AdError error);

    void onAdLoaded(List<MultiAdData> ads);
}
