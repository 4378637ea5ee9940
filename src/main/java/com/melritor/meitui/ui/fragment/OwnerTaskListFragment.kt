/*
 * Shows a paged, pull-to-refresh list of DataOwnerTask records loaded through queryOwnerTask, and
 * lets each row be ended, audited or opened. initView sets up the list, its empty layout and the
 * refresh listener. initData sends the current page, size and type, and its callback fills the
 * shared data list that OwnerTaskAdapter reads. The page field ties these together: a reset to 1
 * makes the next reply replace the list, while any higher page appends to it.
 */
package com.melritor.meitui.ui.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.galmelix.frame.widget.RgRecyclerView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.PageUtil
import com.melritor.meitui.model.DataOwnerTask
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.RequestTaskDetail
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.AuditActivity
import com.melritor.meitui.ui.activity.TaskDetailActivity
import com.melritor.meitui.ui.dialog.ConfirmDialog
import com.melritor.meitui.ui.widget.ProgressView
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener
import com.wj.refresh.PullRefreshLayout
import retrofit2.Response

class OwnerTaskListFragment : BaseFragment() {

    /**
     * Passed as the last RequestPager argument on every load and stays null unless setType runs
     * first, so it must be set before the first initData to affect the query.
     */
    private var mType: String? = null
    /**
     * page is 1-based and size stays 10; page changes only in the pull listeners and after a task
     * is ended.
     */
    private var page: Int = 1
    private var size: Int = 10

    /**
     * Returns this so the type can be set in the same expression that creates the fragment.
     */
    fun setType(type: String): OwnerTaskListFragment {
        mType = type
        return this
    }

