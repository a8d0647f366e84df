/*
 * Draws a row of four option buttons plus a "more" slot, and reports which field the user picks.
 * setCurrentFundtab supplies a FundTabType whose BOTTOM_TEXT gives the labels and whose
 * BOTTOM_FIELD gives the field names, and builds a BottomSelectPopup from the full BOTTOM_TEXT
 * array. Each tap on a button or popup item is styled by highlightIndex and reported to
 * OnBottomSelectListener as an overall index and field name. selectedIndex is shared by taps, the
 * popup and setBottomSelected, so choosing the current index again restyles nothing.
 */
package com.elveza.android.fund.fundmarket.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.FundTabType;

/**
 * 底部分类选择控件：4个选项按钮加一个“更多”按钮
 */
public class FundBottomTimeAxis extends LinearLayout {
    /**
     * Slots 0 to 3 are the option buttons and slot 4 is the label inside the more area;
     * highlightIndex and resetBottomStyles treat slot 4 as the last element (length - 1).
     */
    public TextView[] mBottomView = new TextView[5];
    private FundTabType tabType;
    private LinearLayout moreLayout;// 更多的父容器
    private BottomSelectPopup bottomSelectPopup;

    public FundBottomTimeAxis(Context context) {
        super(context);
        initView(context);
    }

    public FundBottomTimeAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundBottomTimeAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Kept for the popup, drawable lookups and event logging after construction.
     */
    private Context context;

