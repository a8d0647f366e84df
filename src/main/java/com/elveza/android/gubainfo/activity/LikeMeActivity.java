/*
 * Shows two tabs of likes the user has received, one for posts and one for replies, and swaps
 * fragments when a tab is picked. Tab titles come from a string array; the tab bar's change
 * listener hands the index to ChangeFragmentManager, which asks getFragment for a new fragment.
 * onCreate needs its order: titles first, then the views built from them, then the manager, then
 * tab 0 selected. Each time the activity resumes, message counts are refreshed.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.AtMePostFragment;
import com.elveza.android.gubainfo.fragment.LikeMePostFragment;
import com.elveza.android.gubainfo.fragment.LikeMeReplyFragment;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.message.MessageManager;
import com.elveza.android.util.LogUtil.Logger2;

public class LikeMeActivity extends HttpListenerActivity{
	private static final String TAG = "LikeMeActivity";
	private GTitleBar mTitleBar;
	private GubaTabBarLine mGTabBarLine;
	private String[] tabStr;
	/**
	 * Each call builds a new fragment and logs a tab event for indexes 0 and 1; any other index
	 * falls back to an AtMePostFragment with no event.
	 */
	private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
		@Override
		public Fragment getFragment(int tabIndex) {
			ListBaseFragment fragment = null;
			switch (tabIndex) {
			case 0:
				EMLogEvent.w(LikeMeActivity.this, "xx.zan.tiezi");
				fragment = new LikeMePostFragment();
				break;
			case 1:
				EMLogEvent.w(LikeMeActivity.this, "xx.zan.pinglun");
				fragment = new LikeMeReplyFragment();
				break;
			default:
				fragment = new AtMePostFragment();
				break;
			}
			return fragment;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_at_me);
		// Loaded before initView, because initTabs and the manager both use these titles.
		tabStr = getResources().getStringArray(R.array.ac_at_me_tab);
		initView();
		fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
		// 初始值为帖子列表
		mGTabBarLine.setItemClicked(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void initView()
	{
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleName(getString(R.string.gubainfo_listview_tv_like));
		mTitleBar.setActivity(this);
		
		mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
		mGTabBarLine.initTabs(tabStr);
		mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
			@Override
			public void onCheckedChanged(View rootView, int index) {
				fragmentManager.changeFragment(index);
			}
		});
		
		initMessageCountView();
	}

	/**
	 * Tags the first two tab views with content-description strings; an error, such as a missing
	 * child, is logged and does not crash the screen.
	 */
	private void initMessageCountView() {
		try {
			mGTabBarLine.getChildAt(0).setContentDescription("eastmoney://message/count?type=guba_praiseme_zt#5,40");
			mGTabBarLine.getChildAt(1).setContentDescription("eastmoney://message/count?type=guba_praiseme_hf#5,40");
		} catch (Exception e) {
			Logger2.error(TAG, "initMessageCountView failed", e);
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs on every resume, so counts are fetched again after returning from another screen.
		MessageManager.refreshMessageCount(this);
	}

	@Override
	public void httpCompleted(com.elveza.android.network.http.ResponseHandler nrs) {
	}
}
