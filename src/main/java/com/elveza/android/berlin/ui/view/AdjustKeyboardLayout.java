/*
 * Lays out children by gravity so the soft keyboard does not squeeze them. Each layout pass checks
 * whether the keyboard is up by comparing the window's visible frame with the root view's height.
 * While the keyboard is hidden, the measure specs from the latest onMeasure are saved. While it is
 * shown, children without bottom gravity are re-measured with those saved specs, so they keep
 * their earlier size, and bottom-gravity children use the current, smaller specs so they sit above
 * the keyboard. After placing children, the listener is told of any change in keyboard state.
 */
package com.elveza.android.berlin.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 当键盘弹起的时候，修改子view的layout，以达到不挤压子view的目的.
 */
public class AdjustKeyboardLayout extends ViewGroup {

    /**
     * This is 100dp in pixels, computed once from the display metrics at construction.
     */
    private int keyboardThreshold;

    /**
     * Reused by every visibility check so no Rect is allocated during layout.
     */
    private final Rect visibleFrame = new Rect();

    private boolean keyboardVisible;
    private OnKeyboardChangeListener keyboardListener;

    /**
     * This stays false until a layout happens with the keyboard hidden. Until then, even a
     * keyboard-up layout uses the current specs.
     */
    private boolean sizeSaved;
    private int savedWidthSpec;
    private int savedHeightSpec;

    /**
     * Written by onMeasure and read in onLayout. Children are measured in onLayout, not onMeasure.
     */
    private int measuredWidthSpec;
    private int measuredHeightSpec;

    public AdjustKeyboardLayout(Context context) {
        this(context, null);
    }

    public AdjustKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyboardThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                context.getResources().getDisplayMetrics());
    }

    /**
     * A shown keyboard is assumed when the root view is taller than the visible frame by more than
     * the threshold. For example, root 1920px, frame 1200px and threshold 300px (density 3) give
     * 720 > 300, so it returns true. Smaller gaps, such as a status bar, count as hidden.
     */
    public boolean isKeyboardVisible() {
        Rect r = visibleFrame;
        getWindowVisibleDisplayFrame(r);
        int screenHeight = getRootView().getHeight();
        int heightDifference = screenHeight - r.height();
        return heightDifference > keyboardThreshold;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        keyboardListener = listener;
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams lp) {
        // Every child must carry GravityLayoutParams, because onLayout casts to that type without
        // checking.
        return super.checkLayoutParams(lp) && lp instanceof GravityLayoutParams;
    }

    protected GravityLayoutParams createDefaultLayoutParams() {
        return new GravityLayoutParams();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    /**
     * The given params are ignored, so a converted child gets MATCH_PARENT in both directions and
     * an unset gravity of -1.
     */
    protected GravityLayoutParams createLayoutParams(LayoutParams p) {
        return new GravityLayoutParams();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return createLayoutParams(p);
    }

    public GravityLayoutParams createLayoutParams(AttributeSet attrs) {
        return new GravityLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidthSpec = widthMeasureSpec;
        measuredHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int widthSpec = measuredWidthSpec;
        int heightSpec = measuredHeightSpec;

        final boolean isKeyboardVisible = isKeyboardVisible();
        // save the width and height spec for future use
        if (isKeyboardVisible) {
            if (sizeSaved) {
                widthSpec = savedWidthSpec;
                heightSpec = savedHeightSpec;
            }
        } else {
            sizeSaved = true;
            savedWidthSpec = measuredWidthSpec;
            savedHeightSpec = measuredHeightSpec;
        }

        final int parentLeft = 0;
        final int parentRight = r - l;

        final int parentTop = 0;
        final int parentBottom = b - t;

        int childLeft;
        int childTop;

        final int width = parentRight;
        final int height = parentBottom;

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final GravityLayoutParams lp
                        = (GravityLayoutParams) child.getLayoutParams();
                // An unset gravity of -1 falls to the default case of both switches below, which
                // places the child at the top-left.
                final int gravity = lp.gravity;
                final int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity,
                        ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                int childWidthSpec, childHeightSpec;
                // Bottom-aligned children are measured against the current, possibly
                // keyboard-shrunk size so they stay visible above it. Every other gravity uses the
                // saved size.
                switch (verticalGravity) {
                    case Gravity.BOTTOM:
                        // bottom-aligned children follow the current size
                        childWidthSpec = measuredWidthSpec;
                        childHeightSpec = measuredHeightSpec;
                        break;
                    default:
                        childWidthSpec = widthSpec;
                        childHeightSpec = heightSpec;
                }

                child.measure(getChildMeasureSpec(childWidthSpec, paddingLeft + paddingRight, lp.width),
                        getChildMeasureSpec(childHeightSpec, paddingTop + paddingBottom, lp.height));

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                switch (absoluteGravity) {
                    case Gravity.RIGHT:
                        childLeft = parentRight - paddingRight - childWidth;
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        // Example: width 1000, left padding 20, right padding 40 and child 300
                        // give (0 + 1000 + 20 - 40 - 300) / 2 = 340.
                        childLeft = (parentLeft + width + paddingLeft - paddingRight -
                                childWidth) / 2;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + paddingLeft;
                }
                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        childTop = (parentTop + height + paddingTop - paddingBottom -
                                childHeight) / 2;
                        break;
                    case Gravity.BOTTOM:
                        // Example: height 1200, bottom padding 10 and child 100 give a top of
                        // 1090.
                        childTop = (parentTop + height - paddingBottom -
                                childHeight);
                        break;
                    case Gravity.TOP:
                    default:
                        childTop = parentTop + paddingTop;
                }
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
        // The listener fires only on a change and only from onLayout, after the children are
        // placed. The first call happens only if the keyboard is up, because the flag starts
        // false.
        if (keyboardVisible != isKeyboardVisible) {
            keyboardVisible = isKeyboardVisible;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged(isKeyboardVisible);
            }
        }
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean visible);
    }

    private static class GravityLayoutParams extends LayoutParams {
        private static final int[] GRAVITY_ATTRS = new int[]{
                android.R.attr.layout_gravity,
        };

        /**
         * -1 means no layout_gravity was given in XML.
         */
        int gravity = -1;

        GravityLayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        GravityLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Reads only android:layout_gravity. Width and height come from the superclass
            // constructor.
            TypedArray array = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
            gravity = array.getInt(0, gravity);
            array.recycle();
        }

    }
}
