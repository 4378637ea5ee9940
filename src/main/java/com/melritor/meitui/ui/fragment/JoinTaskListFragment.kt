/*
 * Shows a paged, pull-to-refresh list of the tasks the user has joined, filtered by a
 * participation type. Call setType before initData runs so the request carries that type. initView
 * sets up the RecyclerView, empty view and refresh listener, and the refresh callbacks change page
 * and call initData again. On success initData replaces or extends the shared data list and
 * notifies the adapter. The inner adapter reads that same list to bind each row.
 */
package com.melritor.meitui.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.galmelix.frame.widget.RgRecyclerView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.PageUtil
import com.melritor.meitui.model.DataTask
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.TaskDetailActivity
import com.melritor.meitui.ui.widget.ProgressView
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener
import com.wj.refresh.PullRefreshLayout
import retrofit2.Response

/**
 * 参与任务列表
 */
class JoinTaskListFragment : BaseFragment() {

    /**
     * Sent as participateType in every query; stays null if setType is never called.
     */
    private var mType: String? = null

    /**
     * 1-based page number: pull-down resets it to 1, pull-up increments it before the next
     * request.
     */
    private var page = 1

    private var size = 10

    /**
     * Owned by the fragment and read directly by the inner adapter, so changes here only show
     * after notifyDataSetChanged.
     */
    private val data: MutableList<DataTask> = ArrayList()


    /**
     * Returns the fragment itself so the call can be chained right after construction.
     */
    fun setType(type:String):JoinTaskListFragment  {
        this.mType = type
        return  this
    }

    override fun getResId(): Int {
        return R.layout.view_list
    }


    override fun initData() {
        // Page number and page size are sent as strings alongside the type filter.
        HttpApi.getInstance().getHttpInterface().queryJoinTask(RequestPager(page.toString(), size.toString(), participateType = mType))
            .enqueue(object : BaseCallback<ResponseData<Paging<DataTask>>>() {

                override fun onSuccess(response: Response<ResponseData<Paging<DataTask>>>) {
                    val data = response.body()?.data
                    // If the fragment's view is gone by the time the response arrives, the result
                    // is dropped without touching the list.
                    if (data != null && view != null) {
                        PageUtil.setPageList(view!!.findViewById<View>(R.id.list_refresh) as PullRefreshLayout, data)
                        // Page 1 clears the list so a pull-down refresh replaces the rows; any
                        // later page appends its records after the existing ones.
                        if (page == 1)
                            this@JoinTaskListFragment.data.clear()
                        this@JoinTaskListFragment.data.addAll(data.records)
                        (view!!.findViewById<View>(R.id.list_rclview) as RgRecyclerView?)?.let { it.adapter?.notifyDataSetChanged() }
                    }
                }
            })
    }



