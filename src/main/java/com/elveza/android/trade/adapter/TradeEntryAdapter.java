/*
 * Grid adapter that shows EntryItem objects as tiles with an icon, a title and an optional
 * description, logging each tap through EMLogEvent before reporting it to an OnEntryClickListener.
 * The skinEnabled flag, fixed at construction, picks between two tile layouts. Icons load from
 * each entry's URL, and iconResource supplies a key-based local drawable as placeholder and error
 * image. A null element in the list renders as a blank, unclickable tile. showNewStockTips
 * rewrites the tips of the new-stock entry and then refreshes the grid.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.MessageIconView;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.my.EntryItem;

import java.util.List;

public class TradeEntryAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero; elements may be null and then show as
     * blank tiles.
     */
    private List<EntryItem> entries = null;
    private Context context;
    /**
     * Nullable; taps are still logged when it is unset.
     */
    private OnEntryClickListener listener;
    //是否支持换肤功能
    private boolean skinEnabled;

    /**
     * Defaults to the skin-supporting tile layout.
     */
    public TradeEntryAdapter(Context context, List<EntryItem> entries) {
        this.entries = entries;
        this.context = context;
        this.skinEnabled = true;
    }

    /**
     * Passing false selects the layout without skin support.
     */
    public TradeEntryAdapter(Context context, List<EntryItem> entries, boolean skinEnabled) {
        this.entries = entries;
        this.context = context;
        this.skinEnabled = skinEnabled;
    }

    @Override
    public int getCount() {
        if (null == entries) {
            return 0;
        } else {
            return entries.size();
        }

    }

    /**
     * Returns null for every position; getView reads entries through getEntry instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The layout is chosen only at inflation. skinEnabled is set only in the constructors, so
        // every recycled view already matches it.
        if (convertView == null) {
            if (skinEnabled) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_gridview, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_no_skin_support_gridview, null);
            }
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.descView = (TextView) convertView.findViewById(R.id.imageDesc);
            holder.extraView = (MessageIconView) convertView.findViewById(R.id.text_extra);
            holder.titleView = (TextView) convertView.findViewById(R.id.imageTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null result means the list holds a null element at this position, not that the
        // position is out of range; getEntry throws in that case.
        final EntryItem entry = getEntry(position);
        if (null != entry) {

            // The key-based drawable serves both while the image loads and if loading fails; 27
            // and 27 are the size arguments passed to ImageLoader2.
            int defaultDrawable = iconResource(entry);
            ImageLoader2.loadUrlSized(entry.getIconUrl(), holder.iconView,
                    27, 27, defaultDrawable, defaultDrawable);
            holder.titleView.setText(entry.getTitle());
            // A null or empty description hides descView with INVISIBLE rather than GONE, so it
            // keeps its space and tiles stay aligned; extraView is hidden in both branches.
            if (!TextUtils.isEmpty(entry.getDesc())) {
                holder.descView.setText(entry.getDesc());
                holder.descView.setVisibility(View.VISIBLE);
                holder.extraView.setVisibility(View.GONE);
            } else {
                holder.descView.setVisibility(View.INVISIBLE);
                holder.extraView.setVisibility(View.GONE);
            }

            // Set on every bind so a recycled tile logs and reports the entry now shown. The log
            // call runs even when no listener is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EMLogEvent.logClick(v, entry.getLogEventId());
                    if (listener != null) {
                        listener.onEntryClick(entry);
                    }
                }
            });

        } else {
            // Clears the icon, title, description, extra view and click handler so a recycled tile
            // shows nothing from its previous entry.
            holder.iconView.setImageDrawable(null);
            holder.titleView.setText(null);
            holder.descView.setVisibility(View.INVISIBLE);
            holder.extraView.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            //空项只占用固定高度
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(context,90)));
        }

        return convertView;
    }

    /**
     * Maps an entry key to a bundled drawable, with market variants often sharing one: "grid_buy",
     * "grid_hk_buy", "grid_usa_buy" and "grid_ggt_buy" all give grid_buy, while each position key
     * has its own. Unknown keys fall back to the system transparent color, so no placeholder
     * shows. getKey must not be null, since a switch on a null String throws NullPointerException.
     */
    private int iconResource(EntryItem entry) {
        int defaultDrawable = 0;
        switch (entry.getKey()) {
            case "list_mnjy":
                defaultDrawable = R.drawable.grid_mnjy;
                break;
            case "grid_hkt":
                defaultDrawable = R.drawable.grid_hkt;
                break;
            case "grid_cfd":
                defaultDrawable = R.drawable.grid_xed;
                break;
            case "grid_daydeal":
            case "grid_hk_dealquery":
            case "grid_usa_dealquery":
                defaultDrawable = R.drawable.grid_daydeal;
                break;
            case "grid_dayent":
            case "grid_hk_entrustquery":
            case "grid_usa_entrustquery":
                defaultDrawable = R.drawable.grid_dayent;
                break;
            case "grid_transfer":
                defaultDrawable = R.drawable.grid_transfer;
                break;
            case "grid_sboard":
                defaultDrawable = R.drawable.grid_sboard;
                break;
            case "grid_accountana":
                defaultDrawable = R.drawable.grid_accountana;
                break;
            case "grid_ggkjkh":
                defaultDrawable = R.drawable.grid_ggkjkh;
                break;
            case "grid_alert":
                defaultDrawable = R.drawable.grid_alert;
                break;
            case "grid_ttjj":
                defaultDrawable = R.drawable.grid_ttjj;
                break;
            case "grid_feedback":
                defaultDrawable = R.drawable.grid_feedback;
                break;
            case "grid_more":
                defaultDrawable = R.drawable.grid_more;
                break;
            case "grid_ttb":
                defaultDrawable = R.drawable.grid_ttb;
                break;
            case "grid_setting":
                defaultDrawable = R.drawable.grid_setting;
                break;
            case "grid_online":
                defaultDrawable = R.drawable.grid_online;
                break;
            case "grid_rzrq":
                defaultDrawable = R.drawable.grid_rzrq;
                break;
            case "grid_level2":
                defaultDrawable = R.drawable.grid_level2;
                break;
            case "grid_hk_moneyselect":
            case "grid_usa_moneyselect":
            case "grid_moneyselect":
                defaultDrawable = R.drawable.grid_moneyselect;
                break;
            case "grid_tradeselect":
            case "grid_hk_tradeselect":
            case "grid_usa_tradeselect":
                defaultDrawable = R.drawable.grid_tradeselect;
                break;
            case "grid_buy":
            case "grid_hk_buy":
            case "grid_usa_buy":
            case "grid_ggt_buy":
                defaultDrawable = R.drawable.grid_buy;
                break;
            case "grid_sell":
            case "grid_hk_sell":
            case "grid_usa_sell":
            case "grid_ggt_sell":
                defaultDrawable = R.drawable.grid_sell;
                break;
            case "grid_cancel":
            case "grid_hk_cancel":
            case "grid_usa_cancel":
            case "grid_ggt_cancel":
                defaultDrawable = R.drawable.grid_cancel;
                break;
            case "grid_position":
                defaultDrawable = R.drawable.grid_position;
                break;
            case "grid_ggt_position":
                defaultDrawable = R.drawable.grid_position_ggt;
                break;
            case "grid_hk_position":
                defaultDrawable = R.drawable.grid_position_hk;
                break;
            case "grid_usa_position":
                defaultDrawable = R.drawable.grid_position_usa;
                break;
            case "grid_newstock":
            case "grid_hk_newstock":
            case "grid_usa_newstock":
                defaultDrawable = R.drawable.grid_newstock;
                break;
            case "grid_hk_companyaction":
                defaultDrawable = R.drawable.grid_hk_companyaction;
                break;
            case "grid_usa_deliveryquery":
                defaultDrawable = R.drawable.grid_usa_deliveryquery;
                break;
            case "grid_usa_commissionpackage":
                defaultDrawable = R.drawable.grid_usa_commissionpackage;
                break;
            case "grid_entrustdeal":
            case "grid_ggt_entrustdeal":
                defaultDrawable = R.drawable.grid_entrustdeal;
                break;
            default:
                defaultDrawable = android.R.color.transparent;
                break;
        }
        return defaultDrawable;
    }

    /**
     * 设置新股申购提示语言。
     *
     * @param num       新股数量。
     * @param subStatus 申购状态，用来选择提示语言。
     */
    public void showNewStockTips(int num, int subStatus) {
        //先获取新股申购 的Entry
        EntryItem subNewEntry = null;
        // Scans every entry and keeps the last one whose key matches, so with both new-stock keys
        // present the later entry wins. entries must be non-null here, or the loop throws.
        for (EntryItem item : entries) {
            if (null != item && isNewStockKey(item.getKey())) {
                subNewEntry = item;
            }
        }

        //更新新股申购提醒语言。
        if (null != subNewEntry) {
            // A negative count leaves the tips untouched. Zero sets the "none" text only when
            // subStatus is 0 and otherwise keeps the old tips. A positive count, e.g. 3, formats
            // new_stock_tips with 3.
            if (num >= 0) {

                if (num == 0) {
                    if (subStatus == 0) {
                        subNewEntry.setTips(context.getResources().getString(R.string.new_stock_tips_none));
                    }
                } else {
                    subNewEntry.setTips(context.getResources().getString(R.string.new_stock_tips, num));
                }
            }
            // Runs whenever a new-stock entry exists, even if no tips were changed above.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only grid_newstock and grid_hk_newstock count as new-stock keys; a null key returns false.
     */
    private boolean isNewStockKey(String key) {
        if (null == key) {
            return false;
        }
        if (key.equals("grid_newstock") || key.equals("grid_hk_newstock")) {
            return true;
        }
        return false;
    }

    /**
     * Can be set after tiles are shown, because click handlers read the field at tap time.
     */
    public void setListener(OnEntryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Throws if entries is null or pos is out of range; a null element comes back as null.
     */
    private EntryItem getEntry(int pos) {
        return entries.get(pos);
    }

    /**
     * Static, so holders keep no reference to the adapter instance.
     */
    private static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;
        MessageIconView extraView;
    }

    /**
     * Called with the tapped entry after its click has been logged.
     */
    public interface OnEntryClickListener {
        void onEntryClick(EntryItem item);
    }

}
