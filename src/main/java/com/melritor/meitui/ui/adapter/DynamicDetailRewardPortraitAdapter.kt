package com.melritor.meitui.ui.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.UuserEnjoyPlaying1

class DynamicDetailRewardPortraitAdapter(item_dynamic_detail_portrait: Int, portraitList: ArrayList<UuserEnjoyPlaying1>)
    : BaseQuickAdapter<UuserEnjoyPlaying1, BaseViewHolder>(item_dynamic_detail_portrait, portraitList) {

    override fun convert(helper: BaseViewHolder?, item: UuserEnjoyPlaying1?) {
        // Taps on the portrait reach the adapter's item child click listener.
        helper?.addOnClickListener(R.id.item_dynamic_detail_portrait)

        // imageType == 1 marks the fixed reward icon slot, drawn as a static background. Every
        // other item loads its playUrls avatar. A recycled row drops what the other kind drew.
        val portrait = helper?.getView<ImageView>(R.id.item_dynamic_detail_portrait)!!
        if (item?.imageType == 1) {
            Glide.with(portrait).clear(portrait)
            portrait.setImageDrawable(null)
            portrait.setBackgroundResource(R.mipmap.dynamic_d_reward)
        } else {
            portrait.background = null
            GlideUtils.loadImage(portrait,
                    item?.playUrls,
                    R.mipmap.space_header)
        }
    }
}
