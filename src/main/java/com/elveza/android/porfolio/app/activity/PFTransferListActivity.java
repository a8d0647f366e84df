/*
 * Shows every position transfer of a portfolio. It sets a fixed title and a back button that
 * finishes the activity. It then places a PFTransferListFragment in the container view, with all
 * intent extras as its arguments.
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
import com.elveza.android.porfolio.app.fragment.PFTransferListFragment;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;

/**
 * 全部调仓
 *
 */
public class PFTransferListActivity extends BaseActivity {
    public PFTransferListActivity() {
        // Never runs, because Boolean.FALSE unboxes to false; it exists only to reference Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_transfer_list);
        
        PortfolioTitleBar titleBar = (PortfolioTitleBar) findViewById(R.id.title);
        titleBar.getTitileView().setText("所有调仓");
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
        titleBar.getRightTvView().setVisibility(View.GONE);
        
        // The fragment is added only on first creation. On recreation the FragmentManager restores
        // the earlier one, so skipping here avoids a duplicate in the container.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        Fragment fragment = new PFTransferListFragment();
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction.add(R.id.container, fragment);
        // Commits even if state was already saved, accepting that the transaction may be lost
        // rather than throwing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    static class BackClickListener implements View.OnClickListener {
    	final PFTransferListActivity activity;

    	BackClickListener(PFTransferListActivity activity) {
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
