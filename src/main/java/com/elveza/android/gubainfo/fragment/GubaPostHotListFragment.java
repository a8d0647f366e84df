/*
 * Variant that pages the hot-post endpoint instead, still 10 per page, and reports list type 1
 * rather than 4.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;

public class GubaPostHotListFragment extends EastMoneyListFragment{


	@Override
	public String getOnRefreshUrl(int mPageLoadType, int mPageChangeFlag ) {
		return UrlBaseList.createPostListUrl("" + URLUtil.GUBA_POST_HOST_LIST_URL,
				mCode, mType, 10, mPageChangeFlag );
	}
	

	@Override
	public int getListType() {
		return 1;
	}
}
