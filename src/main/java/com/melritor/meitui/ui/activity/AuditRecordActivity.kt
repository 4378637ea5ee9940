/*
 * Shows a paged, pull-to-refresh list of audit records for the task whose id arrives in the
 * launching intent. initView wires the RecyclerView and the refresh listener, and both refresh
 * directions go back through initData with an updated page number. initData requests that page,
 * then either replaces or extends the shared list, which the inner adapter reads row by row. Each
 * row shows a record's avatar, name, time, synopsis, a status label and a grid of its images.
 */
package com.melritor.meitui.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.assionhonty.lib.assninegridview.AssNineGridView
import com.assionhonty.lib.assninegridview.AssNineGridViewAdapter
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
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener
import kotlinx.android.synthetic.main.activity_audit_record.*

import retrofit2.Response

class AuditRecordActivity : BaseActivity() {

    /**
     * One-based page number; it is shared by the refresh callbacks, which move it, and the success
     * callback, which checks it.
     */
    private var page = 1
    private var size = 10
    private var task_id = ""
    /**
     * Backing rows for AuditRecordAdapter; they change only inside the request's success callback.
     */
    private val list= mutableListOf<DataTask>()

    override fun initData() {
        // Read again on every load, so every page request carries the same "id" extra from the
        // intent.
        task_id = intent.getStringExtra("id")
        // Page and size are sent as strings, together with the task id and the fixed "4".
        HttpApi.getInstance().httpInterface.queryAuditTask(RequestPager(page.toString(), size.toString(), task_id,"4"))
                .enqueue(object: BaseCallback<ResponseData<Paging<DataTask>>>(){
                    override fun onSuccess(response: Response<ResponseData<Paging<DataTask>>>) {
                        // A response with no body or no data leaves the list and the adapter
                        // untouched.
                        response.body()?.data?.let {
                            PageUtil.setPageList(list_refresh,it)
                            // Page 1 is a fresh load (first open or pull-down), so old rows are
                            // dropped. With a page size of 10, two pull-ups take page to 3, and
                            // records 21–30 are appended after the 20 already shown.
                            if(page == 1){
                                list.clear()
                            }
                            list.addAll(it.records)
                            // A full refresh covers both the replace and the append case.
                            list_rclview.adapter?.notifyDataSetChanged()
                        }
                    }
                })
    }

    override fun initView() {
        title_txt.text = "审批记录"
        title_img_left.setOnClickListener{
            finish()
        }

        // 8dp converted to pixels, used for both spacing values.
        val space = ScreenUtils.dp2px(this,8F).toInt()
        list_rclview.addItemDecoration(SpaceItemDecoration(space,space))
        list_rclview.layoutManager = LinearLayoutManager(this)
        list_rclview.adapter = AuditRecordAdapter()
        list_rclview.setEmptyView(list_empty)

        list_refresh.setOnRefreshListener(object: OnRefreshListener{
            override fun onPullUpRefresh() {
                // The page moves forward before the request, so initData asks for the next page.
                ++page
                initData()
            }
            override fun onPullDownRefresh() {
                page = 1
                initData()
            }
        })
    }

    override fun getResId(): Int = R.layout.activity_audit_record

    inner class AuditRecordAdapter: RecyclerView.Adapter<AuditRecordAdapter.BatchAuditViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchAuditViewHolder {
            // Inflated without a parent view.
            val v = layoutInflater.inflate(R.layout.view_batch_audit_item,null)
            return BatchAuditViewHolder(v)
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: BatchAuditViewHolder, position: Int) {
            GlideUtils.loadImage(holder.batch_audit_item_image_header,list[position].headPortrait,R.mipmap.space_header)
            holder.batch_audit_item_txt_name.text = list[position].userNickName
            holder.batch_audit_item_txt_time.text = TimeUtils.getTimeString(list[position].createdAt)
            holder.batch_audit_item_txt_content.text = list[position].synopsis
            holder.batchaudit_item_state.visibility = View.VISIBLE
            // Only status "2" and "3" set a background, text colour and label of their own.
            when(list[position].status){
                "2" ->{
                    holder.batchaudit_item_state.setBackgroundResource(R.drawable.bg4)
                    holder.batchaudit_item_state.setTextColor(resources.getColor(R.color.colorFontGray))
                    holder.batchaudit_item_state.text = "已通过"
                }
                "3" ->{
                    holder.batchaudit_item_state.setBackgroundResource(R.drawable.bg3)
                    holder.batchaudit_item_state.setTextColor(resources.getColor(R.color.colorOrange))
                    holder.batchaudit_item_state.text = "已拒绝"
                }
            }
            // The item layout's checkbox is hidden on every row in this screen.
            holder.batch_audit_item_check.visibility = View.GONE
            val imageInfo = mutableListOf<ImageInfo>()
            // urls is a comma-separated string, and each piece is used as both the large and the
            // thumbnail URL. For example, "a.jpg,b.jpg" yields two ImageInfo entries, while null
            // urls give an empty grid.
            if (list[position].urls != null) {
                for (url in list[position].urls!!.split(",")) {
                    val info = ImageInfo()
                    info.bigImageUrl = url
                    info.thumbnailUrl = url
                    imageInfo.add(info)
                }
            }
            // A new grid adapter is built on each bind, so a recycled holder never keeps the
            // previous row's images.
            val adapter = AssNineGridViewAdapter(this@AuditRecordActivity, imageInfo)
            holder.ninegird.adapter = adapter
        }


        /**
         * Looks up the row's child views once per holder, so binds only read these fields.
         */
        inner class BatchAuditViewHolder(i: View): RecyclerView.ViewHolder(i){
            val ninegird = i.findView<AssNineGridView>(R.id.batch_audit_item_ninegrid)
            val batch_audit_item_image_header = i.findView<CircleImageView>(R.id.batch_audit_item_image_header)
            val batch_audit_item_txt_name = i.findView<TextView>(R.id.batch_audit_item_txt_name)
            val batch_audit_item_txt_time = i.findView<TextView>(R.id.batch_audit_item_txt_time)
            val batch_audit_item_check = i.findView<CheckBox>(R.id.batch_audit_item_check)
            val batch_audit_item_txt_content = i.findView<TextView>(R.id.batch_audit_item_txt_content)
            val batchaudit_item_state = i.findView<TextView>(R.id.batchaudit_item_state)
        }

    }

}
