/*
 * Shows three paged record tables (trade applications, trade confirmations and fund dividends),
 * switched by a three-button navigation bar and all loaded from one query URL with QueryType 1, 2
 * or 3. A tab click resets that tab's page state and requests its first page; scrolling to a
 * table's top or bottom end asks for the page before or after the rows now shown. Each request
 * becomes the only one whose reply is accepted, and that reply is used only if its flags match the
 * visible tab's id in curState. The reply is parsed into the tab's page object and handed by
 * message to a Handler, which merges it into a window of about two 20-row pages and then updates
 * the table, its end spinners and the empty tip. The back key is routed through ActivityBackStack.
 */
package com.elveza.android.fund.activity.indexpalm;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryConfirmList;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryFundBonusList;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestAdapter;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestData;
import com.elveza.android.fund.activity.fundtrade.util.TradeQueryRequestList;
import com.elveza.android.fund.bean.PageBean;
import com.elveza.android.fund.bean.user.User;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each tab owns three parallel pieces: a page object holding request position, window start page,
 * total count and end flag; a list of the rows now shown; and an adapter over that list. Fields
 * shared by all tabs are curState, whichEndTemp and period.
 */
public class FundIndexQueryTransationActivity extends HttpListenerActivity implements GoBackListener {

	/**
	 * Tab labels in navigation index order; index 0, 1 and 2 map to QueryType "1", "2" and "3" and
	 * to request ids 10035, 10036 and 10037.
	 */
	private static String[] TOPMENUTEXT = new String[] { "交易申请", "交易确认", "基金分红" };
	private final String TAG = "AAA";
	private GTitleBar mTitleBar;
	private NavigateBarNoAnim navbar;
	private TableView mTableView1;
	private TableView mTableView2;
	private TableView mTableView3;
	private TradeQueryRequestList mTradeQueryRequestList = new TradeQueryRequestList();
	/**
	 * Rows now in table 1: a window that begins at page getItemStartPosition() and normally spans
	 * one or two 20-row pages. Some scrolls replace this field with a new list, so code must read
	 * the field each time and not keep an old reference.
	 */
	private List<TradeQueryRequestData> mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>();// 根据页面上显示的条目，重新构造的视图资料列表
	private TradeQueryRequestAdapter mTradeQueryRequestAdapter;

	/**
	 * Which end started the pending load: 0 for top, 1 for bottom, -1 for a fresh load after a tab
	 * click. The Handler picks its merge branch from this value.
	 */
	private int whichEndTemp = -1;
	private TradeQueryConfirmList mTradeQueryConfirmList = new TradeQueryConfirmList();
	private List<TradeQueryConfirmData> mStockTradeQueryConfirmList = new ArrayList<TradeQueryConfirmData>();// 根据页面上显示的条目，重新构造的视图资料列表
	private TradeQueryConfirmAdapter mTradeQueryConfirmAdapter;

	private TradeQueryFundBonusList mTradeQueryFundBonusList = new TradeQueryFundBonusList();
	private List<TradeQueryFundBonusData> mStockTradeQueryFundBonusList = new ArrayList<TradeQueryFundBonusData>();// 根据页面上显示的条目，重新构造的视图资料列表
	private TradeQueryFundBonusAdapter mTradeQueryFundBonusAdapter;

	private RelativeLayout txtTip;
	private TextView noDataTips;

	/**
	 * Request id of the visible tab. httpCompleted drops replies whose flags differ, so a late
	 * reply for a tab the user has left never reaches the Handler.
	 */
	private short curState = 10035;
	/**
	 * Month count from the Period field of the last parsed reply, shown in the foot tip and the
	 * empty tip. optString gives an empty string when the field is missing.
	 */
	private String period;

