/*
 * Shows an agreement text chosen by the "type" intent extra. The type is sent in a userAgreement
 * request, and a reply with data fills the title view and renders the HTML contents with clickable
 * links. Type "21" also replaces the header title with the invite_ruler string.
 */
package com.melritor.meitui.ui.activity

import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.DataAgreement
import com.melritor.meitui.model.RequestAgreement
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.weight.ReturnTitleLayout
import retrofit2.Response

class UserAgreementActivtiy : BaseActivity() {
    /**
     * Holds null when the intent has no "type" extra.
     */
    private var thisType: String? = ""

    override fun initData() {
        thisType = intent.getStringExtra("type")
        if (thisType == "21") {
            findViewById<ReturnTitleLayout>(R.id.user_agreement_title).setAllTitle(getString(R.string.invite_ruler))
        }
    }

    override fun initView() {
        // thisType is read when this call runs, so the request carries the intent's type only if
        // initData has already run; otherwise it sends the initial empty string.
        HttpApi.getInstance().httpInterface.userAgreement(RequestAgreement(thisType))
            .enqueue(object : BaseCallback<ResponseData<DataAgreement>>() {
                override fun onSuccess(response: Response<ResponseData<DataAgreement>>) {
                    // Logs the title and contents joined together, printing "null" for any missing
                    // part.
                    MyLog.e("==" + response.body()?.data?.title + response.body()?.data?.contents)
                    val body = response.body()
                    // A null body or null data leaves both views unchanged.
                    if (body != null) {
                        val data = body.data
                        if(data != null) {
                            findViewById<TextView>(R.id.user_title_ll).setText(data.title)
                            val html = data.contents
                            // The single-argument fromHtml turns the HTML into styled text, and
                            // LinkMovementMethod below makes the links in that text respond to
                            // taps.
                            val spanned = Html.fromHtml(html)
                            findViewById<TextView>(R.id.user_content).setText(spanned)
                            findViewById<TextView>(R.id.user_content).setMovementMethod(LinkMovementMethod.getInstance())

                        }
                    }

                }
            })

    }

    override fun getResId(): Int =R.layout.activity_user_agreement
}
