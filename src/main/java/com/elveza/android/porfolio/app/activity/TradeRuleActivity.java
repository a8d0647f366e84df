/*
 * Shows the trading rules from portfolio_trade_rule_layout under a title bar titled 交易规则, whose
 * back button closes the activity.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.base.PortfolioModelActivity;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

public class TradeRuleActivity extends PortfolioModelActivity {

    private PortfolioTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portfolio_trade_rule_layout);
        initViews();
    }

    private void initViews() {
        titleBar = (PortfolioTitleBar) findViewById(R.id.portfolio_title);
        titleBar.getTitileView().setText("交易规则");
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
