package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The slide switch of the fund trade query and cancel screens; those screens listen for its state
 * through {@link OnChangedListener}.
 */
public class SlipButton extends View {

    /** Told the switch's new state (true: on) each time it is slid. */
    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
