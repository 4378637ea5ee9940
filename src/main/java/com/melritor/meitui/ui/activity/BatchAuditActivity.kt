/*
 * Shows a paged list of review items for the task whose id comes from the intent extra "id", and
 * lets the user check items and submit a pass or refuse for them in one request. initData requests
 * page `page` of `size` records. Page 1 replaces the shared `list`; later pages append to it. The
 * adapter draws `list` and writes each checkbox state back into the item's isCheck. audit sends
 * the checked ids and, on success, reloads from page 1. Pull-down sets the page back to 1, and
 * pull-up moves to the next page.
 */
package com.melritor.meitui.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.assionhonty.lib.assninegridview.AssNineGridView
import com.assionhonty.lib.assninegridview.ImageInfo
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.ScreenUtils
import com.galmelix.frame.widget.CircleImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.Utils.PageUtil
import com.melritor.meitui.Utils.TimeUtils
import com.melritor.meitui.model.DataTask
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestAuditTask
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AssNineGridViewXClickAdapter
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener

import kotlinx.android.synthetic.main.activity_batch_audit.*

import retrofit2.Response

class BatchAuditActivity : BaseActivity()
{
    override fun getResId(): Int
    {
        return R.layout.activity_batch_audit
    }

    /**
     * One-based page counter shared by initData, both refresh callbacks and audit's success
     * handler, each of which sets it before calling initData.
     */
    private var page = 1
    private var size = 10

    /**
     * Passed unchanged as the type argument of RequestAuditTask by the refuse and pass buttons.
     */
    private val TYPE_REFUSE = "3"
    private val TYPE_PASS = "2"


    override fun initData()
    {
        // Re-read from the intent on every call, so refreshes and post-audit reloads query the
        // same task.
        task_id = intent.getStringExtra("id")
        val request = RequestPager(page.toString(), size.toString(), task_id)
        val api = HttpApi.getInstance().httpInterface
        val call = api.queryAuditTask(request)
        call.enqueue(object : BaseCallback<ResponseData<Paging<DataTask>>>()
        {
            override fun onSuccess(response: Response<ResponseData<Paging<DataTask>>>)
            {
                // A missing body or data returns early without touching the list, so the rows
                // already shown stay as they were.
                val body = response.body() ?: return
                val data = body.data ?: return
                PageUtil.setPageList(list_refresh, data)
                // With 10 rows shown, a pull-down clears them and refills with the first 10, while
                // page 2 appends to reach 20.
                if (page == 1)
                {
                    list.clear()
                }
                list.addAll(data.records!!)
                list_rclview.adapter?.notifyDataSetChanged()
            }
        })

    }

    /**
     * Starts empty and is overwritten at the start of each initData, before the request is built.
     */
    private var task_id = ""

    override fun initView()
    {
        title_txt.text = "批量审核"
        title_img_left.setOnClickListener { finish() }
        title_txt_right.visibility = View.VISIBLE
        title_txt_right.text = "全选"
        // Only sets flags to true and never clears them. The notify call makes onBindViewHolder
        // redraw every checkbox from the updated flags.
        title_txt_right.setOnClickListener {
            for(i in list)
            {
                i.isCheck = true
            }
            list_rclview.adapter?.notifyDataSetChanged()
        }
        // 8dp converted to pixels and used for both spacing arguments of the decoration.
        val space = ScreenUtils.dp2px(this,8f).toInt()
        list_rclview.addItemDecoration(SpaceItemDecoration(space,space))
        list_rclview.layoutManager = LinearLayoutManager(this)
        list_rclview.adapter = BatchAuditAdapter()
        list_rclview.setEmptyView(list_empty)

        list_refresh.setOnRefreshListener(object : OnRefreshListener
        {
            override fun onPullUpRefresh()
            {
                // Incremented before fetching, so the request asks for the next page and the
                // result is appended rather than replacing the list.
                page ++
                initData()
            }

            override fun onPullDownRefresh()
            {
                page = 1
                initData()
            }
        })
        batch_audit_btn_refuse.setOnClickListener { audit(TYPE_REFUSE) }
        batch_audit_btn_pass.setOnClickListener { audit(TYPE_PASS) }
    }

