package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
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
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.common.MinuteSeriesProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5069.P5069;
import com.elveza.android.sdk.net.socket.protocol.p5081.P5081;
import com.elveza.android.sdk.net.socket.protocol.p5086.P5086;
import com.elveza.android.sdk.net.socket.protocol.p5087.P5087;
import com.elveza.android.sdk.net.socket.protocol.p5088.P5088;
import com.elveza.android.sdk.net.socket.protocol.p5089.P5089;
import com.elveza.android.sdk.net.socket.protocol.p5090.P5090;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.P5521;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base of the minute (time-sharing) charts of one trading day. A subclass asks for the base
 * of the day with requestPage (5056: price decimals, previous close, name), which ends in
 * onDataLoaded, and then for the minute rows with requestWithFlag (5066), which fills dayData
 * and calls refresh; the subclass draws dayData in refresh. The rows of dayData.klines are
 * [0] time (HHmm), [1] price, [2] average price, [3] volume, [4] amount, [5..7] unused.
 */
public abstract class AbsMinuteChartFragment extends ChartFragment {

    /** Minute slots of an A-share day: 9:30-11:30 and 13:00-15:00, each end counted. */
    static final int DAY_SLOTS = 241;
    /** How long a repeating minute request waits after an answer before it asks again. */
    static final long REPEAT_MILLIS = 5000L;

