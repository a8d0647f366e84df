/*
 * Renders each HistoryEntrust as a two-line, four-column SimpleTabLayout: name, price, quantity
 * and mMmsm on top, and time or date, mCjjg, mCjsl and mWtzt below. timeParam decides whether the
 * first foot cell shows the formatted mWtrq date (the default) or the formatted mWtsj time. The
 * buy/sell class derived from mMmlb colours column 3's head text.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalCalc;
import com.elveza.android.trade.util.TradeUtil;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

import skin.lib.SkinManager;

public class TabHistoryEntrustAdapter extends BaseListAdapter<HistoryEntrust> {
    /**
     * DATE unless changed through setTimeParam.
     */
    private TimeParam timeParam = TimeParam.DATE;

    public class EntrustViewHolder {
        public SimpleTabLayout tabLayout;
        public View divider;
    }

    public TabHistoryEntrustAdapter(Context ctx, List<HistoryEntrust> list) {
        super(ctx, list);
    }

    /**
     * 设置列表所显示的时间。默认为日期。
     */
    public enum TimeParam {
        TIME, DATE
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntrustViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new EntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_entrust, null);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.divider = convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EntrustViewHolder) convertView.getTag();
        }

        HistoryEntrust entrust = dataList.get(position);
        String mZqmc = entrust.mZqmc;
        // Both prices are truncated to three decimals; quantities and status texts are shown as
        // received.
        String mWtjg = DecimalCalc.truncate(entrust.mWtjg, 3);
        String mWtsl = entrust.mWtsl;
        String mMmsm = entrust.mMmsm;

        String mWtsj = this.timeParam == TimeParam.DATE ? TradeUtil.formatCompactDate(entrust.mWtrq)
                : TradeUtil.formatTimeHms(entrust.mWtsj);
        String mCjjg = DecimalCalc.truncate(entrust.mCjjg, 3);
        String mCjsl = entrust.mCjsl;
        String mWtzt = entrust.mWtzt;

        String[] headset = new String[]{mZqmc, mWtjg, mWtsl, mMmsm};
        String[] footset = new String[]{mWtsj, mCjjg, mCjsl, mWtzt};
        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(headset, footset);

        formatTabItems(items);
        int color;
        // Buy gets skin color 20 and sell gets color 19_1; any other result leaves column 3 as
        // formatTabItems styled it.
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        if (bs == TradeRule.BS.B) {
            color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_20);
            items.get(3).headTextColor = color;
        } else if (bs == TradeRule.BS.S) {
            color = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_19_1);
            items.get(3).headTextColor = color;
        }

        viewHolder.tabLayout.bindTabs(items);
        return convertView;
    }


    /**
     * 设置列表时间维度
     */
    public void setTimeParam(TimeParam timeParam) {
        // Only stores the value; visible rows switch format after the adapter is refreshed.
        this.timeParam = timeParam;
    }
}
