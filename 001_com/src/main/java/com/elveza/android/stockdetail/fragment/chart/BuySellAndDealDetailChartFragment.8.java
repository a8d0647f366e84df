package com.elveza.android.stockdetail.fragment.chart;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import java.util.Arrays;

public class BuySellAndDealDetailChartFragment extends ChartFragment {

    private FrameLayout container;

    private ViewGroup container2;

    private int defaultCount = 10;
    private int rowCount = defaultCount;
    private int pageSize = defaultCount;
    private ChartView chartView;

    BuySell10HeaderPainter buySell1018Header;

    BuySellHeaderPainter buySell105Header;

    OrderQueueChart buySell5Detail9Drawer;

    DealDetailChart buySell10Detail18Drawer;

    /**
     * 明细成交面板
     */
    DealDetailPanel buySell1000Detail18Drawer;

    private boolean showHeader = true;
    private Job loadJob;

    /**
     * 价格精度，用于格式化显示
     */
    private short priceDecimals = -1;

    private short priceScale = -1;

    /**
     * 比较价格涨跌颜色所用的基准价
     */
    private long basePrice = 0;

    class DealDetailPanel extends ChartView.Painter {

        /**
         * 买卖盘口数据
         */
        DataRequest buySellData;
        /**
         * 成交明细数据，最多保留最近的18条
         */
        DataRequest dealDetails;

        /**
         * 按钮区域定义
         */
        ClickArea[] buttonAreas;

        /**
         * Field initializers, including paint and titleHeight declared further down, run before
         * this body, so paint is ready here. Arrow icons are scaled to 60% of one 12dp text line's
         * height and keep their natural width.
         */
        DealDetailPanel() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dip2px(12));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int itemHeight = (int) Math.ceil(fm.descent - fm.top);

