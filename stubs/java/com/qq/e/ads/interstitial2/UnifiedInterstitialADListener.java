// Stand-in for the GDT ad SDK (not served): interstitial ad callbacks.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClosed();

    void onADLeftApplication();

    void onADClicked();
}
