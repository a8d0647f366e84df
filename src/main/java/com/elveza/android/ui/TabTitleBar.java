/*
 * A title bar that inflates a layout with a left and a right text button around a radio group of
 * segment-style tabs. Tab labels and text size come from styled attributes at construction, or
 * from setTabs later. Each label becomes a RadioButton inserted at the front of the group, with a
 * left, middle or right background by position. A check-change listener turns the checked button
 * into its child index and passes it to the registered OnTabSelectedListener, so that index is
 * also the tab's position in tabButtons.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.DensityUtil2;

public class TabTitleBar extends LinearLayout {

    /**
     * A null array, or one with fewer than two labels, builds no tabs.
     */
    private CharSequence[] tabTexts; // 顶部版块的文字数组

    private TextView leftButton, rightButton; // 左按钮 右按钮

    private RadioButton[] tabButtons; // 每个版块的按钮

    private RadioGroup tabGroup; // button group

    private OnTabSelectedListener tabSelectedListener; // 版块选择后的listener

    private final int defaultTextSize = DensityUtil2.dpToPx(15.0F);

    private final int fixedHeight = 72;

    /**
     * Held in pixels, because getDimensionPixelSize returns pixels and createTabButton applies the
     * value with COMPLEX_UNIT_PX.
     */
    private int textSize = defaultTextSize;

    public TabTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray tary = context.obtainStyledAttributes(attrs,
                R.styleable.TabTitleBar);
        tabTexts = tary.getTextArray(R.styleable.TabTitleBar_text_arr);
        textSize = tary.getDimensionPixelSize(R.styleable.TabTitleBar_text_size, defaultTextSize);
        // Both attribute values are copied into fields before the TypedArray is recycled.
        tary.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_tabtitlebar, this);

        setBackgroundResource(R.color.board_view_color);

        tabGroup = (RadioGroup) findViewById(R.id.tab_group);

        // Tabs are built only for two or more labels, so the first and last buttons are always
        // different. Three labels get left, middle and right backgrounds, and two get left and
        // right.
        if (tabTexts != null && tabTexts.length > 1) {
            tabButtons = new RadioButton[tabTexts.length];

            for (int i = 0; i < tabTexts.length; i++) {
                RadioButton button = createTabButton(tabTexts[i].toString());
                tabButtons[i] = button;
                tabGroup.addView(button, i);
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.titlebar_left_item_selector);
                } else if (i == tabTexts.length - 1) {
                    button.setBackgroundResource(R.drawable.titlebar_right_item_selector);
                } else {
                    button.setBackgroundResource(R.drawable.titlebar_middle_item_selector);
                }
            }
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1, which is skipped. The isChecked test limits the callback
                // to the button that just became checked.
                if (checkedId != -1) {
                    RadioButton button = (RadioButton) group.findViewById(checkedId);
                    if (button.isChecked() && tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(tabGroup
                                .indexOfChild(button));
                    }
                }
            }
        });

        leftButton = (TextView) findViewById(R.id.leftbtn);
        rightButton = (TextView) findViewById(R.id.rightbtn);

    }

    public int getTabCount() {
        // Returns -1, not 0, when no tabs were built.
        return tabButtons != null ? tabButtons.length : -1;
    }

    /**
     * selectedIndex must be in 0 to getTabCount() - 1, or the array access throws. Clearing first
     * means that selecting the tab that is already checked still fires the listener again.
     */
    public void setSelectedTabIndex(int selectedIndex) {
        tabGroup.clearCheck();
        if (tabButtons != null && tabButtons[selectedIndex] != null) {
            tabButtons[selectedIndex].setChecked(true);
        }
    }

    public void setLeftBtnOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonAction(OnClickListener listener, String text) {
        rightButton.setOnClickListener(listener);
        rightButton.setText(text);
    }

    public void setTabs(String[] tabs) {
        // A null array, or one with fewer than two entries, leaves the current buttons in place,
        // but the listener below is still reinstalled.
        if (tabs != null && tabGroup != null && tabs.length > 1) {
            if (tabButtons != null) {
                // Only buttons created by this class are removed, so any other children of the
                // group stay.
                for (RadioButton old : tabButtons) {
                    tabGroup.removeView(old);
                }
            }
            // The new buttons go in at indices 0..n-1, so the child index the listener reports
            // still matches the tab index.
            tabButtons = new RadioButton[tabs.length];
            for (int i = 0; i < tabs.length; i++) {
                RadioButton button = createTabButton(tabs[i]);
                tabButtons[i] = button;
                tabGroup.addView(button, i);
                if (i == 0) {
                    button.setBackgroundResource(R.drawable.titlebar_left_item_selector);
                } else if (i == tabs.length - 1) {
                    button.setBackgroundResource(R.drawable.titlebar_right_item_selector);
                } else {
                    button.setBackgroundResource(R.drawable.titlebar_middle_item_selector);
                }
            }
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId != -1) {
                    RadioButton button = (RadioButton) group.findViewById(checkedId);
                    if (button.isChecked() && tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(tabGroup
                                .indexOfChild(button));
                    }
                }
            }
        });
    }

    public void setOnTabItemSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * Builds one tab. The transparent button drawable hides the radio circle, the button fills the
     * group's height, and its width wraps the label.
     */
    private RadioButton createTabButton(String text) {
        RadioButton button = new RadioButton(getContext());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.MATCH_PARENT);

        button.setButtonDrawable(getResources().getDrawable(
                android.R.color.transparent));
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTextColor(getResources().getColorStateList(R.color.tabtitlebar_text_color));
        button.setLayoutParams(params);

        return button;
    }

    /**
     * Receives the zero-based position of the newly checked tab.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
