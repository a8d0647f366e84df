package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.gubalib.R;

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

    protected String getStrResoure(int id) {
        return getResources().getString(id);
    }

    protected String[] getArrayResoure(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * A logged-in user who has not passed the real-name check may not post: a notice is shown and
     * true tells the caller to stop.
     */
    protected boolean openAuthDialog() {
        if (AccountManager.isLoggedIn() && AccountManager.user.isNonRealNameUser()) {
            Toast.makeText(mActivity, getStrResoure(R.string.gubainfo_auth_required), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
