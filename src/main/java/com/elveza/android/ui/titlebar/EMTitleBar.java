/*
 * Default title bar: after the base class has applied the XML attributes, it fills the background
 * with the skin's title bar color and puts the skin's back shape on the left at 60 × 45 dp,
 * replacing any left drawable set in XML.
 */
package com.elveza.android.ui.titlebar;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.base.R;

import skin.lib.SkinManager;

public class EMTitleBar extends EMBaseTitleBar{
    public EMTitleBar(Context context) {
        super(context);
    }

    public EMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupContent() {
        setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.title_bar_bg));
        setLeftDrawableSized(SkinManager.getSkinResources().getDrawable(R.drawable.shape_title_bar_back),60,45);
    }
}
