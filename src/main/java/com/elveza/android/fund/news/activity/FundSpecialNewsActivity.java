/*
 * Hosts a FundSpecialNewsFragment inside a single container, passing it the newsCode and newsId
 * extras from the launching intent. After the activity is recreated, the tagged fragment is found
 * again and no second copy is added; onAttachFragment then restores the newsFragment reference.
 */
package com.elveza.android.fund.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.news.R;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 活动-专题新闻
 */

public class FundSpecialNewsActivity extends HttpListenerActivity {
    private String newsCode;
    private String newsId;
    private FragmentManager fragmentManager;
    private FundSpecialNewsFragment newsFragment;
    private String fragmentTag = "specialNews";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_special_news);

        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            newsCode = intent.getStringExtra("newsCode");
            newsId = intent.getStringExtra("newsId");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        fragmentManager = getSupportFragmentManager();
        // The framework restores the tagged fragment on recreation, so this returns early and
        // leaves newsFragment to onAttachFragment.
        if (fragmentManager.findFragmentByTag(fragmentTag) != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        newsFragment = new FundSpecialNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsCode", newsCode);
        bundle.putString("newsId", newsId);
        newsFragment.setArguments(bundle);
        transaction.add(R.id.id_content, newsFragment, fragmentTag);
        // The add goes through even if state was already saved, but it is then not kept across a
        // later restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * This activity sends no requests of its own.
     */
    @Override
    public void httpCompleted(ResponseHandler responseHandler) throws Exception {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only fills in a missing reference, for example for a fragment restored by the
        // FragmentManager.
        if (newsFragment == null && fragment instanceof FundSpecialNewsFragment) {
            newsFragment = ((FundSpecialNewsFragment) fragment);
        }
    }


}
