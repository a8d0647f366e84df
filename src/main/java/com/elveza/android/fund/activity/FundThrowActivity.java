/*
 * Shows a paged, sortable table of funds filtered by a fund-type tab, and opens a fund's detail
 * screen when a row is tapped. Startup runs initTitleBar, then initView, which selects tab 0; that
 * tab click triggers a click on the 近1年 header, which calls send. The response reaches
 * httpCompleted, which parses the rows into mFundThrowList and posts to
 * reflashStockInfoListHandler, which copies them into mStockFundThrowList and redraws the table.
 * mFundThrowList also holds the paging window (request position and count, item start, total),
 * which reaching either end of the table shifts before resending. A response flagged 10006 is an
 * assets reply, which can open a redemption screen for mFund.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.FundRedemptionNextActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.listutil.BaseTypeItem;
import com.elveza.android.fund.adapter.FundThrowAdapter;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundThrow;
import com.elveza.android.fund.bean.FundThrowList;
import com.elveza.android.fund.network.req.ReqFundThrow;
import com.elveza.android.fund.network.resp.RespFundThrow;
import com.elveza.android.fund.ui.Interface.BaseInterface.LeftButtonClickable;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightButtonClickable;
import com.elveza.android.fund.ui.Interface.BaseInterface.RightSecondButtonClickable;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.fund.ui.bottommenu.BottomInfo;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.ui.utils.Utils;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundThrowActivity extends RequestBaseActivity implements LeftButtonClickable, RightButtonClickable, RightSecondButtonClickable,
			TableView.ScrollRefreshListener, GoBackListener {

	public Button[] mNavButtons = new Button[5];
	public Fund mFund;
	public boolean[] mNavButtonsPressed = new boolean[mNavButtons.length];
	public byte mTopMenuSelect = -1;
	public byte mYearMenuSelect = 0;
	/**
	 * Index i of SORT_FIELD is the server sort field for header column i; SORT_TEXT has one more
	 * entry, the 操作 column, which has no field and gets no sort listener.
	 */
	public String[] SORT_DT_FIELD = { "dt_1n", "dt_2n", "dt_3n", "dt_5n" };
	public String[] SORT_FIELD = { "dwjz", "dt_1n", "dt_2n", "dt_3n", "dt_5n" };
	public TableView mTableView;
	public FundThrowAdapter mFundThrowAdapter;
	public RequestFailure mSpecialRequest;
	/**
	 * Set by the sort header handler: 0 means descending with a down arrow, 1 means ascending with
	 * an up arrow.
	 */
	public byte mSortIndex;
	public String mSortText = "";
	public boolean mDescSort = true;
	public byte mSortType;
	/**
	 * Holds the parsed rows plus the paging state (request position and count, item start
	 * position, total count) that send, onReachEnd and setEndProgressBar read.
	 */
	public FundThrowList mFundThrowList = new FundThrowList();
	public List<FundThrow> mStockFundThrowList = new ArrayList<FundThrow>();
	public LinearLayout[] mSortHeaderLayout = new LinearLayout[SORT_TEXT.length];
	public PosChange poschange = new PosChange();
	public TextView[] mHeaderView = new TextView[SORT_TEXT.length];
	public ImageView[] mSortArrow = new ImageView[SORT_TEXT.length];
	public boolean[] mSortPressed = new boolean[SORT_TEXT.length];
	/**
	 * Stays true until the first pull-to-refresh, so httpCompleted skips finishScrollRefresh for
	 * loads that did not start from a drag.
	 */
	private boolean isFirstLoading = true;
	public static final String TAG = "FundRankingActivity";
	public int yearChosed = 1;// 年度选择默认一年
	public static final String[] SORT_TEXT = { "最新净值", "近1年", "近2年", "近3年", "近5年", "操作" };

	/**
	 * A tab's index is passed to FundThrowList.setCurrentFundType as the fund type of the request.
	 */
	public static String[] TOPMENUTEXT = { "全部", "股票", "混合", "债券", "指数", "QDII" };

	/**
	 * Runs after a list response is parsed: stamps each row with the chosen year span, marks
	 * watchlist funds, updates the edge progress bars, and redraws. The first notify argument is
	 * true when the returned window starts somewhere other than the one shown; the start position
	 * is then updated to the request position.
	 */
	public Handler reflashStockInfoListHandler = new Handler() {

		public void handleMessage(Message msg) {
			mStockFundThrowList = mFundThrowList.getList();
			int len = mStockFundThrowList.size();
			for (int i = 0; i < len; i++) {
				mStockFundThrowList.get(i).setYearChoose(yearChosed);
			}
			setSelfStock();
			setEndProgressBar();
			mTableView.notifyDataSetChanged(mFundThrowList.getItemStartPosition() != mFundThrowList.getRequestPosition(),
					null, mStockFundThrowList);
			mFundThrowList.setItemStartPosition(mFundThrowList.getRequestPosition());
			thisActivity.closeProgress();
			mTableView.rightListScrollToRight();
			super.handleMessage(msg);
		}
	};

	/**
	 * A failed request ends any drag refresh and hides progress; only a connection failure also
	 * shows the failure state.
	 */
	public void exception(Exception e, HttpHandler handler) {
		mTableView.finishScrollRefresh();
		closeProgress();
		if (isConnectionException(e))
			failProgress(CONNECTION_FAILED);
	}

	/**
	 * Only the first five headers carry this listener. A click on an unpressed column sorts it
	 * descending; a click on the pressed column flips the direction. Any other pressed column is
	 * unpressed and its arrow is hidden. Each change resends the list request.
	 */
	View.OnClickListener sortHeaderClickHandler = new View.OnClickListener() {

		public void onClick(View v) {
			int len = mSortHeaderLayout.length - 1;
			for (int i = 0; i < len; i++) {
				if (mSortHeaderLayout[i].equals(v)) {
					if (!mSortPressed[i]) {
						mSortText = SORT_FIELD[i];
						mSortPressed[i] = true;
						mSortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						mSortArrow[i].setVisibility(View.VISIBLE);
						mSortType = 0;
						mDescSort = true;
						send(false);
					} else {

						if (mSortType == 0) {
							mSortType = 1;
							mDescSort = false;
							mSortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
						} else {
							mSortType = 0;
							mDescSort = true;
							mSortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						}
						send(false);
					}
				} else if (mSortPressed[i]) {
					mSortPressed[i] = false;
					mSortArrow[i].setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Holds only the latest list request under key "0"; each send overwrites it, and
	 * acceptResponse compares incoming requests against it.
	 */
	public Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fundthrow);

		initTitleBar();
		initView();
	}

	private GTitleBar mTitleBar;

	/**
	 * Hides the second right button, which matches onRightSecondButtonClick doing nothing.
	 */
	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, mTitleBar, 30, "选择定投基金");
		mTitleBar.getRightSecondButton().setVisibility(View.GONE);
	}

	/**
	 * All watchlist flags are cleared and then set again from the app's current watchlist before
	 * the table is redrawn, so each flag matches the list as it is now.
	 */
	protected void onResume() {
		super.onResume();
		bottomInfo.onResume();
		for (int i = 0; i < mStockFundThrowList.size(); i++) {
			FundThrow temp = mStockFundThrowList.get(i);
			temp.isAdded = false;
		}
		setSelfStock();
		mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);
	}

	/**
	 * Pushes this class name under "back2" onto ActivityBackStack before a new screen starts, so a
	 * later goBack can return here.
	 */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	@Override
	public void onRightSecondButtonClick() {
	}

	@Override
	public void onRightButtonClick() {
		setGoBack();
		Intent intent = new Intent(this, GubaStockQuery.class);
		this.startActivity(intent);
	}

	/**
	 * Flag 10006 goes to the assets parser; every other response is treated as fund list data.
	 */
	protected void httpCompleted(ResponseHandler resp) throws Exception {
		NetworkResponse response = (NetworkResponse) resp;

		switch (response.flags) {
		case 10006:
			httpCompletedRedemption(response.content);

			break;

		default:
			if (!isFirstLoading) {
				mTableView.finishScrollRefresh();
			}
			// The old window is cleared before parsing, so the new response replaces the rows
			// instead of adding to them.
			mFundThrowList.reset();
			mFundThrowList = RespFundThrow.getFundThrowData(resp, mFundThrowList, true);
			reflashStockInfoListHandler.sendEmptyMessage(0);
			break;
		}
	}

	/**
	 * Looks for mFund among the funds held on each bank card. On the first match, mFund is
	 * cleared; if the asset's "method" is "true", the redemption screen opens with the
	 * "bankName【bankCardNo】" label and the asset, otherwise a not-sellable dialog is shown, and
	 * the search stops. If no card holds the fund, a not-held dialog is shown. A reply whose desc
	 * is not the success text has that desc shown as a dialog.
	 */
	public void httpCompletedRedemption(String content) {
		thisActivity.closeProgress();
		JSONObject obj;
		try {
			obj = new JSONObject(content);
			if (obj.getString("desc").equals("我的资产获取成功")) {
				System.out.println("定投列表---->" + content);
				JSONArray bankInfo = obj.getJSONObject("myAsserts").getJSONArray("bankInfo");
				int count = bankInfo.length();
				String[] bankName = new String[count];
				ArrayList[] dataList = new ArrayList[count];
				for (int i = 0; i < count; i++) {
					bankName[i] = bankInfo.getJSONObject(i).getString("bankName") + "【"
							+ bankInfo.getJSONObject(i).getString("bankCardNo") + "】";
					JSONArray fundList = bankInfo.getJSONObject(i).getJSONArray("fundList");
					dataList[i] = new ArrayList<AssetsData>();
					for (int j = 0; j < fundList.length(); j++) {
						JSONObject asset = fundList.getJSONObject(j);
						AssetsData data = new AssetsData(asset);
						dataList[i].add(data);
						if (mFund != null && asset.getString("fundCode").equals(mFund.getmFundCode())) {
							mFund = null;
							String state = asset.getString("method");
							if (state.equals("true")) {
								Intent intent = new Intent(thisActivity, FundRedemptionNextActivity.class);
								intent.putExtra("bankName", bankName[i]);
								intent.putExtra("assetsData", data);
								thisActivity.startActivity(intent);
								setGoBack();
							} else {
								Toaster.showDialog(thisActivity, "该支基金不可卖出");
							}
							return;
						}
					}
				}
				Toaster.showDialog(thisActivity, "您未持有该支基金");
			} else {
				Toaster.showDialog(thisActivity, obj.getString("desc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置自选标识
	 */
	public void setSelfStock() {
		Vector<String[]> selfs = FundApp.getFundAppInstance().getSelfStockList();
		for (int i = 0; i < selfs.size(); i++) {
			for (int j = 0; j < mStockFundThrowList.size(); j++) {
				if (mStockFundThrowList.get(j).getFundCode().equals(selfs.get(i)[0])) {
					mStockFundThrowList.get(j).isAdded = true;
					break;
				}
			}
		}
	}

	private FundThrowActivity thisActivity;
	private BottomInfo bottomInfo;
	public NavigateBarNoAnim navbar;
	SharedPreferences mScrollPreferences;

	@Override
	protected void initView() {
		// Must be assigned first, because initTableView uses thisActivity for its listeners and
		// views.
		thisActivity = this;
		initTableView();

		bottomInfo = (BottomInfo) findViewById(R.id.bottominfo);
		navbar = (NavigateBarNoAnim) findViewById(R.id.navbar);
		navbar.setButtonCount(TOPMENUTEXT.length);
		navbar.setButtonText(TOPMENUTEXT);
		navbar.setOnNavigateClickedListener(mNavClickListener);
		// mTopMenuSelect starts at -1, so this call always passes the change check and loads tab
		// 0.
		mNavClickListener.onNavigateClicked(0);

	}

	public void initTableView() {

		mTableView = (TableView) findViewById(R.id.tableview);

		// The "hasScroll" preference is written the first time, so the table's switch to the left
		// part happens only on the first launch.
		if (!hasScroll()) {
			saveScrollAuto(true);
			mTableView.switchSrollToLeft(true);
		}

		mTableView.setDragRefresh(true);
		mTableView.setScrollRefreshListener(thisActivity);
		Paint paint = new Paint();
		paint.setTextSize(thisActivity.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left column fits eight wide CJK characters at the middle row text size, plus 45dp.
		mTableView.setLeftPartWidth((int) paint.measureText("国国国国国国国国") + Utils.dip2px(thisActivity, 45));
		mTableView.setSortBarHeight(thisActivity.getResources().getDimensionPixelSize(R.dimen.sortheader_height_2));
		mTableView.setLeftHeader(R.layout.left_sortheader_type_other);
		mTableView.setRightHeader(R.layout.right_sortheader_type8items);
		mTableView.setCacheDataCount(mFundThrowList.getRequestCount());
		mTableView.setOnPositionChangeListener(poschange);
		mTableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {

			public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row opens the detail screen only when the row's closed-end check
				// returns false. The Fund object carries the row's code, name, type and watchlist
				// flag.
				if (!mStockFundThrowList.get(position).JudgeIfIsCloseEndFund(thisActivity)) {
					Fund fund = new Fund();
					setGoBack();
					Intent intent = new Intent(thisActivity, FundDetailActivityGroup.class);
					Bundle bundle = new Bundle();
					fund.setmFundCode(mStockFundThrowList.get(position).getFundCode());
					fund.setmFundName(mStockFundThrowList.get(position).getFundName());
					fund.setmFundType(mStockFundThrowList.get(position).getType());
					fund.setmIsAdd(mStockFundThrowList.get(position).isAdded);
					bundle.putSerializable("fund", fund);
					bundle.putInt("whichScreen", 0);
					intent.putExtras(bundle);
					thisActivity.startActivity(intent);
				}
			}
		});
		mTableView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

			// whichEnd 0 is the top and 1 is the bottom. With C = CACHE_DATA_COUNT, a top request
			// asks for 2C rows starting at C before the current start, so its last C rows overlap
			// the window shown. A bottom request starts C before the current window's end, so its
			// first C rows overlap. A bottom request is sent only while rows remain past the
			// window.
			@Override
			public void onReachEnd(int whichEnd) {
				if (whichEnd == 0) {
					if (mFundThrowList.getItemStartPosition() > 0) {

						mFundThrowList.setRequestPosition(mFundThrowList.getItemStartPosition() - FundThrowList.CACHE_DATA_COUNT);
						mFundThrowList.setRequestCount(FundThrowList.CACHE_DATA_COUNT << 1);
						send(false);
					}
				} else if (whichEnd == 1) {
					if (mFundThrowList.getItemStartPosition() + mStockFundThrowList.size() < mFundThrowList.getTotalCount()) {
						mFundThrowList
								.setRequestPosition(mFundThrowList.getItemStartPosition() + mStockFundThrowList.size() - FundThrowList.CACHE_DATA_COUNT);
						mFundThrowList.setRequestCount(FundThrowList.CACHE_DATA_COUNT << 1);
						send(false);
					}
				}
			}
		});
		// Posted so that it runs after layout, when getRightPartWidth returns the measured width;
		// the right part is then widened to hold all six columns.
		mTableView.post(new Runnable() {

			@Override
			public void run() {
				mTableView.setRightPartActualWidth((int) (mTableView.getRightPartWidth() * SORT_TEXT.length / BaseTypeItem.WIDTH_RIGHT_LIST));
				mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);
			}
		});
		mFundThrowAdapter = new FundThrowAdapter(thisActivity, null, mStockFundThrowList, true);
		mTableView.setTableAdapter(mFundThrowAdapter);
		int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5, R.id.headerlayout6 };
		int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6 };
		int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5, R.id.sortarrow6 };
		int len = headerLayoutIDs.length;
		for (int i = 0; i < len; i++) {
			mSortHeaderLayout[i] = (LinearLayout) thisActivity.findViewById(headerLayoutIDs[i]);
			mHeaderView[i] = (TextView) thisActivity.findViewById(headViewIDs[i]);
			mSortArrow[i] = (ImageView) thisActivity.findViewById(sortArrowIDs[i]);
			// The last header (操作) gets no click listener, but its arrow and text are still set
			// up.
			if (i < headerLayoutIDs.length - 1) {
				mSortHeaderLayout[i].setOnClickListener(sortHeaderClickHandler);
			}
			mSortArrow[i].setVisibility(View.GONE);
			mHeaderView[i].setText(SORT_TEXT[i]);
		}
		// Column 1 (近1年) starts pressed and descending; this is the state that the first
		// onTopMenuClicked's performClick then toggles.
		mSortText = SORT_FIELD[1];
		mSortPressed[1] = true;
		mSortArrow[1].setBackgroundResource(R.drawable.sortdownarrow);
		mSortArrow[1].setVisibility(View.VISIBLE);
		mSortType = 0;

	}

	private void saveScrollAuto(boolean hasScroll) {
		mScrollPreferences = getSharedPreferences("autoScroll", Activity.MODE_PRIVATE);
		mScrollPreferences.edit().putBoolean("hasScroll", hasScroll).commit();
	}

	private boolean hasScroll() {
		mScrollPreferences = getSharedPreferences("autoScroll", Activity.MODE_PRIVATE);
		boolean isHas = mScrollPreferences.getBoolean("hasScroll", false);
		return isHas;
	}

	protected void getIntentData() {

	}

	protected void setIntentData() {

	}

	public class PosChange implements TableView.OnPositionChangeListener {

		public int mPreviousFirstPosition = 0;
		public Toast mToast;

		public void resetPrePos() {
			mPreviousFirstPosition = 0;
		}

		/**
		 * first is the 1-based absolute row shown at the top: an item start of 40 and a
		 * startPosition of 5 give row 46, and with 10 rows visible the toast reads 46~55. A single
		 * Toast is reused, and it is shown only when first changes.
		 */
		public void onChange(int startPosition, int visibleItemCount) {
			int first = mFundThrowList.getItemStartPosition() + startPosition + 1;
			if (first != mPreviousFirstPosition) {
				mPreviousFirstPosition = first;
				int last = first + visibleItemCount - 1;
				String text = "当前显示：" + first + "~" + last + " 总共：" + mFundThrowList.getTotalCount();
				if (mToast == null)
					mToast = Toast.makeText(thisActivity, text, Toast.LENGTH_SHORT);
				else
					mToast.setText(text);
				mToast.show();
			}
		}

	}

	public void send(boolean isRefresh) {
		// Progress is shown only when the request did not come from pull-to-refresh and the table
		// is not at an end.
		if (!mTableView.isOnEnd() && !isRefresh) {
			thisActivity.startProgress();
		}
		int requestpos = mFundThrowList.getRequestPosition();
		int requestcnt = mFundThrowList.getRequestCount();
		mSpecialRequest = ReqFundThrow.createFundThrowData(mFundThrowList.getCurrentFundType(), mSortText, mDescSort ? "desc" : "asc",
				requestpos, requestcnt, true);
		autoHash.put("0", mSpecialRequest);
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this);
		}
		mHttpHandler.sendRequest(mSpecialRequest);

	}

	/**
	 * A response is accepted only when its request equals the one stored by the latest send, so
	 * replies to earlier sorts or tabs are dropped.
	 */
	public boolean acceptResponse(Request2 request) {
		if (autoHash.get("0").equals(request)) {
			return true;
		} else {
			return false;
		}
	}

	public NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {

		public void onNavigateClicked(int index) {
			// A tap on the selected tab does nothing.
			if (mTopMenuSelect != ((byte) index)) {
				mTopMenuSelect = (byte) index;
				onTopMenuClicked((byte) index);
			}
		}

	};

	public void onPause() {
		super.onPause();
		bottomInfo.onPause();
	}

	/**
	 * Whatever state column 1 is in, the performClick leaves it sorted descending. If it is
	 * pressed, mSortType 1 makes the click flip it to descending. If it is unpressed, the click
	 * sets descending directly.
	 */
	public void onTopMenuClicked(byte mTopMenuIndex) {
		mFundThrowList.setCurrentFundType(mTopMenuIndex);
		resetList();
		mSortText = SORT_FIELD[1];
		mSortType = 1;
		mSortHeaderLayout[1].performClick();
	}

	/**
	 * Replaces both lists, so paging restarts from the default position of a new FundThrowList,
	 * keeping only the selected fund type.
	 */
	public void resetList() {
		mStockFundThrowList = new ArrayList<FundThrow>();
		mFundThrowList = new FundThrowList();
		mFundThrowList.setCurrentFundType(mTopMenuSelect);
		setEndProgressBar();
		mTableView.notifyDataSetChanged(false, null, mStockFundThrowList);

	}

	/**
	 * Example: a request position of 0 with 40 rows and a total of 100 hides the top bar and shows
	 * the bottom bar.
	 */
	public void setEndProgressBar() {
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;
		if (mFundThrowList.getRequestPosition() > 0)
			topProgressBarVisibility = View.VISIBLE;
		if (mFundThrowList.getRequestPosition() + mStockFundThrowList.size() < mFundThrowList.getTotalCount())
			bottomProgressBarVisibility = View.VISIBLE;
		mTableView.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * Marks loading as no longer first, so later responses call finishScrollRefresh, and sends
	 * without the progress dialog.
	 */
	@Override
	public void onRefresh(TableView view) {
		isFirstLoading = false;
		send(true);
	}

	@Override
	public void onLeftButtonClick() {
		ActivityBackStack.goBack(this);
	}
}
