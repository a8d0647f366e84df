/*
 * Shows DDE indicator columns for the user's watchlist stocks in a split table with a fixed name
 * column, sortable headers and a paged window of rows. When the fragment becomes active (onResume
 * or setActive), loadSelfStocks turns the watchlist into the codes array, the dismissible hint is
 * shown or hidden by login identity, and sendRequest queues one group holding the DDE request and
 * the bottom info request. Only replies to the group stored under key "0" are accepted;
 * httpCompleted parses them, and updateData hands a copy to updateHandler for display and
 * schedules delayHandler to redraw 3 seconds later. Header clicks and scrolling to either end
 * change the sort and paging fields and send a fresh request.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.constant.AppConstant;
import com.elveza.android.observer.DDEDataObserver;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.DDETableAdapter;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.stocktable.ui.view.table.OnLeftHeaderClickListener;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.LogUtils;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.stocktable.bean.DDEInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SelfDDEFragment extends AbsSelfStockFragment
{

	DDETableAdapter tableAdapter;
	SeparateTableView tableView;
	private BottomInfo bottomInfo; //底行信息
	
	/**
	 * updateHandler replaces this field with the clone posted by updateData, so it is not always
	 * the list handed to the adapter in onActivityCreated.
	 */
	List<DDEInfo> dataList; //当前页显示的数据表
	/**
	 * Cleared and refilled on each parsed response; it is cloned before posting so the shown list
	 * is not changed by the next clear.
	 */
	private List<DDEInfo> cachedList; //在背景线程从网络处理接收的数据
	private BackgroundRefreshThread backgroundThread;
	private DDEDataObserver dataObserver;
	
	/**
	 * Filled by loadSelfStocks with every accepted watchlist code, not only the first 50, and sent
	 * in full with each DDE request. Null or empty makes sendRequest drop the DDE request.
	 */
	private String[] codes = null;
	
	private FrameLayout detailContainer;
	
	/**
	 * Sent as sortOrder in the DDE request; a newly selected column always starts at
	 * sortDescending.
	 */
	private final int sortAscending = 1;//升序
	private final int sortDescending = 0;//降序
	
	private final String[] columnTitles = {"DDX", "DDY", "DDZ", "最新", 
			"涨幅%", "5日DDX", "5日DDY", "10日DDX", "10日DDY", "连续飘红" ,"5日内飘红","10日内飘红"};
	
	/**
	 * Parallel to columnTitles and sortFields: index i of each array describes the same header
	 * column. The view arrays are filled in initViews.
	 */
	LinearLayout headerLayouts[] = new LinearLayout[columnTitles.length];
	TextView headerTexts[] = new TextView[columnTitles.length];
	ImageView sortArrows[] = new ImageView[columnTitles.length];
	
	/**
	 * Field id sent as sortField when column i is sorted; each id also appears in the fields list
	 * requested by sendRequest. A negative entry would leave that header without a click listener
	 * in initViews.
	 */
	int sortFields[] = new int[] { 126, 127, 128, 3, 4, 129, 130, 131, 132, 133, 134, 135};
	
	boolean[] sortSelected = new boolean[columnTitles.length]; //保存相应字段的排序是否被选择过	
	
	/**
	 * Set from sortFields on the first click of a column, and back to 0 by the left header or
	 * resetSortState.
	 */
	int sortField = 0; //当前的排序字段,默认为不排序
	byte sortOrder = 0; //当前排序方式，0为降序
	
	//最近一次的请求，key为"0"
	protected Hashtable<String, Request2> requestMap = new Hashtable<String, Request2>(); 

	//附加参数（报价）map，key为代码，value为最新报价
	protected Hashtable<String, Integer> priceMap = new Hashtable<String, Integer>();
	
	/**
	 * Cleared by every sendRequest and set by httpCompleted; refreshIfNeeded resends the stored
	 * group while it is false.
	 */
	private boolean hasData = false; //当前是否有数据
	
	/**
	 * pageStart is the offset of the first row shown, pageOffset the offset of the window last
	 * requested; they differ after an end-of-list request until updateHandler shows its rows and
	 * copies pageOffset into pageStart. pageSize is 50 for a fresh list and 100 when scrolling to
	 * an end.
	 */
	int pageStart = 0;
	int pageOffset = 0;
	int pageSize = 50;
	int totalCount = 0;
	/**
	 * Index of the sorted header column, -1 when none.
	 */
	int selectedColumn = -1;
	
	private int lastPosition = 0;
	

	private boolean pendingRefresh = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_selfdde_layout, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lists must exist before initViews, which wires tableAdapter into the table and posts
		// setData with dataList.
		dataList = new ArrayList<DDEInfo>();
		cachedList = new ArrayList<DDEInfo>();
		tableAdapter = new DDETableAdapter(mActivity, null, dataList);
		initViews();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The refresh thread stops on every pause; onResume starts a new one only when isActive.
		stopBackgroundThread();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isActive){
			// Clearing codes first makes the empty-list branch below depend only on what
			// loadSelfStocks finds now.
			codes = null;
			loadSelfStocks();
			if (detailContainer != null) {
				detailContainer.setVisibility(View.GONE);
				detailContainer.removeAllViews();
			}
			
			final RelativeLayout infolayout = (RelativeLayout) getView().findViewById(R.id.hint_layout);
			// The hint follows the show_dde_hint preference only when the stored login_user_id
			// matches the current UID, or both mark a logged-out user; otherwise the hint is
			// forced visible and the preference reset to true, then the current identity is
			// stored. Example: user A dismisses the hint and logs out; the stored id A no longer
			// matches, so the hint returns.
			if(AccountManager.user.getUID()==null || AccountManager.user.getUID().equals("")){
				if(PreferenceUtil.getString("login_user_id", "").equals("")){
					if (PreferenceUtil.getBoolean("show_dde_hint", true)){
						infolayout.setVisibility(View.VISIBLE);
					}
					else{
						infolayout.setVisibility(View.GONE);
					}
				}
				else{
					infolayout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}
				
				PreferenceUtil.putString("login_user_id", "");
			}
			else
			{
				if(PreferenceUtil.getString("login_user_id", "").equals(AccountManager.user.getUID())){
					if (PreferenceUtil.getBoolean("show_dde_hint", true)){
						infolayout.setVisibility(View.VISIBLE);
					}
					else{
						infolayout.setVisibility(View.GONE);
					}
				}
				else{
					infolayout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}

				PreferenceUtil.putString("login_user_id", AccountManager.user.getUID());
			}
			
			TextView noStockHint = (TextView)getView().findViewById(R.id.no_selfstock_hint);
			// With no accepted codes the message tells the two cases apart by the manager's raw
			// stock count; sort state is cleared and both the table and the hint are hidden.
			if(codes==null || codes.length==0){
				noStockHint.setText(SelfStockManager.getInstance().getSelfStockCount() == 0 ? "您还没有添加自选股" : "您的自选股没有DDE数据");
				resetSortState();
				noStockHint.setVisibility(View.VISIBLE);
				tableView.setVisibility(View.GONE);
				infolayout.setVisibility(View.GONE);
			}
			else{
				noStockHint.setVisibility(View.GONE);
				tableView.setVisibility(View.VISIBLE);
			}
			
			// Sent even with no codes; sendRequest then sends only the bottom info request.
			sendRequest(true);
			startBackgroundThread();
		}
	}
	
	/**
	 * 装载自选股信息
	 */
	private void loadSelfStocks() {
		// Skips null entries and codes that contain "|" or start with "SO" or "FO". Placeholder
		// rows of code and name are capped at 50 to match the first page, while codes keeps every
		// accepted code. Example: 70 accepted stocks give 50 rows, 70 codes and totalCount 70.
		List<String> list = new ArrayList<String>();
		List<String[]> selfStocks = SelfStockManager.getInstance().getSelfStocks();
		dataList.clear();
		for (String[] strings : selfStocks) {
			if (strings != null && !strings[0].contains("|") && !strings[0].startsWith("SO") && !strings[0].startsWith("FO")) {
				// 只显示最多50个股票的信息
				if (dataList.size() < 50) {
					dataList.add(new DDEInfo(strings[0], strings[1]));
				}
				list.add(strings[0]);
			}
		}
		totalCount = list.size();
		codes = list.toArray(new String[totalCount]);
	}
	
	private void initViews() 
	{
		//移除title bar
		TitleBar titlebar = (TitleBar) getView().findViewById(R.id.TitleBar);  
		titlebar.setVisibility(View.GONE);
		
		final RelativeLayout infolayout = (RelativeLayout) getView().findViewById(R.id.hint_layout);
		// Same identity check as in onResume, run once when the view is built.
		if(AccountManager.user.getUID()==null || AccountManager.user.getUID().equals("")){
			if(PreferenceUtil.getString("login_user_id", "").equals("")){
				if (PreferenceUtil.getBoolean("show_dde_hint", true)){
					infolayout.setVisibility(View.VISIBLE);
				}
				else{
					infolayout.setVisibility(View.GONE);
				}
			}
			else{
				infolayout.setVisibility(View.VISIBLE);
				PreferenceUtil.putBoolean("show_dde_hint", true);
			}
			
			PreferenceUtil.putString("login_user_id", "");
		}
		else
		{
			if(PreferenceUtil.getString("login_user_id", "").equals(AccountManager.user.getUID())){
				if (PreferenceUtil.getBoolean("show_dde_hint", true)){
					infolayout.setVisibility(View.VISIBLE);
				}
				else{
					infolayout.setVisibility(View.GONE);
				}
			}
			else{
				infolayout.setVisibility(View.VISIBLE);
				PreferenceUtil.putBoolean("show_dde_hint", true);
			}

			PreferenceUtil.putString("login_user_id", AccountManager.user.getUID());
		}
		
		TextView infoDetail = (TextView) getView().findViewById(R.id.hint_detail);
		infoDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView infoText = new TextView(mActivity.getApplicationContext());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				infoText.setLayoutParams(layoutParams);
				// Adding 0.5 before the int cast rounds the padding dimension to the nearest
				// pixel.
				int padding = (int) (getResources().getDimension(R.dimen.Dimen10dp) + 0.5f);
				infoText.setPadding(padding, padding, padding, padding);
				infoText.setText(getResources().getText(R.string.dde_hint_dialog_content));
				infoText.setTextSize(14);
				DialogUtil.showDialog( mActivity,
						getResources().getString(R.string.dde_hint_dialog_title), //标题
						null,
						null,
						"关闭",
						infoText,
						null
					);
			}
		});
		
		ImageView infoClose = (ImageView) getView().findViewById(R.id.hint_close);
		infoClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dismissal persists until the identity check sees a different login.
				PreferenceUtil.putBoolean("show_dde_hint", false);
				infolayout.setVisibility(View.GONE);
			}
		});
		
		tableView = (SeparateTableView) getView().findViewById(R.id.listview);
		
		// Left column width is the measured width of a sample stock name at the table text size,
		// plus 10 px.
		int width = 0;
		Paint p = new Paint(); 
		p.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
    	width = (int)p.measureText("长虹CWB1") + 10; //用以计算字符串的宽度
    	
    	int screenWidth = getResources().getDisplayMetrics().widthPixels;
    	// Sized so three of the twelve columns fill the space beside the left column and the rest
    	// scroll. Example: screen 1080 px and left part 200 px give (880 × 12) / 3 = 3520 px,
    	// about 293 px per column.
    	final int rightHeaderWidth = (screenWidth - width) * columnTitles.length / 3;
    	
    	tableView.setLeftPartWidth(width);
    	tableView.setLeftHeader(R.layout.leftsortheader);
    	tableView.setRightHeader(R.layout.rightsortheader12lines, rightHeaderWidth);
    	tableView.setCacheDataCount(50);
    	tableView.setOnLeftHeaderClickListener(leftHeaderClickListener);
    	tableView.setOnTableItemClickListener(tableItemClickListener);
    	tableView.setOnReachEndListener(reachEndListener);
    	tableView.setOnPositionChangeListener(positionChangeListener);
    	tableView.setTableAdapter(tableAdapter);
    	// Width and data are applied in a runnable queued on the view, so they run later on the UI
    	// thread; dataList is read when the runnable runs, not when it is posted.
    	tableView.post(new Runnable(){ 

			@Override
			public void run() {
				tableView.setRightPartActualWidth(rightHeaderWidth);
				tableView.setData(false, null, dataList);
			} 
    	});
    	
    	int[] headerLayoutIDs = new int[] { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3,
				R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6, R.id.headerlayout7, 
				R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11, R.id.headerlayout12};
		
		int[] headerTextIDs = new int[] { R.id.headview1, R.id.headview2, R.id.headview3,
				R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7, 
				R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11, R.id.headview12};
		
		int[] sortarrowIDs = new int[] { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3,
				R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6, R.id.sortarrow7, 
				R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11, R.id.sortarrow12};
		
		
		for (int i = 0; i < columnTitles.length; i++) 
		{
			headerLayouts[i] = (LinearLayout) getView().findViewById(headerLayoutIDs[i]);
			headerTexts[i] = (TextView) getView().findViewById(headerTextIDs[i]);
			sortArrows[i] = (ImageView) getView().findViewById(sortarrowIDs[i]);
			
			// No current sortFields entry is negative, so each header gets headerClickListener.
			if (sortFields[i] < 0) {
				headerLayouts[i].setOnClickListener(null);
			} else {
				headerLayouts[i].setOnClickListener(headerClickListener);
			}
			
			headerTexts[i].setText(columnTitles[i]);
			sortArrows[i].setVisibility(View.GONE);
		}
		
		bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
		detailContainer = (FrameLayout) getView().findViewById(R.id.detail_container);

		// The empty listener makes the container clickable, so taps on it are consumed by the
		// container itself.
		detailContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				//consume click
			}
		});
	}
	
	/**
	 * Clears rows in both the list and the adapter and returns to unsorted, restoring the header
	 * color and hiding the arrow of selectedColumn; selectedColumn and sortOrder keep their
	 * values.
	 */
	private void resetSortState() {
		dataList.clear();
		tableAdapter.clearData();
		
		this.sortField = 0;
		if (selectedColumn > -1) {
			sortSelected[selectedColumn] = false;
			headerTexts[selectedColumn].setTextColor(getResources().getColor(R.color.tableview_header_textcolor));
			sortArrows[selectedColumn].setVisibility(View.GONE);
		}
	}

	/**
	 * Copies each row's code, name, price, change and rate into a new manager, writing "0.00"
	 * where the rate is the dash placeholder.
	 */
	final NearStockManager buildStockManager(List<DDEInfo> list) {
		NearStockManager manager = NearStockManager.newInstance();
		for (int i = 0; i < list.size(); i++) {
			DDEInfo info = list.get(i);
			manager.add(info.getFullCode(), info.getName(), info.getCurrentPrice(), info.getDelta(), info.getRate().equals("—")?"0.00":info.getRate(), -1);
		}
		return manager;
	}
	
	private OnLeftHeaderClickListener leftHeaderClickListener = new OnLeftHeaderClickListener() {

		@Override
		public void onLeftHeaderClick(View v) {
			// 恢复默认排序
			// Only when a column was sorted are paging reset and an unsorted request sent.
			if (selectedColumn >= 0) {
				resetPaging();
				sortField = 0;
				sortSelected[selectedColumn] = false;
				headerTexts[selectedColumn].setTextColor(getResources().getColor(R.color.tableview_header_textcolor));
				sortArrows[selectedColumn].setVisibility(View.GONE);
				
				sendRequest(false);
			}
			
			selectedColumn = -1;
		}
		
	};
	
	private View.OnClickListener headerClickListener = new View.OnClickListener() {
		// Kept across clicks: until the clicked header is reached it still holds the previous
		// click's index, which the stopping test in the loop uses.
		private int clickedIndex = -1;

		@Override
		public void onClick(View v) {
			// Walks the headers in index order. On other headers it clears the old
			// selectedColumn's marks and stops at the first one at or past selectedColumn once
			// clickedIndex differs from it. Example: column 2 sorted, column 5 clicked: index 2 is
			// cleared, index 5 is selected and sent, index 6 breaks the loop, and selectedColumn
			// becomes 5.
			for (int i = 0; i < headerLayouts.length; i++) {
				if (v.equals(headerLayouts[i])) {
					resetPaging();
					this.clickedIndex = i;
					if (sortSelected[i]) {
						// Clicking the sorted column again keeps sortField and only flips
						// sortOrder and its arrow.
						if (sortOrder == sortDescending) {
							sortOrder = sortAscending;
							sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
						} else {
							sortOrder = sortDescending;
							sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
						}

						sendRequest(false);
						break;
					} else {
						// A new sort column always starts descending; the loop goes on so the old
						// column is cleared.
						sortSelected[i] = true;
						sortField = sortFields[i];
						sortOrder = sortDescending;
						headerTexts[i].setSelected(true);
						sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
						sortArrows[i].setVisibility(View.VISIBLE);

						sendRequest(false);
					}
				} else {
					//重置其他列的选中状态
					if (selectedColumn == i) {
						sortSelected[selectedColumn] = false;
						headerTexts[selectedColumn].setSelected(false);
						sortArrows[selectedColumn].setVisibility(View.GONE);
					}
					
					//已越过原排序列时结束遍历
					if (i >= selectedColumn && this.clickedIndex != selectedColumn) {
						break;
					}
				}
			}
			
			selectedColumn = this.clickedIndex;
		}
	};
	
	private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {

		@Override
		public void onTableItemClick(boolean rightPart, AdapterView<?> adapterView, View view, int position, long id) {
			// The manager is built from the rows now in dataList. The stock opened is the one
			// getNextStock returns after getPreviousStock, starting from the clicked position;
			// stock and manager both go to StockActivity under "stock" and
			// "KEY_NEAR_STOCK_MANAGER".
			NearStockManager stockManager = buildStockManager(dataList);
			stockManager.setCurrentPosition(position);
			stockManager.getPreviousStock();
			Stock stock = stockManager.getNextStock();
			
			//跳转到StockActivity
			if (stock != null && stock.getCode() != null && !stock.getCode().trim().equals("")) {
				Intent gotostock = new Intent();
				gotostock.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
				Bundle b = new Bundle();
				b.putSerializable("stock", stock);
				b.putSerializable("KEY_NEAR_STOCK_MANAGER", stockManager);
				gotostock.putExtras(b);
				startActivity(gotostock);
			}
		}
	};
	
	private OnReachEndListener reachEndListener = new OnReachEndListener() {

		@Override
		public void onReachEnd(int position) {
			// Each end request asks for a 100-row window overlapping the current page by 50 rows.
			// Top example: pageStart 100 asks from offset 50. Bottom example: pageStart 50 with
			// 100 rows of 300 asks from offset 100. Nothing is sent at the first row, or once the
			// loaded rows reach totalCount.
			if (position == 0) {
				// 检测是否到达顶部
				if (pageStart > 0) {
					pageOffset = pageStart - 50;
					pageSize = 100;
					closeProgress();
					sendRequest(false);
				}
			} else if (position == 1) {
				// 检测是否到达底部
				if (pageStart + dataList.size()< totalCount) {
					pageOffset = pageStart + dataList.size() - 50;
					pageSize = 100;
					closeProgress();
					sendRequest(false);
				}
			}
		}
	};
	
	private OnPositionChangeListener positionChangeListener = new OnPositionChangeListener(){

		private int lastShownIndex = 0;
		@Override
		public void onPositionChanged(int firstVisibleItem, int visibleItemCount) {
			// Turns the visible index into a 1-based position in the whole list. Example:
			// pageStart 50, first visible 0 and 10 visible rows give "51~60" with the total. The
			// toast appears only when the first shown index changes.
			firstVisibleItem += pageStart + 1;
			if (firstVisibleItem != lastShownIndex) {
				lastShownIndex = firstVisibleItem;
				String message = "当前显示：" + firstVisibleItem + "~" + (firstVisibleItem + visibleItemCount - 1) + " 总共：" + totalCount;
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	/*
		*********************************************************
		*	用于HTTP异步更新的变量和方法
		*********************************************************
	*/

	@Override
	public void sendRequest(boolean showProgress) 
	{
		// Data counts as missing until httpCompleted accepts a reply; the background thread's
		// setCounter also gets 0 here.
		hasData = false;
		
		if (dataObserver != null) {
			dataObserver.onRequestSent();
		}
		
		if (backgroundThread != null) {
			backgroundThread.setCounter(0);
		}
		
		// Requested for every row; the ids in sortFields are a subset. The request carries the
		// current sortField, sortOrder, pageOffset, pageSize and all codes.
		int[] fields = { 1, 2, 3, 4, 5, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135 };
		BaseRequest request = RequestFactory2.createDDERequest(0, sortField, sortOrder, 
				pageOffset, pageSize, fields, codes);  //加载DDE定时更新行情
		BaseRequest request2 = bottomInfo.createRequest((String) null); //加载bottomInfo的数据
		
		// With no codes the group keeps a null first entry and carries only the bottom info
		// request.
		if (codes == null || codes.length == 0) {
			request = null;
		}
	
		BaseRequest[] requests = new BaseRequest[] { request, request2 };
		RequestGroup group = new RequestGroup(requests, 0, true, true);
		addRequest(group);
		// Overwrites the previous group under "0", so acceptResponse rejects replies to any
		// earlier request and resendRequest repeats only this one.
		requestMap.put(String.valueOf(0), group);
	}

	@Override
	public synchronized void httpCompleted(ResponseHandler response) {
		
		// Only PacketResponse results are handled; others are ignored.
		if (response instanceof PacketResponse) {
			bottomInfo.handleResponse((PacketResponse) response); //更新底部信息栏
			// When totalCount is 0, as with an empty watchlist or right after resetPaging, this
			// reply counts as data and stops refreshIfNeeded from resending.
			if (totalCount == 0){
				hasData = true;
			}
			
			List<DDEInfo> newList = ResponseParser.parseDDEInfoList((PacketResponse) response, priceMap); //解析DDE更新数据

			// A non-empty parse restores totalCount, which resetPaging zeroes, from the codes
			// length.
			if (newList != null && newList.size() > 0){
				totalCount = codes.length;
				updateData(newList);
				hasData = true;
			}
			
			if (hasData) {
				if (dataObserver != null) {
					dataObserver.onDataReceived();
				}
			}
		}
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Accepts only the group last stored by sendRequest; any exception is printed and counts
		// as a rejection.
		boolean flag = false;
		try {
			flag = request.equals(requestMap.get(String.valueOf(0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 更新数据并提交给Adapter处理，然后延迟3秒再刷新
	 * @param newList
	 */
	private void updateData(List<DDEInfo> newList) {
		// An empty result leaves the current rows on screen and schedules no redraw.
		if (newList == null || newList.size() == 0) {
			return;
		}
		
		cachedList.clear();
		cachedList.addAll(newList);

		//缓存最新报价数据
		for (DDEInfo data : newList) {
			// Latest price per full code; the map is passed back into parseDDEInfoList on the next
			// reply.
			priceMap.put(data.getFullCode(), data.getPrice());
		}

		Message msg = new Message();
		// The clone gives updateHandler its own list, so clearing cachedList on the next reply
		// does not change what is shown.
		msg.obj = ((ArrayList<DDEInfo>) cachedList).clone();
		msg.what = codes.length;
		// 发起异步更新
		updateHandler.sendMessage(msg);
		// 延时3秒后再次刷新
		delayHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	final void refreshIfNeeded() {
		// Resends the stored group while no data has arrived, or when NetworkUtil2.needRefresh()
		// returns true.
		if (!hasData) {
			resendRequest();
		} else if (NetworkUtil2.needRefresh()) {
			resendRequest();
		}
	}
	
	private void resendRequest() {
		// Re-queues the same group object, so its reply still passes acceptResponse.
		if (requestMap.get(String.valueOf(0)) != null) {
			addRequest(requestMap.get(String.valueOf(0)));
			
			LogUtils.Logger3.log(AppConstant.retryLogTag + "_SelfDDEFragment");
		}
	}

	@Override
	public void setRefreshButtonClicked() {
		sendRequest(true);
	}

	protected void updateProgressBars() {
		// Example: pageOffset 0, 50 rows, totalCount 70: the top bar is hidden and the bottom bar
		// shown because 50 is below 70.
		int topVisibility = pageOffset > 0 ? View.VISIBLE : View.GONE;
		int bottomVisibility = (pageOffset + dataList.size()) >= totalCount ? View.GONE : View.VISIBLE;

		tableView.setTopProgressBarVisibility(topVisibility);
		tableView.setBottomProgressBarVisibility(bottomVisibility);
	}

	protected void resetPaging() {
		// Returns to the first 50 rows; totalCount is restored by the next non-empty reply, and
		// the table is asked to reset its vertical position.
		pageStart = 0;
		pageOffset = 0;
		pageSize = 50;
		totalCount = 0;

		// 重置列表位置
		tableView.setNeedResetVerticlePosition(true);
		tableView.setTopProgressBarVisibility(View.GONE);
	}
	
	/**
	 * 更为直接的UI更新
	 */
	private Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// dataList now refers to the posted clone. The first setData argument is true only
			// when the rows come from a new window, and pageStart is updated after that test so it
			// matches the window now shown.
			dataList = (ArrayList<DDEInfo>) msg.obj;
			if (dataList != null && dataList.size() > 0) {
				tableAdapter.setRefreshFlag(false);
				tableView.setData(pageStart != pageOffset, null, dataList);
				pageStart = pageOffset;
				updateProgressBars();
			}
		}
		
	};
	
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws the same rows with the adapter's refresh flag turned on, 3 seconds after
			// updateHandler turned it off.
			tableAdapter.setRefreshFlag(true);
			tableView.setData(pageStart != pageOffset, null, dataList);
		}
	};

	@Override
	public void setActive(boolean active) {
		this.isActive = active;
		// Activation does the same work as onResume except clearing codes first; deactivation
		// stops the refresh thread.
		if(active){
			loadSelfStocks();
			if (detailContainer != null) {
				detailContainer.setVisibility(View.GONE);
				detailContainer.removeAllViews();
			}
			final RelativeLayout infolayout = (RelativeLayout) getView().findViewById(R.id.hint_layout);
			// Same identity check as in onResume.
			if(AccountManager.user.getUID()==null || AccountManager.user.getUID().equals("")){
				if(PreferenceUtil.getString("login_user_id", "").equals("")){
					if (PreferenceUtil.getBoolean("show_dde_hint", true)){
						infolayout.setVisibility(View.VISIBLE);
					}
					else{
						infolayout.setVisibility(View.GONE);
					}
				}
				else{
					infolayout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}
				
				PreferenceUtil.putString("login_user_id", "");
			}
			else
			{
				if(PreferenceUtil.getString("login_user_id", "").equals(AccountManager.user.getUID())){
					if (PreferenceUtil.getBoolean("show_dde_hint", true)){
						infolayout.setVisibility(View.VISIBLE);
					}
					else{
						infolayout.setVisibility(View.GONE);
					}
				}
				else{
					infolayout.setVisibility(View.VISIBLE);
					PreferenceUtil.putBoolean("show_dde_hint", true);
				}

				PreferenceUtil.putString("login_user_id", AccountManager.user.getUID());
			}
			
			TextView noStockHint = (TextView)getView().findViewById(R.id.no_selfstock_hint);
			if(codes==null || codes.length==0){
				noStockHint.setText(SelfStockManager.getInstance().getSelfStockCount() == 0 ? "您还没有添加自选股" : "您的自选股没有DDE数据");
				resetSortState();
				noStockHint.setVisibility(View.VISIBLE);
				tableView.setVisibility(View.GONE);
				infolayout.setVisibility(View.GONE);
			}
			else{
				noStockHint.setVisibility(View.GONE);
				tableView.setVisibility(View.VISIBLE);
			}
			
			sendRequest(true);
			startBackgroundThread();
		}
		else {
			stopBackgroundThread();
		}
	}
	
	@Override
	public void startBackgroundThread() 
	{
		// Any earlier thread gets setRunning(false) and is dropped before the new one, which
		// receives this fragment and a name tag, is created and started.
		if (backgroundThread != null) {
			backgroundThread.setRunning(false);
			backgroundThread = null;
		}
		
		backgroundThread = new BackgroundRefreshThread(this, "SelfDDEFragment");
		backgroundThread.start();
	}
	
	public void stopBackgroundThread() {
		// Does nothing when no thread is held.
		if (backgroundThread != null) {
			backgroundThread.setRunning(false);
			backgroundThread = null;
		}
	}
}
