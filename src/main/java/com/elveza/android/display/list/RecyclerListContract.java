package com.elveza.android.display.list;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;

/**
 * The page side of a {@link RecyclerListPresenter}: it makes the adapter and the paged request
 * (answering to the presenter), lays out the list, names the text shown for no rows and is told
 * how each request ended, after the presenter has shown it.
 */
public interface RecyclerListContract {

    PagedRequest createRequest(ListCallback callback);

    ListAdapter2 createListAdapter();

    void setupRecyclerView(RecyclerView recyclerView);

    /** The text shown when the request answers no rows; null shows the server's message. */
    String getEmptyText();

    void onSuccess(boolean isRefresh, boolean hasMoreData, boolean isEmpty);

    void onError(int errCode, String errMsg, boolean isRefresh);

    void onNoData();
}
