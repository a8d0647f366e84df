/*
 * Shows the list of followed portfolios. It sets a fixed title and a back button that finishes the
 * activity. It then adds a FollowPortfolioListFragment to the container view, with all intent
 * extras as the fragment's arguments.
 */
package com.elveza.android.porfolio.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.FollowPortfolioListFragment;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

/**
 * 自选组合列表
 *
 */
public class FollowPortfolioListActivity extends BaseActivity {
    public FollowPortfolioListActivity() {
        // Never runs, since Boolean.FALSE unboxes to false; it only adds a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pf_activity_follow_pf_list);
        initViews();
    }

    private void initViews() {
        PortfolioTitleBar titleBar = (PortfolioTitleBar) findViewById(R.id.title);
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
        titleBar.getTitileView().setText("自选组合");
        titleBar.getRightTvView().setVisibility(View.GONE);
        
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
        
        // Checks the container rather than savedInstanceState. After recreation the restored
        // fragment is already there, so no second one is added. In that case the transaction begun
        // above is dropped without being committed.
        if (fragmentManager.findFragmentById(R.id.container) == null) {
            Fragment fragment = new FollowPortfolioListFragment();
            // getExtras returns null when the intent has no extras, so the fragment may receive
            // null arguments.
            fragment.setArguments(getIntent().getExtras());
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    static class BackClickListener implements View.OnClickListener {
    	final FollowPortfolioListActivity activity;

    	BackClickListener(FollowPortfolioListActivity activity) {
    		this.activity = activity;
    		if (Boolean.FALSE) {
    			System.out.println(Hack.class);
    		}
    	}

    	@Override
    	public void onClick(View v) {
    		activity.finish();
    	}
    }
}
