/*
 * Shows a paged table of fund ratings from several rating agencies, with a navigation bar of fund
 * categories and a list of further fund types. requestPage sends the category, sort column,
 * direction and page. httpCompleted parses the reply into dataModel, then posts message 0 to
 * StarsHandler. resetData swaps in a fresh model and adapter whenever the category changes or a
 * refresh is asked for. setupColumns rebinds the header views for four or five columns and picks
 * the first column as the sort. On each resume the funds' selected flags are rebuilt from
 * SelectedFundCache.
 */
package com.elveza.android.fund.fundmarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundItem;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.http.callback.BusiCallback;
import com.elveza.android.fund.busi.http.callback.RequestCallback;
import com.elveza.android.fund.busi.http.callback.ResponseAcceptor;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.adapter.FundMarketTableAdapter;
import com.elveza.android.fund.fundmarket.model.FundMarketDataModel;
import com.elveza.android.fund.fundmarket.util.FundMarketRequestUtil;
import com.elveza.android.fund.fundmarket.util.table.TableConfig;
import com.elveza.android.fund.ui.NavigateBarNoAnimRedStyle;
import com.elveza.android.fund.ui.OnNavigateClickedListener;
import com.elveza.android.fund.ui.bottommenu.BottomHint;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.cache.SelectedFundCache;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;

public class FundMarketStarsActivity extends HttpBusiActivity implements RequestCallback, ResponseAcceptor, BusiCallback {

	/**
	 * Six category labels for the navigation bar. In setViewMode, view mode 5 swaps the table for
	 * the list of further types.
	 */
	private static String[] navTitles = { "全部", "偏股", "股票", "混合", "债券", "更多" };
	/**
	 * Ten entries shown in qtListView. typeLabels below has the same length and order, with
	 * shorter labels.
	 */
	private static String[] qtItems = { "货币", "指数", "保本", "QDII", "ETF联接", "LOF", "理财", "分级基金", "ETF", "传统封基" };
	static String[] typeLabels = { "货币", "指数", "保本", "QDII", "联接", "LOF", "理财", "分级", "ETF", "封闭" };
	byte pageType = 0;
	double rightPartRatio;
	/**
	 * requestPage sends "desc" when this is 0 and "asc" for any other value. setupColumns sets 1.
	 */
	byte sortDirection;
	private GTitleBar titleBar;
	TableView tableView;
	NavigateBarNoAnimRedStyle navBar;
	private BottomHint bottomHint;
	ListView qtListView;


	private String[] wideSortTitles = { "海通证券", "招商证券", "上海证券", "济安金信", "操作" };
	private String[] narrowSortTitles = { "海通证券", "招商证券", "上海证券", "济安金信" };
	/** 各列标题及排序字段 */
	String[] activeSortTitles;
	private String[] activeSortKeys;

	/** 各列对排序字段，5列 */
	String[] wideSortKeys = { "RLEVEL_HT", "RLEVEL_ZS", "RLEVEL_SZ", "RLEVEL_JA", "" };

	/** 各列对排序字段，4列 */
	private String[] narrowSortKeys = { "RLEVEL_HT", "RLEVEL_ZS", "RLEVEL_SZ", "RLEVEL_JA" };

	/** 数据来源管理器 */
	FundMarketDataModel dataModel = new FundMarketDataModel();

	/** 基金列表 */
	List fundList = new ArrayList();


	/** 排序表头 */
	LinearLayout[] headerLayouts = new LinearLayout[wideSortTitles.length];

	String currentSortKey = "";
	boolean shouldRefresh = true;
	/** 用于显示各列的表题及其箭头 */
	private TextView headerTextViews[] = new TextView[wideSortTitles.length];
	ImageView sortArrowViews[] = new ImageView[wideSortTitles.length];
	boolean sortedFlags[] = new boolean[wideSortTitles.length];
	private PositionChangeListener positionChangeListener = new PositionChangeListener(this);
	boolean loading = false;
	/** 视图类型 */
	byte viewMode = 0;

	private Handler handler = new StarsHandler(this);

	boolean hasMore = true;

	boolean needsRefresh = true;