    /**
     * Shared by all three constructors: inflates the layout into this view and wires one listener
     * to every slot. Clicking is then turned off for slot 4, because setOnClickListener had just
     * made it clickable; opening the popup is handled by the moreLayout listener.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater mLayoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.f_layout_bottom_time, this);

        mBottomView[0] = (TextView) findViewById(R.id.bottom_btn1);
        mBottomView[1] = (TextView) findViewById(R.id.bottom_btn2);
        mBottomView[2] = (TextView) findViewById(R.id.bottom_btn3);
        mBottomView[3] = (TextView) findViewById(R.id.bottom_btn4);
        mBottomView[4] = (TextView) findViewById(R.id.bottom_btn5);
        moreLayout = (LinearLayout) findViewById(R.id.bottom_btn5_layout);

        mBottomView[0].setOnClickListener(clickListener);
        mBottomView[1].setOnClickListener(clickListener);
        mBottomView[2].setOnClickListener(clickListener);
        mBottomView[3].setOnClickListener(clickListener);
        mBottomView[4].setOnClickListener(clickListener);
        mBottomView[4].setClickable(false);
        moreLayout.setOnClickListener(clickListener);

        this.setClickable(true);
    }

    /**
     * 更新底部的时间轴,4个底部选项标题,和更多里面的标题
     */
    public void updateBottom(final FundTabType tabType) {
        // A new popup is built on each call and takes the event key current at this moment, so
        // setLogEvent must run before this to affect the popup's events. Popup positions are
        // offsets past the four fixed buttons: position 2 reports index 6 and BOTTOM_FIELD[6].
        bottomSelectPopup = new BottomSelectPopup(context, tabType.getBOTTOM_TEXT());
        bottomSelectPopup.setEventKey(logEvent);
        bottomSelectPopup.setSelectListener(new BottomSelectPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    listener.onItemSelected(position + 4, tabType.getBOTTOM_FIELD()[position + 4]);
                }
                highlightIndex(position + 4);
            }
        });
        // Reads the tabType field, which setCurrentFundtab assigns just before calling here.
        setBottomText();
    }

    /**
     * Starts at -1 with nothing styled, so any first index, including 0, is highlighted.
     */
    private int selectedIndex = -1;

    /**
     * Must be called before any tap, since the click handler reads tabType and bottomSelectPopup,
     * which are null until then.
     */
    public void setCurrentFundtab(FundTabType tabType) {
        this.tabType = tabType;
        updateBottom(this.tabType);
    }

    /**
     * Matches the tapped view by id. Buttons 0 to 3 highlight first, then report their field. A
     * tap landing on slot 4 itself only highlights and reports nothing. The more area opens the
     * popup marked with the current selectedIndex and logs logEvent plus ".more".
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == mBottomView[0].getId()) {
                highlightIndex(0);
                if (listener != null) {
                    listener.onItemSelected(0, tabType.getBOTTOM_FIELD()[0]);
                }
            } else if (view.getId() == mBottomView[1].getId()) {
                highlightIndex(1);
                if (listener != null) {
                    listener.onItemSelected(1, tabType.getBOTTOM_FIELD()[1]);
                }
            } else if (view.getId() == mBottomView[2].getId()) {
                highlightIndex(2);
                if (listener != null) {
                    listener.onItemSelected(2, tabType.getBOTTOM_FIELD()[2]);
                }
            } else if (view.getId() == mBottomView[3].getId()) {
                highlightIndex(3);
                if (listener != null) {
                    listener.onItemSelected(3, tabType.getBOTTOM_FIELD()[3]);
                }
            } else if (view.getId() == mBottomView[4].getId()) {
                highlightIndex(4);
            } else if (view.getId() == moreLayout.getId()) {
                bottomSelectPopup.setSelectedIndex(selectedIndex);
                bottomSelectPopup.showAtBottom(FundBottomTimeAxis.this);
                EventLogger.logClick(context, logEvent + ".more");
            }
        }
    };

    public interface OnBottomSelectListener {
        void onItemSelected(int index, String fieldName);
    }

    private OnBottomSelectListener listener;

    public void setBottomTimeAxisSelectedListener(OnBottomSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Default event key prefix, used by the popup and by the more-click log.
     */
    private String logEvent = "jjph.gdzq";

    public void setLogEvent(String logEvent) {
        this.logEvent = logEvent;
    }

    /**
     * Does nothing until setCurrentFundtab has created the popup.
     */
    public void hideMoreView() {
        if (bottomSelectPopup != null) {
            bottomSelectPopup.dismiss();
        }
    }

    /**
     * Expects BOTTOM_TEXT to hold at least four labels; slot 4 starts with the fixed "更多" caption.
     */
    private void setBottomText() {
        if (mBottomView != null) {
            for (int i = 0; i < 4; i++) {
                mBottomView[i].setText(tabType.getBOTTOM_TEXT()[i]);
            }
            mBottomView[4].setText("更多");
        }
    }

    /**
     * 选中第几个选项 0~3 底部的4个按钮，4代表更多按钮，-1 取消所有选中
     */
    public void setBottomSelected(int curIndex) {
        // Ignored before a tab is set, so early calls neither throw nor change selectedIndex.
        if (tabType == null || tabType.getBOTTOM_TEXT() == null) {
            return;
        }
        // -1 clears the selection directly instead of going through highlightIndex, which rejects
        // negative indexes.
        if (curIndex == -1) {
            selectedIndex = -1;
            resetBottomStyles();
        } else if (curIndex < 0 || curIndex >= tabType.getBOTTOM_TEXT().length) {
            return;
        } else
            highlightIndex(curIndex);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void highlightIndex(int curIndex) {
        if (curIndex < 0) {
            return;// 不允许当前索引为负数
        }
        if (selectedIndex == curIndex) {
            return;
        }
        // selectedIndex keeps the real index while curIndex is clamped to slot 4: selecting 7
        // stores 7 and styles the more slot.
        selectedIndex = curIndex;
        if (curIndex > 4) {
            curIndex = 4;
        }
        // All slots are reset first, so only the chosen one ends up highlighted.
        resetBottomStyles();
        if (curIndex == 0) {
            // 如果是第一个，左圆角
            mBottomView[curIndex].setBackgroundResource(R.drawable.bg_bottom_btn_left_clicked);
            mBottomView[curIndex].setSelected(true);
        } else if (curIndex == mBottomView.length - 1) {
            moreLayout.setBackgroundResource(R.drawable.bg_bottom_btn_right_clicked);

            // 选中的是更多里的选项时，将其标题（最多两个字）显示在更多位置上
            String selectedBtnText = tabType.getBOTTOM_TEXT()[selectedIndex].trim();
            if (selectedBtnText.length() > 2) {
                selectedBtnText = selectedBtnText.substring(0, 2);
            }
            mBottomView[4].setText(selectedBtnText);

            mBottomView[4].setSelected(true);

            // 如果是最后一个，右圆角
            Drawable moreImgdrawable = context.getResources().getDrawable(R.drawable.fund_rank_arraw_down_white);
            moreImgdrawable.setBounds(0, 0, moreImgdrawable.getMinimumWidth(), moreImgdrawable.getMinimumHeight());
            mBottomView[4].setCompoundDrawables(null, null, moreImgdrawable, null);

        } else {
            mBottomView[curIndex].setSelected(true);
            mBottomView[curIndex].setBackgroundResource(R.drawable.bg_bottom_btn_center_clicked);
        }
        mBottomView[curIndex].setTextColor(Color.parseColor("#FFFFFF"));

    }

    /**
     * 重置所有bottom的样式
     */
    private void resetBottomStyles() {
        // Restores every slot: default backgrounds (the more slot's on moreLayout), the black
        // arrow and "更多" caption on slot 4, unselected state and grey text.
        for (int i = 0; i < mBottomView.length; i++) {
            if (i == 0) {
                // 如果是第一个，左圆角
                mBottomView[i].setBackgroundResource(R.drawable.bg_bottom_btn_left_default);
                mBottomView[i].setSelected(false);
            } else if (i == mBottomView.length - 1) {
                // 如果是最后一个，右圆角
                Drawable moreImgdrawable = context.getResources().getDrawable(R.drawable.fund_rank_arraw_down_black);
                moreImgdrawable.setBounds(0, 0, moreImgdrawable.getMinimumWidth(), moreImgdrawable.getMinimumHeight());
                mBottomView[4].setCompoundDrawables(null, null, moreImgdrawable, null);
                mBottomView[4].setText("更多");
                mBottomView[4].setSelected(false);
                moreLayout.setBackgroundResource(R.drawable.bg_bottom_btn_right_default);
            } else {
                mBottomView[i].setBackgroundResource(R.drawable.bg_bottom_btn_center_default);
                mBottomView[i].setSelected(false);
            }
            mBottomView[i].setTextColor(Color.parseColor("#999999"));

        }
    }

}
