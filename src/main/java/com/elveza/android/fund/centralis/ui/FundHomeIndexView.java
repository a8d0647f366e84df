/*
 * Shows two market index quotes in a header strip and keeps them refreshed. On construction it
 * restores the last cached response from SharedPreferences, shows it, requests fresh data and
 * starts a background loop that re-requests every 7 seconds while TimeManager2.isHkTrading() is
 * true. Each response is the text between the first "(" and the last ")", parsed as a JSON array
 * of comma-separated lines. It is cached with the first line's time, and MSG_SHOW_QUOTES then
 * tells the handler to display it: filled directly the first time, and afterwards with a slide-out
 * and slide-in animation. Detaching stops the loop; a click opens a market page.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.EmSdkUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.TimeManager2;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Response;

public class FundHomeIndexView extends LinearLayout {
	/**
	 * 上证指数和深证成指
	 */
	private LinearLayout priceLayout;

	private TextView price1View;
	private TextView ratio1View;
	private TextView price2View;
	private TextView ratio2View;

	private TranslateAnimation slideAnimation;

	private RefreshTask refreshTask;

	protected SharedPreferences preferences;
	/**
	 * Keys for the raw response text and for the time field of its first line.
	 */
	private final String stockInfoKey = "stock_info";
	private final String stockInfoTimeKey = "stock_info_time";
	/**
	 * Filled by applyQuotes with three entries; showQuotes displays only the first two.
	 */
	private List<StockQuote> stockQuotes = new ArrayList<StockQuote>();

	private int retryCount = 0;

	private boolean refreshRunning = false;
	Context context;

	private boolean waitingFirstResponse = true; // 是否是第一次获取行情
	private boolean needsFill = true; // 是否直接赋值，赋值后置为false，之后以动画切换

	/**
	 * Text colours chosen from the sign of each change value.
	 */
	private int downColor = getResources().getColor(R.color.f_c15);
	private int upColor = getResources().getColor(R.color.f_c14);
	private int flatColor = getResources().getColor(R.color.grey_6d6d72);

	private static final int MSG_SHOW_QUOTES = 10030;
	private static final int MSG_RESERVED = 10031;

	public FundHomeIndexView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public FundHomeIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// The views are looked up before any cached data is applied, because showQuotes writes
		// into them.
		LayoutInflater.from(context).inflate(R.layout.f_layout_fund_home_index, this);
		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		price1View = (TextView) findViewById(R.id.infoprice1);
		ratio1View = (TextView) findViewById(R.id.inforatio1);
		price2View = (TextView) findViewById(R.id.infoprice2);
		ratio2View = (TextView) findViewById(R.id.inforatio2);
		// 尝试从SharedPreference中获取数据
		preferences = SharedPrefsHelper.getPreferences(getContext());
		String indexData = preferences.getString(stockInfoKey, null);
		if (indexData != null) {
			// Cached data skips the freshness check. Since showQuotes then clears needsFill, the
			// message queued by applyQuotes plays the slide animation.
			applyQuotes(indexData, false);
			showQuotes();
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FundHomeIndexView.this.context != null) {
					if (CommonUtils.isFastDoubleClick()) {
						return;
					}
					// A back-stack record is pushed before navigating away.
					FundHomeIndexView.this.setGoBack();
					EventLogger.logClick(context, "jjsy.zs.szzs");
					// Opens the market page through the SDK when the global config enables it;
					// otherwise starts FundAdActivity with the market URL.
					if (FundGlobalConfigManager.getInstance().isEnableStockSdk(context)) {
						EmSdkUtil.startMarketPage(context, "5");
					} else {
						Intent i = new Intent();
						i.putExtra("title", "行情中心");
						i.putExtra("commonurl", UrlConfig.stockMarketUrl);
						i.putExtra("logsession_preeventcode", "jjsy.zs.szzs");
						i.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
						FundHomeIndexView.this.context.startActivity(i);
					}


				}
			}
		});

		// One request is made at once; the loop then repeats every 7 seconds.
		requestQuotes();
		startReqThread();
	}

	/**
	 * With isPreSave true, data already shown is kept if the response is not newer. Any parse
	 * exception ends the method silently before the cache is written or a message is sent.
	 */
	private void applyQuotes(String mData, boolean isPreSave) {

		try {

			if (isPreSave) {
				// 已有展示数据时，服务器端数据未更新则不处理
				if (isQuoteNotUpdated(mData))
					return;
			}

			// Removes the callback wrapper, so "callback([...])" becomes "[...]".
			String result = mData.substring(mData.indexOf("(") + 1, mData.lastIndexOf(")"));
			JSONArray jsonArray = new JSONArray(result);

			stockQuotes.clear();
			String quoteTime = null;
			// Three lines are required. Fields 2 to 5 are code, name, change and percent; field 6
			// of the first line is its time.
			for (int j = 0; j < 3; j++) {
				String[] lineData = jsonArray.getString(j).split(",");
				StockQuote stockQuote = new StockQuote();
				stockQuote.setCode(lineData[2]);
				stockQuote.setName(lineData[3]);

				// 判断.00为0,-开头的不作处理，其他的进行加+处理
				if (lineData[4].charAt(0) == '-' || lineData[4].equals("0.00")) {
					stockQuote.setChange(lineData[4]);
					stockQuote.setChangePercent(lineData[5]);
				} else {
					stockQuote.setChange("+" + lineData[4]);
					stockQuote.setChangePercent("+" + lineData[5]);
				}

				stockQuotes.add(stockQuote);

				if(j==0){
					// 保存行情时间
					quoteTime = lineData[6];
				}

			}

			// The time is saved next to the raw text so that a later response can be compared
			// against it.
			preferences.edit().putString(stockInfoTimeKey, quoteTime).apply();
			preferences.edit().putString(stockInfoKey, mData).apply();// 开始提交
			setHandler.sendEmptyMessage(MSG_SHOW_QUOTES);
		} catch (Exception e) {

		}

	}

	// 服务器端数据未更新时返回true
	private boolean isQuoteNotUpdated(String serverData) {
		String cachedData = preferences.getString(stockInfoKey, "");

		if (!cachedData.equals("")) {
			cachedData = cachedData.substring(cachedData.indexOf("(") + 1, cachedData.lastIndexOf(")"));
			serverData = serverData.substring(serverData.indexOf("(") + 1, serverData.lastIndexOf(")"));
			try {
				JSONArray jsonArray1 = new JSONArray(cachedData);
				JSONArray jsonArray2 = new JSONArray(serverData);
				String string2 = jsonArray2.getString(0);
				String[] split2 = string2.split(",");

				if (!isNewerThanSaved(split2[6])) { // 如果服务器端数据较旧，则不展示
					return true;
				}

				String string1 = jsonArray1.getString(0);
				String[] split1 = string1.split(",");
				// Equal change values in the first two lines also count as not updated, even when
				// the time is newer.
				if (split1[4].equals(split2[4])
						&& jsonArray1.getString(1).split(",")[4].equals(jsonArray2.getString(1).split(",")[4])) {
					return true;
				}
			} catch (Exception e) {

			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Only a strictly later time counts as newer, so equal times give false. With no saved time
	 * the fallback value is used, and a parse failure also gives false.
	 */
	private boolean isNewerThanSaved(String serverDate) {
		boolean serverUpToDate = false;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date dt_1 = null;
		Date dt_2 = null;
		try {
			dt_1 = df.parse(serverDate);
			dt_2 = df.parse(preferences.getString(stockInfoTimeKey, "2000-01-01 12:00:00"));
			long l1 = dt_1.getTime();
			long l2 = dt_2.getTime();
			long diff = l1 - l2;
			if (diff > 0)
				serverUpToDate = true;// 当服务器时间较新的时候，为true

		} catch (Exception e) {

		}

		return serverUpToDate;
	}

	/**
	 * 展示行情数据
	 */
	private void showQuotes() {

		// A list with fewer than three entries, for example after a failed parse, is not drawn.
		if (stockQuotes == null || stockQuotes.size() < 3) {
			return;
		}
		try {
			// Clearing needsFill here makes every later MSG_SHOW_QUOTES animate instead of filling
			// directly.
			needsFill = false;
			// 上证指数
			StockQuote stockQuote1 = stockQuotes.get(0);
			// 深圳成指
			StockQuote stockQuote2 = stockQuotes.get(1);

			int color1 = flatColor;
			int color2 = flatColor;

			if (stockQuote1 != null) {
				// A leading '+' means up and a lone "-" means flat; "-" followed by digits means
				// down, and anything else, such as "0.00", is flat. An empty change throws inside
				// the try and leaves the views as they were.
				if (stockQuote1.getChange().charAt(0) == '+') {
					color1 = upColor;
				} else {
					if (stockQuote1.getChange().charAt(0) == '-') {
						// 仅为"-"时显示为灰色
						if (stockQuote1.getChange().length() == 1)
							color1 = flatColor;
						else
							color1 = downColor;
					} else {
						color1 = flatColor;
					}

				}
			}
			if (stockQuote2 != null) {
				if (stockQuote2.getChange().charAt(0) == '+') {
					color2 = upColor;
				} else {
					if (stockQuote2.getChange().charAt(0) == '-') {
						// 仅为"-"时显示为灰色
						if (stockQuote2.getChange().length() == 1)
							color2 = flatColor;
						else
							color2 = downColor;
					} else {
						color2 = flatColor;
					}

				}
			}

			price1View.setTextColor(color1);
			price1View.setText(stockQuote1.getName3());
			ratio1View.setTextColor(color1);
			ratio1View.setText(stockQuote1.getChangePercent());
			price2View.setTextColor(color2);
			price2View.setText(stockQuote2.getName3());
			ratio2View.setTextColor(color2);
			ratio2View.setText(stockQuote2.getChangePercent());

			if (!preferences.getString(stockInfoTimeKey, "").equals("")) {
			}

		} catch (Exception e) {

		}

	}

	public Handler setHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			// The message is posted from applyQuotes, which runs from the network callback, and
			// the views change only here.
			if (msg.what == MSG_SHOW_QUOTES) {
				waitingFirstResponse = false;
				if (needsFill) {
					showQuotes();
				} else {
					slideUp();
				}
			}
		};
	};

	private FundCallBack<String> quoteCallback = new FundCallBack<String>() {
		@Override
		public void onSuccess(String s) {
			// While the first price view still reads "--", the response is applied without the
			// freshness check. Errors are only logged, and the loop's next request retries.
			if (price1View.getText().toString().trim().equals("--")) {
				applyQuotes(s, false);
			} else {
				applyQuotes(s, true);
			}
		}
		@Override
		public void onError(Response call, Throwable t) {
			FundLogger.error("FundHomeIndexView","retrofitRequests onError");
		}
	};

	class RefreshTask implements Runnable {
		@Override
		public void run() {
			// refreshRunning is checked once per cycle, so after stopReqThread the loop ends after
			// its current sleep. An interrupt restores the flag and the loop carries on.
			while (refreshRunning) {

				AutoRepaint();

				try {
					Thread.sleep(7000);
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void startReqThread() {
		refreshRunning = true;
		// A thread starts only when no task exists; stopReqThread clears the task, so a later
		// start creates a new thread.
		if (refreshTask == null) {
			refreshTask = new RefreshTask();
			Thread refreshThread = new Thread(refreshTask);
			refreshThread.start();
		}

	}

	public void stopReqThread() {
		refreshRunning = false;
		refreshTask = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the refresh loop when the view leaves the window.
		stopReqThread();
		super.onDetachedFromWindow();
	}

	public void AutoRepaint() {

		// Outside the period TimeManager2 reports, the loop only sleeps and makes no requests.
		if (TimeManager2.isHkTrading())
			requestQuotes();
	}

	private void requestQuotes() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("noooooLog", "true");
		String url = FundApiUrls.numericApplicationUrl+"?type=CT&cmd=0000011,3990012,3990062&sty=E1FD&st=z&sr=&p=&ps=&cb=callback&js=&token=YOUR_API_TOKEN";
		// The request is asynchronous, and its result arrives in quoteCallback.
		retrofit2.Call<String> call = FundRetrofit.getService(FundApi.class).postForm(url, params);
		FundCall<String> call1=new FundCall<>(call,quoteCallback);
		call1.enqueue();
	}

	/*
	 * 行情向上滑出，结束后刷新数据并滑入
	 */
	private void slideUp() {
		// Moves the price layout 100 pixels up in 200 ms. At the end it swaps in the new values
		// and slides them in from 100 pixels below, so the old quotes leave and the new ones
		// enter.
		slideAnimation = new TranslateAnimation(0, 0, 0, -100);
		slideAnimation.setDuration(200);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				priceLayout.clearAnimation();
				showQuotes();
				slideDown();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		priceLayout.startAnimation(slideAnimation);
	}

	/**
	 * Holds one parsed line; change and percent keep the sign prefix that applyQuotes added.
	 */
	class StockQuote {

		private String code;
		private String name;
		private String changePercent;
		private String change;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName3() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getChangePercent() {
			return changePercent;
		}

		public void setChangePercent(String changePercent) {
			this.changePercent = changePercent;
		}

		public String getChange() {
			return change;
		}

		public void setChange(String change) {
			this.change = change;
		}

	}

	private void slideDown() {
		slideAnimation = new TranslateAnimation(0, 0, 100, 0);
		slideAnimation.setDuration(200);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				priceLayout.clearAnimation();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		priceLayout.startAnimation(slideAnimation);
	}
	/**
	 * 设置 goback
	 */
	public void setGoBack() {
		FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
		Bundle bundle = new Bundle();
		bundle.putString("back2", context.getClass().getName());
		ActivityBackStack.pushRecord(bundle);
	}

}
