/*
 * Reads up to REQUEST_COUNT bars of the bound stock for the current cycle through protocol 6004.
 * KView draws them as candles, moving-average lines, an optional cross line and the configured
 * sub-charts, and text legends for the last bar sit above and below the chart. A request is sent
 * on activation, on binding a stock while active, and on setCycleType. Its reply is posted through
 * fragmentHandler and shown only if the stock and cycle still match the request. The cross line
 * follows a date from the data bus and reports each of its own moves back to the bus.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.DataRecord;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p6004.KLineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.KLineType;
import com.elveza.android.sdk.net.socket.protocol.p6004.dto.RestoreRightType;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.StockBar;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The K-line chart of a stock: the bars of its cycle (day, week or month) from the history line
 * (protocol 6004), drawn as candles with the moving averages that the K-line config switches on,
 * and under them the sub-charts that the config names (getIndexType by position, as many as
 * getIndexTypeCount), each an indicator of IndexData.createIndex with the config's parameters.
 * The legend shows the values of the last bar.
 */
public class KLineChartFragment extends ChartFragment {

    /** Height of the title row above the main chart. */
    public static int titleHeight = DensityUtil2.dpToPx(18.0F);
    /** Height of the title row of each sub-chart. */
    public static int HEADER_HEIGHT = DensityUtil2.dpToPx(16.0F);
    /** Left offset of the legend in landscape. */
    public static int legendLeftOffset = DensityUtil2.dpToPx(4.0F);
    /** Width of a candle, in px. */
    public static int kLineWidth = DensityUtil2.dpToPx(3.0F);
    /** Zoom level (see KLineDataUtil.getKlineWidth): how wide the bars are drawn. */
    public static int chartIndex = 12;

    /** How many bars are asked for. */
    static final int REQUEST_COUNT = 60;
    static final int PRICE_DECIMALS = 2;

    /**
     * onParameterChanged only changes this value; setCycleType also sends a new request.
     */
    private KlineCycleType cycleType = KlineCycleType.DAY;
    /**
     * bars and dates are parallel: dates[i] is the date of bars[i], and onBindStock and show
     * always replace both together.
     */
    private StockBar[] bars = new StockBar[0];
    private int[] dates = new int[0];
    /**
     * Filled lazily by getIndexConfig; once set, this class does not reload it.
     */
    private KLineConfigData indexConfig;
    private KView chartView;
    private TextView legendView;
    private LinearLayout subLegendView;
    /**
     * KView.onDraw recomputes both heights on every draw, so a value given through the setters
     * only lasts until the next draw.
     */
    private int mainChartHeight;
    private int indexHeight;
    /** The date (yyyyMMdd) of the bar the cross line stands on; 0 for none. */
    private long crossLineTime;

