/*
 * Pairs a fragment with a way to resolve the search callback for a given search input view.
 */
package com.elveza.android.navigation;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.elveza.android.search.SearchCallback;
import com.elveza.android.search.SearchInputView;

public interface FragmentRoute {
    Fragment getFragment();

    SearchCallback resolveTarget(@NonNull SearchInputView searchInputView);
}
