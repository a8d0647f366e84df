package com.elveza.android.display.screen;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;

/**
 * What a {@link ListScreen} is made of: the adapter of its rows, the paged request that fills
 * them (answering to the screen's callback), the text shown when there are no rows, and how the
 * list is laid out.
 */
public interface ListScreenConfig {

    ListAdapter2 onCreateAdapter();

    PagedRequest createRequest(ListCallback callback);

    /** The text shown when the request answers no rows; null shows the server's message. */
    String getHintText();

    void setupRecyclerView(RecyclerView recyclerView);
}
