// Stand-in for the JuHe aggregator ad SDK (not served): initialisation settings.
package com.zalratec.s.sdk.client;

public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder setAppName(String appName) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
