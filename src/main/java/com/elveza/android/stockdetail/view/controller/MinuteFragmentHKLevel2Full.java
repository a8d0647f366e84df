/*
 * Drives the landscape full-screen minute chart for a Hong Kong Level-2 quote. send queues one
 * grouped request for buy/sell, minute-line, 18 detail rows and queue data, plus a separate
 * open/close-time request. onCompleted parses the combined reply into the shared MinuteController
 * and posts to mHandler, which repaints the chart, the deal view and the queue list. switchStock
 * rebuilds the views, resets the placeholder detail arrays and wires touch listeners before any
 * data arrives. acceptResponse lets the time reply through alongside whatever the base class
 * accepts, and handleViewData reapplies layout constants after every stock switch or setViewData.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.HttpListenerActivity;
import com.elveza.android.berlin.ScreenSize;
import com.elveza.android.level2.Level2Switch;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.StockGroupPriceData;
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
import com.elveza.android.network.resp.outer.OuterTimeParser;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinDetailAdapterLevel2;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.android.stockdetail.view.MoveLineView2;
import com.elveza.android.stockdetail.view.StockGroupViewFull;
import com.elveza.android.util.Logger2;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 港股level2全屏
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class MinuteFragmentHKLevel2Full extends AbsMinuteFragment {

    // Replaced on every send and compared with equals in acceptResponse; it is kept apart from
    // mLastSendRequest, which only ever holds the main group.
    protected Request2 mLastSendTimeRequest;

    // The controller is built from the inherited stock before initMinuteViewDataLevel2 runs,
    // because that method writes into the controller's view data; the view data type is then
    // seeded from the last-price button index.
    public MinuteFragmentHKLevel2Full(StockGroupViewFull rootView, Context context) {
        super(rootView, context);
        this.mContext = context;
        minuteController = new MinuteController(stock);
        this.initMinuteViewDataLevel2();
        minGroupView = new MinGroupView(context, true);
        minuteController.getViewData().type = this.getLastPriceButtonIndex();
        // Gestures on the deal view and the queue list reach this detector only through the
        // listeners attached in switchStock.
        detector = new GestureDetector(mContext, new MyGestureDetectorLevel2());
        if (Boolean.FALSE)
            System.out.println(Hack.class);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //预处理刷新数据 格式化显示数据
            try {
                // Full-screen is cleared before cloning so both clones carry it; each view gets
                // its own clone rather than the controller's live object, so later parsing does
                // not change what they draw.
                minuteController.getViewData().setFullScreen(false);
                minGroupView.getMinView().setMinuteViewData((MinuteViewData) minuteController.getViewData().clone());
                minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setMinuteViewData((MinuteViewData) minuteController.getViewData().clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            minGroupView.getMinView().paint();
            minGroupView.getMinView().invalidate();
            minGroupView.getMinDetailViewLevel2().getDealViewLevel2().invalidate();
            MinDetailAdapterLevel2 adapter = (MinDetailAdapterLevel2) (minGroupView.getMinDetailViewLevel2().getQiandangListView()).getAdapter();
            if (msg.what * 2 > adapter.getCount()) {
            }
            // The inherited list, filled by OuterBuySellParser in onCompleted, is shallow-cloned
            // so the adapter's map is built from a snapshot of it.
            adapter.setMap(minuteController.listToMap((List) ((ArrayList) list).clone()));
            adapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void setMoveLineData(MotionEvent ev) {
        // Without data nothing is moved; otherwise the raw X is mapped to a data index and
        // crosshair coordinates using the move-line width and the chart's left margin.
        if (!minuteController.isDataNull()) {
            int[] lineXY = minuteController.getMoveLineYFull(ev.getRawX(), MinViewFullScreen.mHeight2, minGroupView.getMoveLineView().width, minGroupView.getMinView().getMarginLeft());
            int index = minuteController.getMoveLineIndexFull(ev.getRawX(), minGroupView.getMoveLineView().width, minGroupView.getMinView().getMarginLeft());
            String time = minuteController.getMoveLineTimeByIndex(index);
            String price = minuteController.getMoveLinePriceByIndex(index);
            minGroupView.getMoveLineView().sLineX = lineXY[0];
            minGroupView.getMoveLineView().hLineY = lineXY[1];
            minGroupView.getMoveLineView().time = time;
            minGroupView.getMoveLineView().price = price;

            // The price bar is fed a clone so the controller's own price data keeps its live
            // values; column 1 of the row is used as price and column 3 as volume, and any
            // exception is ignored, leaving the bar as it was.
            try {
                StockGroupPriceData tmp = (StockGroupPriceData) minuteController.getPriceData().clone();
                tmp.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));//设置价格
                tmp.setStrChangeRate(minuteController.getChangeHand(index, 3));//设置涨幅
                tmp.setAmount(minuteController.getViewData().data[index][3]);//设置成交量
                refreshPriceBarFull(tmp);//刷新最新价（横屏）
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void send(HttpListenerActivity activity, boolean isFocusPic) {
        // With no stock nothing is sent and screenID stays unchanged.
        if (stock == null)
            return;
        // Bumped on every send and passed to each request and parser, which ties replies to the
        // latest send.
        screenID++;
        if (isFocusPic) {
            ((HttpListenerActivity) mContext).startProgress();
        }

        // The detail request asks for offset 0 and 18 rows, matching the 18-row arrays prepared by
        // initMinuteViewDataLevel2.
        List<BaseRequest> mList = new ArrayList(Arrays.asList(new BaseRequest[]{MinuteBuySellReq.create(screenID, mode, stock.getStockNum()),
                MinuteLineReq.create(screenID, mode, stock.getStockNum()), MinuteDetailReq.create(screenID, mode, stock.getStockNum(), 0, 18), MinuteQianDangReq.create(screenID, mode, stock.getStockNum())}));
        RequestGroup requestGroup = new RequestGroup(mList.toArray(new BaseRequest[0]), 0, true, true, (byte) 5);

        sendStartTime = System.currentTimeMillis();// 记录请求时间

        if (requestGroup != null) {
            log4j.log("checkOrder sendMinuteReq===>>>>" + stock.getStockNum() + ",mode===>>>" + mode);
            activity.addRequest(requestGroup);
            mLastSendRequest = requestGroup;
        }
        // 获取开收盘时间的请求添加到请求队列中
        mLastSendTimeRequest = new RequestGroup(new BaseRequest[]{MinuteTimeReq.create(stock.getStockNum())}, 0, true);
        activity.addRequest(mLastSendTimeRequest);
        sendStartTime = System.currentTimeMillis();// 记录请求时间
    }

    @Override
    public void onCompleted(ResponseHandler netRequest) {
        Logger2.log("MinuteFragment", "start onCompleted timePass==>>>" + (System.currentTimeMillis() - sendStartTime) + ",     " + stock);
        long start1 = System.currentTimeMillis();

        // 获取分时分钟数据
        minuteController.setMinLineDataPush(OuterMinLineParser.parse(screenID, (PacketResponse) netRequest));
        // Read after the minute-line parse; when decLen is 0 no repaint is posted from this reply.
        boolean formatPrice = minuteController.getViewData().decLen > 0;//如果有新的小数位数产生 则重新格式化价格数据
        minuteController.setDetailDataDec();//设置明细的价格小数位
        DetailData stockDetail = OuterDetailParser.parse(screenID, (PacketResponse) netRequest, (byte) minuteController.getViewData().decLen, minuteController.getViewData().getClosePrice(), true);//true 表示为push数据
        minuteController.setDetailDataPush(stockDetail);
        // Fills the shared list in place, which formattBuySellData then turns into map and
        // mHandler later snapshots.
        OuterBuySellParser.parse((PacketResponse) netRequest, screenID, list);
        minuteController.formattBuySellData(list, map);
        TimeRange timeRange = OuterTimeParser.parse((PacketResponse) netRequest);
        // A reply without a time range leaves the previous start and end times in place.
        if (timeRange != null) {
            minuteController.getViewData().startTime = MinuteController.formatTime(timeRange.getStart());
            minuteController.getViewData().endTime = MinuteController.formatTime(timeRange.getEnd());
        } else {
            log4j.log("Package5504 is null<<<<<<======");
        }

        if (formatPrice) {//说明是一个重要数据 需要重新刷新价格的有效位数
            // Only state 0 is moved to 1 on the first repaint; any other state is left alone.
            if (getState() == 0) {
                setState(1);
            }
            mHandler.sendEmptyMessage(0);
        }
        ((HttpListenerActivity) mContext).closeProgress();
        Logger2.log("MinuteFragment", "end onCompleted timePass==>>>" + (System.currentTimeMillis() - start1) + ",     " + stock);
        Logger2.log("MinuteFragment", "end onCompleted current time==>>>" + (System.currentTimeMillis()) + ",     " + stock);
    }

    @Override
    public void switchStock(Stock stock, boolean isRefresh) {
        // The queue panel is shown only for a Hong Kong stock with Level-2 enabled.
        boolean showQiandang = stock.isGangGu() && Level2Switch.getInstance().isHKLevel2Enabled();
        minGroupView.initView(mContext, showQiandang, true);
        super.switchStock(stock, isRefresh);
        initMinuteViewDataLevel2();//先初始化player的买卖档数据 确保不出现Nullpoint Exception
        checkAndSwitchTab();
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setMinuteViewData(minuteController.getViewData());//传递viewData值
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().invalidate();//成交明细
        handleViewData();//设置各种值
        minGroupView.getMinView().resetButtonBitmap();
        minGroupView.getMinView().paint();
        minGroupView.getMinView().invalidate();
        restMoveLineViewSize();
        //重新设置策划中的listView对应的数据
        int height = (int) (ScreenSize.screenHeight - mContext.getResources().getDimension(R.dimen.horizontal_stockactivity_topbarheight) - mContext.getResources().getDimension(R.dimen.horizontal_stockactivity_bottomheight) - mContext.getResources().getDimension(R.dimen.minline_height)) / 14;
        MinDetailAdapterLevel2 adapter = (MinDetailAdapterLevel2) (minGroupView.getMinDetailViewLevel2().getQiandangListView()).getAdapter();
        // 2000 rows in queue mode, 20 otherwise.
        adapter.setTotalCnt(isQianDang() ? 2000 : 20);//最多几条
        adapter.setListHeight(height);//每一行的高度
        minGroupView.getMinDetailViewLevel2().getMoreBottom().setVisibility(View.GONE);
        minGroupView.getMinDetailViewLevel2().setShowQianDangButton(false);//否显示策划按钮
        minGroupView.getMinDetailViewLevel2().setShowDetailButton(false);//设置是否显示明细按钮
        (minGroupView.getMinDetailViewLevel2().getQiandangListView()).setSelection(adapter.getCount() / 2 - 7);
        restMoveLineViewSize();
        // The chart listener consumes every event, while the deal-view and queue listeners return
        // false so the lists still scroll while the detector watches the same events.
        minGroupView.getMinView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log4j.log("min view on touch");
                handleTouchEvent(event);
                return true;
            }
        });
        minGroupView.getMinDetailViewLevel2().getDealViewLevel2().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log4j.log("getDealViewLevel2 view on touch");
                detector.onTouchEvent(event);
                return false;
            }
        });
        minGroupView.getMinDetailViewLevel2().getQiandangListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log4j.log("getQiandangListView view on touch");
                detector.onTouchEvent(event);
                return false;
            }
        });
        minGroupView.getMinDetailViewLevel2().findViewById(R.id.detail_top).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log4j.log("detail_top view on touch");
                // The tab flips once per press on ACTION_DOWN, and the whole gesture is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    minGroupView.getMinDetailViewLevel2().switchTab();
                }
                return true;
            }
        });
    }

    @Override
    public void refreshPriceBar2(StockGroupPriceData tmp) {
        // Routes the price update to the base class's full-screen variant.
        super.refreshPriceBarFull2(tmp);
    }

    @Override
    protected void restMoveLineViewSize() {
        MoveLineView2 moveLineView = minGroupView.getMoveLineView();
        AbsMinView minView = minGroupView.getMinView();
        moveLineView.marginLeft = minView.getMarginLeft();
        moveLineView.height1 = moveLineView.height;
        // The left margin is taken off both sides; for example a width of 800 with a 20 px margin
        // gives 760. height1 simply mirrors height.
        moveLineView.width = MinGroupView.MIN_WIDTH_LVL2_FULL - minView.getMarginLeft() * 2;
    }

    @Override
    protected boolean isSingleTapToSwitchType(MotionEvent ev) {
        // A tap switches type only at or right of leftRate of the screen width and only when the
        // view data is not full-screen; with 1920 px width and the rate set in handleViewData, x
        // must be at least about 1496.
        return (ev.getRawX() >= ScreenSize.screenWidth * minuteController.getViewData().leftRate) && !minuteController.getViewData().isFullScreen();
    }

    @Override
    protected boolean isClickMoreBUtton(MotionEvent ev) {
        return false;//点击没有更多按钮？
    }


    // Fills 18 rows with white colours and text placeholders so the deal view can draw before the
    // first reply; the last two text columns start at "0".
    private void initMinuteViewDataLevel2() {
        minuteController.getViewData().detailColor = new int[18][3];
        minuteController.getViewData().detailData = new String[18][5];
        for (int i = 0; i < 18; i++) {
            minuteController.getViewData().detailColor[i] = new int[]{Color.WHITE, Color.WHITE, Color.WHITE};
            minuteController.getViewData().detailData[i] = new String[]{"—", "—", "—", "0", "0"};
        }

    }

    /**
     * 当获取开收盘时间时  不覆写的话 将返回false
     */
    @Override
    public boolean acceptResponse(Request2 response) {
        // The base check runs first even for a null response, which is logged and rejected.
        boolean result = super.acceptResponse(response);
        if (response == null) {
            log4j.log(">>>>>>>>>request is null<<<<<<");
        } else if (result || (response.equals(mLastSendTimeRequest))) {
            return true;
        }
        return false;
    }

    @Override
    public void setViewData(Bundle data) {
        super.setViewData(data);
        handleViewData();
    }

    private void handleViewData() {
        // Reapplied after every switch and setViewData, since both can replace the view data and
        // drop these values.
        minuteController.getViewData().leftRate = 0.77916664F;
        minuteController.getViewData().rightPriceDetailType = -1;
    }

    @Override
    boolean hasSupportPush() {
        // Matches onCompleted, which tells the detail parser it is handling push data.
        return true;
    }
}
