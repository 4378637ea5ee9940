/*
 * Binds DynamicDetailPhotoBean items for a BaseQuickAdapter list: type 1 shows the video container
 * with a thumbnail loaded from url, and any other type shows the photo view, both with
 * space_default as placeholder.
 */
package com.melritor.meitui.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.ui.bean.DynamicDetailPhotoBean

class DynamicDetailPhotoAdapter(layoutInt: Int, photoList: ArrayList<DynamicDetailPhotoBean>)
    : BaseQuickAdapter<DynamicDetailPhotoBean, BaseViewHolder>(layoutInt, photoList) {

    override fun convert(helper: BaseViewHolder?, item: DynamicDetailPhotoBean?) {
        // Registering both child ids lets the host's item-child-click listener tell a play tap
        // from a photo tap.
        helper?.addOnClickListener(R.id.item_dynamic_detail_img_video_play)
        helper?.addOnClickListener(R.id.item_dynamic_detail_photo)

        // Each branch sets both visibilities, so a recycled holder never keeps the other type's
        // view showing.
        if (item?.type == 1) {
            helper?.getView<RelativeLayout>(R.id.item_dynamic_detail_video)?.visibility = View.VISIBLE
            helper?.getView<View>(R.id.item_dynamic_detail_photo)?.visibility = View.GONE
            GlideUtils.loadImage(helper?.getView<ImageView>(R.id.item_dynamic_detail_img_video_thumb)!!,
                    item.url, R.mipmap.space_default)
        } else {
            helper?.getView<RelativeLayout>(R.id.item_dynamic_detail_video)?.visibility = View.GONE
            helper?.getView<View>(R.id.item_dynamic_detail_photo)?.visibility = View.VISIBLE
            GlideUtils.loadImage(helper?.getView<ImageView>(R.id.item_dynamic_detail_photo)!!,
                    item?.url, R.mipmap.space_default)
        }
    }
}
