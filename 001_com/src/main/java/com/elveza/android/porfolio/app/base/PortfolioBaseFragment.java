package com.elveza.android.porfolio.app.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the portfolio fragments: keeps the host activity in {@link #activity} while attached.
 */
public class PortfolioBaseFragment extends Fragment {

    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
