/*
 * Shows a team total and a three-tab pager whose tab titles carry values from the server. initView
 * sends one myTeamList request. Its success handler fills the total, stores the counts and mentor
 * name in fields, and then calls iniTabLayout, which reads those fields to build the titles. If
 * the request fails or returns no data, the pager is never set up.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.TextView

import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.MyTeamList
import com.melritor.meitui.model.RequestMyTeam
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.fragment.MyTeamFragment

import retrofit2.Response

/**
 * 我的团队
 */
class MyTeamActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_my_team
    }

    /**
     * Stays true until the first successful response builds the tabs, so later calls to
     * iniTabLayout add no duplicate titles or pages.
     */
    var isFirst = true

    var titleList = arrayListOf<String>()
    var fragmentList = arrayListOf<Fragment>()
    var fristNums:String = ""
    var twoNums:String = ""
    var teacherName = ""

    override fun initView() {
        initInternet()

        findViewById<TextView>(R.id.c_expand_team).setOnClickListener{
            startActivity(Intent().setClass(this,InviteFriendActivity::class.java))
        }
    }

    private fun iniTabLayout() {
        if (isFirst){
            isFirst = false
            // Counts are fixed into the titles at build time; for example, fristNums "5" gives the
            // broker label, a line break and "5人".
            titleList.add(getString(R.string.broker) + "\n${fristNums}人")
            titleList.add(getString(R.string.economic_assistant)  + "\n${twoNums}人")
            titleList.add(getString(R.string.mentor)  + "\n${teacherName}")

            fragmentList.add(MyTeamFragment().newInstance("0"))
            fragmentList.add(MyTeamFragment().newInstance("1"))
            // The mentor tab shows an empty Fragment, and only its title carries the name.
            fragmentList.add(Fragment())

            findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager,fragmentList,titleList)
            // The adapter is set first so the TabLayout has pages to build its tabs from.
            findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById(R.id.view_pager))
        }
    }

    override fun initData() {
    }


    private fun initInternet() {
        HttpApi.getInstance().httpInterface.myTeamList(RequestMyTeam(1,10,"1"))
            .enqueue(object : BaseCallback<ResponseData<MyTeamList>>() {
                override fun onSuccess(response: Response<ResponseData<MyTeamList>>) {
                    response.body()?.data?.apply {
                        findViewById<TextView>(R.id.team_total).text = teamNums
                        // These fields must be assigned before iniTabLayout, because it reads them
                        // to build the titles.
                        teacherName = parentName
                        this@MyTeamActivity.fristNums  = this.fristNums
                        this@MyTeamActivity.twoNums =this.twoNums
                        iniTabLayout()
                    }
                }
            })
    }

}
