// Stand-in for the CSJ ad SDK (not served): a feed ad; none is ever delivered.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}
