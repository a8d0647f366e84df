/*
 * A Weex container that builds a collapsing layout. Its host is a swipe-refresh layout inflated
 * from a resource, which holds an FPWidgetCoordinatorLayout with an app bar and a ViewPager.
 * addSubView routes header and tab-strip views into the app bar and makes every other child a page
 * in the pager adapter. Tab clicks select pager pages, and the coordinator layout's callbacks come
 * back as "change" and "scroll" Weex events. "change" also scrolls the tab strip to the new index,
 * and the "current" property is reapplied as pages arrive.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatro.weex.lib.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.List;

public class FPWXCoor
        extends WXVContainer<FPSwipeLayout> implements
                                               FPTabFrame.OnTabItemClickListener,
                                               FPWidgetCoordinatorLayout.OnFireEventListener {

    private FPWidgetCoordinatorLayout mCoordinatorLayout;
    private FPViewPagerAdapter mViewAdapter;
    /**
     * Requested page index. -1 means none has been set.
     */
    private int mCurIndex = -1;
    /**
     * The tab strip found among the children, kept so that page changes can scroll it.
     */
    private FPTabFrame mFPTabFrame;

    public FPWXCoor(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Deprecated
    public FPWXCoor(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }


    @Override
    protected FPSwipeLayout initComponentHostView(@NonNull Context context) {
        FPSwipeLayout layout = (FPSwipeLayout)LayoutInflater.from(context)
                                                            .inflate(R.layout.mp_widget_swipe_refresh,
                                                                     null);
        mCoordinatorLayout = layout.findViewById(R.id.fp_cor);
        mViewAdapter = new FPViewPagerAdapter(context);
        // The adapter is attached before any child arrives, so addSubView can add pages directly.
        mCoordinatorLayout.getViewPager().setAdapter(mViewAdapter);
        mCoordinatorLayout.setFPCorListener(this);
        // Refresh is switched off and its listener does nothing, so the layout serves only as a
        // container.
        layout.setEnabled(false);
        layout.setOnRefreshListener(() -> {

        });
        return layout;
    }

    @WXComponentProp(name = "current")
    public void setCurIndex(int index) {
        // Stored so addSubView can reapply it as pages arrive, and applied now when the pager
        // exists.
        this.mCurIndex = index;
        if (this.mCoordinatorLayout != null && this.mCurIndex != -1) {
            this.mCoordinatorLayout.getViewPager().setCurrentItem(this.mCurIndex, true);
        }
    }

    @Override
    public void addSubView(View child, int index) {
        // A null adapter means the host view has not been created yet, and the child is ignored.
        if (child != null && this.mViewAdapter != null) {
            if (child instanceof FPHeaderContainer) {
                this.mCoordinatorLayout.getAppbarLayout().addView(child);
            } else if (child instanceof FPTabFrame) {
                mFPTabFrame = (FPTabFrame) child;
                ((FPTabFrame) child).setOnItemClickListener(this);
                this.mCoordinatorLayout.getAppbarLayout().addView(child);
            } else {
                this.mViewAdapter.addPage(child);
            }

            // The requested page may only now exist, so selection is retried after each child.
            if (this.mCurIndex != -1) {
                this.mCoordinatorLayout.getViewPager().setCurrentItem(this.mCurIndex, true);
            }

            // forceLayout marks the host as needing layout, and requestLayout then schedules it,
            // so the host is remeasured after the new child.
            this.getHostView().forceLayout();
            this.getHostView().requestLayout();
        }
    }

    @Override
    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height, int left, int top, int right, int bottom) {

        // Header components scroll away with the content until collapsed. The tab container uses
        // enter-always with no top margin, so it comes back as soon as the content scrolls back
        // down.
        if (child instanceof FPWXHeader) {
            AppBarLayout.LayoutParams layoutParams = new
                    AppBarLayout.LayoutParams(width, height);
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            return layoutParams;
        } else if (child instanceof FPTabLayoutContainer) {
            AppBarLayout.LayoutParams layoutParams =  new
                    AppBarLayout.LayoutParams(width, height);
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            layoutParams.topMargin = 0;
            return layoutParams;
        } else {
            return super.getChildLayoutParams(child, view, width, height, left, top, right, bottom);
        }

    }

    /**
     * Requires the host view to exist, since the adapter is created together with it.
     */
    public void setTitles(List<String> titles) {
        this.mViewAdapter.setTitles(titles);
        this.getHostView().forceLayout();
        this.getHostView().requestLayout();
    }

    @Override
    public void fireOnChangeEvent(int index) {
        // The tab strip is scrolled first so the selected tab is on screen, then "change" carries
        // the new index.
        if(mFPTabFrame != null){
            mFPTabFrame.scrollToTab(index);
        }
        HashMap<String,Object> data = new HashMap<>();
        data.put("index", index);
        fireEvent("change",data);

    }

    @Override
    public void fireOnScrollEvent(int dyConsumed) {
        HashMap<String,Object> data = new HashMap<>();
        // The pixel offset is converted to Weex units with the instance's viewport width before it
        // is sent as "offsetY".
        data.put("offsetY", WXViewUtils.getWeexPxByReal(dyConsumed, getInstance().getInstanceViewPortWidth()));
        fireEvent("scroll",data);
    }

    @Override
    public void onTabItemClicked(int position) {
        // The clicked position is capped at the page count before the page is selected.
        int maxIndex = mCoordinatorLayout.getViewPager().getAdapter().getCount();
        position = position < maxIndex ? position: maxIndex;
        mCoordinatorLayout.getViewPager().setCurrentItem(position,true);
    }
}
