/*
 * Shows a paged list of one stock's news items, fetched by POSTing a JSON request to the self news
 * list service with that stock's code. onLoad stores the stock and calls refresh. refresh bumps
 * the generation counter, clears the list and, once the view exists, asks for page 1. loadMore
 * sends the request on an OkHttp worker thread, and deliver moves the answer to the UI thread,
 * where it is dropped if the generation has changed since. Otherwise deliver appends the page and
 * advances pageNumber and total. The loading flag keeps one request in flight, and total stops
 * paging once the list has reached it.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.SelfNewsAdapter;
import com.elveza.android.util.GsonUtil;
import com.elveza.config.NewsConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;
import com.elveza.service.news.request.NewsReadManager;
import com.elveza.stock.bean.Stock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One list of StockItemNewsFragment: the news (parameter "NEWS_TYPE" 1), announcements (2) or
 * reports (3) of the loaded stock, from the self news list service (NewsConfig.newsTabSelfURL) asked
 * for that one security, a page of PAGE_SIZE at a time. A new stock or refresh() starts again.
 */
public class StockItemNewsListFragment extends StockItemBaseFragment {

    /**
     * Sent as the pageSize of every request; paging stops on the service's count, not on the size
     * of a page.
     */
    static final int PAGE_SIZE = 20;
    /** The service's infoType of each NEWS_TYPE (index); 0 is unused. */
    private static final int[] INFO_TYPES = {1 | 2 | 16, 1, 2, 16};
    /**
     * Content type of the serialized TabSelfListReq body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Handed to the adapter by setDataList. Each change here is followed by notifyDataSetChanged.
     * refresh clears it and deliver appends to it, and as a fragment field it outlives a recreated
     * view.
     */
    private final List<TabSelfListItem> items = new ArrayList<TabSelfListItem>();
    private SelfNewsAdapter adapter;
    /**
     * Stays null until onCreateView runs; deliver returns early while it is null.
     */
    private TextView stateView;
    /**
     * Set by onLoad; loadMore does nothing while it is null or has no code with market.
     */
    private Stock stock;
    /**
     * Pages received so far; the next request asks for pageNumber + 1, so 0 asks for page 1.
     */
    private int pageNumber;
    /**
     * -1 means no answer yet, so the stop test in loadMore cannot fire. After that it holds the
     * service's count, or items.size() once a page comes back empty.
     */
    private int total = -1;
    /** Counts the starts, so that an answer to an earlier stock or type is dropped. */
    private int generation;
    /**
     * True from sending until the UI-thread delivery for the current generation; refresh clears it
     * so that an older request still in flight does not block the new start.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.news_fragment_self_list, container, false);
        stateView = (TextView) root.findViewById(R.id.news_self_state);
        // Tapping the state text asks again, which retries the same page after a failure.
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(R.id.news_self_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter gets the resolved news type; a row is highlighted when its code is among the
        // read news ids.
        adapter = new SelfNewsAdapter(newsType()) {
            @Override
            protected boolean isHighlighted(String code) {
                return NewsReadManager.getInstance().getReadNewsIds().contains(code);
            }
        };
        adapter.setDataList(items);
        list.setAdapter(adapter);
        // Moving down with no room left to scroll asks for the next page; repeated calls are held
        // off by the guards in loadMore.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // If onLoad came before the view, refresh skipped loading because adapter was still null,
        // so the first page is asked for here. Rows kept from an earlier view just hide the state
        // text.
        if (stock != null && items.isEmpty()) {
            loadMore();
        } else if (!items.isEmpty()) {
            stateView.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    protected void onLoad(Stock stock) {
        this.stock = stock;
        refresh();
    }

    @Override
    public void refresh() {
        // Bumped first, so deliver drops any answer still in flight for the previous stock or
        // type.
        generation++;
        loading = false;
        pageNumber = 0;
        total = -1;
        items.clear();
        // Before the first onCreateView there is no adapter or state text; the view's creation
        // then starts the load.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            stateView.setText(R.string.news_loading);
            stateView.setVisibility(View.VISIBLE);
            loadMore();
        }
    }

    /**
     * Null, or a value outside 1..3 (INFO_TYPES has 4 entries), falls back to 1; for example 5 or
     * 0 gives 1.
     */
    private int newsType() {
        Integer type = getParameter("NEWS_TYPE", 1);
        return type == null || type < 1 || type >= INFO_TYPES.length ? 1 : type;
    }

    /** Asks for the next page, unless one is on its way, the last came, or no stock is loaded. */
    void loadMore() {
        // For example, with total 45, pages bring 20, 40 and then 45 items, and 45 >= 45 stops
        // further requests.
        if (loading || stock == null || stock.getStockCodeWithMarket() == null
                || (total >= 0 && items.size() >= total)) {
            return;
        }
        loading = true;
        // Captures the generation at send time so that deliver can recognise a stale answer.
        final int asked = generation;
        TabSelfListReq.ListItem args = new TabSelfListReq.ListItem();
        args.setSecurities(stock.getStockCodeWithMarket());
        // NEWS_TYPE 2 sends infoType 2, and NEWS_TYPE 3 sends 16.
        args.setInfoType(INFO_TYPES[newsType()]);
        args.setPageNumber(pageNumber + 1);
        args.setPageSize(PAGE_SIZE);
        TabSelfListReq req = new TabSelfListReq();
        req.setArgs(args);
        // The URL is read from config on each call.
        Request request = new Request.Builder().url(NewsConfig.newsTabSelfURL.get())
                .post(RequestBody.create(JSON, GsonUtil.toJson(req))).build();
        // OkHttp runs these callbacks on a worker thread, which is why deliver hops to the UI
        // thread before touching views or items.
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(asked, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TabSelfListResp resp = null;
                // A non-success status, a missing body, or a read or parse error all become a null
                // resp, which deliver shows as a load failure. The finally block closes the
                // response on every path.
                try {
                    String json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                    resp = json == null ? null : GsonUtil.fromJson(json, TabSelfListResp.class);
                } catch (Exception e) {
                    resp = null;
                } finally {
                    response.close();
                }
                deliver(asked, resp);
            }
        });
    }

    private void deliver(final int asked, final TabSelfListResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A stale answer leaves loading alone, because refresh already reset it and a
                // newer request may be pending.
                if (asked != generation) {
                    return;
                }
                loading = false;
                if (stateView == null) {
                    return;
                }
                // A nonzero rc or a missing data bean counts as failure. pageNumber is not
                // advanced, so a retry asks for the same page. The failure text shows only on an
                // empty list so that loaded rows stay visible.
                if (resp == null || resp.getRc() != 0 || resp.getDataBean() == null) {
                    stateView.setText(R.string.news_load_failed);
                    stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                List<TabSelfListItem> page = resp.getDataBean().getTabSelfList();
                pageNumber++;
                total = resp.getDataBean().getCount();
                if (page != null) {
                    items.addAll(page);
                }
                // A missing or empty page ends paging even if the count says more. For example,
                // with count 50, 40 items and an empty page, total becomes 40.
                if (page == null || page.isEmpty()) {
                    total = items.size();
                }
                adapter.notifyDataSetChanged();
                // From here on the state text means "no data" and shows only when the list is
                // still empty.
                stateView.setText(R.string.data_empty);
                stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
