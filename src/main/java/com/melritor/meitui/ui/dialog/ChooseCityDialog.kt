/*
 * A BaseDialog that receives a nullable list of JsonBean entries, uses the dialog_confirm layout
 * and offers toggleShow to flip between shown and dismissed.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.view.ViewGroup

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R
import com.melritor.meitui.ui.bean.JsonBean

class ChooseCityDialog constructor(context: Context, val data: List<JsonBean>?) : BaseDialog(context) {

    var onChooseListener: OnChooseListener? = null

    override fun init() {
        var chooseContainer = findViewById<ViewGroup>(R.id.choose_city_container)
        data?.forEach {

        }
    }

    override fun getResId(): Int {
        return R.layout.dialog_confirm
    }

    /**
     * The branch is chosen by isShowing, so each call reverses the current state: a shown dialog
     * is dismissed, a hidden one is shown.
     */
    fun toggleShow(){
        if (isShowing){
            dismiss()
        }else{
            show()
        }
    }

    interface OnChooseListener {
        fun onChoose(province: String, city: String)
    }
}
