/*
 * Draws a stock-index buy/sell queue, an empty price-board band and recent deal details into one
 * ChartView through an inner renderer layer. onActivate starts a 5056 request for basic info and
 * the queue, and a 5058 request for deal details. onDataChanged also receives queue data from the
 * price-board broadcast and passes it to a single-thread executor. Each of these paths updates the
 * renderer and adds it to the view again. A full 5056 snapshot sets precision and baseVolume,
 * which format the drawing. onReset cancels the jobs and clears the layers, and onBindStock then
 * creates a new renderer.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stockdetail.fragment.chart.PriceBoardFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawHelper;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 股指买卖队列
 */

public class GuZhiBuyDealFragment extends AbsBuyDealFragment {

    private static final String TAG = "GuZhiBuyDealFragment";

    private ChartView chartView;
    /**
     * A single thread, so broadcast updates are handled one at a time in order and off the
     * caller's thread. It is shut down in onDestroy.
     */
    private ExecutorService executor;

    private BuySellChartRenderer renderer;

    /**
     * Set to -1 by onReset and replaced only when a full snapshot arrives.
     */
    private int precision;
    private long baseVolume;

    public GuZhiBuyDealFragment() {
        // The view is built once in the constructor, so every onCreateView call returns the same
        // view.
        this.chartView = new ChartView(AppContext.getContext());
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartView.setLayoutParams(params);
        return chartView;
    }

    @Override
    protected boolean isReadyToDraw() {
        return chartView != null && stock != null && renderer != null;
    }

    @Override
    protected void onDataChanged(DataMap dataMap) {
        // Hidden fragments ignore broadcasts. Visibility is checked again inside the task because
        // it can change before the task runs.
        if (!getUserVisibleHint()) {
            Logger.d(TAG, String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        DataMap priceBoard = dataMap.get(PriceBoardFragment.broadcastBoardKey);
        if (priceBoard == null) {
            return;
        }

        DataMap o = priceBoard.get(PriceBoardFragment.entrustQueueKey);
        // After onDestroy has called shutdownNow, submitting a task would throw
        // RejectedExecutionException, so data arriving then is dropped.
        if (o == null || executor.isShutdown()) {
            return;
        }
        executor.submit(new Runnable() {
            final DataMap quote = o;

            @Override
            public void run() {
                if (!getUserVisibleHint()) {
                    Logger.d(TAG, String.format("Fragment is not visible to user:%s", stock));
                    return;
                }
                handleBasicInfoData(quote);
            }
        });
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();

        // precision -1 and baseVolume 0 stay in place until a full 5056 snapshot arrives.
        precision = -1;
        baseVolume = 0;
        if (chartView != null) {
            chartView.clearLayers();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
       // A fresh renderer on each bind keeps the previous stock's data out of the new drawing.
       renderer = new BuySellChartRenderer();

       chartView.addLayers(new ChartView.ChartLayer[]{renderer});
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock != null) {
            loadStockData(stock);
        }
    }

    private void loadStockData(Stock stock) {
        loadBuySellData(stock);
        // The count of 20 matches the cap in appendDealDetail. The request pushes updates unless
        // this is the second chart of a compare view.
        dealDetailJob = requestDealDetail(stock, 20, getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);
        dealDetailJob.start();
    }

    private void loadBuySellData(Stock stock) {
        boolean push = getChartMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // Only these cases request 5056 directly: stock options, the second compare chart, the
        // landscape self-stock chart, and pages opened from the queue detail. In the other cases,
        // queue data arrives through the price-board broadcast in onDataChanged.
        if (stock.isStockOptions() || getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 ||
                getChartMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART || isFromBuySellQueue()) {
            basicInfoJob = requestBasicInfo(stock, push);
            basicInfoJob.start();
        }
        // Dispatches a map whose only entry is an empty DataMap under reloadBoardRequestKey. It is
        // sent whether or not the 5056 job was started.
        sendEmptyPriceBoard();
    }

    /**
     * 发送空的盘口数据
     */
    private void sendEmptyPriceBoard() {
        DataMap dataMap = new DataMap();
        dataMap.put(PriceBoardFragment.reloadBoardRequestKey, new DataMap());
        dispatchData(dataMap);
    }

    /**
     * 是否从买卖队列详情页打开
     */
    private boolean isFromBuySellQueue() {
        if (getArguments() != null) {
            String superPage = getArguments().getString("BuySellQueueDetailActivity");
            // The argument key and the expected value are the same string.
            return "BuySellQueueDetailActivity".equals(superPage);
        }
        return false;
    }



    private static final Packet2[] DEAL_DETAIL_FIELDS = new Packet2[] {
            Protocol5058Fields.DETAIL_TIME,
            Protocol5058Fields.DETAIL_PRICE,
            Protocol5058Fields.DETAIL_VOLUME,
            Protocol5058Fields.DETAIL_DIRECTION,
            Protocol5058Fields.DETAIL_COUNT
    };

    private Job requestDealDetail(Stock stock, int size, boolean push) {
        DataMap request = new DataMap();
        // Only one-shot requests set PUSH_TYPE to REQUEST; push requests leave it unset.
        if (!push) {
            request.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        }

        request.put(Protocol5058Fields.STOCK_CODE, stock.getStockNum());
        request.put(Protocol5058Fields.FIELDS, DEAL_DETAIL_FIELDS); // 字段
        request.put(Protocol5058Fields.REQUEST_TYPE, RequestType.COUNT);
        request.put(Protocol5058Fields.COUNT, size);

        return SocketJobBuilder
                .create(new Protocol5058Fields(), "BuySellAndDealDetailChartFragment-P5058" + reqTagSuffix)
                .setRequestParam(request)
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {

                        DataMap dataMap = job.getResponse();
                        handleData(dataMap);
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.print("onFail p5058");
                    }
                })
                .build();
    }

