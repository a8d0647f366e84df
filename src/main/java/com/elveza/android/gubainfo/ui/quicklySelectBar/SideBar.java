package com.elveza.android.gubainfo.ui.quicklySelectBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * The letter bar beside a list sorted by initial (QuicklyBarComparatorForPhoneBook): touching a
 * letter shows it in the hint view and moves the list to the first row of that letter, which the
 * list's SectionIndexer adapter finds by the letter's character code.
 */
public class SideBar extends View {

    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    private ListView listView;
    private TextView hintView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /** The view that shows the touched letter; it is shown while the bar is touched. */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, step * (i + 1) - step / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        char letter = LETTERS[index];
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (hintView != null) {
                hintView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        if (hintView != null) {
            hintView.setText(String.valueOf(letter));
            hintView.setVisibility(View.VISIBLE);
        }
        if (listView != null) {
            ListAdapter adapter = listView.getAdapter();
            if (adapter instanceof SectionIndexer) {
                int position = ((SectionIndexer) adapter).getPositionForSection(letter);
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        }
        return true;
    }
}
