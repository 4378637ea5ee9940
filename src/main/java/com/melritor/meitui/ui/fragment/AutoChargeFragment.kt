/*
 * Takes a recharge amount, lets the user pick WeChat or Alipay, and starts the payment. initView
 * wires the controls: the two pay rows switch payType and the selected state of their icons.
 * charge posts the request and, when the response carries data, hands that data as a string to the
 * matching pay helper. A helper result of 1 sets RESULT_OK on the host activity and finishes it;
 * any other result shows a failure toast.
 */
package com.melritor.meitui.ui.fragment

import android.Manifest
import android.app.Activity

import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.PermissionUtils
import com.melritor.meitui.R
import com.melritor.meitui.model.RequestRechargeWithdraw
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.MoneyTextWatcher
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.weight.AppManager
import kotlinx.android.synthetic.main.fragment_auto_charge.*

import retrofit2.Response

class AutoChargeFragment : BaseFragment() {

    /**
     * "1" selects WeChat and "0" selects Alipay; it starts as "1" to match the icon selected in
     * initView.
     */
    var payType = "1"

    override fun initView() {

        btn_charge.setOnClickListener {
            // Only an empty field is rejected here; any other text goes to the request unchanged.
            if (edit_amount.text == null || edit_amount.text.isEmpty()) {
                toast("请输入充值金额")
                return@setOnClickListener
            }

            charge()

        }

        // Starts with the WeChat icon selected so the screen agrees with the default payType.
        img_wechat_pay.isSelected = true
        edit_amount.addTextChangedListener(MoneyTextWatcher(edit_amount))
        layout_wechat_pay.setOnClickListener {
            payType = "1"
            img_wechat_pay.isSelected = true
            img_aliy_pay.isSelected = false
        }
        layout_aliy_pay.setOnClickListener {
            payType = "0"
            img_wechat_pay.isSelected = false
            img_aliy_pay.isSelected = true
        }

    }

    private fun charge() {
        val userData = AppManager.getInstance().userData
        val payType = payType
        // The amount is sent as the field's text, read at the moment of the tap.
        HttpApi.getInstance().httpInterface.rechangeWithdraw(RequestRechargeWithdraw(userData.nickName, null, null, "1", edit_amount.text.toString(), "1", payType))
            .enqueue(object : BaseCallback<ResponseData<*>>() {
                override fun onSuccess(response: Response<ResponseData<*>>) {
                    // If the body or its data is null, nothing runs: no toast and no payment step.
                    response.body()?.data?.run {
                        // payType is the one the request was sent with, not a row tapped since.
                        when (payType) {
                            "0" -> {// 支付宝支付
                                // Inside run, toString() is called on the response data, so the
                                // helper gets the data's string form, not the fragment's.
                                Utils.aliPayUtil(toString(), activity, object : ClickConfirmCancel {
                                    override fun clickButton(type: Int, value: String?) {
                                        if (type == 1) {
                                            activity?.setResult(Activity.RESULT_OK)
                                            toast("充值成功")
                                            activity?.finish()
                                        } else {
                                            toast("充值失败")
                                        }
                                    }
                                });

                            }
                            "1" -> {//微信支付
                                // The permission request is only started here, with request code
                                // 1; the WeChat call below runs right away without waiting for the
                                // grant result.
                                PermissionUtils.checkAndRequestMorePermissions(
                                    activity,
                                    arrayOf(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE
                                    ),
                                    1
                                )
                                // The argument order differs from aliPayUtil: here the activity
                                // comes first and the data string second.
                                Utils.wechatPayUtil(activity, toString(), object : ClickConfirmCancel {
                                    override fun clickButton(type: Int, value: String?) {
                                        if (type == 1) {
                                            activity?.setResult(Activity.RESULT_OK)
                                            toast("充值成功")

                                            activity?.finish()
                                        } else {
                                            toast("充值失败")
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
            })
    }

    override fun getResId(): Int {
        return R.layout.fragment_auto_charge
    }

    /**
     * Nothing is loaded up front; all network work starts from the charge button.
     */
    override fun initData() {

    }
}
