/*
 * Base for the quote and minute-chart views that share one MinuteViewData. It draws a dashed
 * current-price line at a y that subclasses compute through priceToY, and it reports whether the
 * data is empty. Before handing the canvas to the subclass's drawContent, it rewrites two fixed
 * color constants to theme resources.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.quote.MinuteViewData;

public abstract class AbsBaseView extends BaseView {

    /**
     * Length in pixels of the dashed current-price line; at 0 the loop in drawCurrentPriceLine
     * draws nothing.
     */
    protected int width2=0;
    //行情和走势基类
    public AbsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsBaseView(Context context) {
        super(context);
    }

    /**
     * Starts as an empty instance so the drawing methods can read its fields before
     * setMinuteViewData is called.
     */
    protected MinuteViewData minuteViewData = new MinuteViewData();

    public void setMinuteViewData(MinuteViewData md) {
        minuteViewData = md;
    }


    /**
     * 绘制当前价虚线背景
     */
    protected void drawCurrentPriceLine() {
        // Nothing is drawn when there is no data, when max2 or min2 is negative, when the array is
        // empty, or when needPaintMinute is off.
        if (minuteViewData.data == null) {
            return;
        }
        if (minuteViewData.max2 < 0 || minuteViewData.min2 < 0 || minuteViewData.data.length <= 0) {
            return;
        }
        if (!minuteViewData.needPaintMinute) {
            return;
        }
        int y;
        Paint p = new Paint();
        p.setColor(0xffff4900);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2);
        // The close price times 10, less min1, is mapped over the max1 - min1 range by the
        // subclass's priceToY.
        y = (int) priceToY(minuteViewData.getClosePrice() * 10 - minuteViewData.min1,
                minuteViewData.max1 - minuteViewData.min1);
        // Dashes are 10-pixel segments, one every 16 pixels; for example, width2 of 50 gives
        // segments starting at 0, 16, 32 and 48.
        for (int i = 0; i < width2; i += 16) {
            canvas.drawLine(i, y, i + 10, y, p);
        }

        p.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    /**
     * <p>
     * 功能描述：替换一些颜色
     * </p>
     *
     * @param color 需要被替换的颜色
     */
    protected int resolveColor(int color) {
        // Only these two exact ARGB constants are remapped to theme resources; any other color
        // passes through unchanged.
        if (color == 0xff00cc00) {
            return getResources().getColor(R.color.up_dr_text_green_color);
        }

        // 硬代码红色，需改为资源
        if (color == 0xffff0000) {
            return getResources().getColor(R.color.up_pr_text_red_color);
        }

        return color;
    }

    /**
     * 当前数据是否为空.
     */
    protected boolean isDataEmpty() {
        // Empty means no data array, a center price of 0, or a length of 0.
        return minuteViewData.data == null
                || minuteViewData.getCenterPrice() == 0
                || minuteViewData.length == 0;
    }


    /**
     * 有关行情和分时图中价格区域的渲染属性
     *
     * @param canvas     传入canvas
     */
    protected void drawPriceColors(long cellHeight, long cutLine, Canvas canvas) {
        long halfSpan = (cellHeight - minuteViewData.getCenterPrice()) / 2;

        // Results are written back into the shared arrays, so drawContent and any later reader of
        // minuteViewData see the resolved colors.
        minuteViewData.upPriceColors[0] = resolveColor(minuteViewData.upPriceColors[0]);
        minuteViewData.upPriceColors[1] = resolveColor(minuteViewData.upPriceColors[1]);
        minuteViewData.downPriceColors[0] = resolveColor(minuteViewData.downPriceColors[0]);
        minuteViewData.downPriceColors[1] = resolveColor(minuteViewData.downPriceColors[1]);
        drawContent(canvas);
    }

    /**
     * <p>
     * 功能描述：绘制 y 坐标
     * </p>
     */
    protected abstract float priceToY(long y, long diff);


    /**
     * <p>
     * 功能描述：绘制内容
     * </p>
     */
    protected abstract void drawContent(Canvas canvas);


    @Override
    public void paint() {
    }

}
