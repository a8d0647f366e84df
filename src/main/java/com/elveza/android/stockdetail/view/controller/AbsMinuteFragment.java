/*
 * Drives a stock's minute chart: it builds and sends quote requests for the current stock, parses
 * the replies into the MinuteController's view and price data, and repaints the MinGroupView. send
 * picks the kind of request from the stock's flags and market type. Each request it sends is
 * stored in one of three request fields, and acceptResponse only lets through replies matching
 * them. onCompleted then parses the reply by the same split and posts to mHandler, which repaints
 * on the handler's thread. Touch handling shows a move line after the long-press timeout.
 * Subclasses must set minuteController and minGroupView before any of this runs, and they supply
 * the hit tests, the move-line data and the price bar refresh.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.data.NumberFormatUtil;
import app.format.ValueFormatter;

import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.BuySellItem;
import com.elveza.android.network.bean.BuySellQueueData2;
import com.elveza.android.network.bean.BaojiaData;
import com.elveza.android.network.bean.CommonBaseResp;
import com.elveza.android.network.bean.DetailData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.bean.TimeRange;
import com.elveza.android.network.req.outer.MinuteBuySellReq;
import com.elveza.android.network.req.outer.MinuteLineReq;
import com.elveza.android.network.req.outer.MinuteTimeReq;
import com.elveza.android.network.req.outer.OuterPositionRequest;
import com.elveza.android.network.req.outer.OuterQuoteRequest;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.DateTimeParser;
import com.elveza.android.network.resp.DetailParser;
import com.elveza.android.network.resp.GzqhMinLineData;
import com.elveza.android.network.resp.MinLineParser;
import com.elveza.android.network.resp.outer.OuterMinLineParser;
import com.elveza.android.network.resp.outer.OuterTimeParser;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分时的Fragment基类
 * 
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public abstract class AbsMinuteFragment extends StockDetailFragment{

	protected Logger4 log4j = LoggerFactory.getLogger("MinuteFragment");
	protected GestureDetector	detector;
	// Set at the end of the non-options, non-outer branch of send, and read by onCompleted to log
	// how long the reply took.
	protected long sendStartTime = 0;
	private String testCode = "SO10000033";
	// These three defaults match the window that sendQiandangRequest substitutes when it is called
	// with a first visible item of 0.
	protected int firstVisibleItem = 990;
	protected int visibleItemCount = 22;
	protected int totalItemCount = 2000;
	// Equal to the default total item count used for the thousand-level window.
	public static final int QIANDANG_COUNT=2000;
	// Any message, whatever its what code, repaints and invalidates the minute view. Callers post
	// here so that painting runs on the thread whose looper created the handler.
	@SuppressLint("HandlerLeak")
	public Handler	mHandler	= new Handler(){
									@Override
									public void handleMessage(Message msg)
									{
										minGroupView.getMinView().paint();
										minGroupView.getMinView().invalidate();
									}
								};

	// These three fields are the identity tokens checked by acceptResponse. Setting one to null
	// makes late replies to that request be dropped.
	protected Request2		mLastSendRequest;
	protected Request2		mLastSendAHRequest;
	protected Request2		mLastQiandangRequest;

	// Used as the what code of the delayed long-press message, so removeMessages(eventX) cancels a
	// pending one.
	private int					eventX		= 0;
	protected MinGroupView		minGroupView;

	protected MinuteController	minuteController;

	// Runs once the long-press timeout has passed without an up or cancel. It shows the move line,
	// places it at the copied down event and then recycles that copy, which handleTouchEvent made
	// with MotionEvent.obtain.
	Handler						displayHandler	= new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			minGroupView.getMoveLineView().isShowMoveLine = true;
			minGroupView.getMoveLineView().invalidate();
			if (msg.obj != null){
				setMoveLineData((MotionEvent) msg.obj);
				minGroupView.getMoveLineView().invalidate();
				((MotionEvent) msg.obj).recycle();
			}			
			super.handleMessage(msg);
		}
	};

	protected BuySellQueueData2	buySellQueueData	= new BuySellQueueData2();
	protected List<BuySellItem>	list				= new ArrayList<BuySellItem>();
	protected Map<String, BuySellItem>	map				= new HashMap<String, BuySellItem>();

	protected Context mContext;

	// The context is later cast to HttpListenerActivity and to Activity, so it must be both.
	public AbsMinuteFragment(StockGroupView stockGroupView, Context context){
		
		super(stockGroupView, context);
		this.mContext = context;
	}
	
	public AbsMinuteFragment(StockGroupViewFull stockGroupViewFull, Context context){
		super(stockGroupViewFull, context);
		this.mContext = context;
	}
	@Override
	public View getCurrentView()
	{
		return minGroupView;
	}

	// The default send shows the progress indicator.
	@Override
	public void send(HttpListenerActivity activity)
	{
		send(activity, true);
	}

	public void send(HttpListenerActivity activity,boolean showProgress)
	{
		// With no stock bound, nothing is sent and screenID does not change.
		if (stock != null){
			Request2 req = null;
			log4j.debug("send2===>>>>>>" + stock.getStockNum() + "," + stock.getStockName()); 
			// Every send gets a new screen id, and the parsers in onCompleted are called with the
			// current value.
			screenID++;
			if(showProgress)
				((HttpListenerActivity) mContext).startProgress();
			// Options build a single request from the view data's position, and sendStartTime is
			// not updated on this path.
			if (stock.isStockOptions()){
				req = minuteController.getQQRequest(minuteController.getViewData().getPosition());
				activity.addRequest(req);
				mLastSendRequest = req;
			}else if (stock.isToWindowsServer()) {
				if(hasSupportPush()){
					sendOutPushRequest(activity);
				}else{
					sendOutRequest(activity);
				}
			}else{
				// The market type chooses the request builder. For type 0, the isJiJin flag is
				// passed to getPushRequest, and the extra AH request is sent as well.
				if (stock.getMarketType() == 0){
					if( stock.isJiJin())
						req = minuteController.getPushRequest(screenID, mode, true,getRequestAB());
					else{
						req = minuteController.getPushRequest(screenID, mode, false,getRequestAB());
					}
					autoSendWindowsAHReq();
				}else if (stock.getMarketType() == 2){
					req = minuteController.getGZQHRequest(screenID, mode);
				}else if (stock.getMarketType() == 1 || 
						stock.getMarketType() == 4){
					req = minuteController.getBkRequest(screenID, mode);
				}else if(stock.getMarketType() == 3) {
					req = minuteController.getQuanqiuRequest(minuteController.getViewData().getPosition());
				}else {
					// An unknown market type returns here without adding any request.
					log4j.debug("wrong marketType==>>>"+stock.getMarketType());
					return;
				}
				
				if (null != req){
					log4j.debug("checkOrder sendMinuteReq===>>>>" + stock.getStockNum() + ",mode===>>>" + mode);
					activity.addRequest(req);
					mLastSendRequest = req;
					// This adds a second request only for market type 2.
					sendNotPushRequest();
				}
				// This is stamped even when the builder returned null.
				sendStartTime = System.currentTimeMillis();
			}
		}
	}
	@Override
	public void sendNotPushRequest() {
			// For market type 2, the extra request is stored as the AH request so that
			// acceptResponse lets its reply through.
			if (stock.getMarketType() == 2){
				mLastSendAHRequest = getBdFroGzqhRequest(stock, (HttpListenerActivity) mContext);
				((HttpListenerActivity) mContext).addRequest(mLastSendAHRequest);
			}
	}

	@Override
	public boolean acceptResponse(Request2 request)
	{
		// The match uses Request2.equals against the stored fields. The hash codes are logged so
		// replies can be paired with requests in the log.
		boolean ret = false;
		if (null == request){
			log4j.debug(">>>>>>>>>request is null<<<<<<");
		}else{
			// Only responses to the most recently sent requests (and thousand levels) are accepted. Clearing either
			// field makes in-flight replies to it be ignored. A null request is never accepted.
			if (request.equals(mLastSendRequest) || request.equals(mLastSendAHRequest) || request.equals(mLastQiandangRequest)){
				ret = true;
			}
			log4j.debug("request hascode==>>" + request.hashCode());
			if (mLastSendRequest != null){
				log4j.debug("mLastSendRequest hascode==>>" + mLastSendRequest.hashCode());
			}
			log4j.debug("acceptResponse==>>>" + ret);
		}

		return ret;
	}

	@Override
	public void switchStock(Stock stock, boolean sendRequest)
	{
		// Clearing the price data keeps the new stock from showing the old stock's prices.
		priceData =null;
		ahPriceData =null;
		this.stock = stock;
		log4j.debug("bindStockToStockItem stock is======>>>>" + this.stock.getStockNum() + "," + this.stock.getStockName());
		minuteController.switchStock(stock);

		// The saved detail-area type (0 or 1) is restored for the new stock before the view is
		// rebound.
		minuteController.getViewData().type = getLastPriceButtonIndex();

		minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
		minGroupView.getMinView().paint();
		minGroupView.getMinView().invalidate();
		// Replies to the old stock's main request are now rejected. The AH field keeps its old
		// value until the next send replaces it.
		mLastSendRequest = null;

		minGroupView.getMoveLineView().isShowMoveLine = false;
		minGroupView.getMoveLineView().invalidate();

		if (sendRequest){
			send((HttpListenerActivity) mContext);
		}
	}

	@Override
	public void onCompleted(ResponseHandler netresponse)
	{
		Logger2.log("MinuteFragment", "start onCompleted timePass==>>>" + (System.currentTimeMillis() - sendStartTime) + ",     " + stock);
		long startTime = System.currentTimeMillis();
		// The common response and BaojiaData are read for every branch, but only the options
		// branch uses BaojiaData.
		CommonBaseResp comresp = minuteController.getCommonBaseResp((PacketResponse) netresponse);

		BaojiaData b = minuteController.getBaojiaResp((PacketResponse) netresponse);
		if (stock.isStockOptions()){
			GzqhMinLineData minLine = minuteController.getGZQHMinLineData((PacketResponse) netresponse);
			BuySellFiveData wuDangData = minuteController.getWuDangData((PacketResponse) netresponse);
			// The yesterday close is copied from the stored price data into b before the view data
			// is rebuilt from it.
			b.setYesterdayClosePrice(minuteController.getPriceData().getYesterdayClosePrice());
			// The chart is only rebound and repainted when setViewData returns true.
			if (minuteController.setViewData(b, comresp, minLine, wuDangData, null)){
				// The state moves from 0 to 1 on the first accepted data, and later replies leave
				// it at 1.
				if (getState() == 0){
					this.setState(1);
				}				

				minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}
			super.onCompleted(netresponse);
			((HttpListenerActivity) mContext).closeProgress();
			
			refreshPriceBar2(minuteController.getPriceData());
		}
		else if (stock.isToWindowsServer()) {
			if(hasSupportPush()){
				onOuterPushCompleted(netresponse);
			}else {
				// A reply that carries AH price data is handled on its own, and the method returns
				// without touching the chart or closing progress.
				StockGroupPriceData aPriceData = get5028AHPriceData((PacketResponse) netresponse);
				if (aPriceData != null) {
					isApriceBack = true;
					refreshAHPriceData(aPriceData);
					return;
				}else {
					// If the minute line can't be read, switchStock(stock, true) is posted to the
					// UI thread. This clears the prices, rebinds the view and sends again, because
					// switchStock touches views.
					if (!minuteController.getMinLineDataOut((PacketResponse) netresponse) ) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switchStock(stock,true);
							}
						});
						return;
					}else{
						// The time range only sets the start and end labels. Without it, the old
						// labels stay.
						TimeRange timeRange = OuterTimeParser.parse((PacketResponse) netresponse);
						if(timeRange != null){
							minuteController.getViewData().startTime = 
									minuteController.formatTime(timeRange.getStartTime());
							minuteController.getViewData().endTime = 
									minuteController.formatTime(timeRange.getEndTime());
						}else{
							log4j.debug("Package5504 is null<<<<<<======");
						}
						
						if (getState() == 0){
							this.setState(1);
						}				
						minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
						mHandler.sendEmptyMessage(0);
						super.onCompleted(netresponse);
						((HttpListenerActivity) mContext).closeProgress();
						isHpriceBack = true;
						refreshPriceBar2(minuteController.getPriceData());
					}
				}
			}
		}
		else{
			// For markets other than 0 with no common response, the current view data is repainted
			// before parsing.
			if ((comresp == null) && stock.getMarketType() != 0){
				minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}

			int[] date = DateTimeParser.parse((PacketResponse) netresponse);
			boolean show = false;

			if (stock.getMarketType() == 0){
				DetailData detailData = DetailParser.parse(screenID, (PacketResponse) netresponse,
						(byte) minuteController.getViewData().decLen, minuteController.getViewData().getClosePrice());
				// Buy and sell levels are parsed into the controller's lastBuySellFiveData. The
				// fresh StockGroupPriceData passed in is not kept.
				BuySellDataParser.parse(screenID, (PacketResponse) netresponse,new StockGroupPriceData(), minuteController.lastBuySellFiveData);

				minuteController.setMinLineDataPush(MinLineParser.parse(screenID, (PacketResponse) netresponse));
				minuteController.setDetailDataPush(detailData);
				minuteController.setsetBuySellDataPush(minuteController.getViewData().decLen, minuteController.lastBuySellFiveData);

				show = respSuccess(netresponse);
				// This runs whether or not the reply counted as a success. Scaling only runs on
				// success, and it uses the JiJin variant for those stocks.
				minuteController.setDetailDataDec();
				if(show){						
					if(stock.isJiJin()){
						minuteController.setScaleJiJin();
					}else{
						minuteController.setScale();
					}
				}

			}else if (stock.getMarketType() == 2){
				DetailData detailData = DetailParser.parse(screenID, (PacketResponse) netresponse,(byte) minuteController.getViewData().decLen, minuteController.getViewData().getClosePrice());
				BuySellDataParser.parse(screenID, (PacketResponse) netresponse,new StockGroupPriceData(), minuteController.lastBuySellFiveData);
				minuteController.setMinLineDataPush(MinLineParser.parse(screenID, (PacketResponse) netresponse));
				minuteController.setDetailDataPush(detailData);
				minuteController.setsetBuySellDataPushGZQH(minuteController.getViewData().decLen, minuteController.lastBuySellFiveData);

				show = respSuccess(netresponse);
				if(show){						
					minuteController.setScale();
				}
			}else if (stock.getMarketType() == 5 || stock.getMarketType() == 1 
					|| stock.getMarketType() == 4){
				minuteController.setMinLineDataPush(MinLineParser.parse(screenID, (PacketResponse) netresponse));
				show = respSuccess(netresponse);
			}

			if (show){
				if (getState() == 0){
					this.setState(1);
				}				
				minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
				mHandler.sendEmptyMessage(0);
			}

			// The reply's date and time are stored under "date" and "time" in a new bundle for the
			// base class.
			if (date != null){
				bundle = new Bundle();
				bundle.putInt("date", date[0]);
				bundle.putInt("time", date[1]);
			}

			super.onCompleted(netresponse);
			((HttpListenerActivity) mContext).closeProgress();
			long timePass = System.currentTimeMillis() - startTime;
			Logger2.log("MinuteFragment", "end onCompleted timePass==>>>" + timePass + ",     " + stock);
			Logger2.log("MinuteFragment", "end onCompleted current time==>>>" + System.currentTimeMillis() + ",     " + stock);
		}
	}

	/**
	 * 是否点击了“更多”按钮
	 * 
	 * @param event
	 * @return true 点中按钮 false 未点中
	 */
	protected abstract boolean isClickMoreBUtton(MotionEvent event);

	/**
	 * 单击是否用于切换显示类型
	 * 
	 * @param event
	 * @return true 需要切换 false 不需要切换
	 */
	protected abstract boolean isSingleTapToSwitchType(MotionEvent event);

	public abstract void refreshPriceBar2(StockGroupPriceData priceData);

	// On down, a copy of the event is scheduled for the long-press timeout. On up, that is
	// cancelled, the line is hidden and the price bar is redrawn from the controller's price data.
	// On move, the line follows the finger only while it is shown. On cancel, only the pending
	// message is removed, so a shown line stays.
	@Override
	public void handleTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				minGroupView.getMoveLineView().isShowMoveLine = false;
				Message m = new Message();
				m.what = eventX;
				m.obj = MotionEvent.obtain(event);
				displayHandler.sendMessageDelayed(m, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_UP:
				displayHandler.removeMessages(eventX);
				minGroupView.getMoveLineView().isShowMoveLine = false;
				minGroupView.getMoveLineView().invalidate();
				refreshPriceBar2(minuteController.getPriceData());
				break;

			case MotionEvent.ACTION_MOVE:
				if (minGroupView.getMoveLineView().isShowMoveLine){
					setMoveLineData(event);
					minGroupView.getMoveLineView().invalidate();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				displayHandler.removeMessages(eventX);
				break;
		}
	}

	protected abstract void setMoveLineData(MotionEvent event);

	protected abstract void restMoveLineViewSize();

	@Override
	public void refreshPriceBarFull(StockGroupPriceData priceData)
	{
		// Sets the colour and the three price strings, then calls checkAndSetAmountStr. That
		// method writes the three strings again, so its formatting is what reaches
		// refreshPriceBarFull2.
		priceData.setNewPriceColor(PriceFormatter.getPriceColor(priceData.getNewPrice(), priceData.getYesterdayClosePrice()));
		priceData.setAmountColor(-1);

		String strNewPrice = PriceFormatter.formatPrice(priceData.getNewPrice(), priceData.getDelLen(),priceData.getDelLen2(), stock.isWaiHui());
		String strDeltaPrice = ValueFormatter.formatDecimalPlaces(
				ValueFormatter.formatTrimmedDifference(priceData.getNewPrice(), priceData.getYesterdayClosePrice(), priceData.getDelLen(), stock.isWaiHui()), priceData.getDelLen2());
		String strDeltaRate = ValueFormatter.formatPercent(priceData.getNewPrice(), priceData.getYesterdayClosePrice());

		priceData.setStrNewPrice(strNewPrice);
		priceData.setStrDeltaPrice(strDeltaPrice);
		priceData.setStrDeltaRate(strDeltaRate);
		checkAndSetAmountStr(priceData);
		super.refreshPriceBarFull2(priceData);
	}

	// Formats the amount by its digit count. For example, 1234567 has 7 digits and becomes 1234567
	// / 10000 = 123 with integer division, shown as "123万". A 6-digit amount such as 123456 gives
	// 12.3456, shown as "12.3万". Five digits or fewer are shown as they are.
	protected void checkAndSetAmountStr(StockGroupPriceData priceData)
	{
		long amount = priceData.getAmount();
		String amountStr = String.valueOf(amount);
		// A zero or negative amount shows a dash when isTingpan is true and "0" otherwise.
		if (amount <= 0){
			if (isTingpan()){
				priceData.setStrAmount("—");
			}else{
				priceData.setStrAmount("0");
			}
			
		}else{
			if (amountStr.length() > 6){
				priceData.setStrAmount((amount / 10000) + "万");
			}else if (amountStr.length() == 6){
				DecimalFormat df = new DecimalFormat("#0.0");
				priceData.setStrAmount(df.format((double) amount / 10000) + "万");
			}else{
				priceData.setStrAmount(amountStr);
			}
		}

		// The default formatters run first. Outer-server stocks replace the new price and the
		// delta, and a WaiHui stock's delta is applied last, so it wins over both.
		String strNewPrice = ValueFormatter.formatLongOptional(priceData.getNewPrice(), priceData.getDelLen(), stock.isWaiHui());
		String strDeltaPrice = ValueFormatter.formatDifference(priceData.getNewPrice(), priceData.getYesterdayClosePrice(), priceData.getDelLen());
		String strDeltaRate = ValueFormatter.formatPercent(priceData.getNewPrice(), priceData.getYesterdayClosePrice());
		if(stock.isToWindowsServer()){
			strNewPrice = PriceFormatter.formatPrice(priceData.getNewPrice(), priceData.getDelLen(),priceData.getDelLen2(), stock.isWaiHui());
			strDeltaPrice = ValueFormatter.formatDecimalPlaces(
					ValueFormatter.formatTrimmedDifference(priceData.getNewPrice(), priceData.getYesterdayClosePrice(), priceData.getDelLen(), stock.isWaiHui()), priceData.getDelLen2());
		}
		if(stock.isWaiHui()){
			strDeltaPrice = NumberFormatUtil.formatDiffPrecisionInt(priceData.getNewPrice(), priceData.getYesterdayClosePrice(), priceData.getDelLen(), priceData.getDelLen2());
		}
		priceData.setNewPriceColor(PriceFormatter.getPriceColor(priceData.getNewPrice(), priceData.getYesterdayClosePrice()));
		
		// A trailing decimal point is dropped, so "12." becomes "12".
		strNewPrice  = strNewPrice.endsWith(".") ? strNewPrice.substring(0,strNewPrice.length()-1):strNewPrice;
		strDeltaPrice = strDeltaPrice.endsWith(".") ? strDeltaPrice.substring(0,strDeltaPrice.length()-1):strDeltaPrice;

		priceData.setStrNewPrice(strNewPrice);
		priceData.setStrDeltaPrice(strDeltaPrice);
		priceData.setStrDeltaRate(strDeltaRate);
	}
	
	// 分时停盘时候的特殊处理
	public boolean isTingpan() {
		// The result is true unless price data exists and its new-price string parses to a number
		// above zero. A null string, an unparsable string or a price of 0 all leave it true.
		boolean ret = true;
		if(minuteController.getPriceData() != null)
			try{
				double price = Double.valueOf(minuteController.getPriceData().getStrNewPrice());
				if( price > 0.0 )
					ret = false;
			}catch(Exception ex){}
		
		return ret;
	}

	
	@Override
	public void autoSend()
	{
		// GangGu stocks only resend the last AH request, if there is one. Every other stock
		// repeats a full send without the progress indicator.
		if(stock.isGangGu()){
			if(mLastSendAHRequest != null)
				((HttpListenerActivity) mContext).addRequest(mLastSendAHRequest);				
		}else{
			send((HttpListenerActivity) mContext,false);
		}
	}

	@Override
	public void onSwitchView(int type, Bundle bundle)
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		log4j.debug("bindStockToStockItem onResume==>>>" + (stock == null ? null : stock.getStockNum()));
		// Both fields are cleared so that replies sent before the pause are dropped. The fresh
		// send below then sets them again.
		mLastSendAHRequest = null;
		mLastSendRequest = null;
		minuteController.getViewData().type = getLastPriceButtonIndex();
		send((HttpListenerActivity) mContext);
	}

	@Override
	public boolean isLineShow(){
		
		return minGroupView.getMoveLineView().isShowMoveLine;
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Hiding the line on pause means it isn't still showing on return.
		minGroupView.getMoveLineView().isShowMoveLine = false;
		minGroupView.getMoveLineView().invalidate();

	}

	@Override
	public void onDestroy()
	{
		minGroupView.getMinView().releaseMemory();
		
	}
	
	@Override
	public void setPriceBarDat(StockGroupPriceData priceData)
	{
		minuteController.setPriceData(priceData);
	}

	// Reads the detail-area type saved by saveLastPriceButtonIndex from a private preferences
	// file. The default is 0 when nothing has been saved.
	protected int getLastPriceButtonIndex()
	{
		SharedPreferences share = mContext.getSharedPreferences("eastmoney", 0);
		int type = share.getInt("minutePriceButtonIndex", 0);
		return type;
	}

	protected void saveLastPriceButtonIndex()
	{
		SharedPreferences share = mContext.getSharedPreferences("eastmoney", 0);
		Editor editor = share.edit();
		editor.putInt("minutePriceButtonIndex", minuteController.getViewData().type);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}

	@Override
	public void clearCurrentViewData(){
		super.clearCurrentViewData();
		// A blank MinuteViewData and an empty price bar make the view show nothing until new data
		// arrives.
		minGroupView.getMinView().setMinuteViewData(new MinuteViewData());
		mHandler.sendEmptyMessage(0);
		minGroupView.getMoveLineView().isShowMoveLine = false;
		minGroupView.getMoveLineView().invalidate();
		super.refreshPriceBar(new StockGroupPriceData());
	}
	
	// The keys "min" and "stockGroupPrice" are the ones setViewData reads back.
	@Override
	public Bundle getViewData()
	{
		Bundle b = new Bundle();
		b.putSerializable("min", minuteController.getViewData());
		b.putSerializable("stockGroupPrice", minuteController.getPriceData());
		return b;
	}

	@Override
	public void setViewData(Bundle bundle){
		Object min = bundle.get("min");
		Object priceData = bundle.get("stockGroupPrice");
		Logger3.debug("MinuteFragment", this.hashCode() + " call setViewData");				
		// Data is only restored when it is a MinuteViewData. If the bundled price data names a
		// different stock number, the method returns and the current stock's chart is kept. That
		// check calls stock.getStockNum(), so a stock must be bound.
		if (min != null && min instanceof MinuteViewData){
			if(priceData != null && ((StockGroupPriceData) priceData).getStock() != null){
				if(((StockGroupPriceData) priceData).getStock() != null ){
					String stockNumSets = ((StockGroupPriceData) priceData).getStock().getStockNum();
					log4j.debug("setViewData stockNum==>>>"+stockNumSets+","+stock.getStockNum());
					if( ! stockNumSets.equals(stock.getStockNum())){
						return ; 
					}
				}
			}
			MinuteViewData mview = (MinuteViewData)min ;
			if(minuteController.getViewData() != null){
				// The current leftRate is carried over onto the restored data rather than taken
				// from the bundle.
				mview.leftRate = minuteController.getViewData().leftRate;
			}
			minuteController.setViewData(mview);
			minuteController.setPriceData((StockGroupPriceData) priceData);

			minGroupView.getMinView().setMinuteViewData((MinuteViewData) min);
			minGroupView.getMinView().paint();
			minGroupView.getMinView().invalidate();
			// The price bar is only refreshed in the full-size view.
			if(null != stockGroupViewFull && priceData != null){
				refreshPriceBar2((StockGroupPriceData) priceData);
			}
		}
	}

	public MinuteController getMinuteController()
	{
		return minuteController;
	}

	@Override
	protected void setClosePrice(int closePrice)
	{
		minuteController.getViewData().setClosePrice(closePrice);
		// The close price is also written into the five-level data so that both hold the same
		// previous close.
		minuteController.lastBuySellFiveData.preClose = closePrice;
	}

	@Override
	protected void setUpDownPrice(int closePrice, int upDownPrice)
	{
		minuteController.getViewData().setDownPrice(closePrice);
		minuteController.getViewData().setUpPrice(upDownPrice);
	}

	@Override
	protected void setDecLen(int decLen)
	{
		// Both decimal lengths get the same value. A value above 0 is what respSuccess and
		// onOuterPushCompleted treat as ready.
		minuteController.getViewData().decLen = decLen;
		minuteController.getViewData().decLen2 = decLen;
	}

	@Override
	protected void setStrAmount(String strAmount)
	{
		minuteController.getViewData().setStrAmount(strAmount);
	}

	protected void setWudangData(BuySellFiveData wudangData)
	{
		minuteController.setBuySellData(minuteController.getViewData().decLen, wudangData);
	}

	@Override
	protected void setGuben(double guben)
	{
		minuteController.getViewData().setGudong(guben);
	};
	
	@Override
	public void autoSendWindowsAHReq(){
		// If getOuterRequestABH returns null, the field still becomes null and nothing is sent.
		// Replies to an earlier AH request are then rejected.
		mLastSendAHRequest = getOuterRequestABH();
		if(mLastSendAHRequest != null)
			((HttpListenerActivity) mContext).addRequest(mLastSendAHRequest);
	}

	@Override
	protected BuySellFiveData getWudangData()
	{
		return minuteController.lastBuySellFiveData;
	};

	@Override
	boolean hasSupportPush()
	{
		// Returns true only for stocks that are neither options nor outer-server. Every
		// outer-server stock returns false, GangGu included.
		boolean ret = false;
		if(stock.isStockOptions()){
			ret = false;
		}else if(stock.isToWindowsServer()){
			if(stock.isGangGu()){
				
			}
		}else{
			ret = true;
		}
		return ret;
	}
	//push返回回调
	public void onOuterPushCompleted(ResponseHandler netresponse) {
		// The view counts as ready only once a decimal length above 0 is known. setDetailDataDec
		// runs either way, and scaling and repainting need readiness.
		minuteController.setMinLineDataPush(OuterMinLineParser.parse(screenID, (PacketResponse) netresponse));
		boolean show = minuteController.getViewData().decLen > 0 ;

		minuteController.setDetailDataDec();
		if(show){						
			minuteController.setScale();
			if (getState() == 0){
				this.setState(1);
			}			
			minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
			mHandler.sendEmptyMessage(0);
		}
	}
	//window servers push 方法 
	public void sendOutPushRequest(HttpListenerActivity activity) {
		// The buy/sell and minute-line requests are sent as one group, and the group is the token
		// acceptResponse matches.
		BaseRequest req = MinuteBuySellReq.create(screenID, mode, stock.getStockNum());
		BaseRequest reqML = MinuteLineReq.create(screenID, mode, stock.getStockNum());

		List<BaseRequest> lst = new ArrayList<BaseRequest>(Arrays.asList(req,reqML));
		BaseRequest[] reqBs = lst.toArray(new BaseRequest[0]);
		RequestGroup reqG = new RequestGroup(reqBs,0,true,true ,(byte)5);
		activity.addRequest(reqG);
		mLastSendRequest = reqG;
		
		mLastSendAHRequest = getARequestForH();
		
		if(mLastSendAHRequest != null)
			activity.addRequest(mLastSendAHRequest);
	}
	
	//window servers 普通发送方法
	public void sendOutRequest(HttpListenerActivity activity) {
		BaseRequest quoteR;
		BaseRequest reqT;
		// The quote, time and position requests are grouped, with the optional extra request
		// appended. The time reply is read in onCompleted through OuterTimeParser.
		quoteR = OuterQuoteRequest.create(stock.getStockNum());
		reqT = MinuteTimeReq.create(stock.getStockNum());
		BaseRequest reqP = OuterPositionRequest.create(stock.getStockNum(),
				minuteController.getViewData().getPosition());

		List<BaseRequest> lst = new ArrayList<BaseRequest>(Arrays.asList(quoteR,reqT,reqP));
		if(getExStructRequest() != null)
			lst.add(getExStructRequest());
		BaseRequest[] reqBs = lst.toArray(new BaseRequest[0]);

		RequestGroup reqG = new RequestGroup(reqBs,0,true);
		activity.addRequest(reqG);
		mLastSendRequest = reqG;
		
		mLastSendAHRequest = getARequestForH();
		
		if(mLastSendAHRequest != null)
			activity.addRequest(mLastSendAHRequest);
	}
	protected boolean isQianDang(){
		// The length check keeps substring from throwing on stock numbers shorter than two
		// characters.
		return stock != null && stock.getStockNum()!=null && stock.getStockNum().length()>=2 &&
				stock.getStockNum().substring(0, 2).equals("SZ");
	}
	
	// Splits the visible rows around the middle of the list: rows above half the total go to the
	// sell side, and rows from the middle on go to the buy side. With the defaults 990, 22 and
	// 2000, the middle is 1000 and suby becomes 999, so sellcount = 10 and sellstart = 1. Then
	// addy = 1011 and addx = 1000, so buycount = 12 and buystart = 1. Together these cover the 22
	// visible rows.
	protected void sendQiandangRequest(int firstVisibleItem,int visibleItemCount,int totalItemCount) {
		log4j.debug("firstVisibleItem===>>>"+firstVisibleItem);
		log4j.debug("visibleItemCount=====>>>"+visibleItemCount);
		log4j.debug("totalItemCount====>>>>>"+totalItemCount);
		if( isQianDang()){
			// A first visible item of 0 is replaced by the centred default window.
			if(firstVisibleItem == 0){
				firstVisibleItem = 990;
				visibleItemCount= 22;
				totalItemCount =2000;
			}
			int suby = (firstVisibleItem+visibleItemCount -1 ) > totalItemCount/2 -1? totalItemCount/2-1: firstVisibleItem+visibleItemCount -1;
			int sellcount = suby-firstVisibleItem +1;
			int sellstart = totalItemCount/2-suby;
			
			int addy = firstVisibleItem+visibleItemCount-1;
			int addx = firstVisibleItem < totalItemCount/2 ? totalItemCount/2 : firstVisibleItem;
			
			int buycount = addy - addx +1;
			int buystart = addx - totalItemCount/2+1;

			log4j.debug("buy"+buystart+",buyCnt==>>>"+buycount);
			log4j.debug("sell"+ sellstart+",sellCnt==>>>"+sellcount);
			// This is stored so that acceptResponse accepts the reply.
			mLastQiandangRequest = minuteController.getQiandangRequest(screenID, mode,buystart,buycount,sellstart,sellcount);
			((HttpListenerActivity) mContext).addRequest(mLastQiandangRequest);
		}
	}
	
	// The level-2 tab and index choices are kept under their own keys in the same preferences
	// file, each defaulting to 0.
	public static int getLastPriceButtonIndexLvl2(Context context){
		SharedPreferences share = context.getSharedPreferences("eastmoney", 0);
		int type = share.getInt("minutePriceButtonIndexLvl2", 0);
		return type;
	}
	
	public static void saveLastPriceButtonIndexLvl2(Context context, int type){
		SharedPreferences share = context.getSharedPreferences("eastmoney", 0);
		Editor editor = share.edit();
		editor.putInt("minutePriceButtonIndexLvl2", type);
		editor.commit();
	}
	
	public static int getLastIndexButtonIndexLvl2(Context context){
		SharedPreferences share = context.getSharedPreferences("eastmoney", 0);
		int type = share.getInt("minuteIndexButtonIndexLvl2", 0);
		return type;
	}
	
	public static void saveLastIndexButtonIndexLvl2(Context context, int type){
		SharedPreferences share = context.getSharedPreferences("eastmoney", 0);
		Editor editor = share.edit();
		editor.putInt("minuteIndexButtonIndexLvl2", type);
		editor.commit();
	}
	
	protected void checkAndSwitchTab(){
		// The level-2 view is told whether the stock takes the SZ-prefixed path. switchTab is
		// called once when the shown tab index differs from the saved one.
		minGroupView.getMinDetailViewLevel2().setQianDang(isQianDang());
		if(minGroupView.getMinDetailViewLevel2().getCurrentTabIndex() != getLastPriceButtonIndexLvl2(mContext)){
			minGroupView.getMinDetailViewLevel2().switchTab(); 
		}
		
		getMinuteController().getViewData().setIndexTypeLevel2(getLastIndexButtonIndexLvl2(mContext));
	}
	@Override
	public void setStartEndTime(int sTime,int eTime){
		String startTimeSplite1 = minuteController.formatTime(sTime);
		String endTimeSplite1 = minuteController.formatTime(eTime);
		minuteController.getViewData().startTime = startTimeSplite1;
		minuteController.getViewData().endTime = endTimeSplite1;
		
	}
	protected boolean respSuccess(ResponseHandler netresponse){
		// A reply counts as successful when a decimal length above 0 is already known. For
		// example, with decLen 0 and a non-empty package, it returns false and the chart is
		// neither scaled nor repainted.
		boolean ret = minuteController.getViewData().decLen > 0;
		log4j.debug("isValidEmptyPkg===>>>>>>>>>>>>"+((PacketResponse) netresponse).isEmptyPackage()+","+((PacketResponse) netresponse).getPackageId());
		// 5056 空包时按两位小数显示
		if (((PacketResponse) netresponse).isEmptyPackage()
				&& ((PacketResponse) netresponse).getPackageId() == 5056) {
			minuteController.getViewData().decLen = 2 ;
			ret = true;
		
		}
		return ret;
	}

	// A tap on the more button opens StockMoreActivity with the stock and an anchor. Any other tap
	// that subclasses accept toggles the type: 0 becomes 1, and any other value becomes 0. The
	// view is then repainted, the data sent again and the choice saved. It returns true only when
	// one of these cases applied.
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public void onLongPress(MotionEvent e)
		{
			super.onLongPress(e);

		}
		@Override
		public boolean onSingleTapUp( MotionEvent e) {
			boolean ret = false;
			if(isClickMoreBUtton(e)){
				ret = true;
				EMLogEvent.logEvent(mContext, "fx.gd.btn");
				Intent intent = new Intent();
				intent.setClass(mContext, StockMoreActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("KEY_STOCK", stock);
				b.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
				intent.putExtras(b);
				mContext.startActivity(intent);
					
			}else if(isSingleTapToSwitchType(e) ){
				ret = true;
				if (minuteController.getViewData().type == 0){
					minuteController.getViewData().type = 1;
					EMLogEvent.logEvent(mContext, "fx.mx.zone");
				}
				else{
					minuteController.getViewData().type = 0;
					EMLogEvent.logEvent(mContext, "fx.wd.zone");
				}
				mHandler.sendEmptyMessage(0);
				send((HttpListenerActivity) mContext,true);
				saveLastPriceButtonIndex();
			}
			return ret ;
		}

	}

	// Every single tap switches the level-2 tab and is reported as handled.
	class MyGestureDetectorLevel2 extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onSingleTapUp( MotionEvent e) {
			log4j.debug("MyGestureDetectorLevel2 onSingleTapUp");
			minGroupView.getMinDetailViewLevel2().switchTab();
			return true;
		}

	}
}
