/*
 * Shows one user's profile header above a paged list fetched from HttpApi, with two tabs that
 * switch the list's type. initData picks the user id, adds the info and tab views as list headers,
 * then refresh() sends the profile request and the list request. The fields page and type are
 * shared state: tab clicks, pull-down and a successful activity result reset page to 1, and
 * pull-up raises it by one. Each request sends page, type and userId. Every success or error
 * callback ends the pull-to-refresh state, so the refresh control is released on both paths.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.DataDynamic
import com.melritor.meitui.model.DataUserFind
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.DynamicAdapter
import com.melritor.meitui.ui.weight.AppManager
import com.wj.refresh.OnRefreshListener
import com.solvevel.extensions.getWrappedAdapter
import kotlinx.android.synthetic.main.activity_mine_dynamic.*
import kotlinx.android.synthetic.main.view_header_mine_dynamic_info.*
import kotlinx.android.synthetic.main.view_header_mine_dynamic_tab.*
import retrofit2.Response

/**
 * 我的动态（他的动态）
 */
class MineDynamicActivity : BaseActivity() {


    var mTabView: View? = null
    var mInfoView: View? = null
    var mSignView: View? = null

    override fun getResId(): Int {
        return R.layout.activity_mine_dynamic
    }

    override fun initData() {
        // With no "id" extra, the id of the logged-in user from AppManager is used. initView
        // checks the same missing extra to choose the tab labels.
        userId = intent.getStringExtra("id")
        if (userId == null) userId = AppManager.getInstance().userData.id.toString()
        mInfoView = layoutInflater.inflate(R.layout.view_header_mine_dynamic_info, null)
        mTabView = layoutInflater.inflate(R.layout.view_header_mine_dynamic_tab, null)
        mine_dynamic_listview?.addHeaderView(mInfoView)
        mine_dynamic_listview?.addHeaderView(mTabView)
        refresh()
    }

    private fun refresh() {
        refreshList()
        refreshInfo()
    }

    private fun refreshInfo() {
        HttpApi.getInstance().httpInterface.findUser(userId).enqueue(object : BaseCallback<ResponseData<DataUserFind>>() {
            override fun onSuccess(response: Response<ResponseData<DataUserFind>>) {
                response.body()?.data?.let { data ->
                    txt_name.text = data.user.nickName
                    txt_age.text = data.user.age
                    // The age label's selected state is true only when sex equals "1".
                    txt_age.isSelected = data.user.sex == "1"
                    txt_daren.visibility = if (data.user.isEredar == "1") View.VISIBLE else View.GONE
                    img_daren.visibility = if (data.user.isEredar == "1") View.VISIBLE else View.GONE

                    // Any distributeRole other than "1", "2" or "3" leaves txt_type unchanged.
                    when (data.user.distributeRole) {
                        "1" -> txt_type.text = "全民经纪人"
                        "2" -> txt_type.text = "职业经纪人"
                        "3" -> txt_type.text = "城市合伙人"
                    }
                    GlideUtils.loadImage(img_header, data.user.headPortrait, R.mipmap.space_header)

                    txt_like.text = data.user.likeNum
                    txt_follow.text = data.user.attentionNum
                    txt_fans.text = data.user.fansNum
                }
                dynamic_refresh.onRefreshComplete()
            }

            override fun onError(responseData: ResponseData<*>) {
                super.onError(responseData)
                dynamic_refresh.onRefreshComplete()
            }
        })
    }

