/*
 * Binds each CommentReply into a reply row: user name, content, createdAt formatted by
 * TimeUtil.getTimeSecond, and the head portrait loaded via GlideUtils with space_header as
 * placeholder.
 */
package com.melritor.meitui.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.CommentReply
import com.melritor.meitui.ui.Util.TimeUtil

class DynamicDetailReplyDetailAdapter(layoutInt: Int, replyDetailList: ArrayList<CommentReply>)
    : BaseQuickAdapter<CommentReply, BaseViewHolder>(layoutInt, replyDetailList) {

    override fun convert(helper: BaseViewHolder?, item: CommentReply?) {
        helper?.setText(R.id.item_dynamic_detail_reply_nick_name, item?.userName)
        helper?.setText(R.id.item_dynamic_detail_reply_content, item?.content)
        // Null item fields are handed on as they are to setText and to the time formatter.
        helper?.setText(R.id.item_dynamic_detail_reply_time, TimeUtil.getTimeSecond(item?.createdAt))

        GlideUtils.loadImage(helper?.getView<ImageView>(R.id.item_dynamic_detail_reply_portrait)!!,
                item?.headPortrait, R.mipmap.space_header)
    }
}
