/*
 * Lists the reader fonts from FontManager as rows and makes the tapped font current. A font whose
 * file is missing is first downloaded on an IO thread into a temporary file, which is renamed onto
 * FontManager's path. On success the font becomes current; on failure only a toast shows. Every
 * change rebuilds the whole row list, so the labels and the selection always follow FontManager.
 */
package com.zalratec.vmnovel.ui.activity.fontsettings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.FontData
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.manager.FontManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Picks the reader font: a font whose file is not here yet is downloaded first, then chosen.
 */
class FontSettingsAt : AppCompatActivity() {
    private lateinit var options: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_option_list)
        findViewById<TitleView>(R.id.vw_title)!!.setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() = finish()
        })
        findViewById<TextView>(R.id.tvOptionTitle)!!.setText(R.string.read_font)
        options = findViewById(R.id.llOptions)!!
        showFonts()
    }

    private fun showFonts() {
        // Rows are rebuilt from scratch, so labels and selection come only from FontManager's
        // current state.
        options.removeAllViews()
        for (font in FontManager.getFontData()) {
            val row = layoutInflater.inflate(R.layout.it_option, options, false) as TextView
            // A missing file shows the download label with the font's name in it.
            row.text = if (FontManager.isExist(font.key)) font.name else getString(R.string.read_font_download, font.name)
            row.isSelected = FontManager.isSelected(font.key)
            row.setOnClickListener { choose(font) }
            options.addView(row)
        }
    }

    private fun choose(font: FontData) {
        // A font already on disk is switched at once, with no network call.
        if (FontManager.isExist(font.key)) {
            FontManager.setCurrentFont(font.key)
            showFonts()
            return
        }
        ToastUtils.showShort(getString(R.string.read_font_downloading, font.name))
        // Blocking I/O runs on an IO thread, and the outcome comes back on the main thread to
        // touch the views.
        Observable.fromCallable { download(font) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    FontManager.setCurrentFont(font.key)
                    showFonts()
                }, {
                    // Any failure lands here, and the current font stays as it was.
                    ToastUtils.showShort(R.string.read_font_failed)
                })
    }

    /** Saves the font's file where FontManager looks for it; a partial file is not left behind. */
    private fun download(font: FontData) {
        // With no path for the key, the download fails before any request is made.
        val target = FileUtils.getFontFile(font.key) ?: throw IOException("no file for ${font.key}")
        val part = java.io.File(target.path + ".part")
        // execute is synchronous, which is why download only runs through the IO scheduler.
        OkHttpClient().newCall(Request.Builder().url(font.url).build()).execute().use { response ->
            val body = response.body()
            // A non-2xx status or a missing body throws before anything is written.
            if (!response.isSuccessful || body == null) throw IOException("font ${font.url}: ${response.code()}")
            part.outputStream().use { body.byteStream().copyTo(it) }
        }
        // renameTo reports failure through false rather than an exception, so false is turned into
        // an error here.
        if (!part.renameTo(target)) throw IOException("cannot save ${font.key}")
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FontSettingsAt::class.java))
        }
    }
}
