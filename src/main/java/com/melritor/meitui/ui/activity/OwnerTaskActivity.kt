/*
 * Shows the tasks a user started in four swipeable pages. initData fills fragmentList and titles,
 * and the inner adapter reads both lists at call time. They must therefore be filled before the
 * pager asks for its count, and each title index must match its fragment index. The first fragment
 * gets no type, and the other three get "0", "1" and "2".
 */
package com.melritor.meitui.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.ui.BaseFragment
import com.melritor.meitui.R
import com.melritor.meitui.ui.fragment.OwnerTaskListFragment
import kotlinx.android.synthetic.main.activity_owner_task.*

class OwnerTaskActivity : BaseActivity() {

    override fun getResId(): Int {
        return R.layout.activity_owner_task
    }

    override fun initView() {
        title_txt.text = "我发起的任务"
        title_img_left.setOnClickListener { finish() }

        // With four pages the farthest page is three away, so a limit of 4 keeps every created
        // page alive while swiping.
        owner_task_viewpager.setOffscreenPageLimit(4)
        owner_task_viewpager.adapter = OwnerTaskPagerAdapter(supportFragmentManager)
        owner_task_pagertab.setViewPager(owner_task_viewpager)
    }

    private val fragmentList = mutableListOf<BaseFragment>()
    private val titles = mutableListOf<String>()

    override fun initData() {
        fragmentList.add(OwnerTaskListFragment())
        fragmentList.add(OwnerTaskListFragment().setType("0"))
        fragmentList.add(OwnerTaskListFragment().setType("1"))
        fragmentList.add(OwnerTaskListFragment().setType("2"))
        titles.add("全部")
        titles.add("进行中")
        titles.add("已完成")
        titles.add("已取消")
    }

    inner class OwnerTaskPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }


}
