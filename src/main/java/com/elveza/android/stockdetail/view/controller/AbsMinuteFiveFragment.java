/*
 * Abstract base for a fragment that draws a five-day minute chart and its price bar for one stock.
 * `send` chooses requests by stock kind: options, stocks served by the outer server, or by market
 * type. Requests sent through `resps` are recorded in `autoHash`; requests queued on the activity
 * are kept in the two last-request fields, so `acceptResponse` can recognise the replies.
 * `onCompleted` joins the requested and pushed halves of the minute data into the controller only
 * once both flags are set, then repaints through `mHandler`. Touch and gesture handling show a
 * move line whose position subclasses set in `setMoveLineData`.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.data.PriceFormatter;
import app.format.ValueFormatter;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.req.MinuteDataReqFactory;
import com.elveza.android.network.req.StockRequestFactory;
import com.elveza.android.network.req.outer.OuterPositionRequest;
import com.elveza.android.network.resp.BuySellFiveData;
import com.elveza.android.network.resp.DateTimeParser;
import com.elveza.android.network.resp.GzqhMinLineData;
import com.elveza.android.network.resp.MinLineParser;
import com.elveza.android.stockdetail.bean.MinuteFiveViewData;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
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
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * 显示5日分时图的碎片
 */
public abstract class AbsMinuteFiveFragment extends StockDetailFragment {

    protected Logger4 log4j;
    protected Context mContext;
    /**
     * Last single request queued straight on the activity (the A/H, outer or market-type-2
     * request); `acceptResponse` matches replies against it, and `autoSend` re-queues it for
     * `isGangGu` stocks.
     */
    private Request2 mLastSendAHRequest;
    /**
     * Push group built in `send` for ordinary stocks; its replies are accepted by reference and
     * parsed as the pushed half of the minute data.
     */
    private Request2 mLastSendPushRequest;
    protected MinuteFiveController minuteController;
    /**
     * Stays -1 until `onSwitchView` reads a "date" entry from the bundle; it is passed to every
     * minute request builder.
     */
    protected int minDate=-1;
    protected MinFiveGroupView minGroupView;
    protected NetworkManager resps = new NetworkManager();
    /**
     * Keyed map of the requests most recently sent through `resps`; `acceptResponse` looks up only
     * the keys "1", "2" and "3". Each branch of `send` that uses `resps` clears and refills it.
     */
    protected Hashtable<String, Request2> autoHash = new Hashtable<String, Request2>();

    protected GestureDetector detector;

    private String testCode = "HK|00001";

    /**
     * The pushed and requested halves arrive separately; `onCompleted` combines them only when
     * both flags are true, and `switchStock` resets both so halves from different stocks never
     * meet.
     */
    private boolean pushDataBack = false;
    private boolean requestDataBack = false;

    /**
     * `respDatas` holds the requested five-day list, and `minuteRespData` accumulates pushed
     * minute data through `mergeMinuteData`.
     */
    List<GzqhMinLineData> respDatas = null;
    GzqhMinLineData minuteRespData = null;

    @SuppressLint("ValidFragment")
    public AbsMinuteFiveFragment(StockGroupView stockGroupView, Context context) {
        super(stockGroupView, context);
        log4j = LoggerFactory.getLogger("MinuteFiveFragment");
    }

    public AbsMinuteFiveFragment(StockGroupViewFull stockGroupViewFull,
            Context context) {
        super(stockGroupViewFull, context);
        log4j = LoggerFactory.getLogger("MinuteFiveFragment");
    }

    @Override
    public View getCurrentView() {
        return minGroupView;
    }

    @Override
    public void send(HttpListenerActivity activity){
        send(activity, true);
    }

