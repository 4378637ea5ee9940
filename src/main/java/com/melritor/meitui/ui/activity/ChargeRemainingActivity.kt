/*
 * Lets the user enter an amount, a contact and remarks, and submits them as a
 * RequestRechargeWithdraw through HttpApi. initView wires the submit click and a MoneyTextWatcher
 * on the amount field. The click checks only that the amount is non-empty, then initInternet reads
 * all three fields plus the stored user's nickName and enqueues the request. On success it shows a
 * toast and closes the screen.
 */
package com.melritor.meitui.ui.activity

import android.view.View
import android.widget.TextView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestRechargeWithdraw
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.weight.ClearEditText
import retrofit2.Response

class ChargeRemainingActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_charge_remaining
    }

    override fun initView() {
        findViewById<TextView>(R.id.charge_remaining_up_recharge_apply).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Only emptiness is checked here, so any other content, such as "0", goes on to
                // initInternet.
                if (findViewById<ClearEditText>(R.id.charge_remaining_money_num).text.toString().length == 0) {
                    toast(getString(R.string.please_input_money))
                    return;
                }
                initInternet()
            }
        })

        // The amount field is both the watched view and the view handed to the watcher; whatever
        // setDigits(2) returns is what gets registered.
        findViewById<ClearEditText>(R.id.charge_remaining_money_num).addTextChangedListener(MoneyTextWatcher(findViewById<ClearEditText>(R.id.charge_remaining_money_num)).setDigits(2))


    }

    override fun initData() {


    }


    /**
     * The field values are read when the click fires, so the request carries the text present at
     * submission.
     */
    private fun initInternet() {
        val userData=AppManager.getInstance().userData
        HttpApi.getInstance().httpInterface.rechangeWithdraw(RequestRechargeWithdraw(
                userData.nickName,findViewById<ClearEditText>(R.id.charge_remaining_contacts).text.toString(),
                findViewById<ClearEditText>(R.id.charge_remaining_add_remarks).text.toString(),"1",
                findViewById<ClearEditText>(R.id.charge_remaining_money_num).text.toString(),"1")

        ).enqueue(object : BaseCallback<ResponseData<Any?>>() {
            // Only the success case is overridden; any other outcome falls to BaseCallback's own
            // handling.
            override fun onSuccess(response: Response<ResponseData<Any?>>) {
                toast(getString(R.string.up_success))
                finish()

            }
        })
    }
}
