/*
 * Runs the 达人 application screen. The commit button checks the form, then uploadImg sends the
 * picked images with imgUpload and hands the returned string to commit. commit sends it with
 * darenJudge and closes the screen on success. Pictures come back through onActivityResult into
 * the images list that the grid adapter was given in initData.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.BaseAdapter
import com.kotlinthree.andex.component.toast
import com.luck.picture.lib.PictureSelector
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestDarenJudge
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.AddImageAdapter
import com.melritor.meitui.ui.weight.AppManager
import kotlinx.android.synthetic.main.activity_become_daren.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 达人认证: name, phone, introduction and images, sent for review with darenJudge.
 */
class BecomeDaRenActivity : BaseActivity() {
    /**
     * Compressed file paths of the picked pictures, sent as an array to imgUpload; the grid
     * adapter was built on this same list.
     */
    var images: MutableList<String> = arrayListOf()

    override fun getResId(): Int = R.layout.activity_become_daren

    override fun initData() {
        // Prefilled from the stored user, but the user may edit it, and the trimmed edited value
        // is what gets sent.
        become_daren_phone.setText(AppManager.getInstance().userData.phone)
        become_daren_gridview.adapter = AddImageAdapter(this, images)
    }

    override fun initView() {
        become_daren_title.setAllTitle("达人认证")
        become_daren_commit.setOnClickListener {
            // Fields are trimmed, so whitespace alone counts as empty; images are not required.
            if (become_daren_name.text.toString().trim().isEmpty() || become_daren_phone.text.toString().trim().isEmpty()
                    || become_daren_synopsis.text.toString().trim().isEmpty()) {
                toast("请填写完整信息")
                return@setOnClickListener
            }
            uploadImg()
        }
    }

    /**
     * Uploads the picked images first; without images the application is sent with no urls.
     */
    private fun uploadImg() {
        if (images.isEmpty()) { commit(""); return }
        // The loading dialog is closed in both upload callbacks.
        showLoadingDialog("上传图片中")
        HttpApi.getInstance().imgUpload(images.toTypedArray(), object : Callback<ResponseData<String>> {
            override fun onFailure(call: Call<ResponseData<String>>, t: Throwable) {
                toast("上传失败")
                dismissLoadingDialog()
            }

            override fun onResponse(call: Call<ResponseData<String>>, response: Response<ResponseData<String>>) {
                dismissLoadingDialog()
                // The upload's data string goes into the request's urls field unchanged; without a
                // body or data, commit is not called.
                response.body()?.data?.let { commit(it) }
            }
        })
    }

    private fun commit(urls: String) {
        // Request fields in order: user id as text, name, phone, image urls ("" when none were
        // picked), introduction.
        HttpApi.getInstance().httpInterface.darenJudge(RequestDarenJudge(AppManager.getInstance().userData.id.toString(),
                become_daren_name.text.toString().trim(), become_daren_phone.text.toString().trim(), urls,
                become_daren_synopsis.text.toString().trim())).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                toast(getString(R.string.up_success))
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled; picked entries without a compressPath are skipped, and
        // the grid is then told to redraw the grown list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            PictureSelector.obtainMultipleResult(data).forEach { it.compressPath?.let { images.add(it) } }
            (become_daren_gridview.adapter as BaseAdapter).notifyDataSetChanged()
        }
    }
}
