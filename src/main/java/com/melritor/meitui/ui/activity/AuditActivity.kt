/*
 * Shows the pending submissions for one task as a swipeable card stack and sends a pass or refuse
 * decision for each card. initData fetches a page of records for the task id from the launching
 * intent into the shared list. The adapter reads that list, and the card swipe callback is handed
 * it too. A right swipe or the pass button sends the pass type through audit, and a left swipe or
 * the refuse button sends the refuse type. When the stack shrinks to three cards the next page is
 * appended, and coming back to the screen reloads from page one.
 */
package com.melritor.meitui.ui.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import com.assionhonty.lib.assninegridview.AssNineGridView
import com.assionhonty.lib.assninegridview.ImageInfo
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.layout.CardItemTouchHelperCallback
import com.galmelix.frame.layout.CardLayoutManager
import com.galmelix.frame.layout.OnSwipeListener
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.widget.CircleImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.Utils.TimeUtils
import com.melritor.meitui.model.DataTask
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestAuditTask
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AssNineGridViewXClickAdapter

import kotlinx.android.synthetic.main.activity_audit.*

import retrofit2.Response

class AuditActivity : BaseActivity() {
    /**
     * Backing list for both the adapter and the swipe callback; the front card is index 0, which
     * the buttons remove after auditing.
     */
    private val list: MutableList<DataTask> = mutableListOf()
    private var task_id = ""
    /**
     * Type values sent in the audit request: a refusal sends "3" and a pass sends "2".
     */
    private val TYPE_REFUSE = "3"
    private val TYPE_PASS = "2"
    /**
     * Page number sent with the query; it rises by one only when the stack runs low, and onRestart
     * sets it back to 1.
     */
    private var page = 1
    private var size = 10

