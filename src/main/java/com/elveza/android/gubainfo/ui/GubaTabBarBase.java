package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tabs built from titles by the subclass's getView. Clicking a tab (or
 * setItemClicked) selects it alone, tells each tab its state through stateChanged and reports the
 * selected tab to the listener.
 */
public abstract class GubaTabBarBase extends LinearLayout {

    public interface CheckedChangedListener {
        void onCheckedChanged(View view, int index);
    }

    protected List<View> mChildViewList = new ArrayList<View>();

    /** The selected tab, -1 before any. */
    protected int mCurrent = -1;

    private CheckedChangedListener mCheckedChangedListener;

    public GubaTabBarBase(Context context) {
        super(context);
    }

    public GubaTabBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTabs(String[] titleForItem) {
        removeAllViews();
        mChildViewList.clear();
        mCurrent = -1;
        if (titleForItem == null) {
            return;
        }
        for (int i = 0; i < titleForItem.length; i++) {
            final int index = i;
            View tab = getView(getContext(), titleForItem[i], i);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setItemClicked(index);
                }
            });
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            mChildViewList.add(tab);
            stateChanged(tab, false);
        }
    }

    /** Selects the tab at index and reports it; an index out of range changes nothing. */
    public void setItemClicked(int index) {
        if (index < 0 || index >= mChildViewList.size()) {
            return;
        }
        mCurrent = index;
        for (int i = 0; i < mChildViewList.size(); i++) {
            stateChanged(mChildViewList.get(i), i == index);
        }
        if (mCheckedChangedListener != null) {
            mCheckedChangedListener.onCheckedChanged(mChildViewList.get(index), index);
        }
    }

    public void setOnCheckedChangedListener(CheckedChangedListener listener) {
        mCheckedChangedListener = listener;
    }

    public abstract void stateChanged(View view, boolean isSelected);

    public abstract View getView(Context ctx, String title, int position);
}
