package com.elveza.android.stockdetail.fragment.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRequest;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501;
import com.elveza.android.sdk.net.socket.protocol.p5503.Protocol5503;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Chart fragment whose header painter draws the buy/sell table and the nine most recent trade rows
 * beneath it.
 */
public class BuySellAndDealDetailChartFragment extends ChartFragment {

    private WeakReference<Activity> activityRef;
    private Job loadJob;
    private Stock stock;
    private ViewGroup container2;

    BuySellHeaderPainter buySell5Detail9;
    BuySellChart buySell10Detail18;
    DealDetailPanel buySell1000Detail18;
    DealPanelPainter dealPanel;
    BigOrderPainter bigOrderChart;

    private int defaultCount = 10;
    private int rowCount = defaultCount, pageSize = defaultCount;

    /**
     * -1 means the price format is not yet known; until it is set, the trade rows show only "—"
     * placeholders and taps on them return "—".
     */
    private short priceDecimals = -1;
    private short priceScale = -1;
    /**
     * Each trade price is compared with this value to choose its color.
     */
    private long basePrice = 0;

    class BuySellHeaderPainter extends ChartView.Painter {
        ChartView.Painter.TouchArea[] levelArray;

        DataRequest buySellData;
        // 分时成交数据，最新的在最后
        DataRequest dealData;

        Paint paint;

        final DataKey<Long> upsidePriceKey = DataKey.of("upsidePrice");
        private Bitmap icon, downIcon;

        /**
         * Time arrives as an HHMMSS integer with leading zeros dropped. For example, 93005 is
         * padded to "093005" and becomes "09:30:05", or "09:30" without seconds.
         */
        private String formatTime(long time, boolean useSecond) {
            StringBuilder s = new StringBuilder(String.valueOf(time));
            while (s.length() < 6)
                s.insert(0, '0');
            // The second insert is at 5, not 4, because the first colon has already shifted the
            // digits right.
            s.insert(2, ':');
            s.insert(5, ':');

            return useSecond ? s.toString() : s.substring(0, 5);
        }

