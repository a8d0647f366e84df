/*
 * Fills rows of the revocable entrust list from RevocableEntrust beans and reports revoke and
 * change taps by position. getView recycles rows through a holder tag and lays out four columns:
 * name and time, price and direction, ordered and dealt quantity, and buy/sell direction with
 * status. The direction column's colour depends on whether mMmfx equals the hk_entrust_buy string.
 * changeEnabled controls the change button, and the divider is hidden under the last row.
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
import com.elveza.service.hk.trade.bean.RevocableEntrust;
import skin.lib.SkinManager;

import java.util.List;

/**
 * Function: 可撤单委托列表适配器
 */
public class RevocableEntrustAdapter extends BaseListAdapter<RevocableEntrust>{
    /**
     * May stay null. Both click handlers check for null, so taps are then ignored.
     */
    private RevokeListener listener ;
    public void setListener(RevokeListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults to true. It is read only in getView, so it affects rows drawn after it is set.
     */
    private boolean changeEnabled = true;

    public void setChangeEnabled(boolean changeEnabled) {
        this.changeEnabled = changeEnabled;
    }

    public RevocableEntrustAdapter(Context context, List<RevocableEntrust> datas) {

        super(context, datas);
    }

    /**
     * Keeps the row's views in the row tag so a recycled row skips findViewById.
     */
    public class RevocableEntrustViewHolder {
        public LinearLayout wrapLayout;
        public SimpleTabLayout tabLayout;
        public Button changeButton;
        public Button revokeButton; //撤单
        public View dividerLine;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RevocableEntrustViewHolder viewHolder = null;
        // A null convertView means a new row is inflated and its holder tagged. Otherwise the
        // earlier holder is reused.
        if (convertView == null) {
            viewHolder = new RevocableEntrustViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_revoke,null);
            viewHolder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            viewHolder.changeButton = (Button) convertView.findViewById(R.id.btn_change_order);
            viewHolder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            viewHolder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.revoke_change_order_wrap_layout);
            viewHolder.dividerLine = (View) convertView.findViewById(R.id.divider_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RevocableEntrustViewHolder) convertView.getTag();
        }

        RevocableEntrust item = dataList.get(position);

        String name = item.getmZqjtmc();
        String time = item.getmWtsjFt();
        // Only the order price goes through formatValue; the quantities are shown as received.
        String priceStr = formatValue(item.getmWtjg());
        String directStr = item.getmWtsx();
        String numStr = item.getmWtsl();
        String queryStr = item.getmCjsl();
        // The direction here comes from mMmfx and is used both as column text and for the colour
        // test below.
        String nature = item.getmMmfx();
        String state = item.getmWtzt();//委托状态

        List<SimpleTabLayout.TabItem> items = SimpleTabLayout.TabBuilder.build(
                new String[]{name, priceStr, numStr, nature},
                new String[]{time, directStr, queryStr, state});
        styleTabItems(items);
        // Any value other than the localized buy label, null included, gets em_skin_color_19_1. It
        // is set after styleTabItems, so it is the fourth column's final top colour.
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(item.getmMmfx())) {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            items.get(3).topTextColor = SkinManager.getResources().getColor(R.color.em_skin_color_19_1);
        }
        viewHolder.tabLayout.setTabItems(items);


        // Both branches are needed because a recycled row keeps the button visibility of its
        // previous row.
        if (!changeEnabled) {
            viewHolder.changeButton.setVisibility(View.GONE);
        } else {
            viewHolder.changeButton.setVisibility(View.VISIBLE);
        }


        // The click handlers are replaced on every getView, so a recycled button reports the
        // position it now shows.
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

        // Hides the divider only under the last row. With 4 rows, only position 3 hides it.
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
     * Receives only the list position. The caller resolves it against the same list given to the
     * adapter, so that list must not be reordered between drawing and tapping.
     */
    public interface RevokeListener{
        void onRevoke(int position);
        void onChange(int position);
    }


}
