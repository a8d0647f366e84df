package com.elveza.emlive.presenter;

/** Loads the newest live records for a list page. */
public interface LiveListPresenter {
    /** Loads the list for the user uid. */
    void loadLiveList(String uid);

    /** Loads the list again after a failure (the page's retry tip). */
    void refreshFromTip(String uid);

    boolean isLoading();

    /** Cancels a running load; no answer reaches the view after it. */
    void release();

    void detach();
}
