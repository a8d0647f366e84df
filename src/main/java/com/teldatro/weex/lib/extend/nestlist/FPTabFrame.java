/*
 * A horizontally scrolling tab strip. Every tab added through addView(View, int) goes into one
 * inner WXFrameLayout, gets its index as its tag, and reports that index to the
 * OnTabItemClickListener when clicked. scrollToTab compares the screen positions of a tab and the
 * strip, and scrolls just far enough to bring an off-screen tab into view.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.taobao.weex.ui.view.WXFrameLayout;

public class FPTabFrame extends HorizontalScrollView {

    private WXFrameLayout tabContainer;
    private OnTabItemClickListener listener;
    private int nextTabId = 0;


    public FPTabFrame(@NonNull Context context,
                      @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContainer();
    }

    public FPTabFrame(@NonNull Context context) {
        this(context, null);
    }

    public FPTabFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public interface OnTabItemClickListener {
        void onTabItemClicked(int position);
    }

    public void setOnItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The container is added with addView(View, LayoutParams), which does not go through the
     * override below. It therefore becomes the scroll view's own child, and later tabs go inside
     * it.
     */
    private void initContainer() {
        FrameLayout.LayoutParams tabParams = new FrameLayout.LayoutParams(-1, -1);
        tabContainer = new WXFrameLayout(getContext());
        addView(tabContainer, tabParams);
    }

    public void scrollToTab(int curIndex){

        // curIndex must be a valid tab index, and the strip's layout params must be margin params,
        // for the steps below to work.
        View childAt = tabContainer.getChildAt(curIndex);
        //需要滚动的水平距离
        int left = 0;

        int[] positions1 = new int[2];

        childAt.getLocationOnScreen(positions1);

        int[] positionsParent = new int[2];

        getLocationOnScreen(positionsParent);

        // Example: the strip sits at screen x 0 and is 400 wide, and the tab sits at x 350 and is
        // 100 wide. The tab overhangs the right edge by 50, so the strip scrolls 50 to the right.
        // A fully visible tab leaves left at 0.
        if (positions1[0] < positionsParent[0]) {
            //子 view在父view可见区域左外侧
            left = positions1[0] - positionsParent[0] - getPaddingLeft()
                    - ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin;
        } else if (positions1[0] + childAt.getMeasuredWidth() > getMeasuredWidth()
                + positionsParent[0]) {
            //子view在父view可见区域右外侧
            left = positions1[0] + childAt.getMeasuredWidth() - getMeasuredWidth()
                    - positionsParent[0];
        }
        smoothScrollBy(left, 0);
    }

    @Override
    public void addView(View child, int index) {
        // Before initContainer has run, the container is null and the child is dropped.
        if (child == null || tabContainer == null) {
            return;
        }
        // An index at or past the end becomes -1, which appends the tab.
        if(index >=tabContainer.getChildCount()){
            index = -1;
        }
        if(index == -1){
            tabContainer.addView(child);
        }else {
            tabContainer.addView(child,index);
        }
        // Every tab is tagged with its current index, so tags stay in step after an insertion.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setTag(i);
        }
        nextTabId = tabContainer.getChildCount();
        // Only the new child gets a listener here. Older tabs keep theirs, and every listener
        // reads its tab's tag at click time.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabItemClicked((Integer) v.getTag());
                }
            }
        });
    }
}
