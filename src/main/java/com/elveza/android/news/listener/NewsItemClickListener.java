package com.elveza.android.news.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A tap on a news list row: onItemClicked gets the row's position in the adapter's data, the
 * list's header rows (the pull-to-refresh header) not counted; taps on headers and footers are
 * dropped.
 */
public abstract class NewsItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headers = parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0;
        int footers = parent instanceof ListView ? ((ListView) parent).getFooterViewsCount() : 0;
        int index = position - headers;
        if (index < 0 || index >= parent.getCount() - headers - footers) {
            return;
        }
        onItemClicked(parent, view, index, id);
    }

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);
}
