/*
 * A layout or text change reruns the fit. It always measures from the size the view had when built
 * (XML or default), so text that gets shorter grows back. The chosen size is set only when it
 * changes, so the layout that setTextSize causes ends the loop rather than repeating it.
 */
package com.elveza.android.display.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its text size, down to half the size it was given, until the text
 * fits its width.
 */
public class SimpleScaleTextView extends TextView {

    private float maxTextSize;

    public SimpleScaleTextView(Context context) {
        this(context, null);
    }

    public SimpleScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // The size before any shrinking. The guard in fit covers calls during super's
        // construction, while this is still 0.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit(right - left);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit(getWidth());
    }

    private void fit(int width) {
        int room = width - getPaddingLeft() - getPaddingRight();
        if (room <= 0 || maxTextSize <= 0) {
            return;
        }
        float size = maxTextSize;
        float current = getTextSize();
        // The paint measures at the trial size and is reset to current afterwards. Example: max
        // 40px never ends below 20px, even if the text still overflows.
        getPaint().setTextSize(size);
        String text = String.valueOf(getText());
        while (size > maxTextSize / 2 && getPaint().measureText(text) > room) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        getPaint().setTextSize(current);
        if (size != current) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