    /**
     * Each call bumps `screenID`, which is passed into every request and into
     * `MinLineParser.parse`, so replies carry the screen they belong to. Nothing is sent when
     * `stock` is null.
     */
    public void send(HttpListenerActivity activity,boolean showProgress) {
        if(stock!=null){
            screenID++;
            Logger2.log("MinuteFiveFragment", "StockActivity_FiveDay_KineLine_Request_Start");
            // The progress started here is closed in `onCompleted` or `getRespWindows` once a
            // usable reply is handled.
            if (showProgress)
                ((HttpListenerActivity) mContext).startProgress();

            HashMap<String, Request2> tempResps = null;
            List<BaseRequest> reqList = null;

            if(stock.isStockOptions()) {

                BaseRequest[] reqs = minuteController.getCommonRequest(minuteController.getViewData().getPosition(), minDate, screenID, mode,getRequestAB5028());

                tempResps = resps.send(reqs, (HttpListenerActivity) mContext);
                autoHash.clear();
                autoHash.putAll(tempResps);
            } else if(stock.isToWindowsServer()) {

                // Position 0 adds a stock request next to the outer position request; other
                // positions send only the position request.
                if (minuteController.getViewData().getPosition() == 0) {
                    reqList = new ArrayList<BaseRequest>(Arrays.asList(new BaseRequest[]{
                        OuterPositionRequest.create(stock.getStockNum(), minuteController.getViewData().getPosition()),
                        StockRequestFactory.create(stock.getCode(), com.elveza.stock.util.StockCodeUtil.getMarketId(stock.getStockNum()), 5)
                    }));
                } else {
                    reqList = new ArrayList<BaseRequest>(Arrays.asList(new BaseRequest[]{
                        OuterPositionRequest.create(stock.getStockNum(), minuteController.getViewData().getPosition())
                    }));
                }

                if(getExStructRequest() != null) {
                    reqList.add( getExStructRequest() );
                }
                tempResps = resps.send(reqList.toArray(new BaseRequest[0]), (HttpListenerActivity) mContext);
                autoHash.clear();
                autoHash.putAll(tempResps);

                // The request from `getARequestForH` goes onto the activity queue, not through
                // `resps`, so it is matched through `mLastSendAHRequest` rather than `autoHash`.
                mLastSendAHRequest = getARequestForH();

                if( mLastSendAHRequest != null ) {
                    activity.addRequest(mLastSendAHRequest);
                }
            } else {
                BaseRequest[] reqs;
                // Market type 0 also queues the outer A/B/H request. Type 2 sends the GZQH
                // requests plus a struct request. Every other type ends up with the common
                // request.
                if (stock.getMarketType() == 0) {
                    reqs = minuteController.getCommonRequest(minuteController.getViewData().getPosition(), minDate, screenID, mode,getRequestAB5028());
                    mLastSendAHRequest = getOuterRequestABH();
                    if( mLastSendAHRequest != null ) {
                        activity.addRequest(mLastSendAHRequest);
                    }
                } else if ( stock.getMarketType() == 2) {
                    reqList = new ArrayList<BaseRequest>(
                        Arrays.asList(minuteController.getGZQHRequest(minuteController.getViewData().getPosition(), minDate, screenID, mode)));
                    reqList.add(getBdFroGzqStructReq(stock));
                    reqs = reqList.toArray(new BaseRequest[0]);
                } else if (stock.getMarketType() != 5 && stock.getMarketType() != 1 && stock.getMarketType() != 4) {
                    if (stock.getMarketType() == 3) {
                        reqs = minuteController.getCommonRequest(minuteController.getViewData().getPosition(), minDate, screenID, mode,getRequestAB5028());
                    } else {
                        log4j.debug("wrong marketType==>>>" + stock.getMarketType());
                        reqs = minuteController.getCommonRequest(minuteController.getViewData().getPosition(), minDate, screenID, mode,getRequestAB5028());
                    }
                } else {
                    reqs = minuteController.getCommonRequest(minuteController.getViewData().getPosition(), minDate, screenID, mode,getRequestAB5028());
                }

                // Push group: a price request and a minute data request, plus the A/B request when
                // `getRequestAB` returns one. It is queued on the activity every time.
                BaseRequest priceRequest = minuteController.getPriceReqByMarketType(screenID, mode);
                BaseRequest minuteDataRequest = MinuteDataReqFactory.create(screenID, mode, stock.getStockNum(), minuteController.getViewData().getPosition());
                BaseRequest abRequest = getRequestAB();

                BaseRequest[] pushReqs;
                if (abRequest == null) {
                    pushReqs = new BaseRequest[]{priceRequest, minuteDataRequest};
                } else {
                    pushReqs = new BaseRequest[]{priceRequest, minuteDataRequest, abRequest};
                }
                mLastSendPushRequest = new RequestGroup(pushReqs, 0, true, true, (byte) 5);
                activity.addRequest(mLastSendPushRequest);
                sendNotPushRequest();
                // When `mode` is 0, only the push group and the non-push request go out; `reqs` is
                // built but not sent, and `autoHash` keeps its earlier entries.
                if (mode != 0) {
                    tempResps = resps.send(reqs, (HttpListenerActivity) mContext);
                    autoHash.clear();
                    autoHash.putAll(tempResps);
                }

                log4j.debug("checkOrder sendMinuteReq===>>>>"+stock.getStockNum()+",mode===>>>"+(int) mode);
            }
        }
    }

