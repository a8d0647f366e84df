/*
 * Shows how trades split between buying and selling across four order sizes (super, big, middle,
 * small). For each size it shows volume and share of money, and for each side a per-trade average
 * volume. It also shows a net flow figure and a ring chart of the eight money values. onActivate
 * adds the ring layer, starts a looping P5074 socket request when a stock is bound, and activates
 * a child fragment; the two radio buttons switch that child between price and volume distribution
 * views. parseTradeInfo copies each successful response into the long fields and posts refresh to
 * the UI thread. refresh rewrites every text view and inserts a new ring layer built from the
 * latest money values.
 */
package com.elveza.android.stockdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5074.P5074;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;

import java.math.BigDecimal;

/**
 * 分笔饼图
 */

public class TradeInfoFragment extends ScrollChartFragment implements View.OnClickListener {

    /**
     * Per-size volumes and money from the latest response; each total is the sum of its side's
     * four sizes, and the ring chart reads only the money fields.
     */
    private long superSellVolume;
    private long bigSellVolume;
    private long middleSellVolume;
    private long smallSellVolume;
    private long superBuyVolume;
    private long bigBuyVolume;
    private long middleBuyVolume;
    private long smallBuyVolume;
    private long totalSellVolume;
    private long totalBuyVolume;
    /**
     * Total buy money minus total sell money over all four sizes; refresh displays a separate
     * figure built from super and big orders only.
     */
    private long netFlow;
    private long superSellMoney;
    private long bigSellMoney;
    private long middleSellMoney;
    private long smallSellMoney;
    private long superBuyMoney;
    private long bigBuyMoney;
    private long middleBuyMoney;
    private long smallBuyMoney;
    private long totalSellMoney;
    private long totalBuyMoney;

    /**
     * Trade counts summed over the four sizes for each side; refresh divides each side's total
     * volume by its count to get the per-trade average.
     */
    private long sellTradeCount;
    private long buyTradeCount;

    private RadioButton priceRadio;
    private RadioButton volumeRadio;

    private TextView totalSellVolumeText;
    private TextView totalBuyVolumeText;
    private TextView superSellVolumeText;
    private TextView superBuyVolumeText;
    private TextView bigSellVolumeText;
    private TextView bigBuyVolumeText;
    private TextView middleSellVolumeText;
    private TextView middleBuyVolumeText;
    private TextView smallSellVolumeText;
    private TextView smallBuyVolumeText;

    private TextView superSellMoneyText;
    private TextView superBuyMoneyText;
    private TextView bigSellMoneyText;
    private TextView bigBuyMoneyText;
    private TextView middleSellMoneyText;
    private TextView middleBuyMoneyText;
    private TextView smallSellMoneyText;
    private TextView smallBuyMoneyText;

    /**
     * 根据实时的资金净流入流出，做出不同的显示
     */
    private TextView netFlowLabelText;
    private TextView netFlowValueText;

