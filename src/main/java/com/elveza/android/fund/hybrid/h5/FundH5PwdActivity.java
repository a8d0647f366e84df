/*
 * Collects a password on the shared password screen and returns it to the caller instead of
 * submitting it. The title and two subtitles come from the launching intent. On submit, the
 * trimmed input is encrypted with CryptoUtil, put into that same intent as h5pwd, and returned
 * with result code 10013 before the page closes.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;

import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.NetworkResponse;

public class FundH5PwdActivity extends FundBasePasswordActivity {

    Intent intent;
    String title = "";
    String subtitle1 = "";
    String subtitle2 = "";

    @Override
    protected void getIntentData() {
        // Any missing extra leaves its field null, replacing the empty-string default.
        intent = getIntent();
        title = intent.getStringExtra("title");
        subtitle1 = intent.getStringExtra("subtitle1");
        subtitle2 = intent.getStringExtra("subtitle2");
    }

    @Override
    protected String getNameText() {
        return title;
    }

    @Override
    protected String getSumText() {
        return subtitle1;
    }

    @Override
    public String getUnitText() {
        return subtitle2;
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse response) throws Exception {
    }

    @Override
    public void sendRequest2() {

        String passwordEncrypt = CryptoUtil.encrypt(et_pwd.getText().toString().trim());
        // Reuses the launching intent, so the caller's own extras come back alongside h5pwd.
        intent.putExtra("h5pwd", passwordEncrypt);
        setResult(10013, intent);
        ActivityBackStack.goBack(this);
    }

}
