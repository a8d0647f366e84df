/*
 * A paging card carousel built on a ViewPager, with an indicator row, two top background views and
 * a floating image, all inflated from one layout. The caller supplies the page views, and the
 * adapter shows them by taking the page position modulo the list size. A page transformer shrinks
 * the pages beside the centre one. When auto-scroll is on, the adapter reports Integer.MAX_VALUE
 * pages and the pager starts mid-range, so a background loop can keep posting one-page advances.
 * The indicator reads and drives the pager through CoverFlowPagerController and follows page
 * changes as a listener. Window attach and detach stop and restart the timer.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.IntValueHolder;
import com.elveza.android.fund.util.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FundCoverFlow extends RelativeLayout {

    private final String debugTag = "FundCoverFlowDebug";

    private WrapContentViewPager viewPager;

    private PagerAdapter pagerAdapter;

    private FundCoverFlowIndicator indicator;

    /**
     * Milliseconds between advances, compared against a counter that grows in whole seconds. A
     * period of 5000 fires after five ticks, and 2500 fires at the third tick (3000).
     */
    private long autoScrollPeriod = 5000;

    private ExecutorService autoScrollExecutor;

    /**
     * Scale given to pages away from the centre; the transformer interpolates from 1 down to this
     * value.
     */
    private float scaleValue = 0.85f;

    /**
     * A negative margin pulls the pages dip_5 closer together, so the neighbouring pages overlap
     * the centre one.
     */
    private int pageMargin = -AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dip_5);

    /**
     * The list this class owns; setViewList copies into it, and the adapter reuses these same View
     * objects at many positions.
     */
    private ArrayList<View> viewList = new ArrayList<>();

    /**
     * Volatile because both the UI thread (setAutoScroll) and the background loop write it.
     */
    private volatile int elapsedMillis = 0;

    /**
     * The loop re-reads this flag on every pass and ends when it is false; getCount also switches
     * on it.
     */
    private volatile boolean autoScrollEnabled = false;

    /**
     * One params object is shared by the margin and height setters; each setter mutates it and
     * assigns it to the pager again.
     */
    private FrameLayout.LayoutParams layoutParams;

    private ImageView floatCloudView;

    public FundCoverFlow(Context context) {
        super(context);
        initViews();
    }

    public FundCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FundCoverFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setIndicatorNomarlAndSelected(int normalColor, int selectedColor) {
        indicator.setIndicatorNormalAndSelected(normalColor, selectedColor);
    }

    /**
     * Every view field comes from this inflation, so every other method depends on the constructor
     * having run it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_layout_coverflow, this);

        viewPager = (WrapContentViewPager) findViewById(R.id.viewpager);

        floatCloudView = (ImageView) findViewById(R.id.float_cloud);

        // Turning off clipping lets the scaled neighbours draw outside the pager's own bounds,
        // into the 30dp side margins.
        viewPager.setClipChildren(false);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int demen_30 = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.dip_30);
        layoutParams.leftMargin = layoutParams.rightMargin = demen_30;
        viewPager.setLayoutParams(layoutParams);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // A huge count lets the pager move forward for as long as the timer runs;
                // positions map back to real views modulo the list size.
                if (autoScrollEnabled) {
                    return Integer.MAX_VALUE;
                } else {
                    return viewList.size();
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page is removed only if no other position in the attached window shows the
                // same view. Example: with 3 views, current 5 and limit 2, destroying position 3
                // scans 3..7; position 6 uses view 0, as position 3 does, so the view stays.
                int size = viewList.size();
                int current = viewPager.getCurrentItem();
                int limit = viewPager.getOffscreenPageLimit();
                for (int i = current - limit; i <= current + limit; i++) {
                    // The same View may still be shown at another attached position.
                    if (size > 0 && i >= 0 && i < getCount() && i != position && i % size == position % size) {
                        return;
                    }
                }
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                if (viewList.size() > 0) {
                    // Example: with 3 views, position 7 shows view 1.
                    View view = viewList.get(position % viewList.size());
                    if (viewPager != null) {
                        // Non-current pages start at the reduced scale, so they are not drawn full
                        // size before the transformer runs.
                        if (position != viewPager.getCurrentItem()) {
                            view.setScaleX(scaleValue);
                            view.setScaleY(scaleValue);
                        }
                    }
                    try {
                        // 同一视图可能仍挂在其他位置上，先移除
                        if (view.getParent() != null) {
                            container.removeView(view);
                        }
                        if (view.getTag() != null) {
                            // The tag holder receives the absolute pager position, so code reading
                            // the tag sees where this view currently sits.
                            if (view.getTag() != null && view.getTag() instanceof IntValueHolder) {
                                ((IntValueHolder) view.getTag()).value = position;
                            }
                        }
                        container.addView(view);
                    } catch (Exception e) {
                    }
                    return view;
                } else {
                    // With an empty list, a blank placeholder is returned without being added to
                    // the container.
                    return new View(getContext());
                }
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Two pages stay attached on each side; destroyItem scans the same window when it checks
        // for shared views.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(pageMargin);
        viewPager.setPageTransformer(false, new ScalePageTransformer());

        indicator = (FundCoverFlowIndicator) findViewById(R.id.coverFlowIndicator);

        FundCoverFlow.CoverFlowPagerController coverFlowPagerController = new CoverFlowPagerController() {
            @Override
            public int getItemCount() {
                return pagerAdapter != null ? pagerAdapter.getCount() : 0;
            }

            @Override
            public int getCurrentItem() {
                return viewPager != null ? viewPager.getCurrentItem() : 0;
            }

            @Override
            public void setCurrentItem(int position) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        };

        // The controller hands the indicator the adapter's count and current item without exposing
        // the pager itself.
        indicator.setImplViewPager(coverFlowPagerController);
        viewPager.addOnPageChangeListener(indicator);

    }

    /**
     * Any running timer is shut down before a new one starts. Its interrupt wakes the sleeping
     * loop, which then exits.
     */
    public void setAutoScroll(boolean isAutoScroll) {
        // An old loop woken by shutdownNow leaves through its interrupt handler; a new loop sees
        // the flag already set.
        this.autoScrollEnabled = isAutoScroll;
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdownNow();
        }
        if (isAutoScroll) {
            this.autoScrollExecutor = Executors.newSingleThreadExecutor();
            autoScrollExecutor.submit(this.autoScrollTask);
            elapsedMillis = 0;
        }

        // The notify is needed so that the pager picks up the changed getCount.
        pagerAdapter.notifyDataSetChanged();
        // Integer.MAX_VALUE / 2 is 1073741823, a multiple of 3, so with 3 views the carousel
        // starts on view 0. When auto-scroll is off the count is the list size, and ViewPager
        // clamps this item to the last page.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
    }

    public void setLeftMargin(int margin) {
        layoutParams.leftMargin = margin;
        if (viewPager != null) {
            viewPager.setLayoutParams(layoutParams);
        }
    }


    public void setMarginTop(int margin) {
        // Moves the view with id layout, whose params must be RelativeLayout params.
        View view = findViewById(R.id.layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setRightMargin(int margin) {
        layoutParams.rightMargin = margin;
        if (viewPager != null) {
            viewPager.setLayoutParams(layoutParams);
        }
    }

    /**
     * A pixel height for the pager, stored on the shared params.
     */
    public void setPagerHeight(int pagerHeight) {
        layoutParams.height = pagerHeight;
        if (viewPager != null) {
            viewPager.setLayoutParams(layoutParams);
        }
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            while (autoScrollEnabled) {
                try {
                    // One-second ticks make the effective period the next multiple of 1000 at or
                    // above autoScrollPeriod.
                    Thread.sleep(1000);
                    elapsedMillis += 1000;
                    if (elapsedMillis >= autoScrollPeriod) {
                        elapsedMillis = 0;
                        // Paging has to happen on the UI thread, so the advance is posted to the
                        // pager.
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                // Adding one only keeps going while the huge auto-scroll count is
                                // in effect.
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // shutdownNow interrupts the sleep, and the task returns here, which ends this
                    // thread's loop.
                    return;
                }
            }
        }
    };

    public void setViewList(List<View> viewList) {
        // A null or empty argument leaves the carousel with no pages.
        this.viewList.clear();
        if (viewList != null && viewList.size() > 0) {
            this.viewList.addAll(viewList);
        }
        pagerAdapter.notifyDataSetChanged();
        // The indicator rebuilds its markers from the adapter's new count.
        indicator.init();
    }

    public void setScaleValue(float scaleValue) {
        // Takes effect on the next transform or the next instantiated page; pages on screen keep
        // their scale until then.
        this.scaleValue = scaleValue;
    }

    public void setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        if (viewPager != null) {
            viewPager.setPageMargin(pageMargin);
        }
    }

    public void setAutoScrollPeriod(long autoScrollPeriod) {
        // The loop reads this on each tick, so a change applies at the next comparison.
        this.autoScrollPeriod = autoScrollPeriod;
    }

    public void setIndicatorVisibility(int visibility) {
        this.indicator.setVisibility(visibility);
    }

    public ViewPager getmViewPager() {
        return viewPager;
    }

    /**
     * Lets the indicator read the page count and current page and request a smooth scroll.
     */
    public interface CoverFlowPagerController {
        int getCurrentItem();

        int getItemCount();

        void setCurrentItem(int item);
    }

    class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            if (position < -1 || position > 1) {
                page.setScaleX(scaleValue);
                page.setScaleY(scaleValue);
            } else {
                float absPosition = Math.abs(position);
                float scaleFactor = 1 - (1 - scaleValue) * absPosition / 1;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager != null) {
            return viewPager.dispatchTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread starts only if auto-scroll is on and no executor is still alive, for
        // example after a detach shut it down.
        if (autoScrollEnabled && (autoScrollExecutor == null || autoScrollExecutor.isShutdown())) {
            autoScrollExecutor = Executors.newSingleThreadExecutor();
            autoScrollExecutor.submit(autoScrollTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so it does not keep posting page changes while the view is off screen.
        if (autoScrollExecutor != null) {
            autoScrollExecutor.shutdownNow();
        }
        super.onDetachedFromWindow();
    }

    //显示顶部两个背景视图
    public void showHighendBG() {
        findViewById(R.id.bg1).setVisibility(View.VISIBLE);
        findViewById(R.id.bg2).setVisibility(View.VISIBLE);
    }

    //分别设置两个背景视图是否可见
    public void showHighendBG(int bg1, int bg2) {
        findViewById(R.id.bg1).setVisibility(bg1);
        findViewById(R.id.bg2).setVisibility(bg2);
    }

    //分别设置两个背景视图的背景资源
    public void setTopBackground(int bg1, int bg2) {
        findViewById(R.id.bg1).setBackgroundResource(bg1);
        findViewById(R.id.bg2).setBackgroundResource(bg2);
    }

    //设置浮云图片是否可见
    public void setFloatCloud(int visibility) {
        this.floatCloudView.setVisibility(visibility);
    }
}
