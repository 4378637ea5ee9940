/*
 * Collects images from a picture picker together with a comment, then submits them for review in
 * two chained requests. Compressed paths from the picker are appended to images, a list the grid
 * adapter shares, and the adapter is told to refresh. The submit button uploads all images in one
 * imgUpload call, and the returned string is passed to release, which posts RequestCommitAudit
 * with hasId and status taken from the launching Intent. A loading dialog covers both steps; on
 * success an EventBus event is posted and the screen closes.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.kotlinthree.andex.component.toast
import com.luck.picture.lib.PictureSelector
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.widget.FixedGridView
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestCommitAudit
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AddImageAdapter
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 提交审核页面
 */
class CommitAuditActivity : BaseActivity() {
    override fun getResId(): Int = R.layout.activity_commit_audit

    /**
     * The adapter holds this same list instance, so additions made in onActivityResult appear
     * after notifyDataSetChanged; it is never reassigned in this code.
     */
    var images = mutableListOf<String>()
    override fun initData() {
        val commitAuditGridview = findViewById<FixedGridView>(R.id.commit_audit_gridview)
        commitAuditGridview.adapter = AddImageAdapter(this, images)
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_txt).text = "提交审核"
        findViewById<ImageView>(R.id.title_img_left).setOnClickListener {
            finish()
        }

        findViewById<EditText>(R.id.commit_audit_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter shows the current character count, e.g. 37 characters gives
                // "37/200"; the 200 is only a displayed figure here.
                findViewById<TextView>(R.id.commit_audit_txt_counter).text = "${s?.length}/200"
            }

        })

        findViewById<Button>(R.id.task_detail_btn_commit).setOnClickListener {
            uploadImg()
        }
    }

    private fun uploadImg() {
        // An empty list stops here, before any dialog is shown or any network call is made.
        if (images.size == 0) {
            toast(getString(R.string.please_choose_image))
            return
        }
        showLoadingDialog("上传图片中")
        HttpApi.getInstance().imgUpload(images.toTypedArray(), object : Callback<ResponseData<String>> {
            override fun onFailure(call: Call<ResponseData<String>>, t: Throwable) {
                toast("上传失败")
                dismissLoadingDialog()
            }

            // release runs only when both the body and its data are non-null; any other answer
            // is a failed upload.
            override fun onResponse(call: Call<ResponseData<String>>, response: Response<ResponseData<String>>) {
                response.body()?.data?.let {
                    release(it)
                } ?: onFailure(call, IOException())
            }

        })
    }

    private fun release(url: String) {
        // hasId and status come from the launching Intent's extras; getStringExtra yields null for
        // any extra the caller did not put.
        val hasId = intent.getStringExtra("hasId")
        val commentTxt = findViewById<EditText>(R.id.commit_audit_edit).text.toString()
        val status = intent.getStringExtra("status")
        // The upload's success path does not dismiss its dialog, so this call follows it directly;
        // the dialog is dismissed in onSuccess or onError.
        showLoadingDialog("正在保存")
        HttpApi.getInstance().httpInterface.commitAudit(RequestCommitAudit(hasId, url, commentTxt, status))
                .enqueue(object : BaseCallback<ResponseData<Any?>>() {
                    override fun onSuccess(response: Response<ResponseData<Any?>>) {
                        dismissLoadingDialog()
                        toast("提交审核成功")
                        EventBus.getDefault().post(CommitAuditActivity())
                        finish()
                    }

                    // super.onError runs first for the default handling, then the dialog is
                    // dismissed so the screen stays usable for another attempt.
                    override fun onError(responseData: ResponseData<*>) {
                        super.onError(responseData)
                        dismissLoadingDialog()
                    }

                })
    }

    /**
     * 多图选择
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled results are ignored, and request code 1 is the only one handled.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach {
                        // Entries without a compressPath are skipped, so picking 3 images where
                        // one lacks it adds 2 paths; images accumulate across picks with no
                        // clearing or de-duplication here.
                        it.compressPath?.let {
                            images.add(it)
                        }
                    }
                    (findViewById<FixedGridView>(R.id.commit_audit_gridview).adapter as BaseAdapter).notifyDataSetChanged()
                }
            }
        }
    }
}
