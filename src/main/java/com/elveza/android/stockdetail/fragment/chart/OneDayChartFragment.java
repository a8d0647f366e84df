/*
 * Shows a one-day minute chart for the bound stock, with indicator groups stacked under the price
 * area and an optional overlay stock drawn on top. onReset reads the orientation, chart mode and
 * request tag suffix, then rebuilds the layers. onActivate sizes the groups from the quota
 * configuration and starts socket requests; the base class folds their responses into dayData.
 * refresh deep-copies dayData under the instance lock, computes derived series on the copy and
 * hands it to layers placed by z-order: grid at 0, indicators at 1, overlay at 2 and cursor at 3.
 * A tap on a group cycles its indicator, and a long press draws a crosshair and sends the touched
 * minute to the price board through dispatchData; the overlay stock is kept per stock in
 * SharedPreferences and fetched by its own quote and minute jobs.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment.ChartMode;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.job.SocketRequestJob;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5066.Protocol5066Fields;
import com.elveza.android.sdk.net.socket.protocol.p5069.dto.CleanStatus;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.TrendLineLayer;
import com.elveza.android.ui.QuotaSwitchGuidePopup;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.android.util.Logger2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 1日分时图
 *
 */
public class OneDayChartFragment extends AbsMinuteChartFragment
        implements TrendLineLayer.CloseListener, FullScreenLayer.FullScreenListener, QuotaLayer.OnQuotaClickListener {

    /**
     * Key under which onFullScreenClick dispatches an empty DataMap to whoever listens to this
     * fragment's data.
     */
    public static final DataKey<DataMap> fullScreenKey = DataKey.of("全屏");

    private boolean portrait;// 是否竖屏
    /**
     * True in MAIN_CHART and COMPARE_CHART_NO1 modes. It is passed to every request builder and,
     * together with portrait, decides whether the full-screen button and the overlay layer are
     * used.
     */
    private boolean mainMode;

    // 十字光标
    private QuotaLayer cursorLayer;
    // 价格信息板及十字线
    private CrosshairLayer priceBoardLayer;
    // 表格层
    private GridLayer gridLayer;
    // 指标层
    private FullScreenLayer subIndicatorLayer;
    // 叠加股
    private Stock coverStock;
    /**
     * Minute data of the overlay stock, filled by the overlay jobs and copied or rebuilt under the
     * instance lock in refresh and onActivate.
     */
    private OneDayData coverData;
    /**
     * Draws coverData on the shared grid; created in applyCoverStock and set to null by
     * clearCover.
     */
    private TrendLineLayer coverLayer;

    /**
     * Last x of a DOWN or MOVE event; the long-click callback gets no event, so it reads the
     * crosshair position from here.
     */
    private float touchX;
    /**
     * Set by the long click and cleared on UP or CANCEL; while it is set, MOVE drags the crosshair
     * and UP does not switch indicators.
     */
    private boolean longPressing;
    // 最近一次绘制所用的主数据快照
    private OneDayData drawnData;
    /**
     * Appended to every request tag; read from the REQS_TAG_SUFFIX parameter in onReset, empty
     * when absent.
     */
    private String reqTagSuffix;

    /**
     * Refreshed from getChartMode in onReset and again in updateChartConfig.
     */
    private ChartMode chartMode = ChartMode.MAIN_CHART;
    // 开盘前设置是否发生变化
    private boolean beforeOpenChanged = false;
    /**
     * Overlay stock restored from preferences in onReset and applied once on the next activation.
     */
    private Stock savedCoverStock;
    /**
     * Keeps the saved overlay from being applied again on later activations until the next
     * onReset.
     */
    private boolean coverLoaded;
    /**
     * Set when the guide popup is shown; checked before scheduling it and again inside the delayed
     * task, and cleared in onReset.
     */
    private boolean coverDialogShown = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class creates chartView; the listeners below attach to it and it is the view
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);

        initTouchListeners();
        // Only MAIN_CHART and COMPARE_CHART_NO1 react to resizes. The grid is reset on each size
        // change and, while active, indicator data is requested again and the chart redrawn.
        chartView.setOnSizeChangedListener(new ChartView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged2(int w, int h, int oldw, int oldh) {
                if (getChartMode() == ChartMode.COMPARE_CHART_NO1 || getChartMode() == ChartMode.MAIN_CHART) {
                    if (gridLayer != null) {
                        gridLayer.reset();
                        // The group count can be restored only once both the quota configuration
                        // and the day data exist; otherwise the grid stays reset until the next
                        // refresh sets it.
                        if (quotaConfig != null && dayData != null) {
                            updateChartConfig();
                            gridLayer.setGroupCount(dayData.tradeCount);
                        }
                    }
                    if (isActive()) {
                        requestIndicatorData();
                        refresh();
                    }
                }
            }
        });

        return chartView;
    }

    /**
     * 应用默认指标（港股通净额、沪深股通净额或主力意愿）
     */
    public void applyDefaultIndicator() {
        // The chosen indicator always goes into group 0. An A or B share without level-2
        // permission, or any other kind of stock, leaves target empty, and then nothing changes.
        String target = "";
        // 港股通
        if (StockCodeUtil.isHkConnect(stock.getStockNum())) {
            target = "港股通净额";
        }
        // 大盘
        else if (stock.isDaPan()) {
            target = "沪深股通净额";
        }
        // A股
        else if (stock.isAShare() || stock.isBShare()) {
            if (SocketManager.isLevel2Permission()) {
                target = "主力意愿";
            }
        }

        if (!TextUtils.isEmpty(target)) {
            dayData.tags.put(0, target);
            requestIndicatorJobs(target);
            refresh();
        }
    }

    /**
     * 初始化触屏监听(包括长按)
     */
    private void initTouchListeners() {
        // Created here, not in initLayers, so the same instance is reused for every long press
        // across resets.
        priceBoardLayer = new CrosshairLayer();

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Keeps parent scroll containers from taking over the gesture, so later MOVE
                // events still reach this view and drag the crosshair.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                longPressing = true;
                // touchX still holds the DOWN position or the last MOVE position, since no event
                // is passed here.
                updateCrosshair(touchX);
                return false;
            }
        });

        // Every branch returns false, so the view's own touch handling still runs, including the
        // long-click detection above.
        chartView.setOnTouchListener(new View.OnTouchListener() {
            // downX and hasScroll belong to this listener and are reset on each DOWN.
            float downX;
            boolean hasScroll = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        if (gridLayer == null) {
                            return false;
                        }
                        if (longPressing) {
                            // Removing every layer from z-order 3 drops the crosshair and the
                            // price board layer. The cursor is then added back at 3 in its
                            // multi-day state and the board is cleared.
                            longPressing = false;
                            //去掉十字线
                            chartView.removeLayersFrom(3);
                            cursorLayer.setSingleDay(false);
                            chartView.addLayersAt(3, new ChartView.ChartLayer[]{cursorLayer});
                            hidePriceBoard();
                        } else {
                            // A tap switches the indicator of the group whose bottom rect contains
                            // it, but only if the finger never moved more than 12 px from the DOWN
                            // point.
                            for (int i = 0; i < gridLayer.getGroupCount(); i++) {
                                //判断按下区域并且没有滑动
                                Rect rect = gridLayer.getGroupBottomRect(i);
                                if (!hasScroll && rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                                    //竖屏主图下区域0的按钮点击由FullScreenLayer处理
                                    if (i == 0 && portrait && mainMode) {
                                        // In portrait main mode group 0 also holds the full-screen
                                        // button; a tap on that button is left to
                                        // subIndicatorLayer and does not switch the indicator.
                                        if (subIndicatorLayer == null ||
                                                !subIndicatorLayer.hitsFullButton((int) event.getX(), (int) event.getY())) {
                                            switchIndicator(i);
                                        }
                                    } else {
                                        switchIndicator(i);
                                    }
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = event.getX();
                        if (longPressing) updateCrosshair(touchX);
                        // Horizontal travel beyond 12 px marks the gesture as a scroll, so the
                        // following UP is not treated as a tap.
                        if (Math.abs(downX - touchX) > 12) {
                            hasScroll = true;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        hasScroll = false;
                        downX = touchX = event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Same teardown as UP after a long press, so a cancelled gesture leaves no
                        // crosshair behind.
                        if (longPressing) {
                            longPressing = false;
                            //去掉十字线
                            chartView.removeLayersFrom(3);
                            cursorLayer.setSingleDay(false);
                            chartView.addLayersAt(3, new ChartView.ChartLayer[]{cursorLayer});
                            hidePriceBoard();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void updateCrosshair(float x) {
        // Needs at least two minutes of data and a non-empty main rect; otherwise no crosshair is
        // drawn.
        if (gridLayer == null || dayData == null || dayData.klines.length <= 1) {
            return;
        }

        Rect rect = gridLayer.initGestureDetector();
        if (rect == null || rect.isEmpty()) {
            return;
        }

        // x is mapped only across the part of the width that holds data: the rect spans endIndex
        // slots and the data fills klines.length of them.
        float startX = gridLayer.initGestureDetector().left;

        // Example: left 0, right 240, endIndex 240 and 120 klines give endX = 120, so the data
        // ends at mid-width.
        float endX = dayData.klines.length * 1f / dayData.endIndex * (gridLayer.initGestureDetector().right - startX) + startX;

        // Touches past either end clamp to the first or last minute and move the cross to that
        // edge. In between, the index is proportional: with the example above, x = 60 selects
        // minute 60.
        int selected;
        if (x >= endX) {
            selected = dayData.klines.length - 1;
            x = endX;
        } else if (x <= startX) {
            selected = 0;
            x = startX;
        } else {
            selected = (int) ((x - startX) / (endX - startX) * dayData.klines.length);
        }

        // As read here and in showPriceBoard, each row holds time at 0, price at 1, volume at 3,
        // amount at 4 and, for funds, net value at 7.
        long[] minute = dayData.klines[selected];

        priceBoardLayer.setCrossX((int) x);
        // The cross sits on the price line at that minute, placed through priceToY.
        priceBoardLayer.setCrossY((int) priceToY(minute[1]));
        priceBoardLayer.setTopLabel(NumberFormatUtil.formatTimeHHmm((int) minute[0]));
        priceBoardLayer.setLeftLabel(NumberFormatUtil.formatOptionalValue(minute[1], dayData.decimals, dayData.stepCount, stock.isWaiHui()));

        // Single-day mode with a selected index lets the cursor layer mark that minute; UP and
        // CANCEL switch it back.
        cursorLayer.setSingleDay(true);
        cursorLayer.setSelectedIndex(selected);

        // Added at z-order 3, above grid, indicators and overlay, which is where the UP and CANCEL
        // handlers remove from.
        chartView.addLayersAt(3, new ChartView.ChartLayer[]{cursorLayer, priceBoardLayer});

        showPriceBoard(minute);
    }

    /**
     * Maps a price linearly into the main rect, with maxPrice at the top and minPrice at the
     * bottom. It prefers drawnData, whose range syncPercentRange may have widened, so the cross
     * lands on the line as drawn. Example: top 0, height 200, range 900 to 1100 and price 1000
     * give 0 + 200 × (1 − 100/200) = 100.
     */
    public float priceToY(long price) {
        Rect rect = gridLayer.initGestureDetector();
        OneDayData bounds = drawnData != null ? drawnData : dayData;
        long valueBetweenFrame = bounds.maxPrice - bounds.minPrice;
        return rect.top + rect.height() * (1 - (price - bounds.minPrice) * 1f / valueBetweenFrame);
    }

    /**
     * Tells the price board to leave crosshair mode; the flag is wrapped under refreshBoardKey, as
     * showPriceBoard does.
     */
    private void hidePriceBoard() {
        final DataMap dataBoard = new DataMap();
        dataBoard.put(PriceBoardFragment.showClearKey, false);

        final DataMap data = new DataMap();
        data.put(PriceBoardFragment.refreshBoardKey, dataBoard);
        dispatchData(data);
    }

    /**
     * Sends the selected minute to the price board: the formatted price, dayData.totalAmount
     * formatted under prevCloseKey, volume and amount as doubles, the net value for funds, and
     * data source 1.
     */
    private void showPriceBoard(long[] minute) {
        final DataMap dataBoard = new DataMap();

        dataBoard.put(PriceBoardFragment.showClearKey, true);
        String price = NumberFormatUtil.formatOptionalValue(minute[1], dayData.decimals, dayData.stepCount, stock.isWaiHui());
        dataBoard.put(PriceBoardFragment.latestPriceKey, formatBoardValue(price));
        String percent = NumberFormatUtil.formatOptionalValue(dayData.totalAmount, dayData.decimals, dayData.stepCount, stock.isWaiHui());
        dataBoard.put(PriceBoardFragment.prevCloseKey, formatBoardValue(percent));
        long lVolumn = minute[3];
        dataBoard.put(PriceBoardFragment.volumeKey, Double.valueOf(lVolumn));
        long lAmount = minute[4];
        dataBoard.put(PriceBoardFragment.amountKey, Double.valueOf(lAmount));
        if (stock.isJiJin()) {
            // The net value is stored as a scaled int in column 7 and formatted with the same
            // decimals and step count as the price.
            String netPrice = NumberFormatUtil.formatScaledInt((int) minute[7], dayData.decimals, dayData.stepCount);
            dataBoard.put(PriceBoardFragment.netValueKey, formatBoardValue(netPrice));
        }
        dataBoard.put(PriceBoardFragment.dataSourceKey, 1);

        final DataMap data = new DataMap();
        data.put(PriceBoardFragment.refreshBoardKey, dataBoard);
        dispatchData(data);
    }

    /**
     * Acts only on maps carrying broadcastBoardKey. When both strings are present and day data
     * exists, they replace dayData's stock name and code. If any group shows 成交量 or 成交额, the
     * cursor layer is then added at z-order 3 again, and the loop stops at the first such group.
     */
    @Override
    protected void onDataChanged(DataMap data) {
        DataMap boardData = data.get(PriceBoardFragment.broadcastBoardKey);
        if (boardData != null) {
            String scName = boardData.get(PriceBoardFragment.volumeTextKey);
            String scCode = boardData.get(PriceBoardFragment.amountTextKey);
            //传输并替换shcode和scname
            if (scName != null && scCode != null && dayData != null) {
                dayData.stockName = scName;
                dayData.code = scCode;
                for (int i = 0; i < gridLayer.getGroupCount(); i++) {
                    String horizontalCodePie = dayData.tags.get(i);
                    //如果是成交额或者成交量重新绘制
                    boolean isTradeLine = "成交量".equals(horizontalCodePie) ||
                            "成交额".equals(horizontalCodePie);
                    if (isTradeLine) {
                        ChartView.ChartLayer currentLayer = cursorLayer;
                        chartView.addLayersAt(3, new ChartView.ChartLayer[]{currentLayer});
                        break;
                    }
                }
            }
        }
    }

    /**
     * 切换技术指标
     */
    private void switchIndicator(int index) {
        // Moves the group to the next name in indicatorNames, wrapping at the end. A name missing
        // from the list gives indexOf −1, so the cycle restarts at the first entry. Example: with
        // four names and the current one at position 3, the group moves to position 0.
        String currentName = dayData.tags.get(index);

        int currentIndex = indicatorNames.indexOf(currentName);
        int nextIndex = (currentIndex + 1) % indicatorNames.size();
        String nextName = indicatorNames.get(nextIndex);

        dayData.tags.put(index, nextName);
        requestIndicatorJobs(nextName);
        // Only changes to group 0 are logged.
        if (index == 0) logIndicatorEvent(nextName);
        refresh();
    }

    /**
     * Maps indicator names to log event keys; 跳动量 and 成交量 share one key, and names not listed log
     * nothing.
     */
    private void logIndicatorEvent(String indicatorName) {
        switch (indicatorName) {
            case "跳动量":
            case "成交量":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.cjl");
                break;
            case "成交额":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.cje");
                break;
            case "买卖力道":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.mmld");
                break;
            case "买卖差":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.mmc");
                break;
            case "MACD":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.macd");
                break;
            case "RSI":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.rsi");
                break;
            case "量比":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.lb");
                break;
            case "分时DDX":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.fsddx");
                break;
            case "分时博弈":
                EMLogEvent.logEvent(getContext(), "fx.fs.zb.fsby");
                break;
            default:
                break;
        }
    }

    /**
     * Called through the cursor layer's click listener. It logs the click and lists every name in
     * indicatorNames in a dialog; the chosen name replaces the clicked group's tag, its data is
     * requested, and group 0 changes are also logged before redrawing.
     */
    @Override
    public void onQuotaSelected(final int quotaIndex) {
        EMLogEvent.logEvent(getContext(), "fx.fs.zb");
        String[] indicatorName = indicatorNames.toArray(new String[indicatorNames.size()]);
        DialogUtil2.showItemsDialog(getActivity(), "指标切换",
                indicatorName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String selectedQuotaName = indicatorNames.get(which);

                        dayData.tags.put(quotaIndex, selectedQuotaName);
                        requestIndicatorJobs(selectedQuotaName);
                        if (quotaIndex == 0) logIndicatorEvent(selectedQuotaName);
                        refresh();
                    }
                });
    }

    @Override
    public void onFullScreenClick() {
        final DataMap data = new DataMap();
        final DataMap packet = new DataMap();
        // The payload under fullScreenKey is an empty map; the key itself is the signal.
        packet.put(fullScreenKey, data);
        dispatchData(packet);
    }


    @Override
    public void onDataLoaded(DataMap content, OneDayData data, Stock stock) {
        super.onDataLoaded(content, data, stock);
        // After the base class handles the loaded quote, the requestWithFlag job starts with this
        // fragment's mode flag and tag suffix.
        requestWithFlag(mainMode, "OneDayChartFragment-P5066" + reqTagSuffix).start();
    }

    @Override
    public void applyTimeRange(DataMap content, OneDayData data) {
        super.applyTimeRange(content, data);
        // Runs the base time-range handling, then starts the history request with the same mode
        // flag and suffix.
        requestHistory(mainMode, "OneDayChartFragment-P5523" + reqTagSuffix).start();
    }

    @Override
    protected void onBindStock(Stock stock) {
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Portrait only when the parameter equals CHART_ORIENTATION_PORTRAIT exactly; a missing
        // value counts as landscape.
        String orientation = (String) getParameter("KEY_CHART_ORIENTATION_TYPE");
        portrait = "CHART_ORIENTATION_PORTRAIT".equals(orientation);
        chartMode = getChartMode();
        reqTagSuffix = getParameter("REQS_TAG_SUFFIX", "");
        mainMode = (chartMode == ChartMode.MAIN_CHART || chartMode == ChartMode.COMPARE_CHART_NO1);
        // Layers are rebuilt, then clearCover cancels any previous overlay jobs, so no overlay
        // carries over to the newly bound stock.
        initLayers();
        clearCover();

        // 保存的叠加股
        savedCoverStock = loadCoverStock(stock);
        // Both flags are cleared so the next onActivate applies the saved overlay and may show the
        // guide popup again.
        coverLoaded = false;
        coverDialogShown = false;
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        updateChartConfig();
        // activateTime of 0 marks the first activation: the parent group height is set from the
        // group count and the guide popup is scheduled.
        if (activateTime == 0) {
            boolean groupHasMultiCharts = dayData.tradeCount > 1;
            updateParentGroup(groupHasMultiCharts);
            if (!coverDialogShown) {
                // Delayed by 600 ms; the conditions are checked again inside, since the stock may
                // be null or the popup already shown by the time it runs.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (stock == null || coverDialogShown) return;
                            // 港股通或大盘
                            if (StockCodeUtil.isHkConnect(stock.getStockNum()) || stock.isDaPan()) {
                                // Stocks matching isHkConnect or isDaPan get a popup whose switch
                                // button calls applyDefaultIndicator.
                                coverDialogShown = true;
                                QuotaSwitchGuidePopup guidePopup = new QuotaSwitchGuidePopup(getActivity());
                                guidePopup.setOnSwitchClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyDefaultIndicator();
                                    }
                                });

                                guidePopup.showGuide(chartView, getDialogOffset(), "沪深港通净额");

                            }
                            // A股：切换为主力意愿
                            else if ((stock.isAShare() || stock.isBShare()) && SocketManager.isLevel2Permission()) {
                                // A and B shares get the popup only with level-2 permission, the
                                // same condition applyDefaultIndicator uses.
                                coverDialogShown = true;
                                QuotaSwitchGuidePopup guidePopup = new QuotaSwitchGuidePopup(getActivity());
                                guidePopup.setOnSwitchClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        applyDefaultIndicator();
                                    }
                                });

                                guidePopup.showGuide(chartView, getDialogOffset(), "主力意愿");
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 600);
            }

        }

        // Chart data is requested on every activation, not only the first.
        if (stock != null) {
            requestChartData();
        }

        // 请求叠加股
        if (savedCoverStock != null && !coverLoaded) {
            // A saved overlay is applied without being saved again, and only once until the next
            // reset.
            applyCoverStock(savedCoverStock, false);
            coverLoaded = true;
        } else if (coverStock != null && coverVersion != 0) {
            startCoverRequest(coverStock, "-cover");
        }

        // onResume sets beforeOpenChanged when the pre-open setting no longer matches
        // dayData.useStartIndex. Both series are then rebuilt under the same lock refresh copies
        // under.
        if (beforeOpenChanged) {
            synchronized (this) {
                rebuildData(dayData, stock);
                if (coverStock != null && coverData != null) {
                    rebuildData(coverData, coverStock);
                }
            }
        }

        refresh();

    }

    /**
     * 获取Dialog的y轴偏移值
     */
    private int getDialogOffset() {
        // The popup offset is 2.4/(tradeCount + 2.4) of the chart height less 21 dp, plus 18 dp.
        // Example: 600 px at 3 px per dp with one group gives 537 × 2.4/3.4 ≈ 379, plus 54 = 433
        // px.
        int chartHeight = chartView.getHeight() - DensityUtil2.dpToPx(21);
        int subIndicatorHeight = (int) (chartHeight * 2.4f /
                (dayData.tradeCount + 2.4f));
        return subIndicatorHeight + DensityUtil2.dpToPx(18);
    }

    /**
     * Sets from the chart mode whether the pre-open segment is shown (useStartIndex) and how many
     * indicator groups are drawn (tradeCount). The branches that read quotaConfig need it and
     * dayData to be set.
     */
    private void updateChartConfig() {
        chartMode = getChartMode();
        // SUPER_L2_MAIN_CHART always uses two groups and follows the pre-open setting without
        // checking supportsPreOpen.
        if (chartMode == ChartMode.SUPER_L2_MAIN_CHART) {
            dayData.useStartIndex = quotaConfig.isBeforeOpenOn();
            dayData.tradeCount = 2;
        } else if (chartMode == ChartMode.MAIN_CHART) {
            if (StockDetailUtil.supportsPreOpen(stock)) {
                dayData.useStartIndex = quotaConfig.isBeforeOpenOn();
            } else {
                dayData.useStartIndex = false;
            }
            // Only a portrait main chart takes the configured number of groups; landscape shows
            // one.
            if (portrait) {
                dayData.tradeCount = quotaConfig.getQuotaNum();
            } else {
                dayData.tradeCount = 1;
            }

        } else if (chartMode == ChartMode.COMPARE_CHART_NO1) {
            if (StockDetailUtil.supportsPreOpen(stock)) {
                dayData.useStartIndex = quotaConfig.isBeforeOpenOn();
            } else {
                dayData.useStartIndex = false;
            }
            dayData.tradeCount = 1;
        } else {
            dayData.useStartIndex = false;
            dayData.tradeCount = 1;
        }
        // The overlay copies the main chart's pre-open choice, so both series share the same x
        // mapping.
        if (hasCoverData && coverData != null) {
            coverData.useStartIndex = dayData.useStartIndex;
        }
    }

    @Override
    protected void onInactivate() {
        // Jobs are stopped both here and in onPause.
        stopJobs();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dayData == null || quotaConfig == null) {
            return;
        }

        // Only a portrait main chart with at least one tag reacts to configuration changes made
        // while paused.
        if (!portrait ||
                getChartMode() != ChartMode.MAIN_CHART ||
                dayData.tags == null ||
                dayData.tags.size() == 0) {
            return;
        }

        // The grid is resized to the new count at once; dayData.tradeCount itself is updated
        // later, by updateChartConfig.
        if (quotaConfig.getQuotaNum() != dayData.tradeCount) {
            if (gridLayer != null) {
                gridLayer.reset();
                gridLayer.setGroupCount(quotaConfig.getQuotaNum());
            }
            
            // When groups were added, the config is reloaded and each new slot gets the name after
            // the previous one in indicatorNames, starting after the last visible tag. The names
            // go into the configuration's quota array, not into dayData.tags. Example: names A, B,
            // C, D, two groups ending on C and four configured give D for slot 2 and A for slot 3.
            boolean noMultiCharts = quotaConfig.getQuotaNum() > dayData.tradeCount;
            if (noMultiCharts) {
                loadQuotaConfig();

                String lastQuota = dayData.tags.get(dayData.tradeCount - 1);
                int quotaIndex = indicatorNames.indexOf(lastQuota);
                quotaIndex = (quotaIndex + 1) % indicatorNames.size();

                for (int i = dayData.tradeCount; i < quotaConfig.getQuotaNum(); i++) {
                    String nextQuota = indicatorNames.get(quotaIndex);
                    quotaConfigData.getQuotaArray().put(i, nextQuota);
                    quotaIndex = (quotaIndex + 1) % indicatorNames.size();
                }
            }
            boolean groupHasMultiCharts = quotaConfig.getQuotaNum() > 1;
            updateParentGroup(groupHasMultiCharts);
        }

        // The flag is read by onActivate, which rebuilds the data when it is set.
        if (quotaConfig.isBeforeOpenOn() != dayData.useStartIndex) {
            beforeOpenChanged = true;
        } else {
            beforeOpenChanged = false;
        }
    }

    /**
     * Reloads the global quota configuration, then derives this stock's config data and indicator
     * list from it.
     */
    private void loadQuotaConfig() {
        quotaConfig = StockDetailUtil.getQuotaConfig();
        quotaConfigData = quotaConfig.getQuotaConfigDataByStock(stock);
        indicatorNames = StockDetailUtil.getIndexList(quotaConfigData);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopJobs();
    }

    private void updateParentGroup(boolean hasMultiCharts) {
        // Only a OneDayChartGroupFragment parent is told whether more than one group is shown; any
        // other parent is left alone.
        if (getParentFragment() != null && getParentFragment() instanceof OneDayChartGroupFragment) {
            ((OneDayChartGroupFragment) getParentFragment()).updateHeight(hasMultiCharts);
        }
    }

    /**
     * 请求数据
     */
    private void requestChartData() {
        // Stock options use the page request alone and skip indicator requests. Stocks routed by
        // isToWindowsServer use the GangGu or windows request plus the market preview; all others
        // use the page request.
        if (stock.isStockOptions()) {
            requestPage("OneDayChartFragment-P5056" + reqTagSuffix).start();
        } else {
            if (stock.isToWindowsServer()) {
                if (stock.isGangGu()) {
                    requestGangGu("OneDayChartFragment-P5522" + reqTagSuffix).start();
                } else {
                    requestWindowsServer("OneDayChartFragment-P5504" + reqTagSuffix).start();
                }
                requestMarketPreview("OneDayChartFragment-P5512" + reqTagSuffix).start();
            } else {
                requestPage("OneDayChartFragment-P5056" + reqTagSuffix).start();
            }

            requestIndicatorData();
        }
    }

    /**
     * 请求指标数据
     */
    private void requestIndicatorData() {
        // Per-group jobs run only when there is a tag for every visible group; a name shown in
        // several groups starts its jobs once per group.
        if (dayData != null && dayData.tags.size() > 0 &&
                dayData.tradeCount <= dayData.tags.size()) {
            for (int i = 0; i < dayData.tradeCount; i++) {
                String name = dayData.tags.get(i);
                requestIndicatorJobs(name);
            }
        }

        // P5086
        if (quotaConfig != null && StockDetailUtil.supportsMainQuota(stock)) {
            // With a supported main quota of 积突 or 高抛低吸, the trend markers are shown and their job
            // started. A supported stock with another main quota leaves the markers as they were,
            // while a missing configuration or an unsupported stock hides them.
            String mainQuota = quotaConfig.getMainQuota();
            if ("积突".equals(mainQuota) || "高抛低吸".equals(mainQuota)) {
                if (subIndicatorLayer != null) {
                    subIndicatorLayer.setTrendMarkersVisible(true);
                }
                createP5086Job(mainMode, "OneDayChartFragment-P5086" + reqTagSuffix).start();
            }
        } else if (subIndicatorLayer != null) {
            subIndicatorLayer.setTrendMarkersVisible(false);
        }
    }


    /**
     * Maps an indicator name to the socket jobs that feed it. Some names need two jobs, and names
     * not listed, such as 成交量, start no request.
     */
    private void requestIndicatorJobs(String name) {
        switch (name) {
            case "散户线":
            case "主力意愿":
                createP5081Job(mainMode, "OneDayChartFragment-P5081" + reqTagSuffix).start();
                break;
            case "分时资金":
                createP5521Job(mainMode, "OneDayChartFragment-P5521" + reqTagSuffix).start();
                break;
            case "分时博弈":
            case "分时DDX":
                createP5069Job(mainMode, "OneDayChartFragment-P5069" + reqTagSuffix).start();
                break;
            case "港股通净额":
                createP5089Job(mainMode, "OneDayChartFragment-P5089" + reqTagSuffix).start();
                createP5090Job(mainMode, "OneDayChartFragment-P5090" + reqTagSuffix).start();
                break;
            case "沪深股通净额":
                createP5087Job(mainMode, "OneDayChartFragment-P5087" + reqTagSuffix).start();
                createP5088Job(mainMode, "OneDayChartFragment-P5088" + reqTagSuffix).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        if (dayData == null) {
            return;
        }
        OneDayData dataSnapshot;

        // The deep copy is taken under the same lock that guards rebuildData, so derived values
        // are computed on a consistent snapshot and dayData keeps its raw values.
        synchronized (this) {
            dataSnapshot = dayData.copyDeep();
        }
        applyDataSettings(dataSnapshot);

        // The overlay is copied the same way, and its range is synced with the main snapshot
        // before it reaches coverLayer.
        if (hasCoverData && coverData != null) {
            OneDayData coverDataSnapshot;
            synchronized (this) {
                coverDataSnapshot = coverData.copyDeep();
            }
            syncPercentRange(dataSnapshot, coverDataSnapshot);
            coverLayer.setData(coverDataSnapshot);
        }
        // Kept for priceToY so the crosshair uses the range that was actually drawn.
        drawnData = dataSnapshot;

        updateLayers(dataSnapshot);
        // 竖屏主图下有叠加数据时加入叠加图层，否则移除
        if (portrait && mainMode) {
            // In portrait main mode the overlay layer is added only when overlay data exists;
            // otherwise layer id 2 is removed, so a closed overlay disappears.
            if (hasCoverData && coverLayer != null) {
                chartView.addLayersWithZOrders(new int[]{0, 1, 2, 3}, new ChartView.ChartLayer[]{gridLayer, subIndicatorLayer, coverLayer, cursorLayer});
            } else {
                chartView.removeLayerIds(new int[]{2});
                chartView.addLayersWithZOrders(new int[]{0, 1, 3}, new ChartView.ChartLayer[]{gridLayer, subIndicatorLayer, cursorLayer});
            }
        } else {
            // Outside portrait main mode the overlay layer is never added.
            chartView.addLayersWithZOrders(new int[]{0, 1, 3}, new ChartView.ChartLayer[]{gridLayer, subIndicatorLayer, cursorLayer});
        }

    }

    /**
     * 设置图表数据
     *
     * @param data OneDayData
     */
    private void applyDataSettings(OneDayData data) {

        // Bonds pass 1e3 to the weighted average, every other stock 1e4.
        if (stock.isZhaiQuan()) {
            data.computeWeightedAvg(1e3);
        } else {
            data.computeWeightedAvg(1e4);
        }
        data.computeMacd();

        // Band averages use periods 6, 12 and 24.
        data.computeBandMa(6, 12, 24);
        computeIndicators(data, stock);

        // Turnover and amplitude are computed only for stocks with extended fields, the same check
        // that adds extended columns to overlay minute requests.
        if (StockDetailUtil.hasExtendedFields(stock)) {
            data.computeTurnover();
            data.computeAmplitude();
        }
        data.computeQuota(stock);
    }


    private void initLayers() {
        // Grid with 3 columns and 3 rows, sub rects and no border; the indicator and cursor layers
        // are built on it and take their geometry from it.
        gridLayer = new GridLayer();
        gridLayer.setShowSubRects(true);
        gridLayer.setShowBorder(false);
        gridLayer.setColumnCount(3);
        gridLayer.setRowCount(3);
        gridLayer.setMargins(0, 1, 0, 20);

        subIndicatorLayer = new FullScreenLayer(gridLayer);
        // 十字光标
        cursorLayer = new QuotaLayer(gridLayer);
        // Cursor clicks reach onQuotaSelected through this fragment.
        cursorLayer.setClickListener(this);

        subIndicatorLayer.setStock(stock);
        // Only the portrait main chart gets the full-screen button, which is routed to
        // onFullScreenClick.
        if (portrait && mainMode) {
            subIndicatorLayer.setFullScreen(true);
            subIndicatorLayer.setFullScreenListener(this);
        }
    }

    private void updateLayers(OneDayData data) {
        subIndicatorLayer.setData(data);
        cursorLayer.setData(data);
        // With the pre-open segment shown, the grid's bar ratio is startIndex/endIndex; for
        // example, startIndex 15 and endIndex 255 give about 0.059. Without pre-open, or with
        // endIndex 0, the ratio is 0.
        if (data.useStartIndex && data.endIndex != 0) {
            float barRatio = data.startIndex * 1f / data.endIndex;
            gridLayer.setBarRatio(barRatio);
        } else {
            gridLayer.setBarRatio(0f);
        }
        // A zero group count is logged but still passed to the grid.
        if (data.tradeCount == 0) {
            Logger2.e("OneDayChartFragment", "quotaNum is 0 during refreshing minute fragment");
        }
        gridLayer.setGroupCount(data.tradeCount);
    }

    private Stock loadCoverStock(Stock stock) {
        Stock coverStock = null;
        if (stock != null) {
            SharedPreferences sharedPreferences = AppContext.get().getSharedPreferences("cover_stock_file", Context.MODE_PRIVATE);
            // Entries are keyed by the main stock's number and hold number@name. A missing entry,
            // or a value that does not split into exactly two parts, yields null.
            String coverStockString = sharedPreferences.getString(stock.getStockNum(), "");
            if (!TextUtils.isEmpty(coverStockString)) {
                String[] stockArray = coverStockString.split("@");
                if (stockArray.length == 2) {
                    coverStock = new Stock(stockArray[0], stockArray[1]);
                }
            }
        }
        return coverStock;
    }

    private void saveCoverStock(Stock stock, Stock coverStock, boolean coverEnable) {
        if (stock != null && coverStock != null) {
            // Disabling removes the main stock's entry, and enabling writes number@name, the
            // format loadCoverStock reads. Nothing happens if either stock is null.
            if (!coverEnable) {
                SharedPreferences sharedPreferences = AppContext.get().getSharedPreferences("cover_stock_file", Context.MODE_PRIVATE);
                sharedPreferences.edit().remove(stock.getStockNum()).apply();
            } else {
                StringBuilder coverStockStringBuilder = new StringBuilder();
                coverStockStringBuilder.append(coverStock.getStockNum())
                        .append("@")
                        .append(coverStock.getStockName());
                SharedPreferences sharedPreferences = AppContext.get().getSharedPreferences("cover_stock_file", Context.MODE_PRIVATE);
                sharedPreferences.edit().putString(stock.getStockNum(), coverStockStringBuilder.toString()).apply();
            }
        }

    }

    public void setCoverStock(Stock coverStock) {
        // The user-facing entry for choosing an overlay; unlike the restore path, it also persists
        // the choice.
        applyCoverStock(coverStock, true);
    }

    private void applyCoverStock(Stock coverStock, boolean showTips) {
        // clearCover cancels the previous overlay's jobs and resets its version, so the new
        // overlay starts from version 0.
        clearCover();
        this.coverStock = coverStock;
        coverData = new OneDayData();
        // Needs dayData already set. The cover follows the main chart's pre-open setting so
        // both align on x.
        coverData.useStartIndex = dayData.useStartIndex;
        // The layer shares gridLayer's geometry and reports its close button to onCloseClick.
        coverLayer = new TrendLineLayer(gridLayer);
        coverLayer.setStock(coverStock);
        coverLayer.setCloseListener(this);
        coverLayer.setMode(2);
        startCoverRequest(coverStock, "-cover");
        // Only setCoverStock passes true; restoring from preferences and reloadCover pass false
        // and save nothing.
        if (showTips) {
            saveCoverStock(stock, this.coverStock, true);
        }
    }

    private void clearCover() {
        // Version 0 makes the next minute request start from scratch, and it keeps a clean status
        // from triggering a reload.
        coverVersion = 0L;
        coverData = null;
        hasCoverData = false;
        coverLayer = null;
        coverStock = null;
        if (coverJob != null) {
            coverJob.cancel();
        }
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    @Override
    public void onCloseClick() {
        // Saving runs before clearCover because clearCover sets coverStock to null.
        saveCoverStock(stock, coverStock, false);
        clearCover();
        refresh();
    }

    private void reloadCover() {
        // Used when the server reports a clean status: the overlay is rebuilt from scratch for the
        // same stock without saving.
        if (coverStock != null) {
            applyCoverStock(coverStock, false);
        }
    }

    private void startCoverRequest(Stock coverStock, String tagSuffix) {
        // Overlays routed by isToWindowsServer are not requested. Of the rest, only options and
        // market types 0, 1, 2 and 4 start a job; others leave coverJob unchanged.
        if (coverStock.isToWindowsServer()) return;
        if (coverStock.isStockOptions()) {
            coverJob = createStockJob(coverStock, tagSuffix);
            coverJob.start();
        } else if (coverStock.getMarketType() == 0
                || coverStock.getMarketType() == 2
                || coverStock.getMarketType() == 4
                || coverStock.getMarketType() == 1) {
            coverJob = createStockJob(coverStock, tagSuffix);
            coverJob.start();
        }
    }

    /**
     * Overlay minute job, started from each successful quote response and cancelled by clearCover.
     */
    private Job quoteJob;
    /**
     * Looping overlay quote job, cancelled by clearCover.
     */
    private Job coverJob;

    /**
     * 同步叠加股范围
     *
     * @param data    主数据
     * @param current 叠加数据
     */
    private synchronized void syncPercentRange(OneDayData data, OneDayData current) {
        // Gives both series the same percent scale around their totalAmount. Each side's percent
        // is maxPrice against totalAmount, and an empty series uses 1.01 × totalAmount instead.
        // The side with the smaller percent is widened both ways: overlay 0.03 and main 0.02 with
        // main totalAmount 1000 give delta = round(0.03 × 1000) = 30 and a main range of 970 to
        // 1030. Only the snapshots change.
        String mainPercent;
        if (data.klines.length == 0) {
            long delta = (long) (data.totalAmount * 1.01);
            mainPercent = NumberFormatUtil.formatPercent(delta, data.totalAmount);

        } else {
            mainPercent = NumberFormatUtil.formatPercent(data.maxPrice, data.totalAmount);
        }

        String coverPercent;
        if (current.klines.length == 0) {
            long delta = (long) (current.totalAmount * 1.01);
            coverPercent = NumberFormatUtil.formatPercent(delta, current.totalAmount);

        } else {
            coverPercent = NumberFormatUtil.formatPercent(current.maxPrice, current.totalAmount);
        }

        // On a tie the overlay is widened to the main percent.
        if (parsePercent(coverPercent).doubleValue() > parsePercent(mainPercent).doubleValue()) {
            long delta = Math.round(parsePercent(coverPercent).doubleValue() * data.totalAmount);
            data.maxPrice = data.totalAmount + delta;
            data.minPrice = data.totalAmount - delta;

        } else {
            long delta = Math.round(parsePercent(mainPercent).doubleValue() * current.totalAmount);
            current.maxPrice = current.totalAmount + delta;
            current.minPrice = current.totalAmount - delta;

        }
    }




    /**
     * Parses with the default locale's percent format, so a string such as 3% gives 0.03; text
     * that cannot be parsed gives 0.
     */
    private static BigDecimal parsePercent(String percentString) {
        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        BigDecimal result;

        try {
            result = parseDecimal(numberFormat.parse(percentString).toString());
        } catch (ParseException e) {
            result = new BigDecimal(0);
        }

        return result;
    }

    /**
     * Falls back to 0 when the text is not a valid decimal.
     */
    private static BigDecimal parseDecimal(String string) {
        BigDecimal result;

        try {
            result = new BigDecimal(string);
        } catch (NumberFormatException e) {
            result = new BigDecimal(0);
        }

        return result;
    }

    /**
     * Version of the overlay's minute data, returned by parseMinuteData and sent with each minute
     * request; it is 0 until data arrives and after clearCover.
     */
    private long coverVersion = 0;
    /**
     * Set after the first overlay minute response; refresh and updateChartConfig touch the overlay
     * only while it is true.
     */
    private boolean hasCoverData = false;

    private Job createStockJob(final Stock coverStock, final String tagSuffix) {
        // Requests the overlay's decimal count, previous close, name and status as a looping job
        // bound to this fragment's lifecycle.
        DataMap requestData = new DataMap();
        requestData.put(Protocol5056Fields.STOCK_CODE, coverStock.getStockNum());
        requestData.put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST);

        List<Packet2> fields = new ArrayList<>();
        fields.add(Protocol5056Fields.DECIMAL_NUM);
        fields.add(Protocol5056Fields.PRE_CLOSE);
        fields.add(Protocol5056Fields.STOCK_NAME);
        fields.add(Protocol5056Fields.STATUS);

        Packet2[] socketFields = fields.toArray(new Packet2[0]);
        requestData.put(Protocol5056Fields.REQUEST_FIELDS, socketFields);

        return SocketJobBuilder.create(new Protocol5056Fields(), "OneDayChartFragment-P5056" + tagSuffix)
                .setRequestParam(requestData)
                .enableLooping()
                .bindLifecycle(OneDayChartFragment.this)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job data) {
                        // Responses for any other code are dropped, so a reply for an earlier
                        // overlay does not fill coverData.
                        String receivedStockCode = data.getResponse().get(Protocol5056Fields.STOCK_CODE);
                        if (coverStock.getStockNum().equals(receivedStockCode)) {
                            // Calls the base onDataLoaded directly, bypassing this class's
                            // override, which would also start the requestWithFlag job; the
                            // overlay's quote goes into coverData.
                            OneDayChartFragment.super.onDataLoaded(data.getResponse().get(Protocol5056Fields.RESPONSE_DATA), coverData, coverStock);
                            // Each successful quote response starts a fresh non-push minute job
                            // for the overlay, tagged with the suffix.
                            quoteJob = createMinuteJob(coverStock, false, "OneDayChartFragment-P5066" + tagSuffix);
                            quoteJob.start();
                        }
                    }
                })
                .build();
    }

    private Job createMinuteJob(final Stock coverStock, boolean isPush, String tagSuffix) {
        DataMap requestData = new DataMap();
        requestData.put(Protocol5066Fields.STOCK_CODE, coverStock.getStockNum());

        List<Packet2> fields = new ArrayList<>();
        fields.add(Protocol5066Fields.TIME);
        fields.add(Protocol5066Fields.PRICE);
        fields.add(Protocol5066Fields.AVG_PRICE);
        fields.add(Protocol5066Fields.VOLUME);
        fields.add(Protocol5066Fields.AMOUNT);
        // Funds request the net value column and other stocks the reference price, in the same
        // slot.
        fields.add(coverStock.isJiJin() ? Protocol5066Fields.NET_VALUE : Protocol5066Fields.REFERENCE_PRICE);
        fields.add(Protocol5066Fields.HIGH_PRICE);
        fields.add(Protocol5066Fields.LOW_PRICE);
        // Extended price and volume columns are added under the same hasExtendedFields check that
        // applyDataSettings uses.
        if (StockDetailUtil.hasExtendedFields(coverStock)) {
            fields.add(Protocol5066Fields.EXTENDED_PRICE);
            fields.add(Protocol5066Fields.EXTENDED_VOLUME);
        }
        Packet2[] socketFields = fields.toArray(new Packet2[0]);
        requestData.put(Protocol5066Fields.REQUEST_FIELDS, socketFields);

        // Only non-push requests carry PUSH_TYPE REQUEST.
        if (!isPush) {
            requestData.put(Protocol5066Fields.PUSH_TYPE, PushType.REQUEST);
        }
        requestData.put(Protocol5066Fields.VERSION, (int) coverVersion);

        // Bound both to this fragment's lifecycle and to MarketSessionLife.commRunning.
        return SocketJobBuilder.create(new Protocol5066Fields(), tagSuffix)
                .setRequestParam(requestData)
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.commRunning)
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job data) {
                        DataMap body = data.getResponse();
                        String receivedStockCode = body.get(Protocol5066Fields.STOCK_CODE);
                        if (coverStock.getStockNum().equals(receivedStockCode)) {
                            CleanStatus cleanStatus = body.get(Protocol5066Fields.CLEAN_STATUS);
                            // A clean status after data has already arrived discards the overlay
                            // and reloads it. Otherwise the body is parsed into coverData, and the
                            // returned version is kept for the next send.
                            if (cleanStatus == CleanStatus.YES && coverVersion > 0) {
                                reloadCover();
                                Logger2.d("OneDayChartFragment", "CoverLayer P5066 handleCleanFlag:" + coverVersion);
                            } else {
                                coverVersion = parseMinuteData(body, coverData, coverStock);
                                hasCoverData = true;
                                refresh();
                            }
                        }
                    }
                })
                .setSendInterceptor(new SocketRequestJob.ParamModifier() {
                    @Override
                    public void modify(DataMap param) {
                        // Rewrites the version on every send, so repeated sends use the latest
                        // coverVersion rather than the value captured when the job was built.
                        param.put(Protocol5066Fields.VERSION, (int) coverVersion);
                    }
                })
                .build();
    }

}
