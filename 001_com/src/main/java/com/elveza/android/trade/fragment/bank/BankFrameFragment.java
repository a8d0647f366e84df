/*
 * Hosts three child fragments in a sliding tab view: bank-to-stock at position 0, stock-to-bank at
 * 1 and the balance list at 2. onCreate reads "tab_position" and "target_params_data" before
 * onCreateView, so initTabs can open the starting tab and hand it that bundle. Each tab change
 * stores the position in tabPosition and refreshes, and refreshBlocked forwards the refresh to the
 * child at that position. onBackPressed first closes a sub-page open in either transfer fragment.
 */
package com.elveza.android.trade.fragment.bank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 银证转账框架页面
 */
public class BankFrameFragment extends TradeBaseFragment {
	private EMTitleBar titleBar;
	private View rootView;
	private AbSlidingTabViewV2 tabView;
	private LinearLayout mShadowLine;
	private BankToStockFragment bankToStockFragment;
	private StockToBankFragment stockToBankFragment;
	private BankBalanceFragment bankBalanceFragment;
	private final String tag = getClass().getSimpleName();
	/**
	 * Index 0 to 2 of the current tab; refreshBlocked and onHiddenChanged use it to pick the
	 * child.
	 */
	private int tabPosition = 0;
	/**
	 * Becomes the arguments of the starting tab's fragment only.
	 */
	private Bundle targetParams = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	public LinearLayout getTabLayout() {
		return mShadowLine;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseArguments(getArguments());
	}

	/**
	 * Missing keys leave tab 0 and no target bundle.
	 */
	protected void parseArguments(Bundle b) {
		if (b != null) {
			if (b != null && b.containsKey("tab_position")) {
				tabPosition = b.getInt("tab_position", 0);
			}
			if (b != null && b.containsKey("target_params_data")) {
				targetParams = b.getBundle("target_params_data");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_trade_bank_frame, container, false);
		initTabs();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initTitleBar();
	}

	private void initTitleBar() {
		titleBar = (EMTitleBar) getView().findViewById(R.id.frame_titlebar_layout);
		titleBar.setTitleText(
				mActivity.getResources().getString(R.string.display_name_common_prefix, UserInfo.getInstance().getUser().getDisplayName()));
		titleBar.hideRight();
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void initTabs() {
		tabView = (AbSlidingTabViewV2) rootView.findViewById(R.id.tabSwitchView);
		tabView.setFragmentManager(getChildFragmentManager());
		tabView.getViewPager().setOffscreenPageLimit(1);
		tabView.setTabTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
		tabView.setTabSelectColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21_1));
		tabView.setTabLayoutBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_1_1));
		tabView.setBottomDividerLineColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
		tabView.setShowLine(true);
		// createFragment also stores each child in its field, so those fields refer to the
		// fragments shown in the tabs.
		final List<Fragment> fragments = new ArrayList<Fragment>();
		int position = 0;
		Fragment fragment = createFragment(position);
		fragments.add(fragment);
		position = 1;
		fragment = createFragment(position);
		fragments.add(fragment);
		position = 2;
		fragment = createFragment(position);
		fragments.add(fragment);

		final List<String> titles = new ArrayList<String>();
		titles.add("");
		titles.add("");
		titles.add("");
		// runOnUiThread runs the action at once when called on the UI thread, as onCreateView is,
		// so the tabs exist before setCurrentPageItem below.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tabView.setTabs(titles, fragments);
			}
		});
		tabView.getBtnMore().setVisibility(View.GONE);
		tabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A position of -1 is ignored; moving to the balance list at 2 first hides the
				// soft keyboard.
				if (position != -1) {
					if(position == 2){
						hideKeyboard();
					}
					tabPosition = position;
					onTabSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A tab_position outside 0 to 2 makes fragments.get throw here.
		if (targetParams != null) {
			Fragment targetFragment = fragments.get(tabPosition);
			targetFragment.setArguments(targetParams);
		}
		tabView.setCurrentPageItem(tabPosition);
	}

	/**
	 * Any position other than 0 or 1 yields the balance fragment.
	 */
	private Fragment createFragment(int position) {
		Fragment fragment = null;
		if (position == 0) {
			bankToStockFragment = new BankToStockFragment();
			fragment = bankToStockFragment;
		} else if (position == 1) {
			stockToBankFragment = new StockToBankFragment();
			fragment = stockToBankFragment;
		} else {
			bankBalanceFragment = new BankBalanceFragment();
			fragment = bankBalanceFragment;
		}
		return fragment;
	}

	private void onTabSelected(final int position) {
		this.tabPosition = position;
		refresh();
		// Forwards a shown state to the selected transfer child after the refresh.
		onHiddenChanged(false);
		if (position == 0) { // 银行转证券
			EMLogEvent.logEvent(mActivity, "");
		} else if (position == 1) { // 证券转银行
			EMLogEvent.logEvent(mActivity, "");
		} else if (position == 2) { // 流水查询
			EMLogEvent.logEvent(mActivity, "");
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Logger2.log(tag, "onHiddenChanged hidden=" + hidden);
		// Only the current transfer child that is not hidden receives the change; the balance tab
		// gets nothing.
		if (tabPosition == 0 && bankToStockFragment != null) {
			if (bankToStockFragment.isHidden()) {
			} else {
				bankToStockFragment.onHiddenChanged(hidden);
			}
		}
		if (tabPosition == 1 && stockToBankFragment != null) {
			if (stockToBankFragment.isHidden()) {
			} else {
				stockToBankFragment.onHiddenChanged(hidden);
			}
		}
	}

	@Override
	public void refreshBlocked() {
		if (tabPosition == 0 && bankToStockFragment != null) {
			bankToStockFragment.refresh();
		} else if (tabPosition == 1 && stockToBankFragment != null) {
			stockToBankFragment.refresh();
		} else if (tabPosition == 2 && bankBalanceFragment != null) {
			bankBalanceFragment.refresh();
		}
	}

	/**
	 * Checks both transfer fragments, whichever tab is selected.
	 */
	public boolean hasSubPage() {
		return (bankToStockFragment != null && bankToStockFragment.isSubPageShown())
				|| (stockToBankFragment != null && stockToBankFragment.isSubPageShown());
	}

	public void backSubPage() {
		if (bankToStockFragment != null && bankToStockFragment.isSubPageShown()) {
			bankToStockFragment.closeSubPage();
		} else if (stockToBankFragment != null && stockToBankFragment.isSubPageShown()) {
			stockToBankFragment.closeSubPage();
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean have = false;
		if (hasSubPage()) {
			backSubPage();
			have = true;
		}
		return have;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger2.log(tag, "onResume....");
		// Each resume refreshes the child at the current tab.
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Any exception, for example from a detached fragment with no activity, is printed and the
		// keyboard is left as it is.
		try {
			View view = getActivity().getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
}
