/*
 * Backs an expandable list with the fixed array of groups given at construction. Group rows and
 * child rows are plain TextViews built by one helper, children indented further than groups. Each
 * child row forwards its own category to the listener when tapped. Group ids are their positions
 * and child ids the categories' own ids, which the adapter reports as stable.
 */
package com.elveza.android.stocktable.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.stocktable.bean.StockCategoryGroup;
import com.elveza.android.stocktable.listener.CategoryClickListener;
import com.elveza.android.util.DensityUtil2;

/**
 * The market's category groups (沪深市场, 基金, …), each opening to its categories; a tapped
 * category goes to the listener.
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {

    private StockCategoryGroup[] groups;
    private CategoryClickListener listener;

    public CategoryListAdapter(StockCategoryGroup[] groups, CategoryClickListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups[groupPosition].getCategories().size();
    }

    @Override
    public StockCategoryGroup getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public StockCategory getChild(int groupPosition, int childPosition) {
        return groups[groupPosition].getCategories().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * Group ids are positions, so they stay tied to their groups only because the groups array is
     * never replaced or reordered here.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView row = row(convertView, parent, 16);
        row.setText(getGroup(groupPosition).getName());
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A 32 dp indent against 16 dp for groups places each category visibly under its group.
        TextView row = row(convertView, parent, 32);
        final StockCategory category = getChild(groupPosition, childPosition);
        row.setText(category.getName());
        // The listener is set again on every bind because a recycled row may have shown another
        // category; the final local pins this row's category.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps do nothing.
                if (listener != null) {
                    listener.onCategoryClick(category);
                }
            }
        });
        return row;
    }

    private TextView row(View convertView, ViewGroup parent, float paddingLeftDp) {
        // The cast holds because every row this adapter returns is built by this helper.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The 44 dp height and gravity are set only when the view is created; recycled rows
            // keep them.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil2.dpToPx(44.0F)));
        }
        // The padding is applied on every bind, not only on creation, so the indent always matches
        // the kind of row being bound.
        row.setPadding(DensityUtil2.dpToPx(paddingLeftDp), 0, 0, 0);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable so the list lets them take taps; the row's own click
        // listener does the work.
        return true;
    }
}
