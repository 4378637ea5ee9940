/*
 * A DialogFragment form of the reward dialog. onCreateView inflates dialog_reward, sets the window
 * animation style, removes the title and widens the view. initViewPager, guarded by isFirst, adds
 * two titles and one money reward page, then binds a ViewPagerAdapter to the ViewPager and
 * attaches the TabLayout to it.
 */
package com.melritor.meitui.ui.dialog

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.melritor.meitui.R
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.fragment.DialogMoneyRewardFragment

import java.util.ArrayList
import java.util.Objects

class RewardDialog1 :DialogFragment() {

    var mTitles = ArrayList<String>()
    var mPagers = ArrayList<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_reward,container,false)
        if (dialog != null) {
            try {
                // Any exception while setting the window animation is printed and ignored, so the
                // view is still returned.
                Objects.requireNonNull(dialog!!.window).attributes.windowAnimations = R.style.DialogStyle
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // A minimum width of 10000 pixels exceeds any real screen, so the layout stretches to the
        // full width it is given.
        view.minimumWidth = 10000
        return view
    }

    var isFirst: Boolean = true

    private fun initViewPager(view:View) {
        // The guard keeps mTitles at two entries and mPagers at one on repeated calls.
        if (isFirst) {
            isFirst = false

            mTitles.add("现金打赏")
            mTitles.add("OLS打赏")

            mPagers.add(DialogMoneyRewardFragment())


            val viewPager = view.findViewById<ViewPager>(R.id.viewPager)
            viewPager.adapter = ViewPagerAdapter(requireFragmentManager(), mPagers, mTitles)
            this.view!!.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(viewPager)
        }
    }
}
