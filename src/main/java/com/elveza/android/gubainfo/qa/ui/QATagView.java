/*
 * A TextView styled as a QA tag on construction: every constructor ends in initView, which applies
 * the skinned text color, a fixed text size, wrap-content params and the tag background.
 */
package com.elveza.android.gubainfo.qa.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

/**
 * desc:公用TagView
 */

public class QATagView extends TextView {

    /**
     * Converted from 11 dp to pixels once, when the class loads.
     */
    public static final int TEXT_SIZE = DensityUtil2.dpToPx(11.0f);

    public QATagView(Context context) {
        this(context,null);
    }

    public QATagView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public QATagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3_1));
        // The pixel unit keeps the already converted size from being scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Unlike the text color, the background comes from the view's own resources, not from
        // SkinManager.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.gb_qa_home_hot_replier_tag_bg));
    }
}
