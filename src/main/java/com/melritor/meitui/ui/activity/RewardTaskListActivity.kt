/*
 * Shows reward tasks in a paged list that can be pulled to refresh, and reloads that list when a
 * ReleaseTaskEvent is posted. The page field is shared state: pull-up increments it, while
 * pull-down and the event reset it to 1, and each path then calls initData. initData reads page
 * when sending a request and again when the answer arrives, so it can drop stale answers. On page
 * 1 the list is replaced, and on later pages it is extended. initView registers the activity with
 * EventBus and onDestroy unregisters it.
 */
package com.melritor.meitui.ui.activity

import android.support.annotation.MainThread
import android.support.v7.widget.LinearLayoutManager

import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.R
import com.melritor.meitui.Utils.PageUtil
import com.melritor.meitui.event.ReleaseTaskEvent
import com.melritor.meitui.model.DataOwnerTask
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.TaskRecycleAdapter
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener

import kotlinx.android.synthetic.main.activity_reward_task_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Response

class RewardTaskListActivity : BaseActivity() {
    /**
     * Page number starting at 1, sent as a string together with size. Pull-up moves it to the next
     * page even before that page has loaded.
     */
    private var page = 1
    private var size = 10

    /**
     * This is the same list instance that initView hands to TaskRecycleAdapter. It is changed in
     * place so that notifyDataSetChanged shows the new rows.
     */
    private val data: MutableList<DataOwnerTask> = ArrayList()

    @MainThread
    @Subscribe
    fun onReleaseTaskEvent(event: ReleaseTaskEvent) {
        // Page must be reset before initData so that the request asks for the first page and
        // onSuccess clears the old rows.
        page = 1
        initData()
    }

    override fun initData() {
        // Pull-up sets page to 3, then pull-down resets it to 1 before the page 3 answer arrives.
        // That answer then has requested 3, which differs from 1, so it is ignored.
        val requested = page
        HttpApi.getInstance().httpInterface.queryRewardTask(page.toString(), size.toString()).enqueue(object : BaseCallback<ResponseData<Paging<DataOwnerTask>>>() {
            override fun onSuccess(response: Response<ResponseData<Paging<DataOwnerTask>>>) {
                // An answer for a page that a reload has since replaced is dropped.
                if (requested != page) return
                response.body()?.data?.run {
                    PageUtil.setPageList(list_refresh, this)

                    // A first-page answer replaces everything. For example, loading page 2 leaves
                    // the 10 rows of page 1 in place and appends the new records after them.
                    if (page == 1) { data.clear() }
                    data.addAll(records)
                    list_rclview.adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun getResId(): Int = R.layout.activity_reward_task_list

    override fun initView() {
        title_txt.text = "悬赏任务"
        title_img_left.setOnClickListener { finish() }

        // 8 dp is converted to pixels once and used for both spacing arguments.
        val offset = ScreenUtils.dp2px(this, 8F).toInt()
        list_rclview.addItemDecoration(SpaceItemDecoration(offset, offset))
        list_rclview.layoutManager = LinearLayoutManager(this)
        list_rclview.adapter = TaskRecycleAdapter(this, data)
        list_rclview.setEmptyView(list_empty)

        list_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onPullUpRefresh() { page++; initData() }
            override fun onPullDownRefresh() { page = 1; initData() }
        })

        // The check matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
