/*
 * Hosts the post list of whatever stock the tab is bound to. A FrameLayout with a generated id is
 * the container, and each bound stock puts a new StockHomeListFragment into it, listing all posts
 * for the stock's code.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.stock.bean.Stock;

/**
 * The stock page's "股吧" tab: the posts of the bound stock's bar, a StockHomeListFragment (all
 * posts) for the stock's code.
 */
public class Guba4EastmoneyFragment extends StockItemBaseFragment {

    private FrameLayout content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        content = new FrameLayout(inflater.getContext());
        // The generated id lets the child transaction target this container. onBindStock does
        // nothing until the container exists, so onCreateView replays a stock that was bound
        // before the view.
        content.setId(View.generateViewId());
        if (getStock() != null) {
            onBindStock(getStock());
        }
        return content;
    }

    @Override
    protected void onBindStock(Stock stock) {
        if (content == null || !isAdded()) {
            return;
        }
        StockHomeListFragment list = new StockHomeListFragment();
        Bundle args = new Bundle();
        args.putString("list_code", stock.getCode());
        args.putInt(StockHomeListFragment.TAG_LIST_KIND, StockHomeListFragment.KIND_ALL);
        list.setArguments(args);
        // replace drops the list of a stock bound earlier. commitAllowingStateLoss lets a bind
        // that comes after the state was saved still go through, but that change is lost on
        // restore.
        getChildFragmentManager().beginTransaction().replace(content.getId(), list).commitAllowingStateLoss();
    }
}
