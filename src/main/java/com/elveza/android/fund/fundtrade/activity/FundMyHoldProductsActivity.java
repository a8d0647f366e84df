/*
 * Hosts the holdings screen: a pager over the five tabs in the static fundTabs, linked to a
 * sliding tab layout, with a back button and a query button that opens another activity by class
 * name. Clicking the tab strip toggles a tab-select mode that stops paging, flips the arrow and
 * hands the current fragment tabSelectListener; back or a second click closes it through
 * closeOptionMenu. tabAnimating, set by the tab layout's stop listener, blocks tab clicks and
 * back. On first launch a fade-in guide overlay shows until tapped, which stores the app version
 * under preference key b.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.HttpListenerActivity;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.ui.FundHoldProductsTabLayout;
import com.elveza.android.fund.fundtrade.util.FundHoldTabInfo;
import com.elveza.android.fund.ui.FundViewPager;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.network.http.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundMyHoldProductsActivity extends HttpListenerActivity {
    /**
     * Preference key; a null stored value means the guide overlay has not been dismissed yet.
     */
    private static final String b = "NEWBIE_GUIDE_HOLD";
    private FundViewPager viewPager;
    private FundHoldProductsTabLayout tabLayout;
    private FragmentPageAdapter pagerAdapter;
    private ImageView arrowIcon;
    private Animation rotateUpAnim;
    private Animation rotateDownAnim;
    private TextView leftButton;
    private TextView rightButton;
    private View guideView;

    /**
     * True while the current fragment's option menu is open for choosing a tab; pager swiping is
     * disabled for the whole mode.
     */
    private boolean inTabSelectMode = false;
    /**
     * Follows the tab layout's stop callback; while true, tab-strip clicks and back presses are
     * ignored.
     */
    private boolean tabAnimating = false;

    /**
     * Page index from the from extra; 0 leaves the pager on its first page.
     */
    private int fromPage = 0;
    /**
     * Filled once by the static initializer below, so every instance shares the same five tabs;
     * getCount and the page titles read it.
     */
    static List<FundHoldTabInfo> fundTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_my_hold_products);
        getIntentData();

        arrowIcon = (ImageView) findViewById(R.id.iv_arrow_type);
        rotateUpAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim_180);
        rotateDownAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim_ni_180);

        leftButton = (TextView) findViewById(R.id.leftbtn);
        rightButton = (TextView) findViewById(R.id.rightbtn);
        // Goes through handleBack, the same path as the hardware back key.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back record is pushed before starting the new activity, so the back stack
                // can return here.
                EventLogger.logClick(FundMyHoldProductsActivity.this, "jjcp.nav.query");
                pushBackRecord();
                Intent i = new Intent();
                i.setClassName(FundMyHoldProductsActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                i.putExtra("html5type", 4);
                startActivity(i);
            }
        });
        viewPager = (FundViewPager) findViewById(R.id.id_view_pager);
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // getItem reads the adapter's cache, so this normally reaches the fragment that
                // instantiateItem stored for that position; if none is cached, a new one is
                // created.
                FundMyHoldProductsFragment f = (FundMyHoldProductsFragment) pagerAdapter
                        .getItem(arg0);
                if (f != null) {
                    f.refreshSelectView();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        tabLayout = (FundHoldProductsTabLayout) findViewById(R.id.id_sliding_view);
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnStopListener(new FundHoldProductsTabLayout.OnStopListener() {
            @Override
            public void onStopChanged(boolean stop) {
                // A true stop hides the arrow and both buttons and sets tabAnimating; false
                // restores them and clears the flag.
                if (stop) {
                    tabAnimating = true;
                    arrowIcon.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.GONE);
                } else {
                    tabAnimating = false;
                    arrowIcon.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);
                }
            }
        });
        tabLayout.setOnItemClickListener(new FundHoldProductsTabLayout.OnItemClickListener() {
            @Override
            public void onItemClick() {
                if (tabAnimating)
                    return;//运行时不能切换

                // Example: on page 2 with the mode off, the fragment at 2 receives
                // tabSelectListener and swiping stops; a second click on page 2 closes its menu
                // and re-enables swiping.
                int index = viewPager.getCurrentItem();

                if (inTabSelectMode) {
                    inTabSelectMode = false;
                    viewPager.setScanScroll(true);
                    rotateArrow(false);
                    FundMyHoldProductsFragment f = (FundMyHoldProductsFragment) pagerAdapter.getItem(index);
                    f.closeOptionMenu();
                } else {
                    inTabSelectMode = true;
                    viewPager.setScanScroll(false);
                    rotateArrow(true);
                    FundMyHoldProductsFragment f = (FundMyHoldProductsFragment) pagerAdapter.getItem(index);
                    f.setTypeListener(tabSelectListener);
                }
            }
        });
        // Done after setAdapter, because ViewPager needs an adapter with pages before
        // setCurrentItem can move.
        if (fromPage != 0) {
            selectPage(fromPage);
        }

        //清除我的持有缓存的银行卡数据
        FundMyHoldProductsFragment.bankCards = null;
        FundMyHoldProductsFragment.bankCardNos = null;

        // Shown only while key b has no stored value; the stub is inflated once and fades in over
        // 500 ms.
        if (getPreference().getString(b, null) == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.fund_hold_guide_stub);
            if (stub != null) {
                guideView = stub.inflate();
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(500);
                guideView.setAnimation(animation);
                guideView.setVisibility(View.VISIBLE);
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing stores the app version name under b, so later launches skip
                        // the guide.
                        v.setVisibility(View.GONE);

                        //记录已经引导过了
                        getPreference().edit().putString(b, CommonUtils.getAppVersionName(FundMyHoldProductsActivity.this)).apply();
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
    }

    /**
     * Lets other code turn pager swiping on or off through setScanScroll, the same switch that
     * tab-select mode uses.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        viewPager.setScanScroll(scrollEnabled);
    }

    @Override
    protected void getIntentData() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Missing extras or a missing from key leave fromPage at 0.
                fromPage = extras.getInt("from", 0);
            }
        }
    }

    private void selectPage(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * true plays the up rotation and sets the up arrow; false plays the reverse rotation and sets
     * the grey down arrow.
     */
    private void rotateArrow(boolean rotate) {
        if (rotate) {
            arrowIcon.startAnimation(rotateUpAnim);
            arrowIcon.setImageResource(R.drawable.f_arrow_up);
        } else {
            arrowIcon.startAnimation(rotateDownAnim);
            arrowIcon.setImageResource(R.drawable.f_arrow_down_grey);
        }
    }

    static {
        // Positions 0 to 4 with equal page types; the adapter uses the list index as the position.
        fundTabs.add(new FundHoldTabInfo("全部基金产品", 0));
        fundTabs.add(new FundHoldTabInfo("定期宝", 1));
        fundTabs.add(new FundHoldTabInfo("指数宝", 2));
        fundTabs.add(new FundHoldTabInfo("高端理财", 3));
        fundTabs.add(new FundHoldTabInfo("组合宝", 4));
    }

    /**
     * Keeps one fragment per position in fragmentCache and hides pages instead of destroying them,
     * so fragments and their state survive paging away.
     */
    public class FragmentPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
        private Fragment currentFragment;

        public FragmentPageAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return fundTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment when there is one; otherwise the tab info creates one
            // and it is cached. The pager itself calls this only when the FragmentManager holds no
            // fragment for the position.
            currentFragment = fragmentCache.get(position);
            if (currentFragment == null) {
                FundHoldTabInfo tabInfo = fundTabs.get(position);
                currentFragment = tabInfo.createFragment(position);
                fragmentCache.put(position, currentFragment);
            }
            return currentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may return a fragment already in the FragmentManager without calling getItem,
            // for example after recreation. Storing it keeps the cache pointing at the displayed
            // instance that the activity casts and calls.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            // commitAllowingStateLoss lets this run even after state is saved, at the cost of the
            // change being lost if that state is restored.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super is not called, so the fragment is only hidden and stays attached until
            // instantiateItem shows it again.
            Fragment fragment = fragmentCache.get(position);
            fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fundTabs.get(position).getTitle();
        }

        /**
         * Returns the tab's page type rather than its position, though the static list gives each
         * tab equal values.
         */
        public int getTabId(int position) {
            return fundTabs.get(position).getPageType();
        }
    }

    @Override
    public void toNeedFake() {
    }

    @Override
    public void httpCompleted(ResponseHandler rh) throws Exception {

    }

    /**
     * Callback given to fragments in tab-select mode; the activity's implementation uses tabId as
     * a pager position.
     */
    public interface TabSelectListener {
        void onTabSelected(int tabId);
    }

    /**
     * Stores this class name under back2 in ActivityBackStack before leaving for another screen.
     */
    public void pushBackRecord() {
        Bundle bd = new Bundle();
        bd.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bd);
    }

    /**
     * Back order: ignored while tabs animate; an open tab-select mode is closed first and the
     * screen stays; only with the mode off is the click logged and ActivityBackStack.goBack
     * called.
     */
    private void handleBack() {
        if (tabAnimating)
            return;//运行时不能返回

        int index = viewPager.getCurrentItem();

        if (inTabSelectMode) {
            inTabSelectMode = false;
            viewPager.setScanScroll(true);
            rotateArrow(false);
            FundMyHoldProductsFragment f = (FundMyHoldProductsFragment) pagerAdapter.getItem(index);
            f.closeOptionMenu();
            return;
        }

        EventLogger.logClick(FundMyHoldProductsActivity.this, "jjcp.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Always consumes the back key, so during tab animation back does nothing at all instead
        // of falling through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves tab-select mode before checking the id, so an out-of-range id still closes the mode.
     * With five tabs, tabId 3 moves to page 3, while 5 or -1 only closes the mode.
     */
    private TabSelectListener tabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int tabId) {
            inTabSelectMode = false;
            viewPager.setScanScroll(true);
            rotateArrow(false);
            if (tabId < 0 || pagerAdapter == null || tabId >= pagerAdapter.getCount()) {
                return;
            }
            viewPager.setCurrentItem(tabId);
        }
    };
}
