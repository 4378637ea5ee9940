/*
 * Searches user dynamics and keeps a per-user history of search keys as a JSON array in
 * SharedPreferences. initData loads that history and inflates one row per key. A row tap, the
 * Enter key or the right title text all call refresh. refresh hides the history, requests matching
 * dynamics, replaces the shown list and toggles the empty view. It then adds a non-empty key to
 * the history and saves it. The clear button empties the rows, the set and the stored value
 * together.
 */
package com.melritor.meitui.ui.activity

import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.R
import com.melritor.meitui.model.DataDynamic
import com.melritor.meitui.model.Paging
import com.melritor.meitui.model.RequestPager
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.DynamicAdapter
import com.melritor.meitui.ui.weight.AppManager
import com.solvevel.extensions.getWrappedAdapter

import kotlinx.android.synthetic.main.activity_search_dynamic.*

import retrofit2.Response

class SearchDynamicActivity : BaseActivity() {
    val mDynamicData  = mutableListOf<DataDynamic>()
    /**
     * Being a HashSet, a key searched twice is stored once. Rows follow the set's iteration order,
     * not the order in which keys were searched.
     */
    var mSearchKey : HashSet<String> = hashSetOf()

    override fun getResId() : Int {
        return R.layout.activity_search_dynamic
    }

    override fun initData() {
        // The key embeds the user id so each user has separate history. If userData is null, the
        // string template inserts "null" in place of the id.
        val key = "${AppManager.getInstance().userData?.id}_searchkey"
      // The default "[]" parses to an empty set when nothing has been stored yet.
      val searchKeys =  SharedPreferencesUtil.getData(this, key, "[]") as String
        mSearchKey = Gson().fromJson(searchKeys, object : TypeToken<HashSet<String>>() {}.type)

        for (s in mSearchKey) {
            // The history block becomes visible only if the loop runs, that is, when at least one
            // key exists.
            layout_search.visibility = View.VISIBLE
            val keyV = layoutInflater.inflate(R.layout.view_search_dynamic_item, null)
        keyV.findView<TextView>(R.id.txt_search_key).text= s
        keyV.setOnClickListener {
           // Reruns the search for this key. Adding s to the set again leaves the set unchanged.
           refresh(s)
        }
            layout_search_container.addView(keyV)
        }
    }
    fun refresh(search:String?) {
        layout_search.visibility = View.GONE
        HttpApi.getInstance().httpInterface.listUserDynamic(RequestPager("1", "160", null, null, null, "", "", "", null, search))
            .enqueue(object : BaseCallback<ResponseData<Paging<DataDynamic>>>() {
                override fun onSuccess(response: Response<ResponseData<Paging<DataDynamic>>>) {
                    response.body()?.data?.records?.let {
                        // Each search replaces the previous results rather than appending to them.
                        mDynamicData.clear()
                        mDynamicData.addAll(it)
                        val wrappedAdapter = this@SearchDynamicActivity.search_listview?.getWrappedAdapter()
                        wrappedAdapter?.notifyDataSetChanged()
                        if (mDynamicData.isEmpty()) {
                            this@SearchDynamicActivity.list_empty?.let {
                                it.visibility = View.VISIBLE
                            }
                        } else {
                            this@SearchDynamicActivity.list_empty?.let {
                                it.visibility = View.GONE
                            }
                        }
                    }
                }
            })
        // The request is still sent for empty or null text; only the history update is skipped.
        if (search == null || search.isEmpty()) return
        // The key reaches the set and storage at once, but it gets no row on screen until initData
        // runs again.
        mSearchKey.add(search)
            val key = "${AppManager.getInstance().userData?.id}_searchkey"
        SharedPreferencesUtil.saveData(this, key, Gson().toJson(mSearchKey))
    }
    override fun initView() {
        search_listview?.adapter = DynamicAdapter(this, mDynamicData)
        title_img_left.setOnClickListener { finish() }
        edit_search.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter reports both key down and key up, so acting only on ACTION_UP runs one
                // search per press.
                if (event.action == KeyEvent.ACTION_UP) {
                    refresh(edit_search.text.toString())
                    closeInputMethod()
                }
            }
            // Returning false leaves the key event unconsumed.
            false
        }
        title_txt_right.setOnClickListener {
            refresh(edit_search.text.toString())
            closeInputMethod()
        }
        txt_clear.setOnClickListener {
            // Clears the history: its rows, the keys in memory and the stored JSON array.
            layout_search.visibility = View.GONE
            layout_search_container.removeAllViews()
            mSearchKey.clear()
                val key = "${AppManager.getInstance().userData?.id}_searchkey"
            SharedPreferencesUtil.saveData(this, key,  "[]")
        }
    }
}
