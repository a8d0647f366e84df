package com.elveza.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.DragListView;

import java.util.ArrayList;

/**
 * The self stocks of the manager screen, one row a stock: name and code, a warning button (marked
 * when a warning is set), a delete button and a drag handle. Dragging a row by its handle moves it
 * in the list; getData gives the rows in their current order.
 */
public class SelfStockManagerAdapter extends BaseAdapter implements DragListView.DragListener {
    private final Context context;
    private ArrayList<SelfStockItem> data = new ArrayList<>();
    private OnDeleteClickListener deleteListener;
    private OnWarningClickListener warningListener;
    /** The row being dragged, or -1. */
    private int dragPosition = -1;

    public SelfStockManagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        deleteListener = listener;
    }

    public void setOnWarningClickListener(OnWarningClickListener listener) {
        warningListener = listener;
    }

    /** Shows a copy of list, in its order. */
    public void setData(ArrayList<SelfStockItem> list) {
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Shows the list again (its items' warning marks may have changed). */
    public void refreshData(ArrayList<SelfStockItem> list) {
        setData(list);
    }

    /** The rows in their current order. */
    public ArrayList<SelfStockItem> getData() {
        return data;
    }

    public void remove(SelfStockItem item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    /** The id of the drag handle in a row. */
    public int getDragResourceId() {
        return R.id.self_stock_drag;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SelfStockItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_self_stock_manager, parent, false);
        final SelfStockItem item = data.get(position);
        ((TextView) row.findViewById(R.id.self_stock_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.self_stock_code)).setText(item.code);
        View warning = row.findViewById(R.id.self_stock_warning);
        warning.setSelected(item.hasWarning);
        warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (warningListener != null) {
                    warningListener.onWarningClick(item);
                }
            }
        });
        row.findViewById(R.id.self_stock_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(item);
                }
            }
        });
        // the dragged row is hidden while its snapshot moves
        row.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
        return row;
    }

    /** Moves the dragged row to pos. */
    @Override
    public void onDragPositionChanged(int pos) {
        if (dragPosition < 0 || pos < 0 || pos >= data.size() || pos == dragPosition) {
            return;
        }
        data.add(pos, data.remove(dragPosition));
        dragPosition = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onDragEnd() {
        dragPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public boolean canStartDrag(int pos) {
        if (pos < 0 || pos >= data.size()) {
            return false;
        }
        dragPosition = pos;
        return true;
    }
}
