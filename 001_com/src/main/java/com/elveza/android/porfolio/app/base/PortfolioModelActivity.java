package com.elveza.android.porfolio.app.base;

import com.elveza.android.base.BaseActivity;

/**
 * Base of the portfolio screens.
 */
public class PortfolioModelActivity extends BaseActivity {

    public String getResString(int resId) {
        return getResources().getString(resId);
    }
}
