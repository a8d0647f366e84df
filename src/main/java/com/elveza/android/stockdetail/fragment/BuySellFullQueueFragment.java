/*
 * Shows a stock's order book as a vertically scrollable chart of ten sell levels above ten buy
 * levels, each row with a price, a volume and up to six individual order volumes. Socket jobs and
 * onQuoteUpdate post their results as Messages to dataHandler, whose what is the protocol number;
 * it merges them into entrustList with mergeQueueSnapshot (5063) or applyQueueUpdates (5200), then
 * asks redrawHandler to paint. redrawHandler throttles by refreshIntervalMs and installs a new
 * QueueChart over a copy of the list. The touch listener and scroll animator move the shared
 * scrollOffset, which QueueChart uses to place every row and onClick uses to map a tap to a level
 * and open the detail dialog. onReset clears state and pending messages; onActivate rebuilds the
 * layer and starts the requests, picking 5063 or 5200 by StockCodeUtil.usesQueueSnapshot.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.Protocol5063Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.EntrustStatus;
import com.elveza.android.sdk.net.socket.protocol.p5200.P5200Fields;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.BuySellQueue;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.EntrustItem;
import com.elveza.android.sdk.net.socket.protocol.p5200.dto.TradeFlagType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.Logger2;
import com.elveza.stock.util.StockCodeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on ScrollChartFragment for chartView, scrollOffset, labelSpacing, maxScrollValue,
 * scrollAnimator, animating and the scroll state, all of which are read and written here. Both
 * Handlers use the no-argument constructor, so they run on the looper of the thread that built the
 * fragment, and every merge and redraw is serialised there.
 */
public class BuySellFullQueueFragment extends ScrollChartFragment {
    /**
     * Static, so one value is shared by every instance of this fragment. initRadioGroup sets it to
     * 0, 500 or 1000 and restores it from preferences; 0 lets each redraw request draw at once.
     */
    private static long refreshIntervalMs = 0L;//最小重绘间隔，毫秒，默认不限制

    /**
     * Level-1 buy and sell volumes from the latest quote; a quote without the field keeps the
     * previous value. For snapshot stocks onClick passes these to the dialog as the level total.
     */
    private long buyTotal = 0L;
    private long sellTotal = 0L;
    /**
     * Used only to choose price colours and passed on to the detail dialog; onReset sets it to 0
     * and the 5056 result overwrites it.
     */
    private int priceDecimals;
    /**
     * Passed as the decimal count when prices are formatted. onReset sets 2, the 5056 result
     * overwrites it, and every 5063 snapshot sets it again, to 2 when the snapshot has no DECIMALS
     * field.
     */
    private int volumeDecimals;
    /**
     * Previous close from the 5056 result, handed to the detail dialog on click.
     */
    private long prevClose;
    /**
     * Working list that the merges mutate in place and keep sorted by BuySellQueue.COMPARATOR.
     * QueueChart never draws this list itself, only a clone taken by redrawHandler; onReset swaps
     * in a fresh list.
     */
    private ArrayList<BuySellQueue> entrustList = new ArrayList<BuySellQueue>();
    /**
     * 档数
     */
    private int levelCount = 20;

    /**
     * 行情数据
     */
    DataMap quoteData;
    /**
     * Time of the last installed layer; onActivate and onReset set it to 0 so the first redraw
     * after activation is never throttled.
     */
    private long lastRedrawMs = 0L;
    /**
     * Layer currently shown. The scroll code re-adds this same instance after changing
     * scrollOffset, so scrolling repaints the existing snapshot without rebuilding it.
     */
    private QueueChart queueChart;
    private View rootView;

    RadioButton noRadio;
    RadioButton halfRadio;
    RadioButton fullRadio;
    RadioGroup radioGroup;

