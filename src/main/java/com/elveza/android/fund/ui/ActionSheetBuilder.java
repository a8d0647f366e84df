/*
 * Builds a bottom-sheet dialog whose content is one vertical LinearLayout. The constructor creates
 * that container and passes it straight to the dialog manager's bottom-view call, so rows added
 * later appear inside the Dialog it returns. Each add method appends to the same container in call
 * order. Text and button rows add a divider after themselves, while the cancel row adds an
 * 8dp-offset divider before itself and none after. clearViews empties the container and keeps the
 * same dialog.
 */
package com.elveza.android.fund.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * IOS的Action Sheet，品字型对话框，只需要添加每一个部分就行了
 * 
 */
public class ActionSheetBuilder {
    /**
     * Row height in dp. Each row converts it to pixels with dpToPx, so every text, button and
     * cancel row is 50dp tall.
     */
    private final int rowHeight = 50;
    /**
     * Sizes are applied with COMPLEX_UNIT_DIP, so 16 and 14 are dp-based, not scaled-pixel, text
     * sizes.
     */
    private final int largeTextSize = 16;
    private final int smallTextSize = 14;
    private DialogManager dialogFactory;
    private Dialog dialog;
    /**
     * Both colours are resolved once, when the builder is constructed, and reused for every row
     * added afterwards.
     */
    private final int textColor = DisplayFormatUtil.getColorRes(R.color.f_c7);
    private final int buttonTextColor = DisplayFormatUtil.getColorRes(R.color.f_c6);
    private LinearLayout container;

    public ActionSheetBuilder(Context context, DialogManager dialogFactory) {
        this.dialogFactory = dialogFactory;
        container = new LinearLayout(context);
        container.setBackgroundColor(context.getResources().getColor(R.color.grey_f5f5f5));
        container.setOrientation(LinearLayout.VERTICAL);
        // The dialog is obtained while the container is still empty. Rows added through this
        // builder are inserted into the same container object afterwards.
        dialog = dialogFactory.showBottomViewDialog(container);
        // The sheet can be dismissed with the back key or by touching outside it.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 返回Pop的Dialog对象
     * 
     * @return 对话框
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 清空创建的view，dialog依然是原先的
     */
    public void clearViews() {
        container.removeAllViews();
    }

    /**
     * 添加文字部分，该部分没有点击事件
     * 
     * @param text 显示的文字
     */
    public TextView addTextRow(String text) {
        TextView textView = new TextView(container.getContext());
        // A plain white background with no selector and no listener, so this row gives no pressed
        // feedback.
        textView.setBackgroundColor(Color.WHITE);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallTextSize);
        textView.setTextColor(textColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayFormatUtil.dpToPx(container.getContext(), rowHeight));
        container.addView(textView, params);
        // Every text row is followed by a zero-margin divider, so consecutive rows stack as row,
        // line, row, line.
        addDivider(0);
        return textView;
    }

    /**
     * 添加按钮并设置点击事件
     * 
     * @param text 按钮文字
     * @param clickListener 点击事件
     */
    public TextView addButtonRow(String text, View.OnClickListener clickListener) {
        TextView textView = new TextView(container.getContext());
        // The selector background gives the button pressed-state feedback, unlike the plain text
        // row.
        textView.setBackgroundResource(R.drawable.listview_selector);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
        textView.setTextColor(buttonTextColor);
        textView.setOnClickListener(clickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayFormatUtil.dpToPx(container.getContext(), rowHeight));
        container.addView(textView, params);
        addDivider(0);
        return textView;
    }

    /**
     * 添加分隔线
     * 
     * @param topMargin 上边距（dp）
     */
    public void addDivider(int topMargin) {
        View divider = new View(container.getContext());
        divider.setBackgroundColor(divider.getResources().getColor(R.color.grey_eeeeee));
        // The divider height is 1 raw pixel, not 1dp; only the top margin below is converted from
        // dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // A topMargin of 8 becomes 8dp of empty space above the line, where the container's grey
        // background shows through. A topMargin of 0 draws the line directly under the previous
        // row.
        params.setMargins(0, DisplayFormatUtil.dpToPx(container.getContext(), topMargin), 0, 0);
        container.addView(divider, params);
    }

    /**
     * 添加取消的按钮，未指定点击事件时点击关闭对话框
     * 
     * @param clickListener 点击事件，可为空
     */
    public TextView addCancelButton(View.OnClickListener clickListener) {
        // The 8dp gap visually separates the cancel button from the rows above it.
        addDivider(8);
        TextView textView = new TextView(container.getContext());
        textView.setBackgroundResource(R.drawable.listview_selector);
        textView.setText("取消");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeTextSize);
        textView.setTextColor(Color.BLACK);
        // With a null listener the button just dismisses the sheet. A supplied listener replaces
        // that behaviour entirely, so the caller's listener must dismiss the dialog itself if that
        // is wanted.
        textView.setOnClickListener(null == clickListener ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        } : clickListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayFormatUtil.dpToPx(container.getContext(), rowHeight));
        container.addView(textView, params);
        return textView;
    }

    /**
     * 添加RecyclerView
     * 
     * @param adapter 适配器
     * @param height 高度
     */
    public RecyclerView addRecyclerView(BeanAdapter adapter, int height) {
        // The divider goes above the list, so it separates the list from whatever row was added
        // before it.
        addDivider(0);
        RecyclerView recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext()));
        recyclerView.setAdapter(adapter);
        // The height is used as raw pixels, unlike rowHeight, so callers must convert dp
        // themselves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        container.addView(recyclerView, params);
        return recyclerView;
    }

    /**
     * 添加自己布局的View
     * 
     * @param view view
     */
    public View addView(View view) {
        // A null view is skipped and returned as is. A non-null view is added with the container's
        // default layout params.
        if (null != view) {
            container.addView(view);
        }
        return view;
    }
}