        BuySellHeaderPainter() {
            super();

            paint = new Paint();
            paint.setAntiAlias(true);
            float textSize = DensityUtil.dpToPx(12.0F);
            paint.setTextSize(textSize);
            int itemHeight;
            {
                Paint.FontMetrics fm = paint.getFontMetrics();
                // Row height is taken from the font metrics so the arrow icons can be sized to
                // match the text.
                itemHeight = (int) Math.ceil(fm.descent - fm.top);
            }

            Bitmap icon = BitmapFactory.decodeResource(BuySellAndDealDetailChartFragment.this.getResources(), R.drawable.uparrow);
            Bitmap downIcon = BitmapFactory.decodeResource(BuySellAndDealDetailChartFragment.this.getResources(), R.drawable.downarrow);

            // Icons keep their width but are scaled to 60% of the row height; a 20 px row gives 12
            // px icons.
            this.icon = Bitmap.createScaledBitmap(icon, icon.getWidth(), (int) (itemHeight * 0.6f), false);
            this.downIcon = Bitmap.createScaledBitmap(downIcon, downIcon.getWidth(), (int) (itemHeight * 0.6f), false);
            // createScaledBitmap can return the source bitmap itself, so the original is recycled
            // only when a new copy was made.
            if (icon != this.icon)
                icon.recycle();
            if (downIcon != this.downIcon)
                downIcon.recycle();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setBuySellData(DataRequest dataRequest) {
            this.buySellData = dataRequest;
        }

        public void updateBuySellData(DataRequest dataRequest) {
            // Nothing can be updated until setBuySellData has supplied the target, so a missing
            // target or update is logged and skipped.
            if (this.buySellData == null || dataRequest == null) {
                AppLog.e("BuySellAndDealDetailChartFragment", "updateBuySellData error!");
                return;
            }

            // Locks on the held request so this update does not interleave with other code that
            // locks the same object.
            synchronized (this.buySellData) {
                buySellData.get(Protocol5056.BUY_SELL_UPDATER).update(dataRequest);
            }
        }

        public void setDealData(DataRequest dealData) {
            this.dealData = dealData;
        }

        public void appendDealDetail(DataRequest dataRequest) {
            DataRequest[] data = dataRequest.get(Protocol5058.DEAL_DETAILS);
            if (data == null || data.length == 0) {
                AppLog.e("BuySellAndDealDetailChartFragment", "appendDealDetail error!");
                return;
            }
            // The new trades are appended after the old ones, so the newest trade ends up last.
            synchronized (this.dealData) {
                DataRequest[] pairs = this.dealData.get(Protocol5058.DEAL_DETAILS);
                DataRequest[] pairsNew = new DataRequest[data.length + pairs.length];
                System.arraycopy(pairs, 0, pairsNew, 0, pairs.length);
                System.arraycopy(data, 0, pairsNew, pairs.length, data.length);
                // Only the newest nine trades are kept. The price of the trade just before them is
                // stored on the first kept row so its arrow still has a predecessor. For example,
                // 7 old plus 5 new gives 12: the price at index 2 is saved and indices 3 to 11 are
                // kept.
                if (pairsNew.length > 9) {
                    // 只保留最新9条，并记下其前一条的成交价
                    Long pervioudSell = pairsNew[pairsNew.length - 10].get(Protocol5058.PRICE);
                    pairsNew = Arrays.copyOfRange(pairsNew, pairsNew.length - 9, pairsNew.length);
                    pairsNew[0].put(upsidePriceKey, pervioudSell);
                }
                this.dealData.put(Protocol5058.DEAL_DETAILS, pairsNew);
            }
        }

        @Override
        public ChartView.Painter.TouchArea[] getTouchAreas() {
            // Built once, using the view size at the first call; the whole view is a single touch
            // area, and getTouchText resolves the row from the tap's y.
            if (this.levelArray == null) {
                this.levelArray = new ChartView.Painter.TouchArea[]{
                        new ChartView.Painter.TouchArea("整个ChartView区域", new Rect(0, 0, this.getWidth(), this.getHeight()))};
            }
            return this.levelArray;
        }

        @Override
        public void onClick(ChartView.Painter.TouchArea key) {
            if (isLevel2Enabled()) {
                String str = getTouchText(key);
                // "—" marks an empty slot, so it is never passed on as a selected price.
                if (!str.equals("—")) {
                    ((StockActivity) activityRef.get()).onPriceSelected(str);
                }
            }
        }

        private String getTouchText(ChartView.Painter.TouchArea key) {
            String price = "—";

            float y = key.y;
            // The top sixth of the height holds the big-order prices, split into halves: buy on
            // top, sell below. With a height of 600, y in (0, 50) is buy and [50, 100) is sell.
            float centerY = this.getHeight() / 6.0F;
            float dadanY = centerY / 2.0F;
            if (this.buySellData != null) {
                if (y > 0 && y < dadanY) {// 买大单价格
                    short scale = this.buySellData.get(Protocol5501.PRICE_SCALE).shortValue();
                    short priceDecimals = this.buySellData.get(Protocol5501.PRICE_DECIMALS).shortValue();
                    long dadanBuyPrice = this.buySellData.get(Protocol5501.BIG_ORDER_BUY_PRICE);
                    price = PriceFormatter.formatPrice(dadanBuyPrice, priceDecimals, scale, stock.isWaiHui());
                    return price;
                } else if (y >= dadanY && y < centerY) {// 卖大单价格
                    short scale = this.buySellData.get(Protocol5501.PRICE_SCALE).shortValue();
                    short priceDecimals = this.buySellData.get(Protocol5501.PRICE_DECIMALS).shortValue();
                    long dadanSellPrice = this.buySellData.get(Protocol5501.BIG_ORDER_SELL_PRICE);
                    price = PriceFormatter.formatPrice(dadanSellPrice, priceDecimals, scale, stock.isWaiHui());
                    return price;
                }
            }

            // Row geometry has to match drawDetailRows. With a height of 600, rows start at 175 +
            // 10 = 185, and each row is (600 − 175 − 20) / 9 = 45 px tall.
            float y10 = centerY + this.getHeight() / 8.0F;
            float childHeight = (this.getHeight() - y10 - 10.0F * 2.0F) / 9.0F;
            if (dealData != null && priceDecimals != -1) {
                // 成交明细价格
                DataRequest[] details = this.dealData.get(Protocol5503.DEAL_DETAILS);
                for (int i = 0; i < details.length; i++) {
                    DataRequest detail = details[i];
                    float top = y10 + 10.0F + i * childHeight;
                    float bottom = top + childHeight;
                    if (y >= top && y < bottom) {
                        price = PriceFormatter.formatScaledPrice(detail.get(Protocol5503.PRICE),
                                priceScale, priceDecimals);
                        break;
                    }
                }
            }
            return price;
        }

        @Override
        public void draw(Canvas canvas) {
            // The border is drawn last so it sits on top of the table and the rows.
            this.drawBuySellTable(canvas);
            this.drawDetailRows(canvas);

            this.drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            this.paint.setStyle(Paint.Style.STROKE);
            // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
            this.paint.setStrokeWidth(0);
            this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), this.paint);