    /**
     * The price board's keys of the history-minute dialog (keys are equal by name): the day it opens
     * on, the day the cross line moved to, and whether that is the first or the last bar.
     */
    static final DataKey<DataMap> openHistoryKey = DataKey.of("打开历史分时");
    static final DataKey<DataMap> switchHistoryTimeKey = DataKey.of("切换历史分时时间");
    static final DataKey<Long> dateLongKey = DataKey.of("日期");
    static final DataKey<Boolean> firstKLineKey = DataKey.of("第一根K线");
    static final DataKey<Boolean> lastKLineKey = DataKey.of("最后一根K线");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The legend goes on top, then the chart at a fixed 260 dp height, then one line per
        // sub-chart legend added by show.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        legendView = new TextView(getContext());
        root.addView(legendView);
        chartView = new KView(getContext());
        root.addView(chartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil2.dpToPx(260.0F)));
        subLegendView = new LinearLayout(getContext());
        subLegendView.setOrientation(LinearLayout.VERTICAL);
        root.addView(subLegendView);
        return root;
    }

    /**
     * The K-line settings; when the stored config cannot be read, the default settings.
     */
    public KLineConfigData getIndexConfig() {
        // Throwable is caught, so any failure reading the stored config falls back to the
        // defaults, not only exceptions. The result is cached either way.
        if (indexConfig == null) {
            try {
                indexConfig = KLineConfigHolder.config.get();
            } catch (Throwable e) {
                indexConfig = new KLineConfigData();
            }
        }
        return indexConfig;
    }

    public KlineCycleType getCycleType() {
        return cycleType;
    }

    public KlineCycleType getCurrentPeriod() {
        return cycleType;
    }

    /** Shows another cycle (day, week or month) and reads its bars. */
    public void setCycleType(KlineCycleType cycleType) {
        this.cycleType = cycleType;
        // The request is sent whenever a stock is bound, whether the fragment is active or not.
        if (getStock() != null) {
            request(getStock());
        }
    }

    /**
     * The chart group's KEY_K_LINE_TYPE (0 day, 1 week, 2 month, 3 minutes of
     * KEY_K_LINE_MINUTE_NUMBER, 4 season, 5 year) picks the cycle; it is read on the next request.
     */
    @Override
    protected void onParameterChanged(String key, Object newValue, Object prevValue) {
        // A new type takes its minute count from KEY_K_LINE_MINUTE_NUMBER, with 1 as the fallback,
        // which toCycleType turns into one-minute bars.
        if ("KEY_K_LINE_TYPE".equals(key) && newValue instanceof Integer) {
            cycleType = toCycleType((Integer) newValue, this.<Integer>getParameter("KEY_K_LINE_MINUTE_NUMBER", 1));
        } else if ("KEY_K_LINE_MINUTE_NUMBER".equals(key) && newValue instanceof Integer
                && Integer.valueOf(3).equals(getParameter("KEY_K_LINE_TYPE"))) {
            // A change of minute count only matters while the type is 3. Neither branch sends a
            // request.
            cycleType = toCycleType(3, (Integer) newValue);
        }
    }

    static KlineCycleType toCycleType(int type, int minutes) {
        switch (type) {
            case 1:
                return KlineCycleType.WEEK;
            case 2:
                return KlineCycleType.MONTH;
            case 3:
                // Minute counts other than 5, 15, 30, 60 and 120 fall back to one-minute bars. For
                // example, type 3 with 10 minutes gives MIN1, and any type other than 1 to 5 gives
                // DAY.
                switch (minutes) {
                    case 5:
                        return KlineCycleType.MIN5;
                    case 15:
                        return KlineCycleType.MIN15;
                    case 30:
                        return KlineCycleType.MIN30;
                    case 60:
                        return KlineCycleType.MIN60;
                    case 120:
                        return KlineCycleType.MIN120;
                    default:
                        return KlineCycleType.MIN1;
                }
            case 4:
                return KlineCycleType.SEASON;
            case 5:
                return KlineCycleType.YEAR;
            default:
                return KlineCycleType.DAY;
        }
    }

    /** Puts the cross line on the bar of that date; 0 takes it away. */
    public void setCrossLineTime(long time) {
        crossLineTime = time;
        if (chartView != null) {
            // Only a redraw is needed. onDraw looks the date up in dates on each draw, so a date
            // with no bar draws no line.
            chartView.invalidate();
        }
    }

    public void showPreviousDay() {
        moveCrossLine(-1);
    }

    public void showNextDay() {
        moveCrossLine(1);
    }

    /** The cross line goes to the day the history-minute dialog opens on. */
    @Override
    protected void onDataChanged(DataMap data) {
        DataMap open = data.get(openHistoryKey);
        // A change without the open-history map, or without its date, leaves the cross line where
        // it is.
        if (open != null && open.get(dateLongKey) != null) {
            setCrossLineTime(open.get(dateLongKey));
        }
    }

    /**
     * Moves the cross line step bars (from the last bar when it stands on none) and tells the bus
     * the day it stands on now.
     */
    private void moveCrossLine(int step) {
        int n = dates.length;
        if (n == 0) {
            return;
        }
        // This is the start point when crossLineTime matches no date, including 0: the walk starts
        // at the last bar.
        int index = n - 1;
        for (int i = 0; i < n; i++) {
            if (dates[i] == crossLineTime) {
                index = i;
                break;
            }
        }
        // The index is clamped to the ends, so stepping past either end stays on it. For example,
        // with 60 bars and no cross line, -1 lands on index 58 and +1 stays on 59.
        index = Math.max(0, Math.min(n - 1, index + step));
        setCrossLineTime(dates[index]);
        // The message gives listeners the new date and flags whether the clamped index sits on the
        // first or the last bar.
        DataMap update = new DataMap();
        update.put(dateLongKey, crossLineTime);
        update.put(firstKLineKey, index == 0);
        update.put(lastKLineKey, index == n - 1);
        DataMap data = new DataMap();
        data.put(switchHistoryTimeKey, update);
        dispatchData(data);
    }

    public StockBar[] getBars() {
        return bars;
    }

    public int[] getTimestamps() {
        return dates;
    }

    public int getMainChartHeight() {
        return mainChartHeight;
    }

    public void setMainChartHeight(int height) {
        mainChartHeight = height;
    }

    public void setIndexHeight(int height) {
        indexHeight = height;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Both arrays are emptied at once, so the previous stock's bars are neither drawn nor
        // stepped through while the new ones are requested. When the fragment is inactive,
        // onActivate requests them later.
        bars = new StockBar[0];
        dates = new int[0];
        if (isActive()) {
            request(stock);
        }
    }

    @Override
    protected void onActivate() {
        if (getStock() != null) {
            request(getStock());
        }
    }

    static KLineType toKLineType(KlineCycleType cycle) {
        // both number the cycles alike (1 one minute .. 7 day, 8 week, 9 month .. 12 year)
        for (KLineType type : KLineType.values()) {
            // The first type with an equal value wins.
            if (type.toValue().equals(cycle.toValue())) {
                return type;
            }
        }
        return KLineType.DAY;
    }

    static RestoreRightType toRestoreRight(FuquanType fuquan) {
        // Only NO_FUQUAN and HOU_FUQUAN are told apart; every other value, null included, maps to
        // FORWARD.
        if (fuquan == FuquanType.NO_FUQUAN) {
            return RestoreRightType.NONE;
        }
        return fuquan == FuquanType.HOU_FUQUAN ? RestoreRightType.BACKWARD : RestoreRightType.FORWARD;
    }

    private void request(final Stock stock) {
        // The cycle at send time is kept so that a reply for a cycle that has changed since is
        // ignored.
        final KlineCycleType cycle = cycleType;
        DataMap send = new DataMap();
        send.put(KLineHistoryProtocol.codeKey, stock.getStockCodeWithMarket());
        send.put(KLineHistoryProtocol.klineTypeKey, toKLineType(cycleType));
        send.put(KLineHistoryProtocol.dueDateKey, 0);
        send.put(KLineHistoryProtocol.requestCountKey, (short) REQUEST_COUNT);
        send.put(KLineHistoryProtocol.restoreRightKey, toRestoreRight(getIndexConfig().getFuquan()));
        SocketJobBuilder.create(new KLineHistoryProtocol(), "KLineChartFragment-P6004")
                .setRequestParam(send)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final List<DataRecord> rows = job.getResponse().get(KLineHistoryProtocol.tableDataKey);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A reply for an older stock or cycle is dropped, and the arrays
                                // keep their current contents.
                                if (stock == getStock() && cycle == cycleType) {
                                    show(rows);
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build()
                .start();
    }

    private void show(List<DataRecord> rows) {
        // A null table counts as no bars, which empties the chart and the legend.
        int n = rows == null ? 0 : rows.size();
        bars = new StockBar[n];
        dates = new int[n];
        for (int i = 0; i < n; i++) {
            DataRecord row = rows.get(i);
            StockBar bar = new StockBar();
            bar.open = row.get(KLineHistoryProtocol.openPriceKey);
            bar.high = row.get(KLineHistoryProtocol.highPriceKey);
            bar.low = row.get(KLineHistoryProtocol.lowPriceKey);
            bar.close = row.get(KLineHistoryProtocol.closePriceKey);
            bar.volume = row.get(KLineHistoryProtocol.dealVolumeKey);
            bar.amount = row.get(KLineHistoryProtocol.dealAmountKey);
            bars[i] = bar;
            dates[i] = row.get(KLineHistoryProtocol.dateKey);
        }
        // Without views the arrays are still replaced, but the legends are only written when views
        // exist.
        if (legendView == null) {
            return;
        }
        legendView.setText(n == 0 ? "" : mainLegend(n - 1));
        subLegendView.removeAllViews();
        chartView.invalidate();
        if (n > 0) {
            // the sub-charts are computed while drawn; their legends follow from that drawing
            Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
            // The 1×1 canvas is only a target that lets the indicators compute. The list may hold
            // fewer indicators than the config counts, because names IndexData cannot build are
            // skipped.
            for (BaseIndicator indicator : drawSubCharts(canvas, new Rect(0, 0, 1, 1))) {
                StringBuilder text = new StringBuilder();
                // Each legend line joins the last bar's non-empty item texts, two spaces apart.
                for (BaseIndicator.LegendItem item : indicator.getItems(n - 1)) {
                    if (item != null && item.text != null && item.text.length() > 0) {
                        text.append(text.length() == 0 ? "" : "  ").append(item.text);
                    }
                }
                TextView line = new TextView(getContext());
                line.setText(text);
                subLegendView.addView(line);
            }
        }
    }

    /** The moving-average setting of the current cycle, or the default one. */
    MaSettingData maSetting() {
        // Looked up per cycle, so each cycle can carry its own averages. Without a stored setting,
        // a default is built from the cycle's value.
        IndexData.IndexPara para = getIndexConfig().getIndexPara("均线", cycleType);
        return para != null && para.maPara != null ? para.maPara : new MaSettingData(cycleType.toValue());
    }

    /** The average of the closes of the period bars ending at index, or -1 with too few bars. */
    static double movingAverage(StockBar[] bars, int index, int period) {
        // For example, period 5 needs index 4 or later; at index 3 only four bars exist, so -1 is
        // returned. The closes are summed as a long.
        if (period < 1 || index + 1 < period) {
            return -1;
        }
        long sum = 0;
        for (int i = index - period + 1; i <= index; i++) {
            sum += bars[i].close;
        }
        return (double) sum / period;
    }

    static String price(double scaled) {
        // Prices are whole hundredths. movePointLeft shifts two places and HALF_UP rounds an
        // average: for example, 1234.5 becomes 12.345 and then 12.35.
        return BigDecimal.valueOf(scaled).movePointLeft(PRICE_DECIMALS).setScale(PRICE_DECIMALS, RoundingMode.HALF_UP).toPlainString();
    }

    /** "date 开 收 MA5:.. MA10:.." of bar index: the lines the setting shows that have enough bars. */
    String mainLegend(int index) {
        StockBar bar = bars[index];
        StringBuilder text = new StringBuilder();
        text.append(dates[index]).append(" 开").append(price(bar.open)).append(" 高").append(price(bar.high))
                .append(" 低").append(price(bar.low)).append(" 收").append(price(bar.close));
        MaSettingData ma = maSetting();
        // There are up to eight average lines. Each is shown only if it is switched on and has
        // enough bars at index, so a short history can leave some out.
        for (int n = 1; n <= 8; n++) {
            if (!ma.getFlag(n)) {
                continue;
            }
            double value = movingAverage(bars, index, ma.getMa(n));
            if (value >= 0) {
                text.append(" MA").append(ma.getMa(n)).append(':').append(price(value));
            }
        }
        return text.toString();
    }

    /** Draws the sub-charts the config names into area, one under another; returns them. */
    List<BaseIndicator> drawSubCharts(Canvas canvas, Rect area) {
        List<BaseIndicator> drawn = new ArrayList<>();
        KLineConfigData config = getIndexConfig();
        // There is at least one slot even when the config counts none, and each slot is at least
        // one pixel high. For example, an area 101 px high with two sub-charts gives two 50 px
        // rows starting at area.top.
        int count = Math.max(1, config.getIndexTypeCount());
        int height = Math.max(1, area.height() / count);
        for (int position = 0; position < count; position++) {
            // The name depends on the stock's market code as well as on the position.
            String name = config.getIndexType(position, getStock().getStockCodeWithMarket());
            Rect rect = new Rect(area.left, area.top + position * height, area.right, area.top + (position + 1) * height);
            BaseIndicator indicator = IndexData.createIndex(rect, name);
            // A name IndexData cannot build is skipped, and its slot stays empty.
            if (indicator == null) {
                continue;
            }
            BaseIndicator.IndicatorInput input = new BaseIndicator.IndicatorInput();
            input.records = bars;
            input.scale = PRICE_DECIMALS;
            input.stockCode = getStock().getStockCodeWithMarket();
            input.cycleType = cycleType.toValue();
            input.minValue = 0;
            // Every bar is passed, covering the range 0 to bars.length, with the zoom level as the
            // bar width.
            input.maxValue = bars.length;
            input.count = bars.length;
            input.barWidth = chartIndex;
            IndexData.IndexPara para = config.getIndexPara(name, cycleType);
            // Without stored parameters, periods is passed as null.
            input.periods = para == null ? null : para.otherPara;
            indicator.draw(canvas, input);
            drawn.add(indicator);
        }
        return drawn;
    }

    /** Candles, the moving averages and the sub-charts. */
    private class KView extends View {
        /**
         * One paint serves every element; its colour is set before each candle, each average line
         * and the cross line.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        KView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int n = bars.length;
            if (n == 0 || getWidth() == 0) {
                return;
            }
            int top = titleHeight;
            // The main chart gets 2.4 parts of the height below the title, and each sub-chart gets
            // one part. For example, 340 px with two sub-charts gives 340 × 2.4 / 4.4, which the
            // int cast makes 185 px.
            mainChartHeight = (int) ((getHeight() - titleHeight) * 2.4f / (2.4f + getIndexConfig().getIndexTypeCount()));
            int bottom = top + mainChartHeight;
            int max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
            for (StockBar bar : bars) {
                max = Math.max(max, bar.high);
                min = Math.min(min, bar.low);
            }
            float step = (float) getWidth() / n;
            // When all bars share one price, scale is 0, so everything is drawn on the bottom edge
            // rather than dividing by zero.
            float scale = max == min ? 0 : (float) (bottom - top) / (max - min);
            for (int i = 0; i < n; i++) {
                StockBar bar = bars[i];
                float x = step * i + step / 2;
                // One colour when the close is at or above the open, another when it is below.
                paint.setColor(bar.close >= bar.open ? Color.rgb(0xE8, 0x30, 0x30) : Color.rgb(0x1E, 0xA0, 0x3C));
                canvas.drawLine(x, bottom - (bar.high - min) * scale, x, bottom - (bar.low - min) * scale, paint);
                float y1 = bottom - (Math.max(bar.open, bar.close) - min) * scale;
                float y2 = bottom - (Math.min(bar.open, bar.close) - min) * scale;
                // The body is at least one pixel tall, so a bar whose open equals its close still
                // shows.
                canvas.drawRect(x - kLineWidth / 2f, y1, x + kLineWidth / 2f, Math.max(y2, y1 + 1), paint);
            }
            MaSettingData ma = maSetting();
            int[] colors = {Color.BLACK, Color.rgb(0xE0, 0xA0, 0x00), Color.MAGENTA, Color.BLUE,
                    Color.CYAN, Color.GREEN, Color.GRAY, Color.DKGRAY};
            for (int line = 1; line <= 8; line++) {
                if (!ma.getFlag(line)) {
                    continue;
                }
                paint.setColor(colors[line - 1]);
                double prev = -1;
                for (int i = 0; i < n; i++) {
                    double value = movingAverage(bars, i, ma.getMa(line));
                    // A segment is drawn only between two neighbouring bars that both have an
                    // average, so each line starts period − 1 bars in.
                    if (value >= 0 && prev >= 0) {
                        canvas.drawLine(step * (i - 1) + step / 2, (float) (bottom - (prev - min) * scale),
                                step * i + step / 2, (float) (bottom - (value - min) * scale), paint);
                    }
                    prev = value;
                }
            }
            if (crossLineTime != 0) {
                // Every bar with the cross-line date gets a vertical line, spanning the main chart
                // only.
                for (int i = 0; i < n; i++) {
                    if (dates[i] == crossLineTime) {
                        paint.setColor(Color.GRAY);
                        canvas.drawLine(step * i + step / 2, top, step * i + step / 2, bottom, paint);
                    }
                }
            }
            // The height left under the main chart goes to the sub-charts, below a HEADER_HEIGHT
            // band for their titles.
            indexHeight = getHeight() - bottom;
            drawSubCharts(canvas, new Rect(0, bottom + HEADER_HEIGHT, getWidth() - 1, getHeight() - 1));
        }
    }
}
