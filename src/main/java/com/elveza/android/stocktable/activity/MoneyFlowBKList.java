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
	int selectedTab;
	private Hashtable<String, Request2> requests = new Hashtable<String, Request2>();
	/**
	 * This maps a row code to its change fields from the previous parse. It is cleared before each
	 * section is rebuilt.
	 */
	private Hashtable<String, int[]> changeFieldsByCode = new Hashtable<String, int[]>();
	private Hashtable<String, Boolean> announcementFlags = new Hashtable<String, Boolean>();
	byte[] sortTypes;
	private byte sortField;
	byte sortKey;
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
	List<MoneyFlowInfoIntf> topItems;
	List<MoneyFlowInfoIntf> items;
	List<MoneyFlowInfoIntf> pendingItems;
	MoneyFlowListAdapter tableAdapter;
	private View.OnClickListener headerClickListener;
	private OnTableItemClickListener tableItemClickListener;
	Handler refreshHandler;
	private Handler resultHandler;
	private Handler loadingHandler;
	private HToolbarView toolbar;
	List<MoneyFlowInfoIntf> pendingTopItems;

	public MoneyFlowBKList() {
		this.sortField = 1;
		this.sortKey = 3;
		this.sortOrder = 0;
		this.titleName = "";
		this.headerFlags = new boolean[] { false, false, false, false };
		this.selectedTab = 0;
		this.headerClickListener = new View.OnClickListener() {
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View paramView) {
				// Clicking an inactive column makes it the only active one, sorted descending.
				// Clicking the active column flips its order. Every other active column is
				// deselected. Each branch triggers a new request.
				for (int i = 0; i < headerLayouts.length; i++) {
					if (headerLayouts[i].equals(paramView)) {
						headerViews[i].setSelected(true);
						resetSortArrows();
						if (!columnActive[i]) {
							columnActive[i] = true;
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
		this.tableItemClickListener = new OnTableItemClickListener() {

			/**
			 * @see com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener#onTableItemClick(boolean,
			 *      android.widget.AdapterView, android.view.View, int, long)
			 */
			@Override
			public void onTableItemClick(boolean paramBoolean,
					AdapterView<?> paramAdapterView, View paramView,
					int paramInt, long paramLong) {
				MoneyFlowInfoIntf localMFIntf = null;
				if (paramBoolean) {
					// topItems must hold at least one row here, because index 0 is read below
					// whatever row was tapped.
					localMFIntf = topItems.get(paramInt);
				} else {
					localMFIntf = items.get(paramInt);
				}
				Stock localStock = new Stock(localMFIntf.getCode(),
						localMFIntf.getName());
				NearStockManager localNSM = NearStockManager.newInstance();

				if (paramBoolean) {
					// The near-stock list puts the top row at position 0, followed by the list
					// rows. Tapping list row 2 therefore selects position 3.
					localNSM.setCurrentPosition(0);
				} else {
					localNSM.setCurrentPosition(paramInt + 1);
				}
				localNSM.add(topItems.get(0).getCode(),
						topItems.get(0).getName());
				for (MoneyFlowInfoIntf localMoneyFlowInfoIntf : items) {
					localNSM.add(localMoneyFlowInfoIntf.getCode(),
							localMoneyFlowInfoIntf.getName());
				}
				Intent localIntent = new Intent();
				localIntent.setClassName(MoneyFlowBKList.this,
						"com.elveza.android.activity.StockActivity");
				Bundle localBundle = new Bundle();
				localBundle.putBoolean("FromMoneyFlowList", true);
				localBundle.putSerializable("stock", localStock);
				localBundle.putSerializable("KEY_NEAR_STOCK_MANAGER", localNSM);
				localIntent.putExtras(localBundle);
				startActivity(localIntent);
			}
		};
		refreshHandler = new Handler() {
			/**
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message paramMessage) {
				if (selectedTab == 0) {
					requestDetail();
				} else {
					requestBigDeal();
				}
			}
		};
		this.resultHandler = new Handler() {
			/**
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message paramMessage) {
				tableView.showDividers();
				// The display lists are replaced with copies of the pending lists. The parsers
				// clear and refill the pending lists on every response, and those changes must not
				// alter the rows the table is holding. totalCount arrives as the message's what
				// value.
				topItems = ((ArrayList) ((ArrayList) pendingTopItems).clone());
				items = ((ArrayList) ((ArrayList) pendingItems).clone());
				totalCount = paramMessage.what;
				updateProgressBars();
				// The first argument is true only when the window start has moved. dataStart
				// is updated afterwards, so the comparison still sees the old window.
				tableView.setData(dataStart != requestStart, topItems,
						items);
				tableAdapter.setHighlightExpired(false);
				dataStart = requestStart;
				super.handleMessage(paramMessage);
			}
		};
		this.loadingHandler = new Handler() {
			/**
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message paramMessage) {
				// This runs 3 s after each response and fades the change highlights.
				tableAdapter.setHighlightExpired(true);
				tableView.setData(false, topItems, items);
				super.handleMessage(paramMessage);
			}
		};
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	private void setupHeaders(final String headers[], int arrowLayout,
			final int tab) {
		topItems.clear();
		items.clear();
		tableView.setRightHeader(arrowLayout);

		columnActive = new boolean[headers.length];
		headerLayouts = new LinearLayout[headers.length];
		headerViews = new TextView[headers.length];
		sortArrows = new ImageView[headers.length];
		int[] arrayOfInt1 = { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4 };
		int[] arrayOfInt2 = { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4 };
		int[] arrayOfInt3 = { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4 };
		for (int i = 0; i < headers.length; i++) {
			headerLayouts[i] = ((LinearLayout) findViewById(arrayOfInt1[i]));
			headerViews[i] = ((TextView) findViewById(arrayOfInt2[i]));
			sortArrows[i] = ((ImageView) findViewById(arrayOfInt3[i]));
			// Tabs 2 and 3 replace the fourth header label.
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

		Paint localPaint = new Paint();
		localPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// This is the left column width: the measured width of a sample label plus 10 px.
		// initViews uses the same figure.
		int i = (int) localPaint.measureText("长虹CWB1") + 10;
		final int j = getResources().getDisplayMetrics().widthPixels - i;
		tableView.post(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// The right part gets the screen width minus the left column, scaled by column
				// count over 3. With 4 headers and 900 px left over, that gives 1200 px.
				tableView.setRightPartActualWidth(j * headers.length / 3);
				tableView.setData(false, topItems, items);
			}
		});
	}

	private void setupTab(int paramInt) {
		pendingItems.clear();
		// Copying the freshly cleared pending lists empties the table while the new tab loads.
		items = ((ArrayList<MoneyFlowInfoIntf>) ((ArrayList<MoneyFlowInfoIntf>) pendingItems)
				.clone());
		pendingTopItems.clear();
		topItems = ((ArrayList<MoneyFlowInfoIntf>) ((ArrayList<MoneyFlowInfoIntf>) pendingTopItems)
				.clone());
		tableView.hideDividers();
		int i;
		if (paramInt == 0) {
			columnActive = new boolean[3];
			sortTypes = new byte[] { 1, 2, 3 };
			tableAdapter.setRowLayout(R.layout.rightpartrow3lines);
			setupHeaders(new String[] { "最新", "涨幅", "净流入" },
					R.layout.rightsortheader3lines1, paramInt);
			// This is the index of the default sort column: 净流入 on tab 0, 排名 on the other tabs.
			i = 2;
		} else {
			columnActive = new boolean[4];
			// Tab 1 maps to element 0 of MoneyFlowList.sortTypes, so paramInt - 1 must be within
			// that array.
			sortField = MoneyFlowList.sortTypes[paramInt - 1];
			sortTypes = new byte[] { 2, 3, 4, 1 };
			tableAdapter.setRowLayout(R.layout.rightpartrow4lines);
			setupHeaders(new String[] { "增仓占比", "排名", "最新", "涨幅" },
					R.layout.rightsortheader4lines, paramInt);
			i = 1;
		}
		dataStart = 0;
		requestStart = 0;
		pageSize = cacheCount;
		totalCount = 0;
		updateProgressBars();
		// setupHeaders has just reset columnActive, so this click always takes the first branch.
		// It activates the column in descending order and starts the first request for the tab.
		headerLayouts[i].performClick();
	}

	public void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			/**
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View paramView) {
				startRequest();
			}
		});
		toolbar = ((HToolbarView) findViewById(R.id.moneyflowlist_toolbar));
		toolbar.setDelegate(this);

		titleBar.setProgressBarInTitle(true);

		((RelativeLayout) findViewById(R.id.moneyflow_hint_layout)).setVisibility(View.GONE);
		items = new ArrayList<MoneyFlowInfoIntf>();
		pendingItems = new ArrayList<MoneyFlowInfoIntf>();
		topItems = new ArrayList<MoneyFlowInfoIntf>();
		pendingTopItems = new ArrayList<MoneyFlowInfoIntf>();
		tableView = ((SeparateTableView) findViewById(R.id.listview));
		Paint localPaint = new Paint();
		localPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		tableView.setLeftPartWidth(10 + (int) localPaint.measureText("长虹CWB1"));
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
			public void onPositionChanged(int paramInt1, int paramInt2) {
				// This is the 1-based number of the first visible row in the full server list. For
				// example, window start 20 and visible offset 0 shows 21. The toast appears only
				// when this number changes.
				int first = dataStart + paramInt1 + 1;
				if (first != lastPosition) {
					lastPosition = first;
					String msg = "当前显示：" + first + "~"
							+ (first + paramInt2 - 1) + " 总共："
							+ totalCount;
					if (toast == null) {
						toast = Toast.makeText(MoneyFlowBKList.this, msg, 0);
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
			public void onReachEnd(int paramInt) {
				// Reaching the top with the window past row 0 reloads the previous page plus the
				// current one. For example, dataStart 40 with cacheCount 20 requests 40 rows
				// starting at 20.
				if (paramInt == 0) {
					if (dataStart > 0) {
						requestStart = dataStart - cacheCount;
						pageSize = cacheCount << 1;
						closeProgress();
						startRequest();
					}
				}
				// This returns unless the bottom was reached (1) and the server holds rows beyond
				// the loaded window.
				while (paramInt != 1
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

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.fragment_moneyflowlist);
		sortKey = 3;
		Intent localIntent = getIntent();
		if (localIntent != null) {
			Bundle localBundle = localIntent.getExtras();
			if (localBundle != null) {
				titleName = localBundle.getString("titleName");
				bkCode = localBundle.getString("bkCode");
				// The "sortType" extra, defaulting to 0, sets the initial sortOrder.
				byte b = localBundle.getByte("sortType", (byte) 0);
				sortOrder = b;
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
				float f1 = view.getHeight();
				float f2 = view.getRowHeight();
				if ((f1 - view.getHeadHeight()) / f2 >= 10.0F) {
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

	@Override
	public void onPause() {
		this.isActive = false;
		cancelRequests();
		NetworkUtil2.pauseRefresh();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean btn = true;
		if (!isFinishing()) {
			// 84 is KeyEvent.KEYCODE_SEARCH. It opens the title-bar search instead of the default
			// handling.
			if (paramInt == 84) {
				titleBar.openSearch();
			} else {
				btn = super.onKeyDown(paramInt, paramKeyEvent);
			}
		}
		return btn;
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	public void exception(Exception paramException, HttpHandler paramRequestError) {
		failProgress(paramException.getMessage());
		String msg = paramException.getMessage();
		// The last request is resent only for this timeout message, and only while the table has
		// no rows.
		if ("网络连接超时...".equals(msg) && items.size() == 0 && topItems.size() == 0) {
			resendLastRequest();
		}
	}

	@Override
	public boolean acceptResponse(Request2 paramHttpRequest) {

		// Passthrough requests are always accepted. Any other response is accepted only for the
		// request stored as the last one under key "0", so responses to replaced requests are
		// dropped.
		if (paramHttpRequest instanceof DdeHttpRequest)
			return true;
		else
			return requests.get("0").equals(paramHttpRequest);

	}

	public void onRefresh() {
		if (!refreshPending) {
			resendLastRequest();
			return;
		}
		if (NetworkUtil2.shouldAutoRefresh()) {
			resendLastRequest();
		}
	}

	/**
	 * Only one request is kept, under key "0". It is resent without a progress indicator.
	 */
	private void resendLastRequest() {
		Request2 request = null;
		try {
			request = requests.get(Integer.toString(0));
		} catch (Exception localException) {
		}
		if (request != null)
			sendRequest(request, false);
	}

	public void setLastRequest(Request2 request) {
		requests.put(Integer.toString(0), request);
	}

	public synchronized void sendRequest(Request2 request, boolean needshow) {
		addRequest(request);
	}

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

	final void refreshData() {
		if (!tableView.isProgressBarShowing())
			startProgress();
		// The request is sent through a message rather than directly, so that it runs after the
		// current click or tab switch has finished updating state such as selectedTab.
		refreshHandler.sendEmptyMessage(0);
	}

	/**
	 * 明细数据请求
	 */
	final void requestDetail() {
		sendDetailRequest();
	}

	private void sendDetailRequest() {
		PacketWriter br = new PacketWriter(5002);
		br.writeByte(1);
		br.writeByte(1);
		br.writeByte(124);
		br.writeByte(sortKey);
		br.writeByte(sortOrder);
		br.writeShort(requestStart);
		br.writeShort(pageSize);
		// bkCode must be two characters followed by digits. Otherwise parseInt throws
		// NumberFormatException. The same rule applies in sendBigDealRequest.
		br.writeInt(Integer.parseInt(this.bkCode.substring(2)));
		BaseRequest best_brs[] = new BaseRequest[3];
		BaseRequest br0 = bottomInfo.createRequest((String) null);
		Vector<String> v1 = new Vector<String>(1);
		v1.add(this.bkCode);
		best_brs[0] = buildDetailRequest(v1);
		best_brs[1] = new DataRequest(br);
		best_brs[2] = br0;
		// The group holds the board's own snapshot (the top row), the list page, and the bottom
		// info request. It is stored as the last request so that resendLastRequest can send it
		// again.
		RequestGroup rg = new RequestGroup(best_brs, 2105, true);
		sendRequest(rg, true);
		setLastRequest(rg);
		br.close();
	}

	/**
	 * 板块明细 的 快照包
	 */
	private BaseRequest buildDetailRequest(Vector<String> paramVector) {
		PacketWriter localBaseRequest = new PacketWriter(5002);
		localBaseRequest.writeByte(6);
		localBaseRequest.writeByte(sortKey);
		localBaseRequest.writeByte(sortOrder);
		localBaseRequest.writeShort(0);
		localBaseRequest.writeShort(1);
		localBaseRequest.writeByte(1);
		localBaseRequest.writeStringVector(paramVector);
		return new DataRequest(localBaseRequest);
	}

	/**
	 * 大单统计
	 */
	final void requestBigDeal() {
		sendBigDealRequest();
	}

	private BaseRequest buildBigDealRequest(Vector<String> paramVector) {
		PacketWriter localBaseRequest = new PacketWriter(5001);
		localBaseRequest.writeByte(6);
		localBaseRequest.writeByte(sortKey);
		// For sortKey 3 only, the order byte is inverted for this snapshot: 0 is sent as 1 and 1
		// as 0.
		if (sortKey == 3)
			localBaseRequest.writeByte(1 - sortOrder);
		else
			localBaseRequest.writeByte(sortOrder);
		localBaseRequest.writeShort(0);
		localBaseRequest.writeShort(1);
		localBaseRequest.writeByte(sortField);
		localBaseRequest.writeStringVector(paramVector);
		return new DataRequest(localBaseRequest);
	}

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
	 * Payload layout: a short with the top-row count, then the top rows. Next come a short that is
	 * read but not used, a short with the list-row count, the list rows, and a short with the
	 * total. Each row is a code string, a name string, a market byte and four ints. Change fields
	 * are carried over by code from the previous pending rows, so a row's highlight survives a
	 * refresh. The result message is posted only when the list count is above zero, so an empty
	 * page leaves the table as it was.
	 */
	public List<IAnnouncementInfo> parseBigDeals(byte[] paramArrayOfByte) {
		List localLinkedList = new LinkedList();
		ByteStreamReader localByteReader = new ByteStreamReader(paramArrayOfByte);
		int i = localByteReader.readShort();
		if (i > 0) {
			changeFieldsByCode.clear();
			int j = 0;
			while (j < pendingTopItems.size()) {
				MoneyFlowInfoIntf localMoneyFlowInfoIntf = pendingTopItems
						.get(j);
				changeFieldsByCode.put(localMoneyFlowInfoIntf.getCode(),
						localMoneyFlowInfoIntf.getChangeFields());
				j++;
			}
			pendingTopItems.clear();
			j = 0;
			while (j < i) {
				String str1 = localByteReader.readUtf8String();
				String str2 = localByteReader.readUtf8String();
				byte b = (byte) localByteReader.readByte();
				int k = localByteReader.readInt();
				int l = localByteReader.readInt();
				int i1 = localByteReader.readInt();
				int i2 = localByteReader.readInt();
				// The constructor receives the fourth int before the third.
				MFBigDealInfo localMFBigDealInfo = new MFBigDealInfo(str1,
						str2, b, k, l, i2, i1, (int[]) changeFieldsByCode
								.get(str1));
				localMFBigDealInfo.setHasAnnouncement(announcementFlags
						.get(localMFBigDealInfo.getCode()));
				pendingTopItems.add(localMFBigDealInfo);
				localLinkedList.add(localMFBigDealInfo);
				j++;
			}
		}

		i = localByteReader.readShort();
		int k = localByteReader.readShort();
		int i6;
		if (k > 0) {
			changeFieldsByCode.clear();
			int i1 = 0;
			while (i1 < pendingItems.size()) {
				MoneyFlowInfoIntf localMoneyFlowInfoIntf = (MoneyFlowInfoIntf) pendingItems
						.get(i1);
				changeFieldsByCode.put(localMoneyFlowInfoIntf.getCode(),
						localMoneyFlowInfoIntf.getChangeFields());
				i1++;
			}
			pendingItems.clear();
			i1 = 0;
			while (i1 < k) {
				String listCode = localByteReader.readUtf8String();
				String listName = localByteReader.readUtf8String();
				byte listMarket = (byte) localByteReader.readByte();
				int b1 = localByteReader.readInt();
				int b2 = localByteReader.readInt();
				int b3 = localByteReader.readInt();
				int b4 = localByteReader.readInt();
				MFBigDealInfo mfbigDeleInfo = new MFBigDealInfo(listCode,
						listName, listMarket, b1, b2, b4, b3,
						(int[]) changeFieldsByCode.get(listCode));
				mfbigDeleInfo.setHasAnnouncement(announcementFlags
						.get(mfbigDeleInfo.getCode()));
				pendingItems.add(mfbigDeleInfo);
				localLinkedList.add(mfbigDeleInfo);
				i1++;
			}
			refreshPending = true;
			i6 = localByteReader.readShort();
			resultHandler.sendEmptyMessage(i6);
		}
		return localLinkedList;
	}

	final void updateProgressBars() {
		// The top bar shows when the window does not start at row 0. The bottom bar shows while
		// rows remain past the window. For example, start 20 with 20 items and total 45 shows both
		// bars.
		int i = this.requestStart > 0 ? View.VISIBLE : View.GONE;
		int j = this.requestStart + this.items.size() >= this.totalCount ? View.GONE
				: View.VISIBLE;
		this.tableView.setTopProgressBarVisibility(i);
		this.tableView.setBottomProgressBarVisibility(j);
	}

	/**
	 * Same layout as parseBigDeals, except each row carries three ints. The constructor receives
	 * the third int before the second.
	 */
	public List<IAnnouncementInfo> parseDetails(byte[] paramArrayOfByte) {

		List<IAnnouncementInfo> localLinkedList = new LinkedList<IAnnouncementInfo>();
		ByteStreamReader localByteReader = new ByteStreamReader(paramArrayOfByte);
		int i = localByteReader.readShort();
		if (i > 0) {
			changeFieldsByCode.clear();
			int j = 0;
			while (j < pendingTopItems.size()) {
				MoneyFlowInfoIntf localMoneyFlowInfoIntf = pendingTopItems
						.get(j);
				changeFieldsByCode.put(localMoneyFlowInfoIntf.getCode(),
						localMoneyFlowInfoIntf.getChangeFields());
				j++;
			}
			pendingTopItems.clear();
			j = 0;
			while (j < i) {
				String str1 = localByteReader.readUtf8String();
				String str2 = localByteReader.readUtf8String();
				byte b = (byte) localByteReader.readByte();
				int k = localByteReader.readInt();
				int l = localByteReader.readInt();
				int i1 = localByteReader.readInt();
				MFDetailInfo localMFDetailInfo = new MFDetailInfo(str1, str2, b,
						k, i1, l, (int[]) changeFieldsByCode.get(str1));
				localMFDetailInfo.setHasAnnouncement(announcementFlags.get(
						localMFDetailInfo.getCode()));
				pendingTopItems.add(localMFDetailInfo);
				localLinkedList.add(localMFDetailInfo);
				j++;
			}
		}
		i = localByteReader.readShort();
		int k = localByteReader.readShort();
		if (k > 0) {
			changeFieldsByCode.clear();
			int j = 0;
			while (j < pendingItems.size()) {
				MoneyFlowInfoIntf localMoneyFlowInfoIntf = pendingItems.get(j);
				changeFieldsByCode.put(localMoneyFlowInfoIntf.getCode(),
						localMoneyFlowInfoIntf.getChangeFields());
				j++;
			}
			pendingItems.clear();
			j = 0;
			while (j < k) {
				String listCode = localByteReader.readUtf8String();
				String listName = localByteReader.readUtf8String();
				byte listMarket = (byte) localByteReader.readByte();
				int b1 = localByteReader.readInt();
				int b2 = localByteReader.readInt();
				int b3 = localByteReader.readInt();
				MFDetailInfo listObj = new MFDetailInfo(listCode, listName,
						listMarket, b1, b3, b2, changeFieldsByCode.get(listCode));

				listObj.setHasAnnouncement(announcementFlags.get(
						listObj.getCode()));
				pendingItems.add(listObj);
				localLinkedList.add(listObj);
				j++;
			}
			refreshPending = true;
			k = localByteReader.readShort();
			resultHandler.sendEmptyMessage(k);
		}
		return localLinkedList;

	}

	@Override
	public void httpCompleted(ResponseHandler paramNetworkResponse) {
		// Bottom info is handled first, then the big-deal (5001) and detail (5002) payloads. Any
		// parse exception is reported with the network debug info and rethrown.
		if (paramNetworkResponse instanceof PacketResponse) {

			try {
				PacketResponse localHttpResponse = (PacketResponse) paramNetworkResponse;
				bottomInfo.handleResponse(localHttpResponse);
				byte[] arrayOfByte = localHttpResponse.getPayload(5001);
				if (arrayOfByte != null) {
					parseBigDeals(arrayOfByte);
					requestSuccess = true;
				}
				arrayOfByte = localHttpResponse.getPayload(5002);
				if (arrayOfByte != null) {
					if (requestSuccess)
						parseDetails(arrayOfByte);
					requestSuccess = true;
				}

			} catch (Exception localException) {
				ErrorReporter.getInstance().report("",
						NetManager.getInstance().getDebugInfo() + "\n"
								+ ColorResources.getStackTraceString(localException));
				throw new RuntimeException(localException);
			}
			hideLoadingLater();
			closeProgress();
		}
	}

	private void hideLoadingLater() {
		loadingHandler
				.sendEmptyMessageDelayed(0, 3000L);
	}

	@Override
	public boolean onItemSelected(View paramView, int paramInt) {
		// setupTab overwrites this again whenever the tab actually changes.
		if (selectedTab != paramInt) {
			sortTypes = new byte[] { 1, 2, 3 };
			changeFieldsByCode.clear();
			setupTab(paramInt);
		}
		// selectedTab is assigned after setupTab returns. This still works because the click
		// inside setupTab only posts a message through refreshData. refreshHandler reads the new
		// tab index when that message runs later.
		selectedTab = paramInt;
		return true;
	}
}
