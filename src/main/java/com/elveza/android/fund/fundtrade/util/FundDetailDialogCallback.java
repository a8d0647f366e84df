/*
 * Callback for a fund detail dialog's actions, passing the fund, an action code and the dialog,
 * with an optional variant that adds a default share account.
 */
package com.elveza.android.fund.fundtrade.util;

import android.app.Dialog;

import com.elveza.android.fund.fundtrade.bean.FundMyDetailBean;
import com.elveza.android.fund.fundtrade.bean.FundShareAccountInfo;

public interface FundDetailDialogCallback {
	public void onDetailAction(FundMyDetailBean fundDetailBean, int action, Dialog dialog);
	public void onDetailActionWithShare(FundMyDetailBean fundDetailBean, int action, FundShareAccountInfo defaultShare, Dialog dlg);
}
