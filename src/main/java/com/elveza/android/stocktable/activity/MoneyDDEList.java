/*
 * Shows a sortable, paged two-part stock table of DDE figures (DDX, DDY, DDZ, multi-day variants
 * or red-day counts) with price and change rate, for self-selected stocks, a market range or
 * sector boards. onCreate reads the extras and builds the views. A delayed runnable sizes the
 * cache and calls setupTab, whose first-header click calls sendRequest. sendRequest sends a DDE
 * request plus a bottom-bar request; httpCompleted parses, formats and sorts the rows and posts
 * them to dataHandler, which swaps dataList and redraws. Scrolling to either end moves the window
 * through inherited paging fields (dataStart, requestStart, pageSize, cacheCount, totalCount),
 * while sortType and sortOrder are shared by the header clicks and every request.
 */
package com.elveza.android.stocktable.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constant.AppConstant;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.DdeHttpRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.bean.DdeBaseInfo;
import com.elveza.android.network.manager.MinuteRequestFactory;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter2;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.manager.ServerTypeResolver;
import com.elveza.stock.manager.SortableInfo;
import com.elveza.stock.stocktable.bean.MoneyDDEInfo;

import common.format.ColorResources;
import com.elveza.android.data.PriceFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The anonymous Handler subclasses dataHandler and emptyHandler hold a reference to this activity,
 * which is the lint warning this annotation silences.
 */
