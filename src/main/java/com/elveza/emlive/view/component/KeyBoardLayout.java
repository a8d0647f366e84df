package com.elveza.emlive.view.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 监听view布局变化
 */
public class KeyBoardLayout extends FrameLayout {

    /**
     * The tallest height this view has been laid out at. It only grows while the width stays the
     * same and is reset to the offered height when the width changes, so it serves as the height
     * with no keyboard.
     */
    private int largestHeight;
    private KeyboardChangedListener mListener;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardLayout(Context context) {
        super(context);
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void addKeyboardChangedListener(KeyboardChangedListener listener){
        this.mListener = listener;
    }

    public interface KeyboardChangedListener{
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // getHeight() is the size from the previous layout, and it is 0 before the first layout.
        // For example, if the tallest height is 1800 px and the offered height is 1100 px, the
        // keyboard is reported as shown.
        if (MeasureSpec.getSize(widthMeasureSpec) != getWidth()) {
            largestHeight = height;
        } else {
            largestHeight = Math.max(largestHeight, getHeight());
        }
        if (largestHeight > height) {
            // This runs on every measure pass, so listeners can receive the same callback many
            // times in a row.
            if (mListener != null) {
                mListener.onKeyboardShown();
            }
        } else {
            if (mListener != null) {
                mListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
