/*
 * Password step of a fund transfer. The shared FundTransferDelegate supplies the fund being
 * transferred and a share value, and the base password screen shows them as the name and sum texts
 * with the unit 份. Submitting sends the entered password through the delegate, which then checks
 * the response. Loading callbacks clear the submitting flag and the progress dialog, and the tap,
 * cancel and done actions are logged as click events.
 */
package com.elveza.android.fund.fundtrade.activity.transfer;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundtrade.bean.FundTransferable;
import com.elveza.android.fund.fundtrade.util.FundTransferDelegate;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONException;

public class FundTransferPwdActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback {

    private FundTransferable transferable;
    private FundTransferDelegate transferHelper;
    private String accountCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate and the values read from it are set before super.onCreate, so they already
        // exist when the base class setup runs.
        transferHelper = new FundTransferDelegate(this);
        transferable = transferHelper.getTransferable();
        accountCode = transferHelper.getShare();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();

        et_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundTransferPwdActivity.this, "trade.zh.mm.shuru");
            }
        });
    }

    @Override
    protected String getNameText() {
        // The name line combines the 转出 label with the transferable's fund name.
        return "转出 " + transferable.getFundName();
    }

    @Override
    protected String getSumText() {
        return accountCode;
    }

    @Override
    public void sendRequest2() {
        // The dialog stays open until onLoadingChanged closes it.
        showProgressDialog("提交中...", true);
        transferHelper.submitTransfer(getPassword());
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse networkResponse) throws Exception {
        try {
            transferHelper.validateResponse(networkResponse);
        } catch (JSONException exception) {
            showMessageDialog(exception.getMessage());
        }
    }

    @Override
    protected void onCancelClick() {
        EventLogger.logClick(this, "trade.zh.mm.cancel");
    }

    @Override
    protected void doSubmit() {
        EventLogger.logClick(this, "trade.zh.mm.done");
    }

    @Override
    public void onLoadingChanged(boolean isloading) {
        // This runs for both loading states, so any change resets submitting and closes the
        // dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public String getUnitText() {
        return "份";
    }
}
