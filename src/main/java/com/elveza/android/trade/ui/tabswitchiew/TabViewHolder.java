/*
 * Maps view ids to the views found in one tab item; TabInflater fills the map as it walks the
 * item's tree. The typed getters cast whatever the lookup returns. An id that is not present gives
 * null, and a view of a different type makes the cast throw ClassCastException.
 */
package com.elveza.android.trade.ui.tabswitchiew;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class TabViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public TabViewHolder() {
    }

    public TabViewHolder(SparseArray<View> views) {
        this.views = views;
    }

    public SparseArray<View> getViews() {
        return views;
    }

    public void setViews(SparseArray<View> views) {
        this.views = views;
    }

    public View getView(int id) {
        return views.get(id);
    }

    public TextView getTextView(int id) {
        return (TextView) views.get(id);
    }

    public Button getButton(int id) {
        return (Button) views.get(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) views.get(id);
    }

    public EditText getEditText(int id) {
        return (EditText) views.get(id);
    }
}
