/*
 * When the screen's data is set up, fetches the wallet with queryOlsWallet and writes its
 * walletAddr into the address view; initView only sets the title.
 */
package com.melritor.meitui.ui.activity

import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.DataOLSWallet
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import kotlinx.android.synthetic.main.activity_charge_ols.*
import retrofit2.Response

/**
 * OLS充值: shows the wallet address that OLS is sent to.
 */
class ChargeOLSActivity : BaseActivity() {
    override fun getResId(): Int = R.layout.activity_charge_ols

    override fun initData() {
        HttpApi.getInstance().httpInterface.queryOlsWallet().enqueue(object : BaseCallback<ResponseData<DataOLSWallet>>() {
            override fun onSuccess(response: Response<ResponseData<DataOLSWallet>>) {
                // Without a body or data, the address view keeps the text it had.
                response.body()?.data?.let { charge_ols_address.text = it.walletAddr }
            }
        })
    }

    override fun initView() {
        charge_ols_title.setAllTitle("OLS充值")
    }
}
