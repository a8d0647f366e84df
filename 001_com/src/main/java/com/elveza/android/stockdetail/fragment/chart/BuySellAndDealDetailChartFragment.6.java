package com.elveza.android.stockdetail.fragment.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.view.ViewGroup;
import android.widget.ListView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.p5056.DepthFields;
import com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailFields;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

/**
 * 十档买卖盘和成交明细
 */
public class BuySellAndDealDetailChartFragment extends ChartFragment {

    private ChartView chartView;

    // 股票
    private Stock stock;

    private ListView listView;

    private UIType uiType;

    private Job quoteJob;
    private Job dealJob;
    private Job loadJob;

    private WeakReference<Activity> activityRef;

    private int defaultCount = 10;

    /**
     * This copies defaultCount once at construction, so later changes to defaultCount do not reach
     * it.
     */
    private int rowCount = defaultCount;

    private int currentPage = 1;

    /**
     * Like rowCount, this starts from defaultCount and is not tied to it afterwards.
     */
    private int pageSize = defaultCount;

    private boolean showHeader = true;

    private ViewGroup container2;

    BuySellArea buySell5Detail9Drawer;

    BuySellChart buySell10Detail18Drawer;
    DealDetailPanel buySell1000Detail18Drawer;

    BuySellHeaderPainter dealPanel;

    /**
     * -1 means not yet known. The draw code checks priceDecimals for it and shows dashes instead
     * of prices.
     */
    private short priceDecimals = -1;
    private short priceScale = -1;

    /**
     * Prices are colored by comparing them with this value. It starts at 0.
     */
    private long basePrice = 0L;

    /**
     * Draws either the ten-level depth as 20 rows, or the best ask and bid above a list of up to
     * 18 deals.
     */
    class BuySellChart extends ChartView.ChartLayer {

        ChartView.ChartLayer.Button[] buttons;

        DataRequest buySellData;
        DataRequest dealData;

        int headerHeight = DensityUtil.dip2px(22);
        /**
         * This is evaluated once when the drawer is created. drawDeals overwrites it on each draw.
         */
        int bottomMargin = showHeader ? DensityUtil.dip2px(30) : 0;

        DataKey<Long> upsidePriceKey = DataKey.of("upsidePrice");

        //比上一笔高 箭头向上
        Bitmap upArrow;
        //比上一笔低 箭头向下
        Bitmap downArrow;

        /**
         * One Paint is shared by all draw methods, so each step sets color, alignment and size
         * before drawing instead of relying on earlier state.
         */
        Paint paint = new Paint();

