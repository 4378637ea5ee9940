/*
 * Shows a paged list of bill records with two dropdown filters: a detail filter sent as
 * balanceType and a type filter sent as source. Tapping a header title fills the shared dropdown
 * with that filter's entries and shows it. Tapping an entry sets the filter value, marks the
 * entry, renames the header, hides the dropdown and reloads from page 1. Records come from
 * userBillList 15 at a time; page 1 replaces beanList, and pages loaded by pull-up are appended to
 * it. currentItem carries the open filter from the header tap to the entry tap, and the reload,
 * load-more and error paths all share thisPage.
 */
package com.melritor.meitui.ui.activity

import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.ScreenUtils
import com.galmelix.frame.widget.RgRecyclerView
import com.melritor.meitui.R
import com.melritor.meitui.model.DataUserBillList
import com.melritor.meitui.model.Record
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.adapter.AccountDetailAdapter
import com.melritor.meitui.ui.adapter.DownListAdapter
import com.melritor.meitui.ui.adapter.MyWalletAdater
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.bean.DownBean
import com.melritor.meitui.ui.manage.ResourceUtil
import com.melritor.meitui.ui.weight.TextViewImageCenter
import com.melritor.meitui.ui.widget.SpaceItemDecoration
import com.wj.refresh.OnRefreshListener
import com.wj.refresh.PullRefreshLayout

import java.util.ArrayList

import retrofit2.Response

class MoneyDetailActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_account_order_detail
    }

    /**
     * Which filter the dropdown is showing: 0 for the detail list and 1 for the type list.
     * initDownList sets it, and the entry click handler and setItemSelect read it.
     */
    var currentItem: Int = 0
    var downListAdapter: DownListAdapter? = null
    private var mAdapter: ViewPagerAdapter? = null
    var isFirst = true
    var mTitles = arrayListOf<String>()
    var mPagers = arrayListOf<Fragment>()
    val beanList = ArrayList<Record>()
    var mType: String = "balance"
    var thisPage = 1

    /**
     * Type filter sent as the first argument of userBillList; the click handler maps entries 0, 1
     * and 2 to "9", "7" and "8".
     */
    var source = "9"
    /**
     * Detail filter sent as the last argument of userBillList: empty for entry 0, and "1" or "2"
     * for entries 1 and 2.
     */
    var balanceType = ""


    /**
     * Backing list of the dropdown adapter. initDownList refills it with the same DownBean objects
     * that leftList or rightList hold, so selection flags set on either list also appear here.
     */
    var downList = ArrayList<DownBean>()//所有下拉数据


    var leftList = ArrayList<DownBean>() //详情列表

    var rightList = ArrayList<DownBean>() //类型列表

    override fun initView() {
        initDownListData()
        initRecyclerAdapter()
        initClickListener()

    }


    private fun initDownListData() {
        // The dropdown is inflated into its container once and bound to downList. leftList and
        // rightList are filled at the end of this method, before any header tap can show them.
        val listView = LayoutInflater.from(this).inflate(R.layout.item_down_list, null)
        findViewById<LinearLayout>(R.id.account_detail_list_down_list).addView(listView)//添加一个下拉列表
        val recyclerView = listView.findViewById<RecyclerView>(R.id.item_down_list_recycler_view)
        ResourceUtil.getInstance().setLinearLayoutVertical(this, recyclerView)//设置Lineraylayout  Recyvlerview
        downListAdapter = DownListAdapter(R.layout.item_down_list_item, downList)
        recyclerView.setAdapter(downListAdapter)
        downListAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // Positions past 2 leave the filter value unchanged but still move the selection. For
            // example, with the type list open, tapping entry 1 sets source to "7", selects that
            // entry, puts its name on the type header, hides the dropdown and reloads from page 1.
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                /*根据不同的选择去关闭列表，选择数据*/
                if (currentItem == 0) { //左边 详情数据
                    when (i) {
                        0 -> {
                            balanceType = ""
                        }
                        1 -> {
                            balanceType = "1"
                        }
                        2 -> {
                            balanceType = "2"
                        }
                    }
                    setItemSelect(currentItem, i, leftList)
                } else { //右侧类型
                    when (i) {
                        0 -> {
                            source = "9"
                        }
                        1 -> {
                            source = "7"

                        }
                        2 -> {
                            source = "8"

                        }
                    }
                    setItemSelect(currentItem, i, rightList)
                }
                // downList holds the same beans as the list just updated, so this call repeats the
                // flags and header text before the adapter redraws.
                setItemSelect(currentItem, i, downList)//刷新下拉列表起来
                downListAdapter!!.notifyDataSetChanged()
                setTopBtnSelect(View.GONE)
                // Reloading through getRefreshData puts thisPage back to 1, so the old records are
                // cleared when the filtered page arrives.
                getRefreshData()
            }
        })


        //详情列表数据
        val detail = resources.getStringArray(R.array.all_detail)
        detail.forEach {
            // Only entries whose text equals all_detail start selected; if none matches, no entry
            // is marked until the user picks one.
            leftList.add(DownBean(it == getString(R.string.all_detail), it))//默认选中全部账户
        }
        val type = resources.getStringArray(R.array.all_type)
        type.forEach {
            rightList.add(DownBean(it == getString(R.string.all_type), it))
        }
    }

    /**
     * 设置上面的Tab列表显示隐藏
     */
    private fun setTopBtnSelect(visibility: Int) {
        findViewById<LinearLayout>(R.id.account_detail_list_down_list).visibility = visibility
    }

    /**
     * 选择列表中的一条数据
     * 1 要选择的  列表
     * 2 要选择的  item项
     */
    private fun setItemSelect(currentItem: Int, position: Int, selectList: List<DownBean>) {
        for (i in 0 until selectList.size) {
            val downBean = selectList[i]
            // Exactly one entry ends up selected. position must be a valid index, because
            // selectList[position] is read next.
            downBean.isSelect = (position == i)
        }
        // Both headers lose their selected state in either branch, which undoes the highlight
        // initDownList set when the dropdown opened.
        if (currentItem == 0) {
            findViewById<TextViewImageCenter>(R.id.account_detail_detail).text = selectList[position].name
            findViewById<TextViewImageCenter>(R.id.account_detail_detail).isSelected = false
            findViewById<TextViewImageCenter>(R.id.account_detail_type).isSelected = false
        } else {
            findViewById<TextViewImageCenter>(R.id.account_detail_type).text = selectList[position].name
            findViewById<TextViewImageCenter>(R.id.account_detail_detail).isSelected = false
            findViewById<TextViewImageCenter>(R.id.account_detail_type).isSelected = false
        }

    }

    private fun initClickListener() {
        findViewById<TextViewImageCenter>(R.id.account_detail_detail).setOnClickListener {
            initDownList(0)
        }
        findViewById<TextViewImageCenter>(R.id.account_detail_type).setOnClickListener {
            initDownList(1)
        }

    }

    /**
     * 点击顶部文字时显示对应的下拉列表内容
     */
    private fun initDownList(i: Int) {
        // Clearing first keeps the other filter's entries out, since the list is rebuilt on every
        // header tap.
        downList.clear()
        if (i == 0) {
            downList.addAll(leftList)
            findViewById<TextViewImageCenter>(R.id.account_detail_detail).isSelected = true
            findViewById<TextViewImageCenter>(R.id.account_detail_type).isSelected = false
        }
        if (i == 1) {
            downList.addAll(rightList)
            findViewById<TextViewImageCenter>(R.id.account_detail_detail).isSelected = false
            findViewById<TextViewImageCenter>(R.id.account_detail_type).isSelected = true
        }
        // Stored so the entry click handler knows whether to change balanceType or source.
        currentItem = i
        downListAdapter?.notifyDataSetChanged()
        setTopBtnSelect(View.VISIBLE)
    }

    private fun initRecyclerAdapter() {
        findViewById<RgRecyclerView>(R.id.account_detail_recycler).setAdapter(AccountDetailAdapter(R.layout.item_account_detail, beanList))
        findViewById<RgRecyclerView>(R.id.account_detail_recycler).addItemDecoration(SpaceItemDecoration(0, ScreenUtils.dp2px(this, 8f).toInt()))
        findViewById<RgRecyclerView>(R.id.account_detail_recycler).setLayoutManager(LinearLayoutManager(this))
        findViewById<RgRecyclerView>(R.id.account_detail_recycler).setAdapter(MyWalletAdater(R.layout.item_my_wallet,beanList))
        findViewById<RgRecyclerView>(R.id.account_detail_recycler).setEmptyView(findViewById<LinearLayout>(R.id.list_empty))
        //设置刷新
        findViewById<PullRefreshLayout>(R.id.account_detail_list_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onPullUpRefresh() {
                // The page is advanced before the request, for example from 1 to 2. onSuccess then
                // appends instead of replacing, because thisPage is no longer 1.
                thisPage++
                initInternet()
            }

            override fun onPullDownRefresh() {
                getRefreshData()
            }

        })

        // The first load runs only after the adapter and refresh listener exist, so the response
        // has a list to fill and a layout to complete.
        getRefreshData()
    }

    /**
     * 初始化查询条件，获取刷新数据时调用
     */
    private fun getRefreshData() {
        // Resetting to 1 makes onSuccess clear beanList, so a filter change or a pull-down
        // replaces the list instead of appending to it.
        thisPage = 1
        initInternet()
    }

    private fun initInternet() {
        // Each call asks for 15 records of page thisPage. source and balanceType are read at call
        // time, so the latest dropdown choice applies.
        HttpApi.getInstance().httpInterface.userBillList(source, thisPage.toString(), "15",balanceType)
            .enqueue(object : BaseCallback<ResponseData<DataUserBillList>>() {
                override fun onSuccess(response: Response<ResponseData<DataUserBillList>>) {
                    val userBillLists = response.body()
                    userBillLists?.let {
                        it.apply {
                            // If the body or its data is null, nothing here runs: the refresh
                            // indicator is not stopped and the mode stays as it was.
                            this.data?.run {
                                findViewById<PullRefreshLayout>(R.id.account_detail_list_refresh).onRefreshComplete()
                                // 最后一页时只允许下拉刷新
                                if (this.current == this.pages) {
                                    findViewById<PullRefreshLayout>(R.id.account_detail_list_refresh).setMode(1)
                                } else {
                                    findViewById<PullRefreshLayout>(R.id.account_detail_list_refresh).setMode(3)
                                }
                                if (thisPage == 1) {
                                    beanList.clear()
                                }
                                // records is appended to the list the adapter shares, and then the
                                // adapter set on the recycler redraws.
                                beanList.addAll(records)
                                MyLog.e("==$beanList")
                                findViewById<RgRecyclerView>(R.id.account_detail_recycler).adapter?.notifyDataSetChanged()
                            }

                        }
                    }
                }

                // A failed load ends the refresh, and a failed load-more asks for the same page again next time.
                override fun onError(responseData: ResponseData<*>) {
                    super.onError(responseData)
                    findViewById<PullRefreshLayout>(R.id.account_detail_list_refresh).onRefreshComplete()
                    // The floor of 1 keeps a failed first-page load from dropping thisPage to 0.
                    if (thisPage > 1) thisPage--
                }
            })

    }

    override fun initData() {

    }


}
