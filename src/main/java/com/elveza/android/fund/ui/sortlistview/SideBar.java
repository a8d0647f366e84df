/*
 * Draws a column of letters and maps a touch's height to one of them. It tells the listener and
 * the hint view only when the touched letter changes, and clears both the highlight and the hint
 * when the finger lifts.
 */
package com.elveza.android.fund.ui.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter column beside the rare-character list: touching a letter tells the listener and shows
 * the letter in the hint view while the finger is down.
 */
public class SideBar extends View {
    /**
     * 27 entries: the 26 letters, then "#" last.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * Index of the highlighted letter; -1 while no finger is down.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal row: at 540 px high a row is 20 px, the text 16 px, and each
        // letter's baseline sits at the bottom of its row.
        float rowHeight = getHeight() / (float) LETTERS.length;
        paint.setTextSize(rowHeight * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLUE : Color.GRAY);
            // Centres each letter across the width.
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            canvas.drawText(LETTERS[i], x, rowHeight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a row: y 100 of 540 gives 100 / 540 × 27 = 5, the letter F. A y less than one
        // row above the top truncates to 0; a y below the bottom gives 27 or more and is ignored.
        int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : -1;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
        } else if (index >= 0 && index < LETTERS.length && index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (hintView != null) {
                hintView.setText(LETTERS[index]);
                hintView.setVisibility(View.VISIBLE);
            }
        }
        // Redraws so the highlight follows chosen.
        invalidate();
        // Consumes every event, including the down, so the move and up events keep coming here.
        return true;
    }
}
