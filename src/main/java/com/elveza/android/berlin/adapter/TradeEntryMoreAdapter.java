/*
 * Fills the cells of a trade grid from a list of menu items. getView inflates or reuses a cell,
 * hides its description and extra text, and shows the menu's icon (loaded at 27 by 27) and title.
 * For a null entry it blanks the icon and title and fixes the cell's height. A tap reports the
 * menu captured for that position to a listener that is read only at tap time.
 */
package com.elveza.android.berlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.gubaproj.R;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.my.TradeMenuItem;

import java.util.List;

/**
 * The cells of the "more" trade grid: each menu's icon and title; a null menu (padding of the last
 * row) is a blank cell of cellHeight dp (90 when 0). A tap reports the cell's menu, null for a
 * blank cell.
 */
public class TradeEntryMoreAdapter extends BaseAdapter {

    private final Context context;
    private final List<TradeMenuItem> menus;
    /**
     * Height in dp for blank cells; 0 falls back to 90 dp.
     */
    private final int cellHeight;
    private OnTradeMenuClickListener listener;

    public TradeEntryMoreAdapter(Context context, List<TradeMenuItem> menus, int cellHeight) {
        this.context = context;
        this.menus = menus;
        this.cellHeight = cellHeight;
    }

    public void setOnMenuClickListener(OnTradeMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells, so getItem and getView are never reached with it.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public TradeMenuItem getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_gridview, parent, false);
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
        TextView titleView = (TextView) convertView.findViewById(R.id.imageTitle);
        // Both views are hidden on every bind, so a reused cell never shows them.
        convertView.findViewById(R.id.imageDesc).setVisibility(View.GONE);
        convertView.findViewById(R.id.text_extra).setVisibility(View.GONE);
        final TradeMenuItem menu = getItem(position);
        if (menu != null) {
            ImageLoader2.loadUrlSized(menu.getIconUrl(), iconView, 27, 27, 0, 0);
            titleView.setText(menu.getTitle());
        } else {
            iconView.setImageDrawable(null);
            titleView.setText(null);
            // Blank cells alone get this explicit height, for example cellHeight 0 gives
            // dp2px(context, 90).
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dp2px(context, cellHeight == 0 ? 90 : cellHeight)));
        }
        // A fresh listener on each bind replaces the one from the view's earlier position, so the
        // tap reports this position's menu.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener is set.
                if (listener != null) {
                    listener.onClick(menu);
                }
            }
        });
        return convertView;
    }
}
