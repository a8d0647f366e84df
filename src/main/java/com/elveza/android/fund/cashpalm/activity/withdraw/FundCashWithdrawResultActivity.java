/*
 * Fills the shared result screen with a finished cash withdrawal. initView reads the result bean,
 * quick flag and bank info from the intent, then adds header rows for trade type, fund, amount and
 * linked account, plus tips, remark and steps. Home is fixed to the cash home activity.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import android.content.Intent;

import com.elveza.android.fund.base.FundResultActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.cashpalm.activity.FundCashHmUserFragment;
import com.elveza.android.fund.cashpalm.bean.FundCashWithdrawResultBean;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundCashWithdrawResultActivity extends FundResultActivity {

	FundCashWithdrawResultBean resultBean;
	boolean isFast;
	@Override
	protected void initView() {
		super.initView();
		Intent intent = getIntent();
		if (intent != null) {
			resultBean = (FundCashWithdrawResultBean) intent
					.getSerializableExtra("result");
			isFast = intent.getBooleanExtra("IsFast", false);
		}

		if (resultBean != null) {
			// Inherited fields: the serial number becomes the status text, the business type the
			// fallback text.
			statusText = resultBean.getBusinSerialNo();
			fallbackText = resultBean.getBusinType();
			
			{
				if(isFast){
					addHeaderView("交易", "活期宝快速取现");
				}else{
					addHeaderView("交易", "活期宝普通取现");
				}
				
				// One related fund shows its name; several show a generic label; none adds no row.
				if (resultBean.getRelaFund() != null
						&& resultBean.getRelaFund().size() > 0) {
					if (resultBean.getRelaFund().size() == 1) {
						addHeaderView("取现", resultBean.getRelaFund().get(0));
					} else {
						addHeaderView("取现", "活期宝");
					}
				}
				
				// The amount text is HTML, so the number is coloured and followed by the unit.
				addHeaderView(
						"金额",
						"<font color=\"#FF4400\">"
								+ DisplayFormatUtil.formatNumberWithCommas(
										DisplayFormatUtil
												.formatDoubleString(resultBean
														.getAmount()))
								+ "</font> 元");
				
				addBankHeaderView("关联账户",(BankInfo) intent
						.getSerializableExtra("result_bankinfo"), true, false);
				// The same tip list feeds both the result tips and the step list.
				showResultTips(1, resultBean.getListTips());
				showRemark(resultBean.getRemarkDesc(),resultBean.getHelpUrl());
				showStepList(resultBean.getListTips());
				// Static flag read elsewhere, set only when a result was shown.
				FundCashHmUserFragment.isNewComer = true;
			}
		}
		// Set even with no result bean.
		holdActivityClassName = "com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity";
	}

	@Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

	@Override
	public void toNeedFake() {

	}

}
