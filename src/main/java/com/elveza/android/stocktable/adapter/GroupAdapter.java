package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;
import com.elveza.stock.bean.Bean;

import java.util.ArrayList;

/**
 * The self-stock groups of the group manager, one row a group: its name (a tap asks to rename
 * it), a delete button and a drag handle. In edit mode the rows can be dragged into a new order;
 * changed tells that the order was changed since it was last saved.
 */
public class GroupAdapter extends BaseAdapter implements DragListView.DragListener {

    /** The callbacks of a row: its name tapped, its delete button tapped. */
    public interface GroupActionListener {
        void onGroupClick(Bean bean);

        void onGroupDelete(Bean bean);
    }

    private final Context context;
    private final boolean showDelete;
    private final boolean showDrag;
    private boolean editMode;
    private ArrayList<Bean> beans = new ArrayList<>();
    private GroupActionListener listener;
    /** The row being dragged, or -1. */
    private int dragPosition = -1;
    /** The order was changed by a drag and is not saved yet. */
    public boolean changed;

    public GroupAdapter(Context context, boolean showDelete, boolean showDrag) {
        this.context = context;
        this.showDelete = showDelete;
        this.showDrag = showDrag;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setGroupActionListener(GroupActionListener listener) {
        this.listener = listener;
    }

    /** Shows a copy of beans, in their order. */
    public void setBeans(ArrayList<Bean> beans) {
        this.beans = new ArrayList<>(beans);
        notifyDataSetChanged();
    }

    /** The rows in their current order. */
    public ArrayList<Bean> getBeans() {
        return beans;
    }

    /** The id of the drag handle in a row. */
    public int getDragResourceId() {
        return R.id.group_drag_iv;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Bean getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_self_stock_group_manager, parent, false);
        final Bean bean = beans.get(position);
        TextView name = (TextView) row.findViewById(R.id.group_name_tv);
        name.setText(bean.getName());
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClick(bean);
                }
            }
        });
        View delete = row.findViewById(R.id.group_delete_iv);
        delete.setVisibility(editMode && showDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupDelete(bean);
                }
            }
        });
        row.findViewById(R.id.group_drag_iv).setVisibility(editMode && showDrag ? View.VISIBLE : View.GONE);
        // the dragged row is hidden while its snapshot moves
        row.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
        return row;
    }

    /** Moves the dragged row to pos. */
    @Override
    public void onDragPositionChanged(int pos) {
        if (dragPosition < 0 || pos < 0 || pos >= beans.size() || pos == dragPosition) {
            return;
        }
        beans.add(pos, beans.remove(dragPosition));
        dragPosition = pos;
        changed = true;
        notifyDataSetChanged();
    }

    @Override
    public void onDragEnd() {
        dragPosition = -1;
        notifyDataSetChanged();
    }

    /** Rows can be dragged in edit mode when the handle shows. */
    @Override
    public boolean canStartDrag(int pos) {
        if (!editMode || !showDrag || pos < 0 || pos >= beans.size()) {
            return false;
        }
        dragPosition = pos;
        return true;
    }
}
