// Stand-in for com.taobao.weex.ui.view.refresh.core.WXSwipeLayout of the Weex SDK (not served by
// any registry): the pull-to-refresh frame around a list.
package com.taobao.weex.ui.view.refresh.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class WXSwipeLayout extends FrameLayout {

    private View mTargetView;

    public WXSwipeLayout(Context context) {
        super(context);
    }

    public void setTargetView(View target) {
        mTargetView = target;
        addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Whether the list inside can still scroll up (is not at its top). */
    public boolean canChildScrollUp() {
        return mTargetView != null && mTargetView.canScrollVertically(-1);
    }
}
