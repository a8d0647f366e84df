package com.elveza.android.tradefp.fragment.base;

import android.support.v4.app.Fragment;

import com.elveza.android.tradefp.callback.AuthPageHost;

/**
 * A page that gets the back key before its screen: once shown it registers with its AuthPageHost,
 * which asks onBackPressed first (true: the page handled it).
 */
public abstract class BackHandledFragment extends Fragment {

    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof AuthPageHost) {
            ((AuthPageHost) getActivity()).setCurrentFragment(this);
        }
    }
}
