/*
 * Lets the user change their payment password by entering the old one, a new one and a
 * confirmation. Each field has an eye icon that flips its selected state and switches the field
 * between hidden and visible text. The submit button first runs judgePsw, which shows a toast for
 * the first failed rule and stops. Only if that passes does initInternet send all three values to
 * changePayPsw. On success it shows a toast and closes the screen.
 */
package com.melritor.meitui.ui.activity

import android.text.InputType
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestSetPayPswInfo
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.weight.ClearEditText

import retrofit2.Response

class JudgePayPswActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_judge_pay_psw
    }

    override fun initView() {

    }

    override fun initData() {
        findViewById<ImageView>(R.id.c_confirm).setOnClickListener {
            findViewById<ImageView>(R.id.c_confirm).isSelected = !findViewById<ImageView>(R.id.c_confirm).isSelected
            // The flag values have no bits in common, so adding them gives the same value as
            // OR-ing them. Selected means visible, and each tap flips the state.
            findViewById<ClearEditText>(R.id.confirm_psw).inputType  = if (findViewById<ImageView>(R.id.c_confirm).isSelected) InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        findViewById<ImageView>(R.id.c_normal).setOnClickListener {
            findViewById<ImageView>(R.id.c_normal).isSelected = !findViewById<ImageView>(R.id.c_normal).isSelected
            findViewById<ClearEditText>(R.id.set_psw).inputType = if (findViewById<ImageView>(R.id.c_normal).isSelected) InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        findViewById<ImageView>(R.id.c_normal_old).setOnClickListener {
            findViewById<ImageView>(R.id.c_normal_old).isSelected = !findViewById<ImageView>(R.id.c_normal_old).isSelected
            findViewById<ClearEditText>(R.id.judge_pay_psw_old).inputType = if (findViewById<ImageView>(R.id.c_normal_old).isSelected) InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD
        }

        findViewById<TextView>(R.id.judge_pay_psw_immediately_set).setOnClickListener {
            // judgePsw has already shown its own toast when it returns false, so the click ends
            // here and no request is made.
            if (!judgePsw()) return@setOnClickListener
            initInternet()
        }
    }

    //修改支付密码
    private fun initInternet() {
        val request = HttpApi.getInstance().httpInterface
        // Fields are trimmed here, as judgePsw checked them.
        val set_psw = findViewById<ClearEditText>(R.id.set_psw).text.toString().trim()
        val confirm_psw = findViewById<ClearEditText>(R.id.confirm_psw).text.toString().trim()
        val judge_pay_psw_old = findViewById<ClearEditText>(R.id.judge_pay_psw_old).text.toString().trim()
        // Arguments go as new, confirm, old, which is not the order the fields are checked in.
        val call = request.changePayPsw(RequestSetPayPswInfo(set_psw, confirm_psw,judge_pay_psw_old))
        call.enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                //提交成功
                toast(getString(R.string.change_success))
                // This is the only path that closes the screen; only onSuccess is overridden here.
                finish()
            }

        })
    }

    /**
     * Checks run in order, and the first to fail wins. For example, old "111", new "12345",
     * confirm "12345" passes every empty check, then fails the length check (5 ≠ 6). A field with
     * only spaces counts as empty because of the trim.
     */
    private fun judgePsw(): Boolean {
        val judge_pay_psw_old = findViewById<ClearEditText>(R.id.judge_pay_psw_old).text.toString().trim()
        val set_psw = findViewById<ClearEditText>(R.id.set_psw).text.toString().trim()
        val confirm_psw = findViewById<ClearEditText>(R.id.confirm_psw).text.toString().trim()
        if (TextUtils.isEmpty(judge_pay_psw_old)) {
            toast(getString(R.string.please_input_old_pay_psw))
            return false
        }
        if (TextUtils.isEmpty(set_psw)) {
            toast(getString(R.string.please_input_pay_psw))
            return false
        }
        if (TextUtils.isEmpty(confirm_psw)) {
            toast(getString(R.string.please_confirm_pay_psw))
            return false
        }
        // Only the length is checked, so any six characters pass, not just digits.
        if (set_psw.length != 6) {
            toast(getString(R.string.please_input_right_six_psw))
            return false
        }
        // Both values are trimmed first, so "123456 " and "123456" are treated as equal.
        if (set_psw != confirm_psw) {
            toast(getString(R.string.twice_not_different))
            return false
        }
        return true
    }
}
