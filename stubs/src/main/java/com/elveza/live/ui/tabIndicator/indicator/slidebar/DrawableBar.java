/* Stand-in for the tab-indicator library (see Indicator): a bar drawn with a drawable resource. */
package com.elveza.live.ui.tabIndicator.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableBar implements ScrollBar {
    private final Drawable drawable;
    private final Gravity gravity;

    public DrawableBar(Context context, int drawableId, Gravity gravity) {
        this.drawable = context.getResources().getDrawable(drawableId);
        this.gravity = gravity;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
