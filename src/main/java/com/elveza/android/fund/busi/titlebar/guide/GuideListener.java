/*
 * Callbacks for showing and hiding a guide layout, plus a check of whether to show it.
 */
package com.elveza.android.fund.busi.titlebar.guide;

import android.view.View;

/**
 * 新手引导回调
 */
public interface GuideListener {

    public void onGuideShow(View guideLayout);

    public void onGuideHide(View guideLayout);

    public boolean shouldShowGuide();
}
