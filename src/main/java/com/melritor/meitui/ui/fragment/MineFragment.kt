/*
 * Shows the signed-in user's profile screen. It fetches the current user from the server, stores
 * it in the AppManager singleton, and then fills the views from whatever AppManager holds.
 * initView sets up pull-to-refresh, and initData starts the first fetch and wires the click
 * handlers, most of which just open another activity. onResume rebinds from the cached AppManager
 * user rather than calling the server, so the screen shows the last saved copy until a fetch or
 * refresh completes. Logging out clears the token and some cached user fields, opens the login
 * screen and finishes the host activity.
 */
package com.melritor.meitui.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.SharedPreferencesUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.model.UserInfo
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.activity.AccountSetActivity
import com.melritor.meitui.ui.activity.BecomeDaRenActivity
import com.melritor.meitui.ui.activity.BecomeDaRenJudgeActivity
import com.melritor.meitui.ui.activity.InviteFriendActivity
import com.melritor.meitui.ui.activity.JoinTaskActivity
import com.melritor.meitui.ui.activity.LoginActivity
import com.melritor.meitui.ui.activity.MineDynamicActivity
import com.melritor.meitui.ui.activity.MyWalletActivity
import com.melritor.meitui.ui.activity.OwnerTaskActivity
import com.melritor.meitui.ui.activity.ReleaseImageTxtActivity
import com.melritor.meitui.ui.activity.SelfInfoActivity
import com.melritor.meitui.ui.weight.AppManager
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.fragment_mine.*
import retrofit2.Call
import retrofit2.Response

