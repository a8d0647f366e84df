/*
 * A title bar with a left text button, three middle tabs and a right button; every click goes
 * through onClick, which forwards it to the OnButtonClickListener. A middle-tab click also marks
 * that tab selected, switches the right icon and shows or hides the left button, but only when a
 * listener is set.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

/**
 * 自选股页title
 */
public class SelfStockTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView leftTextView;
    /**
     * Index i here is the value passed to onMiddleButtonClick and selectMiddleTab.
     */
    private TextView[] middleTextViews;
    private ImageView rightButton;
    private OnButtonClickListener buttonClickListener;

    public SelfStockTitleBar(Context context) {
        this(context, null);
    }

    public SelfStockTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfStockTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_titlebar_selfstock, this);
        leftTextView = (TextView) findViewById(R.id.left_part_item);

        int ids[] = new int[]{R.id.middle_part_item1,
                R.id.middle_part_item2,
                R.id.middle_part_item3};
        middleTextViews = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            middleTextViews[i] = (TextView) (findViewById(ids[i]));
            middleTextViews[i].setOnClickListener(this);
        }
        rightButton = (ImageView) findViewById(R.id.right_button);

        leftTextView.setOnClickListener(this);
        // The click is taken on the right container, not on rightButton itself.
        findViewById(R.id.right_part_item).setOnClickListener(this);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    /**
     * 显示或隐藏左边按钮
     */
    public void setLeftButtonVisible(boolean isShow) {
        if (isShow) {
            leftTextView.setVisibility(VISIBLE);
        } else {
            leftTextView.setVisibility(GONE);
        }
    }

    /**
     * The index must be 0..2; the array access throws otherwise.
     */
    public TextView getMiddleTextView(int index) {
        return middleTextViews[index];
    }

    /**
     * Simulates a tap, so the listener and all selection side effects run as for a user click;
     * indexes at or above the count are ignored.
     */
    public void setWhichButtonClicked(int which) {
        if (middleTextViews != null && middleTextViews.length > which)
            middleTextViews[which].performClick();
    }

    /**
     * 选中第 {index}个按钮
     */
    public void selectMiddleTab(int index) {
        // Leaves exactly one tab selected; a negative index deselects all three, and one at or
        // above the count changes nothing.
        if (middleTextViews != null && index < middleTextViews.length) {
            for (int i = 0; i < middleTextViews.length; i++) {
                if (i == index) {
                    middleTextViews[i].setSelected(true);
                } else {
                    middleTextViews[i].setSelected(false);
                }
            }
        }
    }

    public ImageView getRightButton() {
        return rightButton;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.left_part_item) {
            if (buttonClickListener != null) {
                buttonClickListener.onLeftButtonClick();
            }
        } else if (viewId == R.id.middle_part_item1) {
            // All of these state changes sit inside the listener check, so without a listener
            // tapping a middle tab does nothing.
            if (buttonClickListener != null) {
                buttonClickListener.onMiddleButtonClick(0);
                selectMiddleTab(0);
                rightButton.setImageDrawable(ColorUtil.getDrawable(R.drawable.em_search_button));
                setLeftButtonVisible(true);
            }
        } else if (viewId == R.id.middle_part_item2) {
            if (buttonClickListener != null) {
                buttonClickListener.onMiddleButtonClick(1);
                selectMiddleTab(1);
                rightButton.setImageDrawable(ColorUtil.getDrawable(R.drawable.em_search_button));
                setLeftButtonVisible(true);
            }
        } else if (viewId == R.id.middle_part_item3) {
            if (buttonClickListener != null) {
                buttonClickListener.onMiddleButtonClick(2);
                selectMiddleTab(2);
                // The third tab uses a different right icon and hides the left button; tapping the
                // first or second restores both.
                rightButton.setImageDrawable(ColorUtil.getDrawable(R.drawable.plus_homefragment));
                setLeftButtonVisible(false);
            }
        } else if (viewId == R.id.right_part_item) {
            if (buttonClickListener != null) {
                buttonClickListener.onRightButtonClick();
            }
        }
    }

    // 内部class ///////////////////////////////////////////////////////////////////////////////////////

    public static interface OnButtonClickListener {
        void onLeftButtonClick();

        void onMiddleButtonClick(int which);

        void onRightButtonClick();
    }
}
