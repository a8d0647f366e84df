/*
 * Shows one net-value chart row per fund handed in through setSelfOperBeans, which must be called
 * before the view is created because initViews builds the rows from that list. UI steps are sent
 * as messages on subscriber and handled in obtainMsg. The adapter is created there on
 * MSG_INIT_ADAPTER, not inside initViews. Charts load lazily: visible rows are fetched when
 * scrolling stops or on a forced refresh, and each result replaces its bean and redraws its row.
 * The loading flag stops overlapping non-forced refreshes; MSG_REFRESH_COMPLETE clears it,
 * arriving 2000 ms after refreshAdapter.
 */
package com.elveza.android.fund.fundmarket.activity.self;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.PortfolioChartAdapter;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioBean;
import com.elveza.android.fund.fundmarket.util.PortfolioDiagramLoader;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.ui.FundRundConnerTab;
import com.elveza.android.fund.ui.RotateImageView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 净值走势图列表 Fragment
 */
public class FundPorfolioNetChartFragment extends FundBaseFragment {
	private View rootView;
	/**
	 * The MSG_ constants are the distinct what codes 1500 to 1505 that obtainMsg dispatches on.
	 */
	private static final int MSG_SHOW_TIP = 1500;

	private HandlerManager.MessageHandler listener;
	private FundSwipeRefreshLayout swipeRefreshLayout;
	private static final int MSG_REFRESH_COMPLETE = 1501;

	private final int MSG_START_REFRESHING = 1502;
	private final int MSG_REFRESH_ENTRY = 1503;

	private final int MSG_INIT_ADAPTER = 1504;
	private final int MSG_UPDATE_ADAPTER = 1505;
	private ListView listView;
	private PortfolioChartAdapter adapter;
	private boolean loading = false;
	private FundRundConnerTab tabBar;
	private RotateImageView refreshButton;

	/**
	 * 加载净值走势图
	 */
	private PortfolioDiagramLoader chartLoader;

	/**
	 * The four period tabs; onTabSelected maps positions 0 to 3 to the period strings "y", "3y",
	 * "6y" and "n".
	 */
	private String[] periodLabels = new String[] { "月", "季", "半年", "1年", };

	private String period;

	private List<FundPorfolioBean> porfolioBeans = new ArrayList<>();
	private List<FundSelfOperBean>selfOperBeans =new ArrayList<>();
	
	{
		// Starts as "y", which matches tab position 0, so tapping the first tab at startup does
		// not trigger a reload.
		this.period = "y";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so the animation, loader and initViews run only on the
		// first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.f_fragment_porfolio_open_chart, container, false);
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
			rootView.startAnimation(animation);
			chartLoader = new PortfolioDiagramLoader();
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void setListener(HandlerManager.MessageHandler listener) {
		this.listener = listener;
	}

	protected void initViews() {
		listView = (ListView) rootView.findViewById(R.id.rlist);
		swipeRefreshLayout = (FundSwipeRefreshLayout) rootView.findViewById(R.id.refresh_container);
		swipeRefreshLayout.setColorSchemeResources(FundConst.ListRequestCodes);
		swipeRefreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
			@Override
			public void onRefresh() {
				EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.refresh");
				requestRefresh(false);
			}
		});
		// The listener is installed before buildBeans; the adapter it uses appears only once
		// MSG_INIT_ADAPTER is handled.
		initScrollListener();
		buildBeans();

		tabBar = (FundRundConnerTab) rootView.findViewById(R.id.top_tab);
		tabBar.setVisibility(View.VISIBLE);
		tabBar.setViewTitle(this.periodLabels);
		tabBar.setOnTabClick(new FundRundConnerTab.TabClickListener() {
			@Override
			public void onTabSelected(int position) {
				// Each branch acts only when the period actually changes, and uses
				// requestRefresh(true) so a refresh already in progress does not block the new
				// period.
				if (position == 0 && !period.equals("y")) {
					period = "y";
					requestRefresh(true);
					EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.jz.year");
				} else if (position == 1 && !period.equals("3y")) {
					period = "3y";
					requestRefresh(true);
					EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.jz.quarter");
				} else if (position == 2 && !period.equals("6y")) {
					period = "6y";
					requestRefresh(true);
					EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.jz.halfyear");
				} else if (position == 3 && !period.equals("n")) {
					period = "n";
					requestRefresh(true);
					EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.jz.month");
				}
			}

			@Override
			public void onTabReselected(int position) {

			}
		});

