package com.elveza.android.porfolio.app.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the portfolio fragments: keeps the host activity in {@link #activity} while attached.
 */
public class PortfolioBaseFragment extends Fragment {

    protected Activity activity;
    /** The host activity as a Context, while attached. */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        this.context = context;
    }

    /** Called each time the fragment comes to be seen: on resume when not hidden, and when shown again. */
    protected void onFragmentShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onFragmentShow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentShow();
        }
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        context = null;
    }
}
