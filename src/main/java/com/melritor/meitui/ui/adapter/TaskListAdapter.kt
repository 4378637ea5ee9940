/*
 * Builds one reward-task row per DataOwnerTask, inflating a fresh layout on every getView call.
 * Each row compares the task owner with the user held by the AppManager singleton to show either a
 * "mine" marker or the action area. It labels the join button by participation status, fills in
 * amounts and quotas, and computes a completion percentage for the progress bar. Tapping a row
 * starts TaskDetailActivity with the task id.
 */
package com.melritor.meitui.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.kotlinthree.andex.view.findViewOften
import com.melritor.meitui.R
import com.melritor.meitui.model.DataOwnerTask
import com.melritor.meitui.ui.activity.TaskDetailActivity
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.widget.ProgressView

class TaskListAdapter(val context: Context?, val rewardTaskData: List<DataOwnerTask>) : BaseAdapter() {

    override fun getCount(): Int {
        return rewardTaskData.size
    }

    override fun getItem(position: Int): Any {
        return rewardTaskData[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_reward_task_item, null)
        val appManager = AppManager.getInstance()
        val userData = appManager.userData
        // This stays null when AppManager has no user data, so the owner check then matches only
        // tasks whose uuserId is null.
        var userId: String? = null
        if (userData != null) {
            userId = userData.id?.toString()
        }
        if (rewardTaskData[position].uuserId == userId) {
            view.findViewOften(R.id.reward_task_item_mine).visibility = View.VISIBLE
            view.findViewOften(R.id.reward_task_item_action).visibility = View.GONE
        } else {
            view.findViewOften(R.id.reward_task_item_mine).visibility = View.GONE
            view.findViewOften(R.id.reward_task_item_action).visibility = View.VISIBLE
        }

        // Only the exact string "1" counts as joined; any other value, including null, shows the
        // join prompt with bg_button2.
        if (rewardTaskData[position].isParticipation == "1") {
            (view.findViewOften(R.id.reward_task_item_btn_join) as Button).text = "已参加"
            (view.findViewOften(R.id.reward_task_item_btn_join) as Button).setBackgroundResource(R.drawable.bg_button3)
        } else {
            (view.findViewOften(R.id.reward_task_item_btn_join) as Button).text = "立即参与"
            (view.findViewOften(R.id.reward_task_item_btn_join) as Button).setBackgroundResource(R.drawable.bg_button2)
        }

        (view.findViewOften(R.id.reward_task_item_txt_id) as TextView).text = "NO." + rewardTaskData[position].id
        (view.findViewOften(R.id.reward_task_item_txt_total_amount) as TextView).text = rewardTaskData[position].bonusBig
        // The quota fields are parsed to integers for the arithmetic; for example, a total of 20
        // and a remainder of 5 give 15 joined.
        val totalNum = rewardTaskData[position].quotaTotal.toInt()
        val restNum = rewardTaskData[position].quotaRemain.toInt()
        (view.findViewOften(R.id.reward_task_item_txt_join) as TextView).text = (totalNum - restNum).toString()
        (view.findViewOften(R.id.reward_task_item_txt_total_number) as TextView).text = rewardTaskData[position].quotaTotal
        // The division is done in floats and then truncated: 15/20 gives 75 and 1/3 gives 33. A
        // total of 0 gives NaN, which toInt turns into 0.
        val rate = ((totalNum - restNum).toFloat() / totalNum.toFloat() * 100).toInt()
        (view.findViewOften(R.id.reward_task_item_progress) as ProgressView).progress = rate
        (view.findViewOften(R.id.reward_task_item_txt_rate) as TextView).text = "已完成$rate%"
        (view.findViewOften(R.id.reward_task_item_txt_name) as TextView).text = rewardTaskData[position].userName
        view.findViewById<ImageView>(R.id.reward_task_item_image_single_rmb).setImageResource(R.mipmap.rmb)
        view.findViewById<ImageView>(R.id.reward_task_item_image_single_rmb).setImageResource(R.mipmap.rmb)
        view.findViewById<TextView>(R.id.reward_task_item_txt_single_amount).text = rewardTaskData[position].singleMoney
        view.findViewById<TextView>(R.id.reward_task_item_txt_total_amount_tips).text = "赏金总额(元)"
        view.findViewById<TextView>(R.id.reward_task_item_txt_single_amount_tips).text = "单人可获赏金(元)"

        // The click does nothing when context is null; otherwise the detail screen receives the
        // task id under the "id" extra.
        view.setOnClickListener { if (context != null) context.startActivity(Intent().setClass(context, TaskDetailActivity::class.java).putExtra("id", rewardTaskData.get(position).id)) }

        return view

    }


}