        private void drawBuySell(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            // There are 20 equal rows under the header: 卖10 to 卖1, then 买1 to 买10. For example,
            // h=442 and headerHeight=22 give 21 px per row.
            float height = (h - headerHeight) / 20f;
            paint.setTextSize(DensityUtil.dip2px(12));
            FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;

            // This y is the middle of the twenty rows below the header, which falls between 卖1
            // (row 9) and 买1 (row 10). For example, h=442 and headerHeight=22 give 232, which is
            // 22 + 10 × 21.
            float l = (h + headerHeight) / 2f;
            // The one-pixel stroke is set before the divider between the sell and buy halves is
            // drawn.
            paint.setStrokeWidth(DensityUtil.dip2px(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, l, w, l, paint);

            // priceDecimals of -1 means the decimals are not known yet. Until they are, every row
            // is drawn with placeholders.
            if (buySellData != null && priceDecimals != -1) {
                for (int i = 0; i < 20; i++) {
                    // This local array shadows the field, so the request itself is read through
                    // this.buySellData.
                    long[] buySellData = getLevel(this.buySellData.get(DepthFields.DEPTH), i);

                    // The row center is headerHeight + height × (i + 0.5). Adding fontHeight/2 -
                    // bottom puts the middle of the text on that center.
                    float baseLine = headerHeight + (height * i + height * (i + 1)) / 2f + fontHeight / 2f - fontMetrics.bottom;

                    String priceString = DataFormatter.formatPrice(buySellData[0], priceDecimals);
                    String volumeString;
                    // A level with both price and volume zero counts as empty and shows a dash for
                    // volume. The price is still formatted.
                    if (buySellData[0] == 0 && buySellData[1] == 0) {
                        volumeString = "—";
                    } else {
                        volumeString = DataFormatter.formatVolume(buySellData[1]);
                    }

                    if (i < 10) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        // i=0 is labelled 卖10 and i=9 is 卖1. Buy rows start at i=10, which is
                        // labelled 买1 via i - 9.
                        canvas.drawText(" 卖" + (10 - i), 0, baseLine, paint);
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 买" + (i - 9), 0, baseLine, paint);
                    }

                    // The price color comes from comparing the level price with basePrice.
                    paint.setColor(getPriceColor(DataFormatter.comparePrice(buySellData[0], basePrice)));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText(priceString, w / 2f, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(volumeString, w, baseLine, paint);
                }
            } else {
                for (int i = 0; i < 20; i++) {
                    float baseLine = headerHeight + (height * i + height * (i + 1)) / 2f + fontHeight / 2f - fontMetrics.bottom;

                    if (i < 10) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 卖" + (10 - i), 0, baseLine, paint);
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 买" + (i - 9), 0, baseLine, paint);
                    }

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText("—", w / 2f, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText("—", w, baseLine, paint);
                }
            }
        }

        // index 0-9 为卖10到卖1，10-19 为买1到买10；返回 {价格, 量}
        private long[] getLevel(DataRequest buySellRequest, int index) {
            long[] r = new long[2];
            long price = 0, volume = 0;
            // An index outside 0..19 matches no case and returns {0, 0}, which callers show as an
            // empty level.
            switch (index) {
                case 0:
                    price = buySellRequest.get(DepthFields.SELL10_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL10_VOLUME);
                    break;
                case 1:
                    price = buySellRequest.get(DepthFields.SELL9_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL9_VOLUME);
                    break;
                case 2:
                    price = buySellRequest.get(DepthFields.SELL8_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL8_VOLUME);
                    break;
                case 3:
                    price = buySellRequest.get(DepthFields.SELL7_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL7_VOLUME);
                    break;
                case 4:
                    price = buySellRequest.get(DepthFields.SELL6_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL6_VOLUME);
                    break;
                case 5:
                    price = buySellRequest.get(DepthFields.SELL5_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL5_VOLUME);
                    break;
                case 6:
                    price = buySellRequest.get(DepthFields.SELL4_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL4_VOLUME);
                    break;
                case 7:
                    price = buySellRequest.get(DepthFields.SELL3_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL3_VOLUME);
                    break;
                case 8:
                    price = buySellRequest.get(DepthFields.SELL2_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL2_VOLUME);
                    break;
                case 9:
                    price = buySellRequest.get(DepthFields.SELL1_PRICE);
                    volume = buySellRequest.get(DepthFields.SELL1_VOLUME);
                    break;
                case 10:
                    price = buySellRequest.get(DepthFields.BUY1_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY1_VOLUME);
                    break;
                case 11:
                    price = buySellRequest.get(DepthFields.BUY2_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY2_VOLUME);
                    break;
                case 12:
                    price = buySellRequest.get(DepthFields.BUY3_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY3_VOLUME);
                    break;
                case 13:
                    price = buySellRequest.get(DepthFields.BUY4_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY4_VOLUME);
                    break;
                case 14:
                    price = buySellRequest.get(DepthFields.BUY5_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY5_VOLUME);
                    break;
                case 15:
                    price = buySellRequest.get(DepthFields.BUY6_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY6_VOLUME);
                    break;
                case 16:
                    price = buySellRequest.get(DepthFields.BUY7_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY7_VOLUME);
                    break;
                case 17:
                    price = buySellRequest.get(DepthFields.BUY8_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY8_VOLUME);
                    break;
                case 18:
                    price = buySellRequest.get(DepthFields.BUY9_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY9_VOLUME);
                    break;
                case 19:
                    price = buySellRequest.get(DepthFields.BUY10_PRICE);
                    volume = buySellRequest.get(DepthFields.BUY10_VOLUME);
                    break;
            }
            r[0] = price;
            r[1] = volume;
            return r;
        }

        /**
         * The layout from top to bottom is header, best ask and bid block, 18 deal rows, then the
         * optional more-deals bar in the bottom margin.
         */
        private void drawDeals(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            // bottomMargin is recomputed on every draw so it follows the current showHeader rather
            // than its value when the drawer was built. It must be set before drawTopLevels, which
            // reads it.
            if (showHeader) {
                bottomMargin = DensityUtil.dip2px(30);
                drawMoreDealsBar(canvas);
            } else {
                bottomMargin = 0;
            }

            // The best ask and bid block takes one tenth of the space between the header and the
            // bottom margin. For example, h=430, header 22 and margin 30 give 22 + 378/10 = 59.8.
            float topY = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10f;
            drawTopLevels(canvas);

            // The rest below topY is split into 18 deal rows. With the numbers above, (430 - 59.8
            // - 30) / 18 ≈ 18.9 px per row.
            float height = (h - topY - bottomMargin) / 18f;
            paint.setTextSize(DensityUtil.dip2px(12));
            FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;

            // The width of one "万" glyph is kept free at the right edge for the arrow. Volume is
            // right-aligned to its left, and the arrow starts 3 px inside it.
            float arrowWidth = paint.measureText("万");

            if (dealData != null && priceDecimals != -1) {
                DataRequest[] datas = dealData.get(DealDetailFields.DEALS);
                for (int i = 0; i < datas.length; i++) {
                    float m = topY + (height * i + height * (i + 1)) / 2f;
                    float baseLine = m + fontHeight / 2f - fontMetrics.bottom;

                    DataRequest pd = datas[i];

                    long time = pd.get(DealDetailFields.TIME).intValue();
                    long price = pd.get(DealDetailFields.PRICE);
                    long volume = pd.get(DealDetailFields.VOLUME);
                    short direction;
                    // A missing DIRECTION is treated as 0, which gives the normal text color.
                    if (pd.get(DealDetailFields.DIRECTION) == null) {
                        direction = 0;
                    } else {
                        direction = pd.get(DealDetailFields.DIRECTION).toValue();
                    }

                    String timeString = formatTime(time);
                    String priceString = DataFormatter.formatPrice(price, priceDecimals);
                    String volumeString;
                    if (price == 0 && volume == 0) {
                        volumeString = "—";
                    } else {
                        volumeString = DataFormatter.formatVolume(volume);
                    }

                    paint.setTextAlign(Align.LEFT);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    canvas.drawText(timeString, 0, baseLine, paint);

                    paint.setTextAlign(Align.CENTER);
                    paint.setColor(getPriceColor(DataFormatter.comparePrice(price, basePrice)));
                    canvas.drawText(priceString, w / 2f, baseLine, paint);

                    paint.setTextAlign(Align.RIGHT);
                    // Direction 1 is drawn green and 2 red. Any other value uses the normal text
                    // color.
                    if (direction == 1) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                    } else if (direction == 2) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    }
                    canvas.drawText(volumeString, w - arrowWidth, baseLine, paint);

                    // The first row compares against upsidePrice stored on datas[0] when present.
                    // Otherwise it compares with its own price, so it gets no arrow. Later rows
                    // compare with the row above, so the arrow depends on the order of DEALS.
                    long lastPrice;
                    if (i == 0) {
                        if (datas[0].get(upsidePriceKey) == null) {
                            lastPrice = datas[0].get(DealDetailFields.PRICE);
                        } else {
                            lastPrice = datas[0].get(upsidePriceKey);
                        }
                    } else {
                        lastPrice = datas[i - 1].get(DealDetailFields.PRICE);
                    }
                    //比上一笔高 箭头向上，低则箭头向下
                    if (price > lastPrice) {
                        // The bitmap's top is placed one bitmap height above the baseline, so its
                        // bottom sits on the text baseline.
                        canvas.drawBitmap(upArrow, w - arrowWidth + 3, baseLine - upArrow.getHeight(), paint);
                    } else if (price < lastPrice) {
                        canvas.drawBitmap(downArrow, w - arrowWidth + 3, baseLine - downArrow.getHeight(), paint);
                    }
                }

                // This pads the remaining rows up to 18 with dashes. With 18 or more deals it
                // draws nothing.
                for (int i = datas.length; i < 18; i++) {
                    float m = topY + (height * i + height * (i + 1)) / 2f;
                    float baseLine = m + fontHeight / 2f - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Align.LEFT);
                    canvas.drawText("—", 0, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText("—", w / 2f, baseLine, paint);

                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText("—", w - arrowWidth, baseLine, paint);
                }
            } else {
                for (int i = 0; i < 18; i++) {
                    float m = topY + (height * i + height * (i + 1)) / 2f;
                    float baseLine = m + fontHeight / 2f - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Align.LEFT);
                    canvas.drawText("—", 0, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText("—", w / 2f, baseLine, paint);

                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText("—", w - arrowWidth, baseLine, paint);
                }
            }
        }

