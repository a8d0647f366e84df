/*
 * Draws a one-day minute chart with indicator groups, plus a long-press crosshair that sends the
 * touched bar's price to a price board. onReset builds the grid, line and indicator layers.
 * onActivate starts the page, P5069 and quote requests. refresh deep-copies dayData, computes
 * indicators on the copy and pushes it into the layers. The long-click and touch listeners share
 * dragging and lastTouchX: a long press turns dragging on and draws the crosshair, moves update
 * it, and a release or cancel puts the indicator layer back alone at z-order 3 and hides the
 * board.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.fragment.chart.layer.CrosshairLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.FullScreenLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.GridLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.QuotaLayer;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.DialogUtil2;
import com.elveza.stock.bean.Stock;

public class SuperL2OneDayChartFragment extends AbsMinuteChartFragment implements QuotaLayer.OnQuotaClickListener {

    /**
     * Grid layer that the line and indicator layers are built on; its rectangles and plot edges
     * drive the crosshair maths. It stays null until createLayers runs from onReset, and every
     * touch and crosshair path checks for that except the cancel path.
     */
    private GridLayer2 tabLayer;
    private FullScreenLayer lineLayer;
    private QuotaLayer highlightLayer;
    private CrosshairLayer crosshairLayer;

    /**
     * When true the crosshair gets no bottom inset; otherwise it stops short of the plot bottom by
     * the height below the x-axis, less 1dp.
     */
    private boolean labelAtTop = false;

    /*** 记录正在拖动十字光标 */
    private boolean dragging;
    /*** 记录上次触摸的横坐标 */
    private float lastTouchX;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        bindTouchListeners();

        return chartView;
    }

    public void setLabelAtTop(boolean top) {
        labelAtTop = top;
    }

    /*** 绑定触摸事件监听 */
    private void bindTouchListeners() {
        crosshairLayer = new CrosshairLayer();

        chartView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);//防止父控件拦截
                dragging = true;
                // The long-click callback carries no coordinates, so it reuses lastTouchX, which
                // the touch listener recorded, to place the crosshair where the finger is resting.
                updateCrosshair(lastTouchX);
                return false;
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            // downX and moved belong to this listener only. A gesture counts as moved once it
            // strays more than 12 pixels horizontally from downX, and a moved gesture never
            // switches indicators on release.
            float downX;
            boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        lastTouchX = downX = event.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = event.getX();
                        if (dragging) {
                            updateCrosshair(lastTouchX);
                        }
                        if (Math.abs(downX - lastTouchX) > 12) {
                            moved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (tabLayer != null) {
                            if (!dragging) {
                                //点击切换指标标签
                                for (int i = 0; i < tabLayer.getGroupCount(); i++) {
                                    Rect rect = tabLayer.getGroupRect(i);
                                    // A tap switches the indicator of every group rectangle that
                                    // contains the release point, and only if the finger never
                                    // moved past the threshold.
                                    if(!moved && rect != null && rect.contains((int) event.getX(), (int) event.getY())) {
                                        switchIndicator(i);
                                    }
                                }
                            } else {
                                // Ending a drag rebuilds z-order 3 from the highlight layer alone,
                                // which drops the crosshair and takes the highlight out of
                                // single-bar selection.
                                dragging = false;
                                chartView.removeLayersFrom(3);//移除指标层
                                highlightLayer.setSingleDay(false);
                                chartView.addLayersAt(3, new ChartView.ChartLayer[]{highlightLayer});
                                hidePriceBoard();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Runs the same teardown as a release after dragging but without the
                        // tabLayer check, so a cancelled drag still clears the crosshair and the
                        // board.
                        if (dragging) {
                            dragging = false;
                            chartView.removeLayersFrom(3);//移除指标层
                            highlightLayer.setSingleDay(false);
                            chartView.addLayersAt(3, new ChartView.ChartLayer[]{highlightLayer});
                            hidePriceBoard();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view's own handling, which is what still
                // lets the long-click listener fire.
                return false;
            }
        });
    }

    /*** 更新十字光标位置 */
    private void updateCrosshair(float x) {
        // Does nothing until the layers exist and at least two bars are loaded; an empty plot
        // rectangle is skipped too.
        if(tabLayer == null || dayData == null || dayData.klines.length <= 1) {
            return;
        }
        Rect kr = tabLayer.initGestureDetector();
        if (kr == null || kr.isEmpty()) {
            return;
        }

        float min = tabLayer.initGestureDetector().left;
        // The data's right edge sits at klines.length/endIndex of the plot width. Example: 120
        // bars, endIndex 240, left 0, plot right 480 gives ratio 0.5 and max 240, so touches
        // beyond x=240 clamp to the last bar.
        float ratio = dayData.klines.length * 1.0f / dayData.endIndex;
        float max = ratio * (tabLayer.getPlotRight() - min) + min;
        int index;
        if(x >= max) {
            index = dayData.klines.length - 1;
            x = max;
        } else if(x <= min) {
            index = 0;
            x = min;
        } else {
            // Maps x linearly onto the bars. Continuing the example, x=100 gives (100/240)*120 =
            // 50, so bar 50 is selected.
            index = (int) ((x - min) / (max - min) * dayData.klines.length);
        }
        long[] data = dayData.klines[index];
        crosshairLayer.setCrossX((int) x);
        crosshairLayer.setCrossY((int) priceToY(data[1]));
        crosshairLayer.setTopLabel(NumberFormatUtil.formatTimeHHmm((int) data[0]));
        crosshairLayer.setLeftLabel(NumberFormatUtil.formatOptionalValue(data[1], dayData.decimals, dayData.stepCount, stock.isWaiHui()));
        if(labelAtTop) {
            crosshairLayer.setBottomInset(0);
        } else {
            // Keeps the crosshair above the area between the x-axis bottom and the plot bottom.
            crosshairLayer.setBottomInset(tabLayer.getPlotBottom() - tabLayer.getXAxisRect().bottom - DensityUtil2.dpToPx(1));
        }

        highlightLayer.setSingleDay(true);
        highlightLayer.setSelectedIndex(index);
        chartView.addLayersAt(3, new ChartView.ChartLayer[]{highlightLayer, crosshairLayer});
        showPriceBoard(data);
    }

    /*** 价格转换为y坐标 */
    public float priceToY(long c) {
        Rect pr = tabLayer.initGestureDetector();
        long maxMinDiff = dayData.maxPrice - dayData.minPrice;
        float height = pr.height();
        // Maps prices linearly so maxPrice lands on the top edge and minPrice on the bottom.
        // Example: min 1000, max 1100, top 50, height 200, c=1075 gives 50 + 200*(1-0.75) = 100.
        return pr.top + height * (1.0f - (c - dayData.minPrice) * 1.0f / (maxMinDiff));
    }

    /*** 显示报价板数据 */
    private void showPriceBoard(long[] klineData) {
        DataMap boardData = new DataMap();
        // The board payload is wrapped under refreshBoardKey, with showClearKey true so the board
        // shows the values; hidePriceBoard sends the same wrapper with false.
        boardData.put(PriceBoardFragment.showClearKey, true);
        String price = NumberFormatUtil.formatOptionalValue(klineData[1], dayData.decimals, dayData.stepCount, stock.isWaiHui());
        boardData.put(PriceBoardFragment.latestPriceKey, formatBoardValue(price));
        String value = NumberFormatUtil.formatOptionalValue(dayData.totalAmount, dayData.decimals, dayData.stepCount, stock.isWaiHui());
        boardData.put(PriceBoardFragment.prevCloseKey, formatBoardValue(value));
        DataMap dataMap = new DataMap();
        dataMap.put(PriceBoardFragment.refreshBoardKey, boardData);
        dispatchData(dataMap);
    }

    /*** 隐藏价格板 */
    private void hidePriceBoard() {
        DataMap boardData = new DataMap();
        boardData.put(PriceBoardFragment.showClearKey, false);
        DataMap dataMap = new DataMap();
        dataMap.put(PriceBoardFragment.refreshBoardKey, boardData);
        dispatchData(dataMap);
    }

    /*** 点击屏幕切换指标 */
    private void switchIndicator(int quota) {
        String name = dayData.tags.get(quota);
        int index = indicatorNames.indexOf(name);
        // Cycles the group to the next indicator name and wraps at the end. With three names, the
        // third goes back to the first. A tag not in the list gives indexOf -1, which also lands
        // on the first name.
        index = (index + 1) % indicatorNames.size();
        name = indicatorNames.get(index);
        dayData.tags.put(quota, name);
        refresh();
    }

    @Override
    protected void onDataChanged(DataMap dataMap) {
        // Acts only when the broadcast carries both strings. They are stored on dayData, and the
        // highlight layer is re-added only if some group currently shows one of the two named
        // tags.
        final DataMap quoteData = dataMap.get(PriceBoardFragment.broadcastBoardKey);
        if (quoteData != null) {
            final String newName = quoteData.get(PriceBoardFragment.volumeTextKey);
            final String newCode = quoteData.get(PriceBoardFragment.amountTextKey);
            if (newName == null || newCode == null) {
                return;
            }
            dayData.name = newName;
            dayData.code = newCode;

            boolean expand = false;
            for (int i = 0; i < tabLayer.getGroupCount(); i++) {
                String group = dayData.tags.get(i);
                expand = "成交量".equals(group) || "成交额".equals(group);
                if (expand) {
                    break;
                }
            }
            if (!expand) {
                return;
            }
            chartView.addLayersAt(3, new ChartView.ChartLayer[]{highlightLayer});
        }
    }

    @Override
    public void onQuotaSelected(final int index) {
        String[] items = indicatorNames.toArray(new String[indicatorNames.size()]);
        DialogUtil2.showChoiceDialog(getActivity(), "指标切换", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen name replaces the tag of the tapped group, and refresh redraws with
                // it.
                dayData.tags.put(index, indicatorNames.get(which));
                refresh();
            }
        }, "关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onDataLoaded(DataMap dm, OneDayData data, Stock stock) {
        super.onDataLoaded(dm, data, stock);
        // Once the base class has loaded the data, the P5066 request is started on top of it.
        requestWithFlag(true, "SimpleOneDayChartFragment-P5066").start();
    }

    @Override
    protected void onReset() {
        super.onReset();
        createLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // Set before the requests start, so the data they fill uses these settings.
        dayData.useStartIndex = false;
        dayData.tradeCount = 2;
        activateLayers();
    }

    @Override
    protected void onInactivate() {
        // Going inactive and pausing both stop the running request jobs.
        stopJobs();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopJobs();
    }

    /*** 加载K线数据 */
    private void activateLayers() {
        requestPage("SimpleOneDayChartFragment-P5056").start();
        createP5069Job(true, "SimpleOneDayChartFragment-P5069").start();
        requestQuote(true, "SimpleOneDayChartFragment-P5081").start();
    }

    @Override
    public void refresh() {
        if (dayData != null) {
            OneDayData data;
            // The copy is taken while holding the fragment's lock. Indicator computation then
            // works on the snapshot and never writes into dayData.
            synchronized (this) {
                data = dayData.copyDeep();
            }
            prepareData(data);
            applyData(data);
            chartView.addLayersWithZOrders(new int[]{0, 1, 3}, new ChartView.ChartLayer[]{tabLayer, lineLayer, highlightLayer});
        }
    }

    /*** 计算指标值 */
    private void prepareData(OneDayData data) {
        // Bonds use a weighted-average divisor of 1000, and every other stock uses 10000.
        if (stock.isZhaiQuan()) {//当Stock为债券时
            data.computeWeightedAvg(1000);
        } else {//当Stock为股票时
            data.computeWeightedAvg(10000);
        }
        data.computeMacd();
        data.computeBandMa(6, 12, 24);
        computeIndicators(data, stock);
        data.computeTurnover();
        data.computeAmplitude();
    }

    /*** 重置图层 */
    private void createLayers() {
        tabLayer = new GridLayer2();
        tabLayer.setMargins(0, 1, 0, 0);

        // Both data layers take tabLayer as their grid, so they draw inside its rectangles.
        lineLayer = new FullScreenLayer(tabLayer);
        highlightLayer = new QuotaLayer(tabLayer);
        highlightLayer.setClickListener(this);

        lineLayer.setStock(stock);
    }

    /*** 将数据应用于图层 */
    private void applyData(OneDayData data) {
        // Only these two layers receive data; tabLayer gets none directly.
        lineLayer.setData(data);
        highlightLayer.setData(data);
    }
}
