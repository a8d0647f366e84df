package com.elveza.android.stockdetail.fragment.chart;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.hk.HkQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501;
import com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.log.LogFactory;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class BuySellAndDealDetailChartFragment extends ChartFragment {
    private int defaultCount = 10;

    private int currentPage = 1;

    private boolean showHeader = true;

    private Job loadJob;
    private Job dealJob;
    private WeakReference<Activity> activityRef;

    private Stock stock;

    private ChartView chartView;
    private ViewGroup container2;
    private ListView listView;

    /** 小数位数 */
    private short priceDecimals = -1;
    /**
     * -1 means not yet known.
     */
    private short priceScale = -1;

    BuySellHeaderPainter dealPanel;      // 头图
    BuySellChart buySell10Detail18Drawer;
    BuySellArea buySell5Detail9Drawer;
    BigOrderChart bigOrderChart;
    OrderBookView buySell1000Detail18Drawer;

    /** 买卖盘 */
    class BuySellChart extends ChartView.ChartLayer {
        DataKey<Long> upsidePriceKey = DataKey.create("upsidePrice");
        DataRequest buySellData;
        DataRequest dealData;
        ChartView.ChartLayer.HitRegion[] buttons;

        public void setBuySellData(DataRequest data) {
            buySellData = data;
        }

        public void updateBuySellData(DataRequest update){
            // Before setBuySellData, or with a null update, the call only logs and returns.
            if( buySellData == null || update==null ){
                LogFactory.e("BuySellAndDealDetailChartFragment","updateBuySellData error!");
                return;
            }
            // The merge runs under the lock of the stored request. An update for the wrong
            // protocol would merge into the wrong ORDER_BOOK key.
            synchronized (buySellData){
                if(stock.isGangGu()) {
                    buySellData.get(HkQuoteProtocol.ORDER_BOOK).merge(update);
                }else {
                    buySellData.get(Protocol5056.ORDER_BOOK).merge(update);
                }
            }
        }

        public void setDealData(DataRequest data) {
            dealData = data;
        }

        public void appendDealDetail(DataRequest update) {
            DataKey key = (stock.isGangGu())
                    ? Protocol5514.DEAL_LIST
                    : Protocol5058.DEAL_LIST;
            // The key follows the stock type, so the update and the stored data must come from the
            // same protocol (5514 for Hong Kong stocks, 5058 otherwise). An empty or missing list
            // is logged and ignored, leaving dealData untouched.
            DataRequest[] bReqs = (DataRequest[]) update.get(key);
            if (bReqs == null || bReqs.length == 0) {
                LogFactory.e("BuySellAndDealDetailChartFragment","appendDealDetail error!");
                return;
            }
            // Requires setDealData to have been called first, with a list already stored under the
            // same key. Appending and trimming happen under this lock, so concurrent appends
            // cannot interleave.
            synchronized (dealData) {
                DataRequest[] adReqs = (DataRequest[]) dealData.get(key);

                DataRequest[] oneReqs = new DataRequest[adReqs.length + bReqs.length];
                System.arraycopy(adReqs, 0, oneReqs, 0, adReqs.length);
                System.arraycopy(bReqs, 0, oneReqs, adReqs.length, bReqs.length);

                // 只保留最近的 18 条，首条记下前一条的价格
                if (oneReqs.length > 18) {
                    int len = oneReqs.length;
                    // When the merged list passes 18 rows, the record at len - 19 is the last one
                    // dropped. Its price is stored on the new first row under upsidePriceKey.
                    // Example: 15 held + 6 new = 21 rows, so index 2 gives the price and indices
                    // 3..20 are kept.
                    Long prePrice = (stock.isGangGu())
                            ? oneReqs[len - 19].get(Protocol5514.DEAL_PRICE)
                            : oneReqs[len - 19].get(Protocol5058.DEAL_PRICE);
                    oneReqs = Arrays.copyOfRange(oneReqs, oneReqs.length - 18, oneReqs.length);
                    oneReqs[0].put(upsidePriceKey, prePrice);
                }
                dealData.put(key, oneReqs);
            }
        }

        @Override
        public ChartView.ChartLayer.HitRegion[] getAreas() {
            if(buttons ==null) {
                Rect tabRect = new Rect(0,0,getWidth(), getHeight() - bottomMargin);
                Rect btnRect = new Rect(0,getHeight() - bottomMargin,getWidth(), getHeight() );
                buttons =  new ChartView.ChartLayer.HitRegion[] {
                        new ChartView.ChartLayer.HitRegion("按钮上方区域", tabRect),
                        new ChartView.ChartLayer.HitRegion("更多成交", btnRect),
                };
            }
            return buttons;
        }

        byte viewMode = 0;//0--买卖盘，1--成交明细

        /** 头部的高度 */
        int headerHeight = DensityUtil.dpToPx(22);

        /**
         * Read once when the layer is created, so later changes to showHeader do not resize this
         * layer.
         */
        int bottomMargin = showHeader ? DensityUtil.dpToPx(30) : 0;

        Paint paint = new Paint();
        Bitmap upArrow, downArrow;

        BuySellChart() {
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(12));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The arrows are scaled to 60% of the text line height (descent minus top), and their
            // width is kept. Example: hack 20 gives arrows 12 px tall.
            int hack = (int)Math.ceil(fm.descent - fm.top);

            Bitmap temp;
            temp = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
            upArrow = Bitmap.createScaledBitmap(temp, temp.getWidth(), (int)(hack * 0.6f), false);
            // createScaledBitmap can return the source itself when the size is unchanged.
            // Recycling it then would destroy the arrow in use.
            if (temp != upArrow) {
                temp.recycle();
            }

            temp = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
            downArrow = Bitmap.createScaledBitmap(temp, temp.getWidth(), (int)(hack * 0.6f), false);
            if (temp != downArrow) {
                temp.recycle();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(ClickArea area) {
            if (viewMode == 0) {
                if (isLevel2Enabled()) {
                    String value = getClickedValueText(area);
                    // "—" means no row matched or no data, so no price is passed to the activity.
                    if (!value.equals("—")){
                        ((StockActivity) activityRef.get()).onPriceClicked(value);
                    }
                } else {
                    viewMode = 1;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                }
            } else if (viewMode == 1) {
                if (area.name.equals("更多成交")){
                    openDealInfoPage();
                }else {
                    viewMode = 0;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                }
            }
        }

        private String getClickedValueText(ClickArea area) {
            String value = "—";
            float y = area.y;
            // The area below the header is split into 20 equal rows. Example: height 422 and
            // header 22 give rowHeight 20, so y = 65 falls in row 2 (62 to 82). Each row is
            // half-open, so a boundary y belongs to the lower row.
            float rowHeight = (getHeight() - headerHeight) / 20.0F;

            if (buySellData != null) {
                if (stock.isGangGu()) {
                    short precision = buySellData.get(HkQuoteProtocol.PRICE_DECIMALS);
                    short scale = buySellData.get(HkQuoteProtocol.DISPLAY_DECIMALS);
                    DataRequest buySell = buySellData.get(HkQuoteProtocol.ORDER_BOOK);
                    for (int i = 0; i < 20; ++i) {
                        float top = headerHeight + i * rowHeight;
                        float bottom = top + rowHeight;
                        if (y >= top && y < bottom) {
                            long price = readLevel(buySell, i)[0];
                            return DataFormatter.formatScaledPrice(
                                    price,
                                    precision,
                                    scale);
                        }
                    }
                } else if (priceDecimals != -1) {
                    for (int i = 0; i < 20; ++i) {
                        float top = headerHeight + i * rowHeight;
                        float bottom = top + rowHeight;
                        if (y >= top && y < bottom) {
                            long price = getLevel(buySellData.get(Protocol5056.ORDER_BOOK), i)[0];
                            return DataFormatter.formatPrice(
                                    price,
                                    priceDecimals);
                        }
                    }
                }
            }

            return value;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Tabs are drawn first and the frame last, so the border stays on top of the content.
            drawModeTabs(canvas);
            if (viewMode == 0) {
                if (stock.isGangGu()) {
                    drawOrderBook2(canvas);
                } else {
                    drawOrderBook(canvas);
                }
            } else {
                if (stock.isGangGu()) {
                    drawDealRows(canvas);
                } else {
                    drawDeals(canvas);
                }
            }
            drawFrame(canvas);
        }

        private void drawFrame(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            // A stroke width of 0 draws a one-pixel hairline whatever the scale.
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            // The paint is shared by all drawing in this layer, so the style is restored to FILL
            // for the next draw.
            paint.setStyle(Paint.Style.FILL);
        }

        private void drawModeTabs(Canvas canvas) {
            int width = canvas.getWidth();

            Rect rect = new Rect(0, 0, width, headerHeight);
            paint.setTextSize(DensityUtil.dpToPx(14));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // This baseline centers the text vertically in the header rect, whatever the font
            // metrics.
            float baseline = rect.height() / 2f - (fontMetrics.bottom + fontMetrics.top) / 2f;

            // The selected tab gets the highlight background and text color, and the other tab
            // gets the plain background.
            if (viewMode == 0) {
                // 左侧为买卖盘
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("十档", width / 2 / 2, baseline, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("明细", width * 0.75f, baseline, paint);
            } else {
                // 右侧为成交明细
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("十档", width / 2 / 2, baseline, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("明细", width * 0.75f, baseline, paint);
            }

            // 标签栏底部分隔线
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            paint.setStrokeWidth(0);
            canvas.drawLine(0, headerHeight, width, headerHeight, paint);
        }
    }

    /** 卖一/买一行情 */
    class BuySellHeaderPainter extends ChartView.ChartLayer {
        DataRequest buySellData;
        DataRequest dealData;
        Paint paint = new Paint();
        Bitmap icon;

        private void drawBuySellTable(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The column title band runs from height/6 to height/6 + height/8. Example: a 480 px
            // canvas gives the band 80 to 140.
            float startY = height / 6f;
            float endY = startY + height / 8f;

            paint.setStrokeWidth(DensityUtil.dpToPx(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, startY, width, startY, paint);
            canvas.drawLine(0, endY, width, endY, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextSize(DensityUtil.dpToPx(14));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = (startY + endY) / 2f + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
            // Forex shows only time and price columns, and price is right-aligned at full width.
            // Other stocks center price at width/2 and right-align volume.
            if (stock.isWaiHui()) {
                canvas.drawText("时", width * 1 / 6f, baseline, paint);
                canvas.drawText("价", width * 5 / 6f, baseline, paint);
            } else {
                canvas.drawText("时", width * 1 / 6f, baseline, paint);
                canvas.drawText("价", width * 1 / 2f, baseline, paint);
                canvas.drawText("量", width * 5 / 6f, baseline, paint);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(DensityUtil.dpToPx(12));
            paint.setStrokeWidth(5);
            fontMetrics = paint.getFontMetrics();
            float hack = fontMetrics.bottom - fontMetrics.top;
            // The area above startY is split into two rows, sell one then buy one. baseline0
            // centers text in 0..startY/2, and baseline1 centers it in startY/2..startY.
            float baseline0 = (startY * 0.5f + hack) * 0.5f - fontMetrics.bottom;
            float baseline1 = (startY * 1 + startY * 0.5f + hack) * 0.5f - fontMetrics.bottom;

            if (stock.isWaiHui()) {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                canvas.drawText("卖出(ask)", 0, baseline0, paint);
                canvas.drawText("买入(bid)", 0, baseline1, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("卖一", 0, baseline0, paint);
                canvas.drawText("买一", 0, baseline1, paint);
            }
            if (buySellData != null) {
                long vmax;

                long sell1Price, buy1Price;
                long sell1Volume, buy1Volume;

                String v1, v2, v3, v4;

                // vmax is the reference price used to color the sell one and buy one prices. It is
                // BASE_PRICE here, and yesterday's settle or the previous close in the other
                // branch.
                if (stock.isGuZhi()) {
                    vmax = buySellData.get(Protocol5056.BASE_PRICE);
                    short precision = buySellData.get(Protocol5056.PRICE_DECIMALS);
                    DataRequest buySell = buySellData.get(Protocol5056.BEST_QUOTE);
                    sell1Price = buySell.get(Protocol5056.SELL1_PRICE);
                    buy1Price = buySell.get(Protocol5056.BUY1_PRICE);
                    sell1Volume = buySell.get(Protocol5056.SELL1_VOLUME);
                    buy1Volume = buySell.get(Protocol5056.BUY1_VOLUME);

                    v1 = DataFormatter.formatPrice(sell1Price, precision);
                    // A level with both price and volume at zero is treated as empty, so its
                    // volume shows "—". The price is still formatted.
                    v3 = (sell1Price == 0 && sell1Volume == 0)
                            ? "—"
                            : DataFormatter.formatVolume(sell1Volume);
                    v2 = DataFormatter.formatPrice(buy1Price, precision);
                    v4 = (buy1Price == 0 && buy1Volume == 0)
                            ? "—"
                            : DataFormatter.formatVolume(buy1Volume);
                } else {
                    long preclose2 = buySellData.get(Protocol5501.PRE_CLOSE);
                    long lastSettlePrice = buySellData.get(Protocol5501.YESTERDAY_SETTLE);
                    if (stock.isUseYesterdaySettle()) {
                        vmax = lastSettlePrice;
                    } else {
                        vmax = preclose2;
                    }
                    short displayDecimals = buySellData.get(Protocol5501.DISPLAY_DECIMALS);
                    short precision = buySellData.get(Protocol5501.PRICE_DECIMALS);
                    sell1Price = buySellData.get(Protocol5501.SELL1_PRICE);
                    buy1Price = buySellData.get(Protocol5501.BUY1_PRICE);
                    sell1Volume = buySellData.get(Protocol5501.SELL1_VOLUME);
                    buy1Volume = buySellData.get(Protocol5501.BUY1_VOLUME);

                    v1 = DataFormatter.formatQuotePrice(sell1Price, precision, displayDecimals, stock.isWaiHui());
                    v2 = DataFormatter.formatQuotePrice(buy1Price, precision, displayDecimals, stock.isWaiHui());

                    v3 = (sell1Price == 0 && sell1Volume == 0)
                            ? "—"
                            : DataFormatter.formatVolume(sell1Volume);
                    v4 = (buy1Price == 0 && buy1Volume == 0)
                            ? "—"
                            : DataFormatter.formatVolume(buy1Volume);
                }

                if (stock.isWaiHui()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                }
                paint.setColor(getPriceColor(DataFormatter.compare(sell1Price, vmax)));
                canvas.drawText(v1, width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline0, paint);
                paint.setColor(getPriceColor(DataFormatter.compare(buy1Price, vmax)));
                canvas.drawText(v2, width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline1, paint);

                if (!stock.isWaiHui()) {
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(v3, width, baseline0, paint);
                    canvas.drawText(v4, width, baseline1, paint);
                }
            } else {
                if (stock.isWaiHui()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                }
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                canvas.drawText("—", width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline0, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                canvas.drawText("—", width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline1, paint);

                if (!stock.isWaiHui()) {
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width, baseline0, paint);
                    canvas.drawText("—", width, baseline1, paint);
                }
            }
        }
    }
}
