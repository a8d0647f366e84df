/*
 * Turns fragment lifecycle callbacks into one pair of onVisible/onInvisible hooks for subclasses,
 * and forwards resume, pause and hidden changes to a page event tracker. In onActivityCreated it
 * records whether its view sits directly inside a ViewPager. That flag decides whether resume and
 * pause check the user-visible hint or the hidden state. setUserVisibleHint reports only once a
 * view exists, so hints delivered before the view is created are dropped and onResume covers the
 * first showing.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.ui.TitleBar;

public abstract class TradeSettingsBaseFragment extends BaseFragment {

    protected Activity mHostActivity;
    /**
     * The tracker gets the same resume, pause and hidden-change calls that drive the visibility
     * hooks, so its page events follow this fragment's lifecycle.
     */
    private PageEventTracker mLogEvent = new PageEventTracker(this,null);
    private boolean mFirstResume = true;
    /**
     * Set only in onActivityCreated; until then it is false, so an earlier resume or pause takes
     * the hidden-state path.
     */
    private boolean mInViewPager = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mHostActivity = (Activity) context;
        }
    }

    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the direct parent is tested; a view nested deeper inside a pager page counts as not
        // in a ViewPager.
        mInViewPager = getView() != null && getView().getParent() != null && getView().getParent() instanceof ViewPager;
    }

    /**
     * ViewPager中管理的Fragment的显示时会调用此方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Without a view the fragment is not created yet or already destroyed, so the hint change
        // fires no hook.
        if (getView() != null) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInViewPager) {
            if (getUserVisibleHint()) {
                onVisible();
            }
        } else {
            // Every resume, the first included, reports visible only when not hidden, and
            // onPause follows the same rule.
            if (mFirstResume) {
                mFirstResume = false;
                if (!isHidden()) {
                    onVisible();
                }
            } else {
                if (!isHidden()) {
                    onVisible();
                }
            }
        }
        mLogEvent.onResume();
    }

    /**
     * Fired by show/hide fragment transactions, independently of resume and pause, so a hide while
     * resumed reports invisible here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
        mLogEvent.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same condition as onResume, so pause reports invisible in exactly the cases
        // where resume reported visible.
        if (mInViewPager) {
            if (getUserVisibleHint()) {
                onInvisible();
            }
        } else {
            if (!isHidden()) {
                onInvisible();
            }
        }
        mLogEvent.onPause();
    }

    /**
     * Empty hook; may be called from setUserVisibleHint, onResume and onHiddenChanged, so it can
     * run more than once per showing.
     */
    protected void onVisible() {

    }

    protected void onInvisible() {

    }

    /**
     * 刷新此页面 在需要刷新此页面数据的时候调用
     */
    public void refreshData() {

    }

    /**
     * 初始化TitlBar
     */
    public void setupTitleBar(TitleBar titleBar) {

    }
}
