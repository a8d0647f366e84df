package com.elveza.android.porfolio.model.callback;

/**
 * Told how a portfolio list load of items of type T ended.
 */
public interface ListCallback<T> {

    /**
     * @param refresh true when the first page was loaded again, false for a next page
     * @param hasMore true when a further page can be loaded
     */
    void onSuccess(boolean refresh, boolean hasMore);

    /** The load answered without any item. */
    void onEmpty();

    /** The load failed; refresh tells whether it was the first page. */
    void onError(int code, String message, boolean refresh);
}
