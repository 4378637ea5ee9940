/*
 * Grid adapter for picking up to max images: it shows one tile per path in listData plus a
 * trailing add tile while there is room. The add tile opens the picture picker with request code
 * 1, so the hosting Activity must handle the result and append paths to the same listData. The
 * delete icon removes a path in place and refreshes the grid.
 */
package com.melritor.meitui.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.kotlinthree.andex.component.toast
import com.kotlinthree.andex.view.findViewOften
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.galmelix.frame.widget.RoundImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils

class AddImageAdapter:BaseAdapter
{

    val context:Context
    val listData:MutableList<String>

    var max:Int = 6
    constructor(context:Context,listData:MutableList<String>) : super() {

        this.context = context
        this.listData = listData
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh view is inflated on every call and convertView is not reused, so listeners are
        // bound again each time.
        val view = LayoutInflater.from(context).inflate(R.layout.view_addimage_item, null)
        val roundImage = view.findViewOften<RoundImageView>(R.id.addimage_item_image)
        var delImage = view.findViewOften<ImageView>(R.id.addimage_item_image_del)

        delImage.setOnClickListener {v->
            listData.removeAt(position)
            notifyDataSetChanged()
        }

        // Only the slot one past the last path can be the add tile, and getCount drops that slot
        // once the list holds max paths.
        if(position==listData.size)
        {
            delImage.visibility = View.GONE
            roundImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
            roundImage.setImageResource(R.mipmap.add_image)

            roundImage.setOnClickListener {
                toGallary()
            }
        }
        else
        {
            delImage.visibility = View.VISIBLE
            roundImage.scaleType = ImageView.ScaleType.CENTER_CROP
            roundImage.setBackgroundResource(R.color.transparent)
            GlideUtils.loadImage(roundImage,listData[position])
        }


        return view
    }



    private fun toGallary() {

        // maxSelectNum gets the remaining room, e.g. 4 paths with max 6 lets the picker return at
        // most 2 more.
        if (listData.size < max) {
            val model = PictureSelector.create(context as Activity)
                    .openGallery(PictureMimeType.ofImage())
            model?.isCamera(true)
            model?.compress(true)
            model?.maxSelectNum(max - listData.size)
            model?.forResult(1)
        } else
        {
            context.toast("至多选择" + max + "张图片")
        }
    }



    override fun getItem(position: Int): Any {

        return listData[position]
    }

    override fun getItemId(position: Int): Long {

        return 0
    }

    override fun getCount(): Int {

        return Math.min(max, listData.size + 1)

    }
}
