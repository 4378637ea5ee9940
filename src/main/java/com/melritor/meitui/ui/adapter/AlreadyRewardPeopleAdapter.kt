/*
 * Binds one row of the people who have given a reward: nickname, time, amount, age, sex, reward
 * type icon and avatar all come from the same RewardPeople item.
 */
package com.melritor.meitui.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.RewardPeople
import com.melritor.meitui.ui.Util.TimeUtil

class AlreadyRewardPeopleAdapter constructor(layoutInt: Int, beanList: ArrayList<RewardPeople>)
    : BaseQuickAdapter<RewardPeople, BaseViewHolder>(layoutInt, beanList)
{
    override fun convert(helper: BaseViewHolder?, item: RewardPeople?)
    {
        helper?.setText(R.id.item_already_reward_p_nick_name,item?.nickName)

        helper?.setText(R.id.item_already_reward_p_time,TimeUtil.getTimeSecond(item?.createdAt))

        helper?.setText(R.id.item_already_reward_p_money,item?.amount)

        // Age comes from the text before the first "-" of birthday, e.g. "1995-03-02" passes
        // "1995". An empty or null birthday shows no age.
        if(!TextUtils.isEmpty(item?.birthday))
        {
            val tvAge:TextView ?= helper?.getView(R.id.item_already_reward_p_edge)
            tvAge?.text = TimeUtil.getUserAge(item?.birthday?.split("-")!![0])
        }
        else helper?.setText(R.id.item_already_reward_p_edge, "")
        // The sex flag is applied to the same view that shows the age. Its selected state is true
        // for any sex value other than "0", including a null item.
        val tvSex:TextView ?= helper?.getView(R.id.item_already_reward_p_edge)
        tvSex?.isSelected = item?.sex != "0"    //判断男女

        // An exceptionalType of 0 picks one icon; every other value, and a null item, picks the
        // other.
        if(item?.exceptionalType == 0)
        {
            val ivRewardType:ImageView ?= helper?.getView(R.id.item_already_reward_p_money_image)
            ivRewardType?.setBackgroundResource(R.mipmap.dynamic_d_yuan_signal)
        }
        else
        {
            val ivRewardType:ImageView ?= helper?.getView(R.id.item_already_reward_p_money_image)
            ivRewardType?.setBackgroundResource(R.mipmap.dynamic_d_reward_list_ols)
        }
        //头像
        val ivHeadPortrait:ImageView ?= helper?.getView(R.id.item_already_reward_p_portrait)
        // The !! throws if the holder yields no avatar view. space_header is passed along with the
        // avatar URL.
        GlideUtils.loadImage(ivHeadPortrait!!,item?.userUrls,R.mipmap.space_header)
    }
}
