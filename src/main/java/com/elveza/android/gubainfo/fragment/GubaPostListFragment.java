/*
 * Same as EastMoneyListFragment, except that it reports list type 1.
 */
package com.elveza.android.gubainfo.fragment;

public class GubaPostListFragment extends EastMoneyListFragment
		 {


	@Override
	public int getListType() {
		return 1;
	}

}
