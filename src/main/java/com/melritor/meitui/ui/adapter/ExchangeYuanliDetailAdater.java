/*
 * Binds each exchange-detail record to a list row: the value's sign sets its color, and the
 * comment, balance and formatted creation time fill the other fields.
 */
package com.melritor.meitui.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melritor.meitui.R;
import com.melritor.meitui.model.ExchangeYuanLiDetail;
import com.melritor.meitui.ui.Util.TimeUtil;
import com.melritor.meitui.ui.manage.ResourceUtil;

import java.util.List;

public class ExchangeYuanliDetailAdater extends BaseQuickAdapter<ExchangeYuanLiDetail, BaseViewHolder> {
    public ExchangeYuanliDetailAdater(int layoutResId, @Nullable List<ExchangeYuanLiDetail> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, ExchangeYuanLiDetail exchangeYuanLiDetail) {
        // The money view is fetched directly because its text color changes per row; the other
        // fields only need setText.
        TextView money = baseViewHolder.getView(R.id.money);
        double num = exchangeYuanLiDetail.getValue();
        // Zero counts as non-negative, so it gets the red color. The value is printed as is, so a
        // negative one keeps its own minus sign.
        if (num >= 0) {
            money.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontRed));
            money.setText(exchangeYuanLiDetail.getValue()+ "");
        } else {
            money.setTextColor(ResourceUtil.getInstance().getColor(R.color.colorFontBlack));
            money.setText(exchangeYuanLiDetail.getValue()+ "");
        }
        baseViewHolder.setText(R.id.name, exchangeYuanLiDetail.getComment());
        baseViewHolder.setText(R.id.balance, "余额:" + exchangeYuanLiDetail.getBalance());
        baseViewHolder.setText(R.id.time, TimeUtil.getTimeSecond(Long.valueOf(exchangeYuanLiDetail.getCreateTime())));
    }
}
