/*
 * Shows past trades as four-column SimpleTabLayout rows with the same column arrangement as
 * GGTDailyDealAdapter, but it takes the date from mJsrq32. getView reuses views through a
 * HistoryDealViewHolder tag. It builds top values (date, market-prefixed mZqmc9, price, direction)
 * and bottom values (time, mZqdm9, quantity, amount), then applies the default style, recolors the
 * direction column by mMmlb16 and hides the divider on the last row.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeTextUtil;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTHistoryDeal;
import skin.lib.SkinManager;

import java.util.List;

public class GGTHistoryDealAdapter extends BaseListAdapter<GGTHistoryDeal> {

    public class HistoryDealViewHolder {
        TextView dateView;
        SimpleTabLayout tabLayout;
        View dividerLine;
    }

    public GGTHistoryDealAdapter(Context context, List<GGTHistoryDeal> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryDealViewHolder holder = null;
        // Inflation and lookups happen only when there is no view to recycle; otherwise the holder
        // comes back from the tag.
        if (null == convertView) {
            holder = new HistoryDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_item_ggt_history_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_title_date_view);
            convertView.setTag(holder);
        } else {
            holder = (HistoryDealViewHolder) convertView.getTag();
        }

        final GGTHistoryDeal item = dataList.get(position);

        String zqdmzqmc = TradeTextUtil.getMarketPrefixedCode(item.mMarket4, item.mZqmc9);
        String mmlb = TradeTextUtil.getDirectionText(item.mMmlb16);
        // Price and amount pass through DecimalCalc.truncate with scale 3; quantity and code are
        // shown as received.
        String purcPrice = DecimalCalc.truncate(item.mCjjg32, 3);
        String purcTime = TradeUtil.formatTimeHms(item.mCjsj32);
        String purcAmount = DecimalCalc.truncate(item.mCjje32, 3);
        String purcQty = item.mCjsl32;
        // The date column reads mJsrq32 through TradeUtil.formatCompactDate, whereas the same-day
        // adapter reads mJyrq32.
        String dealYear = TradeUtil.formatCompactDate(item.mJsrq32);
        String code = item.mZqdm9;
        // Index i of both arrays forms column i. items.get(3) below relies on the four entries
        // each array has.
        String[] values = { dealYear, zqdmzqmc, purcPrice, mmlb };
        String[] subValues = { purcTime, code, purcQty, purcAmount };
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(values, subValues);
        // The direction color below is applied after the default style so that it overrides it.
        applyDefaultStyle(items);
        // mMmlb16 must be non-null. The "b" test wins over "s", and a value with neither letter
        // gets color 13.
        if (item.mMmlb16.toLowerCase().contains("b")) {
            items.get(3).topTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_20);

        } else if (item.mMmlb16.toLowerCase().contains("s")) {
            items.get(3).topTextColor = SkinManager.getInstance().getColor(R.color.em_skin_color_19_1);

        } else {
            items.get(3).topTextColor = SkinManager.getInstance().getColor(
                    R.color.em_skin_color_13);
        }

        holder.tabLayout.setItems(items);
        // Visibility is set in both branches because views are recycled, so an n-row list shows
        // n-1 dividers.
        if (position == dataList.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
