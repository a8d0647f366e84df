/*
 * Shows each daily deal record as one row built from a SimpleTabLayout of four columns, each with
 * a title line and a content line. getView inflates the row once and keeps the tab layout and
 * divider in a DailyDealViewHolder. It then builds the columns from the GGTDailyDeal at that
 * position: date over time, stock name over code, price over quantity, and direction over amount.
 * The direction title is colored by the buy or sell flag, and the divider under the last row is
 * hidden.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeTextUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTDailyDeal;

import java.util.List;

public class GGTDailyDealAdapter extends CallbackListAdapter<GGTDailyDeal> {

    public GGTDailyDealAdapter(Context context, List<GGTDailyDeal> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyDealViewHolder holder;

        View view;
        if (convertView == null) {
            holder = new DailyDealViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_ggt_dailydeal, null);
            holder.tabLayout = (SimpleTabLayout) view.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = view.findViewById(R.id.divider_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DailyDealViewHolder) view.getTag();
        }
        GGTDailyDeal gGTDailyDeal = items.get(position);
        String date = TradeUtils.formatDateDash(gGTDailyDeal.mJyrq32);
        String stockName = TradeTextUtils.formatStockName(gGTDailyDeal.mMarket4, gGTDailyDeal.mZqmc9);
        // Price and amount keep three decimals through truncateScale, while quantity and code are
        // shown as received.
        String price = DecimalUtils.truncateScale(gGTDailyDeal.mCjjg32, 3);
        String action = TradeTextUtils.parseDirection(gGTDailyDeal.mMmlb16);
        String time = TradeUtils.formatTime(gGTDailyDeal.mCjsj32);
        String code = gGTDailyDeal.mZqdm9;
        String amount = gGTDailyDeal.mCjsl32;
        String money = DecimalUtils.truncateScale(gGTDailyDeal.mCjje32, 3);
        // The two arrays pair up by index, titles first and contents second, so index 3 is the
        // direction column that is colored below.
        List<SimpleTabLayout.TabItem> tabItemList = SimpleTabLayout.TabListBuilder.buildTabs(new String[] { date, stockName,
                price, action }, new String[] { time, code, amount, money });

        // 设置买卖类别字段的颜色，买、卖和其他
        if (gGTDailyDeal.mMmlb16.toLowerCase().contains("b")) {
            // Buy is tested first, so a flag holding both b and s, in either letter case, gets the
            // buy color. A flag with neither gets the neutral color.
            tabItemList.get(3).titleColor = 0xFFFC3438;
        } else if (gGTDailyDeal.mMmlb16.toLowerCase().contains("s")) {
            tabItemList.get(3).titleColor = 0xFF18B03F;
        } else {
            tabItemList.get(3).titleColor = 0xFF333333;
        }

        // Column 0 is left-aligned with a plain content line, and columns 1 to 3 are right-aligned
        // with bold title and content.
        for (int i = 0; i < tabItemList.size(); i++) {
            SimpleTabLayout.TabItem item = tabItemList.get(i);
            // tab项对齐方式设置
            if (i == 0) {
                item.titleBold = true;
                item.contentBold = false;
                // 日期左对齐
                item.gravity = Gravity.LEFT;
            } else if (i == 1) {
                item.titleBold = true;
                item.contentBold = true;
                item.gravity = Gravity.RIGHT;
            } else if (i == 2) {
                item.titleBold = true;
                item.contentBold = true;
                // 成交价、成交数、成交金额，属于右对齐
                item.gravity = Gravity.RIGHT;
            }

            if (i == 3) {
                item.titleBold = true;
                item.contentBold = true;
                item.gravity = Gravity.RIGHT;
            }
        }
        holder.tabLayout.showData(tabItemList);
        // The divider is hidden only on the last row. Recycled views need the explicit VISIBLE
        // branch to show it again.
        if (position == items.size() - 1) {
            
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public class DailyDealViewHolder {

        SimpleTabLayout tabLayout;

        View dividerLine;
    }

}
