/*
 * Shows a ranked table of the funds whose codes arrive in the fragment arguments, inside a
 * FundPorfolioCompareChartActivity host, with a bottom time axis placed in the host's top layout.
 * onCreate reads the arguments and builds tabType, then picks the first sort column; onCreateView
 * builds the view once and calls onPageSelected, which attaches the axis and loads data if this is
 * the first load or if the global filters changed. loadData snapshots those filters, syncs the
 * axis selection and posts one request; rankCallback fills dataList and switches between the table
 * and the empty view, and shows or hides the host's chart layouts. Picking an axis item either
 * reloads or moves the table's sort column.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking.compare;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundKeyValue;
import com.elveza.android.fund.bean.FundPorfolioRankBean;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.activity.self.ranking.FundPorfolioBaseRankingFragment;
import com.elveza.android.fund.fundmarket.activity.self.ranking.RankingTabConfig;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioRankResult;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundPorfolioTabType;
import com.elveza.android.fund.fundmarket.ui.FundBottomTimeAxis;
import com.elveza.android.fund.fundmarket.util.FundListApi;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundPorfolioCompareListFragment extends FundPorfolioBaseRankingFragment {

	private View rootView;
	private LayoutInflater layoutInflater;

	private View listView;

	private LinearLayout tableViewLayout;
	private LinearLayout emptyLayout;
	private TextView emptyText;

	private boolean needReload = true;

	/**
	 * Snapshots of FundConst.buyableOnly and FundConst.currentFilter taken in loadData;
	 * onPageSelected compares them with the globals to decide whether to reload.
	 */
	private boolean lastFilterFlag;// 是否勾选只看可买
	private String lastFilterCodes;

	private FundPorfolioCompareChartActivity chartActivity;

	private int selectedTab = 0;

	private String levelOneFilter = "";
	private String levelTwoFilter = "";
	private String fundType;
	private String fundCodesArg;
	private ArrayList<String> holdingFunds3 = new ArrayList<String>();

	private FundBottomTimeAxis bottomTimeAxis;

	private FundPorfolioTabType tabType;

	private ViewGroup parentGroup;
	private Animation bottomInAnimation;
	private boolean pendingFlag = false;
	private boolean loadingFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments and tabType are set before super.onCreate; columns, which initData builds
		// from tabType, is read right after it.
		statPrefix = "jjph";
		holdingFunds3 = getArguments().getStringArrayList("holdingFunds");
		fundType = getArguments().getString("fundtype");
		fundCodesArg = getArguments().getString("fundCodes");
		tabType = RankingTabConfig.createTabType(fundType, true);
		tabType.setFCODES(fundCodesArg);
		super.onCreate(savedInstanceState);

		// 选中的tab
		if (needReload) {
			// With selectedTab 0 the first column becomes the sort column; status 1 is sent as
			// "desc" by requestRankList, and only status 2 sends "asc".
			selectedColumn = columns.get(selectedTab);
			selectedColumn.getStyle().setStatus(1);
		}

		editMode = false;

		// 关闭自动加载
		autoLoad = false;

		widthDivisor = 2;

		bottomInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_in);
	}

	public void setParentGroup(ViewGroup viewGroup) {
		this.parentGroup = viewGroup;
	}

	@Override
	public boolean isLoadMoreEnabled() {
		// True as soon as any one of the global filter, levelOneFilter or levelTwoFilter is
		// non-empty.
		if (FundConst.currentFilter != null && FundConst.currentFilter.length() > 0) {
			return true;
		}
		if (levelOneFilter != null && levelOneFilter.length() > 0) {
			return true;
		}
		if (levelTwoFilter != null && levelTwoFilter.length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root view is built once and reused when the view is recreated.
		if (rootView == null) {
			layoutInflater = inflater;

			rootView = inflater.inflate(R.layout.f_market_item_fragment, null);

			listView = super.onCreateView(inflater, container, savedInstanceState);

			initViews(rootView);
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews(View contentView) {
		tableViewLayout = (LinearLayout) contentView.findViewById(R.id.table_view_layout);
		// The base class's list view is nested inside this fragment's own layout.
		tableViewLayout.addView(listView);
		emptyLayout = (LinearLayout) contentView.findViewById(R.id.empty_layout);
		emptyText = (TextView) contentView.findViewById(R.id.empty_text);

		// The host must be a FundPorfolioCompareChartActivity, or this cast throws.
		chartActivity = (FundPorfolioCompareChartActivity) getActivity();

		tableView.setEnabled(false);

		if (parentGroup != null) {
			tableView.setParent(parentGroup);
		}

		setTableEnabled(false);

		// 第一次进页面手动执行一次
		onPageSelected();
	}

	@Override
	public void loadData() {
		// Always restarts at page 1, which makes the callback clear dataList before adding rows.
		pageIndex = 1;
		lastFilterFlag = FundConst.buyableOnly;
		lastFilterCodes = FundConst.currentFilter;
		syncBottomSelection();
		requestRankList();
	}

	@Override
	public void loadMoreData() {
	}

	@Override
	public void onRowClick(int position) {
		if (CommonUtils.isRapidClick()) {
			return;
		}
		// All rank rows are passed to the detail window, so it can page between them, with
		// position choosing the one opened first.
		ArrayList<FundInfo> fundInfos = new ArrayList<FundInfo>();
		for (Object object : dataList) {
			if (object instanceof FundPorfolioRankBean) {
				FundPorfolioRankBean rankBean = (FundPorfolioRankBean) object;
				FundInfo fundInfo = new FundInfo();
				fundInfo.setCode(rankBean.getFCODE());
				fundInfo.setName(rankBean.getSHORTNAME());
				fundInfos.add(fundInfo);
			}
		}
		// Records a return point before leaving for the detail page.
		setGoBack();
		FundNavigator.FundDetailNavigator.startFundDetailWindow((Context) getActivity(), fundInfos, position,
				FundNavigator.FundDetailNavigator.tabYield);
	}

	private void requestRankList() {
		String sc;
		String st;
		// A null column sends empty sort values; status 2 maps to ascending, and any other status
		// to descending.
		if (selectedColumn == null) {
			sc = "";
			st = "";
		} else if (selectedColumn.getStyle().getStatus() == 2) {
			st = "asc";
			sc = selectedColumn.getTitle();
		} else {
			st = "desc";
			sc = selectedColumn.getTitle();
		}

		// "1235" gives "G", "1234" gives "H", "1236" gives "I", and any other fundType keeps "F".
		String querytype = "F";
		if (fundType.equals("1235")) {
			querytype = "G";
		} else if (fundType.equals("1234")) {
			querytype = "H";
		} else if (fundType.equals("1236")) {
			querytype = "I";
		}
		// Requests up to 500 rows for the fund codes held in tabType.
		Hashtable requestTable = FundListApi.buildValuationParams(tabType.getFCODES(), sc, st, querytype,
				pageIndex, 500);

		addRequest(FundRetrofit.getDefaultService().postForm(UrlConfig.getFundMNewApiUrl() + "FundMNRankList",
				TradeUrlUtil.fillCommonParams(getActivity(), requestTable)), rankCallback);
	}

	private FundProgressCallBack rankCallback = new FundProgressCallBack() {
		@Override
		public void beforeRequest() {
		}

		@Override
		public void onError(Response call, Throwable t) {
			tableView.refreshComplete();
			// The retry view is offered only when a later page fails; a first-page failure just
			// shows the toast.
			if (pageIndex > 1) {
				adapter.setRetryView(loadFailedView);
			}
			// 加载出错
			Toast.makeText(getActivity(), "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(Object response) {
			if (response != null) {
				FundPorfolioRankResult list = JsonUtil.fromJson(response.toString(),
						FundPorfolioRankResult.class);
				// 总数固定为3，列表不再继续加载
				if (list != null) {
					list.setTotalCount(3);
				}
				if (list != null && list.getDatas() != null && list.getDatas().size() != 0) {
					if (pageIndex == 1) {
						// dataList is cleared only when a page-one response actually has rows.
						dataList.clear();
					}
					// Rows whose codes are in holdingFunds3 are flagged before they are added.
					markHoldingFunds(list.getDatas(), holdingFunds3);
					dataList.addAll(list.getDatas());
				}
				adapter.setData(dataList);
				adapter.notifyDataSetChanged();
				if (dataList != null && dataList.size() > 0) {
					tableViewLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					// The chart is shown, and its bottom layout animated in, only when the top
					// layout was hidden, so the slide-in plays once per hidden-to-shown change.
					if (chartActivity.getTopLayout() != null) {
						if (chartActivity.getTopLayout().getVisibility() != View.VISIBLE) {
							chartActivity.getTopLayout().setVisibility(View.VISIBLE);
							setChartVisible(true);
						}
					}
					// If pageSize were 20, three rows give (3 - 1) / 20 + 1 = 1.
					pageIndex = (dataList.size() - 1) / pageSize + 1;
					// 总数判断
					if (list == null || dataList.size() >= list.getTotalCount()) {
						adapter.setLoadingView(loadEndView);
					} else {
						adapter.setLoadingView(loadingView);
					}
				} else {
					tableViewLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					if (FundConst.buyableOnly) {
						emptyText.setText("没有符合条件的可购基金");
					} else {
						emptyText.setText("没有符合条件的基金");
					}
					if (chartActivity.getTopLayout() != null) {
						chartActivity.getTopLayout().setVisibility(View.GONE);
					}
					setChartVisible(false);
				}
			}

			// Runs even when the response is null, so the refresh indicator always stops on
			// success.
			tableView.refreshComplete();
		}
	};

	private int getSelectedTab() {
		if (selectedTab != -1) {
			return selectedTab;
		}
		return -1;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initData() {
		// Names the bean getters to use: SHORTNAME as the key and FCODE as the value.
		fieldConfig = new FundKeyValue();
		fieldConfig.setKey("getSHORTNAME");
		fieldConfig.setValue("getFCODE");

		columns = RankingTabConfig.buildSortItems(tabType);
	}

	@Override
	public void onPageSelected() {
		// Skips work until initViews has set chartActivity.
		if (chartActivity == null || tabType == null) {
			return;
		}
		// 联动topLayout
		if (chartActivity.getTopLayout() != null && tabType != null) {
			// The axis is created once; later calls only move it back into the host's top layout.
			if (bottomTimeAxis == null) {
				initBottomAxis();
				bottomTimeAxis.setCurrentFundtab(tabType);
			}

			// The top layout shows only when rows are already loaded; an empty list hides it.
			if (dataList != null && dataList.size() > 0) {
				chartActivity.getTopLayout().setVisibility(View.VISIBLE);
			} else {
				chartActivity.getTopLayout().setVisibility(View.GONE);
			}

			chartActivity.getTopLayout().removeAllViews();
			chartActivity.getTopLayout().addView(bottomTimeAxis);
		} else if (chartActivity.getTopLayout() != null) {
			chartActivity.getTopLayout().removeAllViews();
		}

		// needReload is true on the first call, so the check stops there and lastFilterCodes,
		// still null before the first loadData, is not used.
		if (needReload || lastFilterFlag != FundConst.buyableOnly || !lastFilterCodes.equals(FundConst.currentFilter)) {
			loadData();
			needReload = false;
		}
	}

	private void setChartVisible(boolean isVisible) {
		if (chartActivity == null || chartActivity.getTopLayout() == null || tabType == null) {
			return;
		}
		// Hiding touches only the top layout; the bottom layout keeps whatever visibility it had.
		if (isVisible) {
			chartActivity.getTopLayout().setVisibility(View.VISIBLE);
			if (chartActivity.getBottomLayout() != null) {
				chartActivity.getBottomLayout().setVisibility(View.VISIBLE);
				startViewAnimation(chartActivity.getBottomLayout());
			}
		} else {
			chartActivity.getTopLayout().setVisibility(View.GONE);
		}
	}

	private void startViewAnimation(View view) {
		if (view != null) {
			view.startAnimation(bottomInAnimation);
		}
	}

	@Override
	public void onDataRefresh() {
		if (tableView != null) {
			// 刷新数据
			tableView.layoutManager.scrollToPosition(0);
			loadData();
		}
	}

	@Override
	public void onSortChanged(String groupDesc, String sortOption) {
		if (tableView != null) {
			// Group names other than "LevelOne" and "LevelTwo" change no filter but still reload.
			if (groupDesc.equals("LevelOne")) {
				levelOneFilter = sortOption;
			} else if (groupDesc.equals("LevelTwo")) {
				levelTwoFilter = sortOption;
			}

			// 刷新数据
			tableView.layoutManager.scrollToPosition(0);
			loadData();
		}
	}

	private void initBottomAxis() {
		bottomTimeAxis = new FundBottomTimeAxis(getActivity());
		bottomTimeAxis.setBottomTimeAxisSelectedListener(new FundBottomTimeAxis.OnBottomSelectListener() {
			@Override
			public void onItemSelected(int index, String field) {

				// The column index is the last SORT_FIELD entry equal to field; with no match, the
				// axis index is used.
				int currentTabIndex = index;
				for (int i = 0; i < tabType.getSORT_FIELD().length; i++) {
					if (field.equals(tabType.getSORT_FIELD()[i])) {
						currentTabIndex = i;
					}
				}

				// If the tapped field is already the sort column, the table scrolls to it and the
				// data reloads.
				if (selectedColumn != null && selectedColumn.getTitle().equals(tabType.getSORT_FIELD()[currentTabIndex])) {
					tableView.ScrollToIndex(currentTabIndex);

					tableView.layoutManager.scrollToPosition(0);
					loadData();
				}

				// Otherwise the table selects the new column and scrolls to it.
				if (selectedColumn != null && !selectedColumn.getTitle().equals(tabType.getSORT_FIELD()[currentTabIndex])) {
					tableView.setRightSeledted(currentTabIndex);
					tableView.ScrollToIndex(currentTabIndex);
				}

				// Click events are logged only when BOTTOM_EVENT_KEY has a non-empty key at the
				// axis index.
				if (tabType != null && tabType.getBOTTOM_EVENT_KEY() != null && index < tabType.getBOTTOM_EVENT_KEY().length) {
					if (tabType.getBOTTOM_EVENT_KEY()[index] != null && tabType.getBOTTOM_EVENT_KEY()[index].length() > 0) {
						EventLogger.logClick(getActivity(), tabType.getBOTTOM_EVENT_KEY()[index]);
					}
				}
			}
		});
	}

	/**
	 * 获取当前排序列的索引
	 *
	 * @return
	 */
	public int getCurrentIndex() {
		return tableView.getCurrentIndex();
	}

	/**
	 * 选中指定排序列并滚动到该列
	 *
	 * @param index
	 */
	public void selectSortItem(int index) {
		tableView.setNeedSort(true);
		tableView.setRightSeledted(index);
		tableView.ScrollToIndex(index);
	}

	private void syncBottomSelection() {
		if (selectedColumn == null) {
			return;
		}
		String sc = selectedColumn.getTitle();
		int tabIndex = -1;
		// tabIndex is the last BOTTOM_FIELD position equal to the sort column's title, or -1 if
		// none matches; a title equal to BOTTOM_FIELD[2] selects axis item 2.
		if (tabType != null && tabType.getBOTTOM_FIELD().length > 0) {
			for (int i = 0; i < tabType.getBOTTOM_FIELD().length; i++) {
				if (sc.equals(tabType.getBOTTOM_FIELD()[i])) {
					tabIndex = i;
				}
			}
		}
		if (bottomTimeAxis != null) {
			final int finalTabIndex = tabIndex;
			// Posted to the axis's message queue, so the selection is applied after work already
			// queued for the view.
			bottomTimeAxis.post(new Runnable() {
				public void run() {
					bottomTimeAxis.setBottomSelected(finalTabIndex);
				}
			});
		}
	}
}
