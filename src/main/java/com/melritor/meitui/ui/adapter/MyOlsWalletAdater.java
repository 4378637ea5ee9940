/*
 * Binds transfer records to list rows. The source string picks a label and a sign, and the numeric
 * status picks a status label. The sign then decides the amount's color and whether a plus prefix
 * goes before the amount formatted by Widget.StayTwoDecimal.
 */
package com.melritor.meitui.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritor.meitui.R;
import com.melritor.meitui.model.OlsRecord;
import com.melritor.meitui.ui.Util.TimeUtil;
import com.melritor.meitui.ui.Util.Widget;
import com.melritor.meitui.ui.manage.ResourceUtil;

import java.util.List;

public class MyOlsWalletAdater extends BaseQuickAdapter<OlsRecord, BaseViewHolder> {
    public MyOlsWalletAdater(int layoutResId, @Nullable List<OlsRecord> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, OlsRecord record) {
        TextView money = baseViewHolder.getView(R.id.money);
        String name = "";
        // num only carries the sign here. A source other than "0" or "1" leaves it at 0 and the
        // name empty, so such a row is drawn like an incoming one.
        double num = 0;
        switch(record.getSource()){
            case "0":
                num = 1;
                name = "转入量";
                break;
            case "1":
                num = -1;
                name = "转出量";
                break;
        }
        // A status outside 0 to 4 leaves the status text empty.
        String status = "";
        switch(record.getStatus()){
            case 0:
                status = "待审核";
                break;
            case 1:
                status = "正在确认";
                break;
            case 2:
                status = "成功";
                break;
            case 3:
                status = "失败";
                break;
            case 4:
                status = "取消";
                break;
        }

        if (num >= 0) {
            money.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontRed));
            money.setText("+" + Widget.StayTwoDecimal(Double.valueOf(record.getNum())));
        } else {
            money.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack));
            money.setText(Widget.StayTwoDecimal(Double.valueOf(record.getNum())) + "");
        }
        baseViewHolder.setText(R.id.name, name);
        baseViewHolder.setText(R.id.addr, record.getAddr());
        baseViewHolder.setText(R.id.status,status);
        baseViewHolder.setText(R.id.time, TimeUtil.getTimeSecond(Long.valueOf(record.getCreatedAt())));
    }
}
