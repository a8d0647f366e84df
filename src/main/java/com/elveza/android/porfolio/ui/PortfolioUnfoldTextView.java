/*
 * The whole layout, not only the text view, listens for taps, and one boolean holds the fold
 * state. Each tap flips it and switches the text view's line limit between FOLDED_LINES and
 * Integer.MAX_VALUE. setText leaves the fold state as it is.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text shown folded to three lines; tapping it unfolds it whole and folds it again.
 */
public class PortfolioUnfoldTextView extends LinearLayout {

    private static final int FOLDED_LINES = 3;
    private final TextView unfoldTv;
    private boolean unfolded;

    public PortfolioUnfoldTextView(Context context) {
        this(context, null);
    }

    public PortfolioUnfoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        unfoldTv = new TextView(context);
        unfoldTv.setMaxLines(FOLDED_LINES);
        addView(unfoldTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unfolded = !unfolded;
                // Integer.MAX_VALUE as the line limit in effect removes the limit, so every line
                // shows.
                unfoldTv.setMaxLines(unfolded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
    }

    public TextView getUnfoldTv() {
        return unfoldTv;
    }

    public void setText(String text) {
        unfoldTv.setText(text);
    }
}
