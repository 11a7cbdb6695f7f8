// Stand-in for the JuHe aggregator ad SDK (not served): a feed ad; none is ever delivered.
package com.zalratec.s.sdk.client.feedlist;

import android.app.Activity;

public interface AdView {
    void render(Activity activity);
}
