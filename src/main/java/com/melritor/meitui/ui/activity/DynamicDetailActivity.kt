/*
 * Shows the detail screen of a single post: the author's header, a photo grid or a video, the
 * portraits of people who gave rewards, a paged list of replies, a comment box, like and follow
 * buttons, and a reward panel. initData reads the post id from the launching intent and starts the
 * balance, post-detail and share requests. initView wires the controls and, through initRecycler
 * and initRefresh, starts loading page 1 of the replies. Every request goes through initInternet,
 * chosen by a string key, and each response updates shared fields such as currentDynamic,
 * sharedData, portraitList and replyDetailList, together with the views. Likes, follows and
 * comments post a DynamicChangeEvent on EventBus, and likes and follows then fetch the post detail
 * again.
 */
package com.melritor.meitui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.assionhonty.lib.assninegridview.AssNineGridView
import com.assionhonty.lib.assninegridview.ImageInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.widget.RgRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melritor.meitui.AppUtils
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.event.DynamicChangeEvent
import com.melritor.meitui.model.CommentReply
import com.melritor.meitui.model.CommentReplyList
import com.melritor.meitui.model.DataDetailUserInfo
import com.melritor.meitui.model.DataShared
import com.melritor.meitui.model.RequestAttention
import com.melritor.meitui.model.RequestComment
import com.melritor.meitui.model.RequestConmmentReply
import com.melritor.meitui.model.RequestDelete
import com.melritor.meitui.model.RequestLike
import com.melritor.meitui.model.RequestShared
import com.melritor.meitui.model.RequestUserBalance
import com.melritor.meitui.model.RequestUserDetail
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.model.UserInfo
import com.melritor.meitui.model.UuserEnjoyPlaying1
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.Util.TimeUtil
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.adapter.AssNineGridViewXClickAdapter
import com.melritor.meitui.ui.adapter.DynamicDetailPhotoAdapter
import com.melritor.meitui.ui.adapter.DynamicDetailReplyDetailAdapter
import com.melritor.meitui.ui.adapter.DynamicDetailRewardPortraitAdapter
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.bean.DynamicDetailPhotoBean
import com.melritor.meitui.ui.dialog.RewardFaileDialog
import com.melritor.meitui.ui.dialog.RewardSuccessDialog
import com.melritor.meitui.ui.fragment.DialogMoneyRewardFragment
import com.melritor.meitui.ui.fragment.DialogMoneyRewardOlsFragment
import com.melritor.meitui.ui.manage.ResourceUtil
import com.melritor.meitui.ui.weight.AppManager
import com.melritor.meitui.ui.weight.TextViewImageCenter

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class DynamicDetailActivity : BaseActivity() {
    /**
     * Set after the video or photo grid has been built once. setUserData runs again after every
     * like, follow or reward refresh, and this flag keeps those runs from rebuilding the media
     * section.
     */
    var alreadyIsLoadVideoImage = false
    /**
     * The latest post detail received. The video play button and initDynamicDetailPhotoVideo read
     * it at the time they run, so a later refresh changes what they use.
     */
    var currentDynamic: DataDetailUserInfo? = null
    var dialogMoneyRewardFragment: DialogMoneyRewardFragment? = null
    var dialogMoneyRewardOlsFragment: DialogMoneyRewardOlsFragment? = null
    var dynamicDetailPhotoAdapter: DynamicDetailPhotoAdapter? = null
    /**
     * Stays null until the "shared" response arrives. Until then initShared shows a loading toast
     * instead of sharing.
     */
    var sharedData: DataShared? = null
    var userInfo: UserInfo? = null
    var photoList: ArrayList<DynamicDetailPhotoBean> = ArrayList()
    /**
     * Filled by setUserData with a placeholder item at index 0, followed by the real reward
     * givers.
     */
    var portraitList: ArrayList<UuserEnjoyPlaying1> = ArrayList()
    var replyDetailList: ArrayList<CommentReply> = ArrayList()
    /**
     * A 1-based page number for the reply list, which loads 10 replies per page. Refresh resets it
     * to 1, load-more raises it, and a failed load-more lowers it again.
     */
    var thisPage = 1
    /**
     * initData replaces the initial value with the intent's "id" extra. getStringExtra yields null
     * when that extra is missing.
     */
    var dynamicId: String? = "2"
    /**
     * Set from the author's userId on every post-detail response. The "attention" request uses it
     * as the account to follow or unfollow.
     */
    var toUserId: String? = ""
    /**
     * mTitles and mPagers are parallel lists: the title at index i labels the fragment at index i.
     * initViewPager fills both.
     */
    var mTitles = ArrayList<String>()
    var mPagers = ArrayList<Fragment>()

    override fun getResId(): Int {
        return R.layout.activity_dynamic_detail
    }

    /**
     * The three requests are independent and asynchronous, so their responses can arrive in any
     * order.
     */
    override fun initData() {
        dynamicId = intent.getStringExtra("id")
        userInfo = AppManager.getInstance().getUserData()
        initInternet("balance")
        initInternet("userData")
        initInternet("shared")
    }

    /**
     * Besides the click handlers, the comment box switches between two modes on focus. While it
     * has focus, the send button replaces the like icon and its count.
     */
    override fun initView() {
        initRecycler()
        (findViewById(R.id.dynamic_detail_reward_btn) as TextView).setOnClickListener({ view ->
            setPayWayDialogVisible()
        })
        // The reward button, the close icon and _close all call the same toggle, so each press
        // opens or closes the reward panel according to its current visibility.
        findViewById<View>(R.id.all_return_image).setOnClickListener( {view -> finish()} )
        findViewById<View>(R.id.dialog_reward_close).setOnClickListener( {view -> setPayWayDialogVisible()} )
        findViewById<View>(R.id.dynamic_detail_right_title_c).setOnClickListener( DynamicDetailRightTitleClickListener(this) )
        findViewById<View>(R.id._close).setOnClickListener( {view -> setPayWayDialogVisible()} )
        (this.findViewById(R.id.dynamic_detail_input_content) as EditText).addTextChangedListener(CommentInputTextWatcher())
        (findViewById(R.id.dynamic_detail_input_content) as EditText).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Hides the like controls and shows send while the user types. The else branch
                // below restores them when focus leaves the box.
                findViewById<View>(R.id.dynamic_detail_likes).visibility = View.GONE
                findViewById<View>(R.id.dynamic_detail_likes_num).visibility = View.GONE
                findViewById<View>(R.id.dynamic_detail_send).visibility = View.VISIBLE
                (findViewById(R.id.dynamic_detail_input_content) as EditText).setBackgroundResource(R.color.white)
                (findViewById(R.id.dynamic_detail_input_content) as EditText).setHint(R.string.please_input_content)
            } else {
                findViewById<View>(R.id.dynamic_detail_likes).visibility = View.VISIBLE
                findViewById<View>(R.id.dynamic_detail_likes_num).visibility = View.VISIBLE
                findViewById<View>(R.id.dynamic_detail_send).visibility = View.GONE
                (findViewById(R.id.dynamic_detail_input_content) as EditText).setBackgroundResource(R.drawable.rect_gray)
                (findViewById(R.id.dynamic_detail_input_content) as EditText).setHint(R.string.think_something_come_on)
            }
        }
        (findViewById(R.id.dynamic_detail_send) as TextView).setOnClickListener {
            // The "send" branch reads and trims the box again when it builds the request. This
            // check only blocks text that is empty or made only of whitespace.
            val inputStr = (this.findViewById(R.id.dynamic_detail_input_content) as EditText).text.toString()
            if (TextUtils.isEmpty(inputStr.trim())) {
                toast(getString(R.string.please_input_content))
                return@setOnClickListener
            }
            initInternet("send")
        }
        (findViewById(R.id.dynamic_detail_likes) as ImageView).setOnClickListener( {view -> initInternet("likes") } )
        (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).setOnClickListener( {view -> initInternet("attention")} )
        (findViewById(R.id.dialog_reward_immediately_reward) as TextView).setOnClickListener({view ->
            MyLog.e("===点击了1=")
            // initViewPager always puts the cash fragment at index 0. Index 1 exists only when an
            // OLS balance was returned, so any other index goes to the OLS fragment.
            if ((findViewById(R.id.dialog_reward_view_pager) as ViewPager).currentItem == 0) { dialogMoneyRewardFragment?.clickBtn() } else { dialogMoneyRewardOlsFragment?.clickBtn() }
        })
        (findViewById(R.id.dynamic_detail_input_content) as EditText).text.clear()
    }

    /**
     * Shares only after the "shared" response has filled sharedData. position is passed unchanged
     * to Utils.sharedUtil.
     */
    internal fun initShared(position: Int) {
        if (sharedData == null) { toast(getString(R.string.data_loading_please_waite)); return }
        Utils.sharedUtil(this, position, sharedData)
    }

    //打赏
    private fun setPayWayDialogVisible() {
        // Toggles the reward panel: VISIBLE becomes GONE, and any other state becomes VISIBLE.
        if (findViewById<View>(R.id.dynamic_detail_pay_way).visibility == View.VISIBLE)
            findViewById<View>(R.id.dynamic_detail_pay_way).visibility = View.GONE else findViewById<View>(R.id.dynamic_detail_pay_way).visibility = View.VISIBLE
    }

    /**
     * Creates both payment fragments every time, but adds the OLS fragment as a page only when
     * isHaveOls is true. For example, false gives one tab, "现金打赏", and true gives two tabs. The
     * tab layout follows the pager through setupWithViewPager.
     */
    private fun initViewPager(isHaveOls: Boolean) {
        dialogMoneyRewardFragment = DialogMoneyRewardFragment().newInstance(dynamicId, this)
        dialogMoneyRewardOlsFragment = DialogMoneyRewardOlsFragment().newInstance(dynamicId)
        if (isHaveOls) {
            mTitles.add("现金打赏")
            mTitles.add("OLS打赏")
            mPagers.add(dialogMoneyRewardFragment!!)
            mPagers.add(dialogMoneyRewardOlsFragment!!)
        } else {
            mTitles.add("现金打赏")
            mPagers.add(dialogMoneyRewardFragment!!)
        }
        (findViewById(R.id.dialog_reward_view_pager) as ViewPager).setAdapter(ViewPagerAdapter(supportFragmentManager, mPagers, mTitles))
        (findViewById(R.id.mTabLayout) as TabLayout).setupWithViewPager((findViewById(R.id.dialog_reward_view_pager)) as ViewPager)
        //回调
        dialogMoneyRewardFragment?.payCallBack(object : ClickConfirmCancel {
            // The cash payment result goes straight to setPayStatus, where 0 means failure and any
            // other value means success.
            override fun clickButton(status: Int, text: String) {
                setPayStatus(status)
            }
        })
        dialogMoneyRewardOlsFragment?.payCallBack(object : ClickConfirmCancel {
            override fun clickButton(status: Int, text: String) {
                // After a successful OLS payment (status 1), user info is reloaded through
                // AppUtils before the result dialog opens.
                if (status == 1) {
                    AppUtils.loadUserInfo(this@DynamicDetailActivity)
                }
                setPayStatus(status)
            }
        })
    }

    /**
     * Status 0 opens the failure dialog. Any other value opens the success dialog.
     */
    private fun setPayStatus(s: Int) {
        if (s == 0) {
            RewardFaileDialog(this, 0).setOnPickListener(object : RewardFaileDialog.OnRewardSuccessListener {
                override fun onPick(position: Int, text: String) {
                    // In the failure dialog, only choice 1 toggles the reward panel. Other choices
                    // just close the dialog.
                    if (position == 1) {
                        setPayWayDialogVisible()
                    }
                }
            }).show()
        } else {
            RewardSuccessDialog(this, 0).setOnPickListener(object : RewardSuccessDialog.OnRewardSuccessListener {
                override fun onPick(position: Int, text: String) {
                    // Loads the post detail again so the reward count and portrait row show the
                    // new reward, then toggles the reward panel.
                    initInternet("userData")

                    setPayWayDialogVisible()
                }
            }).show()
        }
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the video player handles the press itself, for example
        // by leaving fullscreen. In that case the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    /**
     * Releases every Jzvd player when the screen leaves the foreground, so playback does not go on
     * in the background.
     */
    override fun onPause() { super.onPause(); Jzvd.releaseAllVideos() }
    fun initDynamicDetailPhotoVideo() {
        // Passes 1 for a video post (type 1) and 3 for anything else, including the case where no
        // detail has arrived yet.
        if (currentDynamic != null && currentDynamic?.type == 1) { ResourceUtil.getInstance().setGridLayoutVertical(this, 1) }
        else { ResourceUtil.getInstance().setGridLayoutVertical(this, 3) }
        val imageInfo = ArrayList<ImageInfo>()
        // urls is a comma-separated list. For example, "a.jpg,b.jpg" yields two ImageInfo entries,
        // each using the same URL for the large image and the thumbnail. A null urls leaves the
        // grid adapter with an empty list.
        currentDynamic?.urls?.split(",")?.forEach { item ->
            val info = ImageInfo()
            info.bigImageUrl = item
            info.thumbnailUrl = item
            imageInfo.add(info)
        }
        (findViewById(R.id.dynamic_detail_photo_grid_image) as AssNineGridView)
                .setAdapter(AssNineGridViewXClickAdapter(this, imageInfo))
    }

    private fun initRecycler() {
        // The horizontal portrait row and the vertical reply list are bound to portraitList and
        // replyDetailList. Later code changes those lists in place and calls notifyDataSetChanged.
        ResourceUtil.getInstance().setLinearLayoutHorizontal(this, (findViewById(R.id.dynamic_detail_reward_portrait_recycler)) as RecyclerView)
        ((findViewById(R.id.dynamic_detail_reward_portrait_recycler)) as RecyclerView)
        .addItemDecoration(PortraitItemDecoration())

        val adapter = DynamicDetailRewardPortraitAdapter(R.layout.item_dynamic_detail_portrait, portraitList)
        ((findViewById(R.id.dynamic_detail_reward_portrait_recycler)) as RecyclerView)
        .adapter = adapter
        // A click on any child view in the portrait row opens AlreadyRewardPeopleActivity for this
        // post, whatever the position.
        adapter.setOnItemChildClickListener (object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                startActivity(Intent()
                        .setClass(this@DynamicDetailActivity, AlreadyRewardPeopleActivity::class.java)
                        .putExtra("dynamicId", dynamicId))
            }
        })

        //回复详情
        ResourceUtil.getInstance().setLinearLayoutVertical(this, (findViewById(R.id.dynamic_detail_reply_detail)) as RgRecyclerView)
        ((findViewById(R.id.dynamic_detail_reply_detail)) as RgRecyclerView)
        .adapter = DynamicDetailReplyDetailAdapter(R.layout.item_dynamic_reply_detail, replyDetailList)
        // Runs last so that both adapters are attached before autoRefresh starts the first reply
        // load.
        initRefresh()
    }

    /**
     * Pull-to-refresh sets the page back to 1, and load-more asks for the next page. Both use the
     * "data" request. autoRefresh fires the refresh listener, which loads page 1 when the screen
     * opens.
     */
    private fun initRefresh() {
        ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
        .setOnRefreshListener( object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                thisPage = 1
                initInternet("data")
            } } )

        ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
        .setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                thisPage += 1
                initInternet("data")
            } } )

        ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
        .autoRefresh()
    }

    /**
     * Copies one post-detail response into the header, counters, like state and follow button. It
     * runs after every "userData" request, and only the first run builds the video or photo
     * section.
     */
    private fun setUserData(data: DataDetailUserInfo) {
        GlideUtils.loadImage((findViewById(R.id.dynamic_detail_portrait)) as ImageView, data.headPortrait, R.mipmap.space_header)
        (findViewById(R.id.dialog_reward_nick_name) as TextView).text = data.nickName
        (findViewById(R.id.dynamic_detail_nick_name) as TextView).text = data.nickName
        (findViewById(R.id.dynamic_detail_time) as TextView).text = TimeUtil.getTimeSecond(data.createdAt)
        // Not following gives the button selected = true and a blue background. Following gives
        // selected = false and a gray background. The "attention" branch reads this flag to pick
        // the sign of its event.
        if (data.isAttention == 0) { //没有关注时
            (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).text = getString(R.string.attention)
            (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).isSelected = true
            (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).setBackgroundResource(R.drawable.shadow_btn_blue_start_end)
        } else {
            (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).text = getString(R.string.already_attention)
            (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).isSelected = false
            (findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).setBackgroundResource(R.drawable.dynamic_detail_back_gray)
        }
        // Rebuilds the portrait list with a placeholder at index 0. For example, 3 reward givers
        // produce a list of 4 items, with the placeholder first.
        portraitList.clear()
        portraitList.addAll(data.uuserEnjoyPlayings)
        portraitList.add(0, UuserEnjoyPlaying1(1, ""))
        (findViewById(R.id.dynamic_detail_reward_portrait_recycler) as RecyclerView).adapter?.notifyDataSetChanged()
        (this.findViewById(R.id.dynamic_detail_edge) as TextView).text = data.age
        (this.findViewById(R.id.dynamic_detail_edge) as TextView).isSelected = data.sex != "0"
        (findViewById(R.id.dynamic_detail_content) as TextView).text = data.content
        (findViewById(R.id.dynamic_detail_reward_total_num) as TextView).text = data.uuserEnjoys.toString() + "人打赏"
        (findViewById(R.id.dynamic_detail_reply_num) as TextView).text = "全部" + data.commentsNumer.toString() + "条回复"
        (findViewById(R.id.dynamic_detail_likes_num) as TextView).text = data.greatNumber.toString()
        (findViewById(R.id.dynamic_detail_likes) as ImageView).setSelected(data.isLike != 0)
        toUserId = data.userId.toString()
        currentDynamic = data
        // Type 1 shows the video block with its cover image and a play button. Any other type
        // shows the photo grid. Either way, this happens only once per screen.
        if (!alreadyIsLoadVideoImage) {
            if (data.type == 1) {
                (findViewById(R.id.dynamic_detail_video) as RelativeLayout).visibility = View.VISIBLE
                (findViewById(R.id.dynamic_detail_photo_grid_image) as AssNineGridView).visibility = View.GONE
                // The play handler reads videoUrls from currentDynamic when clicked, not from this
                // response, and opens the player straight in fullscreen.
                GlideUtils.loadImage((findViewById(R.id.dynamic_detail_img_video_thumb)) as ImageView, currentDynamic?.videoMeta?.coverURL)
                (findViewById(R.id.dynamic_detail_img_video_play) as ImageView).setOnClickListener( {view ->
                    JzvdStd.startFullscreenDirectly(this, JzvdStd::class.java, currentDynamic?.videoUrls, "")
                })
            } else {
                (findViewById(R.id.dynamic_detail_video) as RelativeLayout).visibility = View.GONE
                (findViewById(R.id.dynamic_detail_photo_grid_image) as AssNineGridView).visibility = View.VISIBLE
                initDynamicDetailPhotoVideo()
            }
            alreadyIsLoadVideoImage = true
        }
    }

    /**
     * Starts one asynchronous request, chosen by type. A key that matches no branch does nothing.
     * Results are handled in BaseCallback.onSuccess, and the "data" branch also overrides onError.
     */
    internal fun initInternet(type: String) {
        when (type) {
            "balance" -> {
                // Scans the balance list. A type 1 entry sets balance, and a type 2 entry sets
                // olsBalance and turns on the OLS page. For example, entries [type 1: 50, type 2:
                // 8] give balance "50", olsBalance "8" and two reward tabs. If balanceList is
                // null, neither the pager nor the saved user data is updated.
                HttpApi.getInstance().httpInterface.userdDetailBalance(userInfo?.id!!)
                        .enqueue(object : BaseCallback<ResponseData<RequestUserBalance>>() {
                            @SuppressLint("SetTextI18n")
                            override fun onSuccess(response: Response<ResponseData<RequestUserBalance>>) {
                                response.body()?.data?.balanceList?.let {
                                    var isHaveOls = false
                                    for (i in it.indices) {
                                        if (it[i].type == 1) { if ( it[i].userBalance != null) userInfo?.balance = it[i].userBalance.toString() }
                                        if (it[i].type == 2) {
                                            isHaveOls = true
                                            if ( it[i].userBalance != null) userInfo?.olsBalance = it[i].userBalance.toString()
                                        }
                                    }
                                    initViewPager(isHaveOls)
                                    AppManager.getInstance().SaveUserData(userInfo)
                                }
                            }
                        })
            }
            "data" -> {
                // Asks for 10 replies of page thisPage. Both refresh indicators are stopped first,
                // whether this request came from a refresh or from load-more.
                HttpApi.getInstance().httpInterface.commentReply(RequestConmmentReply(thisPage, 10, dynamicId))
                        .enqueue( object : BaseCallback<ResponseData<CommentReplyList>>() {
                            override fun onSuccess(response: Response<ResponseData<CommentReplyList>>) {
                                ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
                                .finishLoadMore()
                                ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
                                .finishRefresh()
                                // Clears the list only for page 1, so later pages are added after
                                // the earlier ones. The adapter is notified even when records is
                                // null.
                                response.body()?.data?.let { replyList ->
                                    replyList.records?.let { records ->
                                        if (this@DynamicDetailActivity.thisPage == 1) replyDetailList.clear()
                                        replyDetailList.addAll(records)
                                    }
                                    ((findViewById(R.id.dynamic_detail_reply_detail)) as RgRecyclerView)
                                    .adapter?.notifyDataSetChanged()
                                }
                            }
                            // The indicators are also stopped on failure, so the spinner does not
                            // stay visible, and a failed load-more asks for the same page next time.
                            override fun onError(responseData: ResponseData<*>) {
                                super.onError(responseData)
                                ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
                                .finishLoadMore()
                                ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
                                .finishRefresh()
                                if (thisPage > 1) thisPage--
                            }
                        } )
            }
            "userData" -> {
                // Loads the post detail into setUserData. Likes, follows and successful rewards
                // call this again to refresh counts and button states.
                HttpApi.getInstance().httpInterface.dynamicCommentReply(RequestUserDetail(dynamicId))
                        .enqueue(object : BaseCallback<ResponseData<DataDetailUserInfo>>() {
                            override fun onSuccess(response: Response<ResponseData<DataDetailUserInfo>>) {
                                response.body()?.data?.let { setUserData(it) }
                            }
                        } )
            }
            "likes" -> {
                HttpApi.getInstance().httpInterface.clikeLikes(RequestLike(dynamicId))
                        .enqueue(object : BaseCallback<ResponseData<*>>() {
                            override fun onSuccess(response: Response<ResponseData<*>>) {
                                // Acts only on code 0. The like icon still shows its state from
                                // before this request, so a selected (liked) icon means the tap
                                // removed the like. The event therefore carries type 1 and -1,
                                // otherwise +1.
                                if (response.body()?.code == 0) {
                                    EventBus.getDefault().post(
                                        DynamicChangeEvent(dynamicId!!, 1, if (findViewById<View>(R.id.dynamic_detail_likes).isSelected) -1 else 1 ))
                                    initInternet("userData")
                                }
                            }
                        } )
            }
            "send" -> {
                // Sends the trimmed text of the comment box for this post.
                HttpApi.getInstance().httpInterface.sendComment(RequestComment(
                    dynamicId, (this.findViewById(R.id.dynamic_detail_input_content) as EditText).text.toString().trim()))
                        .enqueue(object : BaseCallback<ResponseData<*>>() {
                            override fun onSuccess(response: Response<ResponseData<*>>) {
                                // Runs whenever a body is present, without checking its code. It
                                // posts event type 3 with +1, reloads the replies from page 1
                                // through autoRefresh, and clears the box.
                                response.body()?.let {
                                    toast(getString(R.string.comment_success))
                                    EventBus.getDefault().post(DynamicChangeEvent(dynamicId!!, 3, 1 ))
                                    ((findViewById(R.id.dynamic_detail_refreshLayout)) as SmartRefreshLayout)
                                    .autoRefresh()
                                    (this@DynamicDetailActivity.findViewById(R.id.dynamic_detail_input_content) as EditText).text.clear()
                                }
                            }
                        })
            }
            "attention" -> {
                // Toggles the follow state of the post's author, using toUserId from the last
                // detail response.
                HttpApi.getInstance().httpInterface.clikeAttention(RequestAttention(toUserId))
                        .enqueue(object : BaseCallback<ResponseData<*>>() {
                            override fun onSuccess(response: Response<ResponseData<*>>) {
                                response.body()?.let { if(it.code == 0){
                                    // A selected follow button means the user was not following
                                    // before this request, so the event carries type 2 and +1.
                                    // Otherwise it carries -1. The detail reload that follows
                                    // updates the button.
                                    EventBus.getDefault().post(
                                        DynamicChangeEvent(toUserId!!, 2, if ((findViewById(R.id.dynamic_detail_add_focus) as TextViewImageCenter).isSelected) 1 else -1 ))
                                    initInternet("userData")
                                } }
                            }
                        })
            }
            "shared" -> {
                // Fetches the share content for this post. The result is kept in sharedData for
                // initShared.
                HttpApi.getInstance().httpInterface.sharedData(RequestShared(dynamicId, "", "2"))
                        .enqueue(object : BaseCallback<ResponseData<DataShared>>() {
                            override fun onSuccess(response: Response<ResponseData<DataShared>>) {
                                response.body()?.let {
                                    it.data?.let {
                                        sharedData = it
                                    }
                                }
                            }
                        })
            }
            "deleteSelfDynamic" -> {
                // On success, returns RESULT_OK to the caller and closes the screen, so the caller
                // can tell that the post was removed.
                HttpApi.getInstance().httpInterface.deleteSelfDynamic(RequestDelete(dynamicId))
                        .enqueue(object : BaseCallback<ResponseData<*>>() {
                            @SuppressLint("SetTextI18n")
                            override fun onSuccess(response: Response<ResponseData<*>>) {
                                toast(getString(R.string.delete_success))
                                setResult(Activity.RESULT_OK, Intent())
                                finish()
                            }
                        })
            }
        }
    }
}