@SuppressLint("HandlerLeak")
public class MoneyDDEList extends BaseStockTableActivity implements
		HToolbarDelegate {
	protected static final byte[] reqTypes = new byte[] { 1, 3, 10 };

	TitleBar titleBar;
	// 筛选器
	private HToolbarView toolbar;

	StockTableAdapter2 adapter;

	/**
	 * 行情请求返回的request
	 */
	private Hashtable<String, Request2> requestMap = new Hashtable<String, Request2>();
	// 列表数据
	List<MoneyDDEInfo> dataList = new ArrayList<MoneyDDEInfo>();

	// 底部信息条
	private BottomInfo bottomInfo;

	/**
	 * Sends each batch of requests and can resend the last batch; the map it returns is stored in
	 * requestMap, which acceptResponse and requestData read under the keys "1" and "2".
	 */
	private NetworkManager requestManager = new NetworkManager();

	/**
	 * 列表类型
	 */
	private byte listType;
	/**
	 * 列表范围，负数为自选股
	 */
	private byte listRange = 106;
	/**
	 * 其它扩展的参数
	 */
	private int listRangeExtra;
	/**
	 * 标题名称
	 */
	String titleName = "";

	// 各表头元素
	LinearLayout headerLayouts[] = new LinearLayout[3];
	/**
	 * These sizes are only initial values: setHeaders replaces headerLayouts, headerViews,
	 * sortArrows and sortSelected with arrays sized to the current column count.
	 * headerClickListener walks them in step with sortReqTypes by column index.
	 */
	TextView headerViews[] = new TextView[3];
	ImageView sortArrows[] = new ImageView[3];
	// 表头的选中状态
	boolean sortSelected[];

	/**
	 * Index of the toolbar tab last applied. onItemSelected compares against it to skip rebuilding
	 * the same tab, and onResume rebuilds it when the self-stock list is empty.
	 */
	private int currentTab = 0;

	// 菜单栏位置
	int menuIndex = 0;

	// 排序类型
	int sortIndex;
	/**
	 * Server sort code for each right column, copied into sortType on a first click. sortIndex
	 * keeps the column position, which getSortIndex maps to a field for the local sort.
	 */
	byte sortReqTypes[];
	/**
	 * DDE type per tab: 1, 5, 10 or 11. httpCompleted reads DDX/DDY/DDZ for response types up to
	 * 10 and red-day counts for higher types.
	 */
	private int reqType = 1;

	// 自选股代码
	private List<String> stockCodes = new ArrayList<String>();

	// 点击事件
	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every header is visited. The clicked one becomes the only selected column, and every
			// other column loses its selection flag and arrow.
			for (int i = 0; i < headerLayouts.length; i++) {
				if (headerLayouts[i].equals(v)) {
					resetSortArrows();
					headerViews[i].setSelected(true);
					if (!sortSelected[i]) {
						sortSelected[i] = true;
						sortType = sortReqTypes[i];
						sortIndex = i;
						// On a first click the order comes from the previous sortOrder: a negative
						// value v becomes v+2 (-1 gives 1), and anything else becomes 0. Order 0
						// shows the down arrow.
						sortOrder = (byte) (sortOrder < 0 ? sortOrder + 2 : 0);
						sortArrows[i]
								.setBackgroundResource(sortOrder == 0 ? R.drawable.sortdownarrow
										: R.drawable.sortuparrow);
						sortArrows[i].setVisibility(View.VISIBLE);

						sendRequest();
					} else {
						// Clicking the already-selected column flips the order between 0 and 1 and
						// asks again.
						if (sortOrder == 0) {
							sortOrder = 1;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortuparrow);
							sendRequest();
						} else {
							sortOrder = 0;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
							sendRequest();
						}
					}
				} else {
					// Clearing the flag here means a later click on this column counts as a first
					// click again.
					if (sortSelected[i]) {
						headerViews[i].setSelected(false);
						sortSelected[i] = false;
						sortArrows[i].setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * 列表点击事件
	 */
	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {

		@Override
		public void onTableItemClick(boolean isRightPart, AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes dataList, which holds only the loaded window, not the absolute row
			// in the full list.
			MoneyDDEInfo info = dataList.get(position);
			Stock stock = new Stock(info.getCode(), info.getName());

			// Every row of the loaded window is added as a neighbour, and the clicked row is
			// marked as current, so the next screen can step through nearby stocks.
			NearStockManager nearManager = NearStockManager.newInstance();
			for (int i = 0; i < dataList.size(); i++) {
				MoneyDDEInfo temp = dataList.get(i);
				nearManager.add(temp.getCode(), temp.getName());
			}
			nearManager.setCurrentPosition(position);


			// Board menus 6–8 open the board screen. bkId is parsed from characters 2–5 of the
			// code, so "AB1234" gives 1234; a code shorter than six characters, or with non-digits
			// in that span, throws.
			if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8) {
				Intent intent = new Intent();
				intent.setClass(MoneyDDEList.this, MoneyDDEBKList.class);
				Bundle bundle = new Bundle();
				bundle.putString("titleName", "DDE决策-" + info.getName());
				bundle.putInt("bkId",
						Integer.parseInt(info.getCode().substring(2, 6)));
				bundle.putString("bkCode", info.getCode());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// All other menus open the stock detail screen by class name, passing the stock,
				// the neighbour list and a flag naming this list as the source.
				Intent intent = new Intent();
				intent.setClassName(MoneyDDEList.this,
						"com.elveza.android.activity.StockActivity");
				Bundle bundle = new Bundle();
				bundle.putBoolean("FromDDEList", true);
				bundle.putSerializable("stock", stock);
				bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearManager);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}
	};

	/**
	 * Switches the column set and DDE type for toolbar position 0, 1 or 2; any other position gets
	 * the red-day layout with type 11. It then resets paging and clicks the first header, which
	 * chooses the sort and sends the request. sortSelected and sortReqTypes are set after
	 * setHeaders because setHeaders rebuilds sortSelected and never sets sortReqTypes.
	 */
	private void setupTab(int position) {
		dataList = new ArrayList<MoneyDDEInfo>();
		// Dropping cached rows means the first response of the new tab marks no cells as changed.
		infoCache.clear();
		if (position == 0) {
			reqType = 1;
			sortType = 6;
			adapter.setRightColumnCount(5);
			adapter.setRowLayout(R.layout.rightpartrow5lines);
			setHeaders(new String[] { "DDX", "DDY", "DDZ", "最新", "涨幅" },
					R.layout.rightsortheader5lines);
			sortSelected = new boolean[5];
			sortReqTypes = new byte[] { 5, 6, 7, 3, 4 };
		} else if (position == 1) {
			reqType = 5;
			sortType = 6;
			adapter.setRightColumnCount(4);
			adapter.setRowLayout(R.layout.rightpartrow4lines);
			setHeaders(new String[] { "5日DDX", "5日DDY", "最新", "涨幅" },
					R.layout.rightsortheader4lines);
			sortSelected = new boolean[4];
			sortReqTypes = new byte[] { 5, 6, 3, 4 };
		} else if(position == 2){
			reqType = 10;
			sortType = 6;
			adapter.setRightColumnCount(4);
			adapter.setRowLayout(R.layout.rightpartrow4lines);
			setHeaders(new String[] { "10日DDX", "10日DDY", "最新", "涨幅" },
					R.layout.rightsortheader4lines);
			sortSelected = new boolean[4];
			sortReqTypes = new byte[] { 5, 6, 3, 4 };
		}else {
			reqType = 11;
			sortType = 6;
			adapter.setRightColumnCount(5);
			adapter.setRowLayout(R.layout.rightpartrow5lines);
			setHeaders(new String[] { "连续", "5日内", "10日内", "最新", "涨幅" },
					R.layout.rightsortheader5lines);
			sortSelected = new boolean[5];
			sortReqTypes = new byte[] { 5, 6, 7, 3, 4 };
		}
		dataStart = 0;
		requestStart = 0;
		// This sets pageSize back to one cache window; cacheCount itself is unchanged.
		cacheCount = pageSize = cacheCount;
		totalCount = 0;
		updateProgressBars();
		// No column is selected after setHeaders, so this click is a first click. It replaces the
		// sortType set above with sortReqTypes[0] (5), sets sortIndex 0 and calls sendRequest.
		headerLayouts[0].performClick();
	}

	public void initViews() {
		// 标题栏
		titleBar = findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);
		// 刷新
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		titleBar.setProgressBarInTitle(false);

		final RelativeLayout moneyflow_hint_layout = (RelativeLayout) findViewById(R.id.moneyflow_hint_layout);
		String userId = "";
		// When logged in, a stored user ID that differs from the current UID shows the hint and
		// turns the flag back on; the same user follows show_dde_hint. When logged out, an empty
		// stored ID follows the flag and a non-empty one shows the hint. Either way, a change of
		// account shows the hint again, and the current ID (or "") is stored for next time.
		if (AccountManager.user.getUID() != null
				&& !AccountManager.user.getUID().equals("")) {
			userId = PreferenceUtil.get("login_user_id", "");
			if (userId.equals(AccountManager.user.getUID())) {
				if (PreferenceUtil.get("show_dde_hint", true)) {
					moneyflow_hint_layout.setVisibility(View.VISIBLE);
				} else {
					moneyflow_hint_layout.setVisibility(View.GONE);
				}
			} else {
				moneyflow_hint_layout.setVisibility(View.VISIBLE);
				PreferenceUtil.put("show_dde_hint", true);
			}
			PreferenceUtil.put("login_user_id",
					AccountManager.user.getUID());
		} else {
			userId = PreferenceUtil.get("login_user_id", "");
			if (userId.equals("")) {
				if (PreferenceUtil.get("show_dde_hint", true)) {
					moneyflow_hint_layout.setVisibility(View.VISIBLE);
				} else {
					moneyflow_hint_layout.setVisibility(View.GONE);
				}
			} else {
				moneyflow_hint_layout.setVisibility(View.VISIBLE);
				PreferenceUtil.put("show_dde_hint", true);
			}
			PreferenceUtil.put("login_user_id", "");
		}
		
		// 如果是自选股，判断当前是否有自选股
		if (menuIndex == 0 && SelfStockManager.getInstance().isEmpty()) {
			moneyflow_hint_layout.setVisibility(View.GONE);
		}

		TextView moneyflow_hint_detail = (TextView) findViewById(R.id.moneyflow_hint_detail);
		moneyflow_hint_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView full_content = new TextView(MoneyDDEList.this);
				full_content.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Adding 0.5 before the cast rounds the dimension to the nearest pixel.
				int padding = (int) (getResources().getDimension(
						R.dimen.Dimen10dp) + 0.5f);
				full_content.setPadding(padding, padding, padding, padding);
				full_content.setText(getResources().getText(
						R.string.dde_hint_dialog_content));
				full_content.setTextSize(14);
				DialogUtil.showDialog(MoneyDDEList.this, getResources().getString(
						R.string.dde_hint_dialog_title), null, null, "关闭",
						full_content, null);
			}
		});
		ImageView moneyflow_hint_close = (ImageView) findViewById(R.id.moneyflow_hint_close);
		moneyflow_hint_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is saved, so the hint stays hidden on later visits until the account
				// changes.
				PreferenceUtil.put("show_dde_hint", false);
				moneyflow_hint_layout.setVisibility(View.GONE);
			}
		});

		// The activity is the toolbar's delegate, and onItemSelected switches tabs; the toolbar
		// labels come from the string-array resource.
		toolbar = (HToolbarView) findViewById(R.id.moneyflowlist_toolbar);
		toolbar.setDelegate(this);
		ArrayList<String> drawableIds = new ArrayList<String>();
		String texts[] = getResources().getStringArray(
				R.array.moneydde_toolbar_items);
		for (int i = 0; i < texts.length; i++) {
			drawableIds.add(texts[i]);
		}
		toolbar.setItems(drawableIds);

		tableView = (SeparateTableView) findViewById(R.id.listview);
		noStockImage = (ImageView) findViewById(R.id.imageviewNoStockHint);
		noStockImage.setOnClickListener(noStockClickListener);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The left column width is the measured width of a sample label at row text size plus 10
		// px. setHeaders repeats the same measure, so its right-part width matches.
		int leftPartWidth = (int) paint.measureText("长虹CWB1") + 10;
		tableView.setLeftPartWidth(leftPartWidth);
		tableView.setLeftHeader(R.layout.leftsortheader);
		tableView.setCacheDataCount(cacheCount);

		tableView.setOnTableItemClickListener(tableItemClickListener);

		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			private int lastPosition = 0;

			@Override
			public void onPositionChanged(int firstVisiblePosition,
					int visibleCount) {
				// Shows a 1-based absolute range. Example: dataStart 20, firstVisiblePosition 3
				// and visibleCount 8 give "24~31". The single toast is reused and shown only when
				// the first visible row changes.
				int visible = dataStart + firstVisiblePosition;
				visible++;
				if (visible != lastPosition) {
					lastPosition = visible;
					String msg = "当前显示：" + visible + "~"
							+ (visible + visibleCount - 1) + " 总共："
							+ totalCount;
					if (toast == null) {
						toast = Toast.makeText(MoneyDDEList.this, msg,
								Toast.LENGTH_SHORT);
					} else {
						toast.setText(msg);
					}
					toast.show();
				}
			}
		});

		tableView.setOnReachEndListener(new OnReachEndListener() {

			@Override
			public void onReachEnd(int direction) {
				// Direction 0 is the top edge. If the window does not start at row 0, it reloads
				// from one cache window earlier with a double-size page. Example: cacheCount 20
				// and dataStart 40 request rows 20–59.
				if (direction == 0) {
					if (dataStart > 0) {
						requestStart = dataStart - cacheCount;
						pageSize = cacheCount << 1;
						closeProgress();
						sendRequest();
					}
				} else if (direction == 1) {

					// At the bottom edge it loads more only while rows remain. The new window
					// keeps the last cacheCount loaded rows. Example: dataStart 0, 40 rows,
					// cacheCount 20 and total 100 request from 20 with pageSize 40.
					if (dataStart + dataList.size() < totalCount) {
						requestStart = dataStart + dataList.size()
								- cacheCount;
						pageSize = cacheCount << 1;
						closeProgress();
						sendRequest();
					}
				}

			}
		});
		// The adapter must exist before setHeaders runs below, because setHeaders calls
		// adapter.setHeaderCount. A negative listRange selects self-stock mode.
		adapter = new StockTableAdapter2(this, null, dataList);
		adapter.setSelfStockMode(listRange < 0);
		tableView.setTableAdapter(adapter);
		// The sync banner for self stocks appears only when no account is logged in; its button
		// opens the login screen.
		if (listRange < 0) {
			RelativeLayout synchronize_layout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (AccountManager.isLoggedIn()) {
				synchronize_layout.setVisibility(View.GONE);
			} else {
				synchronize_layout.setVisibility(View.VISIBLE);
			}
			findViewById(R.id.synchronize_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClassName(
									MoneyDDEList.this,
									"com.elveza.android.account.activity.LoginActivity");
							startActivity(intent);
						}
					});
		}

		bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);

		// Starts with the five-column layout; setupTab(0) rebuilds the headers once the table has
		// been measured.
		setHeaders(new String[] { "DDX", "DDY", "DDZ", "最新", "涨幅" },
				R.layout.rightsortheader5lines);
	}

	/**
	 * Binds the first header.length of five fixed header slots, so at most five columns fit. It
	 * clears the list and resets the selection flags. Three columns fill the space beside the left
	 * part, and more scroll. Example: width 1080 and left 200 leave 880, so five columns get
	 * 880*5/3 = 1466 px. The width and data are set in a posted runnable so they apply after the
	 * new header layout.
	 */
	private void setHeaders(final String[] header, final int layoutResId) {

		dataList.clear();
		tableView.setRightHeader(layoutResId);
		sortSelected = new boolean[header.length];
		headerLayouts = new LinearLayout[header.length];
		headerViews = new TextView[header.length];
		sortArrows = new ImageView[header.length];

		int headerLayoutIds[] = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };
		int headerViewIds[] = { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4, R.id.headview5 };
		int sortArrowIds[] = { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };
		for (int i = 0; i < header.length; i++) {
			headerLayouts[i] = (LinearLayout) findViewById(headerLayoutIds[i]);
			headerViews[i] = (TextView) findViewById(headerViewIds[i]);
			sortArrows[i] = (ImageView) findViewById(sortArrowIds[i]);
			headerViews[i].setText(header[i]);

			headerLayouts[i].setOnClickListener(headerClickListener);
			sortArrows[i].setVisibility(View.GONE);
		}
		adapter.setHeaderCount(header.length);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		int leftPartWidth = (int) paint.measureText("长虹CWB1") + 10;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int availableWidth = dm.widthPixels - leftPartWidth;

		tableView.post(new Runnable() {
			@Override
			public void run() {
				tableView.setRightPartActualWidth(availableWidth
						* header.length / 3);
				tableView.setData(false, null, dataList);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_moneyflowlist);

		// 处理Extra
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// If extras exist but a key is missing, listRange becomes 0 rather than the
				// field's 106, and listType becomes 1.
				titleName = bundle.getString("titleName");
				menuIndex = bundle.getInt("menuIndex");
				listType = bundle.getByte("type", (byte) 1);
				listRange = bundle.getByte("listRange", (byte) 0);
				listRangeExtra = bundle.getInt("listRangeExtra", 0);
			}
		}

		initViews();
		initAfterLayout(tableView);

		// This sortType is temporary: the delayed setupTab(0) in initAfterLayout overwrites it
		// when it clicks the first header.
		sortType = 3;
		updateEmptyView(menuIndex);
		isActive = true;
	}

	/**
	 * Waits 100 ms so the table has a measured height. Visible rows are (table height − header
	 * height) / row height. Ten or more rows give a cache of 20, fewer give 10; for example
	 * (900−60)/80 = 10.5 gives 20. It then resets paging and builds tab 0, which sends the first
	 * request.
	 */
	private void initAfterLayout(final SeparateTableView tableView) {
		tableView.postDelayed(new Runnable() {
			@Override
			public void run() {
				float tableHeight = tableView.getHeight();
				float rowHeight = tableView.getRowHeight();
				float listVisibleRows = (tableHeight - tableView
						.getHeadHeight()) / rowHeight;
				if (listVisibleRows >= 10.0f) {
					cacheCount = 20;
				} else {
					cacheCount = 10;
				}
				dataStart = requestStart = 0;
				cacheCount = pageSize = cacheCount;
				tableView.setCacheDataCount(cacheCount);

				setupTab(0);
			}
		}, 100);

	}

	@Override
	public void onResume() {
		super.onResume();

		// A failed earlier request leaves requestSuccess false; resuming resets it and dismisses
		// any open alert dialog.
		if (!requestSuccess) {
			requestSuccess = true;
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
				alertDialog = null;
			}
		}

		if (CheckNeedRefreshData() || dataList.size() == 0) {
			// isActive is true only from onCreate until the first onPause, so the flag passed is
			// false on the first resume and true after returning from another screen.
			refreshData(isActive == true ? false : true, "MoneyDDEList");
		}
		if (listRange < 0) {
			// If the self-stock list no longer has a stock at the window start (for example,
			// stocks were removed), the request start moves back one cache window from dataStart.
			if (SelfStockManager.getInstance().getStock(requestStart) == null
					&& requestStart != 0) {
				requestStart = dataStart - cacheCount;
			}
			RelativeLayout synchronize_layout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (AccountManager.isLoggedIn()) {
				synchronize_layout.setVisibility(View.GONE);
			} else {
				synchronize_layout.setVisibility(View.VISIBLE);
			}
			updateEmptyView(menuIndex);
			if (dataList.size() == 0) {
				setupTab(currentTab);
			}
		}

	}

	@Override
	public void onPause() {
		// Pending requests are cancelled and the network helper is released before the superclass
		// pauses.
		isActive = false;
		cancelRequests();

		NetworkUtil2.release();

		super.onPause();
	}

	@Override
	protected TitleBar getTitleBar() {
		return titleBar;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys are swallowed while the activity is finishing; the search key opens the title bar
		// search.
		if (isFinishing()) {
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			titleBar.openSearch();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void exception(Exception e, HttpHandler error) {
		// The progress display reports the failure. A timeout, recognised by its exact message
		// text, retries on its own, but only while no rows are shown.
		failProgress(e.getMessage());
		if ("网络连接超时...".equals(e.getMessage()) && dataList.size() == 0) {
			requestData();
		}
	}

	@Override
	public boolean acceptResponse(Request2 req) {
		// Responses are taken only when they match the stored requests under keys "1" and "2".
		return req.equals(requestMap.get("2"))
				|| req.equals(requestMap.get("1"));
	}

	@Override
	public void onRetry() {
		// refreshPending is set after a response that carried data. In that state a retry runs
		// only when the network is up; otherwise it runs at once.
		if (!refreshPending) {
			requestData();
		} else {
			if (NetworkUtil2.isNetworkAvailable()) {
				requestData();
			}
		}
	}

	/**
	 * retryPending marks a retry so dataHandler can log the next response as its answer and clear
	 * the flag. If the manager has a last request, the stored "1" and "2" requests are resent;
	 * otherwise a full request is built.
	 */
	private void requestData() {
		AppConstant.retryPending = true;
		Logger3.log(AppConstant.retryLogTag + "_" + titleName);

		if (requestManager.getLastRequest() != null) {
			requestManager.resend(requestMap.get("1"), requestMap.get("2"), null, this);
		} else
			sendRequest();

	}

	@Override
	protected void sendRequest() {
		super.sendRequest();
		refreshPending = false;
		Logger3.log(AppConstant.requestLogTag + "_" 
				+ sortOrder + "_"
				+ sortType + "_" + titleName);
		// The progress bar starts only if it is not already showing and the self-stock menu has at
		// least one stock.
		if (!tableView.isProgressBarShowing() && !isLocalDataEmpty()) {
			startProgress();
		}

		HashMap<String, Request2> requestSet;
		// For self stocks, only the second group from the server-type split is requested, all of
		// it from offset 0. httpCompleted then slices the page locally, and the codes are kept in
		// stockCodes for building placeholder rows. This branch also clears requestMap before
		// storing the new requests.
		if (menuIndex == 0) {
			Vector<String>[] vectors = ServerTypeResolver.splitByServerType(SelfStockManager
					.getInstance().getStockCodes(true));
			stockCodes.clear();
			stockCodes.addAll(vectors[1]);
			DataRequest ddeHttpRequest = MinuteRequestFactory.createDdeRequest(0,
					reqType, sortType, sortOrder, 0, vectors[1].size(),
					vectors[1]);

			DataRequest bottomHttpRequest = bottomInfo.createRequest((String) null);
			DataRequest[] defaultRequests = { ddeHttpRequest, bottomHttpRequest };
			requestSet = requestManager.send(defaultRequests,
					this, true);
			requestMap.clear();
			requestMap.putAll(requestSet);
			ddeHttpRequest.logRequest();
			bottomHttpRequest.logRequest();
		} else if (menuIndex == 1 || menuIndex == 2 || menuIndex == 3
				|| menuIndex == 4 || menuIndex == 5) {
			// Market menus 1–5 pass menuIndex as the range, and the server returns only the rows
			// from requestStart to requestStart + pageSize.
			DataRequest ddeHttpRequest = MinuteRequestFactory.createDdeRequest(
					menuIndex, reqType, sortType, sortOrder, requestStart,
					pageSize, null);

			DataRequest bottomHttpRequest = bottomInfo.createRequest((String) null);
			DataRequest[] defaultRequests = { ddeHttpRequest, bottomHttpRequest };
			requestSet = requestManager.send(defaultRequests, this);
			requestMap.putAll(requestSet);
			ddeHttpRequest.logRequest();
			bottomHttpRequest.logRequest();

		} else if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8) {
			// Board menus map to icon ids by menuIndex−6: 6→2, 7→3, 8→1. Any menuIndex outside 0–8
			// sends nothing.
			int iconId[] = { 2, 3, 1 };
			DataRequest ddeHttpRequest = MinuteRequestFactory.createBankuaiDdeRequest(
					14, reqType, sortType, sortOrder,
					requestStart, pageSize, iconId[menuIndex - 6]);
			DataRequest bottomHttpRequest = bottomInfo.createRequest((String) null);
			DataRequest[] defaultRequests = { ddeHttpRequest, bottomHttpRequest };
			requestSet = requestManager.send(defaultRequests, this);
			requestMap.putAll(requestSet);
			ddeHttpRequest.logRequest();
			bottomHttpRequest.logRequest();

		}
	}

	/**
	 * The top bar shows when the window does not start at row 0. The bottom bar shows while rows
	 * remain past requestStart plus the loaded rows. Example: start 20, 40 rows and total 100 keep
	 * the bottom bar visible.
	 */
	final void updateProgressBars() {
		tableView.setTopProgressBarVisibility(requestStart > 0 ? View.VISIBLE
				: View.GONE);
		tableView
				.setBottomProgressBarVisibility(requestStart + dataList.size() >= totalCount ? View.GONE
						: View.VISIBLE);
	}

	@Override
	public synchronized void httpCompleted(ResponseHandler response) {
		// Runs for each accepted response. The bottom bar takes its data first, then the DDE rows
		// are parsed, formatted, change-marked, sorted and posted to the main thread.
		PacketResponse httpResponse = requestManager.getResponse(response);
		if (httpResponse != null) {
			bottomInfo.handleResponse(httpResponse);
			List<DdeBaseInfo> info = MinuteRequestFactory
					.parseDdeList(httpResponse);
			int tempReqType = 0;
			boolean haveDefCode = true;
			List<MoneyDDEInfo> indexList = new ArrayList<MoneyDDEInfo>();
			List<SortableInfo> list = new ArrayList<SortableInfo>();
			if (info != null && info.size() > 0) {
				// The total row count is read from the first parsed item only.
				totalCount = info.get(0).getTotcalCnt();
				Logger3.log("MoneyDDEList", "total count 1 is" + totalCount);
				for (int i = 0; i < info.size(); i++) {
					DdeBaseInfo ddeInfo = info.get(i);
					MoneyDDEInfo moneyDDEInfo = new MoneyDDEInfo();
					tempReqType = ddeInfo.getReqType();
					moneyDDEInfo.setReqType(tempReqType);
					// Rows of type 10 or lower carry DDX/DDY/DDZ; higher types carry continuous,
					// 5-day and 10-day red-day counts instead.
					if (tempReqType <= 10) {
						moneyDDEInfo.setCode(ddeInfo.getCode());
						moneyDDEInfo.setName(ddeInfo.getName());
						moneyDDEInfo.setDdx(ddeInfo.getDdx());
						moneyDDEInfo.setDdy(ddeInfo.getDdy());
						moneyDDEInfo.setDdz(ddeInfo.getDdz());
						moneyDDEInfo.setPrice(ddeInfo.getPrice());
						moneyDDEInfo.setDeltaRate(ddeInfo.getDeltaRate());
						formatInfo(ddeInfo.getDecimalNum(), moneyDDEInfo);
					} else {
						moneyDDEInfo.setCode(ddeInfo.getCode());
						moneyDDEInfo.setName(ddeInfo.getName());
						moneyDDEInfo.setPrice(ddeInfo.getPrice());
						moneyDDEInfo.setDeltaRate(ddeInfo.getDeltaRate());
						moneyDDEInfo.setContinueDaysRed(ddeInfo
								.getContinuDaysRed());
						moneyDDEInfo.setFiveDaysRed(ddeInfo.getFiveDaysRed());
						moneyDDEInfo.setTenDaysRed(ddeInfo.getTenDaysRed());
						formatInfo(ddeInfo.getDecimalNum(), moneyDDEInfo);
					}
					
					// Cache keys join code and type, like "code@1", so the same stock is compared
					// only with its last row of the same type. The new row replaces the cached
					// one.
					MoneyDDEInfo lastInfo = infoCache.get(moneyDDEInfo.getCode() + "@" + tempReqType);
					if (lastInfo != null) {
						markChanges(lastInfo, moneyDDEInfo);
					}
					infoCache.put(moneyDDEInfo.getCode() + "@" + tempReqType, moneyDDEInfo);
					indexList.add(moneyDDEInfo);
				}
			}

			// An empty response leaves tempReqType at 0, so the self-stock menu falls back to the
			// current tab's type for cache lookups and sorting.
			if(tempReqType == 0 && menuIndex == 0){
				tempReqType = this.reqType;
			}
			
			// With no parsed list, each self-stock code shows its cached row or a row holding only
			// code and name. haveDefCode becomes false only if stockCodes is not empty, and then
			// the progress is not closed.
			if (info == null) {
				indexList = new ArrayList<MoneyDDEInfo>();
				for (String code : stockCodes) {
					if (infoCache.get(code+ "@" + tempReqType) != null) {
						indexList.add(infoCache.get(code+ "@" + tempReqType));
					} else {
						MoneyDDEInfo moneyDDEInfo = new MoneyDDEInfo();
						moneyDDEInfo.setCode(code);
						moneyDDEInfo.setName(SelfStockManager.getInstance().getStockName(code,
								true, true));
						indexList.add(moneyDDEInfo);
					}
					haveDefCode = false;
				}
			}
			// list is still empty here, so for self stocks the total is the number of rows built.
			if (menuIndex == 0) {
				totalCount = list.size() + indexList.size();
			}
			Logger3.log("MoneyDDEList", "tempReqType=>>>>"+getSortIndex(tempReqType));
			list = ServerTypeResolver.sortList(indexList, list,
					getSortIndex(tempReqType), sortOrder == 0);
			Message message = new Message();
			if (list.size() != 0 && menuIndex == 0) {
				// Self stocks are paged locally: the slice runs from requestStart to
				// min(requestStart + pageSize, size). Example: 25 rows, start 20, page 20 give
				// subList(20, 25).
				if (requestStart + pageSize > list.size()) {
					message.obj = list.subList(requestStart, list.size());
				} else {
					message.obj = list.subList(requestStart, requestStart
							+ pageSize);
				}
			} else {
				message.obj = list;
			}
			dataHandler.sendMessage(message);

			// After real data, emptyHandler redraws three seconds later with change marks ignored.
			if (info != null) {
				refreshPending = true;
				emptyHandler.sendEmptyMessageDelayed(0, 3000);

			}
			if (haveDefCode) {
				closeProgress();
			}

		}
	}

	/**
	 * Created on the main thread as a field, so it receives posted pages there. updateProgressBars
	 * reads requestStart before dataStart takes its value, and setData is told whether the window
	 * start moved.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				dataList = (List<MoneyDDEInfo>) msg.obj;
				updateProgressBars();
				tableView.setData(dataStart != requestStart, null, dataList);
				// Change flags are honoured for this draw; emptyHandler's later redraw turns them
				// off.
				adapter.setIgnoreChanges(false);
				dataStart = requestStart;
				super.handleMessage(msg);
				Logger3.log(AppConstant.responseLogTag + "_" + sortOrder + "_"
						+ sortType + "_" + titleName);
				if (AppConstant.retryPending) {
					Logger3.log(AppConstant.retryResponseLogTag + "_"+ titleName);
					AppConstant.retryPending = false;
				}
			}
		}
	};
	private Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.setIgnoreChanges(true);
			tableView.setData(false, null, dataList);
			super.handleMessage(msg);
		}
	};

	// 根据请求类型和当前排序列取排序字段
	private int getSortIndex(int reqType) {
		// Maps the clicked column position to the field index used by the local sort. The 5-day
		// and 10-day tabs skip index 2 because they have no DDZ column; for example, type 5 with
		// sortIndex 2 (最新) gives 3. Unknown types give 0.
		int[] stockattrIndex;
		int idx = 0;
		if (reqType == 1) {
			stockattrIndex = new int[] { 0, 1, 2, 3, 4 };
			idx = stockattrIndex[sortIndex];
		} else if (reqType == 5) {
			stockattrIndex = new int[] { 0, 1, 3, 4 };
			idx = stockattrIndex[sortIndex];
		} else if (reqType == 10) {
			stockattrIndex = new int[] { 0, 1, 3, 4 };
			idx = stockattrIndex[sortIndex];
		} else if (reqType == 11) {
			stockattrIndex = new int[] { 5, 6, 7, 3, 4 };
			idx = stockattrIndex[sortIndex];
		}
		return idx;
	}

	/**
	 * Last formatted row per "code@type", used by markChanges and by placeholder rows for self
	 * stocks; it is cleared on each tab change.
	 */
	private Map<String, MoneyDDEInfo> infoCache = new HashMap<String, MoneyDDEInfo>();

	private void markChanges(MoneyDDEInfo lastInfo, MoneyDDEInfo moneyDDEInfo) {
		// The comparisons are on formatted strings, so any change in the displayed text marks the
		// cell.
		moneyDDEInfo.setDdxChanged(!lastInfo.getDdx().equals(moneyDDEInfo.getDdx()));
		moneyDDEInfo.setDdyChanged(!lastInfo.getDdy().equals(moneyDDEInfo.getDdy()));
		moneyDDEInfo.setDdzChanged(!lastInfo.getDdz().equals(moneyDDEInfo.getDdz()));
		moneyDDEInfo.setPriceChanged(!lastInfo.getPrice().equals(moneyDDEInfo.getPrice()));
		moneyDDEInfo.setRateChanged(!lastInfo.getDeltaRate().equals(moneyDDEInfo.getDeltaRate()));
	}

	/**
	 * Converts raw integer fields to display text and colour codes: 1 for positive, 0 for zero, 2
	 * for negative. A field that does not parse keeps its raw text and gets no new colour.
	 */
	private void formatInfo(int decimal, MoneyDDEInfo info) {
		try {
			int ddx = Integer.parseInt(info.getDdx());
			// DDX and DDY are thousandths shown with three decimals, so "1234" gives 1.234 with
			// colour 1; DDZ below is shown with two decimals.
			double newDdx = ddx * 1.0 / 1000;
			if (ddx > 0) {
				info.setDdxColor(1);
			} else if (ddx == 0) {
				info.setDdxColor(0);
			} else {
				info.setDdxColor(2);
			}
			info.setDdx(ColorResources.formatDecimal(
					String.valueOf(newDdx), 3));
		} catch (Exception e) {
			// ignore
		}

		try {
			int ddy = Integer.parseInt(info.getDdy());
			double newDdy = ddy * 1.0 / 1000;
			if (ddy > 0) {
				info.setDdyColor(1);
			} else if (ddy == 0) {
				info.setDdyColor(0);
			} else {
				info.setDdyColor(2);
			}
			info.setDdy(ColorResources.formatDecimal(
					String.valueOf(newDdy), 3));
		} catch (Exception e) {
			// ignore
		}

		try {
			int ddz = Integer.parseInt(info.getDdz());
			double newDdz = ddz * 1.0 / 1000;
			if (ddz > 0) {
				info.setDdzColor(1);
			} else if (ddz == 0) {
				info.setDdzColor(0);
			} else {
				info.setDdzColor(2);
			}
			info.setDdz(ColorResources.formatDecimal(
					String.valueOf(newDdz), 2));
		} catch (Exception e) {
			// ignore
		}

		try {
			int DeltaRate = Integer.parseInt(info.getDeltaRate());
			if (DeltaRate > 0) {
				info.setDeltaRateColor(1);
			} else if (DeltaRate == 0) {
				info.setDeltaRateColor(0);
			} else {
				info.setDeltaRateColor(2);
			}
			// The rate gets decimal places from the response plus a "%". It must be formatted
			// before the price, because the price takes its colour from it.
			info.setDeltaRate(PriceFormatter.formatRate(
					DeltaRate, decimal, decimal) + "%");
		} catch (Exception e) {
			// ignore
		}

		try {
			int price = Integer.parseInt(info.getPrice());
			String newPrice = null;
			// Codes starting with "SF" drop one digit of the raw price and show one fewer decimal.
			if (info.getCode().startsWith("SF")) {
				newPrice = PriceFormatter.format(
						price / 10, decimal - 1);
			} else {
				newPrice = PriceFormatter.format(
						price, decimal);
			}
			info.setPriceColor(info.getDeltaRateColor());
			info.setPrice(newPrice);
		} catch (Exception e) {
			// ignore
		}
		
		// Each red-day count is coloured 1 when positive and 0 otherwise.
		if (info.getContinuDaysRed() > 0) {
			info.setContinueRedDaysColor(1);
		} else {
			info.setContinueRedDaysColor(0);
		}
		if (info.getFiveDaysRed() > 0) {
			info.setFiveDaysRedColor(1);
		} else {
			info.setFiveDaysRedColor(0);
		}
		if (info.getTenDaysRed() > 0) {
			info.setTenDaysRedColor(1);
		} else {
			info.setTenDaysRedColor(0);
		}
	}

	private ImageView noStockImage;

	View.OnClickListener noStockClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The empty-list image opens the title bar search.
			titleBar.openSearch();
		}
	};

	private void updateEmptyView(int pos) {
		// 如果本地没有自选股，显示空白图
		if (pos == 0) {
			// Only the self-stock menu switches between the table and the empty image.
			if (isLocalDataEmpty()) {
				tableView.setVisibility(View.GONE);
				noStockImage.setVisibility(View.VISIBLE);
			} else {
				tableView.setVisibility(View.VISIBLE);
				noStockImage.setVisibility(View.GONE);
			}
		}
	}

	private boolean isLocalDataEmpty() {
		boolean isEmpty = false;
		// The list counts as empty only for the self-stock menu with no stock at index 0.
		isEmpty = SelfStockManager.getInstance().getStock(0) == null
				&& menuIndex == 0;
		return isEmpty;
	}

	@Override
	public boolean onItemSelected(View v, int index) {
		// Only a real tab change clears the cache and rebuilds columns and requests.
		if (currentTab != index) {
			infoCache.clear();
			setupTab(index);
		}
		currentTab = index;
		return true;
	}
}
