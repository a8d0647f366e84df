/*
 * Lists funds the user can pick for a periodic-investment plan. They appear in a TableView with
 * sortable header columns, under a nav bar of fund types. The last type swaps the table for a
 * ListView of further types. Each load builds a request from queryParams, sortKey and sortOrder
 * and stores it in requestMap under key "0". acceptResponse admits only the response to that
 * latest request. httpCompleted hands the response and queryParams to FundThrowApi.parseFundList,
 * then signals uiHandler with message 0. resetQuery replaces both fundList and queryParams, so
 * code holding the old objects must be given the new ones (it passes the new list to the table).
 * onResume re-marks funds found in SelectedFundCache.
 */
package com.elveza.android.fund.fundthrow.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.bean.FundThrowQuery;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.http.callback.BusiCallback;
import com.elveza.android.fund.busi.http.callback.OnTableRefreshListener;
import com.elveza.android.fund.busi.http.callback.RequestCallback;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.fundthrow.adapter.FundThrowTableAdapter;
import com.elveza.android.fund.fundthrow.api.FundThrowApi;
import com.elveza.android.fund.ui.NavigateBarNoAnimRedStyle;
import com.elveza.android.fund.ui.OnNavigateClickedListener;
import com.elveza.android.fund.ui.bottommenu.BottomHint;
import com.elveza.android.fund.ui.swipe.OnScrollRefreshListener;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppSettings;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

/**
 * 基金列表
 * 
 */
