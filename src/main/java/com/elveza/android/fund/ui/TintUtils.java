/*
 * Returns tinted copies of drawables: copyForTint clones through the constant state when one
 * exists, wraps the clone for DrawableCompat and mutates it, so the tint does not leak into other
 * drawables sharing that state.
 */
package com.elveza.android.fund.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintUtils {
    public static Drawable tintDrawable(@NonNull Drawable d, int color) {
        final Drawable tinted = copyForTint(d);
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /**
     * Wraps one colour as a state list used for every state.
     */
    public static Drawable tintDrawableColor(@NonNull Drawable d, int color) {
        final ColorStateList colorStateList = ColorStateList.valueOf(color);
        return tintDrawableList(d, colorStateList);
    }

    public static Drawable tintDrawableList(@NonNull Drawable d, ColorStateList tint) {
        final Drawable tinted = copyForTint(d);
        DrawableCompat.setTintList(tinted, tint);
        return tinted;
    }

    @NonNull
    private static Drawable copyForTint(@NonNull Drawable d) {
        final Drawable.ConstantState constantState = d.getConstantState();
        // Without a constant state, the given drawable itself is wrapped and mutated.
        d = constantState != null ? constantState.newDrawable() : d;
        return DrawableCompat.wrap(d).mutate();
    }

}
