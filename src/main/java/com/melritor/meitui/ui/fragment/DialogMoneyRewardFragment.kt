/*
 * Runs a reward-payment dialog for one dynamic item: the user picks an amount from a grid and a
 * payment route, then pays. A balance payment first checks on the server that a payment password
 * exists, asks for it on a six-digit keypad and verifies it before the pay request goes out.
 * Alipay and WeChat payments go straight to the pay request, and the returned data is handed to
 * the matching SDK helper. Every outcome reaches the caller through payCallBack as a code and
 * message, so payCallBack should be set before the user pays.
 */
package com.melritor.meitui.ui.fragment

import android.Manifest
import android.content.Intent
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.PermissionUtils
import com.melritor.meitui.R
import com.melritor.meitui.model.DataType
import com.melritor.meitui.model.RequestGetPayData
import com.melritor.meitui.model.RequestSetPassword
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.activity.DynamicDetailActivity
import com.melritor.meitui.ui.activity.ForgetPswActivity
import com.melritor.meitui.ui.activity.SetPasswordActivity
import com.melritor.meitui.ui.adapter.DialogMoneyRewardAdapter
import com.melritor.meitui.ui.bean.DialogPayMoneyBean
import com.melritor.meitui.ui.bean.DialogPayWayBean
import com.melritor.meitui.ui.manage.ResourceUtil
import com.melritor.meitui.ui.widget.PasswordView.Callback
import com.melritor.meitui.ui.widget.PasswordView.PasswordKeypad
import kotlinx.android.synthetic.main.fragment_money_reward.*
import retrofit2.Response

class DialogMoneyRewardFragment : BaseFragment() {
    /**
     * Context handed to the Alipay and WeChat helpers; it is set only through newInstance.
     */
    var dynamicDetailActivity: DynamicDetailActivity? = null
    var payCallBack: ClickConfirmCancel? = null
    /**
     * Index of the tapped payment row (0 balance, 1 Alipay, 2 WeChat), which is not the same as
     * the payType code sent to the server.
     */
    var currentPayWay = 0
    var mKeypad: PasswordKeypad? = null
    var moneyList: ArrayList<DialogPayMoneyBean> = ArrayList()
    var payWayList: ArrayList<DialogPayWayBean> = ArrayList()
    /**
     * Amount sent in the pay request; clickBtn overwrites it with the selected grid entry.
     */
    var payAmoutNum: String? = "1"
    var payType: Int? = 2//0:支付宝， 1：微信，2：余额
    var playType: Int? = 0
    var dynamicId: String? = ""
    var payData: String? = ""
    var images: List<String> = ArrayList()
    /**
     * Configures and returns this same instance rather than building a new fragment, so it must
     * run before the fragment is shown.
     */
    fun newInstance(dynamicId: String?, dynamicDetailActivity: DynamicDetailActivity): DialogMoneyRewardFragment {
        this.dynamicId = dynamicId
        this.dynamicDetailActivity = dynamicDetailActivity
        return this
    }

    fun payCallBack(payCallBack: ClickConfirmCancel) {
        this.payCallBack = payCallBack
    }

    override fun getResId(): Int {
        return R.layout.fragment_money_reward
    }

