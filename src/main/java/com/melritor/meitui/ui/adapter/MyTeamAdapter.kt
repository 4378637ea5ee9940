/*
 * Fills team member rows from Record1 items with the nickname, an age text derived from the
 * birthday, a selected flag on the gender view and a portrait loaded through GlideUtils.
 */
package com.melritor.meitui.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melritor.meitui.R
import com.melritor.meitui.Utils.GlideUtils
import com.melritor.meitui.model.Record1
import com.melritor.meitui.ui.Util.TimeUtil

/*
* 我的团队
  */
class MyTeamAdapter(item_my_team: Int, beanList: ArrayList<Record1>) : BaseQuickAdapter<Record1,BaseViewHolder>(item_my_team,beanList) {
    override fun convert(helper: BaseViewHolder?, item: Record1?) {
        helper?.setText(R.id.item_nick_name,item?.nickName)
        if (!TextUtils.isEmpty(item?.birthday)){
            // The birthday is split on dashes and only the first piece goes to getUserAge, so
            // "1995-03-12" passes "1995"; an empty or null birthday skips this step.
            helper?.setText(R.id.item_gender,TimeUtil.getUserAge(item?.birthday?.split("-")!![0]))
        }
        // Selected is true for any sex value other than 0, including null.
        helper?.getView<TextView>(R.id.item_gender)?.isSelected = item?.sex!=0

        GlideUtils.loadImage(helper?.getView<ImageView>(R.id.item_portrait)!!,item?.headPortrait,R.mipmap.space_header)

    }
}
