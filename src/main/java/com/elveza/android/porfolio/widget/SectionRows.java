package com.elveza.android.porfolio.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a detail section: the section's container (a ViewGroup of the layout) shows one
 * text line a row, after its first child (the section's title) when it has one.
 */
class SectionRows {

    private final View root;

    SectionRows(View root) {
        this.root = root;
    }

    View getView() {
        return root;
    }

    void setRows(String[] rows) {
        if (!(root instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) root;
        int keep = group.getChildCount() > 0 && group.getChildAt(0).getTag() == null ? 1 : 0;
        while (group.getChildCount() > keep) {
            group.removeViewAt(keep);
        }
        if (rows == null) {
            return;
        }
        for (String row : rows) {
            TextView text = new TextView(group.getContext());
            text.setTag("row");
            text.setPadding(24, 8, 24, 8);
            text.setText(row);
            group.addView(text);
        }
    }
}
