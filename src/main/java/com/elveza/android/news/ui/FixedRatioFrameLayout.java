/*
 * A FrameLayout that derives one side from the other through a width:height ratio. When exactly
 * one dimension arrives as EXACTLY, onMeasure computes the other from the ratio, clamps it to any
 * AT_MOST limit, and hands both to FrameLayout as exact sizes. The ratio starts at 1:1, can be set
 * as two floats or a "w:h" string, and a zero or negative side turns the sizing off.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 用于设定长宽比例的FrameLayout
 */
public class FixedRatioFrameLayout extends FrameLayout {

    /**
     * Both fields are kept at 0 or above; the ratio applies only when both are above 0.
     */
    private float ratioWidth;
    private float ratioHeight;

    public FixedRatioFrameLayout(@NonNull Context context) {
        super(context);
        initRatio();
    }

    public FixedRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRatio();
    }

    public FixedRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio();
    }

    private void initRatio() {
        // The fields start at 0, so this counts as a change and requests a layout.
        setAspectRatio(1f, 1f);
    }

    /** 设定长宽比 format: "2:3"/"1:1" */
    public void setRatio(String ratio) throws IllegalArgumentException {
        // A null or blank string turns the ratio sizing off instead of failing.
        if (ratio == null || (ratio = ratio.trim()).length() == 0) {
            setAspectRatio(0, 0);
        } else {
            String[] aspects = ratio.split(":");
            // Strings such as "2" or "2:3:4" split into other than two parts and are rejected.
            if (aspects.length != 2) {
                throw new IllegalArgumentException("Illegal ratio string: " + ratio);
            }

            try {
                // Either part failing to parse is rethrown as IllegalArgumentException with the
                // parse error as cause.
                float w = Float.parseFloat(aspects[0].trim()), h = Float.parseFloat(aspects[1].trim());
                setAspectRatio(w, h);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Illegal ratio string: " + ratio, e);
            }
        }
    }

    /** 设定长宽比，不大于0表示不对长宽进行限定 */
    public void setAspectRatio(float ratioWidth, float ratioHeight) {
        // Negatives become 0, so any non-positive side reads as "no ratio".
        ratioWidth = Math.max(ratioWidth, 0);
        ratioHeight = Math.max(ratioHeight, 0);
        if (this.ratioWidth == ratioWidth && this.ratioHeight == ratioHeight) {
            return; // nothing has changed
        } else if (!isValidRatio(ratioWidth, ratioHeight) && !isValidRatio(this.ratioWidth, this.ratioHeight)) {
            return; // neither old nor new ratio is valid, so nothing to do
        }
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratioWidth = this.ratioWidth;
        float ratioHeight = this.ratioHeight;
        if (isValidRatio(ratioWidth, ratioHeight)) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // With ratio 16:9 and an exact width of 1080 this gives 9 * 1080 / 16 = 607.5,
                // truncated to 607, then capped by an AT_MOST height.
                int novelHeight = (int) (ratioHeight * MeasureSpec.getSize(widthMeasureSpec) / ratioWidth);
                if (heightMode == MeasureSpec.AT_MOST) {
                    novelHeight = Math.min(novelHeight, MeasureSpec.getSize(heightMeasureSpec));
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(novelHeight, MeasureSpec.EXACTLY);

            } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // Same rule the other way: ratio 3:4 and exact height 800 give width 600, capped
                // by an AT_MOST width.
                int novelWidth = (int) (ratioWidth * MeasureSpec.getSize(heightMeasureSpec) / ratioHeight);
                if (widthMode == MeasureSpec.AT_MOST) {
                    novelWidth = Math.min(novelWidth, MeasureSpec.getSize(widthMeasureSpec));
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(novelWidth, MeasureSpec.EXACTLY);
            }
        }
        // When both or neither dimension is exact, the specs reach FrameLayout unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static boolean isValidRatio(float widthRatio, float heightRatio) {
        return widthRatio > 0 && heightRatio > 0;
    }
}
