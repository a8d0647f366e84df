package com.elveza.android.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * The code input of the stock query box. A touch does not open the system keyboard: it focuses
 * the field and asks the listener to show the trade keyboard. While not touchable (the box is
 * locked) touches are ignored.
 */
public class QueryAutoCompleteTextView extends AutoCompleteTextView {

    public interface ShowKeyboardViewListener {
        void onShowKeyboard();
    }

    private ShowKeyboardViewListener showKeyboardViewListener;
    private boolean mTouchable = true;

    public QueryAutoCompleteTextView(Context context) {
        super(context);
    }

    public QueryAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowKeyboardViewListener(ShowKeyboardViewListener listener) {
        this.showKeyboardViewListener = listener;
    }

    public void setmTouchable(boolean touchable) {
        this.mTouchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchable) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            setSelection(getText().length());
            if (showKeyboardViewListener != null) {
                showKeyboardViewListener.onShowKeyboard();
            }
        }
        return true;
    }
}
