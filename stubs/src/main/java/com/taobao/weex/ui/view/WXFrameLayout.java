// Stand-in for com.taobao.weex.ui.view.WXFrameLayout of the Weex SDK (not served by any registry):
// the host view of a weex div; here a plain FrameLayout.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WXFrameLayout extends FrameLayout {

    public WXFrameLayout(Context context) {
        super(context);
    }

    public WXFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WXFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
