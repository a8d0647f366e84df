/*
 * Shows a headline column's news, fetched by GET and paged by cursor: each request passes the id
 * of the last shown item as its start, with null for the first page. onCreateView inflates the
 * list layout, hooks the scroll listener and the tappable state text, and asks for the first page
 * when no items are held. loadMore sends the request on an OkHttp worker thread, and deliver, on
 * the UI thread, appends the page and decides hasMore. The loading and hasMore flags allow one
 * request at a time and end paging after a short page.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.SelectedNewsAdapter;
import com.elveza.android.news.helper.NewsNavigator;
import com.elveza.android.news.helper.NewsUrlBuilder;
import com.elveza.android.util.GsonUtil;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListResp;
import com.elveza.service.news.request.NewsReadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 要闻: the news of a headline column (argument "column", the column's code, b101 when none) from
 * the headline list service (NewsUrlBuilder.ywListUrl), a page of PAGE_SIZE at a time; reaching
 * the end of the list asks for the page after the last id shown. Each row is a title and its date
 * (SelectedNewsAdapter) and opens the news detail page.
 */
public class TabHeadlinesFragment extends NewsBaseFragment {

    /**
     * Used when there are no arguments or no "column" string in them.
     */
    static final String DEFAULT_COLUMN = "b101";
    /**
     * Sent as the page size and compared with each page's length to decide hasMore.
     */
    static final int PAGE_SIZE = 20;

    /**
     * The last element supplies the next cursor, and the list is kept across view recreation.
     */
    private final List<NewsItem> items = new ArrayList<NewsItem>();
    private SelectedNewsAdapter adapter;
    private TextView stateView;
    /**
     * Guards against a second request while one is in flight; deliver clears it.
     */
    private boolean loading;
    /**
     * Becomes false after a page shorter than PAGE_SIZE, after which loadMore sends nothing more.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_fragment_list, container, false);
        stateView = (TextView) root.findViewById(R.id.news_list_state);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(R.id.news_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // A row is highlighted when its id is among the read news ids; a tap opens the detail page
        // with the item's id and news type.
        adapter = new SelectedNewsAdapter() {
            @Override
            protected boolean isHighlighted(String newsId) {
                return NewsReadManager.getInstance().getReadNewsIds().contains(newsId);
            }

            @Override
            protected void onNewsClick(View itemView, NewsItem news, int position) {
                NewsNavigator.openNewsDetail(itemView.getContext(), itemView, news.getNewsid(), news.getNewstype(), false);
            }
        };
        adapter.setDataList(items);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Moving down with no room left to scroll asks for the next page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // Rows held from an earlier view are shown as they are, with only the state text hidden.
        if (items.isEmpty()) {
            loadMore();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return root;
    }

    private String column() {
        // Read from the arguments on every request rather than stored.
        String column = getArguments() == null ? null : getArguments().getString("column");
        return column == null ? DEFAULT_COLUMN : column;
    }

    /** Asks for the next page, unless one is on its way or the last came. */
    void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // With 60 items, for example, the start is the news id at index 59.
        String start = items.isEmpty() ? null : items.get(items.size() - 1).getNewsid();
        String url = NewsUrlBuilder.ywListUrl(column(), PAGE_SIZE, start);
        // Callbacks arrive on an OkHttp worker thread, which is why deliver posts to the UI
        // thread.
        HttpClientFactory.create().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                // A non-success status, an absent body or a read error yields a null json and so a
                // null resp. The finally block closes the response either way.
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                deliver(json == null ? null : GsonUtil.fromJson(json, NewsListResp.class));
            }
        });
    }

    private void deliver(final NewsListResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first, even when the view is gone, so that paging can resume later.
                loading = false;
                if (stateView == null) {
                    return;
                }
                // On failure nothing else changes, so a tap on the failure text retries from the
                // same start.
                if (resp == null) {
                    stateView.setText(R.string.news_load_failed);
                    stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                // A null news list is treated as an empty page.
                List<NewsItem> page = resp.getNews() == null ? new ArrayList<NewsItem>() : resp.getNews();
                // A full page of 20 keeps paging; a page of 12, or an empty one, ends it.
                hasMore = page.size() >= PAGE_SIZE;
                items.addAll(page);
                adapter.notifyDataSetChanged();
                // The text switches to "no data" and is visible only if the list is still empty.
                stateView.setText(R.string.data_empty);
                stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
