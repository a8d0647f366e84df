/*
 * Shows a paged, sortable table of option quotes, optionally limited to one underlying stock, and
 * keeps it filled from the network. Each load sends a bottom-info request and a list request built
 * from the shared paging and sort fields (startIndex, pageSize, reqType, sortDirection, sortMode).
 * httpCompleted parses the reply and hands the page to dataHandler, which swaps it into dataList
 * and the table. Tab clicks, header clicks and scrolling to either end of the cached window all
 * change those fields and call loadData again. loadData must run before requestQuotes, because
 * resends reuse the requests it stores in requestMap.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.constant.EventConstants;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter3;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.Logger2;
import com.elveza.android.util.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OptionListFragment extends BaseStockTableFragment {

	/**
	 * Column titles and columnFields are parallel arrays, so index i of each describes the same
	 * right-side column; every header array below is sized from columnTitles, so adding a column
	 * means extending both arrays plus the eleven header view ids in initViews.
	 */
	String[] columnTitles = { "最新", "涨幅", "涨跌", "涨速%", "买价", "卖价", "总量", "金额", "持仓量", "折溢价率%",
			"内在价值" };
	/**
	 * Field code sent as reqType when that column's header is clicked to sort; a negative entry
	 * leaves the header unclickable.
	 */
	int[] columnFields = { 3, 215, 5, 216, 6, 7, 9, 11, 178, 193, 194 };
	private Stock stock;
	LinearLayout[] headerLayouts = new LinearLayout[columnTitles.length];
	TextView[] headerTexts = new TextView[columnTitles.length];
	ImageView[] sortArrows = new ImageView[columnTitles.length];
	boolean[] sortActive = new boolean[columnTitles.length];
	StockTableAdapter3 adapter;
	List<OptionItem> optionItems = null;
	private TextView[] tabViews;
	private BottomInfo bottomInfo;
	/**
	 * List type passed first to RequestFactory2.createRequest on every load.
	 */
	private int listType = 32;
	/**
	 * Index of the last header clicked, or -1 before any click; the tab handler uses it to clear
	 * that header's colour and arrow.
	 */
	int selectedColumn = -1;
	/**
	 * Tab clicked on start, read from the arguments; it must be 0, 1 or 2 because it indexes
	 * tabViews.
	 */
	private int optionType = 0;
	/**
	 * Maps option code to its index from the latest page and is handed to parseOptionPage with
	 * each reply.
	 */
	private Hashtable<String, Integer> codeMap;
	/**
	 * Holds the selected tab index and goes as the last argument of the list request.
	 */
	byte sortMode = 0;
	private NetworkManager networkManager = new NetworkManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			stock = (Stock) bundle.getSerializable("stock");
			optionType = bundle.getInt("optionType");
		}
		// Without a stock argument the title falls back to a fixed label, and the list request
		// carries a null stock number.
		if (stock != null) {
			titleName = stock.getStockName() + "期权";
		} else {
			titleName = "上证期权";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_options_list, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts with reqType 1 and ascending order, the same values the tab handler restores.
		reqType = 1;
		sortDirection = sortAsc;
		dataList = new ArrayList<>();
		optionItems = new ArrayList<OptionItem>();
		codeMap = new Hashtable<String, Integer>();
		adapter = new StockTableAdapter3(mActivity, null, dataList);
		initViews();
		// adjustCacheCount only posts a delayed runnable, so the tab message sent below is handled
		// first with the current cacheDataCount; about 100 ms later the measured page size resets
		// paging and loads again.
		adjustCacheCount(tableView);
		// performClick goes through the tab listener, so the first selection and load follow the
		// same path as a user tap.
		tabViews[optionType].performClick();
		viewReady = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Loading and the bottom panel stop while hidden; the requests stored in requestMap stay
		// available for resending.
		stopLoading();
		viewReady = false;
		bottomInfo.stop();
		NetworkUtil2.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isActive()) {
			// viewReady is false after onPause, so returning from the background passes true.
			refreshData(!viewReady, "OptionListFragment");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// When an OptionTTypeFragment is still attached under that tag, it is asked to refresh
		// with true as this view goes away.
		if (getFragmentManager().findFragmentByTag("OptionTTypeFragment") != null) {
			((OptionTTypeFragment) getFragmentManager().findFragmentByTag(
					"OptionTTypeFragment")).refreshData(true,
					"OptionTTypeFragment");
		}
	}

	@Override
	public void httpCompleted(ResponseHandler networkResponse) {
		// Only packet responses are handled; a null parsed response leaves the table unchanged and
		// schedules no redraw.
		if (networkResponse instanceof PacketResponse) {
			PacketResponse response = networkManager
					.getResponse(networkResponse);
			if (response != null) {
				bottomInfo.handleResponse(response);
				OptionPage optionPage = ResponseParser.parseOptionPage(
						response, codeMap);
				List<OptionItem> items_new = null;
				if (optionPage != null) {
					items_new = optionPage.getItems();
				}

				// An empty or missing page keeps the previous items on screen, but the redraw is
				// still scheduled and progress is still closed.
				if (items_new != null && items_new.size() > 0) {
					optionItems = optionPage.getItems();
					updateCodeMap(optionItems);
					// The total row count travels as the message's what value, which dataHandler
					// stores in totalCount.
					dataHandler.sendEmptyMessage(optionPage.getTotal());
				}
				scheduleRefresh();
				closeProgress();
			}
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		showProgress();
		// Cleared once a load is issued; onRefreshRequested checks connectivity only while this
		// flag is still set.
		pendingLoad = false;

		BaseRequest bottomRequest = bottomInfo.createRequest((String) null);

		// Requests every field in columnFields plus 1, 2 and 181.
		int[] fields = new int[] { 1, 2, 3, 215, 5, 216, 6, 7, 9, 11, 181,
				178, 193, 194 };

		// Paging comes from startIndex and pageSize, sorting from reqType and sortDirection, and
		// the tab from sortMode; a stock number, when present, narrows the list to that
		// underlying.
		BaseRequest request = RequestFactory2.createRequest(listType,
				reqType, sortDirection, startIndex, pageSize, fields,
				stock != null ? stock.getStockNum() : null, sortMode);

		BaseRequest requests[] = new BaseRequest[] { bottomRequest, request };

		new RequestGroup(requests, 0, true, true);

		HashMap<String, Request2> httpRequestMap = networkManager
				.send(requests, this);
		// Replacing the whole map makes acceptResponse reject replies to earlier requests, and
		// requestQuotes resends only the newest pair.
		requestMap.clear();
		requestMap.putAll(httpRequestMap);
	}

	@Override
	public void onRefreshRequested() {
		if (pendingLoad) {
			if (NetworkUtil2.isConnected()) {
				requestQuotes();
			}
		} else {
			requestQuotes();
		}
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		boolean accept = false;
		try {
			// A reply counts only if its request equals one stored by the last loadData; any
			// exception, such as from a null request, yields false.
			if (request.equals(requestMap.get("1"))
					|| request.equals(requestMap.get("2"))) {
				accept = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accept;
	}

	// Resends the stored bottom-info and list requests
	private void requestQuotes() {
		// dataHandler clears this flag when the next page arrives.
		EventConstants.pendingRefreshLog = true;
		Logger3.log(EventConstants.requestEventPrefix + "_" + titleName);
		// Relies on loadData having already filled requestMap under the keys "1" and "2".
		networkManager.resend(requestMap.get("1"), requestMap.get("2"),
				null, this);
	}

	private void initViews() {
		TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
		setupTitle(titleBar, titleName);
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		int[] tabIds = new int[] { R.id.option_kind_left,
				R.id.option_kind_middle, R.id.option_kind_right };
		tabViews = new TextView[tabIds.length];
		for (int i = 0; i < tabIds.length; i++) {
			tabViews[i] = (TextView) getView().findViewById(tabIds[i]);
			final int index = i;
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tabHandler.sendEmptyMessage(index);
				}
			});
		}
		tableView = (SeparateTableView) getView().findViewById(R.id.listview);
		// 动态计算对齐的表格列宽
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The left part fits twice the measured width of a sample label, plus 10 px.
		int leftPartWidth = (int) paint.measureText("长虹CWB1") * 2 + 10;
		// The right part holds all columns at three per remaining screen width; for example, 1080
		// px wide with a 280 px left part gives 800 * 11 / 3 = 2933 px.
		int rightPartWidth = (getResources().getDisplayMetrics().widthPixels - leftPartWidth)
				* (columnTitles.length) / 3;
		tableView.setLeftPartWidth(leftPartWidth);
		tableView.setLeftHeader(R.layout.leftsortheader);
		tableView.setRightHeader(R.layout.rightsortheader11lines,
				rightPartWidth);
		tableView.setCacheDataCount(cacheDataCount);
		tableView.setOnTableItemClickListener(tableItemClickListener);
		tableView.setOnLeftHeaderClickListener(null);
		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			// Last row number shown, so the toast appears only when the first visible row changes.
			private int currentPosition = 0;

			@Override
			public void onPositionChanged(int firstRow, int displayCount) {
				// Turns the 0-based visible row into a 1-based row number in the full list by
				// adding the start of the cached window. For example, firstRow 40 with the first
				// visible row at 0 shows "41".
				firstRow += 1;
				firstRow += OptionListFragment.this.firstRow;
				if (firstRow != currentPosition) {
					currentPosition = firstRow;
					String tip = "当前显示：" + currentPosition + "~"
							+ (currentPosition + displayCount - 1) + " 总共："
							+ totalCount;
					if (toast == null) {
						toast = Toast.makeText(mActivity, tip, Toast.LENGTH_SHORT);
					} else {
						toast.setText(tip);
					}
					toast.show();
				}
			}
		});
		tableView.setOnReachEndListener(new OnReachEndListener() {
			@Override
			public void onReachEnd(int position) {
				if (position == 0) {
					if (firstRow > 0) {
						// At the top, the request covers cacheDataCount rows before the current
						// window start plus cacheDataCount after it. For example, with cacheDataCount 20
						// and firstRow 40 it asks for offset 20, count 40.
						startIndex = firstRow - cacheDataCount;
						pageSize = cacheDataCount << 1;
						loadData();
					}
				} else if (position == 1) {
					// At the bottom, rows are loaded only while the window ends before totalCount.
					// For example, firstRow 0, 40 rows shown and total 100 gives offset 20,
					// count 40.
					if (firstRow + dataList.size() < totalCount) {
						startIndex = firstRow + dataList.size()
								- cacheDataCount;
						pageSize = cacheDataCount << 1;
						loadData();
					}
				}
			}
		});
		// Runs on a later pass of the message loop, then applies the right-part width and the
		// current, possibly empty, rows.
		tableView.post(new Runnable() {
			@Override
			public void run() {
				tableView
						.setRightPartActualWidth((tableView.getRightPartWidth()
								* (columnTitles.length) / 3));
				tableView.setData(false, null, dataList);
			}
		});
		tableView.setTableAdapter(adapter);
		final int[] headerLayoutIds = new int[] { R.id.headerlayout1,
				R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
				R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7,
				R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10,
				R.id.headerlayout11 };
		final int[] headerTextIds = new int[] { R.id.headview1, R.id.headview2,
				R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6,
				R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10,
				R.id.headview11 };
		final int[] sortArrowIds = new int[] { R.id.sortarrow1,
				R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4,
				R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7,
				R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10,
				R.id.sortarrow11 };
		for (int i = 0; i < columnTitles.length; i++) {
			headerLayouts[i] = (LinearLayout) getView().findViewById(
					headerLayoutIds[i]);
			headerTexts[i] = (TextView) getView()
					.findViewById(headerTextIds[i]);
			sortArrows[i] = (ImageView) getView().findViewById(sortArrowIds[i]);
			headerTexts[i].setText(columnTitles[i]);
			headerLayouts[i].setOnClickListener(headerClickListener);
			// Arrows stay hidden until their column is sorted.
			sortArrows[i].setVisibility(View.GONE);
			if (columnFields[i] < 0) {
				headerLayouts[i].setOnClickListener(null);
			}
		}
		bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
	}

	// 根据表格高度和行高确定每页请求的行数
	private void adjustCacheCount(final SeparateTableView table) {
		// Reads sizes after a 100 ms delay; for example, a 1200 px table with a 100 px header and
		// 80 px rows gives 13.75 rows and so caches 20, while 10 or fewer visible rows caches 10.
		table.postDelayed(new Runnable() {
			@Override
			public void run() {
				float height = table.getHeight();
				float rowHeight = table.getRowHeight();
				float rowNum = (height - table.getHeadHeight()) / rowHeight;
				if (rowNum > 10) {
					cacheDataCount = 20;
				} else {
					cacheDataCount = 10;
				}
				// Paging restarts at the top with one page of cacheDataCount rows before the load.
				OptionListFragment.this.firstRow = 0;
				OptionListFragment.this.startIndex = 0;
				OptionListFragment.this.pageSize = cacheDataCount;
				OptionListFragment.this.totalCount = 0;
				table.setCacheDataCount(cacheDataCount);
				Logger3.logWithTag("", "row num is==>>>" + rowNum
						+ ",CACHE_DATA_COUNT is ==>>" + cacheDataCount);
				OptionListFragment.this.loadData();
			}
		}, 100L);
	}

	private void scheduleRefresh() {
		// The message reaches refreshHandler after 3 s, which marks the adapter loading and
		// redraws the current rows.
		refreshHandler.sendEmptyMessageDelayed(0, 3000L);
	}

	@Override
	public void exception(final Exception e,
			HttpHandler requestError) {
		// Any failure shows its message; only the timeout message with no rows loaded yet triggers
		// a resend of the stored requests.
		failProgress(e.getMessage());
		if (("网络连接超时...".equals(e.getMessage()))
				&& (dataList.size() == 0)) {
			requestQuotes();
		}
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			adapter.setLoading(true);
			tableView.setData(false, null, dataList);
			Logger2.log("scroll", "notifyDataSetChanged:2");
			super.handleMessage(msg);
		};
	};
	private Handler dataHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// A shallow copy, so clearing dataList on a tab switch leaves optionItems intact.
			dataList = (ArrayList) ((ArrayList<OptionItem>) optionItems).clone();
			// The page total sent by httpCompleted.
			totalCount = msg.what;
			refreshAdapter();
			// Passes true when the new page starts at a different row than the current window, as
			// after a scroll load, and false when the same window is refreshed.
			tableView.setData(firstRow != startIndex, null, dataList);
			adapter.setLoading(false);
			// firstRow moves only once data arrives, so the reach-end listener computes offsets
			// from the rows actually shown.
			firstRow = startIndex;
			super.handleMessage(msg);
			if (EventConstants.pendingRefreshLog)
				EventConstants.pendingRefreshLog = false;
		};
	};

	private void selectTab(int index) {
		for (int i = 0; i < tabViews.length; i++) {
			if (i == index) {
				tabViews[i].setSelected(true);
			} else {
				tabViews[i].setSelected(false);
			}
		}
	}

	/**
	 * Resets paging to the first page and the sort to reqType 1 ascending, clears the last sorted
	 * header, empties the table, then loads with sortMode set to the tab index; any other index
	 * resets without loading.
	 */
	Handler tabHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			selectTab(msg.what);
			clearSelection();
			firstRow = 0;
			startIndex = 0;
			pageSize = cacheDataCount;
			totalCount = 0;
			reqType = 1;
			sortDirection = sortAsc;
			if (selectedColumn > -1) {
				sortActive[selectedColumn] = false;
				sortArrows[selectedColumn].setVisibility(View.GONE);
				headerTexts[selectedColumn].setTextColor(getResources()
						.getColor(R.color.tableview_header_textcolor));
			}
			dataList.clear();
			tableView.setData(true, null, dataList);
			switch (msg.what) {
			case 0:
				sortMode = 0;
				loadData();
				break;
			case 1:
				sortMode = 1;
				loadData();
				break;
			case 2:
				sortMode = 2;
				loadData();
				break;
			}
		};
	};

	private View.OnClickListener headerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Walks every header: the clicked one takes the sort and any other active one is
			// reset, so at most one column is sorted at a time.
			for (int i = 0; i < headerLayouts.length; i++) {
				if (headerLayouts[i].equals(v)) {
					selectedColumn = i;
					headerTexts[i].setSelected(true);
					sortArrows[i].setVisibility(View.VISIBLE);
					clearSelection();
					// The first click on a column sorts it descending; later clicks toggle between
					// descending and ascending.
					if (!sortActive[i]) {
						sortActive[i] = true;
						sortArrows[i]
								.setBackgroundResource(R.drawable.sortdownarrow);
						// reqType carries the sort field into the request.
						reqType = columnFields[i];
						sortDirection = sortDesc;
						loadData();
					} else {
						if (sortDirection == sortDesc) {
							sortDirection = sortAsc;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortuparrow);
							loadData();
						} else {
							sortDirection = sortDesc;
							sortArrows[i]
									.setBackgroundResource(R.drawable.sortdownarrow);
							loadData();
						}
					}
					// sortDirection is the first index into the event table, so it must stay a
					// valid row index.
					EMLogEvent.w(mActivity,
							ActionEvent.SORT_EVENTS[sortDirection][i]);
				} else if (sortActive[i]) {
					headerTexts[i].setSelected(false);
					sortActive[i] = false;
					sortArrows[i].setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Rebuilds the map from scratch so codes from earlier pages do not linger; a null list leaves
	 * it unchanged.
	 */
	private void updateCodeMap(List<OptionItem> optionItems_new) {
		if (optionItems_new == null) {
			return;
		}
		codeMap.clear();
		int size = optionItems_new.size();
		for (int i = 0; i < size; i++) {
			OptionItem optionItem = optionItems_new.get(i);
			codeMap.put(optionItem.getCode(), optionItem.getIndex());
		}
	}

	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {
		@Override
		public void onTableItemClick(boolean itemClicked, AdapterView<?> parent,
				View footerView, int position, long id) {
			// The manager holds every row in dataList with its position set to the clicked row;
			// the stock opened is what getNextStock returns after getPreviousStock, and nothing
			// opens when that is null.
			NearStockManager m = buildStockManager(dataList);
			m.setCurrentPosition(position);
			m.getPreviousStock();
			Stock s = m.getNextStock();
			if (s != null) {
				Intent intent = new Intent();
				intent.setClassName(mActivity,
						"com.elveza.android.activity.StockActivity");
				Bundle b = new Bundle();
				b.putSerializable("stock", s);
				b.putSerializable("KEY_NEAR_STOCK_MANAGER", m);
				intent.putExtras(b);
				startActivity(intent);
			}
		}
	};

	/**
	 * Every element must be an OptionItem or the cast throws; a null list yields an empty manager.
	 */
	final NearStockManager buildStockManager(List<?> list) {
		NearStockManager m = NearStockManager.newInstance();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				OptionItem optionItem = (OptionItem) list.get(i);
				m.add(optionItem.getCode(), optionItem.getName(),
						optionItem.getCurrentPrice(), optionItem.getDeltaPrice(),
						optionItem.getDeltaRate(), optionItem.getPriceColor());
			}
		}
		return m;
	}

}
