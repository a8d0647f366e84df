/*
 * Binds each HistoryEntrust to a row of four SimpleTabLayout columns, using the same column
 * pairing, side coloring and per-column styling as DailyEntrustAdapter2 but without a revoke
 * button. The first column of the second tab row shows mWtrq passed through
 * TradeUtils.formatDateDash in place of a time. Rows are recycled through ViewHolder tags, and all
 * tabs are rebuilt on every bind, so a reused row never shows stale values.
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
import com.elveza.service.trade.bean.HistoryEntrust;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 *历史委托
 */
public class HistoryEntrustAdapter extends CallbackListAdapter<HistoryEntrust> {

    private DailyEntrustAdapter2.OnRevokeListener listener6;

    public void setListener(DailyEntrustAdapter2.OnRevokeListener listener6) {
        this.listener6 = listener6;
    }

    public HistoryEntrustAdapter(Context context, List<HistoryEntrust> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Fresh rows are inflated and their views looked up once; reused rows get the same holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_entrust, null);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.divider =  convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HistoryEntrust entrust = items.get(position);
        // Column i takes first[i] as title and second[i] as content. Prices go through
        // truncateScale with scale argument 3.
        String[] first = {entrust.mZqmc,
                DecimalUtils.truncateScale(entrust.mWtjg,3),entrust.mWtsl, entrust.mMmsm};
        String[] second = {TradeUtils.formatDateDash(entrust.mWtrq),
                DecimalUtils.truncateScale(entrust.mCjjg,3), entrust.mCjsl, entrust.mWtzt};
        List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(first, second);
        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);
        // Column 3 (mMmsm over mWtzt) gets one fixed ARGB title color for B and another for S. Any
        // other side keeps the buildTabs default. This indexing needs at least four tabs.
        if (bs == TradeRule.BS.B) {
            dataList.get(3).titleColor = 0xFFFC3438;
        } else if (bs == TradeRule.BS.S) {
            dataList.get(3).titleColor = 0xFF18B03F;
        }
        // Column 0 is left-aligned with plain content. The other columns are right-aligned, and
        // content is bold only in columns 1 and 2.
        for (int i = 0; i < dataList.size(); i++) {
            SimpleTabLayout.TabItem item = dataList.get(i);
            if (i == 0) {
                item.titleBold = true;
                item.contentBold = false;
                item.gravity = Gravity.LEFT;
            } else {
                if(i==3){
                    item.titleBold = true;
                    item.contentBold = false;
                }else {
                    item.titleBold = true;
                    item.contentBold = true;
                }
                item.gravity = Gravity.RIGHT;
            }
        }
        viewHolder.tabLayout.showData(dataList);
        return convertView;
    }

    /**
     * Kept in the row's tag so view lookups happen only when a row is inflated.
     */
    public class ViewHolder {
        public SimpleTabLayout tabLayout;
        public View divider;
    }
}
