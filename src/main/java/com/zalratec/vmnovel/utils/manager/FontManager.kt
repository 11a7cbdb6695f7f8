/*
 * Keeps track of the reader's chosen font, lists the fonts on offer, and turns a font key into a
 * Typeface. The chosen key is stored through PrefsManager, and reading it falls back to XITONG
 * when nothing is stored. getFontData builds the menu: two entries come from the platform, and
 * seven carry a download URL under BookApi.BASE_URL_STATIC. isExist and loadFont look for those
 * seven on disk through FileUtils.getFontFile, and loadFont keeps each Typeface it creates in a
 * field here so later calls reuse it.
 */
package com.zalratec.vmnovel.utils.manager

import android.graphics.Typeface
import android.text.TextUtils
import com.zalratec.vmnovel.data.entity.FontData
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.utils.FileUtils

object FontManager {
    /**
     * Keys are saved in preferences and matched by string equality in getName, isExist and
     * loadFont; they are var, so reassigning one changes which saved value matches.
     */
    var XITONG = "XITONG"
    var SIYUAN_HEITI = "SIYUAN_HEITI"
    var FANGZHENG_XINKAI = "FANGZHENG_XINKAI"
    var FANGZHENG_XINSONG = "FANGZHENG_XINSONG"
    var FANGZHENG_ZHUNYUAN = "FANGZHENG_ZHUNYUAN"
    var YAPI = "YAPI"
    var MIAOWU = "MIAOWU"
    var WENQUANYI = "WENQUANYI"
    var HUAKANGSHAONV = "HUAKANGSHAONV"

    /**
     * An empty saved value yields XITONG, so a reader who never picked a font gets the system
     * font.
     */
    fun getCurrentFont():String{
        val currentFont = PrefsManager.getReadFont()
        if(TextUtils.isEmpty(currentFont)){
            return XITONG
        }

        return currentFont
    }


    fun setCurrentFont(font:String){
        PrefsManager.setReadFont(font)
    }


    /**
     * A new list is built on each call, in menu order; only the first two entries have no URL,
     * because loadFont builds them from platform typefaces.
     */
    fun getFontData(): MutableList<FontData> {
        val fontDatas = mutableListOf<FontData>()
        fontDatas.add(FontData(getName(XITONG), XITONG))
        fontDatas.add(FontData(getName(SIYUAN_HEITI), SIYUAN_HEITI))
        fontDatas.add(FontData(getName(MIAOWU), MIAOWU, "${BookApi.BASE_URL_STATIC}/fonts/fzmiaowuti.ttf"))
        fontDatas.add(FontData(getName(FANGZHENG_XINKAI), FANGZHENG_XINKAI, "${BookApi.BASE_URL_STATIC}/fonts/fzxinkaiti.ttf"))
        fontDatas.add(FontData(getName(FANGZHENG_XINSONG), FANGZHENG_XINSONG, "${BookApi.BASE_URL_STATIC}/fonts/fzxinshusong.ttf"))
        fontDatas.add(FontData(getName(YAPI), YAPI, "${BookApi.BASE_URL_STATIC}/fonts/yapiti.ttf"))
        fontDatas.add(FontData(getName(FANGZHENG_ZHUNYUAN), FANGZHENG_ZHUNYUAN, "${BookApi.BASE_URL_STATIC}/fonts/fzzhunyuanti.ttf"))
        fontDatas.add(FontData(getName(HUAKANGSHAONV), HUAKANGSHAONV, "${BookApi.BASE_URL_STATIC}/fonts/huakangshaonv.ttc"))
        fontDatas.add(FontData(getName(WENQUANYI), WENQUANYI, "${BookApi.BASE_URL_STATIC}/fonts/wqywmh.ttf"))
        return fontDatas
    }

    /**
     * Any key not listed, such as an empty string, gets the system font's display name.
     */
    fun getName(font:String):String{
        return when(font){
            XITONG-> "系统字体"
            SIYUAN_HEITI-> "思源黑体"
            FANGZHENG_XINKAI-> "方正新楷"
            FANGZHENG_XINSONG-> "方正新宋"
            FANGZHENG_ZHUNYUAN-> "方正准圆体"
            YAPI-> "雅痞体"
            MIAOWU-> "方正喵呜体"
            WENQUANYI-> "文泉驿微米黑"
            HUAKANGSHAONV-> "华康少女"
            else -> "系统字体"
        }
    }

    /**
     * The two platform fonts always count as present; for the others, YAPI before its download
     * returns false because the file does not exist yet.
     */
    fun isExist(font:String):Boolean{
        if(font == XITONG || font == SIYUAN_HEITI){
            return true
        }
        val file = FileUtils.getFontFile(font)
        if(file != null){
            return file.exists()
        }
        return false
    }

    /**
     * Cached typefaces, one per downloadable or derived font; each stays null until it is first
     * created.
     */
    var ht : Typeface? = null
    var xk : Typeface? = null
    var xs : Typeface? = null
    var zy : Typeface? = null
    var yp : Typeface? = null
    var mw : Typeface? = null
    var wqy : Typeface? = null
    var hksn : Typeface? = null

    fun isSelected(font:String):Boolean{
        return getCurrentFont() == font
    }

    fun loadFont(font: String, callback: (Typeface) -> Unit){
        var typeface :Typeface? = null
        try{
            when(font){
                XITONG-> typeface = Typeface.DEFAULT
                SIYUAN_HEITI-> {
                    // SIYUAN_HEITI is a bold sans-serif derived from the platform, so it needs no
                    // file.
                    if(ht == null)ht = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
                    typeface = ht
                }
                FANGZHENG_XINKAI-> {
                    // If the file is missing, the cache stays null and no callback runs. The next
                    // call checks the disk again, so a font downloaded later still loads.
                    if(xk == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) xk = Typeface.createFromFile(fontFile)
                    }
                    typeface = xk
                }
                FANGZHENG_XINSONG-> {
                    if(xs == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) xs = Typeface.createFromFile(fontFile)
                    }
                    typeface = xs
                }
                FANGZHENG_ZHUNYUAN-> {
                    if(zy == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) zy = Typeface.createFromFile(fontFile)
                    }
                    typeface = zy
                }
                YAPI-> {
                    if(yp == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) yp = Typeface.createFromFile(fontFile)
                    }
                    typeface = yp
                }
                MIAOWU-> {
                    if(mw == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) mw = Typeface.createFromFile(fontFile)
                    }
                    typeface = mw
                }
                WENQUANYI-> {
                    if(wqy == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) wqy = Typeface.createFromFile(fontFile)
                    }
                    typeface = wqy
                }
                HUAKANGSHAONV-> {
                    if(hksn == null) {
                        val fontFile = FileUtils.getFontFile(font)
                        if(fontFile != null && fontFile.exists()) hksn = Typeface.createFromFile(fontFile)
                    }
                    typeface = hksn
                }
            }
        }catch (e: Exception){
            // Any failure while creating a typeface falls back to the system default, so the
            // caller still gets a callback.
            typeface = Typeface.DEFAULT
        }
        // The callback runs at most once, on the calling thread, before loadFont returns; it is
        // skipped for an unknown key or a font whose file is missing.
        if(typeface != null) callback.invoke(typeface)
    }

}
