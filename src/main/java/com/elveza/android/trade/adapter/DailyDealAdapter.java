/*
 * Renders one daily-deal row per DailyDeal from the inherited items list. getView formats the
 * deal's fields into two parallel string arrays, SimpleTabLayout.TabListBuilder turns them into
 * tab items, and the items are coloured and styled before showData draws them. The tab at index 3
 * is tinted by the buy/sell result of TradeRule.isBuyOrSellRuleAsMmlb. The divider under the last
 * row is hidden.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyDeal;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 当日成交ListView的适配器
 */
public class DailyDealAdapter extends CallbackListAdapter<DailyDeal>
{
    public DailyDealAdapter(Context context, List<DailyDeal> items){
        super(context, items);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent){
        DailyDealViewHolder holder;
        // The tab layout and divider are looked up once per inflated row and kept in the tag for
        // recycled rows.
        if(convertView == null){
            holder = new DailyDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }
        else{
            holder = (DailyDealViewHolder) convertView.getTag();
        }

        // Price and amount are cut to three decimal places with truncateScale and the date is
        // reformatted with formatDateDash; the other fields are shown as received.
        DailyDeal dailyDeal = items.get(position);

        final String value1 = TradeUtils.formatDateDash(dailyDeal.mCjrq);
        final String value5 = dailyDeal.mZqmc;
        final String value6 = DecimalUtils.truncateScale(dailyDeal.mCjjg, 3);
        final String value9 = dailyDeal.mMmsm;

        final String value10 = dailyDeal.mCjsj;
        final String value2 = dailyDeal.mZqdm;
        final String value4 = dailyDeal.mCjsl;
        final String value8 = DecimalUtils.truncateScale(dailyDeal.mCjje, 3);

        // Each array holds four values in column order, and the colour step and styling loop below
        // address the resulting items by index 0 to 3, so adding or reordering values must keep
        // those indices in step.
        List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabListBuilder.buildTabs(
                new String[] { value1, value5, value6, value9},
                new String[] { value10, value2, value4, value8});

        // Only B and S change the colour; any other result leaves the tab at index 3 with the
        // titleColor buildTabs gave it.
        TradeRule.BS buyOrSellFlag = TradeRule.isBuyOrSellRuleAsMmlb(dailyDeal.mMmlb);
        if(buyOrSellFlag == TradeRule.BS.B){
            list.get(3).titleColor = 0xfffc3438;
        }
        else if(buyOrSellFlag == TradeRule.BS.S){
            list.get(3).titleColor = 0xff18b03f;
        }

        // Index 0 is left-aligned with plain content; indices 1 to 3 share one bold, right-aligned
        // style; any item past index 3 keeps its built style.
        for(int i = 0; i < list.size(); i++){
            SimpleTabLayout.TabItem item = list.get(i);

            if(i == 0){
                item.titleBold = true;
                item.contentBold = false;
                item.gravity = Gravity.LEFT;
            }
            else if(i == 1){
                item.titleBold = true;
                item.contentBold = true;
                item.gravity = Gravity.RIGHT;
            }
            else if(i == 2){
                item.titleBold = true;
                item.contentBold = true;
                item.gravity = Gravity.RIGHT;
            }

            if(i == 3){
                item.titleBold = true;
                item.contentBold = true;
                item.gravity = Gravity.RIGHT;
            }
        }

        holder.tabLayout.showData(list);

        // Set on every bind because views are recycled; otherwise a former last row reused in the
        // middle of the list would keep its divider hidden.
        if(position == (items.size()-1)){
            holder.dividerLine.setVisibility(View.GONE);
        }
        else{
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    public class DailyDealViewHolder
    {
        SimpleTabLayout tabLayout;
        View            dividerLine;

    }


}
