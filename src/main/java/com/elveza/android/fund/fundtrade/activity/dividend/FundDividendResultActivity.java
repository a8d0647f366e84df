/*
 * Result page for a dividend change. After the base initView runs, it reads the ListTips,
 * RemarkDesc and HelpUrl extras, passes them to the display methods of FundResultActivity, and
 * names FundDividendMainActivity as holdActivityClassName.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;

import com.elveza.android.fund.bean.fundtrade.ListTip;

import java.util.List;

public class FundDividendResultActivity extends FundResultActivity
{


    @Override
    protected void initView()
    {
        super.initView();
        Intent intent = getIntent();
        holdActivityClassName = "com.elveza.android.fund.fundtrade.activity.dividend.FundDividendMainActivity";

        // The cast is unchecked, so the extra must hold a List of ListTip.
        @SuppressWarnings("unchecked")
        List<ListTip> listTips = (List<ListTip>) intent
                .getSerializableExtra("ListTips");
        String remarkDesc = intent.getStringExtra("RemarkDesc");
        String helpUrl = intent.getStringExtra("HelpUrl");
        showResultTips(1, listTips);
        showStepList(listTips);
        showRemark(remarkDesc, helpUrl);
    }
}
