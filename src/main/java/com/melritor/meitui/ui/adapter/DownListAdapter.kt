/*
 * Drop-down list adapter: each DownBean row shows its name. A selected row gets the title color
 * and a visible check icon, while the rest use the other color with the icon gone.
 */
package com.melritor.meitui.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.ui.bean.DownBean
import com.melritor.meitui.ui.manage.ResourceUtil

/**
 * 类描述：点击显示下拉列表的适配器
 */
class DownListAdapter  constructor(layout: Int, downList: List<DownBean>)
    : BaseQuickAdapter<DownBean, BaseViewHolder>(layout, downList)
{
    override fun convert(helper: BaseViewHolder?, item: DownBean?) {

        val tvName: TextView? = helper?.getView(R.id.item_down_list_content)
        val ivChoose: ImageView ?= helper?.getView(R.id.item_down_list_choose)

        // Root clicks reach the adapter's child click listener. This adapter never changes
        // isSelect itself, so the highlight moves only when isSelect is changed elsewhere and the
        // list is rebound.
        helper?.addOnClickListener(R.id.item_down_list_root)
        if(item?.isSelect!!)
        {
            tvName?.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorTitleBack))
            ivChoose?.visibility = View.VISIBLE
        }
        else
        {
            tvName?.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorDownFC))
            ivChoose?.visibility = View.GONE

        }
        tvName?.text = item?.name
    }
}
