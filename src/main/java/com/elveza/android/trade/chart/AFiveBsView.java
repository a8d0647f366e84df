/*
 * Configures the shared quote panel for 13 rows with no header. The first row sits at baseY and
 * holds the top-price label and value, and the last row holds the bottom price. Top and bottom
 * prices are drawn bold in the buy and sell direction colors.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.elveza.android.trade.R;

/**
 * 用于交易界面的A股五档买卖view
 *
 */
public class AFiveBsView extends FiveBSView {

    public AFiveBsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AFiveBsView(Context context) {
        super(context);
    }

    @Override
    protected void initLevelCount() {
        // 13 rows: top price, five sell levels, new price, five buy levels and bottom price, so
        // rowSpacing divides the free height by 12 gaps.
        levelCount = 13;
    }

    @Override
    protected void initHeaderHeight() {
        //PASS
    }

    @Override
    public void paintHeadContent() {
        //PASS
    }

    @Override
    protected float getInitLastY() {
        // Starting at baseY rather than one spacing above it makes row 0 the top-price row, so a
        // touch on row 0 maps straight to level 0 without adjustLevel shifting it.
        return baseY;
    }

    @Override
    protected void drawTopPriceLabel(float y) {
        paint.setColor(getResources().getColor(R.color.direction_buy));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(getResources().getString(R.string.trade_quote_topprice), textLeft, y, paint);
        // paint is shared with every later drawText in the same pass, so the typeface is reset to
        // keep the following rows from coming out bold.
        paint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    protected void drawBottomPriceLabel(float y) {
        paint.setColor(getResources().getColor(R.color.direction_sell));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(getResources().getString(R.string.trade_quote_downprice), textLeft, y, paint);
        paint.setTypeface(Typeface.DEFAULT);
    }

    @Override
    protected void drawTopPrice(String str, float rightX, float y) {
        // The "--" placeholder, shown while no quote data is set, is drawn in the neutral color
        // and not bold; a real value gets the bold buy color.
        if (placeholder.equals(str)) {
            paint.setColor(neutralColor);
            canvas.drawText(placeholder, rightX, y, paint);
        } else {
            paint.setColor(getResources().getColor(R.color.direction_buy));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(str, rightX, y, paint);
            paint.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    protected void drawBottomPrice(String str, float rightX, float y) {
        if (placeholder.equals(str)) {
            paint.setColor(neutralColor);
            canvas.drawText(placeholder, rightX, y, paint);
        } else {
            // Same split as drawTopPrice, but real values use the sell direction color.
            paint.setColor(getResources().getColor(R.color.direction_sell));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(str, rightX, y, paint);
            paint.setTypeface(Typeface.DEFAULT);
        }
    }

}
