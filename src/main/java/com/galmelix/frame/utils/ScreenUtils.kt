/*
 * Converts dp and sp to pixels using display density, and reads the screen, status bar and
 * navigation bar heights from system dimension resources.
 */
package com.galmelix.frame.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

class ScreenUtils {

    companion object {
        fun dp2px(context: Context?, dp: Float): Float {
            val scale = context!!.resources.displayMetrics.density
            // Adds 0.5f but still returns a Float, so 10dp at density 2.0 gives 20.5.
            return dp * scale + 0.5f
        }

        fun sp2px(context: Context, sp: Float): Float {
            val scale = context.resources.displayMetrics.scaledDensity
            return sp * scale
        }

        fun getScreenHeight(context: Context): Int {
            val outMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(outMetrics)
            // The context must be an Activity or the cast throws; for example, 1920 px minus a 48
            // px status bar returns 1872.
            return outMetrics.heightPixels - getStatusBarHeight(context)
        }

        fun getStatusBarHeight(context: Context): Int {
            val res = context.resources
            val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
            return res.getDimensionPixelSize(resourceId)
        }

        fun getNavigationBarHeight(context: Context): Int {
            val res = context.resources
            val resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android")
            return res.getDimensionPixelSize(resourceId)
        }
    }
}
