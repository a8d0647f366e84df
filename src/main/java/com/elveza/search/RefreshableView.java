/*
 * Refreshable Fragment-backed view, given a parent RefreshListener through onSetRefreshParent.
 */
package com.elveza.search;

import android.support.v4.app.Fragment;

public interface RefreshableView {
    public void onRefresh();

    public void onSetRefreshParent(RefreshListener parent);

    public Fragment getFragment();
}
