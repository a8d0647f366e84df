/*
 * Hosts two tab fragments, IndividualBarFragmentNew and ThemeBarFragmentNew, for the user id
 * passed in the "uid" extra, and picks one of two titles depending on whether that id equals the
 * signed-in account's UID. A ChangeFragmentManager creates each tab's fragment when it is first
 * needed, giving it the same uid, while the tab bar's selection changes drive which fragment is
 * shown. The title bar's right button opens a search screen, and its second-to-right button
 * refreshes the fragment of the current tab. startRefreshProgres and endRefreshProgress move the
 * title spinner to the UI thread so callers on other threads can use them.
 */
package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.IndividualBarFragmentNew;
import com.elveza.android.gubainfo.fragment.ThemeBarFragmentNew;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.ui.GubaTabBarBase;
import com.elveza.android.gubainfo.ui.GubaTabBarLine;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;

public class SelfSelectedBarActivityNew extends HttpListenerActivity {

    private static final String TAG = "SelfSelectedBarActivity";

    private GTitleBar mTitleBar;

    private GubaTabBarLine mGTabBarLine;

    IndividualBarFragmentNew individualFragment;

    ThemeBarFragmentNew themeFragment;

    String mUId = null;
    private String titleText = null;

    private String[] tabStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_selfselectbar);
        // The tab titles must be loaded before initView, because both the fragment manager and the
        // tab bar are set up from tabStr.
        tabStr = getResources().getStringArray(R.array.ac_self_selected_tab_title);
        if (getIntent() != null && getIntent().getExtras() != null) {

            mUId = getIntent().getExtras().getString("uid");

        }

        // A missing uid extra leaves mUId null, which selects title1, the same as viewing another
        // user.
        if (mUId != null && mUId.equals(AccountManager.user.getUID())) {

            titleText = getResources().getString(R.string.gubainfo_ac_selfselect_title2);
        } else {
            titleText = getResources().getString(R.string.gubainfo_ac_selfselect_title1);
        }

        initView();

    }

    /**
     * Maps tab index 0 and 1 to a new fragment carrying the uid. Any other index returns null.
     * newInstance is called on a fresh instance and its result replaces it, so the fields hold the
     * latest fragment built.
     */
    ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {

        @Override
        public Fragment getFragment(int index) {
            Fragment fragment = null;
            int position = index;
            switch (position) {
            case 0:
                Bundle args1 = new Bundle();
                args1.putString("uid", mUId);
                individualFragment = new IndividualBarFragmentNew();
                individualFragment = individualFragment.newInstance(args1);
                fragment = individualFragment;
                break;
            case 1:
                Bundle args2 = new Bundle();
                args2.putString("uid", mUId);
                themeFragment = new ThemeBarFragmentNew();
                themeFragment = themeFragment.newInstance(args2);

                fragment = themeFragment;
                break;
            }
            return fragment;
        }
    };

    protected void initView() {
        // The manager is set up before initTabItem, whose setItemClicked(0) selects the first tab,
        // so it is ready if that selection reaches the listener.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.self_selected_content);

        initTitleBar();

        initTabItem();
    }

    private void initTitleBar() {

        mTitleBar = (GTitleBar) findViewById(R.id.guba_titlebar);

        mTitleBar.setActivity(this);
        mTitleBar.setTitleName(titleText);

        mTitleBar.setTitleBarProgressVisibility(View.VISIBLE);
        mTitleBar.setProgressBarInTitle(false);
        mTitleBar.setRightButtonVisibility(View.VISIBLE);

        mTitleBar.setCustomRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The target is named by string. If no such activity is declared in the app,
                // startActivity throws ActivityNotFoundException.
                intent.setClassName(SelfSelectedBarActivityNew.this, "com.elveza.android.berlin.activity.SearchActivity");
                startActivity(intent);

            }
        });

        mTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only tabs 0 and 1 trigger a refresh; any other current index does nothing.
                if (fragmentManager.getmCurrent() == 0) {
                    refreshList(0);
                }

                if (fragmentManager.getmCurrent() == 1) {
                    refreshList(1);
                }

            }
        });

    }

    private void initTabItem() {

        mGTabBarLine = (GubaTabBarLine) findViewById(R.id.guba_tab_bar);
        mGTabBarLine.initTabs(tabStr);
        mGTabBarLine.setOnCheckedChangedListener(new GubaTabBarBase.CheckedChangedListener() {
            @Override
            public void onCheckedChanged(View v, int position) {
                fragmentManager.changeFragment(position);

            }
        });

        mGTabBarLine.setItemClicked(0);

    }

    final void refreshList(int position) {
        // Returns nothing to refresh when the tab's fragment has not yet been added, so no
        // fragment is created here. The instanceof checks choose which fragment type's refresh to
        // call.
        Fragment f = fragmentManager.getFragmentHasAdd(position);
        if (f != null) {

            if (f instanceof IndividualBarFragmentNew) {
                IndividualBarFragmentNew focusBarFragment = (IndividualBarFragmentNew) f;
                focusBarFragment.refresh();

            } else if (f instanceof ThemeBarFragmentNew) {
                ThemeBarFragmentNew themeBarFragment = (ThemeBarFragmentNew) f;
                themeBarFragment.refresh();
            }
        }
    }

    public void startRefreshProgres(){
        // Posted through runOnUiThread so the title bar is only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleBar.startTitleProgress();
            }
        });
    }

    public void endRefreshProgress(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitleBar.closeTitleProgress();
            }
        });
    }


    /**
     * Left empty: responses delivered to this activity are ignored.
     */
    @Override
    public void httpCompleted(ResponseHandler data) {


    }
}
