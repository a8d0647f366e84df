/*
 * Draws a bar chart of capital flow values and opens a stock page when a bar is tapped. Callers
 * fill it through setInItems and setOutItems, and the combined list allItems is rebuilt only once
 * both lists are non-empty. draw and onClick both read allItems and use the same slot layout: the
 * layer width is cut into barCount*2 slots, and bar i is centred at divWidth*(i*2+1)*0.5. The
 * setters, draw and onClick are synchronized on the instance, so allItems is never rebuilt while a
 * frame is drawn or a tap is handled.
 */
package com.elveza.android.ui.trade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 资金流向柱状图图层
 * 每个item绘制名称、数值和柱体，点击柱体打开对应的股票页面
 */
public class CapitalFlowChart extends ChartView.ChartLayer {
    /** 画笔 */
    private Paint paint = new Paint();
    /** 热点区域 */
    private HitRegion[] areas;
    /** maxTextSize 标签字体最大字号 */
    private final int maxTextSize = 12;
    /** 图表宽度平均分成 barCount*2 份，每份一个柱体 */
    private final int barCount = 3;
    /** 标签文本自动缩小时的最小字号 */
    private final int minTextSize = 10;
    /** allItems 集合中依次存放 inItems 和 outItems 的全部item */
    private final List<CapitalFlowItem> allItems = new ArrayList<CapitalFlowItem>();
    /**
     * 标签高度，按 paint.setTextSize(maxTextSize) 后的字体计算
     */
    private final float labelHeight;
    /** activity弱引用 */
    private WeakReference<Activity> activityRef;

    /**
     * Last list passed to setInItems; its items come first in allItems.
     */
    private List<CapitalFlowItem> inItems;

    /**
     * Last list passed to setOutItems, already reversed; its items follow inItems in allItems.
     */
    private List<CapitalFlowItem> outItems;