        /**
         * Draws the 卖1 and 买1 rows between the header and topY, with a divider line at topY.
         */
        private void drawTopLevels(Canvas canvas) {
            // This must use the same formula as topY in drawDeals, or the divider and the first
            // deal row will not line up.
            float topY = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10f;

            paint.setStrokeWidth(DensityUtil.dip2px(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, topY, canvas.getWidth(), topY, paint);

            paint.setTextSize(DensityUtil.dip2px(12));

            // middleY splits the top block in half. The ask is centered in the upper half and the
            // bid in the lower half.
            float middleY = (headerHeight + topY) * .5f;
            FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            float askBaseLine = (headerHeight + middleY) * .5f + fontHeight * .5f - fontMetrics.bottom;
            float bidBaseLine = (middleY + topY) * .5f + fontHeight * .5f - fontMetrics.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextAlign(Align.LEFT);
            canvas.drawText("卖1", 0, askBaseLine, paint);
            canvas.drawText("买1", 0, bidBaseLine, paint);

            if (buySellData != null && priceDecimals != -1) {
                // Index 9 is 卖1 and index 10 is 买1 in getLevel's ordering.
                long[] ask = getLevel(buySellData.get(DepthFields.DEPTH), 9);
                String askPriceString = DataFormatter.formatPrice(ask[0], priceDecimals);
                String askVolumeString;
                if (ask[0] == 0 && ask[1] == 0) {
                    askVolumeString = "—";
                } else {
                    askVolumeString = DataFormatter.formatVolume(ask[1]);
                }
                paint.setColor(getPriceColor(DataFormatter.comparePrice(ask[0], basePrice)));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(askPriceString, canvas.getWidth() / 2f, askBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(askVolumeString, canvas.getWidth(), askBaseLine, paint);

                long[] bid = getLevel(buySellData.get(DepthFields.DEPTH), 10);
                String bidPriceString = DataFormatter.formatPrice(bid[0], priceDecimals);
                String bidVolumeString;
                if (bid[0] == 0 && bid[1] == 0) {
                    bidVolumeString = "—";
                } else {
                    bidVolumeString = DataFormatter.formatVolume(bid[1]);
                }
                paint.setColor(getPriceColor(DataFormatter.comparePrice(bid[0], basePrice)));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(bidPriceString, canvas.getWidth() / 2f, bidBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(bidVolumeString, canvas.getWidth(), bidBaseLine, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, askBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), askBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, bidBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), bidBaseLine, paint);
            }
        }

    }

}
