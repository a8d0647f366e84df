/*
 * Screen that shows the full list for one search category. It reads the keyword and a SearchType
 * from the launching Intent, creates the fragment for that type, starts its search with the
 * keyword and adds it to the container.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

public class FundSearchMoreCategoryActivity extends BaseActivity implements GoBackListener {

    /**
     * Intent extra keys; the launcher must set KEY_SEARCH_TYPE to a SearchType value and may set
     * KEY_KEYWORD.
     */
    public static final String KEY_KEYWORD = "keyword";//关键词
    public static final String KEY_SEARCH_TYPE = "searchType";//搜索类型

    //指数和板块
    public enum SearchType {
        /**
         * BK selects the fragment whose type text is "板块", ZS the one whose type text is "指数".
         */
        ZS, BK,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_search_more_category);

        Intent intent = getIntent();
        String keyword = intent.getStringExtra(KEY_KEYWORD);
        // The type is read as a Serializable and cast to SearchType.
        SearchType type = (SearchType) intent.getSerializableExtra(KEY_SEARCH_TYPE);
        FundBaseSearchMoreCategoryFragment frag = null;

        switch (type) {
            case BK:
                frag = new FundSearchMoreBKCategoryFragment();
                break;
            case ZS:
                frag = new FundSearchMoreZSCategoryFragment();
                break;
        }
        // The search starts on the fragment object before the transaction adds it to the
        // container.
        frag.onNewSearch(keyword);
        // Begin the transaction
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Add the fragment to the container
        ft.add(R.id.container, frag);
        // Complete the changes added above
        ft.commit();

    }

    @Override
    public void setGoBack() {
        // Records this activity's class name under "back2" on ActivityBackStack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
