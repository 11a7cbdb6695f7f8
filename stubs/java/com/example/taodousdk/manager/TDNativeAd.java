// Stand-in for the Taodou ad SDK (not served): a feed ad; none is ever delivered.
package com.example.taodousdk.manager;

import android.view.View;

public interface TDNativeAd {
    View getAdView();
}
