package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.DecisionMakingFrament;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * 决策选股: the stock module's "decisionMaking" screen, a title bar over the decision menu
 * (DecisionMakingFrament, which hides its own title bar).
 */
public class DecisionMakingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decision_making);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("决策选股");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added once; after a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new DecisionMakingFrament())
                    .commitAllowingStateLoss();
        }
    }
}
