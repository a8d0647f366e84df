/*
 * Hosts a two-tab screen: tab titles come from a string array, and ChangeFragmentManager puts a
 * fresh list fragment into R.id.tab_main_content whenever GubaTabBarLine reports a checked tab.
 * The starting tab comes from the "index" intent extra, read before the layout is built. Once the
 * fragment manager is initialised, that tab is clicked in code, so the first fragment appears
 * through the same listener path as a user tap. Each time the screen resumes, the message counts
 * are refreshed.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.AtMePostFragment;
import com.elveza.android.gubainfo.fragment.AtMeReplyFragment;
import com.elveza.android.gubainfo.fragment.base.ListBaseFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.message.MessageManager;
import com.elveza.android.util.LogUtil.Logger2;

import skin.lib.SkinManager;

/**
 * 功能描述：@我的 tab,包括 发帖 跟 回复
 */
public class AtMeActivity extends HttpListenerActivity {
    private String[] tabStr;
    private static final String TAG = "AtMeActivity";
    private GubaTabBarLine mGTabBarLine;
    public static final String TAG_INDEX = "index";
    private GTitleBar mTitleBar = null;
    private int mIndex = 0;
    /**
     * Builds a new fragment on every request. Indexes other than 0 and 1 fall back to the index-0
     * fragment, so an out-of-range "index" extra still shows a page.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int index) {
            ListBaseFragment fragment;
            switch (index) {
                case 0:
                    fragment = new AtMePostFragment();
                    break;
                case 1:
                    fragment = new AtMeReplyFragment();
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
        getIntentData();
        setContentView(R.layout.activity_gubainfo_at_me);
        // tabStr must be loaded before initView, because initTabs builds one tab per array entry.
        tabStr = getResources().getStringArray(R.array.ac_at_me_tab);
        initView();
        // Must run before setItemClicked below: the click fires the checked-change listener, which
        // calls changeFragment on this manager.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        mGTabBarLine.setItemClicked(mIndex);
    }

    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to the first tab when the extra is missing.
            mIndex = intent.getIntExtra(TAG_INDEX, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void initView() {
        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_at_me_title));
        mTitleBar.setActivity(this);
        mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
        mGTabBarLine.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_7));
        mGTabBarLine.initTabs(tabStr);
        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View tabView, int checkedIndex) {
                fragmentManager.changeFragment(checkedIndex);
            }
        });
        initMessageCountView();
    }

    /**
     * 通过 contentDescription 标记两个 tab 对应的消息计数类型
     */
    private void initMessageCountView() {
        // getChildAt returns null if the tab bar has fewer than two children; the catch logs the
        // resulting exception instead of letting onCreate fail.
        try {
            mGTabBarLine.getChildAt(0).setContentDescription("eastmoney://message/count?type=guba_atme_zt#5,40");
            mGTabBarLine.getChildAt(1).setContentDescription("eastmoney://message/count?type=guba_atme_pl#5,40");
        } catch (Exception e) {
            Logger2.error(TAG, "initMessageCountView failed", e);
        }
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so the message counts are refreshed each time the user returns
        // to this screen.
        MessageManager.refreshMessageCount(this);
    }

    @Override
    public void httpCompleted(com.elveza.android.network.http.ResponseHandler nrs) {
    }
}
