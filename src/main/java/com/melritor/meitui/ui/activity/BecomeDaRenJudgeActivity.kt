package com.melritor.meitui.ui.activity

import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.Utils.TimeUtils
import com.melritor.meitui.ui.weight.AppManager
import kotlinx.android.synthetic.main.activity_become_daren_judge.*

/**
 * 达人认证 status of a user who has applied (expertSatus other than "0"), from the profile that
 * MineFragment has just saved: certified when isEredar is "1", otherwise under review.
 */
class BecomeDaRenJudgeActivity : BaseActivity() {
    override fun getResId(): Int = R.layout.activity_become_daren_judge

    override fun initData() {
    }

    override fun initView() {
        become_daren_judge_title.setAllTitle("达人认证")
        val user = AppManager.getInstance().userData
        become_daren_judge_state.text = if (user.isEredar == "1") "您已通过达人认证" else "您的达人认证申请正在审核中"
        // eredarTime is in seconds, as the other timestamps; 0 or null shows no time.
        if ((user.eredarTime ?: 0L) > 0L) become_daren_judge_time.text = TimeUtils.getTimeString(user.eredarTime.toString())
    }
}
