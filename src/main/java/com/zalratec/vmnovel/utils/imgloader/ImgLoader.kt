/*
 * Picks the image library by view type: a SimpleDraweeView gets the URL directly, any other
 * ImageView gets a Glide request bound to it.
 */
package com.zalratec.vmnovel.utils.imgloader

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView

object ImgLoader {
    /** Loads the picture at url into the view; a Fresco view loads it through Fresco. */
    fun loadImg(view: ImageView, url: String?) {
        if (view is SimpleDraweeView) view.setImageURI(url)
        else Glide.with(view).load(url).into(view)
    }
}
