/*
 * Shows trade entry items held as a list of groups, flattened into one run of rows for a ListView.
 * getCount sums the group sizes and stores them in groupSizes. getItemAt, getGroupIndexAt and
 * isGroupEnd walk that array to map a flat position back to its group, so getCount has to run
 * before getView, as a ListView does. getView binds each row's icon, title, corner image and
 * notice text, and shows a top divider and optional group name at the first row of each group. Row
 * clicks are logged and then passed to the OnItemClickListener set by the caller.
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
import com.elveza.android.util.ImageLoader2;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

/** @description:交易入口adapter实现类 */
public class TradeEntryAdapter2 extends BaseAdapter {

    /**
     * Item 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(TradeEntryListItem item);
    }

    /**
     * Holds the views of one row; created once per inflated view and kept in that view's tag.
     */
    private static class EntryViewHolder {
        View divider;

        ImageView icon;

        TextView titleView;

        ImageView iconRight;

        TextView importView;

        View childDivider;

        TextView groupName;

        View groupNameDivider;
    }

    private final String tag = this.getClass().getSimpleName();

    private Context context;

    private OnItemClickListener listener;

    /**
     * The outer list is the groups in display order; a null group counts as empty.
     */
    private List<List<TradeEntryListItem>> groups;

    /**
     * Size of each group, rebuilt on every getCount call; entries for null groups stay 0.
     */
    private int[] groupSizes;

    /**
     * Indexed like groups; a group past the end of this array, or every group when it is null,
     * shows no name.
     */
    private String[] groupNames;

    /**
     * When false, no row shows the top divider or a group name.
     */
    private boolean showDivider = true;

    // 是否需要换肤支持
    private boolean skinEnabled;

    /**
     * @param context
     *            上下文对象
     * @param groups
     *            数据集合
     */
    public TradeEntryAdapter2(Context context, List<List<TradeEntryListItem>> groups) {
        this.groups = groups;
        this.context = context;
        // This constructor turns skin support on, so getView inflates the skin-aware layout.
        this.skinEnabled = true;
    }

    /**
     * @param context
     *            上下文对象
     * @param groups
     *            数据集合
     * @param skin
     *            是否需要换肤支持
     */
    public TradeEntryAdapter2(Context context, List<List<TradeEntryListItem>> groups, boolean skin) {
        this.groups = groups;
        this.context = context;
        this.skinEnabled = skin;
    }

    /**
     * 设置 Item 点击事件监听
     *
     * @param listener
     *            {@link OnItemClickListener}
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置组名称，与数据 List<List<TradeEntryListItem>> 关联
     *
     * @param groupNames
     *            组名称数组
     */
    public void setGroupNames(String[] groupNames) {
        this.groupNames = groupNames;
    }

