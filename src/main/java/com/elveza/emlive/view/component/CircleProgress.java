package com.elveza.emlive.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A round control that shows a text (the splash page's skip) over a progress up to a maximum. */
public class CircleProgress extends TextView {

    private int type;
    private int maxProgress;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}
