/*
 * Fragment form of the same amount-submission screen, reusing the activity_charge_remaining layout
 * and reaching its views through view!!. It validates and submits the same fields but passes a
 * seventh constructor argument, "2". On success it toasts, sets RESULT_OK on the host activity and
 * finishes that activity rather than removing only the fragment.
 */
package com.melritor.meitui.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseFragment
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestRechargeWithdraw
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.weight.ClearEditText
import retrofit2.Response

class ChargeRemainingFragment : BaseFragment() {
    override fun getResId(): Int {
        return R.layout.activity_charge_remaining
    }

    override fun initView() {
        // view!! assumes initView runs after the fragment's view exists; if it is null, this
        // throws NullPointerException.
        view!!.findViewById<TextView>(R.id.charge_remaining_up_recharge_apply).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (view!!.findViewById<ClearEditText>(R.id.charge_remaining_money_num).text.toString().length == 0) {
                    toast(getString(R.string.please_input_money))
                    return;
                }
                initInternet()
            }
        })

        view!!.findViewById<ClearEditText>(R.id.charge_remaining_money_num).addTextChangedListener(MoneyTextWatcher(view!!.findViewById<ClearEditText>(R.id.charge_remaining_money_num)).setDigits(2))

    }

    override fun initData() {

    }

    /**
     * Each view!! is evaluated when the click fires; if the fragment's view has been destroyed by
     * then, the call throws instead of sending.
     */
    private fun initInternet() {
        val userData=AppManager.getInstance().userData
        HttpApi.getInstance().httpInterface.rechangeWithdraw(
                RequestRechargeWithdraw(userData.nickName, view!!
                        .findViewById<ClearEditText>(R.id.charge_remaining_contacts)
                        .text.toString(), view!!
                        .findViewById<ClearEditText>(R.id.charge_remaining_add_remarks).text.toString(), "1",
                        view!!.findViewById<ClearEditText>(R.id.charge_remaining_money_num).text.toString(),
                                            "1", "2")
        ).enqueue(object : BaseCallback<ResponseData<Any?>>() {
            // The callback can arrive after the fragment detaches, so activity is accessed with ?.
            // and each step is skipped when it is null.
            override fun onSuccess(response: Response<ResponseData<Any?>>) {
                activity?.toast(R.string.up_success)
                // The result has to be set before finish() to reach the caller
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        })
    }
}