            // The paint is shared, so FILL is restored for later text drawing.
            this.paint.setStyle(Paint.Style.FILL);
        }

        private void drawDetailRows(Canvas canvas) {
            String timeStr = null, price = null, amount = null;
            int width = canvas.getWidth(), height = canvas.getHeight();
            float centerY = height / 6.0F + height / 8.0F;
            // A column as wide as the wider arrow plus 5 px is reserved at the right edge. The
            // volume is right-aligned against it, and the arrow is drawn 3 px inside it.
            float size2 = Math.max(icon.getWidth(), downIcon.getWidth()) + 5;
            float childHeight = (height - centerY - 10.0F * 2.0F) / 9.0F;
            this.paint.setTextSize(DensityUtil.dpToPx(12.0F));
            Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;// 计算文字高度
            float y = centerY + 10.0F;
            if (this.dealData != null && priceDecimals != -1) {
                DataRequest[] details;
                if (stock.isGuZhi()) {
                    details = this.dealData.get(Protocol5058.DEAL_DETAILS);
                    DataRequest detail;
                    for (int i = 0; i < details.length; i++) {
                        detail = details[i];
                        float t = i * childHeight, b = t + childHeight;
                        // This is the baseline that vertically centers the text in row i, measured
                        // from the first row's top y.
                        float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                        //col #0, trade time
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        int timetxt = detail.get(Protocol5058.TIME);
                        timeStr = formatTime(timetxt, false);
                        canvas.drawText(timeStr, 0, r, this.paint);
                        //col #1, price
                        long tradePrice = detail.get(Protocol5058.PRICE);
                        long volume = detail.get(Protocol5058.VOLUME);
                        price = PriceFormatter.formatDecimalPrice(tradePrice, priceDecimals);
                        // A trade with zero price and zero volume is treated as empty, so its
                        // volume is shown as "—".
                        if (tradePrice == 0 && volume == 0)
                            amount = "—";
                        else
                            amount = PriceFormatter.formatVolume(volume);
                        int color2 = getPriceColor(PriceFormatter.comparePrice(tradePrice, basePrice));
                        this.paint.setColor(color2);
                        this.paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(price, width / 2.0F, r, this.paint);
                        //col #2, volume
                        this.paint.setTextAlign(Paint.Align.RIGHT);
                        short tendency = detail.get(Protocol5058.DIRECTION).toValue().shortValue();
                        // In this branch, direction 1 is drawn green and anything else red.
                        if (tendency == 1)
                            this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                        else
                            this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                        canvas.drawText(amount, width - size2, r, this.paint);
                        // The arrow compares each trade with the previous row. The first row uses
                        // the saved earlier price if one exists; otherwise it compares with
                        // itself, so no arrow is drawn.
                        long p = 0;
                        if (i == 0) {
                            if (details[0].get(this.upsidePriceKey) == null) {
                                p = details[0].get(Protocol5058.PRICE);
                            } else {
                                p = details[0].get(this.upsidePriceKey);
                            }
                        } else {
                            p = details[i - 1].get(Protocol5058.PRICE);
                        }

                        if (tradePrice > p) {
                            canvas.drawBitmap(icon, width - size2 + 3, r - icon.getHeight(), this.paint);
                        } else if (tradePrice < p) {
                            canvas.drawBitmap(downIcon, width - size2 + 3, r - downIcon.getHeight(), this.paint);
                        }
                    }
                } else {
                    details = this.dealData.get(Protocol5503.DEAL_DETAILS);
                    DataRequest detail;
                    for (int i = 0; i < details.length; i++) {
                        detail = details[i];
                        float t = i * childHeight, b = t + childHeight;
                        float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                        //col #0, trade time
                        timeStr = formatTime(detail.get(Protocol5503.TIME), stock.isWaiHui());
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        canvas.drawText(timeStr, 0, r, this.paint);
                        //col #1, price
                        long price2 = detail.get(Protocol5503.PRICE);
                        long amount2 = detail.get(Protocol5503.VOLUME);
                        price = PriceFormatter.formatScaledPrice(price2, priceScale, priceDecimals);
                        if (price2 == 0 && amount2 == 0)
                            amount = "—";
                        else
                            amount = PriceFormatter.formatVolume(amount2);
                        int color2 = getPriceColor(PriceFormatter.comparePrice(price2, basePrice));
                        this.paint.setColor(color2);
                        // When isWaiHui is true, the price is right-aligned at the full width, and
                        // there is no volume column or arrow.
                        if (stock.isWaiHui()) {
                            this.paint.setTextAlign(Paint.Align.RIGHT);
                        } else {
                            this.paint.setTextAlign(Paint.Align.CENTER);
                        }
                        canvas.drawText(price, stock.isWaiHui() ? width : width / 2.0F, r, this.paint);
                        if (!stock.isWaiHui()) {
                            //col #2, volume
                            this.paint.setTextAlign(Paint.Align.RIGHT);
                            // In this branch, direction 1 is drawn red and anything else green.
                            if (detail.get(Protocol5503.DIRECTION).toValue().shortValue() == 1)
                                this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                            else
                                this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                            canvas.drawText(amount, width - size2, r, this.paint);

                            long p = 0;
                            if (i == 0) {
                                if (details[0].get(this.upsidePriceKey) == null) {
                                    p = details[0].get(Protocol5503.PRICE);
                                } else {
                                    p = details[0].get(this.upsidePriceKey);
                                }
                            } else {
                                p = details[i - 1].get(Protocol5503.PRICE);
                            }
                            if (price2 > p) {
                                canvas.drawBitmap(icon, width - size2 + 3, r - icon.getHeight(), this.paint);
                            } else if (price2 < p) {
                                canvas.drawBitmap(downIcon, width - size2 + 3, r - downIcon.getHeight(), this.paint);
                            }
                        }
                    }
                }
                // 不足九条补充
                for (int i = details.length; i < 9; i++) {
                    float t = i * childHeight, b = t + childHeight;
                    float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                    //col #0, trade time
                    this.paint.setTextAlign(Paint.Align.LEFT);
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    String name = "—";
                    canvas.drawText(name, 0, r, this.paint);
                    //col#1, price
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    this.paint.setTextAlign(Paint.Align.RIGHT);
                    name = "—";
                    canvas.drawText(name, stock.isWaiHui() ? width : width / 2.0F, r, this.paint);
                    if (!stock.isWaiHui()) {
                        //col#2, amount
                        this.paint.setTextAlign(Paint.Align.RIGHT);
                        name = "—";
                        canvas.drawText(name, width, r, this.paint);
                    }
                }
            } else {
                // When there is no trade data or no price format yet, all nine rows are
                // placeholders.
                for (int i = 0; i < 9; i++) {
                    float t = i * childHeight, b = t + childHeight;
                    float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                    //col #0, trade time
                    this.paint.setTextAlign(Paint.Align.LEFT);
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    String name = "—";
                    canvas.drawText(name, 0, r, this.paint);
                    //col#1, price
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    this.paint.setTextAlign(Paint.Align.RIGHT);
                    name = "—";
                    canvas.drawText(name, stock.isWaiHui() ? width : width / 2.0F, r, this.paint);
                    if (!stock.isWaiHui()) {
                        //col#2, amount
                        this.paint.setTextAlign(Paint.Align.RIGHT);
                        name = "—";
                        canvas.drawText(name, width, r, this.paint);
                    }
                }
            }
        }
    }
}
