/*
 * Shows the news of every current self stock, fetched by POSTing a JSON request that lists their
 * codes joined by commas and paged by page number. onCreateView resolves the kind from "mIndex",
 * hands it to the adapter, and asks for the first page when nothing is held. loadMore reads the
 * self stock codes on each call, so with none it shows the no-stock text and sends nothing. The
 * request runs on an OkHttp worker thread, and deliver, on the UI thread, appends the page and
 * advances pageNumber and total. Those counters, with the loading flag, decide whether loadMore
 * sends anything.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.SelfNewsAdapter;
import com.elveza.android.util.GsonUtil;
import com.elveza.config.NewsConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.news.bean.TabSelfListItem;
import com.elveza.service.news.bean.TabSelfListReq;
import com.elveza.service.news.bean.TabSelfListResp;
import com.elveza.service.news.request.NewsReadManager;
import com.elveza.stock.selfstock.manager.SelfStockManager;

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
 * 自选资讯列表: the news (infoType 1), announcements (2) and reports (16) of the self stocks in use,
 * from the self news list service (NewsConfig.newsTabSelfURL), a page of PAGE_SIZE at a time.
 * Argument "mIndex" picks the kind: 0 all three, 1 news, 2 announcements, 3 reports.
 */
public class TabSelfNewsFragment extends NewsBaseFragment {

    /**
     * Sent as pageSize; paging stops on the service's count, not on page length.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Indexed by the resolved index. 0 combines the three kinds bitwise, 1 | 2 | 16 = 19, while 1,
     * 2 and 3 send 1, 2 and 16.
     */
    private static final int[] INFO_TYPES = {1 | 2 | 16, 1, 2, 16};
    /**
     * Content type of the serialized TabSelfListReq body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Handed to the adapter by setDataList and appended to by deliver; as a fragment field it
     * survives a recreated view.
     */
    private final List<TabSelfListItem> items = new ArrayList<TabSelfListItem>();
    private SelfNewsAdapter adapter;
    private TextView stateView;
    /**
     * Set in onCreateView, always within 0..3 after the range check there.
     */
    private int index;
    /**
     * Pages received; the next request asks for pageNumber + 1.
     */
    private int pageNumber;
    /**
     * -1 until the first good answer, so the stop test in loadMore cannot fire before then.
     */
    private int total = -1;
    /**
     * True from sending until deliver runs, which keeps one request in flight.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments give 0, and an out-of-range value also falls back to 0; for example 7
        // becomes 0.
        index = getArguments() == null ? 0 : getArguments().getInt("mIndex", 0);
        if (index < 0 || index >= INFO_TYPES.length) {
            index = 0;
        }
        View root = inflater.inflate(R.layout.news_fragment_self_list, container, false);
        stateView = (TextView) root.findViewById(R.id.news_self_state);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(R.id.news_self_list);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter gets the same index; a row is highlighted when its code is among the read
        // news ids.
        adapter = new SelfNewsAdapter(index) {
            @Override
            protected boolean isHighlighted(String code) {
                return NewsReadManager.getInstance().getReadNewsIds().contains(code);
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
        // Rows held from an earlier view are kept, and only the state text is hidden.
        if (items.isEmpty()) {
            loadMore();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return root;
    }

    /** Asks for the next page, unless one is on its way, the last came, or there are no self stocks. */
    void loadMore() {
        // For example, with a count of 30, pages bring 20 and then 30 items, and 30 >= 30 stops
        // further requests.
        if (loading || (total >= 0 && items.size() >= total)) {
            return;
        }
        // Read anew on each call, so a change to the self stocks is picked up by the next page
        // request; two codes come out separated by one comma.
        String securities = TextUtils.join(",", SelfStockManager.getInstance().getCurrentStockCodes(false));
        // Returns before setting loading, so a later tap or scroll checks the self stocks again.
        if (TextUtils.isEmpty(securities)) {
            stateView.setText(R.string.self_news_no_stock);
            stateView.setVisibility(View.VISIBLE);
            return;
        }
        loading = true;
        TabSelfListReq.ListItem args = new TabSelfListReq.ListItem();
        args.setSecurities(securities);
        // Index 0 sends 19, index 3 sends 16.
        args.setInfoType(INFO_TYPES[index]);
        // pageNumber 0 asks for page 1.
        args.setPageNumber(pageNumber + 1);
        args.setPageSize(PAGE_SIZE);
        TabSelfListReq req = new TabSelfListReq();
        req.setArgs(args);
        // The URL is read from config on each call.
        Request request = new Request.Builder().url(NewsConfig.newsTabSelfURL.get())
                .post(RequestBody.create(JSON, GsonUtil.toJson(req))).build();
        HttpClientFactory.create().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status, a missing body or a read error all give a null json and so
                // a null resp. The response is closed on every path.
                String json = null;
                try {
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                deliver(json == null ? null : GsonUtil.fromJson(json, TabSelfListResp.class));
            }
        });
    }

    private void deliver(final TabSelfListResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before the view check so that a later request is not blocked.
                loading = false;
                if (stateView == null) {
                    return;
                }
                // A nonzero rc or a missing data bean counts as failure, and pageNumber stays put
                // so that a retry asks for the same page. The failure text shows only on an empty
                // list.
                if (resp == null || resp.getRc() != 0 || resp.getDataBean() == null) {
                    stateView.setText(R.string.news_load_failed);
                    stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                List<TabSelfListItem> page = resp.getDataBean().getTabSelfList();
                // Advanced only on a good answer, so page numbers follow what has actually
                // arrived.
                pageNumber++;
                total = resp.getDataBean().getCount();
                if (page != null) {
                    items.addAll(page);
                }
                // A missing or empty page ends paging at the current size. For example, with count
                // 25, 20 items and an empty page, total becomes 20.
                if (page == null || page.isEmpty()) {
                    total = items.size();
                }
                adapter.notifyDataSetChanged();
                // From here on the state text means "no data" and shows only when nothing is
                // listed.
                stateView.setText(R.string.data_empty);
                stateView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
