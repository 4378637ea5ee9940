/*
 * Supplies an adapter-backed widget with image cells built from a list of image sources, inflating
 * one item layout per position. getView loads each entry through GlideUtils into a rounded,
 * center-cropped view and hides the cell's delete icon. getCount caps the number of cells at max.
 */
package com.melritor.meitui.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.kotlinthree.andex.view.findViewOften
import com.galmelix.frame.widget.RoundImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils

/** 图片展示列表，最多显示 max 张
 *
 */
class ImageAdapter(val context: Context, val listData:List<String>, val isVideo:Boolean = false):BaseAdapter() {
    /**
     * This is the upper bound on cells, read on every getCount call, so set it before the widget
     * asks for its count.
     */
    var max = 6
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_addimage_item, null)
        val imageView = view.findViewOften(R.id.addimage_item_image) as RoundImageView
        val deleteImageView = view.findViewOften(R.id.addimage_item_image_del) as ImageView
        deleteImageView.visibility = View.GONE
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundResource(R.color.transparent)
        GlideUtils.loadImage(imageView, listData[position])
        return view
    }

    override fun getItem(position: Int): Any = listData[position]

    override fun getItemId(position: Int) = 0L

    override fun getCount(): Int {
        // With 9 entries and max 6, the widget only ever requests positions 0 to 5.
        return Math.min(max, listData.size)
    }
}
