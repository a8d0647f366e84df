/*
 * Lays tag views out on a single row, left to right, and drops every tag that would not fit in the
 * width left after padding. onMeasure and onLayout walk the children in the same order with the
 * same occupied width per child (margins plus viewSpacing), and both stop at the first child that
 * overflows. setTagData rebuilds the children from a tag list.
 */
package com.elveza.android.gubainfo.qa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.V2.TagData;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 先标签高度一样，如果先不满足需求再改进
 */
public class QATagFlowLayout extends ViewGroup {
    /**
     * Gap added after every child, the last one included, when summing the row's width; 0 by
     * default.
     */
    private int viewSpacing = 0;
    private Context mContext;

    public QATagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public QATagFlowLayout(Context context) {
        this(context,null);
    }

    public QATagFlowLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //获取测量模式和建议宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // In every mode, the spec size is the row's width limit; the mode only decides whether it
        // is also the result.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        //获取子View个数
        int count = getChildCount();
        //用于计算自身的宽度
        int measureWidth = 0;
        //用于计算自身的高度
        int measureHeight = 0;
        //用于存储每一行的宽度
        int lineWidth = 0;

        for (int i = 0; i < count; i++) {
           View view = getChildAt(i);

           // GONE children are neither measured nor counted, so they take no room in the row.
           if (view.getVisibility() == GONE){
               continue;
           }else {
               measureChild(view,widthMeasureSpec,heightMeasureSpec);
           }
            //判断剩余控件是否还能摆放下
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();

            //子View占据的宽度
            int childWidth = viewWidth + layoutParams.leftMargin+ layoutParams.rightMargin+viewSpacing ;
            //子View占据的高度
            int childHeight = viewHeight + layoutParams.topMargin+ layoutParams.bottomMargin;

            // Example: with available width 300 and children 100 wide plus spacing 10, each takes
            // 110; after two children lineWidth is 220, and a third would make 330 > 300, so
            // measuring stops and later children are not measured.
            if (lineWidth+childWidth > (width-getPaddingLeft()-getPaddingRight())){
                //不能摆放下，停止测量
                break;
            }else {
                lineWidth += childWidth;
                measureWidth = Math.max(measureWidth,lineWidth);
                // All tags share one row, so the height is the tallest fitting child including its
                // vertical margins.
                measureHeight = Math.max(measureHeight,childHeight);
            }
        }

        //计算自身大小
        int resultWidth = widthMode == MeasureSpec.EXACTLY?width:(measureWidth+getPaddingLeft()+getPaddingRight());
        // With EXACTLY the parent's size wins; otherwise the size wraps the fitting children plus
        // padding, e.g. 220 plus padding in the example above.
        int resultHeight = heightMode == MeasureSpec.EXACTLY?height:(measureHeight+getPaddingTop()+getPaddingBottom());

        setMeasuredDimension(resultWidth,resultHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int viewLeft = 0;

        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE){
                continue;
            }
            //计算布局参数
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            //子View占据的宽度
            int childWidth = viewWidth + layoutParams.leftMargin+ layoutParams.rightMargin+viewSpacing ;
            //子View占据的高度
            int childHeight = viewHeight + layoutParams.topMargin+ layoutParams.bottomMargin;

            // Uses the laid-out width and stops at the first child that does not fit, leaving it
            // and every later child without a position from this pass.
            if (viewLeft+childWidth <= (this.getWidth()-getPaddingLeft()-getPaddingRight())){
                int viewL = viewLeft+getPaddingLeft()+layoutParams.leftMargin;
                // Every child starts at the top padding plus its own top margin, so tags of
                // different heights are top-aligned.
                int viewT = getPaddingTop()+layoutParams.topMargin;
                int viewR = viewL+viewWidth;
                int viewB = viewT+viewHeight;
                view.layout(viewL,viewT,viewR,viewB);
                viewLeft =viewLeft+childWidth;
            }else {
                break;
            }

        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated with this layout as parent get MarginLayoutParams, which both passes
        // cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public void setViewSpacing(int viewSpacing){
        this.viewSpacing = viewSpacing;
    }

    public void setTagData(List<TagData> data){
        // Old tags are cleared first, so a null or empty list leaves the layout empty.
        this.removeAllViews();
        if (data!=null && data.size()>0){
            for (int i = 0; i < data.size(); i++) {
                TagData tagData = data.get(i);
                // Null tags, and tags whose name StringUtil does not report as non-empty, are
                // skipped rather than shown blank.
                if (tagData==null || !StringUtil.isNotEmpty(tagData.getName())){
                    continue;
                }
                // Inflated with this layout as parent but not attached, so the item's XML params
                // come from generateLayoutParams before addView.
                View tagItem = LayoutInflater.from(mContext).inflate(R.layout.gb_qa_home_hot_replier_tag_item_view,this,false);
                TextView tagItemTv = (TextView) tagItem .findViewById(R.id.tagItem);
                tagItemTv.setText(tagData.getName());
                tagItemTv.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.gb_qa_home_hot_replier_tag_bg));
                this.addView(tagItem);
            }
        }
    }
}
