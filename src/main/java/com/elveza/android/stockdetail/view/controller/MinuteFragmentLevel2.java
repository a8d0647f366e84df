/*
 * Shows the intraday minute chart with its level-2 side panels: a queue list, a deal view and a
 * buy/sell queue strip. send() issues a push request tagged with an incremented screenID, plus a
 * queue-list request for the rows currently scrolled into view. onCompleted() parses the reply
 * into the shared MinuteController, buySellQueueData and list, then posts to mHandler. mHandler
 * hands the views clones of that data, repaints them and rebuilds the list adapter's map.
 * switchStock() rebuilds the views and attaches all touch, click and scroll listeners.
 * getViewData() and setViewData() carry the chart and price state in a Bundle.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.bean.BuySellQueueData2;
import com.elveza.android.network.bean.DetailData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.BuySellQueueParser;
import com.elveza.android.network.resp.DateTimeParser;
import com.elveza.android.network.resp.DetailParser;
import com.elveza.android.network.resp.MinLineParser;
import com.elveza.android.network.resp.QianDangParser;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.activity.Level2QuotationActivity;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.MinDetailAdapterLevel2;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewLevel2;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import com.elveza.android.data.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class MinuteFragmentLevel2 extends AbsMinuteFragment
{
    
    // Logger for this fragment; the info lines in the touch and scroll listeners fire on every
    // event they receive.
    protected Logger4 log4j = LoggerFactory.getLogger("MinuteFragmentLevel2");
    
    // Labels for the index-switch dialog. The tapped position is used both as the index type and
    // as the position into cycleItemAction, so both arrays must keep the same length and order.
    public static final String[] cycleItems = {"成交量", "买卖力道", "买卖差"};
    
    // Event names logged after an index is chosen in showSwitchIndexDialog, matched to cycleItems
    // by position.
    public static final String[] cycleItemAction = {"fx.zb.cjl", "fx.zb.mmld", "fx.zb.mmc"};
    
    // Only refreshes the title bar when the view data's HuGangTong flag equals 1. It casts
    // mContext to StockActivity, so it needs that host.
    private Handler refreshTitleBarHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Any flag value other than 1 leaves the title bar as it is.
            if (minuteController.getViewData().getHuGangTongFlag() == 1)
            {
                ((StockActivity)mContext).refreshTitleBar(1);
            }
        }
    };
    
    /** handler，接收并处理异步操作,界面刷新类 */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler()
    {
        
        // Runs on the handler's thread after a successful parse, after an index switch, and on
        // clear. msg.what carries the count returned by QianDangParser, or 0.
        @Override
        public void handleMessage(Message msg)
        {
            // Each view gets its own clone of the controller's data rather than the shared
            // instance the parsers write into.
            try
            {
                minGroupView.getMinView().setMinuteViewData((MinuteViewData)minuteController.getViewData().clone());
                minGroupView.getMinDetailViewLevel2().getDealViewLevel2()
                    .setMinuteViewData((MinuteViewData)minuteController.getViewData().clone());
                minGroupView.getMinBuySellQueueLevel2().setViewData((BuySellQueueData2)buySellQueueData.clone());
                
            }
            catch (CloneNotSupportedException e)
            {
                // If cloning fails, the views keep their previous data, but the repaint below
                // still runs.
                e.printStackTrace();
            }
            
            // 重绘
            minGroupView.getMinView().paint();
            minGroupView.getMinView().invalidate();
            minGroupView.getMinDetailViewLevel2().getDealViewLevel2().invalidate();
            minGroupView.getMinBuySellQueueLevel2().invalidate();
            
            //刷新侧边栏
            MinDetailAdapterLevel2 madapter = (MinDetailAdapterLevel2)minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter();
            if (msg.what * 2 > madapter.getCount())
            {
                
            }
            
            // The adapter map is rebuilt from a shallow copy of list, so the adapter does not hold
            // the list that later responses refill.
            if (list != null)
            {
                madapter.setMap(minuteController.listToMap((List)((ArrayList)list).clone()));
            }
            madapter.notifyDataSetChanged();
        }
    };
    
    /**
     * 为动态添加的控件设置监听事件
     */
    @Override
    public void switchStock(final Stock aStock, boolean isChange)
    {
        
        // Level-2 panels are enabled only for market type 0 while the global Level2Switch is on.
        boolean hasSupportLevel2 = (aStock.getMarketType() == 0 && Level2Switch.getInstance().isEnabled());
        
        // The views are rebuilt before the base class switches stock, and the 18-row detail arrays
        // are reset after it, so each stock starts with placeholder rows.
        minGroupView.initView(mContext, hasSupportLevel2, false);
        
        super.switchStock(aStock, isChange);
        initMinuteViewDataLevel2();
        
        minGroupView.getMinView().resetButtonBitmap();
        // 设置点击事件
        
        minGroupView.getMinView().setOnTouchListener(new View.OnTouchListener()
        {
            
            /*
             * 分时图上按钮点击事件
             */
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("min view on touch");
                
                // A press that lands in the index button's rectangle opens the index dialog; a
                // press inside the full-screen rectangle clicks the full-screen button. Both
                // checks test ACTION_DOWN only, so a single press triggers each at most once.
                if (minGroupView.getMinView().getIndexButtonRect().contains(event.getX(), event.getY())
                    && event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    log4j.info("index button on touch");
                    showSwitchIndexDialog();
                }
                
                if (minGroupView.getMinView().getToFullScreenRect().contains(event.getX(), event.getY())
                    && event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    log4j.info("getToFullScreenRect on touch");
                    stockGroupView.getToFullScreenButton().performClick();
                }
                
                // Every event, button hit or not, still goes to handleTouchEvent for crosshair and
                // tap handling. Returning true keeps the rest of the gesture on this view.
                handleTouchEvent(event);
                
                return true;
            }
        });
        
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("getDealViewLevel2 view on touch");
                
                // Feeds the gesture detector but returns false, so the deal view's own touch
                // handling still runs.
                detector.onTouchEvent(event);
                return false;
            }
        });
        
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("getQiandangListView view on touch");
                
                // Same as the deal view: the detector sees the event, and the list keeps scrolling
                // normally because false is returned.
                detector.onTouchEvent(event);
                return false;
            }
        });
        
        minGroupView.getMinDetailViewLevel2().findViewById(R.id.detail_top).setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("detail_top view on touch");
                
                // Switches the detail tab once per press. Returning true consumes the whole
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    minGroupView.getMinDetailViewLevel2().switchTab();
                }
                return true;
            }
        });
        minGroupView.getMinDetailViewLevel2().findViewById(R.id.detail_bottom)
            .setOnTouchListener(new View.OnTouchListener()
            {
                
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    log4j.info("detail_bottom view on touch");
                    
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // Tab 0 opens the level-2 quotation screen with the stock under key
                        // "stock". Tab 1 opens the more-info screen, anchored by class name to the
                        // deal-info fragment. Any other tab index ignores the press.
                        if (minGroupView.getMinDetailViewLevel2().getCurrentTabIndex() == 0)
                        {
                            Intent i = new Intent();
                            i.setClass(mContext, Level2QuotationActivity.class);
                            
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("stock", aStock);
                            i.putExtras(bundle);
                            
                            mContext.startActivity(i);
                            
                            EMLogEvent.logEvent(mContext, "fx.l2.qdmx");
                        }
                        if (minGroupView.getMinDetailViewLevel2().getCurrentTabIndex() == 1)
                        {
                            Intent tolishi = new Intent();
                            tolishi.setClass(mContext, StockMoreActivity.class);
                            Bundle tolishiBundle = new Bundle();
                            tolishiBundle.putSerializable("KEY_STOCK", aStock);
                            tolishiBundle.putSerializable("KEY_ANCHOR",
                                "com.elveza.android.stockdetail.fragment.DealInfoFragment");
                            tolishi.putExtras(tolishiBundle);
                            mContext.startActivity(tolishi);
                        }
                    }
                    
                    return true;
                }
            });
        
        minGroupView.getMinBuySellQueueLevel2().setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // 点击笔数明细按钮
                log4j.info("buy sell queue more button clicked !!!");
                // Opens the queue detail screen for the stock captured when this listener was
                // attached, then logs the event.
                Intent i = new Intent(mContext, BuySellQueueDetailActivity.class);
                i.putExtra("stock", aStock);
                mContext.startActivity(i);
                EMLogEvent.logEvent(mContext, "fx.l2.wtdl");
            }
        });
        
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnScrollListener(new AbsListView.OnScrollListener()
        {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Only the idle state requests data: once scrolling stops, the queue request is
                // sent for the window that onScroll last recorded.
                switch (scrollState)
                {
                    case SCROLL_STATE_FLING:
                        log4j.info("SCROLL_STATE_FLING");
                        break;
                    case SCROLL_STATE_IDLE:
                        log4j.info("SCROLL_STATE_IDLE");
                        MinDetailAdapterLevel2 madapter =
                            (MinDetailAdapterLevel2)minGroupView.getMinDetailViewLevel2().getQiandangListView()
                                .getAdapter();
                        
                        sendQiandangRequest(firstVisibleItem, visibleItemCount, totalItemCount);
                        
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        log4j.info("SCROLL_STATE_TOUCH_SCROLL");
                        
                        break;
                    
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Records the visible window on every scroll callback; send() and the idle branch
                // read these fields to choose which queue rows to request.
                MinuteFragmentLevel2.this.firstVisibleItem = firstVisibleItem;
                MinuteFragmentLevel2.this.visibleItemCount = visibleItemCount;
                MinuteFragmentLevel2.this.totalItemCount = totalItemCount;
            }
        });
        
        MinDetailAdapterLevel2 madapter =
            (MinDetailAdapterLevel2)minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter();
        // The adapter's total count is 2000 rows in queue mode and 20 otherwise.
        madapter.setTotalCnt(isQianDang() ? 2000 : 20);
        if (isQianDang())
        {
            minGroupView.getMinDetailViewLevel2().setShowQianDangButton(true);
            // Row height fits 16 rows into the panel's height minus the line area and the more
            // button. For example, 900 − 60 − 40 = 800, and 800 / 16.0 gives 50.
            madapter.setListHeight((int)((MinGroupView.getMinViewHeightLevel2(mContext)
                - mContext.getResources().getDimension(R.dimen.minline_height) - mContext.getResources().getDimension(R.dimen.minline_detail_more_button_height_level2)) / 16.0f));
        }
        else
        {
            minGroupView.getMinDetailViewLevel2().setShowQianDangButton(false);
            // Here the cast applies to the difference, and the division by 16 is integer division.
            // For example, 900 − 60 = 840, and 840 / 16 gives 52.
            madapter.setListHeight((int)(MinGroupView.getMinViewHeightLevel2(mContext) - mContext.getResources()
                .getDimension(R.dimen.minline_height)) / 16);
        }
        // Scrolls so the 16 visible rows sit around the middle of the adapter. For example, a
        // count of 40 selects row 12, showing rows 12 to 27 around row 20.
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setSelection(madapter.getCount() / 2 - 8);
        
        // The crosshair overlay must match the chart's size before the first drag, because
        // setMoveLineData maps the touch X using the overlay width.
        restMoveLineViewSize();
        
        checkAndSwitchTab();
    }
    
    private void initMinuteViewDataLevel2()
    {
        // Fills 18 detail rows with placeholders: colour −1 in all three slots, dashes in the
        // first three text cells, and "0" in the last two.
        minuteController.getViewData().detailColor = new int[18][3];
        
        minuteController.getViewData().detailData = new String[18][5];
        
        for (int i = 0; i < 18; i++)
        {
            minuteController.getViewData().detailColor[i] = new int[] {-1, -1, -1};
            minuteController.getViewData().detailData[i] = new String[] {"—", "—", "—", "0", "0"};
        }
    }
    
    /*
     * 设置十字线的数据，拖动时被调用
     */
    @Override
    protected void setMoveLineData(MotionEvent event)
    {
        
        // Leaves the crosshair and price bar unchanged while there is no minute data.
        if (minuteController.isDataNull())
        {
            return;
        }
        
        // Element 0 is the vertical line's X and element 1 the horizontal line's Y, both derived
        // from the raw touch X and the overlay width.
        int[] moveLineYs =
            minuteController.getMoveLineY(event.getRawX(), MinViewLevel2.mHeight2,
                minGroupView.getMoveLineView().width);
        int index = minuteController.getMoveLineIndex(event.getRawX(), minGroupView.getMoveLineView().width);
        
        String time = minuteController.getMoveLineTimeByIndex(index);
        String price = minuteController.getMoveLinePriceByIndex(index);
        minGroupView.getMoveLineView().sLineX = moveLineYs[0];
        minGroupView.getMoveLineView().hLineY = moveLineYs[1];
        minGroupView.getMoveLineView().time = time;
        minGroupView.getMoveLineView().price = price;
        
        // Shows a clone of the price data with the touched minute's values, taken from row index
        // of data: column 1 for the price, column 3 for the amount and column 4 for the value. The
        // live price data is left untouched.
        try
        {
            StockGroupPriceData priceData = (StockGroupPriceData)minuteController.getPriceData().clone();
            priceData.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));
            priceData.setStrNewPrice(price);
            priceData.setStrChangeRate(minuteController.getChangeHand(index, 3));
            priceData.setAmount(minuteController.getViewData().data[index][3]);
            checkAndSetAmountStr(priceData);
            // The extra value and its colour are shown only when the view data asks for them. The
            // colour comes from comparing that value with yesterday's close.
            if (minuteController.getViewData().isNeedPaintJinZhi)
            {
                priceData.setStrJjJinZhi(PriceFormatter.formatPrice(minuteController.format45Price(minuteController.getViewData().data[index][4]),
                    minuteController.getViewData().decLen));
                priceData.setJjJinZhiColor(PriceFormatter.getPriceColor(minuteController.format45Price(minuteController.getViewData().data[index][4]),
                    priceData.getYesterdayClosePrice()));
            }
            
            // Any exception raised while building the bar is caught and dropped, so the bar keeps
            // whatever it showed before.
            refreshPriceBar(priceData);
        }
        catch (Exception e)
        {
            
        }
        
    }
    
    @Override
    public void refreshPriceBar2(StockGroupPriceData data)
    {
        // Calls the base implementation directly; setViewData uses this to refresh the bar only
        // when the full-screen group view exists.
        super.refreshPriceBar(data);
    }
    
    @Override
    protected void restMoveLineViewSize()
    {
        // Copies the chart's layout width and height into the overlay, which both the drawing and
        // the index lookup rely on.
        minGroupView.getMoveLineView().width = minGroupView.getMinView().getLayoutParams().width;
        minGroupView.getMoveLineView().height = minGroupView.getMinView().getLayoutParams().height;
    }
    
    @Override
    protected boolean isSingleTapToSwitchType(MotionEvent event)
    {
        // A single tap switches type only in the right third of the screen and outside full
        // screen. For example, at a width of 1080, any tap at x ≥ 720 qualifies.
        return event.getRawX() >= 2.0f / 3.0f * ScreenSize.width && !minuteController.getViewData().isFullScreen();
    }
    
    @Override
    protected boolean isClickMoreBUtton(MotionEvent event)
    {
        
        // Taps are never treated as a more-button click in this fragment.
        return false;
        
    }
    
    @Override
    public void send(final HttpListenerActivity hlActivity, boolean isShowProgress)
    {
        
        // Without a current stock, no request is sent and screenID is not advanced.
        if (stock == null)
        {
            return;
        }
        // 获取requestId号，记录请求次序
        screenID++;
        
        if (isShowProgress)
        {
            ((HttpListenerActivity)mContext).startProgress();
        }
        // 发分时请求
        Request2 minBitMap =
            minuteController.getPushRequestLevel2(screenID, mode, stock.isJiJin(), isQianDang(), getRequestAB());
        
        autoSendWindowsAHReq();
        
        sendStartTime = System.currentTimeMillis();
        
        if (minBitMap != null)
        {
            log4j.info("checkOrder sendMinuteReq===>>>>" + stock.getStockNum() + ",mode===>>>" + (int)mode);
            hlActivity.addRequest(minBitMap);
            mLastSendRequest = minBitMap;
        }
        // The queue request is always sent after the minute request, using the last visible window
        // recorded by onScroll.
        sendQiandangRequest(firstVisibleItem, visibleItemCount, totalItemCount);
        sendStartTime = System.currentTimeMillis();
    }
    
    @Override
    public void onCompleted(ResponseHandler response)
    {
        
        // Logs how long the reply took since sendStartTime was set in send().
        Logger2.log("MinuteFragment",
            ("start onCompleted timePass==>>>" + (System.currentTimeMillis() - sendStartTime) + ",     " + stock));
        long start = System.currentTimeMillis();
        
        // The date and time are parsed before the market check, so they are stored even when
        // nothing else is parsed.
        int[] dateAndTime = DateTimeParser.parse((PacketResponse)response);
        
        PacketResponse resp = (PacketResponse)response;
        int msgWhat = 0;
        boolean success = false;
        DetailData detailData = null;
        // 分时交易信息
        
        if (stock.getMarketType() == 0)
        {
            detailData =
                DetailParser.parse(screenID, resp, (byte)minuteController.getViewData().decLen,
                    minuteController.getViewData().getClosePrice(), true);
            
            minuteController.setMinLineDataPush(MinLineParser.parse(screenID, resp));
            
            minuteController.setDetailDataPush(detailData);
            
            // 五档委买卖序列Map
            BuySellQueueParser.parse(screenID, buySellQueueData, (PacketResponse)response);
            // In queue mode the parser fills list and returns the count that becomes msgWhat;
            // otherwise the plain five-level list is parsed and msgWhat stays 0.
            if (isQianDang())
            {
                msgWhat = QianDangParser.parse(screenID, (PacketResponse)response, list);
            }
            else
            {
                // 五档委托买卖
                BuySellDataParser.parseList(resp, screenID, list);
            }
            
            // 五档委托买卖
            BuySellDataParser.parseQueue(resp, screenID, buySellQueueData);
            
            // 格式化数据
            minuteController.formattBuySellQueueData(buySellQueueData);
            // Formatting runs after all parsers, so the queue data and list are already filled for
            // this screenID.
            minuteController.formattBuySellData(list, map);
            
            // 买卖五档
            minuteController.setsetBuySellDataPush(minuteController.getViewData().decLen,
                minuteController.lastBuySellFiveData);
            
            // Success is checked only after every parser has run, but it decides whether scales
            // are recomputed and whether a repaint is posted.
            success = respSuccess(response);
            
            // 刷新明细数据价格的小数位等
            minuteController.setDetailDataDec();
            // The scale is recomputed only on success, choosing the fund variant when the stock
            // reports isJiJin.
            if (success)
            {
                if (stock.isJiJin())
                {
                    minuteController.setScaleJiJin();
                }
                else
                {
                    minuteController.setScale();
                }
            }
        }
        
        if (success)
        {
            // A state of 0 becomes 1 on the first successful reply; later replies leave the state
            // alone.
            if (getState() == 0)
            {
                setState(1);
            }
            
            // Repainting is handed to mHandler with the parsed queue count as what.
            mHandler.sendEmptyMessage(msgWhat);
        }
        
        if (dateAndTime != null)
        {
            // Stores the date and time in the fragment's bundle field, replacing it on every reply
            // that carries them.
            bundle = new Bundle();
            bundle.putInt("date", dateAndTime[0]);
            bundle.putInt("time", dateAndTime[1]);
        }
        
        ((HttpListenerActivity)mContext).closeProgress();
        
        Logger2.log("MinuteFragment",
            ("end onCompleted timePass==>>>" + (System.currentTimeMillis() - start) + ",     " + stock));
        Logger2.log("MinuteFragment",
            ("end onCompleted current time==>>>" + System.currentTimeMillis() + ",     " + stock));
        
    }
    
    /** 清空当前显示的图形 */
    @Override
    public void clearCurrentViewData()
    {
        
        log4j.info("clearCurrentViewData===>>>>" + stock.getStockNum());
        
        super.clearCurrentViewData();
        
        // Gives the chart an empty MinuteViewData before queuing a repaint through mHandler, which
        // reloads the views from the controller's data when it runs.
        MinuteViewData data = new MinuteViewData();
        minGroupView.getMinView().setMinuteViewData(data);
        mHandler.sendEmptyMessage(0);
        
        // Hides the crosshair so no stale line stays on screen.
        minGroupView.getMoveLineView().isShowMoveLine = false;
        minGroupView.getMoveLineView().invalidate();
        
        minGroupView.getMinBuySellQueueLevel2().setViewData(new BuySellQueueData2());
        minGroupView.getMinBuySellQueueLevel2().invalidate();
        
        // Resets the price bar through the base implementation with empty price data.
        super.refreshPriceBar(new StockGroupPriceData());
        
        // Replaces list with a new empty list, then rebuilds the adapter map from it so the side
        // list shows no rows.
        list = new ArrayList<>();
        MinDetailAdapterLevel2 madapter =
            (MinDetailAdapterLevel2)minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter();
        madapter.setMap(minuteController.listToMap((List)((ArrayList)list).clone()));
        madapter.notifyDataSetChanged();
        
    }
    
    @Override
    public Bundle getViewData()
    {
        // The keys "min" and "stockGroupPrice" must match the ones setViewData reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable("min", minuteController.getViewData());
        bundle.putSerializable("stockGroupPrice", minuteController.getPriceData());
        return bundle;
        
    }
    
    @Override
    public void setViewData(Bundle bundle)
    {
        Object min = bundle.get("min");
        Object price = bundle.get("stockGroupPrice");
        Logger3.log("MinuteFragment", "" + hashCode() + " call setViewData");
        // A bundle without MinuteViewData under "min" is ignored entirely.
        if (min == null || (!(min instanceof MinuteViewData)))
        {
            return;
        }
        
        // When the price data names a stock whose number differs from the current stock, the
        // bundle is dropped. This keeps late work for a previous stock from overwriting this one.
        if (((StockGroupPriceData)price).getStock() != null
            && ((StockGroupPriceData)price).getStock() != null)
        {
            String priceStockNum = ((StockGroupPriceData)price).getStock().getStockNum();
            log4j.info("setViewData stockNum==>>>" + priceStockNum + "," + stock.getStockNum());
            
            if (!priceStockNum.equals(stock.getStockNum()))
            {
                // 防止移出去之后还会有些没跑完的进程修改数据
                return;
            }
        }
        
        // The incoming data keeps the current leftRate, so restoring state does not change that
        // value.
        MinuteViewData mm = (MinuteViewData)min;
        if (minuteController.getViewData() != null)
        {
            mm.leftRate = minuteController.getViewData().leftRate;
        }
        
        minuteController.setViewData(mm);
        minuteController.setPriceData((StockGroupPriceData)price);
        
        // Only the chart is repainted here. The side panels wait for the next mHandler message.
        minGroupView.getMinView().setMinuteViewData((MinuteViewData)min);
        
        minGroupView.getMinView().paint();
        minGroupView.getMinView().invalidate();
        
        // The price bar is refreshed only when the full-screen group view exists.
        if (stockGroupViewFull != null)
        {
            refreshPriceBar2((StockGroupPriceData)price);
        }
        
    }
    
    public MinuteFragmentLevel2(StockGroupView view, final Context context)
    {
        // The controller is built after super returns, using whatever stock the base class holds
        // at that point.
        super(view, context);
        
        mContext = context;
        minuteController = new MinuteController(stock);
        
        // The placeholder rows must exist before any repaint reads detailData.
        initMinuteViewDataLevel2();
        
        minGroupView = new MinGroupView(context);
        
        // The line type starts from the last saved price button index.
        minuteController.getViewData().type = getLastPriceButtonIndex();//设置实时指标线播放的类型
        
        // The touch listeners in switchStock feed this gesture detector.
        detector = new GestureDetector(mContext, new MyGestureDetectorLevel2());
        
        //Level2模式下，进入到分时时，打Log
        EMLogEvent.logEvent(mContext, "fx.l2");
    }
    
    /**
     * 推送部分
     */
    @Override
    boolean hasSupportPush()
    {
        // Always reports push support for this fragment.
        return true;
    }
    
    /**
     * 展示指标切换列表
     */
    public void showSwitchIndexDialog()
    {
        // Opens a list of the three indexes with a close button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("指标切换");
        builder.setItems(cycleItems, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Saves the choice, applies it to the view data, and rescales only when decLen is
                // above 0. It then queues a repaint and logs the matching action.
                saveLastIndexButtonIndexLvl2(mContext, which);
                
                minuteController.getViewData().setIndexTypeLevel2(which);
                
                if (minuteController.getViewData().decLen > 0)
                {
                    // A null stock takes the non-fund branch.
                    if (stock != null && stock.isJiJin())
                    {
                        minuteController.setScaleJiJin();
                    }
                    else
                    {
                        minuteController.setScale();
                    }
                }
                mHandler.sendEmptyMessage(0);
                
                EMLogEvent.logEvent(mContext, cycleItemAction[which]);
            }
        });
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog al = builder.create();
        al.show();
    }
    
    // 五档买卖
    @Override
    public ListView getDetailListView()
    {
        // The detail list exposed to callers is the queue list view.
        return minGroupView.getMinDetailViewLevel2().getQiandangListView();
    }
    
    @Override
    public void onResume()
    {
        
        // The tab is checked before the base onResume runs.
        checkAndSwitchTab();
        
        super.onResume();
    }
    
    @Override
    public int getTabIndexLevel2()
    {
        // Reports the detail tab currently selected, the same index the detail_bottom listener
        // branches on.
        return minGroupView.getMinDetailViewLevel2().getCurrentTabIndex();
    }
    
}