    /**
     * Child shown in R.id.container; reassigned whenever a radio button switches views, and given
     * this fragment's stock and activation.
     */
    private StockItemBaseFragment distributionFragment;
    private RingChartDrawer ringChartDrawer;
    /**
     * Cached inflated layout: later onCreateView calls reuse it, so view lookups, listeners and
     * the first child are set up once.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tradeinfo, container, false);
            totalSellVolumeText = rootView.findViewById(R.id.totalsell_volume);
            totalBuyVolumeText = rootView.findViewById(R.id.totalbuy_volume);
            superSellVolumeText = rootView.findViewById(R.id.super_sell_volume);
            superBuyVolumeText = rootView.findViewById(R.id.super_buy_volume);
            bigSellVolumeText = rootView.findViewById(R.id.big_sell_volume);
            bigBuyVolumeText = rootView.findViewById(R.id.big_buy_volume);
            middleSellVolumeText = rootView.findViewById(R.id.middle_sell_volume);
            middleBuyVolumeText = rootView.findViewById(R.id.middle_buy_volume);
            smallSellVolumeText = rootView.findViewById(R.id.small_sell_volume);
            smallBuyVolumeText = rootView.findViewById(R.id.small_buy_volume);
            netFlowLabelText = rootView.findViewById(R.id.total_money_id);
            netFlowValueText = rootView.findViewById(R.id.total_money);
            superSellMoneyText = rootView.findViewById(R.id.super_sell_money);
            superBuyMoneyText = rootView.findViewById(R.id.super_buy_money);
            bigSellMoneyText = rootView.findViewById(R.id.big_sell_money);
            bigBuyMoneyText = rootView.findViewById(R.id.big_buy_money);
            middleSellMoneyText = rootView.findViewById(R.id.middle_sell_money);
            middleBuyMoneyText = rootView.findViewById(R.id.middle_buy_money);
            smallSellMoneyText = rootView.findViewById(R.id.small_sell_money);
            smallBuyMoneyText = rootView.findViewById(R.id.small_buy_money);
            priceRadio = rootView.findViewById(R.id.rb_price);
            volumeRadio = rootView.findViewById(R.id.rb_volume);
            priceRadio.setOnClickListener(this);
            volumeRadio.setOnClickListener(this);
            // The price distribution is the default child until the volume radio is clicked.
            distributionFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container, DealDistributionPriceFragment.class, "DealDistributionPriceFragment");
            RelativeLayout chartRootLayout = rootView.findViewById(R.id.chartview_rl);
            // The base-class chartView fills the chart container; it is attached only inside the
            // branch that first inflates rootView.
            chartRootLayout.addView(chartView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        }

        // Runs on every view creation and replaces scrollAnimator with a fresh one.
        setupScrollAnimator();
        return rootView;
    }

    @Override
    public void onClick(View v) {


        // Any click not on the price radio is handled as the volume radio; only these two views
        // register this listener.
        if (v.getId() == R.id.rb_price) {
            EMLogEvent.logEvent(getContext(), "l2sp.fjtx");
            distributionFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container, DealDistributionPriceFragment.class, "DealDistributionPriceFragment");
        } else {
            EMLogEvent.logEvent(getContext(), "l2sp.fltj");
            distributionFragment = (StockItemBaseFragment) showOrCreateFragment(R.id.container, DealDistributionVolumeFragment.class, "DealDistributionVolumeFragment");
        }
        // The switched-in child may be a new instance, so it is bound to the current stock and
        // activated here.
        distributionFragment.bindStock(getStock());
        distributionFragment.activate();
    }


    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // Before onCreateView has run there is no child to forward the stock to.
        if (distributionFragment != null) {
            distributionFragment.bindStock(stock);
        }
    }

    @Override
    protected void onActivate() {
        // super.onActivate reads the orientation and sets the label text size before the layer is
        // added.
        super.onActivate();
        // The first ring uses whatever the money fields hold; before any response they are all
        // zero, so RingChartDrawer draws only the background. Slice order is buy super to small,
        // then sell small to super, matching sliceColors by index.
        chartView.addLayersAt(1, new ChartView.ChartLayer[]{
                ringChartDrawer = new RingChartDrawer(new long[]{
                        superBuyMoney,
                        bigBuyMoney,
                        middleBuyMoney,
                        smallBuyMoney,
                        smallSellMoney,
                        middleSellMoney,
                        bigSellMoney,
                        superSellMoney})});


        // With no bound stock no request is sent, since requestTradeInfo reads the stock number.
        if (getStock() != null) {

            requestTradeInfo();
        }

        if (distributionFragment != null) {
            distributionFragment.activate();
        }

    }


    private void requestTradeInfo() {

        DataMap requestMap = new DataMap();
        requestMap.put(P5074.STOCK_CODE, getStock().getStockNum());
        // Request type and mode are both 1; the fields array names the 24 values parseTradeInfo
        // reads: volume, money and count for each size and side.
        requestMap.put(P5074.REQUEST_TYPE, 1);
        requestMap.put(P5074.REQUEST_MODE, 1);
        requestMap.put(P5074.REQUEST_FIELDS, new Packet2[]{
                P5074.SMALL_SELL_VOLUME,
                P5074.MIDDLE_SELL_VOLUME,
                P5074.BIG_SELL_VOLUME,
                P5074.SUPER_SELL_VOLUME,
                P5074.SMALL_BUY_VOLUME,
                P5074.MIDDLE_BUY_VOLUME,
                P5074.BIG_BUY_VOLUME,
                P5074.SUPER_BUY_VOLUME,
                P5074.SMALL_SELL_MONEY,
                P5074.MIDDLE_SELL_MONEY,
                P5074.BIG_SELL_MONEY,
                P5074.SUPER_SELL_MONEY,
                P5074.SMALL_BUY_MONEY,
                P5074.MIDDLE_BUY_MONEY,
                P5074.BIG_BUY_MONEY,
                P5074.SUPER_BUY_MONEY,
                P5074.SMALL_SELL_COUNT,
                P5074.MIDDLE_SELL_COUNT,
                P5074.BIG_SELL_COUNT,
                P5074.SUPER_SELL_COUNT,
                P5074.SMALL_BUY_COUNT,
                P5074.MIDDLE_BUY_COUNT,
                P5074.BIG_BUY_COUNT,
                P5074.SUPER_BUY_COUNT
        });

        // The job repeats through enableLooping, is bound to this fragment's lifecycle and to the
        // market session, and hands each successful response to parseTradeInfo.
        SocketJobBuilder.create(new P5074(), "TradeInfoFragment_P5074")
                .setRequestParam(requestMap)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        parseTradeInfo(job.getResponse());
                    }
                })
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.running)
                .build()
                .start();
    }

    private void parseTradeInfo(DataMap dataMap) {
        // A null response leaves every field and the display unchanged; a non-null one must hold
        // RESPONSE_DATA with every requested field, since each get result is dereferenced
        // directly.
        if (dataMap != null) {

            superSellVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SUPER_SELL_VOLUME).longValue();
            bigSellVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.BIG_SELL_VOLUME).longValue();
            middleSellVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.MIDDLE_SELL_VOLUME).longValue();
            smallSellVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SMALL_SELL_VOLUME).longValue();

            superBuyVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SUPER_BUY_VOLUME).longValue();
            bigBuyVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.BIG_BUY_VOLUME).longValue();
            middleBuyVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.MIDDLE_BUY_VOLUME).longValue();
            smallBuyVolume = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SMALL_BUY_VOLUME).longValue();

            // Each total adds its side's four sizes, e.g. 1,000 + 2,000 + 3,000 + 4,000 = 10,000
            // lots.
            totalSellVolume = superSellVolume + bigSellVolume + middleSellVolume + smallSellVolume;
            totalBuyVolume = superBuyVolume + bigBuyVolume + middleBuyVolume + smallBuyVolume;

            superSellMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SUPER_SELL_MONEY).longValue();
            bigSellMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.BIG_SELL_MONEY).longValue();
            middleSellMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.MIDDLE_SELL_MONEY).longValue();
            smallSellMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SMALL_SELL_MONEY).longValue();

            superBuyMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SUPER_BUY_MONEY).longValue();
            bigBuyMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.BIG_BUY_MONEY).longValue();
            middleBuyMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.MIDDLE_BUY_MONEY).longValue();
            smallBuyMoney = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SMALL_BUY_MONEY).longValue();

            totalSellMoney = superSellMoney + bigSellMoney + middleSellMoney + smallSellMoney;
            totalBuyMoney = superBuyMoney + bigBuyMoney + middleBuyMoney + smallBuyMoney;
            netFlow = totalBuyMoney - totalSellMoney;

            // Each side's trade count adds all four sizes: super, big and middle are summed first,
            // then small is added.
            long sellPassive = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SUPER_SELL_COUNT).longValue()
                    + dataMap.get(P5074.RESPONSE_DATA).get(P5074.BIG_SELL_COUNT).longValue()
                    + dataMap.get(P5074.RESPONSE_DATA).get(P5074.MIDDLE_SELL_COUNT).longValue();

            sellTradeCount = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SMALL_SELL_COUNT).longValue() + sellPassive;

            long buyPassive = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SUPER_BUY_COUNT).longValue()
                    + dataMap.get(P5074.RESPONSE_DATA).get(P5074.BIG_BUY_COUNT).longValue()
                    + dataMap.get(P5074.RESPONSE_DATA).get(P5074.MIDDLE_BUY_COUNT).longValue();

            buyTradeCount = dataMap.get(P5074.RESPONSE_DATA).get(P5074.SMALL_BUY_COUNT).longValue() + buyPassive;

            // View updates must happen on the UI thread, so refresh is posted there after all
            // fields are written.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }


    @Override
    public void refresh() {
        // Per-size volumes keep two decimals once scaled to 万手 or 亿手.
        superSellVolumeText.setText(formatVolume(superSellVolume, 2));
        bigSellVolumeText.setText(formatVolume(bigSellVolume, 2));
        middleSellVolumeText.setText(formatVolume(middleSellVolume, 2));
        smallSellVolumeText.setText(formatVolume(smallSellVolume, 2));

        superBuyVolumeText.setText(formatVolume(superBuyVolume, 2));
        bigBuyVolumeText.setText(formatVolume(bigBuyVolume, 2));
        middleBuyVolumeText.setText(formatVolume(middleBuyVolume, 2));
        smallBuyVolumeText.setText(formatVolume(smallBuyVolume, 2));

        // Each side shows its total volume with one decimal plus the average volume per trade;
        // e.g. 250,000 lots over 1,000 trades gives 共25.0万手 250.0手/单. A zero count prints a fixed
        // 0.0 average instead of dividing.
        String totalSell = "共" + formatVolume(totalSellVolume, 1);
        if (sellTradeCount != 0) {
            totalSell += " " + formatAveragePerOrder((double) totalSellVolume / (double) sellTradeCount);
        } else {
            totalSell += " " + "0.0" + "手/单";
        }

        String totalBuy = "共" + formatVolume(totalBuyVolume, 1);
        if (buyTradeCount != 0) {
            totalBuy += " " + formatAveragePerOrder((double) totalBuyVolume / (double) buyTradeCount);
        } else {
            totalBuy += " " + "0.0" + "手/单";
        }

        totalSellVolumeText.setText(totalSell);
        totalBuyVolumeText.setText(totalBuy);

        // Each size's money as a share of its own side's total, e.g. 30,000 of 120,000 gives
        // 25.00%.
        superSellMoneyText.setText(formatPercent(superSellMoney, totalSellMoney));
        bigSellMoneyText.setText(formatPercent(bigSellMoney, totalSellMoney));
        middleSellMoneyText.setText(formatPercent(middleSellMoney, totalSellMoney));
        smallSellMoneyText.setText(formatPercent(smallSellMoney, totalSellMoney));

        superBuyMoneyText.setText(formatPercent(superBuyMoney, totalBuyMoney));
        bigBuyMoneyText.setText(formatPercent(bigBuyMoney, totalBuyMoney));
        middleBuyMoneyText.setText(formatPercent(middleBuyMoney, totalBuyMoney));
        smallBuyMoneyText.setText(formatPercent(smallBuyMoney, totalBuyMoney));

        //实时的资金净流入流出
        long totalFlow = superBuyMoney + bigBuyMoney - (superSellMoney + bigSellMoney);
        // totalFlow counts only super and big orders: their buy money minus their sell money. Zero
        // counts as inflow, and the label carries the direction while only the magnitude is
        // formatted; e.g. buys of 700,000,000 against sells of 400,000,000 show 3.00亿元 as inflow.
        if (totalFlow >= 0) {
            netFlowLabelText.setText("资金流入");
            netFlowValueText.setText(formatMoney(Math.abs(totalFlow)));
        } else {
            netFlowLabelText.setText("资金流出");
            netFlowValueText.setText(formatMoney(Math.abs(totalFlow)));
        }


        // Each refresh inserts a new RingChartDrawer at layer index 1 from the latest money values
        // and keeps it in ringChartDrawer.
        chartView.addLayersAt(1, new ChartView.ChartLayer[]{
                ringChartDrawer = new RingChartDrawer(new long[]{
                        superBuyMoney,
                        bigBuyMoney,
                        middleBuyMoney,
                        smallBuyMoney,
                        smallSellMoney,
                        middleSellMoney,
                        bigSellMoney,
                        superSellMoney})});
    }


    /**
     * Volumes above 100,000,000 are divided by 100,000,000 and get 亿手; volumes above 10,000 are
     * divided by 10,000 and get 万手; both round half up to scale decimals, and anything else is the
     * raw integer with 手. E.g. 123,456 at scale 2 gives 12.35万手, and exactly 10,000 stays 10000手.
     */
    private String formatVolume(long volume, int scale) {
        if (volume > 100000000L) {
            return new BigDecimal((double) volume / 100000000.0).setScale(scale, BigDecimal.ROUND_HALF_UP).toString() + "亿手";
        } else if (volume > 10000L && volume <= 100000000L) {
            return new BigDecimal((double) volume / 10000.0).setScale(scale, BigDecimal.ROUND_HALF_UP).toString() + "万手";
        } else {
            return volume + "手";
        }
    }

