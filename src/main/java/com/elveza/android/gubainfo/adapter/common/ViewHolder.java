package com.elveza.android.gubainfo.adapter.common;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of a ListViewAdapter, looked up once by id.
 */
public class ViewHolder {

    private final View mRoot;
    private final SparseArray<View> mViews = new SparseArray<View>();

    public ViewHolder(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** The row's view of the id (null when the row has none). */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mRoot.findViewById(id);
            mViews.put(id, view);
        }
        return (T) view;
    }

    public TextView $tv(int id) {
        return $(id);
    }

    public ImageView $iv(int id) {
        return $(id);
    }

    public Button $btn(int id) {
        return $(id);
    }
}
