package com.elveza.emlive.view.contract;

/** The splash page, told when the start-up's setup is done. */
public interface SplashView {

    void onSetupComplete();
}
