/*
 * Collects a task's reward amount, participant count, title, description and picked images, then
 * publishes the task through a chain of asynchronous server calls. Pressing the release button
 * first asks whether a payment password exists. If none exists the user is sent to set one;
 * otherwise the form is validated and a six-digit keypad is shown. A correct password starts the
 * image upload, and the returned string is sent with the form fields as the release request. The
 * images list is shared by the grid adapter, validation, upload and onActivityResult, which
 * appends to it.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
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
import com.melritor.meitui.event.ReleaseTaskEvent
import com.melritor.meitui.model.DataType
import com.melritor.meitui.model.RequestReleaseTask
import com.melritor.meitui.model.RequestSetPassword
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.adapter.AddImageAdapter
import com.melritor.meitui.ui.widget.PasswordView.PasswordKeypad
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReleaseTaskActivity : BaseActivity() {

    /**
     * Holds the keypad from the latest inputPassword call so that checkPassword's callbacks can
     * mark its state or dismiss it; it stays null until the first prompt.
     */
    var mKeypad: PasswordKeypad? = null

    override fun getResId(): Int {
        return R.layout.activity_release_task
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_txt).text = "发布任务"

        findViewById<ImageView>(R.id.title_img_left).setOnClickListener { finish() }

        findViewById<Button>(R.id.release_task_btn_release).setOnClickListener { checkSetPassword() }

        // The adapter is given the same list instance as images, so paths appended later in
        // onActivityResult appear once notifyDataSetChanged is called.
        findViewById<FixedGridView>(R.id.release_task_girdview).adapter = AddImageAdapter(this, images)

        findViewById<EditText>(R.id.release_task_edit_amount).requestFocus()
        findViewById<EditText>(R.id.release_task_edit_amount).addTextChangedListener(MoneyTextWatcher(findViewById<EditText>(R.id.release_task_edit_amount)))

    }

    private fun checkSetPassword() {
        HttpApi.getInstance().httpInterface.checkSetPassword().enqueue(object : BaseCallback<ResponseData<DataType>>() {
            override fun onSuccess(response: Response<ResponseData<DataType>>) {
                response.body()?.data?.let {
                    // Only "1" and "2" are handled; any other type, or a body without data, leaves
                    // the screen unchanged and shows no message. Under "2", validation runs before
                    // the keypad, so an incomplete form never reaches the password prompt.
                    when (it.type) {
                        "1" -> {
                            // isAllowSkip is passed as false so the setup screen is opened without
                            // a skip option.
                            startActivity(Intent().setClass(this@ReleaseTaskActivity, SetPasswordActivity::class.java).putExtra("isAllowSkip", false))
                            toast("请先设置支付密码")
                        }
                        "2" -> {
                            if (validate())
                                inputPassword()
                        }
                    }
                }
            }
        })
    }


    /**
     * 输入支付
     */
    private fun inputPassword() {
        mKeypad = PasswordKeypad()
        mKeypad?.setPasswordCount(6)
        mKeypad?.callback = object : com.melritor.meitui.ui.widget.PasswordView.Callback {
            override fun onCancel() {
            }

            override fun onForgetPassword() {
                startActivity(Intent().setClass(this@ReleaseTaskActivity, ForgetPswActivity::class.java))
            }

            override fun onInputCompleted(password: CharSequence?) {
                checkPassword(password.toString())
            }

            override fun onPasswordCorrectly() {

            }
        }

        mKeypad?.show(supportFragmentManager, "PasswordKeypad")

    }

    /**
     * On success the keypad is marked correct and dismissed before the upload begins. On error it
     * stays open and shows the server's msg, so the user can type the password again.
     */
    private fun checkPassword(password: String) {
        HttpApi.getInstance().httpInterface.checkPassword(RequestSetPassword(password)).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                mKeypad?.setPasswordState(true)
                mKeypad?.dismiss()
                uploadImg()
            }

            override fun onError(responseData: ResponseData<*>) {
                mKeypad?.setPasswordState(false, responseData.msg)
            }
        })
    }

    private fun uploadImg() {
        showLoadingDialog("上传图片中")
        // All selected paths are sent in one call as an array, and the loading dialog stays up
        // until a response or failure arrives.
        HttpApi.getInstance().imgUpload(images.toTypedArray(), object : Callback<ResponseData<String>> {
            override fun onFailure(call: Call<ResponseData<String>>, t: Throwable) {
                toast("上传失败")
                dismissLoadingDialog()
            }

            override fun onResponse(call: Call<ResponseData<String>>, response: Response<ResponseData<String>>) {

                // Dismissing the loading dialog and releasing happen only when the body carries
                // data; the returned image string is passed unchanged into the task request. Any
                // other answer is a failed upload.
                response.body()?.data?.let { imgs ->
                    dismissLoadingDialog()
                    release(imgs)
                } ?: onFailure(call, IOException())
            }
        })
    }

    private fun release(imgs: String) {

        // The fields are read only now, after the upload, so the request carries whatever the
        // fields hold at that moment. Amount and count go out as the typed text; validate only
        // checked that each was non-empty.
        val contribution = findViewById<EditText>(R.id.release_task_edit_amount).text.toString()
        val number = findViewById<EditText>(R.id.release_task_edit_person).text.toString()
        val title = findViewById<EditText>(R.id.release_task_edit_title).text.toString()
        val describe = findViewById<EditText>(R.id.release_task_edit_describe).text.toString()

        HttpApi.getInstance().httpInterface.releaseTask(RequestReleaseTask(contribution, number, imgs, title, describe)).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                toast("任务发布成功")
                // The event goes to the default bus for any subscriber, and the OK result reaches
                // a caller that started this screen for a result, before the screen closes.
                EventBus.getDefault().post(ReleaseTaskEvent())
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        })
    }

    /**
     * Checks run in a fixed order: amount, participants, title, description, then images. The
     * first empty one shows its toast and returns false, so one press shows at most one message.
     */
    private fun validate(): Boolean {
        if (findViewById<EditText>(R.id.release_task_edit_amount).text.toString().isEmpty()) {
            toast("请输入任务总赏金")
            return false
        }

        if (findViewById<EditText>(R.id.release_task_edit_person).text.toString().isEmpty()) {
            toast("请输入可参与人数")
            return false
        }

        if (findViewById<EditText>(R.id.release_task_edit_title).text.toString().isEmpty()) {
            toast("请输入任务标题")
            return false
        }

        if (findViewById<EditText>(R.id.release_task_edit_describe).text.toString().isEmpty()) {
            toast("请输入任务说明")
            return false
        }

        if (images.isEmpty()) {
            toast("请选择任务图片")
            return false
        }


        return true
    }

    /**
     * Compressed image paths, in the order they were picked; nothing here removes entries or stops
     * duplicates.
     */
    var images = mutableListOf<String>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Results are only accepted for request code 1. New picks are appended, not replaced, so
        // picking 3 images and then 2 leaves 5 entries. Media without a compressPath are skipped.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            val selectList = PictureSelector.obtainMultipleResult(data)

            selectList.forEach { localMedia ->
                localMedia.compressPath?.let {
                    images.add(it)
                }
            }

            (findViewById<FixedGridView>(R.id.release_task_girdview).adapter as BaseAdapter).notifyDataSetChanged()
        }

    }

    override fun initData() {

    }
}
