/*
 * Fills rows of the day's entrust list, where each order can be revoked or changed, from
 * DailyEntrust beans. getView recycles rows through a holder tag and shows four columns: name and
 * time, price and direction, ordered and dealt quantity, and buy/sell description with status. The
 * revoke/change area is shown only for orders whose mSfkgcd flag is "1", and the change button
 * also depends on changeEnabled. Button taps report only the row position to a
 * RevocableEntrustAdapter.RevokeListener, so the caller must look the order up in its own list.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.BaseListAdapter;
import com.elveza.android.hk.trade.util.TradePriceUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.DailyEntrust;
import skin.lib.SkinManager;

import java.util.List;

/**
 * Function: 撤单/改单 的当日委托列表适配器
 */
public class DailyEntrustAdapter extends BaseListAdapter<DailyEntrust> {
    /**
     * Uses the listener type declared in RevocableEntrustAdapter, so one implementation can serve
     * both adapters. It may stay null, in which case taps do nothing.
     */
    private RevocableEntrustAdapter.RevokeListener listener;

    public void setListener(RevocableEntrustAdapter.RevokeListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults to true. A change takes effect on rows built by later getView calls, because the
     * flag is read only there.
     */
    private boolean changeEnabled = true;

    public void setChangeEnabled(boolean changeEnabled) {
        this.changeEnabled = changeEnabled;
    }

    public DailyEntrustAdapter(Context context, List<DailyEntrust> datas) {

        super(context, datas);
    }

    /**
     * Holds the row's child views in the row tag so a recycled row skips findViewById.
     */
    public class DailyEntrustViewHolder {
        public LinearLayout wrapLayout;
        public SimpleTabLayout tabLayout;
        public Button changeButton;
        public Button revokeButton; //撤单
        public View dividerLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyEntrustViewHolder viewHolder = null;
        // A null convertView means a new row must be inflated and its holder attached as the tag.
        // Otherwise the holder stored earlier is read back.
        if (convertView == null) {
            viewHolder = new DailyEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_revoke, null);
            viewHolder.changeButton = (Button) convertView.findViewById(R.id.btn_change_order);
            viewHolder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.revoke_change_order_wrap_layout);
            viewHolder.dividerLine = (View) convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailyEntrustViewHolder) convertView.getTag();
        }

        DailyEntrust item = this.dataList.get(position);

        String name = item.getmZqjtmc();
        String time = item.getmWtsjFt();
        // Only the order price goes through formatValue; the quantities are shown as received.
        String priceStr = formatValue(item.getmWtjg());
        String directStr = item.getmWtsx();
        String numStr = item.getmWtsl();
        String queryStr = item.getmCjsl();
        String nature = item.getmMmsm();
        String state = item.getmWtzt();//委托状态

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(
                new String[]{name, priceStr, numStr, nature},
                new String[]{time, directStr, queryStr, state});
        styleTabItems(items);
        // Compared with the localized buy label, and any other value, null included, takes
        // em_skin_color_19_1. items.get(3) is the fourth column, coloured after styleTabItems so
        // this is its final top colour.
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(item.getmMmsm())) {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        viewHolder.tabLayout.setTabItems(items);


        // Both branches are needed because a recycled row keeps whatever visibility the previous
        // row left on the button.
        if (!changeEnabled) {
            viewHolder.changeButton.setVisibility(View.GONE);
        } else {
            viewHolder.changeButton.setVisibility(View.VISIBLE);
        }

        // isRevocable returns true only for the exact string "1". Null, "0" or any other text
        // hides the whole revoke/change area.
        if (isRevocable(item.getmSfkgcd())) {
            //可撤单
            viewHolder.wrapLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.wrapLayout.setVisibility(View.GONE);
        }

        // The listeners are reattached on every getView, so a recycled button reports the position
        // of the row it now shows rather than the row it was created for.
        viewHolder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //撤单操作
                if (listener != null) {
                    listener.onRevoke(position);
                }
            }
        });

        viewHolder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改单操作
                if (listener != null) {
                    listener.onChange(position);
                }
            }
        });

        // Hides the divider under the last row only. With 3 rows, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == this.dataList.size() - 1)
            viewHolder.dividerLine.setVisibility(View.GONE);
        else
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Protected, so a subclass can change how the order price is formatted.
     */
    protected String formatValue(String priceStr) {
        return TradePriceUtil.formatThreeDecimals(priceStr);
    }


    /**
     * "1".equals is used so a null flag gives false instead of throwing.
     */
    private boolean isRevocable(String str) {
        if ("1".equals(str)) {
            return true;
        }
        return false;
    }

}
