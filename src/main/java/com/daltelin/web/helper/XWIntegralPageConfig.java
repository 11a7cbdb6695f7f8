/*
 * An immutable, Serializable description of one offerwall page, so it can travel as an intent
 * extra. Values are set on a Builder whose constructor takes the user id, and build() copies them
 * into final fields. Later changes to the builder don't reach a config already built. Unset values
 * keep Java defaults: pageType 0, openNow false, and a null title and link.
 */
package com.daltelin.web.helper;

import java.io.Serializable;

/** What the offerwall page shows: for which user, which page, or a link to open at once. */
public class XWIntegralPageConfig implements Serializable {
    private final String userId;
    private final int pageType;
    private final String msaOAID;
    private final boolean openNow;
    private final String actionBarTitle;
    private final String openLink;

    private XWIntegralPageConfig(Builder builder) {
        userId = builder.userId;
        pageType = builder.pageType;
        msaOAID = builder.msaOAID;
        openNow = builder.openNow;
        actionBarTitle = builder.actionBarTitle;
        openLink = builder.openLink;
    }

    public String getUserId() {
        return userId;
    }

    public int getPageType() {
        return pageType;
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    /** Whether the page is openLink itself rather than the offerwall. */
    public boolean isOpenNow() {
        return openNow;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public String getOpenLink() {
        return openLink;
    }

    public static class Builder {
        private final String userId;
        private int pageType;
        /**
         * Starts empty rather than null, because pageUrl concatenates it into both the signature
         * and the query.
         */
        private String msaOAID = "";
        private boolean openNow;
        private String actionBarTitle;
        private String openLink;

        /**
         * The user id is the only value the constructor requires. It is stored as given, with no
         * null or empty check.
         */
        public Builder(String userId) {
            this.userId = userId;
        }

        public Builder pageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        /** The device's advertising id (OAID). */
        public Builder msaOAID(String msaOAID) {
            this.msaOAID = msaOAID;
            return this;
        }

        public Builder setOpenNow(boolean openNow) {
            this.openNow = openNow;
            return this;
        }

        public Builder actionBarTitle(String actionBarTitle) {
            this.actionBarTitle = actionBarTitle;
            return this;
        }

        /**
         * Read only when openNow is set. Otherwise XWWebActivity loads the signed offerwall
         * address and ignores this.
         */
        public Builder setOpenLink(String openLink) {
            this.openLink = openLink;
            return this;
        }

        public XWIntegralPageConfig build() {
            return new XWIntegralPageConfig(this);
        }
    }
}
