/*
 * Drives a recycler list page for a RecyclerListContract. The constructor takes the adapter and
 * the paged request from the contract, handing itself to the request as its ListCallback. bindView
 * then attaches the adapter to the first RecyclerView under the page and picks up the state
 * TextView tagged "list_state". Loader.load starts a refresh. Each answer copies the request's
 * data list into the adapter, updates the state text, and then passes the outcome on to the
 * contract.
 */
package com.elveza.android.display.list;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;

/**
 * Runs a list page for a {@link RecyclerListContract}: the contract's adapter in the page's list
 * (the first RecyclerView under its view), filled by the contract's paged request, with a loading
 * text (the TextView tagged "list_state") for loading, no rows and errors.
 */
public class RecyclerListPresenter<L extends PagedRequest, A extends ListAdapter2> implements ListCallback {

    private final RecyclerListContract contract;
    private final A adapter;
    private final L request;
    private final Loader loader = new Loader();
    private final LoadingView loadingView = new LoadingView();
    private final RecyclerHelper recyclerHelper = new RecyclerHelper();

    /**
     * Both factory calls run once, here; the request is given this presenter, so its answers come
     * back through the ListCallback methods below.
     */
    public RecyclerListPresenter(RecyclerListContract contract) {
        this.contract = contract;
        //noinspection unchecked
        this.adapter = (A) contract.createListAdapter();
        //noinspection unchecked
        this.request = (L) contract.createRequest(this);
    }

    /**
     * With no RecyclerView under root, the contract's layout and the adapter are skipped. With no
     * tagged view, the state text stays null, so every show and hide does nothing.
     */
    public void bindView(View root) {
        recyclerHelper.recyclerView = findList(root);
        if (recyclerHelper.recyclerView != null) {
            contract.setupRecyclerView(recyclerHelper.recyclerView);
            recyclerHelper.recyclerView.setAdapter(adapter);
        }
        loadingView.textView = (TextView) root.findViewWithTag("list_state");
    }

    /**
     * Depth-first, with the root itself checked before its children in index order; the earliest
     * match wins, so a list nested in an earlier child beats a later sibling.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public LoadingView getLoadingView() {
        return loadingView;
    }

    public Loader getLoader() {
        return loader;
    }

    public RecyclerHelper getRecyclerHelper() {
        return recyclerHelper;
    }

    /** Redraws the rows, e.g. after a row's selection changed. */
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The rows are replaced from the request's whole list before the contract is told, so the
     * contract already sees the updated adapter.
     */
    @Override
    public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
        //noinspection unchecked
        adapter.setDataList(request.getDataList());
        adapter.notifyDataSetChanged();
        loadingView.hide();
        contract.onSuccess(refreshing, nomore, noData);
    }

    @Override
    public void onError(int errorCode, String message, boolean canRetry) {
        // rows already shown stay; an empty list shows the error
        if (request.hasNoData()) {
            // A null or empty message shows "加载失败"; the contract hears the error whether or not
            // the text changed.
            loadingView.show(TextUtils.isEmpty(message) ? "加载失败" : message);
        }
        contract.onError(errorCode, message, canRetry);
    }

    @Override
    public void onNoData(String message) {
        //noinspection unchecked
        adapter.setDataList(request.getDataList());
        adapter.notifyDataSetChanged();
        String text = contract.getEmptyText();
        // The contract's text wins, then the server's message, then "暂无数据"; with getEmptyText null
        // and message "", the text is "暂无数据".
        loadingView.show(!TextUtils.isEmpty(text) ? text : TextUtils.isEmpty(message) ? "暂无数据" : message);
        contract.onNoData();
    }

    /** Loads the first page. */
    public class Loader {
        public void load() {
            // Restarts from the first page; the results arrive through the callback methods above.
            request.startRefresh();
        }
    }

    /** The state text over the list. */
    public static class LoadingView {
        TextView textView;

        public void showLoading() {
            show("加载中...");
        }

        void show(String text) {
            if (textView != null) {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }

        void hide() {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /** The list itself. */
    public static class RecyclerHelper {
        RecyclerView recyclerView;

        public void scrollToTop() {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
