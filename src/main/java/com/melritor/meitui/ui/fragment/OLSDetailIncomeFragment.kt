/*
 * Shows paged bill records from the network in a pull-to-refresh RecyclerView. initView binds the
 * adapter to the shared beanList and sets refresh callbacks that change thisPage and then call
 * initData. initInternet asks for page thisPage, 15 items per page, for the current source. On
 * success it updates the list and adapter. newInstance sets source, so it must run before the
 * first request to take effect.
 */
package com.melritor.meitui.ui.fragment

import android.support.v7.widget.LinearLayoutManager

import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.R
import com.melritor.meitui.model.DataOlsBillList
import com.melritor.meitui.model.OlsRecord
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.adapter.MyOlsWalletAdater
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener

import kotlinx.android.synthetic.main.view_list.*

import retrofit2.Response

class OLSDetailIncomeFragment : BaseFragment() {
    var source: String = "7"
    /**
     * One-based page number sent with the request. Pull-up adds one to it, and pull-down resets it
     * to 1.
     */
    var thisPage: Int = 1

    override fun getResId() = R.layout.view_list

    override fun initView() {
        list_rclview.addItemDecoration(SpaceItemDecoration(0, ScreenUtils.dp2px(context, 8f).toInt()))
        list_rclview.layoutManager = LinearLayoutManager(context)
        // The adapter holds beanList itself, so changes to that list appear after
        // notifyDataSetChanged. The property is declared below, but it is initialized at
        // construction, before initView runs.
        list_rclview.adapter = MyOlsWalletAdater(R.layout.item_my_olswallet, beanList)
        list_rclview.emptyView = list_empty
        list_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onPullUpRefresh() {
                thisPage += 1
                initData()
            }

            override fun onPullDownRefresh() {
                thisPage = 1
                initData()
            }
        })
    }

    override fun initData() {
        initInternet()
    }

    private fun initInternet() {
        HttpApi.getInstance()
            .httpInterface.olsBillList(source, "" + thisPage, "15")
            .enqueue(object : BaseCallback<ResponseData<DataOlsBillList>>() {
                override fun onSuccess(response: Response<ResponseData<DataOlsBillList>>) {
                    // If the body or its data is null, nothing below runs, not even
                    // onRefreshComplete.
                    val date = response.body()?.data
                    date?.let {
                        list_refresh.onRefreshComplete()
                        // last page reached: mode 1, otherwise mode 3
                        if (date.current == date.pages) {
                            list_refresh.setMode(1)
                        } else {
                            list_refresh.setMode(3)
                        }
                        // Page 1 replaces the rows, while later pages append. For example, page 2
                        // adds up to 15 rows after the first 15.
                        if (thisPage == 1) beanList.clear()
                        date.records.let { beanList.addAll(it) }
                        MyLog.e("==${beanList}")
                        list_rclview.adapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    var beanList: ArrayList<OlsRecord> = arrayListOf()

    /**
     * Changes this instance and returns it rather than building a new fragment. For example, "1"
     * gives "8", "0" gives "7", and any other id keeps the current source.
     */
    fun newInstance(id: String): OLSDetailIncomeFragment {
        source = when (id) {
            "1" -> "8"
            "0" -> "7"
            else -> source
        }
        return this
    }
}
