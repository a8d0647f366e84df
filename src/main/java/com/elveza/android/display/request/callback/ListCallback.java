package com.elveza.android.display.request.callback;

/**
 * Told, on the main thread, how a list request ended.
 */
public interface ListCallback {

    /**
     * @param refreshing true when the first page was loaded again, false for a next page
     * @param nomore     true when no further page can be loaded
     * @param noData     true when the list holds nothing
     */
    void onSuccess(boolean refreshing, boolean nomore, boolean noData);

    /** The request failed; canRetry is true when it was the refresh that failed. */
    void onError(int errorCode, String message, boolean canRetry);

    /** The request answered without any item. */
    void onNoData(String message);
}
