/*
 * Shows the money-market fund chart page inside the fund detail group: a chart with two tabs
 * (seven-day annualised yield and per-ten-thousand income), four date-range buttons, a history
 * list and a price bar with trade buttons. Tab and date clicks first look in the in-memory cache
 * map and only request the trend data when the cache has nothing for that tab and range.
 * httpCompleted parses each reply, fills the chart, caches the arrays and posts codes to mHandler.
 * obtainMsg turns those codes into progress, dialogs and repaints. The group must call
 * initView(parent, titleBar, bottomMenu) before onResume, because onResume uses mTitleBar and
 * mParent.
 */
package com.elveza.android.fund.activity;

import com.elveza.android.fund.util.navigation.ActivityBackStack;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.FundApp;
import com.elveza.android.fund.R;
import com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity;
import com.elveza.android.fund.fundtrade.activity.trade.FundRedemptionActivity;
import com.elveza.android.fund.activity.fundtrade.FundRedemptionNextActivity;
import com.elveza.android.fund.activity.fundtrade.LoginActivity;
import com.elveza.android.fund.activity.fundtrade.fundthrow.FundThrowPurchaseActivity;
import com.elveza.android.fund.bean.fundtrade.AssetsData;
import com.elveza.android.fund.activity.fundtrade.util.PostPamams;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.network.req.ReqFundBaseData;
import com.elveza.android.fund.network.req.ReqFundTrend;
import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.ui.FloatView;
import com.elveza.android.fund.ui.MinuteView;
import com.elveza.android.fund.ui.MyScrollView;
import com.elveza.android.fund.ui.bottommenu.BottomMenu;
import com.elveza.android.fund.ui.pricebar.PriceBar;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.Functions;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.decode.MD5;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.TimeManager;
import com.elveza.android.fund.util.Toaster;
import com.elveza.android.fund.util.TradeLauncher;
import com.elveza.android.fund.util.TrendAdapter;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：基金详情页的货币基金净值界面
 */
