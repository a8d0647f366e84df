/*
 * Draws a one-row price strip across the chart canvas and chooses its content from boardData
 * flags: an option or standard row when isLimitUp, an isGangGu or isUSA row when updating, and a
 * sliding carousel over relatedBonds when isHalted. The carousel is driven by an external
 * ValueAnimator, which must first go through prepareAnimator and bindAnimator. Its listeners write
 * animOffset, animating and bondIndex, and onLayerDraw reads them on each draw. getHitRegions
 * builds tap areas from the rects laid out during draw, and onClick forwards taps to the
 * PriceBoardListener by region name.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;

import java.util.List;

public class RelatedBondLayer extends ChartView.ChartLayer {

  private Stock stock;
  private PriceBoardData boardData;
  /**
   * Entries cycled by the carousel; bondIndex indexes into this list and wraps by its size.
   */
  private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
  /**
   * Receives click callbacks; while it is null, onClick ignores every tap.
   */
  private PriceBoardListener listener;

  // 绘制区域，首次 draw 时根据画布尺寸计算
  private Rect chartRect;  // 当前行区域
  private Rect lowerRect;  // 紧邻当前行下方的区域，用于切换动画
  /**
   * Whole canvas from 0,0 to width,height; it is used for hit regions and clickRect, never for
   * drawing.
   */
  private Rect fullRect;

  /**
   * Shared by every row method for text, separator and outline. Each method resets size and
   * alignment, and every outline switches back to FILL afterwards so that later text is not drawn
   * as outlines.
   */
  private Paint textPaint;
  /**
   * Icon for the isUSA row. draw loads it once, before calling drawUsaRow, which uses it directly.
   */
  private Bitmap bitmap;
  private Paint bitmapPaint;
  /**
   * Icon bounds, computed on the first drawUsaRow call from chartRect and its centre line, then
   * reused.
   */
  private Rect bitmapRect;

  // 动画偏移量（0 ~ chartRect 高度），用于上下滑动
  private int animOffset = 0;
  // 是否正在执行切换动画
  private boolean animating = false;
  // 当前展示的关联债券索引
  private int bondIndex = 0;

  /**
   * 12sp converted to pixels; each row method applies it before measuring text.
   */
  private int textSize;
  private int textColor;

  // 带分隔线价格行右侧的点击区域
  private Rect clickRect;

  public RelatedBondLayer() {
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textSize = (int) DensityUtil2.spToPx(12);
    textColor = ColorUtil.getColor(R.color.stock_price_key_color);
  }

  public void setStock(Stock stock) {
    this.stock = stock;
  }

  public void setBoardData(PriceBoardData boardData) {
    this.boardData = boardData;
  }

  public void setRelatedBonds(List<RelatedStockBondConfig.RelatedStockBond> relatedBonds) {
    this.relatedBonds = relatedBonds;
  }

  public void setListener(PriceBoardListener listener) {
    this.listener = listener;
  }

  @Override
  public void draw(Canvas canvas) {
    if (chartRect == null || chartRect.isEmpty()) {
      // The rects are built from the first canvas size and kept until chartRect is empty. Example
      // at density 1 with a 400x60 canvas: chartRect (5,0,395,56), lowerRect (5,56,395,112),
      // fullRect (0,0,400,60).
      int margin = DensityUtil2.dpToPx(5);
      chartRect = new Rect(margin, 0, canvas.getWidth() - margin,
          canvas.getHeight() - DensityUtil2.dpToPx(4));
      // lowerRect has chartRect's width and height and sits directly below it. A row laid out
      // there starts exactly one row lower and reaches chartRect's place when the offset equals
      // the row height.
      lowerRect = new Rect(margin, chartRect.bottom, canvas.getWidth() - margin,
          chartRect.bottom + chartRect.height());
      fullRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
    }

    // isLimitUp is checked first and wins over updating and isHalted; every branch returns, so at
    // most one row is drawn per frame.
    if (boardData.isLimitUp) {
      if (stock.isStockOptions()) {
        drawStockOptions(canvas);
      } else {
        drawStandardRow(canvas);
      }
      return;
    }

    if (boardData.updating) {
      if (stock.isGangGu()) {
        drawGangGuRow(canvas);
        return;
      }
      if (stock.isUSA()) {
        // The bitmap and its paint are created only on the first isUSA draw; filtering smooths the
        // bitmap as it is scaled into bitmapRect.
        if (bitmap == null) {
          bitmap = ((BitmapDrawable) ColorUtil.getDrawable(R.drawable.us_pre_post_expand)).getBitmap();
          bitmapPaint = new Paint();
          bitmapPaint.setAntiAlias(true);
          bitmapPaint.setFilterBitmap(true);
        }
        drawUsaRow(canvas);
        return;
      }
      // Any other stock in the updating state draws nothing, and the isHalted carousel below is
      // not reached either.
      return;
    }

    if (boardData.isHalted) {
      onLayerDraw(canvas);
    }
  }

  // ==================== 动画接口 ====================

  public void prepareAnimator(ValueAnimator indicator) {
    // chartRect exists only after the first draw, so this must be called after it. The animator
    // then runs from 0 to one row height, for example 0 to 56 for the rect above.
    indicator.setIntValues(0, chartRect.height());
  }

  public void bindAnimator(ValueAnimator indicator) {
    // Each frame only stores the animated value for the next draw; nothing here requests a redraw.
    indicator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        animOffset = (Integer) animation.getAnimatedValue();
      }
    });

    indicator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        // The index advances only after the slide finishes and wraps with modulo, so with 3 bonds
        // index 2 becomes 0. A null or empty list leaves it unchanged.
        if (relatedBonds != null && relatedBonds.size() > 0) {
          bondIndex = (bondIndex + 1) % relatedBonds.size();
        }
        animating = false;
      }

      @Override
      public void onAnimationStart(Animator animation) {
        // Resetting the offset at start puts the current bond fully in place on the first animated
        // frame.
        animOffset = 0;
        animating = true;
      }
    });
  }

  // ==================== 关联债券 ====================

  private void onLayerDraw(Canvas canvas) {
    // Drawing is skipped when there is no list or bondIndex is past its end, for example with an
    // empty list, or after a shorter list is set once the index has advanced.
    if (relatedBonds == null || bondIndex >= relatedBonds.size()) return;

    // 动画期间：当前页向上滑出，下一页从底部滑入
    canvas.save();
    // The clip hides the part of the outgoing row pushed above chartRect and the part of the
    // incoming row still below it.
    canvas.clipRect(chartRect);

    if (animating) {
      RelatedStockBondConfig.RelatedStockBond bond = relatedBonds.get(bondIndex);
      // The next entry wraps to 0 after the last one, matching how onAnimationEnd advances
      // bondIndex, so the row that slides in is the one shown once the slide ends.
      int nextIndex = (bondIndex + 1) % relatedBonds.size();
      RelatedStockBondConfig.RelatedStockBond nextBond = relatedBonds.get(nextIndex);

      // 当前项：从当前位置向上滑出
      drawBond(canvas, bond, chartRect, animOffset);
      // 下一项：从下方区域随偏移滑入
      drawBond(canvas, nextBond, lowerRect, animOffset);
    } else {
      drawBond(canvas, relatedBonds.get(bondIndex), chartRect, 0);
    }
    // Restoring before drawing the outline keeps the clip from cutting off the stroke, which
    // straddles chartRect's edge.
    canvas.restore();

    // 外框
    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setStrokeWidth(1);
    textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
    canvas.drawRoundRect(new RectF(chartRect.left, chartRect.top, chartRect.right, chartRect.bottom), 3, 3, textPaint);
    textPaint.setStyle(Paint.Style.FILL);
  }

  /**
   * 根据 bond 类型选取数据并绘制一行。
   * offset 为纵向滑动偏移。
   */
  private void drawBond(Canvas canvas, RelatedStockBondConfig.RelatedStockBond bond, Rect area, int offset) {
    // Every value starts as a dash and both titles as empty, so a type outside 1 to 4 draws a row
    // of dashes.
    String highVal = NumberFormatUtil.DASH, lowVal = NumberFormatUtil.DASH, centerVal = NumberFormatUtil.DASH, titleVal = "", rightTitle = "";
    switch (bond.type) {
      case 1:
        highVal = boardData.highValue;
        lowVal = boardData.lowValue;
        // Within type 1, only isBShare and isGangGu set a centre value. Other stocks keep the
        // dash, unless isKeZhuanZhai holds: then the row with a separator is drawn with the change
        // ratio, and the method returns before the compact row.
        if (stock.isBShare()) {
          centerVal = stock.getStockNum().startsWith("") ? boardData.buildSideSummary(true) : boardData.buildSideSummary(false);
        } else if (stock.isGangGu()) {
          centerVal = boardData.buildSummary();
        } else if (RelatedStockBondManager.isKeZhuanZhai(stock.getStockNum())) {
          drawPriceRow(canvas, highVal, lowVal, boardData.buildChangeRatio(), "", "", area, offset);
          return;
        }
        break;
      case 2:
        highVal = boardData.openValue;
        lowVal = boardData.closeValue;
        centerVal = bond.code.startsWith("") ? boardData.buildSideSummary(true) : boardData.buildSideSummary(false);
        break;
      case 3:
        highVal = boardData.upValue;
        lowVal = boardData.downValue;
        centerVal = boardData.buildSummary();
        break;
      case 4:
        highVal = boardData.prevCloseValue;
        lowVal = boardData.ratioValue;
        centerVal = boardData.buildChangeRatio();
        // Only type 4 fills a title, which the row method draws as its leftmost label.
        titleVal = bond.name;
        break;
    }
    drawPriceRowCompact(canvas, highVal, lowVal, centerVal, titleVal, rightTitle, area, offset);
  }

  /** 带分隔线及右侧点击区域的价格行 */
  private void drawPriceRow(Canvas canvas, String price, String refPrice, String change, String openLabel, String openValue, Rect area, int offset) {
    String ratio = NumberFormatUtil.DASH;
    // Both prices must parse as floats; a dash or any other text throws, the exception is ignored,
    // and ratio stays a dash.
    try {
      float current = Float.valueOf(price);
      float base = Float.valueOf(refPrice);
      ratio = NumberFormatUtil.formatPercentDouble(current, base);
    } catch (Exception e) {
    }
    int padding = DensityUtil2.dpToPx(10);
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    final float openWidth = textPaint.measureText(openLabel);
    final float priceWidth = textPaint.measureText(price);
    final float ratioValWidth = textPaint.measureText(ratio);
    final float openValueWidth = textPaint.measureText(openValue);
    final float changeWidth = textPaint.measureText(change + "");
    final float ratioWidth = textPaint.measureText("");
    final float totalTextWidth = openWidth + priceWidth + ratioValWidth + openValueWidth + changeWidth + ratioWidth;
    // spare is the width left over after all text, five paddings and 6dp. It is added after the
    // ratio, so the first three items stay at the left and the rest move right. Example at density
    // 1: width 300 and text 200 give 300 - 200 - 50 - 6 = 44.
    float spare = area.width() - totalTextWidth - padding * 5 - DensityUtil2.dpToPx(6);
    // This is the area's centre line, later turned into a baseline by drawText: top 0 and bottom
    // 40 give 20, minus the slide offset.
    int baseline = area.bottom - area.height() / 2 - offset;  // - offset：向上滑出
    float offsetX = (float) DensityUtil2.dpToPx(3);

    textPaint.setColor(textColor);
    drawText(openLabel, area.left + offsetX, baseline, canvas);
    offsetX += openWidth + padding;

    // price and ratio share the colour from colorOfChange(price, refPrice); the change text later
    // takes its colour from its own text.
    int color = PriceBoardData.colorOfChange(price, refPrice);
    textPaint.setColor(color);
    drawText(price, area.left + offsetX, baseline, canvas);
    offsetX += priceWidth + padding;

    textPaint.setColor(color);
    drawText(ratio, area.left + offsetX, baseline, canvas);
    offsetX += ratioValWidth + spare;

    textPaint.setColor(textColor);
    drawText(openValue, area.left + offsetX, baseline, canvas);
    offsetX += openValueWidth + padding;

    int changeColor = PriceBoardData.colorOfText(change);
    textPaint.setColor(changeColor);
    if (!NumberFormatUtil.DASH.equals(change)) {
      drawText(change + "", area.left + offsetX, baseline, canvas);
    } else {
      drawText(NumberFormatUtil.DASH, area.left + offsetX, baseline, canvas);
    }

    textPaint.setColor(textColor);
    drawText("", area.right - DensityUtil2.dpToPx(3) - textPaint.measureText(""), baseline, canvas);

    // The separator sits one padding plus one pixel left of the right-aligned label and spans the
    // row height less 4dp at each end.
    float splitX = area.right - DensityUtil2.dpToPx(3) - textPaint.measureText("") - 1 - padding;
    canvas.drawLine(splitX, area.top + DensityUtil2.dpToPx(4), splitX, area.bottom - DensityUtil2.dpToPx(4), textPaint);

    // clickRect is set only on the first draw of this row. It runs from one padding left of the
    // separator to the canvas's right edge, over the full height, and later layouts and slide
    // offsets never move it.
    if (clickRect == null) {
      clickRect = new Rect((int) splitX - padding, fullRect.top, fullRect.right, fullRect.bottom);
    }
  }

  /** 不带分隔线的价格行 */
  private void drawPriceRowCompact(Canvas canvas, String price, String refPrice, String change, String openLabel, String openValue, Rect area, int offset) {
    String ratio = NumberFormatUtil.DASH;
    try {
      float current = Float.valueOf(price);
      float base = Float.valueOf(refPrice);
      ratio = NumberFormatUtil.formatPercentDouble(current, base);
    } catch (Exception e) {
    }
    int padding = DensityUtil2.dpToPx(10);
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    final float openWidth = textPaint.measureText(openLabel);
    final float priceWidth = textPaint.measureText(price);
    final float ratioValWidth = textPaint.measureText(ratio);
    final float openValueWidth = textPaint.measureText(openValue);
    final float changeWidth = textPaint.measureText(change + "");
    final float totalTextWidth = openWidth + priceWidth + ratioValWidth + openValueWidth + changeWidth;
    // Same layout as drawPriceRow with one padding fewer, because there is no separator; spare
    // again pushes the right-hand items over.
    float spare = area.width() - totalTextWidth - padding * 4 - DensityUtil2.dpToPx(6);
    int baseline = area.bottom - area.height() / 2 - offset;  // - offset：向上滑出
    float offsetX = (float) DensityUtil2.dpToPx(3);

    textPaint.setColor(textColor);
    drawText(openLabel, area.left + offsetX, baseline, canvas);
    offsetX += openWidth + padding;

    int color = PriceBoardData.colorOfChange(price, refPrice);
    textPaint.setColor(color);
    drawText(price, area.left + offsetX, baseline, canvas);
    offsetX += priceWidth + padding;

    textPaint.setColor(color);
    drawText(ratio, area.left + offsetX, baseline, canvas);
    offsetX += ratioValWidth + spare;

    textPaint.setColor(textColor);
    drawText(openValue, area.left + offsetX, baseline, canvas);
    offsetX += padding + openValueWidth;

    textPaint.setColor(PriceBoardData.colorOfText(change));
    if (!NumberFormatUtil.DASH.equals(change)) {
      drawText(change + "", area.left + offsetX, baseline, canvas);
    } else {
      drawText(NumberFormatUtil.DASH, area.left + offsetX, baseline, canvas);
    }

    // The closing label is right-aligned 3dp inside the area's right edge by subtracting its
    // measured width.
    float volLabelX = area.right - DensityUtil2.dpToPx(3) - textPaint.measureText("");
    textPaint.setColor(textColor);
    drawText("", volLabelX, baseline, canvas);
  }

  /** 股票期权行 */
  private void drawStockOptions(Canvas canvas) {
    // When summaryA is null or empty, nothing is drawn, not even the outline.
    if (boardData.summaryA == null || "".equals(boardData.summaryA)) return;

    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    int padding = DensityUtil2.dpToPx(10);
    int baseline = chartRect.bottom - chartRect.height() / 2;
    String optionVal = NumberFormatUtil.DASH;
    String preCloseVal = NumberFormatUtil.DASH;
    // optionVal is summaryB minus summaryC, rounded to the digit count countDecimals gives for
    // summaryB; preCloseVal is their percentage from formatPercentDouble. If either value fails to
    // parse, both stay dashes.
    try {
      float lastPrice = Float.valueOf(boardData.summaryB);
      float underlying = Float.valueOf(boardData.summaryC);
      final int precision = countDecimals(boardData.summaryB);
      optionVal = NumberFormatUtil.roundNumericString(lastPrice - underlying + "", precision);
      preCloseVal = NumberFormatUtil.formatPercentDouble(lastPrice, underlying);
    } catch (Exception e) {
    }

    // Items are packed left to right, each starting one padding after the previous text's measured
    // width, with no spacer toward the right edge.
    float offsetX = (float) DensityUtil2.dpToPx(3);
    textPaint.setColor(textColor);
    drawText("", chartRect.left + offsetX, baseline, canvas);
    offsetX += textPaint.measureText("") + padding;

    drawText(boardData.summaryA, chartRect.left + offsetX, baseline, canvas);

    // From summaryB onward the colour follows colorOfChange(summaryB, summaryC); the first label
    // and summaryA keep textColor.
    int changeColor = PriceBoardData.colorOfChange(boardData.summaryB, boardData.summaryC);
    textPaint.setColor(changeColor);
    offsetX += textPaint.measureText(boardData.summaryA) + padding;
    drawText(boardData.summaryB, chartRect.left + offsetX, baseline, canvas);
    offsetX += textPaint.measureText(boardData.summaryB) + padding;

    drawText(preCloseVal, chartRect.left + offsetX, baseline, canvas);
    offsetX += textPaint.measureText(preCloseVal) + padding;

    drawText(optionVal, chartRect.left + offsetX, baseline, canvas);

    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
    canvas.drawRoundRect(new RectF(chartRect.left, chartRect.top, chartRect.right, chartRect.bottom), 3, 3, textPaint);
    textPaint.setStyle(Paint.Style.FILL);

  }

  /** 非股票期权时的行 */
  private void drawStandardRow(Canvas canvas) {
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    int padding = DensityUtil2.dpToPx(10);
    String netChange = NumberFormatUtil.DASH;
    String ratio = NumberFormatUtil.DASH;
    // netChange is openText minus summaryB, rounded to summaryB's decimals, and ratio compares
    // summaryB with summaryC. If any of the three fails to parse, both results stay dashes.
    try {
      float sellPrice = Float.parseFloat(boardData.summaryB);
      float buyPrice = Float.parseFloat(boardData.openText);
      float base = Float.valueOf(boardData.summaryC);
      final int precision = countDecimals(boardData.summaryB);
      netChange = NumberFormatUtil.roundNumericString(buyPrice - sellPrice + "", precision);
      ratio = NumberFormatUtil.formatPercentDouble(sellPrice, base);
    } catch (Exception e) {
    }
    final float labelWidth = textPaint.measureText("");
    final float valueSellWidth = textPaint.measureText(boardData.summaryB);
    final float valueBuyWidth = textPaint.measureText(boardData.summaryA);
    final float changeWidth = textPaint.measureText("");
    final float netChangeWidth = textPaint.measureText(netChange);
    final float ratioWidth = textPaint.measureText(ratio);
    final float totalTextWidth = labelWidth + valueBuyWidth + valueSellWidth + ratioWidth + changeWidth + netChangeWidth;
    int baseline = chartRect.bottom - chartRect.height() / 2;
    // spare is the free width less four paddings and 6dp. It is inserted after the ratio and
    // splits the row into a left group (label, summaryA, summaryB, ratio) and a right group
    // (label, netChange).
    float spare = chartRect.width() - totalTextWidth - padding * 4 - DensityUtil2.dpToPx(6);
    float offsetX = (float) DensityUtil2.dpToPx(3);
    textPaint.setColor(textColor);
    drawText("", chartRect.left + offsetX, baseline, canvas);
    offsetX += labelWidth + padding;

    drawText(boardData.summaryA, chartRect.left + offsetX, baseline, canvas);
    offsetX += valueBuyWidth + padding;

    int color = PriceBoardData.colorOfChange(boardData.summaryB, boardData.summaryC);
    textPaint.setColor(color);
    drawText(boardData.summaryB, chartRect.left + offsetX, baseline, canvas);
    offsetX += valueSellWidth + padding;

    drawText(ratio, chartRect.left + offsetX, baseline, canvas);
    offsetX += ratioWidth + spare;

    textPaint.setColor(textColor);
    drawText("", chartRect.left + offsetX, baseline, canvas);
    offsetX += changeWidth + padding;

    // netChange is coloured by comparing openText with summaryB, unlike the left group, which
    // compares summaryB with summaryC.
    int openColor = PriceBoardData.colorOfChange(boardData.openText, boardData.summaryB);
    textPaint.setColor(openColor);
    drawText(netChange, chartRect.left + offsetX, baseline, canvas);

    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
    canvas.drawRoundRect(new RectF(chartRect.left, chartRect.top, chartRect.right, chartRect.bottom), 3, 3, textPaint);
    textPaint.setStyle(Paint.Style.FILL);
  }

  /** 美股盘前/盘后行 */
  private void drawUsaRow(Canvas canvas) {
    // When displayType is NON, the method returns before drawing anything, outline included.
    if (PriceBoardData.DisplayType.NON == boardData.displayType) return;

    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    int padding = DensityUtil2.dpToPx(10);
    int baseline = chartRect.bottom - chartRect.height() / 2;
    final float labelWidth = textPaint.measureText("");
    final float priceWidth = textPaint.measureText(boardData.prePostPriceText);
    final float changeWidth = textPaint.measureText(boardData.prePostChangeText);
    final float ratioWidth = textPaint.measureText(boardData.prePostRateText);
    final float labelWidth2 = textPaint.measureText(boardData.prePostTimeText);
    final float labelWidth3 = textPaint.measureText("");
    final float totalTextWidth = labelWidth + priceWidth + changeWidth + ratioWidth + labelWidth2 + labelWidth3 + DensityUtil2.dpToPx(10);
    // Besides the text widths, three paddings and 6dp, the budget reserves 10dp, matching the icon
    // width, plus another 6 + 6dp. The remainder is inserted after the rate text.
    float spare = chartRect.width() - totalTextWidth - padding * 3 - DensityUtil2.dpToPx(6) - DensityUtil2.dpToPx(6 + 6);
    float offsetX = (float) DensityUtil2.dpToPx(3);

    textPaint.setColor(textColor);
    // The leading label is chosen by whether displayType is PRE.
    if (boardData.displayType == PriceBoardData.DisplayType.PRE) {
      drawText("", chartRect.left + offsetX, baseline, canvas);
    } else {
      drawText("", chartRect.left + offsetX, baseline, canvas);
    }

    // Price, change and rate all take their colour from the change text.
    int color = PriceBoardData.colorOfText(boardData.prePostChangeText);
    textPaint.setColor(color);
    offsetX += padding + labelWidth;

    drawText(boardData.prePostPriceText, chartRect.left + offsetX, baseline, canvas);
    offsetX += priceWidth + padding;

    drawText(boardData.prePostChangeText, chartRect.left + offsetX, baseline, canvas);
    offsetX += padding + changeWidth;

    drawText(boardData.prePostRateText, chartRect.left + offsetX, baseline, canvas);
    offsetX += ratioWidth + spare;

    textPaint.setColor(textColor);
    drawText(boardData.prePostTimeText, chartRect.left + offsetX, baseline, canvas);
    offsetX += labelWidth2 + DensityUtil2.dpToPx(6);

    drawText("", chartRect.left + offsetX, baseline, canvas);

    if (bitmapRect == null) {
      // The icon is 10dp wide and 6dp tall, centred on the row's centre line, 3dp inside
      // chartRect's right edge.
      bitmapRect = new Rect(chartRect.right - DensityUtil2.dpToPx(13),
          baseline - DensityUtil2.dpToPx(3),
          chartRect.right - DensityUtil2.dpToPx(3),
          baseline + DensityUtil2.dpToPx(3));
    }

    // bitmap was loaded in draw before this call; the null source rect scales the whole bitmap
    // into bitmapRect.
    canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);

    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
    canvas.drawRoundRect(new RectF(chartRect.left, chartRect.top, chartRect.right, chartRect.bottom), 3, 3, textPaint);
    textPaint.setStyle(Paint.Style.FILL);
  }

  /** 港股行 */
  private void drawGangGuRow(Canvas canvas) {
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.LEFT);
    int padding = DensityUtil2.dpToPx(10);
    int baseline = chartRect.bottom - chartRect.height() / 2;
    float offsetX = (float) DensityUtil2.dpToPx(3);
    textPaint.setColor(textColor);
    // The name is drawn in textColor. Price, change and rate follow colorOfText on the change text
    // and are packed left to right.
    drawText(boardData.relatedStockName, chartRect.left + offsetX, baseline, canvas);

    int color = PriceBoardData.colorOfText(boardData.relatedChangeText);
    textPaint.setColor(color);
    offsetX += textPaint.measureText(boardData.relatedStockName) + padding;
    drawText(boardData.relatedPriceText, chartRect.left + offsetX, baseline, canvas);
    offsetX += textPaint.measureText(boardData.relatedPriceText) + padding;

    drawText(boardData.relatedChangeText, chartRect.left + offsetX, baseline, canvas);
    offsetX += padding + textPaint.measureText(boardData.relatedChangeText);

    drawText(boardData.relatedRateText, chartRect.left + offsetX, baseline, canvas);

    // This label is right-aligned 3dp inside the right edge, however far the left-hand texts
    // reach.
    float remainX = chartRect.right - DensityUtil2.dpToPx(3) - textPaint.measureText("");
    textPaint.setColor(textColor);
    drawText("", remainX, baseline, canvas);

    textPaint.setStyle(Paint.Style.STROKE);
    textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
    canvas.drawRoundRect(new RectF(chartRect.left, chartRect.top, chartRect.right, chartRect.bottom), 3, 3, textPaint);
    textPaint.setStyle(Paint.Style.FILL);
  }

  // ==================== 工具 ====================

  // 以 baseline 为文字的垂直中线绘制
  private void drawText(String text, float x, float baseline, Canvas canvas) {
    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // Converts a centre line into the drawing baseline: with ascent -12 and descent 4 the text is
    // 16 tall, so y = 8 + centre - 4 = centre + 4, and the glyphs span centre - 8 to centre + 8.
    float y = (fontMetrics.descent - fontMetrics.ascent) / 2 + baseline - fontMetrics.descent;
    canvas.drawText(text, x, y, textPaint);
  }

  // ==================== 点击热区 ====================

  @Override
  public HitRegion[] getHitRegions() {
    // Regions follow the board state: isHalted is checked first, then updating for isUSA or
    // isGangGu. Any other case returns null rather than an empty array.
    if (boardData.isHalted) {
      RelatedStockBondConfig.RelatedStockBond bond = relatedBonds.get(bondIndex);
      // The isKeZhuanZhai row splits the canvas in two: clickRect on the right, and the rest from
      // the left edge to clickRect.left. This needs clickRect, which exists only after
      // drawPriceRow has run.
      if (bond.type == 1
          && RelatedStockBondManager.isKeZhuanZhai(stock.getStockNum()) && clickRect != null) {
        return new HitRegion[]{
            new HitRegion("", clickRect),
            new HitRegion("", new Rect(fullRect.left, fullRect.top, clickRect.left, fullRect.bottom))
        };
      }
      return new HitRegion[]{new HitRegion("", fullRect)};
    }
    if (boardData.updating) {
      if (stock.isUSA()) {
        return new HitRegion[]{new HitRegion("", fullRect)};
      }
      if (stock.isGangGu()) {
        return new HitRegion[]{new HitRegion("", fullRect)};
      }
    }
    return null;
  }

  @Override
  public void onClick(HitRegion region) {
    // A tap is dropped when its region has no bounds or no listener is set. Otherwise the region
    // name selects one callback, which is passed the current bondIndex or displayType where
    // needed.
    if (region.bounds == null || listener == null) return;
    if ("".equals(region.name)) {
      listener.onConvertibleBondClick();
    } else if ("".equals(region.name)) {
      listener.onIndexSelected(bondIndex);
    } else if ("".equals(region.name)) {
      listener.onPageHide();
    } else if ("".equals(region.name)) {
      listener.onDisplayTypeChanged(boardData.displayType);
    }
  }

  // ==================== 工具方法 ====================

  // 小数点后的位数
  private static int countDecimals(String val) {
    // Counts the characters after the position indexOf finds: length - 1 - position, or 0 when
    // that position is 0 or -1.
    int pointPos = val.indexOf("");
    return pointPos > 0 ? val.length() - 1 - pointPos : 0;
  }
}
