/*
 * Hosts one FundBarSelfFragment in the R.id.root container and passes it fund codes from the
 * "porfolio_fundcodes" extra. If the fragment manager already holds a fragment, that one is
 * reused, so a recreated activity does not stack a second copy. The back key and the title-bar
 * left button both leave through ActivityBackStack, and setGoBack pushes a back-stack record that
 * names this class. Activity results go to login handling first and reach the fragment only when
 * login does not consume them.
 */
package com.elveza.android.fund.fundbar.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.util.FundBarUtils;
import com.elveza.android.fund.fundbar.util.Refreshable;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.usermanager.FundUserManager;

public class FundBarSelfListActivity extends BaseActivity implements BaseNavigationCallback, Refreshable, GoBackListener {
	FundBarSelfFragment selfFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fundbar_list_container);
		TitleBarHelper.setup(this, (GTitleBar) mFindViewById(R.id.titlebar), 10, "自选讨论");
		// A fragment found here was restored by the system, for example after rotation; a new one
		// is created only when none exists.
		selfFragment = (FundBarSelfFragment) getSupportFragmentManager().findFragmentById(R.id.root);
		boolean isNewFragment = selfFragment == null;
		if (isNewFragment) {
			selfFragment = new FundBarSelfFragment();
		}
		if (getIntent() != null) {
			String porfolio_fundcodes = getIntent().getStringExtra("porfolio_fundcodes");
			if (!TextUtils.isEmpty(porfolio_fundcodes)) {
				// Semicolon-separated codes become comma-separated, so "001;002" is passed on as
				// "001,002"; an absent or empty extra leaves the fragment's codes unchanged.
				String replaceAll = porfolio_fundcodes.replaceAll(";", ",");
				selfFragment.setFundCodes(replaceAll);
			}
		}
		// Only a newly created fragment is added, which keeps one instance in R.id.root; a
		// restored fragment is already attached.
		if (isNewFragment) {
			getSupportFragmentManager().beginTransaction().add(R.id.root, selfFragment).commit();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs the same back-stack navigation as the title bar's left button, and the event
		// is consumed here and not passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftButtonClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the login manager consumes the result, it returns here and the fragment never sees
		// it.
		if (FundUserManager.getInstance().onLoginActivityResult(this, requestCode, resultCode, data)) {
			return;
		}
		FundBarUtils.handleFragmentResult(requestCode, resultCode, data, selfFragment);
	}

	@Override
	public void onLeftButtonClick() {
		ActivityBackStack.goBack(FundBarSelfListActivity.this);
	}
	
	@Override
	public void setGoBack() {
		Bundle extras = new Bundle();
		extras.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(extras);
	}
	
	@Override
	public void refresh() {
		// Nothing is reloaded here; RESULT_OK tells the caller that something changed once this
		// activity finishes.
		setResult(RESULT_OK);
	}
}
