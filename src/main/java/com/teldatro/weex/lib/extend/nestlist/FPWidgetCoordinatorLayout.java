/*
 * A CoordinatorLayout that, once inflated from XML, looks up its ViewPager and AppBarLayout by id.
 * It then relays two kinds of change to a single listener: the app bar's vertical offset and the
 * pager's newly selected page. The lookup happens in onFinishInflate and not in the constructors,
 * so a layout built in code has null views. Events that arrive before a listener is set are
 * dropped.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.teldatro.weex.lib.R;

public class FPWidgetCoordinatorLayout extends CoordinatorLayout {

    /**
     * Callbacks receive the AppBarLayout offset and the pager's selected position.
     */
    public interface OnFireEventListener{
        void fireOnScrollEvent(int offset);
        void fireOnChangeEvent(int index);
    };

    /**
     * Stays null until onFinishInflate has run.
     */
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;

    /**
     * Holds one listener at a time. setFPCorListener replaces it, and null turns forwarding off.
     */
    private OnFireEventListener fireEventListener;

    public FPWidgetCoordinatorLayout(Context context) {
        this(context, null);
    }

    public FPWidgetCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPWidgetCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setFPCorListener(OnFireEventListener listener) {
        this.fireEventListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public AppBarLayout getAppbarLayout() {
        return appBarLayout;
    }

    private void initViews() {
        // The inflated layout must contain both ids. Otherwise findViewById returns null and
        // adding the listeners below fails.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if(fireEventListener != null) {
                    // The offset is 0 when the app bar is fully expanded and becomes more negative
                    // as the bar collapses.
                    fireEventListener.fireOnScrollEvent(offset);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(fireEventListener != null) {
                    fireEventListener.fireOnChangeEvent(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
