/*
 * Hosts the wealth-account home layout under a title bar. The right button pushes a back record
 * and opens the search screen with a search type extra, and both the left button and the hardware
 * back key log a click and return through ActivityBackStack instead of finishing the activity the
 * default way.
 */
package com.elveza.android.fund.centralis.activity.caifuhao;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundCaifuhaoHomeActivity extends BaseActivity implements BaseNavigationCallback,
		GoBackListener {

	private GTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_caifuhao_home);
		initView();
	}

	@Override
	protected void initView() {
		titleBar = (GTitleBar) findViewById(R.id.tittlebar);
		TitleBarHelper.setup(this, titleBar, 23, "财富号");
		titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is pushed before the search screen starts, so ActivityBackStack can
				// bring the user back here.
				setGoBack();
				Intent newIntent = new Intent(FundCaifuhaoHomeActivity.this, FundSearchActivity.class);
				newIntent.putExtra("searchTypeTag", "财富号");
				startActivity(newIntent);
				EventLogger.logClick(FundCaifuhaoHomeActivity.this, "cfh.nav.search");
			}
		});
		// An empty listener makes the title consume taps without doing anything.
		titleBar.getTitleNameView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void setGoBack() {
		Bundle data = new Bundle();
		data.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(data);
	}

	@Override
	public void onLeftButtonClick() {
		EventLogger.logClick(this, "cfh.nav.return");
		ActivityBackStack.goBack(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like the left title button; returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onLeftButtonClick();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
