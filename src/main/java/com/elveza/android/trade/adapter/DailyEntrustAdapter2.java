/*
 * Binds each DailyEntrustC in the list to a row holding a four-column SimpleTabLayout, a revoke
 * button and a bottom divider. getView reuses rows through ViewHolder tags and builds tab items
 * from the entry's fields. It styles them by column and by the buy/sell side from TradeRule, then
 * points the button at the listener given to setListener. The listener field is read at click
 * time, so it can be set or replaced after rows are already showing.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.common.TradeRule;

import java.util.List;

/**
 * 当日委托
 */
public class DailyEntrustAdapter2 extends CallbackListAdapter<DailyEntrustC> {

    /**
     * Nullable; while it is null, taps on a revoke button do nothing.
     */
    private OnRevokeListener listener7;

    public void setListener(OnRevokeListener listener7) {
        this.listener7 = listener7;
    }

    public DailyEntrustAdapter2(Context context, List<DailyEntrustC> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only fresh rows are inflated and looked up; recycled rows return their ViewHolder from
        // the tag, so every view below must be fully rebound on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_revoke, null);
            viewHolder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.divider = convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DailyEntrustC entrust = items.get(position);

        TradeRule.BS bs = TradeRule.isBuyOrSellRuleAsMmlb(entrust.mMmlb);


       // Arrays are paired by index into columns: column i shows first[i] as title and second[i]
       // as content, so both arrays must keep the same length and order. Both prices go through
       // truncateScale with 3 as its scale argument.
       String[] first = {entrust.mZqmc,
                DecimalUtils.truncateScale(entrust.mWtjg,3),entrust.mWtsl, entrust.mMmsm};
       String[] second = {entrust.mWtsj,
                DecimalUtils.truncateScale(entrust.mCjjg,3), entrust.mCjsl, entrust.mWtzt};
        List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(first, second);

        // Index 3 is the mMmsm-over-mWtzt column. Only its title color depends on the side: one
        // fixed ARGB value for B and another for S. Any other side keeps the color from buildTabs,
        // and buildTabs must return at least four items.
        if (bs == TradeRule.BS.B) {
            dataList.get(3).titleColor = 0xFFFC3438;
        } else if (bs == TradeRule.BS.S) {
            dataList.get(3).titleColor = 0xFF18B03F;
        }

        // Column 0 is left-aligned with only its title bold. Column 3 is right-aligned with only
        // its title bold. Columns 1 and 2 are right-aligned with both title and content bold.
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

        // A fresh listener is set on every bind so a recycled button revokes the entry now shown,
        // not the one the row was first built for.
        viewHolder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener7 != null) {
                    listener7.onRevoke(entrust);
                }
            }
        });
        // Only the last row hides its divider; every other row sets it visible again, or a
        // recycled former last row would keep it hidden.
        if (position == items.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Content longer than four characters gets 10sp, otherwise 14sp; e.g. "12345" gets 10sp and
     * "1234" gets 14sp. A null view or null content returns before touching the view.
     */
    private void setAdaptiveText(TextView text, String content) {
        if (null == text || null == content) {
            return;
        }
        if (content.length() > 4) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        text.setText(content);
    }

    public interface OnRevokeListener {
        /**
         * Receives the entry whose revoke button was tapped.
         */
        void onRevoke(DailyEntrustC dailyEntrustC);
    }

    /**
     * Stored in the row's tag so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
        public View divider;
    }
}
