/*
 * Binds share-option rows from SharedBean items, choosing each row's icon by comparing the item's
 * content text with string resources. Each bind also registers the ll_choose child for click
 * callbacks and resets the divider, which the report and delete rows then hide.
 */
package com.melritor.meitui.ui.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.ui.bean.SharedBean

/*
* 选择分享的方式
  */
class SharedImageAdapter(layoutInt: Int, sharedList: ArrayList<SharedBean>) :
    BaseQuickAdapter<SharedBean, BaseViewHolder>(layoutInt, sharedList) {
    override fun convert(helper: BaseViewHolder?, item: SharedBean?) {
        // Registering the child lets the host's item-child click listener receive taps on it.
        helper?.addOnClickListener(R.id.ll_choose)
        helper?.setText(R.id.item_shared_tv,item?.content)
        // The divider is reset to visible on every bind because rows are reused; otherwise a row
        // that once showed report or delete would keep its divider hidden.
        helper?.getView<View>(R.id.item_shared_cut_line)?.visibility = View.VISIBLE
        // Matching is by exact text equality with the current locale's strings, so content must
        // come from the same resources; content that matches none keeps whatever image the view
        // already had.
        if (item?.content==mContext?.getString(R.string.wechat)) {
            helper?.setImageResource(R.id.item_shared_image,R.mipmap.dynamic_d_s_wechat)
        }else if (item?.content==mContext?.getString(R.string.wechat_circle)){
            helper?.setImageResource(R.id.item_shared_image,R.mipmap.dynamic_d_s_circle)
        }else if (item?.content==mContext?.getString(R.string.line)){
            helper?.setImageResource(R.id.item_shared_image,R.mipmap.dynamic_d_line)
        }else if (item?.content==mContext?.getString(R.string.face_book)){
            helper?.setImageResource(R.id.item_shared_image,R.mipmap.dynamic_d_s_facebook)
        }else if (item?.content==mContext?.getString(R.string.report)){
            helper?.getView<View>(R.id.item_shared_cut_line)?.visibility = View.GONE
            helper?.setImageResource(R.id.item_shared_image,R.mipmap.dynamic_d_report)
        }else if (item?.content==mContext?.getString(R.string.delete_dynamic)){
            helper?.getView<View>(R.id.item_shared_cut_line)?.visibility = View.GONE
            helper?.setImageResource(R.id.item_shared_image,R.mipmap.shared_delete)
        }
    }
}
