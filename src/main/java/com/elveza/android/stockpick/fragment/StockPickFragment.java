/*
 * Shows one market's stock-pick menu. newInstance creates the fragment with a type byte, and
 * onActivityCreated picks an adapter for that type, wires row taps to open, and starts load. load
 * fetches StockPickConfig.menuUrl with the type as a query parameter through Retrofit and Gson. It
 * flattens the reply into one list of topics, groups and their children, hands that list to the
 * adapter, and uses hintView for the loading, empty and failed states. Replies that arrive after
 * the fragment is detached are dropped.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.DefaultStockPickAdapter;
import com.elveza.android.stockpick.adapter.HotStockPickAdapter;
import com.elveza.android.stockpick.adapter.StockPickBaseAdapter;
import com.elveza.android.stocktable.bean.StockPickChild;
import com.elveza.android.stocktable.bean.StockPickGroup;
import com.elveza.android.stocktable.bean.StockPickTopic;
import com.elveza.android.util.CustomURL;
import com.elveza.config.StockPickConfig;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * One market's page of StockPickGroupFragment (type 0 沪深, 1 港股): the topics, then each group's
 * name and its functions, read from StockPickConfig.menuUrl; a tap opens the row's link.
 */
public class StockPickFragment extends AbsFragment {

    private static final String ARG_TYPE = "type";

    private byte type;
    private StockPickBaseAdapter adapter;
    private TextView hintView;

    public static StockPickFragment newInstance(byte type) {
        StockPickFragment fragment = new StockPickFragment();
        Bundle bundle = new Bundle();
        bundle.putByte(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments or a missing key give type 0.
        type = getArguments() == null ? 0 : getArguments().getByte(ARG_TYPE, (byte) 0);
        // Type 1 gets DefaultStockPickAdapter; 0 and any other value get HotStockPickAdapter.
        adapter = type == 1 ? new DefaultStockPickAdapter() : new HotStockPickAdapter();
        // An empty list is set first, so the adapter has data before the reply arrives.
        adapter.setDataList(new ArrayList<Object>());
        adapter.setListener(new StockPickBaseAdapter.StockPickListener() {
            @Override
            public void onChildClick(StockPickChild child) {
                open(child.getLink());
            }

            @Override
            public void onTopicClick(StockPickTopic topic) {
                open(topic.getLink());
            }
        });
        // getView() returns the view from onCreateView, which is in place by onActivityCreated.
        hintView = (TextView) getView().findViewById(R.id.tv_stock_pick_hint);
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.rv_stock_pick);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        load();
    }

    private void open(String link) {
        // A row with no link, or with a link CustomURL cannot handle, does nothing on tap.
        if (link != null && CustomURL.canHandle(link)) {
            CustomURL.handle(link);
        }
    }

    private void load() {
        hintView.setText("加载中...");
        hintView.setVisibility(View.VISIBLE);
        // Example: with menuUrl set to x/y/menu and type 1, the request address is
        // x/y/menu?type=1.
        String url = StockPickConfig.menuUrl.get() + "?type=" + type;
        // Retrofit needs a base address ending in '/', so everything up to the last slash is used
        // (x/y/ in the example). The full address passed through @Url is what is actually
        // requested.
        Api api = new Retrofit.Builder().baseUrl(url.substring(0, url.lastIndexOf('/') + 1))
                .addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        api.fetchMenu(url).enqueue(new Callback<Menu>() {
            @Override
            public void onResponse(Call<Menu> call, Response<Menu> response) {
                // Retrofit delivers this on the main thread, possibly after the fragment is
                // detached; in that case the views are left alone.
                if (!isAdded()) {
                    return;
                }
                Menu menu = response.body();
                // A non-2xx status or an empty body counts as a failure, and the list keeps its
                // previous rows.
                if (!response.isSuccessful() || menu == null) {
                    hintView.setText("加载失败");
                    return;
                }
                // Topics come first, then each group row followed by its children: 2 topics and
                // one group of 3 children give 6 rows.
                List<Object> rows = new ArrayList<Object>();
                if (menu.topics != null) {
                    rows.addAll(menu.topics);
                }
                if (menu.groups != null) {
                    for (StockPickGroup group : menu.groups) {
                        rows.add(group);
                        if (group.getChildren() != null) {
                            rows.addAll(group.getChildren());
                        }
                    }
                }
                adapter.setDataList(rows);
                adapter.notifyDataSetChanged();
                // On an empty menu the hint stays visible showing 暂无数据; otherwise it is hidden.
                if (rows.isEmpty()) {
                    hintView.setText("暂无数据");
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Menu> call, Throwable t) {
                if (isAdded()) {
                    hintView.setText("加载失败");
                }
            }
        });
    }

    /**
     * Gson fills topics and groups by field name. Either can be missing from the reply and stay
     * null, hence the checks above.
     */
    static class Menu {
        List<StockPickTopic> topics;
        List<StockPickGroup> groups;
    }

    interface Api {
        @GET
        Call<Menu> fetchMenu(@Url String url);
    }
}
