package com.elveza.android.display.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input field with a delete mark (PfTradeBaseFragment's price and quantity
 * fields are these): a tap on the drawable at its right end clears the text.
 */
public class DsyEditTextWithDel extends EditText {

    public DsyEditTextWithDel(Context context) {
        super(context);
    }

    public DsyEditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable del = getCompoundDrawables()[2];
        if (del != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - del.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
