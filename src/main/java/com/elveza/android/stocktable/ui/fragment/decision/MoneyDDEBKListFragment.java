/*
 * Shows a money-flow (DDE) table for one sector: a pinned top row for the sector itself and a
 * scrolling body of its member stocks, fetched one window at a time and re-sorted when a header is
 * clicked. onActivityCreated builds the views through initViews. After a short delay it measures
 * how many rows fit, which sets cacheDataCount, and reapplies the current tab through setSortMode;
 * that resets paging and clicks the first header, which sets reqType and sortDirection and calls
 * loadData. loadData bundles a sector-row request, a list request and a bottom-info request, and
 * stores the group under key "0" so that acceptResponse and resendLastRequest can find it.
 * httpCompleted converts and highlights the rows, then passes them to resultHandler, which swaps
 * them into the table and moves firstRow to startIndex; refreshHandler redraws three seconds
 * later.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.network.bean.DdeBaseInfo;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.manager.MinuteRequestFactory;
import com.elveza.android.network.net.NetManager;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter2;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.HToolbarDelegate;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.report.ErrorReporter;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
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
 * 资金流向板块结构列表
 */
@SuppressLint("HandlerLeak")
public class MoneyDDEBKListFragment extends BaseStockTableFragment implements HToolbarDelegate {

	/**
	 * Holds only the latest request group, under key "0"; each loadData replaces it, and
	 * acceptResponse rejects responses for any other request.
	 */
	private Hashtable<String, Request2> requests = new Hashtable<String, Request2>();
	StockTableAdapter2 adapter;
	/**
	 * Body rows of the current window. resultHandler and setSortMode replace this list with a new
	 * one rather than changing it in place.
	 */
	List<MoneyDDEInfo> infoList = new ArrayList<MoneyDDEInfo>();
	/**
	 * Rows whose code equals bkCode, shown as the table's pinned head row.
	 */
	List<MoneyDDEInfo> topList = new ArrayList<MoneyDDEInfo>();
	private byte rawType = 106;
	private String titleName = "";
	private TitleBar titleBar;

	LinearLayout[] hlayouts = new LinearLayout[3];
	private TextView[] headview = new TextView[3];
	ImageView[] sortarrows = new ImageView[3];
	private boolean[] sortHeads = { false, false, false, false };
	// 选中的Tab
	int selectedTab = 0;
	private String bkCode = "";

	private String[] tabTitles = new String[] { "当日资金流", "5日资金流", "10日资金流", "飘红天数" };
	/**
	 * One flag per visible header column; true marks the column the list is sorted by.
	 */
	boolean[] headSelected;
	byte[] lineType;
	private int initialIndex = 0;
	private int bkId;
	/**
	 * Day window sent with both DDE requests: 1, 5 or 10, or 11 for the red-days tab.
	 */
	private int dayCount = 1;
	
	 private BottomInfo info;
	 private HToolbarView toolbar;
	 
