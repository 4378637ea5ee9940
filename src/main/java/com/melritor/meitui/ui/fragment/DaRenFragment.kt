/*
 * Runs the 达人 feed, where two tabs share one list view and one pull-to-refresh. Each tab keeps its
 * own rows, adapter and page counter, keyed by type. typeChange swaps in the tab's adapter,
 * refreshDynamic resets its page to 1, and loadDynamic fetches ten rows a page. Banners are
 * rebuilt on each pull-down. EventBus DynamicChangeEvent posts update both lists; the fragment
 * registers in initView and unregisters in onDestroy.
 */
package com.melritor.meitui.ui.fragment

import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.Utils.PageUtil
import com.melritor.meitui.event.DynamicChangeEvent
import com.melritor.meitui.model.DataBanner
import com.melritor.meitui.model.DataDynamic
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.activity.NetcelebBaseActivity
import com.melritor.meitui.ui.activity.SearchDynamicActivity
import com.melritor.meitui.ui.activity.WebActivity
import com.melritor.meitui.ui.adapter.DynamicAdapter
import com.wj.refresh.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_da_ren.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Response

/**
 * 达人: the feed of posts in two tabs, video and image-text, each with its own list and page.
 */
class DaRenFragment : BaseFragment() {
    /**
     * The listUserDynamic type of each tab, equal to DataDynamic.type (0 image-text, 1 video).
     */
    val type_video = "1"
    val type_imagetxt = "0"
    var mPage_Video = 1
    var mPage_ImageTxt = 1
    /**
     * The tab currently shown; it starts on video, and every load and page step acts on it.
     */
    private var type = type_video
    /**
     * Fixed map holding both type keys, which is why the !! lookups elsewhere cannot fail.
     */
    private val mData = mapOf(type_video to ArrayList<DataDynamic>(), type_imagetxt to ArrayList<DataDynamic>())
    /**
     * Filled in initData; typeChange gets a null adapter for a tab until this happens.
     */
    private val mAdapters = HashMap<String, DynamicAdapter>()

    override fun getResId(): Int = R.layout.fragment_da_ren

    override fun initData() {
        // Built with the host activity, so the detail's result (code 5) reaches MainActivity.
        mData.forEach { (t, list) -> mAdapters[t] = DynamicAdapter(context, list, activity) }
    }

