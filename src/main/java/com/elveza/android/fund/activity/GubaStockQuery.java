/*
 * An Android activity that searches stocks by code in a local SQLite table and shows a saved
 * search history while the search box is empty. Each edit restarts a QueryCount timer (0 ms when
 * the database is open, 500 ms otherwise). When the timer finishes it wakes a background
 * QueryThread, which runs setSend and posts results to main-thread handlers that rebuild the list
 * adapter. onResume opens the database and starts a new thread, and onPause stops and wakes that
 * thread and closes the database, so the two calls must pair. Picking a result appends it to a
 * history of at most 20 entries in SharedPreferences and opens a detail screen.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.adapter.GubaStockQueryAdapter;
import com.elveza.android.fund.adapter.ServerListAdapter;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.stockquery.StockTableUpdater;
import com.elveza.android.fund.ui.Interface.ActivityInterface.SearchTiTle;
import com.elveza.android.trade.widget.keyboard.LeftKeyBoardView;
import com.elveza.android.trade.widget.keyboard.StockQueryKeyBoardView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 个股查询页面
 */
public class GubaStockQuery extends RequestBaseActivity implements
		GoBackListener, SearchTiTle {
	// 查询线程是否运行
	private boolean isRun = false;
	/**
	 * Set by every non-empty edit and cleared once local results are applied; while it is set, a
	 * finished timer or a finished search wakes the query thread again.
	 */
	private boolean allowSuggest;
	/**
	 * True from the start of a local query until its results reach setDataFromLocalHandler, so
	 * that QueryCount does not wake the thread in the middle of a search.
	 */
	private boolean isInSearch;
	// 标识是否可以跳入基金信息页面
	private boolean isItemClickable = true;
	// 用来声明底部的键盘
	private LeftKeyBoardView leftKeyBoardView;
	// 用来声明底部的键盘
	private StockQueryKeyBoardView stockQueryKeyBoardView;
	/**
	 * Recreated in each onResume and lazily in the text watcher, because onPause cancels it and
	 * sets it to null.
	 */
	private QueryCount counter;
	private QueryThread queryThread;
	// 当前输入框内的内容
	private String input;

	/**
	 * The database is opened only when the updater reports no update in progress;
	 * isDataBaseAvailable then decides between a real query and an "Updating" placeholder, and
	 * also sets the timer delay.
	 */
	private StockTableUpdater updater;
	private SQLiteDatabase database;
	private boolean isDataBaseAvailable;

	private GTitleBar titleBar;

	// 关于EditTextView
	private EditText edit;
	// 点击后删除EditTextView内容
	private ImageView deleteText;

	// 显示内容和行为的列表
	private ListView list;
	/**
	 * The message codes tell datachangeHandler which adapter to build: search results or history.
	 */
	private final static int RECORD_UPDATE = 562;
	private final static int SEARCH_UPDATE = 588;

	// 查询数据列表
	private List<Fund> match;
	private List<Fund> recordList;
	// 存放对象的集合
	private Set<Fund> recordSet;
	// 删除记录内容按钮
	private TextView mRecordDeleteTextView;

	// 提示在查询无基金匹配现象
	private TextView sorry;

	/**
	 * Points to the "recordqueryList" preferences file, whose "Content" key holds the history
	 * string; each history method reassigns it.
	 */
	protected SharedPreferences mRecordSPreferences;

	private String titleName = "个股查询";
	/**
	 * Filled from the "WebExplorer" intent extra; when true, any key press either hides the
	 * keyboard or finishes the activity.
	 */
	Boolean tag = false;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views already exist when the base
		// class's onCreate runs.
		setContentView(R.layout.guba_stock_query);
		super.onCreate(savedInstanceState);
	
		// 获取更新器单例
		updater = StockTableUpdater.getInstance(this);
		getIntentSet();
		intialView();
		hasClickItem = false;
		// 设置键盘
		if (android.os.Build.VERSION.SDK_INT > 10) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	/*
	 * 初始化操作数据的对象 获得update和result，表示是正在更新还是更新结束，正常获取数据
	 */
	private void initDataBase() {
		// If an update is running, this only registers a finish handler that calls initDataBase
		// again later, so the database may stay closed and unavailable until that callback fires.
		boolean isInUpdate = updater.isInUpdate();
		if (!isInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(this);
			}
		} else {
			updater.setOnFinishUpdateHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initDataBase();
					super.handleMessage(msg);
				}
			});
		}
		// 这里的确保数据库可用还是ok
		if (database != null && database.isOpen()) {
			isDataBaseAvailable = true;
		} else {
			isDataBaseAvailable = false;
		}
	}

	/**
	 * The updater is closed on every path, but the database is closed and cleared only when no
	 * update is running and it is open.
	 */
	private synchronized void closeDataBase() {
		if (updater.isInUpdate() || database == null || !database.isOpen()) {
			updater.close();
		} else {
			updater.close();
			database.close();
			database = null;
		}
	}

	/*
	 * 恢复时将数据库还原
	 */
	@Override
	public void onResume() {
		StockQueryHelper.SwitchQuerierMode(1);
		initDataBase();
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
		// With an open database the timer finishes right after start, so the search begins at
		// once; otherwise each edit waits 500 ms.
		counter = new QueryCount(isDataBaseAvailable ? 0 : 500,
				isDataBaseAvailable ? 0 : 500);
		isRun = true;
		// A fresh Runnable is needed on each resume, because the previous thread leaves its loop
		// once onPause clears isRun.
		queryThread = new QueryThread();
		new Thread(queryThread).start();
		super.onResume();
	}

	/*
	 * 暂停时停止查询线程并关闭数据库
	 */
	@Override
	public void onPause() {
		// isRun is cleared before notify under the thread's lock, so the waiting thread re-checks
		// its loop condition and exits instead of waiting again.
		isRun = false;
		synchronized (queryThread) {
			queryThread.notify();
		}
		closeDataBase();
		if (counter != null) {
			counter.cancel();
			counter = null;
		}
		super.onPause();
	}

	/*
	 * 开辟的内存大波回收
	 */
	@Override
	protected void onDestroy() {
		titleName = null;
		titleBar = null;
		edit = null;
		deleteText = null;
		list = null;
		stockQueryKeyBoardView = null;
		// Drops queued result messages so that none reaches match after it is set to null below.
		setDataFromLocalHandler.removeCallbacksAndMessages(null);
		match.clear();
		match = null;
		input = null;
		counter = null;
		database = null;
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
		System.gc();
		super.onDestroy();
	}

	/*
	 * 初始化各个对象
	 */
	public void intialView() {
		// 记录界面部分
		edit = (EditText) findViewById(R.id.searchbox);
		list = (ListView) findViewById(R.id.list);
		sorry = (TextView) findViewById(R.id.sorry);
		deleteText = (ImageView) findViewById(R.id.deletetext);
		deleteText.setVisibility(View.INVISIBLE);
		recordLayout = (RelativeLayout) findViewById(R.id.search_record_layout);
		deleteFootView = getLayoutInflater().inflate(
				R.layout.query_delete_footview, null);
		mRecordDeleteTextView = (TextView) deleteFootView
				.findViewById(R.id.record_delete_text);
		// The delete footer is added before any setAdapter call, which older ListView versions
		// require.
		list.addFooterView(deleteFootView);

		View.OnClickListener clickHandler = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int iViewId = v.getId();
				if (iViewId == R.id.deletetext) {
					edit.setText("");
				} else if (iViewId == R.id.searchbox) {
				} else if (iViewId == R.id.record_delete_text) {
					// After the history is cleared, RECORD_UPDATE rebuilds the list from the now
					// empty history.
					clearRecordListShare();
					datachangeHandler.sendEmptyMessage(RECORD_UPDATE);
				}
			}
		};

		mRecordDeleteTextView.setOnClickListener(clickHandler);
		deleteText.setOnClickListener(clickHandler);
		edit.setOnClickListener(clickHandler);

		// 使键盘消失
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
				return false;
			}
		});

		stockQueryKeyBoardView = (StockQueryKeyBoardView) findViewById(R.id.keyboard);
		stockQueryKeyBoardView.setEditText(edit);
		// Six characters matches the 1–6 character pattern that setDataFromNetworkHandler accepts.
		stockQueryKeyBoardView.setMaxLength(6);

		leftKeyBoardView = (LeftKeyBoardView) findViewById(R.id.left_keyboard);
		leftKeyBoardView.setVisibility(View.GONE);
		stockQueryKeyBoardView.setLeftKeyBoardView(leftKeyBoardView);

		// 点击进行的操作
		stockQueryKeyBoardView.setQueryHandler(new Handler() {
			public void handleMessage(Message msg) {
				list.getCount();
				super.handleMessage(msg);
			}
		});

		// 查询自选结果记录
		match = new ArrayList<Fund>();

		// The flag is checked again at click time because setSend clears it when it shows a
		// no-match placeholder.
		if (isItemClickable) {
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> l, View v, int position,
						long id) {

					// fund代表了一只基金的信息，所以需要一个建立好的基金字典
					// adapter得到的是ListAdapter类的适配器，继承的类型也是之前展示在列表上的列表
					if (isItemClickable) {
						ListAdapter adapter = (ListAdapter) l.getAdapter();
						// When JudgeIfIsCloseEndFund returns true, the click does nothing.
						if (!((Fund) adapter.getItem(position))
								.JudgeIfIsCloseEndFund(GubaStockQuery.this)) {
							// The back record is pushed before the detail screen starts, and the
							// chosen stock is saved to history at the same point.
							setGoBack();
							Intent intent = new Intent(GubaStockQuery.this,
									FundDetailActivityGroup.class);
							Bundle bundle = new Bundle();
							Fund stock = (Fund) adapter.getItem(position);
							saveRecordListShare(stock);
							bundle.putSerializable("fund", stock);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});
		}

		// 输入框
		edit.addTextChangedListener(watcher);

		GTitleBar mTitleBar = (GTitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setupTitleBar(this, mTitleBar, 2,
				titleName);

		// 设置了记录界面的初始化
		recordLayout.setVisibility(View.VISIBLE);
		deleteText.setVisibility(View.INVISIBLE);
		datachangeHandler.sendEmptyMessage(RECORD_UPDATE);
	}

	/**
	 * Runs on the main thread. It copies the results into match, sets each item's mIsAdd from
	 * FundApp's vecFreeStockHasStock for its code, and refreshes the list. If allowSuggest is
	 * still set, it wakes the thread for one more pass to catch input typed during the search,
	 * then clears the flag so the chain stops.
	 */
	private final Handler setDataFromLocalHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 从匹配中获得一个匹配的class
			@SuppressWarnings("unchecked")
			List<Fund> results = (List<Fund>) msg.obj;
			match.clear();
			int count = results.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					final Fund f = results.get(i);
					f.setmIsAdd(FundApp.getFundAppInstance()
							.vecFreeStockHasStock(f.getmFundCode()));
					match.add(f);
				}
			}
			datachangeHandler.sendEmptyMessage(SEARCH_UPDATE);
			closeProgress();
			isInSearch = false;
			if (allowSuggest) {
				synchronized (queryThread) {
					queryThread.woken = true;
					queryThread.notify();
				}
			}
			allowSuggest = false;

		}
	};

	/**
	 * Only onFinish does work; cancel followed by start in the watcher means rapid typing
	 * postpones the search until the input pauses for the full delay.
	 */
	public class QueryCount extends CountDownTimer {

		public QueryCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (allowSuggest) {
				synchronized (queryThread) {
					// During a search the wake is skipped; setDataFromLocalHandler issues it when
					// the results arrive.
					if (!isInSearch) {
						queryThread.woken = true;
						queryThread.notify();
					}
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * Guarded wait on itself: the woken flag records a notify that arrives before wait, so no wake
	 * is lost, and the loop ends once isRun is false.
	 */
	public class QueryThread implements Runnable {
		private boolean woken;

		public void run() {
			while (isRun) {
				synchronized (this) {
					try {
						while (isRun && !woken) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Cleared under the lock, so each search needs a new notify with woken set.
					woken = false;
				}
				if (isRun) {
					// setSend runs on this background thread and hands its results to the UI
					// through handlers.
					setSend();
				}
			}
		}
	};

	RelativeLayout recordLayout;
	private View deleteFootView;
	private final TextWatcher watcher = new TextWatcher() {

		// Empty input switches back to the history view; non-empty input hides the history, marks
		// that a suggestion is wanted and restarts the timer.
		public void afterTextChanged(Editable s) {
			input = s.toString();
			if (input.length() == 0) {
				recordLayout.setVisibility(View.VISIBLE);
				mRecordDeleteTextView.setVisibility(View.VISIBLE);
				deleteText.setVisibility(View.INVISIBLE);
				datachangeHandler.sendEmptyMessage(RECORD_UPDATE);
			} else {
				recordLayout.setVisibility(View.GONE);
				mRecordDeleteTextView.setVisibility(View.GONE);
				deleteText.setVisibility(View.VISIBLE);
				if (input.equals("pppppp")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							GubaStockQuery.this);
					builder.setMessage("是否开始服务器测速?")
							.setCancelable(false)
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

										}
									})
							.setNegativeButton("否",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}
				allowSuggest = true;
				if (counter == null) {
					counter = new QueryCount(isDataBaseAvailable ? 0 : 500,
							isDataBaseAvailable ? 0 : 500);
				}
				counter.cancel();
				counter.start();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};
	/**
	 * Each message builds a new adapter rather than updating the existing one.
	 */
	private final Handler datachangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SEARCH_UPDATE) {
				ListAdapter l = createQueryResultAdapter();
				list.setAdapter(l);
				if (l.getCount() != 0) {
					list.setVisibility(View.VISIBLE);
				}
				list.setVisibility(View.VISIBLE);
			} else if (msg.what == RECORD_UPDATE) {
				ListAdapter l = createRecordResultAdapter();
				list.setAdapter(l);
				list.setVisibility(View.VISIBLE);
			}
			super.handleMessage(msg);
		}
	};
	boolean isLooked;
	/**
	 * The message's what value is the server type from setSend (0–3), passed to ServerListAdapter
	 * as a byte.
	 */
	private final Handler chooseServerHandler = new Handler() {
		public void handleMessage(Message msg) {
			list.setAdapter(new ServerListAdapter(GubaStockQuery.this, (byte) msg.what));
			super.handleMessage(msg);
		}
	};
	/**
	 * Set by either adapter's click callback; onLeftButtonClick turns it into result code 1, or 0
	 * when it is not set.
	 */
	boolean hasClickItem = false;

	private ListAdapter createQueryResultAdapter() {
		GubaStockQueryAdapter adapter = new GubaStockQueryAdapter(this,
				match, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hasClickItem = true;
					}
				}, input);
		return adapter;
	}

	/**
	 * Connection failures show the CONNECTION_FAILED text, and any other failure shows the
	 * exception message.
	 */
	public void exception(Exception e, HttpHandler httpHandler) {
		if (isConnectionException(e)) {
			failProgress(CONNECTION_FAILED);
		} else {
			failProgress(e.getMessage());
		}
	}

	public void sendRequest(Request2 request) {
		mHttpHandler.sendRequest(request);
	}

	private void sendQueryList() {
		startProgress();
		setSend();
	}

	// 在请求界面时在这里执行
	private synchronized void setSend() {
		int serverType = -1;
		if (input.equals("xxxxxx")) {
			serverType = 0;
		} else if (input.equals("cccccc")) {
			serverType = 1;
		} else if (input.equals("zzzzzz")) {
			serverType = 2;
		} else if (input.equals("vvvvvv")) {
			serverType = 3;
		}
		if (serverType > -1) {
			chooseServerHandler.sendEmptyMessage(serverType);
		} else {
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			isItemClickable = true;
			if (!isDataBaseAvailable && !input.equals("")) {
				List<Fund> results = new LinkedList<Fund>();
				results.add(new Fund("none", "none", "Updating"));
				Message msg = new Message();
				msg.obj = results;
				setDataFromLocalHandler.sendMessage(msg);
			} else {
				isInSearch = true;
				List<Fund> results = null;
				if (input.equals("")) {
					results = new LinkedList<Fund>();
				} else {
					results = StockQueryHelper.queryStock(database, input);
					if (results.size() == 0) {
						results.add(new Fund("tag_noFund", input));
						list.setChoiceMode(ListView.CHOICE_MODE_NONE);
						isItemClickable = false;
					}
				}
				// 本地查询
				Message msg = new Message();
				msg.obj = results;
				setDataFromLocalHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Always returns true. Back first hides the custom keyboard and on a second press leaves
	 * through onLeftButtonClick; the search key is swallowed, and other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (tag) {
			if (stockQueryKeyBoardView.isShown()) {
				stockQueryKeyBoardView.hide();
			} else {
				finish();
			}
		} else {
			if (!isFinishing()) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (stockQueryKeyBoardView.isShown()) {
						stockQueryKeyBoardView.hide();
					} else {
						onLeftButtonClick();
					}
				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

				} else {
					result = super.onKeyDown(keyCode, event);
				}
			}
		}
		return result;
	}

	/*
	 * 屏蔽左右方向键
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up events for DPAD left and right are consumed so they never reach the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public void httpCompleted(ResponseHandler re) {
		NetworkResponse resp = (NetworkResponse) re;
		String tmp = resp.content;
		if (tmp != null) {
			if (isRun) {
				setData(tmp);
			}
			closeProgress();
		} else {
			failProgress("");
		}
	}

	private void setData(String tmp) {
		Message msg = new Message();
		msg.obj = tmp;
		setDataFromNetworkHandler.sendMessage(msg);
	}

	private final Handler setDataFromNetworkHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Network results replace match only while the current input is 1–6 letters or digits,
			// e.g. "60051"; with empty input the history view is left alone.
			if (input.matches("^[A-Za-z0-9]{1,6}$")) {
				match.clear();
				String in = (String) msg.obj;
				match.addAll(praseRes2(in));
				datachangeHandler.sendEmptyMessage(SEARCH_UPDATE);
			}
		}
	};

	/*
	 * 解析在线查询返回的数据
	 */
	public static List<Fund> praseRes2(String content) {
		// Expects an object whose "datas" array holds inner arrays, and reads elements 1, 0 and 5
		// of each; element 0 is also the code checked with vecFreeStockHasStock. Any parse error
		// returns an empty list rather than a partial one.
		List<Fund> res = new ArrayList<Fund>();
		try {

			JSONTokener t = new JSONTokener(content);

			JSONObject o = (JSONObject) t.nextValue();

			JSONArray array = o.getJSONArray("datas");
			for (int i = 0; i < array.length(); i++) {
				JSONArray js = (JSONArray) array.get(i);
				res.add(new Fund(js.get(1).toString(), js.get(0).toString(), js
						.get(5).toString(), FundApp.getFundAppInstance()
						.vecFreeStockHasStock(js.get(0).toString())));
			}
		} catch (Exception err) {
			err.printStackTrace();
			res.clear();
		}
		return res;
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", this.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

	/*
	 * 用于获取Intent数据
	 */
	protected void getIntentSet() {
		// isItemClickable defaults to true, and titleName keeps "个股查询" unless the extras supply
		// one.
		Intent intent = getIntent();
		tag = intent.getBooleanExtra("WebExplorer", false);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				isItemClickable = bundle
						.getBoolean("isItemClickable", true);
				String title = bundle.getString("titleName");
				if (title != null) {
					titleName = title;
				}
			}
		}
	}

	@Override
	protected void setIntentData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onLeftButtonClick() {
		if (hasClickItem) {
			this.setResult(1);
			ActivityBackStack.goBack(GubaStockQuery.this);
		} else {
			this.setResult(0);
			ActivityBackStack.goBack(GubaStockQuery.this);
		}
	}

	// 历史搜索记录
	private ListAdapter createRecordResultAdapter() {
		ListAdapter adapter = new GubaStockQueryAdapter(this,
				FundApp.getRecordContent(this), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hasClickItem = true;
					}
				}, "");
		return adapter;
	}

	/**
	 * History is a comma-joined string of "name/code/type/isAdd" entries, newest first. Nothing is
	 * saved if the code already appears anywhere in the string. At 20 entries, the text after the
	 * last comma is dropped: 20 entries become the new one plus the first 19, so the count stays
	 * at 20.
	 */
	public void saveRecordListShare(Fund mFund) {
		String mRecordData;
		mRecordSPreferences = getSharedPreferences("recordqueryList",
				Activity.MODE_PRIVATE);
		mRecordData = mRecordSPreferences.getString("Content", "");
		if (!mRecordData.contains(mFund.getmFundCode())) {
			if (mRecordData.equals("") || mRecordData == null) {
				mRecordData = mFund.getmFundName() + "/" + mFund.getmFundCode()
						+ "/" + mFund.getmFundType(GubaStockQuery.this) + "/" + mFund.getmIsAdd();
			} else {
				String[] fArray = mRecordData.split(",");
				if (fArray.length < 20) {
					mRecordData = mFund.getmFundName() + "/"
							+ mFund.getmFundCode() + "/" + mFund.getmFundType(GubaStockQuery.this)
							+ "/" + mFund.getmIsAdd() + "," + mRecordData;
				} else {
					mRecordData = mFund.getmFundName()
							+ "/"
							+ mFund.getmFundCode()
							+ "/"
							+ mFund.getmFundType(GubaStockQuery.this)
							+ "/"
							+ mFund.getmIsAdd()
							+ ","
							+ mRecordData.substring(0,
									mRecordData.lastIndexOf(","));
				}
			}
			mRecordSPreferences.edit().putString("Content", mRecordData)
					.commit();
		}
	}

	/**
	 * Parses the same format into Fund objects; an empty stored string gives an empty list, and a
	 * single entry with no comma is parsed the same way.
	 */
	public List<Fund> getRecordContent() {
		mRecordSPreferences = getSharedPreferences("recordqueryList",
				Activity.MODE_PRIVATE);
		String mRecordData = mRecordSPreferences.getString("Content", "");
		List<Fund> list = null;
		if (!mRecordData.equals("")) {
			list = new ArrayList<Fund>();
			Fund f = null;
			if (mRecordData.contains(",")) {
				String[] funds = mRecordData.split(",");
				for (String str : funds) {
					f = new Fund();
					String[] fund = str.split("/");
					f.setmFundName(fund[0]);
					f.setmFundCode(fund[1]);
					f.setmFundType(fund[2]);
					f.setmIsAdd(Boolean.parseBoolean(fund[3]));
					list.add(f);
				}
			} else {
				f = new Fund();
				String[] fund = mRecordData.split("/");
				f.setmFundName(fund[0]);
				f.setmFundCode(fund[1]);
				f.setmFundType(fund[2]);
				f.setmIsAdd(Boolean.parseBoolean(fund[3]));
				list.add(f);
			}
		} else {
			list = new ArrayList<Fund>();
		}
		return list;
	}

	public void clearRecordListShare() {
		mRecordSPreferences = getSharedPreferences("recordqueryList",
				Activity.MODE_PRIVATE);
		// Clears every key in the file, not just "Content".
		mRecordSPreferences.edit().clear().commit();
	}

	@Override
	protected void getIntentData() {
	}

}
