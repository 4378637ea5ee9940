/*
 * Sets a payment password from two entry fields, each with a tap-to-reveal control. The submit
 * button runs judgePsw and, only if it passes, sends both trimmed values through setPayPsw. A
 * successful reply shows a success toast and closes the screen.
 */
package com.melritor.meitui.ui.activity

import android.text.InputType
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestSetPayPswInfo
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import kotlinx.android.synthetic.main.activity_set_pay_psw.*
import retrofit2.Response

/**
 * 设置支付密码
 */
class SetPayPswActivity : BaseActivity() {
    override fun initView() {
        // The toggle state lives in the view's isSelected, not in a field. Selected shows
        // confirm_psw as plain text, unselected masks it. c_normal does the same for set_psw.
        c_confirm.setOnClickListener {
            c_confirm.isSelected = !c_confirm.isSelected
            confirm_psw.inputType = if (c_confirm.isSelected) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        c_normal.setOnClickListener {
            c_normal.isSelected = !c_normal.isSelected
            set_psw.inputType = if (c_normal.isSelected) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        // initInternet runs only after judgePsw returns true, so the request always carries two
        // equal, non-empty six-character values.
        immediately_set.setOnClickListener {
            if (judgePsw()) {
                initInternet()
            }
        }
    }

    private fun initInternet() {
        // Sends the trimmed field text, as judgePsw validated it.
        HttpApi.getInstance()
            .httpInterface
            .setPayPsw(RequestSetPayPswInfo(set_psw.text.toString().trim(), confirm_psw.text.toString().trim()))
            .enqueue(object : BaseCallback<ResponseData<*>>() {
                override fun onSuccess(response: Response<ResponseData<*>>) {
                    toast(getString(R.string.set_success))
                    finish()
                }
            })
    }

    override fun getResId(): Int {
        return R.layout.activity_set_pay_psw
    }

    override fun initData() {

    }

    /**
     * 判断密码合法性
     */
    private fun judgePsw(): Boolean {
        // Trimming means surrounding spaces are not counted: " 123456 " becomes "123456", which
        // has length 6.
        val psw = set_psw.text.toString().trim()
        val con_psw = confirm_psw.text.toString().trim()
        // The first matching branch decides: empty password, empty confirmation, wrong length,
        // then mismatch. For example, "123456" with an empty confirmation stops at the second
        // branch. Because equality is checked last, a passing confirmation is also six characters
        // long.
        return when {
            psw.isEmpty() -> {
                toast(getString(R.string.please_input_pay_psw))
                false
            }
            con_psw.isEmpty() -> {
                toast(getString(R.string.please_confirm_pay_psw))
                false
            }
            psw.length != 6 -> {
                toast(getString(R.string.please_input_right_six_psw))
                false
            }
            psw != con_psw -> {
                toast(getString(R.string.twice_not_different))
                false
            }
            else -> true
        }
    }
}
