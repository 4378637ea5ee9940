/*
 * Account settings screen. It fills the phone, WeChat and superior fields from the user data
 * cached in the AppManager singleton. It also sends the pay-password row to either a set screen or
 * a verify screen, after asking the server which one applies. initData only reads cached values,
 * initView only wires clicks, and getResId supplies the layout.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.DataType
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.weight.AppManager
import retrofit2.Response

class AccountSetActivity : BaseActivity() {
    override fun initData() {
        val appManager = AppManager.getInstance()
        val userData = appManager.userData
        // Formats the number as "+areaCode-phone"; area code 86 and phone 1380000 show as
        // "+86-1380000".
        findViewById<TextView>(R.id.phone_num).text = "+" + userData.areaCode + "-" + userData.phone
        findViewById<TextView>(R.id.wechat_num).text = userData.wechat
        findViewById<TextView>(R.id.my_superior).text = userData.parentNikename

    }

    override fun initView() {

        val self_info = findViewById<TextView>(R.id.self_info)
        self_info.setOnClickListener {
            startActivity(Intent().setClass(this, SelfInfoActivity::class.java))

        }
        findViewById<RelativeLayout>(R.id.c_pay_psw).setOnClickListener {
            checkSetPassword()
        }

    }

    /**
     * Transport failures and non-zero codes end in BaseCallback's default toast, so only code-0
     * replies reach onSuccess here.
     */
    private fun checkSetPassword() {
        val httpApi = HttpApi.getInstance()
        httpApi.httpInterface.checkSetPassword().enqueue(object :
            BaseCallback<ResponseData<DataType>>() {
            override fun onSuccess(response: Response<ResponseData<DataType>>) {
                if (response.body() != null && response.body()!!.data != null) {
                    // Type "1" opens SetPayPswActivity and "2" opens JudgePayPswActivity. Any
                    // other value, or a missing body or data object, leaves the screen unchanged.
                    when (response.body()!!.data?.type) {
                        "1" -> startActivity(
                            Intent().setClass(
                                this@AccountSetActivity,
                                SetPayPswActivity::class.java
                            )
                        )//去设置
                        "2" -> startActivity(
                            Intent().setClass(
                                this@AccountSetActivity,
                                JudgePayPswActivity::class.java
                            )
                        )//去验证
                    }
                }
            }
        })
    }

    override fun getResId(): Int {
        return R.layout.activity_account_set
    }

}
