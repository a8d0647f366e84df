/*
 * Shows a trade-by-trade list (time, price, volume, direction) as a vertically scrolling layer on
 * a chart view, with pause and play buttons. On activate it starts looping socket jobs: one for
 * precision and scale, one for the newest 60 records. Dragging past the oldest loaded row asks for
 * 60 earlier records. Job callbacks post their responses to messageHandler, which merges them into
 * details, kept in descending getPosition order with duplicates dropped, and swaps in a
 * BuySellDrawer holding a copy of the list. scrollOffset is 0 at the top and goes negative as the
 * list scrolls up; while paused, newly arrived rows are kept out of view by pendingOffset2 until
 * the next touch.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5076.Protocol5076Fields;
import com.elveza.android.sdk.net.socket.protocol.p5076.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.TradeInfo;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 盘口交易详情Fragment
 */

public class BuySellDetailFragment extends ScrollChartFragment {
    private View rootView;
    private ImageView pauseView;
    private ImageView playView;

    //小数位数
    private int precision;
    //单位缩放
    private int scale;

    private TextView bigBuyView;
    private TextView bigSellView;
    private TextView middleBuyView;
    private TextView middleSellView;
    private TextView smallBuyView;
    private TextView smallSellView;
    private TextView superBuyView;
    private TextView superSellView;
    private TextView totalBuyView;
    private TextView totalSellView;

    /**
     * Master list shared by the handler, the touch listener and the request code, always replaced
     * with a new list by mergeDetails rather than edited in place.
     */
    private ArrayList<TradeInfo> details = new ArrayList<>();

    //总数据条数
    private long totalCount;

    /**
     * Guards requestDetailsFrom so only one earlier-page request is started; case 1 of
     * messageHandler clears it when that page arrives.
     */
    private boolean requested = false;

    /**
     * Vertical shift in pixels that has built up while paused. It is usually negative, because new
     * rows push old rows down. Case 2 adds it to scrollOffset on touch down.
     */
    private double pendingOffset2 = 0;
    /**
     * The layer last added to chartView. Scroll and animation steps re-add it unchanged so they
     * only move rows and do not rebuild the snapshot.
     */
    private BuySellDrawer currentDrawer;
    private boolean paused = false; // 是否暂停刷新列表

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment.
     * Responses from socket jobs are therefore applied one at a time on that thread. what 0 means
     * newest records, 1 means an earlier page, and 2 means touch down.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0://平移到最新位置
                {
                    // The size before the merge tells how many new rows arrived, and that count
                    // sets the paused offset.
                    long oldSize = details.size();
                    details = mergeDetails(details, parseDetails((DataMap) message.obj));
                    long newSize = details.size();
                    // Example for a paused list already holding at least 60 rows: oldSize 60,
                    // newSize 63 and labelSpacing 40 add -120. Applied on the next touch, that
                    // shift keeps the same rows under the finger. While paused the layer is not
                    // replaced, so the old snapshot stays on screen.
                    if (newSize > 60 && paused) { // 若当前缓存总数大于60,且暂停状态,在原来位置停住,并计算新位置偏移量
                        if (oldSize >= 60) {
                            pendingOffset2 += (oldSize - newSize) * labelSpacing;
                        } else {
                            pendingOffset2 += (60 - newSize) * labelSpacing;
                        }
                    } else { // 否则正常滚走,不停住
                        // While playing, any pending shift is dropped and the new list is drawn at
                        // the current offset.
                        pendingOffset2 = 0;
                        updateScrollRange();
                        chartView.addLayersAt(
                                1,
                                new ChartView.ChartLayer[]{currentDrawer = new BuySellDrawer(
                                        (ArrayList<TradeInfo>) details.clone())}
                        );
                    }
                }
                break;
                case 1: {
                    // An earlier page is merged and drawn whether or not the list is paused.
                    details = mergeDetails(details, parseDetails((DataMap) message.obj));
                    // Clearing the flag lets the next drag past the bottom ask for a further page.
                    requested = false;
                    updateScrollRange();
                    chartView.addLayersAt(1,
                            new ChartView.ChartLayer[]{currentDrawer = new BuySellDrawer(
                                    (ArrayList<TradeInfo>) details.clone()
                            )});
                }
                break;
                case 2: {
                    // 按下时把暂停期间累积的偏移量加到滚动位置上
                    scrollOffset += pendingOffset2;
                    pendingOffset2 = 0;
                    updateScrollRange();
                    // The drawer is rebuilt but not added here; the next move or animation frame
                    // adds currentDrawer and shows it.
                    currentDrawer = new BuySellDrawer((ArrayList<TradeInfo>) details.clone());
                }
                break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across calls, so the views and listeners are built only once.
        // setupScrollAnimator below still runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_buyselldetail, container, false);

