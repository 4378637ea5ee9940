/*
 * Invite-code step of sign-up. It reads the isBack flag and the phone, code, areaCode and wxOpenId
 * extras. On button press it checks that a code was entered, then forwards those extras plus the
 * code to SetPasswordActivity and closes itself. It registers on EventBus in initView and
 * unregisters in onDestroy, so a LoginFinish event also closes it.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.support.annotation.MainThread
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.event.LoginFinish
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class InviteActivity:BaseActivity() {

    /**
     *  isBack  是否返回
     */
    private var isBack = false
    private var type ="1"
    override fun getResId(): Int {
        return R.layout.activity_invite
    }

    override fun initData() {
    }

    override fun initView() {
         isBack = intent.getBooleanExtra("isBack",false)
         // The back icon is made visible only when the caller passes isBack as true.
         if (isBack){
             findViewById<ImageView>(R.id.invite_img_back).visibility= View.VISIBLE
         }
        findViewById<ImageView>(R.id.invite_img_back).setOnClickListener { finish() }

        findViewById<Button>(R.id.login_btn_set).setOnClickListener {
            setInviteCode()
        }

        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

    }

     private fun validate():Boolean {
        val edit= findViewById<EditText>(R.id.invite_edit_code)
        // Only an empty field is rejected; a code made of spaces passes.
        if ( edit.getText().toString().length == 0) {
            toast("请输入邀请码")
            return false
        }
        return true
    }
    @Subscribe
    @MainThread
    fun onReleaseTaskEvent(event: LoginFinish) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    fun setInviteCode(){
        if (validate()){
            val edit= findViewById<EditText>(R.id.invite_edit_code)
            val inviteCode = edit.getText().toString()
            // Each extra is copied unchanged from this screen's intent, so any missing one arrives
            // as null.
            startActivity(Intent().setClass(this,SetPasswordActivity::class.java)
                    .putExtra("phone",intent.getStringExtra("phone"))
                    .putExtra("code",intent.getStringExtra("code"))
                    .putExtra("areaCode",intent.getStringExtra("areaCode"))
                    .putExtra("wxOpenId",intent.getStringExtra("wxOpenId"))
                    .putExtra("inviteCode",inviteCode)     )

            // Finishing here means pressing back on the next screen skips this one.
            finish()
        }

    }
}
