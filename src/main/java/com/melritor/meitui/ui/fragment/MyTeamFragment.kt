/*
 * Shows a paged list of team members for one level, with pull-down refresh and pull-up loading.
 * The page number (thisPage) and the adapter's list (beanList) are shared between the refresh
 * listener and the network callback. newInstance has to be called before initData, because the
 * request reads levelType. Pull-down resets to page 1 and replaces the list, and pull-up moves to
 * the next page and appends to it.
 */
package com.melritor.meitui.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.R
import com.melritor.meitui.model.MyTeamList
import com.melritor.meitui.model.Record1
import com.melritor.meitui.model.RequestMyTeam
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.adapter.MyTeamAdapter
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener
import kotlinx.android.synthetic.main.view_list.*
import retrofit2.Response

class MyTeamFragment : BaseFragment() {
    var levelType: String = "1"
    /**
     * Type "0" gives level "1" and type "1" gives "2"; any other type keeps the current value,
     * which starts as "1". It returns this same instance rather than a new one.
     */
    fun newInstance(type: String): MyTeamFragment {
        MyLog.e("==$type")
        when (type) {
            "0" -> {
                levelType = "1"
            }

            "1" -> levelType = "2"
        }
        return this
    }

    override fun initData() {
        initInternet()
    }

    override fun initView() {
        initRecyclerView();
    }

    /**
     * This list is the adapter's backing data. It is changed in place and then
     * notifyDataSetChanged is called, so it must not be replaced with a new list.
     */
    var beanList = ArrayList<Record1>()
    var thisPage = 1
    private fun initRecyclerView() {
        list_rclview.addItemDecoration(
            SpaceItemDecoration(
                0,
                ScreenUtils.dp2px(context, 8f).toInt()
            )
        )
        list_rclview.layoutManager = LinearLayoutManager(context)
        list_rclview.adapter = MyTeamAdapter(R.layout.item_my_team, beanList)
        list_rclview.setEmptyView(list_empty)
        list_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onPullUpRefresh() {
                // The page number is advanced before the request is built, so the request asks for
                // the next page.
                thisPage++
                initData()
            }

            override fun onPullDownRefresh() {
                thisPage = 1
                initData()
            }

        })
    }

    private fun initInternet() {
        // Each request asks for 10 records, at page thisPage and level levelType.
        val request = RequestMyTeam(thisPage, 10, levelType)
        HttpApi.getInstance().httpInterface
            .myTeamList(request)
            .enqueue(object : BaseCallback<ResponseData<MyTeamList>>() {
                override fun onSuccess(response: Response<ResponseData<MyTeamList>>) {
                    // Returns early if the view has already been destroyed when the response
                    // arrives.
                    if (list_refresh == null) return
                    response.body()?.data?.let { it ->
                        if (list_refresh != null) list_refresh.onRefreshComplete()
                        it.userList?.let { userList ->
                            // refresh mode depends on whether the last page has been loaded
                            if (userList.current == userList.pages) {
                                list_refresh.setMode(1)
                            } else {
                                list_refresh.setMode(3)
                            }
                            // Page 1 replaces the list, and later pages append to it. For example,
                            // page 2 adds records 11 to 20 after the first ten.
                            if (thisPage == 1) beanList.clear()
                            beanList.addAll(userList.records)
                        }
                        MyLog.e("==$beanList")
                        // The adapter is notified even when userList is null, and then the list is
                        // unchanged.
                        list_rclview.adapter?.notifyDataSetChanged()
                    }
                }
            });
    }

    override fun getResId(): Int {
        return R.layout.view_list
    }
}
