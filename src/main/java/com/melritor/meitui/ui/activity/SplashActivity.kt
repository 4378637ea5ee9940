/*
 * Shows the splash layout, then after a 2000 ms delay opens MainActivity if a non-empty "token" is
 * stored in shared preferences, or LoginActivity otherwise. initView picks message 0 or 1 and
 * posts it with the delay, the handler starts the chosen screen and finishes, and onDestroy drops
 * any message still pending.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.melritor.meitui.R

class SplashActivity : BaseActivity() {
    private val mHandler:Handler
    /**
     * Delay in milliseconds before the chosen screen opens.
     */
    private val delay : Long = 2000

    init {
        mHandler = object : Handler(){
            override fun handleMessage(msg: Message?) {
                // what values other than 0 and 1 are ignored.
                when(msg?.what){
                    0 -> {
                        startActivity(Intent().setClass(this@SplashActivity,MainActivity::class.java))
                        finish()
                    }
                    1 -> {
                        startActivity(Intent().setClass(this@SplashActivity,LoginActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }
    override fun getResId(): Int = R.layout.activity_splash

    override fun initView() {
        // The "" default means a missing token counts as empty and leads to login; the as String
        // cast throws if a non-String value is stored under "token".
        if((SharedPreferencesUtil.getData(this,"token","") as String).length > 0){
            mHandler.sendEmptyMessageDelayed(0,delay)
        }else{
            mHandler.sendEmptyMessageDelayed(1,delay)
        }

    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving during the delay cancels the pending screen.
        mHandler.removeCallbacksAndMessages(null)
    }
}
