package com.elveza.android.gubainfo.list;

import android.content.Context;

/**
 * The data side of a GListView: holds the list's items, makes the GListAdapter that shows them
 * once the view hands over its context (init), and tells the view when the adapter is new
 * (onSetAdapter) or its data changed (onNotifyDataChanged).
 */
public abstract class GDataAdapter {

    protected Context mContext;
    protected DateChangedListener mDateChangedListener;
    protected GListAdapter mListAdapter;

    public void init(Context context, DateChangedListener listener) {
        mContext = context;
        mDateChangedListener = listener;
        mListAdapter = createListAdapter(context);
        if (mDateChangedListener != null) {
            mDateChangedListener.onSetAdapter(0);
        }
    }

    /** The adapter of the rows; built by init. */
    protected abstract GListAdapter createListAdapter(Context context);

    public GListAdapter getListAdapter() {
        return mListAdapter;
    }

    /** Redraws the rows and reports the page type (0 the first page, else a later one). */
    protected void notifyDataChanged(int pageType) {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        if (mDateChangedListener != null) {
            mDateChangedListener.onNotifyDataChanged(pageType);
        }
    }

    public interface DateChangedListener {
        void onSetAdapter(int pageType);

        void onNotifyDataChanged(int pageType);
    }
}