	 /**
	  * Refilled in httpCompleted with the rows in response order, and passed to the detail screen
	  * along with the clicked position.
	  */
	 NearStockManager nearStockManager = NearStockManager.newInstance();
	
	 
	/**
	 * Index 0 and 3 use five right columns, 1 and 2 use four, and any index other than 0 to 2 gets
	 * the red-days layout. infoMap is cleared so that change highlighting never compares rows from
	 * different tabs.
	 */
	private void setSortMode(int index) {
		infoList = new ArrayList<MoneyDDEInfo>();
		infoMap.clear();
		if (index == 0) {
			dayCount = 1;
			reqType = 6;
			adapter.setRightColumnCount(5);
			setHeaders(new String[] { "DDX", "DDY", "DDZ", "最新", "涨幅" }, R.layout.rightsortheader5lines);
			adapter.setRowLayout(R.layout.rightpartrow5lines);
			headSelected = new boolean[5];
			// Each entry is the reqType sent when that column is clicked. Its length must match
			// the header count.
			lineType = new byte[] { 5, 6, 7, 3, 4 };
		} else if (index == 1) {
			dayCount =5;
			reqType = 6;
			adapter.setRightColumnCount(4);
			setHeaders(new String[] { "5日DDX", "5日DDY","最新", "涨幅" }, R.layout.rightsortheader4lines);
			adapter.setRowLayout(R.layout.rightpartrow4lines);
			headSelected = new boolean[4];
			lineType = new byte[] { 5, 6, 3, 4 };
		} else if (index == 2) {
			dayCount = 10;
			reqType = 6;
			adapter.setRightColumnCount(4);
			setHeaders(new String[] { "10日DDX","10日DDY", "最新", "涨幅" }, R.layout.rightsortheader4lines);
			adapter.setRowLayout(R.layout.rightpartrow4lines);
			headSelected = new boolean[4];
			lineType = new byte[] { 5, 6, 3, 4 };
		} else {
			dayCount = 11;
			reqType = 6;
			adapter.setRightColumnCount(5);
			setHeaders(new String[] { "连续","5日内","10日内", "最新", "涨幅" }, R.layout.rightsortheader5lines);
			adapter.setRowLayout(R.layout.rightpartrow5lines);
			headSelected = new boolean[5];
			lineType = new byte[] { 5, 6, 7, 3, 4 };
		}
		// Resets paging: the window starts at row 0, one page of cacheDataCount rows is requested,
		// and the total stays unknown until a response arrives.
		firstRow = 0;
		startIndex =0;
		pageSize = cacheDataCount;
		totalCount = 0;
		refreshAdapter();
		// Must come after setHeaders, which rebuilds hlayouts for the new layout. headSelected is
		// all false here, so the click selects column 0 with a descending sort and loads data.
		hlayouts[0].performClick();
	}

