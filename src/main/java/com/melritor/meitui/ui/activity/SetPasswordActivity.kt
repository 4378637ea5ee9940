/*
 * Collects a new password twice and, once both entries pass local checks, sends a phone-login
 * request that joins that password with the phone, code, invite code, area code and WeChat open id
 * passed in as intent extras. On success it stores the returned token under "token" in shared
 * preferences, calls AppUtils.wakeLock, posts LoginFinish on the default EventBus, opens
 * MainActivity and closes itself. Each field has its own plain-text flag, flipped only through
 * toggleShowPassword, whose return value the click handler stores back. The back and skip controls
 * simply finish.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.AppUtils
import com.melritor.meitui.R
import com.melritor.meitui.event.LoginFinish
import com.melritor.meitui.model.DataLogin
import com.melritor.meitui.model.RequestLogin
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import kotlinx.android.synthetic.main.activity_set_password.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class SetPasswordActivity : BaseActivity() {
    /**
     * Both flags start false, matching fields that begin masked; true means the field currently
     * shows plain text.
     */
    private var showPassword = false;
    private var showPassword2 = false;

    override fun initView() {
        set_password_img_back.setOnClickListener {
            finish()
        }
        set_password_txt_skip.setOnClickListener {
            finish()
        }
        set_password_btn_set.setOnClickListener {
            setPassword()
        }
        // The clear and show icons of a field are visible only while that field has focus and are
        // hidden again when it loses focus.
        set_password_edit_password.setOnFocusChangeListener { _, hasFocus ->
            set_password_img_clear_password.visibility = if (hasFocus) View.VISIBLE else View.GONE
            set_password_img_show_password.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        set_password_edit_password2.setOnFocusChangeListener { _, hasFocus ->
            set_password_img_clear_password2.visibility = if (hasFocus) View.VISIBLE else View.GONE
            set_password_img_show_password2.visibility = if (hasFocus) View.VISIBLE else View.GONE
        }
        set_password_img_clear_password.setOnClickListener {
            set_password_edit_password.setText("");
        }
        set_password_img_clear_password2.setOnClickListener {
            set_password_edit_password2.setText("");
        }
        // Storing the returned value keeps the flag in step with the field: from false, the icon
        // becomes show_pwd, the text turns plain and the flag becomes true.
        set_password_img_show_password.setOnClickListener {
            showPassword = toggleShowPassword(showPassword, set_password_img_show_password, set_password_edit_password);
        }
        set_password_img_show_password2.setOnClickListener {
            showPassword2 = toggleShowPassword(showPassword2, set_password_img_show_password2, set_password_edit_password2);
        }
    }

    /**
     * 设置密码后登录
     */
    private fun setPassword() {
        // Nothing is sent unless validate passes; validate shows its own toast on failure.
        if (validate()) {
            // getStringExtra returns null for any extra the launching intent did not supply, and
            // that null goes into RequestLogin as it is.
            val phone = intent.getStringExtra("phone");
            val code = intent.getStringExtra("code");
            val inviteCode = intent.getStringExtra("inviteCode");
            val areaCode = intent.getStringExtra("areaCode");
            val wxOpenId = intent.getStringExtra("wxOpenId");
            val password = set_password_edit_password.text.toString();
            val password2 = set_password_edit_password2.text.toString();
            // RequestLogin takes its arguments by position, so this order must match its
            // constructor: open id, phone, code, both passwords, invite code, area code.
            HttpApi.getInstance().getHttpInterface()
                .phoneLogin(
                    RequestLogin(
                        wxOpenId,
                        phone,
                        code,
                        password,
                        password2,
                        inviteCode,
                        areaCode
                    )
                )
                .enqueue(object : BaseCallback<ResponseData<DataLogin>>() {
                    override fun onSuccess(response: Response<ResponseData<DataLogin>>) {
                        // If the body or its data is null, no token is saved and wakeLock is not
                        // called, yet the event, the navigation and finish below still run.
                        response.body()?.data?.let {
                            SharedPreferencesUtil.saveData(
                                this@SetPasswordActivity,
                                "token",
                                it.token
                            )
                            AppUtils.wakeLock(this@SetPasswordActivity)
                        }
                        EventBus.getDefault().post(LoginFinish());
                        // setFlags replaces any flags on the intent with FLAG_ACTIVITY_NEW_TASK
                        // alone.
                        startActivity(
                            Intent()
                                .setClass(
                                    this@SetPasswordActivity,
                                    MainActivity::class.java
                                )
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        );
                        finish()
                    }
                });
        }
    }

    /**
     * 设置密码是否显示
     * @return true:当前显示
     */
    private fun toggleShowPassword(show: Boolean, img_show: ImageView, edit: EditText): Boolean {
        // Both states are covered: true masks the text with the hide_pwd icon and returns false;
        // false shows plain text with the show_pwd icon and returns true.
        when {
            show -> {
                img_show.setImageResource(R.mipmap.hide_pwd);
                edit.transformationMethod = PasswordTransformationMethod.getInstance();
            }
            !show -> {
                img_show.setImageResource(R.mipmap.show_pwd);
                edit.transformationMethod = HideReturnsTransformationMethod.getInstance();
            }
        }
        return !show;
    }

    override fun getResId(): Int = R.layout.activity_set_password

    override fun initData() {

    }

    /**
     * 校验
     */
    private fun validate(): Boolean {
        // Checks run in order: empty first entry, empty second entry, mismatch, then length; only
        // the first failing check shows its toast. For example, "12345" typed twice passes the
        // first three checks and fails on the length of 5.
        val password = set_password_edit_password.text.toString();
        if (password.isEmpty()) {
            toast("请输入支付密码");
            return false;
        }
        val password2 = set_password_edit_password2.text.toString();
        if (password2.isEmpty()) {
            toast("请确认支付密码");
            return false;
        }
        if (password != password2) {
            toast("两次密码不一致")
            return false;
        }
        if (password.length != 6) {
            toast("密码只能是六位数字");
            return false;
        }
        if (password2.length != 6) {
            toast("密码只能是六位数字")
            return false;
        }
        return true;
    }
}
