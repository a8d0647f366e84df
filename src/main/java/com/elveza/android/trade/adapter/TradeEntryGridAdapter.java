/*
 * Renders a flat list of TradeEntryGridItem entries as grid cells, each with an icon, a title and
 * an optional hint line, and forwards taps to a registered listener. getView recycles cells
 * through a view holder kept in the view tag. It picks a local fallback icon from the item's menu
 * name via getIconRes, and rebinds the text, the visibility and the click handler on every call.
 * updateNewStockTips edits the hint text of the matching item in the shared list in place, then
 * calls notifyDataSetChanged so the grid rebinds. The list is kept by reference, so element
 * changes made by callers show up after the next notify.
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
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ViewUtil;
import com.elveza.my.TradeEntryGridItem;

import java.util.List;

public class TradeEntryGridAdapter extends BaseAdapter {
    /**
     * Used to inflate cell layouts, to read the string resources for the hint text, and to convert
     * the 90dp placeholder height to pixels.
     */
    private Context context;
    /**
     * Indexed directly by grid position. Entries may be null and are then drawn as blank
     * placeholders. getCount treats a null list as empty, but updateNewStockTips iterates it and
     * needs it non-null.
     */
    private List<TradeEntryGridItem> items;
    /**
     * Chooses between the two cell layouts when a new cell is inflated; the constructor sets it to
     * true.
     */
    private boolean skinSupported;
    /**
     * Read when a click happens rather than at bind time, so a listener set after cells are bound
     * still receives their clicks; while it is null, taps are only logged.
     */
    private OnGridItemClickListener listener;

    public TradeEntryGridAdapter(Context mContext, List<TradeEntryGridItem> items) {
        this.items = items;
        this.context = mContext;
        skinSupported = true;
    }

    public int getCount() {
        // A null list counts as zero cells, so no positions are requested and getGridItem is not
        // reached.
        return items == null ? 0 : items.size();
    }

    public Object getItem(int i) {
        // Always null, as getItemId is always 0; cells read their data through getGridItem
        // instead.
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final GridViewHolder holder;
        // A new cell is inflated without a parent, and its child views are looked up once and
        // cached in a GridViewHolder in the view tag. A recycled convertView reuses that holder,
        // so each branch below must set all four views again, or the cell would keep the previous
        // item's content.
        if (convertView == null) {
            if (skinSupported) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_gridview, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_trade_entry_no_skin_support_gridview, null);
            }
            holder = new GridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.desc = (TextView) convertView.findViewById(R.id.imageDesc);
            holder.extraIcon = (MessageIconView) convertView.findViewById(R.id.text_extra);
            holder.title = (TextView) convertView.findViewById(R.id.imageTitle);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        final TradeEntryGridItem item = getGridItem(i);

        if (item != null) {
            // The drawable from getIconRes goes to ImageLoader for both trailing resource
            // arguments, together with the item's icon URL and the 27, 27 pair. Unknown menu names
            // give android.R.color.transparent.
            int resId = getIconRes(item);
            ImageLoader.loadImage(item.getmIconUrl(), holder.icon, 27, 27, resId, resId);
            holder.title.setText(item.getmText());

            // An empty or null hint hides the description with INVISIBLE rather than GONE, so it
            // still takes its space in the layout. The extra icon is hidden in both cases.
            if (!TextUtils.isEmpty(item.getmImportText())) {
                holder.desc.setText(item.getmImportText());

                holder.desc.setVisibility(View.VISIBLE);
                holder.extraIcon.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.INVISIBLE);
                holder.extraIcon.setVisibility(View.GONE);
            }

            // Each bind installs a new listener that replaces the previous one, so a recycled cell
            // always reports the item now bound to it; the item is captured as a final local for
            // the anonymous class.
            final View itemView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The cell is disabled through ViewUtil first, then the item's log event is
                    // recorded, and only then is the listener called; with no listener the tap is
                    // still logged.
                    ViewUtil.disableTemporarily(itemView, 1000);
                    EMLogEvent.w(v, item.getLogevent());
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        } else {
            // A null entry becomes a blank placeholder cell with a fixed 90dp height, and its
            // click listener is cleared.
            holder.icon.setImageDrawable(null);
            holder.title.setText("");
            holder.desc.setVisibility(View.INVISIBLE);
            holder.extraIcon.setVisibility(View.GONE);
            convertView.setOnClickListener(null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil
                    .dpToPx(context, 90.0F)));
        }
        return convertView;
    }

    /**
     * Maps the menu name to a bundled drawable with a String switch. The name must be non-null,
     * because switching on a null String throws NullPointerException. Names not listed keep the
     * default android.R.color.transparent.
     */
    private int getIconRes(TradeEntryGridItem item) {
        int resId = android.R.color.transparent;
        switch (item.getmMenuName()) {
            case "grid_buy":
                resId = R.drawable.grid_buy;
                break;
            case "grid_sell":
                resId = R.drawable.grid_sell;
                break;
            case "grid_cancel":
                resId = R.drawable.grid_cancel;
                break;
            case "grid_moneyselect":
                resId = R.drawable.grid_moneyselect;
                break;
            case "grid_position":
                resId = R.drawable.grid_position;
                break;
            case "grid_dayent":
                resId = R.drawable.grid_dayent;
                break;
            case "grid_daydeal":
                resId = R.drawable.grid_daydeal;
                break;
            case "grid_tradeselect":
                resId = R.drawable.grid_tradeselect;
                break;
            case "grid_newstock":
                resId = R.drawable.grid_newstock;
                break;
            case "grid_transfer":
                resId = R.drawable.grid_transfer;
                break;
            case "grid_sboard":
                resId = R.drawable.grid_sboard;
                break;
            case "grid_rzrq":
                resId = R.drawable.grid_rzrq;
                break;
            // Market variants mostly reuse the base drawables: "grid_ggt_buy", "grid_hk_buy" and
            // "grid_usa_buy" all give grid_buy. Positions get their own grid_position_ggt,
            // grid_position_hk and grid_position_usa.
            case "grid_ggt_buy":
                resId = R.drawable.grid_buy;
                break;
            case "grid_ggt_sell":
                resId = R.drawable.grid_sell;
                break;
            case "grid_ggt_cancel":
                resId = R.drawable.grid_cancel;
                break;
            case "grid_ggt_position":
                resId = R.drawable.grid_position_ggt;
                break;
            case "grid_ggt_entrustdeal":
                resId = R.drawable.grid_entrustdeal;
                break;
            case "grid_ttb":
                resId = R.drawable.grid_ttb;
                break;
            case "grid_alert":
                resId = R.drawable.grid_alert;
                break;
            case "grid_entrustdeal":
                resId = R.drawable.grid_entrustdeal;
                break;
            case "grid_feedback":
                resId = R.drawable.grid_feedback;
                break;
            case "grid_hkt":
                resId = R.drawable.grid_hkt;
                break;
            // Key and drawable names do not always match: "grid_cfd" gives grid_xed, and
            // "list_mnjy" below gives grid_mnjy.
            case "grid_cfd":
                resId = R.drawable.grid_xed;
                break;
            case "grid_online":
                resId = R.drawable.grid_online;
                break;
            case "grid_setting":
                resId = R.drawable.grid_setting;
                break;
            case "grid_more":
                resId = R.drawable.grid_more;
                break;
            case "grid_ggkjkh":
                resId = R.drawable.grid_ggkjkh;
                break;
            case "list_mnjy":
                resId = R.drawable.grid_mnjy;
                break;
            case "grid_level2":
                resId = R.drawable.grid_level2;
                break;
            case "grid_hk_buy":
                resId = R.drawable.grid_buy;
                break;
            case "grid_hk_sell":
                resId = R.drawable.grid_sell;
                break;
            case "grid_hk_cancel":
                resId = R.drawable.grid_cancel;
                break;
            case "grid_hk_moneyselect":
                resId = R.drawable.grid_moneyselect;
                break;
            case "grid_hk_position":
                resId = R.drawable.grid_position_hk;
                break;
            // HK and US query keys map across names: dealquery uses grid_daydeal and entrustquery
            // uses grid_dayent.
            case "grid_hk_dealquery":
                resId = R.drawable.grid_daydeal;
                break;
            case "grid_hk_entrustquery":
                resId = R.drawable.grid_dayent;
                break;
            case "grid_hk_tradeselect":
                resId = R.drawable.grid_tradeselect;
                break;
            case "grid_hk_newstock":
                resId = R.drawable.grid_newstock;
                break;
            case "grid_hk_companyaction":
                resId = R.drawable.grid_hk_companyaction;
                break;
            case "grid_usa_buy":
                resId = R.drawable.grid_buy;
                break;
            case "grid_usa_sell":
                resId = R.drawable.grid_sell;
                break;
            case "grid_usa_cancel":
                resId = R.drawable.grid_cancel;
                break;
            case "grid_usa_moneyselect":
                resId = R.drawable.grid_moneyselect;
                break;
            case "grid_usa_position":
                resId = R.drawable.grid_position_usa;
                break;
            case "grid_usa_entrustquery":
                resId = R.drawable.grid_dayent;
                break;
            case "grid_usa_dealquery":
                resId = R.drawable.grid_daydeal;
                break;
            case "grid_usa_deliveryquery":
                resId = R.drawable.grid_usa_deliveryquery;
                break;
            case "grid_usa_tradeselect":
                resId = R.drawable.grid_tradeselect;
                break;
            case "grid_usa_newstock":
                resId = R.drawable.grid_newstock;
                break;
            case "grid_usa_commissionpackage":
                resId = R.drawable.grid_usa_commissionpackage;
                break;

            case "grid_accountana":
                resId = R.drawable.grid_accountana;
                break;
            case "grid_ttjj":
                resId = R.drawable.grid_ttjj;
                break;
            case "grid_credit_buy":
                resId = R.drawable.grid_credit_buy;
                break;
            case "grid_credit_sell":
                resId = R.drawable.grid_credit_sell;
                break;
            case "grid_credit_cancel":
                resId = R.drawable.grid_credit_cancel;
                break;
            case "grid_credit_position":
                resId = R.drawable.grid_credit_position;
                break;
            case "grid_credit_financing_buy":
                resId = R.drawable.grid_credit_financing_buy;
                break;
            case "grid_credit_security_sell":
                resId = R.drawable.grid_credit_security_sell;
                break;
            case "grid_credit_entrustdeal":
                resId = R.drawable.grid_credit_entrustdeal;
                break;
            // "grid_credit_more" returns the grid_credit_query drawable.
            case "grid_credit_more":
                resId = R.drawable.grid_credit_query;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * 更新新股申购界面tip设置
     *
     * @param tips         可申购新股个数
     * @param interval_tag 为0时才更新提示文本
     */
    public void updateNewStockTips(int tips, int interval_tag) {
        // Scans the whole list, skipping null entries, and keeps the last item with a new-stock
        // key, so with duplicates only the last one is updated.
        TradeEntryGridItem tmpInfo = null;
        for (TradeEntryGridItem item : items) {
            if (item == null)
                continue;

            if (isNewStockItem(item.getmMenuName())) {
                tmpInfo = item;
            }
        }

        if (tmpInfo != null) {
            // The text changes only when interval_tag is 0, but notifyDataSetChanged runs for any
            // tag once a matching item exists; with no match, nothing is refreshed.
            if (interval_tag == 0) {
                // A negative count clears the hint, which getView then shows as an invisible
                // description. A count of 0 uses the no-stock string, and tips = 3, for example,
                // formats new_stock_tips with 3.
                if (tips < 0) {
                    tmpInfo.setmImportText("");
                } else if (tips == 0) {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.new_stock_tips_none));
                } else {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.new_stock_tips, tips));
                }
            }
            this.notifyDataSetChanged();
        }
    }

    private boolean isNewStockItem(String menuName) {
        // Null-safe; only these two menu names are treated as new-stock entries.
        return menuName != null && (menuName.equals("grid_newstock") || menuName.equals("grid_hk_newstock"));
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        // Also applies to cells already bound, since their handlers read the field at click time;
        // pass null to stop forwarding.
        this.listener = listener;
    }

    /**
     * Caches the child views of one inflated cell. It is stored in the cell's tag and reused when
     * the grid recycles that cell.
     */
    private static class GridViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        MessageIconView extraIcon;
    }

    private TradeEntryGridItem getGridItem(int position) {
        // Direct index into the list. An entry may be null, which getView draws as a placeholder,
        // and a position outside 0..size-1 throws IndexOutOfBoundsException.
        return items.get(position);
    }

    public interface OnGridItemClickListener {
        /**
         * Receives the item bound to the tapped cell, after the cell has been disabled and the tap
         * logged.
         */
        void onClick(TradeEntryGridItem item);
    }
}
