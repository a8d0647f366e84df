/*
 * Flattens a list of groups of TradeEntryListItem into one scrolling list, drawing a divider and
 * an optional title above the first row of each group. getCount sums the group sizes and, as a
 * side effect, rebuilds the groupCounts cache. getListItem, getGroupHeaderIndex and isLastInGroup
 * all map a flat position through those cumulative counts, so getCount must run after the groups
 * change and before any row is bound. getView recycles rows through a holder in the view tag and
 * forwards taps to an optional listener. The two update methods edit the hint text of one matching
 * item inside the groups in place, then refresh with notifyDataSetChanged.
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
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ViewUtil;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

public class TradeEntryListAdapter extends BaseAdapter {
    private final String tag = getClass().getSimpleName();

    /**
     * Kept by reference. A null group inside counts as empty, groups may hold null items, and a
     * null outer list gives a count of 0.
     */
    private List<List<TradeEntryListItem>> groups;
    /**
     * Indexed by group position with empty groups included, so titles[2] belongs to the third
     * group even when an earlier group is empty; the array may be shorter than the group list.
     */
    private String[] groupTitles;
    private boolean skinSupported;// 是否可换肤
    /**
     * Size of each group, reallocated by every getCount call. It is null until the first call, and
     * a null group keeps the default 0.
     */
    private int[] groupCounts;
    /**
     * Initialised to true. Only when it is true are the group divider and title drawn on a group's
     * first row.
     */
    private boolean showGroupTitles = true;
    private Context context;
    private OnListItemClickListener listener;

    public TradeEntryListAdapter(Context mContext, List<List<TradeEntryListItem>> items) {
        groups = items;
        context = mContext;
        skinSupported = true;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not notify; the new titles appear only when rows are next bound.
     */
    public void setGroupTitles(String[] titles) {
        groupTitles = titles;
    }

    public int getCount() {
        int count = 0;
        if (groups != null) {
            // A fresh array on each call keeps the cache in step with the current number of
            // groups. For example, groups of sizes 3, null and 2 give {3, 0, 2} and a count of 5.
            groupCounts = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                List<TradeEntryListItem> group = groups.get(i);
                if (group != null) {
                    count = count + group.size();
                    groupCounts[i] = group.size();
                }
            }
        }
        return count;
    }

    public Object getItem(int i) {
        // Always null, as getItemId is always 0; row data is resolved through getListItem.
        return null;
    }

    /**
     * Subtracts whole groups until the position falls inside one. With counts {3, 0, 2} and i = 4,
     * group 0 brings count to 3, and the empty group 1 is passed since 3 + 0 <= 4. In group 2 the
     * index is 2 - (3 + 2 - 4) = 1, its second item, which equals i - count while the cache is
     * current. Returns null at or past the total.
     */
    private TradeEntryListItem getListItem(int i) {
        TradeEntryListItem item = null;
        int count = 0;
        for (int j = 0; j < groupCounts.length; j++) {
            if (count + groupCounts[j] <= i) {
                count = count + groupCounts[j];
            } else {
                List<TradeEntryListItem> group = groups.get(j);
                item = group.get(group.size() - (count + groupCounts[j] - i));
                break;
            }
        }
        return item;
    }

    /**
     * 判断该元素是否为group的第一个元素，
     *
     * @param i 元素所引
     * @return 如果是group的第一个元素则返回group的索引即group在第几组， 如果不是则返回-1
     */
    private int getGroupHeaderIndex(int i) {
        // Row 0 reports group 0 when that group has rows; otherwise the loop below finds its group.
        int result = -1;

        // Reads groupCounts[0], so at least one group must exist.
        if (i == 0 && groupCounts[0] != 0) {
            return 0;
        }

        int count = 0;
        for (int m = 0; m < groupCounts.length; m++) {
            count = count + groupCounts[m];
            // A row equal to a cumulative total is the first row of the next group. Empty groups
            // produce the same total, so they are passed over. With {3, 0, 2}, row 3 reports group
            // 2. A row equal to the grand total reports groupCounts.length.
            if (i == count && (m + 1 == groupCounts.length || groupCounts[m + 1] != 0)) {
                result = (m + 1);
                break;
            }
        }
        // Rows inside a group, other than its first, return -1.
        return result;
    }

    /**
     * 判断该元素是否为group的最后一个元素
     *
     * @param i 元素所引
     * @return 如果是group的最后一个元素则返回true，反之返回false
     */
    private boolean isLastInGroup(int i) {
        // A row is last in its group when it sits one before a cumulative total. With counts {3,
        // 0, 2} the totals are 3, 3 and 5, so rows 2 and 4 return true, and an empty group adds no
        // extra match.
        boolean result = false;
        int count = 0;
        for (int m = 0; m < groupCounts.length; m++) {
            count = count + groupCounts[m];
            if (i == count - 1) {
                result = true;
                break;
            }
        }
        return result;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ListViewHolder holder;
        // Same holder pattern as the grid: child views are looked up once, cached in the tag, and
        // their content and visibility are set again on each call.
        if (convertView == null) {
            if (skinSupported) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_list, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_trade_entry_no_skin_support_list, null);
            }

            holder = new ListViewHolder();
            holder.groupDivider = convertView.findViewById(R.id.group_view_divider);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.text1);
            holder.cornerIcon = (ImageView) convertView.findViewById(R.id.iconRight);
            holder.subtitle = (TextView) convertView.findViewById(R.id.text2);
            holder.childDivider = convertView.findViewById(R.id.child_view_divider);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupNameDivider = convertView.findViewById(R.id.group_name_divider);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        // Null both for a null entry inside a group and for a position past the total.
        final TradeEntryListItem item = getListItem(i);

        if (item != null) {
            // Unknown names fall back to android.R.color.transparent. The icon is loaded with the
            // 20, 20 pair, while the corner badge uses 30, 15 with transparent for both fallbacks.
            int resId = getIconRes(item);

            // 加载普通图标
            ImageLoader.loadImage(item.getmIconUrl(), holder.icon, 20, 20, resId, resId);
            // 设置文本
            holder.title.setText(item.getmText());
            // 加载角标
            ImageLoader.loadImage(item.getmCornerUrl(), holder.cornerIcon, 30, 15, android.R.color.transparent,
                    android.R.color.transparent);

            // Unlike the grid cell, an empty hint hides the subtitle with GONE, so the row gives
            // up that space.
            if (TextUtils.isEmpty(item.getmImportText())) {
                // sub文本为空则不显示
                holder.subtitle.setVisibility(View.GONE);
            } else {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(item.getmImportText());
            }

            // 给出每组元素的标题组名
            int index = getGroupHeaderIndex(i);
            // The group divider appears only on a group's first row. The name additionally needs a
            // title at that index and a non-empty group. With two titles and counts {3, 0, 2}, row
            // 3 reports index 2, so the divider shows without a name.
            if (index != -1 && showGroupTitles) {
                holder.groupDivider.setVisibility(View.VISIBLE);

                if (groupTitles != null && index < groupTitles.length && index < groupCounts.length
                        && groupCounts[index] != 0) {
                    holder.groupName.setText(groupTitles[index]);
                    holder.groupName.setVisibility(View.VISIBLE);
                    holder.groupNameDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.groupName.setVisibility(View.GONE);
                    holder.groupNameDivider.setVisibility(View.GONE);
                }
            } else {
                holder.groupDivider.setVisibility(View.GONE);
                holder.groupName.setVisibility(View.GONE);
                holder.groupNameDivider.setVisibility(View.GONE);
            }

            // 判断是否显示元素间的分割线
            if (i == getCount() - 1) {
                // 最后一个元素，不显示分割线
                holder.childDivider.setVisibility(View.GONE);
            } else if (this.getGroupHeaderIndex(i + 1) != -1) {
                // 如果下一个元素为某组第一个元素，不显示该元素分割线
                holder.childDivider.setVisibility(View.GONE);
            } else {
                holder.childDivider.setVisibility(View.VISIBLE);
            }

            // Each bind installs a new listener, so a recycled row reports the item now bound to
            // it; the listener field itself is read at click time.
            final View itemView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is disabled via ViewUtil, then the event is logged, then the
                    // listener is called if one is set.
                    ViewUtil.disableTemporarily(itemView, 1000);
                    EMLogEvent.w(v, item.getLogevent());
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
        }

        // Runs for every row, null items included, and sets the divider state the row is finally
        // drawn with: hidden on each group's last row and shown elsewhere. With counts {3, 0, 2},
        // rows 2 and 4 lose it.
        if (isLastInGroup(i)) {
            holder.childDivider.setVisibility(View.GONE);
        } else {
            holder.childDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * A null item gives transparent. Otherwise the menu name must be non-null, since a String
     * switch on null throws NullPointerException. Unlisted names stay transparent.
     */
    private int getIconRes(TradeEntryListItem item) {
        int resId = android.R.color.transparent;
        if (item == null) {
            return resId;
        }
        switch (item.getmMenuName()) {
            case "list_cfd":
                resId = R.drawable.list_cfd;
                break;
            case "list_rzrq":
                resId = R.drawable.list_rzrq;
                break;
            case "list_sgt":
                resId = R.drawable.list_sgt;
                break;
            case "list_hgt":
                resId = R.drawable.list_hkt;
                break;
            case "list_accountana":
                resId = R.drawable.list_accountana;
                break;
            case "list_ttb":
                resId = R.drawable.list_ttb;
                break;
            case "list_openfund":
                resId = R.drawable.list_openfund;
                break;
            case "list_online":
                resId = R.drawable.list_online;
                break;
            case "list_feedback":
                resId = R.drawable.list_feedback;
                break;
            case "list_intrade":
                resId = R.drawable.list_intrade;
                break;
            case "list_zqhd":
                resId = R.drawable.list_zqhd;
                break;
            case "list_onlinebusiness":
                resId = R.drawable.list_onlinebusiness;
                break;
            case "list_ustrade":
                resId = R.drawable.list_ustrade;
                break;
            // Stacked case labels let HK and US variants share one drawable; "list_usa_zjcr" and
            // "list_hk_zjcr" both give list_hk_zjcr.
            case "list_hk_zjcr":
            case "list_usa_zjcr":
                resId = R.drawable.list_hk_zjcr;
                break;
            case "list_hk_zjtq":
            case "list_usa_zjtq":
                resId = R.drawable.list_hk_zjtq;
                break;
            case "list_hk_hbdh":
            case "list_usa_hbdh":
                resId = R.drawable.list_hk_hbdh;
                break;
            // Keys and drawable names differ in places: the gpzr keys give list_hk_stocktransfer,
            // and "list_hgt" above gives list_hkt.
            case "list_hk_gpzr":
            case "list_usa_gpzr":
                resId = R.drawable.list_hk_stocktransfer;
                break;
            case "list_hk_queryprocessing":
            case "list_usa_queryprocessing":
                resId = R.drawable.list_hk_queryprocessing;
                break;
            case "list_hktrade":
                resId = R.drawable.list_hktrade;
                break;
            case "list_hk_hstrade":
            case "list_usa_hstrade":
                resId = R.drawable.list_hk_hstrade;
                break;
            case "list_fundtrade":
                resId = R.drawable.list_fundtrade;
                break;
            case "list_hk_fundtrade":
            case "list_usa_fundtrade":
                resId = R.drawable.list_hk_fundtrade;
                break;
            case "list_stockcompetition":
                resId = R.drawable.list_stockcompetition;
                break;
            case "list_ggt_jycx":
                resId = R.drawable.list_ggt_jycx;
                break;
            case "list_ggt_hlcx":
                resId = R.drawable.list_ggt_hlcx;
                break;
            case "list_ggt_bdcx":
                resId = R.drawable.list_ggt_bdcx;
                break;
            case "list_ggt_yecx":
                resId = R.drawable.list_ggt_yecx;
                break;
            case "list_ggt":
                resId = R.drawable.list_ggt;
                break;
            case "list_tzlc":
                resId = R.drawable.list_tzlc;
                break;
            case "list_futurestrade":
                resId = R.drawable.list_futurestrade;
                break;
            case "list_gznhg":
                resId = R.drawable.list_gznhg;
                break;
            case "list_ploytrade":
                resId = R.drawable.list_ploytrade;
                break;
            // "list_hk_online" and "list_hk_feedback" reuse the general online and feedback
            // drawables.
            case "list_hk_online":
                resId = R.drawable.list_online;
                break;
            case "list_credit_newstock":
                resId = R.drawable.list_credit_newstock;
                break;
            case "list_credit_transfer":
                resId = R.drawable.list_credit_transfer;
                break;
            case "list_credit_hkhq":
                resId = R.drawable.list_credit_hkhq;
                break;
            case "list_credit_dbphz":
                resId = R.drawable.list_credit_dbphz;
                break;
            case "list_credit_hyzq":
                resId = R.drawable.list_credit_hyzq;
                break;
            case "list_hk_feedback":
                resId = R.drawable.list_feedback;
                break;
            case "list_credit_edbg":
                resId = R.drawable.list_credit_edbg;
                break;
            case "list_credit_accountana":
                resId = R.drawable.list_credit_zhfx;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * 更新可转债界面tips设置
     *
     * @param tips
     *            可申购可转债个数，小于0时显示自定义提示
     * @param interval_tag
     *            为0时才更新提示文本
     */
    public void updateKzzTips(int tips,int interval_tag) {
        TradeEntryListItem tmpInfo = null;

        // groups must be non-null here, unlike in getCount. Null groups and null items are
        // skipped, and the last "list_newbond" item found is the one updated.
        for (List<TradeEntryListItem> items : groups) {
            if (items == null)
                continue;

            for (TradeEntryListItem item : items) {
                if (item == null)
                    continue;

                if (isNewBond(item.getmMenuName())) {
                    tmpInfo = item;
                }
            }
        }

        if (tmpInfo != null) {
            // Only tag 0 rewrites the text, but any tag triggers a refresh once an item is found.
            // Unlike the grid version, a negative count shows the custom string instead of
            // clearing the hint; tips = 2, for example, formats kzz_tips with 2.
            if (interval_tag == 0) {
                if(tips < 0)
                    tmpInfo.setmImportText(context.getResources().getString(R.string.kzz_tips_custom));
                else if (tips == 0) {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.kzz_tips_none));
                } else {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.kzz_tips, tips));
                }

            }
            this.notifyDataSetChanged();
        }

    }

    private boolean isNewBond(String menuName) {
        // Constant-first equals, so a null menu name simply does not match.
        return "list_newbond".equals(menuName);
    }

    /**
     * 更新新股申购界面tip设置
     *
     * @param tips
     *            可申购新股个数，小于0时显示自定义提示
     * @param interval_tag
     *            为0时才更新提示文本
     */
    public void updateNewStockTips(int tips, int interval_tag) {
        TradeEntryListItem tmpInfo = null;

        // Same scan as updateKzzTips, but for the key "list_credit_newstock"; the last match wins.
        for (List<TradeEntryListItem> items : groups) {
            if (items == null)
                continue;

            for (TradeEntryListItem item : items) {
                if (item == null)
                    continue;

                if (isCreditNewStock(item.getmMenuName())) {
                    tmpInfo = item;
                }
            }
        }

        if (tmpInfo != null) {
            // Negative counts give new_stock_tips_custom, 0 gives new_stock_tips_none, and
            // positive counts fill new_stock_tips_pub. The refresh runs whenever a match exists.
            if (interval_tag == 0) {
                if (tips < 0) {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.new_stock_tips_custom));
                } else if (tips == 0) {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.new_stock_tips_none));
                } else {
                    tmpInfo.setmImportText(context.getResources().getString(R.string.new_stock_tips_pub, tips));
                }
            }
            this.notifyDataSetChanged();
        }
    }

    private boolean isCreditNewStock(String menuName) {
        return "list_credit_newstock".equals(menuName);
    }

    /**
     * Caches the eight child views of one row. Group divider, name and name divider live inside
     * each row and are toggled rather than added as separate rows.
     */
    private static class ListViewHolder {
        View groupDivider;
        ImageView icon;
        TextView title;
        ImageView cornerIcon;
        TextView subtitle;
        View childDivider;
        TextView groupName;
        View groupNameDivider;
    }

    public interface OnListItemClickListener {
        /**
         * Receives the bound item after the row has been disabled and the tap logged.
         */
        void onClick(TradeEntryListItem item);
    }
}
