/*
 * Hosts two fund ranking tabs, a gains ranking and a regular-investment ranking, each run by its
 * own presenter and shown in its own layout. tabIndex decides which tab is current. Nearly every
 * lifecycle, network, refresh and navigation callback forwards to the current tab's presenter, so
 * tabIndex must match the visible layout. The static filter settings in AppSettings are shared
 * with other screens: they decide whether the title bar's hot dot shows, and both back paths clear
 * them.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.http.callback.BusiCallback;
import com.elveza.android.fund.busi.http.callback.RequestCallback;
import com.elveza.android.fund.busi.http.callback.ResponseAcceptor;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.presenter.FundThrowPresenter;
import com.elveza.android.fund.fundmarket.activity.presenter.RankingPresenter;
import com.elveza.android.fund.ui.FundTab;
import com.elveza.android.fund.ui.swipe.OnSwipeRefreshListener;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import org.json.JSONException;

public class FundMarketRankingActivity extends HttpBusiActivity implements RequestCallback, ResponseAcceptor,
		BusiCallback, OnSwipeRefreshListener, GoBackListener {

	GTitleBar titleBar;
	public RelativeLayout gainsRankingLayout;
	public RelativeLayout fundThrowLayout;
	/** 收益排行presenter*/
	RankingPresenter rankingPresenter;
	/** 定投排行presenter */
	FundThrowPresenter mFundThrowPresenter;
	/** 默认显示标签页，0=基金排行，1=定投排行*/
	int tabIndex = 0;
	/** 切换栏 */
	private FundTab categoryTab;
	private ImageView hotDot;
	private boolean initialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fund_ranking);

		initExtras();

		initTitleBar();

		// Both layouts are looked up before the presenters are built, so a presenter that reaches
		// for them finds them set.
		fundThrowLayout = (RelativeLayout) findViewById(R.id.rlfundthrow);
		gainsRankingLayout = (RelativeLayout) findViewById(R.id.rlgainsranking);

		mFundThrowPresenter = new FundThrowPresenter(this);
		// When the launching intent carries a "periodtype" extra, the ranking presenter is built
		// with that string. Otherwise it uses its own default.
		if (getIntent().getExtras() != null && getIntent().getExtras().get("periodtype") != null) {
			rankingPresenter = new RankingPresenter(this, getIntent().getExtras().getString("periodtype"));
		} else {
			rankingPresenter = new RankingPresenter(this);
		}

		// Runs last, after both presenters and layouts are assigned, so anything the tab reacts
		// with finds them set.
		categoryTab.setCurrentPosition(tabIndex);
	}

	private void initExtras() {
		// Only an int extra "tab" equal to 1 selects the regular-investment tab. A missing extra
		// or any other value, such as 2, falls back to tab 0.
		if (getIntent().getExtras() != null && getIntent().getExtras().getInt("tab", 0) == 1) {
			tabIndex = 1;
		} else {
			tabIndex = 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isRankingTab()) {
			rankingPresenter.onResume();
		} else {
			mFundThrowPresenter.onResume();
		}
		// hotDot may be null if the title bar layout lacks that view.
		if (hotDot != null) {

			// A keyword made only of spaces, such as " ", trims to length 0, so the dot stays
			// hidden.
			if (AppSettings.filterKeyword.trim().length() > 0)
				hotDot.setVisibility(View.VISIBLE);
			else
				hotDot.setVisibility(View.GONE);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (isRankingTab()) {
			rankingPresenter.onPause();
		} else {
			mFundThrowPresenter.onPause();
		}
	}

	@Override
	public void httpCompleted(NetworkResponse response) throws JSONException {
		if (isRankingTab())
			rankingPresenter.onHttpCompleted(response);
		else
			mFundThrowPresenter.onHttpCompleted(response);
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		hotDot = (ImageView) titleBar.findViewById(R.id.rigth_hot_dot);
		TitleBarHelper.setupTitleBar(this, titleBar, 30, "基金排行");
		titleBar.getRightButton().setBackgroundResource(R.drawable.fund_selected);
		titleBar.getRightButton().setOnClickListener(new RankingRightButtonListener(this));

		// 添加搜索
		titleBar.getRightSecondButton().setBackgroundResource(R.drawable.searchbutton);
		titleBar.setSecondToRightButtonRightMargin(0);
		titleBar.getRightSecondButton().setOnClickListener(new RankingSearchListener(this));

		categoryTab = (FundTab) findViewById(R.id.category_bar);
		categoryTab.setTabStyle(FundTab.STYLE_DEFAULT);
		categoryTab.setViewTitle(new String[] { "基金排行", "定投排行" });
		categoryTab.setOnTabClick(new RankingTabClickListener(this));
	}

	/**
	 * 获取是否是基金排行榜
	 * 
	 * @return true | false
	 */
	final boolean isRankingTab() {
		// Tab 0 is the gains ranking. Any other index counts as the regular-investment tab in
		// every dispatch here.
		return tabIndex == 0;
	}

	/** 切换到收益排行层 */
	final void showGainsLayout() {
		gainsRankingLayout.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the hidden layout's space, so switching tabs does not
		// reflow the screen.
		fundThrowLayout.setVisibility(View.INVISIBLE);
	}

	/** 切换到定投排行成 */
	final void showFundThrowLayout() {
		gainsRankingLayout.setVisibility(View.INVISIBLE);
		fundThrowLayout.setVisibility(View.VISIBLE);
		// Only this direction tells its presenter that the tab was shown. Showing the gains layout
		// notifies nobody.
		mFundThrowPresenter.onTabShown();
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and the result code must be 100. On that result the current tab
		// reloads and the other tab is left as it is.
		if (requestCode == 100 && resultCode == 100) {
			if (isRankingTab()) {
				rankingPresenter.reload();
			} else
				mFundThrowPresenter.reload();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void showProgress() {
		super.showProgress();
	}

	@Override
	public boolean closeProgress() {
		return super.closeProgress();
	}

	@Override
	public void setGoBack() {
		// Pushes a record naming this class under "back2", so ActivityBackStack can return here
		// from the next screen.
		Bundle b = new Bundle();
		b.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void onRightSecondButtonClick() {
		// Only the gains tab reacts. On the other tab this button does nothing.
		if (isRankingTab()) {
			rankingPresenter.reload();
		}
	}

	@Override
	public void onSearchClick() {
		if (tabIndex == 0) {
		}
		EventLogger.onEvent(FundMarketRankingActivity.this, "jjph.nav.search");

		// The back record is pushed before the search screen starts, so its back navigation can
		// find this screen.
		setGoBack();
		startActivity(new Intent(FundMarketRankingActivity.this, FundSearchActivity.class));
	}

	@Override
	public boolean acceptResponse(RequestFailure request) {
		return isRankingTab() ? rankingPresenter.acceptResponse(request) : mFundThrowPresenter.acceptResponse(request);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the shared filter keyword and index before leaving, so the next visit starts
		// unfiltered. It returns true to consume the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppSettings.filterKeyword = "";
			AppSettings.filterIndex = 0;
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLeftButtonClick() {
		if (tabIndex == 0) {
		}
		EventLogger.onEvent(FundMarketRankingActivity.this, "jjph.nav.return");

		// This resets the same filters as the back key but leaves navigation to the current
		// presenter's goBack.
		AppSettings.filterIndex = 0;
		AppSettings.filterKeyword = "";

		if (isRankingTab()) {
			rankingPresenter.goBack();
		} else {
			mFundThrowPresenter.goBack();
		}
	}

	@Override
	public void exception(Exception e, HttpHandler code) {
		// Base handling runs first, then the presenter, and closeProgress runs last so the spinner
		// is dismissed even when a presenter does not close it.
		super.exception(e, code);

		if (isRankingTab())
			rankingPresenter.onException(e, code);
		else
			mFundThrowPresenter.onException(e, code);

		closeProgress();
	}

	public void sendRequest(RequestFailure request) {
		// Public, so code holding this activity can queue a request through the inherited
		// addRequest.
		addRequest(request);
	}

	@Override
	public void onSwipeRefresh() {
		if (isRankingTab()) {
			rankingPresenter.onPullRefresh();
		} else {
			mFundThrowPresenter.onPullRefresh();
		}
	}

}
