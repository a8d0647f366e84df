/*
 * A bare LinearLayout subclass whose three constructors only pass their arguments to the
 * superclass, adding no layout, state or behaviour of its own.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 基金组合模块布局
 */
public class FundCombinationHotGirdItemView extends LinearLayout {


    public FundCombinationHotGirdItemView(Context context) {
        super(context);

    }

    public FundCombinationHotGirdItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FundCombinationHotGirdItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
