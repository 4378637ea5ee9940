/*
 * Wallet list adapter whose convert binds nothing, so each Record row shows its layout exactly as
 * inflated.
 */
package com.melritor.meitui.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.model.Record

class DetailMoneyAdapter constructor(item_my_wallet: Int, beanList: ArrayList<Record>): BaseQuickAdapter<Record, BaseViewHolder>(item_my_wallet, beanList)
{
    override fun convert(helper: BaseViewHolder?, item:Record?) {
    }
}
