/*
 * Shows the big-order money-flow table (DDX, DDY, DDZ, price and change) for one board: the
 * board's own row is pinned in a top list and its member stocks fill a scrolling body. onCreate
 * reads the extras and builds the views. After a 100 ms delay, measureAndLoad picks the page size
 * and calls setupTab(0), whose header click sends the first request group. httpCompleted splits
 * the parsed rows into top and body lists and posts them to listHandler, which swaps them in on
 * the UI thread and moves dataStart to requestStart. The paging fields dataStart, requestStart,
 * pageSize, cacheCount and totalCount are inherited, and the scroll, sort and tab handlers all
 * work through them.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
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
 * 资金大单列表页
 */
@SuppressLint("HandlerLeak")
public class MoneyDDEBKList extends BaseStockTableActivity implements HToolbarDelegate {

    /**
     * Set up in initViews. It supplies the manual-refresh button, the search opened from
     * onKeyDown, and getTitleBar.
     */
    private TitleBar titleBar;

	/**
	 * Body Data
	 */
	List<MoneyDDEInfo> bodyList = new ArrayList<MoneyDDEInfo>();

	/**
	 * Holds only the latest request group, under the single key "0". sendRequest overwrites it, so
	 * acceptResponse passes only responses that belong to the group sent most recently.
	 */
	private Hashtable<String, Request2> requestList = new Hashtable<String, Request2>();

	private int retryCount = 0;

	private byte typeCode = 106;

    private String titleName = "";
	private int bkId;
	/**
	 * Holds the board's own row, which is the response row whose code equals bkCode. listHandler
	 * replaces this list, and setupHeaders clears it.
	 */
	List<MoneyDDEInfo> topList = new ArrayList<MoneyDDEInfo>();

	/**
	 * SortField
	 */
	protected static final byte[] reqTypes = { 1, 3, 10 };
	/**
	 * Parallel to the current headers: entry i is the sort field that sendRequest sends when
	 * header i is chosen.
	 */
	byte[] sortColumns;
	/**
	 * Parallel to the current headers: true for the header that is currently sorted. The header
	 * click listener uses it to tell a first click from a repeat click.
	 */
	boolean[] sortSelected;

	private boolean[] tabStates = { false, false, false, false };

	/**
	 * Builds a group of three requests and queues it. The first fetches the board row, the second
	 * fetches one window of member rows, and the third fetches the bottom info bar. Each click,
	 * tab change, scroll to an end and retry comes through here.
	 */
	@Override
	protected void sendRequest() {
		super.sendRequest();

		refreshPending = false;
		if (!tableView.isProgressBarShowing()) {
			startProgress();
		}

		// The body window starts at requestStart and holds pageSize rows. When the user
		// scrolls to an end, this is two pages starting one page before the visible one.
		BaseRequest request = MinuteRequestFactory.createListRequest(
				10,
				dayRange, sortType, sortOrder, requestStart, pageSize, bkId);
        // The top request names only the board code and asks for one row starting at position 1,
        // so the board row comes back alongside the body rows.
        Vector<String> vector = new Vector<String>(1);
        vector.add(bkCode);
        BaseRequest topRequest = MinuteRequestFactory.createDdeRequest(
                0, dayRange, sortType, sortOrder, 1, 1, vector);
        // The bottom bar's request travels in the same group, and httpCompleted passes the same
        // response back to bottomInfo.
        BaseRequest bottomRequest = bottomInfo.createRequest(null);
		// The order is top, body, bottom. httpCompleted does not rely on this order, because it
		// sorts rows by code.
		BaseRequest ddeRequest[] = new BaseRequest[3];
        ddeRequest[0] = topRequest;
		ddeRequest[1] = request;
		ddeRequest[2] = bottomRequest;

		RequestGroup ddeRequestGroup = new RequestGroup(
				ddeRequest,
				5012,
				true, true);
		// postResponse only posts a message, so addRequest runs on a later pass of the main loop.
		// By then prepare has run and the group is stored under "0", so acceptResponse can find
		// it.
		postResponse(ddeRequestGroup, true);
		request.prepare();
		bottomRequest.prepare();
		// This replaces the previous group. A response still in flight from an older group no
		// longer matches in acceptResponse.
		requestList.put("0", ddeRequestGroup);
	}

	/**
	 * 资金大单显示排序方式及排序字段的分组
	 */
	private int selectedTab = 0;
	/**
	 * The board code comes from the "bkCode" extra. It selects the top request and decides which
	 * response rows go to the pinned top list.
	 */
	private String bkCode = "";
	private int dataMode = 0;
	/**
	 * The day span sent with both requests. setupTab sets it to 1, 5 or 10 for the flow tabs and
	 * to 11 for the red-days tab.
	 */
	private int dayRange = 1;
	private String[] tabTitles = new String[]{"当日资金流", "5日资金流", "10日资金流", "飘红天数"};

