/*
 * Shows a MarketHotFragment in the portfolio_detail_content view and gives it the launch intent's
 * extras; without extras the activity finishes at once. The fragment is added under the tag
 * "marketHotFragment". That tag is what prevents a second copy when the activity is recreated.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.MarketHotFragment;

/**
 * 市场人气组合
 *
 */
public class MarketHotPortfolioActivity extends BaseActivity {
    
    /**
     * Assigned only when extras are present; it stays null on the path that finishes.
     */
    private FragmentManager fragmentManager;

    public MarketHotPortfolioActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portflio_create_activity_layout);
        showMarketHotFragment();
    }

    private void showMarketHotFragment() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if(intent != null){
            bundle = intent.getExtras();
        }
        // Reached both for a null intent and for an intent with no extras. The screen stays empty
        // until finish takes effect.
        if(bundle == null){
            finish();
        }else{
            fragmentManager = getSupportFragmentManager();
            // After recreation the restored fragment is found by its tag, so nothing more is
            // added.
            if (fragmentManager.findFragmentByTag("marketHotFragment") != null) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MarketHotFragment fragment = new MarketHotFragment();
            fragment.setArguments(bundle);
            fragmentTransaction.add(R.id.portfolio_detail_content, fragment, "marketHotFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
