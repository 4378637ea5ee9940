/*
 * Binds a list of DataOwnerTask records to reward-task rows in a RecyclerView. On each bind, the
 * current user from AppManager decides whether the row shows the owner marker or the action area.
 * The participation flag sets the join button, and the quota strings give the joined count and
 * completion percentage. Tapping a row starts TaskDetailActivity with the task id as the "id"
 * extra. TaskViewHolder looks up each child view once, so binding only assigns values.
 */
package com.melritor.meitui.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.kotlinthree.andex.view.findView
import com.melritor.meitui.R
import com.melritor.meitui.model.DataOwnerTask
import com.melritor.meitui.ui.activity.TaskDetailActivity
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.widget.ProgressView

class TaskRecycleAdapter(val context: Context?, val rewardTaskData: List<DataOwnerTask>) : RecyclerView.Adapter<TaskRecycleAdapter.TaskViewHolder>() {

    /**
     * Inflates against the parent without attaching it, so the RecyclerView adds the view itself
     * while the layout params still come from the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder = TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.view_reward_task_item, parent, false)
    )

    override fun getItemCount() = rewardTaskData.size

    override fun onBindViewHolder(holder: TaskRecycleAdapter.TaskViewHolder, position: Int) {
        // Turned into a string so it can be compared with the task owner's id; it is null when no
        // user data is loaded.
        var userId = AppManager.getInstance().userData?.id?.toString()
        // Own tasks show the "mine" marker instead of the action area
        if (rewardTaskData[position].uuserId == userId) {
            holder.reward_task_item_mine.visibility = View.VISIBLE
            holder.reward_task_item_action.visibility = View.GONE
        } else {
            holder.reward_task_item_mine.visibility = View.GONE
            holder.reward_task_item_action.visibility = View.VISIBLE
        }

        // Only the exact string "1" counts as joined; any other value gets the other label and
        // background.
        if (rewardTaskData[position].isParticipation == "1") {
            holder.reward_task_item_btn_join.text = "已参加"
            holder.reward_task_item_btn_join.setBackgroundResource(R.drawable.bg_button3)
        } else {
            holder.reward_task_item_btn_join.text = "立即参与"
            holder.reward_task_item_btn_join.setBackgroundResource(R.drawable.bg_button2)
        }
        holder.reward_task_item_txt_id.text = "NO." + rewardTaskData[position].id
        holder.reward_task_item_txt_total_amount.text = rewardTaskData[position].bonusBig

        // The quotas are parsed from strings, so a non-numeric value makes toInt throw. Example: a
        // total of 50 with 20 remaining gives 30 joined.
        val totalNum = rewardTaskData[position].quotaTotal.toInt()
        val restNum = rewardTaskData[position].quotaRemain.toInt()
        holder.reward_task_item_txt_join.text = (totalNum - restNum).toString()
        holder.reward_task_item_txt_total_number.text = rewardTaskData[position].quotaTotal
        // Float division keeps the fraction from truncating to zero: 30 / 50 * 100 = 60, while 2 /
        // 3 gives 66. A total of 0 yields NaN, which toInt turns into 0.
        var rate = ((totalNum - restNum).toFloat() / totalNum.toFloat() * 100).toInt()
        holder.reward_task_item_progress.progress = rate
        holder.reward_task_item_txt_rate.text = "已完成$rate%"
        holder.reward_task_item_txt_name.text = rewardTaskData[position].userName
        holder.reward_task_item_txt_single_amount.text = rewardTaskData[position].singleMoney

        holder.itemView.setOnClickListener {
            // The lambda captures the position from this bind; when context is null, nothing is
            // started.
            context?.startActivity(Intent().setClass(context, TaskDetailActivity::class.java).putExtra("id", rewardTaskData[position].id))
        }
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter; its fields are resolved
     * once per inflated row and reused across binds.
     */
    inner class TaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val reward_task_item_txt_id = itemView.findView<TextView>(R.id.reward_task_item_txt_id)
        val reward_task_item_txt_total_amount = itemView.findView<TextView>(R.id.reward_task_item_txt_total_amount)
        val reward_task_item_txt_join = itemView.findView<TextView>(R.id.reward_task_item_txt_join)
        val reward_task_item_txt_single_amount = itemView.findView<TextView>(R.id.reward_task_item_txt_single_amount)
        val reward_task_item_txt_total_number = itemView.findView<TextView>(R.id.reward_task_item_txt_total_number)
        val reward_task_item_progress = itemView.findView<ProgressView>(R.id.reward_task_item_progress)
        val reward_task_item_txt_name = itemView.findView<TextView>(R.id.reward_task_item_txt_name)
        val reward_task_item_btn_join = itemView.findView<Button>(R.id.reward_task_item_btn_join)
        val reward_task_item_mine = itemView.findView<View>(R.id.reward_task_item_mine)
        val reward_task_item_action = itemView.findView<View>(R.id.reward_task_item_action)
        val reward_task_item_txt_rate = itemView.findView<TextView>(R.id.reward_task_item_txt_rate)
    }

}
