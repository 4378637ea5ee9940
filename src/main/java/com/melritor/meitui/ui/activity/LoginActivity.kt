/*
 * Drives login by phone number plus SMS code, and login through WeChat authorization. A WeChat
 * openid from Utils.authorization goes to thirdLogin. Result type "1" saves the token and opens
 * MainActivity. Result "3" switches the screen into a bind mode, so the next login() call also
 * sends that openid and type. getCode checks the phone, starts a 60-second countdown driven by
 * mHandler, and requests the code. initData registers with EventBus and onDestroy unregisters and
 * clears pending handler messages; a LoginFinish event closes the screen.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.annotation.MainThread
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.galmelix.frame.utils.StringUtils
import com.melritor.meitui.AppUtils
import com.melritor.meitui.R
import com.melritor.meitui.event.LoginFinish
import com.melritor.meitui.model.DataLogin
import com.melritor.meitui.model.RequestGetCode
import com.melritor.meitui.model.RequestLogin
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.dialog.PickDialog
import com.melritor.meitui.ui.weight.TextViewImageCenter
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Response

class LoginActivity : BaseActivity() {

    /**
     * Empty until thirdLogin receives type "3"; after that it is sent with the isRegister request
     * and passed to InviteActivity as wxOpenId.
     */
    var currentWeixinOpenid :String ?= ""
    /**
     * Null for plain phone login; bind mode sets it to "3" and login() sends it in RequestLogin.
     */
    var type :String ?= null
    override fun initData() {
        findViewById<TextViewImageCenter>(R.id.login_btn_third_login).setOnClickListener {
            Utils.authorization( this,  SHARE_MEDIA.WEIXIN, object : ClickConfirmCancel{
                override fun clickButton(position: Int, data: String?) {
                    // Only position 1 with a non-null data string starts thirdLogin; any other
                    // callback is ignored.
                    if (position == 1 && data != null){
                        thirdLogin(data)
                    }
                }
            } )
        }
        /**
         * 接收 LoginFinish 事件以关闭页面
         **/
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 第三方登陆
     * 1.登陆成功 进入主页
     * 3.未注册 需绑定手机号 展示绑定页面
     */
    fun thirdLogin(openId: String) {
        HttpApi.getInstance().httpInterface.thirdRegister(RequestLogin(openId)).enqueue(object : BaseCallback<ResponseData<DataLogin>>(){
            override fun onSuccess(response: Response<ResponseData<DataLogin>>) {
                response.body()?.data?.let{
                    // Type values other than "1" and "3" fall through without any message to the
                    // user.
                    when(it.type) {
                        "1" -> {//登陆成功
                            AppUtils.wakeLock(this@LoginActivity)
                            SharedPreferencesUtil.saveData(this@LoginActivity, "token", it.token)
                            startActivity(Intent().setClass(this@LoginActivity, MainActivity::class.java)
                            )
                            finish()
                        }
                        "3" -> {
                            toast("当前账号未注册，请绑定手机号")
                            // Keeping the openid here links the following phone login to this
                            // WeChat account; the UI changes only relabel the screen and hide the
                            // logo and WeChat button.
                            currentWeixinOpenid = openId
                            findViewById<ImageView>(R.id.login_img_logo).visibility = View.GONE
                            findViewById<TextView>(R.id.login_txt_welcome).text = "绑定手机号"
                            findViewById<TextViewImageCenter>(R.id.login_btn_third_login).visibility = View.GONE
                            findViewById<Button>(R.id.login_btn_login).text = "立即绑定"
                            type = "3"
                        }
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result to UMShareAPI lets the WeChat authorization started in initData
        // deliver its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    override fun initView() {
        findViewById<Button>(R.id.login_btn_login).setOnClickListener {
           login()
        }
        findViewById<TextView>(R.id.login_txt_prefix).setOnClickListener {
            showPick()
        }
        findViewById<TextView>(R.id.login_txt_getcode).setOnClickListener {
            getCode()
        }
        findViewById<TextView>(R.id.login_txt_scheme).setOnClickListener {
            startActivity(Intent().setClass(this@LoginActivity, UserAgreementActivtiy::class.java).putExtra("type", "19"))
        }
    }

    private fun showPick() {
        val dialog = PickDialog(this, mutableListOf("中国大陆", "中国台湾")).setOnPickListener(object : PickDialog.OnPickListener{
            override fun onPick(position: Int, text: String) {
                // The picked index maps to a dial prefix; getCode, login and validate strip the
                // "+", so "+886" is sent as "886".
                when(position) {
                    0 -> findViewById<TextView>(R.id.login_txt_prefix).text = "+86"
                    1 -> findViewById<TextView>(R.id.login_txt_prefix).text = "+886"
                }
            }
        })
        dialog.setTitle("请为您的电话号码选择国家/地区")
        dialog.show()
    }

    private fun getCode() {
        val codeAdd = findViewById<TextView>(R.id.login_txt_prefix).text.toString().removePrefix("+")
        val phone = findViewById<EditText>(R.id.login_edit_phone).text.toString()
        // Validating before the countdown starts means an invalid number never disables the
        // get-code button.
        if (!StringUtils.isPhone(codeAdd, phone)) {
            toast("请输入正确的手机号")
            return
        }
        AppUtils.wakeLock(this)
        // Starts the countdown: what=60 shows 60 and schedules 59 one second later, and so on
        // until 0 re-enables the button after about 60 seconds. The request's response is ignored,
        // so the countdown runs whatever the outcome.
        mHandler.sendEmptyMessage(60)
        HttpApi.getInstance().httpInterface.getCode(RequestGetCode(phone, codeAdd)).enqueue(object : BaseCallback<ResponseData<*>>(){
            override fun onSuccess(response: Response<ResponseData<*>>) {

            }
        })
    }


    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity. Each message's what holds the seconds left.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what > 0) {
                findViewById<TextView>(R.id.login_txt_getcode).text = "获取验证码(" + msg.what + ")"
                findViewById<TextView>(R.id.login_txt_getcode).setTextColor(resources.getColor(R.color.colorFontGray))
                findViewById<TextView>(R.id.login_txt_getcode).isEnabled = false
                // sendEmptyMessageDelayed builds a new message from the decremented value; the
                // current message itself is not requeued.
                msg.what = msg.what - 1
                sendEmptyMessageDelayed(msg.what, 1000)
            } else {
                findViewById<TextView>(R.id.login_txt_getcode).text = "获取验证码"
                findViewById<TextView>(R.id.login_txt_getcode).setTextColor(resources.getColor(R.color.colorFontBlue))
                findViewById<TextView>(R.id.login_txt_getcode).isEnabled = true
            }
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_login
    }

    @MainThread
    @Subscribe
    fun onReleaseTaskEvent(event: LoginFinish ){
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued countdown messages stops the handler from touching views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 登陆
     * 0: 未注册 跳转邀约码页面
     * 1: 登陆成功 进入主页
     */
    private fun login() {
        // validate shows its own toast, so returning here needs no further message.
        if (!validate()) return
        val phone = findViewById<EditText>(R.id.login_edit_phone).text.toString()
        val code = findViewById<EditText>(R.id.login_edit_code).text.toString()
        val prefix = findViewById<TextView>(R.id.login_txt_prefix).text.toString().removePrefix("+")
        // In bind mode the stored openid and type "3" go along with phone and code; otherwise the
        // openid is an empty string and type is null.
        HttpApi.getInstance().httpInterface.isRegister(RequestLogin(currentWeixinOpenid, phone, code, null, null, null, prefix, type))
                .enqueue(object : BaseCallback<ResponseData<DataLogin>>(){
                    override fun onSuccess(response: Response<ResponseData<DataLogin>>) {
                        response.body()?.data?.let{
                            when(it.type) {
                                "1" -> {//登陆成功
                                    SharedPreferencesUtil.saveData(this@LoginActivity, "token", it.token)
                                    startActivity(Intent().setClass(this@LoginActivity, MainActivity::class.java)
                                    )
                                    finish()
                                }
                                "0" -> {//注册
                                    startActivity(Intent().setClass(this@LoginActivity, InviteActivity::class.java)
                                            .putExtra("phone", phone)
                                            .putExtra("code", code)
                                            .putExtra("areaCode", prefix)
                                            .putExtra("wxOpenId", currentWeixinOpenid)
                                    )
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Checks the phone against the selected area code first, then that a code was entered. It
     * stops at the first failure, so only one toast appears.
     */
    private fun validate(): Boolean {
        val codeAdd = findViewById<TextView>(R.id.login_txt_prefix).text.toString().removePrefix("+")

        if (!StringUtils.isPhone(codeAdd, findViewById<EditText>(R.id.login_edit_phone).text.toString())) {
            toast("请输入正确的手机号")
            return false
        }
        if (findViewById<EditText>(R.id.login_edit_code).text.toString().isEmpty()) {
            toast("请输入验证码")
            return false
        }
        return true
    }

}
