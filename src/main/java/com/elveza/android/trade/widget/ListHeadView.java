package com.elveza.android.trade.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * Header row of TextViews, one per title, with the first column left-aligned and the rest
 * right-aligned.
 */
public class ListHeadView extends LinearLayout {
    private String[] titles;
    private List<HeadCell> cells;
    private List<TextView> cellViews;
    private int[] weights;
    private int textColor = Color.BLACK;
    private float textSize = 14;

    public ListHeadView(Context context) {
        this(context, null);
    }

    public ListHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListHeadView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.ListHeadView);
        // Read in px and converted to sp. A missing or zero value keeps 14sp.
        int size = a.getLayoutDimension(R.styleable.ListHeadView_itemTextSize, 0);
        if(size != 0)
            this.textSize = DisplayUtil.px2sp(size);
        else
            this.textSize = 14;
        // Resolved through skin resources. The default is em_skin_color_16.
        this.textColor = SkinManager.getSkinResources().getColor(a.getResourceId(R.styleable.ListHeadView_itemTextColor, R.color.em_skin_color_16));
        a.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DisplayUtil.dip2px(15), 0, DisplayUtil.dip2px(15), 0);
    }

    /**
     * 设置标题文字
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
        // Existing views are reused only when the new title count matches. Otherwise they are
        // removed and new ones are created.
        cells = HeadCellFactory.createCells(titles);
        bindCells(cells);
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
        // Before setTitles, cells is null. This only stores the value, which applies when titles
        // are bound.
        bindCells(cells);
    }

    /**
     * 设置文字大小
     */
    public void setTextSize(float sp) {
        this.textSize = sp;
        bindCells(cells);
    }

    /**
     * 设置权重
     */
    public void setWeights(int[] weights){
        this.weights = weights;
        // Weights are applied only when views are created. With an unchanged count, existing views
        // keep their layout params.
        bindCells(cells);
    }

    public void bindCells(List<HeadCell> cells){
        if(cells == null) return;
        if(cellViews == null) cellViews = new ArrayList<>();
        // Same count: restyle the existing views in place. Otherwise replace them with a fresh set.
        if(cellViews.size() == cells.size()){
            for (int i = 0; i < cellViews.size(); i++) {
                applyCell(cellViews.get(i),cells.get(i),i);
            }
        }else{
            for (TextView view : cellViews) removeView(view);
            cellViews.clear();
            for (int i = 0; i < cells.size(); i++) {
                TextView textView =  new TextView(getContext());
                applyCell(textView,cells.get(i),i);
                LayoutParams layoutParams = null;

                // 设置动态权重
                if(weights != null && weights.length == cells.size()){
                    layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weights[i]);
                }else{
                    layoutParams = new LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                }
                textView.setLayoutParams(layoutParams);

                addView(textView);
                cellViews.add(textView);
            }
        }
    }

    private void applyCell(TextView textView,HeadCell cell,int position) {
        if(cell == null) return;
        // -1 marks no override, so an override of -1 (opaque white) acts as none.
        int textColor = cell.textColorOverride != -1?cell.textColorOverride:this.textColor;
        textView.setTextColor(textColor);
        int gravity;
        // 首列左对齐，其余列右对齐
        if(position == 0){
            gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        }else{
            gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
        }
        textView.setGravity(gravity);
        // The override is in sp, like textSize.
        float textSize = cell.textSizeOverride != -1?cell.textSizeOverride:this.textSize;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setText(cell.text);
        textView.setOnClickListener(cell.clickListener);
        textView.setCompoundDrawablesWithIntrinsicBounds(cell.drawableLeft
                ,cell.drawableTop,cell.drawableRight,cell.drawableBottom);
        textView.setCompoundDrawablePadding(cell.drawablePadding);
        // backgroundColor defaults to 0, which is transparent.
        textView.setBackgroundColor(cell.backgroundColor);
    }


    public static class HeadCell {
        public String text;

        public View.OnClickListener clickListener;

        public int drawableLeft = 0;
        public int drawableTop = 0;
        public int drawableRight = 0;
        public int drawableBottom = 0;
        public int drawablePadding = 0;
        public int textColorOverride = -1;
        public int textSizeOverride = -1;
        public int gravity = Gravity.CENTER;
        public int backgroundColor;
    }

    public static class HeadCellFactory {
        /**
         * Null titles give an empty list, so no views are created.
         */
        public static List<HeadCell> createCells(String [] titles){
            List<HeadCell> cells = new ArrayList<>();
            if (titles != null) {
                for(String title:titles){
                    HeadCell headCell = new HeadCell();
                    headCell.text = title;
                    cells.add(headCell);
                }
            }
            return cells;
        }
    }
}
