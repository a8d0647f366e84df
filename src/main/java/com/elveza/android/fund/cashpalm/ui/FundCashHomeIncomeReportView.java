/*
 * Builds an income report list. setDatas clears the container and adds one
 * FundCashIncomeReportItemView for each of the first three recharge beans, showing a show-all view
 * when more exist; tapping that view appends the rest and hides itself. Each item opens the fund
 * detail screen for the whole list, positioned at its own index, and logs the tap. A separate text
 * opens the multi-fund recharge screen after recording a go-back entry through the hosting
 * context, which must implement GoBackListener.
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
import com.elveza.android.fund.cashpalm.activity.recharge.FundCashMultRechargeActivity;
import com.elveza.android.fund.cashpalm.bean.FundCashRechargeBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;

public class FundCashHomeIncomeReportView extends LinearLayout {

    private Context context;
    public LinearLayout content;
    public TextView fNoShowView;
    public TextView onlyRechargeMoreFund;//智能充值文字
    /**
     * Holds the list from the latest setDatas call. It is read by the show-all click and by each
     * item's click listener.
     */
    private ArrayList<FundCashRechargeBean> rechargeList;

    public FundCashHomeIncomeReportView(Context context) {
        super(context);
        this.context = context;
        initView(this.context);
    }

    public FundCashHomeIncomeReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(this.context);
    }

    public void initView(Context context) {
         View view = inflate(context, R.layout.f_layout_cash_income_report, this);
        onlyRechargeMoreFund = view.findViewById(R.id.only_recharge_more_fund);
        fNoShowView = view.findViewById(R.id.f_no_show_view);
        content = (LinearLayout) findViewById(R.id.content);
        fNoShowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rechargeList != null) {
                    // Items 0 to 2 are already on screen, so only indices from 3 up are appended.
                    // With exactly three entries nothing is added, but the view still hides.
                    if (rechargeList.size() >= 3) {
                        for (int i = 3; i < rechargeList.size(); i++) {
                            productceIncomeReportItem(rechargeList,i);
                        }
                    } else {
                        return;
                    }
                    fNoShowView.setVisibility(GONE);
                    EventLogger.logClick(FundCashHomeIncomeReportView.this.context, "hqb.sybb.fund.all");
                } else {
                    return;
                }
            }
        });

        onlyRechargeMoreFund.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GoBackListener) FundCashHomeIncomeReportView.this.context).setGoBack();
                Intent intent = new Intent(FundCashHomeIncomeReportView.this.context, FundCashMultRechargeActivity.class);
                FundCashHomeIncomeReportView.this.context.startActivity(intent);
                EventLogger.logClick(FundCashHomeIncomeReportView.this.context, "hqb.sybb.zncz");
            }
        });
    }

    public void setDatas(ArrayList<FundCashRechargeBean> list) {
        this.rechargeList = list;
        setVisibility(VISIBLE);
        content.removeAllViews();
        // The show-all view appears only for more than three entries. For example, five entries
        // show items 0 to 2 now, and items 3 and 4 wait for the tap.
        if (rechargeList.size() > 3) {
            fNoShowView.setVisibility(VISIBLE);
        } else {
            fNoShowView.setVisibility(GONE);
        }
        for (int i = 0; i < rechargeList.size(); i++) {
            productceIncomeReportItem(rechargeList,i);
            // Stops after index 2, so this loop builds at most three items.
            if (i >= 2) {
                break;
            }
        }
    }
    public void productceIncomeReportItem(ArrayList<FundCashRechargeBean> list, int i){
        FundCashIncomeReportItemView cashIncomeReportItemView = new FundCashIncomeReportItemView(context);
        // The item is filled from the field rechargeList at position i, not from the list
        // parameter.
        cashIncomeReportItemView.setData(rechargeList.get(i), i);
        content.addView(cashIncomeReportItemView);
        cashIncomeReportItemView.layoutView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isRapidClick())return;
                // Rebuilds the full code-and-name list on every tap so the detail window can page
                // through all funds, starting at index i.
                ArrayList<FundInfo> fundlist = new ArrayList<>();
                for (FundCashRechargeBean temp : rechargeList) {
                    FundInfo fundInfo = new FundInfo();
                    fundInfo.setCode(temp.getFundCode());
                    fundInfo.setName(temp.getFundName());
                    fundlist.add(fundInfo);
                }
                FundNavigator.FundDetailNavigator.startFundDetailWindow(context, fundlist, i, FundNavigator.FundDetailNavigator.tabTenThousandYield);
                // The first three positions log per-index event names such as "hqb.sybb.fund.1".
                // Items appended later share the detail event name.
                if (i < 3)
                    EventLogger.logContextEvent(context, "hqb.sybb.fund." + i, "5", rechargeList.get(i).getFundCode());
                else
                    EventLogger.logContextEvent(context, "hqb.sybb.fund.detail", "5", rechargeList.get(i).getFundCode());

            }
        });
    }
}