public class FundThrowActivity extends HttpBusiActivity implements RequestCallback, OnTableRefreshListener,
		BusiCallback, OnScrollRefreshListener, GoBackListener {

	/**
	 * Six column headers; only the first five are clickable, and they line up with the five
	 * entries of sortKeys, while the last column never gets a sort listener.
	 */
	public static final String[] sortLabels = { "最新净值", "近1年", "近2年", "近3年", "近5年", "操作" };
	/**
	 * The nav bar's button count comes from this array's length; index 5, the last entry, is the
	 * one for which switchSortTab hides the table and shows qtListView filled from otherTypeNames.
	 */
	public static String[] fundTypeNames = { "全部", "偏股", "股票", "混合", "债券", "其他" };
	public static String[] otherTypeNames = { "指数", "QDII" };

	public Button[] navButtons = new Button[5];
	public boolean[] navSelected = new boolean[navButtons.length];

	public byte tabIndex = -1;
	public byte sortIndex = 0;

	byte sortType = 0;

	public String[] periodKeys = { "DT_1N", "DT_2N", "DT_3N", "DT_5N" }; // 期间
	/**
	 * Index i is the server sort field for header column i; index 1 is the default set by
	 * initTable and switchSortTab.
	 */
	public String[] sortKeys = { "DWJZ", "DT_1N", "DT_2N", "DT_3N", "DT_5N" }; // 排序字段
	public String sortKey = ""; // 排序字段
	/**
	 * 0 is sent as "desc" and any other value as "asc".
	 */
	public byte sortOrder;
	public boolean autoSort = true;

	public FundThrowQuery queryParams = new FundThrowQuery();
	public List fundList = new ArrayList();

	public LinearLayout[] headerLayouts = new LinearLayout[sortLabels.length];
	public PositionChangeListener positionListener = new PositionChangeListener(this);
	public TextView[] headerTexts = new TextView[sortLabels.length];
	public ImageView[] sortArrows = new ImageView[sortLabels.length];
	public boolean[] sortSelected = new boolean[sortLabels.length];
	private boolean initialLoad = true;

	public NavigateBarNoAnimRedStyle typeNavBar;
	public TableView tableView;
	public FundThrowTableAdapter tableAdapter;
	public int pageIndex = 1;
	public ListView qtListView;
	SharedPreferences pref;
	LinearLayout emptylayout;
	TextView emptytext;

	FundThrowActivity activity;
	private BottomHint bottomHint;
	private GTitleBar titleBar;
	private ImageView rightHotDot;

	/**
	 * Receives message 0 after every parsed response.
	 */
	public Handler uiHandler = new FundListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.f_activity_fundthrow);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setupTitleBar(this, titleBar, 30, "选择定投基金");
		rightHotDot = (ImageView) titleBar.findViewById(R.id.rigth_hot_dot);

		titleBar.getRightButton().setBackgroundResource(R.drawable.fund_selected);
		titleBar.getRightButton().setOnClickListener(new SelectedFundButtonListener(this));

		titleBar.getRightSecondButton().setVisibility(View.VISIBLE);
		titleBar.getRightSecondButton().setBackgroundResource(R.drawable.searchbutton);
		titleBar.setSecondToRightButtonRightMargin(0);
		titleBar.getRightSecondButton().setOnClickListener(new SearchButtonListener(this));
	}

	@Override
	public void onRightSecondButtonClick() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bottom hint is resumed only while it is visible.
		if (bottomHint != null && bottomHint.getVisibility() == View.VISIBLE) {
			bottomHint.onResume();
		}
		if (rightHotDot != null) {
			// The dot shows whenever selectedFundText holds non-blank text; onLeftButtonClick
			// clears that text.
			if (AppSettings.selectedFundText.trim().length() > 0) {
				rightHotDot.setVisibility(View.VISIBLE);
			} else {
				rightHotDot.setVisibility(View.GONE);
			}
		}
		// Every selected flag is cleared first because markSelectedFunds only ever sets flags to
		// true. Without the reset, a fund removed from the cache while this screen was hidden
		// would stay marked.
		for (int i = 0; i < this.fundList.size(); i++) {
			((FundItem) this.fundList.get(i)).selected = false;
		}
		markSelectedFunds();
		tableView.notifyDataSetChanged(false, null, fundList);
	}

	@Override
	public void onSearchClick() {
		setGoBack();
		Intent intent = new Intent();
		// The target is named by a string; setGoBack has already recorded this screen in
		// ActivityBackStack.
		intent.setClassName(this, "com.elveza.android.fund.fundmarket.activity.FundSearchActivity");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair 100/100 triggers a reload. It resets to tab 0 without a nav request and
		// loads with pullRefresh true, so loadFunds shows no progress dialog.
		if (requestCode == 100 && resultCode == 100) {
			resetQuery();
			selectTab(0);
			loadFunds(true, queryParams.getRequestPage());
		}
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@SuppressWarnings("unused")
	@Override
	public void httpCompleted(NetworkResponse response) throws JSONException {

		// initialLoad stays true until the first pull refresh, so finishScrollRefresh is skipped for the
		// initial load.
		if (!initialLoad) {
			tableView.finishScrollRefresh();
		}
		FundThrowApi.parseFundList(response, queryParams);

		uiHandler.sendEmptyMessage(0);
		return;
	};

	public void markSelectedFunds() {
		// Each cache entry is a String[] whose element 0 is compared with a fund code. The inner
		// loop stops at the first match, and cache entries absent from the current list change
		// nothing.
		Vector svector = SelectedFundCache.getInstance().getAll();
		for (int i = 0; i < svector.size(); i++) {
			for (int j = 0; j < fundList.size(); j++) {
				if (((FundItem) fundList.get(j)).getCode().equals(((String[]) svector.get(i))[0])) {
					((FundItem) fundList.get(j)).selected = true;
					break;
				}
			}
		}
	};

	@Override
	protected void initViews() {
		// Must come before initTable, which uses the activity field as scroll listener and for
		// resources; left null, those calls would fail.
		this.activity = this;
		this.initTable();
		qtListView = (ListView) activity.findViewById(R.id.lvQT);
		ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.fundlist_qt, R.id.tvFundListQT, otherTypeNames);
		qtListView.setAdapter(adapter);
		qtListView.setOnItemClickListener(new OtherTypeItemClickListener(this));
		this.bottomHint = (BottomHint) this.findViewById(R.id.view_bottomhint);
		this.typeNavBar = (NavigateBarNoAnimRedStyle) this.findViewById(R.id.navbar);
		this.typeNavBar.setButtonCount(fundTypeNames.length);
		this.typeNavBar.setButtonText(fundTypeNames);
		this.typeNavBar.setOnNavigateClickedListener(navListener);
		// Tab 0 is selected by calling the bar's own listener directly, so the first load follows
		// the same path as a user tap.
		this.navListener.onNavigateClicked(0);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	public void initTable() {

		tableView = (TableView) findViewById(R.id.tableview);
		emptylayout = (LinearLayout) findViewById(R.id.empty_layout);
		emptytext = (TextView) findViewById(R.id.empty_text);
		// The "hasScroll" flag in the "autoScroll" preferences starts false. The first launch
		// stores true and scrolls the table to the left once, and later launches skip this.
		if (!isAutoScroll()) {
			this.setAutoScroll(true);
			this.tableView.switchSrollToLeft(true);

		}
		tableView.setDragRefresh(true);
		tableView.setScrollRefreshListener(activity);
		Paint paint = new Paint();
		paint.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left part is as wide as ten full-width characters at the middle text size, plus 45dp
		// converted to pixels.
		tableView.setLeftPartWidth((int) paint.measureText("国国国国国国国国国国") + Utils.dip2px(activity, 45.0F));
		tableView.setSortBarHeight(activity.getResources().getDimensionPixelSize(R.dimen.sortheader_height_2) + 1);

		tableView.setLeftHeader(R.layout.left_sortheader_type_other);
		tableView.setRightHeader(R.layout.right_sortheader_type6items);
		// The table caches as many rows as one page holds.
		tableView.setCacheDataCount(queryParams.getPageSize());
		tableView.setOnPositionChangeListener(positionListener);

		tableView.setOnTableItemClickListener(new TableItemClickListener(this));
		tableView.setOnReachEndListener(new ReachEndListener(this));
		// The runnable is queued on the view's message queue and runs later on the UI thread, not
		// inside initTable.
		tableView.post(new TableInitRunnable(this));

		// The adapter receives the list object current now; resetQuery later supplies replacement
		// lists through notifyDataSetChanged.
		tableAdapter = new FundThrowTableAdapter(activity, null, fundList, true);
		tableView.setTableAdapter(tableAdapter);

		int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6 };
		int[] headerTextIDs = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6 };
		int[] sortarrowIDs = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6 };
		for (int i = 0, count = headerLayoutIDs.length; i < count; i++) {
			headerLayouts[i] = (LinearLayout) activity.findViewById(headerLayoutIDs[i]);
			headerTexts[i] = (TextView) activity.findViewById(headerTextIDs[i]);
			sortArrows[i] = (ImageView) activity.findViewById(sortarrowIDs[i]);
			// Skips the last column, so "操作" never triggers a sort.
			if (i < headerLayoutIDs.length - 1) {
				headerLayouts[i].setOnClickListener(headerClickListener);
			}
			sortArrows[i].setVisibility(View.GONE);
			headerTexts[i].setText(sortLabels[i]);
		}
		// Default sort is column 1 descending (sortOrder 0 maps to "desc"), shown with a down
		// arrow; every other arrow stays hidden.
		sortKey = sortKeys[1];
		sortSelected[1] = true;
		sortArrows[1].setBackgroundResource(R.drawable.sortdownarrow);
		sortArrows[1].setVisibility(View.VISIBLE);
		sortOrder = 0;
	}

	private void setAutoScroll(boolean scrolled) {

		// Mode 0 is private mode, and commit writes the flag synchronously before returning.
		pref = getSharedPreferences("autoScroll", 0);
		pref.edit().putBoolean("hasScroll", scrolled).commit();
	}

	private boolean isAutoScroll() {
		pref = getSharedPreferences("autoScroll", 0);
		return pref.getBoolean("hasScroll", false);
	}

	View.OnClickListener headerClickListener = new HeaderClickListener(this);
	public Hashtable requestMap = new Hashtable();
	public RequestFailure currentRequest;

	public void loadFunds(boolean pullRefresh, int originalPageIndex) {
		// The progress dialog appears only for loads that are not pull refreshes while the table
		// is not already refreshing.
		if(!tableView.getIsFreshing() && !pullRefresh){
			activity.showProgress();
		}
		
		if (emptylayout != null && emptylayout.getVisibility() == View.VISIBLE) {
			emptylayout.setVisibility(View.GONE);
		}
		int pageSize = queryParams.getPageSize();
		currentRequest = FundThrowApi.createFundListRequest(activity, queryParams.getFundType(), sortKey,
				sortOrder == 0 ? "desc" : "asc", originalPageIndex, pageSize);
		// Overwriting key "0" means a response to any earlier request still in flight fails the
		// equals check in acceptResponse and is dropped.
		requestMap.put("0", currentRequest);
		addRequest(currentRequest);

	}

	@Override
	public boolean acceptResponse(RequestFailure busiRequest) {

		if (((RequestFailure) (requestMap.get("0"))).equals(busiRequest)) {
			return true;
		} else {

			return false;
		}
	}

	public OnNavigateClickedListener navListener = new NavigateListener(this);

	public void switchSortTab(byte position) {
		sortType = position;
		// Type 5 shows the list of further types in place of the table; every other type shows the
		// table.
		if (sortType == 5) {
			tableView.setVisibility(View.GONE);
			qtListView.setVisibility(View.VISIBLE);
		} else {
			tableView.setVisibility(View.VISIBLE);
			qtListView.setVisibility(View.GONE);
		}
		// The query is reset for the new type before the sort is applied. Clicking header 1 then
		// runs HeaderClickListener with sortKey at column 1 and sortOrder 1.
		queryParams.setFundType(position);
		resetQuery();
		sortKey = sortKeys[1];
		sortOrder = 1;
		headerLayouts[1].performClick();
	}

	/** Marks the type tab as chosen without a reload: the list shows that type's table. */
	public void selectTab(int index) {
		// Sets both tabIndex and sortType. Unlike switchSortTab, it always shows the table,
		// whatever the index.
		tabIndex = sortType = (byte) index;
		queryParams.setFundType(sortType);
		typeNavBar.changeToIndesNoRequest(index);
		tableView.setVisibility(View.VISIBLE);
		qtListView.setVisibility(View.GONE);
	}

	public void resetQuery() {
		// Page and count state return to FundThrowQuery's initial values, and only the fund type
		// is carried over from sortType.
		fundList = new ArrayList();
		queryParams = new FundThrowQuery();
		queryParams.setFundType(sortType);
		this.updateProgressBars();
		tableView.notifyDataSetChanged(false, null, fundList);
	}

	public void updateProgressBars() {
		// For example, with pageSize 20, pageCount 3 and totalCount 55, the top bar shows because
		// 3 > 2. The bottom bar hides because 60 >= 55, which means no further page remains.
		int topvis = queryParams.getPageCount() > 2 ? View.VISIBLE : View.GONE;
		int bottomvis = (queryParams.getPageCount() * queryParams.getPageSize()) >= queryParams.getTotalCount() ? View.GONE : View.VISIBLE;
		tableView.setTopProgressBarVisibility(topvis);
		tableView.setBottomProgressBarVisibility(bottomvis);
	}

	@Override
	public void onLeftButtonClick() {
		// Clears the global selection state before leaving, so the dot in onResume starts hidden
		// next time.
		AppSettings.selectedFundCount = 0;
		AppSettings.selectedFundText = "";
		ActivityBackStack.goBack(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onScrollRefresh() {
		// After the first pull refresh, httpCompleted also calls finishScrollRefresh.
		initialLoad = false;
		loadFunds(true, queryParams.getRequestPage());
	}

	@Override
	public void exception(Exception exp, HttpHandler obj) {
		super.exception(exp, obj);
		// On failure the refresh indicator and progress dialog are both closed, whether or not a
		// pull refresh is running.
		tableView.finishScrollRefresh();
		closeProgress();
	}

}
