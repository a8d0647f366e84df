/*
 * Shows the user's holdings as one swipeable tab per asset type (CNY, USD, HKD), with a dot
 * indicator and a popup picker kept in step with the pager. The tabs start as all three types,
 * then are rebuilt from the holder list, which comes either from the cached user or from a request
 * whose reply arrives in completed. parseHolderList fills tabItems, and updateRelatedView rebuilds
 * pager, dots and popup from it on the UI thread. tabPosition is the current page index, and
 * activateCurrentFragment2 uses it to mark that page's tab fragment active on resume, refresh,
 * unhide and page change.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.trade.binary.BinaryWriter;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.android.trade.network.TradeResponse;
import com.elveza.android.trade.R;
import com.elveza.android.ui.PointTips;
import com.elveza.android.trade.widget.TradePopAssetsView.AssetItem;
import com.elveza.android.trade.widget.TradePopAssetsView.OnAssetSelectedListener;
import com.elveza.android.trade.widget.TradePopAssetsView;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;
import com.elveza.android.util.Logger3;
import com.elveza.service.trade.bean.StockHolder;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.common.TradeRule.BZ;
import com.elveza.service.trade.req.entrust.StockHoldingReq;
import com.elveza.service.trade.response.StockHolderResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 持仓页面，多币种资产切换
 */
public class TradeHoldingSwitchFragment extends TradeBaseFragment {

