/*
 * Exposes rows through a getter only; the class has no setter or constructor.
 */
package com.zalletec.ad.model;

/**
 * The ad server's answer: the ad to show (rows).
 */
public class GetAdResponse {
    private ZalletecAd rows;

    public ZalletecAd getRows() {
        return rows;
    }
}