            ScrollRelativeLayout scrollRelativeLayout = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
            scrollRelativeLayout.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            scrollRelativeLayout.setScrollChartViewListener(new ScrollRelativeLayout.OnScrollChartViewListener() {
                @Override
                public boolean allowScroll() {
                    // True only when the offset truncates to 0, which means the list is at its
                    // top.
                    return (int) scrollOffset == 0 ? true : false;
                }
            });

            totalSellView = (TextView) rootView.findViewById(R.id.totalsell);
            totalBuyView = (TextView) rootView.findViewById(R.id.totalbuy);
            superSellView = (TextView) rootView.findViewById(R.id.super_sell);
            superBuyView = (TextView) rootView.findViewById(R.id.super_buy);
            bigSellView = (TextView) rootView.findViewById(R.id.big_sell);
            bigBuyView = (TextView) rootView.findViewById(R.id.big_buy);
            middleSellView = (TextView) rootView.findViewById(R.id.middle_sell);
            middleBuyView = (TextView) rootView.findViewById(R.id.middle_buy);
            smallSellView = (TextView) rootView.findViewById(R.id.small_sell);
            smallBuyView = (TextView) rootView.findViewById(R.id.small_buy);
            pauseView = (ImageView) rootView.findViewById(R.id.pause);
            pauseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPortrait) {
                        EMLogEvent.logEvent(getContext(), "l2sp.sx");
                    }
                    // Pausing stops the handler and summary callback from swapping the layer; data
                    // is still merged in the background.
                    paused = true;
                    // The listener already runs on the UI thread; posting through ThreadUtil only
                    // changes when the icons swap.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playView.setVisibility(View.VISIBLE);
                            pauseView.setVisibility(View.GONE);
                        }
                    });
                }
            });
            playView = (ImageView) rootView.findViewById(R.id.play);
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isPortrait) {
                        EMLogEvent.logEvent(getContext(), "l2sp.sx");
                    }
                    paused = false;
                    // Playing jumps back to the top: it discards the paused shift and resets the
                    // offset, then draws the latest merged list.
                    pendingOffset2 = 0;
                    scrollOffset = 0;
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pauseView.setVisibility(View.VISIBLE);
                            playView.setVisibility(View.GONE);
                        }
                    });
                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{currentDrawer = new BuySellDrawer((ArrayList<TradeInfo>) details.clone())});
                }
            });
        }

        // Runs even when rootView was reused, so the update and touch listeners are attached again
        // to whatever animator and chartView the superclass now holds.
        setupScrollAnimator();

        return rootView;
    }


    @Override
    protected void setupScrollAnimator() {
        super.setupScrollAnimator();
        // Moves the list during a fling by writing each animated value into scrollOffset.
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // parseDetails sets animating when data arrives mid-fling. The first frame after
                // that cancels the fling instead of scrolling a list whose length has changed.
                if (animating) {
                    animating = false;
                    animator.cancel();
                } else {
                    // The animated value is an Integer, so offsets during a fling are whole
                    // pixels.
                    scrollOffset = (Integer) animator.getAnimatedValue();
                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{currentDrawer});
                }
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            {
                // The instance initializer obtains one VelocityTracker per listener, so each call
                // to setupScrollAnimator gets a new one.
                velocityTracker = VelocityTracker.obtain();
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // With no rows there is nothing to scroll. The touch is still consumed, so the
                // chart view gets no other handling.
                if (details.size() <= 0) {
                    return true;
                }
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // pendingOffset and pendingVelocity hold the last touch X and Y here, and
                        // each move measures its dx and dy from them.
                        pendingOffset = motionEvent.getX();
                        pendingVelocity = motionEvent.getY();
                        velocityTracker.clear();
                        // A touch stops any running fling at its current position.
                        if (scrollAnimator != null && scrollAnimator.isRunning()) {
                            scrollAnimator.cancel();
                        }
                        Message message = new Message();
                        message.what = 2;
                        // Only the newest touch-down message is kept, so a shift is never applied
                        // twice from queued downs.
                        messageHandler.removeMessages(2);
                        messageHandler.sendMessage(message);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        velocityTracker.addMovement(motionEvent);
                        // Units of 1 give velocity in pixels per millisecond.
                        velocityTracker.computeCurrentVelocity(1);
                        flingVelocity = velocityTracker.getYVelocity();

                        float dx = motionEvent.getX() - pendingOffset;
                        float dy = motionEvent.getY() - pendingVelocity;

                        checkScrollStart(dx, dy);

                        if (scrollState == State.SCROLLING) {
                            // Once dragging starts, a touch-down message still in the queue is
                            // dropped so its shift cannot jump the list mid-drag.
                            messageHandler.removeMessages(2);
                            // The offset must stay below 0, because 0 is the top. The lowest
                            // allowed value is height minus maxScrollValue. Example: height 800
                            // and 60 rows at 40 pixels give a floor of -1600.
                            if (scrollOffset + dy < 0) {
                                if (scrollOffset + dy > chartView.getHeight() - maxScrollValue) {
                                    scrollOffset += dy;
                                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{currentDrawer});
                                } else if (details.size() > 0 && details.size() < totalCount) {
                                    requestDetailsFrom(details.get(details.size() - 1));
                                }
                            } else {
                                // Dragging past the top clamps the list to its first row.
                                scrollOffset = 0;
                                chartView.addLayersAt(1, new ChartView.ChartLayer[]{currentDrawer});
                            }
                        }
                        pendingOffset = motionEvent.getX();
                        pendingVelocity = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (scrollState == State.SCROLLING) {
                            messageHandler.removeMessages(2);
                            // A drag that ends while scrolling continues as a fling bounded by the
                            // content height.
                            startFling(maxScrollValue);
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clearing details also resets maxScrollValue on the next updateScrollRange, because that
        // value is computed from the list size.
        details = new ArrayList<>();
        //小数位数
        precision = 0;
        //单位缩放
        scale = 2;
        //总数据条数
        totalCount = 0;
        requested = false;
        pendingOffset2 = 0;
        paused = false;
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // While paused, the frozen snapshot stays on screen.
        if (!paused) {
            chartView.addLayersAt(1, new ChartView.ChartLayer[]{currentDrawer = new BuySellDrawer((ArrayList<TradeInfo>) details.clone())});
        }
        // Requests need a stock code, so nothing is fetched until a stock is set.
        if (getStock() != null) {
            requestSummary();//概要
            requestDetailHistory();//细节
        }
    }

    /**
     * Fetches the price precision and unit scale in a loop while the activity is alive and the
     * market session is running. precision is passed to TradeInfo in later parses; rows already
     * parsed keep the value they were built with.
     */
    private void requestSummary() {
        SocketJobBuilder.create(new Protocol5056Fields(), "BuySellDetailFragment_P5056")
                .setRequestParam(new DataMap()
                        .put(Protocol5056Fields.STOCK_CODE, getStock().getStockNum())
                        .put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST)
                        .put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{Protocol5056Fields.PRECISION, Protocol5056Fields.SCALE})
                )
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap receive = job.getResponse();
                        if (receive == null) {
                            return;
                        }
                        // Both fields are read from the nested response-data map. A null response
                        // leaves the old values in place.
                        precision = receive.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.PRECISION).intValue();
                        scale = receive.get(Protocol5056Fields.RESPONSE_DATA).get(Protocol5056Fields.SCALE).shortValue();
                        // Redrawing rebuilds the snapshot after the new values arrive, unless
                        // paused.
                        if (!paused) {
                            chartView.addLayersAt(1, new ChartView.ChartLayer[]{currentDrawer = new BuySellDrawer(
                                    (ArrayList<TradeInfo>) details.clone())});
                        }
                    }
                })
                .enableLooping()
                .bindLifecycle(getActivity())
                .bindSessionLife(MarketSessionLife.running)
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .build()
                .start();
    }

    /**
     * 请求盘口数据
     */
    private void requestDetailHistory() {
        // Asks for the newest records by count. This job loops, so case 0 runs again on every
        // response and merges the newest 60 records into the list.
        DataMap reqParam = new DataMap();
        reqParam.put(Protocol5076Fields.STOCK_CODE, getStock().getStockNum());
        reqParam.put(Protocol5076Fields.REQUEST_FIELDS, new Packet2[]{
                Protocol5076Fields.TRADE_TIME,/*成交时间*/
                Protocol5076Fields.PRICE,/*成交价*/
                Protocol5076Fields.VOLUME,/*成交量*/
                Protocol5076Fields.ITEM_COUNT,/*成交商品数量*/
                Protocol5076Fields.DIRECTION /*买卖方向*/
        });
        reqParam.put(Protocol5076Fields.REQUEST_TYPE, RequestType.COUNT);/*查询方向*/
        // 60 is also the threshold that case 0 uses to decide whether a paused list holds a full
        // first page.
        reqParam.put(Protocol5076Fields.QUERY_COUNT, Short.valueOf((short) 60));/*查询的数量*/

        SocketJobBuilder.create(new Protocol5076Fields(), "BuySellDetailFragment_P5076_1")
                .setRequestParam(reqParam)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = job.getResponse();
                        messageHandler.sendMessage(msg);
                    }
                })
                .enableLooping()
                .bindLifecycle(getActivity())
                .bindSessionLife(MarketSessionLife.running)
                .build()
                .start();

    }

    /**
     * 请求更多盘口细节数据
     */
    private synchronized void requestDetailsFrom(final TradeInfo info) {
        // synchronized together with this flag means repeated move events start at most one page
        // request until case 1 clears it.
        if (requested) {
            return;
        }
        DataMap reqParam = new DataMap();
        reqParam.put(Protocol5076Fields.STOCK_CODE, getStock().getStockNum());
        reqParam.put(Protocol5076Fields.REQUEST_FIELDS, new Packet2[]{
                Protocol5076Fields.TRADE_TIME,/*成交时间*/
                Protocol5076Fields.PRICE,/*成交价*/
                Protocol5076Fields.VOLUME,/*成交量*/
                Protocol5076Fields.ITEM_COUNT,/*成交商品数量*/
                Protocol5076Fields.DIRECTION /*买卖方向*/
        });
        reqParam.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        reqParam.put(Protocol5076Fields.REQUEST_TYPE, RequestType.TIME);/*查询方向*/
        // The page is anchored on the oldest loaded row's time and trade number. The negative
        // count of -60 asks for 60 records going back from that anchor.
        reqParam.put(Protocol5076Fields.START_TIME, Long.valueOf(info.getTime()));/*开始时间*/
        reqParam.put(Protocol5076Fields.START_ITEM_COUNT, Long.valueOf(info.getTradeNo()));/*开始商品数量*/
        reqParam.put(Protocol5076Fields.QUERY_COUNT, Short.valueOf((short) -60));/*查询的数量*/

        SocketJobBuilder.create(new Protocol5076Fields(), "BuySellDetailFragment_P5076_2")
                .setRequestParam(reqParam)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = job.getResponse();
                        messageHandler.sendMessage(msg);
                    }
                })
                .enableLooping()
                .bindLifecycle(getActivity())
                .bindSessionLife(MarketSessionLife.running)
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .build()
                .start();
        // The flag is set only after the job starts, and the method is synchronized, so a second
        // caller waits and then returns early.
        requested = true;
    }

    /**
     * Turns a 5076 response into TradeInfo rows and reverses their order. A null response gives an
     * empty list, which mergeDetails treats as no change.
     */
    private ArrayList<TradeInfo> parseDetails(final DataMap data) {
        // A running fling is marked to be cancelled on its next frame, because the list it scrolls
        // is about to change.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            animating = true;
        }
        // Setting IDLE hides the scrollbar in BuySellDrawer.draw until a new drag starts.
        scrollState = State.IDLE;
        ArrayList<TradeInfo> infos = new ArrayList<TradeInfo>();
        if (data != null) {
            // totalCount is refreshed from every response. The touch handler uses it to decide
            // whether earlier pages remain.
            totalCount = data.get(Protocol5076Fields.TOTAL_COUNT).longValue();
            for (int index = 0; index < data.get(Protocol5076Fields.DETAIL_LIST).size(); index++) {
                DataMap json = data.get(Protocol5076Fields.DETAIL_LIST).get(index);
                // TradeInfo takes (time, serial, price, volume, flag, base price, decimals); this
                // list has no base price, so 0 leaves the price colour neutral.
                infos.add(new TradeInfo(json.get(Protocol5076Fields.TRADE_TIME).longValue(),
                        json.get(Protocol5076Fields.ITEM_COUNT).longValue(),
                        json.get(Protocol5076Fields.PRICE).longValue(),
                        json.get(Protocol5076Fields.VOLUME).longValue(),
                        json.get(Protocol5076Fields.DIRECTION).toValue().shortValue(),
                        0, precision));
            }
        }
        // Reversing puts the rows in descending position order, which is the order mergeDetails
        // expects.
        Collections.reverse(infos);
        return infos;
    }

    /**
     * Merges two lists that are each in descending getPosition order into one strictly descending
     * list. An empty new list returns the old list itself; an empty old list returns the new list
     * as it is. Example: old positions 9, 7, 5 and new 10, 9, 8 give 10, 9 (the new record), 8, 7,
     * 5.
     */
    public synchronized ArrayList<TradeInfo> mergeDetails(ArrayList<TradeInfo> oldDetails, ArrayList<TradeInfo> newDetails) {
        if ((newDetails == null) || (newDetails.size() == 0)) {
            newDetails = oldDetails;
        } else if (oldDetails.size() == 0) {
        } else {
            // Two-pointer merge: each pass takes the larger position from either list, or the new
            // record when both positions are equal.
            int oldIndex = 0, newIndex = 0;//原始数据,新数据
            // lastTime holds the position just taken, not a time. minTime holds the smallest
            // position kept so far.
            long lastTime = Long.MAX_VALUE;
            long minTime = Long.MAX_VALUE;
            ArrayList<TradeInfo> dataSet = new ArrayList<TradeInfo>();
            TradeInfo tmp = new TradeInfo();
            while (oldIndex < oldDetails.size() || newIndex < newDetails.size()) {
                if (oldIndex < oldDetails.size() && newIndex < newDetails.size()) {
                    if (oldDetails.get(oldIndex).getPosition() > newDetails.get(newIndex).getPosition()) {
                        tmp = oldDetails.get(oldIndex);
                        lastTime = tmp.getPosition();
                        oldIndex++;
                    } else if (oldDetails.get(oldIndex).getPosition() < newDetails.get(newIndex).getPosition()) {
                        tmp = newDetails.get(newIndex);
                        lastTime = tmp.getPosition();
                        newIndex++;
                    } else {
                        // On a tie the new record replaces the old one, so updated fields for the
                        // same trade win, and both indexes move on.
                        tmp = newDetails.get(newIndex);
                        lastTime = tmp.getPosition();
                        oldIndex++;
                        newIndex++;
                    }
                } else if (oldIndex < oldDetails.size() && newIndex >= newDetails.size()) {
                    tmp = oldDetails.get(oldIndex);
                    lastTime = tmp.getPosition();
                    oldIndex++;
                } else if (oldIndex >= oldDetails.size() && newIndex < newDetails.size()) {
                    tmp = newDetails.get(newIndex);
                    lastTime = tmp.getPosition();
                    newIndex++;
                }
                // A row is kept only if its position is strictly below the last one kept. This
                // drops duplicates and any row out of descending order.
                if (lastTime < minTime) {
                    dataSet.add(tmp);
                    minTime = lastTime;
                }
            }
            newDetails = dataSet;
        }
        return newDetails;
    }

    /**
     * Recomputes content height from the row count and pulls the offset back up when the list has
     * shrunk below the view.
     */
    private void updateScrollRange() {
        maxScrollValue = labelSpacing * details.size();

        // Example: height 800 with 30 rows of 40 gives a floor of -400, so an offset of -500
        // becomes -401. With 10 rows the floor is 400, so min keeps the offset at 0.
        if (scrollOffset < chartView.getHeight() - maxScrollValue) {
            scrollOffset = Math.min(chartView.getHeight() - maxScrollValue - 1.0, 0.0);
        }
    }

    /**
     * 分时盘口数据绘制
     */
    private class BuySellDrawer extends ChartView.ChartLayer {
        /**
         * A snapshot of the list, so merges into the fragment's details cannot change a layer that
         * is already on screen.
         */
        private ArrayList<TradeInfo> details = new ArrayList<>();

        public BuySellDrawer(ArrayList<TradeInfo> tradeInfos) {
            details = tradeInfos;
        }

        @Override
        public void draw(Canvas canvas) {
            // Fills the whole chart area with the background colour first, so rows from the
            // previous frame are covered.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            onLayerDraw(canvas);

            // The scrollbar shows only during a drag and only when the content is taller than the
            // layer.
            if (scrollState == State.SCROLLING && maxScrollValue > getLayerHeight()) {
                drawScrollbar(canvas);
            }
        }

        private void onLayerDraw(Canvas canvas) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(labelTextSize);
            // Four equal columns; x starts at the centre of the first column.
            float columnWidth = (getLayerWidth() - 0.0F) / 4.0F;
            // The centre of row i is scrollOffset + labelSpacing/2 + i*labelSpacing.
            double totalHeight = labelSpacing / 2.0;
            float x = 0 + columnWidth / 2;
            for (int index = 0; index < details.size(); index++) {
                TradeInfo tradeInfo = details.get(index);
                // Rows fully above or below the view are skipped. Example: spacing 40 and offset
                // -100 skip row 0, whose centre is at -80, and draw row 1, whose centre is at -40,
                // because -40 + 40 >= 0.
                if (scrollOffset + totalHeight + labelSpacing >= 0 && scrollOffset + totalHeight <= chartView.getHeight()) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    drawCenteredText(tradeInfo.getTimeText(), x, (float) (scrollOffset + totalHeight), paint, canvas);
                    x += columnWidth;
                    paint.setColor(tradeInfo.getPriceColor());
                    drawCenteredText(tradeInfo.getPriceText(), x, (float) (scrollOffset + totalHeight), paint, canvas);
                    x += columnWidth;
                    paint.setColor(tradeInfo.getVolumeColor());
                    drawCenteredText(tradeInfo.getVolumeText(), x, (float) (scrollOffset + totalHeight), paint, canvas);
                    x += columnWidth;
                    // The direction column keeps the volume colour set just before it.
                    drawCenteredText(tradeInfo.getDirection(), x, (float) (scrollOffset + totalHeight), paint, canvas);
                }
                // x is reset for every row, including skipped rows, so column positions never
                // drift.
                x = 0 + columnWidth / 2;
                totalHeight += labelSpacing;
            }
        }
    }
}
