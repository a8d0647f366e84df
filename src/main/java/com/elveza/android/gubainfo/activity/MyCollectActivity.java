/*
 * Shows the user's saved items in two tabs: a native favourites list, and a web page served
 * through an H5 host fragment. The tab bar's listener passes the chosen index to
 * ChangeFragmentManager, which asks getFragment for the fragment. onCreate loads the titles,
 * builds the views, sets up the manager and only then selects tab 0.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.MyCollectFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.config.CFHConfig;

/**
 * 我的收藏
 */
public class MyCollectActivity extends HttpListenerActivity {
	
	private GTitleBar mTitleBar;
	private GubaTabBarLine mGTabBarLine;
	private String[] tabStr;
	private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
		@Override
		public Fragment getFragment(int tabIndex) {
			switch (tabIndex) {
			case 0:
				return new MyCollectFragment();
			case 1:
				// The web tab gets its fragment from the H5HostDelegate module service, with the
				// collection page URL and the title hidden passed as arguments.
				Fragment fragment = ModuleFacade.getService(H5HostDelegate.class).getFragment();
				Bundle bundle = new Bundle();
				bundle.putString("url", CFHConfig.getCFHCollectH5Url());
				bundle.putBoolean("isShowTitle", false);
				fragment.setArguments(bundle);
				return fragment;
			// An unknown index falls back to the native favourites list.
			default:
				return new MyCollectFragment();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_mycollect);
		// Loaded before initView because initTabs needs the titles.
		tabStr = getResources().getStringArray(R.array.ac_collect_my_collect);
		initView();
		fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
		// 初始值为帖子列表
		mGTabBarLine.setItemClicked(0);
	}
	
	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	protected void initView()
	{
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleName(getString(R.string.ac_collect_titlebar));
		mTitleBar.setActivity(this);
		
		mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
		mGTabBarLine.initTabs(tabStr);
		mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
			
			@Override
			public void onCheckedChanged(View view, int index) {
				fragmentManager.changeFragment(index);
			}
		});
	}

}
