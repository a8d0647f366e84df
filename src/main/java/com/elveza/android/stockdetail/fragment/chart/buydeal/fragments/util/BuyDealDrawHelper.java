/*
 * Draws the order-book and trade-tick tables of a quote detail screen onto an Android Canvas, with
 * one static method per market or protocol layout, each turning a DataMap of quote fields into
 * rows of time, price, volume and amount text. The table methods share one path: split the border
 * into rows from its height, fill every row with dashes when there is no data, otherwise read each
 * row, format it through NumberFormatUtil, size and colour the caller's Paint with fitTextPaint,
 * and draw it at fixed column edges. Level tables read numbered fields through readVolumePair or
 * readLevelTriple. Tick tables keep only the newest emptyCount items and compare each volume with
 * the one before it to draw an up or down arrow. The static linePaint and the four arrow bitmaps
 * are shared by every call, and each table method catches and logs its own exceptions, leaving on
 * the canvas whatever was drawn before the failure.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elveza.android.stock.R;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5503.QuoteDetailProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.stock.bean.Stock;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class BuyDealDrawHelper {

    public static byte flag = 0;

    /**
     * Shared stroke paint for the 2px separator lines. The static block gives it a first colour,
     * but every method that draws with it sets the colour again from ColorUtil just before
     * drawing, so lines use the colour current at draw time rather than the one read when the
     * class loaded.
     */
    public static final Paint linePaint = new Paint();

    static {
        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        linePaint.setStrokeWidth(2);
    }

    /**
     * 保存上一条成交价，为空时取本条的值
     */
    private static final DataKey<Long> prevPriceKey = DataKey.of("上一条成交价");

    /**
     * Arrow bitmaps marking a rising or falling tick volume, as a default pair and a pair for the
     * WHITE theme. getUpArrow and getDownArrow choose between the pairs on every call.
     */
    private static final Bitmap upArrow;
    private static final Bitmap downArrow;
    private static final Bitmap upArrowWhite;
    private static final Bitmap downArrowWhite;

    static {
        // Builds the four arrows once, when the class loads, so AppContext must already hold a
        // context with resources the first time this class is touched. Their height is 0.6 times
        // the full line height (bottom minus top) of 12dp text; a 40px line, for example, gives
        // (int) 24.0 = 24px arrows.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtil.dpToPx(12f));
        float textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        Bitmap upArrow1 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.price_up_arrow);
        Bitmap downArrow1 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.price_down_arrow);
        // Only the height is scaled, with filtering off. The down arrow is given the up arrow's
        // source width, so both arrows of a pair have the same size and sit in the same spot of
        // the quantity column.
        upArrow = Bitmap.createScaledBitmap(upArrow1, upArrow1.getWidth(), (int) (0.6f * textHeight), false);
        downArrow = Bitmap.createScaledBitmap(downArrow1, upArrow1.getWidth(), (int) (0.6f * textHeight), false);

        Bitmap upArrow2 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.price_up_arrow_whitemode);
        Bitmap downArrow2 = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.price_down_arrow_whitemode);
        upArrowWhite = Bitmap.createScaledBitmap(upArrow2, upArrow2.getWidth(), (int) (0.6f * textHeight), false);
        downArrowWhite = Bitmap.createScaledBitmap(downArrow2, upArrow2.getWidth(), (int) (0.6f * textHeight), false);
    }

    /**
     * 将时间转换成串,时分秒形式
     */
    public static String formatTime(long num) {
        // Hours and minutes only: 93005 gives 09:30.
        return formatTime(num, false);
    }

    /**
     * Left-pads the number with zeros to six digits, then inserts colons. 93005 becomes 093005,
     * then 09:3005 after the insert at index 2, then 09:30:05 after the insert at index 5, an
     * index that already counts the first colon. With isShowSec false only the first five
     * characters, 09:30, are returned.
     */
    public static String formatTime(long num, boolean isShowSec) {
        StringBuilder sb = new StringBuilder(String.valueOf(num));
        // Only pads; a number longer than six digits is neither padded nor cut, so 1234567 becomes
        // 12:34:567. The digits are never checked as a valid time of day.
        while (sb.length() < 6)
            sb.insert(0, '0');
        sb.insert(2, ':');
        sb.insert(5, ':');
        return isShowSec ? sb.toString() : sb.substring(0, 5);
    }

    /**
     * Prepares p to draw text into a column of rectWidth pixels. reset drops every earlier setting
     * of the paint (size, colour, alignment, style), so a caller must configure p through this
     * call or after it, never before. The text size starts at 12dp and drops one pixel per pass
     * until the measured text fits. If rectWidth is zero or less, the loop stops after one pass at
     * 12dp. Integer.MAX_VALUE also keeps 12dp, since any text fits. At 36px, a text measuring
     * 100px in a 90px column steps to 35, 34 and so on, until it measures at most 90.
     */
    public static void fitTextPaint(Paint p, String text, int rectWidth, int color, Paint.Align align) {

        p.reset();
        p.setAntiAlias(true);

        p.setStyle(Paint.Style.FILL);
        int count = DensityUtil.dpToPx(12f);
        // A do-while, so the first pass always runs, and each test measures the text at the size
        // that was just applied.
        do {
            p.setTextSize(count);
            count--;
        } while ((p.measureText(text) > rectWidth) && (rectWidth > 0));

        // Colour and alignment are set last because the reset above would have cleared them.
        p.setColor(color);
        p.setTextAlign(align);
    }

    /**
     * Fills a header cell with the background skin colour, draws its label centred at 14dp in a
     * second colour, and rules a separator along the cell's top edge. p is not reset here, so the
     * fill uses whatever style p already holds.
     */
    public static void drawHeaderCell(Canvas canvas, Rect rect, Paint p) {
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(DensityUtil.dpToPx(14f));
        Paint.FontMetrics fm = p.getFontMetrics();
        // Vertical centring: baseline = centerY + lineHeight / 2 − bottom places the middle of the
        // font's top-to-bottom box on the cell centre. For example, top −28 and bottom 7 give a
        // line height of 35; with centerY 100 the baseline is 100 + 17.5 − 7 = 110.5.
        float textHeight = (fm.bottom - fm.top) * 0.5f + rect.centerY() - fm.bottom;

        p.setColor(ColorUtil.getColor(R.color.em_skin_color_2));
        canvas.drawRect(rect, p);
        p.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        canvas.drawText("", rect.centerX(), textHeight, p);
        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, linePaint);
    }

    /**
     * Draws one text cell. It fills the background, draws the text centred both ways and shrunk to
     * the cell width less 10dp, and then rules the top separator.
     */
    public static void drawTextCell(Canvas canvas, RectF rect, Paint p, String text, boolean down) {
        // Reset before the fill, so text size or style left over from an earlier cell cannot
        // change how the background rectangle is painted.
        p.reset();
        p.setAntiAlias(true);
        p.setColor(ColorUtil.getColor(R.color.em_skin_color_2));
        canvas.drawRect(rect, p);
        // down picks the text colour. When true it reads em_skin_color_3 straight from the context
        // resources; otherwise it reads em_skin_color_12 through ColorUtil.
        int color = (down ? AppContext.getContext().getResources().getColor(R.color.em_skin_color_3) : ColorUtil.getColor(R.color.em_skin_color_12));
        fitTextPaint(p, text, (int) (rect.width() - DensityUtil.dpToPx(10f)), color, Paint.Align.CENTER);

        // Metrics are read after fitTextPaint, so the centring matches the size the text was
        // shrunk to.
        float textHeight = (p.getFontMetrics().bottom - p.getFontMetrics().top) * 0.5f + rect.centerY() - p.getFontMetrics().bottom;
        canvas.drawText(text, rect.centerX(), textHeight, p);
        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, linePaint);
    }

    /**
     * Draws a row with a centred 12dp label and an optional bitmap beside it, under a separator at
     * the row's top.
     */
    public static void drawBitmapCell(Canvas canvas, RectF rect, Paint p, Bitmap bitmap) {

        linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
        // The separator runs from x 0 to the canvas width, not the rect's edges, so it spans every
        // column of the row.
        canvas.drawLine(0, rect.top, canvas.getWidth(), rect.top, linePaint);

        fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.CENTER);
        Paint.FontMetrics fm = p.getFontMetrics();
        float baseline = (fm.bottom - fm.top) / 2.0f + rect.centerY() - fm.bottom;
        canvas.drawText("", canvas.getWidth() / 2, baseline, p);
        // The bitmap's left edge sits at centerX plus half the label's measured width, which is
        // the right end of a label centred on centerX. The bitmap is centred on the row
        // vertically. A null bitmap leaves only the label.
        if (bitmap != null)
            canvas.drawBitmap(bitmap, p.measureText("") * 0.5f + rect.centerX(), rect.centerY() - bitmap.getHeight() * 0.5f, p);

    }

    /**
     * The theme is checked on each call, so a skin switch shows on the next draw without
     * rebuilding any bitmap.
     */
    private static Bitmap getDownArrow() {
        return SkinManager.getTheme() == SkinTheme.WHITE ? downArrowWhite : downArrow;
    }

    /**
     * Same theme test as getDownArrow, for the rising arrow.
     */
    private static Bitmap getUpArrow() {
        return SkinManager.getTheme() == SkinTheme.WHITE ? upArrowWhite : upArrow;
    }

    /**
     * 沪深行情 成交分细
     */
    public static void drawHsDealDetail(final Canvas cv, final RectF border, final Paint p,
            final DataMap data, int emptyCount, int reserveDec, long lastClose) {
        // One try spans the whole table, so a failing read logs an error and ends the drawing
        // mid-table instead of throwing out of the draw pass.
        try {
            // Column layout shared by the tables below. The time column starts at x = space. The
            // quantity column is right-aligned at space + 30dp + 37dp. The amount column is
            // right-aligned at width − space. The x positions count from canvas 0 rather than
            // border.left, while row baselines add border.top.
            int space = DensityUtil.dpToPx(2f);
            int timeCellWidth = DensityUtil.dpToPx(30f);
            int quantityCellWidth = DensityUtil.dpToPx(37f);
            int turnoverCellWidth = DensityUtil.dpToPx(37f);
            float height = border.height();
            float width = border.width();

            // emptyCount is the fixed number of rows: the height is split evenly among them
            // however many items arrive.
            float everyCellHeight = height / emptyCount;
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.bottom - fm.top;

            // With no data, or reserveDec −1, each row shows a dash in all three columns and the
            // method returns without reading any field.
            if (data == null || reserveDec == -1) {
                for (int i = 0; i < emptyCount; i++) {
                    // Row i's centre is the mean of its top i·h and its bottom (i + 1)·h, then the
                    // same centring as drawHeaderCell is applied. With h 40 and i 2, the centre is
                    // (80 + 120) / 2 = 100, plus border.top, plus lineHeight / 2 − bottom.
                    float baseline = border.top + (i * everyCellHeight + (i + 1) * everyCellHeight) / 2 + textHeight / 2 - fm.bottom;
                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    cv.drawText(NumberFormatUtil.DASH, space, baseline, p);

                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(NumberFormatUtil.DASH, space + timeCellWidth + quantityCellWidth, baseline, p);

                    cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
                }
                return;
            }

            // Keeps only the tail of the levels array, the last emptyCount items. With 12 items
            // and 10 rows, offsetInd is 2 and items 2 to 11 are copied. With 6 items, offsetInd is
            // 0, all six are kept, and the last four rows go to the dash filler below.
            DataMap[] levelsOld = data.get(Protocol5058Fields.levels);
            int offsetInd = Math.max(0, levelsOld.length - emptyCount);
            DataMap[] levels;
            levels = new DataMap[levelsOld.length - offsetInd];
            // arraycopy copies references, so levels[0] is the very DataMap the caller holds, and
            // the put below writes into the caller's data.
            System.arraycopy(levelsOld, offsetInd, levels, 0, levels.length);
            // When items were dropped, the volume of the last dropped item is stored on the first
            // kept item under prevPriceKey, so the first row's arrow compares with its real
            // predecessor. With offsetInd 0 nothing is written. The first row then uses whatever
            // that key already holds on the item, or its own volume when the key is absent.
            if (offsetInd > 0) {
                levels[0].put(prevPriceKey, levelsOld[offsetInd - 1].get(Protocol5058Fields.volume));
            }
            for (int i = 0; i < levels.length; i++) {
                float baseline = border.top + (i * everyCellHeight + (i + 1) * everyCellHeight) / 2 + textHeight / 2 - fm.bottom;
                DataMap item = levels[i];

                // The time field is narrowed through intValue before it is widened back to long.
                long aTime = item.get(Protocol5058Fields.time).intValue();
                long aVolume = item.get(Protocol5058Fields.volume);
                long aMoney = item.get(Protocol5058Fields.amount);
                int trend = 0;
                // The trend field may be absent; trend then stays 0, which selects the flat amount
                // colour.
                if (item.get(Protocol5058Fields.trend) != null) {
                    trend = item.get(Protocol5058Fields.trend).toValue();
                }

                // 时间列显示
                String timeDisplay = formatTime(aTime);
                // 量列显示
                String quantityDisplay = NumberFormatUtil.formatLongOrDash(aVolume, reserveDec);
                // 额列显示
                String turnoverDisplay = aVolume == 0 && aMoney == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(aMoney);

                // 画时间
                fitTextPaint(p, timeDisplay, timeCellWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                // The time text is shrunk to fit the 30dp column and drawn left-aligned from the
                // left padding.
                cv.drawText(timeDisplay, space, baseline, p);

                // 画量
                fitTextPaint(p, quantityDisplay, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(aVolume, lastClose)), Paint.Align.RIGHT);
                // Right-aligned, so the x value is the quantity column's right edge. Its colour
                // comes from compareLongSign of the volume against lastClose, and getPriceColor
                // maps that result onto the up, down or flat skin colour. The amount is a dash
                // only when both volume and amount are zero.
                cv.drawText(quantityDisplay, space + timeCellWidth + quantityCellWidth, baseline, p);

                // 画额
                fitTextPaint(p, turnoverDisplay, turnoverCellWidth, trend == 1 ? ColorUtil.getColor(R.color.em_skin_color_19) : trend == 2 ?
                        ColorUtil.getColor(R.color.em_skin_color_20) : ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                // Amount colour by trend: 1 gives em_skin_color_19, 2 gives em_skin_color_20, and
                // any other value gives em_skin_color_12.
                cv.drawText(turnoverDisplay, width - space, baseline, p);

                // Predecessor volume for the arrow. For i > 0 it is the previous kept row. For row
                // 0 it is the stored prevPriceKey value, or else the row's own volume, which makes
                // the two equal so no arrow is drawn.
                long lastQuantity;
                if (i == 0) {
                    if (levels[0].get(prevPriceKey) == null) {
                        lastQuantity = levels[0].get(Protocol5058Fields.volume); // 首次打开容错
                    } else {
                        lastQuantity = levels[0].get(prevPriceKey);
                    }
                } else {
                    lastQuantity = levels[i - 1].get(Protocol5058Fields.volume);
                }

                // A strictly greater volume draws the up arrow and a strictly smaller one the down
                // arrow; equal volumes draw none. The arrow's left edge sits on the quantity
                // column's right edge and its bottom on the baseline. Volumes 300, 500, 500, 200
                // give no arrow for the first row (it has its own volume as predecessor), then up,
                // none and down.
                if (aVolume > lastQuantity) {
                    cv.drawBitmap(getUpArrow(),
                            space + timeCellWidth + quantityCellWidth,
                            baseline - getUpArrow().getHeight(), p);
                } else if (aVolume < lastQuantity) {
                    cv.drawBitmap(getDownArrow(),
                            space + timeCellWidth + quantityCellWidth,
                            baseline - getDownArrow().getHeight(), p);
                }
            }
            // Rows with no item, when fewer items than emptyCount arrived, get dashes in all three
            // columns.
            for (int i = levels.length; i < emptyCount; i++) {
                float baseline = border.top + (i * everyCellHeight + (i + 1) * everyCellHeight) / 2
                        + textHeight / 2 - fm.bottom;
                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                cv.drawText(NumberFormatUtil.DASH, space, baseline, p);

                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(NumberFormatUtil.DASH, space + timeCellWidth + quantityCellWidth, baseline, p);
                cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
            }
        } catch (Exception e) {
            // Logs and returns. Rows already drawn stay on the canvas.
            Logger2.error("BuyDealHelper", "drawHSDealDetailOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 沪深行情 买卖五/三/一档
     */
    public static void drawHsBuySell(final Canvas cv, final RectF border, final Paint p,
            final DataMap data, int emptyCount, int reserveDec, long oprice) {
        // All drawing runs inside one try, as in drawHsDealDetail.
        try {
            int space = DensityUtil.dpToPx(2f);
            int timeCellWidth = DensityUtil.dpToPx(30f);
            int quantityCellWidth = DensityUtil.dpToPx(37f);
            int turnoverCellWidth = DensityUtil.dpToPx(37f);
            float width = border.width();
            float height = border.height();

            // The border splits at its centre into an upper and a lower half. Each half holds
            // emptyCount rows, sharing the half height less 6px. A 400px border with 5 rows gives
            // (200 − 6) / 5 = 38.8px per row.
            float everyCellHeight = (height / 2 - 2.0f * 3) / emptyCount;
            linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
            // Divider between the halves, from x 0 to the border width at the border's vertical
            // centre.
            cv.drawLine(0, border.centerY(), width, border.centerY(), linePaint);
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_9_1), Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.bottom - fm.top;

            // With no data, or reserveDec −1, the level numbers are still drawn in the first
            // column, and both value columns get dashes.
            if (data == null || reserveDec == -1)// 未获取到数据时显示--
            {
                for (int j = 0; j < emptyCount * 2; j++) {
                    String quantityDisplay = NumberFormatUtil.DASH;
                    String turnoverDisplay = NumberFormatUtil.DASH;

                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    float baseline;
                    if (j < emptyCount) {
                        // Upper rows are numbered from emptyCount down to 1. Their baselines are
                        // measured from canvas 0, without border.top, and set 3px below the
                        // centred position. With 5 rows, j 0 to 4 carry labels 5 to 1.
                        baseline = (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + 3 + textHeight / 2 - fm.bottom;
                        cv.drawText("" + (emptyCount - j), space, baseline, p);
                    } else {
                        // Lower rows start at height / 2 + 3 and are numbered 1 up to emptyCount.
                        // j − emptyCount gives the row index inside the lower half, so with 5 rows
                        // j 5 to 9 carry labels 1 to 5.
                        baseline = 1.0f * height / 2 + 3
                                + ((j - emptyCount) * everyCellHeight
                                + (j - (emptyCount - 1)) * everyCellHeight) / 2 + textHeight / 2
                                - fm.bottom;
                        cv.drawText((j - (emptyCount - 1)) + "", space, baseline, p);
                    }

                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(quantityDisplay, space + timeCellWidth + quantityCellWidth, baseline, p);
                    cv.drawText(turnoverDisplay, width - space, baseline, p);
                }
                return;
            }

            // startOrder puts the read window around orders 9 and 10. Five rows read orders 5 to
            // 14, three rows read 7 to 12, and one row reads 9 and 10. Any other count starts at
            // 5, so ten rows would read orders 5 to 24, and orders past 19 come back from
            // readVolumePair as zeros.
            int startOrder = 0;
            switch (emptyCount) {
                case 5:
                    startOrder = 0 + 5;
                    break;
                case 3:
                    startOrder = 0 + 7;
                    break;
                case 1:
                    startOrder = 0 + 9;
                    break;
                default:
                    startOrder = 0 + 5;
                    break;
            }
            long viewVolume, viewAmount = 0;
            String quantityDisplay, turnoverDisplay;

            for (int j = 0; j < emptyCount * 2; j++) {
                // Row j reads order j + startOrder. With 5 rows, the top row (label 5) reads order
                // 5 and the bottom row (also label 5) reads order 14.
                long[] volumeWithAmount = readVolumePair(data, j + startOrder);
                viewVolume = volumeWithAmount[0];
                viewAmount = volumeWithAmount[1];

                quantityDisplay = NumberFormatUtil.formatLongOrDash(viewVolume, reserveDec);
                // The amount shows a dash only when both volume and amount of the level are zero.
                turnoverDisplay = viewVolume == 0 && viewAmount == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(viewAmount);

                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);

                float baseline = 0F;
                if (j < emptyCount) {
                    baseline = (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + 3 + textHeight / 2 - fm.bottom;
                    cv.drawText("" + (emptyCount - j), space, baseline, p);
                } else {
                    baseline = 1.0f * height / 2 + 3 + ((j - emptyCount) * everyCellHeight + (j - (emptyCount - 1)) * everyCellHeight)
                            / 2 + textHeight / 2 - fm.bottom;
                    cv.drawText((j - (emptyCount - 1)) + "", space, baseline, p);
                }
                // 画量
                fitTextPaint(p, quantityDisplay, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(viewVolume, oprice)), Paint.Align.RIGHT);
                // Quantity is right-aligned at the quantity column edge and coloured by comparing
                // the volume with oprice through compareLongSign and getPriceColor.
                cv.drawText(quantityDisplay, space + timeCellWidth + quantityCellWidth, baseline, p);

                // 画额
                fitTextPaint(p, quantityDisplay, turnoverCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                // The amount is drawn in the flat colour em_skin_color_12 at the right edge.
                cv.drawText(turnoverDisplay, width - space, baseline, p);
            }
        } catch (Exception e) {
            Logger2.error("BuyDealHelper", "drawHSBuySellOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 美股买卖一档
     */
    public static void drawUsBuySell(Canvas cv, RectF border, Paint p, DataMap map, Stock stock) {
        // The display strings are declared outside the try but are given values only inside it.
        String bidPriceStr;
        String bidQuantityStr;
        String askPriceStr;
        String askQuantityStr;
        try {
            int space = DensityUtil.dpToPx(2f);
            int timeCellWidth = DensityUtil.dpToPx(30f);
            int quantityCellWidth = DensityUtil.dpToPx(37f);
            int turnoverCellWidth = DensityUtil.dpToPx(37f);
            // Width comes from the canvas rather than the border, so the right column sits at the
            // canvas edge.
            int width = cv.getWidth();

            linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
            cv.drawLine(0, border.centerY(), width, border.centerY(), linePaint);
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            float textHeight = p.getFontMetrics().bottom - p.getFontMetrics().top;
            // The two baselines centre text in the upper half (0 to centerY) and the lower half
            // (centerY to bottom). With centerY 60, bottom 120, a 30px line and a bottom metric of
            // 6, the bid baseline is 45 − 6 = 39 and the ask baseline is 105 − 6 = 99.
            float bidBaseline = (border.centerY() + textHeight) * 0.5f - p.getFontMetrics().bottom;
            float askBaseline = (textHeight + (border.centerY() + border.bottom)) * 0.5f - p.getFontMetrics().bottom;

            // isWaiHui selects the layout. WaiHui stocks get a label column and a single price
            // column at the right edge. Other stocks get label, price and quantity columns. The
            // label is sized without a width limit for WaiHui and within the 30dp time column
            // otherwise.
            if (stock.isWaiHui()) {
                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.LEFT);
                cv.drawText("", space, bidBaseline, p);
                cv.drawText("", space, askBaseline, p);
            } else {
                fitTextPaint(p, "", timeCellWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                cv.drawText("", space, bidBaseline, p);
                cv.drawText("", space, askBaseline, p);
            }

            if (map != null)// 判断当前是否为有效数据，否则使用默认数值填入进行显示
            {
                // referencePrice is the base against which both prices are coloured.
                long oprice = map.get(StockDetailFields.referencePrice);
                long settlePrice = map.get(StockDetailFields.settlePrice);

                // Stocks that use yesterday's settlement are coloured against settlePrice instead.
                if (stock.isUseYesterdaySettle()) {
                    oprice = settlePrice;
                }
                // priceScale and volumeScale are narrowed to short before formatting.
                short scale = map.get(StockDetailFields.priceScale).shortValue();
                short reserveDec = map.get(StockDetailFields.volumeScale).shortValue();
                long viewPrice = map.get(StockDetailFields.bidPrice);
                long viewPrice1 = map.get(StockDetailFields.askPrice);
                long viewVolume = map.get(StockDetailFields.bidAmount);
                long viewVolume1 = map.get(StockDetailFields.askAmount);

                // Both prices go through formatOptionalValue with the volume scale, the price
                // scale and the WaiHui flag.
                bidPriceStr = NumberFormatUtil.formatOptionalValue(viewPrice, reserveDec, scale, stock.isWaiHui());
                // A quantity is a dash only when its price and its volume are both zero.
                bidQuantityStr = viewPrice == 0 && viewVolume == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(viewVolume);
                askPriceStr = NumberFormatUtil.formatOptionalValue(viewPrice1, reserveDec, scale, stock.isWaiHui());
                askQuantityStr = viewPrice1 == 0 && viewVolume1 == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(viewVolume1);

                if (stock.isWaiHui()) {
                    // For WaiHui each price is fitted against an unlimited width, so it stays at
                    // 12dp, and is coloured against oprice.
                    fitTextPaint(p, "", Integer.MAX_VALUE, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice, oprice)), Paint.Align.RIGHT);
                    cv.drawText(bidPriceStr, width - space, bidBaseline, p);

                    fitTextPaint(p, "", Integer.MAX_VALUE, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice1, oprice)), Paint.Align.RIGHT);
                    cv.drawText(askPriceStr, width - space, askBaseline, p);
                } else {
                    // 画买一
                    fitTextPaint(p, bidPriceStr, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice, oprice)), Paint.Align.RIGHT);
                    // Non-WaiHui prices are shrunk to the 37dp column and right-aligned on its
                    // edge. The quantities that follow go to the canvas right edge in the flat
                    // colour.
                    cv.drawText(bidPriceStr, space + timeCellWidth + quantityCellWidth, bidBaseline, p);
                    // 画卖一
                    fitTextPaint(p, askPriceStr, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice1, oprice)), Paint.Align.RIGHT);
                    cv.drawText(askPriceStr, space + timeCellWidth + quantityCellWidth, askBaseline, p);
                    // 画买一量
                    fitTextPaint(p, bidQuantityStr, turnoverCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(bidQuantityStr, width - space, bidBaseline, p);
                    // 画卖一量
                    fitTextPaint(p, askQuantityStr, turnoverCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(askQuantityStr, width - space, askBaseline, p);
                }
            } else {
                // With no map, p is not passed through fitTextPaint again. It keeps the text size
                // of the label call above, and only its alignment and colour are set here.
                if (stock.isWaiHui()) {
                    p.setTextAlign(Paint.Align.RIGHT);
                } else {
                    p.setTextAlign(Paint.Align.CENTER);
                }
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                bidPriceStr = NumberFormatUtil.DASH;
                bidQuantityStr = NumberFormatUtil.DASH;
                askPriceStr = NumberFormatUtil.DASH;
                askQuantityStr = NumberFormatUtil.DASH;
                // The dash in the price column is right-aligned at the edge for WaiHui and centred
                // at half the canvas width otherwise.
                cv.drawText(bidPriceStr, stock.isWaiHui() ? width - space : width / 2f, bidBaseline, p);
                cv.drawText(askPriceStr, stock.isWaiHui() ? width - space : width / 2f, askBaseline, p);

                // 非外汇时再画量列
                if (!stock.isWaiHui()) {
                    // Only the three-column layout has a quantity column, so only it gets quantity
                    // dashes, right-aligned at the edge.
                    p.setColor(ColorUtil.getColor(R.color.em_skin_color_12));
                    p.setTextAlign(Paint.Align.RIGHT);
                    cv.drawText(bidQuantityStr, width - space, bidBaseline, p);
                    cv.drawText(askQuantityStr, width - space, askBaseline, p);
                }
            }
        } catch (Exception e) {
            Logger2.error("BuyDealHelper", "drawUSBuySellOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 美股/外汇分笔
     */
    public static void drawUsDealDetail(Canvas cv, RectF border, Paint p,
            DataMap dataMap, int emptyCount, int pricePrec, int volPrec, long lastClose, Stock stock) {
        // All drawing runs inside one try; any failure is logged at the end.
        try {
            int space = DensityUtil.dpToPx(2f);
            int timeCellWidth = DensityUtil.dpToPx(30f);
            int quantityCellWidth = DensityUtil.dpToPx(37f);
            int turnoverCellWidth = DensityUtil.dpToPx(37f);
            float height = border.height();
            float width = border.width();

            // Rows split the border height evenly into emptyCount rows, as in drawHsDealDetail.
            float everyCellHeight = height / emptyCount;
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.bottom - fm.top;

            // With no data, or pricePrec −1, every row gets dashes: two columns (left padding and
            // right edge) for WaiHui, three for other stocks.
            if (dataMap == null || pricePrec == -1) {
                for (int j = 0; j < emptyCount; j++) {
                    String timeDisplay = NumberFormatUtil.DASH;
                    String quantityDisplay = NumberFormatUtil.DASH;
                    String turnoverDisplay = NumberFormatUtil.DASH;

                    float baseline = border.top + (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + textHeight / 2 - fm.bottom;
                    fitTextPaint(p, timeDisplay, timeCellWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    cv.drawText(NumberFormatUtil.DASH, space, baseline, p);

                    if (stock.isWaiHui()) {
                        fitTextPaint(p, quantityDisplay, Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                        cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
                    } else {
                        fitTextPaint(p, quantityDisplay, quantityCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                        cv.drawText(NumberFormatUtil.DASH, space + timeCellWidth + quantityCellWidth, baseline, p);

                        fitTextPaint(p, turnoverDisplay, turnoverCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                        cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
                    }
                }
                return;
            }

            // tableData is a collection that is turned into an array, then trimmed to the newest
            // emptyCount items as in drawHsDealDetail. The liVolume of the last dropped item is
            // stored on the first kept item.
            DataMap[] levelsOld = dataMap.get(QuoteDetailProtocol.tableData).toArray(new DataMap[0]);
            int offsetInd = Math.max(0, levelsOld.length - emptyCount);
            DataMap[] levels;
            levels = new DataMap[levelsOld.length - offsetInd];
            System.arraycopy(levelsOld, offsetInd, levels, 0, levels.length);
            if (offsetInd > 0) {
                levels[0].put(prevPriceKey, levelsOld[offsetInd - 1].get(QuoteDetailProtocol.liVolume));
            }

            for (int i = 0; i < levels.length; i++) {
                float baseline = border.top + (i * everyCellHeight + (i + 1)
                        * everyCellHeight) / 2 + textHeight / 2 - fm.bottom;

                DataMap item = levels[i];
                // The first column passes this iPrice value through formatTime, with seconds for
                // WaiHui stocks and hours and minutes otherwise.
                long aPrice = item.get(QuoteDetailProtocol.iPrice);
                long aVolume = item.get(QuoteDetailProtocol.liVolume);
                // iTradeNum fills the amount column. Together with a zero volume, a zero value
                // turns the amount into a dash.
                long aMoney = item.get(QuoteDetailProtocol.iTradeNum);

                // 时间列显示
                String timeDisplay = formatTime(aPrice, stock.isWaiHui());
                // 量列显示
                String quantityDisplay = NumberFormatUtil.formatDivPow10(aVolume, volPrec, pricePrec);
                // 额列显示
                String turnoverDisplay = aVolume == 0 && aMoney == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(aMoney);

                // 画时间
                if (stock.isWaiHui()) {
                    // WaiHui rows draw only the first column and the quantity at the right edge,
                    // both fitted against an unlimited width so they stay at 12dp, and get no
                    // arrow.
                    fitTextPaint(p, timeDisplay, Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    cv.drawText(timeDisplay, space, baseline, p);

                    // 画量
                    fitTextPaint(p, quantityDisplay, Integer.MAX_VALUE, getPriceColor(NumberFormatUtil.compareLongSign(aVolume, lastClose)), Paint.Align.RIGHT);
                    // Quantity is formatDivPow10 of liVolume with volPrec and pricePrec, coloured
                    // against lastClose.
                    cv.drawText(quantityDisplay, width - space, baseline, p);
                } else {
                    // Non-WaiHui rows use the three-column layout of drawHsDealDetail, with
                    // arrows.
                    fitTextPaint(p, timeDisplay, timeCellWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    cv.drawText(timeDisplay, space, baseline, p);
                    // 画量
                    fitTextPaint(p, quantityDisplay, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(aVolume, lastClose)), Paint.Align.RIGHT);
                    // Right-aligned at the quantity column's edge, which is also where the arrow's
                    // left edge goes.
                    cv.drawText(quantityDisplay, space + timeCellWidth + quantityCellWidth, baseline, p);
                    // 画额
                    fitTextPaint(p, turnoverDisplay, turnoverCellWidth, item.get(QuoteDetailProtocol.cFlagTradeType)
                            .toValue() == 1 ? ColorUtil.getColor(R.color.em_skin_color_20)
                            : ColorUtil.getColor(R.color.em_skin_color_19), Paint.Align.RIGHT);
                    // The amount colour comes from cFlagTradeType: 1 gives em_skin_color_20, and
                    // any other value gives em_skin_color_19.
                    cv.drawText(turnoverDisplay, width - space, baseline, p);

                    // 画涨跌箭头
                    long lastQuantity = 0;
                    // Same predecessor rule as drawHsDealDetail, over liVolume. Row 0 uses
                    // prevPriceKey, or its own volume, which draws no arrow.
                    if (i == 0) {
                        if (levels[0].get(prevPriceKey) == null) {
                            lastQuantity = levels[0].get(QuoteDetailProtocol.liVolume); // 首次打开容错
                        } else {
                            lastQuantity = levels[0].get(prevPriceKey);
                        }
                    } else {
                        lastQuantity = levels[i - 1].get(QuoteDetailProtocol.liVolume);
                    }

                    // Strictly greater draws the up arrow, strictly smaller the down arrow, equal
                    // draws nothing.
                    if (aVolume > lastQuantity) {
                        cv.drawBitmap(getUpArrow(),
                                space + timeCellWidth + quantityCellWidth,
                                baseline - getUpArrow().getHeight(), p);
                    } else if (aVolume < lastQuantity) {
                        cv.drawBitmap(getDownArrow(),
                                space + timeCellWidth + quantityCellWidth,
                                baseline - getDownArrow().getHeight(), p);
                    }

                }
            }
            // 若原始数据的明细数量不足，则不足部分用默认空来填充
            for (int j = levels.length; j < emptyCount; j++) {
                // The dash filler follows the same WaiHui column split as the no-data branch.
                float baseline = border.top
                        + (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + textHeight
                        / 2 - fm.bottom;

                String quantityDisplay = NumberFormatUtil.DASH;
                String turnoverDisplay = NumberFormatUtil.DASH;

                fitTextPaint(p, quantityDisplay, timeCellWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                cv.drawText(NumberFormatUtil.DASH, space, baseline, p);

                if (stock.isWaiHui()) {
                    fitTextPaint(p, quantityDisplay, Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
                } else {
                    fitTextPaint(p, quantityDisplay, quantityCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(NumberFormatUtil.DASH, space + timeCellWidth + quantityCellWidth, baseline, p);

                    fitTextPaint(p, turnoverDisplay, turnoverCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
                }
            }
        } catch (Exception e) {
            Logger2.error("BuyDealHelper", "drawUSDealDetailOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 港股买卖一档
     */
    public static void drawHkBuySell(Canvas cv, RectF border, Paint p, DataMap dataMap) {
        // The bid and ask strings are assigned in both branches below before they are drawn.
        String bidPriceStr;
        String bidQuantityStr;

        String askPriceStr;
        String askQuantityStr;
        String orderNoStr;
        try {
            int space = DensityUtil.dpToPx(2f);
            int width = cv.getWidth();

            // The label column is as wide as its label measured at 12dp.
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_9_1), Paint.Align.LEFT);
            int bidPriceWidth = (int) p.measureText("");
            p.setTextSize(DensityUtil.dpToPx(10f));
            // The order-count column is sized from the sample text (88) at 10dp. That size serves
            // only this measurement, since fitTextPaint resets the paint afterwards.
            int bidOrderCountWidth = (int) p.measureText("(88)");
            // Each of the two number columns gets half of what is left after the two measured
            // columns and two paddings. A 1000px canvas with 120px for the measured columns and
            // 6px padding gives (1000 − 120 − 12) / 2 = 434.
            int width2 = (width - (bidOrderCountWidth + bidPriceWidth) - space * 2) / 2;
            int numCellWidth = width2;

            linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
            cv.drawLine(0, border.centerY(), cv.getWidth(), border.centerY(), linePaint);
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_9_1), Paint.Align.LEFT);
            float textHeight = p.getFontMetrics().bottom - p.getFontMetrics().top;
            // Same half-height centring as drawUsBuySell: the bid row centres in 0 to centerY, the
            // ask row in centerY to bottom.
            float bidBaseline = border.centerY() * 0.5f + textHeight * 0.5f - p.getFontMetrics().bottom;
            float askBaseline = textHeight * 0.5f + (border.centerY() + border.bottom) * 0.5f - p.getFontMetrics().bottom;

            fitTextPaint(p, "", bidPriceWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
            cv.drawText("", space, bidBaseline, p);
            cv.drawText("", space, askBaseline, p);
            // Only a null map counts as missing data here; there is no precision argument to
            // check.
            if (dataMap != null) {
                short scale = dataMap.get(Protocol5512Fields.priceScale).shortValue();
                short reserveDec = dataMap.get(Protocol5512Fields.volumeScale).shortValue();
                // Both prices are coloured against prevClose.
                long oprice = dataMap.get(Protocol5512Fields.prevClose);
                DataMap bidDetail = dataMap.get(Protocol5512Fields.bidLevels);
                // The bid row reads order 9 from the bidLevels map. readLevelTriple unpacks price
                // and order count from one packed field and returns the volume third.
                long[] viewDetail = readLevelTriple(bidDetail, 9 + 0);
                long viewPrice = viewDetail[0];
                long orderNo = viewDetail[1];
                long viewVolume = viewDetail[2];
                // The price is formatDivPow10 with the price scale and then the volume scale. The
                // quantity is a dash only when price and volume are both zero.
                bidPriceStr = NumberFormatUtil.formatDivPow10(viewPrice, scale, reserveDec);
                bidQuantityStr = viewPrice == 0 && viewVolume == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(viewVolume);
                // The order count is built as text followed by a closing bracket.
                orderNoStr = "" + orderNo + ")";
                fitTextPaint(p, bidPriceStr, numCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice, oprice)), Paint.Align.RIGHT);
                cv.drawText(bidPriceStr, space + bidPriceWidth + numCellWidth, bidBaseline, p);
                fitTextPaint(p, bidQuantityStr, numCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(bidQuantityStr, space + bidPriceWidth + numCellWidth + numCellWidth, bidBaseline, p);
                fitTextPaint(p, orderNoStr, bidOrderCountWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.RIGHT);
                // Order text is shrunk to the order-count column and right-aligned at the canvas
                // edge, after the price and quantity columns.
                cv.drawText(orderNoStr, cv.getWidth() - space, bidBaseline, p);

                // The ask row reads order 10 from the same bidLevels map and is laid out like the
                // bid row.
                viewDetail = readLevelTriple(bidDetail, 10 + 0);
                viewPrice = viewDetail[0];
                orderNo = viewDetail[1];
                viewVolume = viewDetail[2];
                askPriceStr = NumberFormatUtil.formatDivPow10(viewPrice, scale, reserveDec);
                askQuantityStr = viewPrice == 0 && viewVolume == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(viewVolume);
                orderNoStr = "" + orderNo + ")";
                fitTextPaint(p, askPriceStr, numCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice, oprice)), Paint.Align.RIGHT);
                cv.drawText(askPriceStr, space + bidPriceWidth + numCellWidth, askBaseline, p);
                fitTextPaint(p, askQuantityStr, numCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(askQuantityStr, space + bidPriceWidth + numCellWidth + numCellWidth, askBaseline, p);
                fitTextPaint(p, orderNoStr, bidOrderCountWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.RIGHT);
                cv.drawText(orderNoStr, cv.getWidth() - space, askBaseline, p);
            } else {
                // Without data, prices and quantities show dashes in the flat colour.
                bidPriceStr = NumberFormatUtil.DASH;
                bidQuantityStr = NumberFormatUtil.DASH;
                askPriceStr = NumberFormatUtil.DASH;
                askQuantityStr = NumberFormatUtil.DASH;
                fitTextPaint(p, bidPriceStr, numCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(bidPriceStr, space + bidPriceWidth + numCellWidth, bidBaseline, p);
                fitTextPaint(p, bidQuantityStr, numCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(bidQuantityStr, space + bidPriceWidth + numCellWidth + numCellWidth, bidBaseline, p);
                // Both order-count columns show (0).
                orderNoStr = "(0)";
                fitTextPaint(p, "", bidOrderCountWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.RIGHT);
                cv.drawText(orderNoStr, cv.getWidth() - space, bidBaseline, p);

                // 画卖一
                fitTextPaint(p, askPriceStr, numCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(askPriceStr, space + bidPriceWidth + numCellWidth, askBaseline, p);
                // 画卖量
                fitTextPaint(p, askQuantityStr, numCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(askQuantityStr, space + bidPriceWidth + numCellWidth + numCellWidth, askBaseline, p);
                fitTextPaint(p, "", bidOrderCountWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.RIGHT);
                cv.drawText(orderNoStr, cv.getWidth() - space, askBaseline, p);
            }
        } catch (Exception e) {
            Logger2.error("BuyDealHelper", "drawHKBuySellOnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 港股买卖五/三/一档
     */
    public static void drawBuySell5512(final Canvas cv, final RectF border, final Paint p, final DataMap data, int emptyCount, Stock stock) {
        // All drawing runs inside one try, and a failure is logged as a warning.
        try {
            int space = DensityUtil.dpToPx(2f);
            int timeCellWidth = DensityUtil.dpToPx(30f);
            int quantityCellWidth = DensityUtil.dpToPx(37f);
            int turnoverCellWidth = DensityUtil.dpToPx(37f);
            float width = border.width();
            float height = border.height();

            // Same split as drawHsBuySell: two halves, each holding emptyCount rows in the half
            // height less 6px.
            float everyCellHeight = (height / 2 - 2.0f * 3) / emptyCount;
            linePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_9_1));
            cv.drawLine(0, border.centerY(), width, border.centerY(), linePaint);
            fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_9_1), Paint.Align.LEFT);
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.bottom - fm.top;

            // Only a null map counts as missing data here. The level numbers are still drawn and
            // both value columns get dashes.
            if (data == null)// 未获取到数据时显示--
            {
                for (int j = 0; j < emptyCount * 2; j++) {
                    String quantityDisplay = NumberFormatUtil.DASH;
                    String turnoverDisplay = NumberFormatUtil.DASH;

                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    float baseline;
                    if (j < emptyCount) {
                        baseline = (j * everyCellHeight + (j + 1)
                                * everyCellHeight) / 2 + 3 + textHeight / 2 - fm.bottom;
                        cv.drawText("" + (emptyCount - j), space, baseline, p);
                    } else {
                        baseline = 1.0f
                                * height
                                / 2
                                + 3
                                + ((j - emptyCount) * everyCellHeight + (j - (emptyCount - 1)) * everyCellHeight) / 2
                                + textHeight / 2 - fm.bottom;
                        cv.drawText((j - (emptyCount - 1)) + "", space, baseline, p);
                    }

                    fitTextPaint(p, "", Integer.MAX_VALUE,
                            ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(quantityDisplay, space + timeCellWidth + quantityCellWidth,
                            baseline, p);
                    cv.drawText(turnoverDisplay, width - space, baseline, p);
                }
                return;
            }
            // The price scale and volume scale are read as short and passed to formatDivPow10 for
            // every row.
            short scale = data.get(Protocol5512Fields.priceScale).shortValue();
            short reserveDec = data.get(Protocol5512Fields.volumeScale).shortValue();
            // Prices are coloured against settlePrice for stocks using yesterday's settlement,
            // otherwise against prevClose.
            long oprice = stock.isUseYesterdaySettle() ? data.get(Protocol5512Fields.settlePrice) : data.get(Protocol5512Fields.prevClose);
            // All 2 × emptyCount rows read from the askLevels map.
            DataMap detail = data.get(Protocol5512Fields.askLevels);

            // Same window as drawHsBuySell: 5, 3 and 1 rows start at orders 5, 7 and 9, and any
            // other count keeps 5.
            int startOrder = 5;
            switch (emptyCount) {
                case 5:
                    startOrder = 5;
                    break;
                case 3:
                    startOrder = 7;
                    break;
                case 1:
                    startOrder = 9;
                    break;
                default:
                    break;
            }

            long viewPrice, viewVolume;
            String turnoverDisplay, priceDisplay;
            long[] viewDetail;
            for (int j = 0; j < emptyCount * 2; j++) {
                // Each row takes the price from pair[0] and the volume from pair[2]; the order
                // count in pair[1] is not shown.
                viewDetail = readLevelTriple(detail, j + startOrder);
                viewPrice = viewDetail[0];
                viewVolume = viewDetail[2];
                priceDisplay = NumberFormatUtil.formatDivPow10(viewPrice, scale, reserveDec);
                // turnoverDisplay holds the formatted volume, or a dash when both price and volume
                // are zero.
                turnoverDisplay = viewPrice == 0 && viewVolume == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(viewVolume);

                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                float baseline;
                if (j < emptyCount) {
                    baseline = (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + 3 + textHeight / 2 - fm.bottom;
                    cv.drawText("" + (emptyCount - j), space, baseline, p);
                } else {
                    baseline = 1.0f * height / 2 + 3 + ((j - emptyCount) * everyCellHeight + (j - (emptyCount - 1)) * everyCellHeight) / 2 + textHeight / 2
                            - fm.bottom;
                    cv.drawText((j - (emptyCount - 1)) + "", space, baseline, p);
                }

                // 画价
                fitTextPaint(p, priceDisplay, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(viewPrice, oprice)), Paint.Align.RIGHT);
                // The price goes in the middle column, right-aligned at its edge and coloured
                // against oprice.
                cv.drawText(priceDisplay, space + timeCellWidth + quantityCellWidth, baseline, p);

                // 画量
                fitTextPaint(p, priceDisplay, turnoverCellWidth, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                // The volume goes at the right edge in the flat colour.
                cv.drawText(turnoverDisplay, width - space, baseline, p);
            }
        } catch (Exception e) {
            Logger2.warn("BuyDealHelper", "exception drawBuySell5512OnRect:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 5514 分笔明细
     */
    public static void drawDealDetail5514(Canvas cv, RectF border, Paint p, DataMap map,
            int emptyCount, int pricePrec, int priceScale, long lastClose) {
        // All drawing runs inside one try; any failure is logged at the end.
        try {
            int space = DensityUtil.dpToPx(2f);
            int timeCellWidth = DensityUtil.dpToPx(30f);
            // The value columns here are 42dp wide instead of 37dp, so the quantity column edge is
            // at space + 30dp + 42dp.
            int quantityCellWidth = DensityUtil.dpToPx(42f);
            int turnoverCellWidth = DensityUtil.dpToPx(42f);
            float height = border.height();
            float width = border.width();

            // Rows split the border height evenly, as in the other tick tables.
            float everyCellHeight = height / emptyCount;
            // Only the size is set before the metrics are read, so p keeps its other settings
            // until the first fitTextPaint resets it. Row baselines use 12dp metrics even when a
            // text shrinks.
            p.setTextSize(DensityUtil.dpToPx(12f));
            Paint.FontMetrics fm = p.getFontMetrics();
            float textHeight = fm.bottom - fm.top;

            // With no data, or pricePrec −1, every row gets three dashes and the method returns.
            if (map == null || pricePrec == -1) {
                for (int j = 0; j < emptyCount; j++) {
                    float baseline = border.top + (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + textHeight / 2 - fm.bottom;
                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                    cv.drawText(NumberFormatUtil.DASH, space, baseline, p);

                    fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                    cv.drawText(NumberFormatUtil.DASH, space + timeCellWidth + quantityCellWidth, baseline, p);

                    cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);
                }
                return;
            }
            // Trimmed to the newest emptyCount items, and the dropped predecessor's volume is
            // stored on the first kept item, as in drawHsDealDetail.
            DataMap[] levelsOld = map.get(Protocol5514Fields.levels);
            int offsetInd = Math.max(0, levelsOld.length - emptyCount);
            DataMap[] levels;
            levels = new DataMap[levelsOld.length - offsetInd];
            System.arraycopy(levelsOld, offsetInd, levels, 0, levels.length);
            if (offsetInd > 0) {
                levels[0].put(prevPriceKey, levelsOld[offsetInd - 1].get(Protocol5514Fields.volume));
            }

            for (int i = 0; i < levels.length; i++) {
                float baseline = border.top + (i * everyCellHeight + (i + 1) * everyCellHeight) / 2 + textHeight / 2
                        - fm.bottom;

                DataMap item = levels[i];
                // The first column passes this price field through formatTime, hours and minutes
                // only.
                long aTime = item.get(Protocol5514Fields.price);
                long aVolume = item.get(Protocol5514Fields.volume);
                long aMoney = item.get(Protocol5514Fields.amount);
                int trend = 0;
                if (item.get(Protocol5514Fields.trend) != null) {
                    trend = item.get(Protocol5514Fields.trend).toValue();
                }

                // 时间列显示
                String timeDisplay = formatTime(aTime);
                // 量列显示
                String quantityDisplay = NumberFormatUtil.formatDivPow10(aVolume, priceScale, pricePrec);
                // 额列显示
                String turnoverDisplay = aVolume == 0 && aMoney == 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatWanYiNumber(aMoney);

                // 画时间
                fitTextPaint(p, timeDisplay, timeCellWidth, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                // Time is shrunk to the 30dp column and drawn left-aligned.
                cv.drawText(timeDisplay, space, baseline, p);

                // 画量
                fitTextPaint(p, quantityDisplay, quantityCellWidth, getPriceColor(NumberFormatUtil.compareLongSign(aVolume, lastClose)), Paint.Align.RIGHT);
                // The quantity is formatDivPow10 of the volume with priceScale and pricePrec,
                // coloured against lastClose.
                cv.drawText(quantityDisplay, space + timeCellWidth + quantityCellWidth, baseline, p);

                // 画额
                fitTextPaint(p, turnoverDisplay, turnoverCellWidth, trend == 2 ? ColorUtil.getColor(R.color.em_skin_color_19)
                        : trend == 1 ? ColorUtil.getColor(R.color.em_skin_color_20) : ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                // Trend 2 gives em_skin_color_19 and trend 1 gives em_skin_color_20, the same
                // pairing as getTrendColor. An absent trend stays 0 and gives em_skin_color_12.
                cv.drawText(turnoverDisplay, width - space, baseline, p);

                // 画涨跌箭头
                long lastQuantity = 0;
                // Same predecessor rule as the other tick tables. Row 0 uses prevPriceKey, or its
                // own volume, which draws no arrow.
                if (i == 0) {
                    if (levels[0].get(prevPriceKey) == null) {
                        lastQuantity = levels[0].get(Protocol5514Fields.volume); // 首次打开容错
                    } else {
                        lastQuantity = levels[0].get(prevPriceKey);
                    }
                } else {
                    lastQuantity = levels[i - 1].get(Protocol5514Fields.volume);
                }

                // Strictly greater draws the up arrow, strictly smaller the down arrow, equal
                // draws none. The arrow's bottom sits on the baseline.
                if (aVolume > lastQuantity) {
                    cv.drawBitmap(getUpArrow(),
                            space + timeCellWidth + quantityCellWidth,
                            baseline - getUpArrow().getHeight(), p);
                } else if (aVolume < lastQuantity) {
                    cv.drawBitmap(getDownArrow(),
                            space + timeCellWidth + quantityCellWidth,
                            baseline - getDownArrow().getHeight(), p);
                }

            }

            // 若原始数据的明细数量不足，则不足部分用默认空来填充
            for (int j = levels.length; j < emptyCount; j++) {
                // Rows past the data get dashes in all three columns.
                float baseline = border.top + (j * everyCellHeight + (j + 1) * everyCellHeight) / 2 + textHeight / 2
                        - fm.bottom;
                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_16_1), Paint.Align.LEFT);
                cv.drawText(NumberFormatUtil.DASH, space, baseline, p);

                fitTextPaint(p, "", Integer.MAX_VALUE, ColorUtil.getColor(R.color.em_skin_color_12), Paint.Align.RIGHT);
                cv.drawText(NumberFormatUtil.DASH, space + timeCellWidth + quantityCellWidth, baseline, p);

                cv.drawText(NumberFormatUtil.DASH, width - space, baseline, p);

            }
        } catch (Exception e) {
            Logger2.error("BuyDealHelper", "drawDealDetail5514OnRect exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Colour of a trend code as NumberFormatUtil.signOfLongDiff gives it: 1 (up) the up colour, 2
     * (down) the down colour, else the flat colour, the same three getPriceColor maps to.
     */
    public static int getTrendColor(int trend) {
        return trend == 1 ? ColorUtil.getColor(R.color.em_skin_color_20) : trend == 2 ?
                ColorUtil.getColor(R.color.em_skin_color_19) : ColorUtil.getColor(R.color.em_skin_color_12);
    }

    /**
     * Maps a colour int, here always the result of compareLongSign, onto skin colours. Color.RED
     * gives em_skin_color_20. Color.GREEN, or the literal value tested beside it, gives
     * em_skin_color_19. Any other value gives em_skin_color_12. Only exact equality counts, so any
     * unlisted value falls to the flat colour.
     */
    public static int getPriceColor(int color) {
        return color == Color.RED ? ColorUtil.getColor(R.color.em_skin_color_20) : color == -16724992 || color == Color.GREEN ?
                ColorUtil.getColor(R.color.em_skin_color_19) : ColorUtil.getColor(R.color.em_skin_color_12);
    }

    /**
     * 按档位序号读取量与额
     */
    public static long[] readVolumePair(DataMap data, int order) {
        // Returns {volume, amount} for one level order, read from the numbered volumeN and amountN
        // fields of one map. A null map throws on the first read, and the calling table's catch
        // handles it.
        long[] pair = new long[2];
        long volume = 0;
        long amount = 0;

        // Orders outside 0 to 19 match no case and leave both values at 0. The level tables then
        // show a dash in the amount column.
        switch (order) {
            case 0:
                volume = data.get(Protocol5056Fields.volume0);
                amount = data.get(Protocol5056Fields.amount0);
                break;
            case 1:
                volume = data.get(Protocol5056Fields.volume1);
                amount = data.get(Protocol5056Fields.amount1);
                break;
            case 2:
                volume = data.get(Protocol5056Fields.volume2);
                amount = data.get(Protocol5056Fields.amount2);
                break;
            case 3:
                volume = data.get(Protocol5056Fields.volume3);
                amount = data.get(Protocol5056Fields.amount3);
                break;
            case 4:
                volume = data.get(Protocol5056Fields.volume4);
                amount = data.get(Protocol5056Fields.amount4);
                break;
            case 5:
                volume = data.get(Protocol5056Fields.volume5);
                amount = data.get(Protocol5056Fields.amount5);
                break;
            case 6:
                volume = data.get(Protocol5056Fields.volume6);
                amount = data.get(Protocol5056Fields.amount6);
                break;
            case 7:
                volume = data.get(Protocol5056Fields.volume7);
                amount = data.get(Protocol5056Fields.amount7);
                break;
            case 8:
                volume = data.get(Protocol5056Fields.volume8);
                amount = data.get(Protocol5056Fields.amount8);
                break;
            case 9:
                volume = data.get(Protocol5056Fields.volume9);
                amount = data.get(Protocol5056Fields.amount9);
                break;
            case 10:
                volume = data.get(Protocol5056Fields.volume10);
                amount = data.get(Protocol5056Fields.amount10);
                break;
            case 11:
                volume = data.get(Protocol5056Fields.volume11);
                amount = data.get(Protocol5056Fields.amount11);
                break;
            case 12:
                volume = data.get(Protocol5056Fields.volume12);
                amount = data.get(Protocol5056Fields.amount12);
                break;
            case 13:
                volume = data.get(Protocol5056Fields.volume13);
                amount = data.get(Protocol5056Fields.amount13);
                break;
            case 14:
                volume = data.get(Protocol5056Fields.volume14);
                amount = data.get(Protocol5056Fields.amount14);
                break;
            case 15:
                volume = data.get(Protocol5056Fields.volume15);
                amount = data.get(Protocol5056Fields.amount15);
                break;
            case 16:
                volume = data.get(Protocol5056Fields.volume16);
                amount = data.get(Protocol5056Fields.amount16);
                break;
            case 17:
                volume = data.get(Protocol5056Fields.volume17);
                amount = data.get(Protocol5056Fields.amount17);
                break;
            case 18:
                volume = data.get(Protocol5056Fields.volume18);
                amount = data.get(Protocol5056Fields.amount18);
                break;
            case 19:
                volume = data.get(Protocol5056Fields.volume19);
                amount = data.get(Protocol5056Fields.amount19);
                break;
        }
        // The array is freshly built on each call, so callers may keep it or overwrite it.
        pair[0] = volume;
        pair[1] = amount;
        return pair;
    }

    /**
     * 按档位序号读取打包值与额；打包值低22位为价格，其余高位为笔数
     */
    public static long[] readLevelTriple(DataMap data, int order) {
        // Returns {price, order count, amount} for one level order, read from packedN and amountN.
        // The drawing methods show pair[2] as the volume.
        long[] pair = new long[3];
        long triple = 0;
        long amount = 0;

        // Orders outside 0 to 19 match no case and return {0, 0, 0}. A null map throws on the
        // first read.
        switch (order) {
            case 0:
                triple = data.get(Protocol5512Fields.packed0);
                amount = data.get(Protocol5512Fields.amount0);
                break;
            case 1:
                triple = data.get(Protocol5512Fields.packed1);
                amount = data.get(Protocol5512Fields.amount1);
                break;
            case 2:
                triple = data.get(Protocol5512Fields.packed2);
                amount = data.get(Protocol5512Fields.amount2);
                break;
            case 3:
                triple = data.get(Protocol5512Fields.packed3);
                amount = data.get(Protocol5512Fields.amount3);
                break;
            case 4:
                triple = data.get(Protocol5512Fields.packed4);
                amount = data.get(Protocol5512Fields.amount4);
                break;
            case 5:
                triple = data.get(Protocol5512Fields.packed5);
                amount = data.get(Protocol5512Fields.amount5);
                break;
            case 6:
                triple = data.get(Protocol5512Fields.packed6);
                amount = data.get(Protocol5512Fields.amount6);
                break;
            case 7:
                triple = data.get(Protocol5512Fields.packed7);
                amount = data.get(Protocol5512Fields.amount7);
                break;
            case 8:
                triple = data.get(Protocol5512Fields.packed8);
                amount = data.get(Protocol5512Fields.amount8);
                break;
            case 9:
                triple = data.get(Protocol5512Fields.packed9);
                amount = data.get(Protocol5512Fields.amount9);
                break;
            case 10:
                triple = data.get(Protocol5512Fields.packed10);
                amount = data.get(Protocol5512Fields.amount10);
                break;
            case 11:
                triple = data.get(Protocol5512Fields.packed11);
                amount = data.get(Protocol5512Fields.amount11);
                break;
            case 12:
                triple = data.get(Protocol5512Fields.packed12);
                amount = data.get(Protocol5512Fields.amount12);
                break;
            case 13:
                triple = data.get(Protocol5512Fields.packed13);
                amount = data.get(Protocol5512Fields.amount13);
                break;
            case 14:
                triple = data.get(Protocol5512Fields.packed14);
                amount = data.get(Protocol5512Fields.amount14);
                break;
            case 15:
                triple = data.get(Protocol5512Fields.packed15);
                amount = data.get(Protocol5512Fields.amount15);
                break;
            case 16:
                triple = data.get(Protocol5512Fields.packed16);
                amount = data.get(Protocol5512Fields.amount16);
                break;
            case 17:
                triple = data.get(Protocol5512Fields.packed17);
                amount = data.get(Protocol5512Fields.amount17);
                break;
            case 18:
                triple = data.get(Protocol5512Fields.packed18);
                amount = data.get(Protocol5512Fields.amount18);
                break;
            case 19:
                triple = data.get(Protocol5512Fields.packed19);
                amount = data.get(Protocol5512Fields.amount19);
                break;
        }
        // Masking with 0x3FFFFF keeps the low 22 bits as the price, so the price is at most
        // 4194303. For example, packed 20983865, which is 5 × 4194304 + 12345, gives price 12345.
        pair[0] = triple & 0x3FFFFFL;
        // The high bits, shifted down by 22, give the count: 5 in the example above. The shift is
        // arithmetic, so a negative packed value yields a negative count.
        pair[1] = (triple & ~0x3FFFFFL) >> 22;
        pair[2] = amount;
        return pair;
    }

}
