/*
 * Binds InviteBean items to the given row layout through BaseQuickAdapter; convert is empty, so
 * each row shows the layout exactly as inflated.
 */
package com.melritor.meitui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.ui.bean.InviteBean

class InviteAdapter(item_invite: Int, beansList: ArrayList<InviteBean>) : BaseQuickAdapter<InviteBean,BaseViewHolder>(item_invite,beansList) {
    override fun convert(helper: BaseViewHolder?, item: InviteBean?) {

    }

}
