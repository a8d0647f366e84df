/*
 * Fills rows of the historical entrust list, using the DailyEntrust bean. getView recycles rows
 * through a holder tag and lays out four columns: name and compact entrust date, entrust and deal
 * price, ordered and dealt quantity, and buy/sell description with status. The description
 * column's colour depends on whether mMmsm equals the hk_entrust_buy string. The divider line is
 * hidden under the last row.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import skin.lib.SkinManager;

import java.util.List;

public class HistoryEntrustAdapter extends BaseListAdapter<DailyEntrust> {


    public HistoryEntrustAdapter(Context context, List<DailyEntrust> datas) {
        super(context, datas);
    }

    /**
     * Keeps the row's views in the row tag so a recycled row skips findViewById.
     */
    public class HistoryEntrustViewHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryEntrustViewHolder viewHolder = null;
        // A null convertView means a row is inflated and its holder tagged. Otherwise the earlier
        // holder is reused.
        if (convertView == null) {
            viewHolder = new HistoryEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_history_entrust, null);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.dividerLine = (View) convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryEntrustViewHolder) convertView.getTag();
        }

        DailyEntrust item = this.dataList.get(position);

        String name = item.getmZqjtmc();
        String date = TradeUtil.formatCompactDate(item.getmWtrq());
        // Only the entrust price goes through formatValue. The deal price and the quantities are
        // shown as received.
        String priceStr = formatValue(item.getmWtjg());
        String cjprice = item.getmCjjg();
        String numStr = item.getmWtsl();
        String queryStr = item.getmCjsl();
        String nature = item.getmMmsm();
        String state = item.getmWtzt();//委托状态
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(
                new String[]{name, priceStr, numStr, nature},
                new String[]{date, cjprice, queryStr, state});
        styleTabItems(items);
        // Compared with the localized buy label, and any other value, null included, takes
        // em_skin_color_19_1. It is set after styleTabItems, so it is the fourth column's final
        // top colour.
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(item.getmMmsm())) {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        viewHolder.tabLayout.setTabItems(items);

        // Both branches are needed because a recycled row keeps the divider state of its previous
        // row.
        if (position == this.dataList.size() - 1)
            viewHolder.dividerLine.setVisibility(View.GONE);
        else
            viewHolder.dividerLine.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Protected, so a subclass can change how the entrust price is formatted.
     */
    protected String formatValue(String priceStr) {
        return TradePriceUtil.formatThreeDecimals(priceStr);
    }

}
