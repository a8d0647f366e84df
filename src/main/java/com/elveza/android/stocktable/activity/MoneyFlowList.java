/*
 * Shows money flow rankings in a split table whose toolbar tabs pick the packet: tab 0 asks for
 * 5002 rows, and the other tabs ask for 5001 rows with a sub type. Each packet targets either a
 * server-ranged list or the self-selected codes (listRange below zero). Header clicks, tab
 * changes, resume and scrolling to either edge set the inherited sortType, sortOrder, requestStart
 * and pageSize fields before a packet is built. storeResponses sends that packet together with the
 * bottom index request. httpCompleted splits the reply by payload id, and the parse methods turn
 * it into cached rows merged with index rows and sorted. updateHandler then swaps those rows into
 * items on the main thread.
 */
package com.elveza.android.stocktable.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constant.StatTags;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.DdeHttpRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.MoneyFlowListAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.manager.ServerTypeResolver;
import com.elveza.stock.manager.SortableInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.MFBigDealInfo;
import com.elveza.stock.stocktable.bean.MFDetailInfo;
import com.elveza.stock.stocktable.bean.MoneyFlowInfoIntf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 描述：资金流向列表
 * </p>
 */
@SuppressLint("HandlerLeak")
public class MoneyFlowList extends BaseStockTableActivity implements
		HToolbarDelegate {
	/**
	 * Sub type for tabs 1 to 3, picked as sortTypes[index - 1], so tab 1 sends 1, tab 2 sends 3
	 * and tab 3 sends 10.
	 */
	public static final byte[] sortTypes = { 1, 3, 10 };
	/**
	 * Self-stock codes put in the last self-stock request. When a reply has no list payload, the
	 * parse methods rebuild rows from these codes. Only the self-stock builders fill it.
	 */
	private List<String> stockCodes = new ArrayList<String>();

	/**
	 * Sends the request batches and can resend the last batch. It also maps a completed response
	 * back to its packet response.
	 */
	private NetworkManager requestParams = new NetworkManager();
	/**
	 * 所有服务器响应
	 */
	private Hashtable<String, Request2> responsesByKey = new Hashtable<String, Request2>();

	/**
	 * Builds the index request added to every batch and consumes its part of each response.
	 */
	private BottomInfo bottomInfo;

	private ImageView noStockImage;

	/**
	 * Change fields of the rows shown before a parse, keyed by code. New info objects receive
	 * these so the adapter can compare old and new values. Tab switches clear it.
	 */
	private Hashtable<String, int[]> changeFieldsByCode = new Hashtable<String, int[]>();

	/**
	 * 单票个股资金流向请求时的缓存数据
	 */
	private Hashtable<String, MFDetailInfo> detailInfoCache = new Hashtable<String, MFDetailInfo>();
	/**
	 * 主力追踪请求时的缓存数据
	 */
	private Hashtable<String, MFBigDealInfo> bigDealInfoCache = new Hashtable<String, MFBigDealInfo>();
	/**
	 * Looked up by code to set each parsed row's announcement flag. A missing key yields null.
	 */
	private Hashtable<String, Boolean> announcementFlags = new Hashtable<String, Boolean>();
	/**
	 * Rows of the currently loaded page, where index 0 is absolute row dataStart. updateHandler
	 * replaces the list rather than changing it.
	 */
	List<MoneyFlowInfoIntf> items;
	/**
	 * 和排名数排名列的类型
	 */
	private byte subType = 1;

	/**
	 * Range sent in the list packets. onCreate overwrites it from the extras, defaulting to 0.
	 * Values below zero switch to self-stock mode, and 105 also appends listRangeExtra and opens a
	 * board list on row click.
	 */
	byte listRange = 106;

	/**
	 * Read from the extras and only passed on to the board list screen.
	 */
	byte listType;

	/**
	 * Index of the sorted column, handed to ServerTypeResolver.sortList when server rows and index
	 * rows are merged.
	 */
	byte sortIndex;

	/**
	 * One flag per header column; true marks the column currently sorted. setupHeaders re-creates
	 * it, so the next header click takes the first-click path.
	 */
	boolean[] headerActive;

	TitleBar titleBar;

	String titleName = "";

	MoneyFlowListAdapter adapter;
	LinearLayout[] headerLayouts = new LinearLayout[3];
	TextView[] headerTexts = new TextView[3];
	/**
	 * 左右排序箭头
	 */
	ImageView[] sortArrows = new ImageView[3];

	/**
	 * Toolbar whose item selections arrive in onItemSelected.
	 */
	private HToolbarView toolbar;
	/**
	 * 0是明细1是主力动向
	 */
	int selectedTab = 0;
	/**
	 * 排名数排名列
	 */
	private int listRangeExtra;
	/**
	 * Cleared by startRequest and set by showDetailData; autoRefresh resends unconditionally while
	 * it is false.
	 */
	private boolean responseReceived;

	/**
	 * 监听右侧固定表格的表头点击事件
	 */
	private OnClickListener headerClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Walks every column: the clicked one takes the sort, and any other active column
			// loses its arrow and selected state.
			for (int i = 0; i < headerLayouts.length; i++) {
				if (headerLayouts[i].equals(view)) {
					resetSortArrows();
					headerTexts[i].setSelected(true);
					// A first click on a column uses defaultSortType and the down arrow. Later
					// clicks on the same column toggle sortOrder between 0 and 1.
					if (!headerActive[i]) {
						sortIndex = (byte) i;
						headerActive[i] = true;
						sortArrows[i]
								.setBackgroundResource(R.drawable.sortdownarrow);
						sortOrder = 0;
						sortArrows[i].setVisibility(View.VISIBLE);
						sortType = sortFields[i];
						// refreshRequest posts through requestHandler, so the packet is built on a
						// later main-thread message with the sortType just set.
						refreshRequest();
					} else {
						if (sortOrder == 0) {
							sortOrder = 1;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortuparrow);
							// Switching to ascending sends at once with the same requestStart and
							// pageSize.
							startRequest();
						} else {
							sortOrder = 0;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
							refreshRequest();
						}
					}
				} else {
					if (headerActive[i]) {
						headerTexts[i].setSelected(false);
						headerActive[i] = false;
						sortArrows[i].setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * Opens the tapped row. Position is an index into items, the loaded page, not an absolute row.
	 */
	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {

		@Override
		public void onTableItemClick(boolean isLeftPart, AdapterView<?> parent, View view,
				int position, long id) {
			MoneyFlowInfoIntf info = items.get(position);
			Stock stock = new Stock(info.getCode(), info.getName());
			// Board rows open the board money flow list with the board code and listType. Other
			// rows open the stock screen with the whole loaded page as neighbours.
			if (listRange == 105) {

				Intent intent = new Intent();
				intent.setClass(MoneyFlowList.this, MoneyFlowBKList.class);
				Bundle bundle = new Bundle();
				bundle.putString("titleName", "资金流向-"
						+ info.getName());
				bundle.putString("bkCode", info.getCode());
				bundle.putByte("type", listType);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// The neighbour list gets the rows of items in order, so the current position
				// matches the tapped index.
				NearStockManager manager = NearStockManager.newInstance();
				manager.setCurrentPosition(position);

				for (MoneyFlowInfoIntf itemInfo : items) {
					manager.add(itemInfo.getCode(), itemInfo.getName());
				}

				Intent intent = new Intent();
				final String stockActivityName = "com.elveza.android.activity.StockActivity";
				intent.setClassName(MoneyFlowList.this, stockActivityName);
				Bundle bundle = new Bundle();
				bundle.putBoolean("FromMoneyFlowList", true);
				bundle.putSerializable("stock", stock);
				bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		}
	};

	/**
	 * 表头数据排序字段存放数组
	 */
	byte[] sortFields;
	/**
	 * Builds the request for the tab selected when the message is handled, not when it was posted.
	 * This matters after onItemSelected, which changes selectedTab after selectTopMenu has posted.
	 */
	Handler requestHandler = new Handler() {
		// implicit handler binds to the main thread
		@Override
		public void handleMessage(Message msg) {
			Logger3.info("MoneyFlowList", "send request");
			if (selectedTab == 0) {
				dispatchRequest();
			} else {
				dispatchRangeRequest();
			}
		}
	};
	/**
	 * Posted when the self-stock list has no codes; empties the table and sets totalCount to 0 so
	 * both progress bars hide.
	 */
	private Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			items.clear();
			totalCount = 0;
			tableView.setData(false, null, items);
			super.handleMessage(msg);
		};
	};
	/**
	 * Runs on the main thread with the sorted, paged row list built by showDetailData or
	 * showBigDealData. A null list leaves the table as it is.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Unchecked cast; the show methods put a List of SortableInfo here.
			List<MoneyFlowInfoIntf> newItems = (List<MoneyFlowInfoIntf>) msg.obj;
			if (newItems != null) {
				items = newItems;
				Logger3.info("MoneyFlowList", "update tableview");
				updateProgressBars();
				// The first argument is true only when the loaded page has moved. dataStart must
				// be compared before it is set to requestStart below.
				tableView.setData(dataStart != requestStart, null, items);
				adapter.setHighlightExpired(false);
				dataStart = requestStart;
				super.handleMessage(msg);
				LogUtils.mark(StatTags.updateTag + "_"+sortOrder+"_"+sortType+"_"+titleName+ "_MoneyFlowList");
				// firstLoad is set again by each sendRequest, so the first-show mark is logged
				// once per such round.
				if (StatTags.firstLoad) {
					LogUtils.mark(StatTags.firstShowTag + "_"+titleName+ "_MoneyFlowList");
					StatTags.firstLoad = false;
				}
			}
		};
	};
	/**
	 * Fires three seconds after a response. It marks change highlights as expired and redraws the
	 * same rows, so highlighted cells return to normal.
	 */
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (items != null) {
				adapter.setHighlightExpired(true);
				tableView.setData(false, null, items);
			}
			super.handleMessage(msg);
		};

	};

	/**
	 * 切换顶部菜单并重置表头
	 */
	private void selectTopMenu(int index) {
		// Resets the header set, row layout, paging and sort for a tab, then starts its first
		// request.
		Logger3.info("MoneyFlowList", "topMenuClick " + index);

		// A fresh empty list, so the progress bars and table start from zero rows.
		items = new ArrayList<MoneyFlowInfoIntf>();
		int defaultSort = 2;
		if (index == 0) {
			defaultSort = 2;
			headerActive = new boolean[3];
			sortFields = new byte[] { 1, 2, 3 };
			adapter.setRowLayout(R.layout.rightpartrow3lines);
			setupHeaders(new String[] { "最新", "涨幅", "净流入" },
					R.layout.rightsortheader3lines1, index);
		} else {
			defaultSort = 1;
			headerActive = new boolean[4];
			// Tab index 1 to 3 maps to sortTypes[0] to sortTypes[2]. Tab 0 leaves subType
			// unchanged.
			subType = sortTypes[index - 1];
			sortFields = new byte[] { 2, 3, 4, 1 };
			adapter.setRowLayout(R.layout.rightpartrow4lines);
			setupHeaders(new String[] { "增仓占比", "排名", "最新", "涨幅" },
					R.layout.rightsortheader4lines, index);
		}

		dataStart = 0;
		requestStart = 0;
		// The page restarts at row 0 with one cache page, for example rows 0 to 19 when cacheCount
		// is 20.
		pageSize = cacheCount;
		totalCount = 0;
		updateProgressBars();
		// headerActive was just recreated, so this click takes the first-click branch. That sets
		// sortType to 3 on both tabs and sends the first request for the tab.
		headerLayouts[defaultSort].performClick();
	}

	/**
	 * Wires the title bar, toolbar, table, adapter and listeners. It must run before any request,
	 * because the request builders use tableView and bottomInfo.
	 */
	public void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startRequest();
			}
		});
		toolbar = (HToolbarView) findViewById(R.id.moneyflowlist_toolbar);
		toolbar.setDelegate(this);

		titleBar.setProgressBarInTitle(false);

		items = new ArrayList<MoneyFlowInfoIntf>();

		// Self-stock mode starts with a 50-row cache page, until delayCacheSetup replaces it.
		if (listRange < 0) {
			cacheCount = 50;
		}

		((RelativeLayout) findViewById(R.id.moneyflow_hint_layout))
				.setVisibility(View.GONE);

		tableView = (SeparateTableView) findViewById(R.id.listview);

		// 显示无自选股提示图片
		noStockImage = (ImageView) findViewById(R.id.imageviewNoStockHint);
		noStockImage.setOnClickListener(noStockClickListener);
		Paint p = new Paint();
		p.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The frozen left column is as wide as a sample name in the row text size plus 10 pixels.
		tableView.setLeftPartWidth((int) p.measureText("长虹CWB1") + 10);

		tableView.setLeftHeader(R.layout.leftsortheader);
		tableView.setCacheDataCount(cacheCount);

		tableView.setOnTableItemClickListener(tableItemClickListener);

		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			private int lastPosition = 0;

			@Override
			public void onPositionChanged(int firstPositionInView, int numberOnScreen) {
				// This is a 1-based absolute row number. For example, first visible 5 with
				// dataStart 20 shows "26~", up to 26 plus the rows on screen minus 1.
				int currentPos = firstPositionInView + dataStart + 1;
				if (currentPos != lastPosition) {
					lastPosition = currentPos;
					String msg = "当前显示：" + (currentPos) + "~"
							+ (currentPos + numberOnScreen - 1) + " 总共："
							+ totalCount;
					if (toast == null) {
						toast = Toast.makeText(MoneyFlowList.this, msg,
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
			public void onReachEnd(int position) {
				// Position 0 is the top edge and 1 the bottom edge; each branch asks for a
				// double-size page around the current one.
				switch (position) {
				case 0:
					if (dataStart > 0) {
						// Scrolling to the top loads one cache page before the current start, as a
						// double-size page. For example, dataStart 40 and cacheCount 20 give
						// requestStart 20 and pageSize 40, which is rows 20 to 59.
						requestStart = dataStart - cacheCount;
						pageSize = 2 * cacheCount;
						closeProgress();
						startRequest();
					}
					break;
				case 1:
					if (dataStart + items.size() < totalCount) {
						// Scrolling to the bottom keeps the last cache page and extends past it.
						// For example, dataStart 0, 20 rows and cacheCount 20 give requestStart 0 and
						// pageSize 40.
						requestStart = dataStart + items.size() - cacheCount;
						pageSize = 2 * cacheCount;
						closeProgress();
						startRequest();
					}
					break;
				default:
					break;
				}
			}
		});

		// The adapter reads the same list object as items at this point. Later updates pass new
		// lists through tableView.setData.
		adapter = new MoneyFlowListAdapter(this, null, items);
		adapter.setSelfStockMode(listRange < 0);
		tableView.setTableAdapter(adapter);

		// Self-stock mode shows a sign-in prompt while no account is signed in. onResume repeats
		// this check.
		if (listRange < 0) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (AccountManager.isLoggedIn()) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
			View loginBtn = findViewById(R.id.synchronize_button);
			loginBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClassName(MoneyFlowList.this,
							"com.elveza.android.account.activity.LoginActivity");
					startActivity(intent);
				}

			});
		}

		bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);

		// Shows the tab 0 headers before the first selectTopMenu call, so the table has a header
		// while it waits for data.
		setupHeaders(new String[] { "最新", "涨幅", "净流入" },
				R.layout.rightsortheader3lines1, 0);

	}

	/**
	 * 设置右侧表头
	 * 
	 * @param headers
	 *            表头名字数组
	 * @param rightHeaderId
	 *            表头布局id
	 * @param type
	 */
	private void setupHeaders(final String[] headers, int rightHeaderId, int type) {
		// Replaces the header arrays with ones sized to the header count, and looks up the shared
		// layout ids 1 to 4 by position. A layout with fewer slots than headers.length would give
		// null views here.
		items.clear();
		tableView.setRightHeader(rightHeaderId);
		headerActive = new boolean[headers.length];
		headerLayouts = new LinearLayout[headers.length];
		headerTexts = new TextView[headers.length];
		sortArrows = new ImageView[headers.length];

		int[] layoutIds = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4 };
		int[] textIds = { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4 };
		int[] arrowIds = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3,
				R.id.sortarrow4 };
		for (int i = 0; i < headers.length; i++) {
			headerLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
			headerTexts[i] = (TextView) findViewById(textIds[i]);
			sortArrows[i] = (ImageView) findViewById(arrowIds[i]);
			// Tab 2 and tab 3 rename the fourth header, which pairs those labels with the sub
			// types 3 and 10 from sortTypes.
			if (i == 3 && type == 2) {
				headerTexts[3].setText("3日涨幅");
			} else if (i == 3 && type == 3) {
				headerTexts[3].setText("10日涨幅");
			} else {
				headerTexts[i].setText(headers[i]);
			}
			headerLayouts[i].setOnClickListener(headerClickListener);
			sortArrows[i].setVisibility(View.GONE);
		}

		Paint p = new Paint();
		p.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// Same left width as initViews; the rest of the screen width is the base for the right
		// part.
		final int leftWidth = (int) p.measureText("长虹CWB1") + 10;
		final int rightWidth = getResources().getDisplayMetrics().widthPixels - leftWidth;

		// Posted so it runs after the new header layout is attached. The right part width scales
		// with column count: a screen of 1080 with a 200 left part gives 880, and four headers
		// give 880 * 4 / 3 = 1173.
		tableView.post(new Runnable() {
			public void run() {
				tableView.setRightPartActualWidth(rightWidth * headers.length
						/ 3);
				tableView.setData(false, null, items);
			}
		});
	}

	/**
	 * Reads the list parameters from the extras, builds the views and sets refreshPending. The
	 * first onResume therefore starts through selectTopMenu rather than refreshData.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_moneyflowlist);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Extras without a listRange give 0, which is a server-ranged list; the field
				// default of 106 survives only when there are no extras.
				listRange = bundle.getByte("listRange", (byte) 0);
				listRangeExtra = bundle.getInt("listRangeExtra",
						0);
				titleName = bundle.getString("titleName");
				sortOrder = bundle.getByte("sortOrder", (byte) 0);
				listType = bundle.getByte("type", (byte) 1);
			}
		}

		// Initial sort matches the tab 0 default column, sortFields[2], which is 3.
		sortFields = new byte[] { 1, 2, 3 };
		sortType = 3;
		initViews();
		updateEmptyView(listRange);
		delayCacheSetup(tableView);
		// Stops the first onResume from also calling refreshData on top of the request
		// selectTopMenu sends.
		refreshPending = true;

	}

	@Override
	protected TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * 延后设置cacheSize
	 * 
	 * @param listView
	 */
	private void delayCacheSetup(final SeparateTableView listView) {
	    // After 100 ms the cache page is forced to 20 rows and paging restarts at 0. A request
	    // sent before then uses the earlier cacheCount, for example 50 in self-stock mode.
	    final int delay = 100;

	    listView.postDelayed(new Runnable() {

	        @Override
	        public void run() {
	            cacheCount = 20;
	            pageSize = cacheCount;

	            dataStart = 0;
	            requestStart = 0;
	            pageSize = cacheCount;
	            listView.setCacheDataCount(cacheCount);
	        }
	    }, delay);
	}

	/**
	 * On resume it dismisses any pending error dialog and refreshes the self-stock sign-in and
	 * empty views. It reloads the tab from scratch when nothing is loaded, and otherwise lets
	 * refreshData update the existing page.
	 */
	@Override
	public void onResume() {

		super.onResume();

		// Cancelling here drops a failure dialog left from before the pause.
		if (!requestSuccess) {
			requestSuccess = true;
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
				alertDialog = null;
			}
		}
		if (listRange < 0) {
			// If the list shrank while the screen was away and no code remains at requestStart, the page
			// steps back by one cache size.
			if (SelfStockManager.getInstance().getCodeAt(requestStart) == null
					&& requestStart != 0) {
				requestStart = dataStart - cacheCount;
			}
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.synchronize_layout);
			if (AccountManager.isLoggedIn()) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}

			updateEmptyView(listRange);

			// Self-stock mode reloads only when signed in, codes exist and no rows are loaded;
			// otherwise it keeps the current rows.
			if (AccountManager.isLoggedIn() && !isSelfStockEmpty()
					&& items.size() == 0) {
				selectTopMenu(selectedTab);
				refreshPending = true;
			}
		} else if (items.size() == 0) {
			selectTopMenu(selectedTab);
			refreshPending = true;
		}
		// refreshPending is false after a pause unless one of the reload branches above ran.
		if (!refreshPending) {
			refreshData(true, "MoneyFlowList");
		}
	}

	/**
	 * Clears refreshPending so the next onResume refreshes, and cancels requests in flight before
	 * the screen is hidden.
	 */
	@Override
	public void onPause() {
		refreshPending = false;
		cancelRequests();
		NetworkUtil2.stop();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// While finishing, every key is reported as handled without reaching the base class. The
		// menu key is swallowed, and the search key opens the title bar search.
		if (!this.isFinishing()) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				titleBar.openSearch();
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		}
		return result;
	}

	/**
	 * Reports the failure through the progress UI. It retries only when the message matches the
	 * fixed timeout text and no rows are loaded yet.
	 */
	@Override
	public void exception(Exception e, HttpHandler error) {
		failProgress(e.getMessage());
		if ("网络连接超时...".equals(e.getMessage()) && items.size() == 0) {
			sendRequest();
		}
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Only the two requests of the latest batch, or any DdeHttpRequest, are accepted. Replies
		// to earlier batches are dropped because storeResponses replaces the map.
		return request instanceof DdeHttpRequest
				|| request.equals(responsesByKey.get("2"))
				|| request.equals(responsesByKey.get("1"));
	}

	/**
	 * Resends when the last request got no detail response yet; otherwise it resends only when
	 * NetworkUtil2 says a refresh is due.
	 */
	public void autoRefresh() {
		if (!responseReceived) {
			sendRequest();
		} else if (NetworkUtil2.shouldRefresh()) {
			sendRequest();
		}
	}

	/**
	 * Resends the stored batch when one exists, so the same packets are reused. The entries under
	 * keys 1 and 2 must come from the latest storeResponses call.
	 */
	protected void sendRequest() {
		StatTags.firstLoad = true;
		LogUtils.mark(StatTags.requestTag + "_"+titleName+ "_MoneyFlowList");
		if (requestParams.getLastRequest() == null) {
			startRequest();
		} else {
			requestParams.resend(responsesByKey.get("1"),
					responsesByKey.get("2"), null, this);
		}
	}

	/**
	 * Synchronized so the map swap happens as one step. After it, acceptResponse recognises only
	 * this batch under keys 1 and 2.
	 */
	public synchronized void storeResponses(DataRequest[] requests) {
		HashMap<String, Request2> responseMap = requestParams
				.send(requests, this, true);
		responsesByKey.clear();
		responsesByKey.putAll(responseMap);
	}

	/**
	 * 发送行情列表和主力动向列表
	 */
	protected void startRequest() {
		// Calls the base sendRequest, not this class's override, then clears responseReceived for
		// the new round.
		super.sendRequest();
		responseReceived = false;
		LogUtils.mark(StatTags.sendTag + "_"+sortOrder+"_"+sortType+"_"+titleName+ "_MoneyFlowList");
		Logger3.info("MoneyFlowList", "send request");
		// A cacheCount of 0 sends nothing. Progress is not started for an empty self-stock list,
		// since no list data will come back.
		if (cacheCount != 0) {
			if (!tableView.isProgressBarShowing() && !isSelfStockEmpty()) {
				startProgress();
			}

			// Unlike refreshRequest, this builds and sends the packet right away on the calling
			// thread.
			if (selectedTab == 0) {
				dispatchRequest();
			} else {
				dispatchRangeRequest();
			}
		}
	}

		/**
		 * Tab 0 request: a ranged list when listRange is -1 or more, otherwise the self-stock
		 * codes.
		 */
		final void dispatchRequest() {
			if (listRange > -1) {
				buildRangeRequest5002();
			} else {
				buildSelfStockRequest5002();
			}
		}
		/**
		 * Packet 5002 fields in order: two 1 bytes, listRange, sortType, sortOrder, then
		 * requestStart and pageSize as shorts. With requestStart 20 and pageSize 40 the server
		 * returns up to rows 20 to 59.
		 */
		private void buildRangeRequest5002() {
			PacketWriter detailRequest = new PacketWriter(5002);
			detailRequest.writeByte(1);
			detailRequest.writeByte(1);
			detailRequest.writeByte(listRange);
			detailRequest.writeByte(sortType);
			detailRequest.writeByte(sortOrder);
			detailRequest.writeShort(requestStart);
			detailRequest.writeShort(pageSize);

			// Board lists carry the extra board value as an int after the paging fields.
			if (listRange == 105) {
				detailRequest.writeInt(listRangeExtra);
			}

			// The index request rides in the same batch, so its payload 5502 arrives with the list
			// payload.
			DataRequest indexRequest = bottomInfo.createRequest(null);
			storeResponses(new DataRequest[] { new DataRequest(detailRequest),

			indexRequest });
			detailRequest.close();
			
		}
		/**
		 * Builds one 5002 packet with the self-stock codes of the second server-type group and
		 * sends it with the index request. stockCodes records the codes that were asked for.
		 */
		private void buildSelfStockRequest5002() {
			DataRequest indexRequest = bottomInfo.createRequest(null);
			DataRequest[] requests = { indexRequest };

			stockCodes.clear();
			DataRequest dayRequest = null;
			DataRequest chartRequest = null;
			Vector<String> codeList = SelfStockManager.getInstance()
					.getCodes();
			if (codeList != null && !codeList.isEmpty()) {
				// Only codes[1] of the split is requested and remembered in stockCodes.
				Vector<String>[] codes = ServerTypeResolver
						.splitByServerType(codeList);
				if (codes[1].size() > 0) {
					dayRequest = buildCodeRequest5002(codes[1]);
					if (dayRequest != null) {
						dayRequest.setPushFlag((byte) 1);
					}
				}
				stockCodes.addAll(codes[1]);
				requests = new DataRequest[] { dayRequest, indexRequest };
			} else {
				// With no codes the table is emptied through emptyHandler, and the batch still
				// carries the index request.
				emptyHandler.sendEmptyMessage(0);
			}

			storeResponses(requests);
			if (chartRequest != null) {
				chartRequest.logRequest();
			}
			if (dayRequest != null) {
				dayRequest.logRequest();
			}
					}

		/**
		 * Code-list variant of 5002: type byte 6, sortType, sortOrder, start 0, count of codes, a
		 * 1 byte, then the codes. Null or empty input returns null.
		 */
		private DataRequest buildCodeRequest5002(
				Vector<String> codes) {
			PacketWriter request = null;
			if (codes == null || codes.size() < 1) {
				return null;
			}
			request = new PacketWriter(5002);
			request.writeByte(6);
			request.writeByte(sortType);
			request.writeByte(sortOrder);
			// Start 0 with the full count asks for every code at once, which is why the show
			// methods page the result locally.
			request.writeShort(0);
			request.writeShort(codes.size());
			request.writeByte(1);
			request.writeStringVector(codes);
			return new DataRequest(request);
		}

	/**
	 * Like startRequest but defers the build to requestHandler and leaves the base sendRequest and
	 * responseReceived untouched. Used by header clicks, so the build sees values set later in the
	 * same main-thread step.
	 */
	final void refreshRequest() {
		LogUtils.mark(StatTags.sendTag + "_"+sortOrder+"_"+sortType+"_"+titleName+ "_MoneyFlowList");
		if (cacheCount != 0) {
			if (!tableView.isProgressBarShowing() && !isSelfStockEmpty()) {
				startProgress();
			}
			// Deferring matters in onItemSelected, where selectedTab is assigned after
			// selectTopMenu triggers this call.
			requestHandler.sendEmptyMessage(0);
		}
	}

			/**
			 * Request for tabs 1 to 3: ranged list or self-stock codes, both using packet 5001
			 * with subType.
			 */
			final void dispatchRangeRequest() {
				if (listRange > -1) {
					buildRangeRequest5001();
				} else {
					buildSelfStockRequest5001();
				}
			}
			/**
			 * Same layout as buildCodeRequest5002 except that subType replaces the fixed 1 byte
			 * before the codes.
			 */
			private DataRequest buildCodeRequest5001(
					Vector<String> codes) {
				PacketWriter request = null;
				if (codes == null || codes.size() < 1) {
					return null;
				}
				request = new PacketWriter(5001);
				request.writeByte(6);
				request.writeByte(sortType);
				request.writeByte(sortOrder);
				request.writeShort(0);
				request.writeShort(codes.size());
				request.writeByte(subType);
				request.writeStringVector(codes);
				return new DataRequest(request);
			}
			/**
			 * Same layout as buildRangeRequest5002 except that the second byte is subType, so each
			 * big-deal tab asks for its own ranking.
			 */
			private void buildRangeRequest5001() {
				PacketWriter detailRequest = new PacketWriter(5001);
				detailRequest.writeByte(1);
				detailRequest.writeByte(subType);
				detailRequest.writeByte(listRange);
				detailRequest.writeByte(sortType);
				detailRequest.writeByte(sortOrder);
				detailRequest.writeShort(requestStart);
				detailRequest.writeShort(pageSize);

				if (listRange == 105) {
					detailRequest.writeInt(listRangeExtra);
				}

				DataRequest indexRequest = bottomInfo.createRequest(null);
				storeResponses(new DataRequest[] { new DataRequest(detailRequest), indexRequest });
				detailRequest.close();
				
			}
			/**
			 * 构造主力动向请求包
			 */
			private void buildSelfStockRequest5001() {
				// Mirrors buildSelfStockRequest5002 with a 5001 code packet; the empty case also
				// clears the table and still sends the index request.
				DataRequest indexRequest = bottomInfo.createRequest(null);
				DataRequest[] requests = { indexRequest };

				stockCodes.clear();
				DataRequest dayRequest = null;
				DataRequest chartRequest = null;
				Vector<String> codeList = SelfStockManager
						.getInstance().getCodes();

				if (codeList != null && !codeList.isEmpty()) {

					Vector<String>[] codes = ServerTypeResolver
							.splitByServerType(codeList);
					if (codes[1].size() > 0) {
						dayRequest = buildCodeRequest5001(codes[1]);
						if (dayRequest != null) {
							dayRequest.setPushFlag((byte) 1);
						}
					}
					stockCodes.addAll(codes[1]);
					requests = new DataRequest[] { dayRequest, indexRequest };
				} else {
					emptyHandler.sendEmptyMessage(0);
				}

				storeResponses(requests);

				if (chartRequest != null) {
					chartRequest.logRequest();
				}
				if (dayRequest != null) {
					dayRequest.logRequest();
				}
							}

	/**
	 * Snapshots the current change fields, parses a 5001 reply into sorted rows, cuts the
	 * self-stock page and posts it to updateHandler.
	 */
	public void showBigDealData(byte[] responseMfPackage,
			byte[] responseIndexPackage) {
		// The snapshot has to be taken before parsing, because the parsed infos receive the old
		// change fields in their constructors.
		changeFieldsByCode.clear();
		for (int i = 0; i < items.size(); i++) {
			MoneyFlowInfoIntf info = items.get(i);
			changeFieldsByCode.put(info.getCode(), info.getChangeFields());
		}

		List<SortableInfo> data = parseBigDealList(responseMfPackage,
				responseIndexPackage);
		Message message = new Message();
		// Only the self-stock list (listRange -1) is paged here on the phone, because its code
		// request always asks for every code from 0. Other lists come back already paged by requestStart
		// and pageSize. For example, requestStart 20, pageSize 40 and 45 rows give subList(20, 45).
		if (data == null || data.size() == 0 || listRange != -1) {
			message.obj = data;
		} else if (requestStart + pageSize > data.size()) {
			message.obj = data.subList(requestStart, data.size());
		} else {
			message.obj = data.subList(requestStart, requestStart + pageSize);
		}

		updateHandler.sendMessage(message);
	}

	/**
	 * 解析主力追踪自选股
	 * 
	 * @param responseMfPackage
	 * @param responseIndexPackage
	 * @return
	 */
	private List<SortableInfo> parseBigDealList(
			byte[] responseMfPackage, byte[] responseIndexPackage) {
		// Returns server rows merged with index rows; it also sets totalCount and fills
		// bigDealInfoCache.
		LinkedList<SortableInfo> data = null;
		int rankInfoSize = 0;
		// Without a list payload, rows come from stockCodes, using cached info where present or a
		// bare code and name row. totalCount then counts only index rows.
		if (responseMfPackage == null) {

			data = new LinkedList<SortableInfo>();
			for (String code : stockCodes) {
				String name = SelfStockManager.getInstance()
						.getName(code, true);
				MFBigDealInfo info = null;

				if (bigDealInfoCache.get(code) != null) {
					info = bigDealInfoCache.get(code);
				} else {
					info = new MFBigDealInfo(code,
							name);
					info.setHasAnnouncement(announcementFlags.get(info
							.getCode()));
				}
				data.add(info);
			}
		} else {
			// Each row is code, name, a byte, then four ints read as current price, percent,
			// turnover and net in or out. The order must match the reader, or every later row
			// shifts.
			ByteStreamReader rankData = new ByteStreamReader(
					responseMfPackage);
			int dataLength = rankData.readShort();
			if (dataLength > 0) {
				data = new LinkedList<SortableInfo>();

				for (int iLoop = 0; iLoop < dataLength; iLoop++) {
					String code = rankData.readUtf8String();
					String name = rankData.readUtf8String();
					byte priceIncrement = (byte) rankData.readByte();
					int curPrice = rankData.readInt();
					int percent = rankData.readInt();
					int turnover = rankData.readInt();
					int netInOut = rankData.readInt();

					MFBigDealInfo info = new MFBigDealInfo(code,
							name, priceIncrement, curPrice, percent, netInOut,
							turnover, changeFieldsByCode.get(code));

					info.setHasAnnouncement(announcementFlags.get(info
							.getCode()));
					bigDealInfoCache.put(info.getCode(), info);

					data.add(info);
				}
			}
			// A trailing short gives the server's full row count. For example 120 plus 3 index
			// rows gives totalCount 123.
			rankInfoSize = rankData.readShort();
			rankData.close();
		}
		LinkedList<SortableInfo> indexList = parseBigDealSection(responseIndexPackage);
		totalCount = rankInfoSize + indexList.size();

		// sortOrder 0 is the down arrow state and is passed as true. Server rows and index rows are
		// merged on the column at sortIndex.
		return ServerTypeResolver.sortList(
				data, indexList, sortIndex, sortOrder == 0);
	}

	/**
	 * 解析个股资金流向自选股
	 * 
	 * @param responseMfPackage
	 * @param responseIndexPackage
	 * @return
	 */
	private List<SortableInfo> parseDetailList(
			byte[] responseMfPackage, byte[] responseIndexPackage) {
		// Tab 0 counterpart of parseBigDealList: rows lack the turnover int, and the net value is
		// passed before percent to the MFDetailInfo constructor.
		LinkedList<SortableInfo> data = null;
		int rankInfoSize = 0;
		// Same fallback as parseBigDealList: rows rebuilt from stockCodes and detailInfoCache when
		// only the index payload arrived.
		if (responseMfPackage == null) {
			data = new LinkedList<SortableInfo>();
			for (String code : stockCodes) {

				String name = SelfStockManager.getInstance()
						.getName(code, true);
				MFDetailInfo info = null;
				if (detailInfoCache.get(code) != null) {
					info = detailInfoCache.get(code);
				} else {
					info = new MFDetailInfo(code, name);
					info.setHasAnnouncement(announcementFlags.get(info.getCode()));
				}
				data.add(info);

			}
		} else {
			ByteStreamReader rankData = new ByteStreamReader(
					responseMfPackage);
			// A count of 0 or less leaves data null, which is still passed to sortList with the
			// index rows.
			int dataLength = rankData.readShort();
			if (dataLength > 0) {
				data = new LinkedList<SortableInfo>();
				for (int iLoop = 0; iLoop < dataLength; iLoop++) {
					String code = rankData.readUtf8String();
					String name = rankData.readUtf8String();
					byte priceIncrement = (byte) rankData.readByte();
					int curPrice = rankData.readInt();
					int percent = rankData.readInt();
					int netInOut = rankData.readInt();

					MFDetailInfo info = new MFDetailInfo(code,
							name, priceIncrement, curPrice, netInOut, percent,
							changeFieldsByCode.get(code));

					info.setHasAnnouncement(announcementFlags.get(info.getCode()));
					data.add(info);
					detailInfoCache.put(info.getCode(), info);
				}
			}
			rankInfoSize = rankData.readShort();
			rankData.close();
		}

		// 解析第二个数据包，即指数数据
		LinkedList<SortableInfo> sectionList = parseDetailSection(responseIndexPackage);
		totalCount = rankInfoSize + sectionList.size();
		return ServerTypeResolver.sortList(
				data, sectionList, sortIndex, sortOrder == 0);
	}

	/**
	 * 解析资金流向指数板块
	 * 
	 * @param responseIndexPackage
	 * @return
	 */
	private LinkedList<SortableInfo> parseDetailSection(byte[] responseIndexPackage) {
		// Parses payload 5502 into MFDetailInfo rows; a null payload gives an empty list.
		LinkedList<SortableInfo> sectionDataList = new LinkedList<SortableInfo>(); 
		// 解析指数板块数据
		if (responseIndexPackage != null) {
			ByteStreamReader rankData = new ByteStreamReader(responseIndexPackage);
			// Header: one byte, a byte count of field bytes that are skipped, then a skipped short
			// before the row count.
			rankData.readByte();
			int fieldsize1 = rankData.readByte();
			for (int iIndex = 0; iIndex < fieldsize1; iIndex++) {
				rankData.readByte();
			}
			rankData.readShort();
			int dataSize = rankData.readShort();
			for (int iLoop = 0; iLoop < dataSize; iLoop++) {
				String code = rankData.readUtf8String();
				String name = rankData.readUtf8String();
				// Each index row is code, name, a long narrowed to int, an int and two bytes, read
				// in that order.
				int percent = (int) rankData.readLong();
				int stopCount = rankData.readInt();
				byte boardType1 = (byte) rankData.readByte();
				byte boardType2 = (byte) rankData.readByte();

				MFDetailInfo info = new MFDetailInfo(code, name,
						boardType1, boardType2, percent, stopCount, 0,
						changeFieldsByCode.get(code));
				info.setHasAnnouncement(announcementFlags.get(info.getCode()));
				sectionDataList.add(info);
				detailInfoCache.put(info.getCode(), info);
			}
			rankData.close();
		}
		return sectionDataList;
	}

	/**
	 * 个股资金流向解析资金流向指数板块
	 * 
	 * @param responseIndexPackage
	 * @return
	 */
	private LinkedList<SortableInfo> parseBigDealSection(byte[] responseIndexPackage) {
		// Same 5502 layout as parseDetailSection, built into MFBigDealInfo rows with zeros for the
		// price fields.
		LinkedList<SortableInfo> sectionDataList = new LinkedList<SortableInfo>(); 
		// 解析指数板块数据
		if (responseIndexPackage != null) {
			ByteStreamReader rankData = new ByteStreamReader(responseIndexPackage);
			rankData.readByte();
			int fieldsize = rankData.readByte();
			for (int i = 0; i < fieldsize; i++) {
				rankData.readByte();
			}
			rankData.readShort();
			int dataSize = rankData.readShort();
			// The list created here replaces an equally empty one, so a count of 0 still returns
			// an empty list.
			if (dataSize > 0) {
				sectionDataList = new LinkedList<SortableInfo>();
				for (int iLoop = 0; iLoop < dataSize; iLoop++) {
					String code = rankData.readUtf8String();
					String name = rankData.readUtf8String();
					int percent = (int) rankData.readLong();
					int stopCount = rankData.readInt();
					byte boardType1 = (byte) rankData.readByte();
					byte boardType2 = (byte) rankData.readByte();
					
					Logger3.verbose("cccccc",code +" "+name +" "+percent+" "+stopCount+" "
							+boardType1+" "+boardType2);

					MFBigDealInfo info = new MFBigDealInfo(
							code, name, boardType1, boardType2, 0, 0, percent,
							stopCount, changeFieldsByCode.get(code));

					info.setHasAnnouncement(announcementFlags.get(info.getCode()));

					bigDealInfoCache.put(info.getCode(), info);

					sectionDataList.add(info);
				}
			}
			rankData.close();
		}
		return sectionDataList;
	}

	/**
	 * Tab 0 counterpart of showBigDealData; it also sets responseReceived so autoRefresh stops
	 * forcing resends.
	 */
	public void showDetailData(byte[] responseMfPackage,
			byte[] responseIndexPackage) {
		changeFieldsByCode.clear();
		for (int i = 0; i < items.size(); i++) {
			MoneyFlowInfoIntf info = items.get(i);
			changeFieldsByCode.put(info.getCode(), info.getChangeFields());
		}

		List<SortableInfo> data = parseDetailList(responseMfPackage,
				responseIndexPackage);

		Message message = new Message();
		if (data == null || data.size() == 0 || listRange != -1) {
			message.obj = data;
		} else if (requestStart + pageSize > data.size()) {
			message.obj = data.subList(requestStart, data.size());
		} else {
			message.obj = data.subList(requestStart, requestStart + pageSize);
		}

		// Set before posting, so autoRefresh sees the response even if the table has not redrawn
		// yet.
		responseReceived = true;
		updateHandler.sendMessage(message);
	}

	/**
	 * Shows a top bar when earlier rows exist and a bottom bar while rows past the loaded page
	 * remain.
	 */
	final void updateProgressBars() {
		// For example, requestStart 20, 40 rows and total 100 show both bars. At requestStart 0 the top bar is
		// hidden.
		int topVisibility = requestStart > 0 ? View.VISIBLE : View.GONE;
		int bottomVisibility = (requestStart + items.size()) >= totalCount ? View.GONE
				: View.VISIBLE;
		tableView.setTopProgressBarVisibility(topVisibility);
		tableView.setBottomProgressBarVisibility(bottomVisibility);
	}

	/**
	 * Handles only PacketResponse replies. One reply may hold the 5001, 5002 and 5502 payloads,
	 * and each present payload drives its own update.
	 */
	@Override
	public void httpCompleted(ResponseHandler response) {
		if (response instanceof PacketResponse) {
			Logger3.debug("MoneyFlowList", "httpCompleted");
			// Null when the network manager cannot match the response, in which case nothing
			// changes.
			PacketResponse httpResponse = requestParams
					.getResponse(response);
			if (httpResponse != null) {

				bottomInfo.handleResponse(httpResponse);

				// Payload 5502 is the index section, passed to both show methods as their second
				// argument.
				byte[] announcementsPkg = httpResponse
						.getPayload(5502);
				byte[] responseMfPackage = httpResponse
						.getPayload(5001);
				if (responseMfPackage != null) {
					this.showBigDealData(responseMfPackage, announcementsPkg);
					requestSuccess = true;
				}
				responseMfPackage = httpResponse
						.getPayload(5002);
				if (responseMfPackage != null) {
					this.showDetailData(responseMfPackage, announcementsPkg);
					requestSuccess = true;
				}
				// A reply with only the index payload re-shows the current tab with a null list
				// payload. The parse fallback then rebuilds rows from stockCodes and the caches.
				if (announcementsPkg != null
						&& httpResponse.getPayload(5001) == null
						&& httpResponse.getPayload(5002) == null) {
					if (selectedTab == 0) {
						this.showDetailData(responseMfPackage,
								announcementsPkg);
					} else {
						this.showBigDealData(responseMfPackage,
								announcementsPkg);
					}
				}

				scheduleDelayedCheck();

				// In self-stock mode, progress stays on when codes were requested but neither list
				// payload has arrived yet.
				if (listRange == -1) {
					boolean close = httpResponse.getPayload(5001) == null
							&& httpResponse
									.getPayload(5002) == null
							&& stockCodes.size() != 0;
					if (!close) {
						closeProgress();
					}
				} else {
					closeProgress();
				}
			}
		}
	}

	/**
	 * Each call queues one more delayed message, so several responses in three seconds each
	 * trigger their own highlight expiry.
	 */
	private void scheduleDelayedCheck() {
	    final int WAIT_DELAY_TIME = 3000; //延迟3秒

		delayHandler.sendEmptyMessageDelayed(0,WAIT_DELAY_TIME);
	}

	/**
	 * Tapping the empty-list image opens search so the user can add a stock.
	 */
	View.OnClickListener noStockClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			titleBar.openSearch();
		}
	};

	/**
	 * Only range -1 toggles between the table and the no-stock image; other ranges leave both
	 * views as they are.
	 */
	private void updateEmptyView(int rangeType) {

		if (rangeType == -1) {

			if (isSelfStockEmpty()) {
				tableView.setVisibility(View.GONE);
				noStockImage.setVisibility(View.VISIBLE);
			} else {
				tableView.setVisibility(View.VISIBLE);
				noStockImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 是否是自选股空
	 * 
	 * @return
	 */
	private boolean isSelfStockEmpty() {
		// True only in mode -1 with no code at index 0, so other negative ranges never count as
		// empty.
		return SelfStockManager.getInstance().getCodeAt(0) == null
				&& listRange == -1;
	}

	/**
	 * Toolbar callback; it returns true to keep the selection.
	 */
	@Override
	public boolean onItemSelected(View v, int pos) {
		// Changing tab clears old change fields so highlights are not compared across tabs, then
		// rebuilds headers and requests the tab.
		if (selectedTab != pos) {
			changeFieldsByCode.clear();
			selectTopMenu(pos);
		}
		// Set after selectTopMenu; the request it posted reads selectedTab only when handled, so
		// it sees this new value.
		selectedTab = pos;
		return true;
	}
}
