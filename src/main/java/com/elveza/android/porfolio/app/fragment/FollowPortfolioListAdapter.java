/*
 * Backs the follow list screen with Portfolio beans handed in by its fragment, one row per
 * portfolio. getView makes a PortfolioItemHolder once per new row and keeps it in the row's tag,
 * so a recycled row only binds a new portfolio. setList and updateList differ only in whether the
 * view is told to redraw.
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
 * The rows of FollowPortfolioListFragment, one portfolio a row: setList takes the loader's list,
 * updateList shows another order of it (the header's sort), refresh shows the list again.
 */
class FollowPortfolioListAdapter extends BaseAdapter {

    private final FollowPortfolioListFragment fragment;
    private final LayoutInflater inflater;
    private List<Portfolio> list = new ArrayList<Portfolio>();

    FollowPortfolioListAdapter(FollowPortfolioListFragment fragment, Context context) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference and the view is not notified, so rows change on screen only at
     * the next refresh or updateList call.
     */
    void setList(List<Portfolio> list) {
        this.list = list;
    }

    void updateList(List<Portfolio> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so setList(null) empties the view; getItem has no such
        // check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Portfolio getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current order rather than the
        // portfolio: after a sort, id 0 is the new first row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PortfolioItemHolder holder;
        // Only a brand-new row inflates; a recycled convertView hands back the holder stored in
        // its tag below.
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
