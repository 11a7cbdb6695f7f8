// Stand-in for the CSJ ad SDK (not served): constants used in ad requests.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int VERTICAL = 1;
}
