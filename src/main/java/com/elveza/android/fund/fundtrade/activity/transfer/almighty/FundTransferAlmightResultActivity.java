/*
 * Fills the result screen of a super conversion entirely from the launching Intent's extras, after
 * super.initView() has run. It adds header rows for trade type, out and in fund names, share
 * amount and linked bank account, plus a frozen-balance row and a sub-account row when those
 * extras hold values. The tip list read from the Intent drives the result tips, the step list and
 * whether the share card is filled. When a first tip exists and postView is set, the card receives
 * both serial numbers, the amount, both fund codes and names, and sub-account details when they
 * apply.
 */
package com.elveza.android.fund.fundtrade.activity.transfer.almighty;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.FundSubAccountInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundTransferAlmightResultActivity extends FundResultActivity {
    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {

            addHeaderView("交易", "超级转换");
            addHeaderView("转出", intent.getStringExtra("FundOutName"));
            addHeaderView("转入", intent.getStringExtra("FundInName"));
            // The amount extra is formatted to a decimal string, then given thousands separators,
            // and wrapped in a font tag so it shows in an accent color; the same formatting is
            // applied again for postView below.
            addHeaderView("份额", "<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(intent.getStringExtra("ApplyAmount"))) + "</font> 份");
            addBankHeaderView("关联账户", (BankInfo) intent.getSerializableExtra("result_bankinfo"), true, false);
            //如果有冻结活期宝
            if (!DisplayFormatUtil.isEmptyValue(intent.getStringExtra("blockhqb")) && DisplayFormatUtil.parseDoubleSafe(intent.getStringExtra("blockhqb")) > 0) {
                addHeaderView("冻结", "活期宝<font color=\"#FF4400\">" + DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(intent.getStringExtra("blockhqb"))) + "</font> 份");
            }
            // Unchecked cast of a Serializable extra; the list may be null and goes as is to
            // showResultTips and showStepList, while the share block below checks it first.
            List<ListTip> listTips = (List<ListTip>) intent.getSerializableExtra("ListTips");
            showResultTips(1, listTips);

            //显示温馨提示
            showRemark(intent.getStringExtra("RemarkDesc"), intent.getStringExtra("HelpUrl"));
            showStepList(listTips);

            String fundCode = intent.getStringExtra("fundcode");
            String fundcodeOut = intent.getStringExtra("fund_out_code");

            // subAccountInfo is an inherited field; it is replaced only when the extra is present,
            // otherwise it keeps whatever value it already had.
            if (intent.getSerializableExtra("subaccount_info") != null) {
                subAccountInfo = (FundSubAccountInfo) intent.getSerializableExtra("subaccount_info");
            }


            //是否有子账户
            if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountName())) {
                addHeaderView("子账户", subAccountInfo.getSubAccountName());
            }


            //是否有分享单号
            if (listTips != null && listTips.size() > 0 && listTips.get(0) != null && postView != null) {
                String appsheetserialNo = intent.getStringExtra("appsheetserialno");
                String serialNo = intent.getStringExtra("serialNo");
                postView.setTradeNo(appsheetserialNo, serialNo, DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(intent.getStringExtra("ApplyAmount"))));
                String mRiskLevelCN = null;
                // Only in this branch is mRiskLevelCN given a value, the sub-account number;
                // otherwise setPostInfo receives null for it.
                if (subAccountInfo != null && !DisplayFormatUtil.isEmptyValue(subAccountInfo.getSubAccountNo()) && subAccountInfo.getOpenFlag() == 2) {
                    postView.setZuhe(true);
                    postView.setSubAccountInfo(subAccountInfo);
                    mRiskLevelCN = subAccountInfo.getSubAccountNo();
                }
                postView.setBottomChartView(this.chartView);
                postView.setPostInfo(3, listTips.get(0).getSubTitle(), fundCode, intent
                        .getStringExtra("FundInName"), fundcodeOut, intent
                        .getStringExtra("FundOutName"), mRiskLevelCN);
            }
        }
    }
}
