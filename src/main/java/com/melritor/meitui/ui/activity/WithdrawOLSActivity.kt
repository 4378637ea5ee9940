/*
 * Submits a withdrawal to an OLS address. On opening, the screen queries the wallet's withdrawable
 * amount and fee percentage and keeps both in fields. The fee is shown as a percentage, and the
 * amount feeds the fill-all shortcut. The submit button requires both an address and an amount
 * before it sends the withdrawal request. On success the screen returns RESULT_OK and closes.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.DataOLSWallet
import com.melritor.meitui.model.RequestOlsToken
import com.melritor.meitui.model.RequestOlsWithDraw
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.weight.AppManager
import kotlinx.android.synthetic.main.activity_withdraw_ols.*
import retrofit2.Response

class WithdrawOLSActivity : BaseActivity() {

    /**
     * Holds the withdrawable amount from the wallet query; until that response arrives, the
     * fill-all shortcut writes "0".
     */
    private var total_amount = "0"
    /**
     * Fee percentage from the wallet query; it is only displayed and is not included in the
     * withdrawal request.
     */
    private var withdraw_fee: String = "2"
    override fun initData() {

    }

    override fun initView() {
        withdraw_ols_title.clickRightTitleListener {
            startActivity(Intent().setClass(this, OLSMoneyDetailActivity::class.java))
        }
        withdraw_ols_cut_out.setOnClickListener {
            // Checks only for empty text; olsWithDraw trims both values when it builds the
            // request.
            if (withdraw_ols_address.text.toString().isEmpty()) {
                toast(getString(R.string.please_input_ols_address))
                return@setOnClickListener
            }
            if (withdraw_ols_cut_out_num.text.toString().isEmpty()) {
                toast(getString(R.string.please_input_out_num))
                return@setOnClickListener
            }
            olsWithDraw()
        }
        //输入框限制
        withdraw_ols_cut_out_num.addTextChangedListener(MoneyTextWatcher(withdraw_ols_cut_out_num).setDigits(2))
        c_all_cut_out.setOnClickListener {
            withdraw_ols_cut_out_num.setText(total_amount)
        }
        initInternet()
    }

    private fun olsWithDraw() {
        HttpApi.getInstance().httpInterface.olsWithDraw(RequestOlsWithDraw(withdraw_ols_address.text.toString().trim(),
                withdraw_ols_cut_out_num.text.toString().trim())).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                toast(getString(R.string.withdraw_success))
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        })
    }

    private fun initInternet() {
        HttpApi.getInstance().httpInterface.queryOlsWithdrawInfo().enqueue(object : BaseCallback<ResponseData<DataOLSWallet>>() {
            override fun onSuccess(response: Response<ResponseData<DataOLSWallet>>) {
                val data = response.body()?.data
                // A null body or null data keeps the current values, so the fill-all amount stays
                // as it was and the fee label is not updated.
                if (data != null) {
                    total_amount = data.amount
                    withdraw_fee = data.withdraw_fee
                    withdraw_ols_cut_fee.text = withdraw_fee + "%"
                }
            }

        })

    }

    private fun sendOlsToken() {
        val userData = AppManager.getInstance().userData
        // Unlike olsWithDraw, this request also carries the user id, asserted non-null, and sends
        // the address and amount untrimmed; on success it closes without setting a result.
        HttpApi.getInstance().httpInterface.sendOlsToken(RequestOlsToken(userData.id!!,
                withdraw_ols_address.text.toString(),
                withdraw_ols_cut_out_num.text.toString())
        ).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                toast(getString(R.string.up_success))
                finish()
            }
        })
    }

    override fun getResId(): Int {
        return R.layout.activity_withdraw_ols
    }
}
