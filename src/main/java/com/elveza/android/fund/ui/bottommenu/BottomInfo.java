/*
 * Shows two rows of price and change, colored by direction, at the bottom of a screen and keeps
 * them current. Data arrives by three routes. A timer re-reads a stored JSONP string from
 * SharedPreferences on a background thread every 7 seconds, a Retrofit callback feeds parseData,
 * and the network manager's listener callback feeds httpCompleted. Each route strips the
 * callback(...) wrapper, splits rows of comma-separated fields and posts a String array to
 * setHandler, which caches it statically and applies it through setInfo on the handler's thread.
 * Callers pair onResume with onPause and end with onDestroy, which undoes the listener
 * registration done in init.
 */
package com.elveza.android.fund.ui.bottommenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.DataBean;
import com.elveza.android.fund.retrofit.FundApi;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundlist.cache.FundListRequestProxy;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.PacketWriter;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.TextRequest;
import com.elveza.android.network.net.EmNetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class BottomInfo extends LinearLayout implements HttpListener {
	public static final String TAG = "BottomInfo";
	
	/**
	 * Optional external handler; it receives an empty message 0 each time a non-empty network
	 * result arrives, before the freshness check.
	 */
	private Handler refreshHandler;
	/**
	 * Drives refreshTask; onResume recreates it only if it has become null.
	 */
	private Handler autoRefreshHandler = new Handler();
	/**
	 * Created on the thread that constructs the view, so background threads hand their arrays here
	 * and all TextView updates run on that thread.
	 */
	public Handler setHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] args = (String[]) msg.obj;
			// Stored statically before the length check, so a later instance's init can redraw
			// from it.
			cachedInfo = args;
			priceText1.setVisibility(VISIBLE);
			deltaText1.setVisibility(VISIBLE);
			priceText2.setVisibility(VISIBLE);
			deltaText2.setVisibility(VISIBLE);
			// setInfo needs six entries, a price, a change text and a color key for each of the
			// two rows; shorter arrays only make the texts visible.
			if (args.length >= 6) {
				BottomInfo.this.setInfo(args[0], args[1], args[2], args[3], args[4], args[5]);
			}
		}
	};

	private TranslateAnimation slideAnimation;
	private float offsetHeight;
	protected SharedPreferences prefs;
	private int type;
	private int status;
	private int market;
	private int price;
	private int change;
	private int count;
	private String stockCode = "SH600000";
	Context context;

	private LinearLayout priceLayout;
	private LinearLayout scrollBlock1;
	private LinearLayout scrollBlock2;
	private TextView titleText1;
	private TextView priceText1;
	private TextView deltaText1;
	private TextView titleText2;
	private TextView priceText2;
	private TextView deltaText2;
	private ViewFlipper flipper;
	/**
	 * Shared by all instances; init replays it when it holds at least six entries.
	 */
	private static String[] cachedInfo;

	private FundCallBack<String> callback = new FundCallBack<String>() {
		@Override
		public void onSuccess(String result) {
			FundLogger.info("Bottominfo","retrofitRequests onSuccess :+"+ result);
			// Passes false while the first price still shows the '--' placeholder and true once it
			// has been filled.
			if(priceText1.getText().toString().trim().equals("--")){
				parseData(result,false);
			}else{
				parseData(result,true);
			}
		}

		@Override
		public void onError(Response call, Throwable t) {
			FundLogger.error("Bottominfo","retrofitRequests onError");
		}
	};

	/**
	 * Fixed lower bound for isNewerData: only results whose first-row timestamp is later than this
	 * are applied.
	 */
	private String minDate = "2000-01-01 12:00:00";
	
	/**
	 * Reloads from preferences, then reschedules itself 7000 ms later, forming a loop that only
	 * onPause's removeCallbacks stops.
	 */
	private Runnable refreshTask = new Runnable() {
		public void run() {
			refreshData();
			if (autoRefreshHandler != null) {
				autoRefreshHandler.postDelayed(this, 7000);
			}
		}
	};

	public BottomInfo(Context context) {
		super(context);
		init(context);
	}

	public BottomInfo(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setRefreshHandler(Handler handler){
		refreshHandler = handler;
	}
	
	public void setTitle(String title1, String title2) {
		titleText1.setText(title1);
		titleText2.setText(title2);
	}

	public void onResume() {
		if (autoRefreshHandler == null) {
			autoRefreshHandler = new Handler();
			FundLogger.info("Bottominfo","AutoReqThread start");
		}
		if (refreshTask != null) {
			// Removing first keeps a repeated onResume from starting a second 7-second chain; the
			// post runs the first refresh right away.
			autoRefreshHandler.removeCallbacks(refreshTask);
			autoRefreshHandler.post(refreshTask);
		}
	}

	public void onPause() {
		if (autoRefreshHandler != null && refreshTask != null) {
			autoRefreshHandler.removeCallbacks(refreshTask);
		}
	}

	public void onDestroy() {
		// Pairs with the registerListener call in init.
		EmNetManager.getInstance().unregisterListener(this);
	}

	//接口回调
	@Override
	public void completed(ResponseHandler result) {
		// Any exception from handling a response is swallowed here, so a malformed reply leaves
		// the displayed values unchanged.
		try {
			httpCompleted(result);
		} catch (Exception e) {
		}
	}

	private boolean initial = true;

	/**
	 * A null argument keeps the last code, starting from the default, so callers can rebuild the
	 * request without passing it again.
	 */
	public PacketWriter setRequest(String stockInfo) {
		//需要更新数据
		if (stockInfo != null){
			stockCode = stockInfo;
		}
		return FundListRequestProxy.createFundListRequest(stockCode);
	}

	/**
	 * Accepts every request; httpCompleted then filters by response code.
	 */
	public @Override boolean acceptResponse(Request2 request) {
		return true;
	}

	public int[] getStockInfo() {
		// Element order: a leading 0, then type, price, change, status, market and count.
		return new int[] { 0, type, price, change, status, market, count };
	}

	private void requestData() {
		Hashtable<String, String> params = new Hashtable<>();
		//日志屏蔽参数
		params.put("noooooLog", "true");
		String stockListApi = FundApiUrls.numericApplicationUrl + "?type=CT&cmd=0000011,3990012,3990062&sty=E1FD&st=z&sr=&p=&ps=&cb=callback&js=&token=YOUR_API_TOKEN";
		Call call = FundRetrofit.getService(FundApi.class).postForm(stockListApi, params);
		if (context != null && context instanceof BaseActivity) {
			((BaseActivity) context).addRequest(call, callback);
		} else if (context != null) {
			FundCall<String> fundCall = new FundCall<>(call, callback);
			fundCall.enqueue();
		}
	}

	public void parseData(String result, boolean flag) {
		if(!TextUtils.isEmpty(result)) {
			if(refreshHandler!=null){
				refreshHandler.sendEmptyMessage(0);
			}
            // Stale results are dropped only after the refresh handler has already been notified.
            if(!isNewerData(result)){
                return;
            }

            String[] args = new String[4];
            // Keeps the text between the first '(' and the last ')', removing the JSONP wrapper
            // named by cb=callback, e.g. callback(["a","b"]) becomes ["a","b"].
            result = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));

            try {
                JSONArray jArray = new JSONArray(result);
                //只需要前2行数据
                for (int i = 0; i < 2; i++) {
                    String line = jArray.getString(i);
                    String[] items = line.split(",");
                    if (i == 0) {
                        args[0] = items[3];
                        // Non-negative changes get a '+' unless exactly 0.00%, e.g. 1.25% becomes
                        // +1.25% while -0.40% and 0.00% stay as given; an empty field or a short
                        // row throws, and the catch below absorbs it.
                        if (items[5].charAt(0) == '-' || items[5].equals("0.00%")) {
                            args[1] = items[5];
                        } else {
                            args[1] = "+" + items[5];
                        }
                    } else if (i == 1) {
                        args[2] = items[3];
                        if (items[5].charAt(0) == '-' || items[5].equals("0.00%")) {
                            args[3] = items[5];
                        } else {
                            args[3] = "+" + items[5];
                        }
                    }
                }
                // Message.obtain reuses a pooled message; sending it to setHandler moves the UI
                // update onto that handler's thread.
                Message msg = Message.obtain();
                msg.obj = new String[]{args[0], args[1], args[2], args[3]};
                setHandler.sendMessage(msg);
            } catch (Exception e) {
            }

        }
	}

	public TextRequest getFundConfigRequest() {
		TextRequest request = new TextRequest(FundApiUrls.numericApplicationUrl
				+ "?type=CT&cmd=0000011,3990012,3990062&sty=E1FD&st=z&sr=&p=&ps=&cb=callback&js=&token=YOUR_API_TOKEN");
		// httpCompleted handles only responses whose code equals this same 2355.
		request.requestId = 2355;
		return request;
	}

	public void httpCompleted(ResponseHandler result) {
		if (result == null || !(result instanceof NetworkResponse)) {
			return;
		}
		NetworkResponse response = (NetworkResponse) result;
		if (response.code == 2355) {
			if(refreshHandler!=null){
				refreshHandler.sendEmptyMessage(0);
			}
			if(!isNewerData(response.content)){
				return;
			}

			String[] args = new String[4];
			// Same unwrap and two-row parsing as parseData, applied to the manager's response
			// content.
			String result_ = response.content.substring(response.content.indexOf("(") + 1, response.content.lastIndexOf(")"));

			try {
				JSONArray jArray = new JSONArray(result_);
				//只需要前2行数据
				for (int i = 0; i < 2; i++) {
					String line = jArray.getString(i);
					String[] items = line.split(",");
					if (i == 0) {

						args[0] = items[3];
						if (items[5].charAt(0) == '-' || items[5].equals("0.00%")) {
							args[1] = items[5];
						} else {
							args[1] = "+" + items[5];
						}
					} else if (i == 1) {

						args[2] = items[3];
						if (items[5].charAt(0) == '-' || items[5].equals("0.00%")) {
							args[3] = items[5];
						} else {
							args[3] = "+" + items[5];
						}
					}
				}

				Message msg = Message.obtain();
				msg.obj = new String[]{args[0], args[1], args[2], args[3]};
				setHandler.sendMessage(msg);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Parses only the first row's seventh field as yyyy-MM-dd HH:mm:ss and returns true when it is
	 * strictly later than minDate, e.g. 2000-01-01 12:00:01 is 1000 ms later and passes; any parse
	 * or index failure returns false.
	 */
	private boolean isNewerData(String result){
		String result_ ;
		try {
			result_ = result.substring(result.indexOf("(") + 1,
					result.lastIndexOf(")"));
			JSONArray jArray = new JSONArray(result_);
			for (int i = 0; i < 1; i++) {
				String line = jArray.getString(i);
				String[] items = line.split(",");
				String lastRefreshDate = items[6];

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date lastRefreshTime = format.parse(lastRefreshDate);
				Date minRefreshTime = format.parse(minDate);
				long lastRefreshTimeLong = lastRefreshTime.getTime();

				long minRefreshTimeLong = minRefreshTime.getTime();
				long deltaTime = lastRefreshTimeLong - minRefreshTimeLong;

				if(deltaTime>0){
					return true;
				}else{
					return  false;
				}
			}
		} catch (Exception e) {
		}
		return  false;
	}

	public void setInfo(String p1, String d1, String c1, String p2, String d2, String c2) {
		initial = false;

		// Each row's color is chosen from its change key, c1 or c2, with R.color.f_c6 passed as
		// the fallback resource.
		int color1 = context.getResources().getColor(DisplayFormatUtil.colorForChange(c1, R.color.f_c6));
		int color2 = context.getResources().getColor(DisplayFormatUtil.colorForChange(c2, R.color.f_c6));

		priceText1.setTextColor(color1);
		priceText1.setText(p1);
		deltaText1.setTextColor(color1);
		deltaText1.setText(d1);

		priceText2.setTextColor(color2);
		priceText2.setText(p2);
		deltaText2.setTextColor(color2);
		deltaText2.setText(d2);
	}

	private void init(Context context) {
		EmNetManager.getInstance().registerListener(this);

		this.context = context;
		prefs = SharedPrefsHelper.getPreferences(context);

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflator.inflate(R.layout.f_bottominfo, this);

		priceLayout = (LinearLayout) findViewById(R.id.price_layout);
		scrollBlock1 = (LinearLayout) findViewById(R.id.scrollblock1);
		scrollBlock2 = (LinearLayout) findViewById(R.id.scrollblock2);
		titleText1 = (TextView) findViewById(R.id.infotitle1);
		priceText1 = (TextView) findViewById(R.id.infoprice1);
		deltaText1 = (TextView) findViewById(R.id.infodelta1);
		titleText2 = (TextView) findViewById(R.id.infotitle2);
		priceText2 = (TextView) findViewById(R.id.infoprice2);
		deltaText2 = (TextView) findViewById(R.id.infodelta2);
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		// Replays the last values so a newly created bar shows data before its first refresh.
		if(cachedInfo != null && cachedInfo.length >= 6){
			setInfo(cachedInfo[0],cachedInfo[1],cachedInfo[2],cachedInfo[3],cachedInfo[4],cachedInfo[5]);
		}

		//更新数据
		loadStockInfoFromPrefs();

	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the flipper when the view leaves the window so it does not keep flipping while
		// offscreen.
		flipper.stopFlipping();
		flipper.destroyDrawingCache();
		super.onDetachedFromWindow();
	}

	/**
	 * 从Preference更新
	 */
	private void refreshData() {
		// Failures are only printed; refreshTask still reschedules itself afterwards.
		try{
			//SharePreference 更新数据
			loadStockInfoFromPrefs();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public List<DataBean> indexData=new ArrayList<>();

	/**
	 * 向外滑动动画
	 */
	private void animateOut(final String[] args) {
		offsetHeight = priceLayout.getLayoutParams().height;
		slideAnimation = new TranslateAnimation(0, 0, 0, -offsetHeight);
		slideAnimation.setDuration(500);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollBlock1.clearAnimation();
				scrollBlock2.clearAnimation();
				setInfo(args[0], args[1], args[2], args[3], args[4], args[5]);
				animateIn();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		scrollBlock1.startAnimation(slideAnimation);
		scrollBlock2.startAnimation(slideAnimation);
	}

	/**
	 * 向内滑动动画
	 */
	private void animateIn() {
		slideAnimation = new TranslateAnimation(0, 0, offsetHeight, 0);
		slideAnimation.setDuration(500);
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollBlock1.clearAnimation();
				scrollBlock2.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		scrollBlock1.startAnimation(slideAnimation);
		scrollBlock2.startAnimation(slideAnimation);
	}

	/**
	 * Reads the stored string on a new thread so the preferences read and JSON parsing stay off
	 * the caller's thread; results return through setHandler.
	 */
	private void loadStockInfoFromPrefs(){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = prefs.getString("stock_info", null);

					// Nothing stored yet, so the bar keeps its current values.
					if (result==null){
						return;
					}

					String result_ = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
					try {
						JSONArray jArray = new JSONArray(result_);
						//只需要前3行数据
						indexData.clear();
						// Needs three rows; fewer make getString throw JSONException, which is
						// caught below.
						for (int i = 0; i < 3; i++) {
							String line = jArray.getString(i);
							String[] items = line.split(",");
							DataBean bean = new DataBean();
							bean.setTitle(items[2]);
							bean.setIndex(items[3]);
							// The sign is decided by the fifth field and applied to both values,
							// e.g. 12.34 and 0.56% become +12.34 and +0.56%, while 0.00 or a
							// leading '-' leaves both as given.
							if (items[4].charAt(0) == '-' || items[4].equals("0.00")) {
								bean.setDelt(items[4]);
								bean.setRatio(items[5]);
							} else {
								bean.setDelt("+" + items[4]);
								bean.setRatio("+" + items[5]);
							}
							indexData.add(bean);
						}

						if(indexData != null && indexData.size()>1){
							// Packs index, ratio and delta for rows 0 and 1 to match setInfo's
							// price, change text and color key order; the third row stays only in
							// indexData.
							String[] args = new String[6];
							Message msg = Message.obtain();
							args[0] = indexData.get(0).getIndex();
							args[1] = indexData.get(0).getRatio();
							args[2] = indexData.get(0).getDelt();

							args[3] = indexData.get(1).getIndex();
							args[4] = indexData.get(1).getRatio();
							args[5] = indexData.get(1).getDelt();

							msg.obj = args;
							setHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}catch (Exception e){

		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
	}
}
