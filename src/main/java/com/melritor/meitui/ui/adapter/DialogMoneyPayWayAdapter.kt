/*
 * Binds a payment method option: the root's selected state mirrors isSelect and the text shows
 * content. Clicks on the root go to the adapter's child click listener.
 */
package com.melritor.meitui.ui.adapter

import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.ui.bean.DialogPayWayBean

class DialogMoneyPayWayAdapter constructor(layoutInt: Int, payWayList: ArrayList<DialogPayWayBean>)
    : BaseQuickAdapter<DialogPayWayBean, BaseViewHolder>(layoutInt, payWayList)
{
    override fun convert(helper: BaseViewHolder?, item: DialogPayWayBean?)
    {

        val rlRoot:RelativeLayout ?= helper?.getView(R.id.root_item_dialog)
        // isSelect!! means a null item throws here, before any text is set.
        rlRoot?.isSelected = item?.isSelect!!
        val tvPayWay:TextView ?= helper?.getView(R.id.item_dialog_tv_pay_way)
        tvPayWay?.text = item?.content

        helper?.addOnClickListener(R.id.root_item_dialog)
    }
}
