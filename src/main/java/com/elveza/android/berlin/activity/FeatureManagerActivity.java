/*
 * Shows exactly one fragment in R.id.layout_content: FeatureAddFragment when the launching intent
 * sets the boolean extra "directAdd", otherwise FeatureManageFragment. The back key is handed to
 * the manage fragment's handleBack.
 */
package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.fragment.FeatureAddFragment;
import com.elveza.android.berlin.fragment.FeatureManageFragment;

public class FeatureManagerActivity extends BaseActivity {

	private static final String TAG = FeatureManagerActivity.class.getSimpleName();
	private Fragment currentFragment;
	private boolean directAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_manager);
		if (getIntent() != null) {
			directAdd = getIntent().getBooleanExtra("directAdd", false);
		}
		showFragment();
	}

	private void showFragment() {
		if (currentFragment == null) {
			if (directAdd) {
				currentFragment = new FeatureAddFragment();
			} else {
				currentFragment = new FeatureManageFragment();
			}
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_content, currentFragment).commit();
		// Running the pending transaction now applies the replace synchronously, so the fragment
		// is attached before onCreate returns.
		getSupportFragmentManager().executePendingTransactions();
	}

	@Override
	public void onBackPressed() {
		// Only the manage fragment handles back itself; the add fragment falls through to the
		// default behaviour.
		if (currentFragment != null && currentFragment instanceof FeatureManageFragment) {
			((FeatureManageFragment)currentFragment).handleBack();
		} else {
			super.onBackPressed();
		}
	}

}
