/*
 * Base adapter for table rows that all scroll sideways by one shared offset. Subclasses build a
 * TableItemView once in initItemView and fill it for each row in bindItemView. getView recycles
 * views through their tag and applies the current scrollOffset before binding. Row data is
 * replaced through setItemsWithCopy, which the locked flag can hold back, and subclasses also get
 * pixel sizes and up, down and flat colours.
 */
package com.elveza.android.stocktable.ui.view.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.util.HqTableTextSize;

import java.util.ArrayList;

/**
 * 行情表适配器基类 说明:新建一个table需要写的适配就扩展这个类，一些公用的代码也抽取过来了
 */
public abstract class BaseTableAdapter<E> extends BaseAdapter {
    protected Context context;

    protected ArrayList<E> items;

    protected int columnWidth;// 列宽度
    protected int columnHeight;
    protected int itemHeight;
    protected float priceWidth; // 价格宽度
    protected float changeWidth; // 涨跌幅宽度
    protected float textSize; // 文字大小
    protected int smallGap; // 小间距
    protected int largeGap; // 大间距

    protected boolean locked = false; // 是否锁定
    protected int scrollOffset = 0; // 偏移量

    /**
     * Converts the fixed sizes from dp and sp to pixels once, so every row shares the same height,
     * gaps and text size.
     */
    public BaseTableAdapter(Context context, ArrayList<E> items, int columnWidth, int columnHeight) {
        this.context = context;
        this.columnWidth = columnWidth;
        this.columnHeight = columnHeight;
        itemHeight = DensityUtil2.dpToPx(48);
        priceWidth = HqTableTextSize.getPriceWidth();
        changeWidth = HqTableTextSize.getChangeWidth();
        textSize = DensityUtil2.spToPx(11);
        smallGap = DensityUtil2.dpToPx(2);
        largeGap = DensityUtil2.dpToPx(5);
        // Starts from an empty list, so getCount and getView still work when setItemsWithCopy
        // ignores a null list or a zero column size.
        this.items = new ArrayList<E>();
        setItemsWithCopy(items, true);
    }

    public void setColumnSizes(float priceWidth, float changeWidth) {
        this.priceWidth = priceWidth;
        this.changeWidth = changeWidth;
    }

    /**
     * 解锁
     */
    public void unlock() {
        locked = false;
    }

    /**
     * 设置锁定,可以在适配内部或者外部锁定
     */
    public void setLocked(boolean bo) {
        locked = bo;
    }

    // 设置Items，复制过来
    public void setItems(ArrayList list) {
        setItemsWithCopy(list, true);
    }

    /**
     * Does nothing when the list is null, either column size is zero, or the adapter is locked.
     * With iscopy true it keeps an ArrayList.clone, which is a shallow copy: later adds or removes
     * by the caller don't reach the table, but the element objects are shared. With iscopy false
     * it holds the caller's list itself.
     */
    @SuppressWarnings("unchecked")
    public void setItemsWithCopy(ArrayList list, boolean iscopy) {
        if (list == null || columnWidth == 0 || columnHeight == 0) {
            return;
        }
        if (!canUpdate()) {
            return;
        }
        if (iscopy) {
            items = (ArrayList) list.clone();
        } else {
            items = list;
        }

        notifyDataSetChanged();
    }

    /**
     * Follows the same copy rule as setItemsWithCopy.
     */
    public ArrayList<E> getItems(boolean iscopy) {
        return iscopy ? (ArrayList<E>) items.clone() : items;
    }

    // 是否可以 更新
    public boolean canUpdate() {
        return !locked;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each row view is its own holder: it is tagged with itself when built, and a recycled view is
     * read back from that tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TableItemView holder;

        if (view == null) {
            holder = new TableItemView(context);
            initItemView(holder);
            view = holder;
            holder.setTag(holder);
        } else {
            holder = (TableItemView) view.getTag();
        }

        // Set on every call, so a recycled row scrolled at an older offset lines up with the
        // header again.
        holder.setScrollTo(scrollOffset);
        // A row with an out-of-range position or a null item is not bound and keeps whatever the
        // recycled view last showed.
        if (position >= 0 && position < getCount() && items.get(position) != null) {
            bindItemView(holder, position);
        }
        return view;
    }

    /**
     * Only stored; a row picks it up the next time getView returns it.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    /**
     * 获取数据对应的颜色
     */
    public int getTrendColor(double value) {
        // For example, 0.5 gives colour 20, -0.5 gives colour 19, and 0.0 gives the same colour as
        // getNeutralColor.
        return value > 0 ? ColorUtil.getColor(R.color.em_skin_color_20) : (value < 0 ? ColorUtil.getColor(R.color.em_skin_color_19) : ColorUtil
                .getColor(R.color.em_skin_color_12));
    }

    /**
     * 获取默认字体颜色
     */
    public int getNeutralColor() {
        return ColorUtil.getColor(R.color.em_skin_color_12);
    }

    /**
     * 获取渐变色的颜色
     */
    public int getGradientColor(double value) {
        // Zero gives 0x0, an ARGB value with alpha 0, which is fully transparent.
        return value > 0 ? ColorUtil.getColor(R.color.up_gradient_color) : (value < 0 ? ColorUtil.getColor(R.color.down_gradient_color) : 0x0);
    }

    public abstract void initItemView(TableItemView view);

    public abstract void bindItemView(TableItemView view, int position);
}
