/*
 * A touch listener for TextViews that runs the onClick of the ClickableSpan under the finger on
 * ACTION_UP, without selecting text or setting a movement method. It reports a touch as handled
 * only when an ACTION_DOWN or ACTION_UP lands on a span, so other touches keep their normal
 * handling.
 */
package com.elveza.android.fund.ui;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanClickListener implements View.OnTouchListener {
    private static SpanClickListener instance;

    public static SpanClickListener getInstance() {
        if (instance == null) {
            instance = new SpanClickListener();
        }
        return instance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean res = false;
        // The cast means this listener may only be attached to TextViews.
        TextView widget = (TextView) v;
        CharSequence text = widget.getText();
        // Wraps the current text through Spannable.Factory so span lookup works whatever
        // CharSequence the view holds.
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Same mapping as in LinkTouchMovement: padding removed, scroll offset added.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);


            // True is returned for both down and up on a span, consuming them, while the click
            // itself fires only on up.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);

                }

                // motion事件已处理
                res = true;
            }
        }
        return res;
    }
}
