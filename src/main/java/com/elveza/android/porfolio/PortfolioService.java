/*
 * Supplies the portfolio module's FragmentRoute: a PfSearchCallback bound to the given search
 * input view, and a new UserHomePfListFragment on every getFragment call.
 */
package com.elveza.android.porfolio;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.navigation.FragmentRoute;
import com.elveza.android.porfolio.app.fragment.UserHomePfListFragment;
import com.elveza.android.porfolio.search.PfSearchCallback;
import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;

public class PortfolioService implements FragmentRoute {

    @Override
    public SearchCallback resolveTarget(@NonNull SearchInputView inputView) {
        return new PfSearchCallback(inputView);
    }


    @Override
    public Fragment getFragment() {
        return new UserHomePfListFragment();
    }
}
