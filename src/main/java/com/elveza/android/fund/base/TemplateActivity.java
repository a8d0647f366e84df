package com.elveza.android.fund.base;

/**
 * A fund screen laid out in three steps that the screen itself calls: setupViews (find and wire
 * its views), loadData (the first load) and refreshData (a reload).
 */
public abstract class TemplateActivity extends BaseActivity {

    protected abstract void setupViews();

    protected abstract void loadData();

    protected abstract void refreshData();
}
