/*
 * Holds the configuration response: Base plus rows, a ConfigWrapper of ad and download switches;
 * rows stays null until assigned.
 */
package com.norvivex.xs.bean

class ConfigResp : Base(){
    var rows: ConfigWrapper? = null

    class ConfigWrapper{

        /**
         * Every flag starts as true but is nullable, so readers must handle null separately from
         * false.
         */
        var adEnable: Boolean? = true
        var openScreenAd: Boolean? = true
        var readCenterAd: Boolean? = true
        var readFullScreenAd: Boolean? = true
        var bookshelfAd: Boolean? = true
        var bookcityAd: Boolean? = true
        var bookdeailtyAd: Boolean? = true
        var readmenuAd: Boolean? = true
        var readEndAd: Boolean? = true
        var downloadEnable: Boolean? = true
        var adBookshelfBanner: Boolean? = true
        var adBookshelfRecommend: Boolean? = true
        var adBookReadChapterEnd: Boolean? = true
        var adBookstoreInfoStream: Boolean? = true
        var adClassifyInfoStream: Boolean? = true
        var adBookRankingsInfoStream: Boolean? = true
        var adSpeakerBanner: Boolean? = true
        var adSpeakerVideo: Boolean? = true
    }
}
