/*
 * Fills each row of the daily deals list from a DailyDeal bean. getView reuses a recycled row
 * through its DailyDealViewHolder tag, or inflates a new one, and then lays out four columns: date
 * and time, name and code, price and quantity, and the buy/sell description with the amount. The
 * fourth column's top text colour depends on whether the description equals the hk_entrust_buy
 * string. The divider line is hidden under the last row.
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
import com.elveza.service.hk.trade.bean.DailyDeal;
import skin.lib.SkinManager;

import java.util.List;

/**
 * Function:当日成交单个item
 */
public class DailyDealAdapter extends BaseListAdapter<DailyDeal> {

    public DailyDealAdapter(Context context, List<DailyDeal> datas) {
        super(context, datas);
    }

    /**
     * Caches the row's child views in the row tag so a recycled row can skip findViewById.
     */
    public class DailyDealViewHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyDealViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle. The new row is inflated without a
        // parent and its holder is stored as the tag, which the else branch reads back.
        if (convertView == null) {
            viewHolder = new DailyDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_hk_item_daily_deal, null);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.dividerLine = (View) convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailyDealViewHolder) convertView.getTag();
        }

        DailyDeal item = this.dataList.get(position);

        String date = TradeUtil.formatCompactDate(item.getmCjrq());
        String time = TradePriceUtil.formatTimeHms(item.getmCjsj());
        String name = item.getmZqjtmc();
        String code = item.getmZqdm();
        String priceStr = item.getmCjjg();
        String numStr = item.getmCjsl();
        String nature = item.getmMmsm();
        // Only the amount goes through formatValue; the price and quantity are shown as received.
        String money = formatValue(item.getmCjje());

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(
                new String[]{date, name,priceStr, nature},
                new String[]{time, code, numStr, money});
        styleTabItems(items);
        // The description is compared with the localized buy label, and any other value, null
        // included, takes the em_skin_color_19_1 branch. items.get(3) is the fourth column. This
        // assignment comes after styleTabItems, so it is the last colour set before setTabItems.
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(item.getmMmsm())) {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        viewHolder.tabLayout.setTabItems(items);

        // Both branches are needed because a recycled row keeps the visibility set for the row it
        // showed before. With 5 rows, only position 4 hides its divider.
        if (position == this.dataList.size() - 1)
            viewHolder.dividerLine.setVisibility(View.GONE);
        else
            viewHolder.dividerLine.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Protected, so a subclass can change how the amount column is formatted.
     */
    protected String formatValue(String priceStr) {
        return TradePriceUtil.formatThreeDecimals(priceStr);
    }

}
