/*
 * Hosts four blog tabs under one title bar and switches fragments through ChangeFragmentManager
 * when a tab changes. The first tab to show is read from the intent's index extra before the views
 * are built, and it is selected only after the manager is set up. The title bar's search button
 * starts a search screen by class name, and the post button opens the post editor in blog-only
 * mode. Each tab change logs an event for its index before switching.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.HotBlogFragment;
import com.elveza.android.gubainfo.fragment.HotBlogUserFragment;
import com.elveza.android.gubainfo.fragment.LatestBlogsFragment;
import com.elveza.android.gubainfo.fragment.MostClickBlogsFragment;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.ResponseHandler;

import skin.lib.SkinManager;

public class MasterOpinionActivity extends HttpListenerActivity {

	private GTitleBar mTitleBar;
	private GubaTabBarLine mTabBar;
	private TextView mTxtPost;

	private int mIndex;
	/**
	 * Intent extra key for the tab opened first; a missing extra means tab 0.
	 */
	public final static String	BUNDLE_INDEX	= "index";

	/**
	 * Order must match the cases in getFragment: index 0 to 3 maps to hot blogs, latest blogs,
	 * click ranking and hot bloggers.
	 */
	private String[] tabStr = new String[] { "热门博客", "最新博客", "博客点击榜", "热门博主" };

	private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

		@Override
		public Fragment getFragment(int tabIndex) {
			ParentFragment fragment = null;
			switch (tabIndex) {
			case 0:
				fragment = new HotBlogFragment();
				break;
			case 1:
				fragment = new LatestBlogsFragment();
				break;
			case 2:
				fragment = new MostClickBlogsFragment();
				break;
			case 3:
				fragment = new HotBlogUserFragment();
				break;
			// An index outside 0–3 still gets a fragment: the hot blog list.
			default:
				fragment = new HotBlogFragment();
				break;
			}
			return fragment;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gubainfo_master_opinion);
		getIntentData();
		initView();
		fragmentManager.init(getSupportFragmentManager(), tabStr,
				R.id.tab_main_content);
		// Example: an intent with index 2 opens the click-ranking tab; the listener logs its event
		// and switches the fragment.
		mTabBar.setItemClicked(mIndex);
	}

	@Override
	public void httpCompleted(ResponseHandler response) {
	}

	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mIndex = intent.getIntExtra(BUNDLE_INDEX, 0);
		}
	}

	protected void initView() {
		mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
		mTitleBar.setTitleName("高手看盘");
		mTitleBar.setActivity(this);
		mTitleBar.setCustomRightButton(SkinManager.getInstance().getId(
				R.drawable.em_search_button), null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLogEvent.w(v, "shy.nav.search");
				Intent intent = new Intent();
				// The search screen is named as a string rather than a class, and selectIndex 3 is
				// passed to it as an extra.
				intent.setClassName(MasterOpinionActivity.this,
						"com.elveza.android.berlin.activity.SearchActivity");
				intent.putExtra("selectIndex", 3);
				startActivity(intent);
			}
		});
		mTitleBar.setRightButtonVisibility(View.VISIBLE);

		mTabBar = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
		mTabBar.initTabs(tabStr);
		mTabBar.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {

			@Override
			public void onCheckedChanged(View view, int index) {
				switch (index) {
				case 0:
					EMLogEvent.w(view, "bq.rmbk");
					break;
				case 1:
					EMLogEvent.w(view, "bq.zxbk");
					break;
				case 2:
					EMLogEvent.w(view, "bq.bkdjb");
					break;
				case 3:
					EMLogEvent.w(view, "bq.rmbz");
					break;
				default:
					break;
				}
				fragmentManager.changeFragment(index);
			}

		});

		mTxtPost = (TextView) findViewById(R.id.txtPost);
		mTxtPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 埋点 - 高手看盘页面的发微博
				EMLogEvent.w(v, "dban.fbw");

				Intent intent = new Intent(MasterOpinionActivity.this,
						GubaInfoProjPostActivity.class);
				// The flag tells the post editor to open in blog-only mode.
				intent.putExtra("intent_blog_only", true);
				startActivity(intent);
			}
		});
	}
}
