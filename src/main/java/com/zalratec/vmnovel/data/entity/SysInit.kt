/*
 * Launch data from getSysInit, kept in XsApp through setSysInitBean for the screens to read. Every
 * SysConf field is nullable, so a key the server leaves out stays null and each reader picks its
 * own default.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The launch data: system configuration and the user.
 */
class SysInit {
    /**
     * Null when the answer lacks it, like every field here.
     */
    var sys_conf: SysConf? = null
    /**
     * The same UserInfo shape as the user-info answer.
     */
    var user_info: UserInfoResp.UserInfo? = null

    class SysConf {
        /** 0 turns off preloading feed ads at launch. */
        var feedad_preload_switch: Int? = null
        /** 0 turns off the one retry of a reward video that failed to load. */
        var videoad_recycle_switch: Int? = null
        /** 0: a chapter-unlock video shows one of chapter_show_tiptext's tips (comma separated). */
        var skip_ad_time_chapter: Int? = null
        /**
         * Split on commas; read when skip_ad_time_chapter is 0.
         */
        var chapter_show_tiptext: String? = null
        /** The ad-free reading a read-start video grants, in seconds. */
        var read_start_ad_time: Int? = null
        /** How the app charges: 1 free with ads, 2 VIP, others coins per chapter; 4: the login screens are off. */
        var app_pay_type: Int? = null
        /** The templates of the mine tab, the login screen and the VIP screen. */
        var tmp_mine: String? = null
        var tmp_login: String? = null
        var tmp_vip: String? = null
        /** The keys of the OpenStatus features that are on. */
        var open_status: List<String>? = null
        /** The reader's footer tips, comma separated. */
        var chapter_bottom_tiptext: String? = null
        /** The reader's "watch a video, read without ads" tip. */
        var video_freeadd_tip: String? = null
        /** The ad-free reading a video grants, in seconds. */
        var skip_ad_time: Int? = null
        /** The offerwall's (赚书币) app id and secret. */
        var xw_appid: String? = null
        /**
         * Paired with xw_appid above.
         */
        var xw_appsecret: String? = null
    }
}
