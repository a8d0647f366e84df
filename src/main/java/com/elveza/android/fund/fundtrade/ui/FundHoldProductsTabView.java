/*
 * Lays out the tab titles in a row and restyles them as the pager moves. highlightTab and
 * highlightTabWithoutColor record the current index and swipe offset, recolor the tabs, then
 * invalidate; dispatchDraw applies sizes and blended colors from those two fields on each draw. As
 * the offset grows, the current tab shrinks from the selected toward the unselected size while the
 * next tab grows, and every other tab gets the unselected size. Every child is cast to TextView.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.util.AppContextHolder;

public class FundHoldProductsTabView extends LinearLayout {

    /**
     * Colors and dip text sizes shared with the tab layout; they are static and not final, so
     * changing one affects every tab view.
     */
    public static int SELECT_COLOR = 0xff333333;
    public static int UNSELECT_COLOR = 0xff333333;
    public static int SELECT_SIZE = 18;
    public static int UNSELECT_SIZE = 12;
    /**
     * This value has a full alpha byte, so as an ARGB color int it is opaque.
     */
    public static int UNSELECT_NO_COLOR = 0xff666666;

    /**
     * Index of the tab the pager is on, plus the fraction of the way toward the next tab; both
     * drive dispatchDraw.
     */
    private int selectedIndex;
    private float selectionOffset;

    public FundHoldProductsTabView(Context context) {
        this(context, null);
    }

    public FundHoldProductsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clears the will-not-draw flag that LinearLayout sets, so the view's own drawing pass
        // runs.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
    }

    /**
     * When resting, sets every title to the unselected color and the current one to the selected
     * color; mid-swipe it only stores the state and leaves the colors to dispatchDraw.
     */
    void highlightTab(int position, float positionOffset) {
        selectedIndex = position;
        selectionOffset = positionOffset;
        if (positionOffset == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View tabView = getChildAt(i);
                TextView textView = (TextView) tabView;
                textView.setTextColor(UNSELECT_COLOR);
            }
            if (selectedIndex - 1 >= 0) {
                TextView textView = (TextView) getChildAt(selectedIndex - 1);
                textView.setTextColor(UNSELECT_COLOR);
            }
            TextView textView = (TextView) getChildAt(selectedIndex);
            textView.setTextColor(SELECT_COLOR);
        }
        invalidate();
    }

    /**
     * Resting-state variant: all titles take UNSELECT_NO_COLOR and the current one takes
     * UNSELECT_COLOR.
     */
    void highlightTabWithoutColor(int position, float positionOffset) {
        selectedIndex = position;
        selectionOffset = positionOffset;
        if (positionOffset == 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View tabView = getChildAt(i);
                TextView textView = (TextView) tabView;
                textView.setTextColor(UNSELECT_NO_COLOR);
            }
            TextView textView = (TextView) getChildAt(selectedIndex);
            textView.setTextColor(UNSELECT_COLOR);
        }
        invalidate();
    }

    /**
     * Runs after the children are drawn, so the size and color changes made here show on the
     * following frame; setTextSize also requests a new layout.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        final int height = getHeight();

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                // Resets each tab to the unselected size in pixels, except the current one and,
                // while a swipe is in progress, the next one.
                if (i != selectedIndex && (selectionOffset == 0.f || i != (selectedIndex + 1))) {
                    ((TextView) getChildAt(i)).setTextSize(
                            android.util.TypedValue.COMPLEX_UNIT_PX,
                            dip2px(AppContextHolder.getAppContext(), UNSELECT_SIZE));
                }
            }
            TextView textView = (TextView) getChildAt(selectedIndex);
            // At offset 0 the current tab gets the full SELECT_COLOR and SELECT_SIZE; at offset
            // 0.5 and density 2 its size is (24 + 36) / 2 = 30px.
            int blendColor = blendColor(UNSELECT_COLOR, SELECT_COLOR, selectionOffset);
            textView.setTextColor(blendColor);
            textView.setTextSize(
                    android.util.TypedValue.COMPLEX_UNIT_PX,
                    blendSize(UNSELECT_SIZE, SELECT_SIZE, selectionOffset));

            // The next tab blends the other way: at offset 0.9 and density 2 it gets 0.9 × 36 +
            // 0.1 × 24 = 34.8, truncated to 34px. The last tab has no next tab and is skipped.
            if (selectionOffset > 0.f && selectedIndex < (getChildCount() - 1)) {
                TextView textView1 = (TextView) getChildAt(selectedIndex + 1);// 下一个品种
                int selectColor = blendColor(SELECT_COLOR, UNSELECT_COLOR, selectionOffset);
                textView1.setTextColor(selectColor);
                textView1.setTextSize(
                        android.util.TypedValue.COMPLEX_UNIT_PX,
                        blendSize(SELECT_SIZE, UNSELECT_SIZE, selectionOffset));
                for (int i = 0; i < getChildCount(); i++) {// 选中当前品种和下一个品种时未改变颜色的颜色
                    if (i != selectedIndex && i != (selectedIndex + 1)) {
                        TextView textView2 = (TextView) getChildAt(i);
                        textView2.setTextColor(UNSELECT_COLOR);
                    }
                }
            }
        }
    }

    /**
     * Weights color1 by ratio and color2 by the remainder in each channel; alpha is dropped, so
     * the result is opaque. Example: reds of 200 and 100 at ratio 0.25 give 50 + 75 = 125.
     */
    private static int blendColor(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Blends two text sizes given in dip and returns the result in pixels.
     */
    private static int blendSize(int size1, int size2, float ratio) {
        // Each size is converted to pixels and truncated before blending; ratio 0 yields size2 and
        // ratio 1 yields size1.
        return (int) (dip2px(AppContextHolder.getAppContext(), size1) * ratio
                + dip2px(AppContextHolder.getAppContext(), size2) * (1.f - ratio));
    }

    /**
     * Multiplies by display density and truncates, so 12dip at density 1.5 gives 18px and 7dip
     * gives 10px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

}
