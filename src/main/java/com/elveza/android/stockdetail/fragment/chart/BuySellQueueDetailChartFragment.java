/*
 * Draws a scrollable level-2 queue chart for one stock: a best-sell header row (price and volume),
 * the sell order volumes six to a row, a best-buy header row, then the buy order volumes six to a
 * row. onActivate sizes the rows, adds a QueueRenderer to the ChartView and starts socket
 * requests; quote replies and data-bus broadcasts go through handleData, queue replies through
 * onQueueData, and each path hands the renderer back to the chart to redraw. Touch events drive an
 * IDLE/SCROLLING state machine that changes the shared scrollY offset, and a release while
 * scrolling starts a decelerating fling animation. onReset clears the lists, prices and scroll
 * position.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.Protocol5063Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BuySellQueueDetailChartFragment extends ChartFragment {

    /**
     * Stops onActivate from starting requests twice; onInactivate and onReset clear it.
     */
    private boolean activated = false;
    /**
     * Reference price that the best buy and sell prices are compared against to choose their text
     * colour.
     */
    private long prevClosePrice = 0;
    private long buyVolume = 0;
    private long sellVolume = 0;
    private long buyPrice = 0;
    private long sellPrice = 0;

    /**
     * Number of decimal places used when formatting prices; it is taken from each queue reply and
     * falls back to 2 when the reply lacks it.
     */
    private int priceDigits = 2;
    private DataMap dataPacket = new DataMap();

    private QueueRenderer renderer;
    private List<DataMap> buyList = new ArrayList<DataMap>();
    private List<DataMap> sellList = new ArrayList<DataMap>();

    private int sellPageCount;
    private int buyPageCount;

    private float textSize2;
    private float rowHeight;

    private Paint paint;
    /**
     * One parameter map reused for every queue request; it always asks for the order volume field,
     * and setStockCode adds the stock code before requestQueue sends it.
     */
    private DataMap requestParams = new DataMap()
            .put(Protocol5063Fields.REQUEST_FIELDS, new Packet2[] {Protocol5063Fields.ORDER_VOLUME});

    /**
     * Vertical content offset in pixels, kept at or below 0; content is drawn shifted up by its
     * absolute value.
     */
    private float scrollY = 0f;
    private State state;
    /**
     * Set by onQueueData while a fling runs so that the next animation frame cancels the fling
     * instead of applying it.
     */
    private boolean cancelAnimation;

    /**
     * Total drawn height of all rows, recomputed by updateScrollBounds; it stays 0 until the first
     * queue reply arrives.
     */
    private float contentHeight;
    private ValueAnimator scrollAnimator;
    private ChartView chartView;
    private VelocityTracker velocityTracker;
    private float yVelocity;
    /**
     * Last touch position; each move event overwrites it, so deltas are measured per event rather
     * than from the first press.
     */
    private float downX;
    private float downY;

    /**
     * SCROLLING is entered by a dominant vertical drag or by a fling start; it also decides
     * whether the scroll bar is drawn.
     */
    enum State {
        SCROLLING,
        IDLE
    }

    public BuySellQueueDetailChartFragment() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.state = State.IDLE;
        this.cancelAnimation = false;
    }

    /**
     * Sets the shared paint's text size as a side effect and returns the full font box height,
     * from top to bottom.
     */
    private float textHeight() {
        this.paint.setTextSize(this.textSize2);
        return this.paint.getFontMetrics().bottom - this.paint.getFontMetrics().top;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment's whole view is a single ChartView that fills its container; listeners must
        // be attached after it exists.
        chartView = new ChartView(getContext());
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initListeners();
        return chartView;
    }

    /**
     * The animator is created with no values; startFling fills in the start and end offsets and
     * the duration each time it runs.
     */
    private void initListeners() {
        // 初始化动画监听
        scrollAnimator = ValueAnimator.ofInt();
        scrollAnimator.setInterpolator(new DecelerateInterpolator(2f));
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                state = State.IDLE;
                cancelAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                state = State.IDLE;
                cancelAnimation = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                state = State.SCROLLING;
            }
        });
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cancel request from onQueueData is carried out here, on the next frame, and
                // the flag is cleared before cancelling.
                if (cancelAnimation) {
                    cancelAnimation = false;
                    animation.cancel();
                } else {
                    // The animator was built with ofInt, so the animated value is an Integer
                    // offset.
                    int currentPercent = (int) animation.getAnimatedValue();
                    scrollY = currentPercent;
                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{renderer});
                }
            }
        });

        // 监听touch事件
        chartView.setOnTouchListener(new View.OnTouchListener() {
            {
                // This instance initializer runs once, when the listener is created, recycling any
                // earlier tracker before obtaining a new one.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
            }

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Keeps the parent from intercepting the gesture, so vertical drags stay in this
                // chart.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // With both queues empty there is nothing to scroll, so the events are still
                // consumed but ignored.
                if (buyList.size()+sellList.size() > 0) {
                    switch (e.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = e.getX();
                            downY = e.getY();
                            // A new press drops old samples; a running fling is cancelled so the
                            // finger takes over at the current offset.
                            velocityTracker.clear();
                            // 手指再次点中，停掉当前的动画
                            if (null != scrollAnimator && scrollAnimator.isRunning()) {
                                scrollAnimator.cancel();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // computeCurrentVelocity(1) gives pixels per millisecond; yVelocity
                            // keeps the latest value for checkScrollStart and startFling.
                            velocityTracker.addMovement(e);
                            // 以每毫秒移动的像素计算速度
                            velocityTracker.computeCurrentVelocity(1);
                            yVelocity = velocityTracker.getYVelocity();

                            float x = e.getX() - downX;
                            float y = e.getY() - downY;
                            checkScrollStart(x, y);

                            // dragging process
                            if (state == State.SCROLLING) {
                                // The new offset must lie strictly between height minus
                                // contentHeight and 0, or the whole step is dropped rather than
                                // clamped; with height 400 and contentHeight 600 the offset stays
                                // within -200 to 0, and content shorter than the view never drags.
                                if (scrollY + y < 0 && scrollY + y > chartView.getHeight() - contentHeight) {
                                    scrollY += y;
                                    chartView.addLayersAt(1, new ChartView.ChartLayer[]{renderer});
                                }
                            }

                            downX = e.getX();
                            downY = e.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // A release or cancel only flings if a drag was recognised; a plain
                            // tap leaves the state IDLE.
                            if (state == State.SCROLLING) {
                                // start fling animation
                                startFling();
                            }
                            break;
                    }
                }

                return true;
            }
        });
    }

    /**
     * 触发滚动动画
     */
    private void startFling() {
        // y轴减速滚动的动画
        long duration = Math.min(800, (long) Math.abs(yVelocity) * 100);
        // Duration is 100 ms per whole px/ms of speed, capped at 800; the speed is truncated
        // before multiplying, so 2.5 px/ms gives 200 ms, and from -50 the target is -50 + (-2.5 ×
        // 200 / 4) = -175.
        int finalY = (int) (scrollY + (int) (yVelocity * duration / 4));
        // adjust y-scrolling
        finalY = Math.max(finalY, (int) (chartView.getHeight() - contentHeight));
        // The target is clamped to between height minus contentHeight and 0; with height 400 and
        // contentHeight 600, -175 stays as it is.
        scrollAnimator.setIntValues((int) scrollY, Math.min(0, finalY));
        scrollAnimator.setDuration(duration);
        scrollAnimator.start();
    }

    /**
     * 检测滚动
     *
     * @param x x轴差距
     * @param y y轴差距
     */
    private void checkScrollStart(float x, float y) {

        // Only an idle gesture can start scrolling: vertical movement must exceed horizontal and
        // the speed must exceed 0.02 px/ms.
        if (state == State.IDLE) {
            //y轴距离大于x轴距离，并且y轴速度大于0.02
            if (Math.abs(y) > Math.abs(x) && Math.abs(yVelocity) > 0.02) {
                state = State.SCROLLING;
            }
        }

    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        activated = false;
    }

    @Override
    protected void onReset() {
        // Removes every chart layer, so the renderer is only shown again after onActivate re-adds
        // it; clearing activated is what allows that.
        this.chartView.clearLayers();
        this.activated = false;
        this.buyList = new ArrayList<DataMap>();
        this.sellList = new ArrayList<DataMap>();
        this.dataPacket = new DataMap();
        this.prevClosePrice = 0;
        this.buyVolume = 0;
        this.sellVolume = 0;
        this.buyPrice = 0;
        this.sellPrice = 0;

        this.priceDigits = 2;
        this.sellPageCount = 0;
        this.buyPageCount = 0;

        this.scrollY = 0;
        this.state = State.IDLE;
    }

    @Override
    protected void onActivate() {
        // Does nothing without a stock or when already active.
        if (getStock() == null || activated) {
            return;
        }

        activated = true;
        // Row height must be known before the renderer draws or scroll bounds are computed.
        initSizes();
        // Without level-2 support and permission no layer is added and nothing is requested, yet
        // activated stays true until reset or inactivation.
        if (getStock().supportLevel2() && SocketManager.isLevel2Permission()) {
            setStockCode(getStock().getStockNum());
            this.chartView.addLayersAt(1, new ChartView.ChartLayer[]{this.renderer = new QueueRenderer()});

            // The P5056 quote is requested only when no data bus is bound; otherwise quotes arrive
            // through onDataChanged.
            if (!isDataBusBound()) {
                requestQuote();
            }
            requestQueue();
        }
    }

    @Override
    protected void onDataChanged(DataMap data) {
        super.onDataChanged(data);
        // Broadcast quotes sit under PriceBoardFragment's board key; the nested entrust-queue map
        // is the part handled here.
        DataMap broadcast = data.get(PriceBoardFragment.broadcastBoardKey);
        if (broadcast != null) {
            handleData(broadcast.get(PriceBoardFragment.entrustQueueKey));
        }
    }

    @Override
    protected boolean isReadyToDraw() {
        // Drawing needs both the view and the renderer; the renderer exists only after a level-2
        // activation.
        return this.chartView != null && this.renderer != null;
    }

    private void initSizes() {
        this.textSize2 = AppContext.get().getResources().getDimension(R.dimen.buynsale_textsize_one);

        // Each row is 2.5 text heights tall, leaving room above and below the vertically centred
        // text.
        this.rowHeight = textHeight() * 2.5f;
    }

    private void handleData(DataMap data) {
        // Each price or volume field overwrites the stored value only when present, so a partial
        // update keeps the earlier values.
        if (data == null) return;
        DataMap quote = data.get(Protocol5056Fields.QUOTE);
        if (quote != null) {
            this.buyVolume = quote.get(Protocol5056Fields.BUY_VOLUME) == null ? this.buyVolume : quote.get(Protocol5056Fields.BUY_VOLUME).longValue();
            this.buyPrice = quote.get(Protocol5056Fields.BUY_PRICE) == null ? this.buyPrice : quote.get(Protocol5056Fields.BUY_PRICE).longValue();
            this.sellPrice = quote.get(Protocol5056Fields.SELL_PRICE) == null ? this.sellPrice : quote.get(Protocol5056Fields.SELL_PRICE).longValue();
            this.sellVolume = quote.get(Protocol5056Fields.SELL_VOLUME) == null ? this.sellVolume : quote.get(Protocol5056Fields.SELL_VOLUME).longValue();

            // The three nested price items are tried in order and the first present one overrides
            // the top-level values; for example, with the first item absent and the second
            // present, the second supplies the four values and the fallback is not read.
            if (!applyPriceItem(quote.get(Protocol5056Fields.FIRST_PRICE_ITEM))) {
                if (!applyPriceItem(quote.get(Protocol5056Fields.SECOND_PRICE_ITEM))) {
                    if (!applyPriceItem(quote.get(Protocol5056Fields.FALLBACK_PRICE_ITEM))) {
                        Logger2.log("BuySellQueueDetailChartFragment", "set sell and buy failed");
                    }
                }
            }

            // The previous close is read last and likewise kept when the reply lacks it.
            this.prevClosePrice = quote.get(Protocol5056Fields.PREV_CLOSE_PRICE) == null ? this.prevClosePrice : quote.get(Protocol5056Fields.PREV_CLOSE_PRICE).longValue();

            // Hands the renderer back to the chart at layer index 1, the same call every update
            // path uses to redraw.
            this.chartView.addLayersAt(1, new ChartView.ChartLayer[]{this.renderer});
        }
    }

    /**
     * Returns true whenever the item map exists, even if it holds none of the four fields.
     */
    private boolean applyPriceItem(DataMap quote) {
        if (quote != null) {
            this.buyVolume = quote.get(Protocol5056Fields.BUY_VOLUME) == null ? this.buyVolume : quote.get(Protocol5056Fields.BUY_VOLUME).longValue();
            this.buyPrice = quote.get(Protocol5056Fields.BUY_PRICE) == null ? this.buyPrice : quote.get(Protocol5056Fields.BUY_PRICE).longValue();
            this.sellPrice = quote.get(Protocol5056Fields.SELL_PRICE) == null ? this.sellPrice : quote.get(Protocol5056Fields.SELL_PRICE).longValue();
            this.sellVolume = quote.get(Protocol5056Fields.SELL_VOLUME) == null ? this.sellVolume : quote.get(Protocol5056Fields.SELL_VOLUME).longValue();

        }
        return quote != null;
    }

    private void setStockCode(String stockCode) {
        // Must run before requestQueue, since the queue request sends requestParams as it is.
        this.requestParams.put(Protocol5063Fields.STOCK_CODE, stockCode);
    }

    private void requestQuote() {
        // Asks only for the previous close and the fallback price item; the job is tied to this
        // fragment's lifecycle and to the running market session.
        SocketJobBuilder.create(new Protocol5056Fields(), "BuySellQueueChartFragment-P5056")
                .request(new DataMap()
                        .put(Protocol5056Fields.STOCK_CODE, this.getStock().getStockNum())
                        .put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST)
                        .put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{
                                Protocol5056Fields.PREV_CLOSE_PRICE,
                                Protocol5056Fields.FALLBACK_PRICE_ITEM
                        })
                )
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        handleData(job.getResponse());
                    }
                })
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .build()
                .start();
    }

    private void requestQueue() {
        // Sends the shared requestParams; replies arrive in onQueueData for as long as the
        // lifecycle and session bindings allow.
        SocketJobBuilder.create(new Protocol5063Fields(), "BuySellAndDealDetailChartFragment-P5063")
                .request(this.requestParams)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        onQueueData(job.getResponse());
                    }
                })
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .build()
                .start();
    }

    private void onQueueData(DataMap data) {
        // New data stops a running fling through the flag and sets the state to idle at once.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            cancelAnimation = true;
        }
        state = State.IDLE;

        if (data != null) {
            this.dataPacket = data;
            // The decimal count is read as a short and defaults to 2 when missing.
            this.priceDigits = (this.dataPacket.get(Protocol5063Fields.PRICE_DECIMALS) == null) ? 2 : this.dataPacket.get(Protocol5063Fields.PRICE_DECIMALS).shortValue();
            List<DataMap> itemList = this.dataPacket.get(Protocol5063Fields.QUEUE_LIST);
            // Only the lists present in this reply replace the stored ones; if a direction is
            // absent its previous list stays.
            if (itemList != null) for (DataMap item : itemList) {
                List<DataMap> dealList = item.get(Protocol5063Fields.ORDER_LIST);
                // Items without an order list or a direction are skipped; a later item with the
                // same direction replaces an earlier one.
                if (dealList == null || item.get(Protocol5063Fields.DEAL_DIRECT) == null) continue;
                if (item.get(Protocol5063Fields.DEAL_DIRECT) == DealDirect.BUY) {
                    this.buyList = dealList;
                } else if (item.get(Protocol5063Fields.DEAL_DIRECT) == DealDirect.SELL) {
                    this.sellList = dealList;
                }
            }
        }

        // Bounds must be recomputed before redrawing because the list sizes may have changed.
        updateScrollBounds();

        this.chartView.addLayersAt(1, new ChartView.ChartLayer[]{this.renderer});
    }

    private void updateScrollBounds() {
        // Rows per side are the ceiling of size divided by 6, with at least one: 13 orders give 2
        // + 1 = 3 rows, 5 give 1, and 0 also gives 1.
        this.sellPageCount = this.sellList.size() / 6;
        if (this.sellList.size() % 6 > 0) this.sellPageCount += 1;
        if (this.sellPageCount < 2) this.sellPageCount = 1;

        this.buyPageCount = this.buyList.size() / 6;
        if (this.buyList.size() % 6 > 0) this.buyPageCount += 1;
        if (this.buyPageCount < 2) this.buyPageCount = 1;

        // The two extra rows are the sell and buy headers; with rowHeight 40, 3 sell rows and 1
        // buy row the content is 40 × 6 = 240.
        contentHeight = rowHeight * (sellPageCount + buyPageCount + 2);

        // adjust scroll Bounds
        if (scrollY < this.chartView.getHeight() - this.contentHeight) {
            // An offset past the new bottom limit is pulled back to one pixel above it, or to 0
            // when content fits; with height 400, contentHeight 600 and scrollY -250 the offset
            // becomes -201.
            scrollY = Math.min(this.chartView.getHeight() - this.contentHeight - 1, 0);
        }
    }

    /**
     * Shares the fragment's paint and reads its fields directly, so it always draws the latest
     * state.
     */
    private class QueueRenderer extends ChartView.ChartLayer {
        private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * Paints the background, then the border, then the rows, and adds the scroll bar only
         * while scrolling with content taller than the layer.
         */
        @Override
        public void draw(Canvas c) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ColorUtil.getColor(R.color.stock_minute_bg_color));
            paint.setStyle(Paint.Style.FILL);
            c.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            drawFrame(c);
            drawQueueRows(c);

            if (state == State.SCROLLING) {
                if (contentHeight > this.getLayerHeight()) {
                    onLayerDraw(c);
                }
            }
        }

        private void onLayerDraw(Canvas canvas) {
            // The bar is 8 px wide at the right edge and spans the visible fraction of the
            // content; with height 400, contentHeight 800 and scrollY -200 it runs from 100 to
            // 300.
            paint.setColor(ColorUtil.getColor(R.color.stock_minute_text_normal_color));
            paint.setAlpha(150);
            paint.setStyle(Paint.Style.FILL);
            // draw a slim scroll bar
            canvas.drawRect(
                    chartView.getWidth() - 10,
                    chartView.getHeight() * (Math.abs(scrollY) / contentHeight),
                    chartView.getWidth() - 2,
                    chartView.getHeight() * ((chartView.getHeight() + Math.abs(scrollY)) / contentHeight),
                    paint);
        }

        private void drawQueueRows(Canvas c) {
            // Half a row: text is centred on each row's middle, so the first row's centre is at
            // infoSub.
            int infoSub = (int) (rowHeight / 2);

            paint.reset();
            paint.setAntiAlias(true);
            linePaint.setColor(ColorUtil.getColor(R.color.stock_minute_frame_color));
            linePaint.setStyle(Paint.Style.STROKE);

            // 设置文字大小
            paint.setTextSize(textSize2);

            // 卖一行，滚出顶部后不再绘制
            if (infoSub + 10 + scrollY > 0) {
                // The sell header is skipped once it lies wholly above the top edge, 10 px of
                // margin included.
                paint.setColor(ColorUtil.getColor(R.color.stock_minute_text_normal_color));
                drawCenteredText("卖一", 10, (int) (infoSub + scrollY), paint, c);
                // Label, price and volume run left to right, each starting 20 px after the
                // previous text's measured width.
                float headerX = 10 + (paint.measureText("卖一") + 20);

                paint.setColor(colorForChange(NumberFormatUtil.compareLongSign(sellPrice, prevClosePrice)));
                String sellPriceStr = NumberFormatUtil.formatLongOrDash(sellPrice, priceDigits);
                drawCenteredText(sellPriceStr, (int) headerX, (int) (infoSub + scrollY), paint, c);
                headerX = paint.measureText(sellPriceStr) + 20 + headerX;

                paint.setColor(ColorUtil.getColor(R.color.stock_minute_text_normal_color));
                drawCenteredText(String.valueOf(sellVolume), (int) headerX, (int) (infoSub + scrollY), paint, c);
                // Divider under the sell header, one row height below the offset top.
                c.drawLine(0, scrollY + rowHeight, getLayerWidth(), scrollY + rowHeight, linePaint);
            }

            // 每行显示6个委托量
            float lineWidth = (this.getLayerWidth() - 2 * 5.0f) / 6.0f;

            // Right alignment ends each volume at its column's right edge; columns are a sixth of
            // the width minus 5 px margins on each side.
            paint.setTextAlign(Paint.Align.RIGHT);
            // Sell rows start one row below the header, and the first column's right edge is at
            // lineWidth + 5.
            int y = (int) (infoSub + rowHeight);
            float x = lineWidth + 5;
            int recordCount = 0;
            paint.setColor(ColorUtil.getColor(R.color.stock_price_text_green));
            if (sellList.size() != 0) {
                for (int k = 0; k < sellList.size(); k++) {
                    // 跳过已滚出顶部的行
                    if (y + 10 + scrollY > 0) {
                        // All six volumes of a row share the same y, so the off-screen test skips
                        // whole rows and x only advances for drawn entries.
                        drawCenteredText(NumberFormatUtil.formatWanYiNumber(sellList.get(k).get(Protocol5063Fields.ORDER_VOLUME).longValue()), (int) x, (int) (y + scrollY), paint, c);
                        x += lineWidth;
                    }
                    recordCount++;
                    // After every sixth order the next row starts, unless it was the last order,
                    // so y ends on the last sell row; 13 orders give rows at y, y + rowHeight and
                    // y + 2 × rowHeight.
                    if (recordCount % 6 == 0) {
                        if (k < sellList.size() - 1) {
                            y += rowHeight;
                            x = lineWidth + 5;
                        }
                    }
                }
            }
            // Moves to the buy header; with no sell orders this leaves one empty row, matching the
            // minimum of one page in updateScrollBounds.
            y += rowHeight;

            // 买队列
            if (y + 10 + scrollY > 0) {
                // The buy header uses the same left-to-right layout as the sell header, colouring
                // the price against the previous close.
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setColor(ColorUtil.getColor(R.color.stock_minute_text_normal_color));
                drawCenteredText("买一", 10, (int) (y + scrollY), paint, c);
                float headerX = 10 + (paint.measureText("买一") + 20);

                paint.setColor(colorForChange(NumberFormatUtil.compareLongSign(buyPrice, prevClosePrice)));
                String buyPriceStr = NumberFormatUtil.formatLongOrDash(buyPrice, priceDigits);
                drawCenteredText(buyPriceStr, (int) headerX, (int) (y + scrollY), paint, c);
                headerX = paint.measureText(buyPriceStr) + 20 + headerX;

                paint.setColor(ColorUtil.getColor(R.color.stock_minute_text_normal_color));
                drawCenteredText(String.valueOf(buyVolume), (int) headerX, (int) (y + scrollY), paint, c);

                //为分割线做的调整
                c.drawLine(
                        0,
                        (int) (y + scrollY) - rowHeight / 2,
                        getLayerWidth(),
                        (int) (y + scrollY) - rowHeight / 2,
                        linePaint
                );
                // Dividers half a row above and below the buy header's centre frame it between the
                // two queues.
                c.drawLine(0, (int) (y + scrollY) + rowHeight / 2, getLayerWidth(),
                        (int) (y + scrollY) + rowHeight / 2, linePaint);
            }
            // Buy volumes start one row under the buy header, with x back at the first column.
            y += rowHeight;
            x = lineWidth + 5;

            // The buy rows wrap exactly like the sell rows, six per row, coloured with the red
            // price colour.
            recordCount = 0;
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(ColorUtil.getColor(R.color.stock_price_text_red));
            if (buyList.size() != 0) {
                for (int k = 0; k < buyList.size(); k++) {
                    if (y + 10 + scrollY > 0) {
                        drawCenteredText(NumberFormatUtil.formatWanYiNumber(buyList.get(k).get(Protocol5063Fields.ORDER_VOLUME).longValue()), (int) x, (int) (y + scrollY), paint, c);
                        x += lineWidth;
                    }

                    recordCount++;
                    if (recordCount % 6 == 0) {
                        if (k < buyList.size() - 1) {
                            y += rowHeight;
                            x = lineWidth + 5;
                        }
                    }
                }
            }
        }

        /**
         * The comparison result is matched against colour integers: Color.RED picks the red
         * resource, Color.GREEN or the other constant picks the green one, and any other value the
         * normal text colour.
         */
        private int colorForChange(int compareLongSign) {
            switch (compareLongSign) {
                case Color.RED:
                    return ColorUtil.getColor(R.color.stock_price_text_red);

                case Color.GREEN:
                case -16724992:
                    return ColorUtil.getColor(R.color.stock_price_text_green);

                default:
                    return ColorUtil.getColor(R.color.stock_minute_text_normal_color);
            }

        }

        private void drawFrame(Canvas c) {

            //绘制边框
            paint.setColor(ColorUtil.getColor(R.color.stock_minute_frame_color));
            paint.setStyle(Paint.Style.STROKE);
            // The border spans the layer width and the full content height, ignoring the scroll
            // offset.
            c.drawRect(1, 0, this.getLayerWidth() - 1, contentHeight - 1, paint);

        }

        private void drawCenteredText(String text, int x, int y, Paint paint, Canvas c) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The baseline is y minus half of (top + bottom), which puts the centre of the font
            // box on y; with top -20 and bottom 5 the baseline is y + 7.5.
            c.drawText(text, x, y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom, paint);
        }

    }

}
