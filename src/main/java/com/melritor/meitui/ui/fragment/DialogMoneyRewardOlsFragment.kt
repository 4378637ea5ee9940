/*
 * Collects a reward amount, checks it, and pays it only after the server confirms the payment
 * password. Starting the view loads the user's balances and shows the spendable one. clickBtn then
 * runs a chain of async calls: it checks that a password is set, shows the keypad, verifies the
 * entry, and finally sends the pay request. Its result goes to payCallBack. The pay request reads
 * the shared fields payAmoutNum, payType, playType and dynamicId, so these must be set before the
 * chain ends.
 */
package com.melritor.meitui.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils

import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseFragment
import com.melritor.meitui.R
import com.melritor.meitui.model.DataType
import com.melritor.meitui.model.RequestGetPayData
import com.melritor.meitui.model.RequestSetPassword
import com.melritor.meitui.model.RequestUserBalance
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.model.UserInfo
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.activity.ForgetPswActivity
import com.melritor.meitui.ui.activity.SetPasswordActivity
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.widget.PasswordView.Callback
import com.melritor.meitui.ui.widget.PasswordView.PasswordKeypad

import kotlinx.android.synthetic.main.fragment_dialog_money_ols.*

import retrofit2.Response

class DialogMoneyRewardOlsFragment : BaseFragment() {

    /**
     * A new keypad is made on each inputPassword call, and checkPassword uses this reference to
     * update or dismiss it.
     */
    var mKeypad: PasswordKeypad? = null

    /**
     * Gets (1, success text) when the pay request succeeds and (0, failure text) when it fails. If
     * it is null, nobody is told.
     */
    var payCallBack: ClickConfirmCancel? = null
    var userInfo: UserInfo? = null
    /**
     * payType and playType are sent unchanged in the pay request, since nothing in this class
     * reassigns them.
     */
    var payType: Int? = 0
    var playType: Int? = 1
    /**
     * Set by clickBtn only after the amount passes checks, and read later when the pay request is
     * built.
     */
    var payAmoutNum: String? = "0"
    var dynamicId: String? = ""
    var payData:String?=""
    /**
     * Sets dynamicId on this same instance and returns it rather than creating a new fragment.
     */
    fun newInstance(dynamicId: String?): DialogMoneyRewardOlsFragment {
        this.dynamicId = dynamicId
        return this
    }

    override fun getResId(): Int {
        return R.layout.fragment_dialog_money_ols
    }

    override fun initData() {
        // Attaches a MoneyTextWatcher, configured with 2 digits, to the amount field.
        fragment_dialog_money_ols_money_num.addTextChangedListener(MoneyTextWatcher(fragment_dialog_money_ols_money_num).setDigits(2))
    }

    override fun initView() {

        // userInfo must hold an id here, because the balance request throws NullPointerException
        // without one.
        userInfo = AppManager.getInstance().userData
        initInternet("balance")
    }

    fun clickBtn() {
        if (TextUtils.isEmpty(fragment_dialog_money_ols_money_num.text.toString())) {
            toast(getString(R.string.please_input_content))
            return
        }
        if (fragment_dialog_money_ols_money_num.text.toString().toDouble() < 5) {
            toast(getString(R.string.reward_cannot_littler_five))
            return
        }
        payAmoutNum = fragment_dialog_money_ols_money_num.text.toString().trim()
        checkSetPassword()

    }

