/*
 * Fills a grid of AdItem tiles with HTML-rendered titles and subtitles. Before each tile is
 * rendered, its title and subtitle are highlighted with the item's hot keys. Tapping a tile that
 * has a link records the current page on ActivityBackStack and then opens the link through
 * LinkRouter. Tiles without a link ignore taps.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.util.MeConfigManager.AdItem;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;
import java.util.List;

public class LogoutGridAdapter extends BaseAdapter {
    private Context context;
    private List<AdItem> items = new ArrayList<AdItem>();

    /**
     * Keeps the caller's list reference, replacing the empty list the field starts with.
     */
    public LogoutGridAdapter(Context context, List<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list without notifying, so the caller must call notifyDataSetChanged.
     */
    public void setItems(List<AdItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every tile reports id 0, so ids cannot tell tiles apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is no view holder, so the title, subtitle and item views are looked up again on
        // every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_item_logout_grid, null);
        }

        final AdItem item = items.get(position);

        TextView view = (TextView) convertView.findViewById(R.id.title);
        // Highlighting runs before the HTML is parsed, so any markup it adds to the title is shown
        // as styling.
        item.highlightTitle(item.getHotKey());
        view.setText(Html.fromHtml(item.getTitle()));


        // The subtitle is highlighted with the sub hot key, while the title uses the hot key.
        view = (TextView) convertView.findViewById(R.id.subtitle);
        item.highlightSubTitle(item.getSubHotKey());
        view.setText(Html.fromHtml(item.getSubTitle()));


        convertView.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null link makes the tap do nothing and records no return page.
                if (item.getLink() != null) {
                    recordReturnPage(context);
                    LinkRouter.open(context, item.getLink());
                }
            }
        });
        return convertView;
    }

    /**
     * 记录返回页面参数
     */
    public void recordReturnPage(Context context) {
        // Stores the class name of the passed context under "back2", so the opened page can return
        // to it.
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