    public CapitalFlowChart() {
        paint.setAntiAlias(true); //抗锯齿
        paint.setTextAlign(Paint.Align.CENTER); //text对齐中心
        paint.setTextSize(DensityUtil2.dpToPx(maxTextSize));
        // Measured once at maxTextSize; draw later changes the paint's size, but this height stays
        // as measured here.
        labelHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public synchronized void setInItems(List<CapitalFlowItem> items) {
        inItems = items;
        // If either list is null or empty, allItems keeps its previous contents and the chart
        // keeps showing the old bars.
        if (null != inItems && inItems.size() != 0
                && null != outItems && outItems.size() != 0) {
            allItems.clear();
            allItems.addAll(inItems);
            allItems.addAll(outItems);
        }
    }

    public synchronized void setOutItems(List<CapitalFlowItem> items) {
        // Reverses the caller's list in place before storing it, so the caller sees the new order
        // too; a null list throws here.
        Collections.reverse(items);
        outItems = items;
        if (null != inItems && inItems.size() != 0
                && null != outItems && outItems.size() != 0) {
            allItems.clear();
            allItems.addAll(inItems);
            allItems.addAll(outItems);
        }
    }


    @Override
    public HitRegion[] getHitRegions() {
        // Built on the first call from the layer size at that moment and reused afterwards; the
        // bar under the finger is found later in onClick from touchX.
        if (null == areas) {  // 整个图表作为一个热点区域
            areas = new HitRegion[]{
                    new HitRegion("整个区域", new Rect(0, 0, getLayerWidth(), getLayerHeight()))
            };
        }
        return areas;
    }

    /**
     * 点击柱体时打开对应的股票页面
     *
     * @param region 被点击的热点区域
     */
    @Override
    public synchronized void onClick(HitRegion region) {
        if (allItems.isEmpty()) {
            return;
        }
        if ("整个区域".equals(region.name)) {
            // Uses the same slot maths as draw. With a 600 px layer, divWidth is 100 and the bar
            // width is 70; bar 2 is centred at 100*5*0.5 = 250, so taps from 215 to 285 hit it.
            float divWidth = 1.0f * getLayerWidth() / (barCount * 2);  // 每个item的可用宽度
            float x0 = region.touchX;  // 获取触摸点的坐标
            float width = divWidth * 0.7f;  // 实际柱体的宽度
            for (int i = 0; i < allItems.size(); i++) {  // 循环各Item
                // 对应的显示区域中心点坐标x
                float x = divWidth * (i * 2 + 1) * 0.5f;
                // 判断x0是否在“一个item的柱体”内
                if (x0 >= x - 0.5f * width && x0 <= x + 0.5f * width) {
                    // Returns after the first bar that matches, even when no activity is set or it
                    // has been collected.
                    if (null != activityRef ) {
                        Activity activity = activityRef.get();
                        if(null != activity){
                            // A fresh manager is filled with every non-null item in chart order,
                            // so index i here matches bar i unless an earlier item was null.
                            NearStockManager manager = NearStockManager.newInstance();
                            for(CapitalFlowItem item : allItems){
                                if(item != null){
                                    manager.add(item.code, item.name);
                                }
                            }
                            Stock stock = manager.getStockAt(i);
                            if (stock != null)
                            {

                                // Marks the tapped stock as current so the opened page starts on
                                // it and can step through its neighbours.
                                manager.setCurrentPosition(i);

                                Intent intent = new Intent();
                                intent.setClassName(activity, "com.elveza.android.activity.StockActivity");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("stock", stock);
                                bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                                EMLogEvent.w(AppContext.getContext(), "bk.zj.click");
                            }
                        }
                    }

                    return;
                }
            }
        }
    }


    /**
     * 绘制资金流向图表
     *
     * @param canvas 目标画布
     */
    @Override
    public synchronized void draw(Canvas canvas) {
        if (allItems.isEmpty()) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float leftPadding = DensityUtil2.dpToPx(3); // 文字与柱体、画布底边之间的间隔
        // Reserves a strip at the bottom for the name label: 3 dp gap, the label height, then
        // another 3 dp.
        float bottomPadding = leftPadding + labelHeight + DensityUtil2.dpToPx(3); // 底部名称标签区域的高度
        float divWidth = (width) / (barCount * 2.0f); // 显示区域平均分成 barCount*2 份
        // Baseline for the name labels, set so the lowest part of the glyphs ends 3 dp above the
        // canvas bottom.
        float textY = height - paint.getFontMetrics().bottom - DensityUtil2.dpToPx(3);
        float xBottom = height - bottomPadding;
        // Bar height range; it subtracts bottomPadding twice, which leaves the same space above
        // the tallest bar for its value label.
        float xLen = height - 2.0f * bottomPadding;
        long max = 0L; // max 保存最大数值
        for (CapitalFlowItem item : allItems) {
            // Uses absolute values, so inflows and outflows share one scale and every bar grows
            // upward.
            max = Math.max(Math.abs(item.value), max);
        }

        // maxTextSize字号，最大最长的文本宽度不能超过divWidth,否则自动缩小字号
        int textSize = DensityUtil2.dpToPx(maxTextSize); // 文字当前字号
        //自动缩小时不小于此字号
        int minTextSize = DensityUtil2.dpToPx(this.minTextSize);
        float barWidth = divWidth * 0.7f; // 实际柱体的宽度
        for (int i = 0; i < allItems.size(); i++) {  // 循环各Item，绘制标签和柱体
            CapitalFlowItem item = allItems.get(i);
            float barX = divWidth * (i * 2 + 1) * 0.5f;  // 柱体的水平中心点的x坐标
            paint.setColor(ColorUtil.getColor(R.color.stock_code));
            String item_name = item.name;
            // Steps the font down one pixel at a time until the name fits in divWidth. If no size
            // fits, the loop ends at minTextSize.
            for(int text_size = textSize; text_size >= minTextSize;text_size--){
                paint.setTextSize(text_size);
                if(divWidth <= 0){
                    break;
                }

                if( paint.measureText(item_name) <=  divWidth){
                    break;
                }
            }

            // If the name still does not fit, one more character is dropped to make room for
            // "...". Example: a 6-character name where 4 fit becomes its first 3 characters plus
            // "...".
            int numChars = paint.breakText(item_name, true, divWidth, null); //获取文字能显示的字符个数
            if(numChars < item.name.length()){
                numChars -= 1;
                StringBuilder plusName = new StringBuilder();
                if(numChars < 0){
                    numChars = 0;
                }
                item_name = plusName.append(item_name.substring(0, numChars)).append("...").toString();
            }

            canvas.drawText(item_name, barX, textY, paint);

            // Restores the full size so every value label is drawn at maxTextSize, whatever size
            // the name needed.
            paint.setTextSize(textSize);
            float yTop = xBottom;
            // When every value is zero, max is 0; all bars stay flat at xBottom, and the division
            // is skipped.
            if (max != 0) {
                // yTop = 柱顶的y坐标, 这里用当前数值在最大数值所占的比例来计算
                yTop = xBottom - 1.0f * Math.abs(item.value) / max * xLen;
            }

            // 绘制数值标签
            String showValue = NumberFormatUtil.formatYiScaled(item.value);
            // Places the value text so its lowest point is 3 dp above the bar top.
            float valueY = yTop - DensityUtil2.dpToPx(3) - paint.getFontMetrics().bottom;
            canvas.drawText(showValue, barX, valueY, paint);

            //设置颜色
            paint.setColor(item.value > 0 ? ColorUtil.getColor(R.color.up_red) : item.value < 0 ? ColorUtil.getColor(R.color.down_green) : ColorUtil.getColor(R.color.equal_white));
            paint.setStyle(Paint.Style.FILL);
            // 绘制柱状
            canvas.drawRect(barX - 0.5f * barWidth, yTop, barX + 0.5f * barWidth, xBottom, paint);
        }
    }

    /**
     * One bar: code and name go to the stock page, and value sets the bar height, colour and
     * label.
     */
    public static class CapitalFlowItem {
        public String code;
        public String name;
        public long value;
    }
}