    protected ChartView chartView;
    protected Stock stock;
    protected OneDayData dayData;
    /** How many minute rows of the day dayData holds: the version the next 5066 asks after. */
    private int version;
    /** The minute-chart settings, the stock's category of them and its selectable indicators (set on reset). */
    protected MinuteConfigData quotaConfig;
    protected QuotaConfigData quotaConfigData;
    protected List<String> indicatorNames;
    /** When the chart was first activated for the bound stock; 0 while that first onActivate runs. */
    protected long activateTime;
    /** The jobs built for the bound stock, which stopJobs cancels. */
    private final List<Job> jobs = new ArrayList<Job>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartView = new ChartView(getContext());
        return chartView;
    }

    /** A new stock: an empty day. */
    @Override
    protected void onReset() {
        stock = getStock();
        dayData = new OneDayData();
        version = 0;
        activateTime = 0;
        stopJobs();
        quotaConfig = StockDetailUtil.getQuotaConfig();
        quotaConfigData = quotaConfig.getQuotaConfigDataByStock(stock);
        indicatorNames = StockDetailUtil.getIndexList(quotaConfigData);
        // The sub-chart slots show the indicators the settings hold; an empty slot shows the next
        // selectable one (slot 0: the category's default).
        for (Map.Entry<Integer, String> slot : quotaConfigData.getQuotaArray().entrySet()) {
            String name = slot.getValue();
            if (StockDetailUtil.isEmptyQuota(name)) {
                name = slot.getKey() == 0 || indicatorNames.isEmpty() ? StockDetailUtil.getDefaultQuota(stock)
                        : indicatorNames.get(slot.getKey() % indicatorNames.size());
            }
            dayData.tags.put(slot.getKey(), name);
        }
    }

    /** Marks the first activation done once the subclass's onActivate has run. */
    @Override
    protected void onActivate() {
        super.onActivate();
        if (activateTime == 0) {
            fragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    activateTime = System.currentTimeMillis();
                }
            });
        }
    }

    /** Cancels the jobs built for the bound stock. */
    protected void stopJobs() {
        synchronized (jobs) {
            for (Job job : jobs) {
                job.cancel();
            }
            jobs.clear();
        }
    }

    private Job keep(Job job) {
        synchronized (jobs) {
            // Finished jobs need no cancel: the list holds the ones still to run or running.
            for (java.util.Iterator<Job> held = jobs.iterator(); held.hasNext(); ) {
                if (held.next().getState().isFinished()) {
                    held.remove();
                }
            }
            jobs.add(job);
        }
        return job;
    }

    /** A price text of the board (as NumberFormatUtil gives it) as the board's number; null for none ("--"). */
    protected Double formatBoardValue(String text) {
        try {
            return text == null ? null : Double.valueOf(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The day's data again after the pre-open switch changed: whether the axis starts at the
     * pre-open, and the scales.
     */
    protected void rebuildData(OneDayData data, Stock stock) {
        data.useStartIndex = StockDetailUtil.supportsPreOpen(stock) && quotaConfig != null && quotaConfig.isBeforeOpenOn();
        computeRange(data);
    }

    /** The scales the sub-charts are drawn against, from the rows the data holds now. */
    protected void computeIndicators(OneDayData data, Stock stock) {
        computeRange(data);
    }

    /**
     * A minute-indicator series (MinuteSeriesProtocol's form); apply gets its rows on the main
     * thread while the same stock and day are bound. With repeat the request goes again
     * REPEAT_MILLIS after each answer while the chart is active.
     */
    private Job seriesJob(final MinuteSeriesProtocol protocol, final boolean repeat, final String tag,
            final SeriesHandler apply) {
        final Stock asked = stock;
        final OneDayData data = dayData;
        DataMap param = new DataMap();
        param.put(MinuteSeriesProtocol.STOCK_CODE, asked.getStockCodeWithMarket());
        param.put(MinuteSeriesProtocol.START_POSITION, (short) 0);
        return keep(SocketJobBuilder.create(protocol, tag)
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final long[][] rows = job.getResponse().get(MinuteSeriesProtocol.ROWS);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rows == null || asked != stock || data != dayData) {
                                    return;
                                }
                                synchronized (AbsMinuteChartFragment.this) {
                                    apply.apply(rows, data);
                                }
                                refresh();
                                if (repeat) {
                                    fragmentHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded() && isActive() && asked == stock && data == dayData) {
                                                seriesJob(protocol, true, tag, apply).start();
                                            }
                                        }
                                    }, REPEAT_MILLIS);
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build());
    }

    private interface SeriesHandler {
        void apply(long[][] rows, OneDayData data);
    }

    /**
     * 散户线 / 主力意愿 (5081): dayData.turnoverRates the retail line and dayData.amplitudes the
     * main money's will of each minute, with their ranges.
     */
    protected Job createP5081Job(boolean repeat, String tag) {
        return seriesJob(new P5081(), repeat, tag, new SeriesHandler() {
            @Override
            public void apply(long[][] rows, OneDayData data) {
                double[] retail = new double[rows.length];
                double[] will = new double[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    retail[i] = rows[i][1] / 100.0;
                    will[i] = rows[i][2] / 100.0;
                }
                data.turnoverRates = retail;
                data.amplitudes = will;
                data.maxTurnoverRate = max(retail);
                data.minTurnoverRate = min(retail);
                data.maxAmplitude = max(will);
                data.minAmplitude = min(will);
            }
        });
    }

    private static double max(double[] values) {
        double max = 0;
        for (double v : values) {
            max = Math.max(max, v);
        }
        return max;
    }

    private static double min(double[] values) {
        double min = 0;
        for (double v : values) {
            min = Math.min(min, v);
        }
        return min;
    }

    /**
     * 分时资金 (5521): the main money's net inflow of each minute of the day. dayData.amountRows
     * get per minute [0] its time (HHmm), [1] the minute's net inflow, [2] the sum to that minute;
     * maxOpen/minOpen the range the sub-chart is drawn against (zero within it). With repeat the
     * request goes again REPEAT_MILLIS after each answer while the chart is active.
     */
    protected Job createP5521Job(final boolean repeat, final String tag) {
        final Stock asked = stock;
        final OneDayData data = dayData;
        DataMap param = new DataMap();
        param.put(P5521.STOCK_CODE, asked.getStockCodeWithMarket());
        param.put(P5521.CYCLE_TYPE, MinuteCycleType.MINUTE);
        param.put(P5521.FIELDS, new Packet2[]{P5521.TIME, P5521.TURNOVER_SUM});
        param.put(P5521.START_POSITION, 0L);
        return keep(SocketJobBuilder.create(new P5521(), tag)
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final List<DataMap> list = job.getResponse().get(P5521.DATA_LIST);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (list == null || asked != stock || data != dayData) {
                                    return;
                                }
                                long[][] rows = new long[list.size()][3];
                                long max = 0;
                                long min = 0;
                                for (int i = 0; i < rows.length; i++) {
                                    DataMap row = list.get(i);
                                    rows[i][0] = row.get(P5521.TIME) % 10000;
                                    rows[i][2] = row.get(P5521.TURNOVER_SUM);
                                    rows[i][1] = rows[i][2] - (i == 0 ? 0 : rows[i - 1][2]);
                                    max = Math.max(max, Math.max(rows[i][1], rows[i][2]));
                                    min = Math.min(min, Math.min(rows[i][1], rows[i][2]));
                                }
                                synchronized (AbsMinuteChartFragment.this) {
                                    data.amountRows = rows;
                                    data.maxOpen = max;
                                    data.minOpen = min;
                                }
                                refresh();
                                if (repeat) {
                                    fragmentHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded() && isActive() && asked == stock && data == dayData) {
                                                createP5521Job(true, tag).start();
                                            }
                                        }
                                    }, REPEAT_MILLIS);
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build());
    }

    /**
     * 分时博弈 / 分时DDX (5069): dayData.ratioRows get per minute [0] its time (HHmm), [1] to [4]
     * the 超大, 大户, 中户, 小户 lines, [5] the minute's DDX, [6] the DDX summed from the open. The
     * indicator layer draws against minRatio/minTurn as the top and maxRatio/maxTurn as the bottom
     * of their ranges (zero within them).
     */
    protected Job createP5069Job(boolean repeat, String tag) {
        return seriesJob(new P5069(), repeat, tag, new SeriesHandler() {
            @Override
            public void apply(long[][] rows, OneDayData data) {
                double[][] ratio = new double[rows.length][7];
                double top = 0, bottom = 0, turnTop = 0, turnBottom = 0;
                for (int i = 0; i < rows.length; i++) {
                    ratio[i][0] = rows[i][0];
                    for (int c = 1; c <= 5; c++) {
                        ratio[i][c] = rows[i][c] / 1000.0;
                    }
                    ratio[i][6] = ratio[i][5] + (i == 0 ? 0 : ratio[i - 1][6]);
                    for (int c = 1; c <= 4; c++) {
                        top = Math.max(top, ratio[i][c]);
                        bottom = Math.min(bottom, ratio[i][c]);
                    }
                    turnTop = Math.max(turnTop, Math.max(ratio[i][5], ratio[i][6]));
                    turnBottom = Math.min(turnBottom, Math.min(ratio[i][5], ratio[i][6]));
                }
                data.ratioRows = ratio;
                data.minRatio = top;
                data.maxRatio = bottom;
                data.minTurn = turnTop;
                data.maxTurn = turnBottom;
            }
        });
    }

    /** The two channels' rows of the shown net-amount indicator: [0] 沪 (5087/5089), [1] 深 (5088/5090). */
    private final long[][][] channels = new long[2][][];

    /**
     * One channel's net amounts summed from the open: dayData.quotaRows get per minute [0] the
     * 沪 channel's, [1] the 深 channel's (a minute a channel has not reached keeps its last sum)
     * and [2] the two together; maxQuota/minQuota their range with zero.
     */
    private SeriesHandler channel(final int column) {
        return new SeriesHandler() {
            @Override
            public void apply(long[][] rows, OneDayData data) {
                channels[column] = rows;
                int count = 0;
                for (long[][] held : channels) {
                    count = Math.max(count, held == null ? 0 : held.length);
                }
                long[][] quota = new long[count][3];
                long max = 0;
                long min = 0;
                for (int i = 0; i < count; i++) {
                    for (int c = 0; c < 2; c++) {
                        long[][] held = channels[c];
                        quota[i][c] = held == null || held.length == 0 ? 0 : held[Math.min(i, held.length - 1)][1];
                    }
                    quota[i][2] = quota[i][0] + quota[i][1];
                    for (long v : quota[i]) {
                        max = Math.max(max, v);
                        min = Math.min(min, v);
                    }
                }
                data.quotaRows = quota;
                data.maxQuota = max;
                data.minQuota = min;
            }
        };
    }

    /** 港股通净额, south-bound (5089, 5090). */
    protected Job createP5089Job(boolean repeat, String tag) {
        channels[0] = channels[1] = null;
        return seriesJob(new P5089(), repeat, tag, channel(0));
    }

    protected Job createP5090Job(boolean repeat, String tag) {
        return seriesJob(new P5090(), repeat, tag, channel(1));
    }

    /** 沪深股通净额, north-bound (5087, 5088). */
    protected Job createP5087Job(boolean repeat, String tag) {
        channels[0] = channels[1] = null;
        return seriesJob(new P5087(), repeat, tag, channel(0));
    }

    protected Job createP5088Job(boolean repeat, String tag) {
        return seriesJob(new P5088(), repeat, tag, channel(1));
    }

    /**
     * The trend markers of the main indicators 积突 / 高抛低吸 (5086): dayData.quotaByTime gets
     * the marker of each minute that has one (1 积, 2 突, 3 抛, 4 吸).
     */
    protected Job createP5086Job(boolean repeat, String tag) {
        return seriesJob(new P5086(), repeat, tag, new SeriesHandler() {
            @Override
            public void apply(long[][] rows, OneDayData data) {
                data.quotaByTime.clear();
                for (long[] row : rows) {
                    if (row[1] >= 1 && row[1] <= OneDayData.MainQuota.values().length) {
                        data.quotaByTime.put(row[0], OneDayData.MainQuota.values()[(int) row[1] - 1]);
                    }
                }
            }
        });
    }

    /** A stock bound while the chart is active is loaded at once. */
    @Override
    protected void onBindStock(Stock stock) {
        if (isActive()) {
            onActivate();
        }
    }

    /** The indicator shown under the price line when none was chosen. */
    protected String defaultIndicator(Stock stock) {
        return "成交量";
    }

    /** 5056: the base of the day; onDataLoaded gets its answer. */
    protected Job requestPage(String tag) {
        final Stock asked = stock;
        final OneDayData data = dayData;
        DataMap param = new DataMap();
        param.put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST);
        param.put(Protocol5056Fields.STOCK_CODE, asked.getStockCodeWithMarket());
        param.put(Protocol5056Fields.REQUEST_FIELDS, new Packet2[]{Protocol5056Fields.DECIMAL_NUM,
                Protocol5056Fields.PRE_CLOSE, Protocol5056Fields.STOCK_NAME});
        return keep(SocketJobBuilder.create(new Protocol5056Fields(), tag)
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataMap values = job.getResponse().get(Protocol5056Fields.RESPONSE_DATA);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An answer for a stock no longer shown is dropped.
                                if (values != null && asked == stock && data == dayData) {
                                    onDataLoaded(values, data, asked);
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build());
    }

    /** The base of the day: decimals, the previous close the chart is drawn around, the name. */
    public void onDataLoaded(DataMap dm, OneDayData data, Stock stock) {
        Byte decimals = dm.get(Protocol5056Fields.DECIMAL_NUM);
        Integer preClose = dm.get(Protocol5056Fields.PRE_CLOSE);
        String name = dm.get(Protocol5056Fields.STOCK_NAME);
        data.decimals = decimals == null ? 2 : decimals;
        data.stepCount = data.decimals;
        data.prevClose = preClose == null ? 0 : preClose;
        data.totalAmount = data.prevClose;
        data.stockName = name == null ? stock.getStockName() : name;
        data.stockCode = stock.getStockCodeWithMarket();
        data.code = stock.getCode();
        data.marketCode = stock.getCode();
        computeRange(data);
    }

    /**
     * 5066: the minute rows after those dayData holds; with repeat the request goes again
     * REPEAT_MILLIS after each answer while the chart is shown and active for the same stock,
     * each time after the rows it has by then.
     */
    protected Job requestWithFlag(final boolean repeat, final String tag) {
        final Stock asked = stock;
        final OneDayData data = dayData;
        DataMap param = new DataMap();
        param.put(Protocol5066Fields.PUSH_TYPE, PushType.REQUEST);
        param.put(Protocol5066Fields.STOCK_CODE, asked.getStockCodeWithMarket());
        param.put(Protocol5066Fields.VERSION, version);
        param.put(Protocol5066Fields.REQUEST_FIELDS, new Packet2[]{Protocol5066Fields.TIME, Protocol5066Fields.PRICE,
                Protocol5066Fields.AVG_PRICE, Protocol5066Fields.VOLUME, Protocol5066Fields.AMOUNT});
        return keep(SocketJobBuilder.create(new Protocol5066Fields(), tag)
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataMap body = job.getResponse();
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (asked == stock && data == dayData
                                        && asked.getStockCodeWithMarket().equals(body.get(Protocol5066Fields.STOCK_CODE))) {
                                    synchronized (AbsMinuteChartFragment.this) {
                                        version = parseMinuteData(body, data, asked);
                                    }
                                    refresh();
                                    if (repeat) {
                                        fragmentHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isAdded() && isActive() && asked == stock && data == dayData) {
                                                    requestWithFlag(true, tag).start();
                                                }
                                            }
                                        }, REPEAT_MILLIS);
                                    }
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build());
    }

    /** The base of the day of a stock of the linux line (5056). */
    protected Job requestOptions(String tag) {
        return requestPage(tag);
    }

    /** The minute rows (5066), asked again while shown when repeat. */
    protected Job requestQuote(boolean repeat, String tag) {
        return requestWithFlag(repeat, tag);
    }

    /** The minute rows of a stock of the windows line, once its day's base is in (see applyTimeRange). */
    protected Job requestHistory(boolean repeat, String tag) {
        return requestWithFlag(repeat, tag);
    }

    /** The base of the day of a Hong Kong stock (windows line, 5501); applyTimeRange gets its answer. */
    protected Job requestGangGu(String tag) {
        return requestWindowsServer(tag);
    }

    /** The base of the day of a stock of the windows line (5501): decimals, previous close, name. */
    protected Job requestWindowsServer(String tag) {
        final Stock asked = stock;
        final OneDayData data = dayData;
        DataMap param = new DataMap();
        param.put(StockDetailFields.STOCK_CODE, asked.getStockCodeWithMarket());
        param.put(StockDetailFields.DATA_TYPE, DataType.Nothing);
        param.put(StockDetailFields.REQUEST_FIELDS, new Packet2[]{StockDetailFields.DECIMAL,
                StockDetailFields.PREV_CLOSE, StockDetailFields.STOCK_NAME});
        return keep(SocketJobBuilder.create(new StockDetailFields(), tag)
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataMap values = job.getResponse().get(StockDetailFields.RESPONSE_DATA);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (values != null && asked == stock && data == dayData) {
                                    applyTimeRange(values, data);
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build());
    }

    /** The base of the day from a 5501 answer, as onDataLoaded does for 5056. */
    public void applyTimeRange(DataMap dm, OneDayData data) {
        Short decimals = dm.get(StockDetailFields.DECIMAL);
        Integer preClose = dm.get(StockDetailFields.PREV_CLOSE);
        String name = dm.get(StockDetailFields.STOCK_NAME);
        data.decimals = decimals == null ? 2 : decimals;
        data.stepCount = data.decimals;
        data.prevClose = preClose == null ? 0 : preClose;
        data.totalAmount = data.prevClose;
        data.stockName = name == null ? stock.getStockName() : name;
        data.stockCode = stock.getStockCodeWithMarket();
        data.code = stock.getCode();
        data.marketCode = stock.getCode();
        computeRange(data);
    }

    /**
     * The latest price of a stock of the windows line (5512): the chart is drawn around it while
     * the day's base has no previous close.
     */
    protected Job requestMarketPreview(String tag) {
        final Stock asked = stock;
        final OneDayData data = dayData;
        DataMap param = new DataMap();
        param.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        param.put(P5512Protocol.STOCK_NUM, asked.getStockCodeWithMarket());
        param.put(P5512Protocol.REQUEST_FIELDS, new Packet2[]{P5512Protocol.PRICE});
        return keep(SocketJobBuilder.create(new P5512Protocol(), tag)
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final DataMap values = job.getResponse().get(P5512Protocol.RESPONSE_FIELDS);
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Long price = values == null ? null : values.get(P5512Protocol.PRICE);
                                if (price != null && price > 0 && asked == stock && data == dayData && data.prevClose == 0) {
                                    data.totalAmount = price;
                                    computeRange(data);
                                    refresh();
                                }
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build());
    }

    /**
     * Adds the rows of a 5066 answer to data and returns the answer's version. A version below
     * the rows held means the server started a new day: the rows held are dropped first.
     */
    protected int parseMinuteData(DataMap body, OneDayData data, Stock stock) {
        Integer answerVersion = body.get(Protocol5066Fields.VERSION);
        DataMap[] rows = body.get(Protocol5066Fields.ROWS);
        int newVersion = answerVersion == null ? 0 : answerVersion;
        long[][] held = newVersion < data.klines.length ? new long[0][] : data.klines;
        int count = rows == null ? 0 : rows.length;
        long[][] klines = new long[held.length + count][];
        System.arraycopy(held, 0, klines, 0, held.length);
        for (int i = 0; i < count; i++) {
            klines[held.length + i] = new long[]{value(rows[i], Protocol5066Fields.TIME),
                    value(rows[i], Protocol5066Fields.PRICE), value(rows[i], Protocol5066Fields.AVG_PRICE),
                    value(rows[i], Protocol5066Fields.VOLUME), value(rows[i], Protocol5066Fields.AMOUNT), 0, 0, 0};
        }
        data.klines = klines;
        data.daysKlines = klines;
        data.rowCount = klines.length;
        data.endIndex = Math.max(DAY_SLOTS, klines.length);
        data.pointCount = data.endIndex;
        computeRange(data);
        return newVersion;
    }

    private static long value(DataMap row, Packet2<Integer, ?> field) {
        Integer v = row.get(field);
        return v == null ? 0 : v;
    }

    /**
     * The scales of the chart: prices symmetric around the previous close, as far as the
     * farthest price or average price (at least 1% of the close); the largest volume (sumHigh)
     * and amount (sumVolume), which the volume and amount bars are drawn against.
     */
    static void computeRange(OneDayData data) {
        long reference = data.totalAmount;
        long delta = Math.round(reference * 0.01);
        long maxVolume = 0;
        long maxAmount = 0;
        for (long[] row : data.klines) {
            for (int c = 1; c <= 2; c++) {
                if (row[c] > 0) {
                    delta = Math.max(delta, Math.abs(row[c] - reference));
                }
            }
            maxVolume = Math.max(maxVolume, row[3]);
            maxAmount = Math.max(maxAmount, row[4]);
        }
        data.maxPrice = reference + delta;
        data.minPrice = reference - delta;
        data.maxVolume = maxVolume;
        data.minVolume = 0;
        data.maxAmount = maxAmount;
        data.minAmount = 0;
        data.sumHigh = maxVolume;
        data.sumVolume = maxAmount;
    }
}
