/*
 * Password step for cancelling a bank card: sendRequest2 reads the BankInfo extra and hands it,
 * with the encrypted password, to BankCardCancelBiz for revokeBankAccountUrl. With no intent or no
 * BankInfo extra, no request is made. onLoadingChanged clears submitting and closes the progress
 * dialog whatever the loading value is.
 */
package com.elveza.android.fund.funduser.activity.bankcard;

import android.content.Intent;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.bean.fundtrade.BankInfo;
import com.elveza.android.fund.funduser.fundbiz.BankCardCancelBiz;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;

/**
 *
 * 输入资金密码，调用注销银行卡方法
 *
 */

public class FundRevokeBankAccountPasswordActivity extends FundBasePasswordActivity implements PurchaseHelper.LoadingCallback{

    /**
     * Built during field initialization with this activity, before onCreate runs.
     */
    private BankCardCancelBiz fundBiz = new BankCardCancelBiz(this);

    @Override
    public void sendRequest2() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable bankSerial = intent.getSerializableExtra(BankInfo.CLASSNAME);
            if (bankSerial != null) {
                BankInfo bankInfo = (BankInfo) bankSerial;
                // The password passes through CryptoUtil.encrypt before it is handed to the cancel
                // call.
                fundBiz.cancelBankCard(bankInfo, CryptoUtil.encrypt(getPassword()), FundApiUrls.revokeBankAccountUrl);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
        // The loading flag is ignored, so a true value also clears submitting and closes the
        // dialog.
        submitting = false;
        closeProgressDialog();
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {

    }

    @Override
    protected String getSumText() {
        return null;
    }

    @Override
    protected String getNameText() {
        return null;
    }

}
