/*
 * Holds references to the subviews of one holding row, so FundTipsViewBinder can fill them without
 * repeated lookups. The constructor looks the views up only when the view type is
 * HoldListAdapter.VIEW_TYPE_ITEM. For the footer type every field stays null, so callers must
 * check the type before touching them. The IDs it looks up must exist in the item layout that
 * HoldListAdapter inflates, or the matching field ends up null.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;

public class HoldViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout containerLayout;
    //名称
    public TextView productName;
    //基金代码
    public TextView productCode;
    //持仓金额
    public TextView assetView;

    // 昨日盈亏的标签、值和涨跌幅度
    public RelativeLayout lastEarningLayout;
    public TextView lastEarningLabel;
    public TextView lastEarningView;
    public TextView lastRateView;
    public TextView totalEarningView;

    //    图片优惠左右文字
    public ImageView couponIcon;
    public TextView couponView;
    public TextView couponEnableView;
    public RelativeLayout couponLayout;
    //累计收益
    public RelativeLayout totalEarningLayout;
    public LinearLayout tipsLayout;
    //行情容器
    public RelativeLayout reportContainer;
    //行情标签
    public TextView reportTagView;
    //行情标题
    public TextView reportTitleView;
    //行情时间
    public TextView reportTimeView;


    public HoldViewHolder(View itemView, int viewType) {
        super(itemView);

        // Footer rows use a layout without these IDs, so the lookups run for item rows only.
        if (viewType == HoldListAdapter.VIEW_TYPE_ITEM) {
            productName = (TextView) itemView.findViewById(R.id.tvProductName);
            productCode = (TextView) itemView.findViewById(R.id.tvProductCode);

            assetView = (TextView) itemView.findViewById(R.id.tvAsset);
            lastEarningLayout = (RelativeLayout) itemView.findViewById(R.id.rlLastEarning);
            lastEarningLabel = (TextView) itemView.findViewById(R.id.tvLastEarningLabel);
            lastEarningView = (TextView) itemView.findViewById(R.id.tvLastEarning);
            lastRateView = (TextView) itemView.findViewById(R.id.tvLastRate);
            totalEarningLayout = (RelativeLayout) itemView.findViewById(R.id.rlTotalEarning);
            totalEarningView = (TextView) itemView.findViewById(R.id.tvTotalEarning);
            tipsLayout = (LinearLayout) itemView.findViewById(R.id.llTips);
            couponLayout = (RelativeLayout) itemView.findViewById(R.id.rcoupon);
            couponIcon = (ImageView) itemView.findViewById(R.id.ivCoupon);
            couponView = (TextView) itemView.findViewById(R.id.tv_Coupon);
            couponEnableView = (TextView) itemView.findViewById(R.id.tv_Coupon_Enable);
            reportContainer = (RelativeLayout) itemView.findViewById(R.id.rl_report_container);
            reportTagView = (TextView) itemView.findViewById(R.id.report_tag);
            reportTitleView = (TextView) itemView.findViewById(R.id.report_title);
            reportTimeView = (TextView) itemView.findViewById(R.id.report_time);

        }
    }

}
