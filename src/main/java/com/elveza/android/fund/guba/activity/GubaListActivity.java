/*
 * Shows a paged list of discussion-board articles for one stock or board, and lives as a
 * sub-screen inside FundDetailActivityGroup. The group first calls initView(parent, titleBar,
 * bottomMenu), which reads the target stock from the launching intent. setView then records
 * recent-viewed history and configures the bottom menu. showListView checks connectivity and sends
 * a paged XML request through HttpHandler. httpCompleted parses the reply into GubaArticle
 * objects, accumulates them in tempList, rebuilds dataList, and hands off to the UI handler, which
 * updates the pullable list, its load-more footer and the title-bar spinner.
 */
package com.elveza.android.fund.guba.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.activity.FundDetailActivityGroup;
import com.elveza.android.fund.activity.RequestBaseActivity;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.data.DatabaseHelper;
import com.elveza.android.fund.guba.model.GubaArticle;
import com.elveza.android.fund.guba.util.GubaListItemAdapter;
import com.elveza.android.fund.util.protocol.HttpRequest;
import com.elveza.android.fund.network.utils.GlobalFunction;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.pullableList.OnRefreshListener;
import com.elveza.android.fund.ui.pullableList.PullableList;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TextFileOperation;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.Connector;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GubaListActivity extends RequestBaseActivity implements FundDetailActivityGroup.Dragable,
		MessageCallback {
	private FundDetailActivityGroup parent;
	private GTitleBar mTitleBar;
	/**
	 * Page size sent as the num parameter; httpCompleted compares the accumulated count against
	 * the literal 20, so the two must change together.
	 */
	final int NUM = 20;// 每页文章数
	// 股吧数据解析相关
	private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	/**
	 * Indexed by the market field of a lookup entry minus one: 1 gives SH, 2 gives SZ.
	 */
	private String[] marketName = new String[] { "SH", "SZ" };
	/**
	 * Articles gathered across all loaded pages; cleared when page 1 arrives so a refresh starts
	 * over.
	 */
	private ArrayList<GubaArticle> tempList = new ArrayList<GubaArticle>();
	// 股吧地址（如果特殊，不能直接用股票号）
	private String gubaAddressString = "";
	// 1.股票 ； -1.版本股吧
	private int type = 0;

	long ftime;
	long stime;

	/**
	 * Adds the fund to the shared self-selected list with its type prefix glued to the name, then
	 * rewrites the list file on a background thread. Code 511880 is always stored as an open fund
	 * whatever type is passed.
	 */
	protected void addFund(String code, String name, String type) {
		if (code.equals("511880"))
			type = FundApp.FUND_TYPENAME_OPEN;
		String[] temp = new String[2];
		temp[0] = code;
		if (type.equals(FundApp.FUND_TYPENAME_CURRENCY)) {
			temp[1] = FundApp.FUND_TYPE_CURRENCY + name;// 确保取的是基金类型
		} else if (type.equals(FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {
			temp[1] = FundApp.FUND_TYPE_FINANCIALSERVICE + name;// 确保取的是基金类型
		} else if (type.equals(FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
			temp[1] = FundApp.FUND_TYPE_CLOSEENDFUND + name;// 确保取的是基金类型
		} else {
			temp[1] = FundApp.FUND_TYPE_OPEN + name;// 确保取的是基金类型
		}

		FundApp.getFundAppInstance().addToSelfStockList(temp);
		// The target file depends on FundApp.mPassFlag: syncstock.txt when set, blog.txt
		// otherwise; removeFund uses the same choice.
		String s = "blog.txt";
		if (FundApp.mPassFlag) {
			s = "syncstock.txt";
		}
		new Thread(new WriteToText(s)).start();
	}

	/**
	 * 拼接自选列表内容（代码,名称;）
	 */
	private String getNeedWriteContent() {
		// Serialises every entry as "code,name;", e.g. two entries give "000001,A;000002,B;", with
		// no trailing separator beyond the last semicolon.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < FundApp.getFundAppInstance().getSelfStockSize(); i++) {
			sb.append(FundApp.getFundAppInstance().getSelfStockList(i)[0]
					+ ",");
			sb.append(FundApp.getFundAppInstance().getSelfStockList(i)[1] + ";");

		}
		return sb.toString();
	}

	/**
	 * Returns true only when the shared list actually dropped the code, and only then rewrites the
	 * file, so removing an unknown code touches no storage.
	 */
	protected boolean removeFund(String code) {
		boolean result = false;
		boolean removed = FundApp.getFundAppInstance().removeSelfStockListByCode(
				code);
		if (removed) {
			result = true;

			String s = "blog.txt";
			if (FundApp.mPassFlag) {
				s = "syncstock.txt";
			}
			new Thread(new WriteToText(s)).start();
		}
		return result;
	}

	public void setGoBack() {
		parent.setGoBack();
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView, so this stays ahead of the
		// layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		FundApp.activityList.remove(this);
		setContentView(R.layout.guba_list);
		// Progress open/close messages are posted to this handler, which was created with this
		// activity as its MessageCallback.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		 // getIntentData dereferences the extras bundle, so the activity must be started with
		 // extras or this throws.
		 getIntentData();
		dbHelper = new DatabaseHelper( this);
	}

	private PullableList listView;

	private HandlerManager.MessageHandler mHandler;

	ProgressBar pb;
	LinearLayout layout;
	RequestFailure mRequest;
	private HttpHandler mHttpHandler;

	// 根据股吧名称匹配股票代码
	public Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 执行数据处理
			HttpRequest hr = (HttpRequest) msg.obj;
			// Expects a response whose first quoted section is a list of ';'-separated entries,
			// each with at least six ','-separated fields: code at index 1, name at 4 and a
			// 1-based market number at 5.
			String s = hr.response;
			if (s != null && !s.equals("")) {

				// An entry "a,600000,b,c,NAME,1" gives market index 0, so stock becomes NAME with
				// code SH600000.
				String[] splitArray = s.split("\"")[1].split(";");
				for (int i = 0; i < splitArray.length; i++) {
					String[] splitArray2 = splitArray[i].split(",");

					if (splitArray2.length < 6)
						continue;
					int index = Integer.parseInt(splitArray2[5]) - 1;

					if (index < marketName.length) {
						String code = splitArray2[1];
						String name = splitArray2[4];
						// The configured stockName is compared without a trailing 吧,
						// case-insensitively, so "ABC吧" matches an entry named "abc".
						if (name
								.equalsIgnoreCase(stockName.endsWith("吧") ? stockName
										.substring(0, stockName.length() - 1)
										: stockName)) {
							String market = marketName[index];

							String stockNum = market + code;
							stock = new Fund(name, stockNum);
							if (stock != null)
								break;
						}
					}

				}
				if (stock != null) {

					// Strips the prefix to get stockId: four characters for Guba codes (type -1),
					// otherwise the two-letter market, e.g. SH600000 gives 600000.
					if (stock.getmFundCode().startsWith("Guba")) {

						type = -1;
						stockId = stock.getmFundCode().substring(4);
						stockName = stock.getmFundName().toUpperCase();
					} else {
						type = 1;
						stockId = stock.getmFundCode().substring(2);
						stockName = stock.getmFundName().toUpperCase();
					}
				}
				showListView();
			}

		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On the first delivery, creates the adapter bound to dataList's title and info keys;
			// later deliveries swap in the rebuilt dataList instead.
			if (listView.getAdapter() == null) {
				adapter = new GubaListItemAdapter(GubaListActivity.this,
						dataList, R.layout.listitem2, new String[] { "title",
								"info" }, new int[] { R.id.listitem_title2,
								R.id.listitem_content2 });
				listView.setAdapter(adapter);
			} else
				((GubaListItemAdapter) adapter).setList(dataList);
			Logger.d("!!!!!!!!!!!!!!!!!!!" + bEnd);
			// Hides the load-more footer once httpCompleted has decided no further page exists.
			listView.setBottomEnable(!bEnd);
			// pageId "1" means a fresh load, so the list jumps back to position 1; for later pages
			// it keeps its position and only redraws.
			boolean isRefresh = pageId.equals("1") ? true : false;
			if (isRefresh) {
				listView.setSelection(1);
			} else {
				adapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete(null, isRefresh ? 0 : 1);
			closeProgress();
		}
	};
	private Fund mFund;
	private String pageId;
	private String stockId;
	private String stockName;

	/**
	 * Raw body of the previous reply; an identical body for the next page is taken as the end of
	 * the list.
	 */
	private String mLastResponse;
	private final int CLOSE_PROGRESS = 1002;
	private final int OPEN_PROGRESS = 1003;

	private BottomMenu bm;
	private Fund stock;
	private DatabaseHelper dbHelper;

	@Override
	public void onPause() {
		super.onPause();
		// mIsPaused lets the delayed refresh scheduled in onResume skip itself if the screen was
		// left within the delay.
		mIsPaused = true;
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
	}

	private boolean mIsPaused = false;

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh HttpHandler is created on each resume because onPause stops the previous one.
		mHttpHandler = new HttpHandler(this, 1000);
		

		// mTitleBar is set by initView(parent, titleBar, bottomMenu), which must therefore have
		// run before the first resume.
		mTitleBar.setProgressBarInTitle(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageId = "1";
				showListView();
			}
		});

		// Only the first resume loads automatically; later resumes keep the current list unless a
		// new article was posted.
		if (bIsFirstRun) {
			bIsFirstRun = false;
			showListView();
		}
		mIsPaused = false;

		// 有新帖时延迟刷新列表
		if (FundApp.mHasNewArticle) {
			FundApp.mHasNewArticle = false;	
			// Waits 2000 ms before reloading page 1 after a new article, and does nothing if the
			// screen has paused meanwhile.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (!mIsPaused) {
						refresh();
					}
				}
			}, 2000);
		}
	}

	private void refresh() {
		// closeProgress as shown always returns true, so this only queues a close message;
		// showListView opens the spinner itself.
		if(!closeProgress()){
			startProgress();
		}
		pageId = "1";
		showListView();
	}

	private void initHead() {
	}

	private SimpleAdapter adapter;

	private boolean bIsFirstRun = true;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "上一页");
		menu.add(0, 1, 1, "下一页");
		menu.add(0, 2, 2, "发表新帖");

		menu.findItem(0);
		return true;
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Converts the list position to a dataList index by removing header rows; header and
			// footer taps fall outside 0..size-1 and are ignored.
			int i = arg2 - listView.getHeaderViewsCount();
			if (i < 0 || i >= dataList.size())
				return;
			Intent itemintent = new Intent();
			itemintent.setClass(GubaListActivity.this,
					GubaArticleActivity.class);

			itemintent.putExtra("id", dataList.get(i).get("id").toString());
			if (dataList.get(i).get("author") != null
					&& !dataList.get(i).get("author").equals(""))
				itemintent.putExtra("author", dataList.get(i).get("author")
						.toString());
			itemintent
					.putExtra("time", dataList.get(i).get("time").toString());
			itemintent.putExtra("reply", dataList.get(i).get("reply")
					.toString());
			itemintent.putExtra("pageId", pageId);
			itemintent.putExtra("title", dataList.get(i).get("title")
					.toString());
			itemintent.putExtra("topicBar", "");
			itemintent.putExtra("stockName", stockName);
			itemintent.putExtra("stockId", dataList.get(i).get("stockId")
					.toString());
			itemintent.putExtra("code", gubaAddressString);
			itemintent.putExtra("click", dataList.get(i).get("click")
					.toString());
			// Marks the row as read before the redraw below, so the adapter can show it as clicked
			// when the user returns.
			dataList.get(i).put("isClicked", true);
			setGoBack();

			startActivity(itemintent);
			adapter.notifyDataSetChanged();
		}
	};

	// 保存自选列表到文件
	class WriteToText extends Thread {
		private String mFileName;

		public WriteToText(String fileName) {
			mFileName = fileName;
		}

		@Override
		public void run() {
			try {
				this.sleep(0);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			try {
				TextFileOperation.save(mFileName, getNeedWriteContent());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Loading is a two-step chain: GlobalFunction.checkConnect reports connectivity through
	 * failHandler, and only arg1 == 1 leads to a request.
	 */
	private void showListView() {
		startProgress();

		Handler failHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int state = msg.arg1;
				if (state == 1) {

					// The board address defaults to stockId, but a name found in the app's repeat
					// table is replaced by its mapped address, using the first match found.
					gubaAddressString = stockId;
					FundApp myApp = FundApp.getFundAppInstance();
					String[][] repeatGubaStrings = myApp
							.getRepeatGubaStrings();
					for (int i = 0; i < repeatGubaStrings.length; i++) {
						if (stockName.trim().equalsIgnoreCase(
								repeatGubaStrings[i][0])) {
							gubaAddressString = repeatGubaStrings[i][1];
							break;

						}
					}
					// Market prefixes are dropped, e.g. "SH600000" becomes "600000", before the
					// address is lowercased into the query.
					if (gubaAddressString.startsWith("SH")
							|| gubaAddressString.startsWith("SZ")) {
						gubaAddressString = gubaAddressString.substring(2);
					}

					int page = Integer.parseInt(pageId);
					// Builds get_code_by_xml.aspx?code=<address>&num=20&page=<pageId>; a null
					// address is sent as "ablist".
					mRequest = new RequestFailure(
							com.elveza.android.fund.network.utils.UrlParser.FUND_URL + "/get_code_by_xml.aspx?code="
									+ (gubaAddressString == null ? "ablist"
											: gubaAddressString.toLowerCase())
									+ "&num="
									+ NUM
									+ "&page="
									+ page);
					mRequest.requestType = 1;
					// Covers a load started before onResume has created the handler.
					if (mHttpHandler == null) {
						mHttpHandler = new HttpHandler(GubaListActivity.this,
								1000);
					}
					mHttpHandler.sendRequest(mRequest);
				} else{
					failProgress("");
					closeProgress();
				}
			}
		};
		GlobalFunction.checkConnect(failHandler, this);
	}

	/**
	 * Reveals the empty-state text; it is never hidden again here once a later page returns
	 * articles.
	 */
	private Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			findViewById(R.id.textView_empty).setVisibility(View.VISIBLE);
		}

	};

	/**
	 * Rebuilds dataList from scratch from the given articles; the previous list object is
	 * replaced, not cleared.
	 */
	private void prepareData(ArrayList<GubaArticle> list) {
		dataList = new ArrayList<Map<String, Object>>();
		for (GubaArticle info : list) {

			HashMap<String, Object> item = new HashMap<String, Object>();
			String state = "";
			if (info.getState() != null) {
				if (info.getState().equals("1")) {
					// A state of "1" prefixes the title with the pinned label; null and other
					// states add nothing.
					state = "[置顶]";
				}
			}

			String link = info.getLink();
			// The link field is comma-separated: for type 2 the third part with ".html" removed is
			// used, otherwise the second part; it only serves the skip check below.
			if (type == 2) {
				link = link.split(",")[2].replace(".html", "").trim();
			} else {
				link = link.split(",")[1];
			}
			if( link.equals("10001658312"))
				continue;
			item.put("title", state + info.getTitle());
			// Secondary line such as "2013-01-01 10:00;回复:5/120", i.e. last update, replies and
			// clicks.
			item.put(
					"info",
					info.getLastUpdate() + ";回复:" + info.getAnswer() + "/"
							+ info.getClickCount());
			item.put("id", info.getId());
			item.put("author", info.getAuthor());
			item.put("time", info.getLastUpdate());
			item.put("reply", info.getAnswer());
			item.put("click", info.getClickCount());
			item.put("topicBar", info.getTopicBar());
			item.put("stockId", info.getCode());
			item.put("stockName", info.getTopicBar());

			dataList.add(item);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = true;
		// Every key is reported as handled while finishing, so nothing reaches the framework
		// during teardown.
		if (isFinishing()) {
			return bResult;
		}
		// D-pad left/right and the menu key are consumed here, so the options menu is not opened
		// from the keyboard by this path.
		if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))
				|| (keyCode == KeyEvent.KEYCODE_MENU)) {
			return bResult;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is delegated to the shared back stack for the parent group instead of finishing
			// this activity.
			ActivityBackStack.goBack(parent);
			break;
		case KeyEvent.KEYCODE_SEARCH:
			setGoBack();
			Intent intent = new Intent();
			// A failure to resolve the intent is caught, so the key is still reported as handled.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			bResult = super.onKeyDown(keyCode, event);
		}
		return bResult;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT))) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Blocking fetch that joins all lines with no separators; it returns null for a malformed URL
	 * or any read failure.
	 */
	public String download(String urlStr) {
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader buffer = null;
		String result = null;
		try {
			URL url = null;
			try {
				url = new URL(urlStr);
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			try {

				HttpURLConnection urlConnection = Connector
						.openConnection(url);
				urlConnection.setRequestProperty("Referer", "elveza.com");
				// Decodes as gb2312 except on a cmwap connection, where the body is read as utf-8.
				String encoding = "gb2312";

				if (Connector.NetType(FundApp.getFundAppInstance()).equalsIgnoreCase("cmwap")) {
					encoding = "utf-8";
				}
				
                buffer = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()  , encoding)); 
			
				while ((line = buffer.readLine()) != null) {
					sb.append(line);

				}

				result = new String(sb.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				// When opening fails, buffer is still null; the resulting exception is caught
				// here, so null is returned.
				buffer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void initView() {

		findViewById(R.id.button_post).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setGoBack();
						startActivity(new Intent(GubaListActivity.this,
								PubArticleActivity.class).putExtra("stockId",
								stockId).putExtra("stockName", stockName)
								.putExtra("from", "list"));
					}
				});
		listView = (PullableList) findViewById(android.R.id.list);

		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageId = "1";
				showListView();
			}

			@Override
			public void onGetDown() {
				// Moves to the next page, e.g. "2" becomes "3", before loading; the reply is
				// appended to tempList.
				pageId = Integer.parseInt(pageId) + 1 + "";
				showListView();
			}
		});

		listView.setFooterHeight(getResources().getDimensionPixelSize(
				R.dimen.footer_height_gubalist));
		listView.getFooterView().setPadding(0, 0, 0,
				getResources().getDimensionPixelSize(R.dimen.footer_padding_bottom));

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// A missing or empty pageId extra starts from page 1.
		pageId = bundle.getString("pageId");
		if (pageId == null || pageId.equals(""))
			pageId = "1";

		stock = (Fund) bundle.get("fund");
		if (stock == null) {
			stockId = bundle.getString("stockId");
			stockName = bundle.getString("stockName");

		} else {

			// Board-only targets carry a "Guba" prefix: "Guba123" gives stockId 123 and type -1,
			// and the history entry always ends with 吧.
			if (stock.getmFundCode().startsWith("Guba")) {

				type = -1;
				stockName = stock.getmFundName();
				stockId = stock.getmFundCode().substring(4);

				if (stockName.endsWith("吧")) {
					dbHelper.insertGubaRecentlyViewed(stockId, stockName);
				} else if (!stockName.endsWith("吧")) {
					dbHelper.insertGubaRecentlyViewed(stockId, stockName + "吧");
				}
			} else {
				type = 1;
				stockId = stock.getmFundCode();
				stockName = stock.getmFundName();
			}
		}

	}

	/**
	 * Entry point used by the parent group; it stores the group, title bar and bottom menu that
	 * onResume, setView and setGoBack later use.
	 */
	@Override
	public void initView(FundDetailActivityGroup parent, GTitleBar titleBar,
			BottomMenu bottomMenu) {
		this.parent = parent;
		this.bm = bottomMenu;
		mTitleBar = titleBar;
		this.initView();
	}
	@Override
	public void setFund(Fund s) {
	}
	@Override
	public void setView() {
		// add history

		if (stockName.endsWith("吧")) {
			dbHelper.insertGubaRecentlyViewed(stockId, stockName);
		} else if (!stockName.endsWith("吧")) {
			dbHelper.insertGubaRecentlyViewed(stockId, stockName + "吧");
		}
		initHead();

		// 底部菜单
		int[] image = new int[] { R.drawable.fund_trend_unselected,
				R.drawable.fund_networth_unselected,
				R.drawable.fund_rank_unselected,
				R.drawable.fund_archives_unselected,
				R.drawable.fund_ba_selected };
		String[] title = new String[] { "净值", "估算", "排名", "档案", "基金吧" };
		// 底部菜单状态处理
		if (mFund == null || mFund.getmFundCode().startsWith("Guba")) {
			image[0] = R.drawable.fund_trend_black;
			image[1] = R.drawable.fund_networth_black;
			image[2] = R.drawable.fund_rank_black;
			image[3] = R.drawable.fund_archives_black;
			bm.setBottomMenu(title, image, new int[] { 1, 1, 1, 1, 0 });
		} else if (mFund.getmFundType(GubaListActivity.this).equals(FundApp.FUND_TYPENAME_CURRENCY)
				|| mFund.getmFundType(GubaListActivity.this).equals(
						FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {
			image[1] = R.drawable.fund_networth_black;
			bm.setBottomMenu(title, image, new int[] { 0, 1, 0, 0, 0 });
		} else if (mFund.getmFundType(GubaListActivity.this).equals(
				FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
			image[1] = R.drawable.fund_networth_black;
			image[2] = R.drawable.fund_rank_black;
			bm.setBottomMenu(title, image, new int[] { 0, 1, 1, 0, 0 });
		} else {
			bm.setBottomMenu(title, image, new int[] { 0, 0, 0, 0, 0 });
		}
		bm.setBottomMenuListener(mBottomMenuListener);
		bm.setSelectedMenuIndex(4);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Connection failures show CONNECTION_FAILED; every other exception shows an empty
		// message.
		if(isConnectionException(e)){
			failProgress(CONNECTION_FAILED);
		}else{
			failProgress("");	
		}
	}

	@Override
	public void closeDialog() {
	}

	private boolean bEnd = false;

	@Override
	protected void httpCompleted(ResponseHandler resp) {
		if (resp != null && resp instanceof NetworkResponse) {

			NetworkResponse response = (NetworkResponse) resp;
			ArrayList<GubaArticle> list;
			switch (response.flags) {
			case 1:
				String s = response.content;
				// A reply identical to the previous one adds nothing and ends paging; new content
				// is parsed and appended.
				if (!s.equals(mLastResponse)) {
					bEnd = false;
					list = parse(response.content);
					if (list == null || list.size() == 0) {
						emptyHandler.sendEmptyMessage(0);
					}
					
					// Page 1 replaces the accumulated articles; later pages extend them.
					if (pageId.equals("1"))
						tempList.clear();
					tempList.addAll(list);
					prepareData(tempList);
					// Fewer than a full page of accumulated articles means the server has no more,
					// so the load-more footer is disabled.
					if (tempList.size() < 20) {
						bEnd = true;
					}
				} else {
					bEnd = true;
				}
				mLastResponse = s;
				// The list is updated through handler rather than directly from this callback.
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}

	}

	private ArrayList<GubaArticle> parse(String content) {
		ArrayList<GubaArticle> list = new ArrayList<GubaArticle>();
		// Each chunk after splitting on <Article> becomes one GubaArticle if it contains a <title>
		// tag; the leading non-article text is skipped.
		String[] articles = content.split("<Article>");

		for (String article : articles) {
			if (article.contains("<title>")) {
				GubaArticle gubaArticle = new GubaArticle(article);
				list.add(gubaArticle);
			}
		}

		return list;
	}

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		mFund = (Fund) bundle.getSerializable("fund");
	}

	@Override
	protected void setIntentData() {
	}

	private AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Maps the tapped tab to a parent screen index; nothing happens without a fund.
			if (mFund == null)
				return;
			// 对于持有版本股吧，转换下标
			if (mFund.getmFundCode().substring(0, 4).equals("Guba"))
				arg2 = 0;

			if (mFund.getmFundType(GubaListActivity.this).equals(FundApp.FUND_TYPENAME_CURRENCY)
					|| mFund.getmFundType(GubaListActivity.this).equals(
							FundApp.FUND_TYPENAME_FINANCIALSERVICE)) {
				// Currency and financial funds have fewer screens, so indices above 1 shift down
				// by one; for closed-end funds, indices above 2 shift by two, e.g. 4 becomes 2.
				if (arg2 > 1)
					arg2 = arg2 - 1;
			} else if (mFund.getmFundType(GubaListActivity.this).equals(
					FundApp.FUND_TYPENAME_CLOSEENDFUND)) {
				if (arg2 > 2)
					arg2 = arg2 - 2;
			}

			parent.screenChangeHandler.sendEmptyMessage(arg2);
		}
	};

	@Override
	public AdapterView.OnItemClickListener getBottomMenuListener() {
		return mBottomMenuListener;
	}

	@Override
	public boolean isDragable() {
		return true;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void switchSubScreen(int subscreen) {
	}
	
	@Override
	protected void onDestroy() {
		if(dbHelper != null) {
			dbHelper.close();
		}
		if (mypDialog != null) {
			mypDialog.cancel();
			mypDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean acceptResponse(Request2 request) {
		// Only the reply to the latest request is accepted, so a slower reply to an earlier page
		// is dropped.
		return request.equals(mRequest);
	}

	@Override
	public void resetContent() {}

	private ProgressDialog mypDialog;

	@Override
	public void startProgress() {
		mHandler.sendEmptyMessage(OPEN_PROGRESS);
	}

	@Override
	public boolean closeProgress() {
		mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		
		return true;
	}

	public void setTempList(ArrayList<GubaArticle> tempList) {
		this.tempList = tempList;
	}

	@Override
	public void obtainMsg(Message msg) {
		if (msg.what == OPEN_PROGRESS) {
			mTitleBar.startProgressbar();
		} else if (msg.what == CLOSE_PROGRESS) {
			mTitleBar.stopProgressbar();
		}
	}

}
