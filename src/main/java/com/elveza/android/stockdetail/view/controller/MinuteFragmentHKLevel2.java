/*
 * Shows the Hong Kong Level-2 minute view of a stock: the minute chart, an 18-row detail/deal
 * panel, a price-level list and a buy/sell queue, all held by one MinGroupView and fed by a
 * MinuteController. send() queues one request group for the chart data and a second for the
 * trading time range, and acceptResponse() lets responses to both through. onCompleted() runs each
 * response through the parsers into the controller, then posts a message to mHandler, which pushes
 * cloned snapshots of the controller data into the views and redraws them. switchStock() rebuilds
 * the views and attaches every touch, click and scroll listener, so it must run before any of
 * those views react to the user.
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

import com.elveza.android.activity.HKBrokerQueueActivity;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.StockGroupPriceData;
import com.elveza.android.network.bean.BuySellQueueData;
import com.elveza.android.network.bean.DetailData;
import com.elveza.android.network.bean.TimeRange;
import com.elveza.android.network.req.outer.MinuteBuySellReq;
import com.elveza.android.network.req.outer.MinuteDetailReq;
import com.elveza.android.network.req.outer.MinuteLineReq;
import com.elveza.android.network.req.outer.MinuteQianDangReq;
import com.elveza.android.network.req.outer.MinuteTimeReq;
import com.elveza.android.network.resp.outer.OuterBuySellParser;
import com.elveza.android.network.resp.outer.OuterDetailParser;
import com.elveza.android.network.resp.outer.OuterMinLineParser;
import com.elveza.android.network.resp.outer.OuterQianDangParser;
import com.elveza.android.network.resp.outer.OuterTimeParser;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.Level2QuotationActivity;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.MinDetailAdapterLevel2;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewHKLevel2;
import com.elveza.android.stockdetail.view.StockGroupView;
import com.elveza.android.util.LogUtils.Logger2;
import com.elveza.android.util.LogUtils.Logger3;
import com.elveza.android.util.LogUtils.Logger4;
import com.elveza.android.util.LogUtils.LoggerFactory;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.elveza.android.data.PriceFormatter;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class MinuteFragmentHKLevel2 extends AbsMinuteFragment {

    // Indicator labels offered by showSwitchIndexDialog; the position the user picks is the index
    // saved and passed to setIndexTypeLevel2, and cycleItemAction holds one action string for each
    // label at the same position.
    public static final String[] cycleItems = {"成交量", "买卖力道", "买卖差"};
    public static final String[] cycleItemAction = {"fx.zb.cjl", "fx.zb.mmld", "fx.zb.mmc"};
    // Latest buy/sell queue; onCompleted replaces it only when the queue parser returns data, so a
    // response without a queue keeps the previous one on screen.
    protected BuySellQueueData jjQueueData = new BuySellQueueData();
    protected Logger4 log4j = LoggerFactory.getLogger("MinuteFragmentLevel2");
    // Kept so acceptResponse can recognise the separate time-range request group, which is not
    // stored in mLastSendRequest.
    protected Request2 mLastSendTimeRequest;
    // On any message, refreshes the title bar when the view data's HuGangTong flag equals 1; the
    // cast requires mContext to be a StockActivity.
    private Handler refreshTitleBarHandle = new Handler() {
        public void handleMessage(Message msg) {
            if(minuteController.getViewData().getHuGangTongFlag() == 1) {
                ((StockActivity) mContext).refreshTitleBar(1);
            }
        };
    };
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The min view and the deal view each get their own clone, so the two do not share one
            // view-data object with the controller while it is being updated; if cloning throws,
            // the views are still invalidated with whatever data they already hold.
            try {
                minGroupView.getMinView()
                        .setMinuteViewData((MinuteViewData) minuteController.getViewData().clone());
                minGroupView.getMinDetailViewLevel2().getDealViewLevel2()
                        .setMinuteViewData((MinuteViewData) minuteController.getViewData().clone());
                minGroupView.getMinJJQueueHKLevel2().setViewData((BuySellQueueData) jjQueueData.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            minGroupView.getMinView().paint();
            minGroupView.getMinView().invalidate();
            minGroupView.getMinDetailViewLevel2().getDealViewLevel2().invalidate();
            minGroupView.getMinJJQueueHKLevel2().invalidate();
            MinDetailAdapterLevel2 adapter = (MinDetailAdapterLevel2) minGroupView.getMinDetailViewLevel2()
                    .getQiandangListView().getAdapter();
            if (msg.what * 2 > adapter.getCount()) {
            }
            // The adapter's map is built from a clone of the buy/sell list filled by
            // OuterBuySellParser, so the adapter never holds the live list that the next response
            // will refill.
            adapter.setMap(minuteController.listToMap((List) ((ArrayList) list).clone()));
            adapter.notifyDataSetChanged();
        }
    };

    public MinuteFragmentHKLevel2(StockGroupView stockGroupView, Context context) {
        // mContext is assigned again here; every later handler casts it to an Activity type.
        super(stockGroupView, context);
        mContext = context;
        // 先构造MinuteController，再构造MinuteView
        minuteController = new MinuteController(stock);
        this.initMinuteViewDataLevel2();
        // 构造锚点View
        minGroupView = new MinGroupView(context);
        // The chart type starts from the last saved price button index.
        minuteController.getViewData().type = getLastPriceButtonIndex();
        // The gesture detector gets the touch events of the deal view and of the price-level list,
        // which switchStock wires up.
        detector = new GestureDetector(mContext, new MyGestureDetectorLevel2());
    }

    @Override
    public void switchStock(Stock stock, boolean isFullScreen) {
        // The Level-2 HK view is built before the base class switches stock, so the listeners
        // attached below land on fresh views.
        minGroupView.initViewLevel2HK(mContext);
        super.switchStock(stock, isFullScreen);
        // Placeholder rows are written again, so the detail panel shows dashes until the first
        // detail response for the new stock arrives.
        this.initMinuteViewDataLevel2();
        minGroupView.getMinView().resetButtonBitmap();
        // 创建锚点时，就增加分时图的TouchListener
        minGroupView.getMinView().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                log4j.debug("min view on touch");
                // 当点击指标名字的按钮 注意touch事件一个touch up一个touch down 应该一个执行
                // 否则，执行了两次。
                if (minGroupView.getMinView().getIndexButtonRect().contains(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    log4j.debug("index button on touch");
                    showSwitchIndexDialog();
                }
                // 当点击最大化按钮
                if (minGroupView.getMinView().getToFullScreenRect().contains(event.getX(), event.getY())
                        && event.getAction() == MotionEvent.ACTION_DOWN) {
                    log4j.debug("getToFullScreenRect on touch");
                    stockGroupView.getToFullScreenButton().performClick();
                }
                // Every event, not just ACTION_DOWN, reaches handleTouchEvent, and returning true
                // keeps the whole gesture on the min view.
                handleTouchEvent(event);
                return true;
            }
        });
        // 当点击明细成交和分时成交时
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent event) {
                log4j.debug("getDealViewLevel2 view on touch");
                // 判断是否为双击
                detector.onTouchEvent(event);
                // Returning false leaves the event to the view's own handling after the gesture
                // detector has seen it.
                return false;
            }
        });
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                log4j.debug("getQiandangListView view on touch");
                // Returning false here keeps normal list scrolling working, which the scroll
                // listener below depends on.
                detector.onTouchEvent(event);
                return false;
            }
        }); // 结束添加 ViewTouchListener
        /** 当单点击切换五档、明细 和 向下钻取时 */
        minGroupView.getMinDetailViewLevel2().findViewById(R.id.detail_top).setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                log4j.debug("detail_top view on touch");
                // Only ACTION_DOWN switches the tab, so one tap switches once rather than on both
                // down and up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    minGroupView.getMinDetailViewLevel2().switchTab();
                }
                return true;
            }

        });
        // 当向下钻取时
        minGroupView.getMinDetailViewLevel2().findViewById(R.id.detail_bottom).setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                log4j.debug("detail_bottom view on touch");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Tab 0 opens the Level-2 quotation screen with the stock under the key
                    // "stock"; tab 1 opens StockMoreActivity anchored on the deal-info fragment;
                    // any other tab index does nothing.
                    if (minGroupView.getMinDetailViewLevel2().getCurrentTabIndex() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, Level2QuotationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("stock", stock);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                    if (minGroupView.getMinDetailViewLevel2().getCurrentTabIndex() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, StockMoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("KEY_STOCK", stock);
                        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
                return true;
            }
        });
        // 当单击买卖队列时
        minGroupView.getMinJJQueueHKLevel2().setOnClickListener(new View.OnClickListener() {

            // A click on the buy/sell queue opens the broker-queue screen for the current stock.
            public void onClick(View v) {
                log4j.debug("buy sell queue on click");
                Intent intent = new Intent();
                intent.setClass(mContext, HKBrokerQueueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        /** 添加滚动钱档 列表 滚动事件 */
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only SCROLL_STATE_IDLE sends a request, so the price-level data is fetched once
                // scrolling stops and not for every scroll frame.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        log4j.debug("SCROLL_STATE_IDLE");
                        MinDetailAdapterLevel2 adapter = (MinDetailAdapterLevel2) minGroupView
                                .getMinDetailViewLevel2().getQiandangListView().getAdapter();
                        // Uses the positions stored by onScroll, the latest ones reported before
                        // the list went idle.
                        sendQiandangRequest(firstVisibleItem, visibleItemCount, totalItemCount);
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        log4j.debug("SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        log4j.debug("SCROLL_STATE_FLING");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Saves the visible window into fields because onScrollStateChanged is not given
                // these values.
                MinuteFragmentHKLevel2.this.firstVisibleItem = firstVisibleItem;
                MinuteFragmentHKLevel2.this.visibleItemCount = visibleItemCount;
                MinuteFragmentHKLevel2.this.totalItemCount = totalItemCount;
            }
        });
        ((MinDetailAdapterLevel2) minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter())
                .setTotalCnt(20);
        minGroupView.getMinDetailViewLevel2()
                .setShowQianDangButton(false);
        ((MinDetailAdapterLevel2) minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter())
                .setListHeight((int) (MinGroupView.MIN_HEIGHT_LVL2_HK - mContext.getResources().getDimension(
                        R.dimen.minline_height))
                        / 16);
        // The list opens scrolled to position 2, not the top row.
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setSelection(2);
        // The cross-hair overlay takes the min view's layout size before any touch draws it.
        this.restMoveLineViewSize();
        this.checkAndSwitchTab();
    }

    private void initMinuteViewDataLevel2() {
        // Eighteen rows match the detail request in send(), which asks for items 0 to 18; each row
        // gets three colour slots set to -1 and five text columns set to three dashes and two
        // zeros.
        minuteController.getViewData().detailColor = new int[18][3];
        minuteController.getViewData().detailData = new String[18][5];
        for (int i = 0; i < 18; i++) {
            minuteController.getViewData().detailColor[i] = new int[] { -1, -1, -1 };
            minuteController.getViewData().detailData[i] = new String[] { "—", "—", "—", "0", "0" };
        }
    }

    /**
     * 设置十字光标上面的值
     */
    @Override
    protected void setMoveLineData(MotionEvent event) {
        // 数据不为空时，从新得到 十字光标 在屏幕上的 x y坐标
        if (minuteController.isDataNull())
            return;
        // The X position comes from the raw screen X, and the Y range is MinViewHKLevel2.mHeight2,
        // not the height of the overlay view.
        int[] xyPoint = minuteController.getMoveLineY(event.getRawX(), MinViewHKLevel2.mHeight2,
                minGroupView.getMoveLineView().width);
        // 从新得到 坐标 对应的 index 数字
        int index = minuteController.getMoveLineIndex(event.getRawX(), minGroupView.getMoveLineView().width);
        // 根据index得到时间
        String time = minuteController.getMoveLineTimeByIndex(index);
        // 根据index得到价格
        String price = minuteController.getMoveLinePriceByIndex(index);
        minGroupView.getMoveLineView().sLineX = xyPoint[0];
        minGroupView.getMoveLineView().hLineY = xyPoint[1];
        minGroupView.getMoveLineView().time = time;
        minGroupView.getMoveLineView().price = price;

        try {
            StockGroupPriceData mPriceData;
            // A clone is edited so the cross-hair values never overwrite the controller's live
            // price data.
            mPriceData = (StockGroupPriceData) minuteController.getPriceData().clone();
            // 设置当前股价
            mPriceData.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));
            mPriceData.setStrNewPrice(price);
            // 设置涨跌
            mPriceData.setStrChangeRate(minuteController.getChangeHand(index, 3));
            mPriceData.setAmount(minuteController.getViewData().data[index][3]);
            checkAndSetAmountStr(mPriceData);
            // If any step above throws, for example on an index outside the data rows, the price
            // bar is not refreshed, but the cross-hair fields set above are already changed.
            refreshPriceBar(mPriceData);
        } catch (Exception e) {
        }
    }

    /**
     * 刷新priceBar
     */
    @Override
    public void refreshPriceBar2(StockGroupPriceData priceData) {
        super.refreshPriceBar(priceData);
    }

    /**
     * 重置十字光标的大小
     */
    @Override
    protected void restMoveLineViewSize() {
        // The overlay copies the layout params of the min view, so it matches the size the chart
        // is given and not the size it was measured at.
        minGroupView.getMoveLineView().width = minGroupView.getMinView().getLayoutParams().width;
        minGroupView.getMoveLineView().height = minGroupView.getMinView().getLayoutParams().height;
    }

    /**
     * 单击可切换升降股速
     */
    @Override
    protected boolean isSingleTapToSwitchType(MotionEvent e) {
        // 当不是全屏的时候
        if (e.getRawX() >= 2f / 3f * ScreenSize.width && !minuteController.getViewData().isFullScreen())
            return true;
        return false;
    }

    @Override
    protected boolean isClickMoreBUtton(MotionEvent e) {
        // This view has no "more" button, so no tap is treated as one.
        return false;
    }

    @Override
    public void send(HttpListenerActivity activity, boolean showProgress) {
        // Without a stock nothing is sent, and screenID is left unchanged.
        if (stock == null) {
            return;
        }
        // screenID is raised before building the requests, and onCompleted passes it to every
        // parser, tying parsed data to this send.
        super.screenID++;
        if (showProgress)
            ((HttpListenerActivity) super.mContext).startProgress();
        // One group carries buy/sell, minute line, 18 detail items starting at 0, and price
        // levels, all for the same screenID and mode.
        List<BaseRequest> requests = new ArrayList<BaseRequest>(Arrays.asList(MinuteBuySellReq.create(super.screenID,
                super.mode, stock.getStockNum()), MinuteLineReq.create(super.screenID, super.mode,
                stock.getStockNum()), MinuteDetailReq.create(super.screenID, super.mode, stock.getStockNum(), 0, 18),
                MinuteQianDangReq.create(super.screenID, super.mode, stock.getStockNum())));
        RequestGroup requestGroup = new RequestGroup(requests
                .toArray(new BaseRequest[] { }), 0, true, true, (byte) 5);
        sendStartTime = System.currentTimeMillis();
        if (requestGroup != null) {
            log4j.debug("checkOrder sendMinuteReq===>>>>" + stock.getStockNum() + ",mode===>>>" + super.mode);
            activity.addRequest(requestGroup);
            // Stored so the base class's acceptResponse can match responses to this group.
            mLastSendRequest = requestGroup;
        }

        // 发送获取分时
        mLastSendTimeRequest = new RequestGroup(new BaseRequest[] { MinuteTimeReq.create(stock.getStockNum()),
                getExStructRequest() }, 0, true);
        activity.addRequest(mLastSendTimeRequest);
        // The A-share request for an H-share is optional and is only queued when getARequestForH
        // returns one.
        mLastSendAHRequest = getARequestForH();
        if (mLastSendAHRequest != null)
            activity.addRequest(mLastSendAHRequest);
        // sendStartTime is set again here, so the elapsed time logged in onCompleted starts from
        // after all groups were queued.
        sendStartTime = System.currentTimeMillis();
    }

    @Override
    public void onCompleted(ResponseHandler response) {
        Logger2.info("MinuteFragment", "start onCompleted timePass==>>>"+(System.currentTimeMillis()-sendStartTime) + ",     "+this.stock);
        // When the response carries A/H price data, only that price is refreshed and the method
        // returns, so none of the minute parsers below run for it and the progress indicator is
        // not closed here.
        StockGroupPriceData ahPriceData = get5028AHPriceData((PacketResponse) response);
        if (ahPriceData != null) {
            super.isApriceBack = true;
            super.refreshAHPriceData(ahPriceData);
            return;
        }
        long start = System.currentTimeMillis();
        this.minuteController.setMinLineDataPush(OuterMinLineParser.parse(screenID, (PacketResponse) response));
        // decLen is read after the minute line has been parsed; a value above 0 marks that chart
        // data is present and gates the redraw at the end.
        boolean isResetFlag = minuteController.getViewData().decLen > 0 ? true : false;
        minuteController.setDetailDataDec();
        BuySellQueueData jjviewData = OuterQianDangParser.parse(screenID, (PacketResponse) response);
        if (jjviewData != null){
            this.jjQueueData = jjviewData;
        }

        // The detail parser needs the current decLen and close price, so it must run after the
        // minute line has set them.
        DetailData detailData = OuterDetailParser.parse(screenID, (PacketResponse) response,
                (byte) minuteController.getViewData().decLen, minuteController.getViewData().getClosePrice(), true);
        minuteController.setDetailDataPush(detailData);

        // The buy/sell parser fills the shared list in place, and formattBuySellData then builds
        // the map from that list.
        OuterBuySellParser.parse((PacketResponse) response, screenID, list);
        minuteController.formattBuySellData(list, map);

        // ---------------解析5504包-----------------
        TimeRange timeRange = OuterTimeParser.parse((PacketResponse) response);
        if (timeRange != null) {
            log4j.debug("Package5504 comes back");
            // Start and end times are only replaced when a time range arrived; otherwise the
            // previous values stay.
            minuteController.getViewData().startTime = MinuteController.formatTime(timeRange
                    .getStartTime());
            minuteController.getViewData().endTime = MinuteController.formatTime(timeRange
                    .getEndTime());
            log4j.debug("5504 startTime===>>>>" + minuteController.getViewData().startTime);
        } else {
            log4j.debug("Package5504 is null<<<<<<======");
        }
        // Reads the exchange-price payload, when one is present, into the controller's price data.
        this.readExchangeForAH((PacketResponse) response);
        log4j.debug("5504 startTime after ===>>>>" + minuteController.getViewData().startTime);

        // Without decLen the views keep their current content and only the progress indicator is
        // closed.
        if (isResetFlag) {
            // 设置状态为有数据
            if (getState() == 0)
                setState(1);
            mHandler.sendEmptyMessage(0);
            refreshPriceBar2(minuteController.getPriceData());
        }

        ((HttpListenerActivity) super.mContext).closeProgress();
        Logger2.info("MinuteFragment", "end onCompleted timePass==>>>" + (System.currentTimeMillis()-start)+",     "+this.stock);
        Logger2.info("MinuteFragment", "end onCompleted current time==>>>" + (System.currentTimeMillis())+",     "+this.stock);
    }

    /** 清空目前的界面 */
    @Override
    public void clearCurrentViewData() {
        log4j.debug("clearCurrentViewData===>>>>" + stock.getStockNum());
        super.clearCurrentViewData();
        // The views, the queue, the price bar and the price-level list are all reset to empty
        // objects.
        minGroupView.getMinView().setMinuteViewData(new MinuteViewData());
        mHandler.sendEmptyMessage(0);
        minGroupView.getMoveLineView().isShowMoveLine = false;
        minGroupView.getMoveLineView().invalidate();
        minGroupView.getMinJJQueueHKLevel2().setViewData(new BuySellQueueData());
        minGroupView.getMinJJQueueHKLevel2().invalidate();
        super.refreshPriceBar(new StockGroupPriceData());
        // A new empty list is assigned, so the next buy/sell response fills a fresh list.
        list = new ArrayList<>();
        ((MinDetailAdapterLevel2) minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter())
                .setMap(minuteController.listToMap((List) ((ArrayList) list).clone()));
        ((MinDetailAdapterLevel2) minGroupView.getMinDetailViewLevel2().getQiandangListView().getAdapter())
                .notifyDataSetChanged();
    }

    @Override
    public Bundle getViewData() {
        Bundle bundle = new Bundle();
        // The keys "min" and "stockGroupPrice" are the ones setViewData reads back.
        bundle.putSerializable("min", minuteController.getViewData());
        bundle.putSerializable("stockGroupPrice", minuteController.getPriceData());
        return bundle;
    }

    @Override
    public void setViewData(Bundle bundle) {
        Object o = bundle.get("min");

        Object stockQuoteData = bundle.get("stockGroupPrice");
        Logger3.debug("MinuteFragment", this.hashCode() + " call setViewData");
        // Nothing is restored unless "min" holds MinuteViewData.
        if (o != null && (o instanceof MinuteViewData)) {

            if (((StockGroupPriceData) stockQuoteData).getStock() != null
                    && ((StockGroupPriceData) stockQuoteData).getStock() != null) {
                String num = ((StockGroupPriceData) stockQuoteData).getStock().getStockNum();
                log4j.debug("setViewData stockNum==>>>" + num + "," + stock.getStockNum());

                // A bundle saved for another stock number is dropped, so data of a previous stock
                // is not drawn for the current one.
                if (!num.equals(stock.getStockNum())) {
                    return;
                }
            }

            MinuteViewData data = (MinuteViewData) o;
            // leftRate is kept from the current view data and not taken from the bundle.
            if (minuteController.getViewData() != null)
                data.leftRate = minuteController.getViewData().leftRate;
            minuteController.setViewData(data);
            minuteController.setPriceData((StockGroupPriceData) stockQuoteData);
            minGroupView.getMinView().setMinuteViewData((MinuteViewData) o);

            minGroupView.getMinView().paint();
            minGroupView.getMinView().invalidate();

            // 到了全屏
            if (stockGroupViewFull != null) {
                refreshPriceBar2((StockGroupPriceData) stockQuoteData);
            }
        }
    }

    @Override
    boolean hasSupportPush() {
        // This fragment declares that it takes pushed data.
        return true;
    }

    @Override
    public ListView getDetailListView() {
        // The price-level list is what the base class gets as the detail list.
        return minGroupView.getMinDetailViewLevel2().getQiandangListView();
    }

    /** 这个方法用来切换指标 */
    public void showSwitchIndexDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setTitle("指标切换");
        b.setItems(cycleItems, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The chosen position is saved first so the same indicator comes back next time,
                // then it is applied to the view data.
                saveLastIndexButtonIndexLvl2(mContext, which);
                minuteController.getViewData().setIndexTypeLevel2(which);
                // The scale is only recomputed when chart data is present.
                if (minuteController.getViewData().decLen > 0) {
                    minuteController.setScale();
                }
                // The redraw goes through mHandler like any other data update.
                mHandler.sendEmptyMessage(0);
            }
        });

        b.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        b.create().show();
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // A response is accepted when the base class accepts it or when it belongs to the
        // time-range group; a null request is always refused.
        boolean accept = super.acceptResponse(request);
        boolean result = false;
        if (request == null)
            log4j.debug(">>>>>>>>>request is null<<<<<<");
        else {
            if (accept) {
                result = true;
            }
            if (request.equals(mLastSendTimeRequest)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // The detail tab is checked before the base class resumes.
        this.checkAndSwitchTab();
        super.onResume();
    }

    @Override
    public int getTabIndexLevel2() {
        // This is the detail panel's current tab: 0 opens the quotation screen and 1 the deal
        // info, as handled in switchStock.
        return minGroupView.getMinDetailViewLevel2().getCurrentTabIndex();
    }

    public void readExchangeForAH(PacketResponse response) {
        // A missing or empty payload leaves the exchange prices as they were and isHpriceBack
        // unset.
        byte[] contents5501 = response.getPayload(5501);
        if (contents5501 == null || contents5501.length == 0)
            return;

        ByteStreamReader br = new ByteStreamReader(contents5501);
        int len = 0;

        // Field order is fixed: an int, a count, that many ints that are skipped, two longs, then
        // two ints.
        final int colorTypePos = br.readInt();

        len = br.readInt(); // 实际返回数据的项数
        log4j.debug("ex type2==>>" + colorTypePos);
        log4j.debug("ex count2==>>" + len);
        // Each counted item is read and thrown away only to move past it; for a count of 3, three
        // ints are skipped before the longs.
        for (int j = 0; j < len; ++j) {
            br.readInt();
        }
        // Both longs are cast down to int before formatting.
        int amount = (int) br.readLong();
        int closePrice = (int) br.readLong();
        int len1 = br.readInt();
        int len2 = br.readInt();
        log4j.debug("ex len1==>>" + len1);
        log4j.debug("ex len2==>>" + len2);
        log4j.debug("ex closePrice==>>" + closePrice);
        log4j.debug("ex newPrice==>>" + amount);
        // Both prices are formatted with len1; len2 is only logged.
        String ss = PriceFormatter.format(amount, len1);
        String closePrice2 = PriceFormatter.format(closePrice, len1);
        minuteController.getPriceData().setExPrice(ss);
        minuteController.getPriceData().setExClosePrice(closePrice2);
        // Marks the H price as received once the exchange prices are stored.
        isHpriceBack = true;
    }

}
