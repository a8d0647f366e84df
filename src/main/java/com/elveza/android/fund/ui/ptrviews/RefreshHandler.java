package com.elveza.android.fund.ui.ptrviews;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A pull handler whose refresh is onRefresh: a pull starts it when the content is at its top.
 */
public abstract class RefreshHandler extends PtrRefreshHandler {

    public abstract void onRefresh(PtrFrameLayout ptr);

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }
}
