/*
 * A pull-to-refresh frame that, in every constructor, installs a FundCashRefreshHeader as both its
 * header view and its UI handler, so the header's animation follows the frame's refresh callbacks.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class FundCashRefreshFrameLayout extends PtrFrameLayout {

    private FundCashRefreshHeader header;

    private void initView() {
        header = new FundCashRefreshHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public FundCashRefreshFrameLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FundCashRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FundCashRefreshFrameLayout(Context context) {
        super(context);
        initView();
    }

    public FundCashRefreshHeader getHeader(){
        return header;
    }

    /**
     * Colours the header view itself, not the frame.
     */
    public void setHeaderBackgroundColor(int backgroundColor){
        if (header != null){
            header.setBackgroundColor(backgroundColor);
        }
    }
}
