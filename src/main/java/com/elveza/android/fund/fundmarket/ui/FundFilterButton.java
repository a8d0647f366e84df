/*
 * Shows a filter label with an arrow and switches its look between normal, selected and expanded.
 * The needframe attribute read in initView picks one of two layouts. setSelected and setExpanded
 * store their flags and both call setBackground, which repaints text color, arrow, cover and the
 * two background views from them. Text sizing calls are forwarded to the
 * FundAutoAdjustTextSizeTextView.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.FundAutoAdjustTextSizeTextView;
import com.elveza.android.fund.util.DisplayFormatUtil;

public class FundFilterButton extends RelativeLayout {

    private FundAutoAdjustTextSizeTextView textView;
    private ImageView arrowView;
    private View coverView;
    private View normalBackground;
    private View expandedBackground;

    /**
     * Read from the needframe XML attribute, default true; when false, setBackground returns at
     * once and only setExpanded's arrow image reacts to state.
     */
    private boolean needFrame = true;

    private boolean selectedState = false;

    private boolean expandedState = false;

    /**
     * No one-argument constructor exists, so the view is built from XML or with an AttributeSet.
     */
    public FundFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FundFilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FundFilterButton);
        needFrame = typedArray.getBoolean(R.styleable.FundFilterButton_needframe, true);
        // The TypedArray is recycled right after reading its one value, as the platform requires.
        typedArray.recycle();

        if (!needFrame) LayoutInflater.from(context).inflate(R.layout.f_subacc_filter_button, this);
        else LayoutInflater.from(context).inflate(R.layout.f_highend_filter_button, this);
        textView = (FundAutoAdjustTextSizeTextView) findViewById(R.id.textView);
        arrowView = (ImageView) findViewById(R.id.imageView);
        normalBackground = findViewById(R.id.background);
        expandedBackground = findViewById(R.id.backgroud_expanded);
        coverView = findViewById(R.id.cover);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Stores the flag without calling super, so the view's own selected state and any state-based
     * drawables stay unchanged.
     */
    @Override
    public void setSelected(boolean value) {
        selectedState = value;
        setBackground();
    }

    public void setBackground() {
        if (!needFrame) return;
        textView.setTextColor(DisplayFormatUtil.getColorRes(selectedState ? R.color.f_c1 : R.color.f_c8));
        arrowView.setVisibility(selectedState ? GONE : VISIBLE);
        // Expanded takes precedence: it shows the cover and the expanded background whatever
        // selectedState is, while text color and arrow visibility still follow selectedState. A
        // background resource of 0 clears the other background view.
        if (expandedState) {
            coverView.setVisibility(VISIBLE);
            normalBackground.setBackgroundResource(0);
            expandedBackground.setBackgroundResource(R.drawable.f_bg_filter_button_clicked);
        } else {
            coverView.setVisibility(GONE);
            expandedBackground.setBackgroundResource(0);
            normalBackground.setBackgroundResource(selectedState ? R.drawable.bg_button_red_round_corner : R.drawable.bg_button_grey_cccccc_round_corner);
        }
    }

    public void setExpanded(boolean value) {
        expandedState = value;
        // The arrow image is swapped even when needFrame is false, since this runs before
        // setBackground's early return.
        arrowView.setImageResource(expandedState ? R.drawable.qt_010_1_up : R.drawable.qt_010_1_down);
        setBackground();
    }

    public void setDefaultSize(int defaultSize) {
        textView.setDefaultSize(defaultSize);
    }

    public void setWordCount(int textCount) {
        textView.setWordCount(textCount);
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

}
