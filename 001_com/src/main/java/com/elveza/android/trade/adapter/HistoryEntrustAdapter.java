/*
 * Binds each MGHistoryEntrust in the list to a recycled entrust row shown as a SimpleTabLayout.
 * getView inflates the row once and caches its views in a HistoryEntrustHolder tag. It builds tab
 * items from two four-element arrays: first name, order price, order quantity and direction label,
 * then order date, deal price, deal quantity and status. The fourth item is coloured by buy or
 * sell direction, and the divider is hidden under the last row only.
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
import com.elveza.service.trade.bean.MGHistoryEntrust;
import com.elveza.service.trade.common.TradeRule;
import skin.lib.SkinManager;

import java.util.List;

public class HistoryEntrustAdapter extends ListBaseAdapter<MGHistoryEntrust> {

    public class HistoryEntrustHolder {
        public SimpleTabLayout tabLayout;
        public View dividerLine;
    }

    public HistoryEntrustAdapter(Context context, List<MGHistoryEntrust> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryEntrustHolder holder;
        if(convertView == null) {
            holder = new HistoryEntrustHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_entrust, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (HistoryEntrustHolder) convertView.getTag();
        }

        MGHistoryEntrust mgHistoryEntrust = dataList.get(position);
        String zqmc = mgHistoryEntrust.mZqmc;
        String wtjg = DecimalCalc.truncate(mgHistoryEntrust.mWtjg, 3);
        String wtsl = mgHistoryEntrust.mWtsl;
        // Uses mXyjylx when TradeUtil.isValidValue accepts it, otherwise mMmsm.
        String mmsm = TradeUtil.isValidValue(mgHistoryEntrust.mXyjylx) ? mgHistoryEntrust.mXyjylx : mgHistoryEntrust.mMmsm;
        String wtrq = TradeUtil.formatCompactDate(mgHistoryEntrust.mWtrq);
        String cjjg = DecimalCalc.truncate(mgHistoryEntrust.mCjjg, 3);
        String cjsl = mgHistoryEntrust.mCjsl;
        String wtzt = mgHistoryEntrust.mWtzt;

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.createItems(new String[]{zqmc, wtjg, wtsl, mmsm}, new String[]{wtrq, cjjg, cjsl, wtzt});
        prepareItems(items);

        // Only B and S change the fourth item's colour. Because the item list is rebuilt per call,
        // other directions simply leave it uncoloured.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(mgHistoryEntrust.mMmlb);
        if(bs == TradeRule.BS.B) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);
        } else if (bs == TradeRule.BS.S) {
            items.get(3).textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);
        }
        holder.tabLayout.setItems(items);

        // Set on every bind, since a recycled row may earlier have been the last one. With 4
        // entrusts only position 3 hides it.
        if (position == dataList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
