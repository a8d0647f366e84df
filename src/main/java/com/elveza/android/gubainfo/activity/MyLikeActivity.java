/*
 * Shows liked posts, liked replies and @-mention posts as tabs that swap fragments in one
 * container. onCreate loads the tab titles, builds the title bar and tab bar, passes the titles
 * and container id to the ChangeFragmentManager, then selects the first tab. Each tab change logs
 * an event for the first two tabs and asks the manager to show the fragment for that position,
 * which getFragment builds.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.AtMePostFragment;
import com.elveza.android.gubainfo.fragment.MyLikePostFragment;
import com.elveza.android.gubainfo.fragment.MyLikeReplyFragment;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 我喜欢的 与@我的合二为一
 */
public class MyLikeActivity extends HttpListenerActivity {
    private GTitleBar mTitleBar;
    private GubaTabBarLine mGTabBarLine;
    private String[] tabStr;

    /**
     * Maps a tab index to a new fragment: 0 gives MyLikePostFragment and 1 gives
     * MyLikeReplyFragment. Any other value, including 2 or a negative index, falls to
     * AtMePostFragment, so this never returns null.
     */
    ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int position) {
            ListBaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = new MyLikePostFragment();
                    break;
                case 1:
                    fragment = new MyLikeReplyFragment();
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

        // The titles must be loaded before initView, because initTabs builds the tab bar from
        // them, and before init, which receives the same array.
        tabStr = getResources().getStringArray(R.array.ac_at_me_tab);

        // 初始化view
        initView();
        // Runs after initView and before the first tab is selected below, so a selection that
        // reaches changeFragment through the listener finds the manager already set up.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);

        // 默认第一个fragment
        mGTabBarLine.setItemClicked(0);
    }

    protected void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_my_like_liked));
        mTitleBar.setActivity(this);
        mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
        mGTabBarLine.initTabs(tabStr);
        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View view, int position) {
                // Only tabs 0 and 1 log an event; other tabs switch fragments without logging.
                if (position == 0) {
                    EMLogEvent.w(MyLikeActivity.this, "me.zan.tiezi");
                } else if (position == 1) {
                    EMLogEvent.w(MyLikeActivity.this, "me.zan.pinglun");
                }
                fragmentManager.changeFragment(position);
            }
        });
    }

    /**
     * Left empty: nothing on this screen is done with HTTP responses.
     */
    @Override
    public void httpCompleted(ResponseHandler nrs) {

    }
}