    override fun initView() {
        // Gap of 8dp, converted to pixels for the current screen density, added by
        // SpaceItemDecoration.
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).addItemDecoration(SpaceItemDecoration(0, ScreenUtils.dp2px(context, 8f).toInt()))
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).adapter = JoinTaskAdapter()
        // Message shown in the empty view when the user has joined no tasks.
        view!!.findViewById<View>(R.id.list_empty_txt) .also { (it as TextView).text = "您还没有参与过任何任务，快去参与吧" }
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).setEmptyView(view!!.findViewById<LinearLayout>(R.id.list_empty))
        view!!.findViewById<PullRefreshLayout>(R.id.list_refresh).setOnRefreshListener(object : OnRefreshListener {
            // Loads the next page, which initData appends to the list.
            override fun onPullUpRefresh() {
                page++
                initData()
            }

            // Restarts from the first page, which initData uses to replace the list.
            override fun onPullDownRefresh() {
                page = 1
                initData()
            }
        })
    }

    inner class JoinTaskAdapter() :RecyclerView.Adapter<JoinTaskAdapter.JoinTaskViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinTaskViewHolder {
            // Inflated without a parent view.
            return JoinTaskViewHolder(layoutInflater.inflate(R.layout.view_join_task_item, null))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: JoinTaskViewHolder, position: Int) {
            val dataTask = data[position]
            holder.join_task_item_txt_id.text = "NO." + dataTask.bbMission?.id
            // Maps status codes 0 to 3 to unfinished, under review, completed and rejected; any
            // other value sets no text.
            when (dataTask.status) {
                "0" -> holder.join_task_item_txt_state.setText("未完成")
                "1" -> holder.join_task_item_txt_state.setText("审核中")
                "2" -> holder.join_task_item_txt_state.setText("已完成")
                "3" -> holder.join_task_item_txt_state.setText("被拒绝")
            }
            holder.join_task_item_txt_title.text = dataTask.bbMission?.name
            holder.join_task_item_txt_describe.text = dataTask.bbMission?.synopsis
            holder.join_task_item_txt_amount.text = dataTask.bonusBig
            // Throws NullPointerException if the mission or its quota is missing, and toInt throws
            // if the quota string is not a whole number.
            val total = (dataTask.bbMission?.quotaTotal?.toInt() ?: throw NullPointerException())
            val remain = (dataTask.bbMission?.quotaRemain?.toInt() ?: throw NullPointerException())
            // Number already taken, for example total 50 and remain 20 give join 30.
            val join = total - remain
            holder.join_task_item_txt_join_number.text = join.toString()
            holder.join_task_item_txt_total_number.text = dataTask.bbMission?.quotaTotal
            // Percentage taken, rounded down: 30 of 50 gives 60, shown as 已完成60%. A total of 0
            // gives 0/0, a float NaN, which toInt turns into 0.
            val rate = (join.toFloat() / total.toFloat() * 100).toInt()
            holder.join_task_item_txt_rate.text = "已完成$rate%"
            holder.join_task_item_txt_name.text = dataTask.bbMission?.userName?:null
            holder.join_task_item_txt_amount2.text = dataTask.bonusBig
            holder.join_task_item_progress.showText = false
            // The same percentage drives the progress bar, with the bar's own text hidden.
            holder.join_task_item_progress.progress = rate

            holder.itemView.setOnClickListener {
                // Opens TaskDetailActivity with the mission id passed as the "id" extra.
                startActivity(Intent().setClass(context, TaskDetailActivity::class.java).putExtra("id", dataTask.bbMission?.id))
            }
        }
        /**
         * Looks up each child view once when the holder is created, so binding only sets values.
         */
        inner class JoinTaskViewHolder (itemView: View):RecyclerView.ViewHolder(itemView){
            /**ID */
            val join_task_item_txt_id   = findView<TextView>(itemView, R.id.join_task_item_txt_id)
            /**状态*/
            val join_task_item_txt_state   = findView<TextView>(itemView, R.id.join_task_item_txt_state)
            /**标题*/
            val join_task_item_txt_title   = findView<TextView>(itemView, R.id.join_task_item_txt_title)
            /**描述*/
            val join_task_item_txt_describe   = findView<TextView>(itemView, R.id.join_task_item_txt_describe)
            /**金额*/
            val join_task_item_txt_amount   = findView<TextView>(itemView, R.id.join_task_item_txt_amount)
            /**已参与人数*/
            val join_task_item_txt_join_number   = findView<TextView>(itemView, R.id.join_task_item_txt_join_number)
            /**总人数*/
            val join_task_item_txt_total_number   = findView<TextView>(itemView, R.id.join_task_item_txt_total_number)
            /**完成度*/
            val join_task_item_txt_rate   = findView<TextView>(itemView, R.id.join_task_item_txt_rate)
            /**发布名字*/
            val join_task_item_txt_name   = findView<TextView>(itemView, R.id.join_task_item_txt_name)
            /**赏金*/
            val join_task_item_txt_amount2   = findView<TextView>(itemView, R.id.join_task_item_txt_amount2)
            /**进度条*/
            val join_task_item_progress   = findView<ProgressView>(itemView, R.id.join_task_item_progress)
        }
    }

}
