/*
 * Drives a drop-down filter list with four modes, numbered 1 to 4, each with its own label array
 * and its own saved selection index. The current mode decides which labels appear and which index
 * is highlighted. A tap stores the position into the current mode's index, logs an event chosen by
 * mode and position, redraws the list, and passes all four indices to the listener. setSortMode
 * swaps the labels and redraws, while setSortModeSilently changes only the mode number.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class SortFilterAdapter extends BaseAdapter {
    /**
     * Array order matters: a label's position is the value stored in the selection index and picks
     * the event key in the click handler. The arrays hold 4 category, 3 date, 5 amount and 3 sort
     * labels.
     */
    public static final String[] categoryNames = {"\u5168\u90e8", "\u4fdd\u9669\u7406\u8d22", "\u5238\u5546\u4ea7\u54c1", "\u79c1\u52df\u56fa\u6536"};
    public static final String[] dateNames = {"\u5168\u90e8", "\u660e\u65e5\u8d77\u606f", "\u672c\u5468\u8d77\u606f"};
    public static final String[] amountNames = {"\u5168\u90e8", "\u22641000", "\u22645\u4e07", "\u226420\u4e07", ">20\u4e07"};
    public static final String[] sortNames = {"\u7efc\u5408", "\u6536\u76ca\u7387\u6392\u5e8f", "\u8d2d\u4e70\u70ed\u5ea6"};

    private Context context;
    private String[] currentLabels;
    /**
     * The constructor does not set this field, so it stays 0 until setSortMode or
     * setSortModeSilently runs. With mode 0, getView highlights no row, and a tap stores nothing
     * but still redraws and calls the listener.
     */
    private int sortMode = 0; // 1=品类, 2=起息日期, 3=金额, 4=排序
    private int compositeIndex = 0; // 品类选中项
    private int periodIndex = 0; // 起息日期选中项
    private int amountIndex = 0; // 金额选中项
    private int revenueIndex = 0; // 排序选中项
    private OnSortChangeListener sortListener;

    public SortFilterAdapter(Context context, int sortMode) {
        this.context = context;
        // A mode outside 1 to 4 leaves the labels null, so getCount returns 0.
        switch (sortMode) {
            case 1:
                currentLabels = categoryNames;
                break;
            case 2:
                currentLabels = dateNames;
                break;
            case 3:
                currentLabels = amountNames;
                break;
            case 4:
                currentLabels = sortNames;
                break;
        }
    }

    /**
     * Nothing is redrawn here. An index outside the label array simply matches no row when the
     * list is drawn.
     */
    public void setSelectedIndex(int sortMode, int selectedIndex) {
        switch (sortMode) {
            case 1:
                this.compositeIndex = selectedIndex;
                break;
            case 2:
                this.periodIndex = selectedIndex;
                break;
            case 3:
                this.amountIndex = selectedIndex;
                break;
            case 4:
                this.revenueIndex = selectedIndex;
                break;
        }
    }

    /**
     * A mode outside 1 to 4 keeps the previous labels but still changes the mode and redraws.
     */
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        switch (sortMode) {
            case 1:
                currentLabels = categoryNames;
                break;
            case 2:
                currentLabels = dateNames;
                break;
            case 3:
                currentLabels = amountNames;
                break;
            case 4:
                currentLabels = sortNames;
                break;
        }
        notifyDataSetChanged();
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * The labels are not swapped and nothing is redrawn. If the mode is set silently to 3 while
     * the date labels are shown, amountIndex picks which date row is highlighted on the next draw.
     */
    public void setSortModeSilently(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public int getCount() {
        return currentLabels != null ? currentLabels.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null check here; the adapter calls it only for positions below getCount.
        return currentLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortItemViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.f_fixed_sort_list_item, null);
            viewHolder = new SortItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SortItemViewHolder) convertView.getTag();
        }
        String sortName = currentLabels[position];
        viewHolder.nameText.setText(sortName);

        // 根据当前品类和选中状态设置颜色和选中图标
        switch (sortMode) {
            // Both the colour and the icon are set in each branch, because recycled rows keep the
            // state of the last row they showed. The selected row uses f_c1 with the icon shown,
            // and every other row uses grey with the icon hidden.
            case 1: // 品类
                if (compositeIndex == position) {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.f_c1));
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.grey_333333));
                    viewHolder.selectedIcon.setVisibility(View.GONE);
                }
                break;
            case 2: // 起息日期
                if (periodIndex == position) {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.f_c1));
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.grey_333333));
                    viewHolder.selectedIcon.setVisibility(View.GONE);
                }
                break;
            case 3: // 金额
                if (amountIndex == position) {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.f_c1));
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.grey_333333));
                    viewHolder.selectedIcon.setVisibility(View.GONE);
                }
                break;
            case 4: // 排序
                if (revenueIndex == position) {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.f_c1));
                    viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.grey_333333));
                    viewHolder.selectedIcon.setVisibility(View.GONE);
                }
                break;
        }

        // 设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 根据当前排序模式更新对应的选中索引
                switch (sortMode) {
                    case 1: // 品类
                        // Each position maps to a fixed event key. A position beyond the listed
                        // ones is stored but logs nothing.
                        compositeIndex = position;
                        if (position == 0) {
                            // 全部
                            EventLogger.logContextEvent(context, "gs.rank.cplx.all", "19", null);
                        } else if (position == 1) {
                            // 保险理财
                            EventLogger.logContextEvent(context, "gs.rank.cplx.bx", "19", null);
                        } else if (position == 2) {
                            // 券商产品
                            EventLogger.logContextEvent(context, "gs.rank.cplx.qs", "19", null);
                        } else if (position == 3) {
                            // 私募固收
                            EventLogger.logContextEvent(context, "gs.rank.cplx.sm", "19", null);
                        }
                        break;
                    case 2: // 起息日期
                        periodIndex = position;
                        if (position == 0) {
                            // 全部
                            EventLogger.logContextEvent(context, "gs.rank.qxsj.all", "19", null);
                        } else if (position == 1) {
                            // 明日起息
                            EventLogger.logContextEvent(context, "gs.rank.qxsj.mt", "19", null);
                        } else if (position == 2) {
                            // 本周起息
                            EventLogger.logContextEvent(context, "gs.rank.qxsj.bz", "19", null);
                        }
                        break;
                    case 3: // 金额
                        amountIndex = position;
                        if (position == 0) {
                            // 全部
                            EventLogger.logContextEvent(context, "gs.rank.qgje.all", "19", null);
                        } else if (position == 1) {
                            // ≤1000
                            EventLogger.logContextEvent(context, "gs.rank.qgje.1000y", "19", null);
                        } else if (position == 2) {
                            // ≤5万
                            EventLogger.logContextEvent(context, "gs.rank.qgje.5wy", "19", null);
                        } else if (position == 3) {
                            // ≤20万
                            EventLogger.logContextEvent(context, "gs.rank.qgje.20wy", "19", null);
                        } else if (position == 4) {
                            // >20万
                            EventLogger.logContextEvent(context, "gs.rank.qgje.dy20wy", "19", null);
                        }
                        break;
                    case 4: // 排序
                        revenueIndex = position;
                        if (position == 0) {
                            // 综合
                            EventLogger.logContextEvent(context, "gs.rank.cypx.composite", "19", null);
                        } else if (position == 1) {
                            // 收益率排序
                            EventLogger.logContextEvent(context, "gs.rank.cypx.revenue", "19", null);
                        } else if (position == 2) {
                            // 购买热度
                            EventLogger.logContextEvent(context, "gs.rank.cypx.hot", "19", null);
                        }
                        break;
                }

                // 刷新Adapter
                notifyDataSetChanged();

                // 通知监听者更新数据
                if (sortListener != null) {
                    // The list is redrawn before the listener runs, and the listener always
                    // receives all four indices. A tap on position 2 in amount mode, with the
                    // other indices at 0, passes (0, 0, 2, 0).
                    sortListener.onSelectionChanged(compositeIndex, periodIndex, amountIndex, revenueIndex);
                }
            }
        });
        return convertView;
    }


    public interface OnSortChangeListener {
        void onSelectionChanged(int compositeIndex, int periodIndex, int amountIndex, int revenueIndex);
    }

    public void setSortListener(OnSortChangeListener listener) {
        this.sortListener = listener;
    }

    /**
     * A record naming the hosting context class is pushed under "back2", the same key
     * CombinationHotAdapter uses.
     */
    public void recordBackStack() {
        Bundle extras = new Bundle();
        extras.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(extras);
    }

    /**
     * 重置所有选中索引为默认值
     */
    public void resetIndices() {
        // The mode and labels are left as they are, and nothing is redrawn until the adapter is
        // notified.
        this.compositeIndex = 0;
        this.periodIndex = 0;
        this.amountIndex = 0;
        this.revenueIndex = 0;
    }

    class SortItemViewHolder {
        public View itemView;
        public TextView nameText;
        public ImageView selectedIcon;
        public SortItemViewHolder(View itemView) {
            this.itemView = itemView;
            // The row's label text lives in R.id.name and the selection tick in R.id.ivSelected.
            this.nameText = (TextView) itemView.findViewById(R.id.name);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.ivSelected);
        }
    }
}
