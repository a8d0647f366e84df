/*
 * Turns fragment lifecycle and visibility callbacks into paired onShow and onHide hooks. Fragments
 * whose view sits directly in a ViewPager follow the user-visible hint. Other fragments follow the
 * hidden state. Resume, pause and hidden changes are also forwarded to a LogEventHelper.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.logevent.LogEventHelper;

/**
 * @PackageName: com.elveza.android.trade.fragment
 * @ClassName: TradeSettingsBaseFragment
 */
public abstract class TradeSettingsBaseFragment extends BaseFragment {
    protected Activity activity;
    /**
     * Receives onResume, onPause and onHiddenChanged from this class.
     */
    private LogEventHelper logHelper = new LogEventHelper(this, null);

    private boolean inViewPager = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Left null when the context is not an Activity.
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Decided once per activity creation by checking whether the view's direct parent is a
        // ViewPager.
        super.onActivityCreated(savedInstanceState);
        //部分界面在ViewPager中展示，兼容处理
        inViewPager = getView() != null && getView().getParent() != null && getView().getParent() instanceof ViewPager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is ignored, and onResume applies it later.
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            onShow();
        } else {
            onHide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inside a ViewPager, only the page currently marked visible to the user is shown.
        if (inViewPager) {
            if (getUserVisibleHint()) {
                onShow();
            }
        } else {
            // Every resume, the first included, calls onShow only when the fragment is not hidden.
            if (!isHidden()) {
                onShow();
            }
        }

        logHelper.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShow();
        } else {
            onHide();
        }

        logHelper.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume with the same conditions, so each onShow from a resume is paired with
        // an onHide here.
        if (inViewPager) {
            if (getUserVisibleHint()) {
                onHide();
            }
        } else {
            if (!isHidden()) {
                onHide();
            }
        }

        logHelper.onPause();
    }

    protected void onShow() {

    }

    protected void onHide() {

    }

}
