package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.RealPortfolioDetailFragment;

public class RealPortfolioDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_rpf_detail);

        Intent intent = getIntent();
        String dataStr = intent.getDataString();
        if (!TextUtils.isEmpty(dataStr) && dataStr.startsWith("dfcft://zuhedetail?")) {//action跳转
            intent.putExtra("arg_zjzh", intent.getData().getQueryParameter("account"));
        }

        // After recreation the fragment manager restores the fragment itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        Fragment frag = new RealPortfolioDetailFragment();
        frag.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.container, frag);
        fragmentTransaction.commitAllowingStateLoss();

    }
}
