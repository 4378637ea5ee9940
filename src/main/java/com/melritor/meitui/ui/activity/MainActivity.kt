package com.melritor.meitui.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import cn.jzvd.JzvdStd

import com.kotlinthree.andex.component.toast
import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseActivity
import com.galmelix.frame.ui.BaseFragment
import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.AppUtils
import com.melritor.meitui.R
import com.melritor.meitui.model.DataVersionUpdate
import com.melritor.meitui.model.RequestUpdateVersions
import com.melritor.meitui.model.ResponseData
import com.melritor.meitui.retrofit.BaseCallback
import com.melritor.meitui.retrofit.HttpApi
import com.melritor.meitui.ui.Util.ClickConfirmCancel
import com.melritor.meitui.ui.Util.MyLog
import com.melritor.meitui.ui.Util.Utils
import com.melritor.meitui.ui.fragment.DaRenFragment
import com.melritor.meitui.ui.fragment.MineFragment
import com.melritor.meitui.ui.fragment.SignFragment
import com.melritor.meitui.ui.fragment.TaskFragment

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Response

/**
 * Hosts four fragment pages in a ViewPager driven by a bottom menu, opens a release popup from the
 * center menu button, refreshes pages when a release screen returns RESULT_OK, and asks the server
 * for a newer app version once the views are set up.
 */
class MainActivity : BaseActivity() {

    /**
     * Page order is fixed by initData: index 0 DaRenFragment, 1 TaskFragment, 2 SignFragment, 3
     * MineFragment; the menu click handlers, setMenuStyle and onActivityResult all depend on these
     * indices.
     */
    val fragmentList: MutableList<BaseFragment> = ArrayList()
    /**
     * Held separately so onActivityResult can call into the same instances the adapter shows; both
     * stay null until initData runs.
     */
    var darenFragment: DaRenFragment? = null
    var taskFragment: TaskFragment? = null
    /**
     * Built on the first release tap and reused afterwards, so its click and dismiss listeners are
     * attached only once.
     */
    var popupMenu: PopupWindow? = null
    /**
     * Request codes for startActivityForResult; they must differ from each other and from
     * HttpApi.activityResultRefresh, because onActivityResult picks its branch by plain equality.
     */
    var sendVideoResult = 1021
    var sendImageResult = 1022
    var sendTaskResult = 1023

    override fun getResId(): Int {
        return R.layout.activity_main
    }

    /**
     * Must run before initView sets the adapter, since getCount reads fragmentList.size; the !!
     * here cannot fail because both fields were assigned on the lines just above.
     */
    override fun initData() {
        darenFragment = DaRenFragment()
        taskFragment = TaskFragment()
        fragmentList.add(darenFragment!!)
        fragmentList.add(taskFragment!!)
        fragmentList.add(SignFragment())
        fragmentList.add(MineFragment())
    }

