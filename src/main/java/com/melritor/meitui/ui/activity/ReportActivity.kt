/*
 * Lets the user report a dynamic with a written reason. initView reads the dynamicId extra, and
 * the report button sends the trimmed text with that id. Empty or whitespace-only input is
 * rejected with a toast before any request is made, and the screen closes only after a successful
 * response.
 */
package com.melritor.meitui.ui.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestReport
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import kotlinx.android.synthetic.main.activity_report.*
import retrofit2.Response

class ReportActivity : BaseActivity() {

    /**
     * initView overwrites this from the intent; it is null when the extra is missing and is sent
     * as it is.
     */
    var dynamicId: String? = ""

    override fun getResId(): Int = R.layout.activity_report

    override fun initData() {
        report_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var context = report_content.text.toString()
                if (!TextUtils.isEmpty(context.trim())) {
                    // Counts trimmed characters, so " ab " shows 2/200.
                    report_num.text = "${report_content.text.toString().trim().length}/200"
                } else {
                    report_num.text = "0/200"
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
    }

    override fun initView() {
        dynamicId = intent.getStringExtra("dynamicId")

        report_click.setOnClickListener {
            var context = report_content.text.toString()
            if (TextUtils.isEmpty(context.trim())) {
                toast(getString(R.string.please_input_content))
                return@setOnClickListener
            }

            HttpApi.getInstance().httpInterface.clickReport(RequestReport(report_content.text.toString().trim(), dynamicId))
                    .enqueue(object : BaseCallback<ResponseData<*>>() {
                        // There is no onError override here, so after a failed request the screen
                        // stays open and the user can try again.
                        override fun onSuccess(response: Response<ResponseData<*>>) {
                            this@ReportActivity.toast(getString(R.string.report_success))
                            finish()
                        }
                    })
        }
    }
}
