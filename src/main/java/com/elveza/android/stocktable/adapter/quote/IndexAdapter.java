package com.elveza.android.stocktable.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.listener.ItemClickListener;
import com.elveza.android.stocktable.ui.fragment.quote.quote.tabs.QuoteGlobalFragment;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;

import java.io.Serializable;
import java.util.List;

/**
 * The global quote page's rows: each row shows its name, code, value and change percent in its
 * color; the first row of each section (items of one type) carries the section's title bar, tagged
 * with the section (QuoteGlobalFragment.TAB_NAMES' index), the other rows' bars are hidden and
 * tagged -1. A click on a title bar tells the item click listener the section.
 */
public class IndexAdapter extends BaseAdapter {

    /** Sections without a list page of their own: their bars show no "更多" and take no click. */
    private static boolean hasListPage(int type) {
        return type != 0 && type != 3;
    }

    private final Context context;
    private final List<IndexItem> items;
    private ItemClickListener itemClickListener;

    public IndexAdapter(Context context, List<IndexItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IndexItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quote_global_index, parent, false);
        }
        final IndexItem item = items.get(position);
        final QuoteDividerBar bar = (QuoteDividerBar) convertView.findViewById(R.id.txt_child_type);
        boolean first = position == 0 || items.get(position - 1).getType() != item.getType();
        if (first) {
            bar.setVisibility(View.VISIBLE);
            bar.setTag(item.getType());
            bar.setLeftText(QuoteGlobalFragment.TAB_NAMES[item.getType()]);
            bar.setRightTextVisibility(hasListPage(item.getType()) ? View.VISIBLE : View.GONE);
            bar.setOnDividerClickListener(!hasListPage(item.getType()) ? null : new QuoteDividerBar.OnDividerClickListener() {
                @Override
                public void onDividerClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, item.getType());
                    }
                }
            });
            bar.setClickable(hasListPage(item.getType()));
        } else {
            bar.setVisibility(View.GONE);
            bar.setTag(-1);
        }
        ((TextView) convertView.findViewById(R.id.tv_index_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_index_code)).setText(item.getCode());
        TextView value = (TextView) convertView.findViewById(R.id.tv_index_value);
        value.setText(item.getValueText());
        value.setTextColor(item.getColor());
        TextView percent = (TextView) convertView.findViewById(R.id.tv_index_percent);
        percent.setText(item.getChangePercentText());
        percent.setTextColor(item.getColor());
        return convertView;
    }

    /** One row: its section (type), code, name, value and the texts shown for it. */
    public static class IndexItem implements Serializable {
        private int type;
        private String code;
        private String name;
        private long value;
        private String valueText;
        private String changePercentText;
        private int color;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /** The codes of these lists already carry their market. */
        public String getCodeWithMarket() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getValue() {
            return value;
        }

        public void setValue(long value) {
            this.value = value;
        }

        public String getValueText() {
            return valueText;
        }

        public void setValueText(String valueText) {
            this.valueText = valueText;
        }

        public String getChangePercentText() {
            return changePercentText;
        }

        public void setChangePercentText(String changePercentText) {
            this.changePercentText = changePercentText;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
