package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ListView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRequest;
import com.elveza.android.data.Formatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.p5056.QuoteFields;
import com.elveza.android.sdk.net.socket.protocol.p5058.DealFields;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.Stock;

public class BuySellAndDealDetailChartFragment extends ChartFragment {

    BuySellHeaderPainter headerPainter;

    BuySellChart buySellChart;

    BuySellArea buySellArea;

    BuySellView buySellView;

    DealDetailPanel dealDetailPanel;

    private ChartView chartView;

    private ViewGroup container;

    private ListView listView;

    private Job quoteJob, dealJob;

    private Job loadJob;

    private Stock stock;

    private UIType uiType;

    private int defaultCount = 10;

    private int rowCount = defaultCount;

    private int currentPage = 1;

    private int pageSize = defaultCount;

    private boolean showHeader = true;

    /**
     * -1 marks the price precision as unknown. The drawing code shows placeholder dashes while it
     * stays -1.
     */
    private short priceDecimals = -1;

    private short valueDecimals = -1;

    /**
     * Reference price that level and deal prices are compared against to choose their colour.
     */
    private long basePrice = 0L;

    class BuySellHeaderPainter extends ChartView.ChartLayer {
        DataRequest buySellData;

        DataRequest dealData;

        ChartView.ChartLayer.Area[] levelArray;

        DataKey<Long> upsidePriceKey = DataKey.create("upsidePrice");
    }

    class BuySellArea extends ChartView.ChartLayer {

        DataRequest buyData;

        DataRequest quote;

        ChartView.ChartLayer.Area[] areas;

        byte mode = 0;

        /**
         * Optional reference price for the first deal row's arrow.
         */
        DataKey<Long> upsidePrice = DataKey.create(
                "upsidePrice");

        /**
         * Height of the tab header drawn by drawTabHeader. Every content area is offset by this
         * amount.
         */
        final int padding = DensityUtil.dpToPx(22.0F);

        /**
         * Fixed from showHeader when the layer is created; drawDealLevels resets it on every draw.
         */
        int bottomInset = showHeader ? DensityUtil.dpToPx(30.0F) : 0;

        Paint paint = new Paint();

        Bitmap upArrow, downArrow;

