/*
 * Shows a sortable, paged table of DDE figures (DDX, DDY, DDZ, price, change rate and red-day
 * counts) for one menu choice: the self-stock list, a server-ranked list, or a board list. The
 * toolbar tab picks the day span and header set in configureColumns, which clicks the first sort
 * header; the header listener sets reqType and sortDirection and calls loadData, which sends the
 * list request together with the bottom bar's request. httpCompleted formats each row, marks
 * fields that changed since the cached copy, sorts, cuts a page for the self-stock list and passes
 * the rows to dataHandler to fill the table. Three seconds later refreshHandler redraws the same
 * rows, and reaching either end of the table moves the window and loads again.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constant.AppConstant;
import com.elveza.android.network.http.DataRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.DdeHttpRequest;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.bean.DdeBaseInfo;
import com.elveza.android.network.manager.MinuteRequestFactory;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.activity.MoneyDDEBKList;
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
import com.elveza.android.util.Logger3;
import com.elveza.android.util.NetworkUtil2;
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
 * The HandlerLeak lint check is silenced because dataHandler and refreshHandler are anonymous
 * Handler subclasses that hold a reference to this fragment.
 */
@SuppressLint("HandlerLeak")
public class MoneyDDEListFragment extends BaseStockTableFragment implements HToolbarDelegate {
    /**
     * Created in initViews before configureColumns runs, because configureColumns sets its column
     * count and row layout.
     */
    StockTableAdapter2 tableAdapter;
	/**
	 * Request handles from the latest send, keyed by the map NetworkManager returns;
	 * acceptResponse matches replies against keys "1" and "2", and sendRequest resends them.
	 */
	private Hashtable<String, Request2> responses = new Hashtable<String, Request2>();

	private int listRangeExtra;// 列表范围2
    /**
     * A negative value turns on self-stock mode in the adapter and shows the sync bar; when
     * arguments exist, onAttach replaces this initializer with the argument or 0.
     */
    private byte listRange = 106;// 列表范围

	String titleName = "";// 标题
	private TitleBar titleBar;
	private NetworkManager requestManager = new NetworkManager();// 网络

	/* 列表数据 */
	LinearLayout[] sortHeaderLayouts = new LinearLayout[3];// 排序头布局
	TextView[] sortHeaderViews = new TextView[3];// 排序头
	ImageView[] sortArrows = new ImageView[3];// 排序箭头

	/**
	 * One request field code per right-hand header; the clicked header's code becomes reqType.
	 */
	byte[] sortFields;
	int sortIndex;// 当前排序列
	/**
	 * Reallocated by setSortHeaders and configureColumns to match the header count, so every
	 * header starts unselected after a tab change.
	 */
	boolean[] sortSelected;// 各排序列是否选中

    private boolean[] sortStateFlags = { false, false, false, false };

	/**
	 * Toolbar position, passed to configureColumns as rightFlag: 0, 1 and 2 pick the 1, 5 and 10
	 * day views, anything else the red-days view.
	 */
	int selectedTab = 0;
	/**
	 * 0 is the self-stock list, paged locally; 1 to 5 are server-paged lists; 6 to 8 are board
	 * lists whose rows open MoneyDDEBKList.
	 */
	int menuIndex = 0;
	private int dayRange = 1;// 日期跨度 1 5 10 11（连续）
	/**
	 * Codes asked for in the self-stock request, kept so rows can be rebuilt when a reply carries
	 * no list at all.
	 */
	private List<String> stockCodes = new ArrayList<String>();// 代码


