/*
 * Builds a task board whose rows are inflated at runtime from a task list sent by the server, with
 * a header that shows a 原力 value and links to exchange screens. initData empties both row
 * containers, then sends two independent requests. The task request places each row into the
 * newbie or daily container by its type, and the second request fills the header value. Each row's
 * icon, its done/go buttons and the screen its go button opens are chosen from fields of that
 * task, mostly its id. initView only sets the title bar texts and the back action.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.model.NetcelebTask
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import kotlinx.android.synthetic.main.activity_netceleb_base.*
import retrofit2.Response

class NetcelebBaseActivity : BaseActivity() {

    override fun getResId(): Int {
        return R.layout.activity_netceleb_base
    }

    override fun initData() {


        // Clearing first means a repeated initData call rebuilds the rows instead of stacking a
        // second copy under the old ones.
        netceleb_base_newbie_container.removeAllViews()
        netceleb_base_daily_container.removeAllViews()
        HttpApi.getInstance().httpInterface.userEverydayTask.enqueue(object : BaseCallback<ResponseData<List<NetcelebTask>>>() {
            override fun onSuccess(response: Response<ResponseData<List<NetcelebTask>>>) {
                response?.body()?.data?.let {
                    for (netcelebTask in it) {
                        // Inflated with a null parent, so the row belongs to no container until
                        // one of the addView calls below.
                        val view = layoutInflater.inflate(R.layout.view_netceleb_task_item, null)
                        view.findView<TextView>(R.id.txt_name).text = netcelebTask.name
                        // The reward label is built by concatenation, e.g. a task value of 20
                        // reads "+20原力奖励".
                        view.findView<TextView>(R.id.txt_value).text = "+" + netcelebTask.value + "原力奖励"

                        // Status "1" shows the done button and hides go; every other status value
                        // shows go and hides done.
                        if (netcelebTask.stutas == "1") {
                            view.findView<Button>(R.id.btn_done).visibility = View.VISIBLE
                            view.findView<Button>(R.id.btn_go).visibility = View.GONE
                        } else {
                            view.findView<Button>(R.id.btn_done).visibility = View.GONE
                            view.findView<Button>(R.id.btn_go).visibility = View.VISIBLE
                        }
                        // Overrides the status check: a task whose name contains this text always
                        // shows as done, whatever its stutas.
                        if (netcelebTask.name.contains("注册登录APP")) {
                            view.findView<Button>(R.id.btn_done).visibility = View.VISIBLE
                            view.findView<Button>(R.id.btn_go).visibility = View.GONE
                        }

                        // Only types 1 and 2 are placed; a row of any other type is inflated and
                        // set up but never added, so it never appears.
                        when (netcelebTask.type) {

                            1 -> {
                                netceleb_base_newbie_container.addView(view)
                            }

                            2 -> {
                                netceleb_base_daily_container.addView(view)
                            }
                        }

                        val img = view.findView<ImageView>(R.id.img_type)

                        // Ids 1 to 11 each pick their own baseNN icon; any other id keeps whatever
                        // image the item layout gives img_type.
                        when (netcelebTask.id) {

                            1 -> {
                                img.setImageResource(R.mipmap.base01)
                            }

                            2 -> {
                                img.setImageResource(R.mipmap.base02)
                            }
                            3 -> {
                                img.setImageResource(R.mipmap.base03)
                            }
                            4 -> {
                                img.setImageResource(R.mipmap.base04)
                            }
                            5 -> {
                                img.setImageResource(R.mipmap.base05)
                            }
                            6 -> {
                                img.setImageResource(R.mipmap.base06)
                            }
                            7 -> {
                                img.setImageResource(R.mipmap.base07)
                            }
                            8 -> {
                                img.setImageResource(R.mipmap.base08)
                            }
                            9 -> {
                                img.setImageResource(R.mipmap.base09)
                            }
                            10 -> {
                                img.setImageResource(R.mipmap.base10)
                            }
                            11 -> {
                                img.setImageResource(R.mipmap.base11)
                            }

                        }

                        // The go target also depends on the id: ids 1 and 6, and any id outside 1
                        // to 11, get no action, while 7 to 10 close this screen. The listener is
                        // set even on rows whose go button is hidden.
                        view.findView<Button>(R.id.btn_go).setOnClickListener {
                            when (netcelebTask.id) {
                                2 -> {
                                    startActivity(Intent().setClass(this@NetcelebBaseActivity, SelfInfoActivity::class.java))
                                }
                                3 -> {
                                    startActivity(Intent().setClass(this@NetcelebBaseActivity, ReleaseImageTxtActivity::class.java))
                                }
                                4 -> {
                                    startActivity(Intent().setClass(this@NetcelebBaseActivity, ReleaseTaskActivity::class.java))
                                }
                                5 -> {
                                    startActivity(Intent().setClass(this@NetcelebBaseActivity, RewardTaskListActivity::class.java))
                                }
                                7, 8, 9, 10 -> {
                                    //暂无对应功能，直接返回
                                    finish()
                                }
                                11 -> {
                                    startActivity(Intent().setClass(this@NetcelebBaseActivity, InviteFriendActivity::class.java))
                                }

                            }


                        }


                    }

                }


            }
        })
        // Sent independently of the task request, so the header value and the task rows may appear
        // in either order.
        HttpApi.getInstance().httpInterface.userYL.enqueue(object : BaseCallback<ResponseData<String>>() {
            override fun onSuccess(response: Response<ResponseData<String>>) {
                response?.body()?.data?.apply {
                    netceleb_base_value.text = this
                }
            }
        })

        // These two header links are wired in initData, right after both requests are enqueued,
        // and each opens its screen with no extras.
        netceleb_base_detail.setOnClickListener {
            //原力兑换明细
            startActivity(Intent().setClass(this, ExchangeYuanLiDetailActivity::class.java))

        }

        netceleb_base_exchange_yuanli.setOnClickListener {
            //原力兑换到放款单
            startActivity(Intent().setClass(this, ExchangeYuanLiActivity::class.java))
        }

    }

    override fun initView() {
        // The title texts are fixed strings set in code, not read from string resources.
        title_txt.text = "网红基地"
        title_txt_right.text = "任务说明"
        title_txt_right.setOnClickListener {

        }
        // The left title image acts as the back button and simply closes this screen.
        title_img_left.setOnClickListener { finish() }
    }
}
