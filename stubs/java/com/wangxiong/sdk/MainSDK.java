// Stand-in for the Wangxiong ad SDK (not served): initialisation does nothing.
package com.wangxiong.sdk;

import android.content.Context;

public class MainSDK {
    private static final MainSDK INSTANCE = new MainSDK();

    public static MainSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, String appKey, boolean debug) {
    }
}
