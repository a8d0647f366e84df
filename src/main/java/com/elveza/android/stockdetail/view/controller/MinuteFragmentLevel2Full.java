/*
 * Drives the landscape, full-screen Level-2 minute chart for one stock, together with its deal
 * view and a scrolling order-book list. send builds a push request and an order-book request, and
 * onCompleted parses the reply into the controller's view data, then hands redraw work to
 * mHandler. switchStock rebuilds the views for a new stock, reseeds the detail rows, sizes the
 * list rows and wires the touch and scroll listeners. A scroll that comes to rest asks for a new
 * order-book request over the rows then visible. Touch events drive the move line, which reads the
 * controller's per-index time, price and amount.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.bean.DetailData;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.resp.BuySellDataParser;
import com.elveza.android.network.resp.MinLineParser;
import com.elveza.android.network.resp.DetailParser;
import com.elveza.android.network.resp.QianDangParser;
import com.elveza.android.network.resp.DateTimeParser;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinDetailAdapterLevel2;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.Logger2;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class MinuteFragmentLevel2Full extends AbsMinuteFragment
{

    // Redraw callback posted from onCompleted; the no-argument Handler binds to the Looper of the
    // thread that builds this fragment, so the view work in handleMessage runs there.
    public Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Repaints the minute chart and the deal view, then refreshes the order-book adapter
            // from the parsed list.
            minGroupView.getMinView().paint();
            minGroupView.getMinView().invalidate();

            minGroupView.getMinDetailViewLevel2().getDealViewLevel2().invalidate();

            MinDetailAdapterLevel2 adapter = (MinDetailAdapterLevel2)minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter();

            // msg.what carries the code that QianDangParser returned, or 0 when it was not called.
            int index = msg.what * 2;

            if (index > adapter.getCount()) {
            }

            // ArrayList.clone gives the adapter a shallow copy, so later parses into list do not
            // change the map already handed to it; the cast needs list to be an ArrayList at
            // runtime.
            adapter.setMap(minuteController.listToMap((List) ((ArrayList) list).clone()));
            adapter.notifyDataSetChanged();
        }
    };


    public MinuteFragmentLevel2Full(StockGroupViewFull stockGroupViewFull, Context context)
    {
        super(stockGroupViewFull, context);
        mContext = context;

        // The controller must exist before initMinuteViewDataLevel2, which writes into its view
        // data; stock comes from the superclass constructor.
        minuteController = new MinuteController(stock);
        initMinuteViewDataLevel2();

        minGroupView = new MinGroupView(context, true);
        minuteController.getViewData().type = getLastPriceButtonIndex();
        // The gesture detector is fed by the deal view and order-book list listeners wired in
        // switchStock.
        detector = new GestureDetector(mContext, new MyGestureDetectorLevel2());
    }


    @Override
    protected void setMoveLineData(MotionEvent event)
    {
        // With no data loaded there is nothing to index, so the move line is left unchanged.
        if (minuteController.isDataNull()) {
            return;
        }

        // The result is an {x, y} pair for the crosshair, taken from the raw touch x, the
        // full-screen chart height, the move-line width and the chart's left margin.
        int[] moveLineXY = minuteController.getMoveLineYFull(event.getRawX(), MinViewFullScreen.mHeight2,
                minGroupView.getMoveLineView().width, minGroupView.getMinView().getMarginLeft());
        int index = minuteController.getMoveLineIndexFull(event.getRawX(),
                minGroupView.getMoveLineView().width,
                minGroupView.getMinView().getMarginLeft());

        String time = minuteController.getMoveLineTimeByIndex(index);
        String price = minuteController.getMoveLinePriceByIndex(index);

        minGroupView.getMoveLineView().sLineX = moveLineXY[0];
        minGroupView.getMoveLineView().hLineY = moveLineXY[1];
        minGroupView.getMoveLineView().time = time;
        minGroupView.getMoveLineView().price = price;

        try {
            // The price bar shows the cloned price data with the price, change-rate and amount
            // columns of the touched point, so the shared price data is not overwritten;
            // data[index][1] is the price column and data[index][3] the amount. Any exception,
            // such as an index outside data, leaves the price bar as it was.
            StockGroupPriceData sp = (StockGroupPriceData) minuteController.getPriceData().clone();
            sp.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));
            sp.setStrChangeRate(minuteController.getChangeHand(index, 3));
            sp.setAmount(minuteController.getViewData().data[index][3]);
            this.refreshPriceBarFull(sp);
        }
        catch (Exception e) {

        }

    }


    /** 重新设置移动线的左边距和宽高 */
    @Override
    protected void restMoveLineViewSize()
    {
        // Width is the full Level-2 width minus the left margin on both sides; for a margin of 30
        // the line spans MIN_WIDTH_LVL2_FULL - 60.
        MoveLineView2 moveLineView = minGroupView.getMoveLineView();
        AbsMinView minView = minGroupView.getMinView();
        moveLineView.marginLeft = minView.getMarginLeft(); // 左侧的Margin
        moveLineView.height1 = moveLineView.height;
        moveLineView.width = MinGroupView.MIN_WIDTH_LVL2_FULL - minView.getMarginLeft() * 2;
    }


    private void initMinuteViewDataLevel2()
    {
        // Seeds 18 detail rows: every color slot is -1, and every row shows an em dash in its
        // first three columns and "0" in the last two. This runs again in switchStock, so a new
        // stock starts from blank rows.
        minuteController.getViewData().detailColor = new int[18][3];
        minuteController.getViewData().detailData = new String[18][5];

        for (int i = 0; i < 18; i++) {
            minuteController.getViewData().detailColor[i] = new int[] {
                    -1, -1, -1
            };
            minuteController.getViewData().detailData[i] = new String[] {
                    "\u2014", "\u2014", "\u2014", "0", "0"
            };
        }
    }


    @Override
    public void setViewData(Bundle data)
    {
        // 横屏下不处理
    }


    private void handleViewData()
    {
        // leftRate is the fraction of screen width that isSingleTapToSwitchType compares against;
        // rightPriceDetailType is set to -1 here.
        minuteController.getViewData().leftRate = 0.77916664F;
        minuteController.getViewData().rightPriceDetailType = -1;
    }


    /**
     * 横屏下,单击时,当触点x不小于左侧宽度占比且非全屏时返回true;其他返回false
     *
     */
    @Override
    protected boolean isSingleTapToSwitchType(MotionEvent e)
    {
        // The tap must be at or right of leftRate times the screen width; with ScreenW 1000 and
        // the rate set in handleViewData, that means x of about 779.17 or more.
        return e.getRawX() >= minuteController.getViewData().leftRate * ScreenSize.ScreenW
                && !minuteController.getViewData().isFullScreen();
    }


    /**
     * 横屏下，不存在单击详细显示的阀值
     *
     */
    @Override
    protected boolean isClickMoreBUtton(MotionEvent e)
    {
        return false;
    }


    @Override
    public void onResume()
    {
        // The tab is checked before the superclass resume runs.
        checkAndSwitchTab();
        super.onResume();
    }


    /**
     * 横屏发送请求
     *
     * @see com.elveza.android.stockdetail.view.controller.AbsMinuteFragment#send(com.elveza.android.base.HttpListenerActivity,
     *      boolean)
     */
    @Override
    public void send(HttpListenerActivity httpListenerActivity, boolean showDialog)
    {
        // Without a stock no request is built and the screenID is not advanced.
        if (stock == null) {
            return;
        }

        // Each send gets a new screenID; it goes into the request and is passed again to every
        // parser in onCompleted.
        screenID++;
        if (showDialog) {
            ((HttpListenerActivity) mContext).startProgress(); // 弹出正在请求的图标
        }

        // The request depends on the mode, on whether the stock is a fund, on the order-book flag
        // and on the AB flag.
        Request2 request = minuteController.getPushRequestLevel2(screenID, mode,
                stock.isJiJin(), isQianDang(), getRequestAB());

        autoSendWindowsAHReq();

        sendStartTime = System.currentTimeMillis();
        // When no push request is built, the window request and the order-book request below are
        // still sent.
        if (request != null) {
            log4j.info("checkOrder sendMinuteReq===>>>>" + stock.getStockNum() + ",mode===>>>"
                    + mode);
            httpListenerActivity.addRequest(request);
            mLastSendRequest = request;
        }

        // 发送千档请求
        sendQiandangRequest(firstVisibleItem, visibleItemCount, totalItemCount);
        sendStartTime = System.currentTimeMillis();
    }


    @Override
    public void onCompleted(ResponseHandler httpResponse)
    {
        Logger2.log("MinuteFragment", "start onCompleted timePass==>>>" + (System.currentTimeMillis() - sendStartTime) + ",     "
                + stock);
        long startTime = System.currentTimeMillis();
        PacketResponse response = (PacketResponse) httpResponse;

        // Date and time are parsed on their own and stored in bundle whatever the market type.
        int[] dt = DateTimeParser.parse(response);

        // 是否需要刷新数据
        boolean pushViewSuc = false;
        int msg_code = 0;
        // Only market type 0 is parsed; for any other type pushViewSuc stays false, so the views
        // are not refreshed and only the bundle and the progress dialog are handled.
        if (stock.getMarketType() == 0) {
            DetailData detailData = DetailParser.parse(screenID, response,
                    (byte) minuteController.getViewData().decLen, minuteController.getViewData().getClosePrice(), true);

            minuteController.setMinLineDataPush(MinLineParser.parse(screenID, response));
            minuteController.setDetailDataPush(detailData);

            if (isQianDang()) {
                // The order-book and buy-sell parsers both fill the shared list, which
                // formattBuySellData then turns into map.
                msg_code = QianDangParser.parse(screenID, response, list);
            }
            else {
                BuySellDataParser.parse(response, screenID, list);
            }

            minuteController.formattBuySellData(list, map); // 格式化列表数据

            minuteController
                    .setsetBuySellDataPush(minuteController.getViewData().decLen, minuteController.lastBuySellFiveData);

            pushViewSuc = this.respSuccess(httpResponse); // 是否刷新成功
            minuteController.setDetailDataDec(); // 设置精度
            if (pushViewSuc) {
                // Scale is recomputed only after a successful response, so the chart keeps its old
                // scale on failure.
                minuteController.setScale(); // 换算缩放比例
            }

        }

        // 如果请求成功
        if (pushViewSuc == true) {
            // The state moves from 0 to 1 only on the first success; other states are left alone.
            if (getState() == 0) {
                setState(1);
            }

            minGroupView.getMinView().setMinuteViewData(minuteController.getViewData()); // 为AMinView准备数据

            minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setMinuteViewData(minuteController.getViewData());// 为DealView准备数据
            // The redraw happens in mHandler after both views have been given the new view data.
            mHandler.sendEmptyMessage(msg_code);

        }

        if (dt != null) {
            bundle = new Bundle();
            bundle.putInt("date", dt[0]); // 系统的日期
            bundle.putInt("time", dt[1]); // 系统的时间
        }
        ((HttpListenerActivity) mContext).closeProgress();

        Logger2.log("MinuteFragment", "end onCompleted timePass==>>>" + (System.currentTimeMillis() - startTime) + ",     "
                + stock);
        Logger2.log("MinuteFragment", "end onCompleted current time==>>>" + System.currentTimeMillis() + ",     "
                + stock);
    }


    @Override
    public void switchStock(Stock mStock, boolean hasViewData)
    {
        boolean hasLevel2 = false;
        // Level-2 layout is used only for market type 0 while the Level2Switch is enabled.
        if (mStock.getMarketType() == 0
                && Level2Switch.getInstance().isEnabled()) {
            hasLevel2 = true;
        }


        // Views are rebuilt before super.switchStock, and the detail rows are reseeded after it.
        minGroupView.initView(mContext, hasLevel2, true);
        super.switchStock(mStock, hasViewData);

        initMinuteViewDataLevel2();

        checkAndSwitchTab();

        // 为DealView准备数据
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setMinuteViewData(minuteController.getViewData());
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().invalidate();


        // Sets leftRate before the tap test needs it; setFullScreen(false) below then lets that
        // test pass.
        handleViewData();
        minGroupView.getMinView().resetButtonBitmap(); // 重新设置按钮样式
        minGroupView.getMinView().paint();
        minGroupView.getMinView().invalidate(); // 重新绘制图
        restMoveLineViewSize();
        minuteController.getViewData().setFullScreen(false);

        // The space left for the list is the screen height minus the top bar, bottom bar and
        // minute-line heights. Each of the 14 rows gets an equal share; 700 pixels gives 50 per
        // row.
        int minDetailTotalHeight = (int) (ScreenSize.ScreenH
                - mContext.getResources().getDimension(R.dimen.horizontal_stockactivity_topbarheight)
                - mContext.getResources().getDimension(R.dimen.horizontal_stockactivity_bottomheight) - mContext.getResources().getDimension(R.dimen.minline_height));
        int height = minDetailTotalHeight / 14;

        MinDetailAdapterLevel2 adapter = (MinDetailAdapterLevel2) minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter();
        // The order-book mode holds 2000 rows and the other mode 20.
        adapter.setTotalCnt(this.isQianDang() ? 2000 : 20);
        adapter.setListHeight(height);

        minGroupView.getMinDetailViewLevel2().getMoreBottom().setVisibility(View.GONE);
        minGroupView.getMinDetailViewLevel2().setShowQianDangButton(false);
        minGroupView.getMinDetailViewLevel2().setShowDetailButton(false);
        // Scrolls so the middle of the list sits mid-viewport, seven rows above centre; a count of
        // 20 selects row 3.
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setSelection(adapter.getCount() / 2 - 7);

        restMoveLineViewSize();

        // The chart consumes its touches and routes them through handleTouchEvent, which drives
        // the move line.
        minGroupView.getMinView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("min view on touch");
                handleTouchEvent(event);
                return true;
            }
        });
        // Returning false lets the view keep its own handling while the gesture detector also sees
        // the event.
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("getDealViewLevel2 view on touch");
                detector.onTouchEvent(event);
                return false;
            }
        });
        // Returning false keeps list scrolling working while the gesture detector also sees the
        // event.
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("getQiandangListView view on touch");
                detector.onTouchEvent(event);
                return false;
            }
        });
        minGroupView.getMinDetailViewLevel2().findViewById(R.id.detail_top).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                log4j.info("detail_top view on touch");
                // The tab switches once per press, on ACTION_DOWN, and the header consumes the
                // whole gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    minGroupView.getMinDetailViewLevel2().switchTab();
                }
                return true;
            }
        });
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int state)
            {
                switch (state) {
                case SCROLL_STATE_IDLE:
                    // 当不滚动时
                    log4j.info("SCROLL_STATE_IDLE");
                    // Order-book data is requested only once scrolling stops, using the range
                    // stored by onScroll.
                    sendQiandangRequest(firstVisibleItem, visibleItemCount, totalItemCount);
                    break;
                case SCROLL_STATE_FLING:
                    log4j.info("SCROLL_STATE_FLING");
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    log4j.info("SCROLL_STATE_TOUCH_SCROLL");
                    break;
                }

            }


            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int total)
            {
                // Keeps the latest visible range so that both send and the idle branch can request
                // those rows.
                firstVisibleItem = first;
                visibleItemCount = visibleCount;
                totalItemCount = total;

            }


        });
    }


    @Override
    public void refreshPriceBar2(StockGroupPriceData sp)
    {
        // Hands the price data to the full-screen variant of the price-bar refresh.
        super.refreshPriceBarFull2(sp);
    }
}
