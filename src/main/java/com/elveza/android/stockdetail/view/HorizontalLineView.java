/*
 * Shows a 1 px grey horizontal line with a PriceView inside a RelativeLayout, and forwards shared
 * K-line data and redraw requests to the PriceView. After construction, the line's top margin is
 * set to half the line height of the indication text size.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.KLineFragment;

/**
 * 带价格显示的水平线
 */

public class HorizontalLineView extends RelativeLayout {
    View line;
    int marginLeft = 0;

    public HorizontalLineView(Context context) {
        super(context);
        init(context);
    }

    private PriceView priceView;

    public HorizontalLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.setMeasuredDimension(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimension(R.dimen.indication_textsize));
        marginLeft = 0;
        final Paint.FontMetrics fm = paint.getFontMetrics();

        line = new View(context);
        line.setBackgroundColor(0xFFA0A0A0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        addView(line, lp);

        priceView = new PriceView(context);
        addView(priceView);

        // Posted so it runs after construction on the UI thread. The margin is half the rounded-up
        // font box height, e.g. 25.3 px gives 26 and then 13, which puts the line at the middle of
        // one text line.
        post(new Runnable() {

            @Override
            public void run() {
                LayoutParams lps = (LayoutParams) line.getLayoutParams();
                lps.topMargin = (int) Math.ceil(fm.descent - fm.top) / 2;
                lps.leftMargin = marginLeft;
                line.setLayoutParams(lps);
            }
        });
    }

    public void setSharedData(KLineFragment.SharedData data) {
        this.priceView.setSharedData(data);
    }

    /**
     * Reports half the view's height as the line's vertical position.
     */
    public int getLineLocation() {
        return getHeight() / 2;
    }

    /**
     * Only the price view is redrawn; the line itself is not invalidated.
     */
    public void refresh() {
        priceView.invalidate();
    }
}
