/*
 * Binds wallet records to list rows. The source string selects a label and whether the entry
 * counts as incoming or outgoing, and the type selects one of two icons. The direction sets the
 * amount's color and a plus prefix, while the balance and creation time fill the remaining fields.
 */
package com.melritor.meitui.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritor.meitui.R;
import com.melritor.meitui.model.Record;
import com.melritor.meitui.ui.Util.TimeUtil;
import com.melritor.meitui.ui.Util.Widget;
import com.melritor.meitui.ui.manage.ResourceUtil;

import java.util.List;

public class MyWalletAdater extends BaseQuickAdapter<Record, BaseViewHolder> {
    public MyWalletAdater(int layoutResId, @Nullable List<Record> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Record record) {
        TextView money = baseViewHolder.getView(R.id.money);
        String name = "";
        // num is a direction flag, not an amount: it is 1 for income-like sources and -1 for
        // sources "2" and "4".
        double num = 0;
        switch (record.getSource()) {
            case "1":
                name = "经纪人佣金";
                num = 1;
                break;
            case "2":
                name = "支出";
                num = -1;
                break;
            case "3":
                name = "现金充值";
                num = 1;
                break;
            case "4":
                name = "现金提现";
                num = -1;
                break;
            case "5":
                name = "打赏收入";
                num = 1;
                break;
            case "6":
                name = "平台收入";
                num = 1;
                break;
            case "7":
                name = "任务资金返回";
                num = 1;
                break;
            case "8":
                name = "任务佣金";
                num = 1;
                break;
            case "9":
                name = "打赏提成";
                num = 1;
                break;
            case "10":
                name = "收入";
                num = 1;
                break;
            case "11":
                name = "原力兑换";
                num = 1;
                break;
            // An unknown source gets an empty label and keeps num at 0, which the check below
            // treats like income.
            default:
                name = "";
        }
        // Only the exact string "2" selects the my_walnut_ols icon; any other type shows the money
        // icon.
        if(record.getType().equals("2")){
            baseViewHolder.getView(R.id.my_wallet_image).setBackgroundResource(R.mipmap.my_walnut_ols);
        }else {
            baseViewHolder.getView(R.id.my_wallet_image).setBackgroundResource(R.mipmap.money_icon);
        }

        // For example, source "4" with amount 12.5 gives num -1, so the black branch shows
        // whatever StayTwoDecimal returns, with no plus sign added.
        if (num >= 0) {
            money.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontRed));
            money.setText("+" + Widget.StayTwoDecimal(Double.valueOf(record.getAmountBig())));
        } else {
            money.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack));
            money.setText(Widget.StayTwoDecimal(Double.valueOf(record.getAmountBig())) + "");
        }
        baseViewHolder.setText(R.id.name, name);
        // The balance is shown unformatted, unlike the amount above it.
        baseViewHolder.setText(R.id.balance, "余额:" + record.getNewValueBig());
        baseViewHolder.setText(R.id.time, TimeUtil.getTimeSecond(Long.valueOf(record.getCreatedAt())));
    }
}
