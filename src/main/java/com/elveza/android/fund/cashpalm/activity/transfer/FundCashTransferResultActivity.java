/*
 * Shows the accepted-transfer result from intent extras: the transfer bean, the two fund names,
 * the bank info and a tip list. Header rows, tips, step list and remark are built only when the
 * transfer bean is present. The status picks the tip mode passed to showResultTips: 1 gives 1 and
 * also sets FundCashHmUserFragment.isNewComer, 0 gives 2, 2 gives 4, and any other value gives -1.
 */
package com.elveza.android.fund.cashpalm.activity.transfer;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.bean.fundtrade.ListTip;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashTransferBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundCashTransferResultActivity extends FundResultActivity {

    FundCashTransferBean transferResult;
    private String fundInName,fundOutName;
    private String extraText;
    private List<ListTip> tipList;
    @Override
    protected void initView() {
        // Assigned before super.initView() so the title is already set when the base class builds
        // its view.
        super.resultTitle = "受理结果";
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            transferResult = (FundCashTransferBean) intent.getSerializableExtra("transferResult");
            fundInName = intent.getStringExtra("FundInName");
            fundOutName = intent.getStringExtra("FundOutName");
            tipList = (List<ListTip>) intent.getSerializableExtra("ListTips");
        }
        // Without a transfer bean only the title shows; no rows, tips or return target are set.
        if (transferResult != null) {
            addHeaderView("交易", "活期宝互转");
            addHeaderView("转出", fundOutName);
            addHeaderView("转入", fundInName);
            // The amount is formatted, then comma-grouped, and wrapped in a font tag that shows it
            // in orange, followed by the share unit.
            addHeaderView("份额", "<font color=\"#FF4400\">" +
                    DisplayFormatUtil.formatNumberWithCommas(DisplayFormatUtil.formatDoubleString(transferResult.getApplyAmount()))
                    + "</font> 份");
            // Bank info comes from its own extra, "result_bankinfo", read at this point.
            addBankHeaderView("关联账户",(BankInfo) intent.getSerializableExtra("result_bankinfo"),true,false);
            if (transferResult.getStatus() == 1) {
                showResultTips(1,tipList);
                // Static flag set only when the status is 1; it outlives this activity.
                FundCashHmUserFragment.isNewComer = true;
            } else if (transferResult.getStatus() == 0) {
                showResultTips(2, tipList);
            } else if (transferResult.getStatus() == 2) {
                showResultTips(4, tipList);
            } else
                showResultTips(-1, tipList);
            showStepList(tipList);
            showRemark(transferResult.getReMark(), "");
            // Return target named by string, so renaming that class breaks it only at runtime.
            holdActivityClassName = "com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity";
        }
    }
    //上面得到受理结果，根据status值进行相应处理

}
