/*
 * Shows categories of grid items as an expandable list, in which each group is one category header
 * and its single child is a four-column grid. For every child it gathers the category's items in
 * the order of the category's id list and marks those already present in
 * FundTreasureBoxActivity.backupItems as selected. It then hands them, with the current edit mode,
 * to a newly built SudokuGridAdapter2. Taps on a grid cell are handled here: the tapped bean's
 * category and index are found, the click is recorded by RecentSudokuTracker, and the bean is
 * passed to the activity. Entering or leaving edit mode triggers a data change so the grids are
 * rebuilt with the new mode.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.bean.FundSudokuTypeBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.activity.FundTreasureBoxActivity;
import com.elveza.android.fund.centralis.util.RecentSudokuTracker;
import com.elveza.android.fund.ui.MyGridView;
import com.elveza.android.fund.util.CommonUtils;

import java.util.ArrayList;

public class SudokuCategoryAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both fields hold only the grid built by the latest getChildView call and are overwritten for
     * each group.
     */
    private SudokuGridAdapter2 gridAdapter;
    private MyGridView gridView;
    private FundNewSudokuItems items;
    private boolean editMode;
    private RecentSudokuTracker itemsManager;

    public SudokuCategoryAdapter(Context context, FundNewSudokuItems items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        itemsManager = new RecentSudokuTracker(context);
        // The tracker receives the same items object this adapter reads, before any view is built.
        itemsManager.attachRecentSection(this.items);
    }

    public Object getChild(int groupPosition, int childPosition) {
        if (items != null) {
            // Ignores childPosition because every group has exactly one child; returns the whole
            // id list, or null when the category has no ids.
            return items.getSudokuType().get(groupPosition).getSudokuIds().size() > 0 ? items.getSudokuType().get(groupPosition).getSudokuIds() : null;
        }
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // The convertView is not reused, so a new grid and grid adapter are created on every call;
        // this is how edit mode and selection changes reach the cells.
        View v = inflater.inflate(R.layout.f_items_cate_grid_child, null);

        gridView = (MyGridView) v.findViewById(R.id.gv_toolbar);
        gridView.setNumColumns(4);
        gridView.setGravity(Gravity.CENTER);

        ArrayList<FundNewSudokuBean> list = new ArrayList<>();

        // 按分类中的id顺序取出对应项
        for (int i = 0; i < items.getSudokuType().get(groupPosition).getSudokuIds().size(); i++) {
            // For each id in category order, the first item with that id is taken, and ids with no
            // matching item are skipped. With ids [5, 2] and items [2, 5], the list becomes item 5
            // followed by item 2.
            for (int j = 0; j < items.getItems().size(); j++) {
                if (items.getSudokuType().get(groupPosition).getSudokuIds().get(i) == items.getItems().get(j).getId()) {
                    list.add(items.getItems().get(j));
                    break;
                }
            }
        }
        // 标记已添加到首页的项
        for (int i = 0; i < list.size(); i++) {
            // This pass only sets the flag to true; beans not found in backupItems keep whatever
            // flag they already had.
            for (int j = 0; j < FundTreasureBoxActivity.backupItems.size(); j++) {
                if (FundTreasureBoxActivity.backupItems.get(j).getId() == list.get(i).getId()) {
                    list.get(i).setSelected(true);
                    break;
                }
            }
        }
        gridAdapter = new SudokuGridAdapter2(context, editMode, list, items);
        gridView.setAdapter(gridAdapter);
        // The grid's listeners are this adapter, so taps are resolved by onItemClick below rather
        // than by the expandable list.
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        // An empty category hides both the grid and its wrapper, matching the hidden header in
        // getGroupView.
        v.findViewById(R.id.gv_toolbar).setVisibility(items.getSudokuType().get(groupPosition).getSudokuIds().size() > 0 ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.ll_cate_child).setVisibility(items.getSudokuType().get(groupPosition).getSudokuIds().size() > 0 ? View.VISIBLE : View.GONE);

        return v;
    }

    public int getChildrenCount(int groupPosition) {
        // Always one child, the grid, whatever the category size.
        return 1;
    }

    public Object getGroup(int groupPosition) {
        if (items != null) {
            return items.getSudokuType().get(groupPosition);
        }
        return null;
    }

    public int getGroupCount() {
        if (items != null) {
            return items.getSudokuType().size();
        }
        return 0;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder gHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.f_items_cate_parent, null);
            gHolder = new GroupHolder(view);
            view.setTag(gHolder);
        } else {
            gHolder = (GroupHolder) view.getTag();
        }

        // Headers of empty categories are hidden entirely, so they take no space even though the
        // group still exists.
        if (items.getSudokuType().get(groupPosition).getSudokuIds().size() > 0) {

            gHolder.parentLayout.setVisibility(View.VISIBLE);
            gHolder.nameView.setVisibility(View.VISIBLE);
            gHolder.topGreyView.setVisibility(View.VISIBLE);
            gHolder.bottomLineView.setVisibility(View.VISIBLE);
            gHolder.nameView.setText(items.getSudokuType().get(groupPosition).getName());
        } else {
            gHolder.nameView.setVisibility(View.GONE);
            gHolder.parentLayout.setVisibility(View.GONE);
            gHolder.topGreyView.setVisibility(View.GONE);
            gHolder.bottomLineView.setVisibility(View.GONE);
        }
        return view;
    }

    public boolean hasStableIds() {
        return false;
    }


    /**
     * Returns false because the grid cells handle their own taps.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Repeated taps that isRapidClick flags are dropped.
        if (CommonUtils.isRapidClick())
            return;
        FundNewSudokuBean bean = (FundNewSudokuBean) adapterView.getItemAtPosition(i);

        // 查找所属分类及其在分类中的位置
        int groupPosition = -1;
        // Both positions stay -1 when no category lists the id, giving the key "-1--1"; a bean at
        // index 3 of category 2 gives "2-3". indexOf returns the first occurrence.
        int childPosition = -1;
        if (items.getSudokuType() != null) {
            for (int j = 0; j < items.getSudokuType().size(); j++) {
                if (items.getSudokuType().get(j) != null) {
                    ArrayList<Integer> list = items.getSudokuType().get(j).getSudokuIds();
                    if (list.contains(bean.getId())) {
                        groupPosition = j;
                        childPosition = list.indexOf(bean.getId());
                        break;
                    }
                }
            }
        }
        // The click is recorded before the activity is told, and context must be a
        // FundTreasureBoxActivity for the cast that follows.
        itemsManager.recordRecentClick(bean.getId(), items);

        ((FundTreasureBoxActivity) context).onBeanClick(bean, groupPosition + "-" + childPosition);

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves long presses unconsumed.
        return false;
    }


    public void enterEditMode() {
        this.editMode = true;

        // The data change makes the list call getChildView again, which builds grids with the new
        // flag.
        this.notifyDataSetChanged();
    }

    public void exitEditMode() {
        this.editMode = false;
        this.notifyDataSetChanged();
    }

    private class GroupHolder {
        TextView nameView;
        private LinearLayout parentLayout;
        private View topGreyView;
        private View bottomLineView;

        private GroupHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_item_cate_name);
            parentLayout = (LinearLayout) view.findViewById(R.id.ll_cate_parent);
            topGreyView = view.findViewById(R.id.tv_top_grey);
            bottomLineView = view.findViewById(R.id.tv_bottom_line);
        }
    }
}
