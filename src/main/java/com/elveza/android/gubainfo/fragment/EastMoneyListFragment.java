/*
 * A post list fragment for one code and type that pages the post-list endpoint 10 items at a time
 * and acts as a GubaDataListInstance driven by a host. setDataListInstance must run first: it
 * stores the activity, code, type and listener, and creates the list view and pull layout that
 * later calls use. send registers with the default EventBus before loading; clearData unregisters
 * and then ends the pull refresh or re-enables load more. addData2Index appends added posts and
 * counts them in mInsertCount.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.elveza.android.gubainfo.fragment.base.GubaDataListInstance;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.pullablelist.DataCompletedListener;

import de.greenrobot.event.EventBusException;
import de.greenrobot.event.EventBus;

public class EastMoneyListFragment extends PostBaseListFragment implements
		GubaDataListInstance {

	protected String mCode;
	protected int mType = -1;
	protected boolean mIsFirstRun = true;
	
	
	@Override
	public String getOnRefreshUrl(int mPageLoadType, int mPageChangeFlag ) {
		// The page flag passes through as the page selector, and 10 is the page size.
		return UrlBaseList.createPostListUrl("" + URLUtil.GUBA_POST_LIST_URL,
				mCode, mType, 10, mPageChangeFlag);
	}

	@Override
	public String getOnGetDownUrl(int mPageLoadType, int mPageChangeFlag,
			String lastTime) {
		return null;
	}

	@Override
	public int getListType() {
		return 4;
	}

	@Override
	protected void send() {
		// An EventBusException here, for example from registering twice, is swallowed so the load
		// still proceeds.
		try{
			EventBus.getDefault().register(this);
		}catch(EventBusException ebe){
		}
		super.send();
	}
	
	@Override
	public void clearData() {
		try {
			EventBus.getDefault().unregister(this);
		}catch(EventBusException ebe){
		}
		if (mListView != null) {
			// Flag 0 means a top refresh, so the refresh animation is finished. Any other value
			// means a bottom load, so load more is enabled again.
			if (mPageChangeFlag == 0) mPtrLayout.refreshComplete();
			else mPtrLayout.setLoadMoreEnabled(true);
		}
	}


	/**
	 * Reuses an existing adapter. If data exists but no adapter does, it sends message 0 to the
	 * handler; with no data at all it fetches.
	 */
	public void changeToThis() {
		if (mAdapter != null) {
			mListView.setDataAdapter(mAdapter);
		} else if (mList != null) {
			handler.sendEmptyMessage(0);
		} else {
			doRefresh();
		}
	}
	
	public void setOnDataCompletedListener(DataCompletedListener listener) {
		mListener = listener;
	}


	@Override
	public int getLastTopIndexArticle() {
		// Finds the first non-topic post, which follows the pinned ones. For example, topics at 0
		// and 1 with a normal post at 2 return 2; an empty list, or one with only topics, returns
		// 0.
		int mPosition = 0;
		if (mList != null && mList.size() > 0) {
			int mLen = mList.size();
			for (int i = 0; i < mLen; i++) {
				PostArticle mTopicList = mList.get(i);
				if (!mTopicList.isTopic()) {
					return i;
				}
			}
		}
		return mPosition;
	}
	
	
	@Override
	public void setDataListInstance(Activity mActivity, int mType, String mCode,
			DataCompletedListener listener) {
		this.mActivity = mActivity;
		this.mCode = mCode;
		this.mType = mType;
		this.mListener = listener;
		mListView = new GListView(this.mActivity);
		 mPtrLayout = new EMPtrLayout(this.mActivity);
		 // Pull-to-refresh gestures are off; refreshes come from the host through doRefreshAll.
		 mPtrLayout.setRefreshEnabled(false);
		 initListView();

	}
	
	@Override
	public void itemLoadImage(View view, int position) {
		
	}

	@Override
	public  View getBottomLayout() {
		return mPtrLayout.getFooterView();
	}

	@Override
	public void doRefreshAll() {
		mInsertCount = 0;
		mInsertPosition = 0;
		
			// loadData runs only on the first call and only if canRefreshAuto allows it. doRefresh
			// runs on every call.
			if (mIsFirstRun && canRefreshAuto()) {
				mIsFirstRun = false;
				loadData();
			}
			doRefresh();
	}

	@Override
	public void addData2Index(Object addData) {
		try {
			// Records the position after the pinned posts, although the new post itself is
			// appended at the end.
			mInsertPosition = getLastTopIndexArticle();

			mList.add((PostArticle) addData);
			mAdapter.notifyDataAdd2End();
			mInsertCount++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public BaseAdapter getListAdapter() {
		return (getAdapter() == null) ? null : getAdapter().getListAdapter();
	}
	
	@Override
	public int getmAllCount() {
		int mTotal = 0;
		try {
			// The total arrives as a string. A parse failure, or any other exception, leaves the
			// result at 0.
			mTotal = Integer.parseInt(mPostList.getCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mTotal;
	}

	@Override
	public void setmAllCount(int mAllCount) {
	}

	@Override
	public boolean isBottomRefresh() {
		// A nonzero page flag means the current load is a bottom load.
		return (mPageChangeFlag != 0);
	}
}
