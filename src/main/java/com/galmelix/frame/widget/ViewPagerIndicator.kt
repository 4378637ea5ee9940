package com.galmelix.frame.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.LinearLayout
import com.galmelix.frame.R

/**
 * Fills indicator with one dot per page (count) and highlights the dot of the selected page.
 * Added to viewPager as its page change listener. The views are taken as nullable, as View.findViewById
 * gives them, and must be present.
 */
class ViewPagerIndicator(context: Context?, viewPager: ViewPager?, indicator: LinearLayout?, count: Int)
    : ViewPager.OnPageChangeListener {
    private val indicator: LinearLayout = indicator!!
    private val mSelectedColor = ContextCompat.getColor(context!!, R.color.colorOrange)
    private val mNormalColor = ContextCompat.getColor(context!!, R.color.colorGrey)

    init {
        this.indicator.removeAllViews()
        val size = (6 * context!!.resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            val dot = View(context)
            val lp = LinearLayout.LayoutParams(size, size)
            lp.setMargins(size / 2, 0, size / 2, 0)
            dot.background = GradientDrawable().apply { shape = GradientDrawable.OVAL }
            this.indicator.addView(dot, lp)
        }
        select(viewPager!!.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until indicator.childCount) {
            (indicator.getChildAt(i).background as GradientDrawable)
                    .setColor(if (i == position) mSelectedColor else mNormalColor)
        }
    }

    override fun onPageSelected(position: Int) {
        select(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
