package com.elveza.android.display.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A sideways scrolling row (a list's column titles and cells wider than the screen).
 */
public class DsyScrollView extends HorizontalScrollView {

    public DsyScrollView(Context context) {
        super(context);
    }

    public DsyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Back to the first column. */
    public void resetScroll() {
        scrollTo(0, 0);
    }
}
