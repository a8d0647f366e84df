/*
 * Opens a screen for editing a portfolio. The caller builds the launch intent with createIntent,
 * which parcels a Portfolio under the "arg_data_portfolio" key, and getPortfolio reads that key
 * back. onCreate sets up the title bar and gives every intent extra to an
 * EditRealPortfolioFragment placed in the container view. The only exit wired here is the back
 * button, which finishes the activity.
 */
package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.EditRealPortfolioFragment;
import com.elveza.android.porfolio.ui.PortfolioTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.service.portfolio.bean.Portfolio;

public class EditRealPortfolioActivity extends BaseActivity{
    public EditRealPortfolioActivity() {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only makes the class refer
        // to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Builds the intent from the application context held by AppContext, so no caller context is
     * needed; the Portfolio goes in as a Parcelable extra.
     */
    public static Intent createIntent(Portfolio param){
        return new Intent().setClass(AppContext.getContext(), EditRealPortfolioActivity.class)
                                .putExtra("arg_data_portfolio", param);
    }
    
    public static Portfolio getPortfolio(Intent intent){
        // Yields null both for a null intent and for an intent that lacks the extra.
        return intent == null ? null : (Portfolio)intent.getParcelableExtra("arg_data_portfolio");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_rpf_edit);
        
        PortfolioTitleBar titleBar = (PortfolioTitleBar)findViewById(R.id.title_bar);
        titleBar.getTitileView().setText(getString(R.string.pf_title_rpf_info));
        titleBar.getBackView().setVisibility(View.VISIBLE);
        titleBar.getBackView().setOnClickListener(new BackClickListener(this));
        titleBar.getRightTvView().setVisibility(View.GONE);
        
        // After recreation the FragmentManager restores the fragment it already held, so adding
        // another here would stack a second copy in the container. The title bar above is set up
        // on every creation because its views are new each time.
        if (savedInstanceState != null) return;
        Fragment fragment = new EditRealPortfolioFragment();
        fragment.setArguments(getIntent().getExtras());
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, fragment);
        // Commits without throwing if the activity state has already been saved, though such a
        // transaction can then be lost.
        fragmentTransaction.commitAllowingStateLoss();
    }
    

    static class BackClickListener implements View.OnClickListener {
    	final EditRealPortfolioActivity activity;

    	BackClickListener(EditRealPortfolioActivity activity) {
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
