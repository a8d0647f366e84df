/*
 * Draws a stock's name, code, latest price and change as a title strip inside a ChartView, using
 * one of seven layouts chosen by displayMode. onReset creates an empty TradeRecord and a
 * TitleChartDrawer layer bound to it, and cancels any running job. onActivate then refreshes and
 * starts a looping socket job; its success callback fills that shared record through handleData or
 * applyMinuteData and refreshes. In modes 5 and 6, refresh also sends amount and hold texts out
 * through dispatchData, and onDataChanged can overlay a second drawer built from prices pushed
 * under PriceBoardFragment keys. Call setDisplayMode before onReset, because the drawer's style is
 * copied only there.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.TradeRecord;
import com.elveza.android.stockdetail.index.IndexLists;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.AppContext;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

public class StockTitleChartFragment extends ChartFragment {
    /**
     * Every onCreateView call returns this one view. It is built with the application context when
     * the fragment instance is created, and onReset clears its layers.
     */
    private ChartView chartView = new ChartView(AppContext.getContext());
    /**
     * Layer that draws this fragment's own stockData in the displayMode style. Each onReset
     * creates a new one, and refresh adds it to chartView.
     */
    private TitleChartDrawer titleDrawer;
    // 行情数据
    private TradeRecord stockData;
    /**
     * Set by onBindStock. The job builders dereference it directly, while draw skips all painting
     * until it is non-null.
     */
    private Stock stock;
    // 标识初始时是否向上
    private boolean arrowUp = true;
    /**
     * Static, so every instance shares it. drawPopupLayout decodes it lazily, and setArrowUp
     * replaces it when the direction flips in mode 3.
     */
    private static Bitmap arrowBitmap;
    // 展示模式，同时作为绘制风格
    private int displayMode;
    /**
     * Second layer that onDataChanged builds from pushed prices in modes 5 and 6. It is created
     * once and reused, with its data and style set again on each call.
     */
    private TitleChartDrawer priceDrawer;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView.setName(getClass().getName());
        chartView.setDebugable(false);
        ViewGroup.LayoutParams frame = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(frame);
        return chartView;
    }

    @Override
    protected void onDataChanged(DataMap data) {
        // Only modes 5 and 6 react to pushed board data; every other mode ignores onDataChanged.
        if (displayMode == 5 || displayMode == 6) {
            DataMap refreshBoard = data.get(PriceBoardFragment.refreshBoardKey);
            if (null != refreshBoard) {
                // A missing or false showClear flag removes the layer with id 2. Only an explicit
                // true rebuilds the overlay below, using the same 2 passed to addLayersAt.
                if (null == refreshBoard.get(PriceBoardFragment.showClearKey) || !refreshBoard.get(PriceBoardFragment.showClearKey)) {
                    chartView.removeLayerIds(new int[]{2});
                } else {
                    // The overlay uses the record returned by stockData.copy() and overwrites its
                    // price fields. It keeps flag, the decimal count, for scaling.
                    final TradeRecord record = stockData.copy();
                    Double latestPrice = refreshBoard.get(PriceBoardFragment.latestPriceKey);
                    Double prevClosePrice = refreshBoard.get(PriceBoardFragment.prevCloseKey);
                    // If either price is absent, the method returns without touching the layers,
                    // so any overlay added earlier stays.
                    if (latestPrice == null || prevClosePrice == null) {
                        return;
                    }
                    // The doubles are scaled to the record's fixed-point longs and truncated by
                    // the cast. For example, latestPrice 10.5 with flag 2 gives 1050.
                    record.endTime = (long) (latestPrice * Math.pow(10, record.flag));
                    record.label = formatDecimal(latestPrice, record.flag);
                    // Without a positive previous close no change can be computed, so the overlay
                    // is not added. Example: previous close 10.0 and latest 10.5 give startTime
                    // 1000, unit "0.50" and description "5.00%".
                    if (prevClosePrice > 0) {
                        record.startTime = (long) (prevClosePrice * Math.pow(10, record.flag));
                        final Double price = latestPrice - prevClosePrice;
                        record.unit = formatDecimal(price, record.flag);
                        record.description = formatDecimal(price / prevClosePrice * 100, 2) + "%";
                        if (priceDrawer == null) {
                            priceDrawer = new TitleChartDrawer();
                        }
                        priceDrawer.setData(record);
                        priceDrawer.setStyle(displayMode);
                        // Inserted at position 2 each time board data arrives, always passing the
                        // same priceDrawer instance.
                        chartView.addLayersAt(2, new ChartView.ChartLayer[]{priceDrawer});
                    }
                }
            }
        }
    }

    /**
     * Holds the job startJob built last. onReset cancels it but keeps the reference.
     */
    private Job quoteJob;

    /**
     * Builds a looping request for the listed quote fields of the bound stock, tied to this
     * fragment's lifecycle and to MarketSessionLife.commRunning. On success, the result's
     * STOCK_CODE must equal the bound stock number, so replies for any other code are dropped. On
     * failure, the layer is still refreshed with the data already held.
     */
    private Job createQuoteJob(String jobCat) {
        DataMap requestParam = new DataMap();
        requestParam.put(Protocol5056Fields.STOCK_CODE, stock.getStockNum());
        requestParam.put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST);
        requestParam.put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{
                Protocol5056Fields.PREV_CLOSE,
                Protocol5056Fields.PREV_SETTLE,
                Protocol5056Fields.DECIMAL,
                Protocol5056Fields.STATUS,
                Protocol5056Fields.LATEST_PRICE,
                Protocol5056Fields.HOLD,
                Protocol5056Fields.AMOUNT,
                Protocol5056Fields.BUY_PRICE,
                Protocol5056Fields.SELL_PRICE
        });
        SocketJobBuilder builder = SocketJobBuilder.create(new Protocol5056Fields(), jobCat)
                .setRequestParam(requestParam)
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job j) {
                        DataMap result = j.getResult();
                        String code = result.get(Protocol5056Fields.STOCK_CODE);
                        if (stock.getStockNum().equals(code)) {//只做关于自身的更新
                            handleData(result);
                            refresh();
                        }
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job j) {
                        refresh();
                    }
                });
        return builder.build();
    }

    /**
     * Builds a looping request for header fields of the bound stock, with DATA_TYPE Nothing, start
     * position 0 and an empty minute field list. Unlike the quote job, the code to compare is read
     * from the requestParam map inside the result.
     */
    private Job createMinuteJob(String jobCat) {
        DataMap requestParam = new DataMap();
        requestParam.put(StockDetailFields.STOCK_CODE, stock.getStockNum());
        requestParam.put(StockDetailFields.DATA_TYPE, DataType.Nothing);
        requestParam.put(StockDetailFields.REQUEST_FIELDS, new Packet2[]{
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.LATEST_PRICE,
                StockDetailFields.PREV_SETTLE,
                StockDetailFields.DECIMAL,
                StockDetailFields.FIN_DECIMAL,
                StockDetailFields.HOLD,
                StockDetailFields.AMOUNT
        });
        requestParam.put(StockDetailFields.Minute.START_POSITION, 0L);
        requestParam.put(StockDetailFields.Minute.REQUEST_FIELDS, new Packet2[]{});

        SocketJobBuilder builder = SocketJobBuilder.create(new StockDetailFields(), jobCat)
                .setRequestParam(requestParam)
                .bindLifecycle(this)
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job j) {
                        DataMap result = j.getResult();
                        // The code is taken from the request parameters carried in the result, not
                        // from a top-level response field.
                        String code = result.get(SocketRequestJob.requestParam).get(StockDetailFields.STOCK_CODE);
                        if (stock.getStockNum().equals(code)) {
                            applyMinuteData(result);
                            refresh();
                        }
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job j) {
                        refresh();
                    }
                });

        // Both branches bind MarketSessionLife.hk, and the timeout is set only when
        // isGangGuWithServer is false. Other stocks bind the market life from StockDetailUtil when
        // it returns one; otherwise only the fragment lifecycle is bound.
        if (stock.isGangGu()) { // 港股
            return isGangGuWithServer() ? builder.bindLifecycle(MarketSessionLife.hk).build() : builder.bindLifecycle(MarketSessionLife.hk).setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT).build();
        } else {
            return StockDetailUtil.getMarketSessionLife(stock) != null ? builder.bindLifecycle(StockDetailUtil.getMarketSessionLife(stock)).build() : builder.build();
        }
    }

    /**
     * Copies a quote reply into stockData. flag gets the decimal count, startTime the base price
     * and endTime the latest price. label, unit and description get the formatted price, change
     * and percent. source gets the hold, prefix the amount, and suffix and format the buy and sell
     * prices. enabled is true when the status is anything but NORMAL.
     */
    private void handleData(DataMap data) {
        stockData.flag = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.DECIMAL);
        stockData.enabled = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.STATUS) != StockStatus.NORMAL;
        long settle = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.PREV_CLOSE);
        long prevSettle = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.PREV_SETTLE);
        // Labeled block: the previous settle is the base when the stock uses yesterday's settle or
        // has market type 2; otherwise the previous close is used. The break skips the fallback
        // assignment.
        startTime:
        {
            if (stock.isUseYesterdaySettle() || stock.getMarketType() == 2) {
                stockData.startTime = prevSettle;
                break startTime;
            }
            stockData.startTime = settle;
        }
        long last = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.LATEST_PRICE);//最新
        // 最新价有效且状态正常时才显示最新价
        if (last > 0 && !stockData.enabled) {
            stockData.endTime = last;
            stockData.label = NumberFormatUtil.formatLongOrDash(stockData.endTime, stockData.flag);
        } else {
            // A zero or negative latest price, or a non-NORMAL status, shows the base price
            // instead, so the change comes out as zero.
            stockData.endTime = stockData.startTime;
            stockData.label = NumberFormatUtil.formatLongOrDash(stockData.endTime, stockData.flag);
        }
        // A zero base would divide by zero, so in that case unit and description keep their
        // earlier values. Example: base 1000 and latest 1050 give delta 50 and description
        // "5.00%".
        if (stockData.startTime > 0) {
            final long delta = stockData.endTime - stockData.startTime;
            stockData.unit = NumberFormatUtil.formatLongScaled(delta, stockData.flag, stockData.flag);
            stockData.description = formatDecimal(delta * 1.0 / stockData.startTime * 100, 2) + "%";
        }
        Long hold = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.HOLD);
        stockData.source = NumberFormatUtil.formatOptionalNumber(hold);

        stockData.prefix = NumberFormatUtil.formatAmount(data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.AMOUNT));

        long buy = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.BUY_PRICE);
        // The buy and sell prices are narrowed to int before formatting with flag as both decimal
        // counts.
        stockData.suffix = NumberFormatUtil.formatScaledInt((int) buy, stockData.flag, stockData.flag);
        long sell = data.get(Protocol5056Fields.RESPONSE).get(Protocol5056Fields.SELL_PRICE);
        stockData.format = NumberFormatUtil.formatScaledInt((int) sell, stockData.flag, stockData.flag);
    }

    /**
     * Maps a minute-data reply onto stockData the same way as handleData, with the same base-price
     * rule. The differences: the label and change use separate trade and financial decimal counts,
     * and the latest price has no status check. suffix and format are not written, so
     * getTurnoverText and getAmountText return whatever they held before.
     */
    private void applyMinuteData(DataMap data) {
        final short tradeDecimal = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.DECIMAL);
        final short finDecimal = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.FIN_DECIMAL);
        stockData.flag = tradeDecimal;
        long prevClose = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.PREV_CLOSE);
        long minuteClose = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.PREV_SETTLE);
        startTime:
        {
            if (stock.isUseYesterdaySettle() || stock.getMarketType() == 2) {
                stockData.startTime = minuteClose;
                break startTime;
            }
            stockData.startTime = prevClose;
        }
        long last = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.LATEST_PRICE);
        if (last > 0) {
            stockData.endTime = last;
            stockData.label = NumberFormatUtil.formatLongScaled(stockData.endTime, tradeDecimal, finDecimal);
        } else {
            stockData.endTime = stockData.startTime;
            stockData.label = NumberFormatUtil.formatLongScaled(stockData.endTime, tradeDecimal, finDecimal);
        }
        if (stockData.startTime > 0) {
            final long delta = stockData.endTime - stockData.startTime;
            stockData.unit = NumberFormatUtil.formatLongScaled(delta, tradeDecimal, finDecimal);
            stockData.description = formatDecimal(delta * 1.0 / stockData.startTime * 100, 2) + "%";
        }
        long hold = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.HOLD);
        stockData.source = NumberFormatUtil.formatOptionalNumber(hold);
        long amount = data.get(StockDetailFields.RESPONSE).get(StockDetailFields.AMOUNT);
        stockData.prefix = NumberFormatUtil.formatAmount(amount);
    }

    /**
     * createMinuteJob uses this to decide whether to leave the timeout off the Hong Kong market
     * job.
     */
    private boolean isGangGuWithServer() {
        return stock.isGangGu() && SocketManager.isServerEnabled();
    }

    /**
     * Rounds half-up to scale digits and returns the text, e.g. formatDecimal(5.0, 2) gives
     * "5.00". new BigDecimal(double) keeps the double's exact binary value, so rounding acts on
     * that value rather than on its shortest decimal form.
     */
    public static String formatDecimal(double val, int scale) {
        return new BigDecimal(val).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Chart layer that paints one of seven layouts (style 0 to 6) for the record set by setData;
     * any other style paints nothing. One textPaint serves every layout and keeps its size, colour
     * and alignment between draws. A layout that does not set a property therefore draws with
     * whatever the previous draw left.
     */
    private class TitleChartDrawer extends ChartView.ChartLayer {
        // 文本画笔
        private Paint textPaint = new Paint();
        // 数据
        private TradeRecord data;
        // 左边边距
        private float padding;
        // 文本偏移
        private float textOffset;
        // 展示风格，取值 0-6
        private int style;
        // 填充画笔
        private Paint fillPaint;

        /**
         * Defaults are 12sp text and 8dp left padding, plus a 10sp offset that drawNameAndCode
         * reserves for the code line.
         */
        TitleChartDrawer() {
            textPaint.setTextSize(DensityUtil2.spToPx(12));
            textPaint.setAntiAlias(true);
            padding = DensityUtil2.dpToPx(8);
            textOffset = DensityUtil2.spToPx(10);
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            // Nothing is drawn until a stock is bound and data is set. Styles 0, 1, 4, 5 and 6
            // first fill the whole canvas; styles 2 and 3 draw over whatever lies below.
            if(stock != null && data != null) {
                switch (style) {
                    case 0:{
                        fillPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                        drawNameAndCode(canvas);
                        break;
                    }
                    case 1:{
                        fillPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_7_1));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                        drawPriceLabels(canvas);
                        break;
                    }
                    case 2:{
                        drawDataLine(canvas);
                        break;
                    }
                    case 3:
                        drawPopupLayout(canvas);
                        break;
                    case 4:
                        fillPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_7_1));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                        onLayerDraw(canvas);
                        break;
                    case 5:{
                        fillPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_1));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                        drawCompactHeader(canvas);
                        break;
                    }
                    case 6:{
                        fillPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_1));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), fillPaint);
                        drawLargeHeader(canvas);
                        break;
                    }
                }
            }
        }


        public void setData(TradeRecord val) {
            data = val;
        }

        /**
         * Read on every draw, so a new style takes effect at the next draw.
         */
        public void setStyle(int val) {
            this.style = val;
        }

        // 名称、价格与附加数据排成一行
        private void onLayerDraw(Canvas canvas) {

            // The whole row is measured as one string, and the font is shrunk to fit the width
            // minus three paddings and 2 more pixels. The three paddings match the left margin
            // plus the two gaps placed between the three parts below.
            String stockName = ellipsize(stock.getStockName(), 4);
            String price = data.label + "  " + data.description + "  " + data.unit;
            String amount = data.source;
            final String content = stockName + price + amount;
            fitTextSize(content, canvas.getWidth() - 3 * padding - 2, DensityUtil2.spToPx(12));
            float next = padding;
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
            drawTextCentered(stockName, next, canvas.getHeight() / 2, canvas);

            next += textPaint.measureText(stockName) + padding;
            int color = pickPriceColor(data);
            textPaint.setColor(color);
            drawTextCentered(price, next, canvas.getHeight() / 2, canvas);

            next += textPaint.measureText(price) + padding;
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
            drawTextCentered(amount, next, canvas.getHeight() / 2, canvas);
        }

        /**
         * Lays out name, caption, latest price, caption and percent in one row. Each item starts
         * one padding after the previous item's measured width. Captions use colour 17, and values
         * follow the price direction. The text size is never set here, so a style-1 drawer keeps
         * the constructor's 12sp.
         */
        private void drawPriceLabels(Canvas canvas) {
            float next = padding;
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
            String name = ellipsize(stock.getStockName(), 4);
            drawTextCentered(name, next, canvas.getHeight() / 2, canvas);
            // 最新价。
            next += textPaint.measureText(name) + padding;
            int color = pickPriceColor(data);
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            drawTextCentered("最新价", next, canvas.getHeight() / 2, canvas);
            // 显示价。
            next += textPaint.measureText("最新价") + padding;
            textPaint.setColor(color);
            drawTextCentered(data.label, next, canvas.getHeight() / 2, canvas);
            // 涨跌幅。
            next += textPaint.measureText(data.label) + padding;
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            drawTextCentered("涨跌幅", next, canvas.getHeight() / 2, canvas);

            // 描述文本。
            next += textPaint.measureText("涨跌幅") + padding;
            textPaint.setColor(color);
            drawTextCentered(data.description, next, canvas.getHeight() / 2, canvas);
        }

        /**
         * Two-line block. The name is centred in the height above the textOffset band, and the
         * code is drawn at 10sp, centred in that bottom band and raised 3dp. The price line
         * follows at 12sp. The horizontal step uses the larger of the name's 12sp width and the
         * 10sp width of getStockNum(), while the line draws getCode().
         */
        private void drawNameAndCode(Canvas canvas) {
            float next = padding;
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
            String name = ellipsize(stock.getStockName(), 4);
            drawTextCentered(name, next, (canvas.getHeight() - textOffset) / 2, canvas);
            // 代码。
            final float sizeA = textPaint.measureText(name);
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            textPaint.setTextSize(DensityUtil2.spToPx(10));
            drawTextCentered(stock.getCode(), next, canvas.getHeight() - textOffset / 2 - DensityUtil2.dpToPx(3), canvas);
            next += Math.max(sizeA, textPaint.measureText(stock.getStockNum())) + padding;
            // 价格。
            textPaint.setTextSize(DensityUtil2.spToPx(12));

            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
            drawTextCentered(data.label + "  " + data.description + "  " + data.unit,
                    next, (canvas.getHeight() - textOffset) / 2, canvas);
        }

        /**
         * The 15sp name is centred between 3dp from the top and the top of a 12sp band at the
         * bottom. The 12sp code is centred in that band, raised 3dp. Example: height 100px, band
         * 36px and 3dp of 9px put the name at y 36.5 and the code at y 73. The price then follows
         * at 14sp, centred on the full height, in the change colour.
         */
        private void drawCompactHeader(Canvas canvas) {
            float next = padding;
            float measure = DensityUtil2.spToPx(12);
            textPaint.setTextSize(DensityUtil2.spToPx(15));
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12_1));
            String name = ellipsize(stock.getStockName(), 4);
            drawTextCentered(name, next, (canvas.getHeight() - measure - DensityUtil2.dpToPx(3)) / 2 + DensityUtil2.dpToPx(3), canvas);
            // 代码。
            final float sizeA = textPaint.measureText(name);
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12_1));
            textPaint.setTextSize(measure);
            drawTextCentered(stock.getCode(), next, canvas.getHeight() - measure / 2 - DensityUtil2.dpToPx(3), canvas);
            next += Math.max(sizeA, textPaint.measureText(stock.getStockNum())) + padding;
            // 价格。
            textPaint.setTextSize(DensityUtil2.spToPx(14));
            textPaint.setColor(pickChangeColor(data));
            drawTextCentered(data.label + "  " + data.description + "  " + data.unit,
                    next, canvas.getHeight() / 2, canvas);
        }

        /**
         * Name, code and price share one row at mid-height. The price starts after the name's
         * width plus padding, then the larger of the name's and stock number's 16sp widths plus
         * another padding.
         */
        private void drawLargeHeader(Canvas canvas) {
            float next = padding;
            textPaint.setTextSize(DensityUtil2.spToPx(16));
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12_1));
            String name = ellipsize(stock.getStockName(), 4);
            drawTextCentered(name, next, canvas.getHeight() / 2, canvas);
            final float sizeA = textPaint.measureText(name);
            next += textPaint.measureText(name) + padding;
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_12_1));
            textPaint.setTextSize(DensityUtil2.spToPx(16));
            drawTextCentered(stock.getCode(), next, canvas.getHeight() / 2, canvas);
            // 价格。
            next += Math.max(sizeA, textPaint.measureText(stock.getStockNum())) + padding;
            textPaint.setTextSize(DensityUtil2.spToPx(14));
            textPaint.setColor(pickChangeColor(data));
            drawTextCentered(data.label + "      " + data.description + "      " + data.unit,
                    next, canvas.getHeight() / 2, canvas);
        }

        /**
         * Draws only the price, percent and change at the left padding, in the price-direction
         * colour, with no background.
         */
        private void drawDataLine(Canvas canvas) {
            float next = padding;
            int color = pickPriceColor(data);
            textPaint.setColor(color);
            drawTextCentered(data.label + "  " + data.description + "  " + data.unit,
                    next, canvas.getHeight() / 2, canvas);
        }

        // 箭头、最新价，下方为名称与涨跌幅
        private void drawPopupLayout(Canvas canvas) {
            // 箭头
            if (arrowBitmap == null) {
                // Decoded once and kept in the static field. setArrowUp may swap it for the down
                // image in mode 3.
                arrowBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.arrow_up_buysell);
            }
            // Draws a 12dp by 8dp arrow centred at the top and the 13sp latest price centred at
            // 17dp. Below, a row at 34dp is split 55/45 into name and percent, each shrunk to fit
            // its share and centred in it. On a 400px canvas the name centres at x 110 and the
            // percent at x 310.
            int measureWidth = canvas.getWidth();
            float centerWidth = measureWidth * 1.0f / 2;
            RectF arrowRect = new RectF(centerWidth - DensityUtil2.dpToPx(6), 0, centerWidth + DensityUtil2.dpToPx(6), DensityUtil2.dpToPx(8));
            canvas.drawBitmap(arrowBitmap, null, arrowRect, null);

            int color = pickPriceColor(data);
            // 最新价。
            textPaint.setColor(color);
            textPaint.setTextSize(DensityUtil2.spToPx(13));
            // The alignment stays CENTER on the shared paint from here on, so the x values below
            // are centres.
            textPaint.setTextAlign(Paint.Align.CENTER);
            // measureWidth / 2 is integer division, so an odd width drops the half pixel.
            drawTextCentered(data.label, measureWidth / 2, DensityUtil2.dpToPx(17), canvas);

            textPaint.setTextSize(DensityUtil2.spToPx(12));
            // 名称，优先使用简称
            String name = IndexLists.getIndexShortLabel(stock.getStockName());
            if (TextUtils.isEmpty(name)) {
                name = stock.getStockName();
            }
            float width = canvas.getWidth() * 0.55f;
            fitTextSize(name, width, DensityUtil2.spToPx(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
            drawTextCentered(name, width / 2, DensityUtil2.dpToPx(34), canvas);

            // 涨跌幅。
            width = canvas.getWidth() * 0.45f;
            fitTextSize(data.description, width, DensityUtil2.spToPx(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(color);
            drawTextCentered(data.description, width / 2 + (canvas.getWidth() * 0.55f), DensityUtil2.dpToPx(34), canvas);
        }

        // 逐级缩小字号，直到文本宽度不超过 width
        private void fitTextSize(String message, float width, float size) {
            // Starts at size, then steps down from 12sp one sp at a time while the text is wider
            // than width. It stops at 6sp even if the text still does not fit. The steps ignore
            // size, which every caller passes as 12sp.
            textPaint.setTextSize(size);
            float measure = textPaint.measureText(message);
            int currSize = 12;
            while (measure > width && --currSize >= 6) {
                textPaint.setTextSize(DensityUtil2.spToPx(currSize));
                measure = textPaint.measureText(message);
            }
        }

        // 省略显示字符串。
        private String ellipsize(String text, int max) {
            // Characters in [0x4E00, 0x9EAF) weigh 1 and all others 0.5. The text is cut to its
            // first max characters plus "..." only when the weight exceeds 6 and the text is
            // longer than max. An 8-letter Latin name weighs 4 and is kept; a 14-letter one weighs
            // 7 and becomes its first four letters plus "...".
            final char[] chars = text.toCharArray();
            double total = 0;
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= 0x4E00 && chars[i] < 0x9EAF) {
                    total += 1;
                } else {
                    total += 0.5;
                }
            }
            if (total > 6 && text.length() > max) {
                return text.substring(0, max) + "...";
            } else {
                return text;
            }
        }

        /**
         * Compares latest (endTime) with base (startTime): above uses skin colour 20, equal uses
         * 17, below uses 19.
         */
        private int pickPriceColor(TradeRecord data) {
            if (data.endTime > data.startTime) {
                return ColorUtil.getColor(R.color.em_skin_color_20);
            } else if (data.endTime == data.startTime) {
                return ColorUtil.getColor(R.color.em_skin_color_17);
            } else {
                return ColorUtil.getColor(R.color.em_skin_color_19);
            }
        }

        /**
         * Same three-way choice using the title-bar red and green resources. The unchanged case
         * reads its colour through the outer fragment's getResources instead of ColorUtil.
         */
        private int pickChangeColor(TradeRecord data) {
            if (data.endTime > data.startTime) {
                return ColorUtil.getColor(R.color.title_bar_stock_price_text_red);
            } else if (data.endTime == data.startTime) {
                return StockTitleChartFragment.this.getResources().getColor(R.color.stock_minute_text_normal_color);
            } else {
                return ColorUtil.getColor(R.color.title_bar_stock_price_text_green);
            }
        }

        /**
         * Places the baseline so the font's top-to-bottom box is centred on y. Example: top -14
         * and bottom 4 give baseline y + 9 - 4 = y + 5, so the box spans y - 9 to y + 9. x follows
         * the paint's current alignment.
         */
        private void drawTextCentered(String text, float x, float y, Canvas canvas) {
            final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            final float textY = y + (fontMetrics.bottom - fontMetrics.top) / 2.0f - fontMetrics.bottom;
            canvas.drawText(text, x, textY, textPaint);
        }
    }

    /**
     * Stores the mode that startJob, onDataChanged, refresh and onReset read; the title drawer
     * picks it up only at the next onReset. Mode 3 requests the up arrow, which does nothing while
     * arrowUp is already true.
     */
    public void setDisplayMode(int newMode) {
        displayMode = newMode;
        if (displayMode == 3) {
            setArrowUp(true);
        }
    }

    /**
     * Clears all layers and starts an empty record with a new drawer; refresh adds the drawer
     * later.
     */
    @Override
    protected void onReset() {
        chartView.clearLayers();
        // 清空价格数据。
        stockData = new TradeRecord();
        titleDrawer = new TitleChartDrawer();
        titleDrawer.setData(stockData);
        titleDrawer.setStyle(displayMode);

        // 取消当前任务。
        if (quoteJob != null) quoteJob.cancel();
    }

    @Override
    protected void onBindStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * Draws the current record before any reply arrives, then starts polling.
     */
    @Override
    protected void onActivate() {
        refresh();
        startJob();
    }

    /**
     * The job category is a fixed name for modes 1 to 4 and includes the stock number for any
     * other mode.
     */
    private void startJob() {
        // 取行情数据
        String jobCat;
        if (displayMode == 3) {
            jobCat = "StockTitleChartFragmentDOCK";
        } else if (displayMode == 4) {
            jobCat = "StockTitleChartFragmentPOPU";
        } else if (displayMode == 2) {
            jobCat = "StockTitleChartFragmentCOMP";
        } else if (displayMode == 1) {
            jobCat = "StockTitleChartFragmentRMAK";
        } else {
            jobCat = "StockTitleChartFragment" + stock.getStockNum();
        }
        // When isToWindowsServer() is true, the minute job is built first.
        if (stock.isToWindowsServer()) {
            quoteJob = createMinuteJob(jobCat);
        }
        // For options and market types 0, 1, 2 and 4, the quote job replaces any minute job built
        // above. Only the last job assigned is started.
        if (stock.isStockOptions()
                || stock.getMarketType() == 0
                || stock.getMarketType() == 2
                || stock.getMarketType() == 1
                || stock.getMarketType() == 4
                ) {
            quoteJob = createQuoteJob(jobCat);
        }

        quoteJob.start();
    }

    /**
     * Adds the title layer to chartView. In modes 5 and 6 it also dispatches a map under
     * broadcastBoardKey: volumeTextKey carries prefix (the formatted AMOUNT) and amountTextKey
     * carries source (the formatted HOLD).
     */
    @Override
    public void refresh() {
        chartView.addLayers(new ChartView.ChartLayer[]{titleDrawer});
        if (displayMode == 5 || displayMode == 6) {
            final DataMap result = new DataMap();
            result.put(PriceBoardFragment.volumeTextKey, stockData.prefix);
            result.put(PriceBoardFragment.amountTextKey, stockData.source);
            final DataMap refreshBoard = new DataMap();
            refreshBoard.put(PriceBoardFragment.broadcastBoardKey, result);
            dispatchData(refreshBoard);
        }
    }

    // 切换箭头方向
    public void setArrowUp(boolean flag) {
        // 如果状态改变则更新显示
        if (flag != arrowUp && displayMode == 3) {
            // Only a change in mode 3 gets here. Swapping the static bitmap affects every
            // instance, and arrowUp is updated only after refresh.
            if (flag) {
                arrowBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.arrow_up_buysell);
            } else {
                arrowBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.arrow_down_buysell);
            }
            // 更新显示
            refresh();
            arrowUp = flag;
        }
    }

    // 对外方法:获取价格文本
    public String getPriceText() {
        return stockData.label;
    }

    /**
     * Returns suffix, which handleData fills with the formatted buy price.
     */
    public String getTurnoverText() {
        return stockData.suffix;
    }

    /**
     * Returns format, which handleData fills with the formatted sell price.
     */
    public String getAmountText() {
        return stockData.format;
    }
}
