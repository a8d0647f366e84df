package com.elveza.integration.activitys;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.trade.R;
import com.elveza.integration.fragments.TradeHomeFragment;

/**
 * Fund trade entry opened by TradeLauncher and TradeModule: hosts TradeHomeFragment and hands the
 * intent's extras (fund_bundle_direct_k, fund_bundle_enable_title_k, fund_bundle_target_params_k)
 * down to it as the fragment's arguments.
 */
public class TradeHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_home);
        if (savedInstanceState == null) {
            TradeHomeFragment fragment = new TradeHomeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.trade_home_container, fragment, "TradeHomeFragment").commit();
        }
    }
}
