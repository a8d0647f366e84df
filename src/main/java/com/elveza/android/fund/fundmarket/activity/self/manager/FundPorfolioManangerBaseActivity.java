/*
 * Empty subclass of BaseActivity that adds no members or behavior.
 */
package com.elveza.android.fund.fundmarket.activity.self.manager;

import com.elveza.android.fund.base.BaseActivity;

public class FundPorfolioManangerBaseActivity extends BaseActivity {
}