    /**
     * Same thresholds as formatVolume but on a double and always one decimal, including below
     * 10,000, e.g. 250 gives 250.0手/单.
     */
    private String formatAveragePerOrder(double tradePerOrder) {
        if (tradePerOrder > 100000000) {
            return new BigDecimal(tradePerOrder / 100000000).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "亿手/单";
        } else if (tradePerOrder > 10000 && tradePerOrder <= 100000000) {
            return new BigDecimal(tradePerOrder / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "万手/单";
        } else {
            return new BigDecimal(tradePerOrder).setScale(1, BigDecimal.ROUND_HALF_UP).toString() + "手/单";
        }
    }


    /**
     * A zero total yields 0.00% rather than dividing; otherwise partial × 100 / total is rounded
     * half up to two decimals.
     */
    private String formatPercent(long partial, long total) {
        return total == 0 ? "0.00%" : new BigDecimal((double) partial * 100.0 / (double) total).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "%";
    }

    /**
     * Thresholds test the magnitude, so negative amounts are scaled too; 亿元 keeps two decimals and
     * 万元 none. E.g. 56,789 becomes 5.6789 and rounds to 6万元, while 3,000 stays 3000元.
     */
    private String formatMoney(long money) {
        if (Math.abs(money) > 100000000L) {
            return new BigDecimal((double) money / 100000000).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "亿元";
        } else if (Math.abs(money) > 10000L && Math.abs(money) <= 100000000L) {
            return new BigDecimal((double) money / 10000).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "万元";
        } else {
            return money + "元";
        }
    }


    /**
     * Draws a ring of arcs, one per money value, with the fragment's shared paint, sized from the
     * layer's own width and height.
     */
    private class RingChartDrawer extends ChartView.ChartLayer {
        /**
         * Colour resource ids, resolved at draw time; index i colours sliceValues[i], so the value
         * array needs no more entries than this one, in the same buy-then-sell order.
         */
        private int[] sliceColors = new int[]{
                R.color.color_d53330,
                R.color.color_f0413e,
                R.color.color_fd8c7c,
                R.color.color_ffb6a5,
                R.color.color_61e87f,
                R.color.color_55d157,
                R.color.color_53b230,
                R.color.color_248c01};
        private long[] sliceValues;

        RingChartDrawer(long[] sliceValues) {
            super();
            this.sliceValues = sliceValues;
        }


        @Override
        public void draw(Canvas canvas) {

            // The shared paint is reset first so that text size, stroke and other state set
            // elsewhere do not carry over; then the whole view is filled with the background
            // colour.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(ColorUtil.getColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            long totalValue = 0;
            for (int i = 0; i < sliceValues.length; i++) {
                totalValue += sliceValues[i];
            }

            // Without a positive total only the background is drawn, which also avoids dividing by
            // zero.
            if (totalValue > 0) {

                float[] percents = new float[sliceValues.length];
                float[] sweepAngles = new float[sliceValues.length];

                for (int i = 0; i < sliceValues.length; i++) {
                    // Each slice's percentage becomes degrees at 3.6 per percent, e.g. 250 of
                    // 1,000 is 25% and 90°.
                    percents[i] = (float) 100 * ((float) sliceValues[i]) / (float) totalValue;
                    sweepAngles[i] = (percents[i]) * 3.6f;
                }

                paint.setAntiAlias(true);
                // The 14 dp text size is used only to measure one line height, which is taken off
                // half the layer height to give the ring radius.
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        14,
                        getResources().getDisplayMetrics()));

                int contentHeight = this.getLayerHeight();
                Paint.FontMetrics metrics = paint.getFontMetrics();
                int textHeight = (int) (metrics.descent - metrics.ascent);
                // The ring is centred in the layer; e.g. a 400 px tall layer with a 40 px text
                // height gives radius 160 around (width/2, 200).
                int bitmapR = (contentHeight / 2) - textHeight;
                int bitmapY = (contentHeight / 2);
                int bitmapX = (this.getLayerWidth() / 2);
                RectF ringRect = new RectF(bitmapX - bitmapR, bitmapY - bitmapR, bitmapX + bitmapR, bitmapY + bitmapR);

                // Arcs start at -90°, the top of the circle, and each one begins where the
                // previous ended, running clockwise with a 20 dp stroke.
                float drawStartAngle = -90;
                for (int i = 0; i < sliceValues.length; i++) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DensityUtil2.dpToPx(getContext(), 20));
                    paint.setColor(ColorUtil.getColor(sliceColors[i]));

                    // Zero-sweep slices are not drawn, but the start angle still advances by their
                    // sweep.
                    if (sweepAngles[i] > 0) {
                        canvas.drawArc(ringRect, drawStartAngle, sweepAngles[i], false, paint);
                    }

                    drawStartAngle += sweepAngles[i];
                }
            }
        }
    }

}
