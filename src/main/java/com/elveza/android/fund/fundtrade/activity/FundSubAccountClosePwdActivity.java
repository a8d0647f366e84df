/*
 * Password screen for closing a sub-account. It reads the FundSubAccountInfoBean passed under
 * sub_account_info_bean and hands it to SubAccountCloseBiz, either with the encrypted typed
 * password and updateSubAccountUrl or with an empty password and updateSubAccountNpUrl. The
 * password input is shown only when the fingerprint controller reports no fingerprint lock.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundtrade.activity.fundbiz.SubAccountCloseBiz;
import com.elveza.android.fund.fundtrade.bean.FundSubAccountInfoBean;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fingerprint.FingerprintTradeController;
import com.elveza.android.network.http.NetworkResponse;

import java.io.Serializable;

/**
 *子账户关停密码
 */
public class FundSubAccountClosePwdActivity extends FundBasePasswordActivity{
    /**
     * Created with this activity; onCreate also registers this activity as its loading listener.
     */
    private SubAccountCloseBiz bizHelper = new SubAccountCloseBiz(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is assigned before checkFingerprintLock is called on it below.
        this.securityHelper = new FingerprintTradeController(this, fundDialogUtil);
        bizHelper.setLoadingListener(this);
        hideFormAndReset();
        // With the fingerprint lock on, the form stays hidden after hideFormAndReset.
        boolean isFingerprintOn = securityHelper.checkFingerprintLock();
        if (!isFingerprintOn) {
            showInput();
        }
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
        Intent intent = this.getIntent();
        if(intent!=null){
            Serializable object = intent.getSerializableExtra("sub_account_info_bean");
            // A missing extra, or one of another type, sends nothing and gives no message.
            if(object!=null&&object instanceof FundSubAccountInfoBean){
                String url = FundApiUrls.updateSubAccountUrl;
                // The typed password is encrypted with CryptoUtil before it is passed to the biz
                // helper.
                bizHelper.closeSubAccount((FundSubAccountInfoBean)object, CryptoUtil.encrypt(this.getPassword()),url);
            }
        }
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse data) throws Exception {

    }

    /**
     * Sends an empty password string to updateSubAccountNpUrl instead; the same extra rule
     * applies.
     */
    @Override
    protected void doSubmit() {
        Intent intent = this.getIntent();
        if(intent!=null){
            Serializable object = intent.getSerializableExtra("sub_account_info_bean");
            if(object!=null&&object instanceof FundSubAccountInfoBean){
                String url = FundApiUrls.updateSubAccountNpUrl;
                bizHelper.closeSubAccount((FundSubAccountInfoBean)object, "",url);
            }
        }
    }
}
