package com.elveza.android.trade.h5;

import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;

/**
 * The presenter every H5 view gets from the trade module; pages call it through H5JsBridge.
 */
public class TradeH5Presenter extends BasePresenter {

    public TradeH5Presenter(H5View h5View) {
        super(h5View, H5JsBridge.class);
    }
}
