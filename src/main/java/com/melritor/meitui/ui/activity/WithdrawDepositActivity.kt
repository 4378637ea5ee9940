/*
 * Lets the user request a cash withdrawal from their account balance. The balance comes from the
 * user data held by AppManager when the activity is created and is shown next to the amount field,
 * and a shortcut can fill that field with the whole balance. The submit button checks the typed
 * amount before sending a withdrawal request. On success the screen returns RESULT_OK to the
 * caller and closes.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.content.Intent
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestRechargeWithdraw
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.weight.AppManager
import kotlinx.android.synthetic.main.activity_withdraw_deposit.*
import retrofit2.Response

class WithdrawDepositActivity : BaseActivity() {

    val userInfo = AppManager.getInstance().userData

    override fun initData() {}

    override fun initView() {
        withdraw_deposit_remaining_return_title.clickRightTitleListener {
            // The right title action opens the money detail screen and passes type "balance" to
            // it.
            val intent = Intent().setClass(this, MoneyDetailActivity::class.java).putExtra("type", "balance")
            startActivity(intent)
        }
        //设置余额
            withdraw_deposit_remaining_surplus.text = getString(R.string.surplus)+userInfo.balance
        //输入框输入全部
        c_all_surplus.setOnClickListener {
            withdraw_deposit_remaining_money_num.run {
                setText(userInfo.balance)
            }
        }
        //申请提现
        withdraw_deposit_remaining_next.setOnClickListener {
            val length = withdraw_deposit_remaining_money_num.text.toString().length
            if (length == 0) {
                toast(getString(R.string.please_input_money))
                return@setOnClickListener
            }
            // Only whole multiples of ten, at least 10, get through. For example, 30 passes; 25
            // fails because 25 % 10 is 5; 5 fails because it is below 10; and 30.5 fails because
            // it contains a dot, even though the text watcher allows two decimals.
            if ((withdraw_deposit_remaining_money_num.text.toString().toDouble()%10).toInt() !=0 ||
                    withdraw_deposit_remaining_money_num.text.toString().contains(".")||
                    withdraw_deposit_remaining_money_num.text.toString().toDouble()<10
            ) {
                toast(getString(R.string.please_input_ten_b))
                return@setOnClickListener
            }
            initInternet()
        }

        //输入框限制
        withdraw_deposit_remaining_money_num.addTextChangedListener(MoneyTextWatcher(withdraw_deposit_remaining_money_num).setDigits(2))

    }

    private fun initInternet() {
        // The literal arguments "2" and "1" are fixed fields of the request, and the amount is
        // sent as the raw typed text.
        HttpApi.getInstance().httpInterface.rechangeWithdraw(RequestRechargeWithdraw(
                userInfo.nickName,
                withdraw_deposit_remaining_contacts.text.toString(),
                withdraw_deposit_remaining_add_remarks.text.toString(),"2",
                withdraw_deposit_remaining_money_num.text.toString(),"1")
        ).enqueue(object : BaseCallback<ResponseData<*>>(){
            override fun onSuccess(response: Response<ResponseData<*>>) {
                toast(getString(R.string.up_success))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

    override fun getResId(): Int = R.layout.activity_withdraw_deposit
}
