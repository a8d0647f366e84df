package com.elveza.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.news.R;

import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * Rows of a news list kept as maps: the title ("infoTitle"), the stock it is about ("stockName")
 * and the time shown ("infoShowTime"). A row whose "infoCode" isRead is drawn in the read colour.
 */
public class NewsListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Map<String, Object>> list;

    public NewsListAdapter(Context context, List list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** Whether the item of this code was read; none by default. */
    public boolean isRead(String infoCode) {
        return false;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.news_list_item, parent, false);
        Map<String, Object> item = list.get(position);
        TextView title = (TextView) view.findViewById(R.id.news_list_item_title);
        title.setText(text(item.get("infoTitle")));
        title.setTextColor(SkinManager.getSkinTheme().getColor(
                isRead(text(item.get("infoCode"))) ? R.color.em_skin_color_16 : R.color.em_skin_color_13));
        ((TextView) view.findViewById(R.id.news_list_item_stock)).setText(text(item.get("stockName")));
        ((TextView) view.findViewById(R.id.news_list_item_time)).setText(text(item.get("infoShowTime")));
        return view;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
