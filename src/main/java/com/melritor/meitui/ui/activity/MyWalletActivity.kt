/*
 * Shows the signed-in user's wallet: balances, a pending-commission figure and a short bill list,
 * plus buttons that open the charge, withdraw, team, task-sending and detail screens. initData
 * attaches MyWalletAdater to recycler_view over beanList, and initView wires the clicks and sends
 * the bill and balance requests. The bill callback refills beanList in place and notifies the
 * adapter. The balance callback writes the amount text views and also updates the cached user
 * object in AppManager. Charge and withdraw screens are opened for a result, and a RESULT_OK
 * return fetches only the balance again, not the bill list.
 */
package com.melritor.meitui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.DataTotalMoney
import com.melritor.meitui.model.DataType
import com.melritor.meitui.model.DataUserBillList
import com.melritor.meitui.model.Record
import com.melritor.meitui.model.RequestUserBalance
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.adapter.MyWalletAdater
import com.melritor.meitui.ui.dialog.MoneyExplainDialog
import com.melritor.meitui.ui.manage.ResourceUtil
import com.melritor.meitui.ui.weight.AppManager
import kotlinx.android.synthetic.main.activity_my_wallet.*
import retrofit2.Response

class MyWalletActivity : BaseActivity() {
    /**
     * Rows for the wallet adapter; after it is handed to MyWalletAdater the activity only changes
     * its contents (clear, addAll) and never reassigns the field.
     */
    val beanList = ArrayList<Record>()
    /**
     * One request code shared by all four charge and withdraw launches, so onActivityResult cannot
     * tell which screen returned and treats them all the same way.
     */
    private var REFRESH_DATA = 1011
    override fun getResId(): Int {
        return R.layout.activity_my_wallet
    }

    override fun initData() {
        ResourceUtil.getInstance().setLinearLayoutVertical(this, recycler_view)
        recycler_view.adapter = MyWalletAdater(R.layout.item_my_wallet, beanList)
    }

    override fun initView() {
        // The remaining-sum and OLS pairs open different screens but all pass REFRESH_DATA, so a
        // RESULT_OK return from any of them reloads the balances.
        charge_remaining.setOnClickListener {
            //跳转充值页面元力
            startActivityForResult(Intent().setClass(this, ChargeActivity::class.java), REFRESH_DATA)
        }

        withdraw_deposit_remaining.setOnClickListener {
            //跳转提现页面元力
            startActivityForResult(Intent().setClass(this, WithdrawDepositActivity::class.java), REFRESH_DATA)
        }

        charge_ols.setOnClickListener {
            //跳转充值页面元力
            startActivityForResult(Intent().setClass(this, ChargeOLSActivity::class.java), REFRESH_DATA)
        }

        withdraw_deposit_ols.setOnClickListener {
            //跳转提现页面元力
            startActivityForResult(Intent().setClass(this, WithdrawOLSActivity::class.java), REFRESH_DATA)
        }
        // Team, task and detail screens are started without a result, so coming back from them
        // causes no reload.
        c_my_team.setOnClickListener {
            //我的团队界面元力
            startActivity(Intent().setClass(this, MyTeamActivity::class.java))
        }

        c_task_send.setOnClickListener {
            //跳转任务发单页面

            startActivity(Intent().setClass(this, ReleaseTaskActivity::class.java))
        }

        c_sign_lobby.setOnClickListener {
            //签到大厅暂未开放

            toast(getString(R.string.please_waite_open))
        }

        my_wallet_looking_all.setOnClickListener {
            //跳转明细界面显示货币

            startActivity(Intent().setClass(this, MoneyDetailActivity::class.java).putExtra("type", "balance"))
        }

        c_waite_cal_commission.setOnClickListener {
            //显示待计算佣金说明

            initDialog()
        }

        // Both requests are enqueued asynchronously and update different views, so whichever
        // response arrives first is shown first.
        initInternet("bill")
        initInternet("balance")
    }

