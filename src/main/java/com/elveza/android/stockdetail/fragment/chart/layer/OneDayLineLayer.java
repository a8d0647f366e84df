/*
 * Draws one line series over the chart rect supplied by the grid layer, mapping each index of
 * data.klines to x and its value in column 2 to y. setData and setStock must be called before
 * draw, which reads both, and draw breaks the line at every non-positive value.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.ColorUtil;
import com.elveza.stock.bean.Stock;

/**
 * 分时图上的折线图层：按索引连接 klines[i][2] 中的正值点。
 */
public class OneDayLineLayer extends ChartView.ChartLayer {

  private OneDayData data;
  /**
   * Supplies the plotting rect through initGestureDetector(), which is called again for every
   * point.
   */
  private GridLayer boundsProvider;

  private Paint linePaint;
  private Stock stock;

  public OneDayLineLayer(GridLayer boundsProvider) {
    this.boundsProvider = boundsProvider;
    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStrokeWidth(2f);
  }

  @Override
  public void draw(Canvas canvas) {
    // totalAmount 非正时整层跳过（含颜色设置）
    if (data.totalAmount <= 0) return;

    linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));

    if (!StockDetailUtil.isLineSupported(stock)) return;

    // 按索引连接相邻的正值点，遇到非正值时断开
    float prevX = 0;
    float prevY = 0;

    for (int i = 0; i < data.klines.length; i++) {
      long val = data.klines[i][2];
      if (val <= 0) {
        // Zeroing prevY marks a gap, so the next positive point starts a new segment instead of
        // joining the last one.
        prevX = 0;
        prevY = 0;
        continue;
      }

      // endIndex is the divisor, so index 0 lands one step right of the left edge: width 480,
      // endIndex 240, left 10 gives 480 * 1/240 + 10 = 12.
      float x = xForIndex(i, data.endIndex);
      float y = yForValue(val);

      // 跳过首个有效点（无前驱可连线），后续与前驱画线
      if (prevY != 0) {
        canvas.drawLine(prevX, prevY, x, y, linePaint);
      }
      prevX = x;
      prevY = y;
    }
  }

  // ======================== 坐标工具 ========================

  /**
   * 数据索引转 X 坐标
   */
  private float xForIndex(int index, int totalSize) {
    Rect chart = boundsProvider.initGestureDetector();
    float xLeft = chart.left;
    return chart.width() * ((index + 1) * 1f / totalSize) + xLeft;
  }

  /**
   * 数值转 Y 坐标，纵轴范围为 minPrice * 10 ~ maxPrice * 10
   */
  private float yForValue(long value) {
    Rect chart = boundsProvider.initGestureDetector();
    // Example: minPrice 100, maxPrice 110, top 0, height 200 gives a range of 100, and value 1050
    // maps to 200 * (1 - 50/100) = 100, at mid-height.
    long range = data.maxPrice * 10L - data.minPrice * 10L;
    float height = chart.height();
    return chart.top + height * (1f - (value - data.minPrice * 10L) * 1f / range);
  }

  // ======================== 数据注入 ========================

  public void setData(OneDayData data) {
    this.data = data;
  }

  public void setStock(Stock stock) {
    this.stock = stock;
  }
}
