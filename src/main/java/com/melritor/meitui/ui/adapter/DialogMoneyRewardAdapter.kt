/*
 * Binds one reward amount choice. A selected item gets the selected state with white text,
 * otherwise black text, and clicks on the amount go to the adapter's child click listener.
 */
package com.melritor.meitui.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.ui.bean.DialogPayMoneyBean
import com.melritor.meitui.ui.manage.ResourceUtil

class DialogMoneyRewardAdapter constructor(layoutInt: Int, moneyList: ArrayList<DialogPayMoneyBean>)
    : BaseQuickAdapter<DialogPayMoneyBean, BaseViewHolder>(layoutInt, moneyList)
{
    override fun convert(helper: BaseViewHolder?, item: DialogPayMoneyBean?) {
        val tvRewardMoney: TextView? = helper?.getView(R.id.item_dialog_reward_money)
        if(item?.isSelect!!)
        {
            tvRewardMoney?.isSelected = true
            tvRewardMoney?.setTextColor(ResourceUtil.getInstance().getColor(R.color.white))
        }
        else
        {
            tvRewardMoney?.isSelected = false
            tvRewardMoney?.setTextColor(ResourceUtil.getInstance().getColor(R.color.black))
        }

        // The amount is always shown with a fixed ".00", e.g. num 20 gives "￥20.00".
        tvRewardMoney?.text = "￥"+item.num+".00"

        helper?.addOnClickListener(R.id.item_dialog_reward_money)
    }
}
