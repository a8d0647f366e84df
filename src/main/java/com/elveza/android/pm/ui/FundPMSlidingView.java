/*
 * Shows one equal-width tab per message category, with a sliding underline indicator and a "new
 * message" icon on each tab, kept in step with a ViewPager. setTabs builds the tabs, and
 * setViewPager registers this view as the pager's page listener. Every later call works on the
 * shared tabs list, and the public and listener methods that take an index ignore values outside
 * it. A tab click goes through setSelectedTab, which recolours the titles, animates the indicator
 * and moves the pager. A swipe moves the indicator frame by frame in onPageScrolled and recolours
 * the titles in onPageSelected. A click on the tab already shown is passed to a
 * TabReselectListener instead.
 */
package com.elveza.android.pm.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.ecm.R;
import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.pushmessage.FundPMCategoryBean;
import com.elveza.android.pm.util.PushLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心 首页滑动导航条
 * 含带viewPager
 */

public class FundPMSlidingView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Created lazily by moveIndicatorToTab. Its left margin inside this RelativeLayout is its
     * horizontal position.
     */
    private View indicatorView;
    private LinearLayout tabLayout;

    private int selectedColor;
    private final int unselectedColor = Color.BLACK;
    /**
     * Length of the indicator slide in milliseconds.
     */
    private final int animationDuration = 200;

    /**
     * Kept so that a new slide can cancel one that is still running.
     */
    private ValueAnimator indicatorAnimator;
    /**
     * Tabs in display order; each holder's index equals its position here and in tabLayout.
     */
    private ArrayList<TabHolder> tabs = new ArrayList<>();

    public FundPMSlidingView(Context context) {
        super(context);
        initViews();
    }

    public FundPMSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundPMSlidingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_layout_pm_sliding_view, this);
        tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        selectedColor = getResources().getColor(R.color.f_c1);
    }

    /**
     * Without a pager, swipes cannot move the indicator, and onClick treats every tab click as a
     * reselect.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 设置tag栏目数据
     *
     * @param beans tab栏目数据
     */
    public void setTabs(List<FundPMCategoryBean> beans) {
        // Clearing happens before the null check, so a null or empty list leaves an empty bar with
        // the indicator hidden.
        tabs.clear();
        tabLayout.removeAllViews();
        if (indicatorView != null) {
            indicatorView.setVisibility(GONE);
        }
        if (beans == null || beans.size() == 0) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < beans.size(); i++) {
            FundPMCategoryBean categoryBean = beans.get(i);
            TabHolder tabHolder = new TabHolder();
            // Inflated without attaching, so the width-0, weight-1 params below apply when the tab
            // is added, which gives every tab an equal share of the width.
            tabHolder.tabView = inflater.inflate(R.layout.f_item_pm_sliding_view, tabLayout, false);
            tabHolder.newMessageIcon = (ImageView) tabHolder.tabView.findViewById(R.id.imageview);
            tabHolder.index = i;
            tabHolder.category = categoryBean;
            tabHolder.titleView = (TextView) tabHolder.tabView.findViewById(R.id.textview);
            tabHolder.titleView.setText(categoryBean.getCategoryName());

            tabHolder.tabView.setOnClickListener(this);
            // The holder stored as the tag lets onClick recover the index and category from the
            // clicked view.
            tabHolder.tabView.setTag(tabHolder);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1f;
            tabs.add(tabHolder);
            tabLayout.addView(tabHolder.tabView, params);
        }
        if (tabs.size() > 0)
            moveIndicatorToTab(0);
    }

    /**
     * 设置划动指针
     *
     * @param tabIndex 移动到的目标tab位置
     */
    private void moveIndicatorToTab(final int tabIndex) {
        if (tabs.size() == 0 || tabIndex > tabs.size() || tabIndex < 0)
            return;
        // The first call adds the indicator as a child of this layout, sized to the dip_3 height
        // and aligned to the bottom. Later calls only show it again after setTabs has hidden it.
        if (indicatorView == null) {
            indicatorView = new View(getContext());
            indicatorView.setBackgroundColor(selectedColor);
            addView(indicatorView);
            LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dip_3);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);
            indicatorView.setLayoutParams(layoutParams);
        } else {
            indicatorView.setVisibility(VISIBLE);
        }
        // 必须等view加载完成之后才能对动画赋值
        post(new Runnable() {
            @Override
            public void run() {//设置tab字体颜色
                setSelectedTabColor(tabIndex);
                LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
                // All tabs share weight 1, so tab 0's measured width is used for the indicator.
                // The params are set again only when the width has changed.
                int tabWidth = tabs.get(0).tabView.getMeasuredWidth();//相等宽度
                if (layoutParams.width != tabWidth) {
                    layoutParams.width = tabWidth;
                    indicatorView.setLayoutParams(layoutParams);
                }
                // Cancelling stops two slides from both writing the margin at once.
                if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
                    indicatorAnimator.cancel();
                }
                float toX = tabs.get(tabIndex).tabView.getX();//目标位置
                final float startMargin = ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).leftMargin;//起始位置
                // For example, with the indicator at margin 0 and the target tab at X 360, delta
                // is 360 and the margin ends at 360 after 200 ms. A delta of 0 starts no
                // animation.
                float delta = toX - startMargin;
                if (delta != 0) {
                    indicatorAnimator = ValueAnimator.ofInt((int) delta);
                    indicatorAnimator.setDuration(animationDuration);
                    indicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame sets the margin to the fixed start plus the current
                            // animated offset.
                            int value = (Integer) indicatorAnimator.getAnimatedValue();
                            setIndicatorMarginLeft((int)(startMargin+value));
                        }
                    });
                    indicatorAnimator.start();
                }
            }
        });
    }

    /**
     * Does nothing before the indicator exists. The params are set again so that the new margin is
     * laid out.
     */
    private void setIndicatorMarginLeft(int leftMargin) {
        if (indicatorView == null) {
            return;
        }
        LayoutParams layoutParams = (LayoutParams) indicatorView.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        indicatorView.setLayoutParams(layoutParams);
    }

    public void setSelectedTab(int index) {
        if (index < 0 || index >= tabs.size()) return;
        setSelectedTabColor(index);

        moveIndicatorToTab(index);

        // The pager is moved, with a smooth scroll, only when its adapter has a page at this
        // index.
        if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > index) {
            viewPager.setCurrentItem(index, true);
        }
    }

    private void setSelectedTabColor(int index) {
        if (index < 0 || index >= tabs.size()) return;
        for (int i = 0; i < tabs.size(); i++) {
            // The selected tab takes the f_c1 colour and every other tab takes black.
            tabs.get(i).titleView.setTextColor(index == i ? selectedColor : unselectedColor);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //滚动发生变化
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // position is the page at the left edge, and positionOffset is the fraction scrolled
        // toward the next page. For example, with tab 1 at X 360, width 360 and offset 0.5, the
        // margin becomes 540, halfway to tab 2.
        int toX = (int) (tabs.get(position).tabView.getX() + tabs.get(position).tabView.getWidth() * positionOffset);
        setIndicatorMarginLeft(toX);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        //页面变化
        PushLog.logInfo("onPageSelected:" + position);
        // Only the titles are recoloured here; the indicator position is left to onPageScrolled.
        setSelectedTabColor(position);
    }

    /**
     * 显示“新消息”图标
     *
     * @param categoryCode 类型id
     */
    public void showNewMessageIcon(String categoryCode) {
        if (categoryCode == null) return;
        for (int i = 0; i < tabs.size(); i++) {
            // The tab for the page currently shown is skipped, so it never gets the icon. Only the
            // first tab with a matching code is marked.
            if (viewPager != null && viewPager.getCurrentItem() == i) continue;
            TabHolder tabHolder = tabs.get(i);
            if (tabHolder.category != null && tabHolder.category.getCategoryCode() != null && tabHolder.category.getCategoryCode().equals(categoryCode)) {
                tabHolder.newMessageIcon.setVisibility(VISIBLE);
                break;
            }
        }
    }

    /**
     * 隐藏“新消息”图标
     *
     * @param categoryCode 类型id
     */
    public void hideNewMessageIcon(String categoryCode) {
        if (categoryCode == null) return;
        for (TabHolder tabHolder : tabs) {
            // Unlike showNewMessageIcon, hiding does not check the current page; the first tab
            // with a matching code is cleared.
            if (tabHolder.category != null && tabHolder.category.getCategoryCode() != null && tabHolder.category.getCategoryCode().equals(categoryCode)) {
                tabHolder.newMessageIcon.setVisibility(GONE);
                break;
            }
        }
    }

    private TabReselectListener refreshListener;

    public void setRefreshListener(TabReselectListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object != null && object instanceof TabHolder) {
            TabHolder tabHolder = (TabHolder) object;
            int index = tabHolder.index;
            String categoryCode = tabHolder.category.getCategoryCode();
            // Each of these category codes logs its own analytics event name; any other code logs
            // nothing.
            if ("C01".equals(categoryCode)) {
                EventLogger.logClick(getContext(), "info.nav.label0");
            } else if ("C02".equals(categoryCode)) {
                EventLogger.logClick(getContext(), "info.nav.label1");
            } else if ("C04".equals(categoryCode)) {
                EventLogger.logClick(getContext(), "info.nav.label2");
            }
            // A click on a different tab switches to it. A click on the current tab, or any click
            // while no pager is set, goes to refreshListener if one is set.
            if (viewPager != null && viewPager.getCurrentItem() != index) {
                setSelectedTab(index);
            } else if (refreshListener != null) {
                refreshListener.onTabReselected(index);
            }
        }
    }

    /**
     * Holds one tab's views, its position and its category. It is attached as the tab view's tag.
     */
    private class TabHolder {
        View tabView;
        TextView titleView;
        ImageView newMessageIcon;//“新消息”图标
        int index;
        FundPMCategoryBean category;
    }

    /**
     * Called with the tab index when the tab already shown is clicked again.
     */
    public interface TabReselectListener{
        void onTabReselected(int tabIndex);
    }
}
