/*
 * Lists RevocableEntrust orders as three SimpleTabLayout columns (name over code, direction over
 * price, ordered over filled quantity) with a revoke button. Revoke taps are reported by list
 * position to a RevocableEntrustRevokeListener. useFormattedPrice picks the price format for rows
 * bound after it changes; since no refresh is triggered, rows already shown keep their text until
 * rebound.
 */
package com.elveza.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.RevocableEntrust;

import java.util.ArrayList;
import java.util.List;

public class RevocableEntrustAdapter extends BaseAdapter {
    /**
     * Held by reference and never copied; getCount and getItem read it directly, so it must not be
     * null.
     */
    private ArrayList<RevocableEntrust> entrusts;
    private Context context;

    public interface RevocableEntrustRevokeListener {
        void onRevoke(int pos);
    }

    private RevocableEntrustRevokeListener listener;

    /**
     * Defaults to true, which selects formatDecimal3; false selects formatDecimal4.
     */
    private boolean useFormattedPrice = true;

    public RevocableEntrustAdapter(Context context, ArrayList<RevocableEntrust> entrusts) {
        this.entrusts = entrusts;
        this.context = context;
    }

    public void setListener(RevocableEntrustRevokeListener listener) {
        this.listener = listener;
    }

    public void setUseFormattedPrice(boolean use) {
        this.useFormattedPrice = use;
    }

    @Override
    public int getCount() {
        return entrusts.size();
    }

    @Override
    public Object getItem(int position) {
        return entrusts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RevocableEntrustAdapter.RevocableEntrustViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new RevocableEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_thunder_revoke, null);
            viewHolder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.revoke_change_order_wrap_layout);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse the holder from the tag, so only the data and the listener are
            // rebound.
            viewHolder = (RevocableEntrustAdapter.RevocableEntrustViewHolder) convertView.getTag();
        }

        RevocableEntrust entrust = entrusts.get(position);
        String name = entrust.getmZqjtmc();
        String code = entrust.getmZqdm();
        String direction = entrust.getmMmfx();

        // 委托价格按两种格式之一显示
        String price = "";
        if (useFormattedPrice) {
            price = HkTradeHelper.formatDecimal3(entrust.getmWtjg());
        } else {
            price = HkTradeHelper.formatDecimal4(entrust.getmWtjg());
        }

        String quantity = entrust.getmWtsl();
        String dealQuantity = entrust.getmCjsl();

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabListBuilder.buildTabs(new String[]{name, direction, quantity},
                new String[]{code, price, dealQuantity});
        // Buy is detected by an exact comparison of the direction text with the hk_entrust_buy
        // string resource. Any other text, including an empty one, gets the second colour, so
        // unlike DailyEntrustAdapter there is no case that keeps the default colour.
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(entrust.getmMmfx())) {
            items.get(1).titleColor = -248776;
        } else {
            items.get(1).titleColor = -13401629;
        }
        items.get(0).contentColor = -10066330;

        viewHolder.tabLayout.showData(items);

        // Reports the position captured at bind time. Because the listener is replaced on every
        // bind, a recycled button reports the row it currently shows, and the receiver looks the
        // order up by that index.
        viewHolder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRevoke(position);
                }
            }
        });

        return convertView;
    }

    public class RevocableEntrustViewHolder {
        public Button revokeButton;
        public LinearLayout wrapLayout;
        public SimpleTabLayout tabLayout;
    }
}
