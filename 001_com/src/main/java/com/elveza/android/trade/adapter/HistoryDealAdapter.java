/*
 * Binds each MGHistoryDeal in the list to a recycled row of the deal layout, shown through a
 * SimpleTabLayout. getView caches views in a HistoryDealHolder tag on first inflate. It formats
 * the deal's date, name, price, direction label, time, code, quantity and amount into two
 * four-element arrays for the tab items. It then colours the fourth item by buy or sell direction
 * and hides the divider under the last row. Unlike the daily list, deal time goes through
 * TradeUtil.formatTimeHms.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.ListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGHistoryDeal;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class HistoryDealAdapter extends ListBaseAdapter<MGHistoryDeal> {
    /**
     * View cache stored as the row's tag so rebinding a recycled row skips findViewById.
     */
    public class HistoryDealHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
        TextView dateView;
    }

    public HistoryDealAdapter(Context context, List<MGHistoryDeal> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryDealHolder holder;
        if (convertView == null) {
            holder = new HistoryDealHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.dateView = (TextView)convertView.findViewById(R.id.item_title_date_view);
            convertView.setTag(holder);
        } else {
            holder = (HistoryDealHolder) convertView.getTag();
        }

        MGHistoryDeal mgHistoryDeal = dataList.get(position);
        String cjrq = TradeUtil.formatCompactDate(mgHistoryDeal.mCjrq);
        String zqmc = mgHistoryDeal.mZqmc;
        String cjjg = DecimalCalc.truncate(mgHistoryDeal.mCjjg, 3);
        // mXyjylx wins when TradeUtil.isValidValue accepts it; mMmsm is the fallback.
        String mmsm = TradeUtil.isValidValue(mgHistoryDeal.mXyjylx) ? mgHistoryDeal.mXyjylx : mgHistoryDeal.mMmsm;
        String cjsj = TradeUtil.formatTimeHms(mgHistoryDeal.mCjsj);
        String zqdm = mgHistoryDeal.mZqdm;
        String cjsl = mgHistoryDeal.mCjsl;
        String cjje = DecimalCalc.truncate(mgHistoryDeal.mCjje, 2);

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.createItems(new String[]{cjrq, zqmc, cjjg, mmsm}, new String[]{cjsj, zqdm, cjsl, cjje});
        prepareItems(items);

        // Only B and S recolour the fourth item. The items are built anew on each call, so nothing
        // carries over from a recycled row.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(mgHistoryDeal.mMmlb);
        if (bs == TradeRule.BS.B) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
        }

        holder.tabLayout.setItems(items);

        // With 3 deals, positions 0 and 1 show the divider and position 2 hides it. The else
        // branch restores the divider on a reused row.
        if (position == dataList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
