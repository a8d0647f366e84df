/*
 * Hosts three tabs in a sliding tab view: bank to securities, securities to bank, and the bank
 * flow list shown by BankBalanceFragment. onCreate reads arguments that choose the starting tab
 * and optional parameters for that tab's fragment, before onCreateView builds the tabs.
 * tabPosition tracks the visible tab and routes refreshBlocked and onHiddenChanged to the matching
 * child. A local broadcast, such as the one BankBalanceFragment's finishRefresh sends, marks the
 * title bar refresh as complete. The receiver for it is registered in onResume and unregistered in
 * onPause and onDestroy.
 */
package com.elveza.android.trade.fragment.bank;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.widget.TradeTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class BankFrameFragment extends TradeBaseFragment {

	/** 日志打印TAG **/
	private final String TAG = getClass().getSimpleName();
	private LinearLayout contentLayout;
	private View rootView;
	/**
	 * Index of the current tab, 0 to 2. It is set from "tab_position" and then by each page
	 * selection.
	 */
	private int tabPosition = 0;
	/**
	 * Bundle passed on as arguments to the starting tab's fragment; null when the argument is
	 * absent.
	 */
	private Bundle targetParams = null;
	private AbSlidingTabViewV2 tabSwitchView;
	private TradeTitleBar titleBar;
	
	/**
	 * Assigned as a side effect of createTabFragment. They stay null until initTabs runs, which is
	 * why every caller checks them.
	 */
	private BankToStockFragment bankToStockFragment;
	private StockToBankFragment stockToBankFragment;
	private BankBalanceFragment bankBalanceFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setContentLayout(LinearLayout contentLayout) {
		this.contentLayout = contentLayout;
	}

	public LinearLayout getContentLayout() {
		return this.contentLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.readArguments(getArguments());
	}

	protected void readArguments(Bundle args) {
		// Keys absent from the bundle leave the defaults: tab 0 and no parameters.
		if (args != null) {
			if (args != null && args.containsKey("tab_position")) {
				tabPosition = args.getInt("tab_position", 0);
			}
			if (args != null && args.containsKey("target_params_data")) {
				targetParams = args.getBundle("target_params_data");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_trade_bank_frame, container, false);
		initTabs();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initTitleBar();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		// Needs getView, so it runs in onActivityCreated after onCreateView has returned rootView.
		// The title shows the current user's display name.
		titleBar = (TradeTitleBar) getView().findViewById(R.id.frame_titlebar_layout);
		titleBar.updateTitle(mActivity.getResources().getString(R.string.display_name_common_prefix, UserInfo.getInstance().getUser().getDisplayName()));
		titleBar.hideRightLayout();
		titleBar.setOnLeftClickedListener(new TradeTitleBar.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				getActivity().onBackPressed();
			}
		});
	}
	
	/**
	 * 初始化Tab
	 */
	private void initTabs() {
		tabSwitchView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);
		tabSwitchView.initAbSlidingTabView(getChildFragmentManager());
		// Keeps one page on each side of the current one alive.
		tabSwitchView.getViewPager().setOffscreenPageLimit(1);
		
		tabSwitchView.setTabTextColor(getActivity().getResources().getColor(R.color.trade_top_item_text_color));
		tabSwitchView.setTabSelectColor(getActivity().getResources().getColor(R.color.trade_blue));
		tabSwitchView.setTabLayoutBackgroundColor(getActivity().getResources().getColor(R.color.trade_white));

		// List order fixes the tab indices used everywhere else: 0 bank to securities, 1
		// securities to bank, 2 bank flow, matching the titles below.
		final List<Fragment> mFragmentList = new ArrayList<Fragment>();
		final Fragment bankTotockFragment = createTabFragment(0);
		mFragmentList.add(bankTotockFragment);
		final Fragment stockToBankFragment = createTabFragment(1);
		mFragmentList.add(stockToBankFragment);
		final Fragment balanceFragment = createTabFragment(2);
		mFragmentList.add(balanceFragment);

		final List<String> mTitleList = new ArrayList<String>();
		mTitleList.add("银行转证券");
		mTitleList.add("证券转银行");
		mTitleList.add("银行流水");
		
		tabSwitchView.setShowLine(true);
		// onCreateView runs on the UI thread, so runOnUiThread adds the pages at once, before
		// setCurrentPageItem below selects the tab.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tabSwitchView.addItemViews(mTitleList, mFragmentList);
			}
		});
		
		// 关闭"更多"按钮
		tabSwitchView.getBtnMore().setVisibility(View.GONE);

		tabSwitchView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				// Selecting tab 2 hides any soft keyboard left by the focused view. Every
				// selection other than -1 then refreshes the new tab.
				if(i==-1){
					return;
				}

				if(i==2){
					hideKeyboard();
				}
				tabPosition = i;
				selectTab(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});


		// tab_position must be 0 to 2 here, or get throws IndexOutOfBoundsException.
		if (targetParams != null) {
			mFragmentList.get(tabPosition).setArguments(targetParams);
		}

		tabSwitchView.setCurrentPageItem(tabPosition);
	}

	/**
	 * 创建Tab对应的Fragment
	 */
	private Fragment createTabFragment(int tabPosition) {
		Fragment fragment = null;
		// Any index other than 0 and 1 creates the bank flow tab.
		if (tabPosition == 0) {
			bankToStockFragment = new BankToStockFragment();
			fragment = bankToStockFragment;
		} else if (tabPosition == 1) {
			stockToBankFragment = new StockToBankFragment();
			fragment = stockToBankFragment;
		} else {
			bankBalanceFragment = new BankBalanceFragment();
			fragment = bankBalanceFragment;
		}
		return fragment;
	}

	private void selectTab(int position) {
		// Refreshes the newly selected tab, then tells it that it is shown through
		// onHiddenChanged(false).
		this.tabPosition = position;
		refresh();
		onHiddenChanged(false);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger2.log(TAG, "onHiddenChanged hidden=" + hidden);
		// Only tabs 0 and 1 receive the hidden state; the bank flow tab is not forwarded.
		if (tabPosition == 0 && bankToStockFragment != null && !bankToStockFragment.isHidden()) {
			bankToStockFragment.onHiddenChanged(hidden);
		}
		if (tabPosition == 1 && stockToBankFragment != null && !stockToBankFragment.isHidden()) {
			stockToBankFragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public void refreshBlocked() {
		// Forwards to the child at tabPosition and skips a child that has not been created.
		if (tabPosition == 0 && bankToStockFragment!=null ) {
			bankToStockFragment.refresh();
		} else if(tabPosition == 1 && stockToBankFragment!=null){
			stockToBankFragment.refresh();
		} else if(tabPosition == 2 && bankBalanceFragment!=null){
			bankBalanceFragment.refresh();
		}
	}

	/**
	 * 标题栏刷新完毕
	 */
	public void notifyTitleRefreshDone() {
		if (titleBar != null) {
			titleBar.notifyRefreshCompleted();
		}
	}
	
	/**
	 * 是否可以后退
	 */
	public boolean canGoBack() {
		// Asks tab 0 first, then tab 1, whichever tab is visible. The bank flow tab never takes
		// the back press.
		if (bankToStockFragment != null && bankToStockFragment.canGoBack()) {
			return true;
		}
		
		if (stockToBankFragment != null && stockToBankFragment.canGoBack()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 使用子Fragment接管返回事件
	 */
	public void goBackInChild() {
		// Uses the same order as canGoBack, so the child that answered true there is the one that
		// goes back.
		if (bankToStockFragment != null && bankToStockFragment.canGoBack()) {
			bankToStockFragment.goBack();
			return;
		}
		
		if (stockToBankFragment != null && stockToBankFragment.canGoBack()) {
			stockToBankFragment.goBack();
			return;
		}
	}

	
	@Override
	public boolean onBackPressed() {
		// Returning false leaves the back press to the caller.
		if (canGoBack()) {
			goBackInChild();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger2.log(TAG, "onResume....");
		// Each resume refreshes the current tab before the receiver is registered.
		refresh();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH);
		Context context = getActivity();
		LocalBroadcastUtil.registerReceiver(context.getApplicationContext(), refreshReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (refreshReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getActivity().getApplicationContext(), refreshReceiver);
        }

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here and in onPause pairs with the registration made on every resume.
		if (refreshReceiver != null) {
            LocalBroadcastUtil.unregisterReceiver(getActivity().getApplicationContext(), refreshReceiver);
        }
	}
	/** 标题栏刷新标志接收器 **/
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				Logger2.log(TAG, "onReceive " + action);
				// Any exception, such as a null action, is swallowed here, so a malformed intent
				// cannot break the receiver.
				if (action.equals(TradeAction.ACTION_OPEN_TRADE_TITLEBAR_REFRESH)) {
					if (titleBar != null) {
						titleBar.notifyRefreshCompleted();
					}
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * 关闭键盘
	 */
	private void hideKeyboard() {
		try {
			View currentFocus = getActivity().getCurrentFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view there is no window token to hide the keyboard from, so nothing
			// is done.
			if (currentFocus != null) {
				inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
