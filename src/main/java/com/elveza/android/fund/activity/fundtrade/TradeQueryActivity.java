/*
 * Shows the user's fund trade history in three switchable tables: trade requests, trade
 * confirmations and fund bonuses, each loaded from the server one page at a time. A tab click sets
 * curState, clears that tab's paging list and row window, and sends a query through send.
 * httpCompleted parses the JSON reply into the matching paging list only while the reply's flag
 * still equals curState, then posts that flag to reflashStockInfoListHandler. The handler merges
 * the page into a sliding window of two requested pages and refreshes the table and its progress
 * bars. Each table's reach-end listener asks for the previous or next page and records the side in
 * whichEndTemp, so the handler knows where to merge.
 */
package com.elveza.android.fund.activity.fundtrade;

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
import com.elveza.android.fund.activity.RequestBaseActivity;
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
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.NavigateBarNoAnim;
import com.elveza.android.ui.FeelEndScrollView;
import com.elveza.android.fund.ui.table.TableView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.CheckCurrentTask;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeQueryActivity extends RequestBaseActivity implements
		GoBackListener {

	/**
	 * Log tag used when the parsers log the paging numbers.
	 */
	private final String TAG = "TradeQueryActivity";

	private NavigateBarNoAnim navbar;
	private GTitleBar mTitleBar;
	private TextView tvHint;
	private TableView mTableView1;
	/**
	 * Paging state for the trade-request tab. It holds the rows of the latest reply plus the
	 * request position, item start position, total count and end flag.
	 */
	private TradeQueryRequestList mTradeQueryRequestList = new TradeQueryRequestList();
	/**
	 * Rows currently shown in table 1, built by the handler from successive pages. The handler may
	 * swap in a new list, which it then passes to notifyDataSetChanged.
	 */
	private List<TradeQueryRequestData> mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>();
	/**
	 * Side the last page request came from: 0 top, 1 bottom, -1 a fresh load after a tab click.
	 * All three tabs share it, and the handler reads it to choose how to merge.
	 */
	private int whichEndTemp = -1;

	private TableView mTableView2;
	private TradeQueryConfirmList mTradeQueryConfirmList = new TradeQueryConfirmList();
	private List<TradeQueryConfirmData> mStockTradeQueryConfirmList = new ArrayList<TradeQueryConfirmData>();

	private TableView mTableView3;
	private TradeQueryFundBonusList mTradeQueryFundBonusList = new TradeQueryFundBonusList();
	private List<TradeQueryFundBonusData> mStockTradeQueryFundBonusList = new ArrayList<TradeQueryFundBonusData>();
	/**
	 * Navbar labels in index order 0, 1, 2, matching the cases in mNavClickListener.
	 */
	private static String[] TOPMENUTEXT = { "交易申请", "交易确认", "基金分红" };

	private TradeQueryRequestAdapter mTradeQueryRequestAdapter;
	private TradeQueryConfirmAdapter mTradeQueryConfirmAdapter;
	private TradeQueryFundBonusAdapter mTradeQueryFundBonusAdapter;

	/**
	 * Flag of the active tab: 10035 requests, 10036 confirmations, 10037 bonuses. It starts on the
	 * request tab, and a reply whose flag differs is not shown.
	 */
	private short curState = 10035;
	private RelativeLayout txtTip;

	/**
	 * Period text used in the empty-list hint and the footer tip. The server's Period replaces
	 * this default after each successful reply.
	 */
	private String strHint = "3个月";

	private void initTitleBar() {
		this.mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(TradeQueryActivity.this, mTitleBar,
				10, "交易查询");
	}

	private void initNavButtons() {
		this.navbar = (NavigateBarNoAnim) this.findViewById(R.id.navbar);
		// Three buttons, one per label in TOPMENUTEXT; a click is handled by mNavClickListener.
		this.navbar.setButtonCount(3);
		this.navbar.setButtonText(TOPMENUTEXT);
		this.navbar.setOnNavigateClickedListener(mNavClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initView because initView looks up every view by id.
		this.setContentView(R.layout.activity_trade_query);
		this.initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CheckCurrentTask.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Progress opened for a pending query is closed when the screen pauses; otherwise it is
		// closed when the handler processes a reply.
		closeProgress();
	}

	/**
	 * Builds and sends one page query. qtype picks the endpoint: "0" applications, "1"
	 * confirmations, anything else dividends. ttype is "4" only for qtype "2", else "2". The page
	 * number comes from the paging list's request position, and the page size is fixed at 20,
	 * matching the 20 used in the window arithmetic. requestId goes out as the request type so
	 * httpCompleted can compare the reply's flags with curState.
	 */
	protected void send(PageBean mTradeQueryList, String qtype, short requestId) {
		String uid = FundApp.mUser.getUID();

		String ttype = "2";
		if (qtype.equals("2")) {
			ttype = "4";
		}
		int requestpos = mTradeQueryList.getRequestPosition();
		RequestFailure request = null;

		if (qtype.equals("0")) {
			request = new RequestFailure(UrlParser.getUrl(
					UrlParser.URL_FUND_QUERY_APPLAY, null));
		} else if (qtype.equals("1")) {
			request = new RequestFailure(UrlParser.getUrl(
					UrlParser.URL_FUND_QUERY_CONFIRM, null));
		} else {
			request = new RequestFailure(UrlParser.getUrl(
					UrlParser.URL_FUND_QUERY_DIVIDENDS, null));
		}

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "query");
		params.put("uid", uid);
		params.put("qtype", qtype);
		params.put("ttype", ttype);
		params.put("page", "" + requestpos);
		params.put("psize", "20");
		request.params = PostPamams.getParamsNew(this, params);

		Logger.i(request.params + "------");
		request.requestType = requestId;
		// The single key "0" is overwritten on every send, so acceptResponse only matches the most
		// recently sent request.
		autoHash.put("0", request);
		// The HTTP handler is created on first use; a tab click stops it and replaces it.
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(TradeQueryActivity.this, 1000);
		}
		mHttpHandler.sendRequest(request);
	}

	@Override
	protected void httpCompleted(ResponseHandler resp) throws Exception {
		if (resp != null) {
			NetworkResponse response = (NetworkResponse) resp;
			String content = response.content;
			Logger.i("Content", content);
			JSONObject obj = new JSONObject(response.content);

			if (!obj.getBoolean("Success")) {
				closeProgress();
				fundDialogUtil.showWarning(obj.getString("Message"));
			} else {

				// Example: the user switches from requests to confirmations before the request
				// reply arrives. curState is then 10036 and the flag 10035, so the late page is
				// dropped.
				if (response.flags == curState) {
					switch (response.flags) {
					case 10035:
						mTradeQueryRequestList.reset();
						mTradeQueryRequestList = httpResultRequest(content,
								mTradeQueryRequestList);
						strHint = mTradeQueryRequestList.getPeriod();
						break;
					case 10036:
						mTradeQueryConfirmList.reset();
						mTradeQueryConfirmList = httpResultConfirm(content,
								mTradeQueryConfirmList);
						strHint = mTradeQueryConfirmList.getPeriod();
						break;
					case 10037:
						mTradeQueryFundBonusList.reset();
						mTradeQueryFundBonusList = httpResultFundBonus(content,
								mTradeQueryFundBonusList);
						strHint = mTradeQueryFundBonusList.getPeriod();
						break;
					default:
						break;
					}
					// The flag becomes msg.what, which selects the handler case for the tab.
					this.reflashStockInfoListHandler
							.sendEmptyMessage(response.flags);
				}
			}
		}
	}

	/**
	 * Reads the Data object. Page becomes the request position, Totle the total count, and the
	 * number of returned rows the request count; PageSize is only logged. Any error is caught and
	 * printed, and the list is returned with whatever was set before the failure.
	 */
	private TradeQueryRequestList httpResultRequest(String content,
			TradeQueryRequestList List) {

		try {
			if (content != null) {

				JSONObject result = new JSONObject(content);
				result = result.getJSONObject("Data");
				JSONArray jsonArrays = result.getJSONArray("Datas");

				List.setPeriod(result.getString("Period"));
				int totalcount = Integer.parseInt(result.getString("Totle"));
				int start = Integer.parseInt(result.getString("Page"));
				int count = Integer.parseInt(result.getString("PageSize"));
				Logger.v(TAG, "totalcount:" + totalcount);
				Logger.v(TAG, "start:" + start);
				Logger.v(TAG, "count:" + count);

				List.setRequestPosition(start);
				List.setRequestCount(jsonArrays.length());
				List.setTotalCount(totalcount);

				Logger.i("count", jsonArrays.length() + "");
				// An empty page marks the end. setEndProgressBar1 and the table 1 bottom listener
				// read this flag to stop further loading.
				if (jsonArrays.length() == 0) {
					List.setEnd(true);
				} else {
					List.setEnd(false);
				}
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject item = jsonArrays.getJSONObject(i);

					TradeQueryRequestData ft = new TradeQueryRequestData();

					ft.setSerialNo(item.getString("SerialNo"));
					ft.setFundCode(item.getString("FundCode"));
					ft.setFundName(item.getString("FundName"));
					ft.setBankName(item.getString("BankName"));
					ft.setBankCardNo(item.getString("BankCardNo"));
					ft.setBusinType(item.getString("BusinType"));
					ft.setAppAmount(item.getString("AppAmount"));
					ft.setAppVol(item.getString("AppVol"));
					ft.setAppState(item.getString("AppState"));
					// IsProcessing is the only field read as a boolean; the rest are strings.
					ft.setProcessing(item.getBoolean("IsProcessing"));
					ft.setAppTime(item.getString("AppTime"));
					ft.setTransactionDate(item.getString("TransactionDate"));
					ft.setPageName(item.getString("PageName"));
					List.AddItem(ft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return List;
	}

	/**
	 * Same flow as httpResultRequest, but the request count comes from PageSize and the end flag
	 * is left untouched.
	 */
	private TradeQueryConfirmList httpResultConfirm(String content,
			TradeQueryConfirmList List) {
		try {
			if (content != null) {
				JSONObject result = new JSONObject(content);
				result = result.getJSONObject("Data");

				JSONArray jsonArrays = result.getJSONArray("Datas");

				int totalcount = Integer.parseInt(result.getString("Totle"));
				int start = Integer.parseInt(result.getString("Page"));
				int count = Integer.parseInt(result.getString("PageSize"));
				List.setPeriod(result.getString("Period"));

				Logger.v(TAG, "totalcount:" + totalcount);
				Logger.v(TAG, "count:" + count);

				List.setRequestPosition(start);
				List.setRequestCount(count);
				List.setTotalCount(totalcount);

				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject item = jsonArrays.getJSONObject(i);

					TradeQueryConfirmData ft = new TradeQueryConfirmData();

					ft.setSerialNo(item.getString("SerialNo"));
					ft.setFundCode(item.getString("FundCode"));
					ft.setFundName(item.getString("FundName"));
					ft.setBankName(item.getString("BankName"));
					ft.setBankCardNo(item.getString("BankCardNo"));
					ft.setBusinTypeId(item.getString("BusinTypeId"));
					ft.setBusinType(item.getString("BusinType"));
					ft.setNav(item.getString("Nav"));
					ft.setCfmAmount(item.getString("CfmAmount"));
					ft.setCfmVol(item.getString("CfmVol"));
					ft.setCharge(item.getString("Charge"));
					ft.setCfmState(item.getString("CfmState"));
					ft.setTransactionCfmDate(item
							.getString("TransactionCfmDate"));
					ft.setPageName(item.getString("PageName"));
					List.AddItem(ft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return List;
	}

	/**
	 * Same paging flow as the confirm parser. Each bonus row carries fund, dividend method, NAV,
	 * dividend volume and amount, and confirm date.
	 */
	private TradeQueryFundBonusList httpResultFundBonus(String content,
			TradeQueryFundBonusList List) {
		try {
			if (content != null) {
				JSONObject result = new JSONObject(content);
				result = result.getJSONObject("Data");
				JSONArray jsonArrays = result.getJSONArray("Datas");

				int totalcount = Integer.parseInt(result.getString("Totle"));
				int start = Integer.parseInt(result.getString("Page"));
				int count = Integer.parseInt(result.getString("PageSize"));
				Logger.v(TAG, "totalcount:" + totalcount);
				Logger.v(TAG, "count:" + count);
				List.setPeriod(result.getString("Period"));
				List.setRequestPosition(start);
				List.setRequestCount(count);
				List.setTotalCount(totalcount);

				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject item = jsonArrays.getJSONObject(i);

					TradeQueryFundBonusData ft = new TradeQueryFundBonusData();

					ft.setFundCode(item.getString("FundCode"));
					ft.setFundName(item.getString("FundName"));
					ft.setDividendMenthod(item.getString("DividendMethod"));
					ft.setNav(item.getString("Nav"));
					ft.setDividendVol(item.getString("DividendVol"));
					ft.setDividendAmount(item.getString("DividendAmount"));
					ft.setConfirmDate(item.getString("ConfirmDate"));
					List.AddItem(ft);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return List;

	}

	/**
	 * 设置顶部和底部刷新条
	 */
	private void setEndProgressBar1() {
		// The top bar shows when the window starts after page 1. The bottom bar shows when the
		// rows before the window plus the window's rows are fewer than the total and no empty page
		// was seen; otherwise the footer tip is shown. Example: item start 2 with 40 rows gives 20
		// + 40 = 60, so the bottom bar shows for a total of 75 and the tip shows for a total of
		// 60.
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;

		if (mTradeQueryRequestList.getItemStartPosition() > 1) {
			topProgressBarVisibility = View.VISIBLE;
		}

		if ((mTradeQueryRequestList.getItemStartPosition() - 1) * 20
				+ mStockTradeQueryRequestList.size() < mTradeQueryRequestList
				.getTotalCount() && mTradeQueryRequestList.isEnd() == false) {
			bottomProgressBarVisibility = View.VISIBLE;
		} else {
			mTableView1.setFootTips("默认显示最近" + strHint + "数据，更多数据暂请通过网页端查询");
		}
		mTableView1.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView1.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * 设置顶部和底部刷新条
	 */
	private void setEndProgressBar2() {
		// Same rule as setEndProgressBar1 for the confirm table, except the bottom bar depends on
		// the count comparison alone, with no end flag.
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;

		if (mTradeQueryConfirmList.getItemStartPosition() > 1) {
			topProgressBarVisibility = View.VISIBLE;
		}

		if ((mTradeQueryConfirmList.getItemStartPosition() - 1) * 20
				+ mStockTradeQueryConfirmList.size() < mTradeQueryConfirmList
				.getTotalCount()) {
			bottomProgressBarVisibility = View.VISIBLE;
		} else {
			mTableView2.setFootTips("默认显示最近" + strHint + "数据，更多数据暂请通过网页端查询");
		}
		mTableView2.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView2.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	/**
	 * 设置顶部和底部刷新条
	 */
	private void setEndProgressBar3() {
		// Same count-only rule for the bonus table.
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;

		if (mTradeQueryFundBonusList.getItemStartPosition() > 1) {
			topProgressBarVisibility = View.VISIBLE;
		}

		if ((mTradeQueryFundBonusList.getItemStartPosition() - 1) * 20
				+ mStockTradeQueryFundBonusList.size() < mTradeQueryFundBonusList
				.getTotalCount()) {
			bottomProgressBarVisibility = View.VISIBLE;
		} else {
			mTableView3.setFootTips("默认显示最近" + strHint + "数据，更多数据暂请通过网页端查询");
		}
		mTableView3.setTopProgressBarVisibility(topProgressBarVisibility);
		mTableView3.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	@Override
	protected void initView() {
		this.initTitleBar();
		this.initNavButtons();
		this.initTableView1();
		this.initTableView2();
		this.initTableView3();
		// Empty-state view toggled by showTip and hideTip.
		this.txtTip = (RelativeLayout) findViewById(R.id.txt_tip);
		this.tvHint = (TextView) this.findViewById(R.id.tvperiodhint);
	}

	private void initTableView3() {

		mTableView3 = (TableView) findViewById(R.id.tableview3);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		// The left column is as wide as the sample string measured at the middle row text size,
		// plus 5 px. All three tables use the same value so their left columns match.
		mTableView3.setLeftPartWidth((int) paint.measureText("长虹长虹长虹长虹虹")
				+ 5);

		mTableView3.setLeftHeader(R.layout.left_sortheader_tradequery);
		mTableView3.setRightHeader(R.layout.right_sortheader_tradequery);

		// The cache count is read from the paging list at setup time, before any reply has set it.
		mTableView3.setCacheDataCount(mTradeQueryFundBonusList
				.getRequestCount());

		mTableView3
				.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

					// whichEnd 0 is the top and 1 the bottom. The top loads page item start - 1,
					// only when the window starts after page 1. The bottom loads only while rows
					// remain. With one page shown (20 rows or fewer) it asks for item start + 1;
					// with two pages shown, item start + 2. Example: pages 3-4 shown, item start
					// 3, 40 rows, so page 5 is requested.
					public void onReachEnd(int whichEnd) {

						if (whichEnd == 0) {
							if (mTradeQueryFundBonusList.getItemStartPosition() > 1) {
								// The side is recorded before sending so the handler merges the
								// reply at the correct end.
								whichEndTemp = whichEnd;
								mTradeQueryFundBonusList
										.setRequestPosition(mTradeQueryFundBonusList
												.getItemStartPosition() - 1);
								sendFundBonus();
							}
						} else if (whichEnd == 1) {
							if ((mTradeQueryFundBonusList.getItemStartPosition() - 1)
									* 20
									+ mStockTradeQueryFundBonusList.size() < mTradeQueryFundBonusList
									.getTotalCount()) {
								whichEndTemp = whichEnd;
								if (mStockTradeQueryFundBonusList.size() <= 20) {
									mTradeQueryFundBonusList
											.setRequestPosition(mTradeQueryFundBonusList
													.getItemStartPosition() + 1);
								} else {

									mTradeQueryFundBonusList
											.setRequestPosition(mTradeQueryFundBonusList
													.getItemStartPosition() + 2);
								}
								sendFundBonus();
							}

						}
					}

				});

		// Deferred with post so it runs after the view has been laid out. Tables 1 and 2 keep
		// their measured right width (×3/3), while table 3 is widened by 4/2.5; for example, 300
		// px becomes 480 px. The simulated click on tab 0 then sends the screen's first query.
		mTableView3.post(new Runnable() {

			public void run() {
				mTableView1
						.setRightPartActualWidth(mTableView1.getRightPartWidth()
								* 3 / 3);
				mTableView2
						.setRightPartActualWidth(mTableView2.getRightPartWidth()
								* 3 / 3);
				mTableView3
						.setRightPartActualWidth((int) (mTableView3
								.getRightPartWidth() * 4 / 2.5));

				Logger.i("width:" + mTableView1.getRightPartWidth());
				mNavClickListener.onNavigateClicked(0);
			}

		});

		// The adapter and the table share the window list; each adapter is built with null as its
		// second argument.
		mTradeQueryFundBonusAdapter = new TradeQueryFundBonusAdapter(this,
				null, mStockTradeQueryFundBonusList);
		mTableView3.setTableAdapter(mTradeQueryFundBonusAdapter);

	}

	/**
	 * Same construction as table 3, except the paging state is reset here and a bottom load also
	 * needs the end flag to be false.
	 */
	private void initTableView1() {
		mTableView1 = (TableView) findViewById(R.id.tableview1);
		Paint paint = new Paint();

		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		mTableView1.setLeftPartWidth((int) paint.measureText("长虹长虹长虹长虹虹")
				+ 5);

		mTableView1.setLeftHeader(R.layout.left_sortheader_tradequery);
		mTableView1.setRightHeader(R.layout.right_sortheader_tradequery1);

		mTableView1.setCacheDataCount(mTradeQueryRequestList.getRequestCount());

		mTradeQueryRequestList.resetAll();

		mTableView1
				.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

					public void onReachEnd(int whichEnd) {

						if (whichEnd == 0) {
							Logger.i("11111", "TOP");
							if (mTradeQueryRequestList.getItemStartPosition() > 1) {
								whichEndTemp = whichEnd;
								mTradeQueryRequestList
										.setRequestPosition(mTradeQueryRequestList
												.getItemStartPosition() - 1);
								sendRequest();

							}
						} else if (whichEnd == 1) {
							Logger.i("11111", "BOTTOM");
							if ((mTradeQueryRequestList.getItemStartPosition() - 1)
									* 20
									+ mStockTradeQueryRequestList.size() < mTradeQueryRequestList
									.getTotalCount()) {
								whichEndTemp = whichEnd;
								Logger.i("itemstart",
										mTradeQueryRequestList
												.getItemStartPosition()
												+ "--"
												+ mStockTradeQueryRequestList
												.size()
												+ "---"
												+ ((mTradeQueryRequestList
												.getItemStartPosition() - 1)
												* 20 + mStockTradeQueryRequestList
												.size()));
								// One page shown means the next page follows it; two pages shown
								// means skipping the page already in the window.
								if (mStockTradeQueryRequestList.size() <= 20) {
									mTradeQueryRequestList
											.setRequestPosition(mTradeQueryRequestList
													.getItemStartPosition() + 1);
								} else {

									mTradeQueryRequestList
											.setRequestPosition(mTradeQueryRequestList
													.getItemStartPosition() + 2);
								}
								// Once an empty page has set the end flag, no further bottom query
								// is sent.
								if (!mTradeQueryRequestList.isEnd()) {
									sendRequest();
								}
							}

						}
					}

				});

		mTradeQueryRequestAdapter = new TradeQueryRequestAdapter(this, null,
				mStockTradeQueryRequestList);

		mTableView1.setTableAdapter(mTradeQueryRequestAdapter);

	}

	/**
	 * Same construction and listener rules as table 3, applied to the confirmation list.
	 */
	private void initTableView2() {

		mTableView2 = (TableView) findViewById(R.id.tableview2);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));

		mTableView2.setLeftPartWidth((int) paint.measureText("长虹长虹长虹长虹虹")
				+ 5);

		mTableView2.setLeftHeader(R.layout.left_sortheader_tradequery);
		mTableView2.setRightHeader(R.layout.right_sortheader_tradequery2);

		mTableView2.setCacheDataCount(mTradeQueryConfirmList.getRequestCount());

		mTableView2
				.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

					public void onReachEnd(int whichEnd) {

						if (whichEnd == 0) {
							if (mTradeQueryConfirmList.getItemStartPosition() > 1) {
								whichEndTemp = whichEnd;
								mTradeQueryConfirmList
										.setRequestPosition(mTradeQueryConfirmList
												.getItemStartPosition() - 1);
								sendConfirm();

							}
						} else if (whichEnd == 1) {
							if ((mTradeQueryConfirmList.getItemStartPosition() - 1)
									* 20
									+ mStockTradeQueryConfirmList.size() < mTradeQueryConfirmList
									.getTotalCount()) {
								whichEndTemp = whichEnd;
								if (mStockTradeQueryConfirmList.size() <= 20) {
									mTradeQueryConfirmList
											.setRequestPosition(mTradeQueryConfirmList
													.getItemStartPosition() + 1);
								} else {

									mTradeQueryConfirmList
											.setRequestPosition(mTradeQueryConfirmList
													.getItemStartPosition() + 2);
								}
								sendConfirm();
							}

						}
					}

				});

		mTradeQueryConfirmAdapter = new TradeQueryConfirmAdapter(this, null,
				mStockTradeQueryConfirmList);
		mTableView2.setTableAdapter(mTradeQueryConfirmAdapter);

	}

	/**
	 * Handles one case per tab flag, and the empty hint text is refreshed on every message. Bottom
	 * reply: with more than 20 rows, the first 20 are dropped, then the page is appended and item
	 * start becomes request position - 1. Top reply: the first 20 rows are kept, the page is
	 * prepended and item start becomes the request position. Fresh reply: the window is replaced
	 * and item start stays 1.
	 */
	private Handler reflashStockInfoListHandler = new Handler() {
		public void handleMessage(Message msg) {
			int itemStartPostion = 1;
			tvHint.setText("最近" + strHint + "的交易记录为空");
			switch (msg.what) {
			case 10035:
				// Example: pages 1-2 shown, then page 3 arrives. Page 1 is dropped and page 3
				// appended, so pages 2-3 remain and item start is 3 - 1 = 2.
				if (whichEndTemp == 1) {// 滚到底了
					if (mStockTradeQueryRequestList.size() > 20)
						mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>(
								mStockTradeQueryRequestList.subList(20,
										mStockTradeQueryRequestList.size()));
					mStockTradeQueryRequestList
							.addAll(mTradeQueryRequestList.getList());
					itemStartPostion = mTradeQueryRequestList
							.getRequestPosition() - 1;
					Logger.i("11111111", "Bottom");
				} else if (whichEndTemp == 0) {// 滚到顶了
					if (mStockTradeQueryRequestList.size() < 20)
						mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>(
								mStockTradeQueryRequestList.subList(0,
										mStockTradeQueryRequestList.size()));
					else
						mStockTradeQueryRequestList = new ArrayList<TradeQueryRequestData>(
								mStockTradeQueryRequestList.subList(0, 20));
					mStockTradeQueryRequestList.addAll(0,
							mTradeQueryRequestList.getList());
					itemStartPostion = mTradeQueryRequestList
							.getRequestPosition();
					Logger.i("11111111", "Top");
				} else {
					mStockTradeQueryRequestList.clear();
					mStockTradeQueryRequestList.addAll(mTradeQueryRequestList
							.getList());
					Logger.i("11111111", "None");
				}
				// The flag is true when the requested page differs from the old start page. It is
				// computed before the next line updates item start, so the two steps must stay in
				// this order.
				mTableView1.notifyDataSetChanged(
						mTradeQueryRequestList.getItemStartPosition() == mTradeQueryRequestList
								.getRequestPosition() ? false : true, null,
						mStockTradeQueryRequestList);
				mTradeQueryRequestList.setItemStartPosition(itemStartPostion);

				// An empty window hides the table and shows the empty-state tip instead.
				if (mStockTradeQueryRequestList.size() <= 0) {
					showTip();
					mTableView1.setVisibility(View.GONE);
				} else {
					hideTip();
					mTableView1.setVisibility(View.VISIBLE);
				}
				// The bars are computed from the updated item start and window, so they come after
				// both changes.
				setEndProgressBar1();
				closeProgress();
				super.handleMessage(msg);
				break;

			case 10036:
				if (whichEndTemp == 1) {// 滚到底了
					if (mStockTradeQueryConfirmList.size() > 20)
						mStockTradeQueryConfirmList = new ArrayList<TradeQueryConfirmData>(
								mStockTradeQueryConfirmList.subList(20,
										mStockTradeQueryConfirmList.size()));
					mStockTradeQueryConfirmList.addAll(mTradeQueryConfirmList
							.getList());
					itemStartPostion = mTradeQueryConfirmList
							.getRequestPosition() - 1;
					Logger.i("11111111", "Bottom");
				} else if (whichEndTemp == 0) {// 滚到顶了
					// Keeps the first 20 rows of the window, which are the page that was at the
					// top, then prepends the new page.
					mStockTradeQueryConfirmList = new ArrayList<TradeQueryConfirmData>(
							mStockTradeQueryConfirmList.subList(0, 20));
					mStockTradeQueryConfirmList.addAll(0,
							mTradeQueryConfirmList.getList());
					itemStartPostion = mTradeQueryConfirmList
							.getRequestPosition();
					Logger.i("11111111", "Top");
				} else {
					mStockTradeQueryConfirmList.clear();
					mStockTradeQueryConfirmList.addAll(mTradeQueryConfirmList
							.getList());
					Logger.i("11111111", "None");
				}
				mTableView2.notifyDataSetChanged(
						mTradeQueryConfirmList.getItemStartPosition() == mTradeQueryConfirmList
								.getRequestPosition() ? false : true, null,
						mStockTradeQueryConfirmList);
				mTradeQueryConfirmList.setItemStartPosition(itemStartPostion);

				if (mStockTradeQueryConfirmList.size() <= 0) {
					showTip();
					mTableView2.setVisibility(View.GONE);
				} else {
					hideTip();
					mTableView2.setVisibility(View.VISIBLE);
				}
				setEndProgressBar2();
				closeProgress();
				super.handleMessage(msg);
				break;

			case 10037:
				if (whichEndTemp == 1) {// 滚到底了
					if (mStockTradeQueryFundBonusList.size() > 20)
						mStockTradeQueryFundBonusList = new ArrayList<TradeQueryFundBonusData>(
								mStockTradeQueryFundBonusList.subList(20,
										mStockTradeQueryFundBonusList.size()));
					mStockTradeQueryFundBonusList
							.addAll(mTradeQueryFundBonusList.getList());
					itemStartPostion = mTradeQueryFundBonusList
							.getRequestPosition() - 1;
					Logger.i("11111111", "Bottom");
				} else if (whichEndTemp == 0) {// 滚到顶了
					mStockTradeQueryFundBonusList = new ArrayList<TradeQueryFundBonusData>(
							mStockTradeQueryFundBonusList.subList(0, 20));
					mStockTradeQueryFundBonusList.addAll(0,
							mTradeQueryFundBonusList.getList());
					itemStartPostion = mTradeQueryFundBonusList
							.getRequestPosition();
					Logger.i("11111111", "Top");
				} else {
					mStockTradeQueryFundBonusList.clear();
					mStockTradeQueryFundBonusList
							.addAll(mTradeQueryFundBonusList.getList());
					Logger.i("11111111", "None");
				}
				mTableView3.notifyDataSetChanged(
						mTradeQueryFundBonusList.getItemStartPosition() == mTradeQueryFundBonusList
								.getRequestPosition() ? false : true, null,
						mStockTradeQueryFundBonusList);
				mTradeQueryFundBonusList.setItemStartPosition(itemStartPostion);

				if (mStockTradeQueryFundBonusList.size() <= 0) {
					showTip();
					mTableView3.setVisibility(View.GONE);
				} else {
					hideTip();
					mTableView3.setVisibility(View.VISIBLE);
				}
				setEndProgressBar3();
				closeProgress();
				super.handleMessage(msg);
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Holds the last sent request under key "0" for acceptResponse.
	 */
	private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

	/**
	 * Reads no intent extras.
	 */
	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setIntentData() {

	}

	/**
	 * Stops and replaces the HTTP handler when one exists. It then resets whichEndTemp, so the
	 * next reply is merged as a fresh load, and hides the tip. Index 0, 1 or 2 opens requests,
	 * confirmations or bonuses in the order of TOPMENUTEXT.
	 */
	private NavigateBarNoAnim.OnNavigateClickListener mNavClickListener = new NavigateBarNoAnim.OnNavigateClickListener() {

		public void onNavigateClicked(int index) {
			if (mHttpHandler != null) {
				mHttpHandler.stop();
				mHttpHandler = new HttpHandler(TradeQueryActivity.this, 1000);
			}
			whichEndTemp = -1;
			hideTip();
			switch (index) {
			case 0:
				clickTradeRequest();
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

	private void clickTradeRequest() {
		// curState is set before the query so the reply passes the flag check in httpCompleted.
		// The tab's paging state and window are then cleared and the table is emptied before page
		// one is requested.
		curState = 10035;
		mTableView2.setVisibility(View.GONE);
		mTableView3.setVisibility(View.GONE);
		mTableView1.setVisibility(View.VISIBLE);
		mTradeQueryRequestList.resetAll();
		mStockTradeQueryRequestList.clear();
		mTableView1.notifyDataSetChanged(false, null,
				mStockTradeQueryRequestList);

		mTableView1.setTopProgressBarVisibility(View.GONE);
		mTableView1.setBottomProgressBarVisibility(View.GONE);
		sendRequest();

	}

	private void clickTradeConfirm() {
		curState = 10036;
		mTableView1.setVisibility(View.GONE);
		mTableView3.setVisibility(View.GONE);
		mTableView2.setVisibility(View.VISIBLE);
		mTradeQueryConfirmList.resetAll();
		mStockTradeQueryConfirmList.clear();
		mTableView2.notifyDataSetChanged(false, null,
				mStockTradeQueryConfirmList);
		mTableView2.setTopProgressBarVisibility(View.GONE);
		mTableView2.setBottomProgressBarVisibility(View.GONE);

		sendConfirm();
	}

	private void clickFundBonus() {
		curState = 10037;
		mTableView1.setVisibility(View.GONE);
		mTableView2.setVisibility(View.GONE);
		mTableView3.setVisibility(View.VISIBLE);
		mTradeQueryFundBonusList.resetAll();
		mStockTradeQueryFundBonusList.clear();
		mTableView3.notifyDataSetChanged(false, null,
				mStockTradeQueryFundBonusList);
		mTableView3.setTopProgressBarVisibility(View.GONE);
		mTableView3.setBottomProgressBarVisibility(View.GONE);

		sendFundBonus();
	}

	/**
	 * The base send() runs only when table 1 does not report being at an end; the page query
	 * itself is always sent for the current request position.
	 */
	private void sendRequest() {

		if (!mTableView1.isOnEnd()) {

			super.send();

		}

		this.send(mTradeQueryRequestList, "0", (short) 10035);
	}

	private void sendConfirm() {

		if (!mTableView2.isOnEnd()) {

			super.send();

		}

		this.send(mTradeQueryConfirmList, "1", (short) 10036);

	}

	private void sendFundBonus() {
		if (!mTableView3.isOnEnd()) {

			super.send();

		}

		this.send(mTradeQueryFundBonusList, "2", (short) 10037);
	}

	/**
	 * Back goes through ActivityBackStack.goBack and is consumed; other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ActivityBackStack.goBack(this);
			isKeyDown = true;
			break;
		default:
			isKeyDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isKeyDown;
	}

	@Override
	public void setGoBack() {
		// Records this activity's class name under "back2" on the back stack.
		Bundle gobackBundle = new Bundle();
		gobackBundle.putString("back2", this.getClass()
				.getName());
		ActivityBackStack.pushRecord(gobackBundle);
	}

	private void showTip() {
		txtTip.setVisibility(View.VISIBLE);
	}

	private void hideTip() {
		txtTip.setVisibility(View.GONE);
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Accepts a reply only when its request equals the one last stored in autoHash.
		return autoHash.get("0").equals(request);
	}
}
