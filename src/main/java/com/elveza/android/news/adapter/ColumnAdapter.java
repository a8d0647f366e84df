/*
 * Binds plain column-name strings into a reorderable list where the first
 * NewsColumnManager.lockCount positions are fixed. Fixed rows get a different text color, no
 * delete icon and ignore taps. Other rows pass taps to the subclass through onColumnClick. The
 * drag callbacks reorder dataList in place and hide the delete icon while a row is held.
 */
package com.elveza.android.news.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.touch.ItemTouchCallback;
import com.elveza.android.news.helper.NewsColumnManager;
import com.elveza.android.util.StringUtil;

import java.util.Collections;

import skin.lib.SkinManager;

public abstract class ColumnAdapter extends ItemRecyclerAdapter implements ItemTouchCallback.DragListener{

    @Override
    public void onFillItemView(AdapterViewHolder holder, Object itemData, int position) {
        bindColumn(holder, (String) itemData, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.layout_column_item;
    }

    public void bindColumn(AdapterViewHolder holder, final String columnName, final int position) {
        final TextView tvColumnName = (TextView) holder.getView(R.id.tvColumnName);
        final ImageView deleteImageView = (ImageView) holder.getView(R.id.iv_delete);
        RelativeLayout selectorLayout = (RelativeLayout) holder.getView(R.id.rlColumeItemSelector);
        tvColumnName.setText(columnName);
        // Positions at or above lockCount are editable. Below it the delete icon is removed from
        // layout with GONE, not just made invisible.
        if (position >= NewsColumnManager.lockCount) {
            tvColumnName.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_13));
            deleteImageView.setVisibility(View.VISIBLE);
        } else {
            tvColumnName.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_17));
            deleteImageView.setVisibility(View.GONE);
        }
        selectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener checks the lock again against the position captured at bind time
                // and also skips blank names, so onColumnClick only sees non-blank, unlocked
                // columns.
                if (position >= NewsColumnManager.lockCount && StringUtil.isNotBlank(columnName)) {
                    onColumnClick(columnName, position);
                }

            }
        });
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move whose target falls inside the locked range is ignored, leaving both dataList and
        // the displayed order unchanged.
        if (toPosition >= NewsColumnManager.lockCount) {
            // Adjacent swaps carry the element one slot at a time, so the items in between keep
            // their order. Moving 2 to 5 swaps (2,3), (3,4), (4,5); moving 5 to 2 swaps (5,4),
            // (4,3), (3,2).
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(dataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(dataList, i, i - 1);
                }
            }
            // Notified only after dataList is already reordered, so the view and the data agree.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemClear(int position) {

    }

    @Override
    public void onDragStateChanged(RecyclerView.ViewHolder holder, boolean isDragged) {
        // The icon reappears on release for whichever row was dragged.
        if (isDragged) {
            holder.itemView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        } else {
            holder.itemView.findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
    }

    public abstract void onColumnClick(String columnName, int position);
}