class MineFragment : BaseFragment() {
    /**
     * Results are passed on to UMShareAPI after the base handling, so share flows started from
     * this screen receive their activity results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Starts a user-info request at once, then attaches the click handlers. The handlers use the
     * synthetic views from fragment_mine, so the layout has to be inflated before this runs.
     */
    override fun initData() {
        initInternet("selfInfo")
        my_wallet.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        MyWalletActivity::class.java
                    )
                )
            }
        })
        invite_friend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        InviteFriendActivity::class.java
                    )
                )
            }
        })
        rl_mine_create.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        OwnerTaskActivity::class.java
                    )
                )
            }
        })
        mine_participation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        JoinTaskActivity::class.java
                    )
                )
            }
        })
        account_set.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        AccountSetActivity::class.java
                    )
                )
            }
        })
        edit_slf_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        SelfInfoActivity::class.java
                    )
                )
            }
        })
        my_dynamic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        MineDynamicActivity::class.java
                    )
                )
            }
        })
        become_daren.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                initApplyDaren()
            }
        })
        login_out.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                initLoginOut()
            }
        })
        self_center_send_dynamic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        activity,
                        ReleaseImageTxtActivity::class.java
                    )
                )
            }
        })
        // Tapping the portrait opens the same MineDynamicActivity as my_dynamic. It builds the
        // intent from context rather than activity.
        portrait.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(
                    Intent().setClass(
                        context,
                        MineDynamicActivity::class.java
                    )
                )
            }
        })
    }

    /**
     * Fetches fresh user info before choosing a screen, so the choice follows the server's current
     * expertSatus rather than the cached copy, which it also updates. Only "0" opens
     * BecomeDaRenActivity; any other value, including null, opens BecomeDaRenJudgeActivity. If the
     * response has no data, nothing happens.
     */
    private fun initApplyDaren() {
        val httpInterface = HttpApi.getInstance().httpInterface
        httpInterface.userInfo.enqueue(object : BaseCallback<ResponseData<UserInfo>>() {
            override fun onSuccess(response: Response<ResponseData<UserInfo>>) {
                if (response.body()?.data != null) {
                    val userData = response.body()?.data
                    AppManager.getInstance().SaveUserData(userData)
                    if (userData?.expertSatus.equals("0")) {
                        startActivity(
                            Intent().setClass(
                                activity,
                                BecomeDaRenActivity::class.java
                            )
                        )
                    } else {
                        startActivity(
                            Intent().setClass(
                                activity,
                                BecomeDaRenJudgeActivity::class.java
                            )
                        )
                    }
                }
            }

        })

    }

    /**
     * Utils.loginOut is given the alarm title and the confirmation text. The callback below never
     * reads tag or msg, so every call to clickButton performs the logout.
     */
    private fun initLoginOut() {

        Utils.loginOut(
            activity, getString(R.string.alarm),
            getString(R.string.your_sure_login_out), object : ClickConfirmCancel {
                override fun clickButton(tag: Int, msg: String) {
                    // The token is overwritten in SharedPreferences rather than removed. Blanking
                    // nickName matters because setUserInfo treats an empty nickname as no user and
                    // stops binding the text views.
                    SharedPreferencesUtil.saveData(activity, "token", "")
                    val userData = AppManager.getInstance().userData
                    userData?.nickName = ""
                    userData?.parentId = ""
                    userData?.ispaypassword = 0
                    AppManager.getInstance().SaveUserData(userData)
                    startActivity(
                        Intent().setClass(
                            activity,
                            LoginActivity::class.java
                        )
                    )
                    // The !! throws if the fragment is no longer attached when the callback runs.
                    activity!!.finish()
                }
            })
    }

    /**
     * Rebinding on every resume shows whatever AppManager currently holds, without a network call.
     */
    override fun onResume() {
        super.onResume()
        setUserInfo()
    }

    override fun getResId(): Int = R.layout.fragment_mine

    override fun initView() {

        // Clears any layout placeholder name so nothing stale shows before user data arrives.
        nick_name.text = ""
        initRefresh()
    }

    private fun initRefresh() {
        mine_fragment_refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                initInternet("selfInfo")
            }
        })
    }

    /**
     * Returns true only when a cached user with a non-empty nickName was bound. The portrait is
     * still loaded when the nickname is empty, and then false is returned with the other views
     * untouched. None of the callers shown use the result.
     */
    private fun setUserInfo(): Boolean {
        val userData = AppManager.getInstance().userData
        if (userData != null) {
            userData.let {
                MyLog.e("userId==" + it.id)
                GlideUtils.loadImage(portrait, userData.headPortrait, R.mipmap.space_header)
                if (TextUtils.isEmpty(userData.nickName)) {
                    return false
                } else {
                    nick_name.setText(userData.nickName)
                    // The age goes into edge, and edge.isSelected below is driven by sex. Any
                    // value other than "0", including null, selects it.
                    edge.setText(userData.age)
                    if (userData.isEredar == "1") {
                        id_1.visibility = View.VISIBLE
                    } else {
                        id_1.visibility = View.GONE
                    }
                    // Roles "1", "2" and "3" each set a fixed label; any other role leaves id_2
                    // with its previous text.
                    when (userData.distributeRole) {
                        "1" -> {
                            id_2.text = "全民经纪人"
                        }
                        "2" -> {
                            id_2.text = "职业经纪人"
                        }
                        "3" -> {
                            id_2.text = "城市合伙人"
                        }
                    }

                    edge.isSelected = userData.sex != "0"
                    // The invite-code entry is hidden once parentNikename is set, and nothing here
                    // makes it visible again.
                    if (userData.parentNikename != null) {
                        write_invite_code.visibility = View.GONE
                    }
                    self_center_likes_num.text = userData.likeNum
                    self_center_collection_num.text = userData.attentionNum
                    self_center_fans_num.text = userData.fansNum
                    return true
                }
            }
        }
        return false
    }

    /**
     * 发送网络请求
     */
    private fun initInternet(flag: String) {
        // Only the "selfInfo" flag triggers a request; any other flag does nothing.
        when (flag) {
            "selfInfo" -> {
                val httpInterface = HttpApi.getInstance().httpInterface
                httpInterface.userInfo.enqueue(object : BaseCallback<ResponseData<UserInfo>>() {
                    override fun onSuccess(response: Response<ResponseData<UserInfo>>) {
                        // The callback can arrive after the view is destroyed, when the synthetic
                        // property returns null, so each use is checked first.
                        if (mine_fragment_refreshLayout != null) {
                            mine_fragment_refreshLayout.finishRefresh()
                        }
                        // The body's data is passed to AppManager even when it is null.
                        // setUserInfo then finds no usable user and returns false.
                        AppManager.getInstance().SaveUserData(response.body()?.data)
                        // The views are bound only while they exist.
                        if (view != null) setUserInfo()
                    }

                    // On failure, only the refresh spinner is stopped, and the views keep showing
                    // the cached user.
                    override fun onFailure(call: Call<ResponseData<UserInfo>>, t: Throwable) {
                        super.onFailure(call, t)
                        if (mine_fragment_refreshLayout != null) {
                            mine_fragment_refreshLayout.finishRefresh()
                        }
                    }
                })
            }
        }
    }
}
