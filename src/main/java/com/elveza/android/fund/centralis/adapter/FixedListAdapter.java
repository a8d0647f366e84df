package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.fund.centralis.bean.FundFixedListBean;
import com.elveza.android.fund.centralis.util.FundListItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of FundFixedListBean rows by passing each row's bean and any recycled view to one
 * FundListItemBinder, which builds or reuses the row view. The list given to the constructor or
 * setBeans is held by reference, not copied. A click listener set here is passed on to the binder
 * and is not stored in this class.
 */
public class FixedListAdapter extends BaseAdapter {

    private Context context;
    private FundListItemBinder renderer = new FundListItemBinder();

    private List<FundFixedListBean> beans = new ArrayList<FundFixedListBean>();

    public FixedListAdapter(Context contxt, List<FundFixedListBean> beans) {
        this.context = contxt;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundFixedListBean bean = beans.get(position);

        return renderer.getView(context, convertView, parent, bean);
    }

    /**
     * Only swaps the reference; observers are not notified, so notifyDataSetChanged must follow
     * for the list to redraw.
     */
    public void setBeans(List<FundFixedListBean> beans) {
        this.beans = beans;
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        renderer.setItemClickListener(clickListener);
    }

}