	final String tag = TradeHoldingSwitchFragment.class.getSimpleName();
	AbSlidingTabViewV2 slidingTabView;
	TradePopAssetsView popAssetsView;
	PointTips pointTips;
	ArrayList<AssetItem> tabItems;
	/**
	 * Static, so all instances share the same AssetItem objects. The popup listener matches items
	 * by identity (==), which only works because tabItems is always filled from this map.
	 */
	public static HashMap<String, AssetItem> assetItems = new HashMap<String, AssetItem>();
	private Activity activity;
	static {
		assetItems.put(BZ.RMB.name(), new AssetItem(R.drawable.assets_type_cny, "人民币资产(CNY)", true, BZ.RMB.name()));
		assetItems.put(BZ.USD.name(), new AssetItem(R.drawable.assets_type_usd, "美元资产(USD)", false, BZ.USD.name()));
		assetItems.put(BZ.HKD.name(), new AssetItem(R.drawable.assets_type_hkd, "港币资产(HKD)", false, BZ.HKD.name()));
	}
	/**
	 * Index of the visible page. It is reset to 0 whenever the tabs are rebuilt, so it never
	 * points past the current tab list.
	 */
	int tabPosition = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for runOnUiThread in updateRelatedView.
		this.activity = activity;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs whether the fragment is being hidden or shown.
		activateCurrentFragment2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_holding_switch, null, false);
		// Must come before initViews, because initViews ends in updateRelatedView, which builds
		// the first set of tabs (all three types) from tabItems.
		initTabItems();
		initViews(root);
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With no user, nothing is loaded and the three default tabs stay. A cached holder list is
		// used directly; only when it is null is a request sent.
		if (UserInfo.getInstance().getUser() != null) {
			List<StockHolder> list = UserInfo.getInstance().getUser().getmHolderList();
			if (list != null) {
				parseHolderList(list);
			} else {
				requestHolderList();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		activateCurrentFragment2();
	}

	private void initTabItems() {
		tabItems = new ArrayList<AssetItem>();
		tabItems.add(assetItems.get(BZ.RMB.name()));
		tabItems.add(assetItems.get(BZ.USD.name()));
		tabItems.add(assetItems.get(BZ.HKD.name()));
	}

	private void initViews(View root) {
		pointTips = (PointTips) root.findViewById(R.id.pointTips);
		pointTips.setResPointNormal(R.drawable.point_normal);
		pointTips.setResPointSelected(R.drawable.point_selected);

		slidingTabView = (AbSlidingTabViewV2) root.findViewById(R.id.tabSwitchView);
		slidingTabView.setFragmentManager(getChildFragmentManager());
		slidingTabView.getViewPager().setOffscreenPageLimit(1);
		slidingTabView.getBtnMore().setVisibility(View.GONE);
		slidingTabView.init();
		slidingTabView.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Logger3.log(tag, "onPageSelected position=" + position);
				// Keeps the dots, the popup label and the active tab fragment in line with the
				// page the user swiped to.
				tabPosition = position;
				pointTips.setCurrent(tabPosition);
				popAssetsView.updateUI(tabItems.get(tabPosition));
				activateCurrentFragment2();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		popAssetsView = (TradePopAssetsView) root.findViewById(R.id.popAssetsView);
		popAssetsView.setListener(new OnAssetSelectedListener() {
			@Override
			public void onItemSelected(AssetItem item) {
				if (tabItems != null) {
					for (int i = 0; i < tabItems.size(); i++) {
						// Identity comparison; an item not in tabItems leaves the page unchanged.
						if (tabItems.get(i) == item) {
							slidingTabView.setCurrentPageItem(i);
						}
					}
				}
			}
		});

		updateRelatedView();
	}

	/**
	 * Builds one tab fragment per item, titled with its code, then resets dots, popup and pager to
	 * position 0. An empty list hides all three views; a null list changes nothing.
	 */
	private void updateRelatedView() {
		final ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
		final ArrayList<String> tabTitles = new ArrayList<String>();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (tabItems != null && tabItems.size() > 0) {
					for (AssetItem item : tabItems) {
						tabFragments.add(createTabFragment(item.code));
						tabTitles.add(item.code);
					}
					// For example, holdings only in USD give a single tab, and the dot row is
					// hidden.
					if (tabItems.size() == 1) {
						pointTips.setVisibility(View.GONE);
					} else {
						pointTips.setPointSize(tabItems.size());
						pointTips.setCurrent(0);
					}
					if (slidingTabView != null) {
						slidingTabView.clearTabs();
						slidingTabView.addTabs(tabTitles, tabFragments);
					}
					popAssetsView.setData(tabItems);
					tabPosition = 0;
					slidingTabView.setCurrentPageItem(tabPosition);
					pointTips.setCurrent(tabPosition);
					popAssetsView.updateUI(tabItems.get(tabPosition));
					Logger3.log(tag, "updateRelatedView");
				} else if (tabItems != null && tabItems.size() == 0) {
					pointTips.setPointSize(0);
					popAssetsView.setData(null);
					slidingTabView.clearTabs();
					pointTips.setVisibility(View.GONE);
					popAssetsView.setVisibility(View.GONE);
					slidingTabView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void refresh() {
		super.refresh();
		activateCurrentFragment2();
	}

	final void activateCurrentFragment2() {
		Logger3.log(tag, "activateCurrentFragment() start " + this);

		// Does nothing when no tabs exist. Otherwise the item at tabPosition is cast to
		// TradeHoldingSwitchTabFragment, which every tab is, since createTabFragment makes them
		// all.
		if (slidingTabView.getmFragmentPagerAdapter().getCount() > 0) {
			((TradeHoldingSwitchTabFragment) slidingTabView.getmFragmentPagerAdapter().getItem(tabPosition)).setActive(true);
		}
		Logger3.log(tag, "activateCurrentFragment() >>>>mTabPosition>>>" + tabPosition);
	}

	/**
	 * The item's code arrives as integer and is passed to the tab under TYPE_CURRENCY, with an
	 * empty TYPE_MARKET.
	 */
	private TradeHoldingSwitchTabFragment createTabFragment(final String integer) {
		TradeHoldingSwitchTabFragment fragment = new TradeHoldingSwitchTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString("TYPE_MARKET", "");
		bundle.putString("TYPE_CURRENCY", integer);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void completed(HttpResponseParser response) {
		if (response instanceof TradeResponse) {
			TradeResponse result = (TradeResponse) response;
			// Only the reply whose header id is 301, the id requestHolderList sends, is parsed;
			// other responses are ignored.
			if (result.getHeader().getmMsgId() == 301) {
				StockHolderResponse holdings = new StockHolderResponse(result);
				parseHolderList(holdings.getHolders());
			}
		}
	}

	private void parseHolderList(List<StockHolder> list) {
		Logger3.log(tag, "parseHolderList list=" + list);
		if (tabItems != null) {
			// Clearing always happens. When list is null the tabs are not rebuilt, so the views
			// keep their old tabs while tabItems is empty.
			tabItems.clear();
		}
		if (list != null) {
			// Tabs follow this fixed order, not the order of the holders, and each type is added
			// at most once. For example, holders in HKD, RMB, HKD give the tabs RMB then HKD.
			if (containsMoneyType(list, BZ.RMB.name())) {
				tabItems.add(assetItems.get(BZ.RMB.name()));
			}
			if (containsMoneyType(list, BZ.USD.name())) {
				tabItems.add(assetItems.get(BZ.USD.name()));
			}
			if (containsMoneyType(list, BZ.HKD.name())) {
				tabItems.add(assetItems.get(BZ.HKD.name()));
			}
			updateRelatedView();
		}
	}

	private boolean containsMoneyType(List<StockHolder> list, String moneyType) {
		for (StockHolder stockHolder : list) {
			// Calling equals on moneyType means a holder with a null money type simply does not
			// match.
			if (moneyType.equals(stockHolder.getMoneyType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 请求持仓数据（消息号 301），返回后更新UI
	 */
	private void requestHolderList() {
		// The 301 here is the id completed checks for to recognise the reply.
		StockHoldingReq operation = new StockHoldingReq((short) 301, "", "", 0);
		BinaryWriter request = operation.buildPacket();
		sendRequest(new TradeRequest(request, 0, null));
	}

}
