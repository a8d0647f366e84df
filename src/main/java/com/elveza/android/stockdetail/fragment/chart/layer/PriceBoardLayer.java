/*
 * Draws the price board on the intraday chart as one canvas layer. It shows a large latest price
 * with change rate and change amount at the top left, a grid of labelled values, and in portrait a
 * row of extra values that gives way to a chosen date and a link to that day's chart. setStock
 * must be called before setData, which picks field mappings by orientation and stock type and
 * fills values, mainKeys, extraKeys and colorMap. draw rebuilds the layout rectangles from the
 * canvas size and then paints with one shared textPaint that each step reconfigures. getHitRegions
 * and onClick use the rectangles from the last draw and pass taps on to a PriceBoardListener.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 分时图上的价格板
 */
public class PriceBoardLayer extends ChartView.ChartLayer {
    /**
     * Set only in the constructor, so one instance keeps one layout. Landscape uses
     * layoutLandscape and populateLandscape, never builds the extra, trend link or More
     * rectangles, and always leaves showMoreButton false.
     */
    private boolean landscape;// 横屏根据屏幕大小来缩放

    /**
     * The record last passed to setData. Its text fields are copied into values under display
     * keys, and onLayerDraw also reads hasData, showPrice, openText and turnoverText from it
     * directly, so setData must run before the first draw.
     */
    private PriceBoardData priceBoard;
    /**
     * Replaced with a new map on every setData call, so keys from an earlier stock never carry
     * over. dateKey decides between the trend link and the More button.
     */
    private DataMap values;

    /**
     * Drawing order: entry i is painted into mainRects[i]. There must be no more keys than
     * rectangles, six in portrait and eight in landscape, or drawMainRows indexes past the array.
     */
    private ArrayList<DataKey<String>> mainKeys;
    /**
     * Entry i is painted into extraRects[i], which has four cells in portrait. populateLandscape
     * adds nothing here, so in landscape the list stays empty and no extra row is drawn.
     */
    private ArrayList<DataKey<String>> extraKeys;

    /**
     * Shared by every text step. Each step sets the color, size and alignment it needs first,
     * because the previous step leaves them changed; for example, onLayerDraw ends with right
     * alignment.
     */
    private Paint textPaint;
    /**
     * Fills the whole canvas at the start of each draw so that earlier frames do not show through.
     */
    private Paint backgroundPaint;

    private Rect[] topRects; // 最新价、涨跌额和涨跌幅的区域列表
    private Rect[] mainRects; // 主要指标的区域列表
    private Rect[] extraRects; // 附加指标的区域列表
    /**
     * The drawn More button, a 50dp-wide box right-aligned in the fourth extra cell. It is smaller
     * than the tap area.
     */
    private Rect moreButtonRect;
    /**
     * The tap area for More: the whole fourth column from the extra row down to the bottom
     * padding. getHitRegions returns it instead of the drawn button.
     */
    private Rect moreAreaRect;
    /**
     * Built only in portrait. It is the hit region for the trend link, and its right edge is where
     * the link text is right-aligned.
     */
    private Rect trendLinkRect;

    /**
     * Pixel size used for the latest price and as the starting size when that text is fitted.
     * layoutLandscape overwrites it from a dimension resource on every landscape layout.
     */
    private int bigTextSize;
    private int smallTextSize;
    /**
     * Label color for every key name, and the color of the small TTM or 动 marks.
     */
    private int keyColor;
    /**
     * Value color for any key that has no entry in colorMap.
     */
    private int neutralColor;
    /**
     * Set by each setData branch. In portrait it enables both the drawn More button and its hit
     * region; populateLandscape always sets it to false.
     */
    private boolean showMoreButton;

    /**
     * May be null. onClick then ignores every tap.
     */
    private PriceBoardListener listener;
    /**
     * Small 7sp paint for the annotation drawn after the 市盈 label. fitExtraTextSize adds its width
     * when fitting.
     */
    private Paint ttmPaint;
    /**
     * Must be set before setData, because every branch in setData and populateLandscape reads it.
     */
    private Stock stock;

    // 按照字段需求使用的key
    private DataKey<String> lastPriceKey = DataKey.of("最新价");
    private DataKey<String> changeAmountKey = DataKey.of("涨跌额");
    private DataKey<String> changeRateKey = DataKey.of("涨跌率");
    private DataKey<String> openKey = DataKey.of("今开");
    private DataKey<String> highKey = DataKey.of("最高");
    private DataKey<String> lowKey = DataKey.of("最低");
    private DataKey<String> turnoverKey = DataKey.of("换手");
    private DataKey<String> volumeKey = DataKey.of("总手");
    private DataKey<String> amountKey = DataKey.of("金额");
    private DataKey<String> spreadKey = DataKey.of("点差");
    private DataKey<String> amplitudeKey = DataKey.of("振幅");
    private DataKey<String> holdingKey = DataKey.of("持仓");
    private DataKey<String> totalValueKey = DataKey.of("总值");
    private DataKey<String> volumeRatioKey = DataKey.of("量比");
    private DataKey<String> dailyGainKey = DataKey.of("日增");
    private DataKey<String> premiumKey = DataKey.of("溢价");
    private DataKey<String> prevSettleKey = DataKey.of("昨结");
    private DataKey<String> prevCloseKey = DataKey.of("昨收");
    private DataKey<String> netValueKey = DataKey.of("实时净值");
    private DataKey<String> discountRateKey = DataKey.of("折价率");
    private DataKey<String> outerDiscKey = DataKey.of("外盘");
    private DataKey<String> innerDiscKey = DataKey.of("内盘");
    private DataKey<String> high52Key = DataKey.of("52周高");
    private DataKey<String> low52Key = DataKey.of("52周低");
    private DataKey<String> peKey = DataKey.of("市盈");
    private DataKey<String> dynamicPeKey = DataKey.of("市盈(动)");
    private DataKey<String> floatValueKey = DataKey.of("流值");
    private DataKey<String> marketValueKey = DataKey.of("总值");
    private DataKey<String> netAssetKey = DataKey.of("市净");
    private DataKey<String> upCountKey = DataKey.of("上涨家数");
    private DataKey<String> downCountKey = DataKey.of("下跌家数");
    private DataKey<String> flatCountKey = DataKey.of("平盘家数");
    private DataKey<String> intrinsicValueKey = DataKey.of("内在");
    private DataKey<String> rightsKey = DataKey.of("行权");
    private DataKey<String> remainingDaysKey = DataKey.of("剩余");
    private DataKey<String> settlementKey = DataKey.of("结算");
    private DataKey<String> limitBpKey = DataKey.of("涨跌BP");
    private DataKey<String> prevRightsKey = DataKey.of("昨加权");
    private DataKey<String> todayRightsKey = DataKey.of("今加权");
    private DataKey<String> validLeverageKey = DataKey.of("有效杠杆");
    private DataKey<String> counterValueKey = DataKey.of("对冲值");
    private DataKey<String> impliedVolatilityKey = DataKey.of("引申波幅");
    private DataKey<String> streetRatioKey = DataKey.of("街货比");
    private DataKey<String> recoveryPriceKey = DataKey.of("回收价");
    private DataKey<String> recoveryDistanceKey = DataKey.of("距回收价");

    /**
     * Holds priceBoard.priceText. When it equals NumberFormatUtil.DASH, the board treats no date
     * as chosen: portrait shows the extra row and the More button. Any other value switches to the
     * date and the trend link and is parsed as a number on click.
     */
    private DataKey<String> dateKey = DataKey.of("日期");

    /**
     * Used both as the drawn link text and as the hit region name; onClick recognises the link by
     * checking that the region name contains this text.
     */
    private String trendLinkText = "查看当日走势图>";

