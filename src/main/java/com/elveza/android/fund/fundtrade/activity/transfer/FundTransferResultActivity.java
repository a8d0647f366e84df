/*
 * Builds the result page of a fund transfer from the launching intent's extras. It adds header
 * rows for the trade type, the outgoing and incoming funds, the share amount, the linked account
 * and, when present, the sub-account name. Result tips, a remark and a step list come from the
 * same extras. When there is a first tip and a postView, the serial numbers, amount and fund codes
 * are also handed to postView.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundTransferResultActivity extends FundResultActivity {

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();

        // Without an intent, nothing beyond the base view is built.
        if (intent != null) {
            addHeaderView("交易", "基金转换");
            addHeaderView("转出", intent.getStringExtra("FundOutName"));
            addHeaderView("转入", intent.getStringExtra("FundInName"));
            // The share amount is formatted, grouped with commas and wrapped in an orange font
            // tag, followed by the unit 份.
            addHeaderView("份额", "<font color=\"#FF4400\">"
                    + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil
                            .formatDoubleString(intent.getStringExtra("ApplyAmount"))) + "</font> 份");
            BankInfo bankInfo = (BankInfo) intent.getSerializableExtra("result_bankinfo");
            addBankHeaderView("关联账户", bankInfo, true, false);

            // The same tip list feeds the result tips and the step list, and its first entry's
            // subtitle goes to postView.
            List<ListTip> tips = (List<ListTip>) intent.getSerializableExtra("ListTips");
            showResultTips(1, tips);
            showRemark(intent.getStringExtra("RemarkDesc"), intent.getStringExtra("HelpUrl"));
            showStepList(tips);

            String fundcode = intent.getStringExtra("fundcode");
            String infundname = intent.getStringExtra("FundInName");
            String fundOutCode = intent.getStringExtra("fund_out_code");
            String fundOutName = intent.getStringExtra("FundOutName");
            String subAccountNo = null;

            // 显示子账户
            if (intent.getSerializableExtra("subaccount_info") != null) {
                // Overwrites the inherited subAccountInfo only when the extra exists. Otherwise
                // the value it already held is used below.
                subAccountInfo = (FundSubAccountInfo) intent.getSerializableExtra("subaccount_info");
            }
            if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountName()))
                addHeaderView("子账户", subAccountInfo.getSubAccountName());

            // Each check guards a later access: tips.get(0) and the postView calls.
            if (tips != null && tips.size() > 0 && tips.get(0) != null && postView != null) {

                String appsheetserialno = intent.getStringExtra("appsheetserialno");
                String serialno = intent.getStringExtra("serialNo");
                String money = intent.getStringExtra("ApplyAmount");

                postView.setTradeNo(appsheetserialno, serialno,
                        DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(money)));
                // 子账户
                if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountNo())
                        && subAccountInfo.getOpenFlag() == 2) {
                    postView.setZuhe(true);
                    postView.setSubAccountInfo(subAccountInfo);
                    subAccountNo = subAccountInfo.getSubAccountNo();
                }

                postView.setBottomChartView(chartView);
                postView.setPostInfo(3, tips.get(0).getSubTitle(), fundcode, infundname,
                        fundOutCode, fundOutName, subAccountNo);

            }
        }
    }

}
