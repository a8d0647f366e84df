/*
 * Pairs an integer style code with an Android PathEffect for dashing lines. It builds four shared
 * styles from on/off lengths scaled to screen density, and fromType maps a stored code back to one
 * of them.
 */
package com.elveza.android.drawing.drawable.graph.property.bean;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

import com.elveza.android.util.DensityUtil2;

public class DashStyle{
    public int type;
    public PathEffect effect;

    public DashStyle(int t, PathEffect p) {
        type = t;
        effect = p;
    }

    /**
     * These are converted from dp to pixels once, when the class loads, so DensityUtil2 must be
     * able to convert by the time this class is first used.
     */
    public static final int spacing6 = DensityUtil2.dpToPx(6.0F);
    public static final int spacing2 = DensityUtil2.dpToPx(2.0F);
    public static final int spacing3 = DensityUtil2.dpToPx(3.0F);

    /**
     * DashPathEffect reads its intervals as alternating on and off lengths. The solid effect has
     * zero-length gaps. The others give 2 on and 3 off, 6 on and 3 off, and 6 on, 3 off, 2 on, 3
     * off, all in dp.
     */
    public static final PathEffect dashSolid        = new DashPathEffect(new float[] {10, 0, 10, 0}, 0);
    public static final PathEffect dashSmallGap     = new DashPathEffect(new float[] {spacing2, spacing3, spacing2, spacing3}, 0);
    public static final PathEffect dashLargeGap     = new DashPathEffect(new float[] {spacing6, spacing3, spacing6, spacing3}, 0);
    public static final PathEffect dashMixed        = new DashPathEffect(new float[] {spacing6, spacing3, spacing2, spacing3}, 0);

    public static final DashStyle STYLE_SOLID = new DashStyle(0, dashSolid);
    public static final DashStyle STYLE_DOT = new DashStyle(1, dashSmallGap);
    public static final DashStyle STYLE_DASH = new DashStyle(2, dashLargeGap);
    public static final DashStyle STYLE_DASH_DOT = new DashStyle(3, dashMixed);

    /**
     * Each code returns the style whose type field holds that code; any other code, such as 5 or
     * -1, falls back to STYLE_SOLID.
     */
    public static DashStyle fromType(int type) {
        switch (type) {
            case 0: return STYLE_SOLID;
            case 1: return STYLE_DOT;
            case 2: return  STYLE_DASH;
            case 3: return  STYLE_DASH_DOT;
            default: return STYLE_SOLID;
        }
    }
}
