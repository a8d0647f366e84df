/*
 * Binds saved fund entries into a drag-sortable list built on DragListAdapter. Each row shows the
 * fund name and code, an optional holding tag, a selection toggle, a reminder clock, a move-to-top
 * button and a drag handle. The holding tag appears only when the stored preference allows it and
 * the fund code is in holdingCodes. The clock shows only on the page types "0", "1234" and "10".
 * Selection is kept in the inherited selectedItems list, and each toggle is logged with the fund
 * code. convert reads pageType without a null check, so the constructor must be given a non-null
 * value.
 */
package com.elveza.android.fund.fundmarket.adapter.drag;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.adapter.RecyclerViewHolder;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.retrofit.bean.FundSelfOperBean;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.List;

public class DragFundAdapter extends DragListAdapter<FundSelfOperBean> {
    /**
     * Fund codes matched against each bean's code to decide whether the holding tag shows. A null
     * list means no tag is shown.
     */
    private List<String> holdingCodes = new ArrayList<>();
    private String pageType;
    private boolean showHolding = true;

    public DragFundAdapter(Context context, int layoutId, String pageType, List<FundSelfOperBean> datas,
                           List<String> holdingCodes) {
        super(context, layoutId, datas);
        this.pageType = pageType;
        this.holdingCodes = holdingCodes;

        // Starts from the stored preference, which defaults to true. setShowHolding can change it
        // later.
        showHolding = SharedPrefsHelper.getPreferences(context).getBoolean("porfolio_holding_button", true);
    }

    @Override
    protected void convert(final RecyclerViewHolder holder, final FundSelfOperBean bean, final int position) {
        //在item布局中绑定忠实的数据

        String fName = bean.getFname();
        TextView fname = holder.getTextView(R.id.drag_list_item_text);
        fname.setText(bean.getFname());
        // Uses the same size tiers as the combo list. Up to 16 uses 18dip, 17 to 20 uses 16dip,
        // and anything wider uses 14dip.
        if (DisplayFormatUtil.displayWidthOf(fName) <= 16) {
            fname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        } else if (DisplayFormatUtil.displayWidthOf(fName) > 16 && DisplayFormatUtil.displayWidthOf(fName) <= 20) {
            fname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            fname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        Paint paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        int textwidth = (int) (paint
                .measureText("国国国国国国国国国") + DeviceUtil.dpToPx(context, 10.0F));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fname.getLayoutParams();
        layoutParams.width = textwidth;
        fname.setLayoutParams(layoutParams);
        holder.getTextView(R.id.drag_list_item_code).setText(bean.getFcode());
        //在标记被持有基金之前要先把之前的数据清除掉。
        TextView holdingView = holder.getTextView(R.id.holding);

        // Every branch sets the visibility, so a recycled row never keeps the previous bean's tag.
        // INVISIBLE rather than GONE keeps the tag's space, so the row layout stays aligned.
        if (showHolding) {
            if (holdingCodes != null && bean != null
                    && holdingCodes.contains(bean.getFcode())) {
                DisplayFormatUtil.applyTextColorBackground(context, holdingView);
                holdingView.setVisibility(View.VISIBLE);
            } else {
                holdingView.setVisibility(View.INVISIBLE);
            }
        } else {
            holdingView.setVisibility(View.INVISIBLE);
        }
        final ImageView ivDel = holder.getImageView(R.id.iv_del);
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null drawable means not selected. Each toggle logs a different event with the
                // fund code, updates selectedItems, and then tells the delete listener.
                if (ivDel.getDrawable() == null) {
                    //点击前如果没有选中
                    EventLogger.logContextEvent(context, "favor.manage.xzjj", "5", bean.getFcode());
                    ivDel.setImageResource(R.drawable.f_qt_012_2);
                    selectedItems.add(bean);
                } else {
                    //点击前已经选中
                    EventLogger.logContextEvent(context, "favor.manage.qxxz", "5", bean.getFcode());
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
        //仅在这几种页面类型下显示提醒按钮
        if (pageType.equals("0") || pageType.equals("1234") || pageType.equals("10")) {
            clockView.setVisibility(View.VISIBLE);

            // The alternate clock image is used only when the user pass flag is set and isRemind
            // equals "1". In that case getIsRemind must not return null.
            if (FundUserManager.getInstance().loadPassFlag()) {
                if(bean.getIsRemind().equals("1")){
                    clockView.setImageResource(R.drawable.f_drag_time2);
                }else{
                    clockView.setImageResource(R.drawable.f_drag_time);
                }
            } else {
                clockView.setImageResource(R.drawable.f_drag_time);
            }
        } else {
            clockView.setVisibility(View.GONE);
        }
        // The click listener is attached even when the clock is hidden. It reports the bean found
        // by the bind-time position.
        clockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remindListener != null) {
                    remindListener.onRemindClick(items, items.get(position), position);
                }
            }
        });

        final ImageView topView = holder.getImageView(R.id.drag_to_top);
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topListener != null) {
                    topListener.onTopClick(items, items.get(position), position);
                }
            }
        });

        // The drag starts on touch down of the handle. Returning false lets other handlers still
        // see the event.
        holder.getImageView(R.id.drag_list_item_image).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.onDragStart(holder);
                }
                return false;
            }
        });
    }

    /**
     * Takes effect the next time rows are bound.
     */
    public void setShowHolding(boolean showHolding) {
        this.showHolding = showHolding;
    }
}
