/*
 * Edits the user's own fund list. initData splits the shared list in FundApp into four category
 * lists, and one of them is shown at a time in a drag list. From that list a fund can be deleted
 * after a confirmation dialog, or the funds can be reordered. Each edit updates the global list
 * and rewrites a text file on a background thread, and it also notifies StockSyncManager when
 * FundApp.mPassFlag is set. Results of sync and import come back through mHandler to obtainMsg, or
 * through onActivityResult after a login screen. hasChanged gathers every edit and becomes result
 * 1 or 0 when the screen is left.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.listutil.FundThrowsHelper;
import com.elveza.android.fund.activity.listutil.GainsRankingHelper;
import com.elveza.android.fund.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightButtonClickable;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.NavigateBar;
import com.elveza.android.fund.ui.bottommenu.BottomInfo;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;

/**
 * Hosts two tabs on one screen. navIndex 0 is the gains ranking and any other index is the
 * fixed-investment ranking; every callback but a response is forwarded to the helper of whichever
 * tab is current, and a response to the helper that sent its request.
 */
public class FundRankingActivity extends RequestBaseActivity
		implements LeftButtonClickable, RightButtonClickable, RightSecondButtonClickable, TableView.ScrollRefreshListener, GoBackListener {
	public RelativeLayout rlFundThrow;
	public RelativeLayout rlGainsRanking;
	private BottomInfo bottomInfo;
	/**
	 * Index of the navigate-bar button clicked last; it starts at 0, which matches the
	 * showGainsRanking call made in onCreate.
	 */
	private int navIndex = 0;
	private GTitleBar mTitleBar;
	private GainsRankingHelper gHelper;
	private FundThrowsHelper fHelper;
	/**
	 * Set on the first switch to the second tab so that fHelper.onCreate runs at most once.
	 */
	private boolean fHelperInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_ranking);
		initTitleBar();

		bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);
		rlFundThrow = (RelativeLayout) findViewById(R.id.rlfundthrow);
		rlGainsRanking = (RelativeLayout) findViewById(R.id.rlgainsranking);

		showGainsRanking();
		gHelper = new GainsRankingHelper(this);
		fHelper = new FundThrowsHelper(this);

		// Only the gains helper is started here; fHelper is built but its onCreate waits until its
		// tab is first selected.
		gHelper.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bottomInfo.onResume();
		// Only the helper of the visible tab is resumed.
		if (isGainsRanking()) {
			gHelper.onResume();
		} else {
			fHelper.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		bottomInfo.onPause();
	}

	protected void httpCompleted(ResponseHandler resp) throws Exception {
		// Responses are routed to the helper that sent their request, whichever tab shows now.
		if (gHelper.acceptResponse(((NetworkResponse) resp).getRequest())) {
			gHelper.httpCompleted(resp);
		} else {
			// Any response that gHelper does not claim falls through to fHelper.
			fHelper.httpCompleted(resp);
		}
	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, mTitleBar, 30, "基金排行");

		mTitleBar.getRightSecondButton().setVisibility(View.GONE);

		mTitleBar.initNavigateBar();
		mTitleBar.setButtonText(new String[]{"    基金排行    ", "    定投排行    "});
		mTitleBar.setOnNavigateClickedListener(new NavigateBar.OnNavigateClickListener() {
			@Override
			public void onNavigateClicked(int index) {
				navIndex = index;
				if (isGainsRanking()) {
					showGainsRanking();
				} else {
					// the fixed-investment list is created lazily on first selection
					if (!fHelperInited) {
						fHelperInited = true;
						fHelper.onCreate();
						// The first reveal of the fixed-investment layout waits 500 ms after
						// fHelper.onCreate. run re-reads navIndex, so if the user has gone back to
						// tab 0 within that time the layout stays hidden.
						mTitleBar.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isGainsRanking()) {
									showFundThrow();
								}
							}
						}, 500);
					} else {
						showFundThrow();
					}
				}
			}
		});
	}

	private boolean isGainsRanking() {
		return navIndex == 0;
	}

	/**
	 * INVISIBLE rather than GONE, so both layouts keep their place and only one is drawn.
	 */
	private void showGainsRanking() {
		rlGainsRanking.setVisibility(View.VISIBLE);
		rlFundThrow.setVisibility(View.INVISIBLE);
	}

	private void showFundThrow() {
		rlGainsRanking.setVisibility(View.INVISIBLE);
		rlFundThrow.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	public void setGoBack() {
		Bundle mBundle = new Bundle();
		// Records this class under "back2" so that ActivityBackStack can return here from the
		// screen started next.
		mBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(mBundle);
	}

	@Override
	public void onRefresh(TableView view) {
		if (isGainsRanking()) {
			gHelper.onRefresh(view);
		} else {
			fHelper.onRefresh(view);
		}
	}

	@Override
	public void onRightSecondButtonClick() {
		// Only the gains tab reacts to this button; on the other tab the click is dropped.
		if (isGainsRanking()) {
			gHelper.onRightSecondButtonClick();
		}
	}

	@Override
	public void onRightButtonClick() {
		setGoBack();
		Intent intent = new Intent(this, GubaStockQuery.class);
		startActivity(intent);
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// A response is taken when either helper sent its request; httpCompleted hands it to that one.
		return gHelper.acceptResponse(request) || fHelper.acceptResponse(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through ActivityBackStack instead of the default finish, and returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void startProgress() {
		super.startProgress();
	}
	
	@Override
	public boolean closeProgress() {
		return super.closeProgress();
	}
	
	public void send(Request2 mSpecialRequest) {
		// The handler is created on the first send and then reused for later requests.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);
	}

	@Override
	public void onLeftButtonClick() {
		if (isGainsRanking()) {
			gHelper.onLeftButtonClick();
		} else {
			fHelper.onLeftButtonClick();
		}
	}

	@Override
	public void exception(Exception e, HttpHandler httpHandler) {
		if (isGainsRanking()) {
			gHelper.exception(e, httpHandler);
		} else {
			fHelper.exception(e, httpHandler);
		}

		// Progress is closed after the helper has handled the error, whatever the tab; only
		// connection exceptions also show CONNECTION_FAILED.
		closeProgress();
		if (this.isConnectionException(e)) {
			this.failProgress(CONNECTION_FAILED);
		}
	}
}
