/*
 * Displays a comment list under a titled screen. onCreate sets the layout, reads the tab titles
 * from a string array, configures the title bar, then passes the fragment manager, the titles and
 * the content container id to a ChangeFragmentManager and selects position 0. The manager obtains
 * the fragment for that position from the getFragment override declared in the field below.
 */
package com.elveza.android.gubainfo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.gubainfo.fragment.MyCommentFragment;
import com.elveza.android.gubainfo.manager.ChangeFragmentManager;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 我的评论列表
 */
public class MyCommentActivity extends HttpListenerActivity {

    private GTitleBar mTitleBar;
    private String[] tabStr;
    /**
     * getFragment builds a new MyCommentFragment for every position, the default branch included,
     * so any tab index yields the same fragment type.
     */
    private ChangeFragmentManager fragmentManager = new ChangeFragmentManager() {
        @Override
        public Fragment getFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new MyCommentFragment();
                    break;
                default:
                    fragment = new MyCommentFragment();
                    break;
            }
            return fragment;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_reply_me);

        // tabStr must be loaded before init below, which receives these titles.
        tabStr = getResources().getStringArray(R.array.ac_commemt_my_reply);
        initView();
        // init runs before changeFragment, so position 0 is requested only after the manager has
        // the fragment manager, the titles and the container id.
        fragmentManager.init(getSupportFragmentManager(), tabStr, R.id.tab_main_content);
        fragmentManager.changeFragment(0);
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
    }

    protected void initView() {

        mTitleBar = (GTitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleName(getString(R.string.ac_comment_send_reply));
        mTitleBar.setActivity(this);
    }

}
