/*
 * Base class for the drag-sortable lists. It holds the item list, the selection list and four
 * listener slots that subclasses call from convert. Subclasses bind each row in convert and update
 * selectedItems when a row is toggled. replaceItems keeps this class's list and the base adapter's
 * data in step.
 */
package com.elveza.android.fund.fundmarket.adapter.drag;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.fund.adapter.BaseRecyclerAdapter;
import com.elveza.android.fund.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class DragListAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * The same list object that is handed to the base adapter, so that positions used in the
     * subclasses' listeners index the displayed data.
     */
    protected List<T> items = new ArrayList<>();
    protected Context context;
    OnDragStartListener dragListener;
    protected OnDeleteClickListener deleteListener;
    protected OnRemindClickListener remindListener;
    protected OnTopClickListener topListener;

    //选中时加入List中，取消选中时移出List中。
    //有一个全选的按钮，调用后将选中放满。
    //将被选中的列表导出
    protected List<T> selectedItems = new ArrayList<>();

    public DragListAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
        this.context = context;
        items = datas;
    }

    public void setDragListener(OnDragStartListener dragStartListener) {
        dragListener = dragStartListener;
    }

    /**
     * Despite its name, this sets the listener that the subclasses call after each selection
     * toggle.
     */
    public void setItemClickListener(OnDeleteClickListener clickListener) {
        deleteListener = clickListener;
    }

    public void setRemindListener(OnRemindClickListener remindListener) {
        this.remindListener = remindListener;
    }
    public void setTopListener(OnTopClickListener topListener) {
        this.topListener = topListener;
    }
    /**
     * 拖拽事件监听
     */
    public interface OnDragStartListener {
        void onDragStart(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * 删除监听
     *
     * @param <T>
     */
    public interface OnDeleteClickListener<T> {
        void onDelete(List<T> datas, T del, int position);
    }
    /**
     * 基金置顶监听
     *
     * @param <T>
     */

    public interface OnTopClickListener<T> {
        void onTopClick(List<T> datas, T position, int type);
    }
    /**
     * 设置时间监听
     *
     * @param <T>
     */
    public interface OnRemindClickListener<T> {
        void onRemindClick(List<T> datas, T position, int type);
    }

    /**
     * Updates both this reference and the base adapter's data through setData2. The selection list
     * is not cleared.
     */
    public void replaceItems(List<T> items) {
        this.items = items;
        setData2(items);
    }

    /***
     获取选中的List
     *
     * @return selectedItems
     */
    public List<T> getSelectedItems() {
        // Returns the live list rather than a copy, so callers see later changes and can also
        // change it.
        return selectedItems;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }
    /**
     * 全选与否
     *
     * @param selected 若selected为true，则全选。
     */
    public void setAllSelected(boolean selected) {
        // Clearing before addAll means selecting all twice does not duplicate entries.
        if (selected) {
            selectedItems.clear();
            selectedItems.addAll(items);
        } else {
            clearSelected();
        }
    }
    /**
     * 清楚数据selectedItem.
     */
    public void clearSelected() {
        selectedItems.clear();
    }



    @Override
    protected abstract void convert(RecyclerViewHolder holder, T model, int position);
}
