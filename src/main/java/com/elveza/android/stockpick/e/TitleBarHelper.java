package com.elveza.android.stockpick.e;

import android.app.Activity;
import android.view.View;

import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * Title bar set-up shared by the stock-pick screens.
 */
public class TitleBarHelper {

    /**
     * The left button closes the screen; the right button is shown for the screen's own action
     * (its listener is set by the caller).
     */
    public static void initTitleBar(final Activity activity, EMTitleBar titleBar) {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        titleBar.showRight();
    }
}