	private RequestFailure currentRequest;
	private FundMarketTableAdapter tableAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_activity_fundstars);
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bottomHint != null && bottomHint.getVisibility() == View.VISIBLE)
			bottomHint.onResume();
		// Every flag is cleared first, so a fund removed from the favorites elsewhere loses its
		// mark. Then the sync re-marks the cached ones.
		for (int i = 0; i < fundList.size(); i++) {
			((FundItem) fundList.get(i)).selected = false;
		}
		syncSelectedFunds();
		tableView.notifyDataSetChanged(false, null, fundList);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void httpCompleted(NetworkResponse response)
			throws JSONException {
		// After parsing into dataModel, message 0 goes through the handler instead of touching
		// views in this callback.
		if (response instanceof NetworkResponse) {
			FundMarketRequestUtil.parseResponse(response, dataModel);
			handler.sendEmptyMessage(0);
		}

	}


	/**
	 * 同步已加入自选的基金状态(如加了自选，后需要显示)
	 * 
	 */
	protected void syncSelectedFunds() {
		// Each cache entry is a String[] whose index 0 is a fund code. Only the first fund with a
		// matching code is marked, because the inner loop breaks.
		Vector s = SelectedFundCache.getInstance().getAll();
		for (int i = 0; i < s.size(); i++) {
			for (int j = 0; j < fundList.size(); j++) {
				if (((FundItem) fundList.get(j)).getCode().equals(((String[]) s.get(i))[0])) {
					((FundItem) fundList.get(j)).selected = true;
					break;
				}
			}
		}
	}



	private void initTitleBar() {
		titleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setupTitleBar(this, titleBar, 30, "基金评级");
		titleBar.setSecondToRightButtonRightMargin(50);

		titleBar.requestLayout();
	}

	private void initNavBar() {
		navBar = (NavigateBarNoAnimRedStyle) findViewById(R.id.navbar);
		navBar.setButtonCount(navTitles.length);
		navBar.setButtonText(navTitles);
		navBar.setOnNavigateClickedListener(navClickListener);
		// Selects category 0 by calling the listener directly. initViews calls this last, after
		// the table and the list view exist.
		navClickListener.onNavigateClicked(0);
	}

	@Override
	protected void initViews() {
		initTitleBar();
		initTable();

		qtListView = (ListView) findViewById(R.id.lvQT);
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.fundlist_qt, R.id.tvFundListQT, qtItems);
		qtListView.setAdapter(adapter);
		qtListView.setOnItemClickListener(new QtItemClickListener(this));

		initNavBar();
		bottomHint = (BottomHint) findViewById(R.id.view_bottomhint);

	}

	/**
	 * The left part is as wide as ten full-width characters at the row text size, plus 45dp of
	 * padding.
	 */
	private void initTable() {
		tableView = (TableView) findViewById(R.id.tableview);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		tableView.setLeftPartWidth((int) paint.measureText("国国国国国国国国国国")
				+ Utils.dip2px(this, 45.0F));
		tableView.setLeftHeader(R.layout.left_sortheader_type_other);
		tableView.setRightHeader(R.layout.right_sortheader_type6items);
		tableView.setCacheDataCount(FundMarketDataModel.cacheDataCount);
		// The sort bar is one pixel taller than its dimension resource.
		tableView.setSortBarHeight(getResources().getDimensionPixelSize(R.dimen.sortheader_height_2) + 1);
		tableView.setOnPositionChangeListener(positionChangeListener);
		tableView.setOnTableItemClickListener(new TableItemClickListener(this));
		tableView.setOnReachEndListener(new TableReachEndListener(this));
		setupColumns(0, true);
	}

	/**
	 * Called with type 13 for the four-column header and any other type for five columns. Each
	 * call also builds a new adapter over fundList.
	 */
	private void setupColumns(int type, boolean flag) {
		tableAdapter = new FundMarketTableAdapter(this, null, fundList);
		tableView.setTableAdapter(tableAdapter);
		if (type == 13) {
			tableView.setRightHeader(R.layout.right_sortheader_type4items);
			activeSortTitles = narrowSortTitles;
			activeSortKeys = narrowSortKeys;
		} else {
			tableView.setRightHeader(R.layout.right_sortheader_type5items);
			activeSortTitles = wideSortTitles;
			activeSortKeys = wideSortKeys;
		}
		rightPartRatio = TableConfig.visibleColumnCount;

		if (flag) {
			// 首次布局完成后再计算右侧宽度
			tableView.post(new Runnable() {
				public void run() {
					// The actual width scales the visible right width by the column count over
					// TableConfig.visibleColumnCount. If that count is 4 and the visible width is
					// 400 px, five columns give 500 px.
					tableView.setRightPartActualWidth((int) (tableView.getRightPartWidth() * activeSortTitles.length / rightPartRatio + 0));
					tableView.notifyDataSetChanged(false, null, fundList);
				}
			});
		} else {
			tableView.setRightPartActualWidth((int) (tableView.getRightPartWidth() * activeSortTitles.length / rightPartRatio + 0));
			tableView.notifyDataSetChanged(false, null, fundList);
		}
		int[] layoutIds = new int[] { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };
		int[] textIds = new int[] { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5 };
		int[] arrowIds = new int[] { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };
		int count = layoutIds.length;
		// Only the first four header slots are bound for type 13. Slot 5 keeps whatever it held
		// before.
		if (type == 13)
			count = 4;
		for (int i = 0; i < count; i++) {
			headerLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			headerTextViews[i] = (TextView) findViewById(textIds[i]);
			sortArrowViews[i] = (ImageView) findViewById(arrowIds[i]);
			headerTextViews[i].setTextColor(getResources().getColor(R.color.textsort));
			// Columns with an empty sort key get no click listener.
			if (!activeSortKeys[i].equals(""))
				headerLayouts[i].setOnClickListener(headerClickListener);
			sortArrowViews[i].setVisibility(View.GONE);
			headerTextViews[i].setText(activeSortTitles[i]);
		}
		// 默认按第一列排序
		currentSortKey = activeSortKeys[0];
		sortedFlags[0] = true;
		sortArrowViews[0].setBackgroundResource(R.drawable.sortuparrow);
		sortArrowViews[0].setVisibility(View.VISIBLE);
		sortDirection = 1;
		// Fires the header click listener for column 0 as if tapped, after its key, flag, arrow
		// and direction are set.
		headerLayouts[0].performClick();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}

	private OnNavigateClickedListener navClickListener = new NavClickListener(this);

	void setViewMode(byte viewModeIndex) {
		viewMode = viewModeIndex;
		// Mode 5 only swaps which view shows. It keeps the table's data and makes no request.
		if (viewModeIndex == 5) {
			tableView.setVisibility(View.GONE);
			qtListView.setVisibility(View.VISIBLE);
		} else {
			tableView.setVisibility(View.VISIBLE);
			qtListView.setVisibility(View.GONE);
			// Other modes clear the data first and then rebuild the columns for the new type.
			resetData();
			setupColumns(viewMode, false);
		}
	}

	/** 从服务器获取数据 
	 * @param pageNumber 
	 * */
	protected void requestPage(int pageNumber) {
		// While the table is pull-refreshing it shows its own indicator, so the progress dialog is
		// skipped.
		if (!tableView.getIsFreshing()) {
			showProgress();
		}
		int pageSize = dataModel.getPageSize();
		currentRequest = FundMarketRequestUtil.createStarsRequest(this, dataModel.getType(), currentSortKey, sortDirection == 0 ? "desc" : "asc",
				pageNumber, pageSize);
		// Only the latest request is stored under "0". acceptResponse compares each reply's
		// request with it using equals, so a reply to an earlier request is rejected.
		requestMap.put("0", currentRequest);
		addRequest(currentRequest);
	}


	final void updateProgressBars() {
		// The top bar shows once more than two pages are loaded. The bottom bar shows while pages
		// times page size is below the total. With 3 pages of 20 and a total of 75, 60 is below
		// 75, so both show.
		int topVisibility = (dataModel.getLoadedPageCount() > 2 ? View.VISIBLE : View.GONE);
		int bottomVisibility = (dataModel.getLoadedPageCount() * dataModel.getPageSize() < dataModel.getTotalCount() ? View.VISIBLE : View.GONE);
		tableView.setTopProgressBarVisibility(topVisibility);
		tableView.setBottomProgressBarVisibility(bottomVisibility);
	}


	public void saveBackTarget() {
		Bundle b = new Bundle();
		b.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(b);
	}

	@Override
	public void onRightSecondButtonClick() {
		EventLogger.onEvent(FundMarketStarsActivity.this, "jjpj.nav.refresh");
		resetData();
		// The page index is read from the fresh model that resetData just created, so the refresh
		// asks for that model's starting page.
		this.requestPage(dataModel.getPageIndex());
	}

	@Override
	public void onSearchClick() {
		EventLogger.onEvent(FundMarketStarsActivity.this, "jjpj.nav.search");
		saveBackTarget();
		startActivity(new Intent(this, FundSearchActivity.class));
	}

	private Hashtable requestMap = new Hashtable();

	View.OnClickListener headerClickListener = new HeaderClickListener(this);

	@Override
	public boolean acceptResponse(RequestFailure request) {
		return ((RequestFailure) requestMap.get("0")).equals(request);
	}

	final void resetData() {
		// fundList is cleared in place because adapters built elsewhere hold the same list. The
		// new model takes the current view mode as its type.
		fundList.clear();
		dataModel = new FundMarketDataModel();
		dataModel.setType(viewMode);
		updateProgressBars();
		// A new adapter over the emptied list replaces the old one, so the table stops showing
		// stale rows.
		tableAdapter = new FundMarketTableAdapter(this, null, fundList);
		tableView.setTableAdapter(tableAdapter);
	}

	public FundMarketDataModel getDataModel() {
		return dataModel;
	}

	@Override
	protected GTitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only navigates through ActivityBackStack and leaves all filters untouched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 后退动作。接收按Back键 */
	private void goBack() {
		ActivityBackStack.goBack(this);
	}

	@Override
	public void onLeftButtonClick() {
		EventLogger.onEvent(FundMarketStarsActivity.this, "jjpj.nav.return");
		goBack();
	}

}