    @Override
    public void sendNotPushRequest(){
        // Only market type 2 has an extra non-push request; for other types this does nothing.
        if (stock.getMarketType() == 2) {
            mLastSendAHRequest = getBdFroGzqhRequest(stock, (HttpListenerActivity) mContext);
            ((HttpListenerActivity) mContext).addRequest(mLastSendAHRequest);
        }
    }

    @Override
    boolean hasSupportPush(){
        // Push is used for the same stocks that take the first branch of `onCompleted`;
        // outer-server stocks and options go through `getRespWindows` instead.
        return !stock.isToWindowsServer() && !stock.isStockOptions();
    }

    @Override
    public boolean acceptResponse(Request2 handler) {
       // A reply is accepted if it equals one of the three keyed `resps` requests or either
       // last-request field; all other replies are ignored by this fragment.
       if (handler.equals(autoHash.get("2")) ||
           handler.equals(autoHash.get("1")) ||
           handler.equals(autoHash.get("3")) ||
           handler.equals(mLastSendAHRequest) || handler.equals(mLastSendPushRequest)
           )
           return true;
       else
           return false;
    }


    @Override
    public void switchStock(Stock stock, boolean isAutoSend) {
        // Price data and both data halves are cleared before the new stock is set, and the view is
        // repainted from the controller's fresh view data. Only after that is a request sent, if
        // `isAutoSend` is true.
        priceData = null;
        ahPriceData = null;
        isHpriceBack = isApriceBack = false;
        respDatas = null;
        minuteRespData = null;
        requestDataBack = false;
        pushDataBack = false;
        this.stock = stock;
        minuteController.switchStock(stock);
        minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
        minGroupView.getMinView().paint();
        minGroupView.getMinView().invalidate();
        if (isAutoSend) {
            send((HttpListenerActivity) mContext);
        }
    }