    /**
     * Draws at most once per refreshIntervalMs and folds bursts of requests into one draw.
     */
    private Handler redrawHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long currentRedrawMs = System.currentTimeMillis();
            // Example: with a 1000 ms interval and the last draw at t=0, a request at t=300 fails
            // the check and retries at t=1100, which then draws. With an empty list it keeps
            // retrying every 800 ms until data arrives.
            if (entrustList.size() > 0 && (currentRedrawMs - lastRedrawMs >= refreshIntervalMs)) {
                // Drops any queued retry, so a request that draws now does not trigger a second
                // draw later.
                redrawHandler.removeMessages(0);
                // ArrayList.clone copies only the outer list. Later adds and removes in
                // entrustList do not affect the layer, but the BuySellQueue objects and their
                // items lists are shared with it.
                chartView.addLayersAt(1, new ChartView.ChartLayer[]{queueChart = new QueueChart((ArrayList<BuySellQueue>) entrustList.clone())});
                lastRedrawMs = currentRedrawMs;
            } else {
                redrawHandler.sendEmptyMessageDelayed(0, 800L);
            }
        }
    };

    /**
     * Single entry point for all incoming data. Jobs and onQuoteUpdate post here so each merge
     * runs on the handler's thread, one message at a time.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For 5063 and 5200 results that are not incremental, the old queues are discarded
            // first, so a full snapshot replaces the list. A null result skips the clear and, in
            // both merge paths, leaves the list unchanged.
            if (msg.what != 5056 && (msg.obj != null && !((DataMap) msg.obj).get(ProtocolKeys.UPDATE_TYPE).isIncremental())) {
                entrustList.clear();
            }
            switch (msg.what) {
                case 5056:
                    quoteData = (DataMap) msg.obj;
                    // Each total falls back to its previous value when the quote has no level-1
                    // volume. Both totals are then broadcast on EventBus to TotalEvent
                    // subscribers.
                    buyTotal = quoteData.get(Protocol5056Fields.BUY_VOLUME_1) == null ? buyTotal : quoteData.get(Protocol5056Fields.BUY_VOLUME_1).longValue();
                    sellTotal = quoteData.get(Protocol5056Fields.SELL_VOLUME_1) == null ? sellTotal : quoteData.get(Protocol5056Fields.SELL_VOLUME_1).longValue();
                    SHEntrustChartFragment.TotalEvent buyListEvent = new SHEntrustChartFragment.TotalEvent();
                    buyListEvent.setBuyTotal(buyTotal);
                    buyListEvent.setSellTotal(sellTotal);
                    EventBus.getDefault().post(buyListEvent);
                    break;
                case 5063://队列
                    // mergeQueueSnapshot mutates and returns the same list. The raw map is also
                    // forwarded on EventBus as a QueueDataEvent.
                    entrustList = mergeQueueSnapshot(entrustList, (DataMap) msg.obj);
                    SHEntrustChartFragment.QueueDataEvent queueListEvent = new SHEntrustChartFragment.QueueDataEvent();
                    queueListEvent.setData((DataMap) msg.obj);
                    EventBus.getDefault().post(queueListEvent);
                    break;
                case 5200://档位
                    // extractEntrustList also stops any running fling and resets the scroll state
                    // before the update is merged.
                    entrustList = applyQueueUpdates(entrustList, extractEntrustList((DataMap) msg.obj));
                    break;
                default:
                    break;
            }
            // Runs for every message type, so a shrinking list or a resized view never leaves the
            // offset below the lowest reachable position before the redraw.
            clampScrollOffset();
            redrawHandler.sendEmptyMessage(0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout provides a ScrollRelativeLayout, and the inherited chartView is added to it
        // to fill it.
        rootView = inflater.inflate(R.layout.fragment_buysell_full_queue, container, false);
        ScrollRelativeLayout scrollRl = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
        scrollRl.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollRl.setScrollChartViewListener(new ScrollRelativeLayout.OnScrollChartViewListener() {
            @Override
            public boolean allowScroll() {
                // The outer layout may scroll only while the chart sits at its top (offset
                // truncates to 0); otherwise vertical drags go to the chart.
                return (int) scrollOffset == 0;
            }
        });
        // Must run after chartView exists, because it installs the chart's touch listener and its
        // own VelocityTracker.
        setupScrollAnimator();
        return rootView;
    }

    /**
     * Called from onActivate on every activation; it does nothing before onCreateView has set
     * rootView.
     */
    private void initRadioGroup() {
        if (rootView != null) {
            noRadio = (RadioButton) rootView.findViewById(R.id.rb_no);
            halfRadio = (RadioButton) rootView.findViewById(R.id.rb_half);
            fullRadio = (RadioButton) rootView.findViewById(R.id.rb_full);
            radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
            // The listener is attached before the saved value is restored below. Restoring with
            // setChecked can fire it, which writes the same value back to preferences.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_full) {
                        refreshIntervalMs = 1000L;
                    } else if (checkedId == R.id.rb_half) {
                        refreshIntervalMs = 500L;
                    } else {
                        refreshIntervalMs = 0L;
                    }
                    PrefUtil.putLong("KEY_QUANXI_REFRESH_RATE", refreshIntervalMs);
                }
            });
            // Unknown stored values fall through to the 0 ms option, matching the listener's else
            // branch.
            refreshIntervalMs = PrefUtil.getLong("KEY_QUANXI_REFRESH_RATE", 0L);
            if (refreshIntervalMs == 1000L) {
                fullRadio.setChecked(true);
            } else if (refreshIntervalMs == 500L) {
                halfRadio.setChecked(true);
            } else {
                noRadio.setChecked(true);
            }
            // The rate selector and its divider show only in portrait, the same orientation test
            // that onActivate uses for labelSpacing.
            if (!isPortrait) {
                rootView.findViewById(R.id.rg_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.rg_divider).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.rg_ll).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.rg_divider).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void setupScrollAnimator() {
        super.setupScrollAnimator();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // animating is raised by extractEntrustList when 5200 data arrives mid-fling. The
                // next frame clears it and cancels the fling, so the offset stops where the update
                // found it.
                if (animating) {
                    animating = false;
                    animation.cancel();
                } else {
                    // The animator yields Integer values; each frame sets the offset and re-adds
                    // the current layer so it repaints there.
                    scrollOffset = (Integer) animation.getAnimatedValue();
                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{queueChart});
                }
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            {
                // One tracker per listener; each setupScrollAnimator call creates a new listener
                // and tracker, recycling the previous one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pendingOffset holds the last X and pendingVelocity the last Y, so each MOVE
                // works on the change since the previous event.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        pendingOffset = event.getX();
                        pendingVelocity = event.getY();
                        // A new gesture clears the tracker's old samples and stops a fling in
                        // progress, so a touch freezes the chart.
                        velocityTracker.clear();
                        if (scrollAnimator != null && scrollAnimator.isRunning()) {
                            scrollAnimator.cancel();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        velocityTracker.addMovement(event);
                        // Units of 1 give pixels per millisecond. flingVelocity keeps the latest Y
                        // value for startFling on release.
                        velocityTracker.computeCurrentVelocity(1);
                        flingVelocity = velocityTracker.getYVelocity();
                        float offsetAdded = event.getX() - pendingOffset;
                        float velocityAdded = event.getY() - pendingVelocity;
                        // checkScrollStart may switch scrollState to SCROLLING from the X and Y
                        // deltas; only then does the chart move.
                        checkScrollStart(offsetAdded, velocityAdded);
                        if (scrollState == ScrollChartFragment.State.SCROLLING) {
                            // Offsets stay between 0 (top) and height - maxScrollValue (bottom).
                            // Example: height 600 and maxScrollValue 800 give a bound of -200; at
                            // -190 a delta of -20 would reach -210, so the offset stays at -190.
                            if (scrollOffset + velocityAdded < 0.0) {
                                if (scrollOffset + velocityAdded > chartView.getHeight() - maxScrollValue) {
                                    scrollOffset += velocityAdded;
                                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{queueChart});
                                }
                            } else {
                                // Dragging past the top pins the offset at 0, which also lets
                                // allowScroll hand scrolling back to the outer layout.
                                scrollOffset = 0.0;
                                chartView.addLayersAt(1, new ChartView.ChartLayer[]{queueChart});
                            }
                        }
                        pendingOffset = event.getX();
                        pendingVelocity = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A fling starts only if this gesture actually scrolled; taps and
                        // horizontal moves end here without motion.
                        if (scrollState == ScrollChartFragment.State.SCROLLING)
                            startFling(maxScrollValue);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to chartView's own handling, which is how taps
                // reach QueueChart.onClick.
                return false;
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        priceDecimals = 0;
        volumeDecimals = 2;
        entrustList = new ArrayList<BuySellQueue>();
        // A null layer makes the next onActivate build a new one and set the 9999 offset marker,
        // so the view opens at the default position again.
        queueChart = null;
        levelCount = 20;
        lastRedrawMs = 0L;

        // Drops queued data and redraws so results for the previous stock cannot be merged into
        // the new empty list.
        dataHandler.removeMessages(5056);
        dataHandler.removeMessages(5063);
        dataHandler.removeMessages(5200);
        redrawHandler.removeMessages(0);
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (isPortrait) {
            // In portrait each row is twice the text height; in landscape the inherited
            // labelSpacing is kept.
            labelSpacing = calcTextHeight() * 2.0F;
        }
        // Total height of all rows. Example: labelSpacing 40 and 20 levels give 800 px, so in a
        // 600 px view the offset can go down to -200.
        maxScrollValue = labelSpacing * levelCount;
        lastRedrawMs = 0L;

        dataHandler.removeMessages(5056);
        dataHandler.removeMessages(5063);
        dataHandler.removeMessages(5200);
        redrawHandler.removeMessages(0);

        initRadioGroup();//初始化速率按钮

        if (getStock() != null) {
            if (queueChart == null) {
                // 9999 is a marker that QueueChart.draw replaces with the default starting offset
                // once the view height is known.
                scrollOffset = 9999.0;
                queueChart = new QueueChart((ArrayList<BuySellQueue>) entrustList.clone());
            }
            chartView.addLayersAt(1, new ChartView.ChartLayer[]{queueChart});
            // Every stock gets the 5056 quote fields. Snapshot stocks also get the 5063 queue, and
            // all others get the 5200 per-level order queues.
            if (StockCodeUtil.usesQueueSnapshot(getStock().getStockNum())) {
                requestBuySellQueue();
                requestL2Queue();
            } else {
                requestBuySellQueue();
                requestEntrustDetails();
            }
        }
    }

    /**
     * Looping 5056 request for price decimals, volume decimals and previous close, bound to both
     * the fragment's lifecycle and the market session. Its result bypasses dataHandler and writes
     * the fields directly in the callback.
     */
    private void requestBuySellQueue() {
        SocketJobBuilder.create(new Protocol5056Fields(), "BuySellFullQueueFragment_P5056SZ")
                .setRequestParam(new DataMap().put(Protocol5056Fields.STOCK_CODE, getStock().getStockNum())
                        .put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST)
                        .put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{Protocol5056Fields.PRICE_DECIMALS, Protocol5056Fields.VOLUME_DECIMALS, Protocol5056Fields.PRE_CLOSE_PRICE}))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResult();
                        if (dataMap != null) {
                            // All three values come from the FIELD_VALUES sub-map of the result.
                            priceDecimals = dataMap.get(Protocol5056Fields.FIELD_VALUES).get(Protocol5056Fields.PRICE_DECIMALS).intValue();
                            volumeDecimals = dataMap.get(Protocol5056Fields.FIELD_VALUES).get(Protocol5056Fields.VOLUME_DECIMALS).shortValue();
                            prevClose = dataMap.get(Protocol5056Fields.FIELD_VALUES).get(Protocol5056Fields.PRE_CLOSE_PRICE).longValue();
                            // Redraw so the new colours and decimals show even if no queue data
                            // has changed.
                            redrawHandler.sendEmptyMessage(0);
                        }
                    }
                })
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .build().start();
    }


    /**
     * Public entry for quote pushes. Null quotes are ignored, and the rest are handled on
     * dataHandler's thread as a 5056 message.
     */
    public void onQuoteUpdate(DataMap quotation) {
        if (quotation != null) {
            Message message = new Message();
            message.what = 5056;
            message.obj = quotation;
            dataHandler.sendMessage(message);
        }
    }


    /**
     * Looping 5063 request for each order's volume and status, used only for snapshot stocks.
     */
    private void requestL2Queue() {
        DataMap params = new DataMap();
        params.put(Protocol5063Fields.STOCK_CODE, getStock().getStockNum());
        params.put(Protocol5063Fields.REQUEST_FIELDS, new Packet2[]{Protocol5063Fields.ENTRUST_VOLUME, Protocol5063Fields.ENTRUST_STATUS});
        SocketJobBuilder.create(new Protocol5063Fields(), "BuySellFullQueueFragment_P5063")
                .setRequestParam(params)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The result is posted even when null; dataHandler then neither clears nor
                        // changes the list, but still schedules a redraw.
                        Message message = new Message();
                        message.what = 5063;
                        message.obj = job.getResult();
                        dataHandler.sendMessage(message);
                    }
                })
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .build().start();
    }

    /**
     * Turns a 5063 map into one BuySellQueue per price entry and merges them into queues by trade
     * direction. The same list is returned, sorted.
     */
    public synchronized ArrayList<BuySellQueue> mergeQueueSnapshot(ArrayList<BuySellQueue> queues, DataMap queueMap) {
        short truncFlag = 2;//精度标志
        ArrayList<BuySellQueue> tmps = new ArrayList<BuySellQueue>();
        if (queueMap != null) {
            // Every snapshot resets the decimals used when formatting prices, falling back to 2.
            volumeDecimals = queueMap.get(Protocol5063Fields.DECIMALS) == null ? truncFlag : queueMap.get(Protocol5063Fields.DECIMALS).shortValue();
            if (queueMap.get(Protocol5063Fields.QUEUE_LIST) != null) {
                // Entries without an order list or a direction are skipped, so they neither add
                // nor replace a queue.
                for (DataMap queueData : queueMap.get(Protocol5063Fields.QUEUE_LIST)) {
                    List<DataMap> entrustList = queueData.get(Protocol5063Fields.ENTRUST_LIST);
                    if (entrustList == null) {
                        continue;
                    }
                    DealDirect dealDirect = queueData.get(Protocol5063Fields.DEAL_DIRECT);
                    if (dealDirect == null) {
                        continue;
                    }
                    BuySellQueue queue = new BuySellQueue();
                    if (queueData.get(Protocol5063Fields.DEAL_DIRECT) == DealDirect.BUY) {
                        queue.setTradeFlag(TradeFlagType.BUY);
                    } else if (queueData.get(Protocol5063Fields.DEAL_DIRECT) == DealDirect.SELL) {
                        queue.setTradeFlag(TradeFlagType.SELL);
                    }
                    // Snapshot queues are always full replacements (update type 0).
                    queue.setUpdateType(0);
                    queue.setPrice(queueData.get(Protocol5063Fields.PRICE).longValue());
                    queue.setVolume(queueData.get(Protocol5063Fields.VOLUME).longValue());

                    // Both counts use the raw order list, including fully dealt orders that are
                    // left out of items below. Example: 8 orders with 3 fully dealt give counts of
                    // 8 and 5 drawn items.
                    queue.setTotalCount(entrustList.size());
                    queue.setItemCount(entrustList.size());
                    for (int k = 0; k < entrustList.size(); k++) {
                        // Fully dealt orders are dropped. index keeps the order's position in the
                        // raw list, so indices can have gaps.
                        if (entrustList.get(k).get(Protocol5063Fields.ENTRUST_STATUS) != EntrustStatus.DEAL_ALL) {
                            EntrustItem time = new EntrustItem();
                            time.setVolume(entrustList.get(k).get(Protocol5063Fields.ENTRUST_VOLUME).longValue());
                            time.setIndex(k);
                            if (entrustList.get(k).get(Protocol5063Fields.ENTRUST_STATUS) == EntrustStatus.DEAL_PART) {
                                time.setPartDeal(true);
                            } else if (entrustList.get(k).get(Protocol5063Fields.ENTRUST_STATUS) == EntrustStatus.DEAL_CANCEL) {
                                if (queue.getTradeFlag() == TradeFlagType.SELL) {
                                    time.setFlags((short) 0x02);
                                } else {
                                    time.setFlags((short) 0x20);
                                }
                            } else {
                                time.setPartDeal(false);
                            }
                            queue.items.add(time);
                        }
                    }
                    tmps.add(queue);
                }
            }
        }
        // tmps is never null, so this returns the list untouched when no valid entry was built.
        if (tmps == null || tmps.size() == 0) {
            return queues;
        }
        // Into an empty list every built queue goes in as is; the price check below applies only
        // when merging into a non-empty list.
        if (queues.size() == 0) {
            queues.addAll(tmps);
        } else {
            for (int i = 0; i < tmps.size(); i++) {
                BuySellQueue queue = tmps.get(i);
                // Queues are matched by direction alone, not price, so at most one existing queue
                // per side is overwritten. Example: for [SELL 10.02, BUY 10.01], a snapshot BUY
                // 10.00 turns the BUY entry's price into 10.00.
                if (queue.getPrice() <= 0) {
                    continue;
                }
                int queueIndex = -1;
                for (int k = 0; k < queues.size(); k++) {
                    if (queue.getTradeFlag() == queues.get(k).getTradeFlag()) {//一样的买卖方向
                        queueIndex = k;
                        break;
                    }
                }
                if (queueIndex >= 0) {
                    queues.get(queueIndex).setUpdateType(queue.getUpdateType());
                    queues.get(queueIndex).setPrice(queue.getPrice());
                    queues.get(queueIndex).setTradeFlag(queue.getTradeFlag());
                    queues.get(queueIndex).setVolume(queue.getVolume());
                    queues.get(queueIndex).setStatus(queue.getStatus());
                    queues.get(queueIndex).setTotalCount(queue.getTotalCount());
                    // The items list is replaced, not merged, so orders missing from this snapshot
                    // disappear.
                    queues.get(queueIndex).items = queue.items;
                    queues.get(queueIndex).setItemCount(queue.items.size());

                } else {
                    queues.add(queue);
                }
            }
        }
        if (queues.size() > 0) {
            // Sorting restores the order that QueueChart's row layout and onClick's index
            // arithmetic depend on.
            Collections.sort(queues, BuySellQueue.COMPARATOR);
        }
        return queues;
    }

    /**
     * Looping 5200 push request for price, volume, order count and orders per level, used for
     * non-snapshot stocks.
     */
    private void requestEntrustDetails() {

        DataMap p5200Param = new DataMap();
        p5200Param.put(P5200Fields.STOCK_CODE, getStock().getStockNum());
        p5200Param.put(P5200Fields.PUSH_TYPE, PushType.PUSH_REQUEST);
        p5200Param.put(P5200Fields.REQUEST_FIELDS, new Packet2[]{P5200Fields.QUEUE_PRICE, P5200Fields.QUEUE_VOLUME,
                P5200Fields.QUEUE_ORDER_COUNT, P5200Fields.QUEUE_ORDERS});
        // Mode 6 is sent as given.
        p5200Param.put(P5200Fields.REQUEST_MODE, Short.valueOf((short) 6));
        p5200Param.put(P5200Fields.SELL_START, Integer.valueOf(0));
        // levelCount / 2 = 10 levels from the start of each side, matching the ten rows per side
        // drawn.
        p5200Param.put(P5200Fields.SELL_COUNT, Integer.valueOf(levelCount / 2));
        p5200Param.put(P5200Fields.BUY_START, Integer.valueOf(0));
        p5200Param.put(P5200Fields.BUY_COUNT, Integer.valueOf(levelCount / 2));
        SocketJobBuilder.create(new P5200Fields(), "BuySellFullQueueFragment_P5200")
                .setRequestParam(p5200Param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Message msg = new Message();
                        msg.what = 5200;
                        msg.obj = job.getResult();
                        dataHandler.sendMessage(msg);
                    }
                })
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .build().start();
    }


    /**
     * Copies the QUEUE_LIST of a 5200 result into a new list; a null map gives an empty list,
     * which applyQueueUpdates treats as no change.
     */
    private ArrayList<BuySellQueue> extractEntrustList(DataMap longDataList) {
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            // Flags a running fling so the animator's next frame cancels it instead of moving the
            // chart on stale positions.
            animating = true;
        }
        // Forces any drag in progress back to IDLE, so the finger must pass checkScrollStart again
        // before the chart moves.
        scrollState = ScrollChartFragment.State.IDLE;
        ArrayList<BuySellQueue> newList = new ArrayList<BuySellQueue>();
        if (longDataList != null) {
            newList = new ArrayList<BuySellQueue>(longDataList.get(P5200Fields.QUEUE_LIST));
        }
        return newList;
    }

    /**
     * Applies 5200 level updates to queues in place. Type 0 deletes or upserts whole levels by
     * price and side, and type 1 edits individual orders of an existing level. Other types are
     * ignored. The list is then sorted and cancelled orders older than 500 ms are purged.
     */
    public synchronized ArrayList<BuySellQueue> applyQueueUpdates(ArrayList<BuySellQueue> queues, ArrayList<BuySellQueue> updateQueues) {
        if (updateQueues == null || updateQueues.size() == 0) {
            return queues;
        }

        // Into an empty list all updates are added whatever their type, including delete-only or
        // type-1 entries.
        if (queues.size() == 0) {
            queues.addAll(updateQueues);
        } else {
            for (int i = 0; i < updateQueues.size(); i++) {
                BuySellQueue queueUpdate = updateQueues.get(i);
                //根据updatetype更新
                if (queueUpdate.getUpdateType() == 0) {
                    // A delete price names a level to drop on the same side; only the first match
                    // is removed. The same update can then insert or refresh its own price.
                    if (queueUpdate.getDeletePrice() > 0) {
                        for (int k = 0; k < queues.size(); k++) {
                            if (queueUpdate.getDeletePrice() == queues.get(k).getPrice() && queueUpdate.getTradeFlag() == queues.get(k).getTradeFlag()) {//一样的价格、一样的买卖方向
                                queues.remove(k);
                                break;
                            }
                        }
                    }
                    // Levels are matched by price and side; a match keeps its order list and
                    // merges the new orders into it by orderId.
                    if (queueUpdate.getPrice() > 0) {
                        int queueIndex = -1;
                        for (int k = 0; k < queues.size(); k++) {
                            if (queueUpdate.getPrice() == queues.get(k).getPrice() && queueUpdate.getTradeFlag() == queues.get(k).getTradeFlag()) {//一样的价格、一样的买卖方向
                                queueIndex = k;
                                break;
                            }
                        }
                        if (queueIndex >= 0) {
                            queues.get(queueIndex).setTradeFlag(queueUpdate.getTradeFlag());
                            queues.get(queueIndex).setVolume(queueUpdate.getVolume());
                            queues.get(queueIndex).setStatus(queueUpdate.getStatus());
                            queues.get(queueIndex).setTotalCount(queueUpdate.getTotalCount());
                            queues.get(queueIndex).items = mergeTimeList(queues.get(queueIndex).items, queueUpdate.items);
                            // itemCount takes the size of the update's items, not of the merged
                            // list. Example: 4 existing orders plus 2 new ones leave 6 items and
                            // an itemCount of 2.
                            queues.get(queueIndex).setItemCount(queueUpdate.items.size());
                        } else {
                            // An unmatched level is appended and placed by the sort below.
                            queues.add(queueUpdate);
                        }
                    }
                } else if (queueUpdate.getUpdateType() == 1) {
                    // Type 1 addresses a level by targetPrice and side; if no level matches, the
                    // whole update is ignored.
                    int queueIndex = -1;
                    for (int k = 0; k < queues.size(); k++) {
                        if (queueUpdate.getTargetPrice() == queues.get(k).getPrice() && queueUpdate.getTradeFlag() == queues.get(k).getTradeFlag()) {//一样的价格、一样的买卖方向
                            queueIndex = k;
                            break;
                        }
                    }
                    EntrustItem time;
                    int timeIndex;
                    if (queueIndex >= 0) {
                        queues.get(queueIndex).setVolume(queueUpdate.getVolume());
                        queues.get(queueIndex).setStatus(queueUpdate.getStatus());
                        queues.get(queueIndex).setTotalCount(queueUpdate.getTotalCount());

                        ArrayList<EntrustItem> tmpTimeList = queues.get(queueIndex).items;
                        for (int m = 0; m < queueUpdate.items.size(); m++) {
                            time = queueUpdate.items.get(m);
                            timeIndex = -1;
                            for (int n = 0; n < tmpTimeList.size(); n++) {
                                // Orders are matched by orderId within the target level.
                                if (queueUpdate.items.get(m).getOrderId() == tmpTimeList.get(n).getOrderId()) {
                                    timeIndex = n;
                                    break;
                                }
                            }
                            if (timeIndex >= 0) {
                                // A live order with a non-zero volume refreshes its volume,
                                // highlight and flags in place.
                                if (time.getVolume() != 0 && !time.isCanceled() && !time.isWithdrawn()) {

                                    tmpTimeList.get(timeIndex).setVolume(time.getVolume());
                                    tmpTimeList.get(timeIndex).setHighlighted(time.isHighlighted());
                                    tmpTimeList.get(timeIndex).setFlags(time.getFlags());
                                    // Partial-deal state is recomputed from the side-specific flag
                                    // test: sell levels use isSellPartFlag and buy levels
                                    // isBuyPartFlag.
                                    if ((queues.get(queueIndex).getTradeFlag() == TradeFlagType.SELL && tmpTimeList.get(timeIndex).isSellPartFlag()) || (queues.get(queueIndex).getTradeFlag() == TradeFlagType.BUY && tmpTimeList.get(timeIndex).isBuyPartFlag())) {
                                        tmpTimeList.get(timeIndex).setPartDeal(true);
                                    } else {
                                        tmpTimeList.get(timeIndex).setPartDeal(false);
                                    }
                                    Logger2.e("BuySellFullQueueFragment", "update  " + queues.get(queueIndex).getPrice() + "  " + time);
                                } else {
                                    if (time.isCanceled() || time.isWithdrawn()) {//撤单，记录撤单时间
                                        // A cancelled or withdrawn order stays in the list,
                                        // stamped with the current time, so it is drawn with a
                                        // cancel box until the purge below removes it.
                                        tmpTimeList.get(timeIndex).setCancelTime(System.currentTimeMillis());
                                        tmpTimeList.get(timeIndex).setHighlighted(time.isHighlighted());
                                        tmpTimeList.get(timeIndex).setFlags(time.getFlags());
                                        Logger2.e("BuySellFullQueueFragment", "setCheDanTime  " + queues.get(queueIndex).getPrice() + "  " + time);
                                    } else {//remove
                                        // Zero volume without a cancel or withdraw flag removes
                                        // the order at once.
                                        tmpTimeList.remove(timeIndex);
                                        Logger2.e("BuySellFullQueueFragment", "remove  " + queues.get(queueIndex).getPrice() + "  " + time);
                                    }
                                }
                            } else {
                                // Unknown orders are added only when flagged added or inserted;
                                // anything else, such as a cancel for an order not held, is just
                                // logged.
                                if (time.isAdded() || time.isInserted()) {
                                    tmpTimeList.add(queueUpdate.items.get(m));
                                    Logger2.e("BuySellFullQueueFragment", "add  " + queues.get(queueIndex).getPrice() + "  " + time);
                                } else {//cancel
                                    Logger2.e("BuySellFullQueueFragment", "cancel  " + queues.get(queueIndex).getPrice() + "  " + time);
                                }
                            }
                        }
                        if (tmpTimeList.size() > 0) {
                            Collections.sort(tmpTimeList, EntrustItem.COMPARATOR);
                        }
                        // Unlike type 0, itemCount here is the merged list's size.
                        queues.get(queueIndex).setItemCount(tmpTimeList.size());
                    }
                }
            }
        }
        // Queue order is restored after appends and removals so the layout and tap mapping stay
        // aligned.
        if (queues.size() > 0) {
            Collections.sort(queues, BuySellQueue.COMPARATOR);
        }
        //撤单超过500毫秒后移除
        for (int i = 0; i < queues.size(); i++) {
            // Runs on every call, so a cancelled order is removed by the first update arriving
            // more than 500 ms after its cancel stamp. Example: stamped at t=1000, it survives an
            // update at t=1300 and goes at t=1600.
            for (Iterator<EntrustItem> iterator = queues.get(i).items.iterator(); iterator.hasNext(); ) {
                EntrustItem time = iterator.next();
                // Only orders stamped by the type-1 path have a positive cancel time; cancelled
                // orders without one stay until replaced.
                if ((time.isWithdrawn() || time.isCanceled()) && time.getCancelTime() > 0) {
                    if (System.currentTimeMillis() - time.getCancelTime() > 500L) {
                        iterator.remove();
                    }
                }
            }
        }
        return queues;
    }

    /**
     * 新增元素直接在原list中修改
     */
    public static ArrayList<EntrustItem> mergeTimeList(ArrayList<EntrustItem> list, ArrayList<EntrustItem> tmpList) {
        // Upserts tmpList into list by orderId and sorts by EntrustItem.COMPARATOR. It mutates and
        // returns list, and throws IllegalArgumentException when either list is null.
        if (list == null || tmpList == null) {
            throw new IllegalArgumentException("mergeTimes: times is null!");
        }
        // An empty target simply takes all new items; an empty source returns the target
        // unchanged.
        if (list.size() == 0) {
            list.addAll(tmpList);
            if (list.size() > 0) {
                Collections.sort(list, EntrustItem.COMPARATOR);
            }
            return list;
        }
        if (tmpList.size() == 0) {
            return list;
        }
        int index = -1;
        for (int i = 0; i < tmpList.size(); i++) {
            EntrustItem time = tmpList.get(i);
            index = -1;
            for (int j = 0; j < list.size(); j++) {
                // Linear search, so merging m items into n costs about n * m comparisons.
                if (time.getOrderId() == list.get(j).getOrderId()) {
                    index = j;
                    break;
                }
            }
            if (index >= 0) {
                // Only volume, highlight and flags are copied; partDeal and cancel time on the
                // existing item are left as they were.
                list.get(index).setVolume(time.getVolume());
                list.get(index).setHighlighted(time.isHighlighted());
                list.get(index).setFlags(time.getFlags());
            } else {
                // New items are added by reference, so the update's objects become part of the
                // held list.
                list.add(time);
            }
        }
        if (list.size() > 0) {
            Collections.sort(list, EntrustItem.COMPARATOR);
        }
        return list;
    }

    /**
     * Keeps the offset from sitting below the lowest position, height - maxScrollValue.
     */
    private void clampScrollOffset() {
        // Example: height 600 and maxScrollValue 800 give a bound of -200, so -300 becomes -201.
        // When all rows fit (height 900 gives a bound of 100), any offset under 100 becomes
        // min(99, 0) = 0. The 9999 marker is above any bound and is left for draw.
        if (scrollOffset < chartView.getHeight() - maxScrollValue) {
            scrollOffset = Math.min(chartView.getHeight() - maxScrollValue - 1.0, 0.0);
        }
    }

    /**
     * Chart layer over a fixed snapshot of queues. It lays out the rows as sells 10 to 1 then buys
     * 1 to 10, and maps taps back to those rows.
     */
    private class QueueChart extends ChartView.ChartLayer {

        /**
         * A single region covering the whole chart, rebuilt on each draw; null until the first
         * draw.
         */
        private HitRegion[] clickAreas;
        private float labelWidth;//label区域宽度
        private float columnWidth;
        private ArrayList<BuySellQueue> entrusts = new ArrayList<BuySellQueue>();
        /**
         * Side counts from the last onLayerDraw, which onClick reuses to decide whether a tapped
         * row holds data.
         */
        private int sellCount = 0;
        private int buyCount = 0;

        /**
         * Keeps the list it is given; redrawHandler and onActivate pass a clone of entrustList.
         */
        public QueueChart(ArrayList<BuySellQueue> tmpEntrusts) {
            this.entrusts = tmpEntrusts;
        }

        /**
         * Paints the background, sets the column sizes and hit region, and resolves the
         * initial-offset marker before drawing the rows.
         */
        @Override
        public void draw(Canvas canvas) {
            //paint configurations
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);

            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            // The left label area holds level name, price and volume; the rest is split into six
            // equal order columns.
            labelWidth = isPortrait ? (float) DensityUtil2.dpToPx(120.0F) : DensityUtil2.dpToPx(100.0F);
            columnWidth = (getLayerWidth() - labelWidth) / 6.0F;
            clickAreas = new HitRegion[]{
                    new HitRegion("点击", new Rect(0, 0, chartView.getWidth(), chartView.getHeight()))
            };

            //处理偏移量scrollOffset
            if (scrollOffset >= 9999.0) {
                // Scrolls so the sell-2 row (eight rows down) is at the top, but never past the
                // point where the last row meets the view's bottom. Example: labelSpacing 40,
                // height 600, maxScrollValue 800 gives max(-201, -321) = -201.
                scrollOffset = Math.max(chartView.getHeight() - maxScrollValue - 1.0, labelSpacing * (2 - levelCount / 2) - 1.0);
            }
            onLayerDraw(canvas);

        }

        /**
         * Walks the sorted snapshot, adding placeholder rows so each side always shows levels 1 to
         * 10. A row's vertical centre is anchorY + scrollOffset.
         */
        private void onLayerDraw(Canvas canvas) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            paint.setTextSize(labelTextSize);

            float columnX = labelWidth;
            // anchorY is the centre of the current row, starting half a row down and advancing one
            // labelSpacing per row drawn.
            double anchorY = labelSpacing / 2.0;//起始位置

            // Entries with neither flag are counted on neither side but still drawn, as buy rows.
            sellCount = 0;
            buyCount = 0;
            if (entrusts != null) {
                for (int i = 0; i < entrusts.size(); i++) {
                    if (entrusts.get(i).getTradeFlag() == TradeFlagType.BUY) {
                        buyCount++;
                    } else if (entrusts.get(i).getTradeFlag() == TradeFlagType.SELL) {
                        sellCount++;
                    }
                }
            }
            Rect rect = new Rect();//价位信息
            int upperQueueCount = 1;//买档序号，从买1递增
            int lowerQueueCount = 10;//卖档序号，从卖10递减

            // At least levelCount passes, so placeholder rows can be emitted even when the
            // snapshot is short or empty.
            for (int i = 0; i < Math.max(levelCount, sellCount + buyCount); i++) {

                // With more than ten sell levels, the leading entries are skipped. Example: 12
                // sells skip indices 0 and 1, so the first drawn row is 卖10.
                if (sellCount > levelCount / 2) {
                    if (sellCount - i > levelCount / 2) {
                        continue;
                    }
                }


                // Fewer than ten sells leave empty rows at the top. Example: 7 sells draw
                // placeholders 卖10, 卖9, 卖8, and the first real sell becomes 卖7; with no sells all
                // ten are placeholders.
                if (i == 0 && sellCount < levelCount / 2) {
                    for (int k = levelCount / 2 - sellCount; k > 0; k--) {
                        rect.set(10, (int) (anchorY + scrollOffset - labelSpacing / 2.0), (int) (columnX / 3.0F - DensityUtil2.dpToPx(3.0F)) - 10, (int) (anchorY + scrollOffset + labelSpacing / 2.0));
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
                        ChartView.drawTextInRoundRect(canvas, rect, "卖" + lowerQueueCount, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
                        // The 卖1 row ends with a 4 px band instead of a 1 px line, separating the
                        // sell side from the buy side.
                        if (lowerQueueCount == 1) {
                            canvas.drawRect(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 2.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 + 2.0), paint);
                        } else {
                            canvas.drawLine(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), paint);
                        }
                        lowerQueueCount--;
                        anchorY += labelSpacing;
                    }
                }
                // Draws a real entry; the side label counters decide its level number whatever its
                // index.
                if (i < entrusts.size()) {

                    rect.set(10, (int) (anchorY + scrollOffset - labelSpacing / 2.0), (int) (columnX / 3.0F - DensityUtil2.dpToPx(3.0F)) - 10, (int) (anchorY + scrollOffset + labelSpacing / 2.0));

                    BuySellQueue entrust = entrusts.get(i);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
                    if (entrust.getTradeFlag() == TradeFlagType.SELL) {
                        ChartView.drawTextInRoundRect(canvas, rect, "卖" + lowerQueueCount, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
                        if (lowerQueueCount == 1) {
                            canvas.drawRect(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 2.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 + 2.0), paint);
                        } else {
                            canvas.drawLine(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), paint);
                        }
                        lowerQueueCount--;
                    } else {
                        ChartView.drawTextInRoundRect(canvas, rect, "买" + upperQueueCount, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
                        canvas.drawLine(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), paint);
                        upperQueueCount++;
                    }
                    //价格、数量
                    rect.left = (int) (columnX / 3.0F - DensityUtil2.dpToPx(3.0F));
                    rect.right = (int) (columnX * 2.0F / 3.0F - DensityUtil2.dpToPx(3.0F));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // Price colour depends on the level's price and priceDecimals via the
                    // inherited getPriceColor.
                    paint.setColor(getPriceColor((int) entrust.getPrice(), priceDecimals));
                    // After the decrement or increment above, lowerQueueCount == 0 means this row
                    // is 卖1 and upperQueueCount == 2 means it is 买1. For snapshot stocks those two
                    // rows skip price and volume here.
                    if (!(StockCodeUtil.usesQueueSnapshot(getStock().getStockNum()) && lowerQueueCount == 0 && entrust.getTradeFlag() == TradeFlagType.SELL) && !(StockCodeUtil.usesQueueSnapshot(getStock().getStockNum()) && upperQueueCount == 2 && entrust.getTradeFlag() == TradeFlagType.BUY)) {
                        ChartView.drawTextInRoundRect(canvas, rect, NumberFormatUtil.formatLongOrDash(entrust.getPrice(), volumeDecimals), paint, 0, 0, 0.0F);
                    }
                    rect.left = (int) (columnX * 2.0F / 3.0F - DensityUtil2.dpToPx(3.0F) + 10.0F);
                    rect.right = (int) (columnX - 10.0F);
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    if (!(StockCodeUtil.usesQueueSnapshot(getStock().getStockNum()) && lowerQueueCount == 0 && entrust.getTradeFlag() == TradeFlagType.SELL) && !(StockCodeUtil.usesQueueSnapshot(getStock().getStockNum()) && upperQueueCount == 2 && entrust.getTradeFlag() == TradeFlagType.BUY)) {
                        // Volume is printed as the raw long, without decimal formatting.
                        ChartView.drawTextInRoundRect(canvas, rect, "" + entrust.getVolume(), paint, 0, 0, 0.0F);
                    }

                    //每一列上的内容
                    rect.left = (int) (columnX + 5.0F);
                    rect.right = (int) (columnX + columnWidth - 5.0F);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // At most six order cells. When more than six orders exist the sixth cell
                    // shows "..." instead of a volume, but only if at least six items are held.
                    for (int m = 0; m < 6 && m < entrust.items.size(); m++) {
                        //最后渲染一个“...”
                        if (m == 5 && entrust.getTotalCount() > 6L) {
                            paint.setColor(ColorUtil.getColor(entrust.getTradeFlag() == TradeFlagType.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
                            ChartView.drawTextInRoundRect(canvas, rect, "...", paint, 0, 0, 0.0F);
                        } else {
                            // Highlighted orders get a different colour per side; others use the
                            // normal buy or sell colour.
                            if (entrust.items.get(m).isHighlighted()) {
                                paint.setColor(ColorUtil.getColor(entrust.getTradeFlag() == TradeFlagType.SELL ? R.color.em_skin_color_24 : R.color.em_skin_color_21));
                            } else {
                                paint.setColor(ColorUtil.getColor(entrust.getTradeFlag() == TradeFlagType.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
                            }
                            ChartView.drawTextInRoundRect(canvas, rect, "" + entrust.items.get(m).getVolume(), paint, 0, 0, 0.0F);

                            // Only in the 卖1 and 买1 rows, and only for the first order, a partly
                            // dealt order is underlined to the width of its volume text.
                            if (((lowerQueueCount == 0 && entrust.getTradeFlag() == TradeFlagType.SELL) || (upperQueueCount == 2 && entrust.getTradeFlag() == TradeFlagType.BUY)) && m == 0 && entrust.items.get(m).isPartDeal()) {
                                float textWidth = paint.measureText("" + entrust.items.get(m).getVolume());//记录文字宽度
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeWidth(2.0F);
                                canvas.drawLine((rect.left + rect.right) / 2 - textWidth / 2.0F, (float) (anchorY + scrollOffset + paint.descent() + 10.0), (rect.left + rect.right) / 2 + textWidth / 2.0F, (float) (anchorY + scrollOffset + paint.descent() + 10.0), paint);
                            }

                            // Cancelled or withdrawn orders, which applyQueueUpdates keeps for
                            // about 500 ms, are outlined with a box inset by 5 px.
                            if (entrust.items.get(m).isWithdrawn() || entrust.items.get(m).isCanceled()) {
                                paint.setStyle(Paint.Style.STROKE);
                                paint.setStrokeWidth(2.0F);
                                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                                canvas.drawRect(rect.left + 5, rect.top + 5, rect.right - 5, rect.bottom - 5, paint);
                            }
                            paint.setStyle(Paint.Style.FILL);
                        }
                        // Moves to the next order column.
                        rect.left += columnWidth;
                        rect.right += columnWidth;

                    }

                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
                    // Separator under the row, drawn after the cells so it is not covered.
                    canvas.drawLine(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), paint);


                    anchorY += labelSpacing;

                }
                // Stops once 买10 has been drawn, so buy levels beyond ten and any entries after
                // them are not shown.
                if (upperQueueCount > levelCount / 2) {
                    break;
                }

                // Once the last entry is reached with fewer than ten buys, the rest of the buy
                // side is filled. Example: 4 buys give placeholders 买5 to 买10. The counter then
                // exceeds ten, and the break check on the next pass ends the loop before this
                // block can repeat.
                if (i >= entrusts.size() - 1 && buyCount < levelCount / 2) {
                    for (int k = levelCount / 2 - buyCount; k > 0; k--) {
                        rect.set(10, (int) (anchorY + scrollOffset - labelSpacing / 2.0), (int) (columnX / 3.0F - DensityUtil2.dpToPx(3.0F)) - 10, (int) (anchorY + scrollOffset + labelSpacing / 2.0));
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
                        ChartView.drawTextInRoundRect(canvas, rect, "买" + upperQueueCount, paint, 0, 0, 0.0F);
                        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
                        canvas.drawLine(0, (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), getLayerWidth(), (float) (anchorY + scrollOffset + labelSpacing / 2.0 - 1.0), paint);
                        upperQueueCount++;
                        anchorY += labelSpacing;
                    }
                }

            }
            // For snapshot stocks, price and volume for all twenty rows come from the latest quote
            // instead, written over the queue rows starting at row 0.
            if (StockCodeUtil.usesQueueSnapshot(getStock().getStockNum()) && quoteData != null) {
                //逐行绘制行情中各档的价格和数量
                Rect rect1 = new Rect((int) (columnX / 3.0F - DensityUtil2.dpToPx(3.0F)), (int) (scrollOffset + 0.0 * labelSpacing), (int) (columnX * 2.0F / 3.0F - DensityUtil2.dpToPx(3.0F)), (int) (scrollOffset + labelSpacing + 0.0 * labelSpacing));
                Rect rect2 = new Rect((int) (columnX * 2.0F / 3.0F - DensityUtil2.dpToPx(3.0F) + 10.0F), (int) (scrollOffset + 0.0 * labelSpacing), (int) (columnX - 10.0F), (int) (scrollOffset + labelSpacing + 0.0 * labelSpacing));

                paint.setTextAlign(Paint.Align.RIGHT);
                // Missing or zero quote fields leave the cell blank; each pair of rects then steps
                // down one row, in the same sell-10-to-buy-10 order as the labels.
                if (quoteData.get(Protocol5056Fields.SELL_PRICE_10) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_10).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_10).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_10).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_10) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_10).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    // Quote volumes are printed with string concatenation, unformatted.
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_10) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_9) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_9).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_9).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_9).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_9) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_9).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_9) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_8) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_8).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_8).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_8).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_8) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_8).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_8) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_7) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_7).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_7).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_7).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_7) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_7).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_7) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_6) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_6).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_6).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_6).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_6) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_6).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_6) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_5) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_5).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_5).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_5).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_5) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_5).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_5) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_4) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_4).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_4).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_4).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_4) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_4).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_4) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_3) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_3).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_3).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_3).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_3) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_3).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_3) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.SELL_PRICE_2) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_2).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_2).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_2).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_2) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_2).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_2) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                // Tenth row, 卖1, the last of the sell side.
                if (quoteData.get(Protocol5056Fields.SELL_PRICE_1) != null && quoteData.get(Protocol5056Fields.SELL_PRICE_1).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.SELL_PRICE_1).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.SELL_PRICE_1).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.SELL_VOLUME_1) != null && quoteData.get(Protocol5056Fields.SELL_VOLUME_1).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.SELL_VOLUME_1) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                // Eleventh row, 买1, directly under the 卖1 band; buy levels continue downward from
                // here.
                if (quoteData.get(Protocol5056Fields.BUY_PRICE_1) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_1).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_1).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_1).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_1) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_1).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_1) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_2) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_2).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_2).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_2).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_2) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_2).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_2) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_3) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_3).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_3).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_3).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_3) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_3).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_3) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_4) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_4).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_4).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_4).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_4) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_4).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_4) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_5) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_5).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_5).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_5).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_5) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_5).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_5) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_6) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_6).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_6).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_6).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_6) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_6).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_6) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_7) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_7).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_7).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_7).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_7) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_7).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_7) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_8) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_8).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_8).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_8).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_8) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_8).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_8) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                if (quoteData.get(Protocol5056Fields.BUY_PRICE_9) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_9).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_9).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_9).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_9) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_9).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_9) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;

                // Twentieth and last row, 买10, matching the last label row when ten buy rows are
                // drawn.
                if (quoteData.get(Protocol5056Fields.BUY_PRICE_10) != null && quoteData.get(Protocol5056Fields.BUY_PRICE_10).longValue() != 0L) {
                    paint.setColor(getPriceColor(quoteData.get(Protocol5056Fields.BUY_PRICE_10).intValue(), priceDecimals));
                    ChartView.drawTextInRoundRect(canvas, rect1, NumberFormatUtil.formatLongOrDash(quoteData.get(Protocol5056Fields.BUY_PRICE_10).longValue(), volumeDecimals), paint, 0, 0, 0.0F);
                }
                if (quoteData.get(Protocol5056Fields.BUY_VOLUME_10) != null && quoteData.get(Protocol5056Fields.BUY_VOLUME_10).longValue() != 0L) {
                    paint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    ChartView.drawTextInRoundRect(canvas, rect2, quoteData.get(Protocol5056Fields.BUY_VOLUME_10) + "", paint, 0, 0, 0.0F);
                }
                rect1.top += labelSpacing;
                rect1.bottom += labelSpacing;
                rect2.top += labelSpacing;
                rect2.bottom += labelSpacing;
            }

            paint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
            // A 2 px vertical divider between the label area and the order columns, over the whole
            // layer height.
            canvas.drawRect(labelWidth, 0, 2.0F + labelWidth, getLayerHeight(), paint);


        }

        /**
         * Null until the first draw has built the region.
         */
        @Override
        public HitRegion[] getHitRegions() {
            return clickAreas;
        }

        /**
         * Turns a tap into a level by row arithmetic, using the counts from the last draw, and
         * opens the detail dialog for it.
         */
        @Override
        public void onClick(HitRegion hitRegion) {
            if (hitRegion.name.contains("点击")) {
                if (entrusts.size() > 0) {
                    BuySellQueue entrust = null;

                    int sellIndex = -1;
                    int buyIndex = -1;
                    // Rows 0 to 9 are sells and 10 to 19 buys. Example: touchY 500, scrollOffset
                    // -100 and labelSpacing 40 give row 15, buy offset 5, so the sixth buy entry
                    // (买6).
                    int entrustIndex = (int) ((hitRegion.touchY - scrollOffset) / labelSpacing);
                    // A buy row counts from the first BUY entry in the snapshot, which assumes
                    // buys are contiguous in sorted order.
                    if ((entrustIndex - levelCount / 2) >= 0 && (entrustIndex - levelCount / 2) < buyCount) {
                        for (int i = 0; i < entrusts.size(); i++) {
                            if (entrusts.get(i).getTradeFlag() == TradeFlagType.BUY) {
                                buyIndex = i;
                                break;
                            }
                        }
                        if (buyIndex >= 0) {
                            buyIndex += (entrustIndex - levelCount / 2);
                            entrust = entrusts.get(buyIndex);
                        }
                    } else if ((entrustIndex - levelCount / 2) < 0 && (levelCount / 2 - entrustIndex) <= sellCount) {

                        // Sell rows count back from the last SELL entry, which sits in the 卖1 row.
                        // Example: row 9 takes the last sell and row 7 the one two before it (卖3).
                        for (int i = entrusts.size() - 1; i >= 0; i--) {
                            if (entrusts.get(i).getTradeFlag() == TradeFlagType.SELL) {
                                sellIndex = i;
                                break;
                            }
                        }
                        if (sellIndex >= 0) {
                            sellIndex -= (levelCount / 2 - entrustIndex - 1);
                            entrust = entrusts.get(sellIndex);
                        }
                    }

                    // No dialog opens for placeholder rows or taps outside the rows, because
                    // entrust stays null.
                    if (entrust != null) {
                        if (isPortrait) {
                            EMLogEvent.w(getContext(), "l2sp.dwmx");
                        } else {
                            EMLogEvent.w(getContext(), "l2hp.dwmx");
                        }
                        EntrustDetailDialogFragment dialog = new EntrustDetailDialogFragment();
                        dialog.setStock(getStock());
                        // 0 marks a buy level and 1 any other.
                        int orderType = entrust.getTradeFlag() == TradeFlagType.BUY ? 0 : 1;
                        // Snapshot stocks pass the quote's level-1 total for the side; others pass
                        // the tapped level's own volume.
                        if (StockCodeUtil.usesQueueSnapshot(getStock().getStockNum())) {
                            if (orderType == 0) {
                                dialog.setOrderData(orderType, entrust.getPrice(), buyTotal, prevClose, priceDecimals);
                            } else {
                                dialog.setOrderData(orderType, entrust.getPrice(), sellTotal, prevClose, priceDecimals);
                            }
                        } else {
                            dialog.setOrderData(orderType, entrust.getPrice(), entrust.getVolume(), prevClose, priceDecimals);
                        }
                        dialog.show(getChildFragmentManager(), "EntrustDialogFragment");
                    }
                }
            }
        }
    }


}
