/*
 * Sell-fund screen with two tabs, one for shares kept in the portfolio and one for shares sold
 * from it. The two page layouts are inflated once in onCreate and served by an inline PagerAdapter
 * with a fixed count of two. The TabLayout is bound to the pager and takes its tab labels from
 * getPageTitle.
 */
package com.elveza.android.fund.fundtrade.activity.trade;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.ui.titlebar.GTitleBar;

public class FundCombineRedemptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_redemption_next_subaccount);

        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titleBar);
        TitleBarHelper.setup(this, titleBar, 10, "卖基金");

        ViewPager pager = (ViewPager) findViewById(R.id.viewPager);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false, so the views are not yet in the pager; instantiateItem
        // adds them when the pager asks for each page.
        final View keepView = inflater.inflate(R.layout.f_layout_combine_redemption_keep, pager, false);
        final View sellView = inflater.inflate(R.layout.f_layout_combine_redemption_sell, pager, false);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key object, so identity
                // comparison is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = null;
                // Position 0 is the keep page and position 1 is the sell page, matching the titles
                // returned by getPageTitle.
                if (position == 0) {
                    view = keepView;
                } else if (position == 1) {
                    view = sellView;
                }
                if (view != null) {
                    container.addView(view);
                    return view;
                }
                // Only reachable for a position outside the two that getCount reports, which the
                // pager does not request.
                return super.instantiateItem(container, position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) return "保留在组合中";
                if (position == 1) return "从组合中卖出";
                return "";
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per page and labels it with getPageTitle.
        tabLayout.setupWithViewPager(pager);
    }
}
