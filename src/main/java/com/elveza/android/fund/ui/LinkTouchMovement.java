/*
 * Extends LinkMovementMethod so a touch on a ClickableSpan is handled here: ACTION_DOWN selects
 * the span's text, ACTION_UP runs its onClick, and either one flags a FundClickableSpanTextVew
 * through linkHit. A touch that misses every link clears the selection and returns false, and all
 * other actions go to Touch for scrolling.
 */
package com.elveza.android.fund.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovement extends LinkMovementMethod {
    static LinkTouchMovement instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps view coordinates into layout coordinates by removing padding and adding the
            // scroll offset. Example: x=50 with left padding 10 and scrollX 30 gives 70.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            // When several spans cover the offset, only the first one is used.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // 标记本次触摸命中了链接
                if (widget instanceof FundClickableSpanTextVew) {
                    ((FundClickableSpanTextVew) widget).linkHit = true;
                }
                return true;
            } else {
                Selection.removeSelection(buffer);
                // The superclass still sees the event, but false is returned so the touch is not
                // reported as consumed.
                super.onTouchEvent(widget, buffer, event);
                return false;
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Created on the first call and reused after that.
     */
    public static LinkTouchMovement getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovement();
        }
        return instance;
    }
}
