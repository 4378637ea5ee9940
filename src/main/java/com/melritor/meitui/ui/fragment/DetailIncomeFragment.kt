/*
 * A fragment that shows a paged list of detail records fetched over HTTP, with pull-down to reload
 * and pull-up to load more. newInstance sets the source and balance type on an existing instance,
 * initView wires the list and refresh listener, and initData sends a request for the current page.
 * The response callback replaces or extends beanList and sets the refresh mode by comparing the
 * current page with the page count. thisPage is shared state: the listener moves it, and a failed
 * load rolls it back.
 */
package com.melritor.meitui.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.R
import com.melritor.meitui.model.DataExchangeYuanLi
import com.melritor.meitui.model.ExchangeYuanLiDetail
import com.melritor.meitui.model.RequestYuanliDetail
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.adapter.ExchangeYuanliDetailAdater
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener
import java.util.ArrayList
import kotlinx.android.synthetic.main.view_list.*
import retrofit2.Response

class DetailIncomeFragment : BaseFragment() {
    var beanList: ArrayList<ExchangeYuanLiDetail> = ArrayList()
    var source = "9"
    var thisPage: Int = 1
    var balanceType = "1"
    /**
     * Changes fields on this same instance and returns it instead of building a new fragment. An
     * id of "0" clears source, while an unmatched id or type keeps the earlier value, "9" or "1"
     * by default.
     */
    fun newInstance(type: String, id: String): DetailIncomeFragment {
        MyLog.e("==$type")
        when (id) {
            "0" -> source = ""
            "1" -> source = "1"
            "2" -> source = "2"
        }

        when (type) {
            "balance" -> balanceType = "1"
            "ols" -> balanceType = "2"
        }
        return this
    }

    override fun initData() {
        initInternet()

    }

    override fun initView() {
        list_rclview.addItemDecoration(SpaceItemDecoration(0, ScreenUtils.dp2px(context, 8f).toInt()))
        list_rclview.layoutManager = LinearLayoutManager(context)
        // The adapter holds beanList itself, so later changes to that list reach the screen only
        // after notifyDataSetChanged.
        list_rclview.adapter = ExchangeYuanliDetailAdater(R.layout.item_my_wallet, beanList)

        list_rclview.setEmptyView(list_empty)

        list_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onPullUpRefresh() {
                //上拉加载
                thisPage++
                initData()
            }

            override fun onPullDownRefresh() {
                //下拉刷新
                thisPage = 1
                initData()
            }
        })

    }

    private fun initInternet() {
        val api = HttpApi.getInstance().getHttpInterface()
        // Asks for page thisPage with 15 records per page for the current source.
        api.exchangeYuanLi(RequestYuanliDetail(source, thisPage, 15)).enqueue(object : BaseCallback<ResponseData<DataExchangeYuanLi>>() {
            override fun onSuccess(response: Response<ResponseData<DataExchangeYuanLi>>) {
                // Nothing to show once the view is gone.
                if (list_refresh == null) return
                response.body()?.let { res ->
                    res.data?.let { data ->
                        list_refresh.onRefreshComplete()
                        //判断是否最后一页
                        if (data.current == data.pages) {
                            // Page 5 of 5 sets mode 1, while page 2 of 5 sets mode 3.
                            list_refresh.mode = 1
                        } else {
                            list_refresh.mode = 3
                        }
                        //判断是否第一页
                        if (thisPage == 1) {
                            // Page 1 replaces the list, and any later page is appended after it.
                            beanList.clear()
                        }
                        beanList.addAll(data.records)
                        MyLog.e("==${beanList}")
                        // The non-null assertion relies on initView having set the adapter before
                        // any response arrives.
                        list_rclview.adapter!!.notifyDataSetChanged()
                    }
                }
            }

            // A failed load ends the refresh, and a failed load-more asks for the same page again next time.
            override fun onError(responseData: ResponseData<*>) {
                super.onError(responseData)
                list_refresh?.onRefreshComplete()
                if (thisPage > 1) thisPage--
            }
        })
    }

    override fun getResId(): Int {
        return R.layout.view_list
    }

}
