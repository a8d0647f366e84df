/*
 * Hosts a PFComponentListFragment in the portfolio_detail_content view and passes it the launch
 * intent's extras. The activity finishes at once when there are none. Unlike the list screen that
 * uses the same fragment, it sets up no title bar.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.PFComponentListFragment;

public class PortfolioComponentActivity extends BaseActivity {
    
    public PortfolioComponentActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.pf_activity_pf_component);
        
        // The fragment is added only on first creation, because after recreation the
        // FragmentManager restores the one already added.
        if (savedInstanceState == null) {
            showComponentFragment();
        }
    }
    
    private void showComponentFragment() {
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        // Covers both a null intent and one without extras. In either case the screen closes
        // without adding a fragment.
        if (bundle == null) {
            finish();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            
            PFComponentListFragment fragment = new PFComponentListFragment();
            fragment.setArguments(bundle);
            
            fragmentTransaction.add(R.id.portfolio_detail_content, fragment);
            // Commits without throwing if state was already saved, though the transaction may then
            // be lost.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