    /**
     * Walks the whole list in order. mission ends up as the missionId of the last checked item,
     * and ids joins the id of every checked item, each followed by a comma.
     */
    fun audit(type:String)
    {
        var mission = ""
        var ids = ""
        for(i in list)
        {
            if(i.isCheck)
            {
                mission =i.missionId!!
                ids += "${i.id},"
            }
        }
        // Nothing checked, nothing to send.
        if(ids.isEmpty()) return
        // Drops the trailing comma, so checked ids 5 and 9 become "5,9" instead of "5,9,".
        ids = ids.substring(0,ids.length-1)
        val api = HttpApi.getInstance().httpInterface
        api.auditTask(RequestAuditTask(mission,ids,type)).enqueue(object : BaseCallback<ResponseData<*>>()
        {
            override fun onSuccess(response: Response<ResponseData<*>>)
            {
               // Re-queries from the first page, which clears the list first.
               page = 1
               initData()
            }
        })
    }

    /**
     * Backing data for the adapter, filled by initData and flagged by the checkboxes and the
     * select-all action. audit reads the flags from it.
     */
    val list = mutableListOf<DataTask>()

    inner class BatchAuditAdapter : RecyclerView.Adapter<BatchAuditAdapter.BatchAuditViewHolder>()
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchAuditViewHolder
        {
            // Inflated without a parent view, so each row gets its own item view.
            return BatchAuditViewHolder(layoutInflater.inflate(R.layout.view_batch_audit_item,null))
        }

        override fun getItemCount(): Int
        {
            return list.size
        }

        override fun onBindViewHolder(holder: BatchAuditViewHolder, position: Int)
        {
            GlideUtils.loadImage(holder.batch_audit_item_image_header,list[position].headPortrait,R.mipmap.space_header)
            holder.batch_audit_item_txt_name.text = list[position].userNickName
            holder.batch_audit_item_txt_time.text = TimeUtils.getTimeString(list[position].createdAt!!)
            holder.batch_audit_item_txt_content.text = list[position].synopsis
            // Detach the recycled holder's old listener so setting the state doesn't update another item
            holder.batch_audit_item_check.setOnCheckedChangeListener(null)
            holder.batch_audit_item_check.isChecked = list[position].isCheck
            // Writes the user's choice back to the item so audit and later rebinds see it.
            holder.batch_audit_item_check.setOnCheckedChangeListener { buttonView, isChecked ->
                list[position].isCheck = isChecked
            }
            val listimg = mutableListOf<ImageInfo>()
            // urls is split on commas and each piece serves as both the big and the thumbnail URL,
            // so "a.jpg,b.jpg" yields two grid images.
            for(str in list[position].urls!!.split(","))
            {
                val img = ImageInfo()
                img.bigImageUrl = str
                img.thumbnailUrl = str
                listimg.add(img)
            }
            holder.ninegird.adapter = AssNineGridViewXClickAdapter(this@BatchAuditActivity,listimg)
        }

        inner class BatchAuditViewHolder : RecyclerView.ViewHolder
        {
            val ninegird: AssNineGridView
            val batch_audit_item_image_header: CircleImageView
            val batch_audit_item_txt_name: TextView
            val batch_audit_item_txt_time: TextView
            val batch_audit_item_check: CheckBox
            val batch_audit_item_txt_content: TextView

            // Looks up each child view once per holder so binding only sets values and never
            // searches the row again.
            constructor(itemView: View) : super(itemView)
            {
                batch_audit_item_image_header = findView(itemView,R.id.batch_audit_item_image_header)
                batch_audit_item_txt_content = findView(itemView,R.id.batch_audit_item_txt_content)
                batch_audit_item_txt_name = findView(itemView,R.id.batch_audit_item_txt_name)
                batch_audit_item_txt_time = findView(itemView,R.id.batch_audit_item_txt_time)
                batch_audit_item_check = findView(itemView,R.id.batch_audit_item_check)
                ninegird = findView(itemView,R.id.batch_audit_item_ninegrid)
            }
        }
    }
}
