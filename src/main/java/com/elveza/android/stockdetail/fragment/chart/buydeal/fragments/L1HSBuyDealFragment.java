/*
 * Shows a Level-1 order book and a list of recent trades together in one ChartView, drawn by the
 * inner BuySellChart layer. onActivate sends socket jobs for the stock: a 5056 basic-info job,
 * only in some chart modes or when opened from the buy-sell queue screen, and a 5058 job that asks
 * for the latest 20 trades. Their responses go through handleBuySellData and handleData, which
 * replace or extend the layer's synchronized snapshots and then re-add the layer. Order-book maps
 * broadcast by other fragments arrive in onDataChanged and are handled one at a time on a
 * single-thread executor. Taps on the layer switch between a ten-level view and a view with levels
 * plus trades, with the choice kept in the static chartMode3, or they open an ad or report a
 * tapped price.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.chart.ChartView.ChartLayer;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawHelper;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.stocktable.helper.StockTablePrefs;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.UrlOpener;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * L1行情
 *
 */
public class L1HSBuyDealFragment extends AbsBuyDealFragment {
    private static final String TAG = "L1HSBuyDealFragment";
    /** 十档 */
    private static final byte MODE_HANDICAP = 0;
    /** 十档含成交明细 */
    private static final byte MODE_HANDICAP_DEAL = 1;
    /** 当前视图样式 */
    static byte chartMode3 = MODE_HANDICAP;
    /** 绘图视图 */
    private ChartView chartView = new ChartView(AppContext.getContext());

    /** 小数位数 */
    private int decimalPlaces = -1;
    /**
     * Raw long settle price taken from the 5056 response. It is passed with decimalPlaces to every
     * draw helper. decimalPlaces stays -1 until a non-error response arrives, and while it is -1
     * the touched-price lookups return the dash.
     */
    private long settlePrice = 0;// 结算价

    /**
     * The chartView is created once, with the application context, when the fragment is
     * constructed, so every call returns that same instance sized to fill its parent.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(lp);
        return chartView;
    }

    /**
     * buySellChart stays null until onBindStock has run, so nothing draws before a stock is bound.
     */
    @Override
    protected boolean isReadyToDraw() {
        return stock != null && chartView != null && buySellChart != null;
    }

