package com.elveza.android.porfolio.app.fragment;

/**
 * The portfolio tab of a user's home page: the portfolios that user (argument "uid") created.
 */
public class UserHomePfListFragment extends UserCreatePfListFragment {
}
