/*
 * Renders one history-deal row per HistoryDeal from the inherited items list. Field values are
 * formatted into two four-entry arrays, SimpleTabLayout.TabListBuilder builds tab items from them,
 * the item at index 3 is tinted by the buy/sell result of TradeRule.isBuyOrSellRuleAsMmlb, and
 * showData draws them. The date comes from mJsrq through formatDateDash and the time from mCjsj
 * through formatTime.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.HistoryDeal;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 历史成交ListView的适配器
 */
public class HistoryDealAdapter extends CallbackListAdapter<HistoryDeal>
{
    public HistoryDealAdapter(Context context, List<HistoryDeal> items){
        super(context, items);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent){
        HistoryDealViewHolder holder;
        // The tab layout and divider are looked up once per inflated row and kept in the tag for
        // recycled rows.
        if(convertView == null){
            holder = new HistoryDealViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_deal, null);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_title_date_view);
            convertView.setTag(holder);
        }
        else{
            holder = (HistoryDealViewHolder) convertView.getTag();
        }

        // Price and amount are truncated to three decimals; name, code, quantity and mMmsm are
        // shown as received.
        HistoryDeal historyDeal = items.get(position);

        //历史成交日期
        final String value1 = TradeUtils.formatDateDash(historyDeal.mJsrq);
        final String value2 = historyDeal.mZqmc;//证券名称
        final String value4 = DecimalUtils.truncateScale(historyDeal.mCjjg,3);//成交均价
        final String value5 = historyDeal.mMmsm;//买卖说明

        final String value3 = TradeUtils.formatTime(historyDeal.mCjsj);//成交时间
        final String value6 = historyDeal.mZqdm;//证券代码
        final String value7 = historyDeal.mCjsl;//成交数量
        final String value8 = DecimalUtils.truncateScale(historyDeal.mCjje,3);//成交金额

        // The value numbers do not follow array order; what counts is position, since the colour
        // step and loop below address items by index 0 to 3.
        List<SimpleTabLayout.TabItem> list = SimpleTabLayout.TabListBuilder.buildTabs(
                new String[] { value1, value2, value4, value5},
                new String[] { value3, value6, value7, value8});

        // Only B and S set a colour; other results leave index 3 with the colour buildTabs
        // assigned.
        TradeRule.BS buyOrSellFlag = TradeRule.isBuyOrSellRuleAsMmlb(historyDeal.mMmlb);
        if(buyOrSellFlag == TradeRule.BS.B){
            list.get(3).titleColor = 0xfffc3438;
        }
        else if(buyOrSellFlag == TradeRule.BS.S){
            list.get(3).titleColor = 0xff18b03f;
        }

        // Index 0 is left-aligned with plain content; indices 1 to 3 are bold and right-aligned;
        // items beyond index 3 are left as built.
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

        return convertView;
    }

    public class HistoryDealViewHolder
    {
        SimpleTabLayout tabLayout;
        View            dividerLine;
        TextView        dateView;
    }
}
