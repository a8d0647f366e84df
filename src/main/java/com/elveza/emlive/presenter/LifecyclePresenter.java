package com.elveza.emlive.presenter;

/** A page's presenter, told when its page is made and gone, and asked to set the page up. */
public interface LifecyclePresenter {

    void onCreate();

    void onDestroy();

    /** Sets the page up; the page hears when it is done. */
    void startSetup();
}
