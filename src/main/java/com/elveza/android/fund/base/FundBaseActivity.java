package com.elveza.android.fund.base;

/**
 * Base of the fund screens that lay themselves out in initLayout, read their extras in initData
 * and bind their listeners in initListeners; each screen calls them from its own onCreate.
 */
public abstract class FundBaseActivity extends BaseActivity {

    protected abstract void initLayout();

    protected abstract void initData();

    protected abstract void initListeners();
}
