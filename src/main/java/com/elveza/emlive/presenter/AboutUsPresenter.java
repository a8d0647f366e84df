package com.elveza.emlive.presenter;

/**
 * The about page's work: asking the live service whether there is a newer version.
 */
public interface AboutUsPresenter {
    void checkVersion(String deviceId);

    void onDestroy();
}
