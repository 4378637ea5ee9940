/*
 * Builds the task home screen from three separate network requests: a pager of the user's current
 * tasks, a list of claimable tasks, and two summary counts at the top. Buttons open the owner,
 * joined, reward-list, release and detail screens. Pulling to refresh re-sends all three requests.
 * Posting a ReleaseTaskEvent reloads only the claimable list. Each response callback finds its
 * views through the nullable view, so a reply that arrives after the view is gone changes nothing.
 */
package com.melritor.meitui.ui.fragment

import android.content.Intent
import android.support.annotation.MainThread
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.kotlinthree.andex.view.findViewOften
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.widget.FixedListView
import com.galmelix.frame.widget.ViewPagerIndicator
import com.melritor.meitui.R
import com.melritor.meitui.event.ReleaseTaskEvent
import com.melritor.meitui.model.DataCurrentTask
import com.melritor.meitui.model.DataOwnerTask
import com.melritor.meitui.model.DataTaskHomeTotal
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.JoinTaskActivity
import com.melritor.meitui.ui.activity.OwnerTaskActivity
import com.melritor.meitui.ui.activity.ReleaseTaskActivity
import com.melritor.meitui.ui.activity.RewardTaskListActivity
import com.melritor.meitui.ui.activity.TaskDetailActivity
import com.melritor.meitui.ui.adapter.TaskListAdapter
import com.melritor.meitui.ui.widget.ProgressView

import kotlinx.android.synthetic.main.fragment_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Response

/**
 * 任务界面
 */
class TaskFragment : BaseFragment() {

    override fun getResId() = R.layout.fragment_task

