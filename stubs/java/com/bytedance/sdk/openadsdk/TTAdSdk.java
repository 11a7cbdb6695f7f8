// Stand-in for the CSJ ad SDK (not served): hands out a manager whose loaders answer no ad.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
