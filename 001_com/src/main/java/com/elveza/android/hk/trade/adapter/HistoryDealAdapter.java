/*
 * Fills rows of the historical deals list from HistoryDeal beans. getView recycles rows through a
 * holder tag and lays out four columns: the compact deal date over a blank cell, name and code,
 * price and quantity, and buy/sell direction with the amount. The direction column's top text
 * colour depends on whether mMmfx equals the hk_entrust_buy string. The divider line is hidden
 * under the last row.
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
import com.elveza.service.hk.trade.bean.HistoryDeal;
import skin.lib.SkinManager;

import java.util.List;

public class HistoryDealAdapter extends BaseListAdapter<HistoryDeal> {


    public HistoryDealAdapter(Context context, List<HistoryDeal> datas) {
        super(context, datas);
    }

    /**
     * Keeps the row's views in the row tag so a recycled row skips findViewById.
     */
    public class HistoryDealViewHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryDealViewHolder viewHolder = null;
        // A null convertView means a row is inflated and its holder tagged. Otherwise the tag from
        // an earlier call is reused.
        if (convertView == null) {
            viewHolder = new HistoryDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_history_deal, null);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.dividerLine = (View) convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HistoryDealViewHolder) convertView.getTag();
        }

        HistoryDeal item = this.dataList.get(position);

        String date = TradeUtil.formatCompactDate(item.getmCjrq()); //成交日期
        String name = item.getmZqjtmc();
        String code = item.getmZqdm();
        String priceStr = item.getmCjjg();
        String numStr = item.getmCjsl();
        String nature = item.getmMmfx();
        // Only the amount is passed through formatValue; the price and quantity are shown as
        // received.
        String money = formatValue(item.getmCjje());

        // The first column's bottom cell is an empty string because history rows carry a date but
        // no time.
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(
                new String[]{date, name, priceStr, nature},
                new String[]{"", code, numStr, money
                });
        styleTabItems(items);
        // The direction comes from mMmfx here. Any value other than the localized buy label, null
        // included, gets em_skin_color_19_1, set after styleTabItems so it is final.
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(item.getmMmfx())) {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        viewHolder.tabLayout.setTabItems(items);

        // Both visibility branches are set because a recycled row keeps the divider state of its
        // previous row.
        if (position == this.dataList.size() - 1)
            viewHolder.dividerLine.setVisibility(View.GONE);
        else
            viewHolder.dividerLine.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Protected, so a subclass can change how the amount is formatted.
     */
    protected String formatValue(String priceStr) {
        return TradePriceUtil.formatThreeDecimals(priceStr);
    }

}