        private void drawLevels(Canvas canvas) {
            final int width = canvas.getWidth();
            // The tab header takes the top padding pixels, so levels are laid out in the height
            // left below it.
            final float height = (canvas.getHeight() - padding);
            // Each half holds five rows with a 10 px margin above and below. With a height of 400,
            // each row is (200 - 20) / 5 = 36 px.
            float area = (height / 2 - 10 * 2) / 5;// 区域高度

            // 上下分割线
            paint.setStrokeWidth(DensityUtil.dpToPx(1f));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            // The divider sits at the middle of the space below the header, so sell rows fill the
            // upper half and buy rows the lower half.
            canvas.drawLine(0, (height / 2 + padding), width,
                    (height / 2 + padding), paint);

            paint.setTextSize(BuySellAndDealDetailChartFragment.this.getResources().getDimension(
                    R.dimen.minline_textsize_big));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            paint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float bigTextHeight = fontMetrics.bottom - fontMetrics.top;
            float top = padding + (height / 4) + (bigTextHeight / 2) - fontMetrics.bottom;
            float bottom = padding + (height / 4) * 3 + (bigTextHeight / 2) - fontMetrics.bottom;
            canvas.drawText("卖", width / 2, top, paint);
            canvas.drawText("买", width / 2, bottom, paint);

            paint.setTextSize(DensityUtil.dpToPx(12.0F));
            fontMetrics = paint.getFontMetrics();
            final float textHeight = fontMetrics.bottom - fontMetrics.top;

            // Prices start about two digit widths in, leaving room for the one-digit level label
            // drawn at x = 0.
            float x = paint.measureText("8") * 1.8f;
            float y;

            // A priceDecimals of -1 means the price precision is not yet known. Until it is known
            // and a quote exists, every row shows dashes.
            if (priceDecimals == -1 || quote == null) {
                for (int i = 0; i < 10; i++) {

                    String sb = "—";
                    String so = "—";

                    // Rows 0 to 4 are sell 5 down to sell 1, labelled 5 to 1. Rows 5 to 9 are buy
                    // 1 to buy 5, labelled 1 to 5, and restart below the divider.
                    if (i < 5) {
                        y = padding + 10 + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                                - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(5 - i), 0, y, paint);
                    } else {
                        y = padding + height / 2 + 10 + (((i - 5) * area + (i - 4) * area) / 2)
                                + textHeight / 2 - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(i - 4), 0, y, paint);
                    }
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(sb, x, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(so, width, y, paint);
                }
            } else {
                DataRequest buy = null;
                buy = quote.get(QuoteFields.ORDER_BOOK);

                for (int i = 0; i < 10; i++) {
                    long[] array = getLevelValues(buy, i);
                    String sb = Formatter.formatPrice(array[0], priceDecimals);
                    // A level with both price and volume at zero is shown as a dash rather than as
                    // zeros.
                    String so = array[0] == 0 && array[1] == 0 ? "—"
                            : String.valueOf(array[1]);
                    if (i < 5) {
                        y = padding + 10 + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                                - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(5 - i), 0, y, paint);
                    } else {
                        y = padding + height / 2 + 10 + (((i - 5) * area + (i - 4) * area) / 2)
                                + textHeight / 2 - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(i - 4), 0, y, paint);
                    }
                    // Prices are coloured by how they compare with basePrice.
                    paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                            Formatter.comparePrice(array[0], basePrice)));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(sb, x, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(so, width, y, paint);
                }
            }
        }

        private void drawDealLevels(Canvas canvas) {
            final int width = canvas.getWidth();
            final int height = canvas.getHeight();

            float top;

            // bottomInset must be set before drawMoreDeals, drawLatestDeals and the top
            // calculation run, because all three size themselves from it.
            if (showHeader) {
                bottomInset = DensityUtil.dpToPx(30.0F);
                drawMoreDeals(canvas);
            } else {
                bottomInset = 0;
            }

            // The first sixth of the space between the tab header and the bottom bar holds the
            // sell 1 and buy 1 summary; the nine deal rows fill the rest. With a height of 600,
            // padding of 60 and no bottom bar, top is 60 + 540 / 6 = 150 and each row is (600 -
            // 150) / 9 = 50 px.
            top = padding + ((canvas.getHeight() - padding - bottomInset) / 6.0F);

            drawLatestDeals(canvas);

            float area = (height - top - bottomInset) / 9;// 区域高度

            paint.setTextSize(DensityUtil.dpToPx(12.0F));

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            final float textHeight = fontMetrics.bottom - fontMetrics.top;

            // The volume column ends one "万" width short of the right edge, which leaves the space
            // the arrows are drawn in.
            float wwidth = paint.measureText("万");
            float y;
            if (buyData == null || priceDecimals == -1) {
                for (int i = 0; i < 9; i++) {

                    y = top + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                            - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - wwidth, y, paint);
                }
            } else {
                DataRequest[] buySellArray = buyData.get(DealFields.DEALS);
                String sb, buySell;
                DataRequest item;
                // One row is drawn per deal returned. The loop below fills any rows left out of
                // nine with dashes.
                for (int i = 0; i < buySellArray.length; i++) {
                    y = top + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                            - fontMetrics.bottom;
                    item = buySellArray[i];
                    int time = item.get(DealFields.TIME)
                            .intValue();
                    long price = item.get(DealFields.PRICE)
                            .longValue();
                    long dealCount = item.get(DealFields.VOLUME)
                            .longValue();
                    short dealType;
                    // A missing direction counts as 0 and keeps the neutral colour. Only 1 (green)
                    // and 2 (red) are coloured.
                    if (item.get(DealFields.DIRECTION) == null) {
                        dealType = 0;
                    } else {
                        dealType = item.get(DealFields.DIRECTION)
                                .toValue();
                    }

                    sb = formatTime(time);
                    buySell = Formatter.formatPrice(price, priceDecimals);
                    String so = price == 0 && dealCount == 0 ? "—" : Formatter.formatVolume(dealCount);

                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    canvas.drawText(sb, 0, y, paint);

                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                            Formatter.comparePrice(price, basePrice)));
                    canvas.drawText(buySell, width / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    if (dealType == 1) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                    } else if (dealType == 2) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    }
                    canvas.drawText(so, width - wwidth, y, paint);

                    // Arrows compare each deal with the row above it. The first row uses its
                    // upsidePrice value when present; otherwise it compares with its own price, so
                    // no arrow is drawn.
                    long prevPrice;
                    if (i == 0) {
                        prevPrice = buySellArray[0].get(upsidePrice) == null
                                ? (Long) buySellArray[0].get(DealFields.PRICE)
                                : (Long) buySellArray[0].get(upsidePrice);
                    } else {
                        prevPrice = buySellArray[i - 1].get(DealFields.PRICE)
                                .longValue();
                    }

                    if (price > prevPrice) {
                        // The arrow's bottom edge sits on the text baseline, 3 px to the right of
                        // the volume column.
                        canvas.drawBitmap(upArrow, width - wwidth + 3, y - upArrow.getHeight(),
                                paint);
                    } else if (price < prevPrice) {
                        canvas.drawBitmap(downArrow, width - wwidth + 3, y - downArrow.getHeight(),
                                paint);
                    }
                }
                // Starts where the deals ran out. With nine or more deals, nothing is padded.
                for (int i = buySellArray.length; i < 9; i++) {
                    y = top + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                            - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - wwidth, y, paint);
                }

            }

        }

        private void drawLatestDeals(Canvas canvas) {
            // Same top as in drawDealLevels, so the divider drawn here is the upper edge of the
            // deal rows.
            float top = padding + ((canvas.getHeight() - padding - bottomInset) / 6.0F);
            paint.setStrokeWidth(DensityUtil.dpToPx(1f));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, top, canvas.getWidth(), top, paint);

            paint.setTextSize(DensityUtil.dpToPx(12.0F));

            float osb, oso;

            // osb is the midpoint of the summary band. The 卖1 line is centred in the upper half
            // and the 买1 line in the lower half.
            osb = (padding + top) * 0.5f;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float y = (padding + osb + textHeight) * 0.5f - fontMetrics.bottom;
            oso = (osb + top + textHeight) * 0.5f - fontMetrics.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextAlign(Paint.Align.LEFT);

            canvas.drawText("卖1", 0, y, paint);
            canvas.drawText("买1", 0, oso, paint);

            if (priceDecimals == -1 || quote == null) {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, y, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);

                canvas.drawText("—", canvas.getWidth(), y, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, oso, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), oso, paint);
            } else {
                DataRequest buy = null;
                buy = quote.get(QuoteFields.ORDER_BOOK);
                // Index 4 is sell 1 and index 5 is buy 1 in getLevelValues, which matches the 卖1
                // and 买1 labels drawn above.
                long[] buy1 = getLevelValues(buy, 4);
                String sb = Formatter.formatPrice(buy1[0], priceDecimals);
                String so = (buy1[0] == 0 && buy1[1] == 0) ? "—" : Formatter.formatVolume(buy1[1]);
                paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                        Formatter.comparePrice(buy1[0], basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(sb, canvas.getWidth() / 2f, y, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(so, canvas.getWidth(), y, paint);

                long[] sell1 = getLevelValues(buy, 5);
                sb = Formatter.formatPrice(sell1[0], priceDecimals);
                so = (sell1[0] == 0 && sell1[1] == 0) ? "—" : Formatter.formatVolume(sell1[1]);
                paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                        Formatter.comparePrice(sell1[0], basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(sb, canvas.getWidth() / 2f, oso, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(so, canvas.getWidth(), oso, paint);
            }

        }

        // Turns a HHMMSS number into "HH:MM"
        private String formatTime(long time) {
            // Pads to six digits first, so a number such as 93005 becomes "093005", then
            // "09:30:05", and is cut to "09:30".
            StringBuilder sb = new StringBuilder(String.valueOf(time));
            while (sb.length() < 6) {
                sb.insert(0, '0');
            }
            // The second colon goes at 5 because the first insert shifted the remaining digits
            // right by one.
            sb.insert(2, ':');
            sb.insert(5, ':');
            return sb.substring(0, 5);
        }

        private void drawMoreDeals(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            // The "more deals" bar fills the bottom bottomInset pixels, and its label is
            // vertically centred in that strip.
            Rect rect = new Rect(0, height - bottomInset, width,
                    height);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(DensityUtil.dpToPx(14.0F));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;

            float top = height - bottomInset / 2f + textHeight / 2 - fontMetrics.bottom;
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            canvas.drawRect(rect, paint);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
            canvas.drawText("更多成交", width / 2f, top, paint);

        }

        // Index 0..4: sell 5..sell 1, index 5..9: buy 1..buy 5; returns {price, volume}
        private long[] getLevelValues(DataRequest buy, int i) {
            long price;
            long amount;
            switch (i) {
                case 0:
                    price = buy.get(QuoteFields.SELL5_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.SELL5_VOLUME)
                            .longValue();
                    break;
                case 1:
                    price = buy.get(QuoteFields.SELL4_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.SELL4_VOLUME)
                            .longValue();
                    break;
                case 2:
                    price = buy.get(QuoteFields.SELL3_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.SELL3_VOLUME)
                            .longValue();
                    break;
                case 3:
                    price = buy.get(QuoteFields.SELL2_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.SELL2_VOLUME)
                            .longValue();
                    break;
                case 4:
                    price = buy.get(QuoteFields.SELL1_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.SELL1_VOLUME)
                            .longValue();
                    break;
                case 5:
                    price = buy.get(QuoteFields.BUY1_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.BUY1_VOLUME)
                            .longValue();
                    break;
                case 6:
                    price = buy.get(QuoteFields.BUY2_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.BUY2_VOLUME)
                            .longValue();
                    break;
                case 7:
                    price = buy.get(QuoteFields.BUY3_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.BUY3_VOLUME)
                            .longValue();
                    break;
                case 8:
                    price = buy.get(QuoteFields.BUY4_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.BUY4_VOLUME)
                            .longValue();
                    break;
                case 9:
                    price = buy.get(QuoteFields.BUY5_PRICE)
                            .longValue();
                    amount = buy.get(QuoteFields.BUY5_VOLUME)
                            .longValue();
                    break;
                default:
                    price = 0;
                    amount = 0;
                    break;
            }
            return new long[]{price, amount};
        }

        private void drawTabHeader(Canvas canvas) {
            final int width = canvas.getWidth();
            Rect rect = new Rect(0, 0, width, padding);

            paint.setTextSize(DensityUtil.dpToPx(14.0F));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float metricsSum = fontMetrics.bottom + fontMetrics.top;
            // Subtracting half of (bottom + top) centres the text vertically within the header
            // strip.
            float top = rect.height() / 2f - metricsSum / 2;

            // Mode 0 highlights the left "五档" tab; any other mode highlights the right "明细" tab.
            if (mode == 0) {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("五档", width / 4, top, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("明细", width * 0.75f, top, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("五档", width / 4, top, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("明细", width * 0.75f, top, paint);
            }
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            paint.setStrokeWidth(0.0f);
            // The header's lower edge is at padding, the same offset every other drawing routine
            // starts below.
            canvas.drawLine(0, padding, width, padding, paint);
        }
    }
}
