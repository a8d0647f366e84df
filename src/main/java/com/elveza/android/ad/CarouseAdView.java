/*
 * Shows a list of ads as a looping, auto-flipping carousel inside a closable frame. setData
 * filters the incoming list through the registered interceptors and skips the rest when the
 * filtered list equals the previous one. Otherwise it collects the ads not yet closed, up to
 * maxCount, into displayedAds, which feeds an AdvertAdapter on the CarouselViewPager and sizes the
 * page indicator. Auto flip follows visibility: window attach, focus and visibility changes each
 * turn it on only while the view is shown. onClose hides the view and marks the current ad closed,
 * so later setData calls leave it out.
 */
package com.elveza.android.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.adapter.AdvertAdapter;
import com.elveza.android.base.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.EventTracker;
import com.elveza.android.ui.PointTips;
import com.elveza.android.util.helper.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CarouseAdView extends ClosableLayout implements ViewPager.OnPageChangeListener, ClosableLayout.CloseListener {

    private CarouselViewPager pager;
    private PointTips pointTips;
    private AdvertAdapter adapter;

    /**
     * Holds the last filtered list; equality with it is what lets setData return early.
     */
    private List<AdInfo> ads;//过滤后的广告列表
    private int maxCount = 100;//最大展示广告数量，超过这个数量的广告不再展示
    /**
     * Reused across setData calls: it is cleared and refilled, never replaced.
     */
    private final List<AdInfo> displayedAds = new ArrayList<>();//实际展示的广告列表

    private OnAdClickListener onAdClickListener;
    private List<AdInterceptor> interceptors = new ArrayList<>();
    private static final String TAG = "CarouseAdView";

    public CarouseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dispatchClose();
    }

    public CarouseAdView(Context context, ViewGroup.LayoutParams params) {
        super(context);
        dispatchClose();
        setLayoutParams(params);
    }

    /**
     * Inflates the carousel layout into this view, finds the pager and indicator, and registers
     * this view as the pager's page listener; both constructors call it first, so pager is
     * non-null afterwards.
     */
    private void dispatchClose() {
        View root = View.inflate(getContext(), R.layout.layout_carousel_ad, this);
        pager = (CarouselViewPager) root.findViewById(R.id.pager_module);
        pointTips = (PointTips) root.findViewById(R.id.point_pager_module);
        pager.setOnPageChangeListener(this);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setFlipInterval(long interval) {
        pager.setFlipInterval(interval);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAutoFlip(visibility == View.VISIBLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updateAutoFlip(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAutoFlip(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAutoFlip(false);
    }

    private void updateAutoFlip(boolean windowVisibility) {
        if (pager == null) return;
        // isShown also needs every ancestor to be visible and the view to be attached, so the flag
        // from a single callback is not enough on its own.
        if (windowVisibility && this.isShown()) {
            pager.setAutoFlipEnabled(true);
        } else {
            pager.setAutoFlipEnabled(false);
        }
    }

    public void setData(@Nullable List<AdInfo> permissionList) {
        // A null result hides the whole view; an empty result also ends up hidden, since
        // displayedAds stays empty.
        List<AdInfo> filteredPermissions = AdFilter.filterAds(interceptors, permissionList);

        if (filteredPermissions == null) {
            setVisibility(View.GONE);
            return;
        }

        // 如果新的列表与旧的列表完全相同,直接返回
        if (filteredPermissions.equals(ads)) {
            DebugLog.debug(TAG, "permissionList not changed and return");
            return;
        }

        ads = filteredPermissions;

        // 过滤显示出来的列表
        displayedAds.clear();
        for (int i = 0; i < ads.size(); i++) {
            AdInfo adInfo = ads.get(i);
            // Every ad that is not closed is marked shown, even one beyond maxCount that is not
            // added. Example: maxCount 2 and ads [A closed, B, C, D] give displayedAds [B, C],
            // with B, C and D marked shown.
            if (!adInfo.isClosed()) {
                adInfo.markShown();
                if (displayedAds.size() < maxCount) {
                    displayedAds.add(adInfo);
                }
            }
        }

        // 如果展示出来列表不为空,则显示该布局，否则隐藏
        if (displayedAds.size() > 0) {
            if (adapter == null) {
                adapter = new AdvertAdapter(getContext());
                adapter.setItems(displayedAds);
                pager.setAdapter(adapter);
                // Auto flip is switched on only when the adapter is first created; later calls
                // reuse the adapter and keep the current flip state.
                pager.setAutoFlipEnabled(true);
            } else {
                adapter.setItems(displayedAds);
            }

            if (onAdClickListener != null) {
                adapter.setOnAdClickListener(onAdClickListener);
            }

            if (pointTips != null)
                pager.setPointTips(pointTips, displayedAds.size());

            // With more than one page, page 1 is selected, which CarouselViewPager maps to the
            // first real ad when the adapter has at least four pages; a single page stays at 0.
            pager.setCurrentItem(adapter.getCount() == 1 ? 0 : 1);
            setVisibility(VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setPointResNormal(int resId) {
        pointTips.setResPointNormal(resId);
    }

    public void setPointResSelected(int resId) {
        pointTips.setResPointSelected(resId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        // Pages reached by the pager's auto flip are not tracked: the pager reports onPageSelected
        // before it clears its auto-flip flag, so only swipes and other moves get logged.
        if (!pager.isAutoFlip()) {
            AdvertAdapter corAdapter = adapter;
            List<AdInfo> fundList = corAdapter.getItems();
            AdInfo bean = fundList.get(position);
            String block = bean.getTrackingCode();
            EventTracker.track(block);
        }

    }

    @Override
    public void onClose() {
        setVisibility(View.GONE);
        // The current pager position is used directly as an index into the adapter's items.
        int curPos = pager.getCurrentItem();
        AdInfo bean = adapter.getItems().get(curPos);
        if (bean != null) {
            bean.markClosed();
            EMLogEvent.w(this, bean.getKey() + ".close");
        }
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        this.onAdClickListener = onAdClickListener;
        if (adapter != null)
            adapter.setOnAdClickListener(onAdClickListener);
    }

    //注册过滤处理接口
    public void registerAdInterceptor(AdInterceptor<AdInfo> interceptor){
        // Duplicates are rejected by List.contains, which compares with equals.
        if (interceptor != null) {
            if(!interceptors.contains(interceptor))
                interceptors.add(interceptor);
        }
    }

    public void setInterceptors(List<AdInterceptor> interceptors) {
        // Stores the given list itself, so later registerAdInterceptor calls add to the caller's
        // list.
        this.interceptors = interceptors;
    }

    public interface OnAdClickListener {
        void onAdClick(View view, int position, AdInfo adInfo);
    }
}
