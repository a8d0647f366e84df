package com.elveza.android.fund.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.guba.activity.GubaListActivity;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.widget.AdapterView;

/**
 * 基金详情: one fund's screens under one title bar and one bottom menu (净值, 估算, 排名, 档案,
 * 基金吧). The fund comes in the extras under "fund" (a Fund), the first screen under
 * "whichScreen". A currency fund has no 估算 screen and shows its yield trend; a closed-end fund
 * has neither 估算 nor 排名. Each screen is an activity of this group that implements Dragable;
 * its bottom menu sends the index of the screen to open through screenChangeHandler.
 */
public class FundDetailActivityGroup extends ActivityGroup {

	/** A screen shown inside the group. */
	public interface Dragable {
		/** Hands the screen the group, its title bar and its bottom menu. */
		void initView(FundDetailActivityGroup parent, GTitleBar titleBar, BottomMenu bottomMenu);

		/** Fills the title bar and bottom menu for this screen. */
		void setView();

		void setFund(Fund fund);

		AdapterView.OnItemClickListener getBottomMenuListener();

		/** Whether a horizontal drag may switch screens now. */
		boolean isDragable();

		boolean isVisible();

		void resetContent();

		void closeDialog();

		void switchSubScreen(int subscreen);
	}

	/** The header data of the fund, read once by the first screen that needs it and shared. */
	public String topJson;

	private Fund mFund;
	private GTitleBar mTitleBar;
	private BottomMenu mBottomMenu;
	private FrameLayout mContent;
	private Class<?>[] mScreens;
	private int mCurrentScreen = -1;

	/** Opens the screen whose index is msg.what. */
	public final Handler screenChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showScreen(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		mFund = extras == null ? null : (Fund) extras.getSerializable("fund");
		int first = extras == null ? 0 : extras.getInt("whichScreen", 0);

		if (isCurrency()) {
			mScreens = new Class<?>[] {FundTrendCurrencyActivity.class, FundRankingTrendActivity.class,
					FundArchivesActivity.class, GubaListActivity.class};
		} else if (mFund != null && FundApp.FUND_TYPENAME_CLOSEENDFUND.equals(mFund.getmFundType(this))) {
			mScreens = new Class<?>[] {FundTrendActivity.class, FundArchivesActivity.class,
					GubaListActivity.class};
		} else {
			mScreens = new Class<?>[] {FundTrendActivity.class, FundNetWorthEstimateActivity.class,
					FundRankingTrendActivity.class, FundArchivesActivity.class, GubaListActivity.class};
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleBar = new GTitleBar(this);
		root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mContent = new FrameLayout(this);
		root.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mBottomMenu = new BottomMenu(this);
		root.addView(mBottomMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		showScreen(first);
	}

	/** Whether the fund is a currency fund, whose screens show yields rather than net values. */
	public boolean isCurrency() {
		return mFund != null && FundApp.FUND_TYPENAME_CURRENCY.equals(mFund.getmFundType(this));
	}

	/** Records this group as the screen to come back to from the trade screens it opens. */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	private void showScreen(int index) {
		if (index < 0 || index >= mScreens.length || index == mCurrentScreen) {
			return;
		}
		Activity current = getCurrentActivity();
		if (current instanceof Dragable) {
			((Dragable) current).closeDialog();
		}
		mCurrentScreen = index;
		Intent intent = new Intent(this, mScreens[index]);
		intent.putExtra("fund", mFund);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(mScreens[index].getName(), intent);
		View view = window.getDecorView();
		mContent.removeAllViews();
		mContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Activity screen = getLocalActivityManager().getActivity(mScreens[index].getName());
		if (screen instanceof Dragable) {
			Dragable dragable = (Dragable) screen;
			dragable.initView(this, mTitleBar, mBottomMenu);
			dragable.setFund(mFund);
			dragable.setView();
		}
	}
}
