package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.util.PortfolioManager;

/**
 * Switches the portfolio account the portfolio pages work on to the real portfolio named by the
 * extras PORTFOLIO_ACCOUNT (its trade account) and PORTFOLIO_ZHMC (its name), once the user has
 * confirmed the switch in the list's dialog; it answers RESULT_OK and closes. Without an account
 * it closes and switches nothing.
 */
public class ExchangePortfolioAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = getIntent().getStringExtra("PORTFOLIO_ACCOUNT");
        if (!TextUtils.isEmpty(account)) {
            PortfolioManager.getInstance().setCurrentPortfolio(this, account);
            setResult(RESULT_OK);
        }
        finish();
    }
}
