/*
 * Lets the user write a text post with optional images and publish it. Picked images come back
 * through onActivityResult into images, the same list the grid adapter displays. Pressing release
 * runs validate, and then uploadImg sends all image paths in one call and passes the returned data
 * string to release, which posts the dynamic. With no images, release gets an empty string. The
 * release button stays disabled from the start of uploading until a failure re-enables it or the
 * screen finishes.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.BaseAdapter
import com.kotlinthree.andex.component.toast
import com.luck.picture.lib.PictureSelector
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.event.ReleaseTaskEvent
import com.melritor.meitui.model.RequestReleaseDynamic
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AddImageAdapter
import com.melritor.meitui.ui.widget.PasswordView.PasswordKeypad
import kotlinx.android.synthetic.main.activity_release_imagetxt.*
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReleaseImageTxtActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_release_imagetxt
    }

    override fun initData() {
        release_imagetxt_edit_content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Counts the trimmed text, so "  ab " shows "2/130", and empty or whitespace-only
            // input shows "0/130".
            override fun afterTextChanged(s: Editable?) {
                val trim = release_imagetxt_edit_content.text.toString().trim()
                if (TextUtils.isEmpty(trim)) {
                    release_imagetxt_edit_text_num.text = "0/130"
                } else {
                    release_imagetxt_edit_text_num.text = trim.length.toString() + "/130"
                }
            }
        })
    }

    override fun initView() {
        title_txt.text = "发布图文动态"
        title_img_left.setOnClickListener { finish() }

        release_imagetxt_btn_release.setOnClickListener {
            if (validate()) {
                uploadImg()
            }
        }

        release_imagetxt_gridview.adapter = AddImageAdapter(this, images)
    }

    private fun uploadImg(){
        setBtnRelease(false)
        showLoadingDialog("上传图片中")
        // Without images the upload step is skipped and the post goes out with an empty url
        // string, while the button stays disabled from the call above.
        if(images.size>0){
            HttpApi.getInstance().imgUpload(images.toTypedArray(),object :Callback<ResponseData<String>>{
                // Failure re-enables the button so the user can retry. This path is also reached
                // from onResponse when the body has no data.
                override fun onFailure(call: Call<ResponseData<String>>, t: Throwable) {
                    setBtnRelease(true)
                    toast("上传失败")
                    dismissLoadingDialog()
                }

                override fun onResponse(call: Call<ResponseData<String>>, response: Response<ResponseData<String>>) {
                    val body = response.body()?.data
                    // The dialog is dismissed and the post is sent only when the response carries
                    // non-null data; otherwise the upload failed.
                    body?.let {
                        dismissLoadingDialog()
                        release(body)
                    } ?: onFailure(call, IOException())
                }
            })
        }else{
            dismissLoadingDialog()
            release("")
        }

    }

    private fun setBtnRelease(enable:Boolean){
        release_imagetxt_btn_release.setEnabled(enable)
    }

    var images: MutableList<String> = arrayListOf()

    /**
     * urls is the data string from the upload, or empty when no image was picked. On success a
     * ReleaseTaskEvent is posted on the default EventBus, RESULT_OK is returned to the caller and
     * the screen closes. Here only onError re-enables the button.
     */
    private fun release(urls: String) {
        val content = release_imagetxt_edit_content.text.toString()
        setBtnRelease(false)

        HttpApi.getInstance().httpInterface.addUserDynamic(
            RequestReleaseDynamic("0", content, urls, "", "", "")
        ).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                toast("动态发布成功")
                EventBus.getDefault().post(ReleaseTaskEvent())
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }

            override fun onError(responseData: ResponseData<*>) {
                super.onError(responseData)
                setBtnRelease(true)
            }
        })
    }

    private fun validate(): Boolean {
        val content = release_imagetxt_edit_content.text.toString()

        // Checks the untrimmed text, so only a zero-length field fails.
        if (content.length == 0) {
            toast("请输入内容")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results for request code 1 are taken, and images without a compressPath are
        // skipped. The grid is refreshed because its adapter holds this same images list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (s in selectList) {
                s.compressPath?.let { images.add(it) }
            }
            (release_imagetxt_gridview.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }

    var mKeypad: PasswordKeypad? = null

}
