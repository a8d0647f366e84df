package com.elveza.android.ui.ptrlayout;

import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;

/**
 * Told when the user pulled the list to refresh; the layout keeps refreshing until
 * {@link PtrFrameLayout#refreshComplete()}.
 */
public interface PtrRefreshHandler {
    void onRefreshBegin(PtrFrameLayout frame);
}
