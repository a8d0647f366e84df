package com.elveza.android.gubainfo.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are one layout, filled by its listener: once it is set on a list view
 * it asks the listener for its page (onLoadPage), which hands the items back through onTaskSucceed;
 * each row is drawn by onRenderItem over the row's ViewHolder.
 */
public class ListViewAdapter<T> extends BaseAdapter {

    public interface OnAdapterListener<T> {
        /** Load the items and hand them over with adapter.onTaskSucceed. */
        void onLoadPage(ListViewAdapter<T> adapter);

        /** Fill the row of data. */
        void onRenderItem(ListViewAdapter<T> adapter, ViewHolder holder, T data);
    }

    /** One page of items. */
    public static class AdapterDto<T> {
        private List<T> list;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }
    }

    private final int mLayoutId;
    private final OnAdapterListener<T> mListener;
    private final List<T> mList = new ArrayList<T>();
    private Context mCtx;

    public ListViewAdapter(int layoutId, OnAdapterListener<T> listener) {
        mLayoutId = layoutId;
        mListener = listener;
    }

    public void setmCtx(Context ctx) {
        mCtx = ctx;
    }

    /** Shows the rows in listView and asks the listener for the first page. */
    public void setListView(ListView listView) {
        if (mCtx == null) {
            mCtx = listView.getContext();
        }
        listView.setAdapter(this);
        if (mListener != null) {
            mListener.onLoadPage(this);
        }
    }

    /** Adds the page's items after those shown. */
    public void onTaskSucceed(AdapterDto<T> dto) {
        if (dto != null && dto.getList() != null) {
            mList.addAll(dto.getList());
        }
        notifyDataSetChanged();
    }

    /** Adds items after those shown; null empties the list. */
    public void addList(List<T> list) {
        if (list == null) {
            mList.clear();
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            Context context = mCtx != null ? mCtx : parent.getContext();
            convertView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mListener != null) {
            mListener.onRenderItem(this, holder, getItem(position));
        }
        return convertView;
    }
}