    /**
     * Maps a key to the color of its value. The constructor seeds it and setData only ever adds to
     * it, so entries from earlier calls remain. Keys without an entry fall back to neutralColor.
     */
    private Map<DataKey<String>, Integer> colorMap = Collections.synchronizedMap(new HashMap<DataKey<String>, Integer>());

    /**
     * Reads text sizes and colors from resources once. Rectangles are not built here: layout
     * happens at the start of each draw, since it depends on the canvas size.
     */
    public PriceBoardLayer(boolean landscape) {
        this.landscape = landscape;
        // 文本画笔
        textPaint = new Paint();

        // 背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        // Both colors come from theme resources and are read only in the constructor, so a later
        // theme change needs a new instance.
        backgroundPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_7_1));
        // 文本大小
        bigTextSize = (int) DensityUtil2.spToPx(27);
        smallTextSize = (int) DensityUtil2.spToPx(12);
        keyColor = ColorUtil.getColor(R.color.stock_price_key_color);
        neutralColor = ColorUtil.getColor(R.color.em_skin_color_14);
        // Fixed colors for the up, down, outer and inner counts, independent of the price. setData
        // adds price-relative colors for other keys.
        colorMap.put(upCountKey, ColorUtil.getColor(R.color.em_skin_color_20));
        colorMap.put(downCountKey, ColorUtil.getColor(R.color.em_skin_color_19));

        colorMap.put(outerDiscKey, ColorUtil.getColor(R.color.em_skin_color_20));
        colorMap.put(innerDiscKey, ColorUtil.getColor(R.color.em_skin_color_19));

        // Anti-aliased so the 7sp annotation stays legible next to the 12sp labels.
        ttmPaint = new Paint();
        ttmPaint.setTextSize(DensityUtil2.spToPx(7));
        ttmPaint.setColor(keyColor);
        ttmPaint.setAntiAlias(true);
    }

    /**
     * The order matters: layout builds the rectangles the later steps read, the background is
     * painted before all text, and the More button comes last so it sits on top of the extra row.
     */
    @Override
    public void draw(Canvas canvas) {

        // Despite its name this call handles both orientations. It must run first, because
        // topRects, mainRects and extraRects are only valid for the current canvas size after it.
        layoutPortrait(canvas);

        // 绘制背景
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), backgroundPaint);

        // The top-left block is the latest price and the change line. The grid and extra row
        // follow.
        onLayerDraw(canvas);

        drawMainRows(canvas);

        drawExtraRows(canvas);
        // 竖屏且未选中日期时绘制更多按钮
        if (!landscape && showMoreButton && NumberFormatUtil.DASH.equals(values.get(dateKey))) {
            // Only in portrait, only when setData enabled it, and only while dateKey holds DASH.
            // This matches the conditions under which getHitRegions returns the More area.
            drawMoreButton(canvas);
        }
    }

    // 绘制第一行，最新价
    private void onLayerDraw(Canvas canvas) {
        // The latest price is colored by colorOfChange(openText, turnoverText). openText is the
        // field stored as the latest price, so the color tracks that price against turnoverText.
        textPaint.setAntiAlias(true);
        int colorInt = PriceBoardData.colorOfChange(priceBoard.openText, priceBoard.turnoverText);
        textPaint.setColor(colorInt);
        textPaint.setTextSize(bigTextSize);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(true);

        // 最新价为空时改画 turnoverText
        if (priceBoard.hasData && NumberFormatUtil.DASH.equals(values.get(lastPriceKey))) {
            // When the stored latest value is DASH, turnoverText is drawn in its place whether or
            // not hasData is set. It goes through the same fitting and centering as a real price.
            fitTextSize(priceBoard.turnoverText, topRects[0].width(), bigTextSize);
            drawCenteredText(priceBoard.turnoverText, topRects[0].left, topRects[0].top + topRects[0].height() / 2, canvas);
        } else if (NumberFormatUtil.DASH.equals(values.get(lastPriceKey))) {
            fitTextSize(priceBoard.turnoverText, topRects[0].width(), bigTextSize);
            drawCenteredText(priceBoard.turnoverText, topRects[0].left, topRects[0].top + topRects[0].height() / 2, canvas);
        } else {
            // The price is shrunk to fit the width of topRects[0] and vertically centered in that
            // rectangle, starting from bigTextSize.
            fitTextSize(values.get(lastPriceKey), topRects[0].width(), bigTextSize);
            drawCenteredText(values.get(lastPriceKey), topRects[0].left, topRects[0].top + topRects[0].height() / 2, canvas);
        }
        // Bold is turned off again so that the shared paint does not draw the smaller rows bold.
        textPaint.setFakeBoldText(false);

        // 绘制第二行，涨跌额和涨跌幅
        if (initGestureDetector()) {
            // A true result from initGestureDetector replaces the change line with 停牌,
            // left-aligned at the bottom of topRects[1] in the neutral color at smallTextSize.
            textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
            textPaint.setTextSize(smallTextSize);
            canvas.drawText("停牌",
                    topRects[1].left,
                    topRects[1].bottom,
                    textPaint);
        } else {
            // The rate, a space and the amount are fitted as one string, so both halves share one
            // size and together fit the width of topRects[1]. The paint keeps the price color set
            // above.
            fitTextSize(values.get(changeRateKey) + " " + values.get(changeAmountKey), topRects[1].width(), smallTextSize);

            canvas.drawText(values.get(changeRateKey), topRects[1].left, topRects[1].bottom, textPaint);
            // The rate is left-aligned and the amount is right-aligned on the same baseline, so
            // the gap between them grows with the cell width.
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(values.get(changeAmountKey), topRects[1].right, topRects[1].bottom, textPaint);
        }
    }

    /**
     * 为真时第二行显示停牌
     */
    private boolean initGestureDetector() {
        // True only when hasData and showPrice are both set. onLayerDraw then shows 停牌 in place of
        // the rate and amount.
        return priceBoard.hasData && priceBoard.showPrice;
    }

    /**
     * 绘制主要指标
     * 
     * @param canvas
     */
    private void drawMainRows(Canvas canvas) {
        // Walks the keys in list order, so the order built in setData is the on-screen order:
        // first the top row left to right, then the lower row.
        for (int i = 0; i < mainKeys.size(); i++) {
            Rect rect = mainRects[i];
            DataKey<String> key = mainKeys.get(i);// mainKeys是一个动态的列表
            String value;
            // A key with no stored value shows DASH here, so a branch may list a key without
            // always filling it.
            if (values.get(key) == null) {
                value = NumberFormatUtil.DASH;
            } else {
                value = values.get(key);
            }
            textPaint.setColor(keyColor);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // The label, a space and the value are fitted together at one size, so the
            // left-aligned label and the right-aligned value cannot overlap within rect.
            fitTextSize(key.getName() + " " + value, rect.width(), smallTextSize);
            canvas.drawText(key.getName(), rect.left, rect.bottom, textPaint);

            // The value color comes from colorMap, for example the price-relative colors of 今开, 最高
            // and 最低 set in setData; otherwise neutralColor is used.
            if (colorMap.containsKey(key)) {
                textPaint.setColor(colorMap.get(key));
            } else {
                textPaint.setColor(neutralColor);
            }
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, rect.right, rect.bottom, textPaint);
        }
    }

    /**
     * 绘制次要指标(行权/内在)等
     * 
     * @param canvas
     */
    private void drawExtraRows(Canvas canvas) {
        // 在分时图显示价格板时,画或者不画查看走势图文字或者字段值
        if (!landscape && !NumberFormatUtil.DASH.equals(values.get(dateKey))) {
            // In portrait, once a date is chosen the whole extra row is replaced by the date and
            // the link. In landscape the loop below always runs, over an empty list.
            drawTrendLink(canvas);
        } else {
            for (int i = 0; i < extraKeys.size(); i++) {
                DataKey<String> key = extraKeys.get(i);
                // Unlike drawMainRows, no DASH substitution happens here, so each extra key relies
                // on its setData branch to store a value.
                String value = values.get(key);
                textPaint.setColor(keyColor);
                textPaint.setTextAlign(Paint.Align.LEFT);
                // 市盈 TTM 和 市盈(动) 专用
                if (key.equals(peKey)) {
                    // For 市盈 the width of the TTM mark is included in the fit, so the label, the
                    // mark and the value together stay inside the cell.
                    fitExtraTextSize(key.getName() + " " + value, extraRects[i].width(), smallTextSize, key);
                    canvas.drawText(key.getName(), extraRects[i].left, extraRects[i].bottom, textPaint);
                    // The mark starts right after the width of 市盈 at the fitted size. Its baseline
                    // is raised by centerY to about half a line above the cell bottom, so it reads
                    // as a superscript.
                    canvas.drawText("TTM", extraRects[i].left + textPaint.measureText("市盈"),
                            centerY(extraRects[i].bottom), ttmPaint);
                } else if (key.equals(dynamicPeKey)) {
                    // The dynamic ratio is drawn with the label 市盈 and the mark 动 instead of its
                    // key name, fitted with the mark's width added.
                    fitExtraTextSize("市盈 " + value, extraRects[i].width(), smallTextSize, key);
                    canvas.drawText("市盈", extraRects[i].left, extraRects[i].bottom, textPaint);
                    canvas.drawText("动", extraRects[i].left + textPaint.measureText("市盈"),
                            centerY(extraRects[i].bottom), ttmPaint);
                } else {
                    // Other keys are fitted like the main grid: label, space and value at one
                    // shared size.
                    fitTextSize(key.getName() + " " + value, extraRects[i].width(), smallTextSize);
                    canvas.drawText(key.getName(), extraRects[i].left, extraRects[i].bottom, textPaint);
                }
                // Extra values use the same color rule as the main grid: the colorMap entry if
                // present, otherwise neutralColor.
                if (colorMap.containsKey(key)) {
                    textPaint.setColor(colorMap.get(key));
                } else {
                    textPaint.setColor(neutralColor);
                }
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(value, extraRects[i].right, extraRects[i].bottom, textPaint);
            }
        }
    }

    /**
     * 绘制查看走势图
     * 
     * @param canvas
     */
    private void drawTrendLink(Canvas canvas) {
        // The date sits left-aligned in the first extra cell in neutralColor, at whatever text
        // size the previous step left on the paint.
        textPaint.setColor(neutralColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(values.get(dateKey), extraRects[0].left, extraRects[0].bottom, textPaint);// 显示日期
        textPaint.setColor(neutralColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        // 查看当日走势图字样
        textPaint.setColor(ColorUtil.getColor(R.color.em_skin_color_21_1));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // The link is right-aligned at trendLinkRect.right, which equals extraRects[3].right, and
        // shares the date's baseline at the bottom of the first extra cell.
        canvas.drawText(trendLinkText, trendLinkRect.right, extraRects[0].bottom, textPaint);
    }

    /**
     * Works like fitTextSize, but reserves the width of the TTM or 动 mark for the two PE keys so
     * that the mark drawn after the label still fits. Other keys reserve nothing.
     */
    private void fitExtraTextSize(String text, float bounds, float textSize, DataKey<String> key) {
        textPaint.setTextSize(textSize);
        float spaceWidth = 0;
        if (key.equals(peKey)) {
            // The mark is measured with ttmPaint, whose size never changes, so the reserved width
            // stays the same while the main text shrinks.
            spaceWidth = ttmPaint.measureText("TTM");
        } else if (key.equals(dynamicPeKey)) {
            spaceWidth = ttmPaint.measureText("动");
        }
        float width = textPaint.measureText(text) + spaceWidth;
        // Each pass lowers the size value by one and applies it through spToPx before measuring
        // again. It stops when the text fits or the value drops below 6, and the paint keeps the
        // size it was last given.
        while (width > bounds) {
            textSize--;
            if (textSize < 6)
                break;
            textPaint.setTextSize(DensityUtil2.spToPx(textSize));
            width = textPaint.measureText(text) + spaceWidth;
        }
    }

    /**
     * Sets the paint's size for the text that is drawn next and returns nothing; callers draw
     * right after this with the same paint. The first measurement uses textSize as given in
     * pixels.
     */
    private void fitTextSize(String text, float bounds, float textSize) {
        textPaint.setTextSize(textSize);
        float width = textPaint.measureText(text);
        // Fitting stops at the first size that fits. Below a value of 6 it gives up, so very long
        // text may still overflow the bounds.
        while (width > bounds) {
            textSize--;
            if (textSize < 6)
                break;
            textPaint.setTextSize(DensityUtil2.spToPx(textSize));
            width = textPaint.measureText(text);
        }
    }

    /**
     * Centers the text box vertically on centerY. With metrics top -30 and bottom 8, the box
     * height is 38, half is 19, and the baseline is centerY + 19 - 8 = centerY + 11. The glyphs
     * then span centerY - 19 to centerY + 19.
     */
    private void drawCenteredText(String text, float left, float centerY, Canvas canvas) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        canvas.drawText(text, left, (fontMetrics.bottom - fontMetrics.top) / 2f + centerY - fontMetrics.bottom,
                textPaint);
    }

    private void drawMoreButton(Canvas canvas) {
        // The button rectangle is built only in portrait layout, so before the first portrait
        // layout nothing is drawn.
        if (moreButtonRect != null) {
            ChartFragment.drawButton(canvas, moreButtonRect, "更多");
        }
    }

    /**
     * Regions come from the rectangles of the last layout. At most one region is returned: the
     * trend link while a date is chosen, otherwise the More area when it is enabled.
     */
    @Override
    public HitRegion[] getHitRegions() {
        // The trendLinkRect check means landscape, where it is never built, falls through to the
        // More check, and showMoreButton is false there.
        if (!NumberFormatUtil.DASH.equals(values.get(dateKey)) && trendLinkRect != null) {
            return new HitRegion[] { new HitRegion(trendLinkText, trendLinkRect) };
        } else {
            if (showMoreButton) {
                // The tap area is moreAreaRect, the full fourth column below the grid, not the
                // smaller drawn button.
                return new HitRegion[] { new HitRegion("更多", moreAreaRect) };
            } else {
                // Null tells the caller there is nothing tappable on the board.
                return null;
            }
        }
    }

    /**
     * Taps are matched by region name. A region without bounds, which is the case for the More
     * area before the first portrait layout, or a missing listener, ends handling here.
     */
    @Override
    public void onClick(HitRegion hitRegion) {
        // Returning early keeps onClick from reading values or calling a null listener.
        if (hitRegion.bounds == null || listener == null) {
            return;
        }

        // The date text is passed on as a number once its slashes are removed. Any other non-digit
        // character makes Long.parseLong throw NumberFormatException.
        if (hitRegion.name.contains(trendLinkText)) {
            String date = values.get(dateKey);
            // Removing the slashes joins the parts, so "1/2/3" becomes "123" before it is parsed.
            date = date.replaceAll("/", "");
            listener.onTimeSelected(Long.parseLong(date));
        } else if (hitRegion.name.contains("更多")) {
            // More is matched by the same substring test against the region name that
            // getHitRegions gives it.
            listener.onPageShow();
        }
    }

    /**
     * 设置价格板监听
     * 
     */
    public void setListener(PriceBoardListener lis) {
        // Replaces any earlier listener. Passing null makes onClick ignore taps from then on.
        listener = lis;
    }

    /**
     * Returns a baseline half a text height above bottom, measured with textPaint's current size.
     * With top -14 and bottom 4 the height is 18, so the result is bottom - 9.
     */
    private float centerY(int bottom) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return bottom - (fontMetrics.bottom - fontMetrics.top) / 2f;
    }

    /**
     * In portrait it builds three text rows and four columns. Column 1 holds the price block,
     * columns 2 to 4 of the first two rows hold six main cells, and the third row holds four extra
     * cells across all columns. Landscape is delegated.
     */
    private void layoutPortrait(Canvas canvas) {
        // Landscape builds only topRects and mainRects; the other rectangles keep whatever they
        // held before.
        if (landscape) {
            layoutLandscape(canvas);
        } else {
            // 计算主要文本的高度
            textPaint.setTextSize(smallTextSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Each cell's bottom is its text baseline, so subtracting gap, the descent, makes
            // descenders end exactly at the row's text line.
            int gap = (int) fontMetrics.descent;
            int smallTextHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
            // 计算文本之间的间距
            int paddingY = (canvas.getHeight() - smallTextHeight * 3) / 4;

            // Example: height 300 and smallTextHeight 30 give paddingY = (300 - 90) / 4 = 52, an
            // equal gap above, between and below the three rows. With paddingX 27 and width 1080,
            // colWidth = (1080 - 135) / 4 = 236.
            int paddingX = DensityUtil2.dpToPx(9);
            // Four columns and five gaps of paddingX share the width. Integer division can leave a
            // pixel or two spare at the right edge.
            int colWidth = (canvas.getWidth() - paddingX * 5) / 4;
            // 最新价、涨跌额、涨跌幅
            topRects = new Rect[] {
                    new Rect(paddingX, paddingY, paddingX + colWidth, (paddingY + smallTextHeight) * 2 * 3 / 4),
                    new Rect(paddingX, (paddingY + smallTextHeight) * 2 * 3 / 4, paddingX + colWidth, (paddingY + smallTextHeight)
                            * 2 + paddingY / 2) };
            // 主要字段
            mainRects = new Rect[] { new Rect(paddingX * 2 + colWidth, 0, paddingX * 2 + colWidth * 2, paddingY + smallTextHeight - gap),
                    new Rect(paddingX * 3 + colWidth * 2, 0, paddingX * 3 + colWidth * 3, paddingY + smallTextHeight - gap),
                    new Rect(paddingX * 4 + colWidth * 3, 0, paddingX * 4 + colWidth * 4, paddingY + smallTextHeight - gap),

                    new Rect(paddingX * 2 + colWidth, paddingY * 2 + smallTextHeight, paddingX * 2 + colWidth * 2, paddingY
                            * 2 + smallTextHeight * 2 - gap),
                    new Rect(paddingX * 3 + colWidth * 2, paddingY * 2 + smallTextHeight, paddingX * 3 + colWidth * 3, paddingY
                            * 2 + smallTextHeight * 2 - gap),
                    new Rect(paddingX * 4 + colWidth * 3, paddingY * 2 + smallTextHeight, paddingX * 4 + colWidth * 4, paddingY
                            * 2 + smallTextHeight * 2 - gap) };

            // Example with paddingY 52, smallTextHeight 30 and gap 7: the third row runs from 164
            // to 239. Its text box is 216 to 246, after the first two rows at 52 to 82 and 134 to
            // 164, leaving 52 below.
            extraRects = new Rect[] {
                    new Rect(paddingX, (paddingY + smallTextHeight) * 2, paddingX + colWidth, (paddingY + smallTextHeight) * 3 - gap),
                    new Rect(paddingX * 2 + colWidth, (paddingY + smallTextHeight) * 2, paddingX * 2 + colWidth * 2, (paddingY + smallTextHeight)
                            * 3 - gap),
                    new Rect(paddingX * 3 + colWidth * 2, (paddingY + smallTextHeight) * 2, paddingX * 3 + colWidth * 3, (paddingY + smallTextHeight)
                            * 3 - gap),
                    new Rect(paddingX * 4 + colWidth * 3, (paddingY + smallTextHeight) * 2, paddingX * 4 + colWidth * 4, (paddingY + smallTextHeight)
                            * 3 - gap) };

            // The button is 50dp wide, right-aligned in the fourth extra cell, and vertically from
            // 6dp above to 12dp below the middle of the text line.
            moreButtonRect = new Rect(extraRects[3].right - DensityUtil2.dpToPx(50),
                    extraRects[3].bottom - smallTextHeight / 2 - DensityUtil2.dpToPx(6), extraRects[3].right,
                    extraRects[3].bottom - smallTextHeight / 2 + DensityUtil2.dpToPx(12));
            // Covers the fourth column from the third row's top to paddingY*4 + smallTextHeight*3,
            // about the canvas bottom, so taps near the small button still register.
            moreAreaRect = new Rect(paddingX * 4 + colWidth * 3,
                    (paddingY + smallTextHeight) * 2, paddingX * 5 + colWidth * 4, paddingY * 4 + smallTextHeight
                            * 3);

            // Its width is the link text measured at smallTextSize, which was set at the start of
            // this layout. The height reaches from a paddingY above the text line to a paddingY
            // below the cell bottom.
            trendLinkRect = new Rect(extraRects[3].right - (int) textPaint.measureText(trendLinkText), extraRects[3].bottom
                    - smallTextHeight - paddingY, extraRects[3].right, paddingY + extraRects[3].bottom);
        }
    }

    /**
     * Two rows and five columns. Column 1 holds the price block and columns 2 to 5 of both rows
     * hold eight main cells, matching the eight keys most landscape branches add.
     */
    private void layoutLandscape(Canvas canvas) {
        // 计算主要文本的高度
        bigTextSize = (int) AppContext.getContext().getResources().getDimension(R.dimen.pricebar_landscape_bigtextsize);
        // The row metrics are measured at smallTextSize, so row heights follow the label size
        // rather than the size of any fitted text.
        textPaint.setTextSize(smallTextSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        int gap = (int) fontMetrics.descent;
        int smallTextHeight = (int) (fontMetrics.descent - fontMetrics.ascent);

        // 计算文本之间的间距
        int paddingY = (canvas.getHeight() - smallTextHeight * 2) / 3;
        // Example: height 200 and smallTextHeight 30 give paddingY = (200 - 60) / 3 = 46 for the
        // three gaps. With width 1920 and paddingX 27, colWidth = (1920 - 162) / 5 = 351.
        int paddingX = DensityUtil2.dpToPx(9);
        int colWidth = (canvas.getWidth() - paddingX * 6) / 5;
        // 最新价、涨跌额、涨跌幅
        topRects = new Rect[] { new Rect(paddingX, 0, paddingX + colWidth, paddingY + smallTextHeight + paddingY / 2),
                new Rect(paddingX, (paddingY + smallTextHeight) * 2 * 3 / 4, paddingX + colWidth, (paddingY + smallTextHeight)
                        * 2 - gap) };
        // 主要字段
        mainRects = new Rect[] { new Rect(paddingX * 2 + colWidth, 0, paddingX * 2 + colWidth * 2, paddingY + smallTextHeight - gap),
                new Rect(paddingX * 3 + colWidth * 2, 0, paddingX * 3 + colWidth * 3, paddingY + smallTextHeight - gap),
                new Rect(paddingX * 4 + colWidth * 3, 0, paddingX * 4 + colWidth * 4, paddingY + smallTextHeight - gap),
                new Rect(paddingX * 5 + colWidth * 4, 0, paddingX * 5 + colWidth * 5, paddingY + smallTextHeight - gap),
                new Rect(paddingX * 2 + colWidth, paddingY * 2 + smallTextHeight, paddingX * 2 + colWidth * 2, paddingY * 2 + smallTextHeight * 2 - gap),
                new Rect(paddingX * 3 + colWidth * 2, paddingY * 2 + smallTextHeight, paddingX * 3 + colWidth * 3, paddingY * 2 + smallTextHeight * 2 - gap),
                new Rect(paddingX * 4 + colWidth * 3, paddingY * 2 + smallTextHeight, paddingX * 4 + colWidth * 4, paddingY * 2 + smallTextHeight * 2 - gap),
                new Rect(paddingX * 5 + colWidth * 4, paddingY * 2 + smallTextHeight, paddingX * 5 + colWidth * 5, paddingY * 2 + smallTextHeight * 2 - gap) };
    }

    /**
     * Call after setStock. This fills values, the key lists, showMoreButton and colorMap; nothing
     * is drawn until the next draw. Portrait branches are tried in order and the first match wins,
     * so their order decides which layout a stock gets.
     */
    public void setData(PriceBoardData priceBoard) {
        this.priceBoard = priceBoard;

        // New containers each call, so switching stocks never leaves stale keys or values;
        // colorMap is the exception, since it is kept and only added to.
        values = new DataMap();
        mainKeys = new ArrayList<DataKey<String>>();
        extraKeys = new ArrayList<DataKey<String>>();
        // The date is stored first, for both orientations, because draw, getHitRegions and onClick
        // all read it.
        values.put(dateKey, this.priceBoard.priceText);

        // Open, high and low are colored by comparing lowText, closeText and bidPriceText against
        // turnoverText. These are the texts stored below as 今开, 最高 and 最低. This runs before the
        // branches so every stock type gets these colors.
        int colorInt = PriceBoardData.colorOfChange(this.priceBoard.lowText, this.priceBoard.turnoverText);
        colorMap.put(openKey, colorInt);
        colorInt = PriceBoardData.colorOfChange(this.priceBoard.closeText, this.priceBoard.turnoverText);
        colorMap.put(highKey, colorInt);
        colorInt = PriceBoardData.colorOfChange(this.priceBoard.bidPriceText, this.priceBoard.turnoverText);
        colorMap.put(lowKey, colorInt);

        // Landscape ignores every portrait branch, including the weighted-index check and the More
        // button.
        if (landscape) {
            populateLandscape();
        } else {
            // This check runs before the other stock-type checks, so a stock that passes it never
            // reaches them.
            if (StockDetailUtil.isWeightedIndex(stock)) {
                showMoreButton = true;
                // Nearly every branch uses the same top mapping: the latest price from openText,
                // the change amount from askPriceText, the change rate from bidVolumeText, and
                // open, high and low from lowText, closeText and bidPriceText.
                values.put(lastPriceKey, this.priceBoard.openText);
                values.put(changeAmountKey, this.priceBoard.askPriceText);
                values.put(changeRateKey, this.priceBoard.bidVolumeText);
                values.put(openKey, this.priceBoard.lowText);
                values.put(highKey, this.priceBoard.closeText);
                values.put(lowKey, this.priceBoard.bidPriceText);
                values.put(volumeKey, this.priceBoard.upLimitText);
                values.put(amountKey, this.priceBoard.changeRatioText);
                values.put(prevCloseKey, this.priceBoard.turnoverText);
                mainKeys.add(openKey);
                mainKeys.add(highKey);
                mainKeys.add(lowKey);
                mainKeys.add(volumeKey);
                mainKeys.add(amountKey);
                mainKeys.add(prevCloseKey);
                // The BP value is (openText - turnoverText) × 100, rounded half up to a whole
                // number. For example, 3.25 and 3.20 give 0.05 × 100 = 5.00, shown as "5".
                // Unparseable text counts as 0.
                BigDecimal upDownBp = parseDecimal(priceBoard.openText).subtract(parseDecimal(priceBoard.turnoverText))
                        .multiply(new BigDecimal(100));
                // 涨跌BP 只显示整数
                values.put(limitBpKey, "" + upDownBp.setScale(0, BigDecimal.ROUND_HALF_UP));
                // 修改颜色
                colorInt = PriceBoardData.colorOfChange(priceBoard.openText, priceBoard.turnoverText);
                colorMap.put(limitBpKey, colorInt);
                // The two weighted values come from indexText and sectorText. Only the value for
                // today is colored, by comparing sectorText with indexText.
                values.put(prevRightsKey, priceBoard.indexText);
                values.put(todayRightsKey, priceBoard.sectorText);
                // 修改加权颜色
                colorInt = PriceBoardData.colorOfChange(priceBoard.sectorText, priceBoard.indexText);
                colorMap.put(todayRightsKey, colorInt);
                // The extra row shows BP, today's weighted value and then yesterday's, leaving the
                // fourth cell to the More button.
                extraKeys.add(limitBpKey);
                extraKeys.add(todayRightsKey);
                extraKeys.add(prevRightsKey);
            }
            else if (!stock.isDaPan() && !stock.isBankuai()) {
                // 基金
                if (stock.isJiJin() && this.priceBoard.amount > 0) {
                    // Inside the stock chain, the first branch takes JiJin stocks with a positive
                    // amount. JiJin with an amount of zero or less is routed to the next branch
                    // instead.
                    showMoreButton = true;
                    values.put(lastPriceKey, this.priceBoard.openText);
                    values.put(changeAmountKey, this.priceBoard.askPriceText);
                    values.put(changeRateKey, this.priceBoard.bidVolumeText);
                    values.put(openKey, this.priceBoard.lowText);
                    values.put(highKey, this.priceBoard.closeText);
                    values.put(lowKey, this.priceBoard.bidPriceText);
                    values.put(volumeKey, this.priceBoard.upLimitText);
                    values.put(amountKey, this.priceBoard.changeRatioText);
                    values.put(volumeRatioKey, this.priceBoard.ratioValue);
                    mainKeys.add(openKey);
                    mainKeys.add(highKey);
                    mainKeys.add(lowKey);
                    mainKeys.add(volumeKey);
                    mainKeys.add(amountKey);
                    mainKeys.add(volumeRatioKey);

                    // The net value is colored like the latest price, by colorOfChange on openText
                    // and turnoverText.
                    values.put(netValueKey, priceBoard.highText);
                    extraKeys.add(netValueKey);
                    // 净值修改颜色
                    colorInt = PriceBoardData.colorOfChange(priceBoard.openText, priceBoard.turnoverText);
                    colorMap.put(netValueKey, colorInt);
                    // The discount rate always uses one fixed color, and its text comes from
                    // priceBoard.discountRateText().
                    colorMap.put(discountRateKey, ColorUtil.getColor(R.color.em_skin_color_19));
                    values.put(discountRateKey, priceBoard.discountRateText());
                    extraKeys.add(discountRateKey);
                }
                // 债券
                else if (stock.isZhaiQuan() || ((stock.isJiJin() && priceBoard.amount <= 0))) {
                    // Bonds share this layout with JiJin whose amount is zero or less: volume
                    // ratio in the grid, then previous close, outer and inner in the extra row.
                    showMoreButton = true;
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                    values.put(this.amountKey, priceBoard.changeRatioText);// 金额
                    values.put(this.volumeRatioKey, priceBoard.ratioValue);
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.volumeKey);// 总手
                    mainKeys.add(this.amountKey);// 金额
                    mainKeys.add(this.volumeRatioKey);// 量比
                    // 附加字段
                    values.put(prevCloseKey, priceBoard.turnoverText);
                    // Outer and inner come from askVolumeText and changeText and keep the fixed
                    // colors seeded in the constructor.
                    values.put(outerDiscKey, priceBoard.askVolumeText);
                    values.put(innerDiscKey, priceBoard.changeText);
                    extraKeys.add(prevCloseKey);
                    extraKeys.add(outerDiscKey);
                    extraKeys.add(innerDiscKey);
                } else if (stock.isHuShenGeGu()) {
                    // The main grid shows turnover, volume and amount, and the extras show total
                    // value, float value and the dynamic ratio with its 动 mark.
                    showMoreButton = true;
                    values.put(lastPriceKey, this.priceBoard.openText);
                    values.put(changeAmountKey, this.priceBoard.askPriceText);
                    values.put(changeRateKey, this.priceBoard.bidVolumeText);
                    values.put(openKey, this.priceBoard.lowText);
                    values.put(highKey, this.priceBoard.closeText);
                    values.put(lowKey, this.priceBoard.bidPriceText);
                    values.put(turnoverKey, priceBoard.downLimitText);// 换手
                    values.put(volumeKey, this.priceBoard.upLimitText);// 成交量
                    values.put(amountKey, this.priceBoard.changeRatioText);// 成交金额
                    mainKeys.add(openKey);
                    mainKeys.add(highKey);
                    mainKeys.add(lowKey);
                    mainKeys.add(turnoverKey);// 换手
                    mainKeys.add(volumeKey);// 成交量
                    mainKeys.add(amountKey);// 成交金额

                    values.put(marketValueKey, priceBoard.marketValueText);
                    // The float value comes from limitStatusText and the dynamic ratio from
                    // totalValue. This branch alone uses totalValue.
                    values.put(floatValueKey, priceBoard.limitStatusText);
                    values.put(dynamicPeKey, priceBoard.totalValue);
                    extraKeys.add(marketValueKey);
                    extraKeys.add(floatValueKey);
                    extraKeys.add(dynamicPeKey);
                }

                else if (stock.isGangGu()) {
                    // HK stocks split again by code: CBBCs and warrants swap turnover for premium
                    // in the grid and get their own extras; all other HK stocks show market value,
                    // PE and PB.
                    showMoreButton = true;
                    values.put(lastPriceKey, this.priceBoard.openText);
                    values.put(changeAmountKey, this.priceBoard.askPriceText);
                    values.put(changeRateKey, this.priceBoard.bidVolumeText);
                    values.put(openKey, this.priceBoard.lowText);
                    values.put(highKey, this.priceBoard.closeText);
                    values.put(lowKey, this.priceBoard.bidPriceText);
                    // The same two code checks are repeated when the list is built, so the stored
                    // key and the listed key always match.
                    if (StockCodeUtil.isHkCbbc(stock.getStockNum()) || StockCodeUtil.isHkWarrant(stock.getStockNum())) {
                        values.put(premiumKey, priceBoard.tipText);// 溢价
                    } else {
                        values.put(turnoverKey, priceBoard.downLimitText);// 换手
                    }
                    values.put(volumeKey, this.priceBoard.upLimitText);// 成交量
                    values.put(amountKey, this.priceBoard.changeRatioText);// 成交金额
                    mainKeys.add(openKey);
                    mainKeys.add(highKey);
                    mainKeys.add(lowKey);
                    // 溢价 或 换手
                    if (StockCodeUtil.isHkCbbc(stock.getStockNum()) || StockCodeUtil.isHkWarrant(stock.getStockNum())) {
                        mainKeys.add(premiumKey);
                    } else {
                        mainKeys.add(turnoverKey);
                    }
                    mainKeys.add(volumeKey);// 成交量
                    mainKeys.add(amountKey);// 成交金额
                    // The CBBC check comes first, so a code that passes both checks gets the CBBC
                    // extras.
                    if (StockCodeUtil.isHkCbbc(stock.getStockNum())) {
                        values.put(streetRatioKey, priceBoard.streetRatioText);
                        values.put(recoveryPriceKey, priceBoard.recoveryPriceText);
                        values.put(recoveryDistanceKey, priceBoard.recoveryDistanceText);
                        extraKeys.add(streetRatioKey);
                        extraKeys.add(recoveryPriceKey);
                        extraKeys.add(recoveryDistanceKey);
                    } else if (StockCodeUtil.isHkWarrant(stock.getStockNum())) {
                        values.put(validLeverageKey, priceBoard.validLeverageText);
                        values.put(counterValueKey, priceBoard.counterValueText);
                        values.put(impliedVolatilityKey, priceBoard.impliedVolatilityText);
                        extraKeys.add(validLeverageKey);
                        extraKeys.add(counterValueKey);
                        extraKeys.add(impliedVolatilityKey);
                    } else { // 个股
                        // For ordinary HK stocks 市盈 is the peKey, so this extra cell gets the TTM
                        // mark.
                        values.put(marketValueKey, priceBoard.marketValueText);
                        values.put(peKey, priceBoard.peText);
                        values.put(netAssetKey, priceBoard.netAssetText);
                        extraKeys.add(marketValueKey);
                        extraKeys.add(peKey);
                        extraKeys.add(netAssetKey);
                    }
                }

                else if (stock.isUSA()) {
                    // US stocks use 总值 from limitStatusText in place of amount, and the extras
                    // show the 52-week high and low and PE.
                    showMoreButton = true;
                    values.put(lastPriceKey, this.priceBoard.openText);
                    values.put(changeAmountKey, this.priceBoard.askPriceText);
                    values.put(changeRateKey, this.priceBoard.bidVolumeText);
                    values.put(openKey, this.priceBoard.lowText);
                    values.put(highKey, this.priceBoard.closeText);
                    values.put(lowKey, this.priceBoard.bidPriceText);
                    values.put(turnoverKey, priceBoard.downLimitText);// 换手
                    values.put(volumeKey, this.priceBoard.upLimitText);// 成交量
                    values.put(totalValueKey, this.priceBoard.limitStatusText);// 总值
                    mainKeys.add(openKey);
                    mainKeys.add(highKey);
                    mainKeys.add(lowKey);
                    mainKeys.add(turnoverKey);// 换手
                    mainKeys.add(volumeKey);// 成交量
                    mainKeys.add(totalValueKey);// 总值

                    // 附加字段
                    values.put(high52Key, priceBoard.amplitudeText);
                    // The 52-week high and low come from amplitudeText and turnoverRateText.
                    values.put(low52Key, priceBoard.turnoverRateText);
                    values.put(peKey, priceBoard.peText);
                    extraKeys.add(high52Key);
                    extraKeys.add(low52Key);
                    extraKeys.add(peKey);
                }

                else if ((stock.isToWindowsServer() && stock.isQhTemplet()) || stock.isINE()) {
                    // Futures-template stocks (isToWindowsServer and isQhTemplet) and INE stocks
                    // show holdings and daily increase in the grid, and settlement and previous
                    // settlement as extras.
                    showMoreButton = true;
                    // 最新价格
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);
                    // Holdings come from outerVolumeText and daily increase from avgPriceText;
                    // both are drawn in the neutral color.
                    values.put(this.holdingKey, priceBoard.outerVolumeText);// 持仓
                    values.put(this.dailyGainKey, priceBoard.avgPriceText);// 日增
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.volumeKey);
                    mainKeys.add(this.holdingKey);// 持仓
                    mainKeys.add(this.dailyGainKey);// 日增
                    // 1, 结算 2,昨结

                    values.put(this.settlementKey, priceBoard.innerVolumeText);
                    // Settlement from innerVolumeText is listed before previous settlement from
                    // turnoverText.
                    values.put(this.prevSettleKey, priceBoard.turnoverText);
                    extraKeys.add(this.settlementKey);
                    extraKeys.add(this.prevSettleKey);
                } else if (stock.isWaiHui()) {
                    // Forex has no More button, which leaves the right side of the extra row
                    // empty.
                    showMoreButton = false;
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                    // The spread comes from totalText and the amplitude from entrustDiffText.
                    values.put(this.spreadKey, priceBoard.totalText);// 点差
                    values.put(this.amplitudeKey, priceBoard.entrustDiffText);//振幅
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.volumeKey);
                    mainKeys.add(this.spreadKey);// 点差
                    mainKeys.add(this.amplitudeKey);// 振幅
                    //附加字段
                    values.put(prevCloseKey, priceBoard.turnoverText);
                    extraKeys.add(prevCloseKey);

                } else if (stock.isGlobalIndex() || StockCodeUtil.isGlobalIndexCode(stock.getStockNum())) {
                    // A stock counts as a global index if either the stock flag or the code check
                    // says so. Its grid is like forex but shows amount in place of spread.
                    showMoreButton = false;
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                    values.put(this.amountKey, priceBoard.changeRatioText);// 金额
                    values.put(this.amplitudeKey, priceBoard.entrustDiffText);//振幅
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.volumeKey);// 总手
                    mainKeys.add(this.amountKey);// 金额
                    mainKeys.add(this.amplitudeKey);// 振幅
                    //附加字段
                    values.put(prevCloseKey, priceBoard.turnoverText);
                    extraKeys.add(prevCloseKey);

                } else if (stock.isStockOptions()) {//期权
                    // Options show holdings in the grid, and intrinsic value, strike and remaining
                    // days as extras.
                    showMoreButton = true;
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                    values.put(this.amountKey, priceBoard.changeRatioText);// 金额
                    values.put(this.holdingKey, priceBoard.outerVolumeText);// 持仓
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.volumeKey);// 总手
                    mainKeys.add(this.amountKey);// 金额
                    mainKeys.add(this.holdingKey);// 持仓
                    values.put(intrinsicValueKey, priceBoard.extraTextA);//内在
                    values.put(rightsKey, priceBoard.strikeText);//行权价
                    // 天 is appended to extraTextC as plain text, whatever that text holds.
                    values.put(remainingDaysKey, priceBoard.extraTextC + "天");//剩余日期
                    extraKeys.add(intrinsicValueKey);
                    extraKeys.add(rightsKey);
                    extraKeys.add(remainingDaysKey);

                } else if (stock.isGuZhi() || StockCodeUtil.isFuturesCode(stock.getStockNum())) {
                    // isGuZhi stocks and futures codes share this layout: holdings in the grid,
                    // and previous settlement, outer and inner as extras.
                    showMoreButton = true;
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                    values.put(this.amountKey, priceBoard.changeRatioText);// 金额
                    values.put(this.holdingKey, priceBoard.outerVolumeText); //持仓
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.volumeKey);// 总手
                    mainKeys.add(this.amountKey);// 金额
                    mainKeys.add(this.holdingKey);// 持仓

                    values.put(prevSettleKey, priceBoard.turnoverText); //昨结
                    values.put(outerDiscKey, priceBoard.askVolumeText);
                    values.put(innerDiscKey, priceBoard.changeText);
                    extraKeys.add(prevSettleKey);
                    extraKeys.add(outerDiscKey);
                    extraKeys.add(innerDiscKey);
                } else if (StockCodeUtil.isIndexCode(stock.getStockNum())
                || StockCodeUtil.isSectorCode(stock.getStockNum())) {
                    // This branch handles index or sector codes whose stock is neither DaPan nor
                    // Bankuai. It shows up, flat and down counts, colored for up and down only.
                    showMoreButton = false;
                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    // 主要字段
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                    values.put(this.amountKey, priceBoard.changeRatioText);// 金额
                    values.put(this.turnoverKey, priceBoard.downLimitText);// 换手
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(turnoverKey);
                    mainKeys.add(this.volumeKey);// 总手
                    mainKeys.add(this.amountKey);// 金额

                    // The flat count comes from extraTextG and is listed between up and down,
                    // though it is stored after them here.
                    values.put(this.upCountKey, priceBoard.extraTextE);
                    values.put(this.flatCountKey, priceBoard.extraTextG);
                    values.put(this.downCountKey, priceBoard.extraTextF);
                    extraKeys.add(upCountKey);
                    extraKeys.add(flatCountKey);
                    extraKeys.add(downCountKey);
                } else {
                    // The fallback branch lists its keys in a different order: high, open and
                    // volume in the first row, then low, turnover and amount.
                    showMoreButton = false;

                    values.put(this.lastPriceKey, this.priceBoard.openText);
                    values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                    values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                    values.put(this.highKey, this.priceBoard.closeText);
                    values.put(this.openKey, this.priceBoard.lowText);
                    values.put(this.volumeKey, this.priceBoard.upLimitText);
                    values.put(this.lowKey, this.priceBoard.bidPriceText);
                    values.put(this.turnoverKey, this.priceBoard.downLimitText);
                    values.put(this.amountKey, this.priceBoard.changeRatioText);

                    // The draw order follows this list, not the order of the puts above.
                    mainKeys.add(this.highKey);
                    mainKeys.add(this.openKey);
                    mainKeys.add(this.volumeKey);
                    mainKeys.add(this.lowKey);
                    mainKeys.add(this.turnoverKey);
                    mainKeys.add(this.amountKey);

                    values.put(marketValueKey, priceBoard.marketValueText);
                    values.put(floatValueKey, priceBoard.limitStatusText);
                    values.put(peKey, priceBoard.peText);
                    values.put(netAssetKey, priceBoard.netAssetText);

                    // Four extras fill every extra cell; showMoreButton is false here, so nothing
                    // is drawn over the fourth.
                    extraKeys.add(marketValueKey);
                    extraKeys.add(floatValueKey);
                    extraKeys.add(peKey);
                    extraKeys.add(netAssetKey);
                }
            }
            // 大盘或板块
            else {
                // DaPan and Bankuai stocks always get the More button and the up, flat and down
                // counts.
                showMoreButton = true;
                values.put(this.lastPriceKey, this.priceBoard.openText);
                values.put(this.changeAmountKey, this.priceBoard.askPriceText);
                values.put(this.changeRateKey, this.priceBoard.bidVolumeText);
                // 主要字段
                values.put(this.openKey, this.priceBoard.lowText);
                values.put(this.highKey, this.priceBoard.closeText);
                values.put(this.lowKey, this.priceBoard.bidPriceText);
                values.put(this.turnoverKey, priceBoard.downLimitText);// 换手
                values.put(this.volumeKey, this.priceBoard.upLimitText);// 总手
                values.put(this.amountKey, priceBoard.changeRatioText);// 金额
                mainKeys.add(this.openKey);
                mainKeys.add(this.highKey);
                mainKeys.add(this.lowKey);
                mainKeys.add(this.turnoverKey);// 换手
                mainKeys.add(this.volumeKey);// 总手
                mainKeys.add(this.amountKey);// 金额
                // 附加字段
                values.put(this.upCountKey, priceBoard.extraTextE);
                // The same count fields as the index-code branch: up from extraTextE, flat from
                // extraTextG, down from extraTextF.
                values.put(this.flatCountKey, priceBoard.extraTextG);
                values.put(this.downCountKey, priceBoard.extraTextF);
                extraKeys.add(upCountKey);
                extraKeys.add(flatCountKey);
                extraKeys.add(downCountKey);

            }
        }
    }

    /**
     * Only the main grid is filled, with eight cells over two rows of four. The More button is
     * disabled in every branch and no extra keys are added.
     */
    private void populateLandscape() {

        // The first matching check wins: US, then options, then HK, then index code, then
        // everything else.
        if (stock.isUSA()) {
            showMoreButton = false;
            values.put(lastPriceKey, priceBoard.openText);
            values.put(changeAmountKey, priceBoard.askPriceText);
            values.put(changeRateKey, priceBoard.bidVolumeText);
            values.put(openKey, priceBoard.lowText);
            values.put(highKey, priceBoard.closeText);
            values.put(lowKey, priceBoard.bidPriceText);
            values.put(high52Key, priceBoard.amplitudeText);
            values.put(turnoverKey, priceBoard.downLimitText);// 换手
            values.put(volumeKey, priceBoard.upLimitText);// 成交量
            values.put(amountKey, priceBoard.changeRatioText);// 成交金额

            values.put(low52Key, priceBoard.turnoverRateText);
            mainKeys.add(openKey);
            mainKeys.add(highKey);
            mainKeys.add(lowKey);
            // The 52-week high and low take the fourth cell of each row.
            mainKeys.add(high52Key);
            mainKeys.add(turnoverKey);// 换手
            mainKeys.add(volumeKey);// 成交量
            mainKeys.add(amountKey);// 成交金额
            mainKeys.add(low52Key);
        } else if (stock.isStockOptions()) {//期权
            // Options put intrinsic value, strike and remaining days into the grid, since
            // landscape has no extra row.
            showMoreButton = false;
            values.put(lastPriceKey, priceBoard.openText);
            values.put(changeAmountKey, priceBoard.askPriceText);
            values.put(changeRateKey, priceBoard.bidVolumeText);
            // 主要字段
            values.put(openKey, priceBoard.lowText);
            values.put(highKey, priceBoard.closeText);
            values.put(lowKey, priceBoard.bidPriceText);
            values.put(intrinsicValueKey, priceBoard.extraTextA);//内在
            values.put(volumeKey, priceBoard.upLimitText);//总手
            values.put(amountKey, priceBoard.changeRatioText);//成交金额
            values.put(rightsKey, priceBoard.strikeText);//行权价
            values.put(remainingDaysKey, priceBoard.extraTextC + "天");//剩余日期

            mainKeys.add(openKey);
            mainKeys.add(highKey);
            mainKeys.add(lowKey);
            mainKeys.add(intrinsicValueKey);
            mainKeys.add(volumeKey);// 总手
            mainKeys.add(amountKey);// 金额

            mainKeys.add(rightsKey);
            mainKeys.add(remainingDaysKey);

        } else if (stock.isGangGu()) {
            // HK stocks start with market value, turnover and float value; CBBCs and warrants then
            // replace those three in place.
            showMoreButton = false;
            values.put(lastPriceKey, priceBoard.openText);
            values.put(changeAmountKey, priceBoard.askPriceText);
            values.put(changeRateKey, priceBoard.bidVolumeText);
            // 主要字段
            values.put(openKey, priceBoard.lowText);
            values.put(highKey, priceBoard.closeText);
            values.put(lowKey, priceBoard.bidPriceText);
            values.put(marketValueKey, priceBoard.marketValueText);
            values.put(turnoverKey, priceBoard.downLimitText);
            values.put(volumeKey, priceBoard.upLimitText);
            values.put(amountKey, priceBoard.changeRatioText);
            values.put(floatValueKey, priceBoard.limitStatusText);

            mainKeys.add(openKey);
            mainKeys.add(highKey);
            mainKeys.add(lowKey);
            mainKeys.add(marketValueKey);
            mainKeys.add(turnoverKey);
            mainKeys.add(volumeKey);
            mainKeys.add(amountKey);
            mainKeys.add(floatValueKey);
            // 特殊品种替换部分字段
            if (StockCodeUtil.isHkCbbc(stock.getStockNum())) {
                values.put(premiumKey, priceBoard.tipText);
                values.put(streetRatioKey, priceBoard.streetRatioText);
                values.put(recoveryPriceKey, priceBoard.recoveryPriceText);
                // Each set replaces a key at its own index, which keeps the cell positions.
                // indexOf finds each key because it was added just above.
                mainKeys.set(mainKeys.indexOf(turnoverKey), premiumKey);
                mainKeys.set(mainKeys.indexOf(marketValueKey), streetRatioKey);
                mainKeys.set(mainKeys.indexOf(floatValueKey), recoveryPriceKey);
            } else if (StockCodeUtil.isHkWarrant(stock.getStockNum())) {
                values.put(premiumKey, priceBoard.tipText);
                values.put(counterValueKey, priceBoard.counterValueText);
                values.put(impliedVolatilityKey, priceBoard.impliedVolatilityText);
                mainKeys.set(mainKeys.indexOf(turnoverKey), premiumKey);
                mainKeys.set(mainKeys.indexOf(marketValueKey), counterValueKey);
                mainKeys.set(mainKeys.indexOf(floatValueKey), impliedVolatilityKey);
            }
        }
        else if (StockCodeUtil.isIndexCode(stock.getStockNum())) {
            // Seven keys fill only seven of the eight landscape cells, so the last cell of the
            // second row stays empty.
            showMoreButton = false;
            values.put(lastPriceKey, priceBoard.openText);
            values.put(changeAmountKey, priceBoard.askPriceText);
            values.put(changeRateKey, priceBoard.bidVolumeText);
            values.put(openKey, priceBoard.lowText);
            values.put(highKey, priceBoard.closeText);
            values.put(lowKey, priceBoard.bidPriceText);
            values.put(marketValueKey, priceBoard.marketValueText);
            values.put(turnoverKey, priceBoard.downLimitText);
            values.put(volumeKey, priceBoard.upLimitText);
            values.put(amountKey, priceBoard.changeRatioText);

            mainKeys.add(openKey);
            mainKeys.add(highKey);
            mainKeys.add(lowKey);
            mainKeys.add(marketValueKey);
            mainKeys.add(turnoverKey);
            mainKeys.add(volumeKey);
            mainKeys.add(amountKey);
        } else {
            // The default landscape grid: open, high, low and market value on the first row;
            // turnover, volume, amount and float value on the second.
            showMoreButton = false;
            values.put(lastPriceKey, priceBoard.openText);
            values.put(changeAmountKey, priceBoard.askPriceText);
            values.put(changeRateKey, priceBoard.bidVolumeText);
            values.put(openKey, priceBoard.lowText);
            values.put(highKey, priceBoard.closeText);
            values.put(lowKey, priceBoard.bidPriceText);
            values.put(marketValueKey, priceBoard.marketValueText);
            values.put(turnoverKey, priceBoard.downLimitText);
            values.put(volumeKey, priceBoard.upLimitText);
            values.put(amountKey, priceBoard.changeRatioText);

            values.put(floatValueKey, priceBoard.limitStatusText);
            mainKeys.add(openKey);
            mainKeys.add(highKey);
            mainKeys.add(lowKey);
            mainKeys.add(marketValueKey);
            mainKeys.add(turnoverKey);
            mainKeys.add(volumeKey);
            mainKeys.add(amountKey);
            mainKeys.add(floatValueKey);
        }
    }

    /**
     * Turns board text into a number for the BP calculation. Text that BigDecimal cannot parse
     * becomes zero; only NumberFormatException is caught, so a null string is not turned into
     * zero.
     */
    private static BigDecimal parseDecimal(String value) {
        BigDecimal decimal;
        try {
            decimal = new BigDecimal(value);
        } catch (NumberFormatException e) {
            // The zero fallback lets the BP subtraction go ahead. For example, an unparseable
            // first value with 3.20 as the second gives (0 - 3.20) × 100 = -320.
            decimal = new BigDecimal(0);
        }
        return decimal;
    }

    /**
     * Must be called before setData, since the branch choice there reads this stock. Changing it
     * later has no effect until setData runs again.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }
}