            Bitmap s1 = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
            Bitmap s2 = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);

            upArrowBitmap = Bitmap.createScaledBitmap(s1, s1.getWidth(), (int) (itemHeight * 0.6f), false);
            downArrowBitmap = Bitmap.createScaledBitmap(s2, s2.getWidth(), (int) (itemHeight * 0.6f), false);
            // createScaledBitmap can hand back the source itself when the size is unchanged, so
            // the source is recycled only when a separate copy was made.
            if (s1 != upArrowBitmap) s1.recycle();
            if (s2 != downArrowBitmap) s2.recycle();
        }

        public void setDealDetails(DataRequest details) {
            this.dealDetails = details;
        }

        /**
         * 追加新的成交明细，只保留最近的18条
         */
        public void appendDealDetails(DataRequest details) {
            DataRequest[] all;
            DataRequest[] newItems = details.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.DETAILS);
            if (null == newItems || 0 == newItems.length) {
                AppLog.e("BuySellAndDealDetailChartFragment", "appendDealDetail error!");
                return;
            }

            // The current dealDetails object is the lock, and it must already be set through
            // setDealDetails, because synchronizing on null throws.
            synchronized (dealDetails) {
                DataRequest[] oldItems = dealDetails.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.DETAILS);

                // Old rows come first and new rows after, so the newest deal is last. For example,
                // 15 old rows plus 5 new rows makes 20.
                all = new DataRequest[newItems.length + oldItems.length];
                System.arraycopy(oldItems, 0, all, 0, oldItems.length);
                System.arraycopy(newItems, 0, all, oldItems.length, newItems.length);
                // Only the newest 18 rows are kept. With 20 rows, all[1] is the last dropped row;
                // its price is saved, and rows 2 to 19 are kept.
                if (all.length > 18) {
                    Long upsidePrice = all[all.length - 19].get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.PRICE);
                    all = Arrays.copyOfRange(all, all.length - 18, all.length);
                    // The new first row has lost its predecessor, so the dropped row's price is
                    // stored on it. Row 0 can then still show an up or down arrow.
                    all[0].put(upsidePriceKey, upsidePrice); //防止没有上一变动数据的情况
                }
                dealDetails.put(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.DETAILS, all);
            }
        }

        public void setBuySellData(DataRequest buySellData) {
            this.buySellData = buySellData;
        }

        /**
         * Merges the update into the existing ORDER_QUEUE. It does nothing until setBuySellData
         * has supplied the first snapshot.
         */
        public void updateBuySellData(DataRequest buySellData) {
            if (null == this.buySellData || null == buySellData) {
                AppLog.e("BuySellAndDealDetailChartFragment", "updateBuySellData error!");
                return;
            }
            synchronized (this.buySellData) {
                DataRequest oredrQueue = this.buySellData.get(com.elveza.android.sdk.net.socket.protocol.p5056.QuoteKeys.ORDER_QUEUE);
                oredrQueue.merge(buySellData);
            }
        }

        @Override
        public ClickArea[] getAreas() {
            // The areas are built once, from the size and bottomBarHeight at the first call, and
            // are not rebuilt if either changes later.
            if (buttonAreas == null) {
                Rect topArea = new Rect(0, 0, getWidth(), getHeight() - bottomBarHeight);
                Rect bottomArea = new Rect(0, getHeight() - bottomBarHeight, getWidth(), getHeight());

                buttonAreas = new ClickArea[]{//
                        new ClickArea("按钮上方区域", topArea),
                        new ClickArea("更多成交", bottomArea)};
            }

            return buttonAreas;
        }

        @Override
        public void onClick(ClickArea area) {
            if (area.name.equals("更多成交")) {
                openDealInfoPage();
            } else {
                // Changing views must happen on the UI thread; this swaps the panel out for
                // container2.
                runOnUiThread(new Runnable() {
                    public void run() {
                        container.removeAllViews();
                        container.addView(container2);
                    }
                });
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawTitleBar(canvas); //切换按钮区域
            drawDealDetails(canvas); //十八档成交明细列表
            drawFrame(canvas);
        }

        private void drawFrame(Canvas canvas) {
            // paint is shared by every draw step, so the fill style is put back after the stroked
            // frame.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
        }

        int titleHeight = DensityUtil.dip2px(22);

        private void drawTitleBar(Canvas canvas) {
            int width = canvas.getWidth();
            Rect titleRc = new Rect(0, 0, width, titleHeight);
            paint.setTextSize(DensityUtil.dip2px(14));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Baseline that centers the text vertically in the title bar: half the bar height plus
            // half the text height, minus the descent below the baseline.
            float yPosTitle = titleRc.height() / 2f + (fm.bottom - fm.top) / 2 - fm.bottom;

            // 千档-明细切换区域
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
            canvas.drawRect(0, 0, width / 2f, titleRc.height(), paint);

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            // The left half is the unselected tab and the right half is the highlighted one; each
            // label is centered at a quarter or three quarters of the width.
            canvas.drawText("千档", width / 4, yPosTitle, paint);

            // 高亮区域
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            canvas.drawRect(width / 2f, 0, width, titleRc.height(), paint);

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
            canvas.drawText("明细", width * 0.75f, yPosTitle, paint);

            // 标题线
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            paint.setStrokeWidth(0);
            canvas.drawLine(0, titleHeight, width, titleHeight, paint);
        }

        /**
         * 根据传入的时分秒信息，显示时分格式。 譬如 150000 --> 15:00
         */
        private String formatTime(long time) {
            StringBuilder sb = new StringBuilder(String.valueOf(time));

            while (sb.length() < 6) {
                sb.insert(0, '0');
            }

            sb.insert(2, ':');
            sb.insert(5, ':');

            return sb.substring(0, 5);
        }

        /**
         * This is only a starting value; drawDealDetails sets it again from showHeader on every
         * draw.
         */
        int bottomBarHeight = showHeader ? DensityUtil.dip2px(30) : 0;

        /**
         * 底部按钮区域
         */
        private void drawBottomBar(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            Rect rc = new Rect(0, height - bottomBarHeight, width, height);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(DensityUtil.dip2px(14));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y2 = height - bottomBarHeight / 2f + (fm.bottom - fm.top) / 2 - fm.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            canvas.drawRect(rc, paint);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
            canvas.drawText("更多成交", width / 2f, y2, paint);
        }

        private void drawDealDetails(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // bottomBarHeight must be updated before drawBuySellPrices and the row layout below,
            // because both subtract it.
            if (showHeader) {
                bottomBarHeight = DensityUtil.dip2px(30);
                drawBottomBar(canvas);
            } else {
                bottomBarHeight = 0;
            }
            // The top tenth of the space between the title bar and the bottom bar holds the sell 1
            // and buy 1 rows. drawBuySellPrices repeats this formula, so keep the two in step.
            float startY = titleHeight + (height - titleHeight - bottomBarHeight) / 10f;

            drawBuySellPrices(canvas);

            // The rest is split into exactly 18 equal rows.
            float itemHeight = (height - startY - bottomBarHeight) / 18f;

            int textSize = DensityUtil.dip2px(12);
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();

            float txtHeight = fm.bottom - fm.top;
            float ywOffset = txtHeight / 2;
            float yOffset = ywOffset - fm.bottom;

            // The width of one wide glyph is reserved at the right edge for the price-change
            // arrow.
            float unitX = paint.measureText("万");

            // A priceDecimals of -1 means no precision has been set yet, so only placeholders are
            // drawn.
            if (null != dealDetails && priceDecimals != -1) {
                DataRequest[] detailsArr = dealDetails.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.DETAILS);
                int times = detailsArr.length;
                int weight = 1;

                for (int i = 0; i < times; i++) {
                    // This gives the row center (i + 0.5) * itemHeight. With itemHeight 20, row 0
                    // centers at 10 and row 1 at 30. yOffset then turns the center into a text
                    // baseline.
                    float y = i * itemHeight;
                    y += (i + weight) * itemHeight;
                    y /= 2f;
                    y += startY;
                    y += yOffset;

                    DataRequest detail = detailsArr[i];
                    long time = detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.TIME).intValue();
                    long price = detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.PRICE);
                    long volume = detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.VOLUME);
                    // A missing TYPE counts as 0 and gets the neutral color.
                    short type = null == detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.TYPE) ? 0 : detail.get(
                            com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.TYPE).toValue();

                    String timeStr = formatTime(time);
                    String priceStr = DataFormatter.formatPrice(price, priceDecimals);
                    // A row whose price and volume are both zero shows a dash instead of a volume.
                    String volumeStr = (0 == price && 0 == volume) ?
                            "—" : DataFormatter.formatVolume(volume);

                    // 时间显示
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    canvas.drawText(timeStr, 0, y, paint);

                    // 价格显示
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Price color depends on the comparison with basePrice, not with the previous
                    // deal.
                    paint.setColor(getPriceColor(DataFormatter.compare(price, basePrice)));
                    canvas.drawText(priceStr, width / 2f, y, paint);

                    // 手数显示
                    paint.setTextAlign(Paint.Align.RIGHT);

                    // A type of 1 is drawn green, 2 red, and anything else in the normal text
                    // color.
                    if (type == 1) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                    } else if (type == 2) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    }

                    // The volume is right-aligned just left of the reserved arrow column; the
                    // arrow starts 3px to its right.
                    canvas.drawText(volumeStr, width - unitX, y, paint);

                    long lastPrice;
                    if (i == 0) {
                        // Row 0 compares against the carried-over upsidePrice if there is one.
                        // Otherwise it compares against its own price, so no arrow is drawn.
                        lastPrice = (detailsArr[0].get(upsidePriceKey) == null) ? (Long) detailsArr[0].get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.PRICE) : detailsArr[0].get(upsidePriceKey);
                    } else {
                        lastPrice = (Long) detailsArr[i - 1].get(com.elveza.android.sdk.net.socket.protocol.p5058.DealDetailKeys.PRICE);
                    }

                    // Equal prices draw no arrow. Arrows sit with their bottom on the text
                    // baseline.
                    if (price > lastPrice) {
                        canvas.drawBitmap(upArrowBitmap, width - unitX + 3, y - upArrowBitmap.getHeight(), paint);
                    } else if (price < lastPrice) {
                        canvas.drawBitmap(downArrowBitmap, width - unitX + 3, y - downArrowBitmap.getHeight(),
                                paint);
                    }
                }

                // Rows after the last deal, up to 18, are filled with dashes.
                for (int i = detailsArr.length; i < 18; i++) {
                    float y = i * itemHeight;
                    y += (i + weight) * itemHeight;
                    y /= 2f;
                    y += startY;
                    y += yOffset;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - unitX, y, paint);
                }
            } else {
                for (int i = 0; i < 18; i++) {
                    float y = i * itemHeight;
                    y += (i + 1) * itemHeight;
                    y /= 2f;
                    y += startY;
                    y += yOffset;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - unitX, y, paint);
                }
            }
        }

        private void drawBuySellPrices(Canvas canvas) {
            // 顶部显示买一卖一的具体价格
            float startY = titleHeight + (canvas.getHeight() - titleHeight - bottomBarHeight) / 10f;
            paint.setStrokeWidth(DensityUtil.dip2px(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, startY, canvas.getWidth(), startY, paint);

            paint.setTextSize(DensityUtil.dip2px(12));
            // y1 is the midpoint between the title bar's bottom and the separator line. Sell 1 is
            // centered in the upper half and buy 1 in the lower half.
            float y1 = titleHeight + startY;
            y1 *= 0.5f;

            Paint.FontMetrics fm = paint.getFontMetrics();
            float txtHeight = fm.bottom - fm.top;
            // 卖1 行与买1 行的文字基线
            float yOffset3 = (titleHeight + y1 + txtHeight) * 0.5f - fm.bottom;
            float yOffset2 = (y1 + startY + txtHeight) * 0.5f - fm.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("卖1", 0, yOffset3, paint);
            canvas.drawText("买1", 0, yOffset2, paint);

            if (null != buySellData && priceDecimals != -1) {
                DataRequest orderQueue = buySellData
                        .get(com.elveza.android.sdk.net.socket.protocol.p5056.QuoteKeys.ORDER_QUEUE);
                Long upPrice = orderQueue.get(com.elveza.android.sdk.net.socket.protocol.p5056.QuoteKeys.SELL1_PRICE);
                Long upVolume = orderQueue.get(com.elveza.android.sdk.net.socket.protocol.p5056.QuoteKeys.SELL1_VOLUME);
                Long downPrice = orderQueue.get(com.elveza.android.sdk.net.socket.protocol.p5056.QuoteKeys.BUY1_PRICE);
                Long downVolume = orderQueue.get(com.elveza.android.sdk.net.socket.protocol.p5056.QuoteKeys.BUY1_VOLUME);

                String upPriceStr = DataFormatter.formatPrice(upPrice, priceDecimals);
                // A side whose price and volume are both zero shows a dash for its volume.
                String volumeStrUp = (0 == upPrice && 0 == upVolume) ? "—" : DataFormatter.formatVolume(upVolume);

                paint.setColor(getPriceColor(DataFormatter.compare(upPrice, basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(upPriceStr, canvas.getWidth() / 2f, yOffset3, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(volumeStrUp, canvas.getWidth(), yOffset3, paint);
                String downPriceStr = DataFormatter.formatPrice(downPrice, priceDecimals);

                String volumeStrDown = (0 == downPrice && 0 == downVolume) ? "—" : DataFormatter.formatVolume(downVolume);

                paint.setColor(getPriceColor(DataFormatter.compare(downPrice, basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(downPriceStr, canvas.getWidth() / 2f, yOffset2, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(volumeStrDown, canvas.getWidth(), yOffset2, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, yOffset3, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), yOffset3, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, yOffset2, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), yOffset2, paint);
            }
        }

        Bitmap upArrowBitmap;
        Bitmap downArrowBitmap;
        Paint paint = new Paint();
        /**
         * Extra per-row key, set only on the first kept row after trimming, that holds the price
         * of the deal just before it.
         */
        com.elveza.android.data.DataKey<Long> upsidePriceKey = com.elveza.android.data.DataKey.create("upsidePrice");
    }
}
