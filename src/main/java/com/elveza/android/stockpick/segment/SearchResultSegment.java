/*
 * Runs a keyword theme search and shows the matching rows in a list, fetching further pages when
 * the user scrolls to the bottom. Two loaders share the adapter: the search loader fills it, and
 * the follow loader changes the followed flag of matching rows once the server accepts a toggle. A
 * tapped row is added to the records only after a record segment has been linked through
 * setRecordSegment. The result view starts hidden and the caller drives show() and hide(), while
 * search() asks for a fresh first page.
 */
package com.elveza.android.stockpick.segment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.display.lifecycle.Lifecycle;
import com.elveza.android.display.request.RequestManager;
import com.elveza.android.display.request.callback.DataCallback;
import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.adapter.ThemeSearchListAdapter;
import com.elveza.android.stockpick.lists.RptThemeSearchLoader;
import com.elveza.android.stockpick.lists.SetFocusedThemesLoader;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;

import java.util.List;

/**
 * 题材搜索结果: the themes whose names match the typed words, page by page as the list is scrolled
 * to its end. A tapped theme goes into the search records and opens; its follow button follows or
 * unfollows it.
 */
public class SearchResultSegment implements Lifecycle.Observer {

    private final View resultView;
    private final TextView emptyView;
    private final ThemeSearchListAdapter adapter;
    private final RptThemeSearchLoader searchLoader;
    private final SetFocusedThemesLoader followLoader;
    /**
     * This is set after construction and may stay null, in which case taps add no record.
     */
    private SearchRecordSegment recordSegment;

    public SearchResultSegment(Fragment fragment, View rootView, RequestManager requestManager) {
        resultView = rootView.findViewById(R.id.ll_search_result);
        emptyView = (TextView) rootView.findViewById(R.id.tv_search_empty);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
        adapter = new ThemeSearchListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ThemeSearchListAdapter.ThemeSearchListener() {
            @Override
            public void onThemeClick(RptThemeSearch theme) {
                if (recordSegment != null) {
                    recordSegment.addRecord(theme);
                }
            }

            @Override
            public void onFollowChanged(boolean newAction, String themeCode) {
                // The theme code and the new state are stored on the loader before the request,
                // and onSuccess reads them back from the loader.
                followLoader.setThemeCodeAndFocus(themeCode, newAction);
                followLoader.startRequest();
            }
        });
        searchLoader = new RptThemeSearchLoader(true, new ListCallback() {
            @Override
            public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
                // Success, no data and failure all redraw from the loader's list, and only a
                // failure passes its message on for the empty hint.
                showResults(null);
            }

            @Override
            public void onError(int errorCode, String message, boolean canRetry) {
                showResults(message);
            }

            @Override
            public void onNoData(String message) {
                showResults(null);
            }
        });
        followLoader = new SetFocusedThemesLoader(new DataCallback<List<SetFocusedThemes>>() {
            @Override
            public void onSuccess(List<SetFocusedThemes> data) {
                // the rows of this theme show the state the server took
                for (RptThemeSearch theme : searchLoader.getDataList()) {
                    if (theme.getCategoryCode().equals(followLoader.getThemeCode())) {
                        theme.setIsFollowed(followLoader.getFocused());
                    }
                }
                // Only the search rows change here, and the record segment's rows are updated by
                // that segment's own loader.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int errorCode, String message) {
                adapter.notifyDataSetChanged();
            }
        });
        requestManager.addHandler(searchLoader);
        requestManager.addHandler(followLoader);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // Direction 1 means downward, so the next page is requested once scrolling has
                // stopped and the list cannot move further down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    searchLoader.startMore();
                }
            }
        });
        hide();
    }

    public void setRecordSegment(SearchRecordSegment recordSegment) {
        this.recordSegment = recordSegment;
    }

    /** Asks for the first page of the themes matching the words. */
    public void search(String words) {
        searchLoader.setKeyword(words);
        // The keyword is set before startRefresh so that the first page uses the new words.
        searchLoader.startRefresh();
    }

    public void show() {
        resultView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        resultView.setVisibility(View.GONE);
    }

    /** With no rows the hint shows instead: the failure's message, else that nothing matched. */
    private void showResults(String failure) {
        adapter.setDataList(searchLoader.getDataList());
        adapter.notifyDataSetChanged();
        // Emptiness is judged on the whole loaded list, so when rows are already present, a
        // failure's message is not shown.
        boolean none = searchLoader.getDataList().isEmpty();
        emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
        if (none) {
            emptyView.setText(failure != null ? failure : "没有找到相关题材");
        }
    }

    @Override
    public void onEvent(Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Only the search request is cancelled when the host is destroyed.
            searchLoader.cancel();
        }
    }
}
