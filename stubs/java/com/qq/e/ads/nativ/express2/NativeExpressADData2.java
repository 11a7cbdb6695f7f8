// Stand-in for the GDT ad SDK (not served): a feed ad; none is ever delivered.
package com.qq.e.ads.nativ.express2;

import android.view.View;

public interface NativeExpressADData2 {
    void render();

    View getAdView();
}