	/**
	 * Finds and wires every view. It must run before setupTab, because that method uses
	 * tableAdapter, tableView and the header views created here.
	 */
	public void initViews() {
		titleBar = (TitleBar) findViewById(R.id.TitleBar);
		titleBar.setTitleName(titleName);
		titleBar.setActivity(this);
		titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest();
			}
        });
		// The second button from the right on the title bar reloads the current window through
		// sendRequest.
		titleBar.setProgressBarInTitle(false);

		toolbarView = (HToolbarView) findViewById(R.id.moneyflowlist_toolbar);
		toolbarView.setDelegate(this);
        // The toolbar tabs come from a string array resource. Their positions 0 to 3 map to the
        // branches of setupTab through onItemSelected.
        String[] defaultTabs = getResources().getStringArray(R.array.moneydde_toolbar_items);
        ArrayList<String> toolbarTitles = null;
        if (defaultTabs != null && defaultTabs.length >= 0) {
            toolbarTitles = new ArrayList<String>();
            for (String tab : defaultTabs) {
                toolbarTitles.add(tab);
            }
        }
        toolbarView.setItems(toolbarTitles);	//使用默认Tab

        // The hint banner is shown once per user. "login_user_id" remembers who saw it last, and
        // "show_dde_hint" records whether that user closed it.
        final RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.moneyflow_hint_layout);
        // Logged-in user. If the same user as last time, keep their choice. If the user differs,
        // show the banner again and reset the flag to true.
        if (AccountManager.user.getUID() != null && !AccountManager.user.getUID().equals("")) {
            if (PreferenceUtil.getString(
                    "login_user_id", "").equals(AccountManager.user.getUID())) {
                //此为上次登录用户
                if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
                    //需要显示提示框
                    layout1.setVisibility(View.VISIBLE);
                } else {
                    layout1.setVisibility(View.GONE);
                }
            } else {
                //已经按照其他用户重新登录
                layout1.setVisibility(View.VISIBLE);
                PreferenceUtil.putBoolean("show_dde_hint", true);
            }
            // The id is stored on every visit, so the next visit compares against this user.
            PreferenceUtil.putString("login_user_id", AccountManager.user.getUID());
        } else { // non-login user here
            // Not logged in. The empty stored id means the last visitor was also anonymous, so
            // their saved choice stands. Otherwise the banner shows again.
            if (PreferenceUtil.getString("login_user_id", "").equals("")){
                //上次也为非登录用户
                if (PreferenceUtil.getBoolean("show_dde_hint", true)) {
                    //需要显示提示框
                    layout1.setVisibility(View.VISIBLE);
                } else {
                    layout1.setVisibility(View.GONE);
                }
            } else {
                //当前使用非登录用户，显示提示框
                layout1.setVisibility(View.VISIBLE);
                PreferenceUtil.putBoolean("show_dde_hint", true);
            }
            PreferenceUtil.putString("login_user_id", "");
        }

        // This check runs last, so it hides the banner even when the user checks above chose to
        // show it.
        if (dataMode == 0 && SelfStockManager.getInstance().isActive()) {
            layout1.setVisibility(View.GONE);
        }

        //点击查看提示框详情时弹出框处理
        TextView detailTV = (TextView) findViewById(R.id.moneyflow_hint_detail);
        // Opens a dialog with the full hint text. Its 10dp padding is rounded to the nearest pixel
        // by adding 0.5 before the cast.
        detailTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            TextView messageTV = new TextView(MoneyDDEBKList.this);
            messageTV.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int tempDimen = (int) (getResources()
                    .getDimension(R.dimen.Dimen10dp) + 0.5f);
            messageTV.setPadding(tempDimen, tempDimen, tempDimen, tempDimen);
            messageTV.setText(getResources().getText(R.string.dde_hint_dialog_content));
            messageTV.setTextSize(14.0f);
            DialogUtil.showDialog(
                    MoneyDDEBKList.this,
                    getResources()
                            .getString(R.string.dde_hint_dialog_title), null,
                    null, "关闭", messageTV, null);
            }});

        //点击关闭后，按钮显示处理，并保存登录账号状态
        ImageView closeIV = (ImageView) findViewById(R.id.moneyflow_hint_close);
        // Closing the banner stores false. It stays hidden until a different user, or a change
        // between logged-in and anonymous, resets the flag.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.putBoolean("show_dde_hint", false);
            layout1.setVisibility(View.GONE);
            }});


		bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);

		tableView = (SeparateTableView) findViewById(R.id.listview);
		// The left column is as wide as the sample name text at the row text size plus 10 px.
		// setupHeaders uses the same measure to work out the right part's width.
		Paint paintTmp = new Paint();
		paintTmp.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		float nameWidth = paintTmp.measureText("长虹CWB1");
		tableView.setLeftPartWidth((int) nameWidth + 10);
		tableView.setLeftHeader(R.layout.leftsortheader);

		// At this point cacheCount still has its inherited starting value. measureAndLoad sets the
		// real value later and passes it to the table again.
		tableView.setCacheDataCount(cacheCount);
		tableView.setOnTableItemClickListener(tableItemClickListener);
		// Shows a toast with the 1-based range of visible rows, reusing a single Toast object. The
		// toast is raised only when the first visible position changes.
		tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
			private int lastPosition = 0;

			@Override
			public void onPositionChanged(int start, int count) {
				// Converts the window-relative start to an absolute 1-based rank. For example,
				// dataStart 20, start 3 and count 10 give "当前显示：24~33".
				int position = dataStart + start + 1;
				if (position != lastPosition) {
					lastPosition = position;
					String positionString = "当前显示：" + position + "~" + (position + count - 1) + " 总共：" + totalCount;
					if (toast == null) {
						toast = Toast.makeText(MoneyDDEBKList.this, positionString, Toast.LENGTH_SHORT);
					} else {
						toast.setText(positionString);
					}
					toast.show();
				}
			}
		});
		// Loads a new two-page window when the table is scrolled to its top (type 0) or bottom
		// (type 1). Nothing is sent when already at the first row or the last one.
		tableView.setOnReachEndListener(new OnReachEndListener() {
			@Override
			public void onReachEnd(int type) {
				if (type == 0) { // Top
					if (dataStart > 0) {
						// Top example: dataStart 40 and cacheCount 20 give requestStart 20 and
						// pageSize 40, which covers rows 20 to 59.
						requestStart = dataStart - cacheCount;
						pageSize = cacheCount << 1;
						closeProgress();
						sendRequest();
					}

				} else if (type == 1) { // Bottom
					Logger3.debug("", "dataStart==>>"
							+ dataStart + ",infoList2.size()==>>"
							+ bodyList.size() + ",totalCount is==>>"
							+ totalCount);

					// Loads more only while rows remain beyond the shown window. Example:
					// dataStart 0, 20 rows and a total of 100 give requestStart 0 and pageSize 40.
					if (dataStart + bodyList.size() < totalCount) {
						requestStart = dataStart
								+ bodyList.size() - cacheCount;
						pageSize = cacheCount << 1;
						closeProgress();
						Logger3.debug("MoneyFlowDDEBKList",
								"reach bottom start send!!!!!");
						sendRequest();
					} else {
						Logger3.debug("MoneyFlowDDEBKList",
								"reach bottom end not send");
					}
				}
			}
		});

		// The adapter receives the initial list objects. Later list replacements reach the table
		// through setData instead.
		tableAdapter = new StockTableAdapter2(this, topList, bodyList);
		tableView.setTableAdapter(tableAdapter);

        //设置默认表头
		setupHeaders(new String[]{"DDX", "DDY", "DDZ", "最新", "涨幅"}, R.layout.rightsortheader5lines);
	}

	/**
	 * Reads the title, board id and board code from the extras, builds the views and schedules the
	 * first load. A missing Intent or Bundle leaves the field defaults in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_moneyflowlist);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
            if (bundle != null) {
                titleName = bundle.getString("titleName");
                bkId = bundle.getInt("bkId");
                bkCode = bundle.getString("bkCode");
            }
		}

		initViews();
		// selectedTab is already 0, so this call changes nothing. The first tab is set up by
		// measureAndLoad instead.
		onItemSelected(null, selectedTab);

        measureAndLoad(tableView);
        // The load runs after the delay posted above, and setupTab then overwrites sortType. This
        // value only holds until then.
        sortType = 3;
        isActive = true;
    }

	/**
	 * Waits 100 ms so that the table has been laid out and has a real height. It then sizes the
	 * data window from the number of rows that fit, resets paging and opens the first tab.
	 */
	private void measureAndLoad(final SeparateTableView separateTableView){
		separateTableView.postDelayed(new Runnable() {
			@Override
			public void run() {
				float nHeight;
				float rowHeight;
				nHeight = separateTableView.getHeight();          //表格展示区域的高度
				rowHeight = separateTableView.getRowHeight();     //每行的行高(行自适应高度)
				// If at least 10 rows fit below the header, pages hold 20 rows, otherwise 10.
				// Example: height 800, header 40 and row height 60 give 12.67 rows, so cacheCount
				// is 20.
				if (((nHeight - separateTableView.getHeadHeight()) / rowHeight) >= 10) {
					cacheCount = 20;
				} else {
					cacheCount = 10;
				}
				pageSize = cacheCount;
				dataStart = 0;
				requestStart = 0;
				pageSize = cacheCount;
				separateTableView.setCacheDataCount(cacheCount);
				// setupTab ends by clicking the first header, which performs the first sendRequest of
				// the page.
				setupTab(0);
			}
		}, 100);
	}

	/**
	 * Switches the table to one of four column sets and resets paging to the top. Tabs 0, 1 and 2
	 * show flow indicators over 1, 5 or 10 days. Any other value shows the red-day counts.
	 */
	private void setupTab(int tab) {
		// Clearing the change map means the first response on the new tab marks nothing as
		// changed.
		bodyList = new ArrayList<MoneyDDEInfo>();
		itemDataMap.clear();

		// The column count, header layout, row layout and the lengths of sortSelected and
		// sortColumns must all agree, here 5 entries each, or clicks would index past the arrays.
		if (tab == 0) { // 当日DDE
			dayRange = 1;
			sortType = 6;
			tableAdapter.setRightColumnCount(5);
			setupHeaders(new String[]{"DDX", "DDY", "DDZ", "最新", "涨幅"}, R.layout.rightsortheader5lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow5lines);
			sortSelected = new boolean[]{false, false, false, false, false};
			sortColumns = new byte[]{5, 6, 7, 3, 4};
		} else if (tab == 1) { // 5日
			dayRange = 5;
			sortType = 6;
			tableAdapter.setRightColumnCount(4);
			setupHeaders(new String[]{"5日DDX", "5日DDY", "最新", "涨幅"}, R.layout.rightsortheader4lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow4lines);
			sortSelected = new boolean[]{false, false, false, false};
			sortColumns = new byte[]{5, 6, 3, 4};
		} else if (tab == 2) { // 10日
			dayRange = 10;
			sortType = 6;
			tableAdapter.setRightColumnCount(4);
			setupHeaders(new String[]{"10日DDX", "10日DDY", "最新", "涨幅"}, R.layout.rightsortheader4lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow4lines);
			sortSelected = new boolean[]{false, false, false, false};
			sortColumns = new byte[]{5, 6, 3, 4};
		} else { // 飘红
			// Rows for this tab have a type above 10, and httpCompleted fills them with the
			// red-day counts instead of the DDX values.
			dayRange = 11;
			sortType = 6;
			tableAdapter.setRightColumnCount(5);
			setupHeaders(new String[]{"连续", "5日内", "10日内", "最新", "涨幅"}, R.layout.rightsortheader5lines);
			tableAdapter.setRowLayout(R.layout.rightpartrow5lines);
			sortSelected = new boolean[]{false, false, false, false, false};
			sortColumns = new byte[]{5, 6, 7, 3, 4};
		}
		// Paging returns to the first page and the total is cleared until the next response
		// supplies it.
		dataStart = 0;
		requestStart = 0;
		pageSize = cacheCount;
		totalCount = 0;
		// With totalCount 0 and requestStart 0, both the top and bottom progress bars are hidden.
		updateProgressBars();

		// sortSelected is all false at this point, so this click counts as a new selection. It
		// sets sortType to the first entry of sortColumns and calls sendRequest.
		headerLayouts[0].performClick();
	}

    /**
     * Rebuilds the right-hand header row from the given titles and empties both lists on screen.
     * There can be at most five titles, the number of view id slots below.
     */
    private void setupHeaders(final String[] headers, int rightHeaderId) {
        topList.clear();
        bodyList.clear();
        tableView.setRightHeader(rightHeaderId);

        // Header arrays are reallocated to the header count, so the click listener loops over
        // exactly the visible headers.
        sortSelected = new boolean[headers.length];
        headerLayouts = new LinearLayout[headers.length];
        headerViews = new TextView[headers.length];
        sortArrows = new ImageView[headers.length];

        int[] layoutIds = new int[]{R.id.headerlayout1,
                R.id.headerlayout2,
                R.id.headerlayout3,
                R.id.headerlayout4,
                R.id.headerlayout5};
        int[] viewIds = new int[]{R.id.headview1,
                R.id.headview2,
                R.id.headview3,
                R.id.headview4,
                R.id.headview5};
        int[] arrowIds = new int[]{R.id.sortarrow1,
                R.id.sortarrow2,
                R.id.sortarrow3,
                R.id.sortarrow4,
                R.id.sortarrow5};

        // Every header starts without an arrow and shares one click listener, which identifies the
        // header by comparing views.
        for (int i = 0; i < headers.length; ++i) {
            headerLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
            headerViews[i] = (TextView) findViewById(viewIds[i]);
            sortArrows[i] = (ImageView) findViewById(arrowIds[i]);
            //设置标题栏
            headerViews[i].setText(headers[i]);
            //设置按钮监听事件
            headerLayouts[i].setOnClickListener(headerClickListener);
            sortArrows[i].setVisibility(View.GONE);
        }
        // The adapter is given the header count here, in addition to the column count set by
        // setupTab.
        tableAdapter.setHeaderCount(headers.length);

        Paint paintTmp = new Paint();
        paintTmp.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        final int leftPartWidth = (int) paintTmp.measureText("长虹CWB1") + 10;
        // The right part gets the screen width minus the left column. It is then scaled so that
        // three columns fill the screen and extra columns scroll.
        final int rightPartWidth = getResources().getDisplayMetrics().widthPixels
                - leftPartWidth;
        // This is posted so that it runs after the header layout is applied. It then pushes the
        // emptied lists to the table.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1080 px screen with a 200 px left part gives 880 px, and five headers
                // give 880*5/3 = 1466 px.
                tableView
                        .setRightPartActualWidth(rightPartWidth * headers.length / 3);
                tableView.setData(false, topList, bodyList);
            }
        });
    }

    private HToolbarView toolbarView;
	/**
	 * These hold three slots until the first setupHeaders, which replaces them with arrays sized
	 * to the headers.
	 */
	LinearLayout headerLayouts[] = new LinearLayout[3];
	TextView headerViews[] = new TextView[3];
	ImageView sortArrows[] = new ImageView[3];
	private BottomInfo bottomInfo;

	/**
	 * Clears the failed-request flag and cancels any alert dialog still showing. It then reloads
	 * if a refresh is due or both lists are empty.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!requestSuccess) {
			requestSuccess = true;
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.cancel();
				alertDialog = null;
			}
		}
		// This reloads when a refresh is due or nothing is shown yet. isActive is cleared in
		// onPause, so only the first resume passes false.
		if (CheckNeedRefreshData() || (bodyList.size() == 0 && topList.size() == 0)) {
            refreshData(!isActive, "MoneyDDEBKList");
		}
	}

	/**
	 * Stops network work while the page is hidden. Clearing isActive also makes the next onResume
	 * pass true to refreshData.
	 */
	@Override
	public void onPause() {
        isActive = false;
        NetworkUtil2.release();
        cancelRequests();
		super.onPause();
	}

	/**
	 * Handles the response of a request group. It converts each parsed row, flags changed values,
	 * routes the board row to the top list, posts the lists to the UI and schedules a redraw.
	 */
	@Override
	public void httpCompleted(ResponseHandler reponse) {
		PacketResponse hr = (PacketResponse) reponse;
		if (hr != null) {
            try {
                bottomInfo.handleResponse(hr);
                // An empty or null row list skips the UI update, but the redraw is still scheduled
                // and the progress is still closed.
                List<DdeBaseInfo> tempList1 = MinuteRequestFactory.parseDdeList(hr);
                if (tempList1 != null && tempList1.size() > 0) {
                    List<MoneyDDEInfo> infoList = new ArrayList<MoneyDDEInfo>();
                    List<MoneyDDEInfo> topInfoList = new ArrayList<MoneyDDEInfo>();
                    infoList.clear();
                    topInfoList.clear();
                    Message msg = new Message();

                    int totalCount = 0;

                    // The near-stock list is rebuilt in response order, including the board row,
                    // so the stock page can step through the same rows.
                    nearStockManager.clean();
                    for (int i = 0; i < tempList1.size(); ++i) {
                        nearStockManager.add(tempList1.get(i).getCode(), tempList1.get(i).getName());
                        DdeBaseInfo base = tempList1.get(i);
                        MoneyDDEInfo info = new MoneyDDEInfo();
                        int reqType = base.getReqType();
                        info.setReqType(reqType);
                        if (reqType <= 10) {
                            info.setCode(base.getCode());
                            info.setName(base.getName());
                            info.setDdx(base.getDdx());
                            info.setDdy(base.getDdy());
                            info.setDdz(base.getDdz());
                            info.setPrice(base.getPrice());
                            info.setDeltaRate(base.getDeltaRate());
                            formatInfo(base.getDecimalNum(), info);
                        } else { //飘红天数
                            info.setCode(base.getCode());
                            info.setName(base.getName());
                            info.setPrice(base.getPrice());
                            info.setDeltaRate(base.getDeltaRate());
                            info.setContinueDaysRed(base.getContinuDaysRed());
                            info.setFiveDaysRed(base.getFiveDaysRed());
                            info.setTenDaysRed(base.getTenDaysRed());
                            formatInfo(base.getDecimalNum(), info);
                        }
                        // Keys combine the code and the row type, so the same code can hold one
                        // entry for each row type. The previous entry supplies the values compared
                        // for change highlighting.
                        MoneyDDEInfo temp = itemDataMap.get(info.getCode() + "@" + reqType);
                        if (temp != null) {
                            compareChanges(temp, info);
                        }
                        itemDataMap.put(info.getCode() + "@" + reqType, info);

                        // Only rows whose code equals bkCode go to the top list. Every other row
                        // goes to the body.
                        if (tempList1.get(i).getCode().equals(bkCode)) {
                            topInfoList.add(info);
                        } else {
                            infoList.add(info);
                            // The total comes from the last body row. If only the board row
                            // arrives, totalCount becomes 0.
                            totalCount = base.getTotcalCnt();
                        }
                        msg.what = totalCount;
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("toplist", topInfoList);
                        map.put("bodylist", infoList);
                        msg.obj = map;
                    }

                    // 通知更新界面
                    refreshPending = true;
                    // The lists are handed to listHandler, which swaps them into the table on the
                    // thread that created the handler.
                    listHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Any parsing failure is reported with the server info and the stack trace, then
                // rethrown. The lines after the try block are then skipped.
                com.elveza.report.ErrorReporter.getInstance().report("", NetManager.getInstance().getServerInfo() + "\n" + ColorResources.getStackTraceString(e));
                throw new RuntimeException(e);
            }

            sendRefreshMsg();
            closeProgress();
        }
	}

	private final static long REFRESHTIME = 3000;

    /**
     * 发送自动刷新消息，约定3秒后刷新
     */
	private void sendRefreshMsg() {
        // One message is posted per completed response. After 3000 ms, refreshHandler redraws the
        // current lists.
        refreshHandler.sendEmptyMessageDelayed(0, REFRESHTIME);
	}

	/**
	 * Queues the request through addRequest and resets retryCount. The flag is not read.
	 */
	public synchronized void requestData(Request2 request, boolean flag) {
		addRequest(request);
		retryCount = 0;
	}

	/**
	 * Resends the last stored group, if there is one.
	 */
	private void retryRequest() {
		Request2 request = null;
		try {
			request = requestList.get("0");
		} catch (Exception e) {
		}
		if (request != null) {
			requestData(request, false);
		}
	}

	/**
	 * Posts the request so that it is queued on the next message pass rather than inside
	 * sendRequest.
	 */
	private void postResponse(Request2 request, boolean flag) {
		Message msg = new Message();
		msg.obj = request;
		responseHandler.sendMessage(msg);
	}

	/**
	 * Runs on the thread that created the activity and passes each posted group to requestData.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Request2 request = (Request2) msg.obj;
			if (request != null) {
				requestData(request, true);
			}
		}
	};

	/**
	 * The search key opens the title bar search. Other keys go to the superclass, and while
	 * finishing, every key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (isFinishing()) {
			return flag;
		}

        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            titleBar.openSearch();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
		return flag;
	}

    @Override
    protected TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The first click on a header sorts by its field and shows the arrow for the new order.
     * Further clicks on the same header flip between 0 (down) and 1 (up). Every click sends a new
     * request, and all other headers are deselected.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			for (int i = 0; i < headerLayouts.length; ++i) {
				if (headerLayouts[i].equals(view)) {
					resetSortArrows();
					headerViews[i].setSelected(true);
					if (!sortSelected[i]) {
						sortSelected[i] = true;
						sortType = sortColumns[i];
						// For a new header, an order of -1 becomes 1 and -2 becomes 0. Any value
						// from 0 up becomes 0, which is descending with a down arrow.
						sortOrder = (byte) (sortOrder < 0 ? sortOrder + 2 : 0);
						sortArrows[i].setBackgroundResource(sortOrder == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
						sortArrows[i].setVisibility(View.VISIBLE);
						sendRequest();
					} else {
						// A repeat click toggles the order and refetches the same window with the
						// new order.
						if (sortOrder == 0) {
							sortOrder = 1;
							sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
							sendRequest();
						} else {
							sortOrder = 0;
							sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
							sendRequest();
						}
					}
				} else {
					// Other headers lose their highlight and their arrow, so only one sort column
					// is marked at a time.
					if (sortSelected[i]) {
						headerViews[i].setSelected(false);
						sortSelected[i] = false;
						sortArrows[i].setVisibility(View.GONE);
					}
				}
			}
		}
	};

	NearStockManager nearStockManager = NearStockManager.newInstance();

	/**
	 * Opens the stock page for the tapped row, passing the near-stock list so the user can step
	 * through neighbouring rows.
	 */
	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {
		@Override
		public void onTableItemClick(boolean isTop, AdapterView<?> parent, View view,
				int position, long id) {
			Logger3.debug("", "the current position is ==>>>>>" + position);

            Stock stock = null;
            MoneyDDEInfo info;
            if (isTop) {
                info = topList.get(position);
                // The top row maps to index 0. Body positions are shifted by one to allow for the
                // board row.
                nearStockManager.setCurrentPosition(0);
            } else {
                info = bodyList.get(position);
                nearStockManager.setCurrentPosition(position + 1);
            }

            stock = new Stock(info.getCode(), info.getName());
            Intent intent = new Intent();
            // The target activity is named by a class-name string, so nothing here checks at
            // compile time that it exists.
            intent.setClassName(MoneyDDEBKList.this, "com.elveza.android.activity.StockActivity");

			Bundle mBundle = new Bundle();
			mBundle.putBoolean("FromDDEList", true);
			mBundle.putSerializable("stock", stock);
			mBundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);

			intent.putExtras(mBundle);
			startActivity(intent);
		}
	};

	/**
	 * Reports the failure through failProgress. It retries on its own only after a timeout with
	 * that exact message, and only while both lists are still empty.
	 */
	@Override
	public void exception(Exception e, HttpHandler error) {
        failProgress(e.getMessage());
        if ("网络连接超时...".equals(e.getMessage()) && bodyList.size() == 0 && topList.size() == 0) {
			retryRequest();
		}
	}

	/**
	 * Accepts only a response from the group stored under "0", the one sent last.
	 */
	@Override
	public boolean acceptResponse(Request2 request) {
		return requestList.get("0").equals(request);
	}

	/**
	 * When a refresh is pending, the retry waits for a network connection. Otherwise it resends at
	 * once.
	 */
	@Override
	public void onRetry() {
		if (!refreshPending) {
			retryRequest();
		} else {
			// check current network is Connected
			if (NetworkUtil2.isConnected()) {
				retryRequest();
			}
		}
	}

	/**
	 * The last value of each row, keyed by "code@reqType". It is cleared on tab change so that the
	 * first rows of a new tab are not compared against another tab's values.
	 */
	private Map<String, MoneyDDEInfo> itemDataMap = new HashMap<String, MoneyDDEInfo>();

    /**
     * The delayed redraw from sendRefreshMsg. It sets ignoreChanges to true before handing the
     * same lists to the table again.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tableAdapter.setIgnoreChanges(true);
            tableView.setData(false, topList, bodyList);
            super.handleMessage(msg);
        }
    };

	/**
	 * Swaps in the lists that httpCompleted built, then updates the total, the progress bars and
	 * the table. After setData it clears ignoreChanges and moves dataStart to the window just
	 * loaded.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			tableView.onRefreshComplete();
			totalCount = msg.what;
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // These calls replace the list objects, so any reference taken earlier by the header
            // runnable or by a click points at the lists that were current then.
            topList = (List<MoneyDDEInfo>) map.get("toplist");
            bodyList = (List<MoneyDDEInfo>) map.get("bodylist");
			updateProgressBars();
			// The first argument is true when the returned window starts elsewhere than the shown
			// one. dataStart therefore must be updated only after this call.
			tableView.setData(dataStart != requestStart, topList, bodyList);
			tableAdapter.setIgnoreChanges(false);
            dataStart = requestStart;
			super.handleMessage(msg);
		}
	};

	StockTableAdapter2 tableAdapter;
	
	/**
	 * Shows the top bar when the window does not start at row 0. Shows the bottom bar while rows
	 * remain after the window. Example: start 20, 40 rows and a total of 100 show both bars.
	 */
	final void updateProgressBars() {
		int topVisibility = 0;
		int bottomVisibility = 0;
		if (requestStart > 0) {
			topVisibility = View.VISIBLE;
		} else {
			topVisibility = View.GONE;
		}
		if (requestStart + bodyList.size() >= totalCount) {
			bottomVisibility = View.GONE;
		} else {
			bottomVisibility = View.VISIBLE;
		}
		tableView.setTopProgressBarVisibility(topVisibility);
		tableView.setBottomProgressBarVisibility(bottomVisibility);
	}

	/**
	 * 比较上一次的数据变化
	 */
	private void compareChanges(MoneyDDEInfo info, MoneyDDEInfo info2) {
		// Sets each change flag on the new row when its formatted value differs from the old
		// row's. The old row's DDX, DDY, DDZ, price and rate must be non-null for these
		// comparisons.
		boolean changed;
		changed = !info.getDdx().equals(info2.getDdx());
		info2.setDdxChanged(changed);
		changed = !info.getDdy().equals(info2.getDdy());
		info2.setDdyChanged(changed);
		changed = !info.getDdz().equals(info2.getDdz());
		info2.setDdzChanged(changed);
		changed = !info.getPrice().equals(info2.getPrice());
		info2.setPriceChanged(changed);
		changed = !info.getDeltaRate().equals(info2.getDeltaRate());
		info2.setRateChanged(changed);
	}

	/**
	 * 值单位转换,加颜色值
	 */
	private void formatInfo(int decimalNum, MoneyDDEInfo info) {
		// DDX arrives as an integer in thousandths. For example, 1234 becomes 1.234 with color 1,
		// and -50 becomes -0.05 with color 2. A value that fails to parse keeps its text and its
		// color.
		try {
			int value = Integer.parseInt(info.getDdx());
			double temp2 = value * 1.0 / 1000;
			if (value > 0) {
				info.setDdxColor(1);
			}else if (value == 0) {
				info.setDdxColor(0);
			}else {
				info.setDdxColor(2);
			}
			String temp1 = String.valueOf(temp2);
			info.setDdx(ColorResources.formatDecimal(temp1, 3));
		} catch (Exception e) {}

		try {
			int value = Integer.parseInt(info.getDdy());
			double temp2 = value * 1.0 / 1000;
			if (value > 0) {
				info.setDdyColor(1);
			} else if (value == 0) {
				info.setDdyColor(0);
			} else {
				info.setDdyColor(2);
			}
			String temp1 = String.valueOf(temp2);
			info.setDdy(ColorResources.formatDecimal(temp1, 3));
		} catch (Exception e) {
		}

		try {
			int value = Integer.parseInt(info.getDdz());
			double temp2 = value * 1.0 / 1000;
			if (value > 0) {
				info.setDdzColor(1);
			}else if (value == 0) {
				info.setDdzColor(0);
			}else {
				info.setDdzColor(2);
			}
			String temp1 = String.valueOf(temp2);
			info.setDdz(ColorResources.formatDecimal(temp1, 2));
		} catch (Exception e) {
		}

		// The rate is done before the price because the price color copies the rate color.
		try {
			int value = Integer.parseInt(info.getDeltaRate());
			if (value > 0) {
				info.setDeltaRateColor(1);
			}else if (value == 0) {
				info.setDeltaRateColor(0);
			}else {
				info.setDeltaRateColor(2);
			}
			// The rate is formatted with the row's decimal count and given a "%" suffix. A value
			// that fails to parse keeps its text.
			info.setDeltaRate(PriceFormatter.formatRate(value, decimalNum, decimalNum) + "%");
		} catch (Exception e) {
		}

		try {
            int value = Integer.parseInt(info.getPrice());
            String temp = PriceFormatter.format(value, decimalNum);
            info.setPriceColor(info.getDeltaRateColor());
            info.setPrice(temp);
		} catch (Exception e) {
		}

		// Each red-day count gets color 1 when it is above zero and color 0 otherwise. Rows
		// without these counts keep whatever the bean holds for them.
		if (info.getContinuDaysRed() > 0){
			info.setContinueRedDaysColor(1);
		} else {
			info.setContinueRedDaysColor(0);
		}

		if (info.getFiveDaysRed() > 0){
			info.setFiveDaysRedColor(1);
		} else {
			info.setFiveDaysRedColor(0);
		}

		if (info.getTenDaysRed() > 0){
			info.setTenDaysRedColor(1);
		} else {
			info.setTenDaysRedColor(0);
		}
	}

    /**
     * Changes the tab only when a different one is picked. Choosing the current tab again does
     * nothing.
     */
    @Override
    public boolean onItemSelected(View view, int selectedPosition) {
        if (selectedTab != selectedPosition) {
            itemDataMap.clear();
            setupTab(selectedPosition);
        }
        selectedTab = selectedPosition;
        return true;
    }
}
