/*
 * Shows one task, fetched by the id extra, and switches its bottom action bar by who is viewing it
 * and how far their part has gone. initData sends two separate requests. The task detail fills the
 * text fields, progress bar and image grid and keeps the task in mData, while the shared request
 * fills sharedData for the share dialog. initView wires the buttons; most open another screen or
 * call the server with taskId, and joining or a subscribed event runs initData again to redraw.
 * EventBus registration starts in initView and ends in onDestroy.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.assionhonty.lib.assninegridview.AssNineGridView
import com.assionhonty.lib.assninegridview.ImageInfo
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.Utils.TimeUtils
import com.melritor.meitui.event.ReleaseTaskEvent
import com.melritor.meitui.model.DataOwnerTask
import com.melritor.meitui.model.DataShared
import com.melritor.meitui.model.RequestShared
import com.melritor.meitui.model.RequestTaskDetail
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.adapter.AssNineGridViewXClickAdapter
import com.melritor.meitui.ui.dialog.ConfirmDialog
import com.melritor.meitui.ui.dialog.RewardSharedDialog
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.widget.ProgressView

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Response

/**
 * Keeps the last loaded task and share data so that button handlers and the share dialog can use
 * them after the requests return.
 */
class TaskDetailActivity : BaseActivity() {

    /**
     * Null until the detail request succeeds; the audit, record and commit buttons read it with
     * ?., so if pressed before loading they pass a null value.
     */
    private var mData: DataOwnerTask? = null
    /**
     * Set only by the shared request; initShared will not share while it is still null.
     */
    var sharedData: DataShared? = null
    /**
     * Empty until initData reads the id extra; every server call and both commit screens use it.
     */
    var taskId = ""
    override fun initData() {
        // Read again on each call, so running initData after joining or an event fetches the same
        // task again.
        taskId = intent.getStringExtra("id")
        HttpApi.getInstance().httpInterface.queryTaskDetail(taskId).enqueue(object : BaseCallback<ResponseData<DataOwnerTask>>() {
            override fun onSuccess(response: Response<ResponseData<DataOwnerTask>>) {
                // Body and data are both unwrapped with ?.run, so an empty response leaves the
                // screen and mData unchanged.
                response.body()?.run {
                    data?.run {
                        mData = this
                        findViewById<TextView>(R.id.task_detail_txt_id).text = "NO." + this.id
                        findViewById<TextView>(R.id.task_detail_txt_title).text = this.name
                        findViewById<TextView>(R.id.task_detail_txt_name).text = this.userName
                        findViewById<TextView>(R.id.task_detail_txt_date).text = TimeUtils.getTimeString(createdAt)
                        findViewById<TextView>(R.id.task_detail_txt_amount).text = singleMoney
                        // The joined count is total minus remaining quota; for example, total 10
                        // and remain 4 shows 6 joined.
                        var total = this.quotaTotal.toInt()
                        var remain = this.quotaRemain.toInt()
                        findViewById<TextView>(R.id.task_detail_txt_join_number).text = (total - remain).toString()
                        findViewById<TextView>(R.id.task_detail_txt_total_number).text = this.quotaTotal.toString()
                        // Whole percent of quota used: 6 of 10 gives 0.6 * 100 = 60. With a total
                        // of 0 the float division gives NaN, and toInt turns it into 0.
                        var rate = (((total - remain).toFloat() / total.toFloat()) * 100).toInt()
                        findViewById<TextView>(R.id.task_detail_txt_rate).text = "已完成" + rate + "%"
                        // The bar's own text is hidden because the rate text view above already
                        // shows the percent.
                        findViewById<ProgressView>(R.id.task_detail_progress).showText = false
                        findViewById<ProgressView>(R.id.task_detail_progress).progress = rate
                        findViewById<TextView>(R.id.task_detail_txt_describe).text = this.synopsis
                        // The block with the viewer's own submission note appears only when their
                        // mission record has a synopsis.
                        if (this.bbUserHasMission?.synopsis != null) {
                            findViewById<LinearLayout>(R.id.task_detail_layout_mine).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.task_detail_txt_mine).text = this.bbUserHasMission?.synopsis
                        }
                        // All five bottom bars are hidden first so that, when initData runs again,
                        // only the one chosen below stays visible.
                        findViewById<LinearLayout>(R.id.task_detail_layout_bottom_end).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.task_detail_layout_bottom_commit).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.task_detail_layout_bottom_owner).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.task_detail_layout_bottom_fail).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.task_detail_layout_bottom_join).visibility = View.GONE
                        // Owner branch: the logged-in user's id, as text, must equal the task's
                        // uuserId. Only then does the right title icon for audit records appear,
                        // and the task status picks the owner bar or the ended bar.
                        if (AppManager.getInstance().userData.id.toString() == this.uuserId) {
                            findViewById<ImageView>(R.id.title_img_right).visibility = View.VISIBLE
                            // Status values other than 0, 1 and 2 leave every bottom bar hidden.
                            when (this.status) {
                                "0" -> {
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_owner).visibility = View.VISIBLE
                                }
                                "1" -> {

                                    findViewById<Button>(R.id.task_detail_btn_done).text = "已结束"
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_end).visibility = View.VISIBLE
                                }
                                "2" -> {

                                    findViewById<Button>(R.id.task_detail_btn_done).text = "已取消"
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_end).visibility = View.VISIBLE
                                }
                            }

                        } else {
                            // Non-owner branch follows the viewer's own mission status; a null
                            // record or an unmatched status falls to else and offers the join bar.
                            when (this.bbUserHasMission?.status) {
                                "0" -> findViewById<LinearLayout>(R.id.task_detail_layout_bottom_commit).visibility = View.VISIBLE
                                "1" -> {
                                    findViewById<TextView>(R.id.task_detail_txt_state_auditing).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.task_detail_btn_done).text = "审核中"
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_end).visibility = View.VISIBLE
                                }
                                "2" -> {

                                    findViewById<Button>(R.id.task_detail_btn_done).text = "已完成"
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_end).visibility = View.VISIBLE
                                }
                                "3" -> {

                                    // Status 3 shows the refused marker together with the fail
                                    // bar, instead of the ended bar.
                                    findViewById<TextView>(R.id.task_detail_txt_state_refuse).visibility = View.VISIBLE
                                    findViewById<Button>(R.id.task_detail_btn_done).text = "审核中"
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_fail).visibility = View.VISIBLE
                                }
                                else -> {
                                    findViewById<LinearLayout>(R.id.task_detail_layout_bottom_join).visibility = View.VISIBLE
                                }
                            }
                        }
                        // Image URLs arrive as one comma-joined string, which is turned into one
                        // grid entry per piece.
                        var imgList = createImageInfoList(this.urls)
                        findViewById<AssNineGridView>(R.id.task_detail_girdimage).adapter = (AssNineGridViewXClickAdapter(this@TaskDetailActivity, imgList))
                    }
                }
            }
        })
        // Runs alongside the detail request with no ordering between the two; its result only
        // feeds the share dialog.
        HttpApi.getInstance().httpInterface.sharedData(RequestShared(taskId, "", "3")).enqueue(object : BaseCallback<ResponseData<DataShared>>() {
            override fun onSuccess(response: Response<ResponseData<DataShared>>) {
                response.body()?.run {
                    data?.run {
                        sharedData = this
                    }
                }
            }
        })
    }

    /**
     * Splits on commas and uses each piece as both the big and the thumbnail URL; for example,
     * "a.jpg,b.jpg" gives two entries. A null input gives an empty list, so the grid gets an
     * adapter with no images.
     */
    private fun createImageInfoList(url: String?): List<ImageInfo> {
        var imageInfoList = ArrayList<ImageInfo>()
        if (url == null) {
            return imageInfoList
        }
        var urls = url.split(",")
        for (url in urls) {
            val mImageInfo = ImageInfo()
            mImageInfo.bigImageUrl = url
            mImageInfo.thumbnailUrl = url
            imageInfoList.add(mImageInfo)
        }
        return imageInfoList
    }

    override fun getResId() = R.layout.activity_task_detail
    override fun initView() {
        findViewById<TextView>(R.id.title_txt).text = "任务详情"
        findViewById<ImageView>(R.id.title_img_left).setOnClickListener { finish() }
        // Ending asks for confirmation first; only a successful endTask call closes the screen,
        // and cancelling does nothing.
        findViewById<Button>(R.id.task_detail_btn_end).setOnClickListener {
            ConfirmDialog(this@TaskDetailActivity).apply {
                setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                    override fun onSure() {
                        HttpApi.getInstance().httpInterface.endTask(RequestTaskDetail(taskId)).enqueue(object : BaseCallback<ResponseData<*>>() {
                            override fun onSuccess(response: Response<ResponseData<*>>) {
                                finish()
                            }
                        })
                    }

                    override fun onCancel() {
                    }
                })
            }.toggleShow()
        }
        findViewById<Button>(R.id.task_detail_btn_audit).setOnClickListener {
            startActivity(Intent().setClass(this@TaskDetailActivity, AuditActivity::class.java).putExtra("id", mData?.id))
        }
        findViewById<Button>(R.id.task_detail_btn_appeal).setOnClickListener { }
        // Recommit and commit open the same screen with the task id, the viewer's mission record
        // id and a status extra of 2 or 1. The release event is posted at once, without waiting
        // for that screen.
        findViewById<Button>(R.id.task_detail_btn_recommit).setOnClickListener {
            startActivity(Intent().setClass(this@TaskDetailActivity, CommitAuditActivity::class.java).putExtra("id", taskId).putExtra("hasId", mData?.run { this.bbUserHasMission?.id }).putExtra("status", "2"))
            EventBus.getDefault().post(ReleaseTaskEvent())
        }
        findViewById<Button>(R.id.task_detail_btn_commit).setOnClickListener {
            startActivity(Intent().setClass(this@TaskDetailActivity, CommitAuditActivity::class.java).putExtra("id", taskId).putExtra("hasId", mData?.run { this.bbUserHasMission?.id }).putExtra("status", "1"))
            EventBus.getDefault().post(ReleaseTaskEvent())
        }
        // Join posts ReleaseTaskEvent right after sending the request, before the result comes
        // back. On success, initData fetches again so the bottom bar moves from join to the
        // viewer's new state.
        findViewById<Button>(R.id.task_detail_btn_join).setOnClickListener {
            HttpApi.getInstance().httpInterface.joinTask(RequestTaskDetail(taskId)).enqueue(object : BaseCallback<ResponseData<*>>() {
                override fun onSuccess(response: Response<ResponseData<*>>) {
                    initData()
                }
            })
            EventBus.getDefault().post(ReleaseTaskEvent())
        }
        findViewById<ImageView>(R.id.title_img_right).setOnClickListener {
            startActivity(Intent().setClass(this@TaskDetailActivity, AuditRecordActivity::class.java).putExtra("id", mData?.id))
        }
        // Both share targets go through initShared, with the picked position passed on unchanged.
        findViewById<LinearLayout>(R.id.task_detail_layout_share).setOnClickListener {
            RewardSharedDialog(this@TaskDetailActivity, 0).setOnPickListener(object : RewardSharedDialog.OnRewardSuccessListener {
                override fun onPick(position: Int, text: String) {
                    when (position) {
                        0 -> initShared(position)
                        1 -> {
                            initShared(position)
                        }
                    }
                }
            }).show()
        }
        // The isRegistered check stops a second initView call from registering twice; onDestroy
        // removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Covers the case where the share request has not returned yet: it shows a loading toast
     * instead of sharing, so the !! below only runs on a loaded value.
     */
    fun initShared(position: Int) {
        if (sharedData == null) {
            toast(getString(R.string.data_loading_please_waite))
            return
        }
        Utils.sharedUtil(this@TaskDetailActivity, position, sharedData!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads the whole task whenever an event of the parameter's type is posted on the default
     * bus.
     */
    @Subscribe
    fun onCommitAuditEvent(event: CommitAuditActivity) {
        initData()
    }
}
