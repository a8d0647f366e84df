package com.elveza.android.stockdetail.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.stock.R;

/**
 * The trade hint that the K-line index view draws instead of an index (the buy/sell signal mode):
 * the signal text of the selected bar on the first line, its date on the second.
 */
public class TradeHintView {

    private String hint = "";
    private int marginLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setHint(String hint, int marginLeft) {
        this.hint = hint == null ? "" : hint;
        this.marginLeft = marginLeft;
    }

    public String getHint() {
        return hint;
    }

    public void drawHint(Canvas canvas, String date, Resources resources, int width) {
        float textSize = resources.getDimension(R.dimen.indication_textsize);
        paint.setTextSize(textSize);
        paint.setColor(resources.getColor(R.color.kline_white));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(hint, marginLeft + 5, textSize + 5, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(date == null ? "" : date, width - 5, 2 * textSize + 10, paint);
    }
}
