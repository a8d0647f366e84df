/*
 * Sets up the base post list for the adept articles: the refresh URL comes from ReqPackage with
 * GUBA_EXPLORE_ADEPT_URL, there is no load-down URL, automatic load-more is off and no login is
 * needed.
 */
package com.elveza.android.gubainfo.fragment;

import com.elveza.android.gubainfo.network.req.ReqPackage;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.pullablelist.LoadMoreListener;

/**
 * 高手看盘文章列表
 *
 */
public class AdeptListFragment extends PostBaseListFragment {
	

	/**
	 * 设置加载更多数据的请求后回调函数. 这样父类可以取到刷新数据的结果， 提供自己的使用
	 */
	public void setGetMoreDataCallBack(LoadMoreListener listener){
		this.mListener = listener;
	}

	@Override
	public void initListView(){
		super.initListView();
		mPtrLayout.setAutoLoadMoreEnabled(false);
	}

	@Override
	public String getOnRefreshUrl(int pageSize, int pageFrom) {
		// pageSize and pageFrom are ignored, so every refresh requests the same URL.
		return ReqPackage.createReqUrl(URLUtil.GUBA_EXPLORE_ADEPT_URL+"",null);
	}

	@Override
	public String getOnGetDownUrl(int pageSize, int pageFrom, String maxId) {
		return null;
	}

	@Override
	protected boolean mustLogin() {
		return false;
	}
}
