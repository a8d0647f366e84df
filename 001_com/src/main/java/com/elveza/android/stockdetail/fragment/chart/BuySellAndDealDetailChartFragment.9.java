package com.elveza.android.stockdetail.fragment.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.orderbook.OrderBookProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ResourceUtil;

public class BuySellAndDealDetailChartFragment extends ChartFragment {

    private Job loadJob;

    /**
     * 价格小数位数
     */
    private short priceDecimals = -1;
    /**
     * 基础价格
     */
    private long basePrice = 0;
    BuySellHeaderPainter dealPanel;
    BuySellChart buySell10Detail18Drawer;
    BuySellArea buySell5Detail9Drawer;
    OrderBookView buySell1000Detail18Drawer;
    private ViewGroup container2;

    private enum UIType {
        None("不显示"), BuySell5("只显示买卖5档"), BuySell1Detail9("买卖1档和明细9"), BuySell5Detail9("买卖5档和明细9"),
        BuySell10Detail18("买卖10档和明细18"), BuySell1000Detail18("买卖1000档和明细18");

        String type;

        UIType(String type) {
            this.type = type;
            // Boolean.FALSE unboxes to false, so this branch never runs; it only leaves a
            // reference to Hack in the constructor.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    class BuySellView extends ChartView.ChartLayer {
        Paint paint;
        DataRequest data;

        BuySellView() {
            super();

            paint = new Paint();
            paint.setAntiAlias(true);
            // Never runs, since Boolean.FALSE unboxes to false; it only keeps a reference to Hack
            // here.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setData(DataRequest data) {
            this.data = data;
            // basePrice belongs to the enclosing fragment, so setting data also changes the
            // reference used for price colours.
            basePrice = this.data.get(OrderBookProtocol.BASE_PRICE).intValue();
        }

        @Override
        public void onDraw(Canvas canvas) {
            int sepY = canvas.getHeight();
            int sepX = canvas.getWidth();
            paint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            // This line splits the canvas into the sell half on top and the buy half below.
            canvas.drawLine(0, sepY / 2, sepX, sepY / 2, paint);

            // 绘制买卖关键字
            paint.setTextSize(BuySellAndDealDetailChartFragment.this.getResources().getDimension(R.dimen.minline_textsize_big));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            paint.setTextAlign(Align.CENTER);
            FontMetrics fontMetrics;
            float baseLine, baseLineBuy, baseLineSell;

            fontMetrics = paint.getFontMetrics();
            float tHeight = fontMetrics.bottom - fontMetrics.top;
            // Centres the text on the middle of the top half. sepY / 4 is integer division, so
            // with top -20, bottom 5 and sepY 200 the baseline is 12.5 + 50 - 5 = 57.5.
            baseLineSell = tHeight / 2 + sepY / 4 - fontMetrics.bottom;
            // sepY / 4 is truncated before the multiply by 3, so for sepY 202 the centre used is
            // 150, not 151.5.
            baseLineBuy = tHeight / 2 + sepY / 4 * 3 - fontMetrics.bottom;
            canvas.drawText("卖", sepX / 2, baseLineSell, paint);
            canvas.drawText("买", sepX / 2, baseLineBuy, paint);

            // 绘制买卖档位
            paint.setTextSize(DensityUtil.dpToPx(12.0F));
            Integer[][] bsDataArray;
            int numBreaks = 10, numSepBlank = numBreaks - 1, margin = 20, price, ascent, descent, dataH;
            // Each half loses the top and bottom margins and splits the rest into five rows. For
            // sepY 400, (200 - 40) / 5 gives 32 px.
            float gapHeight = (sepY / 2.0F - 2 * margin) / 5.0F;

            Align txtAlign;

            FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            ascent = fontMetricsInt.top;
            descent = fontMetricsInt.bottom;
            dataH = descent - ascent;

            // Dashes are drawn until data arrives and priceDecimals leaves its initial -1, because
            // prices cannot be formatted before then.
            if (data == null || priceDecimals == -1) {
                for (int i = 0; i < numBreaks; ++i) {
                    if (i < numBreaks / 2) {
                        // 卖五到卖一
                        baseLine = margin + ((1 + i) * gapHeight + i * gapHeight) / 2 + dataH / 2.0F - descent;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText("—", paint.measureText(String.valueOf(5 - i)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(5 - i), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText("—", sepX - 0, baseLine, paint);
                    } else {
                        // 买一到买五
                        baseLine = sepY / 2 + margin + (((i - numSepBlank / 2) * gapHeight + (i - numSepBlank / 2 - 1) * gapHeight) / 2)
                                + dataH / 2.0F - descent;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText("—", paint.measureText(String.valueOf(i - numSepBlank / 2)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(i - numSepBlank / 2), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText("—", sepX - 0, baseLine, paint);
                    }
                }
            } else {
                bsDataArray = data.get(OrderBookProtocol.PRICE_LEVELS);
                int index = 0;
                // Entries fill rows in array order. The first five go to the sell half, labelled 5
                // down to 1, and later ones go to the buy half, labelled 1 upward.
                for (Integer[] i : bsDataArray) {
                    price = i[0];
                    // The price colour depends only on how the price compares with basePrice,
                    // which setData stores.
                    paint.setColor(getPriceColor(DataFormatter.compare(price, basePrice)));
                    String priceStr = DataFormatter.formatPrice((long) price, (int) priceDecimals);
                    String amountStr = String.valueOf(i[1]);
                    if (index < numBreaks / 2) {
                        // 卖五到卖一
                        baseLine = margin + ((1 + index) * gapHeight + index * gapHeight) / 2 + dataH / 2.0F - descent;
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        // The price starts 10 px after the width of the level digit, so it never
                        // overlaps the label drawn at x = 0.
                        canvas.drawText(priceStr, paint.measureText(String.valueOf(5 - index)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(5 - index), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText(amountStr, sepX, baseLine, paint);
                    } else {
                        // 买一到买五
                        baseLine = sepY / 2 + margin + (((index - numSepBlank / 2) * gapHeight + (index - numSepBlank / 2 - 1) * gapHeight) / 2)
                                + dataH / 2.0F - descent;
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText(priceStr, paint.measureText(String.valueOf(index - 4)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(index - 4), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText(amountStr, sepX - 0, baseLine, paint);
                    }
                    index++;
                }
            }
            drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            paint.setStyle(Style.STROKE);
            // A stroke width of 0 draws a one-pixel hairline whatever the density.
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            // paint is shared by every draw, so FILL is restored here. Otherwise the next onDraw
            // would render text as outlines.
            paint.setStyle(Style.FILL);
        }

    }
}
