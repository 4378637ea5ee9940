/*
 * Lets the user write text, pick a video and publish both as one dynamic. Pressing release runs
 * validate, then videoUpload asks the server for upload credentials and hands them to the VOD
 * upload client for the first picked video; when that upload succeeds, release posts the text with
 * the returned video id. The videos list is shared state: onActivityResult appends picked paths to
 * it, and the grid adapter is built over that same list, so notifyDataSetChanged shows the
 * additions. The release button stays disabled during the chain and is re-enabled on each failure
 * path.
 */
package com.melritor.meitui.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.BaseAdapter
import cn.jzvd.JzvdStd
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.kotlinthree.andex.component.toast
import com.luck.picture.lib.PictureSelector
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.utils.LogUtils
import com.galmelix.frame.utils.PermissionUtils
import com.melritor.meitui.R
import com.melritor.meitui.event.ReleaseTaskEvent
import com.melritor.meitui.model.DataVideoUpload
import com.melritor.meitui.model.RequestReleaseDynamic
import com.melritor.meitui.model.RequestVideoUpload
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AddVideoAdapter
import kotlinx.android.synthetic.main.activity_release_imagetxt.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class ReleaseVideoActivity : BaseActivity() {

    /**
     * The adapter keeps a reference to this exact list, so it must be changed in place; assigning
     * a new list would leave the grid showing the old one.
     */
    var videos: MutableList<String> = ArrayList()

    override fun getResId(): Int = R.layout.activity_release_imagetxt

    override fun initData() {
        release_imagetxt_edit_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The counter shows the trimmed length, so leading and trailing spaces are not
                // counted; for example "  hi " shows 2/130.
                val content = release_imagetxt_edit_content.text.toString().trim()
                if (TextUtils.isEmpty(content)) {
                    release_imagetxt_edit_text_num.text = "0/130"
                } else {
                    release_imagetxt_edit_text_num.text = "${content.length}/130"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    override fun initView() {
        title_txt.text = "发布视频动态"
        title_img_left.setOnClickListener { finish() }

        release_imagetxt_btn_release.setOnClickListener {
            if (validate()) {
                videoUpload()
            }
        }

        // Request code 1 belongs to this permission request and is not the activity result checked
        // in onActivityResult.
        PermissionUtils.checkAndRequestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)

        release_imagetxt_gridview.adapter = AddVideoAdapter(this, videos)
    }

    override fun onPause() {
        super.onPause()
        // Stops any playing preview so it does not keep running while the screen is hidden.
        JzvdStd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // backPress returns true when the player used the press itself, such as leaving full
        // screen; only otherwise does the activity close.
        if (!JzvdStd.backPress()) {
            super.onBackPressed()
        }
    }

    fun setBtnRelease(on: Boolean) {
        release_imagetxt_btn_release.isEnabled = on
    }

    private fun videoUpload() {
        // The button is disabled first so repeated taps cannot start a second upload; onError and
        // onUploadFailed turn it back on.
        setBtnRelease(false)
        showLoadingDialog("上传视频中")
        // This first request only fetches upload credentials; the requested file name is the
        // current time in milliseconds followed by .mp4.
        HttpApi.getInstance().httpInterface.videoUpload(RequestVideoUpload("123", "${System.currentTimeMillis()}.mp4"))
                .enqueue(object : BaseCallback<ResponseData<DataVideoUpload>>() {
                    override fun onSuccess(response: Response<ResponseData<DataVideoUpload>>) {
                        val result = response.body()
                        // With no body or no data, the upload cannot start: as on a failure, the
                        // dialog closes and the button is enabled again.
                        if (result?.data != null) {
                            val data = result.data
                            data?.apply {

                                // A new client is made on every attempt; inside apply, videoId,
                                // uploadAuth and uploadAddress come from the response data and are
                                // captured by the callback below.
                                val uploader = VODUploadClientImpl(this@ReleaseVideoActivity)

                                //设置上传参数
                                uploader.setRecordUploadProgressEnabled(true)

                                uploader.init(object : VODUploadCallback() {

                                    override fun onUploadSucceed(info: UploadFileInfo?) {
                                        // The publish request runs only after the file has fully
                                        // uploaded, using the id the server gave before the
                                        // upload.
                                        release(videoId)
                                    }

                                    override fun onUploadStarted(info: UploadFileInfo?) {
                                        // The server's credentials are attached to the file when
                                        // its upload starts, not before start() is called.
                                        uploader.setUploadAuthAndAddress(info, uploadAuth, uploadAddress)
                                    }

                                    override fun onUploadProgress(info: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
                                        LogUtils.v("uploadedSize:" + uploadedSize + "," + "totalSize:" + totalSize)
                                    }

                                    // A failed upload leaves the screen usable; pressing release
                                    // again asks the server for fresh credentials.
                                    override fun onUploadFailed(info: UploadFileInfo?, code: String?, message: String?) {
                                        setBtnRelease(true)
                                        dismissLoadingDialog()
                                        LogUtils.v("uploadVideo:$message")
                                    }
                                })

                                // Part size is 1024 * 1024 = 1048576 bytes per chunk.
                                uploader.setPartSize((1024 * 1024).toLong())

                                uploader.setTemplateGroupId("xxx")

                                uploader.setStorageLocation("xxx")

                                // Only the first picked video is uploaded; validate has already
                                // made sure the list is not empty.
                                uploader.addFile(videos[0], getVodInfo())

                                uploader.start()

                            }
                        } else onError(result ?: ResponseData<Any>())
                    }

                    // Also reached when the response above has an empty body, so both the button
                    // and the dialog are restored.
                    override fun onError(responseData: ResponseData<*>) {
                        super.onError(responseData)
                        setBtnRelease(true)
                        dismissLoadingDialog()
                    }

                })
    }

    fun getVodInfo(): VodInfo {
        return VodInfo().apply {
            //视频标题
            title = "title"
        }
    }

    /**
     * The loading dialog closes before the publish request, so none is shown while it runs; on
     * success the event is posted, RESULT_OK is returned and the screen finishes, and on error
     * only the button is re-enabled.
     */
    fun release(videoid: String?) {
        dismissLoadingDialog()
        val content = release_imagetxt_edit_content.text.toString()
        HttpApi.getInstance().httpInterface.addUserDynamic(RequestReleaseDynamic("1", content, "", videoid, "", ""))
                .enqueue(object : BaseCallback<ResponseData<*>>() {
                    override fun onSuccess(response: Response<ResponseData<*>>) {
                        this@ReleaseVideoActivity.toast("动态发布成功")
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
        // Unlike the counter, this checks the untrimmed length, so text made only of spaces
        // passes.
        if (release_imagetxt_edit_content.text.toString().length == 0) {
            toast("请输入内容")
            return false
        }
        if (videos.isEmpty()) {
            toast("请选择视频")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picked paths are appended, not swapped in, so picking again adds to the list and repeats
        // are kept.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            val selects = PictureSelector.obtainMultipleResult(data)
            selects.forEach {
                videos.add(it.path)
            }
            (release_imagetxt_gridview.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }
}
