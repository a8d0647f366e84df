/*
 * Changes only the alpha as a touch starts and ends, then always passes the event on, so normal
 * pressing and clicking still work.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * A button that shows a touch by turning half transparent while the finger is down.
 */
public class TouchChangeAlphaButton extends Button {
    /**
     * Alpha while the finger is down; 1f restores full opacity.
     */
    private static final float PRESSED_ALPHA = 0.5f;

    public TouchChangeAlphaButton(Context context) {
        super(context);
    }

    public TouchChangeAlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchChangeAlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button keeps its current alpha.
        if (isEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    setAlpha(PRESSED_ALPHA);
                    break;
                case MotionEvent.ACTION_UP:
                // Listening for CANCEL restores full opacity when the gesture is taken away, for
                // example when a parent starts scrolling, since no UP arrives then.
                case MotionEvent.ACTION_CANCEL:
                    setAlpha(1f);
                    break;
                default:
                    break;
            }
        }
        // The alpha change never consumes the event; Button decides whether it is handled.
        return super.onTouchEvent(event);
    }
}
