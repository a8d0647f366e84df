/*
 * Makes a home-page header react to RefreshViewHelper's pull offsets: the scroll container and
 * header content slide down by the offset, and the header image grows in scale. Only
 * onUpdatePosition acts; the other callbacks do nothing.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.elveza.android.util.Logger;

/**
 * 首页 scroll down 使头头部图片逐渐刷新.
 */
public class UserHomeRefreshListener implements RefreshViewHelper.OnRefreshListener {
    private View mHeadImg;
    private View mHeadContent;
    private View mScrollContainer;

    public UserHomeRefreshListener(View headImg, View headContent, View scrollContainerView) {
        mHeadImg = headImg;
        mHeadContent = headContent;
        mScrollContainer = scrollContainerView;

        // Shifts the image by the content height minus the image height; both heights read as 0 if
        // the views are not yet laid out.
        ViewCompat.setTranslationY(mHeadImg, mHeadContent.getHeight() - mHeadImg.getHeight());
    }

    @Override
    public void onPreDrag() {

    }

    @Override
    public void onCantRefresh() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onUpdatePosition(float overscrollTop) {
        Logger.d("onUpdatePosition", "overScrollTop:" + overscrollTop);
        // Negative offsets are clamped so views never move above their resting place.
        if (overscrollTop < 0) {
            overscrollTop = 0;
        }
        ViewCompat.setTranslationY(mScrollContainer, overscrollTop);
        ViewCompat.setTranslationY(mHeadContent, overscrollTop);
        int height = mHeadImg.getHeight();
        // The image grows by twice the offset: with a height of 200 and an offset of 50, the scale
        // is (200 + 100) / 200 = 1.5.
        float ratio = (height + overscrollTop * 2) / height;
        ViewCompat.setScaleX(mHeadImg, ratio);
        ViewCompat.setScaleY(mHeadImg, ratio);
    }
}
