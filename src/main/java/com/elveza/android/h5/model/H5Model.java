package com.elveza.android.h5.model;

/**
 * The methods that every page of H5WebController may call on the app through the injected
 * bridge; CommonWebPresenter answers them.
 */
public interface H5Model {

    /** Asks for the app's information; the answer comes back through the page's jsSetAppInfo(json). */
    void jsGetAppInfo();
}
