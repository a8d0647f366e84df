package com.elveza.emlive.presenter;

/** What a live H5 page may ask its host (the page's global "JsBridgePresenter"). */
public interface JsBridgePresenter {
    /** The page's own title for the host's title bar. */
    void setTitle(String title);

    /** Opens url under title in the host. */
    void openUrl(String title, String url);
}
