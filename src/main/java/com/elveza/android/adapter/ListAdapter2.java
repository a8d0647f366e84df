package com.elveza.android.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over one list of rows. The list is kept as given, not copied: later
 * changes to it show after a notify call.
 */
public abstract class ListAdapter2<D, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<D> dataList;

    public void setDataList(List<D> dataList) {
        this.dataList = dataList;
    }

    public List<D> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
