// Stand-in for the JuHe aggregator ad SDK (not served): a loaded ad; none is ever delivered.
package com.zalratec.s.sdk.client.data;

public interface MultiAdData {
    int getAdDataType();

    <T> T getAdData();
}
