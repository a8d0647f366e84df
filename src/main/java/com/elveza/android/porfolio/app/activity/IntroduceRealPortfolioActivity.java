/*
 * Hosts an IntroduceRealPortfolioFragment in the container view and passes it all intent extras as
 * arguments. No title bar or listener is set up here.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.IntroduceRealPortfolioFragment;

/**
 * 实仓简介
 *
 */
public class IntroduceRealPortfolioActivity extends BaseActivity{
    public IntroduceRealPortfolioActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_introduce_rpf);
        
        // On recreation the fragment manager restores the fragment added the first time, so
        // returning here keeps a single copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        Fragment fragment = new IntroduceRealPortfolioFragment();
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction.add(R.id.container, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
