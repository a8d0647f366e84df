/*
 * Binds each MGDailyDeal in the adapter's list to a recycled row that shows the deal's fields in a
 * SimpleTabLayout. getView inflates the row and caches its views in a DealHolder tag only when no
 * view is passed in. It then formats the deal's fields into two parallel four-element string
 * arrays and turns them into tab items. Finally it colours the fourth item by buy or sell
 * direction and hides the divider under the last row.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.ListBaseAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.MGDailyDeal;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class DailyDealAdapter extends ListBaseAdapter<MGDailyDeal> {

    /**
     * View cache stored as the row's tag, so a recycled row skips findViewById.
     */
    public class DealHolder {
        SimpleTabLayout tabLayout;
        View dividerLine;
    }


    public DailyDealAdapter(Context context, List<MGDailyDeal> list) {
        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealHolder holder;
        if (convertView == null) {
            holder = new DealHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (DealHolder) convertView.getTag();
        }
        MGDailyDeal dailyDeal = dataList.get(position);
        String cjrq = TradeUtil.formatCompactDate(dailyDeal.mCjrq);
        String zqmc = dailyDeal.mZqmc;
        String cjjg = DecimalCalc.truncate(dailyDeal.mCjjg, 3);
        // Prefers mXyjylx when TradeUtil.isValidValue accepts it and falls back to mMmsm
        // otherwise.
        String mmsm = TradeUtil.isValidValue(dailyDeal.mXyjylx) ? dailyDeal.mXyjylx : dailyDeal.mMmsm;
        String cjsj = TradeUtil.formatColonPairs(dailyDeal.mCjsj);
        String zqdm = dailyDeal.mZqdm;
        String cjsl = dailyDeal.mCjsl;
        String cjje = DecimalCalc.truncate(dailyDeal.mCjje, 2);

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.createItems(new String[]{cjrq, zqmc, cjjg, mmsm}, new String[]{cjsj, zqdm, cjsl, cjje});
        prepareItems(items);

        // The item list is rebuilt on every call. A direction that is neither B nor S therefore
        // leaves the fourth item's colour unset instead of inheriting a recycled row's colour.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(dailyDeal.mMmlb);
        if (bs == TradeRule.BS.B) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
        }

        holder.tabLayout.setItems(items);

        // Both branches are needed because rows are recycled. With 5 deals only position 4 hides
        // its divider, and a reused former last row must show it again.
        if (position == dataList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


}
