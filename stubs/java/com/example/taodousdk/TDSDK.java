// Stand-in for the Taodou ad SDK (not served): initialisation does nothing.
package com.example.taodousdk;

import android.content.Context;

public class TDSDK {
    private static final TDSDK INSTANCE = new TDSDK();

    public static TDSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, String appKey) {
    }
}
