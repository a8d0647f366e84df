/*
 * Shows one news column as a list that grows page by page, each page asked for by the id of the
 * last item shown. onCreate asks for the first page, and the scroll listener asks for the next one
 * whenever the last row comes into view. loadMore and deliver share the loading and hasMore flags,
 * which allow at most one request at a time and none after a short page. deliver runs on the UI
 * thread and appends each item to both items and the adapter, so list positions match items.
 */
package com.elveza.android.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.news.R;
import com.elveza.android.news.helper.NewsUrlBuilder;
import com.elveza.android.util.GsonUtil;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.news.bean.NewsItem;
import com.elveza.service.news.bean.NewsListResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The news of the "data" column (NewsModule's "data" page), from the news list service
 * (NewsUrlBuilder.columnListUrl), a page of PAGE_SIZE at a time: reaching the end of the list asks
 * for the page after the last id shown. A row opens the news detail page.
 */
public class NewsDataActivity extends BaseActivity {

    static final String COLUMN = "data";
    static final int PAGE_SIZE = 20;

    /**
     * Kept in the same order as the adapter's rows, because both are appended together in deliver.
     */
    private final List<NewsItem> items = new ArrayList<NewsItem>();
    private ArrayAdapter<String> adapter;
    private TextView stateView;
    /**
     * Set before the request is queued and cleared only in deliver, so repeated scroll events
     * cannot ask for the same page twice.
     */
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_data);
        stateView = (TextView) findViewById(R.id.news_data_state);
        ListView list = (ListView) findViewById(R.id.news_data_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items directly because each adapter row was added together
                // with its item.
                NewsItem item = items.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("news_id", item.getNewsid());
                bundle.putString("news_type", item.getNewstype());
                ModuleFacade.openPage(NewsDataActivity.this, ModuleNames.newsModule, "detail", bundle);
            }
        });
        list.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // The check total > 0 keeps an empty list from firing; the first page comes from
                // onCreate. For example, first 10 plus visible 10 against total 20 gives 20 >= 20,
                // which loads more.
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        loadMore();
    }

    /** Asks for the next page, unless one is on its way or the last came. */
    void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // null asks for the first page. After 20 items, the 20th item's id marks where the next
        // page starts.
        String start = items.isEmpty() ? null : items.get(items.size() - 1).getNewsid();
        String url = NewsUrlBuilder.columnListUrl(COLUMN, PAGE_SIZE, start);
        HttpClientFactory.create().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json;
                try {
                    // The body is read on the callback thread, and the response is closed whether
                    // reading succeeds or throws.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                // A network failure, an unsuccessful status and an unreadable body all reach
                // deliver as null.
                deliver(json == null ? null : GsonUtil.fromJson(json, NewsListResp.class));
            }
        });
    }

    private void deliver(final NewsListResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared on failure too, so the next scroll to the end retries. A failure leaves
                // hasMore as it was.
                loading = false;
                if (resp == null) {
                    stateView.setText(R.string.news_load_failed);
                    // The failure text shows only while nothing is listed. Once rows are shown, a
                    // failed later page stays silent.
                    stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                List<NewsItem> page = resp.getNews() == null ? new ArrayList<NewsItem>() : resp.getNews();
                // A full page of 20 means more may follow, while a page of 13 ends the paging. A
                // null news list counts as an empty page and also ends it.
                hasMore = page.size() >= PAGE_SIZE;
                for (NewsItem item : page) {
                    items.add(item);
                    adapter.add(item.getTitle());
                }
                // The empty text becomes visible only when no item arrived at all.
                stateView.setText(R.string.data_empty);
                stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
