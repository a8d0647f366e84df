package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Takes over scrolls and flings that the nested child can no longer use in their direction.
 */
public class InvestNestedScrollView extends NestedScrollView {

    public InvestNestedScrollView(Context context) {
        super(context, null);
    }

    public InvestNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public InvestNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // Once the child is at its edge in the direction of dy, this view scrolls by what is left
        // of dy itself. It reports as consumed only the distance it actually moved.
        if (isOverscrolling(target, dy)) {
            int oldScrollY = getScrollY();
            scrollBy(0, dy - consumed[1]);
            consumed[1] += getScrollY() - oldScrollY;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true keeps the child from flinging. That only happens when the child can't
        // scroll further in the fling direction.
        if (velocityY > 0 && !ViewCompat.canScrollVertically(target, 1)) {
            fling((int) velocityY);
        } else if (velocityY < 0 && !ViewCompat.canScrollVertically(target, -1)) {
            fling((int) velocityY);
        } else return false;
        return true;
    }

    private boolean isOverscrolling(View target, int dy) {
        // Negative dy is upward, positive dy is downward.
        return dy < 0 && !ViewCompat.canScrollVertically(target, -1)
                || dy > 0 && !ViewCompat.canScrollVertically(target, 1);
    }
}
