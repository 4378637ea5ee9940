/*
 * Shows the user's yuanli balance, estimates how much OLS a typed amount would exchange for, and
 * submits the exchange. initData requests the balance, which fills userYuanli and the surplus
 * label. It also wires the amount field, whose watcher stores each edit in currentInput and asks
 * initInternet("change") for an estimate. The exchange-all button copies userYuanli into the
 * field, which fires the same watcher, and the confirm button sends currentInput through
 * initInternet("confirm").
 */
package com.melritor.meitui.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestShared
import com.melritor.meitui.model.RequestYuanli
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import retrofit2.Response

/**
 * 换钱界面
 */
class ExchangeYuanLiActivity : BaseActivity() {

    /**
     * Balance text from the response data's toString(); stays empty until the balance request
     * succeeds, so exchange-all before then sets an empty field.
     */
    var userYuanli: String? = ""
    var userOls: String? = ""
    /**
     * Latest amount text, written only by the watcher and read by both the confirm check and each
     * estimate request.
     */
    var currentInput: String? = ""

    override fun initView() {

    }

    override fun initData() {
        var httpApi = HttpApi.getInstance()
        httpApi.httpInterface.getUserYuanli(RequestShared("",""))
            .enqueue(object : BaseCallback<ResponseData<Any?>>(){
                override fun onSuccess(response: Response<ResponseData<Any?>>) {
                    val responseData = response.body()
                    if (responseData != null) {
                        val data = responseData.data
                        if (data != null){
                            userYuanli = data.toString()
                            // The label is the surplus prefix string followed directly by the
                            // balance text.
                            findViewById<TextView>(R.id.exchange_yuanli_surplus).text = getString(R.string.surplus_yuanli_num)+userYuanli
                        }
                    }
                }
            })
        findViewById<EditText>(R.id.exchange_yuanli_cut_out_num).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Every non-empty edit starts its own estimate request; clearing the field sends
            // nothing and leaves the last estimate on screen.
            override fun afterTextChanged(p0: Editable?) {
                currentInput = findViewById<EditText>(R.id.exchange_yuanli_cut_out_num).text.toString()
                if (!TextUtils.isEmpty(currentInput))
                    initInternet("change")
            }
        })
        findViewById<TextView>(R.id.exchange_yuanli_cut_out).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Because currentInput tracks the field through the watcher, an empty field blocks
                // the confirm request.
                if (TextUtils.isEmpty(currentInput)){
                    toast(getString(R.string.please_input_content))
                    return
                }
                initInternet("confirm")
            }
        })
        findViewById<TextView>(R.id.exchange_yuanli_c_all_cut_out).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // setText triggers afterTextChanged, so filling in the whole balance also requests
                // its estimate.
                findViewById<EditText>(R.id.exchange_yuanli_cut_out_num).setText(userYuanli)
            }
        })
    }

    /**
     * Only "change" and "confirm" do anything; any other type string is ignored.
     */
    private fun initInternet(type : String) {
        if (type == "change") {
            var httpApi = HttpApi.getInstance()
            // Captured when the request is sent: if the user types "1" and then "10", a late reply
            // for "1" fails input == currentInput ("1" vs "10") and is dropped.
            val input = currentInput
            httpApi.httpInterface.yuanliChange(RequestYuanli(currentInput))
                .enqueue(object : BaseCallback<ResponseData<Any?>>(){
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<ResponseData<Any?>>) {
                        val responseData = response.body()
                        // An estimate for an amount since changed is not shown.
                        if (responseData != null && input == currentInput) {
                            val data = responseData.data
                            if (data != null){
                                userOls = data.toString()
                                // The label text is a fixed caption, a line break and "≈" before
                                // the estimated OLS value.
                                findViewById<TextView>(R.id.exchange_yuanli_about).text = "可兑换(OLS)\n≈"+userOls
                            }
                        }
                    }
                })
        }else if (type == "confirm") {
            var httpApi = HttpApi.getInstance()
            httpApi.httpInterface.confirmYuanliChange(RequestYuanli(currentInput))
                .enqueue(object : BaseCallback<ResponseData<Any?>>(){
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<ResponseData<Any?>>) {
                        val responseData = response.body()
                        if (responseData != null) {
                            // Code 0 shows the success toast and closes the screen; any other code
                            // shows the server's message; a null body does nothing.
                            if (responseData.code == 0) {
                                toast(getString(R.string.exchange_success))
                                finish()
                            }else {
                                toast(response.body()?.msg!!)
                            }
                        }
                    }
                })
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_exchange_yuanli
    }
}
