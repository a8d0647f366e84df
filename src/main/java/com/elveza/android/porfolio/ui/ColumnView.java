package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One column offered below the tab grid: its name and an add mark (tagged with the name, which
 * the tab list takes when the column is tapped).
 */
public class ColumnView extends LinearLayout {

    private final String key;
    private final String columnName;
    private final TextView tvAdd;

    public ColumnView(Context context, String key, String columnName) {
        super(context);
        this.key = key;
        this.columnName = columnName;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 16, 24, 16);
        TextView name = new TextView(context);
        name.setText(columnName);
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvAdd = new TextView(context);
        tvAdd.setText("+");
        tvAdd.setTag(columnName);
        addView(tvAdd);
    }

    public TextView gettvAdd() {
        return tvAdd;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getKey() {
        return key;
    }
}
