/*
 * A RecyclerView adapter that keeps its own list of beans and delegates view creation and binding
 * to an `ItemBinder`. Extra views can be attached to positions; at bind time the view for that
 * position is inserted into any item view that implements `InsertableView`. Attached views are
 * keyed by position, and item changes do not shift those keys, so callers shift them with
 * `moveView`. None of the mutators notify RecyclerView, so callers must call the notify methods
 * themselves.
 */
package com.elveza.android.fund.fundbar.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.fundbar.util.InsertableView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 通用列表Adapter，可在列表项中插入额外的view
 */

public class GenericItemAdapter<Bean, ItemView extends View> extends RecyclerView.Adapter {

    private ItemBinder<Bean, ItemView> binder;
    private ArrayList<Bean> items = new ArrayList<>();

    /**
     * Maps adapter position to an extra view. `Hashtable` rejects null keys and values, so
     * attaching a null view throws.
     */
    private Hashtable<Integer, View> attachedViews = new Hashtable<>();

    public GenericItemAdapter(@NonNull ItemBinder<Bean, ItemView> binder) {
        this.binder = binder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // `viewType` is ignored, so every holder comes from `binder.createItemView`.
        ItemView itemView = binder.createItemView();
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ItemView content = itemHolder.content;

        binder.bindItem(items.get(position), content, position);

        // Holders are recycled, so removing the inserted view when this position has none clears
        // any view left over from an earlier position.
        if (content instanceof InsertableView) {
            InsertableView insertableView = (InsertableView) content;
            View newInsertedView = attachedViews.get(position);
            if (newInsertedView == null) {
                insertableView.removeInsertedView();
            } else {
                // Setting a listener makes the view clickable, so taps on a non-clickable inserted
                // view are consumed there instead of reaching the item view underneath.
                if (!newInsertedView.isClickable()) {
                    newInsertedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // do nothing
                        }
                    });
                }
                insertableView.insertView(newInsertedView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given list into the internal one; passing null throws.
     */
    public void setItems(List<Bean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public List<Bean> getItems() {
        return items;
    }

    public void addItems(List<Bean> items) {
        this.items.addAll(items);
    }

    /**
     * 在列表项中，添加一个view
     *
     * @param view
     * @param index 位置
     */
    public void attachView(View view, int index) {
        // Each view is kept under at most one position: an existing entry at another index is
        // removed first, and an identical entry returns early. The break after removing avoids
        // continuing the fail-fast iterator after the map changed. A different view already at
        // `index` is overwritten by the put.
        for (Map.Entry<Integer, View> entry : attachedViews.entrySet()) {
            if (entry.getValue().equals(view)) {
                if (entry.getKey() == index) {
                    return;
                } else {
                    attachedViews.remove(entry.getKey());
                    break;
                }
            }
        }
        attachedViews.put(index, view);
    }

    /**
     * 在列表项中，移除一个view
     *
     * @param view
     */
    public void detachView(View view) {
        // Stops after the first matching entry, which also avoids iterating after the removal.
        for (Map.Entry<Integer, View> entry : attachedViews.entrySet()) {
            if (entry.getValue().equals(view)) {
                attachedViews.remove(entry.getKey());
                break;
            }
        }
    }

    /**
     * 移动某view的位置
     *
     * @param view
     * @param offset
     */
    public void moveView(View view, int offset) {
        if (view == null) return;
        for (Map.Entry<Integer, View> entry : attachedViews.entrySet()) {
            if (entry.getValue().equals(view)) {
                // New key is the old key plus offset: key 3 with offset -1 moves to 2, while
                // offset -5 gives -2, which is dropped, leaving the view detached.
                int key = entry.getKey() + offset;

                attachedViews.remove(entry.getKey());
                if (key >= 0) {
                    attachedViews.put(key, view);
                }
                break;
            }
        }
    }

    /**
     * 在列表项中，移除一个view
     *
     * @param position 位置
     */
    public void detachPosition(int position) {
        attachedViews.remove(position);
    }

    /**
     * 清空所有插入的view
     */
    public void clearViews() {
        attachedViews.clear();
    }

    /**
     * After copying, this empties the caller's list.
     */
    public void prependItems(List<Bean> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(0, items);
            items.clear();
        }
    }

    /**
     * Removes the first item equal to the argument and returns its former index, for use with
     * `notifyItemRemoved`, or -1 if none matches. Attached-view keys are not shifted.
     */
    public int removeItem(Bean item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                items.remove(i);
                return i;
            }
        }
        return -1;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        protected ItemView content;

        ItemHolder(ItemView content) {
            super(content);
            this.content = content;
        }
    }

    /**
     * Supplies both the item views and the per-position binding; `bindItem` runs on every bind,
     * including for recycled views.
     */
    public interface ItemBinder<Bean, ItemView> {
        /**
         * 绑定数据，每次绑定列表项时调用
         *
         * @param item     具体的数据
         * @param itemView 具体的 ItemView
         */
        void bindItem(Bean item, ItemView itemView, int index);

        /**
         * 创建 ItemView
         */
        ItemView createItemView();
    }
}
