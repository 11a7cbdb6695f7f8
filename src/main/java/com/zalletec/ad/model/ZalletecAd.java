// Stand-in for the self-hosted ad SDK's ad (its reports are not in this build): shows and clicks report nothing.
package com.zalletec.ad.model;

import android.content.Context;

import com.norvivex.xs.page.website.DrADWebViewActivity;

/**
 * An ad of a list: its picture, title and text, and the page a tap opens.
 */
public class ZalletecAd {
    /**
     * The picture, title and text have getters but no setters.
     */
    private String imgUrl;
    private String title;
    private String intro;
    /**
     * Has no getter; only openLandingPage reads it.
     */
    private String gotoUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public void uploadShowEvent(Context context) {
    }

    public void uploadClickEvent() {
    }

    /** Opens the ad's page in the landing-page screen. */
    public void openLandingPage(Context context) {
        // gotoUrl is passed on unchanged, with the caller's context.
        DrADWebViewActivity.start(context, gotoUrl);
    }
}
