/*
 * Shows text clipped to one line height, with an arrow that expands it to all its lines and
 * collapses it again. setText fixes the collapsed height and decides whether the arrow appears.
 * onClick compares the current height with the collapsed height to pick a direction, animates the
 * arrow, and runs a custom animation that changes the text height on each frame. The container's
 * own click listener does the toggling, and setNewClickListener and restoreClickListener swap it
 * out and back.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

/**
 * 可展开收起的TextView
 */

public class PfExpandableTextView extends LinearLayout implements View.OnClickListener {

    private TextView contentView;
    private ImageView arrowView;
    /** 展开收起的图标动画 */
    private Animation expandAnimation, collapseAnimation;
    /** 收起时文本的高度 */
    private int collapsedHeight;

    public PfExpandableTextView(Context context) {
        super(context);
        init(context);
    }

    public PfExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_expandable_text_view, this);
        contentView = (TextView) findViewById(R.id.tv_content);
        arrowView = (ImageView) findViewById(R.id.iv_open_or_close);
        setOnClickListener(this);
        createAnimations();
    }

    private void createAnimations() {
        expandAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        expandAnimation.setDuration(200);
        // fillAfter keeps the arrow turned 180 degrees after expanding until clearAnimations or
        // the collapse animation resets it.
        expandAnimation.setFillAfter(true);
        collapseAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        collapseAnimation.setDuration(200);
        collapseAnimation.setFillAfter(true);
    }

    /**
     * 设置文本内容，
     * 同时根据内容多少，决定是否显示展开按钮
     */
    public void setText(String content) {
        // Clearing first drops any finished arrow rotation and any running height animation, so
        // new text starts collapsed with an unrotated arrow.
        clearAnimations();
        contentView.setText(content);
        collapsedHeight = contentView.getLineHeight();
        contentView.setHeight(collapsedHeight);
        // INVISIBLE rather than GONE keeps the arrow's space in the row; onClick uses the same
        // visibility test to refuse expanding single-line text.
        arrowView.setVisibility(contentView.getLineCount() <= 1 ? INVISIBLE : VISIBLE);
    }

    public void setTextColor(int color){
        contentView.setTextColor(color);
    }

    public String getText() {
        return contentView.getText().toString();
    }

    /** 设置新的点击事件，同时屏蔽自身的点击事件 */
    public void setNewClickListener(OnClickListener listener) {
        // Replacing the listener means onClick no longer runs, so the text cannot expand until
        // restoreClickListener is called.
        setOnClickListener(listener);
    }

    /** 恢复自身的点击事件 */
    public void restoreClickListener() {
        setOnClickListener(this);
    }

    private void clearAnimations() {
        contentView.clearAnimation();
        arrowView.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        if (arrowView.getVisibility() != VISIBLE) {
            return; // 无法展开，直接返回
        }
        // 确定应该增加的高度和动画
        clearAnimations();
        final int height, delta;
        int contentHeight = contentView.getHeight();
        // Expanding grows by one line height per extra line: line height 40 and 3 lines gives
        // delta 80, going from 40 to 120.
        if (contentHeight == collapsedHeight) {
            delta = collapsedHeight * (contentView.getLineCount() - 1);
            height = contentHeight;
            arrowView.startAnimation(expandAnimation);
        } else {
            // Collapsing uses a negative delta back to the collapsed height: from 120 with line
            // height 40, delta is -80.
            delta = collapsedHeight - contentHeight;
            height = contentHeight;
            arrowView.startAnimation(collapseAnimation);
        }

        // 计算动画
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At interpolatedTime 1 the height reaches height + delta exactly, which is how
                // the next click's equality test sees the new state.
                contentView.setHeight((int) (height + delta * interpolatedTime));
            }
        };
        animation.setDuration(200);
        contentView.startAnimation(animation);
    }
}
