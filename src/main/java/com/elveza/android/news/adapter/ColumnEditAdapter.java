/*
 * Edits which news columns are selected. Position 0 is a single cell holding a nested 4-column
 * grid of the selected columns, with dragging handled by an ItemTouchHelper. Positions 1 onward
 * mirror unselectedList, and some names are shown as full-width headers. Tapping an unselected
 * item removes it and, 300 ms later, appends it to selectedList. Tapping a selected item moves it
 * back, placed by its rank in orderMap. Both lists and the map come from the caller and are
 * changed in place.
 */
package com.elveza.android.news.adapter;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.touch.ItemTouchCallback;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ViewUtil;

import java.util.List;

public class ColumnEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SELECTED_COLUMN = 0;
    private static final int TYPE_UNSELECTED_COLUMN = 1;
    private static final int TYPE_UNSELECTED_COLUMN_HEADER = 2;

    private List<String> unselectedList;
    private List<String> selectedList;
    /**
     * Gives each column a rank, which decides where a deselected column is put back among the
     * unselected ones.
     */
    private ArrayMap<String, Integer> orderMap;

    /**
     * Rebuilt each time position 0 is bound. The delayed insert always notifies the latest
     * instance.
     */
    private ColumnAdapter selectedAdapter;
    private ItemTouchHelper touchHelper;

    public ColumnEditAdapter(List<String> unselectedList, List<String> selectedList, ArrayMap<String, Integer> orderMap) {
        super();
        this.unselectedList = unselectedList;
        this.selectedList = selectedList;
        this.orderMap = orderMap;
    }

    @Override
    public int getItemCount() {
        // The extra item is the selected-columns cell at position 0.
        return unselectedList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SELECTED_COLUMN) {
            holder = new SelectedColumnsHolder(inflater.inflate(R.layout.item_headview_news_column_edit, parent, false));
        } else if (TYPE_UNSELECTED_COLUMN == viewType) {
            holder = new ColumnItemHolder(inflater.inflate(R.layout.layout_column_item, parent, false));
        } else if (TYPE_UNSELECTED_COLUMN_HEADER == viewType) {
            holder = new HeaderHolder(inflater.inflate(R.layout.layout_column_item_header, parent, false));
        } else {
            // getItemViewType returns only the three known types, so this branch does not occur
            // for them.
            holder = null;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectedColumnsHolder) {
            // The move happens only if the column is still selected, so a repeated tap cannot move
            // it twice.
            selectedAdapter = new ColumnAdapter() {
                @Override
                public void onColumnClick(String column, int position) {
                    if (selectedList.contains(column)) {
                        removeSelected(column);
                        insertUnselectedSorted(column);
                    }
                }
            };

            selectedAdapter.setDataList(selectedList);
            ((SelectedColumnsHolder) holder).recyclerView.setLayoutManager(new GridLayoutManager(holder.itemView.getContext(), 4));
            ((SelectedColumnsHolder) holder).recyclerView.setAdapter(selectedAdapter);

            ItemTouchCallback callback = new ItemTouchCallback(selectedAdapter);
            // The helper from the previous bind is detached before a new one is attached, so the
            // old nested list does not keep a helper built for a replaced adapter.
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
            }
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(((SelectedColumnsHolder) holder).recyclerView);
        } else if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).headerText.setText(unselectedList.get(position - 1));
        } else if (holder instanceof ColumnItemHolder) {
            ((ColumnItemHolder) holder).nameText.setText(unselectedList.get(position - 1));
            ((ColumnItemHolder) holder).deleteIcon.setVisibility(View.GONE);
            ((ColumnItemHolder) holder).selectorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Blocks further taps on this view for 500 ms.
                    ViewUtil.disableTemporarily(view, 500);
                    // The name is read from the bound TextView, so the entry moved is the one the
                    // row currently shows.
                    String text = ((ColumnItemHolder) holder).nameText.getText().toString();
                    if (unselectedList.contains(text)) {
                        removeUnselected(text);
                        addSelectedDelayed(view, text);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Position 0 is the selected-columns cell. Any other position whose name matches one of
        // the four resource strings is a header spanning the full width, and the rest are ordinary
        // items.
        if (position < 1) {
            type = TYPE_SELECTED_COLUMN;
        } else if (ResourceUtil.getString(R.string.column_stock).equals(unselectedList.get(position - 1)) ||
                ResourceUtil.getString(R.string.column_ganggu).equals(unselectedList.get(position - 1)) ||
                ResourceUtil.getString(R.string.column_meigu).equals(unselectedList.get(position - 1)) ||
                ResourceUtil.getString(R.string.flash_news).equals(unselectedList.get(position - 1))) {
            type = TYPE_UNSELECTED_COLUMN_HEADER;
        } else {
            type = TYPE_UNSELECTED_COLUMN;
        }
        return type;
    }

    private void addSelectedDelayed(final View view, final String data) {
        // After 300 ms the column is appended at the end of selectedList, and the nested adapter
        // is told about its new last index.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedList.add(selectedList.size(), data);
                selectedAdapter.notifyItemInserted(selectedList.size() - 1);
            }
        }, 300);
    }

    private void removeUnselected(String data) {
        // Adds 1 because position 0 is the selected-columns cell. The index is taken before the
        // entry is removed.
        int removedPosition = unselectedList.indexOf(data) + 1;
        unselectedList.remove(data);
        notifyItemRemoved(removedPosition);
    }

    private void removeSelected(String data) {
        // The nested adapter has no leading cell, so its list index is also its position.
        int removedPosition = selectedList.indexOf(data);
        selectedList.remove(data);
        selectedAdapter.notifyItemRemoved(removedPosition);
    }

    private void insertUnselectedSorted(String data) {
        Integer dataOrder = orderMap.get(data);
        // A column missing from orderMap is dropped: it has already been removed from selectedList
        // and is not added back here.
        if (dataOrder == null) {
            return;
        }

        int order = dataOrder;
        int size = unselectedList.size();
        String compData;
        // Inserts before the first entry with a greater order, so equal orders go after the
        // existing ones. With an empty unselectedList the column becomes the only entry.
        if (size == 0) {
            unselectedList.add(data);
            notifyItemInserted(1);
            return;
        }
        for (int i = 0; i < size; i++) {
            compData = unselectedList.get(i);
            if (orderMap.get(compData) > order) {
                unselectedList.add(i, data);
                //位置0是已选栏目的头部，所以adapter列表数据索引从1开始
                notifyItemInserted(i + 1);
                break;
            } else if (i == size - 1) {
                unselectedList.add(data);
                // Appending at index size puts the column at adapter position size + 1. For
                // example, with 3 entries it goes to index 3, which is position 4.
                notifyItemInserted(i + 1 + 1);
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is set only if a GridLayoutManager is already present when the adapter
        // is attached. The selected cell and headers take 4 spans, and items take 1.
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_SELECTED_COLUMN) || (getItemViewType(position) == TYPE_UNSELECTED_COLUMN_HEADER) ? 4 : 1;
                }
            });
        }
    }

    static class ColumnItemHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ImageView deleteIcon;
        final RelativeLayout selectorLayout;

        public ColumnItemHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvColumnName);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            selectorLayout = (RelativeLayout) itemView.findViewById(R.id.rlColumeItemSelector);
        }
    }

    static class SelectedColumnsHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public SelectedColumnsHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_selected_column);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }
}