    /**
     * Chooses a request by key. A key other than "balance" or "getPayData" does nothing.
     */
    private fun initInternet(requestType: String) {
        when (requestType) {
            "balance" -> {
                HttpApi.getInstance().getHttpInterface().userdDetailBalance(userInfo?.id
                        ?: throw NullPointerException()).enqueue(object : BaseCallback<ResponseData<RequestUserBalance>>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<ResponseData<RequestUserBalance>>) {
                        val data = response.body()
                        if (data != null) {
                            val suc = data.data
                            if (suc != null) {
                                // Type 1 entries fill balance and type 2 entries fill olsBalance.
                                // If a type repeats, its last entry wins.
                                for (i in suc.balanceList) {
                                    if (i.type == 1 && i.userBalance != null) {
                                        userInfo?.balance = i.userBalance.toString()
                                    }
                                    if (i.type == 2 && i.userBalance != null) {
                                        userInfo?.olsBalance = i.userBalance.toString()
                                    }
                                }
                                // The view check skips the label update when the response arrives
                                // after the view is gone.
                                if (view != null) fragment_dialog_money_ols__surplus.text = getString(R.string.surplus_can_use) + userInfo?.olsBalance
                                // Stores the updated balances back in the shared user data.
                                AppManager.getInstance().SaveUserData(userInfo)
                            }
                        }
                    }
                })
            }
            "getPayData" -> {
                // Builds the request from the field values current at call time.
                HttpApi.getInstance().getHttpInterface().getPayData(RequestGetPayData(payAmoutNum, payType, playType, dynamicId)).enqueue(object : BaseCallback<ResponseData<*>>() {
                    override fun onSuccess(response: Response<ResponseData<*>>) {
                        payCallBack?.clickButton(1, "成功")
                    }

                    override fun onError(responseData: ResponseData<*>) {
                        // The base error handling still runs before the caller hears of the
                        // failure.
                        super.onError(responseData)
                        payCallBack?.clickButton(0, "失败")
                    }
                })
            }
        }
    }

    fun payCallBack(payCallBack: ClickConfirmCancel) {
        this.payCallBack = payCallBack
    }

    /**
     * A type of "1" means no password is set, so it opens SetPasswordActivity without allowing a
     * skip. A type of "2" opens the keypad. Any other type, or a missing body, stops the chain
     * silently.
     */
    private fun checkSetPassword() {
        HttpApi.getInstance().getHttpInterface().checkSetPassword().enqueue(object : BaseCallback<ResponseData<DataType>>() {
            override fun onSuccess(response: Response<ResponseData<DataType>>) {
                val success = response.body()
                if (success != null) {
                    val datas = success.data
                    if (datas != null) {
                        when (datas.type) {
                            "1" -> {
                                startActivity(Intent().setClass(activity, SetPasswordActivity::class.java).putExtra("isAllowSkip", false))
                                toast("请先设置支付密码")
                            }
                            "2" -> {
                                inputPassword()
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sets the keypad to six digits, and a completed entry goes to checkPassword. Cancelling, or
     * the correct-password hook, takes no action.
     */
    private fun inputPassword() {
        mKeypad = PasswordKeypad()
        mKeypad?.setPasswordCount(6)
        mKeypad?.setCallback(object : Callback {
            override fun onCancel() {
                //取消支付
            }

            override fun onInputCompleted(password: CharSequence?) {
                checkPassword(password.toString())
            }

            override fun onPasswordCorrectly() {
            }

            override fun onForgetPassword() {
                startActivity(Intent().setClass(requireActivity(), ForgetPswActivity::class.java))
            }
        })
        // Shown through the host activity's fragment manager.
        mKeypad?.show(activity?.supportFragmentManager, "PasswordKeypad")

    }

    /**
     * On success it marks the keypad correct, dismisses it, and only then sends the pay request.
     * On error the keypad stays open and shows the server message, so the user can retry.
     */
    private fun checkPassword(password: String) {
        HttpApi.getInstance().getHttpInterface().checkPassword(RequestSetPassword(password)).enqueue(object : BaseCallback<ResponseData<*>>() {
            override fun onSuccess(response: Response<ResponseData<*>>) {
                mKeypad?.setPasswordState(true)
                mKeypad?.dismiss()
                initInternet("getPayData")
            }

            override fun onError(suc: ResponseData<*>) {
                mKeypad?.setPasswordState(false, suc.msg)
            }
        })
    }
}
