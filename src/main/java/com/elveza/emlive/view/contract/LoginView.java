package com.elveza.emlive.view.contract;

/** A sign-in screen: told when its setup is complete. */
public interface LoginView {
    void onSetupComplete();
}
