/*
 * Hosts the fund estimate screen. Its layout holds a FundEstimateMainFragment, whose title bar
 * gets a search button and a back button, both tied to the navigation back stack and to click
 * logging. Screen orientation follows the system auto-rotate setting: setAutoOrientationFlag runs
 * once in onCreate and again whenever RotationObserver reports a change. That observer is
 * registered in onResume and unregistered in onStop. When the activity is destroyed, it clears
 * filter state kept in static FundConst fields.
 */
package com.elveza.android.fund.fundmarket.activity.estimate;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.search.FundSearchActivity;
import com.elveza.android.fund.fundmarket.util.MarketFilterOptions;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 基金市场模块的下的基金估值 Activity
 */
public class FundMarketEstimateActivity extends HttpListenerActivity implements GoBackListener {

	/**
	 * Looked up from the inflated layout in initViews, so it stays null until setContentView
	 * has run.
	 */
	private FundEstimateMainFragment mainFragment;
	private FragmentManager fragmentManager;

	/**
	 * Re-applies the orientation request while registered, that is between onResume and onStop.
	 */
	private RotationObserver rotationObserver;
	/**
	 * Last known configuration orientation. It is set in initViews, updated in
	 * onConfigurationChanged, and read by syncOrientation.
	 */
	private int orientation;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because the fragment lookup there reads it.
		setContentView(R.layout.f_activity_fund_estimate);
		rotationObserver = new RotationObserver(new Handler());
		// 设置屏幕旋转属性.
		setAutoOrientationFlag();
		initViews();

		// Shows the guide overlay when the stored preference asks for it.
		showGuideIfNeeded();
	}

	private void initViews() {
		orientation = getResources().getConfiguration().orientation;
		fragmentManager = getSupportFragmentManager();
		// The cast assumes estimate_fragment in this layout is a FundEstimateMainFragment. If no
		// fragment is found, the getTitleBarView call below throws a NullPointerException.
		mainFragment = (FundEstimateMainFragment) fragmentManager.findFragmentById(R.id.estimate_fragment);
		syncOrientation();
		GTitleBar titleBar = mainFragment.getTitleBarView().getTitleBar();
		if (titleBar != null) {
				setupTitleBar(titleBar);
		}
	}

	private void showGuideIfNeeded() {
		// The stub is inflated only when the guide is due. A tap records the guide as shown in the
		// preferences and hides the overlay.
		if (MarketFilterOptions.shouldShowGuide(getPreference())) {
			final ViewStub viewStub = (ViewStub) findViewById(R.id.market_guid_id);
			final View guideView = viewStub.inflate();
			guideView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MarketFilterOptions.markGuideShown(getPreference());
					guideView.setVisibility(View.GONE);
				}
			});
		}
	}

	private void syncOrientation() {
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				break;
			default:
				break;
		}

	}

	private void setupTitleBar(GTitleBar mTtile) {
		TitleBarHelper.setup(this, mTtile, 10, "基金估值");
		mTtile.getRightButton().setBackgroundResource(R.drawable.fund_selected);

		mTtile.getRightSecondButton().setVisibility(View.GONE);
		mTtile.getRightButton().setVisibility(View.VISIBLE);
		mTtile.getRightButton().setBackgroundResource(R.drawable.f_hd_002_2);
		mTtile.getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back record naming this activity is pushed before the search screen starts,
				// so it is already on the stack when that screen opens.
				setGoBack();
				Intent intent = new Intent(FundMarketEstimateActivity.this, FundSearchActivity.class);
				startActivity(intent);
				EventLogger.logClick(FundMarketEstimateActivity.this,"estimate.nav.search");

			}
		});
		mTtile.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.goBack(FundMarketEstimateActivity.this);
				EventLogger.logClick(FundMarketEstimateActivity.this,"estimate.nav.return");
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation;
		syncOrientation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The filter is reapplied, with null passed to applyFilter, only when both the request
		// code and the result code are 100.
		if (requestCode == 100 && resultCode == 100 && mainFragment != null) {
			mainFragment.applyFilter(null);
		}
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		// The record stores this class's fully qualified name under the key "back2".
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void httpCompleted(ResponseHandler httpHandler) throws Exception{

	}

	private void setAutoOrientationFlag() {
		// Reads 1 when auto-rotate is on, and defaults to 0 if the setting is missing. With
		// auto-rotate on, the sensor decides. Otherwise the current orientation is locked, so a
		// landscape device with auto-rotate off gets SCREEN_ORIENTATION_LANDSCAPE. An undefined
		// orientation falls back to SCREEN_ORIENTATION_USER.
		int canAutoRotate = Settings.System.getInt(this.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
		int currentOrientation = this.getResources().getConfiguration().orientation;

		if (canAutoRotate == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key logs the same event as the title bar's back button. The key event still
		// passes to the default handling and is not consumed here.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				EventLogger.logClick(FundMarketEstimateActivity.this,"estimate.nav.return");
				break;


		}
		return super.onKeyDown(keyCode, event);
	}


	private class RotationObserver extends ContentObserver {

		ContentResolver resolver;

		public RotationObserver(Handler handler) {
			super(handler);
			// The resolver comes from the enclosing activity at construction and is used for both
			// registering and unregistering.
			resolver = getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			setAutoOrientationFlag();
		}

		public void registerObserver() {
			// With notifyForDescendants set to false, only changes to the ACCELEROMETER_ROTATION
			// setting itself trigger onChange.
			resolver.registerContentObserver(
					Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
					false, this);
		}

		public void unregisterObserver() {
			resolver.unregisterContentObserver(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (rotationObserver != null) {
			// Unregistering first means repeated onResume calls without an onStop still leave only
			// one registration.
			rotationObserver.unregisterObserver();
			rotationObserver.registerObserver();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static filter fields in FundConst. selectedFilters is cleared in place, so
		// any other reference to that list also sees it empty.
		FundConst.COMPANY_ID = "";
		FundConst.currentFilter = "";
		if (null != FundConst.selectedFilters) {
			FundConst.selectedFilters.clear();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if (rotationObserver != null) {
			// Pairs with the registration in onResume, so rotation changes are ignored while the
			// activity is stopped.
			rotationObserver.unregisterObserver();
		}
	}

}
