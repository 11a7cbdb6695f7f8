/*
 * Shows a single image full-screen in a zoomable PhotoView, loading it from the URL handed over at
 * launch, and closes when the back icon is tapped.
 */
package com.zalratec.vmnovel.ui.activity.photoview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.github.chrisbanes.photoview.PhotoView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

class PhotoViewAt : Activity() {

    companion object PhotoViewLauncher {
        /**
         * The URL travels under the "imgUrl" extra, which onCreate reads back, so the key must
         * stay the same in both places.
         */
        fun start(context: Context, imgUrl: String) {
            context.startActivity(Intent(context, PhotoViewAt::class.java).apply {
                putExtra("imgUrl", imgUrl)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.at_photo_view)
        ImgLoader.loadImg(findViewById<PhotoView>(R.id.photo_view)!!, intent.getStringExtra("imgUrl"))
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener { finish() }
    }
}
