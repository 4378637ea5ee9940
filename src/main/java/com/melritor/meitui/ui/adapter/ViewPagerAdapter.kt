/*
 * Serves a fixed fragment list with titles taken by the same index; the page count comes from the
 * fragment list, so the name list needs at least that many entries.
 */
package com.melritor.meitui.ui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager, private val mFragmentList: List<Fragment>, private val mNameList: List<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = mFragmentList[position]

    override fun getCount(): Int = mFragmentList.size

    override fun getPageTitle(position: Int): CharSequence? = mNameList[position]
}