    @Override
    public void onCompleted(ResponseHandler response) {
        Logger2.log("MinuteFiveFragment", "StockActivity_FiveDay_KineLine_Request_End");
        // For outer-server stocks, a reply that yields A/H price data is a price answer only. It
        // refreshes the price data and returns before any minute-line handling.
        if (stock.isToWindowsServer()  ) {
        	StockGroupPriceData amount = get5028AHPriceData( (PacketResponse) response);
        	if( amount != null ) {
        		isApriceBack = true;
        		
        		super.refreshAHPriceData(amount);
        		return;
        	}
        }
        
        // Without five-minute support the chart data is cleared and repainted at once. Processing
        // still goes on, so the price handling below still runs.
        if (!minuteController.supportFiveMinute()) {
            setState(1);
            minuteController.getViewData().data = null;
            mHandler.sendEmptyMessage(0);
        }

        Set<String> keys = ((PacketResponse) response).getCache().keySet();
        String result = stock.getStockNum() + " resp comeback===>>" + ((PacketResponse) response).getReqId();
        for (String key : keys) {
            result = result + key + ",";
        }
        log4j.debug(result);

        // `resps.getResponse` gives the reply to a request sent through `resps`, or null
        // otherwise, for example for a push group reply.
        PacketResponse resp = resps.getResponse(response);

        if (resp == null) {
            log4j.debug("request resp is null");
        }

        if (!stock.isToWindowsServer() && !stock.isStockOptions()) {
            // Market types 0, 5, 1 and 4 parse the requested half with `getMinLineDataFive`, and
            // type 2 with the GZQH variant. Type 3 calls `getMinLineData` and sets neither
            // `respDatas` nor `requestDataBack`.
            if (stock.getMarketType() == 0 || stock.getMarketType() == 5
                || stock.getMarketType() == 1 || stock.getMarketType() == 4) {
                if (resp != null) {
                    // `getMinDataCnt(null)` always returns 0, so the count passed here is 0.
                    respDatas = minuteController.getMinLineDataFive(resp, getMinDataCnt(null));
                    minuteController.getViewData().minDate = DateTimeParser.parse(resp);
                    requestDataBack = true;
                    log4j.debug("requestDataBack!!!!!!!!!!!!");
                } else {
                    log4j.debug("requestData not Back!!!!!!!!!!!!" + requestDataBack);
                }
            } else if (stock.getMarketType() == 2) {
                if (resp != null) {
                    respDatas = minuteController.getMinLineDataFiveGZQH(resp, getMinDataCnt(null));
                    minuteController.getViewData().minDate = DateTimeParser.parse(resp);
                    requestDataBack = true;
                    log4j.debug("requestDataBack!!!!!!!!!!!!");
                } else {
                    log4j.debug("requestData not Back!!!!!!!!!!!!" + requestDataBack);
                }
            } else if (stock.getMarketType() == 3) {
                minuteController.getMinLineData(resp);
            }

            // The pushed half is parsed from the raw reply with the current `screenID`. A non-null
            // result is merged into the running `minuteRespData`, and the merged flag is reset.
            GzqhMinLineData data = MinLineParser.parse(screenID, (PacketResponse) response);
            if (data != null) {
                minuteRespData = minuteController.mergeMinuteData(data, minuteRespData);
                minuteRespData.setMerged(false);
                pushDataBack = true;
            }
            // Once both halves are present the controller receives them with the request date and
            // rescales; market type 2 uses the GZQH scale.
            if (pushDataBack && requestDataBack) {
                minuteController.setMinData(minuteRespData, respDatas, minuteController.getViewData().minDate);
                if (stock.getMarketType() == 2) {
                    minuteController.setGZQHScale();
                } else {
                    minuteController.setScale();
                }
            }
            // The view is not repainted while the move line is shown, so a redraw cannot disturb
            // the line the user is reading.
            if (respSuccess(response) && !isLineShow()) {
                if (getState() == 0) {
                    setState(1);
                }
                try {
                    // The view receives a clone, not the controller's live view data object.
                    minGroupView.getMinView().setMinuteViewData((MinuteFiveViewData) minuteController.getViewData().clone());
                } catch (Exception e) {
                    log4j.error(e, e);
                }
                mHandler.sendEmptyMessage(0);
            }

            // `resp` may be null here, when the reply came from the push group or the activity
            // queue.
            super.onCompleted(resp);
            Logger3.info("BaseActivity", "call closeProgress method in five");
            ((HttpListenerActivity) mContext).closeProgress();
        }else{
            // Outer-server stocks and options take the separate reply path.
            getRespWindows(resp);
        }
    }