	/**
	 * Needs the inflated view, so it runs from onActivityCreated. The adapter must exist before
	 * setSortMode(0), which sets the adapter's column count and row layout.
	 */
	public void initViews() {
		titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
		setupTitle(titleBar, titleName);
		 titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // The title-bar button reloads with the current tab, sort and window.
	                loadData();
	            }
	        });
		 titleBar.setProgressBarInTitle(false);
		 toolbar= (HToolbarView)getView().findViewById(R.id.moneyflowlist_toolbar);
		 toolbar.setDelegate(this);
		 
		tableView = (SeparateTableView) getView().findViewById(R.id.listview);
		// The left column is as wide as a fixed sample label measured at the row text size, plus
		// 10 pixels. setHeaders repeats this measurement to size the right part.
		String str = "长虹CWB1";
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		float width = paint.measureText(str) + 10;
		tableView.setLeftPartWidth((int) width); // leftpart固定宽度
		tableView.setLeftHeader(R.layout.leftsortheader);
		tableView.setCacheDataCount(cacheDataCount);
		tableView.setOnTableItemClickListener(tableItemListener);
		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			private int lastShownIndex = 0;

			@Override
			public void onPositionChanged(int headerSize, int currentScreenRowCount) {
				// One-based index of the first visible row, counted from the start of the pendingLoad
				// window.
				int start = firstRow + headerSize + 1;
				// Shows the toast only when the first visible row changes, so repeated callbacks
				// at the same position stay silent.
				if (start != lastShownIndex) {
					lastShownIndex = start;
					String msg = "当前显示：" + start + "~" + (start + currentScreenRowCount - 1) + " 总共：" + totalCount;
					if (toast == null) {
						toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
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
				// Direction 0 loads the earlier window and direction 1 the later one.
				if (direction == 0) {
					// At firstRow 0 there is nothing above the window, so nothing is requested.
					if (firstRow > 0) {
						// Moves the window one page up and fetches two pages. With cacheDataCount
						// 20 and firstRow 40, it requests start 20, count 40.
						startIndex = firstRow - cacheDataCount;
						pageSize = cacheDataCount * 2;
						closeProgress();
						loadData();
					}
				} else if (direction == 1) {
					Logger3.debug("", "mItemStartPosition==>>" + firstRow + ",infoList2.size()==>>" + infoList.size() + ",mTotalCount is==>>" + totalCount);
					// Fetches more only while pendingLoad rows end before the server's total.
					if (firstRow + infoList.size() < totalCount) {
						// Refetches one page before the end of the window plus one page past it.
						// With cacheDataCount 20, firstRow 40 and 40 rows pendingLoad, it
						// requests start 60, count 40.
						startIndex = firstRow + infoList.size() - cacheDataCount;
						pageSize = cacheDataCount * 2;
						closeProgress();
						Logger3.debug("MoneyFlowDDEBKList", "reach bottom start send!!!!!");
						loadData();
					} else {
						Logger3.debug("MoneyFlowDDEBKList", "reach bottom end not send");
					}
				}
			}

		});
		// The adapter starts with the initial lists; resultHandler later swaps new lists in and
		// calls refreshAdapter.
		adapter = new StockTableAdapter2(mActivity, topList, infoList);
		tableView.setTableAdapter(adapter);
		info = (BottomInfo) getView().findViewById(R.id.bottominfo);
		setSortMode(0);
	}

	/**
	 * headers may hold at most five labels, one for each of the five slot ids below. The header
	 * view arrays are reallocated to headers.length, and headClickListener depends on that length
	 * to index headSelected, lineType and sortarrows.
	 */
	private void setHeaders(final String[] headers, int headerResID) {
		tableView.setRightHeader(headerResID);
		headSelected = new boolean[headers.length];
		hlayouts = new LinearLayout[headers.length];
		headview = new TextView[headers.length];
		sortarrows = new ImageView[headers.length];
		int[] layoutIds = new int[] { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5 };
		int[] textViewIds = new int[] { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5 };
		int[] arrowIds = new int[] { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };
		for (int i = 0; i < headers.length; i++) {
			hlayouts[i] = (LinearLayout) getView().findViewById(layoutIds[i]);
			headview[i] = (TextView) getView().findViewById(textViewIds[i]);
			sortarrows[i] = (ImageView) getView().findViewById(arrowIds[i]);
			headview[i].setText(headers[i]);
			hlayouts[i].setOnClickListener(headClickListener);
			// Arrows start hidden; the header click listener shows the one for the sorted column.
			sortarrows[i].setVisibility(View.GONE);
		}
		adapter.setHeaderCount(headers.length);
		String str = "长虹CWB1";
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		final int width = (int) paint.measureText(str) + 10;
		// Screen width left over after the fixed left column.
		final int half = getResources().getDisplayMetrics().widthPixels - width;
		tableView.post(new Runnable() {
			@Override
			public void run() {
				// The right part is sized as if three columns fill the remaining width. With a
				// 1080-pixel screen and a 200-pixel left column, half is 880, so five headers give
				// 880*5/3 = 1466 pixels and the right part scrolls sideways. This is posted so
				// that it runs after the new header has been set.
				tableView.setRightPartActualWidth(half * headers.length / 3);
				tableView.setData(false, null, infoList);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without arguments, the defaults stay: empty title and code, and bkId 0.
		Bundle data = getArguments();
		if (data != null) {
			titleName = data.getString("titleName");
			bkId = data.getInt("bkId");
			bkCode = data.getString("bkCode");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_moneyflowlist, null);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		initViews();
		postCalculateRowCount(tableView);
		reqType = 3;
		pendingLoad = true;
	}

	/**
	 * Waits 100 ms so the table has been laid out before it is measured. Example: height 900,
	 * header 60 and rows of 60 give 14 visible rows, which is more than 10, so pages hold 20 rows;
	 * 10 or fewer visible rows give 10-row pages.
	 */
	private void postCalculateRowCount(final SeparateTableView table) {
		table.postDelayed(new Runnable() {
			@Override
			public void run() {
				float tableHeight = table.getHeight();
				float rowHeight = table.getRowHeight();
				float currentScreenRowNum = (tableHeight - table.getHeadHeight()) / rowHeight; // 当前屏可显示的行数（不包括表头）

				if (currentScreenRowNum > 10) {
					cacheDataCount = 20;
				} else {
					cacheDataCount = 10;
				}

				pageSize = cacheDataCount;
				firstRow = 0;
				startIndex = 0;
				pageSize = cacheDataCount;
				totalCount = 0;

				table.setCacheDataCount(cacheDataCount);
				Logger3.debug("", "row num is==>>>" + currentScreenRowNum + ",CACHE_DATA_COUNT is ==>>" + cacheDataCount);
				// Goes back through setSortMode for the current tab, so the paging reset and the
				// reload use the new cacheDataCount.
				onItemSelected(null, selectedTab);
			}
		}, 100L);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isActive()){
			// Passes !pendingLoad: false right after onActivityCreated set the flag, and true once
			// onPause has cleared it.
			refreshData(!pendingLoad,"BaseStockTableFragment");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopLoading();
		// Clearing pendingLoad makes onResume refresh through refreshData.
		pendingLoad = false;
		NetworkUtil2.stopListening();
	}

	/**
	 * Retries only when the message is the timeout text and both lists are still empty. A first
	 * load that times out is therefore sent again, while a timeout with rows on screen only
	 * reports the failure.
	 */
	@Override
	public void exception(Exception e, HttpHandler error) {
		failProgress(e.getMessage());
		if ("网络连接超时...".equals(e.getMessage()) && infoList.size() == 0 && topList.size() == 0) {
			loadData();
		}
	}

	/**
	 * Before any response has been parsed, the last request is resent every time; after that, only
	 * when the network has changed.
	 */
	@Override
	public void onRefreshRequested() {
		if (!dataReady) {
			resendLastRequest();
			return;
		}
		if (NetworkUtil2.isNetworkChanged()) {
			resendLastRequest();
		}
	}

	/**
	 * Any exception from the lookup is swallowed, and nothing is sent when no group is stored.
	 */
	private void resendLastRequest() {
		Request2 request = null;
		try {
			request = requests.get("0");
		} catch (Exception e) {}
		if (request != null) {
			sendRequest(request,false);
		}
	}

	public synchronized void sendRequest(Request2 request, boolean addPageinfo) {
		addRequest(request);
	}

	/**
	 * Compares against the group from the latest loadData, so responses to groups replaced by a
	 * sort change or a window move are dropped.
	 */
	@Override
	public boolean acceptResponse(Request2 request) {
		Logger3.debug("MoneyDDEBKList", "acceptResponse ==>>" + requests.get("0").equals(request));
		return requests.get("0").equals(request);
	}

	/**
	 * Walks every header. The clicked one is either newly selected or has its direction flipped,
	 * and every other selected header is cleared and its arrow hidden.
	 */
	private View.OnClickListener headClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < hlayouts.length; i++) {
				if (hlayouts[i].equals(v)) {
					clearSelection();
					if (!headSelected[i]) {
						headSelected[i] = true;
						reqType = lineType[i];
						// Works as a toggle seed. A negative sortDirection is shifted up by 2 (-1
						// becomes 1, -2 becomes 0). Anything else restarts at 0, which shows the
						// down arrow, so a newly chosen column begins in that order.
						sortDirection = sortDirection < 0 ? (byte) (sortDirection + 2) : 0;
						sortarrows[i].setBackgroundResource(sortDirection == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
						sortarrows[i].setVisibility(View.VISIBLE);
						loadData();
					} else {
						// Clicking the column already selected flips between 0 (down arrow) and 1
						// (up arrow), reloading each time.
						if (sortDirection == 0) {
							sortDirection = 1;
							sortarrows[i].setBackgroundResource(R.drawable.sortuparrow);
							loadData();
						} else {
							sortDirection = 0;
							sortarrows[i].setBackgroundResource(R.drawable.sortdownarrow);
							loadData();
						}
					}
				} else if (headSelected[i]) {
					headSelected[i] = false;
					sortarrows[i].setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void loadData() {
		super.loadData();
		dataReady = false;
		if (!tableView.isProgressBarShowing()) {
			startProgress();
		}
		BaseRequest listRequest = MinuteRequestFactory.createListRequest(10, dayCount, reqType, sortDirection, startIndex, pageSize,bkId);
		Vector<String> stocks = new Vector<String>(1);
		stocks.add(bkCode);
		BaseRequest headRequest = MinuteRequestFactory.createDdeRequest(0, dayCount, reqType, sortDirection, 1, 1, stocks);
		BaseRequest info2 = info.createRequest((String) null);
		BaseRequest[] pageRequests = new BaseRequest[] { headRequest, listRequest, info2 };
		RequestGroup group = new RequestGroup(pageRequests, 5012, true, true);
		postRequestMessage(group, true);
		listRequest.prepare();
		info2.prepare();
		// Replaces the stored group, so acceptResponse rejects responses to the earlier one. When
		// loadData runs on requestHandler's thread, this put finishes before the queued message
		// sends the group.
		requests.put("0", group);
	}

	private void postRequestMessage(Request2 request, boolean addPageinfo) {
		Message msg = new Message();
		msg.obj = request;
		// Requests go through the handler, so sending happens on that handler's thread after
		// loadData returns.
		requestHandler.sendMessage(msg);
	}

	/**
	 * Sends each queued group; a message whose obj is null is ignored.
	 */
	private Handler requestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Request2 request = (Request2) msg.obj;
			if (request != null) {
				sendRequest(request, true);
			}
		}
	};
	
	/**
	 * Opens the detail screen for the clicked row. The head row maps to near-stock position 0 and
	 * body row n to n+1, and the activity is started by its class name.
	 */
	private OnTableItemClickListener tableItemListener = new OnTableItemClickListener() {
		@Override
		public void onTableItemClick(boolean head, AdapterView<?> parent, View view, int position, long id) {
			Logger3.debug("", "the current position is ==>>>>>" + position);
			MoneyDDEInfo tempInfo;
			if (head) {
				tempInfo = topList.get(position);
				nearStockManager.setCurrentPosition(0);
			} else {
				tempInfo = infoList.get(position);
				nearStockManager.setCurrentPosition(position+1);
			}
			Stock stock = new Stock(tempInfo.getCode(), tempInfo.getName());
			Intent intent = new Intent();
			intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
			Bundle bundle = new Bundle();
			bundle.putBoolean("FromDDEList", true);
			bundle.putSerializable("stock", stock);
			bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};   
	
	/**
	 * Last row seen for each "code@reqType" key, used to highlight fields that changed between
	 * responses.
	 */
	private Map<String, MoneyDDEInfo> infoMap = new HashMap<String, MoneyDDEInfo>();
	@Override
	public void httpCompleted(ResponseHandler request) {
		PacketResponse response = (PacketResponse) request;
		if (response != null) {
			try {
				info.handleResponse(response);
				List<DdeBaseInfo> resultList = MinuteRequestFactory.parseDdeList(response);
				if (resultList != null && resultList.size() > 0) {
					List<MoneyDDEInfo> mList = new ArrayList<MoneyDDEInfo>();
					List<MoneyDDEInfo> topList2 = new ArrayList<MoneyDDEInfo>();
					mList.clear();
					topList2.clear();
					Message msg = new Message();

					nearStockManager.clean();
					// Local count, separate from the field, holding the total reported by the last
					// body row; the sector row never sets it. resultHandler copies it from
					// msg.what.
					int totalCount = 0;
					for (int i = 0; i < resultList.size(); i++) {
						// 保存排序的股票代码和名称，以备查看详情
						nearStockManager.add(resultList.get(i).getCode(), resultList.get(i).getName());
						DdeBaseInfo data = resultList.get(i);
						MoneyDDEInfo tempInfo = new MoneyDDEInfo();
						int reqType = data.getReqType();
						tempInfo.setReqType(reqType);
						// reqType up to 10 carries DDX, DDY and DDZ values; larger values carry
						// red-day counts. Both kinds go through formatInfo.
						if (reqType <= 10) {
							// 当日,5,10日,资金流向
							tempInfo.setCode(data.getCode());
							tempInfo.setName(data.getName());
							tempInfo.setDdx(data.getDdx());
							tempInfo.setDdy(data.getDdy());
							tempInfo.setDdz(data.getDdz());
							tempInfo.setPrice(data.getPrice());
							tempInfo.setDeltaRate(data.getDeltaRate());
							formatInfo(data.getDecimalNum(), tempInfo);
						} else {
							// 飘红天数
							tempInfo.setCode(data.getCode());
							tempInfo.setName(data.getName());
							tempInfo.setPrice(data.getPrice());
							tempInfo.setDeltaRate(data.getDeltaRate());
							tempInfo.setContinueDaysRed(data.getContinuDaysRed());
							tempInfo.setFiveDaysRed(data.getFiveDaysRed());
							tempInfo.setTenDaysRed(data.getTenDaysRed());
							formatInfo(data.getDecimalNum(), tempInfo);
						}
						// Compares formatted values with the previous row for the same code and
						// reqType. If DDX was "0.123" and is now "0.130", the new row gets a
						// highlighted DDX background.
						MoneyDDEInfo info = infoMap.get(tempInfo.getCode() + "@" + reqType);
						if (info != null) {
							markChangedFields(info, tempInfo);
						}
						infoMap.put(tempInfo.getCode() + "@" + reqType, tempInfo);
						if (resultList.get(i).getCode().equals(bkCode)) {
							topList2.add(tempInfo);
						} else {
							mList.add(tempInfo);
							totalCount = data.getTotcalCnt();
						}
						// 为Handler添加数据
						msg.what = totalCount;
						Map<String, Object> obj = new HashMap<String, Object>();
						obj.put("toplist", topList2);
						obj.put("bodylist", mList);
						msg.obj = obj;
					}
					dataReady = true;
					resultHandler.sendMessage(msg);
				}
			}catch (Exception e) {
				ErrorReporter.getInstance().report("",NetManager.getInstance().getServerInfo()+"\n"+ColorResources.getStackTraceString(e));
				throw new RuntimeException(e);
			}
			scheduleRefresh();
			closeProgress();
		}

	}
	
	private Handler resultHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's thread and swaps both lists in before the table is redrawn.
			tableView.showDividers();
			totalCount = msg.what;
			Map<String, Object> obj = (Map<String, Object>) msg.obj;
			topList = (List<MoneyDDEInfo>) obj.get("toplist");
			infoList = (List<MoneyDDEInfo>) obj.get("bodylist");
			refreshAdapter();
			// The flag is true only when the response belongs to a window that moved, telling the
			// table this is a page shift rather than an in-place refresh. firstRow must
			// be updated after this call, not before.
			tableView.setData((firstRow != startIndex), topList,infoList);
			// Turns change highlighting back on for this response; refreshHandler turns it off for
			// the timed redraw.
			adapter.setIgnoreChanges(false);
			firstRow = startIndex;
			super.handleMessage(msg);
		};
	};

	/**
	 * Queues one redraw 3000 ms after each completed response.
	 */
	private void scheduleRefresh() {
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	//定时轮询
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Redraws the same lists with ignoreChanges set; the next response clears the flag
			// again in resultHandler.
			adapter.setIgnoreChanges(true);
			tableView.setData(false, topList, infoList);
			super.handleMessage(msg);
		}
	};

	/**
	 * source is the previous row and target the new one. Only target is changed, and only fields
	 * whose text differs get the highlight background.
	 */
	private void markChangedFields(MoneyDDEInfo source, MoneyDDEInfo target) {
		if (!source.getDdx().equals(target.getDdx())) {
			target.setDdxBackColor(ColorResources.getHighlightColor());
		}
		if (!source.getDdy().equals(target.getDdy())) {
			target.setDdyBackColor(ColorResources.getHighlightColor());
		}
		if (!source.getDdz().equals(target.getDdz())) {
			target.setDdzBackColor(ColorResources.getHighlightColor());
		}
		if (!source.getDeltaRate().equals(target.getDeltaRate())) {
			target.setDeltaRateBackColor(ColorResources.getHighlightColor());
		}
		if (!source.getPrice().equals(target.getPrice())) {
			target.setPriceBackColor(ColorResources.getHighlightColor());
		}
	}

	/**
	 * DDX, DDY and DDZ arrive as whole numbers in thousandths; delta rate and price are formatted
	 * with digit decimal places. Text that does not parse as an integer throws and is caught,
	 * which leaves that field and its color unchanged.
	 */
	private void formatInfo(int digit, MoneyDDEInfo info) {
		try {
			int temp = Integer.parseInt(info.getDdx());
			// Example: "1234" becomes 1.234 and shows red; "-2500" becomes -2.5 and shows green;
			// "0" shows white. DDX and DDY keep three decimals, DDZ two.
			double temp_float = temp * 1. / 1000;
			if (temp > 0) {
				info.setDdxColor(Color.RED);
			} else if (temp == 0) {
				info.setDdxColor(Color.WHITE);
			} else {
				info.setDdxColor(Color.GREEN);
			}
			info.setDdx(ColorResources.formatDecimal(String.valueOf(temp_float), 3));
		} catch (Exception e) {
		}
		try {
			int temp = Integer.parseInt(info.getDdy());
			double temp_float = temp * 1. / 1000;
			if (temp > 0) {
				info.setDdyColor(Color.RED);
			} else if (temp == 0) {
				info.setDdyColor(Color.WHITE);
			} else {
				info.setDdyColor(Color.GREEN);
			}
			info.setDdy(ColorResources.formatDecimal(String.valueOf(temp_float), 3));
		} catch (Exception e) {
		}
		try {
			int temp = Integer.parseInt(info.getDdz());
			double temp_float = temp * 1. / 1000;
			if (temp > 0) {
				info.setDdzColor(Color.RED);
			} else if (temp == 0) {
				info.setDdzColor(Color.WHITE);
			} else {
				info.setDdzColor(Color.GREEN);
			}
			info.setDdz(ColorResources.formatDecimal(String.valueOf(temp_float), 2));
		} catch (Exception e) {
		}
		try {
			int temp = Integer.parseInt(info.getDeltaRate());
			String temp_str = PriceFormatter.format(temp, digit);
			if (temp > 0) {
				info.setDeltaRateColor(Color.RED);
			} else if (temp == 0) {
				info.setDeltaRateColor(Color.WHITE);
			} else {
				info.setDeltaRateColor(Color.GREEN);
			}
			info.setDeltaRate(ColorResources.formatDecimal(temp_str, 2));
		} catch (Exception e) {
		}
		try {
			int temp = Integer.parseInt(info.getPrice());
			String temp_str = PriceFormatter.format(temp, digit);
			// Price takes the delta-rate color, so this block must run after the delta-rate block
			// has set it.
			info.setPriceColor(info.getDeltaRateColor());
			info.setPrice(temp_str);
		} catch (Exception e) {
		}

		// Any red-day count above zero shows red; zero or below shows white.
		if (info.getContinuDaysRed() > 0) {
			info.setContinueRedDaysColor(Color.RED);
		} else {
			info.setContinueRedDaysColor(Color.WHITE);
		}
		if (info.getFiveDaysRed() > 0) {
			info.setFiveDaysRedColor(Color.RED);
		} else {
			info.setFiveDaysRedColor(Color.WHITE);
		}
		if (info.getTenDaysRed() > 0) {
			info.setTenDaysRedColor(Color.RED);
		} else {
			info.setTenDaysRedColor(Color.WHITE);
		}
	}

	@Override
	public boolean onItemSelected(View view, int index) {
		selectedTab = index;
		setSortMode(index);
		return true;
	}

}
