/*
 * Loads a URL into an ImageView through Glide tied to the application context, showing a
 * placeholder drawable, space_default by default, until the image arrives.
 */
package com.melritor.meitui.Utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galmelix.frame.BaseApp
import com.melritor.meitui.R

class GlideUtils {
    companion object {
        fun loadImage(iv: ImageView, url: String?, space: Int = R.mipmap.space_default) {
            val options = RequestOptions().placeholder(space)
            Glide.with(BaseApp.instance).load(url).apply(options).into(iv)
        }
    }
}
