/*
 * Shows the tasks the user has joined as four swipeable tabs, each a JoinTaskListFragment filtered
 * by a different type. initData fills two parallel lists, fragments and tab titles, and the pager
 * adapter reads both by the same position. The tab strip is bound to the pager after the adapter
 * is set, so it takes its tab labels from getPageTitle.
 */
package com.melritor.meitui.ui.activity

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.ui.BaseFragment
import com.melritor.meitui.R
import com.melritor.meitui.ui.fragment.JoinTaskListFragment
import kotlinx.android.synthetic.main.activity_join_task.*

class JoinTaskActivity : BaseActivity() {
    // Read by the adapter by position, so it must stay in step with titles.
    private val fragmentList = ArrayList<BaseFragment>()
    private val titles = ArrayList<String>()

    override fun getResId(): Int {
        return R.layout.activity_join_task
    }

    override fun initData() {
        // The first tab gets no setType call, unlike the other three tabs.
        fragmentList.add(JoinTaskListFragment())
        // Type "1" pairs with the title at index 1, "2" with index 2 and "3" with index 3, so
        // adding or reordering a fragment means editing titles in the same way.
        fragmentList.add(JoinTaskListFragment().setType("1"))
        fragmentList.add(JoinTaskListFragment().setType("2"))
        fragmentList.add(JoinTaskListFragment().setType("3"))

        titles.add("全部")
        titles.add("审核中")
        titles.add("已完成")
        titles.add("被拒绝")
    }

    override fun initView() {
        title_txt.setText("我参与的任务")
        title_img_left.setOnClickListener { finish() }

        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // never destroys one.
        join_task_viewpager.offscreenPageLimit = 4//设置预加载页数
        join_task_viewpager.adapter = JoinTaskPagerAdapter(supportFragmentManager)
        join_task_pagertab.setViewPager(join_task_viewpager)
    }

    inner class JoinTaskPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // The count comes from fragmentList alone, so titles needs at least as many entries or
            // getPageTitle will index past its end.
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

}
