package com.elveza.android.fund.ui.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round, endless progress of the fund pages (the coupon dialog's claim button shows it while
 * the claim is under way).
 */
public class FundMaterialProgressView extends ProgressBar {

    public FundMaterialProgressView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public FundMaterialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
