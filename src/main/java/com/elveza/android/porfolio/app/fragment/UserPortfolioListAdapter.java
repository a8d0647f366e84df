/*
 * Turns the fragment's portfolio list into list rows. getCount and getItem read the list that
 * setList handed over. getView inflates a row through PortfolioItemHolder once, keeps the holder
 * in the view's tag and rebinds it for each position the row is reused at.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.porfolio.holder.PortfolioItemHolder;
import com.elveza.service.portfolio.bean.Portfolio;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of UserPortfolioListFragment: one portfolio a row (name, yield title and yield), from
 * the list the fragment's loader fills (setList keeps that list, so notifyDataSetChanged shows what
 * the loader has loaded).
 */
class UserPortfolioListAdapter extends BaseAdapter {

    private final UserPortfolioListFragment fragment;
    private final LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before the first setList; setList keeps the caller's list
     * object itself, so later changes to it show after notifyDataSetChanged.
     */
    private List<Portfolio> list = new ArrayList<Portfolio>();

    UserPortfolioListAdapter(UserPortfolioListFragment fragment, Context context) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    void setList(List<Portfolio> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row asks getItem for it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Portfolio getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so it does not stay with a portfolio across a reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PortfolioItemHolder holder;
        // A new row is inflated only when there is no view to reuse; the holder rides in the tag
        // so a reused row skips the inflate and the view lookups.
        if (convertView == null) {
            holder = PortfolioItemHolder.PortfolioItemFactory.create(inflater, parent);
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            holder = (PortfolioItemHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }
}
