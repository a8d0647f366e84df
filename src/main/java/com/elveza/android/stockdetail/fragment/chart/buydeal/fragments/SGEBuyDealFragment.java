/*
 * Shows one stock's buy/sell levels and its recent trades in a single ChartView layer, fed by two
 * looping socket jobs. The 5512 job supplies bid levels and the previous settle. The 5514 job
 * supplies trade details, the bid and ask limits and the settle price. A first, non-push reply
 * replaces the stored data, and later pushes merge into it or append to it. After every reply the
 * layer is handed to the view again. A tap switches the layer between two layouts, and the choice
 * is kept in a static flag on the draw helper so a newly built layer starts in the same layout.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawHelper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

public class SGEBuyDealFragment extends AbsBuyDealFragment {
    private BuyDealChart dealChart;
    /**
     * Built once when the fragment is created, so onCreateView returns this same instance every
     * time and no layout is inflated.
     */
    private ChartView chartView = new ChartView(AppContext.getContext());
    /**
     * -1 means no full 5514 reply yet; onReset restores this value, and the value is passed
     * unchanged to the trade-detail drawing.
     */
    private int bidLimit = -1;
    private int askLimit = -1;
    /**
     * Stays 0 until a full 5514 reply arrives, or until a 5512 prevSettle arrives for stocks that
     * use yesterday's settle.
     */
    private long settlePrice = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(layoutParams);
        return chartView;
    }

    /**
     * Compare modes draw three levels instead of five and use a shorter top block in the full
     * layout.
     */
    private boolean isCompareChart () {
        return getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1
                || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2;
    }

    /**
     * Decides whether the bottom strip exists; when it does, that strip is the "更多成交" hit region.
     */
    private boolean hasSettleBar () {
        boolean h = portrait && (getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART);
        return h;
    }

    /**
     * Returns limits and settle price to their initial values and empties the view; dealChart
     * itself is not cleared here but is replaced by the next onBindStock.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();

        bidLimit = -1;
        askLimit = -1;
        settlePrice = 0;

        if (chartView != null) {
            chartView.clearLayers();
        }
    }

    @Override
    protected void onChartModeChanged(ChartFragment.ChartMode mOldMode, ChartFragment.ChartMode mCurMode) {
        super.onChartModeChanged(mOldMode, mCurMode);

        // Order matters: reset first, then onBindStock builds a fresh layer, then onActivate
        // applies the saved layout and starts jobs whose primary flag reflects the new mode.
        onReset();
        onBindStock(stock);
        onActivate();
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        // A new layer on each bind means its cached hit regions and settlePx are computed again
        // for the current orientation and mode.
        dealChart = new BuyDealChart();

        chartView.addLayers(new ChartView.ChartLayer[]{dealChart});
    }

    @Override
    protected void onActivate() {
        if (stock != null) {
            if (null != dealChart) {
                // Copies the shared static flag so the layout last chosen by a tap survives
                // rebinding.
                dealChart.setMode(BuyDealDrawHelper.flag);
                chartView.addLayers(new ChartView.ChartLayer[]{dealChart});
            }
            // Each activation builds two new jobs and overwrites the job fields with them.
            requestData ();

        }
    }

    private void requestData() {
        // Only the second compare chart is non-primary; the builders then add PUSH_TYPE REQUEST to
        // its parameters.
        boolean primary = (getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);
        dealDetailJob = buildP5512Job(stock, primary);
        dealDetailJob.start();
        basicInfoJob = buildP5514Job(stock, primary);
        basicInfoJob.start();
    }

    private Job buildP5514Job(Stock stock, boolean primary) {
        DataMap requestParam = new DataMap();
        if (!primary) {
            requestParam.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        requestParam.put(Protocol5514Fields.CODE, stock.getStockNum());
        requestParam.put(Protocol5514Fields.REQUEST_FIELDS, new Packet2[]{
                Protocol5514Fields.DEAL_TIME,
                Protocol5514Fields.DEAL_PRICE,
                Protocol5514Fields.DEAL_VOLUME,
                Protocol5514Fields.DEAL_OPEN_INTEREST,
                Protocol5514Fields.DEAL_NATURE,
                Protocol5514Fields.DEAL_INDEX});
        // A count request for 20 trades, the same number appendDealDetail keeps and drawSellMode
        // caps its rows at.
        requestParam.put(Protocol5514Fields.REQUEST_TYPE, RequestType.COUNT);
        requestParam.put(Protocol5514Fields.REQUEST_COUNT, 20);

        // The tag joins a fixed name with reqTagSuffix; the job loops, is bound to this fragment's
        // lifecycle and routes its response to handleData.
        SocketJobBuilder builder = SocketJobBuilder.create(new Protocol5514Fields(),
                "SGEBuyDealFragment-P5514" + reqTagSuffix)
                .setRequestParam(requestParam)
                .bindLifecycle(this)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        handleData(dataMap);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.log("onFail p5514");
                    }
                });
        // US stocks are also tied to the NYSE session lifecycle.
        if (stock.isUSA()) {
            builder.bindSessionLife(MarketSessionLife.nyse);
        }
        return builder.build();
    }

    private void handleData(DataMap dataMap) {
        // 非推送为全量数据，推送为增量成交明细
        if (!dataMap.get(ProtocolKeys.RESPONSE_TYPE).isPush()) {
            // The limit is read as a short and widened into the int field.
            bidLimit = dataMap.get(Protocol5514Fields.BID_LIMIT).shortValue();

            askLimit = dataMap.get(Protocol5514Fields.ASK_LIMIT).shortValue();

            settlePrice = dataMap.get(Protocol5514Fields.SETTLE_PRICE).longValue();
            // For stocks that use yesterday's settle, if 5512 data is already stored, its
            // prevSettle replaces the settle price just read from this reply.
            dealChart.setDealData(dataMap);
            if (stock.isUseYesterdaySettle() && dealChart.buySellData != null)
                settlePrice = dealChart.buySellData.get(Protocol5512Fields.prevSettle).longValue();

        } else {
            // Push replies hold only new trades, which are appended to the stored list.
            dealChart.appendDealDetail(dataMap);
        }
        chartView.addLayers(new ChartView.ChartLayer[]{dealChart});
    }

    private Job buildP5512Job(Stock stock, boolean primary) {
        DataMap requestParam = new DataMap();
        if (!primary) {
            requestParam.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        requestParam.put(Protocol5512Fields.STOCK_NUM, stock.getStockNum());
        Packet2 detailData[] = {
                Protocol5512Fields.bidLevels,
                Protocol5512Fields.prevSettle,
                Protocol5512Fields.NEW_PRICE,
                Protocol5512Fields.YESTERDAY_CLOSE_PRICE,
                Protocol5512Fields.TOP_PRICE,
                Protocol5512Fields.LIMIT_PRICE
        };
        requestParam.put(Protocol5512Fields.REQUEST_FIELDS, detailData);

        SocketJobBuilder builder = SocketJobBuilder.create(new Protocol5512Fields(),
                "SGEBuyDealFragment-P5512" + reqTagSuffix)
                .setRequestParam(requestParam)
                .bindLifecycle(this)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        onP5512Reply(dataMap);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.log("onFail p5512");
                    }
                });
        if (stock.isUSA()) {
            builder.bindSessionLife(MarketSessionLife.nyse);
        }
        return builder.build();
    }

    private void onP5512Reply(DataMap dataMap) {
        // The buy/sell levels sit in a nested map under RESPONSE_FIELDS.
        DataMap buySell = dataMap.get(Protocol5512Fields.RESPONSE_FIELDS);

        if (!dataMap.get(ProtocolKeys.RESPONSE_TYPE).isPush()) {
            dealChart.setBuySellData(buySell);
            if (stock.isUseYesterdaySettle()) {
                settlePrice = buySell.get(Protocol5512Fields.prevSettle).longValue();
            }
        } else {
            // A push before any full reply cannot be merged; updateBuySellData logs it and drops
            // it.
            dealChart.updateBuySellData(buySell);
        }

        chartView.addLayers(new ChartView.ChartLayer[]{dealChart});
    }

    /**
     * A chart layer that holds both replies, draws them in one of two layouts and handles taps.
     */
    private class BuyDealChart extends ChartView.ChartLayer {

        private DataMap buySellData;
        private DataMap dealDetailData;
        private HitRegion[] buttons;
        private Paint paint;
        /**
         * 0 selects the full layout, 1 the compact one; onClick toggles between them.
         */
        private byte mode = BuyDealDrawHelper.flag;
        /**
         * 每行高度
         */
        final int dpTop = DensityUtil2.dpToPx(16);
        private Bitmap upArrow;
        private Bitmap downArrow;
        /**
         * A dp value; it is converted to pixels for the height of the bottom strip.
         */
        final int headerPx = 22;
        /**
         * Evaluated once when the layer is built; drawSellMode recomputes it, but the hit regions
         * keep whatever value was current when they were first cached.
         */
        int settlePx = hasSettleBar() ? DensityUtil2.dpToPx(headerPx) : 0;

        public BuyDealChart() {
            super();
            this.paint = new Paint();
            paint.setAntiAlias(true);

            int size = DensityUtil2.dpToPx(12);
            paint.setTextSize(size);

            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Sizes the arrows square to the 12dp font's descent minus top, rounded up, so each
            // arrow fits one text row.
            int arrowSize = (int) Math.ceil(metrics.descent - metrics.top);
            Bitmap bmpUpArrow = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.arrow_up_buysell);
            Bitmap bmpDownArrow = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.arrow_down_buysell);
            upArrow = Bitmap.createScaledBitmap(bmpUpArrow, arrowSize, arrowSize, false);
            downArrow = Bitmap.createScaledBitmap(bmpDownArrow, arrowSize, arrowSize, false);
        }

        public void setBuySellData(DataMap buySellData) {
            this.buySellData = buySellData;
        }

        public void updateBuySellData(DataMap data) {
            if (null != buySellData && null != data) {
                // Merges the pushed data into the bidLevels entry of the stored snapshot, not into
                // the top-level map.
                buySellData.get(Protocol5512Fields.bidLevels).merge(data);
            } else {
                Logger2.error("SGEBuyDealFragment", "updateBuySellData error!");
            }
        }

        public void setDealData(DataMap dataMap) {
            dealDetailData = dataMap;
        }

        /**
         * Requires a prior full reply whose DEAL_DETAILS array exists; oldDetail.length is read
         * without a null check.
         */
        public void appendDealDetail(DataMap dataMap) {
            DataMap[] detail = dataMap.get(Protocol5514Fields.DEAL_DETAILS);
            DataMap[] oldDetail;
            if (null == detail || detail.length == 0 || null == dealDetailData) {
                Logger.error("SGEBuyDealFragment", "appendDealDetail error!");
                return;
            }
            oldDetail = dealDetailData.get(Protocol5514Fields.DEAL_DETAILS);
            // Old trades come first and new ones after, so the list runs from oldest to newest.
            DataMap[] newDetail = new DataMap[detail.length + oldDetail.length];
            System.arraycopy(oldDetail, 0, newDetail, 0, oldDetail.length);
            System.arraycopy(detail, 0, newDetail, oldDetail.length, detail.length);
            // 只保留最近 20 条成交
            if (newDetail.length > 20) {
                // With 18 stored trades and 5 pushed, the array holds 23 and copyOfRange(3, 23)
                // drops the 3 oldest.
                newDetail = Arrays.copyOfRange(newDetail, newDetail.length - 20, newDetail.length);
            }
            dealDetailData.put(Protocol5514Fields.DEAL_DETAILS, newDetail);

        }

        public void setMode(byte flag) {
            mode = flag;
        }


        @Override
        public HitRegion[] getHitRegions() {
            // Built once from the layer size at the first call: an upper area, and a bottom strip
            // settlePx high, which is empty when there is no settle bar.
            if (buttons == null) {
                Rect rect1 = new Rect(0, 0, this.getLayerWidth(), this.getLayerHeight() - settlePx);
                Rect rect2 = new Rect(0, this.getLayerHeight() - settlePx, this.getLayerWidth(), this.getLayerHeight());
                buttons = new HitRegion[]{
                        new HitRegion("按钮上方区域", rect1),
                        new HitRegion("更多成交", rect2)
                };
            }
            return buttons;
        }

        @Override
        public void onClick(HitRegion region) {
            // In the full layout any tap switches to the compact one; in the compact layout a tap
            // on the bottom strip opens the detail screen, and a tap elsewhere switches back. The
            // new mode is stored in the static flag.
            if (mode == 0) {
                mode = 1;
                chartView.addLayers(new ChartView.ChartLayer[]{dealChart});
                BuyDealDrawHelper.flag = mode;
            } else if (mode == 1) {
                if (region.name.equals("更多成交")) {
                    openMoreActivity();
                } else {
                    mode = 0;
                    chartView.addLayers(new ChartView.ChartLayer[]{dealChart});
                    BuyDealDrawHelper.flag = mode;
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (mode == 0) {
                onLayerDraw(canvas);
            } else {
                drawSellMode(canvas);
            }
        }

        private void onLayerDraw(Canvas canvas) {
            int canvasHeight = canvas.getHeight();
            int canvasWidth = canvas.getWidth();

            // Height of the top block: six rows plus 4dp in compare modes, otherwise ten rows plus
            // 6dp. At 2x density dpTop is 32, giving 10*32+12 = 332px.
            float textHeight = isCompareChart() ?
                    dpTop * 6 + DensityUtil2.dpToPx(4) :
                    dpTop * 10 + DensityUtil2.dpToPx(6);
            // The arrow row is one row high, with 3dp of padding below it, before the trade list.
            float lineButtom = textHeight + dpTop;
            float sellTextBottom = lineButtom + DensityUtil2.dpToPx(3);

            RectF top = new RectF(0, 0, canvasWidth, textHeight);
            RectF ask5 = new RectF(0, textHeight, canvasWidth, sellTextBottom);
            RectF line3 = new RectF(0, sellTextBottom, canvasWidth, canvasHeight);

            // The remainder is divided into whole rows, dropping any fraction; e.g. 300px / 32
            // gives 9 rows.
            int countLine3 = (int) (line3.height() / dpTop);

            BuyDealDrawHelper.drawBuySell5512(canvas, top, paint, buySellData, isCompareChart() ? 3 : 5, stock);
            BuyDealDrawHelper.drawBitmapCell(canvas, ask5, paint, upArrow);
            BuyDealDrawHelper.drawDealDetail5514(canvas, line3, paint, dealDetailData, countLine3, bidLimit, askLimit, settlePrice);
        }

        /**
         * Compact layout: an optional strip at the bottom, a two-row block with one level, a down
         * arrow, and then as many trade rows as fit.
         */
        private void drawSellMode(Canvas canvas) {
            int canvasHeight = canvas.getHeight();
            int canvasWidth = canvas.getWidth();
            if (hasSettleBar()) {
                // Recomputed on every draw so the reserved strip height tracks the current
                // orientation and mode.
                settlePx = DensityUtil2.dpToPx(headerPx);
                BuyDealDrawHelper.drawHeaderCell(canvas, new Rect(0, canvasHeight - settlePx, canvasWidth, canvasHeight), paint);
            } else {
                settlePx = 0;
            }

            // The strip is drawn first, and its height is then removed so the rows above never
            // overlap it.
            canvasHeight -= settlePx;
            // At 2x density this is 12 + 64 = 76px, so the arrow row ends at 108px and the trades
            // start at 114px.
            float canvasTopHeight = DensityUtil2.dpToPx(6) + 2 * dpTop;
            float rowAskBottom = canvasTopHeight + dpTop;
            float sellTextBottom = rowAskBottom + DensityUtil2.dpToPx(3);

            RectF top = new RectF(0, 0, canvasWidth, canvasTopHeight);
            RectF ask5 = new RectF(0, canvasTopHeight, canvasWidth, sellTextBottom);
            RectF line3 = new RectF(0, sellTextBottom, canvasWidth, canvasHeight);

            int countLine3 = (int) (line3.height() / dpTop);
            // Capped at 20 because at most 20 trades are ever stored; e.g. 556px of height minus
            // 114px gives 442px, which is 13 rows.
            countLine3 = Math.min(countLine3, 20);

            BuyDealDrawHelper.drawBuySell5512(canvas, top, paint, buySellData, 1, stock);
            BuyDealDrawHelper.drawBitmapCell(canvas, ask5, paint, downArrow);
            BuyDealDrawHelper.drawDealDetail5514(canvas, line3, paint, dealDetailData, countLine3, bidLimit, askLimit, settlePrice);
        }
    }
}
