/*
 * Tapping the image shows a fixed toast message; initData is empty, so this screen loads no data.
 */
package com.melritor.meitui.ui.fragment

import android.widget.ImageView
import com.kotlinthree.andex.component.toast
import com.galmelix.frame.ui.BaseFragment
import com.melritor.meitui.R

class SignFragment : BaseFragment() {
    override fun initView() {
        view!!.findViewById<ImageView>(R.id.iamge).setOnClickListener {
            toast("功能开发中,敬请期待")
        }
    }

    override fun getResId(): Int {
        return R.layout.fragment_sign
    }

    override fun initData() {

    }

}