    /**
     * 设置是否显示分割线，默认显示
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public int getCount() {
        // Rebuilds groupSizes as a side effect. With groups null the count is 0 and groupSizes
        // keeps its previous value, which may still be null.
        int count = 0;
        // 分组计数
        if (groups != null) {
            groupSizes = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                List<TradeEntryListItem> group = groups.get(i);
                if (group != null) {
                    count += group.size();
                    groupSizes[i] = group.size();
                }
            }
        }
        return count;
    }

    /**
     * 根据position 获取对应 item
     *
     * @param position
     */
    private TradeEntryListItem getItemAt(int position) {
        // Walks the running total of group sizes until it passes position, then takes the offset
        // inside that group. With sizes {2,3} and position 3, the total first exceeds 3 at group 1
        // (total 5), and the index is 3 - (5 - 1 - 3) - 1 = 1, the second item of group 1. A
        // position at or past the total returns null.
        int count = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            count += groupSizes[i];
            if (position < count) {
                return groups.get(i).get(groups.get(i).size() - (count - 1 - position) - 1);
            }
        }
        return null;
    }

    /**
     * 获取 position 对应的 group item的 index
     *
     * @param position
     * @return index 或 -1
     */
    private int getGroupIndexAt(int position) {
        // Returns the non-empty group that starts at this position, i.e. the first non-empty group
        // i whose earlier groups hold exactly position items. With sizes {2,0,3}, position 2
        // returns 2. -1 means the row does not start a group.
        int count = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            if (position == count && groupSizes[i] != 0) {
                return i;
            }
            count += groupSizes[i];
        }
        return -1;
    }

    /**
     * 是否为分组的最后一条数据
     * 
     * @param position
     */
    private boolean isGroupEnd(int position) {
        // True when position is the last index of some group. With sizes {2,0,3} the running
        // totals are 2, 2 and 5, so positions 1 and 4 are group ends and the empty group adds
        // none.
        int count = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            count += groupSizes[i];
            if (position == count - 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; rows hand their item out through the click listener instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryViewHolder holder = null;
        // A row view is inflated only when the ListView has none to recycle. skinEnabled is set
        // only in the constructors, so one adapter always inflates the same layout.
        if (convertView == null) {
            if (skinEnabled) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_trade_entry_list, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.adapter_trade_entry_no_skin_support_list, null);
            }
            holder = new EntryViewHolder();
            holder.divider = convertView.findViewById(R.id.group_view_divider);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.text1);
            holder.iconRight = (ImageView) convertView.findViewById(R.id.iconRight);
            holder.importView = (TextView) convertView.findViewById(R.id.text2);
            holder.childDivider = convertView.findViewById(R.id.child_view_divider);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupNameDivider = convertView.findViewById(R.id.group_name_divider);
            // The stored holder lets recycled views skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (EntryViewHolder) convertView.getTag();
        }
        // Null when position is at or past the total counted in groupSizes.
        final TradeEntryListItem item = getItemAt(position);
        if (item != null) {
            // 加载图标
            int iconId = getIconResource(item);
            // The drawable chosen from the menu name fills both resource arguments of the icon
            // load, and the corner image uses transparent for both.
            ImageLoader2.loadUrlSized(item.getmIconUrl(), holder.icon, 20, 20, iconId, iconId);
            holder.titleView.setText(item.getmText());
            ImageLoader2.loadUrlSized(item.getmCornerUrl(), holder.iconRight, 30, 15, android.R.color.transparent,
                    android.R.color.transparent);

            // 判断重要提示文字展示
            if (TextUtils.isEmpty(item.getmImportText())) {
                // The notice text is hidden when null or empty, and this also resets a recycled
                // view that showed one before.
                holder.importView.setVisibility(View.GONE);
            } else {
                holder.importView.setVisibility(View.VISIBLE);
                holder.importView.setText(item.getmImportText());
            }

            // Only the first row of a non-empty group gets the top divider and, when a name exists
            // for that index, the group name. Every other row clears all three views, because a
            // recycled view may still show them from an earlier row.
            int groupIndex = getGroupIndexAt(position);
            if (groupIndex != -1 && showDivider) {
                holder.divider.setVisibility(View.VISIBLE);
                // The size check hides the name of an empty group.
                if (groupNames != null && groupIndex < groupNames.length && groupIndex < groupSizes.length
                        && groupSizes[groupIndex] != 0) {
                    holder.groupName.setText(groupNames[groupIndex]);
                    holder.groupName.setVisibility(View.VISIBLE);
                    holder.groupNameDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.groupName.setVisibility(View.GONE);
                    holder.groupNameDivider.setVisibility(View.GONE);
                }
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.groupName.setVisibility(View.GONE);
                holder.groupNameDivider.setVisibility(View.GONE);
            }

            // Hides the line under the last row and under any row whose next row begins a group.
            if (position == getCount() - 1) {
                holder.childDivider.setVisibility(View.GONE);
            } else if (getGroupIndexAt(position + 1) != -1) {
                holder.childDivider.setVisibility(View.GONE);
            } else {
                holder.childDivider.setVisibility(View.VISIBLE);
            }

            // A new listener on each bind captures this row's item, so a recycled view never
            // reports the item of an earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击统计
                    EMLogEvent.logClick(v, item.getLogevent());
                    // 点击操作
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        } else {
            // Without an item, the row only gets full-size layout params and keeps whatever its
            // views showed from an earlier bind.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
        }

        // 最后一条数据后面的divider不显示
        if (isGroupEnd(position)) {
            // This check runs for every row, with or without an item, after the branch above. Its
            // setting is the child divider state the row is shown with: hidden after the last row
            // of each group and visible elsewhere.
            holder.childDivider.setVisibility(View.GONE);
        } else {
            holder.childDivider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private int getIconResource(TradeEntryListItem item) {
        // Maps the item's menu name to a bundled drawable, and several hk and usa names share one
        // drawable. An unknown name or a null item leaves 0, which falls back to a transparent
        // color so that a 0 resource id is never handed out.
        int iconId = 0;
        if (item != null) {
            switch (item.getmMenuName()) {
                case "list_hgt":
                    iconId = R.drawable.list_hkt;
                    break;
                case "list_sgt":
                    iconId = R.drawable.list_sgt;
                    break;
                case "list_rzrq":
                    iconId = R.drawable.list_rzrq;
                    break;
                case "list_ggt_bdcx":
                    iconId = R.drawable.list_ggt_bdcx;
                    break;
                case "list_ggt_hlcx":
                    iconId = R.drawable.list_ggt_hlcx;
                    break;
                case "list_ggt_jycx":
                    iconId = R.drawable.list_ggt_jycx;
                    break;
                case "list_ggt_yecx":
                    iconId = R.drawable.list_ggt_yecx;
                    break;
                case "list_ggt":
                    iconId = R.drawable.list_ggt;
                    break;

                case "list_online":
                case "list_hk_online":
                    iconId = R.drawable.list_online;
                    break;
                case "list_feedback":
                case "list_hk_feedback":
                    iconId = R.drawable.list_feedback;
                    break;
                case "list_ttb":
                    iconId = R.drawable.list_ttb;
                    break;
                case "list_intrade":
                    iconId = R.drawable.list_intrade;
                    break;
                case "list_onlinebusiness":
                    iconId = R.drawable.list_onlinebusiness;
                    break;
                case "list_gznhg":
                    iconId = R.drawable.list_gznhg;
                    break;

                case "list_hktrade":
                    iconId = R.drawable.list_hktrade;
                    break;
                case "list_ustrade":
                    iconId = R.drawable.list_ustrade;
                    break;
                case "list_fundtrade":
                    iconId = R.drawable.list_fundtrade;
                    break;
                case "list_futurestrade":
                    iconId = R.drawable.list_futurestrade;
                    break;
                case "list_hk_zjcr":
                case "list_usa_zjcr":
                    iconId = R.drawable.list_hk_zjcr;
                    break;
                case "list_hk_zjtq":
                case "list_usa_zjtq":
                    iconId = R.drawable.list_hk_zjtq;
                    break;
                case "list_hk_queryprocessing":
                case "list_usa_queryprocessing":
                    iconId = R.drawable.list_hk_queryprocessing;
                    break;
                case "list_hk_hstrade":
                case "list_usa_hstrade":
                    iconId = R.drawable.list_hk_hstrade;
                    break;
                case "list_hk_fundtrade":
                case "list_usa_fundtrade":
                    iconId = R.drawable.list_hk_fundtrade;
                    break;
                case "list_hk_gpzr":
                case "list_usa_gpzr":
                    iconId = R.drawable.list_hk_stocktransfer;
                    break;
                case "list_hk_hbdh":
                case "list_usa_hbdh":
                    iconId = R.drawable.list_hk_hbdh;
                    break;
                case "list_stockcompetition":
                    iconId = R.drawable.list_stockcompetition;
                    break;
                case "list_tzlc":
                    iconId = R.drawable.list_tzlc;
                    break;
                case "list_openfund":// 基金开户
                    iconId = R.drawable.list_openfund;
                    break;
                case "list_accountana":// 账户管理
                    iconId = R.drawable.list_accountana;
                    break;
                case "list_zqhd": // 证券换代
                    iconId = R.drawable.list_zqhd;
                    break;
                case "list_cfd": // CFD
                    iconId = R.drawable.list_cfd;
                    break;
                case "list_ploytrade": // 策略交易
                    iconId = R.drawable.list_ploytrade;
                    break;
            }
        }
        return iconId != 0 ? iconId : android.R.color.transparent;// 防止为0的破图
    }
}
