/*
 * Lists the users who rewarded one dynamic, loaded ten per page through a SmartRefreshLayout.
 * Pull-to-refresh resets thisPage to 1 and load-more increments it. Both then call initInternet,
 * whose callback clears beanList only for page 1, appends the returned records and notifies the
 * adapter, which wraps that same list. Success and error both stop the refresh and load-more
 * indicators.
 */
package com.melritor.meitui.ui.activity

import android.support.v7.widget.RecyclerView
import com.galmelix.frame.ui.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestRewardPeople
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.model.RewardPeople
import com.melritor.meitui.model.RewardPeopleList
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AlreadyRewardPeopleAdapter
import com.melritor.meitui.ui.manage.ResourceUtil
import retrofit2.Response

class AlreadyRewardPeopleActivity : BaseActivity() {
    /**
     * The default is overwritten in initData by the "dynamicId" intent extra, which is null when
     * the launching intent lacks it.
     */
    var dynamicId: String? = "2"
    override fun initData() {
        dynamicId = intent.getStringExtra("dynamicId")
        initRefresh()
    }

    override fun initView() {
        ResourceUtil.getInstance()
            .setLinearLayoutVertical(this, findViewById(R.id.already_reward_people_recycler))
        // The adapter keeps this beanList reference, so later clear and addAll calls appear after
        // notifyDataSetChanged without creating a new adapter.
        val adapter = AlreadyRewardPeopleAdapter(R.layout.item_already_reward_people, beanList)
        findViewById<RecyclerView>(R.id.already_reward_people_recycler).adapter = adapter
    }

    /**
     * Holds the page for the next request; the listeners change it before calling initInternet,
     * not after the reply.
     */
    var thisPage: Int = 1
    var beanList: ArrayList<RewardPeople> = ArrayList<RewardPeople>()
    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout)
            .setOnRefreshListener {
                thisPage = 1
                initInternet("data")
            }
        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout)
            .setOnLoadMoreListener {
                thisPage++
                initInternet("data")
            }
        // autoRefresh fires the refresh listener above, so page 1 loads without the user pulling.
        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout).autoRefresh()
    }

    private fun initInternet(string: String) {
        // Only the "data" key starts a request; any other string does nothing.
        if (string == "data") {
            val httpApi = HttpApi.getInstance()
            // Asks for page thisPage, size 10, of this dynamic's rewarders; after two load-mores
            // that is page 3.
            httpApi.httpInterface.alreadyRewardPeople(RequestRewardPeople(thisPage, 10, dynamicId))
                .enqueue(object : BaseCallback<ResponseData<RewardPeopleList>>() {
                    override fun onSuccess(response: Response<ResponseData<RewardPeopleList>>) {
                        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout)
                            .finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout)
                            .finishRefresh()
                        if (response.body() != null && response.body()!!.data != null) {
                            if (response.body()!!.data!!.records != null) {
                                var thisPages = response.body()!!.data!!.current
                                var totalPage = response.body()!!.data!!.pages
                                // Page 1 replaces the list and later pages append to it. If
                                // records is null, beanList stays as it was, but the adapter is
                                // still notified.
                                if (thisPage == 1) {
                                    beanList.clear()
                                }
                                beanList.addAll(response.body()!!.data!!.records!!)
                            }
                            findViewById<RecyclerView>(R.id.already_reward_people_recycler)
                                .adapter?.notifyDataSetChanged()
                        }
                    }
                    override fun onError(responseData: ResponseData<*>) {
                        // Shows the error toast first, then stops both indicators; a failed
                        // load-more asks for the same page next time.
                        super.onError(responseData)
                        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout)
                            .finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.already_reward_refreshLayout)
                            .finishRefresh()
                        if (thisPage > 1) thisPage--
                    }
                })
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_already_reward_people
    }
}
