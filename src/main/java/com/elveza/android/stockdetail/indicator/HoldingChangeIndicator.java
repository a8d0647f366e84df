/*
 * Draws a holding-change panel. Each visible row's first column becomes a bar above or below a
 * zero axis, and its second column becomes one connected line, both scaled to a single shared
 * range, with three 万-suffixed axis labels. draw copies or extends input.smoothed into the data
 * field, finds the range, then calls drawBars, drawLine and drawLabels. getItems later reads that
 * same field, so the legend shows values only after a draw. A row whose second column is -9999 is
 * skipped when drawing.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;

import java.text.DecimalFormat;

public class HoldingChangeIndicator extends BaseIndicator {

    /**
     * Rows as used here: [0] change (bars, first legend item), [1] holding amount (line), [2]
     * holding ratio (percent item); kept from draw for getItems.
     */
    private double[][] data;
    private DecimalFormat formatter = new DecimalFormat("#0.00");

    public HoldingChangeIndicator(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        // Null or empty input returns before data is assigned, so the previous draw's data stays
        // in place for the legend.
        if (input.smoothed == null || input.smoothed.length < 1) {
            return;
        }
        if (input.records == null || input.records.length < 1) {
            return;
        }

        // records比smoothed多一项时，末尾补一个占位项（-9999 表示无数据）
        if (input.records.length == input.smoothed.length + 1) {
            // The extra row makes data as long as records, so a focus index from the records still
            // lands inside data; drawing skips the appended row.
            data = new double[input.smoothed.length + 1][];
            System.arraycopy(input.smoothed, 0, data, 0, input.smoothed.length);
            double[][] temp = { { -9999, -9999, -9999 } };
            System.arraycopy(temp, 0, data, input.smoothed.length, 1);
        } else {
            data = input.smoothed;
        }

        // Scans the window [minValue, maxValue) capped at data.length; the first valid row seeds
        // both ranges, so the 0.01 and 0 starting values survive only when every row in the window
        // is a placeholder.
        int i = Math.max(input.minValue, -1);
        double max1 = 0.01;
        double max2 = 0.01;
        double min1 = 0;
        double min2 = 0;
        boolean first = false;
        for (; i < Math.min(data.length, input.maxValue); i++) {
            if (data[i][1] == -9999) {
                continue;
            }
            if (!first) {
                first = true;
                max1 = data[i][0];
                min1 = data[i][0];
                max2 = data[i][1];
                min2 = data[i][1];
            } else {
                max1 = Math.max(max1, data[i][0]);
                min1 = Math.min(min1, data[i][0]);
                max2 = Math.max(max2, data[i][1]);
                min2 = Math.min(min2, data[i][1]);
            }
        }

        // 柱状图与折线共用同一坐标范围
        max1 = max1 > max2 ? max1 : max2;
        min1 = min1 < min2 ? min1 : min2;

        // Widens a flat range so valueToY never divides by zero, e.g. all values 3 gives 2.99 to
        // 3.01.
        if (max1 == min1) {
            max1 = max1 + 0.01;
            min1 = min1 - 0.01;
        }

        drawBars(canvas, data, input.minValue, input.maxValue, input.barWidth, max1, min1);
        drawLine(canvas, data, input.minValue, input.maxValue, input.barWidth, 0, neutralColor, max1, min1);

        // Top, middle and bottom labels, e.g. a range of -2 to 6 gives 6.00万, 2.00万 and -2.00万.
        drawLabels(canvas, bounds, formatter.format(max1) + "万", formatter.format((max1 + min1) / 2) + "万",
                formatter.format(min1) + "万");
    }

    /**
     * Fills one rectangle per valid row between the zero axis and the first-column value: positive
     * values use highColor and rise, while zero and negative values use negativeColor and hang
     * below. Each bar is barWidth - 1 wide, leaving a one-pixel gap, and x counts from start, so
     * the window's first row sits at bounds.left.
     */
    private void drawBars(Canvas canvas, double[][] barData, int start, int end, int barWidth, double max, double min) {
        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();

        int y0 = valueToY(height, 0, max, min);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        for (int i = start; i < Math.min(barData.length, end); i++) {
            if (barData[i][1] == -9999) {
                continue;
            }
            int x = left + (i - start) * barWidth;
            paint.setColor(barData[i][0] > 0 ? highColor : negativeColor);
            if (barData[i][0] > 0) {
                int yTop = top + valueToY(height, barData[i][0], max, min);
                int yBottom = top + y0;
                canvas.drawRect(x, yTop, x + barWidth - 1, yBottom, paint);
            } else {
                int yTop = top + y0;
                int yBottom = top + valueToY(height, barData[i][0], max, min);
                canvas.drawRect(x, yTop, x + barWidth - 1, yBottom, paint);
            }
        }
    }

    /**
     * Joins each valid row's second column, at the middle of its bar, into one path; placeholder
     * rows are skipped, so the path runs straight across them. The first valid point is a moveTo,
     * so an all-placeholder window draws an empty path.
     */
    private void drawLine(Canvas canvas, double[][] lineData, int start, int end, int barWidth, int offset, int color,
            double max, double min) {
        if (null == lineData) {
            return;
        }

        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();

        int delta = barWidth / 2 - 1; // 线条的X坐标在每条柱线中央
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);

        if (lineData.length < offset) {
            return;
        }

        int i = Math.max(start, offset - 1);

        int x;
        int y;
        Path path = new Path();
        boolean first = false;
        for (; i < Math.min(lineData.length, end); i++) {
            if (lineData[i][1] == -9999) {
                continue;
            }
            x = (i - start) * barWidth + left + delta;
            y = top + valueToY(height, lineData[i][1], max, min);
            if (!first) {
                first = true;
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }

        }
        canvas.drawPath(path, paint);
    }

    /**
     * Linear map with min on the bottom pixel row (height - 1) and max on row 0, e.g. height 101,
     * range 0 to 10, value 5 gives 50; there is no max == min guard because draw widens equal
     * bounds first.
     */
    private int valueToY(int height, double value, double max, double min) {
        double y = (value - min) / (max - min) * (height - 1);
        return (int) (height - 1 - y);
    }

    /**
     * Three legend entries for focusIndex from the last draw's data: the change coloured by sign
     * (zero keeps neutralColor), the holding amount, and the ratio in percent. Before any draw,
     * every text is empty.
     */
    @Override
    public LegendItem[] getItems(int focusIndex) {
        LegendItem[] items = new LegendItem[3];
        // 持股变化
        items[0] = new LegendItem();
        items[0].color = neutralColor;
        if (data == null) {
            items[0].text = "";
        } else { // 末项为占位数据时显示前一项的数据
            // On the appended placeholder row this reads the previous row, so focusIndex must be
            // at least 1 there.
            if (focusIndex == data.length - 1 && data[focusIndex][0] == -9999) {
                if (data[focusIndex - 1][0] > 0) {
                    items[0].color = highColor;
                } else if (data[focusIndex - 1][0] < 0) {
                    items[0].color = lowColor;
                }
                items[0].text = formatter.format(data[focusIndex - 1][0]) + "万";
            } else {
                if (data[focusIndex][0] > 0) {
                    items[0].color = highColor;
                } else if (data[focusIndex][0] < 0) {
                    items[0].color = lowColor;
                }
                items[0].text = formatter.format(data[focusIndex][0]) + "万";
            }
        }

        // 持股量
        items[1] = new LegendItem();
        items[1].color = neutralColor;
        if (data == null) {
            items[1].text = "";
        } else {// 末项为占位数据时显示前一项的数据
            if (focusIndex == data.length - 1 && data[focusIndex][1] == -9999) {
                items[1].text = "持股量:" + formatter.format(data[focusIndex - 1][1]) + "万";
            } else {
                items[1].text = "持股量:" + formatter.format(data[focusIndex][1]) + "万";
            }
        }

        // 持股比例
        items[2] = new LegendItem();
        items[2].color = neutralColor;
        if (data == null) {
            items[2].text = "";
        } else {
            if (focusIndex == data.length - 1 && data[focusIndex][2] == -9999) {
                items[2].text = "持股比例:" + formatter.format(data[focusIndex - 1][2]) + "%";
            } else {
                items[2].text = "持股比例:" + formatter.format(data[focusIndex][2]) + "%";
            }
        }
        return items;
    }

    /**
     * Centres a hint in the bounds; hintType 0 selects the no-data message, and any other value
     * selects the daily-chart-only message. The baseline is the bounds' vertical centre plus half
     * the font height, minus the descent, plus one pixel.
     */
    public void drawPlaceholder(Canvas canvas, byte hintType) {
        String hintText;
        if (hintType == 0) {
            hintText = "" + "该品种暂无沪/深股通持股变化数据";
        } else {
            hintText = "" + "沪/深股通持股变化数据仅在日线下展示";
        }

        final Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContext.getInstance().getResources()
                .getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        float textWidth = paint.measureText(hintText);
        canvas.drawText(hintText, (bounds.right - textWidth + bounds.left) / 2,
                (fontHeight + (float) bounds.bottom + bounds.top) / 2 - paint.descent() + 1, paint);
    }

}