    override fun initView() {
        MyLog.e("请求地址==http://203.0.113.10:9000/api/")

        // With four pages, a limit of 4 keeps every page within range of the current one, so no
        // page's views are torn down when switching tabs.
        main_viewpager.setOffscreenPageLimit(4)
        main_viewpager.adapter = MainPageAdapter(supportFragmentManager)
        main_viewpager.currentItem = 0
        // Only onPageSelected does work; it syncs the menu icons whether the page changed by a
        // swipe or by a menu click setting currentItem.
        main_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setMenuStyle(position)
            }

        })

        // Each menu item only sets currentItem; the icon change then arrives through
        // onPageSelected rather than from here.
        main_menu_daren.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                main_viewpager.currentItem = 0
            }
        })
        main_menu_task.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                main_viewpager.currentItem = 1
            }
        })
        main_menu_sign.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                main_viewpager.currentItem = 2
            }
        })
        main_menu_mine.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                main_viewpager.currentItem = 3
            }
        })
        main_menu_release.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showPopupMenu()
            }
        })
        // Starts the version check after the views exist, since its result may open a dialog on
        // this activity.
        initInternet("updateVersion")
    }

    /**
     * Toggles the release popup: the first call builds it, later calls dismiss it if it is showing
     * or show it above the menu bar otherwise; the release icon becomes a close icon while open
     * and is restored by the dismiss listener.
     */
    private fun showPopupMenu() {
        if (popupMenu == null) {
            val view = layoutInflater.inflate(R.layout.popup_release_task, null)
            popupMenu = PopupWindow()
            // Focusable plus outside-touchable lets a tap outside close the popup, which also
            // fires the dismiss listener and resets the icon.
            popupMenu?.isFocusable = true
            popupMenu?.isOutsideTouchable = true
            popupMenu?.isTouchable = true
            popupMenu?.contentView = view
            popupMenu?.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Measuring with UNSPECIFIED gives the content's natural height, which becomes the
            // window height so showAtLocation has a fixed size to place.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            popupMenu?.height = view.measuredHeight
            view.findView<View>(R.id.popup_release_task_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each option starts its screen with its own request code, which
                    // onActivityResult uses to choose which page to refresh, then closes the
                    // popup.
                    startActivityForResult(Intent().setClass(this@MainActivity, ReleaseTaskActivity::class.java), sendTaskResult)
                    popupMenu?.dismiss()
                }
            })
            view.findView<View>(R.id.popup_release_imagetxt_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivityForResult(Intent().setClass(this@MainActivity, ReleaseImageTxtActivity::class.java), sendImageResult)
                    popupMenu?.dismiss()
                }

            })
            view.findView<View>(R.id.popup_release_video_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivityForResult(Intent().setClass(this@MainActivity, ReleaseVideoActivity::class.java), sendVideoResult)
                    popupMenu?.dismiss()
                }
            })
            popupMenu?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    main_menu_release_img.setImageResource(R.mipmap.menu_publish)

                }
            })
        }
        // popupMenu is non-null at this point because the block above assigns it whenever it was
        // null.
        if (popupMenu != null && popupMenu?.isShowing as Boolean) {
            popupMenu?.dismiss()
        } else {
            main_menu_release_img.setImageResource(R.mipmap.menu_close)
            if (popupMenu != null) {
                val screenHeight = ScreenUtils.getScreenHeight(this)
                // The y offset puts the popup's bottom edge half a menu-bar height above the
                // screen bottom; for example screen 1920, menu bar 150 and popup 400 give 1920 -
                // 75 - 400 = 1445.
                val calculatePopWindowPos = screenHeight - (main_layout_menu.height / 2) - (popupMenu?.height as Int)
                popupMenu?.showAtLocation(main_menu_release, Gravity.NO_GRAVITY, 0, calculatePopWindowPos)
            }
        }
    }

    /**
     * Serves pages straight from fragmentList, so it relies on initData having filled the list
     * first.
     */
    inner class MainPageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return fragmentList.get(position)
        }

    }

    /**
     * When the video player does not consume the press, the first press records the time and shows
     * a hint and a second press within 2000 ms ends the process; presses at 10000 and 11500 ms
     * exit, while 10000 and 12500 ms only restart the window. super is never called, so back never
     * finishes the activity the usual way.
     */
    override fun onBackPressed() {
        if (!JzvdStd.backPress()) {
            if ((System.currentTimeMillis() - lastClickTime) < 2000) {
                System.exit(0)
                return
            }
            lastClickTime = System.currentTimeMillis()
            toast("连续点击两次返回按钮，可退出应用")
            return
        }
    }

    /**
     * Starts at zero, so the first press after launch is always far more than 2000 ms after it and
     * only shows the hint.
     */
    private var lastClickTime: Long = 0

    /**
     * Lights exactly one of the four menu icons to match the page; a position outside 0 to 3
     * leaves the icons as they are.
     */
    private fun setMenuStyle(position: Int) {
        when (position) {
            0 -> {
                main_menu_daren_img.setImageResource(R.mipmap.menu_daren_on)
                main_menu_task_img.setImageResource(R.mipmap.menu_task_off)
                main_menu_sign_img.setImageResource(R.mipmap.menu_sign_off)
                main_menu_mine_img.setImageResource(R.mipmap.menu_mine_off)
            }
            1 -> {
                main_menu_daren_img.setImageResource(R.mipmap.menu_daren_off)
                main_menu_task_img.setImageResource(R.mipmap.menu_task_on)
                main_menu_sign_img.setImageResource(R.mipmap.menu_sign_off)
                main_menu_mine_img.setImageResource(R.mipmap.menu_mine_off)
            }
            2 -> {
                main_menu_daren_img.setImageResource(R.mipmap.menu_daren_off)
                main_menu_task_img.setImageResource(R.mipmap.menu_task_off)
                main_menu_sign_img.setImageResource(R.mipmap.menu_sign_on)
                main_menu_mine_img.setImageResource(R.mipmap.menu_mine_off)
            }
            3 -> {
                main_menu_daren_img.setImageResource(R.mipmap.menu_daren_off)
                main_menu_task_img.setImageResource(R.mipmap.menu_task_off)
                main_menu_sign_img.setImageResource(R.mipmap.menu_sign_off)
                main_menu_mine_img.setImageResource(R.mipmap.menu_mine_on)
            }
        }
    }

    /**
     * Only RESULT_OK results act; each release screen switches to the page that lists its content
     * before reloading it, while HttpApi.activityResultRefresh reloads the DaRen page without
     * switching.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == sendTaskResult) {
                if (main_viewpager.currentItem != 1) {
                    main_viewpager.currentItem = 1
                }
                taskFragment?.refreshRewardTotal()
            } else if (requestCode == sendVideoResult) {
                if (main_viewpager.currentItem != 0) {
                    main_viewpager.currentItem = 0
                }
                if (darenFragment != null) {
                    // Switches the DaRen page to its video type and resets video paging to 1
                    // before refreshDynamic, so the reload starts from the first page.
                    darenFragment?.typeChange(darenFragment?.type_video!!)
                }
                darenFragment?.mPage_Video = 1
                darenFragment?.refreshDynamic()
            } else if (requestCode == sendImageResult) {
                if (main_viewpager.currentItem != 0) {
                    main_viewpager.currentItem = 0
                }
                if (darenFragment != null) {
                    // Same as the video branch but for the image-text type and its own page
                    // counter.
                    darenFragment?.typeChange(darenFragment?.type_imagetxt!!)
                }
                darenFragment?.mPage_ImageTxt = 1
                darenFragment?.refreshDynamic()
            } else if (requestCode == HttpApi.activityResultRefresh) {
                darenFragment?.refreshDynamic()
            }
        }
    }

    /**
     * Dispatches on a method code; only "updateVersion" is handled, and any other code does
     * nothing.
     */
    fun initInternet(methodCode: String) {
        when (methodCode) {
            "updateVersion" -> {
                val baseHttp = HttpApi.getInstance()
                // The request is asynchronous; onSuccess runs later with the server's version info
                // and does nothing when the body or its data is null.
                baseHttp.getHttpInterface().updateVersions(RequestUpdateVersions("1")).enqueue(object : BaseCallback<ResponseData<DataVersionUpdate>>() {
                    @SuppressLint("SetTextI18n")
                    override fun onSuccess(response: Response<ResponseData<DataVersionUpdate>>) {
                        val responseData = response.body()
                        if (responseData != null) {
                            val versionNew = responseData.data
                            if (versionNew != null) {
                                // A negative comparison means the installed version name is older
                                // than the server's; only then is a dialog shown.
                                if (Utils.compareVersion(AppUtils.getVerName(this@MainActivity), versionNew.version) < 0) {
                                    // isConstraint 0 shows a cancellable dialog whose confirm
                                    // opens the download url; any other value uses the dialog
                                    // without a cancel option.
                                    if (versionNew.isConstraint == 0) {   // 非强制更新
                                        Utils.loginOut(this@MainActivity, getString(R.string.update_version_alarm), versionNew.message, object : ClickConfirmCancel {
                                            override fun clickButton(which: Int, mid: String?) {
                                                Utils.JumpOpenUrl(this@MainActivity, versionNew.url)
                                            }
                                        })
                                    } else {
                                        Utils.diaLogNoCancel(this@MainActivity, getString(R.string.update_version_alarm), versionNew.message, object : ClickConfirmCancel {
                                            override fun clickButton(which: Int, mid: String?) {
                                                Utils.JumpOpenUrl(this@MainActivity, versionNew.url)
                                                // After opening the url the check runs again, so
                                                // while the server still reports a newer version the
                                                // mandatory dialog comes back.
                                                initInternet("updateVersion")
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                })
            }
        }
    }
}