    private fun refreshList() {
        showLoadingDialog("")
        // Each call asks for 5 records of the current type for userId. For example, page 3 asks
        // for the third group of 5.
        HttpApi.getInstance().httpInterface
                .listUserDynamic(RequestPager(this.page.toString(), "5", null, null, null, null, null, null, type, null, userId))
                .enqueue(object : BaseCallback<ResponseData<Paging<DataDynamic>>>() {
                    override fun onSuccess(response: Response<ResponseData<Paging<DataDynamic>>>) {
                        response.body()?.data?.let { data ->
                            data.records?.let {
                                // Page 1 replaces the list and later pages append to it. After a
                                // pull-down the list holds only the new first 5 records; a pull-up
                                // to page 2 adds the next 5. If records is null, the list stays as
                                // it was, but the refresh still completes.
                                if (page == 1) mDynamicData.clear()
                                mDynamicData.addAll(it)
                                mine_dynamic_listview?.getWrappedAdapter()?.notifyDataSetChanged()
                            }
                        }
                        dynamic_refresh.onRefreshComplete()
                        dismissLoadingDialog()
                    }

                    override fun onError(responseData: ResponseData<*>) {
                        super.onError(responseData)
                        dismissLoadingDialog()
                        dynamic_refresh.onRefreshComplete()
                    }
                })
    }

    override fun initView() {
        title_txt.text = ""
        title_img_left.setOnClickListener { finish() }

        if (intent.getStringExtra("id") == null) {
            header_dynamic_tab_dynamic.text = "我的动态"
            header_dynamic_tab_evaluate.text = "我的评价"
        } else {
            header_dynamic_tab_dynamic.text = "他的动态"
            header_dynamic_tab_evaluate.text = "他的评价"
        }

        // The adapter gets the same mDynamicData instance that refreshList clears and fills.
        // Because of this, notifyDataSetChanged is enough to show new records.
        mine_dynamic_listview.adapter = DynamicAdapter(this, mDynamicData, this)

        // Switching tabs reloads only the list from page 1 with the new type. The profile header
        // is not requested again.
        header_dynamic_layout_tab_dynamic.setOnClickListener {
            page = 1
            type = "4"
            setHeader()
            refreshList()
        }

        header_dynamic_layout_tab_evaluate.setOnClickListener {
            page = 1
            type = "5"
            setHeader()
            refreshList()
        }

        dynamic_refresh.setMode(3)
        dynamic_refresh.setOnRefreshListener(object : OnRefreshListener {
            // Pull-down reloads both the profile and the first page. Pull-up below only fetches
            // the next page and appends it.
            override fun onPullDownRefresh() {
                page = 1
                refresh()
            }

            override fun onPullUpRefresh() {
                page += 1
                refreshList()
            }
        })
    }

    /**
     * Both tabs are first reset to the small size with their underlines hidden, then only the tab
     * matching type is enlarged and underlined. Any other type value leaves both tabs plain.
     */
    private fun setHeader() {
        header_dynamic_tab_dynamic?.setTextSize(14f)
        header_dynamic_tab_evaluate?.setTextSize(14f)

        header_dynamic_tab_dynamic_line?.visibility = View.GONE
        header_dynamic_tab_evaluate_line?.visibility = View.GONE
        when (type) {
            "4" -> {
                header_dynamic_tab_dynamic?.setTextSize(20f)
                header_dynamic_tab_dynamic_line?.visibility = View.VISIBLE
            }
            "5" -> {
                header_dynamic_tab_evaluate?.setTextSize(20f)
                header_dynamic_tab_evaluate_line?.visibility = View.VISIBLE
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for the refresh request reloads the profile and the first page.
        if (requestCode == HttpApi.activityResultRefresh && resultCode == Activity.RESULT_OK) {
            page = 1
            refresh()
        }
    }


    /**
     * Holds the id resolved in initData. It is sent with both the profile request and the list
     * request.
     */
    private var userId: String? = null
    /**
     * A 1-based page index. The value 1 is what makes refreshList replace the list instead of
     * appending.
     */
    private var page = 1
    /**
     * Starts as "4", the value the dynamic tab sets. The evaluate tab sets "5".
     */
    private var type = "4"
    /**
     * Owned by this activity and shown by DynamicAdapter, which is built on this same list.
     */
    val mDynamicData: MutableList<DataDynamic> = ArrayList()
}
