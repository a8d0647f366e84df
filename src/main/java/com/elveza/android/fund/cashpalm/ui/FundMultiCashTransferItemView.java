/*
 * Lists the funds involved in one direction of a transfer under a title, building a row per fund
 * from the list given to setData. The title is compared with "转出" and "转入" to pick the title's
 * background colour, the volume each row shows next to the available volume, and the event logged
 * on a row tap. Any other title keeps that column's layout text and logs nothing.
 * getTotalOutAmount sums the transfer-out volumes of the list stored by the last setData.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundIntelligentTransListBean.TransListBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;

import java.util.List;

/** 转入/转出中 展示基金列表 */
public class FundMultiCashTransferItemView extends LinearLayout {

    private Context context;
    private LinearLayout containerLayout;
    private TextView titleView;
    /**
     * Kept from the last setData, including a null or empty list, for getTotalOutAmount.
     */
    private List<TransListBean> transList;

    public FundMultiCashTransferItemView(Context context) {
        this(context, null);
    }

    public FundMultiCashTransferItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundMultiCashTransferItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater.from(context).inflate(R.layout.f_item_cash_transfer_multifund_parent, this);
        containerLayout = (LinearLayout) findViewById(R.id.llcontainer);
        titleView = (TextView) findViewById(R.id.tvTitle);
    }

    /**
     * title must not be null, since equals is called on it before any other check.
     */
    public void setData(final String title, List<TransListBean> transList) {

        titleView.setText(title);
        if (title.equals("转出")) {
            DisplayFormatUtil.setRoundedAlphaBackground(context, titleView, 2, context.getResources().getColor(R.color.blue_52a2ff), 1.0);
        } else if (title.equals("转入")) {
            DisplayFormatUtil.setRoundedAlphaBackground(context, titleView, 2, context.getResources().getColor(R.color.f_c17), 1.0);
        }

        // Old rows are removed and the list replaced before the null or empty check, so an empty
        // list leaves only the title.
        containerLayout.removeAllViews();
        this.transList = transList;

        if (transList == null || transList.size() <= 0) return;

        for (int i = 0; i < transList.size(); i++) {

            View v = LayoutInflater.from(context).inflate(R.layout.f_item_cash_transfer_multifund_child, null);
            // Each row gets a fixed height of 90dp, converted with dpToPx.
            v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(context, 90.0F)));
            TextView childTitle = (TextView) v.findViewById(R.id.tv_child_title);// 转入/出
            childTitle.setText(title);

            TextView fundName = (TextView) v.findViewById(R.id.tv_fundname);// 基金名称
            fundName.setText(transList.get(i).getFundName());
            TextView fundCode = (TextView) v.findViewById(R.id.tv_fundcode);// 基金代码
            // The code is copied into a final local so that this row's click listener opens this
            // row's fund.
            final String code = transList.get(i).getFundCode();
            fundCode.setText(code);

            TextView accountVol = (TextView) v.findViewById(R.id.tv_availablevol);
            accountVol.setText(DisplayFormatUtil.formatNumberWithCommas(transList.get(i).getAvaVol()));

            TextView tvOutVol = (TextView) v.findViewById(R.id.tv_outvol);

            if (title.equals("转出")) {
                tvOutVol.setText(DisplayFormatUtil.formatNumberWithCommas(transList.get(i).getTransOutVol()));
            } else if (title.equals("转入")) {
                tvOutVol.setText(DisplayFormatUtil.formatNumberWithCommas(transList.get(i).getTransInVol()));
            }

            View divider = v.findViewById(R.id.divider);
            // Only the last row hides its divider, so dividers appear only between rows.
            if (i == transList.size() - 1)
                divider.setVisibility(GONE);

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    FundNavigator.FundDetailNavigator.startFundDetailByCode(context, code);
                    if (title.equals("转出")) {
                        EventLogger.logContextEvent(context, "hqb.znhz.zcfund", "5", code);
                    } else if (title.equals("转入")) {
                        EventLogger.logContextEvent(context, "hqb.znhz.zrfund", "5", code);
                    }
                }
            });
            containerLayout.addView(v);
        }
    }

    public double getTotalOutAmount() {
        double totalOut = 0;

        // Returns 0 for a null or empty list. Otherwise it adds each out volume parsed with
        // parseDoubleNoComma, whatever title the list was shown under.
        if (transList == null || transList.size() == 0) return totalOut;

        for (int i = 0; i < transList.size(); i++) {
            totalOut += DisplayFormatUtil.parseDoubleNoComma(transList.get(i).getTransOutVol());
        }

        return totalOut;
    }
}
