/*
 * Opens a RewardSharedDialog from the dynamic detail's title button and sends the picked position
 * back to DynamicDetailActivity: sharing, a ReportActivity for its dynamicId, or a
 * deleteSelfDynamic request.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.view.View
import com.melritor.meitui.ui.dialog.RewardSharedDialog

/**
 * The detail's title button: share targets 0 to 3, report 4, and delete 5 on one's own post.
 */
class DynamicDetailRightTitleClickListener(val activity: DynamicDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // With no dynamic loaded this is false, so the dialog opens in mode 1 rather than 2.
        val isSelf = activity.currentDynamic?.let { it.userId == activity.userInfo?.id } == true
        RewardSharedDialog(activity, if (isSelf) 2 else 1).setOnPickListener(object : RewardSharedDialog.OnRewardSuccessListener {
            override fun onPick(position: Int, text: String) {
                when (position) {
                    0, 1, 2, 3 -> activity.initShared(position)
                    4 -> activity.startActivity(Intent().setClass(activity, ReportActivity::class.java).putExtra("dynamicId", activity.dynamicId))
                    5 -> activity.initInternet("deleteSelfDynamic")
                }
            }
        }).show()
    }
}
