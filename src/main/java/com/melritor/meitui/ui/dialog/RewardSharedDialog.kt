/*
 * Shows a share sheet anchored to the bottom of the screen, with its options laid out four to a
 * row, and reports the chosen option to a listener. onCreate inflates the layout named by
 * getResId, styles the window, then calls init, which fills sharedList and binds it to the grid.
 * The close button reports position -1 with empty text. Tapping an item's child view reports that
 * item's index and label. Both paths then dismiss the dialog, and a listener set after the tap
 * gets nothing.
 */
package com.melritor.meitui.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.melritor.meitui.R
import com.melritor.meitui.ui.adapter.SharedImageAdapter
import com.melritor.meitui.ui.bean.SharedBean

/**
 * selectId adds entries: 1 adds a report item, 2 adds report and delete, and any other value
 * leaves only the four share items.
 */
class RewardSharedDialog(context: Activity, private val selectId: Int) : Dialog(context, R.style.DialogStyle) {

    private var onGenderListener: OnRewardSuccessListener? = null
    private var thisChose: Int = 0

    /**
     * The adapter is given this same list, so an index from a grid tap reads straight back into
     * it.
     */
    var sharedList = ArrayList<SharedBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getResId())
        setCanceledOnTouchOutside(true)

        // Attributes are read, changed and written back, so the bottom gravity takes effect on the
        // window.
        val window = window
        val attributes = window?.attributes
        attributes?.gravity = Gravity.BOTTOM
        window?.attributes = attributes
        //设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可。
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        init()
    }

    fun init() {
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener {
            onGenderListener?.onPick(-1, "")//取消
            this.dismiss()
        }

        // The order of these adds fixes the positions the listener sees: with selectId 2,
        // positions 0 to 3 are the share targets, 4 is report and 5 is delete.
        sharedList.add(SharedBean(true, context.getString(R.string.wechat)))
        sharedList.add(SharedBean(true, context.getString(R.string.wechat_circle)))
        sharedList.add(SharedBean(true, context.getString(R.string.line)))
        sharedList.add(SharedBean(true, context.getString(R.string.face_book)))
        if (selectId == 1) {
            sharedList.add(SharedBean(true, context.getString(R.string.report)))
        }
        if (selectId == 2) {
            sharedList.add(SharedBean(true, context.getString(R.string.report)))
            sharedList.add(SharedBean(true, context.getString(R.string.delete_dynamic)))
        }
        // With four columns, six items fill one full row of four and a second row of two.
        val manager = GridLayoutManager(context, 4)
        manager.orientation = RecyclerView.VERTICAL
        val myRecyclerView = findViewById<RecyclerView>(R.id.dialog_reward_shared_recycler)
        myRecyclerView.layoutManager = manager
        val myAdapter = SharedImageAdapter(R.layout.item_shared_image, sharedList)
        findViewById<RecyclerView>(R.id.dialog_reward_shared_recycler).adapter = myAdapter
        myAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            onGenderListener?.onPick(position, sharedList[position].content)
            dismiss()
        })
    }


    /**
     * Returns the dialog so the call can be chained, as in RewardSharedDialog(activity,
     * 1).setOnPickListener(listener).show().
     */
    fun setOnPickListener(onPickListener: OnRewardSuccessListener?): RewardSharedDialog {
        this.onGenderListener = onPickListener
        return this
    }

    fun getResId(): Int {
        return R.layout.dialog_reward_shared
    }

    interface OnRewardSuccessListener {
        fun onPick(position: Int, text: String)
    }
}
