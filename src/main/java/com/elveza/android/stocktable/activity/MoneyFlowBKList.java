/*
 * Shows the money-flow ranking of the stocks in one sector, whose code and title arrive in the
 * launching intent, in a split table with one summary row for the sector above a paged list. Tab 0
 * asks for detail rows in packet 5002, and every other tab asks for big-deal rows in packet 5001.
 * Each request is a group of three parts: a one-row snapshot of the sector, one page of the list,
 * and the bottom info. httpCompleted parses replies into the pending lists on the network side.
 * resultHandler then copies those lists into the displayed lists and moves the window, and
 * loadingHandler clears row highlights three seconds later.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiajixin.nuwa.Hack;


import com.elveza.android.network.net.NetManager;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.DdeHttpRequest;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.MoneyFlowListAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.report.ErrorReporter;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.IAnnouncementInfo;
import com.elveza.stock.stocktable.bean.MFBigDealInfo;
import com.elveza.stock.stocktable.bean.MFDetailInfo;
import com.elveza.stock.stocktable.bean.MoneyFlowInfoIntf;

import common.format.ColorResources;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

@SuppressLint("HandlerLeak")
public class MoneyFlowBKList extends BaseStockTableActivity implements
		HToolbarDelegate {
	/**
	 * Index of the toolbar tab: 0 for detail, any other value for big deals. refreshHandler and
	 * startRequest read it to pick which request to build.
	 */
	int selectedTab;
	/**
	 * Holds at most one entry, under key "0": the last request group sent, which is resent on
	 * refresh or timeout and matched in acceptResponse.
	 */
	private Hashtable<String, Request2> requests = new Hashtable<String, Request2>();
	/**
	 * Change fields of the rows from the previous parse, keyed by stock code, so a new row for the
	 * same code is built from its old state.
	 */
	private Hashtable<String, int[]> changeFieldsByCode = new Hashtable<String, int[]>();
	/**
	 * Announcement flags looked up by code whenever a row is built.
	 */
	private Hashtable<String, Boolean> announcementFlags = new Hashtable<String, Boolean>();
	/**
	 * Sort key sent for each header column, indexed like headerLayouts.
	 */
	byte[] sortTypes;
	/**
	 * Big-deal category byte, written only into 5001 packets and set from MoneyFlowList.sortTypes
	 * on tabs other than 0.
	 */
	private byte sortField;
	byte sortKey;
	/**
	 * 0 or 1; a column opens with 0 and the down arrow, and each later click on it toggles the
	 * value.
	 */
	byte sortOrder;
	private TitleBar titleBar;
	private String titleName;
	private String bkCode;
	private BottomInfo bottomInfo;
	LinearLayout headerLayouts[];
	TextView headerViews[];
	ImageView sortArrows[];
	boolean columnActive[];
	private boolean headerFlags[];
	/**
	 * Lists the table shows, replaced only on the main thread by copies of pendingTopItems and
	 * pendingItems.
	 */
	List<MoneyFlowInfoIntf> topItems;
	List<MoneyFlowInfoIntf> items;
	/**
	 * Lists filled by the parse methods; these are never handed to the table directly.
	 */
	List<MoneyFlowInfoIntf> pendingItems;
	MoneyFlowListAdapter tableAdapter;
	private View.OnClickListener headerClickListener;
	private OnTableItemClickListener tableItemClickListener;
	Handler refreshHandler;
	private Handler resultHandler;
	private Handler loadingHandler;
	private HToolbarView toolbar;
	List<MoneyFlowInfoIntf> pendingTopItems;

	/**
	 * Defaults are sort key 3, order 0 and big-deal category 1, and onCreate may override the
	 * order. Listeners and handlers are created here, before any view exists, but they touch views
	 * only when they run.
	 */
	public MoneyFlowBKList() {
		this.sortField = 1;
		this.sortKey = 3;
		this.sortOrder = 0;
		this.titleName = "";
		this.headerFlags = new boolean[] { false, false, false, false };
		this.selectedTab = 0;
		// A click on an inactive column makes it the only active column, sorted with order 0. A
		// second click on the active column flips the order. Every click reloads the data.
		this.headerClickListener = new View.OnClickListener() {
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				for (int i = 0; i < headerLayouts.length; i++) {
					// v is matched against every layout, so columns other than the clicked one are
					// switched off in the same pass.
					if (headerLayouts[i].equals(v)) {
						headerViews[i].setSelected(true);
						resetSortArrows();
						if (!columnActive[i]) {
							columnActive[i] = true;
							// The column index selects the sort key sent to the server, for
							// example column 2 on tab 0 sends key 3.
							sortKey = sortTypes[i];
							sortOrder = 0;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
							sortArrows[i].setVisibility(View.VISIBLE);
							refreshData();
						} else if (sortOrder == 0) {
							sortOrder = 1;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortuparrow);
							refreshData();
						} else {
							sortOrder = 0;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
							refreshData();
						}
					} else if (columnActive[i]) {
						headerViews[i].setSelected(false);
						columnActive[i] = false;
						sortArrows[i].setVisibility(View.GONE);
					}
				}
			}
		};
		// Opens the stock screen for the tapped row and passes every row currently loaded as
		// neighbours, so the next screen can step through them.
		this.tableItemClickListener = new OnTableItemClickListener() {

			/**
			 * @see com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener#onTableItemClick(boolean,
			 *      android.widget.AdapterView, android.view.View, int, long)
			 */
			@Override
			public void onTableItemClick(boolean isTopRow,
					AdapterView<?> parent, View view,
					int position, long id) {
				MoneyFlowInfoIntf info = null;
				if (isTopRow) {
					info = topItems.get(position);
				} else {
					info = items.get(position);
				}
				Stock stock = new Stock(info.getCode(),
						info.getName());
				NearStockManager nearStockManager = NearStockManager.newInstance();

				// The sector row is added first and the list rows after it, so list position p
				// sits at index p + 1 and the sector row sits at index 0.
				if (isTopRow) {
					nearStockManager.setCurrentPosition(0);
				} else {
					nearStockManager.setCurrentPosition(position + 1);
				}
				nearStockManager.add(topItems.get(0).getCode(),
						topItems.get(0).getName());
				for (MoneyFlowInfoIntf item : items) {
					nearStockManager.add(item.getCode(),
							item.getName());
				}
				Intent intent = new Intent();
				intent.setClassName(MoneyFlowBKList.this,
						"com.elveza.android.activity.StockActivity");
				Bundle bundle = new Bundle();
				bundle.putBoolean("FromMoneyFlowList", true);
				bundle.putSerializable("stock", stock);
				bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};
		// The request is built when this message is handled, so selectedTab is read at that moment
		// and not when refreshData was called.
		refreshHandler = new Handler() {
			/**
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				if (selectedTab == 0) {
					requestDetail();
				} else {
					requestBigDeal();
				}
			}
		};
		// Runs on the main thread after a parse posts the total row count as msg.what.
		this.resultHandler = new Handler() {
			/**
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				tableView.showDividers();
				// Clones are shown so that a later parse, which clears and refills the pending
				// lists, cannot change the rows the table is drawing.
				topItems = ((ArrayList) ((ArrayList) pendingTopItems).clone());
				items = ((ArrayList) ((ArrayList) pendingItems).clone());
				totalCount = msg.what;
				updateProgressBars();
				// The first argument is true only when the window start has moved. dataStart
				// is updated afterwards, so the comparison still sees the old window.
				tableView.setData(dataStart != requestStart, topItems,
						items);
				// New rows show their change highlight until loadingHandler expires it.
				tableAdapter.setHighlightExpired(false);
				dataStart = requestStart;
				super.handleMessage(msg);
			}
		};
		// Posted three seconds after each completed response; it redraws the same rows with
		// highlights turned off.
		this.loadingHandler = new Handler() {
			/**
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				tableAdapter.setHighlightExpired(true);
				tableView.setData(false, topItems, items);
				super.handleMessage(msg);
			}
		};
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Rebuilds the header views for one tab and empties the displayed lists. At most four headers
	 * fit, because only four view ids exist for each kind.
	 */
	private void setupHeaders(final String headers[], int arrowLayout,
			final int tab) {
		topItems.clear();
		items.clear();
		tableView.setRightHeader(arrowLayout);

		// These arrays are sized to the header count, so a column index from a click is always
		// within sortTypes on the tabs set up by setupTab.
		columnActive = new boolean[headers.length];
		headerLayouts = new LinearLayout[headers.length];
		headerViews = new TextView[headers.length];
		sortArrows = new ImageView[headers.length];
		int[] layoutIds = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4 };
		int[] headerIds = { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4 };
		int[] arrowIds = { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4 };
		for (int i = 0; i < headers.length; i++) {
			headerLayouts[i] = ((LinearLayout) findViewById(layoutIds[i]));
			headerViews[i] = ((TextView) findViewById(headerIds[i]));
			sortArrows[i] = ((ImageView) findViewById(arrowIds[i]));
			// Tabs 2 and 3 relabel the fourth column, which shows the price change, with a
			// three-day or ten-day span.
			if (i == 3 && tab == 2) {
				headerViews[3].setText("3日涨幅");
			} else if (i == 3 && tab == 3) {
				headerViews[3].setText("10日涨幅");
			} else {
				headerViews[i].setText(headers[i]);
			}
			headerLayouts[i].setOnClickListener(headerClickListener);
			sortArrows[i].setVisibility(View.GONE);
		}

		// The left part is as wide as a sample name plus 10 px. The right part fills the rest of
		// the screen width per three columns, so four columns scroll sideways. For example, 1080
		// px screen width with a 200 px left part gives 880 px, and four columns give 880 * 4 / 3
		// = 1173 px.
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		int leftWidth = (int) paint.measureText("长虹CWB1") + 10;
		final int rightWidth = getResources().getDisplayMetrics().widthPixels - leftWidth;
		// Posted so the width is applied after the table has been laid out.
		tableView.post(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				tableView.setRightPartActualWidth(rightWidth * headers.length / 3);
				tableView.setData(false, topItems, items);
			}
		});
	}

	/**
	 * Switches the table to one tab's columns, resets paging to the first page and ends by
	 * clicking the default column. That click sends the first request for the tab.
	 */
	private void setupTab(int tab) {
		// The pending lists are cleared before copying, so the table starts empty and the next
		// parse keeps no rows from the previous tab.
		pendingItems.clear();
		items = ((ArrayList<MoneyFlowInfoIntf>) ((ArrayList<MoneyFlowInfoIntf>) pendingItems)
				.clone());
		pendingTopItems.clear();
		topItems = ((ArrayList<MoneyFlowInfoIntf>) ((ArrayList<MoneyFlowInfoIntf>) pendingTopItems)
				.clone());
		tableView.hideDividers();
		int defaultColumn;
		// Tab 0 defaults to column 2, the net inflow with sort key 3. The other tabs default to
		// column 1, the ranking, which also has sort key 3.
		if (tab == 0) {
			columnActive = new boolean[3];
			sortTypes = new byte[] { 1, 2, 3 };
			tableAdapter.setRowLayout(R.layout.rightpartrow3lines);
			setupHeaders(new String[] { "最新", "涨幅", "净流入" },
					R.layout.rightsortheader3lines1, tab);
			defaultColumn = 2;
		} else {
			columnActive = new boolean[4];
			// Tab 1 maps to element 0 of MoneyFlowList.sortTypes, so tab - 1 must be within
			// that array.
			sortField = MoneyFlowList.sortTypes[tab - 1];
			sortTypes = new byte[] { 2, 3, 4, 1 };
			tableAdapter.setRowLayout(R.layout.rightpartrow4lines);
			setupHeaders(new String[] { "增仓占比", "排名", "最新", "涨幅" },
					R.layout.rightsortheader4lines, tab);
			defaultColumn = 1;
		}
		// Paging restarts at row 0 with one page of cacheCount rows, and the total is unknown
		// until the first reply.
		dataStart = 0;
		requestStart = 0;
		pageSize = cacheCount;
		totalCount = 0;
		updateProgressBars();
		// columnActive is freshly reset, so this click always activates the column with order 0
		// and calls refreshData.
		headerLayouts[defaultColumn].performClick();
	}

	/**
	 * Must run before scheduleLayout, since the lists, tableView, tableAdapter and bottomInfo it
	 * creates are used by every later request and parse.
	 */
	public void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);
		// The title-bar refresh button sends a fresh request for the current tab and sort.
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				startRequest();
			}
		});
		toolbar = ((HToolbarView) findViewById(R.id.moneyflowlist_toolbar));
		toolbar.setDelegate(this);

		titleBar.setProgressBarInTitle(true);

		((RelativeLayout) findViewById(R.id.moneyflow_hint_layout)).setVisibility(View.GONE);
		// The lists are created before the adapter, which receives topItems and items.
		items = new ArrayList<MoneyFlowInfoIntf>();
		pendingItems = new ArrayList<MoneyFlowInfoIntf>();
		topItems = new ArrayList<MoneyFlowInfoIntf>();
		pendingTopItems = new ArrayList<MoneyFlowInfoIntf>();
		tableView = ((SeparateTableView) findViewById(R.id.listview));
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		tableView.setLeftPartWidth(10 + (int) paint.measureText("长虹CWB1"));
		tableView.setLeftHeader(R.layout.leftsortheader);
		tableView.setCacheDataCount(cacheCount);
		tableView.setOnTableItemClickListener(this.tableItemClickListener);
		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			private int lastPosition = 0;

			/**
			 * @see com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener#onPositionChanged(int,
			 *      int)
			 */
			@Override
			public void onPositionChanged(int firstVisiblePosition, int visibleCount) {
				// Converts the visible position into a 1-based row number over the whole list. For
				// example, dataStart 20 and first visible 3 give row 24.
				int first = dataStart + firstVisiblePosition + 1;
				// The toast is shown only when the first visible row changes, not on every scroll
				// callback.
				if (first != lastPosition) {
					lastPosition = first;
					String msg = "当前显示：" + first + "~"
							+ (first + visibleCount - 1) + " 总共："
							+ totalCount;
					if (toast == null) {
						toast = Toast.makeText(MoneyFlowBKList.this, msg, Toast.LENGTH_SHORT);
					} else {
						toast.setText(msg);
					}
					toast.show();
					return;
				}
			}
		});

		tableView.setOnReachEndListener(new OnReachEndListener() {
			/**
			 * @see com.elveza.android.ui.OnReachEndListener#onReachEnd(int)
			 */
			@Override
			public void onReachEnd(int direction) {
				// Reaching the top with the window past row 0 reloads the previous page plus the
				// current one. For example, dataStart 40 with cacheCount 20 requests 40 rows
				// starting at 20.
				if (direction == 0) {
					if (dataStart > 0) {
						requestStart = dataStart - cacheCount;
						pageSize = cacheCount << 1;
						closeProgress();
						startRequest();
					}
				}
				// From here on only a bottom event with rows left beyond the loaded window sends a
				// request. A top event always returns here, whether or not it sent one.
				while (direction != 1
						|| dataStart + items.size() >= totalCount)
					return;
				// The window is reloaded from one page before its end. For example,
				// dataStart 20 with 40 items and cacheCount 20 requests 40 rows starting at
				// 40.
				requestStart = (dataStart + items.size() - cacheCount);
				pageSize = (cacheCount << 1);
				closeProgress();
				startRequest();
			}
		});
		tableAdapter = new MoneyFlowListAdapter(this, topItems, items);
		tableView.setTableAdapter(tableAdapter);
		bottomInfo = ((BottomInfo) findViewById(R.id.bottominfo));
		setupHeaders(new String[] { "最新", "涨幅", "净流入" },
				R.layout.rightsortheader3lines1, 0);
	}

	/**
	 * Reads the sector title, the sector code and an initial sort order from the extras, then
	 * builds the views. The first request waits for scheduleLayout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_moneyflowlist);
		sortKey = 3;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				titleName = extras.getString("titleName");
				bkCode = extras.getString("bkCode");
				sortOrder = extras.getByte("sortType", (byte) 0);
			}
		}
		initViews();
		scheduleLayout(tableView);
		this.isActive = true;
	}

	@Override
	protected TitleBar getTitleBar() {
		return titleBar;
	}

	/**
	 * The runnable runs after 100 ms, once the view has a height. cacheCount becomes 20 if at least
	 * 10 rows fit below the header, otherwise 10. For example, height 900, header 60 and row 80
	 * gives 10.5 rows, so cacheCount is 20. It then opens tab 0, which sends the first request.
	 */
	private void scheduleLayout(final SeparateTableView view) {
		view.postDelayed(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				float height = view.getHeight();
				float rowHeight = view.getRowHeight();
				if ((height - view.getHeadHeight()) / rowHeight >= 10.0F) {
					cacheCount = 20;
				} else {
					cacheCount = 10;
				}
				pageSize = cacheCount;
				dataStart = 0;
				requestStart = 0;
				pageSize = cacheCount;
				view.setCacheDataCount(cacheCount);
				setupTab(0);
			}
		}, 100L);
	}

	@Override
	public void onResume() {
		boolean needshow = false;
		super.onResume();
		// A pending failure state is cleared on return, and any error dialog still open is closed.
		if (!requestSuccess) {
			requestSuccess = true;
			if ((alertDialog != null) && (alertDialog.isShowing())) {
				alertDialog.cancel();
				alertDialog = null;
			}
		}
		// Data is reloaded when a refresh is due or both lists are empty. needshow is true only
		// when returning after onPause, because onCreate sets isActive to true before the first
		// resume.
		if (CheckNeedRefreshData() || items.size() == 0 && topItems.size() == 0) {
			needshow = isActive ? false : true;
			refreshData(needshow, "MoneyFlowBKList");
		}
	}

	/**
	 * Pending requests are cancelled and auto-refresh paused while the screen is hidden. isActive
	 * becomes false so the next onResume shows its reload.
	 */
	@Override
	public void onPause() {
		this.isActive = false;
		cancelRequests();
		NetworkUtil2.pauseRefresh();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the activity is finishing, the key is reported as handled without further
		// processing.
		boolean btn = true;
		if (!isFinishing()) {
			// The search key opens the title-bar search instead of the default handling.
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				titleBar.openSearch();
			} else {
				btn = super.onKeyDown(keyCode, event);
			}
		}
		return btn;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Reports the error through the progress bar, and retries the last request only on the
	 * connection timeout message while nothing has been shown yet.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler) {
		failProgress(e.getMessage());
		String msg = e.getMessage();
		if ("网络连接超时...".equals(msg) && items.size() == 0 && topItems.size() == 0) {
			resendLastRequest();
		}
	}

	/**
	 * Replies to DdeHttpRequest are always accepted, and any other reply only when it belongs to
	 * the request group stored last.
	 */
	@Override
	public boolean acceptResponse(Request2 request) {

		if (request instanceof DdeHttpRequest)
			return true;
		else
			return requests.get("0").equals(request);

	}

	/**
	 * refreshPending is true after a parse has delivered list rows. Before that the last request
	 * is resent at once; after it, only when NetworkUtil2 allows auto-refresh.
	 */
	public void onRefresh() {
		if (!refreshPending) {
			resendLastRequest();
			return;
		}
		if (NetworkUtil2.shouldAutoRefresh()) {
			resendLastRequest();
		}
	}

	private void resendLastRequest() {
		Request2 request = null;
		try {
			request = requests.get(Integer.toString(0));
		} catch (Exception e) {
		}
		if (request != null)
			sendRequest(request, false);
	}

	public void setLastRequest(Request2 request) {
		requests.put(Integer.toString(0), request);
	}

	/**
	 * needshow is ignored; every request goes straight to addRequest.
	 */
	public synchronized void sendRequest(Request2 request, boolean needshow) {
		addRequest(request);
	}

	/**
	 * Unlike refreshData, this also calls the base sendRequest and clears refreshPending, and it
	 * builds the request immediately.
	 */
	protected void startRequest() {
		super.sendRequest();
		this.refreshPending = false;
		if (!this.tableView.isProgressBarShowing())
			startProgress();
		if (selectedTab == 0) {
			requestDetail();
		} else {
			requestBigDeal();
		}
	}

	/**
	 * Builds the request on a later turn of the main loop through refreshHandler. That lets
	 * onItemSelected update selectedTab first.
	 */
	final void refreshData() {
		if (!tableView.isProgressBarShowing())
			startProgress();
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * 明细数据请求
	 */
	final void requestDetail() {
		sendDetailRequest();
	}

	/**
	 * List page packet: three fixed bytes, sort key, order, first row, row count, then the sector
	 * number from bkCode after its first two characters. The group is stored as the last request,
	 * so refreshes repeat the same page and sort.
	 */
	private void sendDetailRequest() {
		PacketWriter br = new PacketWriter(5002);
		br.writeByte(1);
		br.writeByte(1);
		br.writeByte(124);
		br.writeByte(sortKey);
		br.writeByte(sortOrder);
		br.writeShort(requestStart);
		br.writeShort(pageSize);
		br.writeInt(Integer.parseInt(this.bkCode.substring(2)));
		BaseRequest best_brs[] = new BaseRequest[3];
		BaseRequest br0 = bottomInfo.createRequest((String) null);
		Vector<String> v1 = new Vector<String>(1);
		v1.add(this.bkCode);
		best_brs[0] = buildDetailRequest(v1);
		best_brs[1] = new DataRequest(br);
		best_brs[2] = br0;
		// The snapshot comes first, the page second and the bottom info third.
		RequestGroup rg = new RequestGroup(best_brs, 2105, true);
		sendRequest(rg, true);
		setLastRequest(rg);
		br.close();
	}

	/**
	 * 板块明细 的 快照包
	 */
	private BaseRequest buildDetailRequest(Vector<String> codes) {
		// Snapshot packet for the given codes, asking for one row starting at 0 with the same sort
		// key and order as the list.
		PacketWriter writer = new PacketWriter(5002);
		writer.writeByte(6);
		writer.writeByte(sortKey);
		writer.writeByte(sortOrder);
		writer.writeShort(0);
		writer.writeShort(1);
		writer.writeByte(1);
		writer.writeStringVector(codes);
		return new DataRequest(writer);
	}

	/**
	 * 大单统计
	 */
	final void requestBigDeal() {
		sendBigDealRequest();
	}

	private BaseRequest buildBigDealRequest(Vector<String> codes) {
		PacketWriter writer = new PacketWriter(5001);
		writer.writeByte(6);
		writer.writeByte(sortKey);
		// For sort key 3 the order byte is inverted, so 0 is sent as 1 and 1 as 0. Every other key
		// sends the order unchanged.
		if (sortKey == 3)
			writer.writeByte(1 - sortOrder);
		else
			writer.writeByte(sortOrder);
		writer.writeShort(0);
		writer.writeShort(1);
		writer.writeByte(sortField);
		writer.writeStringVector(codes);
		return new DataRequest(writer);
	}

	/**
	 * Same layout as sendDetailRequest, except the packet type is 5001 and the second byte carries
	 * sortField instead of a fixed 1.
	 */
	private void sendBigDealRequest() {
		PacketWriter br = new PacketWriter(5001);
		br.writeByte(1);
		br.writeByte(sortField);
		br.writeByte(124);
		br.writeByte(sortKey);
		br.writeByte(sortOrder);
		br.writeShort(requestStart);
		br.writeShort(pageSize);
		br.writeInt(Integer.parseInt(this.bkCode.substring(2)));
		BaseRequest best_brs[] = new BaseRequest[3];
		BaseRequest br0 = bottomInfo.createRequest((String) null);
		Vector<String> v1 = new Vector<String>(1);
		v1.add(this.bkCode);
		best_brs[0] = buildBigDealRequest(v1);
		best_brs[1] = new DataRequest(br);
		best_brs[2] = br0;
		RequestGroup rg = new RequestGroup(best_brs, 2105, true);
		sendRequest(rg, true);
		setLastRequest(rg);
		br.close();
	}

	/**
	 * Reply layout: a count of sector rows, the sector rows, a short that is read and dropped, a
	 * count of list rows, the list rows and the total row count. Each row holds code, name, market
	 * byte and four ints. The returned list holds every row parsed.
	 */
	public List<IAnnouncementInfo> parseBigDeals(byte[] payload) {
		List<IAnnouncementInfo> result = new LinkedList<IAnnouncementInfo>();
		ByteStreamReader reader = new ByteStreamReader(payload);
		int i = reader.readShort();
		if (i > 0) {
			// The old rows' change fields are saved by code before the pending list is cleared, so
			// a code seen again is built from its previous state.
			changeFieldsByCode.clear();
			int j = 0;
			while (j < pendingTopItems.size()) {
				MoneyFlowInfoIntf item = pendingTopItems
						.get(j);
				changeFieldsByCode.put(item.getCode(),
						item.getChangeFields());
				j++;
			}
			pendingTopItems.clear();
			j = 0;
			while (j < i) {
				String code = reader.readUtf8String();
				String name = reader.readUtf8String();
				byte market = (byte) reader.readByte();
				int ratio = reader.readInt();
				int ranking = reader.readInt();
				int rate = reader.readInt();
				int latestPrice = reader.readInt();
				// The constructor takes price before rate, the reverse of their order on the wire.
				MFBigDealInfo info = new MFBigDealInfo(code,
						name, market, ratio, ranking, latestPrice, rate, changeFieldsByCode
								.get(code));
				info.setHasAnnouncement(announcementFlags
						.get(info.getCode()));
				pendingTopItems.add(info);
				result.add(info);
				j++;
			}
		}

		i = reader.readShort();
		int listCount = reader.readShort();
		int total;
		// With zero list rows, the total is not read and no message is posted, so the displayed
		// lists stay as they were.
		if (listCount > 0) {
			changeFieldsByCode.clear();
			int row = 0;
			while (row < pendingItems.size()) {
				MoneyFlowInfoIntf item = pendingItems
						.get(row);
				changeFieldsByCode.put(item.getCode(),
						item.getChangeFields());
				row++;
			}
			pendingItems.clear();
			row = 0;
			while (row < listCount) {
				String listCode = reader.readUtf8String();
				String listName = reader.readUtf8String();
				byte listMarket = (byte) reader.readByte();
				int ratio = reader.readInt();
				int ranking = reader.readInt();
				int rate = reader.readInt();
				int latestPrice = reader.readInt();
				MFBigDealInfo mfbigDeleInfo = new MFBigDealInfo(listCode,
						listName, listMarket, ratio, ranking, latestPrice, rate,
						changeFieldsByCode.get(listCode));
				mfbigDeleInfo.setHasAnnouncement(announcementFlags
						.get(mfbigDeleInfo.getCode()));
				pendingItems.add(mfbigDeleInfo);
				result.add(mfbigDeleInfo);
				row++;
			}
			refreshPending = true;
			total = reader.readShort();
			// The total travels as the message what, which resultHandler stores in totalCount.
			resultHandler.sendEmptyMessage(total);
		}
		return result;
	}

	/**
	 * The top bar shows when the window starts past row 0, and the bottom bar while rows remain
	 * after it. For example, start 0 with 20 items of 55 shows only the bottom bar.
	 */
	final void updateProgressBars() {
		int topVisibility = this.requestStart > 0 ? View.VISIBLE : View.GONE;
		int bottomVisibility = this.requestStart + this.items.size() >= this.totalCount ? View.GONE
				: View.VISIBLE;
		this.tableView.setTopProgressBarVisibility(topVisibility);
		this.tableView.setBottomProgressBarVisibility(bottomVisibility);
	}

	/**
	 * Same reply layout as parseBigDeals, but each row carries price, ratio and rate, in that
	 * order, and builds MFDetailInfo rows.
	 */
	public List<IAnnouncementInfo> parseDetails(byte[] payload) {

		List<IAnnouncementInfo> result = new LinkedList<IAnnouncementInfo>();
		ByteStreamReader reader = new ByteStreamReader(payload);
		int i = reader.readShort();
		if (i > 0) {
			changeFieldsByCode.clear();
			int j = 0;
			while (j < pendingTopItems.size()) {
				MoneyFlowInfoIntf item = pendingTopItems
						.get(j);
				changeFieldsByCode.put(item.getCode(),
						item.getChangeFields());
				j++;
			}
			pendingTopItems.clear();
			j = 0;
			while (j < i) {
				String code = reader.readUtf8String();
				String name = reader.readUtf8String();
				byte market = (byte) reader.readByte();
				int latestPrice = reader.readInt();
				int ratio = reader.readInt();
				int rate = reader.readInt();
				// The constructor takes rate before ratio, the reverse of their order on the wire.
				MFDetailInfo info = new MFDetailInfo(code, name, market,
						latestPrice, rate, ratio, changeFieldsByCode.get(code));
				info.setHasAnnouncement(announcementFlags.get(
						info.getCode()));
				pendingTopItems.add(info);
				result.add(info);
				j++;
			}
		}
		i = reader.readShort();
		int k = reader.readShort();
		if (k > 0) {
			changeFieldsByCode.clear();
			int j = 0;
			while (j < pendingItems.size()) {
				MoneyFlowInfoIntf item = pendingItems.get(j);
				changeFieldsByCode.put(item.getCode(),
						item.getChangeFields());
				j++;
			}
			pendingItems.clear();
			j = 0;
			while (j < k) {
				String listCode = reader.readUtf8String();
				String listName = reader.readUtf8String();
				byte listMarket = (byte) reader.readByte();
				int latestPrice = reader.readInt();
				int ratio = reader.readInt();
				int rate = reader.readInt();
				MFDetailInfo listObj = new MFDetailInfo(listCode, listName,
						listMarket, latestPrice, rate, ratio, changeFieldsByCode.get(listCode));

				listObj.setHasAnnouncement(announcementFlags.get(
						listObj.getCode()));
				pendingItems.add(listObj);
				result.add(listObj);
				j++;
			}
			// Marks that fresh data arrived, which makes onRefresh wait for NetworkUtil2
			// permission before the next resend.
			refreshPending = true;
			k = reader.readShort();
			resultHandler.sendEmptyMessage(k);
		}
		return result;

	}

	/**
	 * Feeds the bottom info first, then parses whichever of the two packet types the reply
	 * carries. The progress bar closes only after parsing succeeds.
	 */
	@Override
	public void httpCompleted(ResponseHandler response) {
		if (response instanceof PacketResponse) {

			try {
				PacketResponse packet = (PacketResponse) response;
				bottomInfo.handleResponse(packet);
				byte[] payload = packet.getPayload(5001);
				if (payload != null) {
					parseBigDeals(payload);
					requestSuccess = true;
				}
				payload = packet.getPayload(5002);
				if (payload != null) {
					// The detail payload is parsed only while requestSuccess is already true.
					if (requestSuccess)
						parseDetails(payload);
					requestSuccess = true;
				}

			} catch (Exception e) {
				// Parse failures are reported with network debug info and rethrown, so progress is
				// not closed for that reply.
				ErrorReporter.getInstance().report("",
						NetManager.getInstance().getDebugInfo() + "\n"
								+ ColorResources.getStackTraceString(e));
				throw new RuntimeException(e);
			}
			hideLoadingLater();
			closeProgress();
		}
	}

	/**
	 * Each completed reply queues its own message, so every reply later expires highlights once.
	 */
	private void hideLoadingLater() {
		loadingHandler
				.sendEmptyMessageDelayed(0, 3000L);
	}

	/**
	 * A new tab resets the column sort keys and forgets saved change fields, so rows from the old
	 * tab are not compared with the new ones.
	 */
	@Override
	public boolean onItemSelected(View toolbar, int index) {
		if (selectedTab != index) {
			sortTypes = new byte[] { 1, 2, 3 };
			changeFieldsByCode.clear();
			setupTab(index);
		}
		// Set after setupTab, yet still before the request is built, because setupTab posts the
		// request through refreshHandler.
		selectedTab = index;
		return true;
	}
}
