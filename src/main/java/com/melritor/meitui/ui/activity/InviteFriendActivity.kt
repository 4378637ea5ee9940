/*
 * Invite-friend screen. It shows the user's invitation code, nickname, avatar and a QR image
 * fetched from the server, along with a list backed by beansList. initData wires the agreement
 * link, the list and the user fields, then starts the QR request. initView wires the return button
 * and the invite button, which opens RewardSharedDialog. Picking an option there calls initShared,
 * which hides the page, captures the share layout as a bitmap, hands it to Utils.sharedUtil, and
 * restores the page.
 */
package com.melritor.meitui.ui.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.widget.CircleImageView
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.DataShared
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.adapter.InviteAdapter
import com.melritor.meitui.ui.bean.InviteBean
import com.melritor.meitui.ui.dialog.RewardSharedDialog
import com.melritor.meitui.ui.manage.ResourceUtil
import com.melritor.meitui.ui.weight.AppManager
import retrofit2.Response

class InviteFriendActivity :BaseActivity(){
     /**
      * The same list instance is handed to InviteAdapter in initData.
      */
     var beansList: java.util.ArrayList<InviteBean> = ArrayList()
    override fun getResId() :Int{
        return R.layout.invite_friend
    }

    override fun initData() {
        findViewById<View>(R.id.all_right_title_c).setOnClickListener {
            startActivity(Intent()
                    .setClass(this,UserAgreementActivtiy::class.java)
                    .putExtra("type","21"))
        }


        ResourceUtil.getInstance()
                .setLinearLayoutVertical(this, findViewById<RecyclerView>(R.id.recycler_view))

        findViewById<RecyclerView>(R.id.recycler_view).adapter= InviteAdapter(R.layout.item_invite,beansList)

        // The user fields come from AppManager's cached userData, so they are not refetched here.
        var userData = AppManager.getInstance().userData
        findViewById<TextView>(R.id.code).text = userData.invitationCode
        findViewById<TextView>(R.id.code1).text = userData.invitationCode
        findViewById<TextView>(R.id.shared_nick_name).text = userData.nickName
        GlideUtils.loadImage(findViewById<CircleImageView>(R.id.shared_portrait),userData.headPortrait,R.mipmap.space_header)
        initInterNet()
    }
    internal fun initShared(position: Int){
        // hide the visible page so only the share card is captured
        VisibilitySharedView(false)
         // The bitmap is taken after the page views are hidden; the other DataShared fields are
         // passed as empty strings.
         val dataShared = DataShared("", "", "", Utils.getViewBp(findViewById<LinearLayout>(R.id.shared_ll_root)), "")
         Utils.sharedUtil(this, position, dataShared)
        // Visibility is restored as soon as sharedUtil returns; the bitmap was already captured
        // before that call.
        VisibilitySharedView(true)
     }
    /**
     * Toggles the scroll view and ll_1 together, between VISIBLE and GONE.
     */
    private fun VisibilitySharedView(b: Boolean){
        if (b){
            findViewById<ScrollView>(R.id.scroll_view).visibility=View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_1).visibility=View.VISIBLE
        }else{
            findViewById<ScrollView>(R.id.scroll_view).visibility=View.GONE
            findViewById<LinearLayout>(R.id.ll_1).visibility=View.GONE
        }
    }

    private fun initInterNet() {
        HttpApi.getInstance().httpInterface.userQrcode.enqueue(object :BaseCallback<ResponseData<*>>(){
            override fun onSuccess(response: Response<ResponseData<*>>) {
                // If the body or its data is null, toString yields the text "null", which is what
                // gets passed to the loader; the same URL fills both QR views.
                GlideUtils.loadImage(findViewById<ImageView>(R.id.code_image),response.body()?.data.toString())
                GlideUtils.loadImage(findViewById<ImageView>(R.id.code_image1),response.body()?.data.toString())
            }
        })
    }

    override fun initView() {
        findViewById<View>(R.id.all_return).setOnClickListener { finish() }
        findViewById<TextView>(R.id.c_invite_friend).setOnClickListener {
            RewardSharedDialog(this,0)
            .setOnPickListener(object : RewardSharedDialog.OnRewardSuccessListener {
                override fun onPick(position: Int, text: String) {
                    when(position){
                        // Both options pass their position straight through, so sharedUtil picks
                        // the share target from it.
                        0-> initShared(position)
                        1-> initShared(position)

                    }
                }
            }).show()
        }
    }

}