public class FundTrendCurrencyActivity extends RequestBaseActivity implements
		FundDetailActivityGroup.Dragable,MessageCallback {
	/**
	 * Extra keys written by the static startActivity, so a login screen can learn which fund to
	 * carry, where to go next, and whether the caller was already that target.
	 */
	public static final String KEY_FUND = "fund";
	public static final String KEY_RETURN = "returnA";
	public static final String KEY_TARGET = "target";// 目标跳转的Activity
	private static final String TAG = "FundTrendCurrencyActivity";
	
	private FloatView mFloatView; 
	private LinearLayout mLayout;
	private MyScrollView mScrollView;
	/**
	 * minLineHeight is derived in onCreate from the screen height and minLineWidth is the screen
	 * width; both are saved in onSaveInstanceState and pushed back into minuteView on restore.
	 */
	private int minLineHeight;
	private int minLineWidth;
  
  

	/**
	 * 获取 分时图宽度（屏幕宽度）
	 * @return
	 */
	public int getMinLineWidth() {
		return minLineWidth;
	}

	/**
	 * 获取 分时图高度
	 * @return
	 */
	public int getMinLineHeight() {
		return minLineHeight;
	}

	/**
	 *  买卖view
	 */
	private PriceBar mPriceBar;
	
	
	public PriceBar getmPriceBar() {
		return mPriceBar;
	}

	public void setmPriceBar(PriceBar mPriceBar) {
		this.mPriceBar = mPriceBar;
	}

	/**
	 * 历史数据 listview
	 */
	private ListView mListView;

	/**
	 * These three are assigned only by initView(FundDetailActivityGroup, GTitleBar, BottomMenu),
	 * so onResume, the trade buttons and the back key all need that call to have happened first.
	 */
	private FundDetailActivityGroup mParent;
	private GTitleBar mTitleBar;
	private BottomMenu mBottomMenu;
	private Fund mFund;
	private Button[] mNavButtons = new Button[2];
	/**
	 * Index 0 is the left (seven-day yield) tab and index 1 the right tab; onCreate starts with
	 * the left tab set, and the click loop leaves only the clicked tab set.
	 */
	private boolean[] mNavButtonsPressed = new boolean[mNavButtons.length]; // 筛选按钮的点击状态
	private Button[] dateButtons = new Button[4];
	private LinearLayout selectLayout;
	private boolean[] dateButtonsPressed = new boolean[dateButtons.length]; // 下方日期按钮的点击状态
	/**
	 * Background for selectLayout, chosen by the same index as mNavButtons when a tab is selected.
	 */
	private int[] topmenubgs={R.drawable.selffund_open,R.drawable.selffund_currency};
	private LinearLayout mLJSYLHintLayout;
	private TextView[] rateTextViews = new TextView[3];
	/**
	 * Set true by the first httpCompleted, after which onResume stops re-sending the chart and
	 * base-data requests.
	 */
	private boolean isFirst;
	private HandlerManager.MessageHandler mHandler;
	private byte mTopMenuSelect=0;
	private FundApp global=null;
	GestureDetector gestureDetector = null;  //手势监听
	/**
	 * True while the chart shows no cursor; a tap inside the plot clears it, which makes onScroll
	 * move the cursor, and isDragable() reports it to the group.
	 */
	private boolean isDragable = true;
	/**
	 * Date button index last chosen on each tab, so switching tabs can restore that tab's range
	 * from the cache.
	 */
	private int leftFlag=0;   //左侧走势选中的日期按钮
	private int rightFlag=0;   //右侧走势选中的日期按钮
	/**
	 * Decides which cache slot saveData or saveRateData fills and which one dateClickListener
	 * reads; switchSended sets it from the active tab plus a date index.
	 */
	DateDisplayType dateDisplayType = DateDisplayType.Cmonth ;
	
	//已加载数据缓存
	Hashtable<String, String[]> map= new Hashtable<String, String[]>();
	/**
	 * False until the right tab has been opened once; the first opening always requests the month
	 * range instead of reading the cache.
	 */
	private boolean rightFirst;
	/**
	 * Raw x of the last cursor position, used to tell a second tap on the same spot from a tap
	 * elsewhere.
	 */
	private int xPos = 0; //记录上次移动的位置
	/**
	 * These values equal the literal codes passed to mHandler throughout the class and matched in
	 * obtainMsg: 1002 stops progress, 1003 starts it, 1004 repaints, 1005 selects a date button,
	 * 1007 shows no data, 1010 and 999 show network warnings.
	 */
	private final int CLOSE_PROGRESS = 1002;
	private final int OPEN_PROGRESS = 1003;
	private final int INVALIDATE = 1004;
	private final int DATE_MODIFY = 1005;
	private final int NO_DATA = 1007;
	private final int NET_MISTAKE = 1010;
	private final int NET_LESS = 999;
	/**
	 * Holds the redemption request under key "0" as it is sent.
	 */
	private Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();
	public FundApp getGlobal() {
		return global;
	}

	/**
	 * Values starting with C belong to the left tab and values starting with A to the right tab;
	 * each group of four follows date buttons 0 to 3 in switchSended.
	 */
	public enum DateDisplayType {Cmonth,Cseason,ChalfYear,Cyear,Amonth,Aseason,AhalfYear,Ayear}
	
	/**触摸事件处理*/
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * A tap toggles cursor mode. The first tap inside the plot places a cursor at the tapped
		 * column. A second tap within 20 pixels of it returns to the plain chart. A tap outside
		 * the plot always returns to the plain chart. With no data for the active tab, it only
		 * shows a toast.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			DisplayMetrics dm = new DisplayMetrics();   
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// The active tab needs parsed data: currentFloatData for the left tab, floatData for
			// the right.
			if((mNavButtonsPressed[0]&&minuteView.currentFloatData!=null&&minuteView.currentFloatData.length>0)||(mNavButtonsPressed[1]&&minuteView.floatData!=null&&minuteView.floatData.length>0)){
				// Horizontal band of the plot: right of the axis text plus margin, and left of the
				// view width minus the margin.
				if((e.getRawX()<minuteView.getWidth()-minuteView.dateMargin)&&(e.getRawX()>minuteView.textSize+minuteView.dateMargin)){
					if(mNavButtonsPressed[0]){
						// A cursor is showing and the tap is close to where it was put, so treat
						// it as dismissing the cursor.
						if(!isDragable&&Math.abs(e.getX()-xPos)<20){ //判断是否是双击事件
							minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
							mHandler.sendEmptyMessage(1004);
							isDragable = true;
						}else{
							isDragable = false;
							// Maps the tap x linearly onto the data array. For example, with
							// textSize 30, dateMargin 10, a width of 500 and 100 points, a raw x
							// of 240 gives 200*100/460 = 43.4, so index 43.
							minuteView.setCurrencyIndex((int)((e.getRawX()-minuteView.textSize-minuteView.dateMargin)*minuteView.currentFloatData.length/((float)(minuteView.getMinWidth()-minuteView.textSize-minuteView.dateMargin*2))));	
							minuteView.paintFlag = MinuteView.FUND_CURRENCY_MOVE;
							mHandler.sendEmptyMessage(1004);
							xPos = (int) e.getRawX();
						}
					}else{
							if(!isDragable&&Math.abs(e.getX()-xPos)<20){
								minuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
								mHandler.sendEmptyMessage(1004);
								isDragable = true;
							}else{
								isDragable = false;
								minuteView.setIndex((int)((e.getRawX()-minuteView.textSize-minuteView.dateMargin)*minuteView.floatData.length/((float)(minuteView.getMinWidth()-minuteView.textSize-minuteView.dateMargin*2))));
								minuteView.paintFlag = MinuteView.FUND_TREND_MOVE;
								mHandler.sendEmptyMessage(1004);
								xPos = (int) e.getRawX();
							}
					}
				}else{
					// Outside the plot band, cursor mode is left and the plain chart of the active
					// tab is repainted.
					isDragable = true;
					if(mNavButtonsPressed[0] ){
						minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
						mHandler.sendEmptyMessage(1004);
					}else{
						minuteView.paintFlag = MinuteView.FUND_TREND_MINUTE;
						mHandler.sendEmptyMessage(1004);
					}
				}
		    }else{
		    	Toast.makeText(FundTrendCurrencyActivity.this, "无数据", Toast.LENGTH_SHORT).show();
		    }
		    return true;
		}
		/**
		 * Moves the cursor while cursor mode is on. The same x-to-index mapping as a tap is used,
		 * but only above minuteView.height and inside the plot band. When cursor mode is off it
		 * returns false without handling the scroll.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if(!isDragable){
				DisplayMetrics dm = new DisplayMetrics();   
				getWindowManager().getDefaultDisplay().getMetrics(dm); 
				if( (mNavButtonsPressed[0]&&minuteView.currentFloatData!=null)||(mNavButtonsPressed[1]&&minuteView.floatData!=null)){
					// The vertical check keeps drags below the chart area from moving the cursor.
					if(( (int)e2.getY()<minuteView.height)&&(e2.getRawX()>minuteView.textSize+minuteView.dateMargin)&&(e2.getRawX()<minuteView.getWidth()-minuteView.dateMargin)){
						if(mNavButtonsPressed[0]){
							if(minuteView.currentFloatData!=null){
								minuteView.setCurrencyIndex((int)((e2.getRawX()-minuteView.textSize-minuteView.dateMargin)*minuteView.currentFloatData.length/((float)(minuteView.getMinWidth()-minuteView.textSize-minuteView.dateMargin*2))));
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MOVE;
								mHandler.sendEmptyMessage(1004);
							}
						}else{
							if(minuteView.floatData!=null){
								minuteView.setIndex((int)((e2.getRawX()-minuteView.textSize-minuteView.dateMargin)*minuteView.floatData.length/((float)(minuteView.getMinWidth()-minuteView.textSize-minuteView.dateMargin*2))));
								minuteView.paintFlag = MinuteView.FUND_TREND_MOVE;
								mHandler.sendEmptyMessage(1004);
							}
						}
						xPos = (int) e2.getRawX();
					}
				}
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			return false;
		}
		
	}
	
	
	public FundTrendCurrencyActivity() {
		super();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Handler bound to this MessageCallback; every code posted to it ends up in obtainMsg.
		mHandler = HandlerManager.getInstance().getMessageHandler(this);
		closeProgressBar();
		FundApp.activityList.remove(this);
		minLineWidth = getScreemWidth();
		global=FundApp.getFundAppInstance();
		Resources res = getResources();
		// Pixel height of everything stacked around the chart: title bar, price bar, 23dp, chart
		// top margin, bottom info, bottom menu, two nav bars, 8 pixels and one list row.
		int iTopbar = res.getDimensionPixelSize(R.dimen.titlebar_height)
				+res.getDimensionPixelSize(R.dimen.pricebar_height)
				+(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics())
				+res.getDimensionPixelSize(R.dimen.fund_paintview_margin_top)+res.getDimensionPixelSize(R.dimen.bottominfo_height)+res.getDimensionPixelSize(R.dimen.bottommenu_height)+res.getDimensionPixelSize(R.dimen.navbar_height)*2+8
				+res.getDimensionPixelSize(R.dimen.trend_list_item_height);
		// The chart takes two thirds of what remains. For example, a 1280 pixel screen with 400
		// pixels of bars gives (1280-400)*2/3 = 586. The value is also stored in the shared
		// FundApp field.
		FundApp.MINUTE_REAL_HEITHT = minLineHeight = (getScreemHeight() - iTopbar)*2/3;
		setContentView(R.layout.activity_fundtrend);
		// Reads the fund from the launching Intent's extras; getIntentData expects those extras to
		// exist.
		getIntentData();
		/** 实例化手势监听类 */
		gestureDetector = new GestureDetector(this,new  MyGestureDetector());
		initMinuteView();
		// Starts on the first date button and the left tab, which matches send() using date index
		// 0.
		dateButtonsPressed[0] = true;
		mNavButtonsPressed[0] = true;
	}
	private MinuteView minuteView;
	private void initMinuteView(){
		minuteView = (MinuteView) findViewById(R.id.activity_fundtrend_muniteView);
		// The shared touch listener forwards only this view's events to the gesture detector.
		minuteView.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void initView() {
		// The adapter wraps mTrendListData, so replacing that vector's contents and notifying in
		// code 1004 refreshes the list.
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setAdapter(mAdapter);
		
		mLayout = (LinearLayout) findViewById(R.id.titleLayout);
		// The float view is given this layout and drawing caching is turned on here; onDestroy
		// releases the cache.
		mLayout.setDrawingCacheEnabled(true);
		mFloatView = (FloatView) findViewById(R.id.floatView);
		mFloatView.setLayout(mLayout);
		mScrollView = (MyScrollView) findViewById(R.id.scrollView);
		mScrollView.setFloatView(mFloatView);
		
		TextView more = (TextView) findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the group as the back target before leaving for the full history list,
				// which gets the fund and a boolean extra.
				setGoBack();
				startActivity(
						new Intent(FundTrendCurrencyActivity.this, TrendListActivity.class) 
								.putExtra("fund", mFund).putExtra("three", true) 
				);
			}
		});
		
		//初始化 LinearLayout里面的内容
		LinearLayout list_title = (LinearLayout) findViewById(R.id.list_title);
		// Column headers for date, per-ten-thousand income and seven-day yield; the fourth column
		// is hidden because these funds have only three values.
		TextView v = (TextView) list_title.findViewById(R.id.text0);
		v.setText("日期");
		v = (TextView) list_title.findViewById(R.id.text1);
		v.setText("每万份收益");
		v = (TextView) list_title.findViewById(R.id.text2);
		v.setText("7日年化收益率");
		v = (TextView) list_title.findViewById(R.id.text3);
		v.setVisibility(View.GONE);
		
		// Labels the price bar uses for its three values.
		String[] iHintText = { 
				"万份收益:", 
				"7日年化:", 
				"日期:"
		};
		
		mPriceBar = (PriceBar) findViewById(R.id.pricebar);
		mPriceBar.setHintText(iHintText);
		mPriceBar.setOnTouchListener(onTouchListener);
		
		
		// Left and right tab buttons share mNavClickListener, which finds the clicked one by
		// comparing against this array.
		int[] NavIDs = { R.id.bv_typedwjz, R.id.bv_typeljsyl };
		for (int i = 0, len = NavIDs.length; i < len; i++) {
			mNavButtons[i] = (Button) findViewById(NavIDs[i]);
			mNavButtons[i].setOnClickListener(mNavClickListener);
		}
		mNavButtons[0].setText("7日年化收益");
		mNavButtons[1].setText("每万份收益");
		
		selectLayout = (LinearLayout) findViewById(R.id.activity_fund_nav_bar);

		// Date buttons in index order 0 to 3, which switchSend and switchSended map to ranges.
		int[] DateIDS = { R.id.actiivty_fundtrend_month_btn,
				R.id.actiivty_fundtrend_season_btn,
				R.id.actiivty_fundtrend_halfyear_btn,
				R.id.actiivty_fundtrend_year_btn };
		for (int i = 0, len = DateIDS.length; i < len; i++) {
			dateButtons[i] = (Button) findViewById(DateIDS[i]);
			dateButtons[i].setOnClickListener(dateClickListener);
		}

		// The hint bar is hidden and still given the touch listener; that listener returns true,
		// so touches on it are consumed.
		mLJSYLHintLayout = (LinearLayout) findViewById(R.id.ljsyl_hintbar);
		mLJSYLHintLayout.setVisibility(View.GONE);
		mLJSYLHintLayout.setOnTouchListener(onTouchListener);


		int[] rateTextIDS = { R.id.tv_fundcurrent, R.id.tv_fundhs300,
				R.id.tv_fundszzs };
		for (int i = 0, len = rateTextIDS.length; i < len; i++) {
			rateTextViews[i] = (TextView) findViewById(rateTextIDS[i]);
		}
		
		// Both buttons share buyClickListener, which tells them apart by view id.
		mPriceBar.getRedeemBtn().setOnClickListener(buyClickListener);	// 赎回
		mPriceBar.getBuyBtn().setOnClickListener(buyClickListener);		// 申购
		
		// Posted so it runs after layout, when mLayout's top and height are measured; the scroll
		// view learns where the title strip sits and the float view is sized to the same height.
		mScrollView.post(new Runnable(){  
			  
            @Override  
            public void run() {  
                int showHeight = mLayout.getTop();  
                Logger.d("showHeight:" + showHeight);  
                mScrollView.setShowHeight(showHeight);  
                   
                   
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mFloatView.getLayoutParams();  
  
                if(layout != null){  
                    int height = mLayout.getHeight();  
                    Logger.d("height:" + height);  
                    layout.height = height;  
  
                    mFloatView.setLayoutParams(layout);  
                }  
            }  
        }); 
	}
	
	
	/** 处理价格栏交易按钮的点击事件 */
	View.OnClickListener buyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every trade button first records the group as the back target. Buy and
			// automatic-purchase go through TradeLauncher with the fund. Redeem sends the assets
			// request when logged in and otherwise goes through the static startActivity, which
			// leads to the login screen.
			mParent.setGoBack();
			if (v.getId() == R.id.ui_pricebar_btn_buy) {
				/** 判断是否已经登录 **/
				if (LoginActivity.bHasLogined) {
					TradeLauncher.startActivity(FundTrendCurrencyActivity.this,
							FundPurchaseActivity.class, mFund);
				} else {
					TradeLauncher.startActivity(FundTrendCurrencyActivity.this,
							FundPurchaseActivity.class, mFund);
				}
			} else if (v.getId() == R.id.ui_pricebar_btn_throw) {
				TradeLauncher.startActivity(FundTrendCurrencyActivity.this,
						FundThrowPurchaseActivity.class, mFund);
			} else if (v.getId() == R.id.ui_pricebar_btn_redeem) {
				if (LoginActivity.bHasLogined) {
					sendRedemption(mFund); // 赎回
				} else {
					startActivity(FundTrendCurrencyActivity.this,FundRedemptionActivity.class, mFund);
				}
			}
		}
	};

	/** 处理底部导航按钮的切换事件 */
	AdapterView.OnItemClickListener mBottomMenuListener = new AdapterView.OnItemClickListener() {
		// Position 2 and above are shifted down one before being sent to the parent's screen
		// handler, so positions 1 and 2 both send 1 and position 3 sends 2. Clicks are ignored
		// until a fund is set.
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (view != null&&mFund!=null) {
				if(position>1)
					position = position - 1;
				mParent.screenChangeHandler.sendEmptyMessage(position);
			}
		}
	};

	private View.OnClickListener mNavClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Switching tabs stops the current HTTP handler and replaces it, so a late reply for
			// the old tab is not processed by the running handler.
			if(mFund!=null){
				isDragable = true;
				mHandler.sendEmptyMessage(1002);
				mHttpHandler.stop();
				mHttpHandler = new HttpHandler(FundTrendCurrencyActivity.this);
				for (int i = 0, len = mNavButtons.length; i < len; i++) {
					// 上方筛选按钮单独处理
					if (mNavButtons[i].equals(v)&& !mNavButtonsPressed[i]) {
						mNavButtonsPressed[i] = true;

						selectLayout.setBackgroundResource(topmenubgs[i]);
						if(i==0){
							// Cache keys are "1" for the left tab, then date index plus one, then
							// "data" or "date". For example, leftFlag 2 reads "13data" and
							// "13date", which saveData writes under ChalfYear.
							if(map.get("1"+(leftFlag+1)+"data")!=null&&map.get("1"+(leftFlag+1)+"data").length>0){
								mHandler.sendMessage(mHandler.obtainMessage(1005,leftFlag));
								minuteView.insertCurrencyData(map.get("1"+(leftFlag+1)+"data"));
								minuteView.insertCurrencyDateData(map.get("1"+(leftFlag+1)+"date"));
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								minuteView.paintFlag = MinuteView.FUND_TREND_FRAME;
								mHandler.sendEmptyMessage(1004);	
							}							
						}else{
							// After the first opening, the right tab restores its last range from
							// keys starting with "2", or draws an empty frame when that range has
							// no data.
							if(rightFirst){
								if(map.get("2"+(rightFlag+1)+"data") !=null &&(map.get("2"+(rightFlag+1)+"data").length>0) ){
									mHandler.sendMessage(mHandler.obtainMessage(1005,rightFlag));
									minuteView.insertData(map.get("2"+(rightFlag+1)+"data"));
									minuteView.insertDateData(map.get("2"+(rightFlag+1)+"date"));
									minuteView.paintFlag =  MinuteView.FUND_TREND_MINUTE;
									mHandler.sendEmptyMessage(1004);
								}else{
									minuteView.paintFlag = MinuteView.FUND_TREND_FRAME;
									mHandler.sendEmptyMessage(1004);	
								}
							}else{
								// The first opening selects the month button, requests date index
								// 0, and sets the display type; by now the loop has already
								// cleared the left flag, so switchSended picks Amonth.
								mHandler.sendMessage(mHandler.obtainMessage(1005,0));
								switchSend(0);
								switchSended(0);
								rightFirst = true;
							}
						}
					} else if (!mNavButtons[i].equals(v) || !mNavButtonsPressed[i]) {
						mNavButtonsPressed[i] = false;
					}
				}
				return;
			}
				
		}
	};

	private View.OnClickListener dateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Selecting a date range records it for the active tab, updates the button states, and
			// then loads the range from the cache or requests it.
			if(mFund!=null){
				isDragable = true;
				mHttpHandler.stop();
				mHttpHandler = new HttpHandler(FundTrendCurrencyActivity.this);
				for (int i = 0, len = dateButtons.length; i < len; i++) {
					// 上方日期按钮单独处理
					if (dateButtons[i].equals(v) && !dateButtonsPressed[i]) {
						dateButtonsPressed[i] = true;
						// The index is kept per tab so that mNavClickListener can restore the same
						// range later.
						if(mNavButtonsPressed[0])
								leftFlag = i; 
						else
							rightFlag = i;
						// The selected button shows white text and is disabled so it cannot be
						// clicked again; the else branch restores black text and enables the
						// others.
						dateButtons[i].setTextColor(0xffffffff);
						dateButtons[i].setEnabled(false);
						// switchSended must run before the switch, because the switch reads the
						// dateDisplayType it sets. It also clears the active tab's cursor data.
						switchSended(i);
						// Every case follows one pattern. A cached slot is drawn at once after
						// stopping progress. Otherwise switchSend(i) requests it, and
						// httpCompleted caches it under the slot of the same display type.
						switch (dateDisplayType) {
						case Cmonth:
							if(map.get("11data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertCurrencyData(map.get("11data"));
								minuteView.insertCurrencyDateData(map.get("11date"));
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case Cseason:
							if(map.get("12data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertCurrencyData(map.get("12data"));
								minuteView.insertCurrencyDateData(map.get("12date"));
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case ChalfYear:
							if(map.get("13data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertCurrencyData(map.get("13data"));
								minuteView.insertCurrencyDateData(map.get("13date"));
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case Cyear:
							if(map.get("14data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertCurrencyData(map.get("14data"));
								minuteView.insertCurrencyDateData(map.get("14date"));
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case Amonth:
							if(map.get("21data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertData(map.get("21data"));
								minuteView.insertDateData(map.get("21date"));
								minuteView.paintFlag =  MinuteView.FUND_TREND_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case Aseason:
							if(map.get("22data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertData(map.get("22data"));
								minuteView.insertDateData(map.get("22date"));
								minuteView.paintFlag =  MinuteView.FUND_TREND_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case AhalfYear:
							if(map.get("23data") !=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertData(map.get("23data"));
								minuteView.insertDateData(map.get("23date"));
								minuteView.paintFlag =  MinuteView.FUND_TREND_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						case Ayear:
							if(map.get("24data")!=null){
								mHandler.sendEmptyMessage(1002);
								minuteView.insertData(map.get("24data"));
								minuteView.insertDateData(map.get("24date"));
								minuteView.paintFlag =  MinuteView.FUND_TREND_MINUTE;
								mHandler.sendEmptyMessage(1004);
							}else{
								switchSend(i);
							}
							break;
						}
					} else if (!dateButtons[i].equals(v) || !dateButtonsPressed[i]) {
						dateButtonsPressed[i] = false;
						dateButtons[i].setTextColor(0xff000000);
						dateButtons[i].setEnabled(true);
					}
				}
			}
		}
	};

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch is consumed; only the chart view drives the gesture detector.
			if (v.getId() == R.id.activity_fundtrend_muniteView) {
				gestureDetector.onTouchEvent(event);
			}
			return true;
		}
	};



	/**
	 * Compared with Build.MODEL in getScreemHeight.
	 */
	private final String CELL_NO = "M040";

	private RequestFailure mSpecialRequest;
	/**
	 * Rows for the history list; httpCompleted replaces them only from the left tab's parsed
	 * reply.
	 */
	private Vector<String[]> mTrendListData = new Vector<String[]>();
	private TrendAdapter mAdapter = new TrendAdapter(this, mTrendListData);

	/**
	 * 赎回操作 （请求我的资产JSON接口）
	 * 
	 * @param fund
	 *            当前界面的基金
	 */
	public void sendRedemption(Fund fund) {
		
		// Stores the fund so the reply can be matched by fund code. It then posts the assets
		// request with the user's ID, a hash over key, time and uid, and a hash of uid, and starts
		// progress.
		mFund = fund; // 把当前的基金传递
		String ID = FundApp.mUser.getID();
		String key = FundApp.mUser.getKey();
		String uid = FundApp.mUser.getUID();
		String time = TimeManager.getTimeForFund();
		// The time from TimeManager is placed between the key and the uid before hashing.
		String key1 = key + "|" + time + "|" + uid;
		String p1 = MD5.toMD5(key1);
		String cusno = MD5.toMD5(uid);
		RequestFailure specialRequest = new RequestFailure(
				UrlParser.getUrl(UrlParser.FUND_DO_URL, null));
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("type", "my");
		params.put("p0", ID);
		params.put("p1", p1);
		params.put("p2", cusno);
		params.put("uid", uid);
		specialRequest.params = PostPamams.getParams(params);
		// The request is given type 10006, and httpCompleted sends flag 10006 to
		// httpCompletedRedemption.
		specialRequest.requestType = 10006;
		autoHash.put("0", specialRequest);
		mHttpHandler.sendRequest(specialRequest);
		mHandler.sendEmptyMessage(1003);
	}

	/**
	 * 处理赎回请求返回的json数据
	 * 
	 * @param content
	 *            json数据
	 */
	private void httpCompletedRedemption(String content) {
		
		// Searches every bank's fund list for the current fund's code. A sellable match opens the
		// redemption detail page with that bank's label and asset row. A match that cannot be sold
		// shows a dialog and stops. Having no match at all shows a "not held" dialog.
		mHandler.sendEmptyMessage(1002);
		try {
			JSONObject json = new JSONObject(content);
			String desc = json.getString("desc");

			// Success is recognised only by this exact desc text; any other desc is shown to the
			// user as is.
			if (desc.equals("我的资产获取成功")) {
 
				JSONObject myAsset = json.getJSONObject("myAsserts");
				JSONArray bankInfo = myAsset.getJSONArray("bankInfo");
				int bankLength = bankInfo.length();
				String bankName[] = new String[bankLength];
				// One label and one asset list per bank, built in the same order as bankInfo.
				ArrayList<AssetsData> mAssetsDataList[] = new ArrayList[bankLength];
				for (int i = 0; i < bankLength; i++) {
					bankName[i] = bankInfo.getJSONObject(i).getString(
							"bankName")
							+ "【"
							+ bankInfo.getJSONObject(i)
									.getString("bankCardNo") + "】"; // "bankCardNo" 银行卡号
					JSONArray fundList = bankInfo.getJSONObject(i).getJSONArray("fundList");

					mAssetsDataList[i] = new ArrayList<AssetsData>();
					for (int j = 0; j < fundList.length(); ++j) {
						JSONObject fundObject = fundList.getJSONObject(j);
						AssetsData assetsData = new AssetsData(fundObject);
						mAssetsDataList[i].add(assetsData);

						// The first bank holding the fund wins; the return stops the search of
						// later banks.
						if (mFund != null && fundObject.getString("fundCode").equals(mFund.getmFundCode()))
							// 全部银行里面找到当前基金，即找到当前基金属于哪个银行，哪里账户
								{
							// 资产有可卖余额
							if (!fundObject.getString("method").equals("true")) {
								Toaster.showDialog(this, "该支基金不可卖出");
								return;
							}
							Intent intent = new Intent(this,
									FundRedemptionNextActivity.class);
							/** 通过Intent传入参数， 然后做页面跳转 */
							intent.putExtra("bankName", bankName[i]);
							intent.putExtra("assetsData", assetsData);

							startActivity(intent);
							setGoBack();
							
							return;
						}
					}
				}
				Toaster.showDialog(this, "您未持有该支基金");
			} else {
				Toaster.showDialog(this, desc);
			}
		} catch (JSONException e) {
			// On malformed JSON only the stack trace is printed; progress was already stopped at
			// the top.
			e.printStackTrace();
		}
	}

	/**
	 * 加载交易页面，未登录时先进入登录页面
	 * 
	 * @param context
	 *            当前Activity
	 * @param targetActivity
	 *            将要跳转到的页面
	 * @param fund
	 *            基金详细信息等数据
	 */
	public static void startActivity(Context context,
			Class<?> targetActivity, Fund fund) {
		// Goes to the login screen when not logged in, carrying the intended target in KEY_TARGET.
		// KEY_RETURN is true when the caller is itself an instance of that target class.
		Class<?> target = LoginActivity.bHasLogined ? targetActivity: LoginActivity.class;
		boolean isSameActivity = (context.getClass() == targetActivity) ? true : false;
		Intent intent = new Intent(context, target).putExtra(FundTrendCurrencyActivity.KEY_FUND, fund).
				putExtra(FundTrendCurrencyActivity.KEY_TARGET, targetActivity).
				putExtra(FundTrendCurrencyActivity.KEY_RETURN, isSameActivity);
		context.startActivity(intent);
	}
	
	@Override
	protected void getIntentData() {
		// getExtras() must be non-null here, so this screen has to be started with the fund extra.
		mFund = (Fund) getIntent().getExtras().getSerializable("fund");
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	protected void onResume() {
		// The title bar's refresh control re-requests only the base data for the price bar.
		mTitleBar.setProgressBarInTitle(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mHandler.sendEmptyMessage(1003);
				sendRequestFundNetWorth();
			}
		});
		// Until the first reply arrives, each resume requests the chart data again. The price bar
		// uses the group's cached base JSON when it exists and requests it otherwise.
		if (!isFirst&&mFund!=null) {
			mHandler.sendEmptyMessage(1003);// 加载进度条
			send(); // 请求分时图的数据
			if(mParent.topJson==null)
				sendRequestFundNetWorth(); // 请求头部bar的数据
			else
				onTopDataAnaly(mParent.topJson);
		}
		super.onResume();
		
	}

	@Override
	protected void send() {
		// Resets the display type to the month slot of the active tab and requests the month
		// range; this is the request that fills the chart on first display.
		switchSended(0);
		mSpecialRequest = ReqFundTrend.createFundTrendData("7rnew", mFund.getmFundCode(),
				"y", "3y");
		if (mHttpHandler == null)
			mHttpHandler = new HttpHandler(this);
		mHttpHandler.sendRequest(mSpecialRequest);
	}

	private void sendByDate(String month) {
		// The chart is cleared to an empty frame and progress is started before the request, so
		// old data is not shown while waiting.
		minuteView.paintFlag = MinuteView.FUND_TREND_FRAME;
		mHandler.sendEmptyMessage(1004);
		mHandler.sendEmptyMessage(1003);
		mSpecialRequest = ReqFundTrend.createFundTrendData(
				"7rnew", mFund.getmFundCode(), month, "3y");
		if (mHttpHandler == null)
			mHttpHandler = new HttpHandler(this);
		mHttpHandler.sendRequest(mSpecialRequest);
	}

	private void switchSend(int num) {
		// Maps date button index 0 to 3 to the range code passed to the request; other values send
		// nothing.
		switch (num) {
		case 0:
			sendByDate("y");
			break;
		case 1:
			sendByDate("3y");
			break;
		case 2:
			sendByDate("6y");
			break;
		case 3:
			sendByDate("n");
			break;
		}
	}
	private void switchSended(int num){
	    // Reads the tab flags, so callers must update mNavButtonsPressed first. It also nulls the
	    // active tab's cursor data, which turns off cursor taps until new data is inserted.
	    if(mNavButtonsPressed[0]){
			if(minuteView.currentFloatData!=null)
			minuteView.currentFloatData = null;
			switch (num) {
			case 0:
				dateDisplayType = DateDisplayType.Cmonth;
				break;
			case 1:
				dateDisplayType = DateDisplayType.Cseason;
				break;
			case 2:
				dateDisplayType = DateDisplayType.ChalfYear;
				break;
			case 3:
				dateDisplayType = DateDisplayType.Cyear;
				break;
			}
		}else{
			if(minuteView.floatData!=null)
				minuteView.floatData = null;
			switch (num) {
			case 0:
				dateDisplayType = DateDisplayType.Amonth;
				break;
			case 1:
				dateDisplayType = DateDisplayType.Aseason;
				break;
			case 2:
				dateDisplayType = DateDisplayType.AhalfYear;
				break;
			case 3:
				dateDisplayType = DateDisplayType.Ayear;
				break;
			}
		}
		
	}	
	
	/**
	 * 请求基金的净值数据
	 */
	private void sendRequestFundNetWorth() {
		// The reply comes back as flag 10050 and is cached on the group as topJson.
		mSpecialRequest = ReqFundBaseData.createReqFundBaseData("base", mFund.getmFundCode(),
				Functions.getVersionName(this), "android");
		if (mHttpHandler == null)
			mHttpHandler = new HttpHandler(this);

		mHttpHandler.sendRequest(mSpecialRequest);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		// Stopping the handler drops pending replies while the page is not visible.
		System.gc();
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops network work and frees the drawing cache that initView turned on for mLayout.
		if (mHttpHandler != null) {
			mHttpHandler.stop();
		}
		// 清理缓存
		mLayout.destroyDrawingCache();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left, right, menu and search keys are swallowed; back is handed to ActivityBackStack
		// with the group.
		if (isFinishing())
			return true;
		// 屏蔽遮罩界面的返回
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityBackStack.goBack(mParent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Left and right key releases are swallowed too, matching onKeyDown.
	    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
	    return true;
	    return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void httpCompleted(ResponseHandler resp) {
		// Every reply marks the page as loaded and stops progress, then is sent on by flag: 10040
		// chart data for the active tab, 10050 price bar data, 10006 redemption assets.
		isFirst =true;
		mHandler.sendEmptyMessage(1002);
		if (resp != null) {
			NetworkResponse sp = (NetworkResponse) resp;
			if (sp.flags == 10040) {  // 分时数据
				// Which parser runs depends on the tab selected when the reply arrives, not when
				// it was requested.
				if(mNavButtonsPressed[0]){
					// 7 Fund NetWorth paintView
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					String data[] =null;
					try {
						Logger.d(sp.content);
						JSONObject json = new JSONObject(sp.content);
						JSONArray jsonArrayall = json.getJSONArray("qrdata"); // 所有分时数据
						if(jsonArrayall!=null && jsonArrayall.length() > 0){
							Date today = new Date(System.currentTimeMillis());
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",new Locale("Chinese"));
							String strToday = formatter.format(today);
							Logger.d("today:"+strToday);
							ArrayList<String[]> vector = new ArrayList<String[]>();
							for (int i = 0; i < jsonArrayall.length(); i++) {
								// Each entry is a comma separated row: date first, then values;
								// rows with an empty date or value are skipped.
								String[] str = jsonArrayall.getString(i).split(",");	// 单个分时数据拆分
								if(str.length>=2){
									try{
										if(	 str[0].equals("")||str[0] ==null||
												 str[1].equals("")||str[1] ==null||
												 str[2].equals("")||str[2] ==null)
											 continue;
										HashMap<String, String> itemRealMap = new HashMap<String, String>();
										itemRealMap.put("date", str[0]);
										// The left tab charts the third field of the row.
										itemRealMap.put("data", str[2]);
										list.add(itemRealMap);
								    }catch(Exception e){
								    	// 解析异常的条目仍加入列表数据
								    	vector.add(str);
								    	e.printStackTrace();
								    	continue;
								    }
									try{
										// Dates are compared as yyyyMMdd integers against the
										// same day one calendar month before today. Rows dated on
										// or after that day are kept, across month and year
										// boundaries alike.
										Calendar cal = Calendar.getInstance();
										cal.setTime(today);
										cal.add(Calendar.MONTH, -1);
										String v1 = formatter.format(cal.getTime()).replaceAll("-", "");
										String v2 = str[0].replaceAll("-", "");
										int a = Integer.parseInt(v1) - Integer.parseInt(v2);
										if(a<=0){
											vector.add(str);
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}
							// The chart and its cache slot are filled only when at least one row
							// parsed. The list keeps its old rows when no row passed the date
							// filter.
							if(!list.isEmpty()){
								data = new String[list.size()];
								String date[] = new String[list.size()];
								for (int i = 0, len=list.size(); i < len; i++) {
									data[i] = list.get(i).get("data");
									date[i] = list.get(i).get("date");
								}
								minuteView.insertCurrencyData(data);
								minuteView.insertCurrencyDateData(date);
								saveData(data,date);
								minuteView.paintFlag = MinuteView.FUND_CURRENCY_MINUTE;
								if(vector.size()>0){
									mTrendListData.clear();
									mTrendListData.addAll(vector);
								}
								mHandler.sendEmptyMessage(1004);
							}else{
								mHandler.sendEmptyMessage(1007);
							}
						}else{
							mHandler.sendEmptyMessage(1007); // 数据为空
						}
					}catch (JSONException e) {
						e.printStackTrace();
						closeDialog();
						mHandler.sendEmptyMessage(1010);
					}catch(java.lang.ArrayIndexOutOfBoundsException  e){
						e.printStackTrace();
						closeDialog();
						mHandler.sendEmptyMessage(1010);
					}catch(Exception e){
						e.printStackTrace();
						closeDialog();
						mHandler.sendEmptyMessage(1010);
					}
				}else{
					// 7 Fund NetWorth paintView
					String data[] = null;
					// The right tab charts the second field. An empty result still paints, because
					// only an empty qrdata array posts no-data.
					List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					try {
						JSONObject json = new JSONObject(sp.content);
						JSONArray jsonArrayall = json.getJSONArray("qrdata"); // 所有分时数据
						if(jsonArrayall!=null && jsonArrayall.length() > 0){
						for (int i = 0; i < jsonArrayall.length(); i++) {
							String[] str = jsonArrayall.getString(i).split(",");
							if (str.length >= 2) {
								 if(	 str[0].equals("")||str[0] ==null||
										 str[1].equals("")||str[1] ==null)
									 	continue;
								HashMap<String, String> itemRealMap = new HashMap<String, String>();
								itemRealMap.put("date", str[0]);
								itemRealMap.put("data", str[1]);
								list.add(itemRealMap);
							}
						}
						// Parallel arrays: data[i] and date[i] come from the same row.
						data = new String[list.size()];
						String date[] = new String[list.size()];
						for (int i = 0, len = list.size(); i < len; i++) {
							data[i] = list.get(i).get("data");
							date[i] = list.get(i).get("date");
						}
							minuteView.insertData(data);
							minuteView.insertDateData(date);
							saveRateData(data,date);
							minuteView.paintFlag =  MinuteView.FUND_TREND_MINUTE;
							mHandler.sendEmptyMessage(1004);
						}else{
							mHandler.sendEmptyMessage(1007); // 数据为空
						}
					} catch (JSONException e) {
						e.printStackTrace();
						closeDialog();
						mHandler.sendEmptyMessage(1010);
					}catch(java.lang.ArrayIndexOutOfBoundsException  e){
						e.printStackTrace();
						closeDialog();
						mHandler.sendEmptyMessage(1010);
					}catch(Exception e){
						e.printStackTrace();
						closeDialog();
						mHandler.sendEmptyMessage(1010);
					}
				}
			} else 	if (sp.flags == 10050) { // 传递过来了头布文件
				// Cached on the group so other visits can reuse it through onResume.
				mParent.topJson = sp.content;
				onTopDataAnaly(sp.content);
			} else if (sp.flags == 10006) // 赎回
				httpCompletedRedemption(sp.content);
		}
	}

	/**传递主要业务参数*/
	private void onTopDataAnaly(String content){
		// Builds two six-value arrays from the base JSON and hands them to the price bar's handler
		// in one Bundle. The first array needs all six keys, and any missing one posts 1010. The
		// second array keeps whatever keys were read before the first missing one.
		try {
			final String[] array;
			final String[] sarray;
			array = new String[6];
			sarray = new String[6];
			JSONObject json = new JSONObject(content);
			Logger.d(">>>>>>>>>>>>>base>>>>>", content);
			if (json != null && json.length() > 0) {
				// The net value is cut to at most four decimals by subResult.
				array[0] = subResult( json.getString("dwjz"));
				array[1] = json.getString("sgzt");
				array[2] = json.getString("ljjz");
				array[3] = json.getString("shzt");
				array[4] = json.getString("jzrq");
				array[5] = json.getString("isbuy");
				
				try{
					sarray[0] = json.getString("sourcerate");
					sarray[1] = json.getString("rate");
					sarray[2] = json.getString("flms");
					sarray[3] = json.getString("sgzt");
					sarray[4] = json.getString("shzt");
					sarray[5] = json.getString("dsms");
				}catch(Exception e){
					
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("iscurrency",true);

				bundle.putStringArray("dataarray", array);
				bundle.putStringArray("chargearray", sarray);
				// "dtzt" is required; if it is missing, no message is sent and 1010 is posted.
				bundle.putString("dtzt", json.getString("dtzt"));
				Message message  = new Message();
				message.setData(bundle);
				mPriceBar.setHandler.sendMessage(message);

			}
		} catch (JSONException e) {
			closeDialog();
			mHandler.sendEmptyMessage(1010);
			e.printStackTrace();
		}
	}

	@Override
	public void initView(FundDetailActivityGroup parent, GTitleBar titleBar,
			BottomMenu bottomMenu) {
		// Called by the group to hand over shared bars; it then runs the view setup, which needs
		// setContentView from onCreate to have run.
		mParent = parent;
		mTitleBar = titleBar;
		mBottomMenu = bottomMenu;

		initView();

	}

	@Override
	public void setView() {
		// Five bottom tabs with the first one selected; the listener's index shift matches this
		// menu's layout.
		int[] iBottomMenu = { R.drawable.fund_trend_selected,
				R.drawable.fund_networth_black,
				R.drawable.fund_rank_unselected,
				R.drawable.fund_archives_unselected,
				R.drawable.fund_ba_unselected };
		String[] iBottomMenu_Text = { "净值", 
									  "估算",
									  "排名", 
									  "档案", 
									  "基金吧" };

		mBottomMenu.setBottomMenu(iBottomMenu_Text, iBottomMenu,new int[]{0,1,0,0,0});
		mBottomMenu.setBottomMenuListener(mBottomMenuListener);
		mBottomMenu.setSelectedMenuIndex(0);
	}

	@Override
	public void setFund(Fund iFund) {
		mFund = iFund;
	}

	@Override
	public void resetContent() {

	}

	@Override
	public void closeDialog() {
	}

	@Override
	public void switchSubScreen(int subscreen) {

	}

	@Override
	public AdapterView.OnItemClickListener getBottomMenuListener() {

		return mBottomMenuListener;
	}

	@Override
	public boolean isDragable() {
		
		return isDragable;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * Writes the left tab's cache slot for the current display type; right tab types fall through
	 * without storing.
	 */
	private void saveData(String[] data, String[] date) {
		switch (dateDisplayType) {
		case Cmonth:
			map.put("11data", data);
			map.put("11date", date);
			break;
		case Cseason:
			map.put("12data", data);
			map.put("12date", date);
			break;
		case ChalfYear:
			map.put("13data", data);
			map.put("13date", date);
			break;
		case Cyear:
			map.put("14data", data);
			map.put("14date", date);
			break;
		}
	}
	/**
	 * Writes the right tab's slots "21" to "24"; left tab types store nothing.
	 */
	private void saveRateData(String[] data, String[] date){
		switch (dateDisplayType) {
		case Amonth:
			map.put("21data", data);
			map.put("21date", date);
			break;
		case Aseason:
			map.put("22data", data);
			map.put("22date", date);
			break;
		case AhalfYear:
			map.put("23data", data);
			map.put("23date", date);
			break;
		case Ayear:
			map.put("24data", data);
			map.put("24date", date);
			break;
		}
		
	}
	
	/**
	 * Pushes a back record naming the detail group, so returning from a launched page lands on the
	 * group.
	 */
	public void setGoBack() {
		Bundle bundle = new Bundle();
		bundle.putString("back2", FundDetailActivityGroup.class.getName());
		ActivityBackStack.pushRecord(bundle);
	}
	
	/**
	 * Keeps up to four digits after the first dot; for example "1.234567" has six digits after the
	 * dot, so it becomes "1.2345", while "1.23" is returned unchanged.
	 */
	private String subResult(String result){
		return result.substring(result.indexOf(".")+1).length()>4 ? result.substring(0,result.indexOf(".")+5):result;
	}
	
	protected String CONNECTION_FAILED = "网络连接失败";
	protected String CONNECTION_OVERTIME = "网络不给力，请稍后重试";
	
	
	//自适应屏幕大小
		private int getScreemHeight() {
			// On the model named by CELL_NO the usable height is reduced by 100 pixels.
			Display display = getWindowManager().getDefaultDisplay();
			if(Build.MODEL.equals(CELL_NO)) {//如果是M040手机；
				return display.getHeight()-100;
			}
			
			return display.getHeight();
		}
		
		private int getScreemWidth() {
			Display display = getWindowManager().getDefaultDisplay();
			return display.getWidth();
		}
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// Only the chart size is saved; the fund, the cache and the tab state are not saved.
			outState.putInt("height", minLineHeight);
			outState.putInt("width", minLineWidth);
			super.onSaveInstanceState(outState);
		}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			// The saved size goes straight into the chart, followed by a repaint.
			minuteView.setMinHeight(savedInstanceState.getInt("height"));
			minuteView.setMinWidth(savedInstanceState.getInt("width"));
			mHandler.sendEmptyMessage(1004);
		}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Messages starting with "timeout" show the retry hint, and other messages show the
		// connection failure. An exception with a null message also shows the connection failure.
		if(e.getMessage()!=null){
			if(e.getMessage().startsWith("timeout"))
				mHandler.sendEmptyMessage(1010);
			else{
				mHandler.sendEmptyMessage(999);
			}
		}else{
			mHandler.sendEmptyMessage(999);
		}
	}
	
	@Override
	public void obtainMsg(Message msg) {
		// Handles every code posted to mHandler.
		switch (msg.what) {
		case 999:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_FAILED);
			break;
		case 1002:
			mTitleBar.stopProgressbar();
			break;
		case 1003:
			mTitleBar.startProgressbar();
			break;
		case 1005:
			// The index must be an Integer in msg.obj; that button is selected and disabled, and
			// every other button is cleared and enabled.
			int dex = (Integer) msg.obj;
			for(int k = 0,len = dateButtonsPressed.length ; k<len; k++){
				if(k == dex){
					dateButtonsPressed[k] = true;
					 dateButtons[k].setTextColor(0xffffffff);
					 dateButtons[k].setEnabled(false);
				}else{
					dateButtonsPressed[k] = false;
					dateButtons[k].setTextColor(0xff000000);
					dateButtons[k].setEnabled(true);
				}
			}
			break;
		case 1007:
			Toast.makeText(FundTrendCurrencyActivity.this, "无数据", Toast.LENGTH_SHORT).show();
			break;
		case 1010:
			mTitleBar.stopProgressbar();
			fundDialogUtil.showWarning(CONNECTION_OVERTIME);
			break;
		// Repaints the chart and resizes the list so all rows fit inside the scroll view.
		case 1004:
			minuteView.paint();
			minuteView.invalidate();
			ViewGroup.LayoutParams p = mListView.getLayoutParams();  
	        // Each row counts as its dimension plus one pixel; for example, 30 rows of 40 pixels
	        // give 30*41 = 1230 pixels.
	        p.height = mTrendListData.size()*(1+getResources().getDimensionPixelSize(R.dimen.trend_list_item_height));
	        mListView.setLayoutParams(p);  
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