    private fun initDialog() {
        val mDialog = MoneyExplainDialog(this, 1)
        mDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled return leaves the shown figures as they are, and any other request code is
        // ignored.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {

            REFRESH_DATA -> {
                //刷新当前界面数据
                initInternet("balance")
            }
        }
    }

    private fun checkSetPassword() {

        HttpApi.getInstance().httpInterface.checkSetPassword().enqueue(
            object : BaseCallback<ResponseData<DataType>>() {
                override fun onSuccess(response: Response<ResponseData<DataType>>) {
                    response?.body()?.data?.let {

                        when (it.type) {
                            "1" -> {
                                //未设置支付密码
                                this@MyWalletActivity.startActivity(Intent().setClass(this@MyWalletActivity, SetPasswordActivity::class.java).putExtra("isAllowSkip", false))
                                toast("请先设置支付密码")
                            }

                            "2" -> {
                                //已设置支付密码

                            }

                            else -> {
                            }

                        }

                    }

                }
            }
        )

    }

    /**
     * Picks one wallet request by kind; a kind not matched by any branch sends nothing.
     */
    private fun initInternet(kind: String) {
        // Read once per call and captured by the balance callback, which edits this same object
        // and hands it back to AppManager.
        val userInfo = AppManager.getInstance().userData
        when (kind) {
            "balance" -> {
                HttpApi.getInstance().httpInterface.userdDetailBalance(userInfo!!.id!!).enqueue(
                    object : BaseCallback<ResponseData<RequestUserBalance>>() {
                        @SuppressLint("SetTextI18n")
                        override fun onSuccess(response: Response<ResponseData<RequestUserBalance>>) {
                            response?.body()?.data?.apply {
                                // Each record carries a type: 1 feeds the main remaining sum and 2
                                // the OLS sum, and records of any other type are skipped.
                                for (userBalanceRecord in balanceList) {
                                    when (userBalanceRecord.type) {
                                        1 -> {
                                            if (userBalanceRecord.userBalance != null) {
                                                // The cached user keeps the amount as a string made
                                                // with toString, while the text view below is set
                                                // even when the amount is null.
                                                userInfo.balance = userBalanceRecord.userBalance.toString()
                                            }
                                            tv_remaining_sum.text = "${userBalanceRecord.userBalance}"
                                        }
                                        2 -> {
                                            //设置olsBalance
                                            if (userBalanceRecord.userBalance != null) {
                                                tv_ols_sum.text = "${userBalanceRecord.userBalance}"
                                                userInfo.olsBalance = userBalanceRecord.userBalance.toString()
                                            }
                                            // The OLS card becomes visible as soon as a type-2
                                            // record arrives, even when its amount is null and the
                                            // text is left as it was.
                                            cv_2.visibility = View.VISIBLE
                                        }
                                    }
                                }
                                //设置waitAccount
                                waite_cal_commission.text = "${waitAccount}"
                                // Called once after the loop, so both balance fields changed above
                                // reach AppManager in one call, together with the
                                // pending-commission text set just before.
                                AppManager.getInstance().SaveUserData(userInfo)
                            }
                        }
                    }
                )
            }

            "total" -> {
                HttpApi.getInstance().httpInterface.uerTotalMoney.enqueue(object : BaseCallback<ResponseData<DataTotalMoney>>() {
                    override fun onSuccess(response: Response<ResponseData<DataTotalMoney>>) {
                        response?.body()?.data?.apply {
                            waite_cal_commission.text = totalMoney
                        }
                    }
                })


            }

            "bill" -> {
                // The fixed arguments are passed as they are; the response replaces beanList's
                // contents instead of appending, so repeated calls never duplicate rows.
                HttpApi.getInstance().httpInterface.userBillList("9", "1", "5", "").enqueue(
                    object : BaseCallback<ResponseData<DataUserBillList>>() {
                        override fun onSuccess(response: Response<ResponseData<DataUserBillList>>) {
                            response?.body()?.data?.apply {
                                beanList.clear()
                                beanList.addAll(records)
                                // Needed because the list was changed without the adapter being
                                // told; the ?. call skips the notification when recycler_view has
                                // no adapter.
                                recycler_view.adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                )

            }

        }

    }
}