    override fun initView() {
        daren_search.setOnClickListener { startActivity(Intent().setClass(requireActivity(), SearchDynamicActivity::class.java)) }
        daren_netceleb.setOnClickListener { startActivity(Intent().setClass(requireActivity(), NetcelebBaseActivity::class.java)) }
        // A tab switch only loads when that tab is empty; otherwise its earlier rows and page are
        // shown as they were.
        daren_tab_video.setOnClickListener { typeChange(type_video); if (mData[type_video]!!.isEmpty()) refreshDynamic() }
        daren_tab_imagetxt.setOnClickListener { typeChange(type_imagetxt); if (mData[type_imagetxt]!!.isEmpty()) refreshDynamic() }
        daren_refresh.setMode(3)
        daren_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onPullDownRefresh() {
                refreshDynamic()
                initBanner()
            }

            override fun onPullUpRefresh() {
                // The page counter is raised before the request is made.
                if (type == type_video) mPage_Video++ else mPage_ImageTxt++
                loadDynamic()
            }
        })
        typeChange(type)
        refreshDynamic()
        initBanner()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Shows the tab of type t; its list keeps the rows and page it had.
     */
    fun typeChange(t: String) {
        type = t
        daren_tab_video?.setTextSize(if (t == type_video) 20f else 14f)
        daren_tab_imagetxt?.setTextSize(if (t == type_imagetxt) 20f else 14f)
        daren_listview?.adapter = mAdapters[t]
        daren_refresh?.setMode(3)
    }

    /**
     * Reloads the current tab from its first page.
     */
    fun refreshDynamic() {
        // Only the current tab's counter goes back to 1; the other tab keeps its page.
        if (type == type_video) mPage_Video = 1 else mPage_ImageTxt = 1
        loadDynamic()
    }

    /**
     * Loads the current tab's page: page 1 replaces its rows, later pages are appended.
     */
    private fun loadDynamic() {
        // Tab and page are captured when the request is made, so a late reply still lands in the
        // tab that asked. Example: video page 2 is requested, then the user switches to
        // image-text; the reply is appended to the video list.
        val t = type
        val page = if (t == type_video) mPage_Video else mPage_ImageTxt
        HttpApi.getInstance().httpInterface.listUserDynamic(RequestPager(page.toString(), "10", type = t))
                .enqueue(object : BaseCallback<ResponseData<Paging<DataDynamic>>>() {
                    override fun onSuccess(response: Response<ResponseData<Paging<DataDynamic>>>) {
                        response.body()?.data?.let { data ->
                            if (page == 1) mData[t]!!.clear()
                            data.records?.let { mData[t]!!.addAll(it) }
                            mAdapters[t]?.notifyDataSetChanged()
                            // Paging state is applied to the shared refresh view only when the
                            // reply's tab is still the one shown.
                            if (t == type) PageUtil.setPageList(daren_refresh, data)
                        }
                        // Called even when the reply has no data; it is skipped if the view is
                        // already null.
                        daren_refresh?.onRefreshComplete()
                    }

                    override fun onError(responseData: ResponseData<*>) {
                        super.onError(responseData)
                        daren_refresh?.onRefreshComplete()
                    }
                })
    }

    /**
     * One image per banner; a tap opens its link (value) or, without one, its html content.
     */
    private fun initBanner() {
        HttpApi.getInstance().httpInterface.getBannerList(RequestPager("1", "10"))
                .enqueue(object : BaseCallback<ResponseData<Paging<DataBanner>>>() {
                    override fun onSuccess(response: Response<ResponseData<Paging<DataBanner>>>) {
                        // Stops if the view is already gone when the reply arrives.
                        val container = daren_banner_container ?: return
                        // Cleared first so repeated pull-downs replace the banners instead of
                        // stacking them.
                        container.removeAllViews()
                        response.body()?.data?.records?.forEach { banner ->
                            val img = ImageView(context)
                            img.scaleType = ImageView.ScaleType.CENTER_CROP
                            // Each banner is 240dp wide and as tall as the container.
                            img.layoutParams = LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 240f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                            GlideUtils.loadImage(img, banner.filePath)
                            img.setOnClickListener {
                                val intent = Intent().setClass(requireActivity(), WebActivity::class.java)
                                // A null or empty value sends the html content instead of a url.
                                if (banner.value.isNullOrEmpty()) intent.putExtra("content", banner.content) else intent.putExtra("url", banner.value)
                                startActivity(intent)
                            }
                            container.addView(img)
                        }
                    }
                })
    }

    /**
     * Applies a like (1), follow (2, id is the author) or comment (3) made on the detail screen.
     */
    @Subscribe
    fun onDynamicChangeEvent(event: DynamicChangeEvent) {
        // Walks the rows of both tabs. Example: a like event with action 1 on a post with 5 likes
        // gives 6 and isLike 1, and action -1 gives 4 and isLike 0. A follow matches by userId, so
        // every post by that author changes.
        mData.values.flatten().forEach {
            when (event.type) {
                1 -> if (it.id.toString() == event.id) { it.greatNumber += event.action; it.isLike = if (event.action > 0) 1 else 0 }
                2 -> if (it.userId.toString() == event.id) it.isAttention = if (event.action > 0) 1 else 0
                3 -> if (it.id.toString() == event.id) it.commentsNumer += event.action
            }
        }
        // Both adapters redraw, since either list may hold a changed row.
        mAdapters.values.forEach { it.notifyDataSetChanged() }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
