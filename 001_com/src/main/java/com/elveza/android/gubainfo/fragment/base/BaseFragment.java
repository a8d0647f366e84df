package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;

/**
 * Base of the guba fragments: keeps the activity it is attached to in mActivity, and tells the
 * fragment when it comes into view (onCustomResumed) and leaves it (onCustomPaused), on resume and
 * pause and when it is shown or hidden.
 */
public abstract class BaseFragment extends com.elveza.android.base.BaseFragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onCustomResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onCustomPaused();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onCustomPaused();
        } else {
            onCustomResumed();
        }
    }

    /** The fragment came into view. */
    public void onCustomResumed() {
    }

    /** The fragment left the view. */
    public void onCustomPaused() {
    }
}
