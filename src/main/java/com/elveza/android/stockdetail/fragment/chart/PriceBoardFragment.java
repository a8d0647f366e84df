/*
 * Drives a stock detail price board. It picks quote requests by instrument type, turns each socket
 * reply into display strings on one shared PriceBoardData, and redraws an upper chart view and an
 * optional lower one. onReset builds fresh state and layers, and onActivate then starts looping
 * jobs. Each job callback writes into boardData and then either calls refresh or leaves the redraw
 * to the 800 ms amend loop. Replies are also re-broadcast to sibling fragments through
 * dispatchData, and incoming data can overlay a detail layer or ask for the cached reply again.
 * StockAliveLife ends each loop once the shown stock changes.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.StockQuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.RelatedBondLayer;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.LogUtil;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the listener for both board layers, so taps on the drawn board come back here as page,
 * index, time and display-type callbacks. Its fields are rebuilt by onReset and must exist before
 * onActivate starts any request, because the callbacks read stock, boardData and latestResponse.
 */
public class PriceBoardFragment extends ChartFragment implements PriceBoardListener {

    /**
     * One formatter is shared by all instances. The pattern reads ten digits as a two-digit year,
     * month, day, hour and minute, which is how the pre- and post-market times arrive as longs in
     * applyUsQuote.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyMMddHHmm");

    /**
     * SimpleDateFormat keeps its parse state inside the instance. Locking on the shared formatter
     * stops two callbacks that parse at the same time from corrupting each other's result.
     */
    private static Date parseDateTime(String text) throws ParseException {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.parse(text);
        }
    }

    /* input */

    public static final DataKey<Stock> stockKey = DataKey.of("股票");

    /**
     * Input map read by refreshBoardViaFields. It carries showClearKey plus any of the value keys
     * below, and each key that is present overrides one text on the overlay copy of the board.
     */
    public static final DataKey<DataMap> refreshBoardKey = DataKey.of("刷新报价板");

    /**
     * True draws the overlay from the other keys in the same map. False removes every layer from
     * index 2 up. If the key is absent, the detail layer is also removed.
     */
    public static final DataKey<Boolean> showClearKey = DataKey.of("显示/清除");
    /**
     * Expected as an eight-digit integer. A value of -1, or a number of any other length, is shown
     * as a dash.
     */
    public static final DataKey<Integer> dateKey = DataKey.of("日期");
    public static final DataKey<Double> latestPriceKey = DataKey.of("最新价");

    public static final DataKey<Double> openPriceKey = DataKey.of("开盘价");
    public static final DataKey<Double> highPriceKey = DataKey.of("最高价");
    public static final DataKey<Double> lowPriceKey = DataKey.of("最低价");
    public static final DataKey<Double> prevCloseKey = DataKey.of("昨收/昨结");
    public static final DataKey<Double> turnoverRateKey = DataKey.of("换手率");
    public static final DataKey<Double> amountKey = DataKey.of("成交额");

    public static final DataKey<Double> volumeKey = DataKey.of("成交量");
    public static final DataKey<Double> netValueKey = DataKey.of("实时净值");
    /**
     * A value of 1 formats the amount with formatOptionalNumber on the long value. Any other
     * value, or a missing one, narrows the amount to int and uses formatIntCompact.
     */
    public static final DataKey<Integer> dataSourceKey = DataKey.of("数据来源");

    public static final DataKey<Double> prevSettleKey = DataKey.of("昨结");
    public static final DataKey<Double> settlementKey = DataKey.of("结算");
    public static final DataKey<Long> positionKey = DataKey.of("持仓");
    public static final DataKey<Long> dailyIncreaseKey = DataKey.of("日增");
    public static final DataKey<Double> outerPanKey = DataKey.of("外盘");

    /**
     * Outer key of every outgoing broadcast. The inner map holds either entrustQueueKey with a
     * whole quote reply, or the parsed price keys built by dispatchQuoteUpdate.
     */
    public static final DataKey<DataMap> broadcastBoardKey = DataKey.of("广播报价板数据");

    /* output */

    public static final DataKey<BigDecimal> latestPriceDecimalKey = DataKey.of("最新价");
    /**
     * Output keys filled by dispatchQuoteUpdate. It parses them back out of the board's display
     * texts, so they carry the rounding of those texts.
     */
    public static final DataKey<BigDecimal> prevCloseDecimalKey = DataKey.of("昨收价");
    public static final DataKey<BigDecimal> changeValueKey = DataKey.of("涨跌值");
    public static final DataKey<BigDecimal> changeRateKey = DataKey.of("涨跌幅");
    /**
     * Wraps a whole quote reply. For market type 0 this includes the order book levels requested
     * in addDomesticFieldsA.
     */
    public static final DataKey<DataMap> entrustQueueKey = DataKey.of("委托/经济队列");

    public static final DataKey<BigDecimal> limitUpKey = DataKey.of("涨停");
    public static final DataKey<BigDecimal> limitDownKey = DataKey.of("跌停");
    public static final DataKey<String> volumeTextKey = DataKey.of("成交量");
    public static final DataKey<String> amountTextKey = DataKey.of("成交额");

    /* internal */

    public static final DataKey<DataMap> reloadBoardRequestKey = DataKey.of("重发报价板请求");
    /**
     * Sent by onTimeSelected. The inner map holds the picked time, both precisions and the stock.
     */
    public static final DataKey<DataMap> openHistoryKey = DataKey.of("打开历史分时");
    public static final DataKey<DataMap> switchHistoryTimeKey = DataKey.of("切换历史分时时间");
    public static final DataKey<Long> dateLongKey = DataKey.of("日期");
    /**
     * Raw precision, copied from boardData.rowIndex.
     */
    public static final DataKey<Integer> actualPrecisionKey = DataKey.of("实际精度");
    /**
     * Display precision, copied from boardData.colIndex. The two differ only when an overseas
     * reply set them separately.
     */
    public static final DataKey<Integer> displayPrecisionKey = DataKey.of("显示精度");
    public static final DataKey<Boolean> firstKLineKey = DataKey.of("第一根K线");
    public static final DataKey<Boolean> lastKLineKey = DataKey.of("最后一根K线");

    /**
     * Upper view. It holds mainLayer at index 1 and, while an overlay is shown, detailLayer at
     * index 2.
     */
    private ChartView mainBoard;
    /**
     * Lower view, holding amendLayer. setupAmendBoard hides it in landscape or when none of its
     * flags apply, but US pre- or post-market data can make it visible later from applyUsQuote.
     */
    private ChartView amendBoard;

    /**
     * The single mutable model that every request callback writes into and the layers read on
     * redraw. refreshBoardViaFields works on copyBoard() output, so overlay values are written to
     * the copy and not to this object.
     */
    private PriceBoardData boardData;
    private PriceBoardLayer mainLayer;
    private PriceBoardLayer detailLayer;
    private RelatedBondLayer amendLayer;

    /**
     * Related instruments for the current code, excluding the code itself. A non-empty list turns
     * on isHalted, which starts the exchange-rate and paired-quote requests and the amend loop.
     */
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;

    private Stock stock;

    private boolean landscape;
    /**
     * Set true when the blink animation starts and false when it ends or is cancelled. While it is
     * true, amendJob skips its plain redraw so that the running animation is not overwritten.
     */
    private boolean animating;
    /**
     * Cycles through 0 to 5 and advances once per amendJob run.
     */
    private int blinkStep;
    /**
     * Stays null unless more than one related instrument exists. amendJob tests it before it tries
     * to start a blink.
     */
    private ValueAnimator blinkAnimator;

    /**
     * The last quote reply, either replaced whole or merged from incremental updates. It is kept
     * so that a reload request can be answered by pushCachedBoard without a new request.
     */
    private DataMap latestResponse;

    /**
     * Only inflates the layout and finds the two views. Layers and data are built later in
     * onReset, which relies on mainBoard and amendBoard already being set.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_board, container, false);
        mainBoard = (ChartView) view.findViewById(R.id.main_board);
        amendBoard = (ChartView) view.findViewById(R.id.amend_board);
        return view;
    }

    @Override
    protected void onReset() {
        // Clears the old layers first so that layers from a previous stock are not left in the
        // view when the new main layer is added.
        mainBoard.clearLayers();

        // Restarting the counter and the animation flag makes the first amend cycle for the new
        // stock begin at step 1, with plain redraws enabled.
        this.blinkStep = 0;
        this.animating = false;

        // The stock is read once here. This fixes the code that the field lists, the callbacks'
        // stale-reply checks and each StockAliveLife compare against.
        this.stock = getStock();
        this.latestResponse = new DataMap();
        this.boardData = new PriceBoardData();

        //setup main
        this.landscape = "CHART_ORIENTATION_LANDSCAPE".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        // Any orientation parameter other than the landscape constant, including a missing one,
        // counts as portrait.
        this.mainLayer = new PriceBoardLayer(landscape);

        this.mainLayer.setListener(this);
        this.mainLayer.setStock(stock);
        this.mainLayer.setData(boardData);

        // Index 1 is the slot that refresh reuses each time it re-adds mainLayer.
        // refreshBoardViaFields puts overlays in slot 2, above it.
        this.mainBoard.addLayersAt(1, new ChartView.ChartLayer[]{mainLayer});
        //setup amend
        this.relatedBonds = new ArrayList<>();
        // Cleared here so that a stock with one or no related instruments does not reuse an
        // animator built for a previous stock.
        this.blinkAnimator = null;

        setupAmendBoard();
    }

    /**
     * Decides whether the lower view is needed. In landscape it is always hidden, the main view
     * takes the full height, and the three flags stay false because onReset has just built a new
     * boardData. In portrait, options and non-treasury market type 2 set isLimitUp, HK warrants
     * and CBBCs set updating, and related instruments set isHalted. Any one of these shows the
     * lower view with a new RelatedBondLayer.
     */
    private void setupAmendBoard() {
        if (landscape) {
            amendBoard.setVisibility(View.GONE);
            // Changing the height in the layout params has no visible effect until a layout pass
            // runs, which requestLayout schedules.
            mainBoard.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainBoard.requestLayout();
        } else {
            if (stock.isStockOptions()) {
                boardData.isLimitUp = true;
            }

            if (stock.getMarketType() == 2 && !stock.isTreasuryGZQH()) {
                boardData.isLimitUp = true;
            }

            if (StockCodeUtil.isHkWarrant(stock.getStockNum()) || StockCodeUtil.isHkCbbc(stock.getStockNum())) {
                boardData.updating = true;
            }

            // The lookup may return null or an empty list. Both leave isHalted false and skip the
            // related-instrument path.
            relatedBonds = RelatedStockBondManager.findRelatedStockBondExcludeMeSorted(stock.getStockNum());
            if (relatedBonds != null && relatedBonds.size() > 0) {
                boardData.isHalted = true;
            }

            if (boardData.isLimitUp || boardData.isHalted || boardData.updating) {
                amendBoard.setVisibility(View.VISIBLE);
                amendLayer = new RelatedBondLayer();
                amendLayer.setListener(this);
                amendLayer.setStock(stock);
                amendLayer.setBoardData(boardData);
                // Only the halted case passes the related list to the layer and prepares the blink
                // animator, because only that case starts amendJob in onActivate.
                if (boardData.isHalted) {
                    amendLayer.setRelatedBonds(relatedBonds);
                    startBlinkAnimation();
                }
                amendBoard.addLayersAt(1, new ChartView.ChartLayer[]{amendLayer});
            } else {
                amendBoard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the quote loop for the stock first. When related instruments exist it also starts
     * their exchange-rate and paired-quote loops, plus the amend loop that redraws the lower view
     * every 800 ms. The amend loop is needed because the paired-quote callbacks never call refresh
     * themselves.
     */
    @Override
    protected void onActivate() {
        loadInitialQuotes();

        // isHalted is only set in the portrait branch of setupAmendBoard, so in landscape neither
        // of these blocks runs.
        if (!landscape && boardData.isHalted) {
            requestRelatedBondQuotes();
        }

        if (boardData.isHalted) {
            // The amend loop stops when the fragment's lifecycle ends or when the stock shown by
            // the host changes.
            amendJob.toLoop().setInterval(800L)
                    .addLives(new LoopJob.Life[]{new FragmentLife(this)})
                    .addLives(new LoopJob.Life[]{new StockAliveLife()})
                    .start();
        }
    }

    /**
     * Options use the list protocol. Other instruments use the overseas protocol when
     * isToWindowsServer is true and the domestic protocol otherwise. Non-treasury market type 2 in
     * portrait also gets a separate summary request; options receive the same summary fields
     * inside their own reply.
     */
    private void loadInitialQuotes() {
        if (stock.isStockOptions()) {
            requestOptionsBoard();
        } else {
            if (stock.isToWindowsServer()) {
                requestOverseasQuote(false);
            } else {
                requestDomesticQuote(true);
            }
            if (stock.getMarketType() == 2 && !landscape && !stock.isTreasuryGZQH()) {
                requestStockRankFields();
            }
        }
    }

    /**
     * Type codes 1 to 4 each start a request whose callback fills a different pair of boardData
     * slots. Any other type is skipped silently. Exchange rates are requested once for the whole
     * list, not once per instrument.
     */
    private void requestRelatedBondQuotes() {
        requestExchangeRates();
        for (RelatedStockBondConfig.RelatedStockBond relatedBond : relatedBonds) {
            switch (relatedBond.type) {
                case 1:
                    requestPairedQuoteA(relatedBond.code);
                    break;
                case 2:
                    requestPairedQuoteB(relatedBond.code);
                    break;
                case 3:
                    requestPairedQuoteC(relatedBond.code);
                    break;
                case 4:
                    requestPairedQuoteD(relatedBond.code);
                    break;
            }
        }
    }

    /**
     * Called from job callbacks after boardData has changed. Re-adding mainLayer at the same slot
     * hands the view the updated layer, and the quote broadcast follows. The lower view is redrawn
     * here only for isLimitUp or updating; the halted case is redrawn by amendJob instead.
     */
    @Override
    public void refresh() {
        //setup main
        mainLayer.setData(boardData);
        mainBoard.addLayersAt(1, new ChartView.ChartLayer[]{mainLayer});
        //setup amend
        dispatchQuoteUpdate();
        if (boardData.isLimitUp || boardData.updating) {
            refreshAmendLayer();
        }
    }

    // 闪烁动画
    private void startBlinkAnimation() {
        // Needs at least two related instruments, since with one there is nothing to switch
        // between. The animator is created with no values, and amendJob calls
        // amendLayer.prepareAnimator on it before every start. Each frame re-adds amendLayer so
        // that the view redraws over the 200 ms linear run.
        if (relatedBonds != null && relatedBonds.size() > 1) {
            blinkAnimator = ValueAnimator.ofInt();
            blinkAnimator.setDuration(200L);
            blinkAnimator.setInterpolator(new LinearInterpolator());

            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    amendBoard.addLayersAt(1, new ChartView.ChartLayer[]{amendLayer});
                }
            });

            // The start, end and cancel callbacks keep the animating flag accurate. amendJob reads
            // that flag to decide whether it may do a plain redraw.
            blinkAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

            });

            // The layer receives the animator once, here. After this, amendJob only prepares and
            // starts it.
            amendLayer.bindAnimator(blinkAnimator);
        }
    }

    // 每第六次运行时播放切换动画，其余时候只刷新
    Job amendJob = new Job("amend-board-refresh") {

        // At 800 ms per run, one cycle of six runs takes about 4.8 s. When blinkAnimator is null,
        // the run that reaches step 0 falls through to the else branch, so every run becomes a
        // plain redraw.
        @Override
        protected Job.State execute() {
            // Worked steps: 0 becomes 1, then 2, 3, 4, 5, and from 5 (5 + 1) % 6 gives 0, which
            // triggers the blink on that sixth run.
            blinkStep = (blinkStep + 1) % 6;

            if (blinkStep == 0 && blinkAnimator != null) {
                amendLayer.prepareAnimator(blinkAnimator);

                // ValueAnimator.start needs a thread with a Looper, so the start is posted to the
                // UI thread. prepareAnimator runs before the post, on the job's own thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        blinkAnimator.start();
                    }
                });

            } else if (!animating) {
                refreshAmendLayer();
            }

            // Always reports success so that the loop continues. Stopping is left entirely to the
            // FragmentLife and StockAliveLife attached in onActivate.
            return Job.State.success();
        }
    };

    /**
     * The isActive check keeps callbacks that arrive after deactivation from touching the view.
     * Passing boardData again means the layer reads whatever object the field holds now, since
     * onReset replaces that object.
     */
    private void refreshAmendLayer() {
        if (isActive()) {
            amendLayer.setBoardData(boardData);
            amendBoard.addLayersAt(1, new ChartView.ChartLayer[]{amendLayer});
        }
    }

    /**
     * A reload request takes priority and re-broadcasts the cached reply. Any other input goes to
     * the overlay handler, which does nothing for maps without refreshBoardKey.
     */
    @Override
    protected void onDataChanged(DataMap data) {
        DataMap requestParam = data.get(reloadBoardRequestKey);
        if (requestParam != null) {
            pushCachedBoard();

        } else {
            refreshBoardViaFields(data);
        }
    }

    /**
     * Draws an overlay board from externally supplied double values. Only values present in the
     * input replace texts on the copy; all other texts keep the live values. Fields are reused by
     * position, matching what the quote methods write: latest price into openText, previous close
     * into turnoverText, change into askPriceText and rate into bidVolumeText.
     */
    private void refreshBoardViaFields(DataMap data) {
        DataMap inputMap = data.get(refreshBoardKey);

        if (inputMap != null) {
            if (inputMap.get(showClearKey) != null && inputMap.get(showClearKey)) {
                PriceBoardData theBoard = boardData.copyBoard();

                Double latestPrice = inputMap.get(latestPriceKey);
                Double prevClose = inputMap.get(prevCloseKey);

                if (latestPrice != null && prevClose != null) {
                    // A latest price of zero shows a dash. Otherwise formatPrice rounds to
                    // colIndex decimals.
                    theBoard.openText = latestPrice == 0 ? NumberFormatUtil.DASH : formatPrice(latestPrice);

                    // Worked example with colIndex 2: a latest price of 10.5 and a previous close
                    // of 10.0 give the change "0.50" and the rate 0.5 / 10 * 100 = 5.0, shown as
                    // "5.00%". A zero close sets dashes. A negative close matches neither branch
                    // and leaves the copied live texts.
                    if (prevClose > 0) {
                        theBoard.turnoverText = formatPrice(prevClose);

                        Double priceChange = latestPrice - prevClose;

                        theBoard.askPriceText = formatPrice(priceChange);
                        theBoard.bidVolumeText = formatFixed(priceChange / prevClose * 100, 2) + "%";
                    } else if (prevClose == 0) {
                        theBoard.turnoverText = NumberFormatUtil.DASH;
                        theBoard.askPriceText = NumberFormatUtil.DASH;
                        theBoard.bidVolumeText = NumberFormatUtil.DASH;
                    }
                }

                Double volume = inputMap.get(volumeKey);
                if (volume != null) {
                    //成交量
                    theBoard.upLimitText = NumberFormatUtil.formatAmount(volume.longValue());

                    // For HK and US, volume is divided by the share count that the quote methods
                    // store in boardData.timestamp, using formatRatio. Market types 1 and 4 show a
                    // dash. All other stocks use formatPercent with three decimals.
                    if (stock.isGangGu() || stock.isUSA()) {
                        theBoard.downLimitText = formatRatio(volume.longValue(), "0.000", boardData.timestamp * 1.0f);
                    } else {

                        if (stock.getMarketType() == 1
                                || stock.getMarketType() == 4) {
                            theBoard.downLimitText = NumberFormatUtil.DASH;
                        } else {
                            theBoard.downLimitText = NumberFormatUtil.formatPercent(volume.longValue(), boardData.timestamp, 3);
                        }
                    }

                }

                Double amount = inputMap.get(amountKey);
                if (amount != null) {
                    // dataSource may be absent. A missing value is treated like any value other
                    // than 1.
                    if (inputMap.get(dataSourceKey) != null && inputMap.get(dataSourceKey) == 1) {
                        theBoard.changeRatioText = NumberFormatUtil.formatOptionalNumber(amount.longValue());
                    } else {
                        theBoard.changeRatioText = NumberFormatUtil.formatIntCompact(amount.intValue());
                    }
                }

                Double val = inputMap.get(openPriceKey);
                if (val != null) {
                    theBoard.lowText = formatPrice(val);
                }
                Double high = inputMap.get(highPriceKey);
                if (high != null) {
                    theBoard.closeText = formatPrice(high);
                }
                Double low = inputMap.get(lowPriceKey);
                if (low != null) {
                    theBoard.bidPriceText = formatPrice(low);
                }

                // Ordering matters here. A supplied turnover rate replaces the volume-based ratio
                // written above, and a supplied previous settle replaces the previous-close text,
                // because each writes the same field later.
                val = inputMap.get(turnoverRateKey);
                if (val != null) {
                    theBoard.downLimitText = formatPrice(val) + "%";
                }
                val = inputMap.get(prevSettleKey);
                if (val != null) {
                    theBoard.turnoverText = formatPrice(val);
                }
                val = inputMap.get(settlementKey);
                if (val != null) {
                    theBoard.innerVolumeText = formatPrice(val);
                }
                // Position and daily increase arrive as Long counts but are still formatted as
                // prices at colIndex decimals.
                Long val2 = inputMap.get(positionKey);
                if (val2 != null) {
                    theBoard.outerVolumeText = formatPrice((double) val2.longValue());
                }
                val2 = inputMap.get(dailyIncreaseKey);
                if (val2 != null) {
                    theBoard.avgPriceText = formatPrice((double) val2.longValue());
                }

                // Inner volume is volume minus outer volume; for example, a volume of 1200 and an
                // outer volume of 700 give 500. Without a volume, only the outer text is set.
                val = inputMap.get(outerPanKey);
                if (val != null) {
                    theBoard.askVolumeText = NumberFormatUtil.formatAmount(val.longValue()); //外盘
                    if (volume != null) {
                        theBoard.changeText = NumberFormatUtil.formatAmount(volume.longValue() - val.longValue()); //内盘
                    }
                }
                val = inputMap.get(netValueKey);
                if (val != null) {
                    theBoard.highText = formatPrice(val); //实时净值
                }

                // 振幅: (最高 - 最低) / 昨收
                if (prevClose != null && prevClose != 0 && high != null && low != null) {
                    // Requires all three values and a non-zero close, so there is no division by
                    // zero. Example: a high of 11, a low of 9 and a close of 10 give 2 / 10 * 100
                    // = 20.0, rounded to "20.00%".
                    theBoard.entrustDiffText = NumberFormatUtil.roundNumericString("" + (high - low) * 1.0d / prevClose * 100.0, 2) + "%";
                }

                Integer dateInteger = inputMap.get(dateKey);
                if (dateInteger != null) {
                    // A valid value is cut into four, two and two digits joined by slashes. A
                    // seven-digit value fails the length test and shows a dash, just like -1.
                    if (dateInteger == -1 || String.valueOf(dateInteger).length() != 8) {
                        theBoard.priceText = NumberFormatUtil.DASH;
                    } else {
                        String date = String.valueOf(dateInteger);
                        theBoard.priceText = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
                    }
                }

                // detailLayer is created once and reused for every later overlay. Its stock, data
                // and listener are set again each time.
                if (detailLayer == null) {
                    detailLayer = new PriceBoardLayer(landscape);
                }

                // showPrice is cleared on the copy only, so the live board keeps its own setting.
                theBoard.showPrice = false;
                detailLayer.setStock(stock);
                detailLayer.setData(theBoard);
                detailLayer.setListener(this);
                // Slot 2 sits above mainLayer. The else branch below removes this slot and
                // everything above it.
                mainBoard.addLayersAt(2, new ChartView.ChartLayer[]{detailLayer});

            } else {
                mainBoard.removeLayersFrom(2);
            }
        }
    }

    /**
     * Uses colIndex as the number of decimals. Options and domestic replies set colIndex to the
     * reply precision, and overseas replies set it to the display precision. Before any reply
     * arrives, PriceBoardData's initial value applies.
     */
    public String formatPrice(double value) {
        return formatFixed(value, boardData.colIndex);
    }

    /**
     * Rounds half up, away from zero. For example, 0.125 at two decimals gives "0.13" and -0.125
     * gives "-0.13". Both values are exact in binary, so no representation error affects them.
     */
    public static String formatFixed(double value, int decimals) {
        BigDecimal decimal = new BigDecimal(value);
        decimal = decimal.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return decimal.toString();
    }

    /**
     * latestResponse is null only before the first onReset. After that it holds at least an empty
     * map.
     */
    private void pushCachedBoard() {
        if (latestResponse != null) {
            handleData((DataMap) latestResponse.clone());
        }
    }

    /**
     * Nests the fields twice, first under entrustQueueKey and then under broadcastBoardKey.
     * Receivers therefore look for the broadcast key first, whether the payload is a raw reply or
     * parsed prices.
     */
    private void handleData(DataMap fields) {
        DataMap map = new DataMap();
        map.put(entrustQueueKey, fields);

        DataMap data = new DataMap();
        data.put(broadcastBoardKey, map);
        dispatchData(data);
    }

    /**
     * Sends nothing until both the latest-price text and the rate text exist, which only happens
     * after the first quote callback. Texts are turned back into numbers: "5.00%" becomes 0.05
     * through parsePercent, and text that is not a plain number becomes zero. Limit-up and
     * limit-down prices are added only for market type 0 when both texts are set.
     */
    private void dispatchQuoteUpdate() {
        if (boardData.openText != null && boardData.bidVolumeText != null) {
            DataMap map = new DataMap();
            map.put(stockKey, stock);
            map.put(latestPriceDecimalKey, parseBigDecimal(boardData.openText));
            map.put(changeValueKey, parseBigDecimal(boardData.askPriceText));
            map.put(changeRateKey, parsePercent(boardData.bidVolumeText));
            map.put(prevCloseDecimalKey, parseBigDecimal(boardData.turnoverText));

            // entrustRatioText and timeText receive the limit-up and limit-down prices in
            // applyExtendedQuote, so these two keys are filled from those positions.
            if (stock.getMarketType() == 0 && boardData.timeText != null && boardData.entrustRatioText != null) {
                map.put(limitUpKey, parseBigDecimal(boardData.entrustRatioText));
                map.put(limitDownKey, parseBigDecimal(boardData.timeText));
            }
            if (boardData.upLimitText != null) {
                map.put(volumeTextKey, boardData.upLimitText);
            }
            if (boardData.changeRatioText != null) {
                map.put(amountTextKey, boardData.changeRatioText);
            }

            DataMap data = new DataMap();
            data.put(broadcastBoardKey, map);
            dispatchData(data);
        }
    }

    /**
     * Requests a single row for the stock's code through the list protocol, with the loop bound to
     * the fragment, the communication session and the current stock. The same request carries the
     * price, option value and summary fields, so one callback fills the whole options board.
     */
    private void requestOptionsBoard() {
        DataMap body = new DataMap();
        body.put(StockQuoteFields.stockType, StockType.T0_ZI_XUAN);
        body.put(StockQuoteFields.sortField, (short) 0);
        body.put(StockQuoteFields.sortType, SortType.DESC);
        body.put(StockQuoteFields.startIndex, (short) 0);
        body.put(StockQuoteFields.requestCount, (short) 1);
        body.put(StockQuoteFields.fieldIdArrayType, FieldIdArrayType.SHORT);
        body.put(StockQuoteFields.fieldIds, new Packet2[]{
                StockQuoteFields.latestPrice,
                StockQuoteFields.change,
                StockQuoteFields.volume,
                StockQuoteFields.amount,
                StockQuoteFields.currentVolume,
                StockQuoteFields.openPrice,
                StockQuoteFields.highPrice,
                StockQuoteFields.lowPrice,
                StockQuoteFields.openInterest,
                StockQuoteFields.prevClose,
                StockQuoteFields.intrinsicValue,
                StockQuoteFields.daysToExpiry,
                StockQuoteFields.timeValue,
                StockQuoteFields.summaryLabel,
                StockQuoteFields.summaryHigh,
                StockQuoteFields.summaryLow,
                StockQuoteFields.summaryPrecision,
                StockQuoteFields.changeRate});
        body.put(StockQuoteFields.stockCodes, new String[]{stock.getStockNum()});

        SocketJobBuilder.create(new StockQuoteFields(), "PriceBoardFragment-P5028")
                .setRequestParam(body)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .bindLifecycle(new StockAliveLife())
                .enableLooping()
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap response = job.getOutput();
                        // The callback reads back the code it sent. A reply for a previously shown
                        // stock is dropped instead of being written over the new board.
                        String stockNum = response.get(SocketRequestJob.requestParam).get(StockQuoteFields.stockCodes)[0];
                        if (stock.getStockNum().equals(stockNum)) {
                            List<DataMap> stocks = response.get(StockQuoteFields.stockList);
                            if (stocks.size() > 0) {
                                DataMap stockQuote = stocks.get(0);

                                // Options use the reply precision both as raw precision and as
                                // display decimals.
                                short precision = stockQuote.get(StockQuoteFields.precision);
                                boardData.rowIndex = precision;
                                boardData.colIndex = precision;

                                int latest = stockQuote.get(StockQuoteFields.latestPrice);
                                // boardData.volume receives the raw latest price, not a volume.
                                // applyBoardNames tests it for zero to decide which text to use.
                                boardData.volume = latest;

                                boardData.openText = NumberFormatUtil.formatIntOrDash(latest, precision);

                                int diff = stockQuote.get(StockQuoteFields.change);
                                int diffRate = stockQuote.get(StockQuoteFields.changeRate);

                                // A zero latest price sets dashes for change and rate. openText
                                // still goes through formatIntOrDash, which handles the zero case
                                // itself.
                                if (latest == 0) {
                                    boardData.bidVolumeText = NumberFormatUtil.DASH;
                                    boardData.askPriceText = NumberFormatUtil.DASH;

                                } else {
                                    boardData.bidVolumeText = NumberFormatUtil.formatFixedPoint((long) diffRate, (int) precision, 2) + "%";
                                    boardData.askPriceText = NumberFormatUtil.formatFixedDecimal((long) diff, (int) precision);
                                }

                                int volume = stockQuote.get(StockQuoteFields.volume);
                                boardData.upLimitText = NumberFormatUtil.formatAmount((long) volume);

                                int turnover = stockQuote.get(StockQuoteFields.amount);
                                boardData.changeRatioText = NumberFormatUtil.formatOptionalNumber((long) turnover);

                                int open = stockQuote.get(StockQuoteFields.openPrice);
                                boardData.lowText = NumberFormatUtil.formatIntOrDash(open, precision);

                                int high = stockQuote.get(StockQuoteFields.highPrice);
                                boardData.closeText = NumberFormatUtil.formatIntOrDash(high, precision);

                                int low = stockQuote.get(StockQuoteFields.lowPrice);
                                boardData.bidPriceText = NumberFormatUtil.formatIntOrDash(low, precision);

                                // Open interest is first formatted at price precision and then
                                // rounded to zero decimals, giving a whole-number text.
                                int openInterest = stockQuote.get(StockQuoteFields.openInterest);
                                String openInterestText = NumberFormatUtil.formatIntOrDash(openInterest, precision);
                                boardData.outerVolumeText = NumberFormatUtil.roundNumericString(openInterestText, 0);

                                int prevClose = stockQuote.get(StockQuoteFields.prevClose);
                                boardData.turnoverText = NumberFormatUtil.formatIntOrDash(prevClose, precision);

                                // The summary fields carry their own precision, separate from the
                                // price precision. Intrinsic and time value are formatted at price
                                // precision, forced to "0.00" when zero, and then rounded to the
                                // summary precision.
                                short theprecison = stockQuote.get(StockQuoteFields.summaryPrecision);

                                int intrinsic = stockQuote.get(StockQuoteFields.intrinsicValue);
                                int timeValue = stockQuote.get(StockQuoteFields.timeValue);
                                String intrinsicText = NumberFormatUtil.formatIntOrDash(intrinsic, precision);
                                String timeValueText = NumberFormatUtil.formatIntOrDash(timeValue, precision);
                                intrinsicText = intrinsic == 0 ? "0.00" : intrinsicText;
                                timeValueText = timeValue == 0 ? "0.00" : timeValueText;
                                boardData.extraTextA = NumberFormatUtil.roundNumericString(intrinsicText, theprecison);
                                boardData.extraTextB = NumberFormatUtil.roundNumericString(timeValueText, theprecison);

                                int day = stockQuote.get(StockQuoteFields.daysToExpiry);
                                boardData.extraTextC = String.valueOf(day);

                                boardData.summaryA = stockQuote.get(StockQuoteFields.summaryLabel);

                                int summaryB = stockQuote.get(StockQuoteFields.summaryHigh);
                                boardData.summaryB = NumberFormatUtil.formatIntOrDash(summaryB, theprecison);

                                int summaryC = stockQuote.get(StockQuoteFields.summaryLow);
                                boardData.summaryC = NumberFormatUtil.formatIntOrDash(summaryC, theprecison);

                                // One refresh follows all the field writes, so the board is drawn
                                // once per reply.
                                refresh();
                            }
                        }
                    }
                }).build().start();
    }

    /**
     * Every caller in this class passes true, which leaves pushType out of the request body.
     * Passing false adds PushType.REQUEST. Market type 0, market type 2, and market types 1 and 4
     * each append their own field set to the base list; any other type sends only the base fields.
     */
    private void requestDomesticQuote(boolean isReqConfig) {
        DataMap body = new DataMap();
        if (!isReqConfig) {
            body.put(Protocol5056Fields.pushType, PushType.REQUEST);
        }

        ArrayList<Packet2<?, ?>> fields = domesticBaseFields();
        if (stock.getMarketType() == 0) {
            fields = addDomesticFieldsA(fields);

        } else if (stock.getMarketType() == 2) {
            fields = addDomesticFieldsB(fields);

        } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
            fields = addDomesticFieldsC(fields);
        }

        Packet2<?, ?>[] fieldArray = new Packet2[fields.size()];
        fields.toArray(fieldArray);

        body.put(Protocol5056Fields.stockCode, stock.getStockNum());
        body.put(Protocol5056Fields.requestFields, fieldArray);

        SocketJobBuilder.create(new Protocol5056Fields(), "PriceBoardFragment-P5056")
                .setRequestParam(body)
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap response = job.getOutput();
                        String stockNum = response.get(Protocol5056Fields.stockCode);

                        // Replies for a code other than the current stock's are ignored entirely,
                        // including the cache update.
                        if (stock.getStockNum().equals(stockNum)) {
                            // 增量推送合并进缓存，否则整体替换
                            if (response.get(ProtocolKeys.UPDATE_TYPE).isIncremental()) {
                                Protocol5056Fields.merge(latestResponse, response);
                            } else {
                                latestResponse = response;
                            }

                            // Market types 0 and 2 re-broadcast the whole cached reply so that
                            // other fragments can read fields such as the order book.
                            if (stock.getMarketType() == 0 || stock.getMarketType() == 2) {
                                handleData((DataMap) latestResponse.clone());
                            }

                            // The apply methods read the cached reply, not the raw one. After an
                            // incremental push, fields that the push left out keep their last
                            // values on the board.
                            DataMap stockQuote = latestResponse.get(Protocol5056Fields.quote);
                            applyBasicQuote(stockQuote);

                            if (stock.getMarketType() == 0) {
                                applyExtendedQuote(stockQuote);

                            } else if (stock.getMarketType() == 2) {
                                applyIndexQuote(stockQuote);

                            } else if (stock.getMarketType() == 1 || stock.getMarketType() == 4) {
                                applyBondQuote(stockQuote);
                            }

                            refresh();
                        }
                    }
                }).build().start();
    }

    /**
     * The overseas request is built like the domestic one. Market-specific field lists and session
     * lifecycles are chosen by US, HK or other instrument type.
     */
    private void requestOverseasQuote(boolean isReqConfig) {
        DataMap body = new DataMap();
        if (!isReqConfig) {
            body.put(Protocol5512Fields.pushType, PushType.REQUEST);
        }

        ArrayList<Packet2<?, ?>> fields = overseasBaseFields();
        if (stock.isUSA()) {
            fields = addUsFields(fields);

        } else if (stock.isGangGu()) {
            fields = addGangGuFields(fields);

        } else {
            fields = addOtherFields(fields);
        }

        Packet2<?, ?>[] fieldArray = new Packet2[fields.size()];
        fields.toArray(fieldArray);

        body.put(Protocol5512Fields.stockCode, stock.getStockNum());
        body.put(Protocol5512Fields.requestFields, fieldArray);

        SocketJobBuilder theBuilder = SocketJobBuilder.create(new Protocol5512Fields(), "PriceBoardFragment-P5512")
                .setRequestParam(body)
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap response = job.getOutput();
                        String stockNum = response.get(Protocol5512Fields.stockCode);
                        if (stock.getStockNum().equals(stockNum)) {
                            // When a cached quote map exists, the reply's quote entries are merged
                            // into it. The apply methods below still read the reply's own quote
                            // map, so they see only the fields in this reply.
                            if (latestResponse.get(Protocol5512Fields.quote) != null) {
                                latestResponse.get(Protocol5512Fields.quote).putAll(response.get(Protocol5512Fields.quote));
                            } else {
                                latestResponse = response;
                            }

                            DataMap stockQuote = response.get(Protocol5512Fields.quote);
                            applyOverseasQuote(stockQuote);

                            if (stock.isUSA()) {
                                applyUsQuote(stockQuote);
                            } else if (stock.isGangGu()) {
                                applyGangGuQuote(stockQuote);
                            } else {
                                applyOtherQuote(stockQuote);
                            }

                            refresh();
                        }
                    }
                });

        // HK stocks with real-time rights loop only during the HK session; otherwise they use the
        // default loop life. US stocks follow the NYSE pre/post session. Other instruments use the
        // session from StockDetailUtil when it returns one, and otherwise run with only the
        // fragment and stock lives.
        if (stock.isGangGu()) {
            if (StockDetailUtil.isHkRealtime(stock)) {
                theBuilder.bindLifecycle(MarketSessionLife.hk);
            } else {
                theBuilder.bindLifecycle(LoopJob.defaultLife);
            }
        } else if (stock.isUSA()) {
            theBuilder.bindLifecycle(MarketSessionLife.usaPrePostNyse);
        } else if (StockDetailUtil.getMarketSessionLife(stock) != null) {
            theBuilder.bindLifecycle(StockDetailUtil.getMarketSessionLife(stock));
        }

        theBuilder.build().start();
    }

    /**
     * Returns a new list on every call because the market-specific methods append to the list they
     * are given.
     */
    private ArrayList<Packet2<?, ?>> domesticBaseFields() {
        ArrayList<Packet2<?, ?>> list = new ArrayList<>();
        list.add(Protocol5056Fields.latestPrice);
        list.add(Protocol5056Fields.highPrice);
        list.add(Protocol5056Fields.lowPrice);
        list.add(Protocol5056Fields.openPrice);
        list.add(Protocol5056Fields.volume);
        list.add(Protocol5056Fields.amount);
        list.add(Protocol5056Fields.shareCapital);
        list.add(Protocol5056Fields.precision);
        list.add(Protocol5056Fields.prevClose);
        list.add(Protocol5056Fields.prevSettle);
        return list;
    }

    /**
     * Appends to the list it is given and returns that same list, so the caller's reassignment
     * keeps working.
     */
    private ArrayList<Packet2<?, ?>> addDomesticFieldsA(ArrayList<Packet2<?, ?>> fields) {
        fields.add(Protocol5056Fields.outerVolume);
        fields.add(Protocol5056Fields.averagePrice);
        fields.add(Protocol5056Fields.limitUpPrice);
        fields.add(Protocol5056Fields.limitDownPrice);
        fields.add(Protocol5056Fields.premiumScale);
        fields.add(Protocol5056Fields.netAssetValue);
        fields.add(Protocol5056Fields.totalShares);
        fields.add(Protocol5056Fields.stockStatus);
        fields.add(Protocol5056Fields.netValue);
        fields.add(Protocol5056Fields.extraPriceA);
        fields.add(Protocol5056Fields.extraPriceB);
        fields.add(Protocol5056Fields.conversionPrice);
        // The ten levels a side, which the broadcast reply hands to the buy/sell panel beside the
        // minute chart.
        fields.add(Protocol5056Fields.BUY_SELL_LIST);

        // Instruments with extended finance data request the Shenzhen or Shanghai variant
        // depending on whether the code starts with "SZ". All others request the plain finance
        // field.
        if (StockDetailUtil.hasExtendedFinance(stock)) {
            if (stock.getStockNum().startsWith("SZ")) {
                fields.add(Protocol5056Fields.szFinanceData);
            } else {
                fields.add(Protocol5056Fields.shFinanceData);
            }
        } else {
            fields.add(Protocol5056Fields.financeData);
        }

        return fields;
    }

    /**
     * Market type 2 adds outer volume and open interest, which applyIndexQuote reads.
     */
    private ArrayList<Packet2<?, ?>> addDomesticFieldsB(ArrayList<Packet2<?, ?>> fields) {
        fields.add(Protocol5056Fields.outerVolume);
        fields.add(Protocol5056Fields.openInterest);
        fields.add(Protocol5056Fields.szFinanceData);
        return fields;
    }


    /**
     * Market types 1 and 4 add position change, counts and turnover, which applyBondQuote reads.
     */
    private ArrayList<Packet2<?, ?>> addDomesticFieldsC(ArrayList<Packet2<?, ?>> fields) {
        fields.add(Protocol5056Fields.positionChange);
        fields.add(Protocol5056Fields.totalShares);
        fields.add(Protocol5056Fields.upCount);
        fields.add(Protocol5056Fields.downCount);
        fields.add(Protocol5056Fields.flatCount);
        fields.add(Protocol5056Fields.turnoverRate);
        return fields;
    }


    /**
     * 基本部分逻辑
     *
     * @param data
     */
    private void applyBasicQuote(DataMap data) {
        // Runs for every domestic reply before the market-specific method. It sets rowIndex and
        // colIndex, which applyExtendedQuote and applyBondQuote read back, so the call order in
        // the callback must stay.
        short precision = data.get(Protocol5056Fields.precision);
        PriceBoardData theBoard = boardData;
        boardData.rowIndex = precision;
        theBoard.colIndex = precision;

        long preClose;
        // Market type 2 measures change against the previous settlement instead of the previous
        // close.
        if (stock.getMarketType() == 2) {
            preClose = data.get(Protocol5056Fields.prevSettle);
        } else {
            preClose = data.get(Protocol5056Fields.prevClose);
        }

        // 最新价
        long latest = data.get(Protocol5056Fields.latestPrice);
        // With a zero latest price, change and price show dashes and boardData.volume keeps its
        // older value. Otherwise the change is computed in raw units; for example, 1050 − 1000
        // gives 50, which is then formatted at the reply precision.
        if (latest == 0) {
            boardData.askPriceText = NumberFormatUtil.DASH;
            boardData.openText = NumberFormatUtil.DASH;
        } else {
            boardData.askPriceText = NumberFormatUtil.formatLongScaled(latest - preClose, precision, precision); // 涨跌值
            boardData.volume = latest;
            boardData.openText = NumberFormatUtil.formatLongScaled(latest, precision, precision);
        }
        // 昨收价
        boardData.turnoverText = NumberFormatUtil.formatLongOrDash(preClose, precision);
        // 涨跌幅
        boardData.bidVolumeText = NumberFormatUtil.formatPercentLong(latest, preClose);
        // 最高价
        long high = data.get(Protocol5056Fields.highPrice);
        boardData.closeText = NumberFormatUtil.formatScaledOrDash((int) high, precision, precision);
        // 最低价
        long low = data.get(Protocol5056Fields.lowPrice);
        boardData.bidPriceText = NumberFormatUtil.formatScaledOrDash((int) low, precision, precision);
        // 今开价
        long open = data.get(Protocol5056Fields.openPrice);
        boardData.lowText = NumberFormatUtil.formatScaledOrDash((int) open, precision, precision);
        // 成交量
        long volume = data.get(Protocol5056Fields.volume);
        boardData.upLimitText = NumberFormatUtil.formatAmount(volume);
        // 成交额
        long amount = data.get(Protocol5056Fields.amount);
        boardData.changeRatioText = NumberFormatUtil.formatOptionalNumber(amount);
        // 股本，单位为万
        long shareCapital = data.get(Protocol5056Fields.shareCapital) * 10000L;
        // Share capital arrives in units of ten thousand shares, so a value of 5000 becomes
        // 50,000,000 shares. timestamp stores that count as the divisor for turnover, here and in
        // the overlay.
        boardData.timestamp = shareCapital;
        boardData.marketValueText = NumberFormatUtil.formatWeightedAmountSafe((int) latest, (int) preClose, precision, shareCapital);

        // This turnover text is replaced for market types 1 and 4 by applyBondQuote, which runs
        // afterwards.
        boardData.downLimitText = NumberFormatUtil.formatPercent(volume, shareCapital);
    }

    /**
     * Reads the precision that applyBasicQuote stored in rowIndex, so it must run after that
     * method for the same reply.
     */
    private void applyExtendedQuote(DataMap data) {
        int precision = boardData.rowIndex;
        long preClose;
        if (stock.getMarketType() == 2) {
            preClose = data.get(Protocol5056Fields.prevSettle);
        } else {
            preClose = data.get(Protocol5056Fields.prevClose);
        }
        long latest = data.get(Protocol5056Fields.latestPrice);
        long volume = data.get(Protocol5056Fields.volume);

        // 外盘/内盘
        long outerVolume = data.get(Protocol5056Fields.outerVolume);
        boardData.askVolumeText = NumberFormatUtil.formatAmount(outerVolume);
        // Inner volume is volume minus outer volume, matching the overlay's calculation.
        boardData.changeText = NumberFormatUtil.formatAmount(volume - outerVolume);

        long averagePrice = data.get(Protocol5056Fields.averagePrice);
        // The average price uses a fixed four raw decimals shown as two, not the reply precision.
        boardData.averageText = NumberFormatUtil.formatScaledInt((int) averagePrice, 4, 2);

        // 涨停
        long limitUp = data.get(Protocol5056Fields.limitUpPrice);
        boardData.entrustRatioText = NumberFormatUtil.formatScaledInt((int) limitUp, precision, precision);

        // 跌停
        long limitDown = data.get(Protocol5056Fields.limitDownPrice);
        boardData.timeText = NumberFormatUtil.formatScaledInt((int) limitDown, precision, precision);

        short premiumScale = data.get(Protocol5056Fields.premiumScale);
        double netAssetValue = data.get(Protocol5056Fields.netAssetValue);
        long totalShares = data.get(Protocol5056Fields.totalShares);
        boardData.ratioValue = NumberFormatUtil.formatWanYiNumber(totalShares);
        boardData.limitStatusText = NumberFormatUtil.formatWeightedAmount((int) latest, (int) preClose, precision, totalShares);
        boardData.totalValue = NumberFormatUtil.formatWeightedRatio((int) latest, (int) preClose, precision, totalShares, netAssetValue, premiumScale);

        StockStatus status = data.get(Protocol5056Fields.stockStatus);
        // Any status other than NORMAL counts as suspended.
        boardData.suspended = status != StockStatus.NORMAL;

        long netValue = data.get(Protocol5056Fields.netValue);
        boardData.amount = netValue;
        boardData.highText = NumberFormatUtil.formatScaledInt((int) netValue, precision, precision);

        long extraPriceA = data.get(Protocol5056Fields.extraPriceA);
        boardData.extraValueA = NumberFormatUtil.formatLongOrDash(extraPriceA, precision);

        long extraPriceB = data.get(Protocol5056Fields.extraPriceB);
        boardData.extraValueB = NumberFormatUtil.formatLongOrDash(extraPriceB, precision);

        // A conversion price that is missing or zero leaves extraValueC as it was. That value may
        // come from requestPairedQuoteD.
        Integer conversionPrice = data.get(Protocol5056Fields.conversionPrice);
        if ((conversionPrice != null) && (conversionPrice != 0)) {
            boardData.extraValueC = NumberFormatUtil.formatIntOrDash(conversionPrice, precision);
        }

        // Runs last because it reads openText and turnoverText, which applyBasicQuote wrote
        // earlier in the same callback.
        applyBoardNames();
    }

    // 未成交时以昨收代替最新价
    private void applyBoardNames() {
        // Puts the stock's own latest and previous texts into the pair of slots for its class. The
        // same slots are filled for related instruments by the paired-quote callbacks: A-share
        // slots by A, B-share slots by B, HK slots by C and convertible-bond slots by D. The zero
        // test works because boardData.volume holds the raw latest price.
        String from = boardData.openText;
        String to = boardData.turnoverText;
        if (boardData.volume == 0) {
            from = boardData.turnoverText;
        }
        if (stock.isAShare()) {
            boardData.lowValue = to;
            boardData.highValue = from;
        } else if (stock.isBShare()) {
            boardData.closeValue = to;
            boardData.openValue = from;
        } else if (stock.isGangGu()) {
            boardData.downValue = to;
            boardData.upValue = from;
        } else if (RelatedStockBondManager.isKeZhuanZhai(stock.getStockNum())) {
            boardData.bondBaseValue = to;
            boardData.prevCloseValue = from;
        }
    }

    /**
     * Market type 2 reads only the order-flow split and open interest beyond the basic fields.
     */
    private void applyIndexQuote(DataMap data) {
        long volume = data.get(Protocol5056Fields.volume);

        long outerVolume = data.get(Protocol5056Fields.outerVolume);
        boardData.askVolumeText = NumberFormatUtil.formatAmount(outerVolume);
        boardData.changeText = NumberFormatUtil.formatAmount(volume - outerVolume);

        long openInterest = data.get(Protocol5056Fields.openInterest);
        boardData.outerVolumeText = NumberFormatUtil.formatAmount(openInterest);
    }

    /**
     * Market types 1 and 4 use this in place of applyExtendedQuote, reusing the ratioValue and
     * limitStatusText slots for position change and weighted amount.
     */
    private void applyBondQuote(DataMap data) {
        int precision = boardData.rowIndex;
        long preClose;
        if (stock.getMarketType() == 2) {
            preClose = data.get(Protocol5056Fields.prevSettle);
        } else {
            preClose = data.get(Protocol5056Fields.prevClose);
        }
        long latest = data.get(Protocol5056Fields.latestPrice);

        long positionChange = data.get(Protocol5056Fields.positionChange);
        boardData.ratioValue = NumberFormatUtil.formatWanYiNumber(positionChange);

        long totalShares = data.get(Protocol5056Fields.totalShares);
        boardData.limitStatusText = NumberFormatUtil.formatWeightedAmount((int) latest, (int) preClose, precision, totalShares);

        int upCount = data.get(Protocol5056Fields.upCount);
        int downCount = data.get(Protocol5056Fields.downCount);
        int flatCount = data.get(Protocol5056Fields.flatCount);
        // When all three counts are zero, dashes are shown instead of three zeros.
        if (upCount == 0 && downCount == 0 && flatCount == 0) {
            boardData.extraTextF = NumberFormatUtil.DASH;
            boardData.extraTextE = NumberFormatUtil.DASH;
            boardData.extraTextG = NumberFormatUtil.DASH;

        } else {
            boardData.extraTextF = "" + downCount;
            boardData.extraTextE = "" + upCount;
            boardData.extraTextG = "" + flatCount;
        }

        // The turnover rate arrives with two implied decimals. The percent sign is added only for
        // a positive value, so a zero or dash text appears without it.
        int turnoverRate = data.get(Protocol5056Fields.turnoverRate);
        String turnoverText = NumberFormatUtil.formatIntOrDash(turnoverRate, 2);
        if (turnoverRate > 0) {
            turnoverText += "%";
        }
        boardData.downLimitText = turnoverText;
    }

    /**
     * Returns a new list on every call, and the market methods append to it. The display precision
     * is requested alongside the raw precision because overseas prices are shown at a separate
     * scale.
     */
    private ArrayList<Packet2<?, ?>> overseasBaseFields() {
        ArrayList<Packet2<?, ?>> list = new ArrayList<>();
        list.add(Protocol5512Fields.prevClose);
        list.add(Protocol5512Fields.prevSettle);
        list.add(Protocol5512Fields.precision);
        list.add(Protocol5512Fields.displayPrecision);
        list.add(Protocol5512Fields.latestPrice);
        list.add(Protocol5512Fields.openPrice);
        list.add(Protocol5512Fields.highPrice);
        list.add(Protocol5512Fields.lowPrice);
        list.add(Protocol5512Fields.volume);
        list.add(Protocol5512Fields.amount);
        list.add(Protocol5512Fields.totalValue);
        list.add(Protocol5512Fields.turnoverRate);
        list.add(Protocol5512Fields.volumeRatio);
        list.add(Protocol5512Fields.tradeStatus);
        return list;
    }

    private ArrayList<Packet2<?, ?>> addUsFields(ArrayList<Packet2<?, ?>> fields) {
        fields.add(Protocol5512Fields.totalShares);
        fields.add(Protocol5512Fields.referenceHigh);
        fields.add(Protocol5512Fields.referenceLow);
        fields.add(Protocol5512Fields.tradeFlag);
        fields.add(Protocol5512Fields.preMarketTime);
        fields.add(Protocol5512Fields.preMarketBasePrice);
        fields.add(Protocol5512Fields.preMarketPrice);
        fields.add(Protocol5512Fields.preMarketVolume);
        fields.add(Protocol5512Fields.postMarketTime);
        fields.add(Protocol5512Fields.postMarketPrice);
        fields.add(Protocol5512Fields.postMarketVolume);
        return fields;
    }

    private ArrayList<Packet2<?, ?>> addGangGuFields(ArrayList<Packet2<?, ?>> fields) {
        fields.add(Protocol5512Fields.hkShares);
        fields.add(Protocol5512Fields.marketValue);

        // CBBCs are tested before warrants. An HK code that is neither requests only shares and
        // market value.
        if (StockCodeUtil.isHkCbbc(stock.getStockNum())) {
            fields.add(Protocol5512Fields.premiumRate);
            fields.add(Protocol5512Fields.conversionPremium);
            fields.add(Protocol5512Fields.conversionValue);
            fields.add(Protocol5512Fields.priceScale);
            fields.add(Protocol5512Fields.displayScale);
            fields.add(Protocol5512Fields.underlyingName);
            fields.add(Protocol5512Fields.underlyingPrevClose);
            fields.add(Protocol5512Fields.underlyingPrice);
            fields.add(Protocol5512Fields.underlyingCode);
        } else if (StockCodeUtil.isHkWarrant(stock.getStockNum())) {
            fields.add(Protocol5512Fields.premiumRate);
            fields.add(Protocol5512Fields.unitValue);
            fields.add(Protocol5512Fields.exercisePrice);
            fields.add(Protocol5512Fields.conversionRatio);
            fields.add(Protocol5512Fields.priceScale);
            fields.add(Protocol5512Fields.displayScale);
            fields.add(Protocol5512Fields.underlyingName);
            fields.add(Protocol5512Fields.underlyingPrevClose);
            fields.add(Protocol5512Fields.underlyingPrice);
            fields.add(Protocol5512Fields.underlyingCode);
        }
        return fields;
    }

    /**
     * Instruments that are neither US nor HK request order flow, the order book, counts, and both
     * share fields. applyOtherQuote picks between the two share fields by code.
     */
    private ArrayList<Packet2<?, ?>> addOtherFields(ArrayList<Packet2<?, ?>> fields) {
        fields.add(Protocol5512Fields.outerVolume);
        fields.add(Protocol5512Fields.dailyIncrease);
        fields.add(Protocol5512Fields.openInterest);
        fields.add(Protocol5512Fields.settlement);
        fields.add(Protocol5512Fields.orderBook);
        fields.add(Protocol5512Fields.tradeCount);
        fields.add(Protocol5512Fields.upCount);
        fields.add(Protocol5512Fields.downCount);
        fields.add(Protocol5512Fields.totalShares);
        fields.add(Protocol5512Fields.hkShares);
        fields.add(Protocol5512Fields.marketValue);

        return fields;
    }

    /**
     * Stores the raw precision in rowIndex and the display decimals in colIndex. Later methods
     * such as applyUsQuote, applyOtherQuote, formatPrice and onTimeSelected read them back, so
     * this must run first in the callback.
     */
    private void applyOverseasQuote(DataMap map) {
        long preClose = map.get(Protocol5512Fields.prevClose);
        long multiPreClose = map.get(Protocol5512Fields.prevSettle);

        // Instruments flagged to use the previous settlement replace the close with it as the base
        // for change, rate and amplitude.
        if (stock.isUseYesterdaySettle()) {
            preClose = multiPreClose;
        }
        short precision = map.get(Protocol5512Fields.precision);
        short scale = map.get(Protocol5512Fields.displayPrecision);
        boardData.rowIndex = precision;
        boardData.colIndex = scale;

        // 昨收价
        boardData.turnoverText = NumberFormatUtil.formatDivPow10(preClose, precision, scale);

        // 最新价
        long lastPrice = map.get(Protocol5512Fields.latestPrice);
        boardData.volume = lastPrice;
        boardData.openText = NumberFormatUtil.formatOptionalValue(lastPrice, precision, scale, stock.isWaiHui());

        // 涨跌值
        if (stock.isWaiHui()) {
            // Forex formats the difference with an integer helper at the display scale. Other
            // instruments compute the difference at raw precision and then round it to the display
            // scale.
            boardData.askPriceText = NumberFormatUtil.formatDiffPrecisionInt((int) lastPrice, (int) preClose, precision, scale);
        } else {
            boardData.askPriceText = NumberFormatUtil.formatWithDecimals(NumberFormatUtil.formatDiffPrecision((int) lastPrice, (int) preClose,
                    precision, stock.isWaiHui()), scale);
        }

        // 涨跌幅
        boardData.bidVolumeText = NumberFormatUtil.formatPercentLong(lastPrice, preClose);

        // 开盘价
        long openPrice = map.get(Protocol5512Fields.openPrice);
        boardData.lowText = NumberFormatUtil.formatOptionalValue(openPrice, precision, scale, stock.isWaiHui());

        // 最高价
        long highPrice = map.get(Protocol5512Fields.highPrice);
        boardData.closeText = NumberFormatUtil.formatOptionalValue(highPrice, precision, scale, stock.isWaiHui());

        // 最低价
        long lowPrice = map.get(Protocol5512Fields.lowPrice);
        boardData.bidPriceText = NumberFormatUtil.formatOptionalValue(lowPrice, precision, scale, stock.isWaiHui());

        // 成交量
        long volume = map.get(Protocol5512Fields.volume);
        boardData.upLimitText = NumberFormatUtil.formatAmount(volume);

        // 成交额
        long amount = map.get(Protocol5512Fields.amount);
        boardData.changeRatioText = NumberFormatUtil.formatOptionalNumber(amount);

        long totalValue = map.get(Protocol5512Fields.totalValue);
        boardData.limitStatusText = NumberFormatUtil.formatPositiveAmountWanYi(totalValue);

        // Both values are narrowed with intValue and then formatted from three implied decimals
        // down to two shown.
        long turnoverRate = map.get(Protocol5512Fields.turnoverRate).intValue();
        long rate = map.get(Protocol5512Fields.volumeRatio).intValue();
        boardData.totalValue = NumberFormatUtil.formatLongScaled(turnoverRate, 3, 2);
        boardData.volumeRatioText = NumberFormatUtil.formatLongScaled(rate, 3, 2);

        // 是否停牌状态
        TradeStatus state = map.get(Protocol5512Fields.tradeStatus);
        // Only HALT counts as suspended here; other trade states do not.
        boardData.suspended = state == TradeStatus.HALT;

        // 振幅
        if (preClose != 0) {
            // Example: a high of 1100, a low of 900 and a close of 1000 give 200 / 1000 * 100 =
            // 20.0, shown as "20.00%". A zero close leaves the previous text.
            boardData.entrustDiffText = NumberFormatUtil.roundNumericString("" + (highPrice - lowPrice) * 1.0 / preClose * 100.0, 2) + "%";
        }
    }

    /**
     * Runs after applyOverseasQuote for the same reply and reuses its rowIndex and colIndex. Total
     * shares go into timestamp so that the overlay's turnover uses the same divisor.
     */
    private void applyUsQuote(DataMap map) {
        int rowIndex = boardData.rowIndex;
        int colIndex = boardData.colIndex;

        long totalShares = map.get(Protocol5512Fields.totalShares);
        boardData.timestamp = totalShares;
        long volume = map.get(Protocol5512Fields.volume);
        // Example: a volume of 2,000,000 and 100,000,000 shares give 2,000,000 × 100 / 100,000,000
        // = 2, shown as "2.000%".
        boardData.downLimitText = formatRatio(volume, "0.000", totalShares * 1.0f);

        long referenceLow = map.get(Protocol5512Fields.referenceLow);
        long referenceHigh = map.get(Protocol5512Fields.referenceHigh);
        boardData.turnoverRateText = NumberFormatUtil.formatDivPow10(referenceLow, rowIndex, colIndex);
        boardData.amplitudeText = NumberFormatUtil.formatDivPow10(referenceHigh, rowIndex, colIndex);

        // 盘前盘后
        TradeFlag tradeFlag = map.get(Protocol5512Fields.tradeFlag);

        // Without a pre-market volume the whole pre/post block is skipped, including the
        // visibility changes at its end.
        Long preMarketVolume = map.get(Protocol5512Fields.preMarketVolume);
        if (preMarketVolume != null) {
            // During or before regular trading, only pre-market data is shown. A zero pre-market
            // volume hides it by setting NON.
            if (tradeFlag == TradeFlag.Trading || tradeFlag == TradeFlag.BeforeTrading) {
                if (preMarketVolume == 0) {
                    boardData.displayType = PriceBoardData.DisplayType.NON;

                } else {
                    boardData.displayType = PriceBoardData.DisplayType.PRE;

                    long preOpenTime = map.get(Protocol5512Fields.preMarketTime);
                    long preOpenPrice = map.get(Protocol5512Fields.preMarketPrice);
                    long basePrice = map.get(Protocol5512Fields.preMarketBasePrice);

                    // 时间减去13小时
                    try {
                        // 46,800,000 ms is 13 hours. A parsed 21:05 becomes 08:05, and hours and
                        // minutes under ten get a leading zero. getHours uses the device's default
                        // time zone. A parse failure leaves the previous time text.
                        Date theDate = parseDateTime("" + preOpenTime);
                        theDate.setTime(theDate.getTime() - 46800000L);

                        String hour = "" + theDate.getHours();
                        String min = "" + theDate.getMinutes();
                        hour = theDate.getHours() < 10 ? "0" + hour : hour;
                        min = theDate.getMinutes() < 10 ? "0" + min : min;
                        boardData.prePostTimeText = hour + ":" + min;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 盘前价，涨跌额，涨跌幅
                    boardData.prePostPriceText = NumberFormatUtil.formatDivPow10(preOpenPrice, rowIndex, colIndex);
                    boardData.prePostChangeText = NumberFormatUtil.formatWithDecimals(NumberFormatUtil.
                            formatDiffScaledLong(preOpenPrice, basePrice, rowIndex), colIndex);
                    // Pre-market change and rate are measured against preMarketBasePrice, not
                    // against the regular latest price.
                    boardData.prePostRateText = NumberFormatUtil.formatPercentLong(preOpenPrice, basePrice);
                }

            } else if (tradeFlag == TradeFlag.AfterTrading || tradeFlag == TradeFlag.Finished) {
                // After trading or at the close, NON is set only when both pre- and post-market
                // volumes are zero. Any other trade flag leaves displayType as it was.
                long postTotalCount = map.get(Protocol5512Fields.postMarketVolume);
                if (postTotalCount == 0 && preMarketVolume == 0) {
                    boardData.displayType = PriceBoardData.DisplayType.NON;

                } else {
                    boardData.displayType = PriceBoardData.DisplayType.POST;

                    long postOpenTime = map.get(Protocol5512Fields.postMarketTime);
                    long postEndPrice = map.get(Protocol5512Fields.postMarketPrice);
                    // 时间减去13小时
                    try {
                        Date theDate = parseDateTime("" + postOpenTime);
                        theDate.setTime(theDate.getTime() - 46800000L);

                        String hour = "" + theDate.getHours();
                        String min = "" + theDate.getMinutes();
                        hour = theDate.getHours() < 10 ? "0" + hour : hour;
                        min = theDate.getMinutes() < 10 ? "0" + min : min;
                        boardData.prePostTimeText = hour + ":" + min;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // 盘后价，涨跌额，涨跌幅
                    if (postTotalCount != 0) {
                        // Post-market change and rate are measured against the regular latest
                        // price. When only pre-market volume exists, price, change and rate show
                        // dashes.
                        long lastPrice = map.get(Protocol5512Fields.latestPrice);
                        boardData.prePostPriceText = NumberFormatUtil.formatDivPow10(postEndPrice, rowIndex, colIndex);
                        boardData.prePostChangeText = NumberFormatUtil.formatWithDecimals(NumberFormatUtil.formatDiffScaledLong(postEndPrice, lastPrice, rowIndex), colIndex);
                        boardData.prePostRateText = NumberFormatUtil.formatPercentLong(postEndPrice, lastPrice);

                    } else {
                        boardData.prePostPriceText = NumberFormatUtil.DASH;
                        boardData.prePostChangeText = NumberFormatUtil.DASH;
                        boardData.prePostRateText = NumberFormatUtil.DASH;
                    }
                }
            }

            // On first showing, the visibility change is posted to the UI thread and a new amend
            // layer is built. Setting updating makes the next refresh call refreshAmendLayer,
            // which adds the layer to the view; this block does not add it itself.
            if (boardData.displayType != PriceBoardData.DisplayType.NON && amendBoard.getVisibility() == View.GONE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        amendBoard.setVisibility(View.VISIBLE);
                    }
                });
                amendLayer = new RelatedBondLayer();
                amendLayer.setListener(this);
                amendLayer.setStock(stock);
                amendLayer.setBoardData(boardData);
                boardData.updating = true;
            }

            // The view is set to INVISIBLE rather than GONE. The show check above tests only for
            // GONE, so it will not rebuild the layer for this view later.
            if (boardData.displayType == PriceBoardData.DisplayType.NON && amendBoard.getVisibility() == View.VISIBLE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        amendBoard.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }


    /**
     * Stores the HK share count in timestamp and uses it for turnover. It then fills the warrant
     * and CBBC texts only when the reply carries a premium rate.
     */
    private void applyGangGuQuote(DataMap map) {
        long hkShares = map.get(Protocol5512Fields.hkShares);
        boardData.timestamp = hkShares;
        long volume = map.get(Protocol5512Fields.volume);
        boardData.downLimitText = formatRatio(volume, "0.000", hkShares * 1.0f);

        long marketValue = map.get(Protocol5512Fields.marketValue);
        boardData.marketValueText = NumberFormatUtil.formatPositiveAmountWanYi(marketValue);

        applyBoardNames();

        // A missing premium rate skips every derivative field below, including the underlying
        // stock's name, code and prices.
        Integer premiumValue = map.get(Protocol5512Fields.premiumRate);
        if (premiumValue != null) {
            String premiumRateText = NumberFormatUtil.formatScaledInt(premiumValue, 2, 2);
            boardData.tipText = premiumRateText + "%";

            if (StockCodeUtil.isHkCbbc(stock.getStockNum())) {
                int premiumValueF = map.get(Protocol5512Fields.conversionPremium);
                String premiumRateFText = NumberFormatUtil.formatScaledInt(premiumValueF, 2, 2);
                boardData.premiumText = premiumRateFText + "%";

                long exchangeV = map.get(Protocol5512Fields.conversionValue);
                byte exRate = map.get(Protocol5512Fields.priceScale);
                byte scale = map.get(Protocol5512Fields.displayScale);
                boardData.exchangeValueText = NumberFormatUtil.formatDivPow10(exchangeV, exRate, scale);

                long underlyingPrice = map.get(Protocol5512Fields.underlyingPrice);
                // exchangeRateText is the percent change from the conversion value to the
                // underlying price, both taken from this reply.
                boardData.exchangeRateText = NumberFormatUtil.formatPercentLong(underlyingPrice, exchangeV);
            } else if (StockCodeUtil.isHkWarrant(stock.getStockNum())) {
                int unitValue = map.get(Protocol5512Fields.unitValue);
                boardData.unitText = NumberFormatUtil.formatScaledInt(unitValue, 2, 2);

                int exercisePrice = map.get(Protocol5512Fields.exercisePrice);
                boardData.currencyText = NumberFormatUtil.formatScaledInt(exercisePrice, 3, 3);

                int conversionRatio = map.get(Protocol5512Fields.conversionRatio);
                boardData.assetValueText = NumberFormatUtil.formatScaledInt(conversionRatio, 3, 3);
            }

            // The underlying code set here is what onPageHide opens. An ordinary HK stock
            // therefore leaves relatedStockCode unset and onPageHide does nothing.
            if (StockCodeUtil.isHkCbbc(stock.getStockNum()) || StockCodeUtil.isHkWarrant(stock.getStockNum())) {
                byte exRate = map.get(Protocol5512Fields.priceScale);
                byte scale = map.get(Protocol5512Fields.displayScale);

                boardData.relatedStockName = map.get(Protocol5512Fields.underlyingName);
                boardData.relatedStockCode = map.get(Protocol5512Fields.underlyingCode);

                long underlyingPrice = map.get(Protocol5512Fields.underlyingPrice);
                boardData.relatedPriceText = NumberFormatUtil.formatDivPow10(underlyingPrice, exRate, scale);

                long underlyingPrevClose = map.get(Protocol5512Fields.underlyingPrevClose);
                boardData.relatedChangeText = NumberFormatUtil.formatWithDecimals(NumberFormatUtil.formatDiffScaledLong(underlyingPrice,
                        underlyingPrevClose, exRate), scale);

                boardData.relatedRateText = NumberFormatUtil.formatPercentLong(underlyingPrice, underlyingPrevClose);
            }
        }
    }

    /**
     * Handles overseas instruments that are neither US nor HK, such as forex and futures-style
     * quotes. It reuses the precision that applyOverseasQuote stored for this reply.
     */
    private void applyOtherQuote(DataMap map) {
        int rowIndex = boardData.rowIndex;
        int colIndex = boardData.colIndex;

        // 外盘
        long outerVolume = map.get(Protocol5512Fields.outerVolume);
        long volume = map.get(Protocol5512Fields.volume);
        // Outer and inner volumes are shown as raw counts without unit formatting, unlike the
        // domestic path.
        boardData.askVolumeText = String.valueOf(outerVolume);
        boardData.changeText = String.valueOf(volume - outerVolume);

        // 持仓/日增/结算
        long openInterest = map.get(Protocol5512Fields.openInterest);
        long dailyIncrease = map.get(Protocol5512Fields.dailyIncrease);
        long settlement = map.get(Protocol5512Fields.settlement);
        // The daily increase is formatted as an absolute value and the sign is added back
        // afterwards. For example, −1500 becomes "-" followed by formatAmount(1500).
        boardData.avgPriceText = NumberFormatUtil.formatAmount(Math.abs(dailyIncrease));
        if (dailyIncrease < 0) {
            boardData.avgPriceText = "-" + boardData.avgPriceText;
        }
        boardData.outerVolumeText = NumberFormatUtil.formatAmount(openInterest);
        boardData.innerVolumeText = NumberFormatUtil.formatOptionalValue(settlement, rowIndex, colIndex, stock.isWaiHui());

        DataMap orderBook = map.get(Protocol5512Fields.orderBook);

        // The order book entry must be present in the reply, because bid and ask are read from it
        // without a check.
        long bid1 = orderBook.get(Protocol5512Fields.bidPrice1);
        long ask1 = orderBook.get(Protocol5512Fields.askPrice1);
        // 外汇点差
        if (stock.isWaiHui()) {
            // Example with rowIndex 5: a bid of 108000 and an ask of 108020 give 20 × 10000 /
            // 100000 = 2.0, shown as "2". Fractions are cut off by the long cast, so 2.7 would
            // show as 2.
            long spread = (long) ((ask1 - bid1) * 10000L / Math.pow(10.0, rowIndex));
            boardData.totalText = "" + spread;
        }

        Integer total = map.get(Protocol5512Fields.tradeCount);
        Integer up = map.get(Protocol5512Fields.upCount);
        Integer down = map.get(Protocol5512Fields.downCount);
        // The third count is derived from the other two; for example, a total of 50 with 20 up and
        // 18 down gives 12. A total of zero shows dashes.
        if (up != null && down != null && total != null) {
            if (total == 0) {
                boardData.extraTextE = NumberFormatUtil.DASH;
                boardData.extraTextF = NumberFormatUtil.DASH;
                boardData.extraTextG = NumberFormatUtil.DASH;
            } else {
                boardData.extraTextE = "" + up;
                boardData.extraTextF = "" + down;
                boardData.extraTextG = "" + (total - up - down);
            }
        }

        // The share count is taken from the HK field for HK codes and from the US field for US
        // codes; if a code matched both, the US value would win because it is assigned second. For
        // any other code the count stays 0, so formatRatio shows a dash.
        long usShares = map.get(Protocol5512Fields.totalShares);
        long hkShares = map.get(Protocol5512Fields.hkShares);
        float shares = 0.0f;
        if (StockCodeUtil.isHkCode(stock.getStockNum())) {
            shares = hkShares * 1.0f;
            boardData.timestamp = hkShares;
        }
        if (StockCodeUtil.isUsStock(stock.getStockNum())) {
            shares = usShares * 1.0f;
            boardData.timestamp = usShares;
        }
        boardData.downLimitText = formatRatio(volume, "0.000", shares);

        long value = map.get(Protocol5512Fields.marketValue);
        boardData.marketValueText = NumberFormatUtil.formatPositiveAmountWanYi(value);
    }

    /**
     * Returns a dash when either input is zero. HK and US stocks multiply by 100; all others
     * multiply by 10,000. For example, a volume of 200 against 1,000,000 shares gives 200 × 10000
     * / 1000000 = 2, shown as "2.000%". The arithmetic is done in float, and the pattern keeps
     * three decimals.
     */
    private String formatRatio(float volume, String pattern, float shares) {
        String ret;
        if (shares != 0 && volume != 0) {
            float ratio = (stock.isGangGu() || stock.isUSA() ? volume * 100.0f : volume * 100.0f * 100.0f) / shares;
            ret = new DecimalFormat(pattern).format(ratio) + "%";
        } else {
            ret = NumberFormatUtil.DASH;
        }
        return ret;
    }

    /**
     * Requests two forex rows and reads them by position: the first row fills the HKD texts and
     * the second the USD texts. A reply with any other row count only logs an error. The loop runs
     * all day with a 5 s timeout.
     */
    private void requestExchangeRates() {
        DataMap body = new DataMap();
        body.put(SortedListProtocol.protocolFlag, (short) 0);
        body.put(SortedListProtocol.requestType, RequestType.T1_ZI_XUAN);
        body.put(SortedListProtocol.fieldIdList, java.util.Arrays.<Packet2<?, ?>>asList(
                StockDetailFields.prevClose,
                StockDetailFields.latestPrice,
                StockDetailFields.precision
        ));
        body.put(SortedListProtocol.sortId, 0);
        body.put(SortedListProtocol.startPosition, 0);
        body.put(SortedListProtocol.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        body.put(SortedListProtocol.requestCount, 2);
        body.put(SortedListProtocol.requestData, java.util.Arrays.asList(
                "CNYFOREX|HKDCNYI",
                "CNYFOREX|USDCNYI"
        ));

        SocketJobBuilder.create(new SortedListProtocol(), "PriceBoardFragment-P5502")
                .setRequestParam(body)
                .enableLooping()
                .setTimeoutMillis(5000L)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.allDay)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap response = job.getOutput();
                        List<DataMap> data = response.get(SortedListProtocol.tableData);

                        // The row-count check guards the index-based reads below, so the second
                        // row is never read from a shorter reply.
                        if (data.size() == 2) {
                            long preClose = data.get(0).get(StockDetailFields.prevClose);
                            long latest = data.get(0).get(StockDetailFields.latestPrice);
                            short precision = data.get(0).get(StockDetailFields.precision);

                            boardData.hkdRateText = NumberFormatUtil.formatLongOrDash(latest, precision);
                            boardData.hkdPrevRateText = NumberFormatUtil.formatLongOrDash(preClose, precision);

                            preClose = data.get(1).get(StockDetailFields.prevClose);
                            latest = data.get(1).get(StockDetailFields.latestPrice);
                            precision = data.get(1).get(StockDetailFields.precision);

                            boardData.usdRateText = NumberFormatUtil.formatLongOrDash(latest, precision);
                            boardData.usdPrevRateText = NumberFormatUtil.formatLongOrDash(preClose, precision);

                        } else {
                            LogUtil.e("PriceBoardFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
                        }
                    }
                }).build().start();
    }

    /**
     * Fills the A-share pair of slots, the same slots applyBoardNames uses for an A-share stock.
     * There is no refresh here; amendJob redraws the lower view on its next run.
     */
    private void requestPairedQuoteA(String code) {
        DataMap body = new DataMap();
        body.put(Protocol5056Fields.stockCode, code);

        body.put(Protocol5056Fields.requestFields, new Packet2<?, ?>[]{
                Protocol5056Fields.prevClose, Protocol5056Fields.latestPrice, Protocol5056Fields.precision});
        body.put(PushProtocol.pushType, PushType.REQUEST);

        SocketJobBuilder.create(new Protocol5056Fields(), "PriceBoardFragment-P5056-A")
                .setRequestParam(body)
                .enableLooping()
                .setTimeoutMillis(1000L)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap res = job.getOutput();

                        DataMap quoteData = res.get(Protocol5056Fields.quote);

                        long latest = quoteData.get(Protocol5056Fields.latestPrice);
                        long prevClose = quoteData.get(Protocol5056Fields.prevClose);
                        short precision = quoteData.get(Protocol5056Fields.precision);

                        // With no trade yet, the latest price falls back to the previous close, so
                        // both texts show the close.
                        if (latest == 0) {
                            latest = prevClose;
                        }

                        boardData.highValue = NumberFormatUtil.formatLongOrDash(latest, precision);
                        boardData.lowValue = NumberFormatUtil.formatLongOrDash(prevClose, precision);
                    }
                }).build().start();
    }

    /**
     * Fills the B-share slots, which applyBoardNames uses for a B-share stock. It follows the same
     * zero fallback and leaves the redraw to amendJob.
     */
    private void requestPairedQuoteB(String code) {
        DataMap body = new DataMap();
        body.put(Protocol5056Fields.stockCode, code);
        body.put(Protocol5056Fields.requestFields, new Packet2<?, ?>[]{
                Protocol5056Fields.prevClose, Protocol5056Fields.latestPrice, Protocol5056Fields.precision});
        body.put(PushProtocol.pushType, PushType.REQUEST);

        SocketJobBuilder.create(new Protocol5056Fields(), "PriceBoardFragment-P5056-B")
                .setRequestParam(body)
                .enableLooping()
                .setTimeoutMillis(1000L)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap res = job.getOutput();

                        DataMap quoteData = res.get(Protocol5056Fields.quote);

                        long latest = quoteData.get(Protocol5056Fields.latestPrice);
                        long prevClose = quoteData.get(Protocol5056Fields.prevClose);
                        short precision = quoteData.get(Protocol5056Fields.precision);

                        if (latest == 0) {
                            latest = prevClose;
                        }

                        boardData.openValue = NumberFormatUtil.formatLongOrDash(latest, precision);
                        boardData.closeValue = NumberFormatUtil.formatLongOrDash(prevClose, precision);
                    }
                }).build().start();
    }

    /**
     * Uses the stock detail protocol with no chart data, a start date of 0 and no extra fields.
     * The loop is bound to the HK session instead of the communication session, and it fills the
     * HK slots.
     */
    private void requestPairedQuoteC(String code) {
        DataMap body = new DataMap();
        body.put(StockDetailFields.stockCode, code);
        body.put(StockDetailFields.dataType, DataType.Nothing);

        body.put(StockDetailFields.requestFields, new Packet2<?, ?>[]{
                StockDetailFields.prevClose,
                StockDetailFields.latestPrice,
                StockDetailFields.precision
        });

        body.put(StockDetailFields.ExtraFields.startDate, 0L);
        body.put(StockDetailFields.ExtraFields.extraFields, new Packet2<?, ?>[0]);

        SocketJobBuilder.create(new StockDetailFields(), "PriceBoardFragment-P5501-H")
                .setRequestParam(body)
                .enableLooping()
                .setTimeoutMillis(1000L)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.hk)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap res = job.getOutput();

                        DataMap quoteData = res.get(StockDetailFields.quote);

                        long latest = quoteData.get(StockDetailFields.latestPrice);
                        long prevClose = quoteData.get(StockDetailFields.prevClose);
                        short precision = quoteData.get(StockDetailFields.precision);

                        if (latest == 0) {
                            latest = prevClose;
                        }

                        boardData.upValue = NumberFormatUtil.formatLongOrDash(latest, precision);
                        boardData.downValue = NumberFormatUtil.formatLongOrDash(prevClose, precision);
                    }
                }).build().start();
    }

    /**
     * Fills the convertible-bond slots and, when the reply carries a non-zero conversion price,
     * extraValueC as well. This is the same field applyExtendedQuote sets for a stock's own
     * conversion price.
     */
    private void requestPairedQuoteD(String code) {
        DataMap body = new DataMap();
        body.put(Protocol5056Fields.stockCode, code);
        body.put(Protocol5056Fields.requestFields, new Packet2<?, ?>[]{
                Protocol5056Fields.prevClose, Protocol5056Fields.latestPrice, Protocol5056Fields.precision, Protocol5056Fields.conversionPrice});
        body.put(PushProtocol.pushType, PushType.REQUEST);

        SocketJobBuilder.create(new Protocol5056Fields(), "PriceBoardFragment-P5056-Z")
                .setRequestParam(body)
                .enableLooping()
                .setTimeoutMillis(1000L)
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap res = job.getOutput();

                        DataMap quoteData = res.get(Protocol5056Fields.quote);

                        long latest = quoteData.get(Protocol5056Fields.latestPrice);
                        long prevClose = quoteData.get(Protocol5056Fields.prevClose);
                        short precision = quoteData.get(Protocol5056Fields.precision);

                        if (latest == 0) {
                            latest = prevClose;
                        }

                        boardData.prevCloseValue = NumberFormatUtil.formatLongOrDash(latest, precision);
                        boardData.bondBaseValue = NumberFormatUtil.formatLongOrDash(prevClose, precision);

                        Integer conversionPrice = quoteData.get(Protocol5056Fields.conversionPrice);
                        if ((conversionPrice != null) && (conversionPrice != 0)) {
                            boardData.extraValueC = NumberFormatUtil.formatIntOrDash(conversionPrice, precision);
                        }
                    }
                }).build().start();
    }

    /**
     * Fetches only the summary fields, for non-treasury market type 2 in portrait. Unlike the
     * options callback, it does not compare the echoed code before writing and refreshing.
     */
    private void requestStockRankFields() {
        DataMap body = new DataMap();
        body.put(StockQuoteFields.stockType, StockType.T0_ZI_XUAN);
        body.put(StockQuoteFields.sortField, (short) 0);
        body.put(StockQuoteFields.sortType, SortType.DESC);
        body.put(StockQuoteFields.startIndex, (short) 0);
        body.put(StockQuoteFields.requestCount, (short) 1);
        body.put(StockQuoteFields.fieldIdArrayType, FieldIdArrayType.SHORT);
        body.put(StockQuoteFields.fieldIds, new Packet2[]{
                StockQuoteFields.summaryLabel,
                StockQuoteFields.summaryHigh,
                StockQuoteFields.summaryLow,
                StockQuoteFields.summaryPrecision});
        body.put(StockQuoteFields.stockCodes, new String[]{stock.getStockNum()});

        SocketJobBuilder.create(new StockQuoteFields(), "PriceBoardFragment-P5028")
                .setRequestParam(body)
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(MarketSessionLife.commRunning)
                .bindLifecycle(new StockAliveLife())
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap response = job.getOutput();
                        List<DataMap> stocks = response.get(StockQuoteFields.stockList);
                        if (stocks.size() > 0) {
                            String summaryA = stocks.get(0).get(StockQuoteFields.summaryLabel);
                            int summaryB = stocks.get(0).get(StockQuoteFields.summaryHigh);
                            int summaryC = stocks.get(0).get(StockQuoteFields.summaryLow);
                            short precision = stocks.get(0).get(StockQuoteFields.summaryPrecision);

                            boardData.summaryA = summaryA;
                            boardData.summaryB = NumberFormatUtil.formatIntOrDash(summaryB, precision);
                            boardData.summaryC = NumberFormatUtil.formatIntOrDash(summaryC, precision);

                            refresh();
                        }
                    }
                }).build().start();
    }

    /**
     * Uses the default locale's percent format, so "5.00%" parses to 0.05. Text without the
     * percent sign fails to parse and gives zero.
     */
    private static BigDecimal parsePercent(String percent) {
        NumberFormat nf = NumberFormat.getPercentInstance();
        BigDecimal percentValue;
        try {
            percentValue = parseBigDecimal(nf.parse(percent).toString());
        } catch (ParseException e) {
            percentValue = new BigDecimal(0);
        }
        return percentValue;
    }

    /**
     * Any text that BigDecimal cannot parse gives zero instead of throwing.
     */
    private static BigDecimal parseBigDecimal(String value) {
        BigDecimal v;
        try {
            v = new BigDecimal(value);
        } catch (NumberFormatException e) {
            v = new BigDecimal(0);
        }
        return v;
    }

    /**
     * Opens the detail activity for the current stock, passing a fragment class name as the anchor
     * key.
     */
    @Override
    public void onPageShow() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockMoreActivity.class);

        Bundle data = new Bundle();
        data.putSerializable("KEY_STOCK", stock);
        data.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
        intent.putExtras(data);

        startActivity(intent);
    }

    /**
     * Indexes outside the related list are ignored. The name is looked up in the local stock
     * database, and the local Stock hides the field of the same name inside this method.
     */
    @Override
    public void onIndexSelected(int index) {
        if (relatedBonds != null && index < relatedBonds.size()) {
            RelatedStockBondConfig.RelatedStockBond bond = relatedBonds.get(index);
            String stockName = StockDataBaseHelper.getInstance().queryNameByCode(bond.code);
            Stock stock = new Stock(bond.code, stockName);

            Intent intent = new Intent();
            intent.setClass(getActivity(), StockActivity.class);

            Bundle data = new Bundle();
            data.putSerializable("stock", stock);
            data.putBoolean("fromGuba", true);
            data.putBoolean("noclearcache", true);
            intent.putExtras(data);

            startActivity(intent);
        }
    }

    /**
     * Passes both precisions along with the time so that the receiver can format prices the same
     * way this board does.
     */
    @Override
    public void onTimeSelected(long timeValue) {
        DataMap innerValue = new DataMap();
        innerValue.put(dateLongKey, Long.valueOf(timeValue));
        innerValue.put(actualPrecisionKey, Integer.valueOf(boardData.rowIndex));
        innerValue.put(displayPrecisionKey, Integer.valueOf(boardData.colIndex));
        innerValue.put(stockKey, stock);

        DataMap response = new DataMap();
        response.put(openHistoryKey, innerValue);
        dispatchData(response);
    }

    /**
     * The argument is ignored. The dialog receives the board's current displayType, which
     * applyUsQuote last set.
     */
    @Override
    public void onDisplayTypeChanged(PriceBoardData.DisplayType displayType) {
        USPrePostDialogFragment fragment = new USPrePostDialogFragment();
        fragment.bindData(stock, boardData.displayType);
        fragment.show(getFragmentManager(), "USPrePostDialog");
    }

    /**
     * Opens the underlying stock when a warrant or CBBC reply has filled relatedStockCode. In all
     * other cases nothing happens.
     */
    @Override
    public void onPageHide() {
        if (boardData != null && !TextUtils.isEmpty(boardData.relatedStockCode)) {
            Stock stock = new Stock(boardData.relatedStockCode, boardData.relatedStockName);

            Intent intent = new Intent();
            intent.setClass(getActivity(), StockActivity.class);

            Bundle data = new Bundle();
            data.putSerializable("stock", stock);
            data.putBoolean("fromGuba", true);
            data.putBoolean("noclearcache", true);
            intent.putExtras(data);

            startActivity(intent);
        }
    }

    /**
     * The route is handled only when CustomURL reports that it can handle it; otherwise the click
     * does nothing.
     */
    @Override
    public void onConvertibleBondClick() {
        if (CustomURL.canHandle("dfcft://stockpickhk/convertiblebond")) {
            CustomURL.handle("dfcft://stockpickhk/convertiblebond");
        }
    }

    /**
     * Returns the live model, not a copy, so callers see later callback writes and their own
     * changes affect what the layers draw.
     */
    public PriceBoardData getBoardData() {
        return boardData;
    }

    // 当前股票切换后结束轮询
    class StockAliveLife extends LoopJob.Life {
        /**
         * Captured when the life is created, so each request records the stock that was shown when
         * it started.
         */
        private final Stock initialStock;

        public StockAliveLife() {
            this.initialStock = getStock();
        }

        /**
         * Checked by the loop on each cycle. It reports dead when either stock or the first code
         * is null, or when the codes differ, and the loop then stops.
         */
        @Override
        public LoopJob.Life.State check(LoopJob job) {
            Stock anotherStock = getStock();
            if (initialStock != null && anotherStock != null
                    && initialStock.getStockNum() != null
                    && initialStock.getStockNum().equals(anotherStock.getStockNum())) {

                return LoopJob.Life.State.STATE_ALIVE;
            }
            return LoopJob.Life.State.STATE_DEAD;
        }

        /**
         * No per-tick or reset work is needed, because the whole decision is made in check.
         */
        @Override
        protected void onTick(LoopJob job) {

        }

        @Override
        protected void onReset(LoopJob job) {

        }
    }
}
