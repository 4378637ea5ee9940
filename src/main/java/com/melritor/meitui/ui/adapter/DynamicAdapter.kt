/*
 * Binds a list of DataDynamic posts into list rows for a BaseAdapter. Each freshly inflated row
 * gets the author, text, images or video, reward avatars, and like and follow state. Like and
 * follow taps send HttpApi requests, and only their success callbacks change the shared
 * DataDynamic objects in place and call notifyDataSetChanged, so getView redraws from the updated
 * fields. Tapping the avatar opens MineDynamicActivity for the author, tapping the row opens
 * DynamicDetailActivity, and successful follow taps are also reported through the optional
 * ClickConfirmCancel.
 */
package com.melritor.meitui.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.JzvdStd

import com.assionhonty.lib.assninegridview.AssNineGridView
import com.assionhonty.lib.assninegridview.ImageInfo
import com.kotlinthree.andex.view.findViewOften
import com.galmelix.frame.widget.CircleImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.Utils.TimeUtils
import com.melritor.meitui.model.DataDynamic
import com.melritor.meitui.model.RequestAttention
import com.melritor.meitui.model.RequestLike
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.activity.DynamicDetailActivity
import com.melritor.meitui.ui.activity.MineDynamicActivity
import com.melritor.meitui.ui.widget.OverlapView

import retrofit2.Response

/**
 * context inflates rows and starts activities, and its null-safe calls skip navigation when it is
 * null; a non-null activity makes the row tap wait for a result, and confirmCancel is told about
 * follow changes.
 */
class DynamicAdapter(val context: Context?, val mDynamicData: List<DataDynamic>, val activity: Activity? = null, val confirmCancel: ClickConfirmCancel? = null) : BaseAdapter() {


