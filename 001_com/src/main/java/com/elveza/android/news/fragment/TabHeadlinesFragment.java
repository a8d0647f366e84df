package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
 * 要闻: the news of a headline column (argument "column", the column's code, b101 when none) from
 * the headline list service (NewsUrlBuilder.ywListUrl), a page of PAGE_SIZE at a time; reaching
 * the end of the list asks for the page after the last id shown. A row opens the news detail page.
 */
public class TabHeadlinesFragment extends NewsBaseFragment {

    static final String DEFAULT_COLUMN = "b101";
    static final int PAGE_SIZE = 20;

    private final List<NewsItem> items = new ArrayList<NewsItem>();
    private ArrayAdapter<String> adapter;
    private TextView stateView;
    private boolean loading;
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
        ListView list = (ListView) root.findViewById(R.id.news_list);
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        for (NewsItem item : items) {
            adapter.add(item.getTitle());
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsItem item = items.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("news_id", item.getNewsid());
                bundle.putString("news_type", item.getNewstype());
                ModuleFacade.openPage(getActivity(), ModuleNames.newsModule, "detail", bundle);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        if (items.isEmpty()) {
            loadMore();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return root;
    }

    private String column() {
        String column = getArguments() == null ? null : getArguments().getString("column");
        return column == null ? defaultColumn() : column;
    }

    /** The column code used when the arguments name none. */
    protected String defaultColumn() {
        return DEFAULT_COLUMN;
    }

    /** The address of the page of the column after the news start (null: the first page). */
    protected String listUrl(String column, String start) {
        return NewsUrlBuilder.ywListUrl(column, PAGE_SIZE, start);
    }

    /** Asks for the next page, unless one is on its way or the last came. */
    void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        String start = items.isEmpty() ? null : items.get(items.size() - 1).getNewsid();
        String url = listUrl(column(), start);
        HttpClientFactory.create().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                deliver(json == null ? null : GsonUtil.fromJson(json, NewsListResp.class));
            }
        });
    }

    private void deliver(final NewsListResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (stateView == null) {
                    return;
                }
                if (resp == null) {
                    stateView.setText(R.string.news_load_failed);
                    stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                List<NewsItem> page = resp.getNews() == null ? new ArrayList<NewsItem>() : resp.getNews();
                hasMore = page.size() >= PAGE_SIZE;
                for (NewsItem item : page) {
                    items.add(item);
                    adapter.add(item.getTitle());
                }
                stateView.setText(R.string.data_empty);
                stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
