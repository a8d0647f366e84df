/*
 * Shows the fund comparison chart screen. onCreate sets the layout, calls getIntentData, then runs
 * initView. initView sets up the title bar, gives the chart fragment declared in the layout the
 * page's scroll view, and then asks that fragment to attach its list fragment. The three layout
 * getters return null.
 */
package com.elveza.android.fund.fundmarket.activity.self.ranking.compare;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.ui.FundHighendScrollView;
import com.elveza.android.fund.ui.bottommenu.BottomUpdateTime;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

public class FundPorfolioCompareChartActivity extends BaseActivity {

    private FundPorfolioCompareChartFragment fundPorfolioCompareChartFragment;
    private FundHighendScrollView scrollView;
    private  FragmentManager fragmentManager;
    private GTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_porfolio_compare_chart);
        // initView must run after setContentView, because its findViewById calls need the inflated
        // layout.
        getIntentData();
        initView();
    }

    @Override
    protected void initView() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this,titleBar,10,"基金对比");


        scrollView = (FundHighendScrollView) findViewById(R.id.scroll);
        // The fragment comes from the layout by id, so the layout must declare it with id chart.
        // If it does not, the cast yields null and the next line throws NullPointerException.
        FundPorfolioCompareChartFragment chartFragment = (FundPorfolioCompareChartFragment) getSupportFragmentManager().findFragmentById(R.id.chart);
         // setParentGroup must come before setupListFragment, because setupListFragment passes
         // mParentGroup on to the list fragment only when it is non-null.
         chartFragment.setParentGroup(scrollView);
        chartFragment.setupListFragment();
    }

    /**
     * Always returns null, as do the two getters below.
     */
    public LinearLayout getTopLayout() {
        return null;
    }

    public LinearLayout getBottomLayout() {
        return null;
    }

    public BottomUpdateTime getUpdateTimeBar() {
        return null;
    }
}