    override fun initView() {
        // Uses request code 1, the same code used again just before a WeChat payment.
        PermissionUtils.checkAndRequestMorePermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), 1);
    }

    private fun initInternet(callBackName: String?) {
        when (callBackName) {
            "getPayData" -> {
                // The pay row chosen when the request is sent, so a later change does not redirect the answer.
                val payType = payType
                // Only the "getPayData" name is handled; any other name sends no request.
                HttpApi.getInstance().getHttpInterface()
                        .getPayData(RequestGetPayData(payAmoutNum, payType, playType, dynamicId))
                        .enqueue(object : BaseCallback<ResponseData<*>?>() {
                            override fun onSuccess(response: Response<ResponseData<*>?>) {
                                if (response.body()?.data != null) {
                                    when (payType) {
                                        0 -> {
                                            // The data is kept as its string form because the pay
                                            // helpers read payData.
                                            payData = response.body()?.data.toString()
                                            initAliPay()
                                        }
                                        1 -> {
                                            payData = response.body()?.data.toString()
                                            initWechatPay()
                                        }
                                        2 -> {
                                            //余额支付
                                            payData = response.body()?.data.toString()
                                        }
                                    }
                                }
                                // For a balance payment, success is reported even when data is
                                // null, because this check is outside the null test above.
                                if (payType == 2) {
                                    payCallBack?.clickButton(1, "成功")
                                }
                            }

                            // Any failure is reported to the caller as code 0.
                            override fun onError(responseData: ResponseData<*>) {
                                super.onError(responseData)
                                payCallBack?.clickButton(0, "失败")
                            }
                        })
            }
        }
    }


    private fun initWechatPay() {
        PermissionUtils.checkAndRequestMorePermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), 1);
        // The helper's code and message are passed to payCallBack unchanged.
        Utils.wechatPayUtil(dynamicDetailActivity, payData)
        { code: Int, msg: String ->
            payCallBack?.clickButton(code, msg)
        }
    }

    private fun initAliPay() {
        Utils.aliPayUtil(payData, dynamicDetailActivity) { code: Int, msg: String ->
            payCallBack?.clickButton(code, msg)
        }
    }


    /**
     * Reads the selection and then starts the flow that matches payType.
     */
    fun clickBtn() {
        for (i in moneyList.indices) {
            // Every entry needs a non-null isSelect, or the !! throws. If several entries are
            // selected, the last one wins. If none is selected, the earlier amount stays.
            if (moneyList[i].isSelect!!) {
                payAmoutNum = moneyList[i].num.toString()
            }
        }
        // A balance payment must pass the password check first; the other routes request pay data
        // at once.
        if (payType == 2) {
            checkSetPassword()
        } else {
            initInternet("getPayData")
        }
    }


    private fun checkSetPassword() {
        HttpApi.getInstance().getHttpInterface().checkSetPassword()
                .enqueue(object : BaseCallback<ResponseData<DataType?>?>() {
                    override fun onSuccess(response: Response<ResponseData<DataType?>?>) {
                        // Type "1" means no password is set yet and "2" means one exists; any
                        // other value, or a missing body, leaves the flow without a callback.
                        when (response.body()?.data?.type) {
                            "1" -> {
                                startActivity(Intent()
                                        .setClass(activity, SetPasswordActivity::class.java)
                                        .putExtra("isAllowSkip", false))
                                toast("请先设置支付密码")
                            }
                            "2" -> {
                                inputPassword()
                            }
                        }

                    }
                }
                )
    }

    private fun inputPassword() {
        mKeypad = PasswordKeypad()
        // Six digits, so onInputCompleted fires once the sixth digit is entered.
        mKeypad?.setPasswordCount(6)
        mKeypad?.setCallback(object : Callback {
            override fun onInputCompleted(password: CharSequence?) {
                checkPassword(password.toString())
            }

            override fun onForgetPassword() {
                startActivity(Intent().setClass(requireActivity(), ForgetPswActivity::class.java))
            }

            override fun onPasswordCorrectly() {

            }

            override fun onCancel() {
            }

        })
        // The keypad is shown on the activity's fragment manager, not on this fragment's child
        // manager.
        mKeypad?.show(activity?.supportFragmentManager, "PasswordKeypad")
    }

    private fun checkPassword(password: String?) {
        HttpApi.getInstance().getHttpInterface().checkPassword(RequestSetPassword(password))
                .enqueue(object : BaseCallback<ResponseData<*>>() {
                    override fun onSuccess(response: Response<ResponseData<*>>) {
                        // The keypad is marked correct and closed before the pay request, so it
                        // cannot take a second entry.
                        mKeypad?.setPasswordState(true)
                        mKeypad?.dismiss()
                        initInternet("getPayData")
                    }

                    override fun onError(responseData: ResponseData<*>) {
                        // The keypad stays open and shows the server message, so the user can try
                        // again.
                        mKeypad?.setPasswordState(false, responseData.msg)
                    }

                })
    }

    override fun initData() {
        initRecycler()
    }

    private fun initRecycler() {
        // Six fixed amounts, with 5 selected first, so clickBtn has an amount even without a tap.
        moneyList.add(DialogPayMoneyBean(true, 5))
        moneyList.add(DialogPayMoneyBean(false, 10))
        moneyList.add(DialogPayMoneyBean(false, 20))
        moneyList.add(DialogPayMoneyBean(false, 50))
        moneyList.add(DialogPayMoneyBean(false, 100))
        moneyList.add(DialogPayMoneyBean(false, 200))
        // Three columns lay the six amounts out as two rows.
        fragment_money_reward_recycler.layoutManager = ResourceUtil.getInstance().setGridLayoutVertical(activity, 3)!!
        val dialogMoneyRewardAdapter = DialogMoneyRewardAdapter(R.layout.item_dialog_reward, moneyList)
        fragment_money_reward_recycler.adapter = dialogMoneyRewardAdapter
        dialogMoneyRewardAdapter.setOnItemChildClickListener { _, _, position ->
            for (i in moneyList.indices) {
                // Keeps a single selection: tapping index 3 leaves only the 50 entry selected.
                moneyList[i].isSelect = i == position
            }
            dialogMoneyRewardAdapter.notifyDataSetChanged()
        }
        item_dialog_rl_balance.setOnClickListener {
            setSelect(0)
        }

        item_dialog_rl_alipay.setOnClickListener {
            setSelect(1)

        }
        item_dialog_rl_wechat.setOnClickListener {
            setSelect(2)

        }
        // Marks the balance row to match the starting payType of 2, without calling setSelect.
        item_dialog_rl_balance.isSelected = true
    }

    /**
     * Maps a row index to the server code: tapping the Alipay row (1) sets payType 0 and
     * currentPayWay 1. Any other index leaves payType as it was but still clears every row's
     * highlight.
     */
    private fun setSelect(position: Int) {
        when (position) {
            0 -> payType = 2
            1 -> payType = 0
            2 -> payType = 1
        }
        currentPayWay = position
        item_dialog_rl_balance.isSelected = position == 0
        item_dialog_rl_alipay.isSelected = position == 1
        item_dialog_rl_wechat.isSelected = position == 2
    }

}
