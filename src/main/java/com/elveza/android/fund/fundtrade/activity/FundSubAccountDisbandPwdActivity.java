/*
 * Collects the trade password needed to disband a sub-account. The sub-account bean comes from the
 * launching intent and the password is encrypted with CryptoUtil. SubAccountUpdateBiz then sends
 * both to one of two disband endpoints, chosen by whether sendRequest2 or doSubmit is called.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundtrade.activity.fundbiz.SubAccountUpdateBiz;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountInfoBean;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;

public class FundSubAccountDisbandPwdActivity extends FundBasePasswordActivity {


    /**
     * Built while the activity is constructed, before onCreate; its loading listener is attached
     * only in onCreate, after super.onCreate.
     */
    private SubAccountUpdateBiz disbandPresenter = new SubAccountUpdateBiz(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        securityHelper = new FingerprintTradeController(this, fundDialogUtil);
        disbandPresenter.setLoadingListener(this);
        // The form starts hidden, and the password input is shown only when checkFingerprintLock
        // returns false; when it returns true, the input stays hidden here.
        hideFormAndReset();

        if (!securityHelper.checkFingerprintLock()) {
            showInput();
        }
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {

    }

    @Override
    protected String getNameText() {
        return null;
    }

    @Override
    protected String getSumText() {
        return null;
    }

    @Override
    public void sendRequest2() {
        Intent intent = getIntent();
        if (intent != null) {
            // Nothing is sent unless the intent holds a FundSubAccountInfoBean under this key; the
            // instanceof test alone already rejects null.
            Serializable temp = intent.getSerializableExtra("sub_account_info_bean");
            if (temp != null && (temp instanceof FundSubAccountInfoBean)) {
                String url = FundApiUrls.disbandSubAccountUrl;
                disbandPresenter.updateSubAccount((FundSubAccountInfoBean) temp, CryptoUtil.encrypt(getPassword()),url);
            }
        }

    }

    @Override
    protected void doSubmit() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable temp = intent.getSerializableExtra("sub_account_info_bean");
            if (temp != null && (temp instanceof FundSubAccountInfoBean)) {
                // Same steps as sendRequest2; only the endpoint differs, disbandSubAccountNpUrl
                // instead of disbandSubAccountUrl.
                String url = FundApiUrls.disbandSubAccountNpUrl;
                disbandPresenter.updateSubAccount((FundSubAccountInfoBean) temp, CryptoUtil.encrypt(getPassword()),url);
            }
        }
    }
}
