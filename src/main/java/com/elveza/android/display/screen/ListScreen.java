package com.elveza.android.display.screen;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.adapter.ListAdapter2;
import com.elveza.android.display.request.PagedRequest;
import com.elveza.android.display.request.callback.ListCallback;

/**
 * A list page built from a {@link ListScreenConfig}: the rows of the config's adapter in the
 * page's RecyclerView, filled by the config's paged request, with a state text over them (loading,
 * no rows, the error). bindView finds the list (the first RecyclerView under the page's view) and
 * the state text (the TextView tagged "list_state").
 */
public class ListScreen<M extends PagedRequest> implements ListCallback {

    private final ListScreenConfig config;
    private final ListAdapter2 adapter;
    private final M request;
    private final Model model = new Model();
    private final StateView stateView = new StateView();

    public ListScreen(ListScreenConfig config) {
        this.config = config;
        this.adapter = config.onCreateAdapter();
        //noinspection unchecked
        this.request = (M) config.createRequest(this);
    }

    public void bindView(View root) {
        RecyclerView recyclerView = findList(root);
        if (recyclerView != null) {
            config.setupRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);
        }
        stateView.textView = (TextView) root.findViewWithTag("list_state");
    }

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

    public StateView getStateView() {
        return stateView;
    }

    public Model getModel() {
        return model;
    }

    @Override
    public void onSuccess(boolean refreshing, boolean nomore, boolean noData) {
        //noinspection unchecked
        adapter.setDataList(request.getDataList());
        adapter.notifyDataSetChanged();
        stateView.hide();
    }

    @Override
    public void onError(int errorCode, String message, boolean canRetry) {
        // rows already shown stay; an empty list shows the error
        if (request.hasNoData()) {
            stateView.showMessage(TextUtils.isEmpty(message) ? "加载失败" : message);
        }
    }

    @Override
    public void onNoData(String message) {
        //noinspection unchecked
        adapter.setDataList(request.getDataList());
        adapter.notifyDataSetChanged();
        String hint = config.getHintText();
        stateView.showMessage(!TextUtils.isEmpty(hint) ? hint : TextUtils.isEmpty(message) ? "暂无数据" : message);
    }

    /** Loads the rows. */
    public class Model {
        public void request() {
            request.startRefresh();
        }
    }

    /** The state text over the list. */
    public static class StateView {
        TextView textView;

        public void showLoading() {
            showMessage("加载中...");
        }

        void showMessage(String text) {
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
}