    /**
     * Backing list for OwnerTaskAdapter; only the load callback changes it, and each change is
     * followed by notifyDataSetChanged.
     */
    private val data: MutableList<DataOwnerTask> = ArrayList();
    override fun initData() {
        val mCall = HttpApi.getInstance().getHttpInterface().queryOwnerTask(
            RequestPager(page.toString(), size.toString(), null, null, mType)
        )
        mCall.enqueue(object : BaseCallback<ResponseData<Paging<DataOwnerTask>>>() {
            override fun onSuccess(response: Response<ResponseData<Paging<DataOwnerTask>>>) {
                // takeIf drops the reply when the fragment no longer has a view, so a late
                // response neither touches the UI nor changes data; a null body or null data is
                // skipped the same way.
                response.body()?.data?.takeIf { view != null }?.let {
                    PageUtil.setPageList(
                        view!!.findViewById(R.id.list_refresh),
                        it
                    )
                    // Only a first-page load replaces the list; for later pages records are
                    // appended, so a pull up that returns 10 rows turns 10 items into 20.
                    if (page == 1) {
                        data.clear()
                    }
                    data.addAll(it.records)
                    view!!.findViewById<RgRecyclerView>(R.id.list_rclview)?.adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    override fun initView() {
        // Spacing of 8dp, converted to pixels for this screen, is the second SpaceItemDecoration
        // argument.
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).addItemDecoration(
            SpaceItemDecoration(0, ScreenUtils.dp2px(context, 8F).toInt())
        )
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).adapter = OwnerTaskAdapter()
        view!!.findViewById<TextView>(R.id.list_empty_txt).text = "您还没有发布过任何任务，快去发布吧"

        // Hands the empty layout to the list through setEmptyView, for when data has no items.
        view!!.findViewById<RgRecyclerView>(R.id.list_rclview).setEmptyView(
            view!!.findViewById<LinearLayout>(R.id.list_empty)
        )
        view!!.findViewById<PullRefreshLayout>(R.id.list_refresh).setOnRefreshListener(object :
            OnRefreshListener {
            // page is raised before the call because initData reads it when it builds the request.
            override fun onPullUpRefresh() {
                page++;
                initData()
            }

            // Restarting at page 1 makes the reply clear data before the records are added.
            override fun onPullDownRefresh() {
                page = 1
                initData()
            }
        })
    }

    override fun getResId(): Int {
        return R.layout.view_list
    }

    inner class OwnerTaskAdapter : RecyclerView.Adapter<OwnerTaskAdapter.JoinTaskViewHolder>() {
        inner class JoinTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val owner_task_item_txt_id = itemView.findView<TextView>(R.id.owner_task_item_txt_id)
            val owner_task_item_txt_state = itemView.findView<TextView>(R.id.owner_task_item_txt_state)
            val owner_task_item_txt_title = itemView.findView<TextView>(R.id.owner_task_item_txt_title)
            val owner_task_item_txt_describe = itemView.findView<TextView>(R.id.owner_task_item_txt_describe)
            val owner_task_item_txt_amount = itemView.findView<TextView>(R.id.owner_task_item_txt_amount)
            val owner_task_item_txt_join_number = itemView.findView<TextView>(R.id.owner_task_item_txt_join_number)
            val owner_task_item_txt_total_number = itemView.findView<TextView>(R.id.owner_task_item_txt_total_number)
            val owner_task_item_txt_rate = itemView.findView<TextView>(R.id.owner_task_item_txt_rate)
            val owner_task_item_progress = itemView.findView<ProgressView>(R.id.owner_task_item_progress)
            val owner_task_item_btn_endtask = itemView.findView<Button>(R.id.owner_task_item_btn_endtask)
            val owner_task_item_btn_audittask = itemView.findView<Button>(R.id.owner_task_item_btn_audittask)
            val owner_task_item_layout_bottom = itemView.findView<View>(R.id.owner_task_item_layout_bottom)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinTaskViewHolder {
            return JoinTaskViewHolder(layoutInflater.inflate(R.layout.view_owner_task_item, null))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Fills one row from data[position] and wires three click targets, each acting on task.id.
         */
        override fun onBindViewHolder(holder: JoinTaskViewHolder, position: Int) {
            val task = data[position]
            holder.owner_task_item_txt_id.text = "NO." + task.id
            // Status codes 0, 1 and 2 each set a label and colour; any other value leaves the
            // state view as the previous binding left it.
            when (task.status) {
                "0" -> {//进行中
                    holder.owner_task_item_txt_state.text = "进行中"
                    holder.owner_task_item_txt_state.setTextColor(resources.getColor(R.color.colorFontViolet))
                }
                "1" -> {//已完成
                    holder.owner_task_item_txt_state.text = "已完成"
                    holder.owner_task_item_txt_state.setTextColor(resources.getColor(R.color.colorFontRed))
                }
                "2" -> {//已取消
                    holder.owner_task_item_txt_state.text = "已取消"
                    holder.owner_task_item_txt_state.setTextColor(resources.getColor(R.color.colorFontGray))
                }
            }
            holder.owner_task_item_txt_title.text = task.name
            holder.owner_task_item_txt_describe.text = task.synopsis
            holder.owner_task_item_txt_amount.text = task.bonusBig
            // Joined count is total minus remain after both strings are parsed with toInt, e.g.
            // total 20 and remain 5 show 15.
            val total = task.quotaTotal.toInt()
            val remain = task.quotaRemain.toInt()
            holder.owner_task_item_txt_join_number.text = (total - remain).toString()
            holder.owner_task_item_txt_total_number.text = task.quotaTotal

            // Float division keeps the fraction before toInt truncates: 15 of 20 gives 0.75, times
            // 100 is 75, and 2 of 3 gives 66.67, shown as 66.
            val ratePercent = (((total - remain).toFloat() / total) * 100).toInt()

            holder.owner_task_item_txt_rate.text = "已完成" + ratePercent + "%"
            holder.owner_task_item_progress.showText = false
            // The bar shows the same whole-number percent, with its own text off because the rate
            // view already shows it.
            holder.owner_task_item_progress.progress = ratePercent

            holder.owner_task_item_btn_endtask.setOnClickListener {
                // Without an attached context the click does nothing; otherwise a ConfirmDialog is
                // built, given the listener and toggleShow is called on it.
                context?.let { ctx ->
                    ConfirmDialog(ctx).apply {
                        setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                            override fun onSure() {
                                // Runs only after the dialog is confirmed. On success the list is
                                // reloaded from the first page so the new status shows.
                                val mCall = HttpApi.getInstance().getHttpInterface().endTask(RequestTaskDetail(task.id))
                                mCall.enqueue(object : BaseCallback<ResponseData<*>>() {
                                    override fun onSuccess(response: Response<ResponseData<*>>) {
                                        page = 1
                                        initData()

                                    }
                                })
                            }

                            // Declining sends no request and leaves the list unchanged.
                            override fun onCancel() {

                            }
                        })
                    }.toggleShow()
                }
            }
            // Opens AuditActivity with the task id under the "id" extra, the same key the row
            // click uses for TaskDetailActivity.
            holder.owner_task_item_btn_audittask.setOnClickListener {
                startActivity(Intent().setClass(context, AuditActivity::class.java).putExtra("id", task.id))
            }
            holder.itemView.setOnClickListener {
                startActivity(Intent().setClass(context, TaskDetailActivity::class.java).putExtra("id", task.id))
            }
        }
    }
}
