/*
 * Application start-up: after the base class runs, it gives the nine-grid view an image loader
 * that hands each URL to Glide, starts a background fetch of the logged-in user's profile, and
 * then registers Umeng and the WeChat platform credentials.
 */
package com.melritor.meitui

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.assionhonty.lib.assninegridview.AssNineGridView
import com.galmelix.frame.BaseApp
import com.melritor.meitui.Utils.GlideUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

class App : BaseApp() {


    override fun onCreate() {
        super.onCreate()
        init()
        initYouMeng()
    }

    private fun initYouMeng() {
        //初始化UMeng友盟
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "")

        //配置第三方平台的Key、id、Secret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET")
    }

    private fun init() {
        // 初始化九宫格加载
        AssNineGridView.setImageLoader(object : AssNineGridView.ImageLoader {
            override fun onDisplayImage(context: Context, imageView: ImageView, url: String) {
                GlideUtils.loadImage(imageView,url)
            }

            // No cached bitmap is ever supplied here, so the grid gets its images only through
            // onDisplayImage.
            override fun getCacheImage(url: String?): Bitmap? {
                return null
            }
        })

        AppUtils.loadUserInfo(this)
    }
}