	/**
	 * Merges a parsed page into the visible tab's window and refreshes its table. msg.what is the
	 * request id, and the three cases run the same steps on their own tab's lists.
	 */
	private Handler reflashStockInfoListHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Window start page for the fresh-load branch, where the received page alone is page
			// 1.
			int itemStartPostion = 1;
			switch (msg.what) {
			case 10035:// 更新交易申请
				// Bottom load: when two pages are shown (over 20 rows), the first 20 are dropped
				// before appending, so the window slides forward. Example: pages 1 and 2 shown (40
				// rows, start 1) and page 3 requested; rows 21 to 40 stay, page 3 is appended, and
				// the start becomes 3 - 1 = 2. With only page 1 shown, page 2 is appended and the
				// start is 2 - 1 = 1.
				if (whichEndTemp == 1) {
					if (mStockTradeQueryRequestList.size() > 20) {
						mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>(mStockTradeQueryRequestList.subList(20, mStockTradeQueryRequestList.size()));
					}
					mStockTradeQueryRequestList.addAll(mTradeQueryRequestList.getList());
					itemStartPostion = mTradeQueryRequestList.getRequestPosition() - 1;

					Logger.i("11111111", "Bottom");
				} else if (whichEndTemp == 0) {
					if (mStockTradeQueryRequestList.size() < 20) {
						mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>(mStockTradeQueryRequestList.subList(0, mStockTradeQueryRequestList.size()));
					} else
						mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>(mStockTradeQueryRequestList.subList(0, 20));
					mStockTradeQueryRequestList.addAll(0, mTradeQueryRequestList.getList());
					itemStartPostion = mTradeQueryRequestList.getRequestPosition();
					Logger.i("11111111", "Top");
				} else {
					// Fresh load: the window is just the received page, and the start stays 1.
					mStockTradeQueryRequestList.clear();
					mStockTradeQueryRequestList.addAll(mTradeQueryRequestList.getList());
					Logger.i("11111111", "None");
				}
				// The first argument is true when the page just loaded is not the window's old
				// start page. It is read before setItemStartPosition below, so that call must stay
				// after this one. The adapter got the original list object at construction, while
				// the field may now be a new list, so the current list is passed on every refresh.
				mTableView1.notifyDataSetChanged(mTradeQueryRequestList.getItemStartPosition() == mTradeQueryRequestList.getRequestPosition() ? false : true, null, mStockTradeQueryRequestList);
				mTradeQueryRequestList.setItemStartPosition(itemStartPostion);
				// Spinner and foot-tip state is computed from the start position just set, so this
				// call must come after setItemStartPosition.
				setEndProgressBar1();
				closeProgress();
				// An empty window hides all tables and shows the no-records tip instead.
				if (mStockTradeQueryRequestList.size() <= 0)
					showTip();
				super.handleMessage(msg);
				break;
			// Same merge as for trade applications, applied to the confirmation tab's page object,
			// rows and table.
			case 10036:// 更新交易确认
				if (whichEndTemp == 1) {
					if (mStockTradeQueryConfirmList.size() > 20) {
						mStockTradeQueryConfirmList = new ArrayList<TradeQueryConfirmData>(mStockTradeQueryConfirmList.subList(20, mStockTradeQueryConfirmList.size()));
					}
					mStockTradeQueryConfirmList.addAll(mTradeQueryConfirmList.getList());
					itemStartPostion = mTradeQueryConfirmList.getRequestPosition() - 1;

					Logger.i("11111111", "Bottom");
				} else if (whichEndTemp == 0) {
					mStockTradeQueryConfirmList = new ArrayList<TradeQueryConfirmData>(mStockTradeQueryConfirmList.subList(0, 20));
					mStockTradeQueryConfirmList.addAll(0, mTradeQueryConfirmList.getList());
					itemStartPostion = mTradeQueryConfirmList.getRequestPosition();
					Logger.i("11111111", "Top");
				} else {
					mStockTradeQueryConfirmList.clear();
					mStockTradeQueryConfirmList.addAll(mTradeQueryConfirmList.getList());
					Logger.i("11111111", "None");
				}
				mTableView2.notifyDataSetChanged(mTradeQueryConfirmList.getItemStartPosition() == mTradeQueryConfirmList.getRequestPosition() ? false : true, null, mStockTradeQueryConfirmList);
				mTradeQueryConfirmList.setItemStartPosition(itemStartPostion);
				setEndProgressBar2();
				closeProgress();
				if (mStockTradeQueryConfirmList.size() <= 0)
					showTip();
				super.handleMessage(msg);
				break;
			// Same merge again, applied to the dividend tab's page object, rows and table.
			case 10037:// 更新基金分红
				if (whichEndTemp == 1) {
					if (mStockTradeQueryFundBonusList.size() > 20) {
						mStockTradeQueryFundBonusList = new ArrayList<TradeQueryFundBonusData>(mStockTradeQueryFundBonusList.subList(20, mStockTradeQueryFundBonusList.size()));
					}
					mStockTradeQueryFundBonusList.addAll(mTradeQueryFundBonusList.getList());
					itemStartPostion = mTradeQueryFundBonusList.getRequestPosition() - 1;

					Logger.i("11111111", "Bottom");
				} else if (whichEndTemp == 0) {
					mStockTradeQueryFundBonusList = new ArrayList<TradeQueryFundBonusData>(mStockTradeQueryFundBonusList.subList(0, 20));
					mStockTradeQueryFundBonusList.addAll(0, mTradeQueryFundBonusList.getList());
					itemStartPostion = mTradeQueryFundBonusList.getRequestPosition();
					Logger.i("11111111", "Top");
				} else {
					mStockTradeQueryFundBonusList.clear();
					mStockTradeQueryFundBonusList.addAll(mTradeQueryFundBonusList.getList());
					Logger.i("11111111", "None");
				}
				mTableView3.notifyDataSetChanged(mTradeQueryFundBonusList.getItemStartPosition() == mTradeQueryFundBonusList.getRequestPosition() ? false : true, null, mStockTradeQueryFundBonusList);
				mTradeQueryFundBonusList.setItemStartPosition(itemStartPostion);
				setEndProgressBar3();
				closeProgress();
				if (mStockTradeQueryFundBonusList.size() <= 0)
					showTip();
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * initView builds all three tables. The first data request is not sent here but from a
	 * Runnable posted in initTableView3, which runs after layout.
	 */
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_index_query_transation);
		initView();
	}

	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the loading dialog so it is not left showing while the activity is paused.
		closeProgress();

	}

	@Override
	protected void initView() {
		// The tables are built before txtTip is looked up, but the first tab click only happens in
		// the posted Runnable, after this method has returned, so txtTip is set by then.
		initTitleBar();
		initNavButtons();
		initTableView1();
		initTableView2();
		initTableView3();
		txtTip = (RelativeLayout) findViewById(R.id.txt_tip);
		noDataTips = (TextView) findViewById(R.id.no_data_tips);
	}

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	private void initTitleBar() {
		mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(this, mTitleBar, 10, "交易查询");
	}

	private void initNavButtons() {
		navbar = (NavigateBarNoAnim) findViewById(R.id.navbar);
		// Three buttons, matching the three labels of TOPMENUTEXT; clicks reach mNavClickListener
		// with the button index.
		navbar.setButtonCount(3);
		navbar.setButtonText(TOPMENUTEXT);
		navbar.setOnNavigateClickedListener(mNavClickListener);
	}

	/**
	 * 大导航的按钮点击事件
	 */
	private NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {
		// Switches tab. whichEndTemp is set to -1 first so the next reply takes the Handler's
		// full-replace branch, and the empty tip is hidden so the chosen table can show. Any other
		// index does nothing.
		public void onNavigateClicked(int index) {
			whichEndTemp = -1;
			txtTip.setVisibility(View.GONE);
			switch (index) {
			case 0:
				clickTradeRequest();// 位置0
				break;
			case 1:
				clickTradeConfirm();
				break;
			case 2:
				clickFundBonus();
				break;
			default:
				break;
			}
		}
	};

	private void initTableView1() {
		mTableView1 = (TableView) findViewById(R.id.tableview1);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left column width is the pixel width of a fixed nine-character sample at the row
		// text size, plus 5 px of slack.
		mTableView1.setLeftPartWidth((int) paint.measureText("长虹长虹长虹长虹虹") + 5);
		mTableView1.setLeftHeader(R.layout.left_sortheader_tradequery);
		mTableView1.setRightHeader(R.layout.right_sortheader_tradequery1);
		// The table caches as many rows as one request page asks for.
		mTableView1.setCacheDataCount(mTradeQueryRequestList.getRequestCount());
		// Only table 1's page object is reset here; each click handler resets its own tab again
		// before that tab's first request.
		mTradeQueryRequestList.resetAll();
		mTableView1.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int which) {
				// Top end: load the page before the window, but only when the window does not
				// already start at page 1.
				if (which == 0) {// 下拉第一条

					Logger.i("11111", "TOP");
					if (mTradeQueryRequestList.getItemStartPosition() > 1) {// 当显示到1条和只有一页时，上拉则不加载

						whichEndTemp = which;
						// Example: a window starting at page 2 requests page 1.
						mTradeQueryRequestList.setRequestPosition(mTradeQueryRequestList.getItemStartPosition() - 1);// 如由2变为1

						sendRequest();
					}

				} else if (which == 1) {// 上拉最后一条
					Logger.i("11111", "BOTTOM");
					// Rows before the window plus rows in it, compared with the server total.
					// Example: start 2 with 40 rows and a total of 75 gives 20 + 40 = 60 < 75, so
					// a load runs; with a total of 60 nothing is requested.
					if ((mTradeQueryRequestList.getItemStartPosition() - 1) * 20 + mStockTradeQueryRequestList.size() < mTradeQueryRequestList.getTotalCount()) {// 当显示到最后一条时，方才加载

						whichEndTemp = which;
						Logger.i("itemstart", mTradeQueryRequestList.getItemStartPosition() + "--" + mStockTradeQueryRequestList.size() + "---" + ((mTradeQueryRequestList.getItemStartPosition() - 1) * 20 + mStockTradeQueryRequestList.size()));
						// With one page shown, the next page follows it. With two pages shown, the
						// page after the second is requested, because the Handler will drop the
						// first. Example: start 1 with 40 rows requests page 3.
						if (mStockTradeQueryRequestList.size() <= 20) {
							mTradeQueryRequestList.setRequestPosition(mTradeQueryRequestList.getItemStartPosition() + 1);// 如由1变为2
						} else {
							mTradeQueryRequestList.setRequestPosition(mTradeQueryRequestList.getItemStartPosition() + 2);// 如果头部删除过多，此时由1变为3
						}
						// On this tab alone, no request is sent once the last reply came back with
						// no rows.
						if (!mTradeQueryRequestList.isEnd())
							sendRequest();
					}
				}
			}
		});
		mTradeQueryRequestAdapter = new TradeQueryRequestAdapter(FundIndexQueryTransationActivity.this, null, mStockTradeQueryRequestList);

		mTableView1.setTableAdapter(mTradeQueryRequestAdapter);
	}

	/**
	 * Same setup as table 1, with its own right header and the confirmation page object. Its
	 * bottom load does not check the end flag.
	 */
	private void initTableView2() {
		mTableView2 = (TableView) findViewById(R.id.tableview2);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		mTableView2.setLeftPartWidth((int) paint.measureText("长虹长虹长虹长虹虹") + 5);
		mTableView2.setLeftHeader(R.layout.left_sortheader_tradequery);
		mTableView2.setRightHeader(R.layout.right_sortheader_tradequery2);
		mTableView2.setCacheDataCount(mTradeQueryConfirmList.getRequestCount());
		mTableView2.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int which) {
				if (which == 0) {// 下拉第一条
					if (mTradeQueryConfirmList.getItemStartPosition() > 1) {// 当显示到1条和只有一页时，上拉则不加载

						whichEndTemp = which;
						mTradeQueryConfirmList.setRequestPosition(mTradeQueryConfirmList.getItemStartPosition() - 1);// 如由2变为1，由此发请求

						sendConfirm();
					}

				} else if (which == 1) {// 上拉最后一条
					// Same window arithmetic as table 1: rows before the window plus shown rows
					// must be below the total before the next page is requested.
					if ((mTradeQueryConfirmList.getItemStartPosition() - 1) * 20 + mStockTradeQueryConfirmList.size() < mTradeQueryConfirmList.getTotalCount()) {// 当显示到最后一条时，方才加载

						whichEndTemp = which;
						if (mStockTradeQueryConfirmList.size() <= 20) {
							mTradeQueryConfirmList.setRequestPosition(mTradeQueryConfirmList.getItemStartPosition() + 1);// 如由1变为2，由此发请求
						} else {
							mTradeQueryConfirmList.setRequestPosition(mTradeQueryConfirmList.getItemStartPosition() + 2);// 如果头部删除过多，此时由1变为3
						}
						sendConfirm();
					}
				}
			}
		});
		mTradeQueryConfirmAdapter = new TradeQueryConfirmAdapter(FundIndexQueryTransationActivity.this, null, mStockTradeQueryConfirmList);
		mTableView2.setTableAdapter(mTradeQueryConfirmAdapter);
	}

	/**
	 * Same setup for the dividend tab. It also posts the Runnable that fixes the column widths and
	 * starts the first load.
	 */
	private void initTableView3() {
		mTableView3 = (TableView) findViewById(R.id.tableview3);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		mTableView3.setLeftPartWidth((int) paint.measureText("长虹长虹长虹长虹虹") + 5);
		mTableView3.setLeftHeader(R.layout.left_sortheader_tradequery);
		mTableView3.setRightHeader(R.layout.right_sortheader_tradequery);
		mTableView3.setCacheDataCount(mTradeQueryFundBonusList.getRequestCount());
		mTableView3.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int which) {
				if (which == 0) {// 下拉第一条

					if (mTradeQueryFundBonusList.getItemStartPosition() > 1) {// 当显示到1条和只有一页时，上拉则不加载

						whichEndTemp = which;
						mTradeQueryFundBonusList.setRequestPosition(mTradeQueryFundBonusList.getItemStartPosition() - 1);// 如由2变为1

						sendFundBonus();
					}

				} else if (which == 1) {// 上拉最后一条
					if ((mTradeQueryFundBonusList.getItemStartPosition() - 1) * 20 + mStockTradeQueryFundBonusList.size() < mTradeQueryFundBonusList.getTotalCount()) {// 当显示到最后一条时，方才加载

						whichEndTemp = which;
						if (mStockTradeQueryFundBonusList.size() <= 20) {
							mTradeQueryFundBonusList.setRequestPosition(mTradeQueryFundBonusList.getItemStartPosition() + 1);// 如由1变为2
						} else {
							mTradeQueryFundBonusList.setRequestPosition(mTradeQueryFundBonusList.getItemStartPosition() + 2);// 如果头部删除过多，此时由1变为3
						}
						sendFundBonus();
					}
				}
			}
		});

		// Posted so it runs once the tables have been laid out and getRightPartWidth returns
		// measured widths.
		mTableView3.post(new Runnable() {
			@Override
			public void run() {
				// Tables 1 and 2 keep their measured right width, since multiplying by 3 and
				// dividing by 3 leaves it unchanged.
				mTableView1.setRightPartActualWidth(mTableView1.getRightPartWidth() * 3 / 3);
				mTableView2.setRightPartActualWidth(mTableView2.getRightPartWidth() * 3 / 3);
				// Table 3's right part is widened by 4 / 2.5 = 1.6. A measured 300 px becomes 1200
				// / 2.5 = 480 px, then truncated to int.
				mTableView3.setRightPartActualWidth((int) (mTableView3.getRightPartWidth() * 4 / 2.5));
				Logger.i("width:" + mTableView1.getRightPartWidth());
				mNavClickListener.onNavigateClicked(0);// 表格布局完成后再选中第一个导航按钮并请求数据
			}
		});

		mTradeQueryFundBonusAdapter = new TradeQueryFundBonusAdapter(FundIndexQueryTransationActivity.this, null, mStockTradeQueryFundBonusList);
		mTableView3.setTableAdapter(mTradeQueryFundBonusAdapter);
	}

	/**
	 * 导航按钮1事件处理
	 */
	private void clickTradeRequest() {
		// Order matters here. curState is set before sending so the reply passes the flag check in
		// httpCompleted, and the page object and rows are cleared and shown empty before the
		// request so old rows never mix with the new page.
		curState = 10035;
		mTableView2.setVisibility(View.GONE);
		mTableView3.setVisibility(View.GONE);
		mTableView1.setVisibility(View.VISIBLE);
		mTradeQueryRequestList.resetAll();
		mStockTradeQueryRequestList.clear();
		mTableView1.notifyDataSetChanged(false, null, mStockTradeQueryRequestList);
		// Both end spinners stay hidden until the reply shows whether more pages exist.
		mTableView1.setTopProgressBarVisibility(View.GONE);
		mTableView1.setBottomProgressBarVisibility(View.GONE);
		sendRequest();
	}

	/**
	 * 导航按钮2事件处理
	 */
	private void clickTradeConfirm() {
		// Same steps as clickTradeRequest, applied to the confirmation tab.
		curState = 10036;
		mTableView1.setVisibility(View.GONE);
		mTableView3.setVisibility(View.GONE);
		mTableView2.setVisibility(View.VISIBLE);
		mTradeQueryConfirmList.resetAll();
		mStockTradeQueryConfirmList.clear();
		mTableView2.notifyDataSetChanged(false, null, mStockTradeQueryConfirmList);
		mTableView2.setTopProgressBarVisibility(View.GONE);
		mTableView2.setBottomProgressBarVisibility(View.GONE);
		sendConfirm();
	}

	/**
	 * 导航按钮3事件处理
	 */
	private void clickFundBonus() {
		// Same steps as clickTradeRequest, applied to the dividend tab.
		curState = 10037;
		mTableView1.setVisibility(View.GONE);
		mTableView2.setVisibility(View.GONE);
		mTableView3.setVisibility(View.VISIBLE);
		mTradeQueryFundBonusList.resetAll();
		mStockTradeQueryFundBonusList.clear();
		mTableView3.notifyDataSetChanged(false, null, mStockTradeQueryFundBonusList);
		mTableView3.setTopProgressBarVisibility(View.GONE);
		mTableView3.setBottomProgressBarVisibility(View.GONE);
		sendFundBonus();
	}

	/**
	 * Posts one page query for a tab. Index is the page object's request position, counted from 1
	 * as the window arithmetic shows. PageSize is always 20, the same 20 used in all window math,
	 * and requestId uses the same values that httpCompleted later compares with response.flags.
	 */
	protected void send(PageBean mTradeQueryList, String itype, short requestId) {
		int requestpos = mTradeQueryList.getRequestPosition();
		User mUser = null;
		// Prefers the user from FundApp.getUser and falls back to FundApp.mUser when that returns
		// null; the UID goes into both CustomerNo and Uid.
		if (FundApp.getUser(pf) != null) {
			mUser = FundApp.getUser(pf);
		} else {
			mUser = FundApp.mUser;
		}

		// The flag lives on the page object, so later scroll loads on the same tab run without the
		// dialog.
		if (!mTradeQueryList.isHaveLoaded()) {// 只在第一次请求时显示进度
			startProgress();
			mTradeQueryList.setHaveLoaded(true);
		}
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.URL_INDEX_BAG_BUSIN_QUERY, null));
		// No retries, and a 70-second timeout given in milliseconds.
		request.setRetryCount(0);
		request.setTimeout(70000L);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("CustomerNo", mUser.getUID());
		params.put("Index", String.valueOf(requestpos));
		params.put("PageSize", "20");
		params.put("QueryType", itype);
		params.put("Uid", mUser.getUID());

		request.requestType = requestId;
		request.params = PostPamams.getParamsNew(this, params);
		// Only the latest request is kept, under key "0", so acceptResponse drops replies to any
		// earlier request still in flight, such as one from a tab the user has left.
		autoHash.put("0", request);
		sendRequest(request);
	}

	/**
	 * The three senders differ only in page object, QueryType string and request id. The id must
	 * match that tab's curState value and Handler case.
	 */
	private void sendRequest() {
		send(mTradeQueryRequestList, "1", (short) 10035);
	}

	private void sendConfirm() {
		send(mTradeQueryConfirmList, "2", (short) 10036);
	}

	private void sendFundBonus() {
		send(mTradeQueryFundBonusList, "3", (short) 10037);
	}

	private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

	/**
	 * Accepts a reply only when its request equals the one most recently stored by send.
	 */
	@Override
	public boolean acceptResponse(Request2 request) {
		if (autoHash.get("0").equals(request))
			return true;
		return false;
	}

	/**
	 * Runs for accepted replies. It checks that the reply belongs to the visible tab, resets and
	 * refills that tab's page object, then hands the merge to the Handler by message id, so the
	 * table update runs on the Handler's looper thread.
	 */
	public void httpCompleted(ResponseHandler resp) throws Exception {
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			String content = response.content;
			Logger.v("AAA", content);
			// A reply for a tab no longer shown is ignored, and the visible tab's lists stay
			// untouched.
			if (response.flags == curState) {
				// The parsers fill the object they are given and return it, or return null when
				// the reply cannot be read; then the shown rows are kept and the error is shown.
				PageBean parsed = null;
				switch (response.flags) {

				case 10035:
					mTradeQueryRequestList.reset();
					parsed = httpResultRequest(content, mTradeQueryRequestList);
					break;
				case 10036:
					mTradeQueryConfirmList.reset();
					parsed = httpResultConfirm(content, mTradeQueryConfirmList);
					break;
				case 10037:
					mTradeQueryFundBonusList.reset();
					parsed = httpResultFundBonus(content, mTradeQueryFundBonusList);
					break;
				}
				if (parsed == null) {
					showNetworkError();
					return;
				}
				// The message id is the request id, which selects the Handler case for the same
				// tab.
				reflashStockInfoListHandler.sendEmptyMessage(response.flags);
			}

		}
	}

	/**
	 * 解析返回的数据
	 */
	private TradeQueryRequestList httpResultRequest(String content, TradeQueryRequestList List) {
		// Reads the Data.IndexBagBusinApplyList array and the total from
		// Data.IndexBagBusinApplyCount. A missing key or bad JSON throws, so null is returned and
		// httpCompleted shows a network error. Null content returns the page object with no rows
		// added, so the Handler still runs.
		try {
			if (content != null) {
				JSONObject result = new JSONObject(content).getJSONObject("Data");
				period = result.optString("Period");
				JSONArray jsonArrays = result.getJSONArray("IndexBagBusinApplyList");
				int totalcount = result.getInt("IndexBagBusinApplyCount");
				// The start is read from the field, not the parameter; httpCompleted passes that
				// same object, so the two agree.
				int start = mTradeQueryRequestList.getRequestPosition();
				int count = 20;
				Logger.v(TAG, "totalcount:" + totalcount);
				Logger.v(TAG, "start:" + start);
				Logger.v(TAG, "count:" + count);
				List.setRequestPosition(start);
				List.setRequestCount(count);
				List.setTotalCount(totalcount);
				Logger.i(TAG, String.valueOf(jsonArrays.length()));
				// An empty page sets the end flag, which this tab's bottom-scroll handler and
				// setEndProgressBar1 both read.
				if (jsonArrays.length() == 0) {
					List.setEnd(true);
				} else {
					List.setEnd(false);
				}
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject item = jsonArrays.getJSONObject(i);
					// optString and optBoolean give an empty string or false for missing item
					// fields, so a partial item still becomes a row.
					TradeQueryRequestData ft = new TradeQueryRequestData();
					ft.setSerialNo(item.optString("AppSheetSerialNo"));
					ft.setFundCode(item.optString("FundCode")); 
					ft.setFundName(item.optString("FundName")); 
					ft.setBankName(item.optString("BankName")); 
					ft.setBankCardNo(item.optString("BankCardNo")); 
					ft.setBusinType(item.optString("BusinType")); 
					ft.setAppAmount(item.optString("AppAmount"));
					ft.setAppVol(item.optString("AppVol")); 
					ft.setAppState(item.optString("AppState")); 
					ft.setProcessing(item.optBoolean("IsProcessing")); 
					ft.setAppTime(item.optString("AppTime")); 
					ft.setTransactionDate(item.optString("TransactionDate")); 
					ft.setPageName(item.optString("PageName"));
					List.AddItem(ft);
				}
				return List;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return List;
	}

	/**
	 * Same parsing as httpResultRequest for the IndexBagBusinCfmList array, with the total also
	 * read from IndexBagBusinApplyCount. It never sets the end flag.
	 */
	private TradeQueryConfirmList httpResultConfirm(String content, TradeQueryConfirmList List) {
		try {
			if (content != null) {
				JSONObject result = new JSONObject(content).getJSONObject("Data");
				period = result.optString("Period");
				JSONArray jsonArrays = result.getJSONArray("IndexBagBusinCfmList");
				int totalcount = result.getInt("IndexBagBusinApplyCount");
				int start = mTradeQueryConfirmList.getRequestPosition();
				int count = 20;
				Logger.v(TAG, "totalcount:" + totalcount);
				Logger.v(TAG, "count:" + count);
				List.setRequestPosition(start);
				List.setRequestCount(count);
				List.setTotalCount(totalcount);
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject item = jsonArrays.getJSONObject(i);
					TradeQueryConfirmData ft = new TradeQueryConfirmData();
					ft.setSerialNo(item.optString("CfmSheetSerialNo"));
					ft.setFundCode(item.optString("FundCode")); 
					ft.setFundName(item.optString("FundName")); 
					ft.setBankName(item.optString("BankName")); 
					ft.setBankCardNo(item.optString("BankCardNo"));
					ft.setBusinTypeId(item.optString("BusinTypeId")); 
					ft.setBusinType(item.optString("BusinType")); 
					ft.setNav(item.optString("Nav"));
					ft.setCfmAmount(item.optString("CfmAmount"));
					ft.setCfmVol(item.optString("CfmVol"));
					ft.setCharge(item.optString("Charge"));
					ft.setCfmState(item.optString("CfmState")); 
					ft.setTransactionCfmDate(item.optString("TransactionCfmDate")); 
					ft.setPageName(item.optString("PageName"));
					List.AddItem(ft);
				}
				return List;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return List;
	}

	/**
	 * Same parsing for the IndexBagBusinDividendsList array; its rows carry no serial number or
	 * page name, and the end flag is not set.
	 */
	private TradeQueryFundBonusList httpResultFundBonus(String content, TradeQueryFundBonusList List) {
		try {
			if (content != null) {
				JSONObject result = new JSONObject(content).getJSONObject("Data");
				period = result.optString("Period");
				JSONArray jsonArrays = result.getJSONArray("IndexBagBusinDividendsList");
				int totalcount = result.getInt("IndexBagBusinApplyCount");
				int start = mTradeQueryFundBonusList.getRequestPosition();
				int count = 20;
				Logger.v(TAG, "totalcount:" + totalcount);
				Logger.v(TAG, "count:" + count);
				List.setRequestPosition(start);
				List.setRequestCount(count);
				List.setTotalCount(totalcount);
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject item = jsonArrays.getJSONObject(i);
					TradeQueryFundBonusData ft = new TradeQueryFundBonusData();
					ft.setFundCode(item.optString("FundCode")); 
					ft.setFundName(item.optString("FundName")); 
					ft.setDividendMenthod(item.optString("DividendMethod"));
					ft.setNav(item.optString("Nav"));
					ft.setDividendVol(item.optString("DividendVol"));
					ft.setDividendAmount(item.optString("DividendAmount"));
					ft.setConfirmDate(item.optString("ConfirmDate")); 
					List.AddItem(ft);
				}
				return List;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return List;
	}

	/**
	 * The top spinner shows while the window starts after page 1. The bottom spinner shows while
	 * rows before and in the window fall short of the total and the last page was not empty;
	 * otherwise the foot tip with the Period months is set. Example: start 1, 12 rows, total 12
	 * gives 0 + 12, which is not below 12, so the foot tip shows.
	 */
	private void setEndProgressBar1() {// 设置列表上拉或下拉动画是否显示
		int topProgressBarVisibility = TableView.GONE;
		int bottomProgressBarVisibility = TableView.GONE;
		if (mTradeQueryRequestList.getItemStartPosition() > 1) {
			topProgressBarVisibility = View.VISIBLE;
		}

		if ((mTradeQueryRequestList.getItemStartPosition() - 1) * 20 + mStockTradeQueryRequestList.size() < mTradeQueryRequestList.getTotalCount() && !mTradeQueryRequestList.isEnd()) {
			bottomProgressBarVisibility = View.VISIBLE;
		} else {
			mTableView1.setFootTips("默认显示最近" + period + "个月数据，更多数据暂请通过网页端查询");
		}
		mTableView1.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView1.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * Same as setEndProgressBar1 for the confirmation tab, without the end-flag check.
	 */
	private void setEndProgressBar2() {// 设置列表上拉或下拉动画是否显示
		int topProgressBarVisibility = TableView.GONE;
		int bottomProgressBarVisibility = TableView.GONE;
		if (mTradeQueryConfirmList.getItemStartPosition() > 1) {
			topProgressBarVisibility = View.VISIBLE;
		}
		if ((mTradeQueryConfirmList.getItemStartPosition() - 1) * 20 + mStockTradeQueryConfirmList.size() < mTradeQueryConfirmList.getTotalCount()) {
			bottomProgressBarVisibility = View.VISIBLE;
		} else {
			mTableView2.setFootTips("默认显示最近" + period + "个月数据，更多数据暂请通过网页端查询");
		}
		mTableView2.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView2.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * Same as setEndProgressBar1 for the dividend tab, without the end-flag check.
	 */
	private void setEndProgressBar3() {// 设置列表上拉或下拉动画是否显示
		int topProgressBarVisibility = TableView.GONE;
		int bottomProgressBarVisibility = TableView.GONE;
		if (mTradeQueryFundBonusList.getItemStartPosition() > 1) {
			topProgressBarVisibility = View.VISIBLE;
		}
		if ((mTradeQueryFundBonusList.getItemStartPosition() - 1) * 20 + mStockTradeQueryFundBonusList.size() < mTradeQueryFundBonusList.getTotalCount()) {
			bottomProgressBarVisibility = View.VISIBLE;
		} else {
			mTableView3.setFootTips("默认显示最近" + period + "个月数据，更多数据暂请通过网页端查询");
		}
		mTableView3.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView3.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * Records this screen's class name under key "back2" on ActivityBackStack.
	 */
	@Override
	public void setGoBack() {
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to ActivityBackStack.goBack, and returning true stops the default
		// handling of the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shown when a refresh leaves the visible window empty. It hides all three tables, so only a
	 * later tab click, which hides the tip and shows the chosen table, brings a table back.
	 */
	private void showTip() {
		mTableView1.setVisibility(View.GONE);
		mTableView2.setVisibility(View.GONE);
 		mTableView3.setVisibility(View.GONE);
		
		txtTip.setVisibility(View.VISIBLE);
		
		noDataTips.setText("近"+period+"的交易记录为空");
	}

}
