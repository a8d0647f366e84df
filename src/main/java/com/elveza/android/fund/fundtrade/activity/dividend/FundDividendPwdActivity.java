/*
 * Password step of the dividend change. It reads the DividendBean that FundDividendModifyActivity
 * passes under "bean" and supplies the name and method text that FundBasePasswordActivity
 * displays. sendRequest2 hands the encrypted password to FundDividendBiz, and the loading callback
 * clears the submitting flag; the remaining overrides only log clicks.
 */
package com.elveza.android.fund.fundtrade.activity.dividend;

import android.os.Bundle;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBasePasswordActivity;
import com.elveza.android.fund.fundtrade.activity.fundbiz.FundDividendBiz;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.password.PurchaseHelper;
import com.elveza.android.network.http.NetworkResponse;

public class FundDividendPwdActivity extends FundBasePasswordActivity implements
        PurchaseHelper.LoadingCallback
{

    private DividendBean dividendBean;

    private FundDividendBiz bizHelper = new FundDividendBiz(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        hideUnitView();
    }

    @Override
    protected void getIntentData()
    {
        dividendBean = getIntent().getParcelableExtra("bean");
        // Registers this screen as the loading listener, so the helper's loading changes reach
        // onLoadingChanged below.
        bizHelper.setLoadingListener(this);
    }

    /*
     * (non-Javadoc)
     * @see com.elveza.android.fund.base.FundBasePasswordActivity#
     * getNameText()
     */
    @Override
    public String getNameText()
    {
        return dividendBean.getFundName();
    }

    /*
     * (non-Javadoc)
     * @see com.elveza.android.fund.base.FundBasePasswordActivity#
     * getSumText()
     */
    @Override
    public String getSumText()
    {
        // Method 0 yields "现金分红" and any other value yields "红利再投资". Since only two methods exist
        // and the modify screen enables submit only for a differing choice, this labels the method
        // opposite to the bean's current one.
        return dividendBean.getDividendMethod() == 0 ? "现金分红" : "红利再投资";
    }

    @Override
    public void sendRequest2()
    {
        // The raw password is encrypted before sending. The endpoint is the password-based URL,
        // not the no-password one used after fingerprint verification.
        bizHelper.modifyDividendMethod(dividendBean,
                CryptoUtil.encrypt(getPassword()),
                FundApiUrls.setDividendsMethodUrl);
    }

    @Override
    public void onSubmitSucceeded(NetworkResponse ret)
            throws Exception
    {
    }

    @Override
    protected void shouldShowConfirmGuide()
    {
        EventLogger.logClick(this,"trade.fh.mm.done");
    }

    @Override
    protected void onCancelClick()
    {
        EventLogger.logClick(this,"trade.fh.mm.cancel");
    }

    @Override
    protected void onPasswordClick()
    {
        EventLogger.logClick(this,"trade.fh.mm.shuru");
    }

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        // submitting is inherited from the base class and is cleared whatever the value of
        // isLoading.
        submitting = false;
        closeProgressDialog();
    }
}
