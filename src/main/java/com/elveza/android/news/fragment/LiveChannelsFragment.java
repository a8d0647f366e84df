/*
 * Pages through the live channel list over HTTP and shows the results in a two-column grid.
 * loadMore builds the request for the next page, guarded by the loading and hasMore flags. The
 * response is parsed on the callback thread and then passed to deliver, which updates the flags,
 * the shared channels list and the adapter inside runOnUiThread. The channels list lives in the
 * fragment rather than the view, so a recreated view rebinds the pages already loaded. A status
 * text doubles as a retry button.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.ChannelAdapter;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.berlin.runtime.LiveEntry;
import com.elveza.config.ZhiboConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.service.live.bean.Channel;
import com.elveza.service.live.bean.ChannelListResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The home's live tab (直播, page.zixun.zhibo): the channels of the live list
 * (ZhiboConfig.baseZhiboURL, path LIST_PATH, this app's own), two a row (ChannelAdapter), a page
 * of PAGE_SIZE at a time; reaching the end asks for the next page. A tap on a channel opens its
 * live room (LiveEntry.startLiveActivity).
 */
public class LiveChannelsFragment extends NewsBaseFragment {

    static final String LIST_PATH = "/LivecastForApp/GetChannelList";
    static final int PAGE_SIZE = 20;

    /**
     * Grows only by appending each delivered page; it is never cleared.
     */
    private final List<Channel> channels = new ArrayList<Channel>();
    private ChannelAdapter adapter;
    private TextView stateView;
    /**
     * Counts successful pages only, so a failed request asks for the same page again.
     */
    private int loadedPages;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_fragment_channels, container, false);
        stateView = (TextView) root.findViewById(R.id.live_channel_state);
        // Tapping the status text retries; loadMore ignores the tap while a request is in flight
        // or after the last page.
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        RecyclerView list = (RecyclerView) root.findViewById(R.id.live_channel_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(inflater.getContext(), 2);
        adapter = new ChannelAdapter(inflater, null);
        adapter.setChannelClickListener(new ChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(View itemView, Channel channel, int position) {
                LiveEntry.getInstance().startLiveActivity(itemView.getContext(), channel.getId());
            }
        });
        // How many of the two columns a position spans is left to the adapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getSpanSize(layoutManager, position);
            }
        });
        list.setLayoutManager(layoutManager);
        adapter.setChannels(channels);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only while scrolling down with no room left below, that is, at the end of
                // the grid.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        // With channels kept from an earlier view, nothing is fetched and the status text is
        // hidden.
        if (channels.isEmpty()) {
            loadMore();
        } else {
            stateView.setVisibility(View.GONE);
        }
        return root;
    }

    /** Asks for the next page, unless one is on its way or the last came. */
    void loadMore() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        stateView.setText(R.string.live_channel_loading);
        // With no page loaded yet, this asks for pageIndex=1&pageSize=20.
        String url = ZhiboConfig.baseZhiboURL.get() + LIST_PATH + "?pageIndex=" + (loadedPages + 1) + "&pageSize=" + PAGE_SIZE;
        HttpClientFactory.create().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = null;
                try {
                    // A non-success status, a missing body or a failed read all become null, which
                    // deliver treats as a failure.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    // The response is closed in every case, including when reading the body
                    // throws.
                    response.close();
                }
                deliver(json == null ? null : GsonUtil.fromJson(json, ChannelListResp.class));
            }
        });
    }

    private void deliver(final ChannelListResp resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is cleared before any early return, so a later loadMore can run again.
                loading = false;
                if (stateView == null) {
                    return;
                }
                // A non-zero result code counts as a failure, the same as no response.
                if (resp == null || resp.getResult() != 0) {
                    stateView.setText(R.string.live_channel_failed);
                    // The failure text is shown only when nothing has loaded yet; with channels
                    // already on screen the failure stays hidden.
                    stateView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
                    return;
                }
                // A missing channel array counts as an empty page, which still advances
                // loadedPages and ends paging.
                List<Channel> page = resp.getChannels() == null ? new ArrayList<Channel>() : resp.getChannels();
                loadedPages++;
                channels.addAll(page);
                // Paging continues only after a full page and while the total count is not
                // reached. With a count of 45, after two pages 40 < 45 keeps it on; a third page
                // of 5 is short and turns it off.
                hasMore = page.size() >= PAGE_SIZE && channels.size() < resp.getCount();
                adapter.setChannels(channels);
                adapter.notifyDataSetChanged();
                // The empty text becomes visible only when the list is still empty after a
                // successful load.
                stateView.setText(R.string.live_channel_empty);
                stateView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