    View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {// 排序头监听

            // Walks every header so the clicked one is set and any other previously selected one
            // is cleared in the same pass.
            for (int i = 0; i < sortHeaderLayouts.length; i++) {

                if (sortHeaderLayouts[i].equals(v)) {
                    clearSelection();
                    sortHeaderViews[i].setSelected(true);
                    // First click on a header: select it, switch reqType and sortIndex to it and
                    // pick a direction.
                    if (!sortSelected[i]) {
                        sortSelected[i] = true;
                        reqType = sortFields[i];
                        sortIndex = i;
                        // Traced: -1 becomes 1, -2 becomes 0, and 0 or 1 becomes 0, so a fresh
                        // header normally starts with direction 0 and the down arrow.
                        sortDirection = sortDirection < 0 ? (byte) (sortDirection + 2) : (byte) 0;
                        sortArrows[i].setBackgroundResource(sortDirection == 0 ? R.drawable.sortdownarrow
                                : R.drawable.sortuparrow);
                        sortArrows[i].setVisibility(View.VISIBLE);
                        loadData();
                    } else if (sortDirection == 0) {
                        sortDirection = 1;
                        sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
                        loadData();
                    } else {
                        sortDirection = 0;
                        sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
                        loadData();
                    }
                } else if (sortSelected[i]) {
                    sortHeaderViews[i].setSelected(false);
                    sortSelected[i] = false;
                    sortArrows[i].setVisibility(View.GONE);
                }
            }
        }
    };

    private HToolbarView toolbar;
	private int scrollPosition;
	private ImageView noStockHint;
	private BottomInfo bottomInfo;

    private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {
        @Override
        public void onTableItemClick(boolean headClick, AdapterView<?> parent, View view, int position, long id) {
            // position indexes dataList, which holds only the rows of the current window, not the
            // whole list.
            MoneyDDEInfo stock = (MoneyDDEInfo) dataList.get(position);
            Stock mStock = new Stock(stock.getCode(), stock.getName());
            NearStockManager manager = NearStockManager.newInstance();
            // Every row of the window goes into the near-stock manager, with the tapped one as
            // current, so the opened screen receives the neighbouring codes.
            for (int i = 0; i < dataList.size(); i++) {
                MoneyDDEInfo item = (MoneyDDEInfo) dataList.get(i);
                manager.add(item.getCode(), item.getName());
            }
            manager.setCurrentPosition(position);
            if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MoneyDDEBKList.class);
                Bundle bundle = new Bundle();
                bundle.putString("titleName", "DDE决策-" + stock.getName());
                // Characters 2 to 5 of the code become bkId, so a code such as "AB1234" gives
                // 1234; codes must be at least six characters with digits there, or substring or
                // parseInt throws.
                bundle.putInt("bkId", Integer.parseInt(stock.getCode().substring(2, 6)));
                bundle.putString("bkCode", stock.getCode());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent();// 跳转界面
                intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
                Bundle bundle = new Bundle();
                bundle.putBoolean("FromDDEList", true);
                bundle.putSerializable("stock", mStock);
                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

	private Map<String, MoneyDDEInfo> infoCache = new HashMap<String, MoneyDDEInfo>();// 缓存

	/**
	 * Applies a finished page on the handler's thread; a message without rows is ignored.
	 */
	private Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				dataList = (List) msg.obj;
				refreshAdapter();
				// The first argument is true when the window start moved since the previous page,
				// that is after an end-of-list reload.
				tableView.setData(firstRow != startIndex, null, dataList);
				tableAdapter.setIgnoreChanges(false);
				// firstRow now records where the shown rows begin in the full list; the position
				// toast and end-reach paging both add to it.
				firstRow = startIndex;
				super.handleMessage(msg);

				Logger3.log(AppConstant.responseLogTag + "_" + sortDirection + "_" + reqType + "_" + titleName);
				// retryPending is set by sendRequest, so the retry response is logged once for the
				// first page that arrives afterwards.
				if (AppConstant.retryPending) {
					Logger3.log(AppConstant.retryResponseLogTag + "_" + titleName);
					AppConstant.retryPending = false;
				}
			}
		}
	};

	/**
	 * Redraws the current rows with the adapter told to ignore changes; the next dataHandler page
	 * sets the flag back to false.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tableAdapter.setIgnoreChanges(true);
			tableView.setData(false, null, dataList);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            titleName = bundle.getString("titleName");
            menuIndex = bundle.getInt("menuIndex");
            // The byte defaults to 0 when the key is missing, which turns self-stock mode off.
            listRange = (byte) bundle.getByte("listRange", (byte) 0);
            listRangeExtra = bundle.getInt("listRangeExtra", 0);
        }
	}

	private Context appContext = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_moneyflowlist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: initViews builds the adapter and starts a first load, onItemSelected
		// reconfigures for the saved tab, and scheduleCacheCountUpdate reconfigures again once the
		// table has been measured.
		appContext = mActivity.getApplicationContext();
		dataList = new ArrayList<>();// 初始化所有控件
		initViews();
		onItemSelected(null, scrollPosition);
		scheduleCacheCountUpdate(tableView);
		reqType = 3;
		pendingLoad = true;
		updateEmptyView(menuIndex);
	}

	/**
	 * Rebuilds headers and row layout for one tab and resets paging, then clicks the first header,
	 * which starts a load; so every tab change reloads.
	 */
	private void configureColumns(int rightFlag) {

        // Emptied so the first page after a tab change has no old copies to compare against and
        // marks no cells as changed.
        infoCache.clear();

		if (rightFlag == 0) {
            dayRange = 1;
			reqType = 6;
			tableAdapter.setRightColumnCount(5);
            setSortHeaders(new String[] { "DDX", "DDY", "DDZ", "最新", "涨幅" }, R.layout.rightsortheader5lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow5lines);
            sortSelected = new boolean[5];
            // Header codes line up with the header texts; the four-column sets drop the DDZ code
            // 7.
            sortFields = new byte[] { 5, 6, 7, 3, 4 };
		} else if (rightFlag == 1) {
            dayRange = 5;
			reqType = 6;
			tableAdapter.setRightColumnCount(4);
            setSortHeaders(new String[] { "5日DDX", "5日DDY", "最新", "涨幅" }, R.layout.rightsortheader4lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow4lines);
            sortSelected = new boolean[4];
            sortFields = new byte[] { 5, 6, 3, 4 };
		} else if (rightFlag == 2) {
            dayRange = 10;
			reqType = 6;
			tableAdapter.setRightColumnCount(4);
            setSortHeaders(new String[] { "10日DDX", "10日DDY", "最新", "涨幅" }, R.layout.rightsortheader4lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow4lines);
            sortSelected = new boolean[4];
            sortFields = new byte[] { 5, 6, 3, 4 };
		} else {
            dayRange = 11;
			reqType = 6;
			tableAdapter.setRightColumnCount(5);
            setSortHeaders(new String[] { "连续", "5日内", "10日内", "最新", "涨幅" }, R.layout.rightsortheader5lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow5lines);
            sortSelected = new boolean[5];
            sortFields = new byte[] { 5, 6, 7, 3, 4 };
		}
		// Back to the top of the list with one page of cacheDataCount rows and an unknown total.
		firstRow = 0;
		startIndex = 0;
		pageSize = cacheDataCount;
		totalCount = 0;
		refreshAdapter();

		// Works only because sortSelected was just reset: the click takes the first-selection
		// branch, sets reqType to sortFields[0] and calls loadData.
		sortHeaderLayouts[0].performClick();
	}

    /*
     * 控件初始化
     */
    public void initViews() {
        // Must run after the view exists; every lookup uses getView().
        titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, this.titleName);

        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        toolbar = (HToolbarView) this.getView().findViewById(R.id.moneyflowlist_toolbar);
        toolbar.setDelegate(this);
        ArrayList<String> infoArray = new ArrayList<String>();
        String[] array = getResources().getStringArray(R.array.moneydde_toolbar_items);
        for (int i = 0; i < array.length; i++) {
            infoArray.add(array[i]);
        }
        toolbar.setItems(infoArray);

        tableView = (SeparateTableView) getView().findViewById(R.id.listview);// 表格控件
        noStockHint = (ImageView) getView().findViewById(R.id.imageviewNoStockHint);
        noStockHint.setOnClickListener(hintClickListener);

        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // Left column width is that of a sample label at the row text size, plus 10 pixels.
        tableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        tableView.setLeftHeader(R.layout.leftsortheader);
        tableView.setCacheDataCount(cacheDataCount);
        tableView.setOnTableItemClickListener(tableItemClickListener);
        tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
            private int lastPosition = 0;

            /**
             * @param    index:第一行的序号
             * @param    rows:显示多少行
             */
            @Override
            public void onPositionChanged(int index, int rows) {
                // Converts the table's index into a one-based position in the full list; with
                // firstRow 20, index 5 and 10 rows the toast reads 26~35.
                index = firstRow + index + 1;
                // Scrolling inside the same first row shows no new toast.
                if (index == lastPosition) {
                    return;
                }
                lastPosition = index;
                String tmpStr = "当前显示：" + index + "~" + (index + rows - 1) + " 总共：" + totalCount;
                // One toast is reused so fast scrolling updates its text instead of stacking
                // toasts.
                if (toast == null) {
                    toast = Toast.makeText(mActivity, tmpStr, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(tmpStr);
                }
                toast.show();
            }
        });
        tableView.setOnReachEndListener(new OnReachEndListener() {

            @Override
            public void onReachEnd(int state) {
                // State 0 is the top edge; nothing loads when the window already starts at row 0.
                if (state == 0) {

                    if (firstRow > 0) {
                        // With cacheDataCount 20 and firstRow 40 this asks for 40 rows from row
                        // 20, keeping the upper half of the old window.
                        startIndex = firstRow - cacheDataCount;
                        pageSize = cacheDataCount << 1;
                        closeProgress();
                        loadData();
                    }
                } else if (state == 1) {
                    // State 1 is the bottom edge; loading stops once the window end reaches
                    // totalCount.
                    if (firstRow + dataList.size() < totalCount) {
                        // With firstRow 0, 20 rows shown, cacheDataCount 20 and totalCount 100,
                        // the new request starts at 0 and asks for 40 rows.
                        startIndex = firstRow + dataList.size() - cacheDataCount;
                        pageSize = cacheDataCount << 1;
                        closeProgress();
                        loadData();
                    }
                }
            }
        });
        tableAdapter = new StockTableAdapter2(mActivity, null, dataList);
        // Self-stock mode follows the sign of listRange as read in onAttach.
        tableAdapter.setSelfStockMode(this.listRange < 0);
        tableView.setTableAdapter(tableAdapter);
        // The bottom bar is looked up first: configuring the columns starts the first load, which
        // asks the bar for its request.
        bottomInfo = (BottomInfo) this.getView().findViewById(R.id.bottominfo);
        configureColumns(0);

        // 同步自选股
        if (this.listRange < 0) {
            RelativeLayout layout = (RelativeLayout) this.getView().findViewById(R.id.synchronize_layout);
            // The sync bar shows only to users who are not logged in; its button opens the login
            // activity by class name.
            if (AccountManager.isLoggedIn()) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
            this.getView().findViewById(R.id.synchronize_button).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();// 跳转界面
                    intent.setClassName(mActivity, "com.elveza.android.account.activity.LoginActivity");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Binds up to five header views by fixed ids; more than five texts would run past the id
     * arrays.
     */
    private void setSortHeaders(final String[] texts, int layout) {
        tableView.setRightHeader(layout);
        sortSelected = new boolean[texts.length];
        sortHeaderLayouts = new LinearLayout[texts.length];
        sortHeaderViews = new TextView[texts.length];
        sortArrows = new ImageView[texts.length];

        final int[] layouts = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4,
                R.id.headerlayout5 };
        final int[] tvs = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5 };
        final int[] ivs = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5 };
        for (int i = 0; i < texts.length; i++) {
            sortHeaderLayouts[i] = (LinearLayout) getView().findViewById(layouts[i]);
            sortHeaderViews[i] = (TextView) getView().findViewById(tvs[i]);
            sortArrows[i] = (ImageView) getView().findViewById(ivs[i]);
            sortHeaderViews[i].setText(texts[i]);
            sortHeaderLayouts[i].setOnClickListener(sortClickListener);
            sortArrows[i].setVisibility(View.GONE);
        }
        tableAdapter.setHeaderCount(texts.length);
        // Posted so the widths are read after the new header layout has been measured.
        tableView.post(new Runnable() {

            @Override
            public void run() {
                // The visible right part fits three columns, so five headers make it 5/3 as wide
                // and the table scrolls sideways; the product is taken before the integer
                // division.
                tableView.setRightPartActualWidth(tableView.getRightPartWidth() * texts.length / 3);
                tableView.setData(false, null, dataList);
            }
        });
    }

    /**
     * Waits 100 ms for layout, then sizes the page to the visible rows and rebuilds the current
     * tab with that size.
     */
    private void scheduleCacheCountUpdate(final SeparateTableView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                float height = view.getHeight();
                float rowHeight = view.getRowHeight();
                float headHeight = view.getHeadHeight();
                // For example a 900 px table with a 60 px header and 60 px rows gives 14 rows, so
                // pages of 20; 10 or fewer rows give pages of 10.
                float rowCount = (height - headHeight) / rowHeight;
                if (rowCount > 10) {
                    cacheDataCount = 20;
                } else {
                    cacheDataCount = 10;
                }
                firstRow = startIndex = 0;
                pageSize = cacheDataCount;
                totalCount = 0;
                view.setCacheDataCount(cacheDataCount);
                Logger3.log("", "row num is==>>>" + rowCount + ",CACHE_DATA_COUNT is ==>>" + cacheDataCount);
                onItemSelected(null, selectedTab);
            }
        }, 100);
    }
	@Override
	public void onResume() {
		super.onResume();
		if (this.listRange < 0) { // 自选股
			// If self-stock entries were removed while away and the window start now points past
			// the list, the start steps back one page from firstRow.
			if (SelfStockManager.getInstance().getStockAt(startIndex) == null && startIndex != 0) {// 如果是第一行及以上的行发生删除自选股操作
				startIndex = firstRow - cacheDataCount;// 用于恢复之前的状态
			}
			// 同步自选股
			RelativeLayout layout = (RelativeLayout) this.getView().findViewById(R.id.synchronize_layout);
			if (AccountManager.isLoggedIn()) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}
			updateEmptyView(menuIndex);
            // An empty table in self-stock mode is rebuilt and reloaded, as on first display.
            if (dataList.size() == 0) {
                configureColumns(selectedTab);// 初次加载
                pendingLoad = true;
            }
		}
		if (isActive()) {
            // The first argument tells the base class whether a load is already pending from this
            // fragment's own setup.
            refreshData(!pendingLoad, "BaseStockTableFragment");
		}
	}

	@Override
	public void onPause() {
		// Stops loading and the network monitor so nothing updates the table while hidden;
		// onResume starts again.
		stopLoading();
		pendingLoad = false;
		NetworkUtil2.stopMonitor();
		super.onPause();
	}

	@Override
	public void exception(Exception e, HttpHandler error) {
		// The progress bar shows the error text; only the timeout message with no rows yet on
		// screen triggers an automatic reload.
		failProgress(e.getMessage());
        if ("网络连接超时...".equals(e.getMessage()) && dataList.size() == 0) {
            loadData();
        }
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Accepts any DDE request plus the two handles kept from the latest send, so replies to
		// other requests are dropped.
		return (request instanceof DdeHttpRequest) || request.equals(responses.get("2")) || request.equals(responses.get("1"));
	}

	@Override
	public void onRefreshRequested() {
        // Before the first page arrives a refresh always sends; afterwards it sends only while the
        // network is connected.
        if (!dataReady) {
            sendRequest();
		} else if (NetworkUtil2.isConnected()) {
			sendRequest();
		}
	}

	private void sendRequest() {
		AppConstant.retryPending = true;
		Logger3.log(AppConstant.retryLogTag + "_" + titleName);
		// Resends the two kept requests when the manager has a previous request, otherwise builds
		// new ones through loadData.
		if (requestManager.getLastRequest() != null) {
			requestManager.resend(responses.get("1"), responses.get("2"), null, this);
		} else {
			loadData();
		}
	}

	@Override
	protected void loadData() {
		super.loadData();

		// dataReady stays false until httpCompleted posts a page, which onRefreshRequested checks.
		dataReady = false;
		Logger3.log(AppConstant.requestLogTag + "_" + sortDirection + "_" + reqType + "_"+titleName);
        // No spinner when one is already showing or when the self-stock list is empty and nothing
        // will be displayed.
        if (!tableView.isProgressBarShowing() && !isWatchlistEmpty()) {
            showProgress();
        }
		if (menuIndex == 0) {

			// Only the second server group of self-stock codes is requested; the others are left
			// out of this table.
			Vector<String>[] splits = ServerTypeResolver.splitByServerType(SelfStockManager.getInstance().getStockCodes(true));
			stockCodes.clear();
			stockCodes.addAll(splits[1]);
			// Asks for every code from row 0, because sorting and paging of the self-stock list
			// happen locally in httpCompleted.
			DataRequest request1 = MinuteRequestFactory.createDdeRequest(0, dayRange,
					reqType, sortDirection, 0, splits[1].size(), splits[1]);
			DataRequest request2 = bottomInfo.createRequest((String) null);
			DataRequest[] requests = new DataRequest[]{
					request1, request2};
			HashMap<String, Request2> hashMap = requestManager.send(requests, this, false);
			// Only the self-stock branch empties the map first; the other branches merge new
			// handles over the old ones.
			responses.clear();
			responses.putAll(hashMap);
			request1.logRequest();
			request2.logRequest();
		} else if (menuIndex == 1 || menuIndex == 2 || menuIndex == 3 || menuIndex == 4 || menuIndex == 5) {
			// menuIndex selects the list on the server, which applies startIndex and pageSize
			// itself.
			DataRequest request1 = MinuteRequestFactory.createDdeRequest(menuIndex, dayRange, reqType, sortDirection,
					startIndex, pageSize, null);
			DataRequest request2 = bottomInfo.createRequest((String) null);
			DataRequest[] requests = new DataRequest[]{
					request1, request2};
			HashMap<String, Request2> hashMap = requestManager.send(requests, this);
			responses.putAll(hashMap);
			request1.logRequest();
			request2.logRequest();
		} else if (menuIndex == 6 || menuIndex == 7 || menuIndex == 8) {
			// menuIndex 6, 7 and 8 map to the codes 2, 3 and 1 passed to the board request; any
			// other menuIndex sends nothing here.
			int[] bklbs = { 2, 3, 1 };
			DataRequest request1 = MinuteRequestFactory.createBankuaiDdeRequest(14, dayRange,
					reqType, sortDirection, startIndex, pageSize, bklbs[menuIndex - 6]);
			DataRequest request2 = bottomInfo.createRequest((String) null);
			DataRequest[] requests = new DataRequest[]{
					request1, request2};
			HashMap<String, Request2> hashMap = requestManager.send(requests, this);
			responses.putAll(hashMap);
			request1.logRequest();
			request2.logRequest();
		}
	}

	// 请求成功后
	@Override
	public void httpCompleted(ResponseHandler response) {
		if (response != null) {
			PacketResponse res = requestManager.getResponse(response);
			if (res != null) {
				// The bottom bar reads its part of the reply before the DDE list is parsed.
				bottomInfo.handleResponse(res);
				List<DdeBaseInfo> dataResultList = MinuteRequestFactory.parseDdeList(res);
				MinuteRequestFactory.logResponse(res);
				ArrayList<MoneyDDEInfo> datas = new ArrayList<MoneyDDEInfo>();
				List<SortableInfo> stocks = new ArrayList<SortableInfo>();
				int tempReqType = 0;
				if (dataResultList != null && dataResultList.size() > 0) {
					// The total count comes from the first row; later rows are assumed to carry
					// the same value.
					totalCount = dataResultList.get(0).getTotcalCnt();

                    Logger3.log("", "total count 1 is" + totalCount);
					for (int i = 0; i < dataResultList.size(); i++) {
						DdeBaseInfo rInfo = dataResultList.get(i);
						MoneyDDEInfo info = new MoneyDDEInfo();
						tempReqType = rInfo.getReqType();
                        info.setReqType(tempReqType);
                        // Rows with reqType up to 10 carry DDX, DDY and DDZ; higher ones carry the
                        // red-day counts instead.
                        if (tempReqType <= 10) {
                            info.setCode(rInfo.getCode());
                            info.setName(rInfo.getName());
                            info.setDdx(rInfo.getDdx());
                            info.setDdy(rInfo.getDdy());
                            info.setDdz(rInfo.getDdz());
                            info.setPrice(rInfo.getPrice());
                            info.setDeltaRate(rInfo.getDeltaRate());
                            formatInfo(rInfo.getDecimalNum(), info);
                        } else {
                            info.setCode(rInfo.getCode());
                            info.setName(rInfo.getName());
                            info.setPrice(rInfo.getPrice());
                            info.setDeltaRate(rInfo.getDeltaRate());
                            info.setContinueDaysRed(rInfo.getContinuDaysRed());
                            info.setFiveDaysRed(rInfo.getFiveDaysRed());
                            info.setTenDaysRed(rInfo.getTenDaysRed());
                            formatInfo(rInfo.getDecimalNum(), info);
                        }

                        // Cache keys join code and reqType, such as a code plus "@5"; the
                        // comparison uses values already formatted by formatInfo.
                        MoneyDDEInfo tempInfo = infoCache.get(info.getCode() + "@" + tempReqType);
						if (tempInfo != null) {
                            highlightChanges(tempInfo, info);
						}
						infoCache.put(info.getCode() + "@" + tempReqType, info);
						datas.add(info);
					}
				}

                // tempReqType holds the last row's reqType; with no rows the self-stock list falls
                // back to dayRange so cache keys still match.
                if (tempReqType == 0) {
                    if (menuIndex == 0) {
                        tempReqType = dayRange;
                    }
                }

                boolean isEmptyNoData = datas.isEmpty();
				// A null list means no data came back: each requested code is shown from its
				// cached row, or as a blank row with only code and name.
				if (dataResultList == null) {// 说明根本没有数据传回来
					datas = new ArrayList<MoneyDDEInfo>();
					for (String code : stockCodes) {
						if (infoCache.get(code + "@" + tempReqType) != null) {
                            datas.add(infoCache.get(code + "@" + tempReqType));
						} else {
							MoneyDDEInfo tmpData = new MoneyDDEInfo();
							tmpData.setCode(code);
							tmpData.setName(SelfStockManager.getInstance().getStockName(code, true, true));
							datas.add(tmpData);
						}
                        isEmptyNoData = false;
					}
				}
				if (menuIndex == 0) {
					// stocks is never filled in this method, so the self-stock total equals the
					// number of rows built.
					totalCount = stocks.size() + datas.size();
				}

				Logger3.log("", "tempReqType=>>>>" + getSortColumn(tempReqType));
				// The sort column comes from the row reqType and sortIndex; direction 0 passes
				// true.
				List<SortableInfo> sorted = ServerTypeResolver.sortList(datas, stocks,
						getSortColumn(tempReqType), sortDirection == 0);
				Message msg = new Message();
				if (sorted.size()!=0&&menuIndex ==0) {
					// Local page of the self-stock list: with 25 rows, startIndex 20 and pageSize
					// 40 the page is rows 20 to 24; startIndex must not exceed the row count.
					if (startIndex + pageSize > sorted.size()) {
						msg.obj = sorted.subList(startIndex, sorted.size());
					} else {
						msg.obj = sorted.subList(startIndex, startIndex + pageSize);
					}
				} else {
					msg.obj = sorted;
				}
				dataReady = true;
				dataHandler.sendMessage(msg);
				// Each completed reply queues one delayed redraw through refreshHandler.
				scheduleRefresh();

                if (isEmptyNoData) {
                    showEmptyState();
                }

			}
		}
	}

	/**
	 * Maps the sort header to a column index for local sorting; 5 and 10 day views skip column 2
	 * because they have no DDZ header, so on the 5 day view sortIndex 2 gives column 3. Unknown
	 * reqTypes sort by column 0.
	 */
	private int getSortColumn(int reqType) {
		int column;
		if (reqType == 1) {
			column = new int[]{0, 1, 2, 3, 4}[sortIndex];
		} else if (reqType == 5) {
			column = new int[]{0, 1, 3, 4}[sortIndex];
		} else if (reqType == 10) {
			column = new int[]{0, 1, 3, 4}[sortIndex];
		} else if (reqType == 11) {// 连续
			column = new int[]{5, 6, 7, 3, 4}[sortIndex];
		} else {
			column = 0;
		}
		return column;
	}

	private void scheduleRefresh() {
		refreshHandler.sendEmptyMessageDelayed(0, 3000);
	}

    /**
     * 比较旧数据和新的数据
     * 有变化的更新颜色
     */
    private void highlightChanges(MoneyDDEInfo oldInfo, MoneyDDEInfo newInfo) {
        // Only new values that differ from the cached row get a highlight back colour; equal
        // fields are left untouched.
        if (!oldInfo.getDdx().equals(newInfo.getDdx())) {
            newInfo.setDdxBackColor(ColorResources.getHighlightColor());
        }
        if (!oldInfo.getDdy().equals(newInfo.getDdy())) {
            newInfo.setDdyBackColor(ColorResources.getHighlightColor());
        }
        if (!oldInfo.getDdz().equals(newInfo.getDdz())) {
            newInfo.setDdzBackColor(ColorResources.getHighlightColor());
        }
        if (!oldInfo.getDeltaRate().equals(newInfo.getDeltaRate())) {
            newInfo.setDeltaRateBackColor(ColorResources.getHighlightColor());
        }
        if (!oldInfo.getPrice().equals(newInfo.getPrice())) {
            newInfo.setPriceBackColor(ColorResources.getHighlightColor());
        }
    }

    /**
     * 格式化数据
     */
    private void formatInfo(int decimalNum, MoneyDDEInfo info) {
        try {
            // Raw DDX is in thousandths: 1234 becomes 1.234 shown with three decimals, coloured
            // red above zero, white at zero and green below.
            int ddx = Integer.parseInt(info.getDdx());
            double amount = (ddx * 1.0) / 1000;
            if (ddx > 0) {
                info.setDdxColor(Color.RED);
            } else if (ddx == 0) {
                info.setDdxColor(Color.WHITE);
            } else {
                info.setDdxColor(Color.GREEN);
            }
            // A value that does not parse as an integer keeps its raw text and gets no colour.
            info.setDdx(ColorResources.formatDecimal(String.valueOf(amount), 3));
        } catch (Exception e) {
        }

        try {
            int ddy = Integer.parseInt(info.getDdy());
            double amount = (ddy * 1.0) / 1000;
            if (ddy > 0) {
                info.setDdyColor(Color.RED);
            } else if (ddy == 0) {
                info.setDdyColor(Color.WHITE);
            } else {
                info.setDdyColor(Color.GREEN);
            }
            info.setDdy(ColorResources.formatDecimal(String.valueOf(amount), 3));
        } catch (Exception e) {
        }

        try {
            int ddz = Integer.parseInt(info.getDdz());
            double amount = (ddz * 1.0) / 1000;
            if (ddz > 0) {
                info.setDdzColor(Color.RED);
            } else if (ddz == 0) {
                info.setDdzColor(Color.WHITE);
            } else {
                info.setDdzColor(Color.GREEN);
            }
            // DDZ uses the same scaling but two decimals.
            info.setDdz(ColorResources.formatDecimal(String.valueOf(amount), 2));
        } catch (Exception e) {
        }

        try {
            int deltaRate = Integer.parseInt(info.getDeltaRate());
            // The change rate is scaled by the row's decimal count, then shown with two decimals.
            String deltaRateStr = PriceFormatter.format(deltaRate, decimalNum);
            if (deltaRate > 0) {
                info.setDeltaRateColor(Color.RED);
            } else if (deltaRate == 0) {
                info.setDeltaRateColor(Color.WHITE);
            } else {
                info.setDeltaRateColor(Color.GREEN);
            }
            info.setDeltaRate(ColorResources.formatDecimal(deltaRateStr, 2));
        } catch (Exception e) {
        }
        try {
            int price = Integer.parseInt(info.getPrice());
            String priceStr;
            // Codes starting with "SF" have their integer price divided by 10 and shown with one
            // fewer decimal, so 12345 becomes 1234 before formatting.
            if (info.getCode().startsWith("SF")) {
                priceStr = PriceFormatter.format(price / 10, decimalNum - 1);
            } else {
                priceStr = PriceFormatter.format(price, decimalNum);
            }
            // Price takes the change-rate colour, so formatting the change rate must come first.
            info.setPriceColor(info.getDeltaRateColor());
            info.setPrice(priceStr);
        } catch (Exception e) {
        }
        // Any positive red-day count is shown red, zero or less white.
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

	View.OnClickListener hintClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Tapping the empty-list image opens the title bar search.
			titleBar.openSearch();
		}
	};

	private void updateEmptyView(int menu) {
		// Only the self-stock menu swaps the table for the empty-list image; other menus leave
		// visibility alone.
		if (menu == 0) {
			if (isWatchlistEmpty()){
				tableView.setVisibility(View.GONE);
				noStockHint.setVisibility(View.VISIBLE);
			} else {
				tableView.setVisibility(View.VISIBLE);
				noStockHint.setVisibility(View.GONE);
			}
		}
	}

	private boolean isWatchlistEmpty() {
		// True only on the self-stock menu when the list has no first entry.
		return SelfStockManager.getInstance().getStockAt(0) == null&&menuIndex == 0;
	}

	@Override
	public boolean onItemSelected(View source, int position) {
		// Toolbar callback: a tab change rebuilds the columns, which starts a new load.
		selectedTab = position;
		configureColumns(selectedTab);
		return true;
	}

}
