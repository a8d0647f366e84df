package com.elveza.android.fund.base;

import android.os.Bundle;

/**
 * A fund screen that sets itself up in three steps once its onCreate has run (and laid out its
 * views): its views, then its listeners, then its data.
 */
public abstract class BaseNavigationActivity extends BaseActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupViews();
        setupListeners();
        setupData();
    }

    protected abstract void setupViews();

    protected abstract void setupListeners();

    protected abstract void setupData();
}
