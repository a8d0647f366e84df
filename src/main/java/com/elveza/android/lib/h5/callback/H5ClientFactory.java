package com.elveza.android.lib.h5.callback;

import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;

/**
 * Makes the presenter of one JS-method class for each H5 view; registered in H5Manager
 * (registerJsMethods), keyed by the class's name.
 */
public interface H5ClientFactory {

    /** The interface whose methods the page may call. */
    Class getH5JsMethodsClass();

    BasePresenter create(H5View view);
}
