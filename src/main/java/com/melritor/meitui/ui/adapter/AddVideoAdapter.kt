/*
 * Uses the same add and delete tile pattern as the image grid, limited by max to one video by
 * default: listData holds video paths, the trailing tile opens the picker for videos, and a filled
 * tile plays its path fullscreen. The picker result arrives with request code 1 in the context
 * Activity, which must add the chosen path to listData and refresh the adapter.
 */
package com.melritor.meitui.ui.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import cn.jzvd.JzvdStd

import com.kotlinthree.andex.component.toast
import com.kotlinthree.andex.view.findViewOften
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.galmelix.frame.ui.CameraActivity
import com.galmelix.frame.widget.RoundImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils

class AddVideoAdapter:BaseAdapter
{

    val context:Activity
    val listData:MutableList<String>

    var max:Int = 1
    constructor(context:Activity,listData:MutableList<String>) : super() {

        this.context = context
        this.listData = listData
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.view_addvideo_item, null)
        val roundImage = view.findViewOften<RoundImageView>(R.id.addimage_item_image)
        var delImage = view.findViewOften<ImageView>(R.id.addimage_item_image_del)

        // Deleting removes by the position captured when this view was built, and
        // notifyDataSetChanged makes getCount and every tile be computed again.
        delImage.setOnClickListener {v->
            listData.removeAt(position)
            notifyDataSetChanged()
        }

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

            roundImage.setOnClickListener {
                // JzvdStd opens a fullscreen player straight on the stored path, with an empty
                // title.
                JzvdStd.startFullscreenDirectly(context, JzvdStd::class.java, listData[position], "");
            }
        }

        return view
    }

    private fun toCamera()
    {
        context.startActivityForResult(Intent().setClass(context, CameraActivity::class.java)
                .putExtra("isVideo", true), 1)
    }


    private fun toGallary() {

        if (listData.size < max) {

            // Both picked videos and in-picker recordings are capped at 15 seconds, and the camera
            // entry is offered inside the picker.
            val model = PictureSelector.create(context).openGallery(PictureMimeType.ofVideo())
            model?.videoMaxSecond(15)
            model?.recordVideoSecond(15)
            model?.isCamera(true)
            model?.compress(true)
            model?.maxSelectNum(max - listData.size)
            model?.forResult(1)
        } else
        {
            context.toast("至多选择" + max + "个视频")
        }
    }



    override fun getItem(position: Int): Any {

        return listData[position]
    }

    override fun getItemId(position: Int): Long {

        return 0
    }

    // With max 1, an empty list gives a count of 1 and position 0 is the add tile; one path gives
    // min(1, 2) = 1, so only the video tile remains.
    override fun getCount(): Int {

        return Math.min(max, listData.size + 1)

    }
}