    /**
     * A single worker thread runs the queued entrust updates in the order they were submitted,
     * never two at once. onDestroy shuts it down, and onDataChanged checks isShutdown before
     * submitting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After shutdown, submit would throw RejectedExecutionException, which is why
        // onDataChanged checks isShutdown first.
        executor.shutdown();
    }

    /**
     * 数据分发
     *
     * @param data
     */
    @Override
    protected void onDataChanged(final DataMap data) {
        super.onDataChanged(data);
        // Updates for a page the user cannot see are dropped. They are not queued.
        if (!getUserVisibleHint()) {
            Logger.d(TAG, String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        // 买卖盘/成交明细
        final DataMap dataMap = data.get(PriceBoardFragment.broadcastBoardKey);
        if (dataMap != null) {
            final DataMap entrust = dataMap.get(PriceBoardFragment.entrustQueueKey);
            // The nested path here, broadcastBoardKey and then entrustQueueKey, is the same shape
            // that dispatchBasicInfo builds.
            if (entrust != null && !executor.isShutdown()) {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility is checked again on the worker thread because it may have
                        // changed between submit and run.
                        if (!getUserVisibleHint()) {
                            Logger.d(TAG, String.format("Fragment is not visible to user:%s", stock));
                            return;
                        }
                        handleBuySellData(entrust);
                    }
                });
            }
        }

    }

    /**
     * Cancels the running jobs, resets precision to unknown (-1) and the settle price to 0, and
     * removes the view's layers. The old buySellChart field is kept until onBindStock replaces it.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        decimalPlaces = -1;
        settlePrice = 0;
        if (chartView != null) {
            chartView.clearLayers();
        }
    }

    private boolean isCompareChart() {
        return getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2;
    }

    private boolean isAdEnabled() {
        return portrait && getChartMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Rebuilds in the order reset, bind, activate. onBindStock creates a new layer, whose
     * adBarHeight and cached hit regions are computed for the new mode, and onActivate then sends
     * new requests with isPush and the layout chosen for that mode.
     */
    @Override
    protected void onChartModeChanged(ChartFragment.ChartMode src, ChartFragment.ChartMode dest) {
        super.onChartModeChanged(src, dest);
        onReset();
        onBindStock(stock);
        onActivate();
    }

    @Override
    protected void onBindStock(Stock stock) {
        // A new stock drops the previous ad and gets a fresh layer, so cached hit regions and the
        // ad bar height are not carried over.
        super.onBindStock(stock);
        adItem = null;
        buySellChart = new BuySellChart();
        chartView.addLayers(new ChartLayer[]{buySellChart});
    }

    /**
     * The static chartMode3 is applied to the layer here, so a mode picked by tapping on one
     * instance is used again by later instances.
     */
    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }
        if (buySellChart != null) {
            buySellChart.setMode(chartMode3);
            chartView.addLayers(new ChartLayer[]{buySellChart});
        }
        requestData();
        loadAd();
    }

    /**
     * 请求买卖盘成交明细等
     */
    private void requestData() {
        requestQuoteData(stock);
        requestTradeDetails(stock);
    }

    /**
     * 期权、走势对比图2及自选横屏图时，请求行情数据
     *
     * @param stock
     */
    private void requestQuoteData(Stock stock) {
        // In COMPARE_CHART_NO2 the job is a one-shot request, with PUSH_TYPE set to REQUEST. In
        // every other mode PUSH_TYPE is left unset.
        boolean isPush = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // In modes other than these, and outside the buy-sell queue case, order-book data reaches
        // this fragment only through onDataChanged.
        if (stock.isStockOptions() || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2
                || getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            dealDetailJob = buildBasicInfoJob(stock, isPush);
            dealDetailJob.start();
        }
        // This check is independent of the one above, so both can start a job. The field then
        // refers to the second one.
        if (isFromBuySellQueue()) {
            dealDetailJob = buildBasicInfoJob(stock, true);
            dealDetailJob.start();
        }
        // Dispatches reloadBoardRequestKey with an empty map after the requests have been started.
        clearBuySellData();
    }

    /**
     * 买卖盘成交明细
     *
     * @param stock
     */
    private void requestTradeDetails(Stock stock) {
        // 20 is also the cap in appendDealDetail and in onLayerDraw's row count.
        int dealDetailCount = 20;
        boolean isPush = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        basicInfoJob = buildTradeDetailJob(stock, dealDetailCount, isPush);
        basicInfoJob.start();
    }

    /**
     * Asks 5058 for the latest dealDetailCount trades, each with price, volume, amount, direction
     * and time. The job is tied to this fragment's lifecycle and to the market session, and on
     * success the response goes to handleData.
     */
    private Job buildTradeDetailJob(Stock stock, int dealDetailCount, boolean isPush) {
        DataMap param = new DataMap();
        if (!isPush) {
            param.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        param.put(Protocol5058Fields.STOCK_NUM, stock.getStockNum());
        param.put(Protocol5058Fields.FIELDS, new Packet2[]{Protocol5058Fields.PRICE,
                Protocol5058Fields.VOLUME, Protocol5058Fields.AMOUNT,
                Protocol5058Fields.DIRECTION, Protocol5058Fields.TIME});
        param.put(Protocol5058Fields.REQUEST_TYPE, RequestType.COUNT);
        param.put(Protocol5058Fields.COUNT, dealDetailCount);
        return SocketJobBuilder.create(new Protocol5058Fields(),
                "BuySellAndDealDetailChartFragment-P5058" + reqTagSuffix)
                .setRequestParam(param)
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        handleData(dataMap);
                    }
                }).onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.debug("onFail p5058");
                    }
                }).build();
    }

    private void handleData(DataMap dataMap) {
        // The first response is expected to be a full snapshot. Later pushes flagged incremental
        // are appended to it, and appendDealDetail drops a delta when no snapshot exists yet.
        boolean incremental = dataMap.get(ProtocolKeys.UPDATE_TYPE).isIncremental();
        // An incremental result is appended as a delta. Any other result replaces the whole
        // deal-detail snapshot.
        if (!incremental) {
            buySellChart.setDealDetailSnapshot(dataMap);
        } else {
            buySellChart.appendDealDetail(dataMap);
        }
        // Every data or mode change in this class ends by re-adding the same layer to chartView.
        chartView.addLayers(new ChartLayer[]{buySellChart});
    }

    /**
     * 基本信息
     *
     * @param stock
     */
    private Job buildBasicInfoJob(Stock stock, boolean isPush) {
        // Asks 5056 for the settle price, yesterday's settle price, decimal places and the
        // buy-sell list. On success the raw response is first rebroadcast to other fragments
        // through dispatchBasicInfo, then applied here.
        DataMap param = new DataMap();
        if (!isPush) {
            param.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        param.put(Protocol5056Fields.STOCK_NUM, stock.getStockNum());
        Packet2[] socketFields = new Packet2[]{Protocol5056Fields.SETTLE_PRICE,
                Protocol5056Fields.YESTERDAY_SETTLE_PRICE,
                Protocol5056Fields.DECIMAL_PLACES, Protocol5056Fields.BUY_SELL_LIST
        };

        param.put(Protocol5056Fields.BASIC_FIELDS, socketFields);
        return SocketJobBuilder.create(new Protocol5056Fields(),
                "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + reqTagSuffix)
                .setRequestParam(param)
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        dispatchBasicInfo(job.getResponse());
                        handleBuySellData(job.getResponse());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.info("onFail P5056");
                    }
                })
                .build();
    }

    /**
     * 买卖盘
     *
     * @param dataMap
     */
    private void handleBuySellData(DataMap dataMap) {
        // Runs on the executor thread when called from onDataChanged, and on the job's callback
        // thread when called from the 5056 success. The layer's setters are synchronized. Any
        // exception, for example from a missing key, is logged, and the state from before that
        // packet stays in place.
        try {
            boolean isError = dataMap.get(ProtocolKeys.ERROR).isError();
            DataMap basicInfo = dataMap.get(Protocol5056Fields.BASIC_INFO);
            if (!isError) {
                decimalPlaces = basicInfo.get(Protocol5056Fields.DECIMAL_PLACES).shortValue();
            }

            // When the ERROR entry is set, only the BUY_SELL_LIST is merged into the existing
            // snapshot, and precision and settle price stay unchanged. Otherwise the whole
            // basic-info map replaces the snapshot, and settle price and decimal places are
            // refreshed.
            if (isError) {
                buySellChart.updateBuySellData(basicInfo.get(Protocol5056Fields.BUY_SELL_LIST));
            } else {
                // The stock decides whether yesterday's settle or today's settle is used as the
                // reference price.
                if (stock.isUseYesterdaySettle()) {
                    settlePrice = basicInfo.get(Protocol5056Fields.YESTERDAY_SETTLE_PRICE).longValue();
                } else {
                    settlePrice = basicInfo.get(Protocol5056Fields.SETTLE_PRICE).longValue();
                }
                buySellChart.setBuySellSnapshot(basicInfo);
            }
            chartView.addLayers(new ChartLayer[]{buySellChart});
        } catch (Exception e) {
            Logger2.warn(TAG, "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The argument key and the value it must equal are the same literal string.
     */
    private boolean isFromBuySellQueue() {
        if (getArguments() != null) {
            String activityName = getArguments().getString("BuySellQueueDetailActivity");
            if ("BuySellQueueDetailActivity".equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the response two levels deep, broadcastBoardKey then entrustQueueKey, which is the
     * path onDataChanged reads.
     */
    private void dispatchBasicInfo(DataMap nBasicInfo) {
        DataMap dataMap = new DataMap();
        dataMap.put(PriceBoardFragment.entrustQueueKey, nBasicInfo);
        DataMap broadCast = new DataMap();
        broadCast.put(PriceBoardFragment.broadcastBoardKey, dataMap);
        dispatchData(broadCast);
    }

    /**
     * 更新至买卖盘
     */
    private void clearBuySellData() {
        // The only entry is reloadBoardRequestKey, whose value is an empty map.
        DataMap dataMap = new DataMap();
        DataMap request = new DataMap();
        dataMap.put(PriceBoardFragment.reloadBoardRequestKey, request);
        dispatchData(dataMap);
    }

    /**
     * 广告
     */
    private ADItem adItem;

    /**
     * Looks up the stock's market and type in the local stock database, then picks a random ad for
     * the "askbidbelow" position from the cached positions only. The ad is kept only if both
     * jumpurl and title are non-empty; otherwise it is cleared. If there is no database record,
     * adItem stays as onBindStock left it. A non-numeric market string throws inside the try and
     * is logged.
     */
    private void loadAd() {
        try {
            Stock stock = this.stock;
            if (stock == null) {
                return;
            }
            String ccd = stock.getStockNum();
            StockDataBaseHelper.StockRecord ret = StockDataBaseHelper.getInstance().queryStockByCode(ccd);
            if (ret != null) {
                int market = Integer.valueOf(ret.market);
                int t = ret.type;
                ADRequest request = ADRequest.make(new ADBeanStockActivity.Args(ccd, market, t));
                ADPosition[] list = ADManager.getCachedPositions(request);
                ADItem item = ADManager.pickRandomItem(list, "askbidbelow");
                if (item != null && !TextUtils.isEmpty(item.jumpurl) && !TextUtils.isEmpty(item.title)) {
                    adItem = item;
                } else {
                    adItem = null;
                }

            }
        } catch (Exception e) {
            Logger2.error("tryShowADs()" + "-" + TAG, e.getMessage(), e);
        }
    }

    /**
     * 买卖盘、成交明细
     *
     */
    private class BuySellChart extends ChartLayer {
        /**
         * Each new layer starts in the mode stored in the static chartMode3.
         */
        byte mode = chartMode3;
        /** 绘图画笔 */
        Paint textPaint;
        /** 买卖盘数据 */
        DataMap buySellData;
        /** 成交明细数据 */
        DataMap dealDetailData;
        /** 触摸点区域 */
        private HitRegion[] touchAreas;
        /** 绘图单位高度 */
        final int unitHeight = DensityUtil2.dpToPx(16);
        final int footerHeight = 22;
        Bitmap upArrow;
        Bitmap downArrow;
        /** 广告低栏高度 */
        int adBarHeight;

        /**
         * adBarHeight is 22dp only when isAdEnabled holds at construction. The arrows are scaled
         * to the text height, descent minus top rounded up: for example, top -11.2 and descent 2.9
         * give 14.1, which rounds to a 14x14 bitmap.
         */
        BuySellChart() {
            adBarHeight = isAdEnabled() ? DensityUtil2.dpToPx(22) : 0;
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(DensityUtil2.dpToPx(12));
            final Paint.FontMetrics fm = textPaint.getFontMetrics();
            final int textHeight = (int) Math.ceil(fm.descent - fm.top);

            Bitmap bitmapU = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.arrow_up_buysell);
            Bitmap bitmapD = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                    R.drawable.arrow_down_buysell);
            upArrow = Bitmap.createScaledBitmap(bitmapU, textHeight, textHeight, false);
            downArrow = Bitmap.createScaledBitmap(bitmapD, textHeight, textHeight, false);
        }

        /**
         * Stores a clone, so later merges in updateBuySellData act on that stored copy.
         */
        public synchronized void setBuySellSnapshot(DataMap snapshot) {
            buySellData = (DataMap) snapshot.clone();
        }

        /**
         * A merge needs an existing snapshot from setBuySellSnapshot. Without one, the update is
         * logged and dropped.
         */
        public synchronized void updateBuySellData(DataMap dataMap) {
            if (buySellData != null && dataMap != null) {
                buySellData.get(Protocol5056Fields.BUY_SELL_LIST).merge(dataMap);
            } else {
                Logger.e(TAG, "updateBuySellData error!");
            }
        }

        public synchronized void setDealDetailSnapshot(DataMap snapshot) {
            dealDetailData = (DataMap) snapshot.clone();
        }

        /**
         * Appends the new trades after the old ones and keeps only the last 20. For example, 18
         * old and 5 new make 23, so copyOfRange keeps positions 3 to 22. A null or empty delta, or
         * no snapshot yet, is logged and ignored.
         */
        public synchronized void appendDealDetail(DataMap delta) {
            final DataMap[] newArray = delta.get(Protocol5058Fields.DEAL_DETAILS);
            if (newArray == null || newArray.length == 0 || dealDetailData == null) {
                Logger.e(TAG, "appendDealDetail error!");
                return;
            }
            DataMap[] oldArray = dealDetailData.get(Protocol5058Fields.DEAL_DETAILS);
            final int newLen = newArray.length, oldLen = oldArray.length;
            final int appendSize = newLen + oldLen;
            final DataMap[] array = new DataMap[appendSize];
            System.arraycopy(oldArray, 0, array, 0, oldLen);
            System.arraycopy(newArray, 0, array, oldLen, newLen);

            DataMap[] newest;
            if (array.length > 20) {
                newest = Arrays.copyOfRange(array, array.length - 20, array.length);
            } else {
                newest = array;
            }

            dealDetailData.put(Protocol5058Fields.DEAL_DETAILS, newest);
        }

        /**
         * The regions are built once per layer and cached. They reflect adItem and the layer size
         * at the first call, and only a new layer from onBindStock rebuilds them. Example with
         * unitHeight 48px and a 3dp gap of 9px, not a compare chart, ad present: top 0 to 480, ad
         * 480 to 537, below-ad from 537 to the footer, footer as high as adBarHeight. With no ad,
         * the ad region has zero height.
         */
        @Override
        public HitRegion[] getHitRegions() {
            if (touchAreas == null) {
                final float topAreaTop = 0;
                final float topAreaHeight = unitHeight * (isCompareChart() ? 6 : 10);
                final float adAreaHeightAppend = DensityUtil2.dpToPx(3);
                final float adAreaHeight = unitHeight + adAreaHeightAppend;
                final float adAreaTop = topAreaTop + topAreaHeight;
                final float adAreaBottom = adAreaTop + (isAdEnabled() && adItem != null ?
                        adAreaHeight : 0);

                final Rect adTouchRect = new Rect(0, (int) adAreaTop, getLayerWidth(), (int) adAreaBottom);
                final Rect topAreaTouchRect = new Rect(0, (int) topAreaTop, getLayerWidth(),
                        (int) topAreaHeight);
                final Rect bottomAreaTouchRect = new Rect(0, (int) adAreaBottom, getLayerWidth(),
                        getLayerHeight()-adBarHeight);
                final HitRegion adRegion = new HitRegion("广告区域", adTouchRect);
                final HitRegion adTopRegion = new HitRegion("广告上方区域", topAreaTouchRect);
                final HitRegion adBottomRegion = new HitRegion("广告下方区域", bottomAreaTouchRect);
                final Rect bottomRect = new Rect(0,
	                		getLayerHeight()-adBarHeight,
	                		getLayerWidth(),
	                		getLayerHeight());
                
                final HitRegion allRegion = new HitRegion("更多成交", bottomRect);

                touchAreas = new HitRegion[]{
                        adRegion,
                        adTopRegion,
                        adBottomRegion,
                        allRegion
                };
            }
            return touchAreas;
        }

        /**
         * In ten-level mode, a tap in a full-screen activity sends the touched row's formatted
         * value to StockActivity unless it is the dash. Outside full screen, the ad region opens
         * the ad URL and clears the first-use flag, and any other region switches to trades mode.
         * In trades mode the footer opens the full list, and any other tap switches back. Each
         * switch is written to chartMode3.
         */
        @Override
        public void onClick(HitRegion region) {
            if (mode == MODE_HANDICAP) {
                if (isFullScreenActivity()) {
                    String subMode;
                    if (isCompareChart()) {
                        subMode = getTouchedCompareStockCode(region);
                    } else {
                        subMode = getTouchedStockCode(region);
                    }
                    if (!subMode.equals(NumberFormatUtil.DASH)) {
                        ((StockActivity) activityRef.get()).onPriceSelected(subMode);
                    }
                } else if (region.name.equals("广告区域")) {
                    ADItem ad = adItem;
                    if (ad != null && !TextUtils.isEmpty(ad.jumpurl)) {
                        UrlOpener.open(chartView.getContext(), ad.jumpurl);
                        boolean firstUse = StockTablePrefs.isL1BuyDealFirstUse();
                        if (firstUse) {
                            StockTablePrefs.clearL1BuyDealFirstUse();
                        }
                    }
                } else { /*进入十档可成交模式切换.*/
                    mode = MODE_HANDICAP_DEAL;
                    chartView.addLayers(new ChartLayer[]{buySellChart});
                    chartMode3 = mode;
                    EventLogger.logSwitchEvent();
                }
            } else if (mode == MODE_HANDICAP_DEAL) {
                if (region.name.equals("更多成交")) {
                    openMoreActivity();
                } else { /*退出十档可成交模式切换.*/
                    mode = MODE_HANDICAP;
                    chartView.addLayers(new ChartLayer[]{buySellChart});
                    chartMode3 = mode;
                    EventLogger.logSwitchEvent();
                }
            }
        }

        /**
         * Maps a touch in the top ten rows to a row and returns the first value of readVolumePair
         * at index i+5, formatted with decimalPlaces. Example with unitHeight 48: list 480, half
         * 240, row height (240-6)/5 = 46.8. Touch y=100 falls in i=2 (96.6 to 143.4), which reads
         * index 7. The dash is returned outside the list, when there is no data, or when
         * decimalPlaces is -1.
         */
        private synchronized String getTouchedStockCode(HitRegion region) {

            String stock_code = NumberFormatUtil.DASH;
            // A raw pixel gap that offsets each half's first row. Rows in the second half start at
            // half plus 3.
            float unitVerticalIntervalSize = 3;
            int lineNum_buy = 5;
            int lineNum_sell = 5;
            float listHeight = unitHeight * (lineNum_buy + lineNum_sell);
            RectF listRect = new RectF(0, 0, getLayerWidth(), listHeight);
            if (listRect.contains(region.touchX, region.touchY)) {
                float touchY = region.touchY;
                float oneThirdHeight = listRect.height() * 0.5f;
                float rowHeight_buyArea = (oneThirdHeight - unitVerticalIntervalSize * 2)
                        / lineNum_buy;
                float rowHeight_sellArea = (oneThirdHeight - unitVerticalIntervalSize * 2)
                        / lineNum_sell;
                if (buySellData != null && decimalPlaces != -1) {
                    DataMap buySellArray = buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
                    if (buySellArray == null) {
                        return stock_code;
                    }
                    for (int i = 0; i < lineNum_buy + lineNum_sell; i++) {
                        if (i < lineNum_buy) {
                            float topY = i * rowHeight_buyArea + unitVerticalIntervalSize;
                            float bottomY = topY + rowHeight_buyArea;
                            if (touchY >= topY && touchY < bottomY) {
                                long[] buySell = BuyDealDrawHelper.readVolumePair(buySellArray, i + lineNum_buy);
                                stock_code = NumberFormatUtil.formatFixedDecimal(buySell[0], decimalPlaces);
                                return stock_code;
                            }
                        } else {
                            float topY = oneThirdHeight + unitVerticalIntervalSize + (i - lineNum_buy) * rowHeight_sellArea;
                            float bottomY = topY + rowHeight_sellArea;
                            if (touchY >= topY && touchY < bottomY) {
                                long[] buySell = BuyDealDrawHelper.readVolumePair(buySellArray, i + lineNum_buy);
                                stock_code = NumberFormatUtil.formatFixedDecimal(buySell[0], decimalPlaces);
                                return stock_code;
                            }
                        }
                    }
                }
            }
            return stock_code;
        }

        /**
         * Compare-chart version with three rows per half, a 2px offset and indices i+7, so 7 to
         * 12. With unitHeight 48: list 288, half 144, row height (144-4)/3 ≈ 46.67. Touch y=150
         * lands in the second half's first row (146 to 192.67), which reads index 10.
         */
        private synchronized String getTouchedCompareStockCode(HitRegion region) {
            String sss = NumberFormatUtil.DASH;
            float verticalItemSize = 2;
            int handleSize = 3;
            float listHeight = unitHeight * (2 * handleSize);
            RectF listRect = new RectF(0, 0, getLayerWidth(), listHeight);
            if (listRect.contains(region.touchX, region.touchY)) {
                float touchY = region.touchY;
                float oneThirdHeight = listRect.height() * 0.5f;
                float rowHeight = (oneThirdHeight - verticalItemSize * (handleSize - 1)) / handleSize;
                if (buySellData != null && decimalPlaces != -1) {
                    DataMap buySellArray = buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
                    if (buySellArray == null) {
                        return sss;
                    }
                    for (int i = 0; i < 2 * handleSize; i++) {
                        if (i < handleSize) {
                            float startTop = i * rowHeight + verticalItemSize;
                            float endBottom = startTop + rowHeight;
                            if (touchY >= startTop && touchY < endBottom) {
                                long[] code = BuyDealDrawHelper.readVolumePair(buySellArray, i + 7);
                                sss = NumberFormatUtil.formatFixedDecimal(code[0], decimalPlaces);
                                return sss;
                            }
                        } else {
                            float startTop = oneThirdHeight + verticalItemSize + (i - handleSize) * rowHeight;
                            float endBottom = startTop + rowHeight;
                            if (touchY >= startTop && touchY < endBottom) {
                                long[] code = BuyDealDrawHelper.readVolumePair(buySellArray, i + 7);
                                sss = NumberFormatUtil.formatFixedDecimal(code[0], decimalPlaces);
                                return sss;
                            }

                        }
                    }
                }
            }
            return sss;
        }

        /**
         * Synchronized with the snapshot setters, so a draw never sees a snapshot halfway through
         * being replaced or appended.
         */
        @Override
        public synchronized void draw(Canvas canvas) {
            if (mode == MODE_HANDICAP) {
                drawDefaultLayout(canvas);
            } else {
                onLayerDraw(canvas);
            }
        }

        public void setMode(byte mode) {
            this.mode = mode;
        }

        /**
         * Trades-mode layout. From the top: a strip for the order book of two rows plus 6dp, with
         * count 1 passed; a row of one unit plus 3dp with the down arrow; then the trade list down
         * to the footer bar. The footer is drawn only when ads are enabled. Example with h=1000 at
         * 3x: footer 66, pan1End 114, pan3End 171, list height 763 gives 15 rows, below the cap of
         * 20.
         */
        private void onLayerDraw(Canvas canvas) {
            final int h = canvas.getHeight();
            final int w = canvas.getWidth();
            if (isAdEnabled()) {
                // The bar height is recomputed on every draw. The cached hit regions keep the
                // value from construction.
                adBarHeight = DensityUtil2.dpToPx(22);
                BuyDealDrawHelper.drawHeaderCell(canvas, new Rect(0, h - adBarHeight, w, h),
                        textPaint
                );
            } else {
                adBarHeight = 0;
            }

            final int listBottom = h - adBarHeight;
            final float spaceH = DensityUtil2.dpToPx(3);
            final int extraH = DensityUtil2.dpToPx(6);
            final float pan1End = unitHeight * 2 + extraH;
            final float pan2End = pan1End + unitHeight;
            final float pan3End = pan2End + spaceH;
            final RectF r01 = new RectF(0, 0, w, pan1End); //买卖盘(两档)
            final RectF r02 = new RectF(0, pan1End, w, pan3End); //买卖方向
            final RectF r03 = new RectF(0, pan3End, w, listBottom);//成交明细
            final int limitNum = Math.min((int) (r03.height() / unitHeight), 20);
            final DataMap buySellArray = buySellData != null ? buySellData.get(Protocol5056Fields.BUY_SELL_LIST) : null;

            BuyDealDrawHelper.drawHsBuySell(canvas, r01, textPaint,
                    buySellArray, 1, decimalPlaces, settlePrice);
            BuyDealDrawHelper.drawBitmapCell(canvas, r02, textPaint, downArrow);
            BuyDealDrawHelper.drawHsDealDetail(canvas, r03, textPaint,
                    dealDetailData, limitNum, decimalPlaces, settlePrice);
        }

        /**
         * 十档可买卖.
         *
         * @param canvas
         */
        private void drawDefaultLayout(Canvas canvas) {
            // Ten-level layout. The order book fills 10 rows, or 6 on a compare chart. With an ad,
            // its title strip sits directly below the order book and the up-arrow row and trade
            // list move down by one strip. Without an ad, the arrow takes the strip's place.
            // Example with unit 48 and gap 9: no ad gives arrow 480 to 537 and list from 537; with
            // an ad, the arrow is 537 to 594 and the list starts at 594.
            final int h = canvas.getHeight();
            final int w = canvas.getWidth();
            /*买卖盘*/
            final float unit = unitHeight, gap = DensityUtil2.dpToPx(3);
            final float adContainerTop = (isCompareChart() ? 6 : 10) * unit;
            final float adContainerBottom = adContainerTop + gap + unit;
            float arrowAreaTop = adContainerTop;
            float listAreaTop = adContainerBottom;
            final ADItem ad = adItem;
            if (isAdEnabled() && ad != null) {
                final String adTitle = !TextUtils.isEmpty(ad.title) ? ad.title : "体验L2极速行情";
                final RectF r01 = new RectF(0, adContainerTop, w, adContainerBottom);
                final boolean firstUse = StockTablePrefs.isL1BuyDealFirstUse();
                BuyDealDrawHelper.drawTextCell(canvas, r01, textPaint, adTitle, firstUse);
                // 有广告时，方向箭头与列表整体下移
                arrowAreaTop = adContainerBottom;
                listAreaTop = adContainerBottom + gap + unit;
            }
            final RectF r00 = new RectF(0, 0, w, adContainerTop);
            final RectF r02 = new RectF(0, arrowAreaTop, w, listAreaTop);
            final RectF r03 = new RectF(0, listAreaTop, w, h);

            // Unlike onLayerDraw, the row count here is not capped at 20 and fills all the height
            // left.
            final int limitNum = (int) (r03.height() / unitHeight);
            final DataMap buySellArray = buySellData != null ? buySellData.get(Protocol5056Fields.BUY_SELL_LIST) : null;
            BuyDealDrawHelper.drawHsBuySell(canvas, r00, textPaint,
                    buySellArray, isCompareChart() ? 3 : 5, decimalPlaces, settlePrice);
            BuyDealDrawHelper.drawBitmapCell(canvas, r02, textPaint, upArrow);
            BuyDealDrawHelper.drawHsDealDetail(canvas, r03, textPaint,
                    dealDetailData, limitNum, decimalPlaces, settlePrice);
        }
    }

    /**
     * Null until onBindStock, and replaced with a new layer on every bind.
     */
    private BuySellChart buySellChart;
}
