/*
 * Renders one wallet transaction row. convert maps the record's source code to a label and a sign
 * flag, then colors and formats the amount, balance and time from the same record. Only the source
 * code decides the label and the color branch.
 */
package com.melritor.meitui.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.model.Record
import com.melritor.meitui.ui.Util.TimeUtil
import com.melritor.meitui.ui.Util.Widget
import com.melritor.meitui.ui.manage.ResourceUtil

class AccountDetailAdapter(layoutId: Int, beanList: ArrayList<Record>)
    : BaseQuickAdapter<Record, BaseViewHolder>(layoutId, beanList)
{
    override fun convert(helper: BaseViewHolder?, item: Record?)
    {
        val tvMoney:TextView? = helper?.getView(R.id.money)
        var sName="";
        var flag = 1.0;
        // Sources "2" and "4" set flag to -1 and take the black branch. Any unlisted code,
        // including null, leaves the label empty and flag at 0, which still counts as income
        // below.
        when(item?.source)
        {
            "1"->sName="经纪人佣金";
            "2"->{sName="支出";flag = -1.0}
            "3"->sName="现金充值";
            "4"->{sName="现金提现";flag = -1.0}
            "5"->sName="打赏收入";
            "6"->sName="平台收入";
            "7"->sName="任务资金返回";
            "8"->sName="任务佣金";
            else->flag=0.0
        }
        if(flag>=0) {
            tvMoney?.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontRed))
            tvMoney?.text="+"+Widget.StayTwoDecimal(item?.amountBig)
        }
        else
        {
            tvMoney?.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack))
            tvMoney?.text=Widget.StayTwoDecimal(item?.amountBig)+""
        }

        helper?.setText(R.id.name,sName)
        helper?.setText(R.id.balance,"余额:"+item?.newValueBig+"")
        helper?.setText(R.id.time,TimeUtil.getTimeSecond(item?.createdAt))
    }
}
