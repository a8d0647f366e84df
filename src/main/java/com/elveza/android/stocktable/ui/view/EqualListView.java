/*
 * Stacks one child view per adapter row in a vertical LinearLayout, building all of them at once
 * when setAdapter is called. Each row fills the width and wraps its height, and uses the adapter's
 * weight unless that weight is -1. A one-pixel divider follows every row, the last one included,
 * when a divider resource is set.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class EqualListView extends LinearLayout {
    private Context context;

    private EqualRowAdapter adapter;

    private int dividerRes;

    public EqualListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public EqualListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EqualListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setAdapter(EqualRowAdapter adapter) {
        this.adapter = adapter;
        buildChildViews();
    }

    private void buildChildViews() {
        this.removeAllViews();

        // The adapter must be non-null here, and the divider resource is read only during this
        // loop.
        for (int index = 0; index < adapter.getCount(); ++index) {
            View rowView = adapter.getView(index, null, this);

            // Example: weights 1, 1 and 2 give the third row half of any leftover height, while -1
            // leaves a row at its wrapped height.
            LinearLayout.LayoutParams params = (adapter.getWeight(index) != -1) ? new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, adapter.getWeight(index))
                    : new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            addView(rowView, params);

            if (dividerRes != 0) {
                View divider = new View(this.context);
                divider.setBackgroundResource(dividerRes);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
                this.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
        }
    }

    /**
     * Rows already built are not rebuilt, so this must be called before setAdapter to take effect.
     */
    public void setDividerRes(int dividerRes) {
        this.dividerRes = dividerRes;
    }

}