    @Override
    public void handleTouchEvent(MotionEvent event) {
        // Down schedules a move-line message after the system long-press timeout. Cancel and up
        // remove it, so a short touch never shows the line. Move follows the finger only while the
        // line is visible.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                minGroupView.getMoveLineView().isShowMoveLine = false;
                Message msgDisp = new Message();
                msgDisp.what = eventX;
                // The event is copied with `obtain` because the framework reuses the original
                // after dispatch, and the delayed message reads it later.
                msgDisp.obj = MotionEvent.obtain(event);
                displayHandler.sendMessageDelayed(msgDisp, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_CANCEL:
                displayHandler.removeMessages(eventX);
                break;
            case MotionEvent.ACTION_MOVE:
                if (minGroupView.getMoveLineView().isShowMoveLine){
                    setMoveLineData(event);
                    minGroupView.getMoveLineView().invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                displayHandler.removeMessages(eventX);
                minGroupView.getMoveLineView().isShowMoveLine = false;
                minGroupView.getMoveLineView().invalidate();
                refreshPriceBar2(minuteController.getPriceData());
                break;
        }

    }

    /**
     * Returns true unless price data exists and its new-price string parses to a number above 0. A
     * parse failure is caught and leaves the result true.
     */
    private boolean isTingpan(){
        boolean isTingpan=true;
        if(minuteController.getPriceData()!=null)
        {
            try{
                if(Double.valueOf(minuteController.getPriceData().getStrNewPrice())>0){
                    isTingpan=false;
                }
            }catch (Exception e){

            }


        }

        return isTingpan;
    }

    @Override
    public void refreshPriceBar(StockGroupPriceData data) {

        // Colour, price, change and percent strings are built here, before the parent draws the
        // bar.
        int newPriceColor = ValueFormatter.colorForSign(
            data.getNewPrice(),
            data.getYesterdayClosePrice());
        data.setNewPriceColor(newPriceColor);
        data.setAmountColor(Color.WHITE);
        String strNewPrice = ValueFormatter.formatDashOrDecimal(data.getNewPrice(), data.getDelLen());
        String strDeltaPrice = ValueFormatter.formatDifference(
            data.getNewPrice(), data.getYesterdayClosePrice(), data.getDelLen());
        String strDeltaRate = ValueFormatter.formatPercent(
            data.getNewPrice(), data.getYesterdayClosePrice());
        data.setStrNewPrice(strNewPrice);
        data.setStrDeltaPrice(strDeltaPrice);
        data.setStrDeltaRate(strDeltaRate);

        // Amounts above six digits become whole ten-thousands: 1234567 gives 123万. Six digits keep
        // one decimal: 123456 gives 12.3万. Smaller positive values are shown as they are. Zero or
        // less shows "—" when `isTingpan` is true, and "0" otherwise.
        long amountLong = data.getAmount();
        String amountShort = String.valueOf(amountLong);
         if (amountLong <= 0) {
             if(isTingpan()){
                 data.setStrAmount("—");
             }else
                data.setStrAmount("0");
        }
        else if (amountShort.length() > 6) {
            amountShort = amountLong / 10000 + "万";
            data.setStrAmount(amountShort);
        } else if (amountShort.length() == 6) {
            DecimalFormat format = new DecimalFormat("#0.0");
            amountShort = format.format((double) amountLong / 10000) + "万";
            data.setStrAmount(amountShort);
        } else {
            data.setStrAmount(amountShort);
        }
        super.refreshPriceBar(data);
    }

    /**
     * Draws the bar with the data as given, skipping the formatting in `refreshPriceBar`; used
     * after the move line is dismissed and for restored data.
     */
    public void refreshPriceBar2(StockGroupPriceData data) {
        super.refreshPriceBar(data);
    }

    @Override
    public void autoSend() {
        // For `isGangGu` stocks only the stored A/H request is re-queued, if there is one. All
        // other stocks resend everything without a progress indicator.
        if(stock.isGangGu())
        {
            if (mLastSendAHRequest != null) {
                ((HttpListenerActivity) mContext).addRequest(mLastSendAHRequest);
            }
        }else {
            send((HttpListenerActivity) mContext, false);
        }

    }

    @Override
    public void onSwitchView(int curScreenIndex, Bundle data) {
        if(data!=null){
            minDate = data.getInt("date",-1);
        }
    }

    @Override
    public void clearCurrentViewData() {
        super.clearCurrentViewData();
        // The view gets an empty `MinuteFiveViewData` and the price bar an empty price data, and
        // both cached halves are dropped. The flags are left as they are.
        minGroupView.getMinView().setMinuteViewData(new MinuteFiveViewData());

        mHandler.sendEmptyMessage(0);
        minGroupView.getMoveLineView().isShowMoveLine = false;
        minGroupView.getMoveLineView().invalidate();
        super.refreshPriceBar(new StockGroupPriceData());
        respDatas = null;
        minuteRespData = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        send((HttpListenerActivity) mContext);
    }
    
    @Override
    public boolean isLineShow() {
        return minGroupView.getMoveLineView().isShowMoveLine;
    }
    /**
     * Any message repaints the minute view. Callers post an empty message instead of painting
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            minGroupView.getMinView().paint();
            minGroupView.getMinView().invalidate();
        }
    };
    /**
     * Used as the message `what` for long-press messages, so `removeMessages(eventX)` cancels only
     * those.
     */
    private int eventX = 0;

    /**
     * Runs when a press has lasted the long-press timeout. It shows the move line and positions it
     * at the stored event, if one was attached.
     */
    Handler displayHandler = new Handler() {
        public void handleMessage(Message msg) {

            minGroupView.getMoveLineView().isShowMoveLine = true;
            minGroupView.getMoveLineView().invalidate();
            if (msg.obj != null) {
                setMoveLineData((MotionEvent) msg.obj);
                minGroupView.getMoveLineView().invalidate();
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onDestroy() {
        minGroupView.getMinView().releaseMemory();
    }

    @Override
    public void setPriceBarDat(StockGroupPriceData priceData) {
        minuteController.setPriceData(priceData);
    }

    @Override
    public Bundle getViewData() {
        // The keys "minFive" and "priceDataFive" must match those read in `setViewData`.
        Bundle bundle = new Bundle();
        MinuteFiveViewData data = minuteController.getViewData();
        bundle.putSerializable("minFive", data);
        StockGroupPriceData pd=minuteController.getPriceData();
        bundle.putSerializable("priceDataFive",pd);
        return bundle;
    }

    @Override
    public void setViewData(Bundle bundle) {
       Object data = bundle.get("minFive");
       Object pd = bundle.get("priceDataFive");
        // Does nothing when the bundle lacks minute view data. The price data is cast without a
        // check and may be null. The price bar is redrawn only when `stockGroupViewFull` is set.
        if(data ==null || !(data instanceof MinuteFiveViewData))
            return;
        minuteController.setViewData((MinuteFiveViewData) data);
       minuteController.setPriceData((StockGroupPriceData) pd);
        minGroupView.getMinView().setMinuteViewData((MinuteFiveViewData) data);
        minGroupView.getMinView().paint();
        minGroupView.getMinView().invalidate();

        if(stockGroupViewFull != null)
            refreshPriceBar2((StockGroupPriceData)pd);
    }

    protected abstract void setMoveLineData(MotionEvent event);

    /**
     * Returns 0 for null, otherwise the data's count; every call in this class passes null.
     */
    private int getMinDataCnt(GzqhMinLineData data) {
        return data == null ? 0 : data.getCount();
    }

    @Override
    protected void setClosePrice(int yesterday_close_price) {
        minuteController.getViewData().setClosePrice(yesterday_close_price);
    }

    @Override
    protected void setUpDownPrice(int down_price, int up_price) {
        minuteController.getViewData().setDownPrice(down_price);
        minuteController.getViewData().setUpPrice(up_price);
    }

    @Override
    protected void setDecLen(int dec_len) {
        minuteController.getViewData().decLen = dec_len;
    }


    /**
     * Success needs a positive decLen, both the push half and the request half of the data, and
     * five-minute support. A response that is an empty package of id 5056 also counts as
     * success, and decLen is forced to 2 so later formatting has a positive precision.
     */
    private boolean respSuccess(ResponseHandler response){
        boolean suc=(minuteController.getViewData().decLen>0 &&
            (pushDataBack&&requestDataBack)&&
            minuteController.supportFiveMinute()
        );
        if( response != null && ((PacketResponse) response).isEmptyPackage()){
            if(((PacketResponse) response).getPackageId() == 5056) {
                log4j.debug("isValidEmptyPkg five===>>>>>>>>>>>>"+((PacketResponse) response).isEmptyPackage()+","+((PacketResponse) response).getPackageId());
                suc=true;
                minuteController.getViewData().decLen=2;
            }
        }
        return suc;
    }

    @Override
    protected void setStrAmount(String amount) {
    }

    /**
     * This chart shows no buy/sell levels, so a new empty `BuySellFiveData` is returned.
     */
    @Override
    protected BuySellFiveData getWudangData() {
        return new BuySellFiveData();
    }

    /**
     * Options: the view is repainted from the controller's data and the progress is closed, unless
     * the move line is shown. Outer-server stocks: an empty minute line makes `switchStock` run on
     * the UI thread, which resends the requests; otherwise the five-day data is installed.
     */
    private void getRespWindows(PacketResponse resp) {
        if (stock.isStockOptions()) {
            if (!isLineShow()) {
                if (getState() == 0) {
                    setState(1);
                }
                minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
                mHandler.sendEmptyMessage(0);
                ((HttpListenerActivity) mContext).closeProgress();
            }
        } else if (stock.isToWindowsServer()) {
            if (resp == null)
                return;

            GzqhMinLineData minLineData = minuteController.getMinLineDataOut(resp);

            if (minLineData != null) {
                if (minLineData.isEmpty()) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            switchStock(stock, true);
                        }

                    });
                } else {
                    List<GzqhMinLineData> minLineDataFive = minuteController.getMinLineDataFiveOut(resp, minLineData.getCount(), minLineData.getDate());

                    // When the reply reports a count of 0, the first day's base is used as the
                    // count, but only if that base is positive.
                    if (minLineDataFive.size() > 0 && minLineData.getCount() == 0 ) {
                        if( minLineDataFive.get(0).getBase() > 0 )
                            minLineData.setCount( minLineDataFive.get(0).getBase() );
                    }

                    minuteController.setViewDataOut(minLineData, minLineDataFive, null);

                    // The date integer is cut into a label from characters 2–3 and 4–5. For
                    // example, 12345678 gives "34/56". It needs at least six digits, or
                    // `substring` throws.
                    String  timeTag = String.valueOf(minLineData.getDate());

                    timeTag = timeTag.substring(2, 4) + "/" + timeTag.substring(4, 6);

                    // Slot 4 is the time label for the latest day.
                    minuteController.getViewData().times[4] = timeTag;

                    if (!isLineShow()) {
                        if (getState() == 0) {
                            setState(1);
                        }
                        minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
                        mHandler.sendEmptyMessage(0);
                        isHpriceBack = true;
                        refreshPriceBar2(minuteController.getPriceData());
                    }

                    super.onCompleted(resp);
                    Logger3.info("BaseActivity", "call closeProgress method in five");
                    ((HttpListenerActivity) mContext).closeProgress();

                }
            }
        }
    }
    /**
     * A single tap within 20 px of the move line hides it and restores the live price bar. A tap
     * farther away moves the line. When the line is hidden, a tap shows it, but only if the
     * controller has data. Scrolling moves a visible line.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (minGroupView.getMoveLineView().isShowMoveLine) {
            	if(Math.abs(e.getRawX()-minGroupView.getMoveLineView().sLineX)<20){
            		minGroupView.getMoveLineView().isShowMoveLine=false;
            		refreshPriceBar2(minuteController.getPriceData());
            	}else
                    setMoveLineData(e);
            } else {
                if (!minuteController.isDataNull()) {
                    minGroupView.getMoveLineView().isShowMoveLine = true;
                    setMoveLineData(e);
                }
            }

            minGroupView.getMoveLineView().invalidate();
            // Returns false, so the tap is not marked as consumed.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (minGroupView.getMoveLineView().isShowMoveLine) {
                setMoveLineData(e2);
                minGroupView.getMoveLineView().invalidate();
            }
            return false;
        }
    }

    @Override
    public void onPause() {
        // The move line is hidden on pause, so the fragment resumes with the live chart and not a
        // stale crosshair.
        minGroupView.getMoveLineView().isShowMoveLine = false;
        minGroupView.getMoveLineView().invalidate();
        super.onPause();
    }
}
