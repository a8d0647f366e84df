/*
 * Binds combo beans into a drag-sortable list built on DragListAdapter. Each row shows the
 * sub-account name and number, a selection toggle, a move-to-top button and a drag handle.
 * Selection lives in the inherited selectedItems list, and the toggle image mirrors it: a null
 * drawable means not selected. When the group filter is anything other than "ALL", rows whose
 * group type does not contain it are collapsed to zero size. convert reads groupFilter without a
 * null check, so setGroupFilter must be called before the first bind.
 */
package com.elveza.android.fund.fundmarket.adapter.drag;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

public class ComboDragAdapter extends DragListAdapter<FundZHBPorfolioBean> {
    /**
     * The set of beans that setAllSelected(true) selects here, in place of the inherited items
     * list.
     */
    private List<FundZHBPorfolioBean> pendingItems = new ArrayList<>();
    /**
     * Either "ALL", which shows every row, or a value matched by substring against each bean's
     * group type.
     */
    private String groupFilter;

    /**
     * @param context    上下文
     * @param layoutId   布局
     * @param datas      列表数据
     */
    public ComboDragAdapter(Context context, int layoutId, List<FundZHBPorfolioBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final FundZHBPorfolioBean bean, final int position) {
        //在item布局中绑定忠实的数据
        TextView fname = holder.getTextView(R.id.drag_list_item_text);
        fname.setText(bean.getSubName());
        // Picks the font size from the name's display width. Up to 16 uses 18dip, 17 to 20 uses
        // 16dip, and anything wider uses 14dip. For example, a width of 18 gets 16dip.
        if (DisplayFormatUtil.displayWidthOf(bean.getSubName()) <= 16) {
            fname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (DisplayFormatUtil.displayWidthOf(bean.getSubName()) > 16 && DisplayFormatUtil.displayWidthOf(bean.getSubName()) <= 20) {
            fname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            fname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The name view gets a fixed width of nine wide characters plus 10dp, whatever font size
        // was chosen above.
        int textwidth = (int) (paint
                .measureText("国国国国国国国国国") + DeviceUtil.dpToPx(context, 10.0F));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fname.getLayoutParams();
        layoutParams.width = textwidth;
        fname.setLayoutParams(layoutParams);
        holder.getTextView(R.id.drag_list_item_code).setText(bean.getSubAccountNo());
        holder.getTextView(R.id.holding).setVisibility(View.GONE);

        final ImageView ivDel = holder.getImageView(R.id.iv_del);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable doubles as the selection state. A click flips it and adds the bean
                // to, or removes it from, selectedItems. The delete listener is then told after
                // every toggle, with the full item list.
                if (ivDel.getDrawable() == null) {
                    //点击前如果没有选中
                    EventLogger.logClick(context, "favor.mng.combo.sel");
                    ivDel.setImageResource(R.drawable.f_qt_012_2);
                    selectedItems.add(bean);
                } else {
                    //点击前已经选中
                    EventLogger.logClick(context, "favor.mng.combo.sel.cancel");
                    ivDel.setImageDrawable(null);
                    if (selectedItems.contains(bean)) {
                        selectedItems.remove(bean);
                    }
                }
                if (deleteListener != null) {
                    deleteListener.onDelete(items, bean, position);
                }
            }
        });
        //对选中状态进行判断
        if (selectedItems != null && selectedItems.contains(bean)) {
            ivDel.setImageResource(R.drawable.f_qt_012_2);
        } else {
            ivDel.setImageDrawable(null);
        }


        ImageView clockView = holder.getImageView(R.id.drag_time);
        clockView.setVisibility(View.GONE);

        final ImageView topView = holder.getImageView(R.id.drag_to_top);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topListener != null) {
                    // Looks up the bean by the position captured at bind time.
                    topListener.onTopClick(items, items.get(position), position);
                }
            }
        });

        holder.getImageView(R.id.drag_list_item_image).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.onDragStart(holder);
                }
                // Returning false lets the touch go on to other handlers after the drag has
                // started.
                return false;
            }
        });
        //设置哪些组合哪些要显示
        //某种类型的
        if (!groupFilter.equals("ALL")) {     //如果不是ALL
            // Hidden rows get zero width and height as well as GONE, so they take no space in the
            // list. Matching rows are restored to wrap_content height and full width.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (bean.getGroupType().contains(groupFilter)) {
                holder.itemView.setVisibility(View.VISIBLE);
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            } else {
                holder.itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            holder.itemView.setLayoutParams(params);
        }
    }

    public void setGroupFilter(String s) {
        groupFilter = s;
        FundLogger.debug("type:" + s);
    }

    public void setPendingItems(List<FundZHBPorfolioBean> pendingItems) {
        this.pendingItems = pendingItems;

    }

    @Override
    public void setAllSelected(boolean selected) {
        if (selected) {
            selectedItems.clear();
            selectedItems.addAll(pendingItems);
        } else {
            clearSelected();
        }
    }

}