    override fun initView() {
        task_refresh.setColorSchemeResources(R.color.colorFontViolet)
        task_layout_owner.setOnClickListener {
            startActivity(Intent().setClass(context, OwnerTaskActivity::class.java))
        }
        task_layout_join.setOnClickListener {
            startActivity(Intent().setClass(context, JoinTaskActivity::class.java))
        }
        task_btn_receive.setOnClickListener {
            startActivity(Intent().setClass(context, RewardTaskListActivity::class.java))
        }
        // The release screen is started for a result, with request code 1023.
        task_btn_release.setOnClickListener {
            //发布任务
            startActivityForResult(Intent().setClass(context, ReleaseTaskActivity::class.java), 1023)
        }
        task_txt_viewall.setOnClickListener {
            startActivity(Intent().setClass(context, RewardTaskListActivity::class.java))
        }

        // The spinner is hidden as soon as the requests are queued, not when they finish, because
        // the calls run asynchronously.
        task_refresh.setOnRefreshListener {
            initData()
            task_refresh.isRefreshing = false
        }

        // EventBus throws if the same subscriber registers twice, so this check lets initView run
        // again without failing; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The three requests do not depend on each other and can finish in any order, since each one
     * updates only its own part of the screen.
     */
    override fun initData() {
        //当前任务
        refreshCurrentTotal()
        //可领取的任务
        refreshRewardTotal()
        //顶部统计数据
        getTopNum()
    }

    //发布了新的任务，刷新数据
    @Subscribe
    @MainThread
    fun onReleaseTaskEvent(event: ReleaseTaskEvent) {
        // Only the claimable list is reloaded here; the current-task pager and the top totals keep
        // their old values until the next refresh.
        refreshRewardTotal()
    }

    /**
     * 当前任务
     */
    private fun refreshCurrentTotal() {
        // A null body or null data leaves the pager exactly as it was; a non-empty result gets a
        // fresh adapter every time.
        HttpApi.getInstance().getHttpInterface().queryCurrentTask().enqueue(object : BaseCallback<ResponseData<DataCurrentTask>>() {
            override fun onSuccess(response: Response<ResponseData<DataCurrentTask>>) {
                val allData = response.body()?.data
                allData?.let {
                    // The page count is own missions plus claimable missions, for example 2 + 3 =
                    // 5 pages, and the indicator is built with the same 5.
                    val tempSize = it.bbMissions.size + it.bbUserHasMissions.size
                    if (tempSize > 0) {
                        view?.findViewById<LinearLayout>(R.id.task_layout_view_pager)?.visibility = View.VISIBLE
                        //把"我的任务"、"我的悬赏"的数据合并
                        view?.findViewById<ViewPager>(R.id.task_viewpager)?.adapter = TaskViewPagerAdapter(allData)
                        // Old listeners are removed first so that each refresh leaves exactly one
                        // indicator listener instead of stacking them.
                        view?.findViewById<ViewPager>(R.id.task_viewpager)?.clearOnPageChangeListeners()
                        view?.findViewById<ViewPager>(R.id.task_viewpager)?.addOnPageChangeListener(
                            ViewPagerIndicator(
                                context,
                                view!!.findViewById(R.id.task_viewpager),
                                view!!.findViewById(R.id.task_layout_indicator),
                                tempSize
                            )
                        )

                    } else {
                        //没有数据，隐藏ViewPager
                        view?.findViewById<LinearLayout>(R.id.task_layout_view_pager)?.visibility = View.GONE
                    }
                }
            }
        })
    }

    //可领取的任务
    fun refreshRewardTotal() {
        // Asks for page "1" with a page size of "16", passed as strings. If records is null, the
        // list keeps its previous adapter.
        HttpApi.getInstance().getHttpInterface().queryRewardTask("1", "16")
            .enqueue(object : BaseCallback<ResponseData<Paging<DataOwnerTask>>>() {
                override fun onSuccess(response: Response<ResponseData<Paging<DataOwnerTask>>>) {
                    val data = response.body()?.data
                    if (data != null)
                        if (data.records != null)
                            view?.findViewById<FixedListView>(R.id.task_listview)?.adapter = TaskListAdapter(context, data.records!!)
                }
            })
    }

    /**
     * 顶部统计
     */
    private fun getTopNum() {
        // Each TextView is looked up and null-checked on its own, so a missing view skips only
        // that one count.
        HttpApi.getInstance().getHttpInterface().taskHomeTotalTask().enqueue(object : BaseCallback<ResponseData<DataTaskHomeTotal>>() {
            override fun onSuccess(response: Response<ResponseData<DataTaskHomeTotal>>) {
                val data = response.body()?.data
                if (data != null) {
                    if (view?.findViewById<TextView>(R.id.fragment_task_total_task) != null) {
                        val fragmentTaskTotalTask = view!!.findViewById<TextView>(R.id.fragment_task_total_task)
                        fragmentTaskTotalTask.text = data.missionNumber
                    }
                    if (view?.findViewById<TextView>(R.id.fragment_task_join_p_num) != null) {
                        val fragmentTaskJoinPNum = view!!.findViewById<TextView>(R.id.fragment_task_join_p_num)
                        fragmentTaskJoinPNum.text = data.peopleNumber
                    }
                }
            }
        })
    }

    /**
     * 把包含"我的任务"、"我的悬赏"的两种数据合在一个Adapter里
     */
    inner class TaskViewPagerAdapter(val taskData: DataCurrentTask) : PagerAdapter() {

        /**
         * The page key is the inflated view itself, the same object returned by instantiateItem,
         * so a plain equality check matches them.
         */
        override fun isViewFromObject(p0: View, p1: Any): Boolean {
            return p0 == p1
        }

        /**
         * User missions take the first pages and claimable missions follow, so the count is the
         * sum of both list sizes.
         */
        override fun getCount(): Int {
            return taskData.bbMissions.size + taskData.bbUserHasMissions.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // This maps the pager position onto bbMissions. With 2 user missions, position 3
            // becomes realPosition 1. For user-mission positions the value is negative and is not
            // used.
            val realPosition = position - taskData.bbUserHasMissions.size   //可领取的要扣除掉，我的任务的部分数据
            val view = if (position < taskData.bbUserHasMissions.size) { // 我的任务
                val viewP2 = layoutInflater.inflate(R.layout.view_task_item2, null)
                // The quotas are strings parsed with toInt, so a non-numeric value throws
                // NumberFormatException while the page is being built.
                val total = taskData.bbUserHasMissions[position].quotaTotal.toInt() //任务总名额
                val remain = taskData.bbUserHasMissions[position].quotaRemain.toInt()//任务剩余名额
                viewP2.findViewOften<TextView>(R.id.task_item_txt_title).text = taskData.bbUserHasMissions[position].missionName
                viewP2.findViewOften<TextView>(R.id.task_item_txt_join_total).text = taskData.bbUserHasMissions[position].bonusBig
                viewP2.findViewOften<TextView>(R.id.task_item_txt_total).text = taskData.bbUserHasMissions[position].quotaTotal
                // The percentage is the share of filled places: total 10 and remain 4 give 6 / 10
                // × 100 = 60. If both values are 0, the division gives NaN, which toInt turns into
                // 0.
                viewP2.findViewOften<ProgressView>(R.id.task_item_progress).progress = ((total - remain).toFloat() / total.toFloat() * 100).toInt() //任务进度
                viewP2.setOnClickListener {
                    //点击任务，进入到任务详情
                    startActivity(Intent().setClass(context, TaskDetailActivity::class.java).putExtra("id", taskData.bbUserHasMissions[position].missionId))
                }
                viewP2
            } else { // 可领取的任务
                val viewP1 = layoutInflater.inflate(R.layout.view_task_item, null)
                val total = taskData.bbMissions[realPosition].quotaTotal.toInt() //任务总名额
                val remain = taskData.bbMissions[realPosition].quotaRemain.toInt()  //任务剩余名额
                viewP1.findViewOften<TextView>(R.id.task_item_txt_title).text = taskData.bbMissions[realPosition].name
                // Claimable pages show how many places are taken (total minus remain), while
                // own-mission pages show bonusBig in the same TextView.
                viewP1.findViewOften<TextView>(R.id.task_item_txt_join_total).text = (total - remain).toString() // 已领数量
                viewP1.findViewOften<TextView>(R.id.task_item_txt_total).text = taskData.bbMissions[realPosition].quotaTotal   //任务总名额
                viewP1.findViewOften<ProgressView>(R.id.task_item_progress).progress = (((total - remain).toFloat() / total.toFloat()) * 100).toInt() //任务进度
                viewP1.setOnClickListener {
                    //点击任务，进入到任务详情
                    startActivity(Intent().setClass(context, TaskDetailActivity::class.java).putExtra("id", taskData.bbMissions[realPosition].id))
                }
                viewP1
            }
            // PagerAdapter requires the page to be added to the container before it is returned;
            // destroyItem removes this same view.
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The object passed in here is the view returned by instantiateItem, so it can be cast
            // back to View and removed.
            container.removeView(obj as View?)
        }
    }
}
