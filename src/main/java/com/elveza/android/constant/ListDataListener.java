package com.elveza.android.constant;

/**
 * Listener of a paged reply list (see GubaArticleReply.init): told how many items the first or a
 * further page brought and the total count, that a load failed, or that a reply was added.
 */
public interface ListDataListener {
    void onFirstPageLoaded(int size, int total);

    void onNextPageLoaded(int size, int total);

    void onLoadFailed(boolean firstPage);

    void onReplyAdded();
}
