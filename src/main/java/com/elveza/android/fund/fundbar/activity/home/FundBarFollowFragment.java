package com.elveza.android.fund.fundbar.activity.home;

import com.elveza.android.fund.fundbar.activity.FundBarListFragment;

/**
 * The post list of the users and bars one follows; FundBarListFragment gives its items the
 * "sqsy.gzhu." event prefix.
 */
public class FundBarFollowFragment extends FundBarListFragment {
}