    private void handleData(DataMap dataMap) {
        // A full update replaces the whole deal list, while an incremental update is appended and
        // trimmed to the newest 20.
        if (!dataMap.get(ProtocolKeys.UPDATE_TYPE).isIncremental()) {
            renderer.setDealDetails(dataMap);
        } else {
            renderer.appendDealDetail(dataMap);
        }
        chartView.addLayers(new ChartView.ChartLayer[]{renderer});
    }

    private Job requestBasicInfo(Stock stock, boolean push){
        DataMap request = new DataMap();
        if (!push) {
            request.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        request.put(Protocol5056Fields.STOCK_CODE, stock.getStockNum());
        Packet2[] socketFields = new Packet2[]{
                Protocol5056Fields.STOCK_NAME,
                Protocol5056Fields.BASE_VOLUME,
                Protocol5056Fields.PRECISION,
                Protocol5056Fields.BUY_SELL_DATA};

        request.put(Protocol5056Fields.REQUEST_FIELDS, socketFields);

        return SocketJobBuilder
                .create(new Protocol5056Fields(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + reqTagSuffix)
                .setRequestParam(request)
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The response is first broadcast to the price board, nested under
                        // entrustQueueKey, and then drawn here.
                        sendPriceBoardData(job.getResponse());
                        handleBasicInfoData(job.getResponse());
                    }
                })
                .onFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.log("onFail P5056");
                    }
                })
                .build();
    }

    private void handleBasicInfoData(DataMap d) {
        try {
            // The update type is read from the outer response before d is replaced by its DATA
            // sub-map.
            boolean isIncremental = d.get(ProtocolKeys.UPDATE_TYPE).isIncremental();
            d = d.get(Protocol5056Fields.DATA);
            if (!isIncremental) {
                // draw is a synchronized method of the renderer, so it waits on this same lock.
                // That lets precision, baseVolume and the snapshot change together between two
                // draws.
                synchronized (renderer) {
                    precision = d.get(Protocol5056Fields.PRECISION).shortValue();
                    baseVolume = d.get(Protocol5056Fields.BASE_VOLUME).longValue();
                    renderer.setSnapshot(d);
                }
            } else {
                // Incremental data merges only the buy/sell entries. precision and baseVolume keep
                // their values from the last full snapshot.
                renderer.updateBuySellData(d.get(Protocol5056Fields.BUY_SELL_DATA));
            }
            chartView.addLayers(new ChartView.ChartLayer[]{renderer});
        } catch (Exception ae) {
            Logger2.e(TAG, "exception handleBuySellData:" + ae.getMessage());
            ae.printStackTrace();
        }
    }

    private void sendPriceBoardData(DataMap dataMap) {
        DataMap priceBoard = new DataMap();
        // Uses the same nesting that onDataChanged unpacks: broadcastBoardKey, then
        // entrustQueueKey, then the response.
        priceBoard.put(PriceBoardFragment.entrustQueueKey, dataMap);
        DataMap data = new DataMap();
        data.put(PriceBoardFragment.broadcastBoardKey, priceBoard);
        dispatchData(data);
    }

    private class BuySellChartRenderer extends ChartView.ChartLayer{

        DataMap latestData, dealDetails;

        final int rowHeight = DensityUtil2.dpToPx(16.0F);

        Paint paint = new Paint();

        {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil2.dpToPx(12.0F));
        }

        public BuySellChartRenderer() {
        }

        public synchronized void setSnapshot(DataMap snapshot) {
            // Holds a clone, which later incremental merges in updateBuySellData modify.
            this.latestData = (DataMap) snapshot.clone();
        }

        public synchronized void updateBuySellData(DataMap buySellData){
            // Incremental data that arrives before any snapshot is logged and discarded.
            if(latestData!=null && buySellData!=null){
                latestData.get(Protocol5056Fields.BUY_SELL_DATA).merge(buySellData);
            }else{
                Logger.e(TAG, "updateBuySellData error!");
            }
        }

        public synchronized void setDealDetails(DataMap details) {
            this.dealDetails = details;
        }

        public synchronized void appendDealDetail(DataMap details) {
            DataMap[] details2 = details.get(Protocol5058Fields.DEAL_DETAILS);
            // An append needs an existing full list from setDealDetails; without one, the new
            // details are logged and dropped.
            if(details2!=null && details2.length!=0 && dealDetails!=null) {
                DataMap[] oldDetails = dealDetails.get(Protocol5058Fields.DEAL_DETAILS);
                DataMap[] newDetails = new DataMap[details2.length + oldDetails.length];
                System.arraycopy(oldDetails, 0, newDetails, 0, oldDetails.length);
                System.arraycopy(details2, 0, newDetails, oldDetails.length, details2.length);
                // 只保留最新的20条
                if (newDetails.length > 20) {
                    // For example, 18 old entries plus 5 new ones make 23, and copyOfRange keeps
                    // indices 3 to 22, the newest 20 at the end.
                    newDetails = Arrays.copyOfRange(newDetails, newDetails.length - 20, newDetails.length);
                }

                dealDetails.put(Protocol5058Fields.DEAL_DETAILS, newDetails);
            }else{
                Logger.e(TAG, "appendDealDetail error!");
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            // The canvas is split top to bottom into three areas. For example, with rowHeight
            // 48px, the buy/sell area is 116px high, the price-board band is 58px, and deal
            // details start at 174px and fill the rest.
            float buySellViewHeight = rowHeight * 2 + 20;
            float priceBoardViewHeight = rowHeight + 10;
            RectF buySellRect = new RectF(0,0,canvas.getWidth(), buySellViewHeight);
            RectF priceboardRect = new RectF(0,buySellViewHeight,canvas.getWidth(), buySellViewHeight + priceBoardViewHeight);
            RectF detailRect = new RectF(0, buySellViewHeight + priceBoardViewHeight,
                    canvas.getWidth(), canvas.getHeight());

            // This is how many detail rows fit, capped at 20. For example, a 500px detail area
            // divided by 48px gives 10.4, which the cast truncates to 10 rows.
            int detailRowCount = (int) Math.min((detailRect.height()/rowHeight),20);

            // 买卖队列
            BuyDealDrawHelper.drawHsBuySell(canvas, buySellRect, paint,
                    latestData != null ? latestData.get(Protocol5056Fields.BUY_SELL_DATA) : null, 1,
                    precision, baseVolume);

            // The price-board band is drawn with no bitmap.
            BuyDealDrawHelper.drawBitmapCell(canvas, priceboardRect, paint, (Bitmap) null);

            // 成交明细
            BuyDealDrawHelper.drawHsDealDetail(canvas, detailRect, paint, dealDetails, detailRowCount,
                    precision, baseVolume);

        }
    }

}