    override fun initData() {
        // Reads the task id on every call, so reloads keep querying the task the intent named.
        task_id = intent.getStringExtra("id")
        HttpApi.getInstance().httpInterface.queryAuditTask(RequestPager(page.toString(), size.toString(),
                task_id)).enqueue(object : BaseCallback<ResponseData<Paging<DataTask>>>() {
            override fun onSuccess(response: Response<ResponseData<Paging<DataTask>>>) {
                response.body()?.let {
                    it.data?.let {
                        // Page 1 replaces the list and any later page appends to it, so after
                        // onRestart the old cards stay on screen until the response arrives.
                        if (page == 1) {
                            list.clear()
                        }
                        list.addAll(it.records)
                        audit_rclview.adapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    override fun initView() {
        title_txt.text = "待审核"


        title_img_left.setOnClickListener { finish() }
        title_txt_right.visibility = View.VISIBLE
        title_txt_right.text = "批量审核"
        title_txt_right.setOnClickListener {
            // task_id is read at click time, so it carries whatever initData stored from the
            // intent.
            startActivity(Intent().setClass(this@AuditActivity, BatchAuditActivity::class.java).putExtra("id", task_id))
        }


        audit_rclview.itemAnimator = DefaultItemAnimator()
        // The adapter must be set before the callback is built, because the callback takes
        // audit_rclview.adapter together with the list.
        audit_rclview.adapter = AuditAdapter(this@AuditActivity)
        val cardCallback = CardItemTouchHelperCallback(audit_rclview.adapter, list)
        cardCallback.setOnSwipedListener(object : OnSwipeListener<DataTask> {
            override fun onSwipedClear() {
            }

            override fun onSwiping(viewHolder: RecyclerView.ViewHolder, ratio: Float, direction: Int) {
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, t: DataTask, direction: Int) {
                // a left swipe refuses the card, a right swipe passes it
                when (direction) {
                    CardItemTouchHelperCallback.SWIPED_LEFT -> {
                        audit(t, TYPE_REFUSE)
                    }
                    CardItemTouchHelperCallback.SWIPED_RIGHT -> {
                        audit(t, TYPE_PASS)
                    }
                }
                // Prefetch trigger: with a size of 10, three cards remain after seven decisions
                // and page 2 is requested, then its records are appended behind them. The check is
                // for exactly three, so it fires each time the list drops to that size.
                if (list.size == 3) {
                    page++
                    initData()
                }
            }
        })
        val touchHelper = ItemTouchHelper(cardCallback)
        val cardLayoutManager = CardLayoutManager(audit_rclview, touchHelper)
        audit_rclview.layoutManager = cardLayoutManager
        // The same ItemTouchHelper goes to the card layout manager and is attached to the
        // RecyclerView, so layout and swipe handling share it.
        touchHelper.attachToRecyclerView(audit_rclview)


        audit_layout_pass.setOnClickListener {
            if (list.size > 0) {
                // The button path audits the front card, removes it and refreshes the adapter
                // itself, and only then checks the prefetch threshold.
                audit(list[0], TYPE_PASS)
                list.removeAt(0)
                audit_rclview.adapter?.notifyDataSetChanged()
                if (list.size == 3) {
                    page++
                    initData()
                }
            }
        }
        audit_layout_refuse.setOnClickListener {
            if (list.size > 0) {
                // Same steps as the pass button, but it sends the refuse type.
                audit(list[0], TYPE_REFUSE)
                list.removeAt(0)
                audit_rclview.adapter?.notifyDataSetChanged()
                if (list.size == 3) {
                    page++
                    initData()
                }
            }
        }
        audit_close_tips.setOnClickListener {
            audit_tips.visibility = View.GONE
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads from the first page when the user comes back, for example from batch audit.
        page = 1
        initData()
    }

    /**
     * Sends the decision for one record with its missionId and id. The reply is not read, so the
     * card leaves the stack whether or not the request succeeds.
     */
    fun audit(data: DataTask, type: String) {
        HttpApi.getInstance().httpInterface.auditTask(RequestAuditTask(data.missionId, data.id, type)).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {

            }
        })
    }

    override fun getResId(): Int {
        return R.layout.activity_audit
    }


    inner class AuditAdapter(val context: Context) : RecyclerView.Adapter<AuditAdapter.AuditViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuditViewHolder {
            return AuditViewHolder(layoutInflater.inflate(R.layout.view_audit_item, null))
        }

        override fun getItemCount(): Int {
            // Counts straight from the activity's list, so any change to it needs a notify call
            // before it shows on screen.
            return list.size
        }

        override fun onBindViewHolder(holder: AuditViewHolder, position: Int) {

            GlideUtils.loadImage(holder.audit_item_image_thumb, list[position].headPortrait, R.mipmap.space_header);
            holder.audit_item_txt_name.text = list[position].userNickName
            // A null age shows as an empty label.
            holder.audit_item_txt_age.text = list[position].age ?: ""
            holder.audit_item_txt_content.text = list[position].synopsis
            val time = TimeUtils.getTimeString(list[position].createdAt)
            holder.audit_item_txt_time.text = "—— 提交时间：" + time + " ——"
            val list_url=ArrayList<String>()
            // urls is one comma-joined string; "a,b" gives two images, and an empty string none.
            for (s in list[position].urls.split(",").filter { it.isNotEmpty() }) {
                list_url.add(s)
            }
            // Each image uses the same URL as both thumbnail and full-size image, and the
            // nine-grid adapter is rebuilt on every bind.
            val list_imgUrl = ArrayList<ImageInfo>()
            for (s in list[position].urls.split(",").filter { it.isNotEmpty() }) {
                val img_url = ImageInfo()
                img_url.bigImageUrl = s
                img_url.thumbnailUrl = s
                list_imgUrl.add(img_url)
            }
            holder.audit_item_ninegird.adapter = AssNineGridViewXClickAdapter(context, list_imgUrl)
        }


        /**
         * Looks up each child view once when the holder is created, so binding only sets values.
         */
        inner class AuditViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val audit_item_ninegird: AssNineGridView = view.findView(R.id.audit_item_ninegird)
            val audit_item_girdiview: GridView = view.findView(R.id.audit_item_girdiview)
            val audit_item_image_thumb: CircleImageView = view.findView(R.id.audit_item_image_thumb)
            val audit_item_txt_name: TextView = view.findView(R.id.audit_item_txt_name)
            val audit_item_txt_age: TextView = view.findView(R.id.audit_item_txt_age)
            val audit_item_txt_content: TextView = view.findView(R.id.audit_item_txt_content)
            val audit_item_txt_time: TextView = view.findView(R.id.audit_item_txt_time)
        }
    }
}
