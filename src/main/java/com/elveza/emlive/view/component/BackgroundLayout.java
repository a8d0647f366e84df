/*
 * Paints a LinearLayout with a rounded rectangle built from the current colour and corner radius.
 * Each setter rebuilds the whole drawable, so the two setters can be called in any order.
 */
package com.elveza.emlive.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveza.emlive.util.DisplayUtil;

/**
 * The progress HUD's box: a solid colour with rounded corners (radius in dp).
 */
public class BackgroundLayout extends LinearLayout {
    private float cornerRadius;
    /**
     * Stays 0, a fully transparent colour, until setBaseColor is called.
     */
    private int baseColor;

    public BackgroundLayout(Context context) {
        super(context);
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        // The radius is cut to whole dp before conversion, so 4.7 becomes 4 dp.
        cornerRadius = DisplayUtil.dpToPx((int) radius, getContext());
        updateBackground();
    }

    public void setBaseColor(int color) {
        baseColor = color;
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(baseColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }
}