		refreshButton = (RotateImageView) rootView.findViewById(R.id.refresh_button);
		// The button is shown unless the "porfolio_update_button" preference is false; it defaults
		// to shown.
		if (SharedPrefsHelper.getPreferences(getContext()).getBoolean("porfolio_update_button", true)) {
			refreshButton.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.GONE);
		}
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.refresh");
				refreshButton.startSpinning(true);
				// The button stays unclickable until MSG_REFRESH_COMPLETE stops the spin and
				// re-enables it.
				refreshButton.setClickable(false);
				requestRefresh(false);
			}
		});

	}

	private void buildBeans() {
		// Appends without clearing, which is why requestRefresh calls it only when porfolioBeans
		// is empty. For 3 funds it adds 3 beans with code and name, state 0 and no diagram.
		for (int i = 0; i < selfOperBeans.size(); i++) {
			FundPorfolioBean porfolioBean = new FundPorfolioBean();
			porfolioBean.setFCODE(selfOperBeans.get(i).getFcode());
			porfolioBean.setSHORTNAME(selfOperBeans.get(i).getFname());
			porfolioBean.setValueChangeState(0);
			porfolioBean.setLoadDiagram(false);
			porfolioBeans.add(porfolioBean);
		}

		// The adapter is created by the handler message, so it does not exist yet when this method
		// returns.
		subscriber.sendEmptyMessage(MSG_INIT_ADAPTER);
	}

	public void setSelfOperBeans(int i,List<FundSelfOperBean> selfOperBeans) {
		this.selfOperBeans = selfOperBeans;
	}

	/**
	 * 拼接基金代码 ：000001,000002,...
	 */
	protected String joinFundCodes() {
		// A null or empty list gives an empty string.
		if (selfOperBeans == null || selfOperBeans.size() == 0)
			return "";
		String fCodes = "";
		for (int i = 0; i < selfOperBeans.size(); i++) {
			fCodes += selfOperBeans.get(i).getFcode() + ",";
		}
		// For codes A and B the loop builds "A,B,", and the substring drops the trailing comma to
		// give "A,B".
		return fCodes.substring(0, fCodes.length() - 1);
	}

	public void resetDiagrams(boolean resetIndex) {
		// Starts the spinner only if it is not already showing; the diagrams are then cleared and
		// the adapter is rebuilt.
		if (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing()) {
			subscriber.sendEmptyMessage(MSG_START_REFRESHING);
			swipeRefreshLayout.setRefreshing(true);
		}
		for (int i = 0; i < porfolioBeans.size(); i++) {
			porfolioBeans.get(i).setDiagram(null);
		}
		subscriber.sendEmptyMessage(MSG_INIT_ADAPTER);
	}

	public void requestRefresh(boolean resetIndex) {
		// A non-forced call made while a load is running is dropped; a forced call always
		// proceeds.
		if (!resetIndex && this.loading) {
			return;
		}
		this.loading = true;
		// If the spinner is already showing, for example from a pull-to-refresh gesture, it is not
		// restarted. Either way, an empty list is built from scratch, and otherwise the existing
		// rows are reloaded.
		if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
			if (porfolioBeans != null && porfolioBeans.size() == 0) {
				buildBeans();
			} else {
				refreshAdapter();
			}
		} else {
			subscriber.sendEmptyMessage(MSG_START_REFRESHING);
			swipeRefreshLayout.setRefreshing(true);
			if (porfolioBeans != null && porfolioBeans.size() != 0) {
				refreshAdapter();
			} else {
				buildBeans();
			}
		}
	}

	private void refreshAdapter() {
		// Clears every diagram and load flag so stale charts are not shown, then reloads the
		// visible rows. Completion is posted 2000 ms later, whether or not the loads have
		// returned.
		initScrollListener();
		for (int i = 0; i < porfolioBeans.size(); i++) {
			porfolioBeans.get(i).setDiagram(null);
			porfolioBeans.get(i).setLoadDiagram(false);
		}
		adapter.replaceData(porfolioBeans);
		// 刷新可视区域内容
		loadVisibleCharts(true);
		subscriber.sendEmptyMessageDelayed(MSG_REFRESH_COMPLETE, 2000);
	}

	@Override
	public void obtainMsg(Message msg) {
		switch (msg.what) {
		case MSG_SHOW_TIP:
			// The tip is shown only while the "root_tab_id" preference equals 2. Text in obj goes
			// into a progress dialog; without text, a network-failure toast is shown instead.
			if (getSharedPrefs().getInt("root_tab_id", 0) != 2)
				return;
			if (msg.obj != null)
				loadingHelper.showProgressDialog(msg.obj.toString(), true);
			else {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "网络不给力，请稍后重试", Toast.LENGTH_SHORT)
							.show();
			}
			break;
		case MSG_REFRESH_COMPLETE:
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshing(false);
			}
			refreshButton.stopSpinning(true);
			refreshButton.setClickable(true);
			loading = false;
			break;
		case MSG_START_REFRESHING:
			swipeRefreshLayout.setRefreshing(true);
			// After 800 ms MSG_REFRESH_ENTRY calls setRefreshEntry, but only if the layout is
			// still refreshing by then.
			subscriber.sendEmptyMessageDelayed(MSG_REFRESH_ENTRY, 800);
			break;
		case MSG_REFRESH_ENTRY:
			if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
				swipeRefreshLayout.setRefreshEntry();
			}
			break;
		case MSG_INIT_ADAPTER:
			// The adapter wraps the same porfolioBeans list that loadChart updates in place.
			adapter = new PortfolioChartAdapter(getActivity(), listView, this.porfolioBeans);
			listView.setAdapter(adapter);
			adapter.setItemClickListener(new PortfolioChartAdapter.OnChartLongClickListener() {
				@Override
				public void onChartLongClick(int position, View chartView) {
					loadChart(position, chartView);
				}
			});
			// Building a new adapter ends the refresh at once, so the buildBeans path clears
			// loading without the 2000 ms delay.
			subscriber.sendEmptyMessage(MSG_REFRESH_COMPLETE);

			adapter.setChartClickListener(new PortfolioChartAdapter.OnChartClickListener() {
				@Override
				public void onChartClick(int position) {
					EventLogger.logClick(FundPorfolioNetChartFragment.this.getContext(), "favor.multi.jz.detail");
					// setGoBack runs before the detail screen opens, which receives the tapped
					// row's code and short name.
					setGoBack();
					FundInfo fundInfo = new FundInfo();
					fundInfo.setCode(porfolioBeans.get(position).getFCODE());
					fundInfo.setName(porfolioBeans.get(position).getSHORTNAME());

					FundNavigator.FundDetailNavigator.startFundDetail(FundPorfolioNetChartFragment.this.getContext(),fundInfo);
				}
			});
			break;
		case MSG_UPDATE_ADAPTER:
			adapter.replaceData(this.porfolioBeans);
			break;
		default:
			break;
		}
	}

	/**
	 * 滚动停止时加载可见区域的走势图
	 */
	public void initScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				// 滚动停止
				case SCROLL_STATE_IDLE:
					// Idle loads the visible charts without forcing, so rows the adapter reports
					// as recently visible are skipped.
					loadVisibleCharts(false);
					break;
				// 手指不放开，开展滚动
				case SCROLL_STATE_TOUCH_SCROLL:
					FundLogger.info("AAA", "OnScrollListener : "
							+ "SCROLL_STATE_TOUCH_SCROLL");
					// During touch scrolling and flinging, the adapter is told to show charts
					// again; loadVisibleCharts switches this off when scrolling stops.
					adapter.setShowChart(true);
					break;
				// 手指放开，但还在滚动
				case SCROLL_STATE_FLING:
					FundLogger.info("AAA", "OnScrollListener : "
							+ "SCROLL_STATE_FLING");
					adapter.setShowChart(true);
					break;
				}

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
	}

	private void loadVisibleCharts(boolean isForce) {
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		int onScreenCount = listView.getChildCount();
		Log.i("AAA", "OnScrollListener : "
				+ "SCROLL_STATE_IDLE => " + ", first: "
				+ first + ", last: " + last + ", total: " + (first + last)
				+ ", onScreenCount:" + onScreenCount);
		// An empty list has no children, so the last position is -1 and nothing is loaded.
		if (first < 0 || last < 0) {
			return;
		}

		adapter.setShowChart(false);
		adapter.updateVisibleRange(first, last);

		// Maps each child slot to its adapter position; with first 4 and 3 children it loads rows
		// 4, 5 and 6 from children 0 to 2.
		for (int i = 0; i < onScreenCount; i++) {
			int index = first + i;
			if (!isForce && adapter.isRecentlyVisible(index)) {
				FundLogger.info("AAA", "inPrevPositionRange position:" + index);
				continue;
			}
			View chartView = listView.getChildAt(i);
			FundLogger.info("AAA", "load chart i:" + first);
			loadChart(index, chartView);
		}
	}

	/**
	 * The chart is fetched for the row's fund code using the period current at call time. index is
	 * an adapter position; chartView is not used for the load.
	 */
	private void loadChart(int index, View chartView) {
		if (chartLoader == null) {
			chartLoader = new PortfolioDiagramLoader();
		}
		final String fcode = adapter.getPortfolioBean(index).getFCODE();
		chartLoader.loadPortfolio(getContext(), fcode, this.period, new PortfolioDiagramLoader.PortfolioListener() {

			@Override
			public void onLoaded(FundPorfolioBean porfolioBean) {
				// Every bean with the returned code is replaced by the loaded bean, which keeps
				// the short name and is marked as changed and loaded, and only that row is
				// redrawn.
				for (int i = 0; i < porfolioBeans.size(); i++) {
					if(porfolioBeans.get(i).getFCODE().equals(porfolioBean.getFCODE()))
					{
						porfolioBean.setSHORTNAME(porfolioBeans.get(i).getSHORTNAME());
						porfolioBean.setValueChangeState(1);
						porfolioBean.setLoadDiagram(true);
						porfolioBeans.set(i, porfolioBean);
						adapter.setData(porfolioBeans);
						refreshItem(i);
					}
				}
			}
		});
	}

	private void refreshItem(int index) {
		if (listView == null || adapter == null) {
			return;
		}
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		// 刷新可视区域
		if (index >= firstVisiblePosition && index <= lastVisiblePosition) {
			// Converts the adapter position to a child index, so with first 4, row 6 is child 2.
			// That child is passed to getView as the reused view so the row is rebound in place.
			View view = listView.getChildAt(index - firstVisiblePosition);
			adapter.getView(index, view, listView);
		}
	}

}