    override fun getItem(position: Int): Any {
        return mDynamicData[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return mDynamicData.size
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not used, so every listener set
        // below belongs to this row alone and captures this position.
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_dynamic_item, null)
        //头像  R.id.img_portrait
        GlideUtils.loadImage(view.findViewOften(R.id.img_portrait) as ImageView, mDynamicData[position].headPortrait, R.mipmap.space_header)
        //点击头像查看用户动态
        view.findViewOften(R.id.img_portrait).setOnClickListener {
            // The author's userId goes to MineDynamicActivity as a string extra under "id".
            context?.startActivity(Intent().setClass(context, MineDynamicActivity::class.java).putExtra("id", mDynamicData[position].userId.toString()))

        }

        // img_role, like txt_level further down, is shown only when isEredar is exactly 1; any
        // other value hides it.
        if (mDynamicData[position].isEredar != 1) {
            view.findViewOften(R.id.img_role).visibility = View.GONE
        } else {
            view.findViewOften(R.id.img_role).visibility = View.VISIBLE
        }


        //名字 R.id.txt_name
        (view.findViewOften(R.id.txt_name) as TextView).text = mDynamicData[position].nickName
        //时间  R.id.txt_time
        (view.findViewOften(R.id.txt_time) as TextView).text = TimeUtils.getTimeString(mDynamicData[position].createdAt)
        //内容  R.id.txt_content
        (view.findViewOften(R.id.txt_content) as TextView).text =
                mDynamicData[position].content
        //图片  R.id.grid_image
        val grid_image = view.findViewOften(R.id.grid_image) as AssNineGridView
        val view_video = view.findViewOften(R.id.view_video)
        val img_video_thumb = view.findViewOften(R.id.img_video_thumb) as ImageView
        val img_video_play = view.findViewOften(R.id.img_video_play) as ImageView
        // Type 0 shows the nine-grid and type 1 the video block; any other value sets neither
        // visibility, so both keep the layout's defaults.
        when (mDynamicData[position].type) {//0是图片，1是视频
            0 -> {
                view_video.visibility = View.GONE
                grid_image.visibility = View.VISIBLE
                var list: MutableList<ImageInfo> = mutableListOf()
                // Each comma-separated entry becomes one ImageInfo with the same URL for thumbnail
                // and full size, so "a.jpg,b.jpg" yields two cells; null urls leaves the grid with
                // an empty list.
                mDynamicData[position].urls?.split(",")?.forEach {
                    val info = ImageInfo()
                    info.bigImageUrl = it
                    info.thumbnailUrl = it
                    list.add(info)
                }
                grid_image.setAdapter(AssNineGridViewXClickAdapter(context, list))
            }
            1 -> {
                view_video.visibility = View.VISIBLE
                grid_image.visibility = View.GONE
                // The thumbnail is loaded from videoUrls itself, the same address the play button
                // hands to JzvdStd.
                GlideUtils.loadImage(img_video_thumb, mDynamicData[position].videoUrls)
                img_video_play.setOnClickListener {
                    // Opens the video straight in fullscreen with an empty title.
                    JzvdStd.startFullscreenDirectly(context, JzvdStd::class.java, mDynamicData[position].videoUrls, "");
                }

            }
        }

        //打赏图像，背景
        val view_reward = view.findViewOften(R.id.view_reward) as OverlapView

        // Reward strip: one CircleImageView per uuserEnjoyPlayings entry, then the reward icon
        // inserted at index 0, so three entries give four views with the icon first, and no
        // entries leave only the icon.
        var overViews: MutableList<View> = mutableListOf()
        mDynamicData[position].let { bean ->
            bean.uuserEnjoyPlayings?.forEach {
                val avatar = CircleImageView(context)
                GlideUtils.loadImage(avatar, it.playUrls, R.mipmap.space_header)
                overViews.add(avatar)
            }
        }
        val rewardIcon = CircleImageView(context)
        rewardIcon.setBackgroundResource(R.mipmap.dynamic_d_reward)
        overViews.add(0, rewardIcon)
        view_reward.setView(overViews)
        //打赏人数//uuserEnjoys  R.id.txt_reward_count
        (view.findViewOften(R.id.txt_reward_count) as TextView).text = "${mDynamicData[position].uuserEnjoys}人打赏"
        //点赞数// R.id.txt_like
        (view.findViewOften(R.id.txt_like) as TextView).text = mDynamicData[position].greatNumber.toString()
        // The like icon shows like02 only when isLike is 1, matching the toggle rule in the
        // callback below.
        if (mDynamicData[position].isLike != 1) {
            (view.findViewOften(R.id.txt_like) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like01, 0, 0, 0)
        } else {
            (view.findViewOften(R.id.txt_like) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.like02, 0, 0, 0)
        }
        //点赞
        (view.findViewOften(R.id.txt_like) as TextView).setOnClickListener {
            // The request carries only the post id, and nothing on screen changes until onSuccess
            // runs.
            HttpApi.getInstance().httpInterface.clikeLikes(RequestLike(mDynamicData[position].id.toString()))
                    .enqueue(object : BaseCallback<ResponseData<Any?>>() {
                        override fun onSuccess(response: Response<ResponseData<Any?>>) {
                            // Toggles from the current local state: greatNumber 5 with isLike 0
                            // becomes 6 with isLike 1, and a second successful tap returns it to 5
                            // and 0.
                            if (mDynamicData[position].isLike != 1) {
                                mDynamicData[position].greatNumber =
                                        mDynamicData[position].greatNumber + 1
                                mDynamicData[position].isLike = 1
                            } else {
                                mDynamicData[position].greatNumber =
                                        mDynamicData[position].greatNumber - 1
                                mDynamicData[position].isLike = 0
                            }
                            // Redrawing all rows makes getView read the changed count and icon
                            // from the mutated item.
                            notifyDataSetChanged()
                        }
                    })
        }
        //控制 关注
        if (mDynamicData[position].isAttention != 1) {
            (view.findViewOften(R.id.txt_concern) as TextView).text = "+ 关注"
        } else {
            (view.findViewOften(R.id.txt_concern) as TextView).text = "已关注"
        }
        //等级
        if (mDynamicData[position].isEredar != 1) {
            view.findViewOften(R.id.txt_level).visibility = View.GONE
        } else {
            view.findViewOften(R.id.txt_level).visibility = View.VISIBLE
        }
        //年龄R.id.txt_age
        (view.findViewOften(R.id.txt_age) as TextView).text = mDynamicData[position].age
        //0是男，1是女
        if (mDynamicData[position].sex != 0) {
            (view.findViewOften(R.id.txt_age) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_female, 0, 0, 0)
            (view.findViewOften(R.id.txt_age) as TextView).isSelected = true
        } else {
            (view.findViewOften(R.id.txt_age) as TextView).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_male, 0, 0, 0)
            (view.findViewOften(R.id.txt_age) as TextView).isSelected = false
        }
        //评论数R.id.txt_comment
        (view.findViewOften(R.id.txt_comment) as TextView).text = mDynamicData[position].commentsNumer.toString()



        (view.findViewOften(R.id.txt_concern) as TextView).setOnClickListener {
            HttpApi.getInstance().httpInterface.clikeAttention(RequestAttention(mDynamicData[position].userId.toString()))
                    .enqueue(object : BaseCallback<ResponseData<Any?>>() {
                        override fun onSuccess(response: Response<ResponseData<Any?>>) {
                            // The listener is told first, with this row's position and an empty
                            // string, before any follow state is changed here.
                            confirmCancel?.clickButton(position, "")
                            //如果没有关注，进行关注。如果已经关注-点击取消关注
                            val isAttention = mDynamicData[position].isAttention == 0
                            // isAttention is read once from the tapped post, then every post with
                            // the same userId gets the same new value, so all of that author's
                            // rows flip together.
                            mDynamicData.forEach {
                                if (mDynamicData[position].userId == it.userId) {
                                    it.isAttention = if (isAttention) 1 else 0
                                }
                            }
                            notifyDataSetChanged()
                        }
                    })
        }
        view.setOnClickListener {
            if(activity!=null){
                // With an activity, the detail screen returns its result to that activity's
                // onActivityResult with the refresh request code. Otherwise it opens without a result.
                activity?.startActivityForResult(Intent().setClass(context, DynamicDetailActivity::class.java).putExtra("id", mDynamicData[position].id.toString()), HttpApi.activityResultRefresh)
            }else{
                // Without an activity the detail screen opens with no result, and a null context
                // skips it entirely.
                context?.startActivity(Intent().setClass(context, DynamicDetailActivity::class.java).putExtra("id", mDynamicData[position].id.toString()))

            }

        }
        return view
    }
}
