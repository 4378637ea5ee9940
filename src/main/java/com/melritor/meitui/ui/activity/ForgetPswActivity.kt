/*
 * Resets a password with the phone number, an SMS verification code and a new six-digit password
 * typed twice. The phone field starts filled from the stored user, and the get-code button starts
 * a 60-second countdown on mHandler and then asks the server for a code. The confirm button runs
 * validate and only then sends all four field values, closing the screen on success. onDestroy
 * clears the handler so no pending countdown step runs afterward.
 */
package com.melritor.meitui.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestForgetPayPswInfo
import com.melritor.meitui.model.RequestGetCode
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.weight.ClearEditText
import retrofit2.Response

/**
 * 忘记密码
 */
class ForgetPswActivity : BaseActivity() {

    /**
     * Each message's what is the seconds left. While it is above 0 the button shows "(n)", turns
     * grey and is disabled, and a new message with n-1 is sent one second later. At 0 the label,
     * blue colour and enabled state come back. Starting at 60 gives labels 60 down to 1, a second
     * apart.
     */
    private val mHandler = @SuppressLint("HandlerLeak")
    object : Handler(){
        override fun handleMessage(msg: Message) {
            if (msg.what > 0) {
                findViewById<TextView>(R.id.forget_psw_get_code).text="获取验证码("+msg.what+")"
                findViewById<TextView>(R.id.forget_psw_get_code).setTextColor(resources.getColor(R.color.colorFontGray))
                findViewById<TextView>(R.id.forget_psw_get_code).isEnabled = false
                // The decremented value feeds the next, delayed empty message; it is what carries
                // the countdown forward.
                msg.what -= 1
                this.sendEmptyMessageDelayed(msg.what,1000)
            }else {
                findViewById<TextView>(R.id.forget_psw_get_code).text="获取验证码"
                findViewById<TextView>(R.id.forget_psw_get_code).setTextColor(resources.getColor(R.color.colorFontBlue))
                findViewById<TextView>(R.id.forget_psw_get_code).isEnabled = true
            }
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.forget_psw_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                initInternet()
            }
        })
        findViewById<TextView>(R.id.forget_psw_get_code).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                getCode()
            }
        })
    }

    override fun initData() {
        val user = AppManager.getInstance().getUserData()
        // Only a starting value; the user can edit it, and both requests read the field, not the
        // stored user.
        findViewById<EditText>(R.id.forget_psw_phone).setText(user.phone)
    }

    override fun getResId(): Int {
        return R.layout.activity_forget_psw
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued countdown message so handleMessage never runs after the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun getCode() {
        val user = AppManager.getInstance().getUserData()
        // The area code always comes from the stored user, while the phone comes from the field.
        val areaCode =user.areaCode
        val phone = findViewById<EditText>(R.id.forget_psw_phone).text.toString().trim()
        // The countdown starts before the request is sent and does not depend on its result;
        // disabling the button blocks repeat taps for those 60 seconds.
        mHandler.sendEmptyMessage(60)
        var httpApi = HttpApi.getInstance()
        httpApi.httpInterface.getCode(RequestGetCode(phone,areaCode))
            .enqueue(object : BaseCallback<ResponseData<Any?>>(){
                override fun onSuccess(response: Response<ResponseData<Any?>>) {
                    toast(getString(R.string.get_code_success))
                }
            })
    }

    /**
     * The fields are read again after validation, and both password values are sent as trimmed
     * text.
     */
    private fun initInternet() {
        if (!validate())return
        val phone = findViewById<EditText>(R.id.forget_psw_phone).text.toString().trim()
        val identy = findViewById<ClearEditText>(R.id.forget_psw_identy).text.toString().trim()
        val newPsw = findViewById<ClearEditText>(R.id.forget_psw_new_psw).text.toString().trim()
        val confirmNewPsw = findViewById<ClearEditText>(R.id.forget_psw_confirm_new_psw).text.toString().trim()
        MyLog.e("=="+phone)
        var httpApi = HttpApi.getInstance()
        httpApi.httpInterface.forgetPayPsw(RequestForgetPayPswInfo(phone,identy,newPsw,confirmNewPsw))
            .enqueue(object : BaseCallback<ResponseData<Any?>>(){
                override fun onSuccess(response: Response<ResponseData<Any?>>) {
                    toast(R.string.set_success)
                    finish()
                }
            })
    }

    /**
     * Checks run in order: code, new password and confirmation must be non-empty, then the new
     * password must be exactly six characters, then both must match. The first failure shows its
     * toast and returns false. For example, "12345" twice fails on length, and "123456" against
     * "123457" fails on the match. The phone is not checked.
     */
    private fun validate() : Boolean{
        val identy = findViewById<ClearEditText>(R.id.forget_psw_identy).text.toString().trim()
        val newPsw = findViewById<ClearEditText>(R.id.forget_psw_new_psw).text.toString().trim()
        val confirmNewPsw = findViewById<ClearEditText>(R.id.forget_psw_confirm_new_psw).text.toString().trim()

        if (TextUtils.isEmpty(identy)){
            toast(getString(R.string.please_input_identify))
            return false
        }
        if (TextUtils.isEmpty(newPsw)){
            toast(getString(R.string.please_input_new_psw))
            return false
        }
        if (TextUtils.isEmpty(confirmNewPsw)){
            toast(getString(R.string.please_confirm_new_psw))
            return false
        }
        if (newPsw.length != 6){
            toast(getString(R.string.please_input_right_six_psw))
            return false
        }
        if (newPsw != confirmNewPsw){
            toast(getString(R.string.twice_not_different))
            return false
        }
        return true
    }
}
