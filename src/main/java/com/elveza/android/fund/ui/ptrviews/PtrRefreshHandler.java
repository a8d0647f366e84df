package com.elveza.android.fund.ui.ptrviews;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * The lists' pull handler: a pull starts a refresh when the content is scrolled to its top; the
 * list says what a refresh does in onRefreshBegin.
 */
public abstract class PtrRefreshHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
