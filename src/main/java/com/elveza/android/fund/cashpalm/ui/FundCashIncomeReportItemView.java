/*
 * Renders one fund row of an income report that the user may transfer money into. setData stores
 * the recharge bean and the row position. It fills in the name, code, per-ten-thousand income with
 * its date, seven-day annualised rate, an optional tag and the button style. The transfer-in
 * listener, wired once in initView, reads those stored fields at tap time. When the bean allows
 * transfer in, it opens FundCashRechargeActivity with a FundInfo carrying the code and name, then
 * logs an event whose id depends on the position.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashRechargeActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.navigation.GoBackListener;

/** 收益报告中可转入基金的条目 */

public class FundCashIncomeReportItemView extends LinearLayout {
    private TextView fundNameView;
    private TextView fundCodeView;
    private TextView fundTagView;
    private TextView navView;
    private TextView navDateView;
    private TextView annual7DView;
    private TextView transferInButton;

    /**
     * The layout inflated with this view as its parent; every child view is looked up through it.
     */
    public View layoutView;

    private Context context;
    /**
     * Row index set by setData or setPostion; it is used only to build the analytics event id.
     */
    private int position;
    private FundCashRechargeBean rechargeBean;

    public FundCashIncomeReportItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public FundCashIncomeReportItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        layoutView = inflate(context, R.layout.f_layout_cash_income_report_item, this);
        fundNameView = (TextView) layoutView.findViewById(R.id.fund_name);
        fundCodeView = (TextView) layoutView.findViewById(R.id.fund_code);
        fundTagView = (TextView) layoutView.findViewById(R.id.fund_tag);

        navView = (TextView) layoutView.findViewById(R.id.f_nav);
        navDateView = (TextView) layoutView.findViewById(R.id.f_nav_date);
        annual7DView = (TextView) layoutView.findViewById(R.id.f_7day);
        transferInButton = (TextView) layoutView.findViewById(R.id.transfer_in_btn);
        transferInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until setData has supplied a bean, nor when the bean's isCanIn
                // is false, which matches the "暂停" styling set in setData.
                if(rechargeBean != null && rechargeBean.isCanIn()) {
                    Intent intent = new Intent(FundCashIncomeReportItemView.this.context, FundCashRechargeActivity.class);
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(rechargeBean.getFundCode());
                    fundInfo.setName(rechargeBean.getFundName());
                    intent.putExtra(FundConst.SelectedTypeKeys.KEY_FUND_INFO, fundInfo);
                    ((GoBackListener) FundCashIncomeReportItemView.this.context).setGoBack();
                    FundCashIncomeReportItemView.this.context.startActivity(intent);
                    // Positions below 5 get their own id, for example position 2 logs
                    // "hqb.sybb.btn.buy.2". Position 5 and above all share the plain id.
                    if (position < 5) {
                        EventLogger.logContextEvent(FundCashIncomeReportItemView.this.context, "hqb.sybb.btn.buy." + position, "5", rechargeBean.getFundCode());
                    } else {
                        EventLogger.logContextEvent(FundCashIncomeReportItemView.this.context, "hqb.sybb.btn.buy", "5", rechargeBean.getFundCode());
                    }
                }
            }
        });
    }

    /**
     * Changes only the position used for the next event id; the displayed data stays as it is.
     */
    public void setPostion(int position) {
        this.position = position;
    }

    public void setData(FundCashRechargeBean rechargeBean, int position) {
        this.rechargeBean = rechargeBean;
        this.position = position;
        // Values that isEmptyValue reports as empty are shown as blank text rather than passed
        // through.
        fundNameView.setText(DisplayFormatUtil.isEmptyValue(rechargeBean.getFundName()) ? "" : rechargeBean.getFundName());
        fundCodeView.setText(DisplayFormatUtil.isEmptyValue(rechargeBean.getFundCode()) ? "" : rechargeBean.getFundCode() );

        navView.setText(DisplayFormatUtil.formatFourDecimalsString(rechargeBean.getUnitAccrual()));
        navDateView.setText("万份收益" + " " + rechargeBean.getNavDate());
        // Funds that accept transfers get the apply background. The rest get the other background
        // and the label "暂停", and the click listener ignores taps on them.
        if(rechargeBean.isCanIn()) {
            transferInButton.setBackgroundResource(com.elveza.android.fund.base.R.drawable.rowbtn_apply);
        } else {
            transferInButton.setBackgroundResource(com.elveza.android.fund.base.R.drawable.curve_reg_bg);
            transferInButton.setText("暂停");
        }
        annual7DView.setText(rechargeBean.getAnnual7D());
        // Only the code "first" shows the tag. The null check comes before equals, so a missing
        // code just leaves the tag as it was.
        if(rechargeBean.getCode() != null && rechargeBean.getCode().equals("first")) {
            fundTagView.setVisibility(View.VISIBLE);
            fundTagView.setText("智能优选");
        }
        // annual7DView first gets the raw value as text, then the same value is handed to
        // setPercentText along with the context.
        DisplayFormatUtil.setPercentText(context, annual7DView, rechargeBean.getAnnual7D());
    }

}
