/*
 * Hosts a two-page ViewPager, the fund holdings tab and the sub-account tab, linked to the title
 * bar's TabLayout. onCreate reads the intent, builds the pager and picks the first tab, then may
 * show floating dialogs on the sub-account tab. It reuses the fragments that FragmentManager
 * restores, so the activity's references and the pager's pages stay the same objects. The selected
 * tab is saved to preferences on back and used when the next launch names no tab. Results from
 * pages opened with request codes refresh the tabs.
 */
package com.elveza.android.fund.fundtrade.activity.hold;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.ui.FundHoldTitleBarView;
import com.elveza.android.fund.ui.dialog.suspend.SuspendAdItem;
import com.elveza.android.fund.ui.dialog.suspend.NewUserGuideItem;
import com.elveza.android.fund.ui.dialog.suspend.SuspendManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.GlobalDataHolder;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FundHoldShowActivity extends BaseActivity implements GoBackListener {
    private FundHoldTitleBarView titleBarView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private ArrayList<FundBaseFragment> fragments;
    private FundHoldFundFragment fundFragment;
    private FundHoldGroupFragment groupFragment;
    /**
     * Launch source from the extras; it defaults to 0 when absent.
     */
    private int from;
    /**
     * Preference key that stores the last tab index, saved in handleBack.
     */
    private final static String PREF_KEY_TAB_INDEX = "TAB_HOLD_DEFAULT_INDEX";
    private int accountType = -1; // 0 - 基金Tab; 1- 子账户Tab
    /**
     * Set while the initial tab is chosen in code, so onPageSelected does not log that as a user
     * click.
     */
    private boolean suppressTrack = false;

    // 悬浮弹框
    private RelativeLayout contentLayout;
    private SuspendManager dialogManager;
    private NewUserGuideItem firstDialog;
    private SuspendAdItem secondDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_hold_show);
        getIntentData();
        initView();
        // Must run after initView, which binds contentLayout and may set accountType from
        // preferences.
        showSuspendView(); //添加弹出框
    }

    // 子账户Tab时展示悬浮弹框
    private void showSuspendView(){
        // Created lazily and shared with onPageSelected, so both paths use the same manager.
        if (dialogManager == null){
            initSuspendManager();
        }
        // Shows the dialogs only when the screen opens on the sub-account tab.
        if(accountType == 1) {
            if (contentLayout != null){
                dialogManager.show(contentLayout);
            }
        }
    }

    private void initSuspendManager(){
        dialogManager = new SuspendManager(this);
        firstDialog = new NewUserGuideItem(this);
        secondDialog = new SuspendAdItem(this);
        dialogManager.addItem(firstDialog);
        dialogManager.addItem(secondDialog);
    }



    @Override
    protected void getIntentData() {
        if (null != getIntent()) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                from = bundle.getInt("from", 0);
                // A value of -1 means the launch named no tab.
                accountType = bundle.getInt("accountType", -1);
            }
        }
    }

    protected void initView() {
        contentLayout=(RelativeLayout) mFindViewById(R.id.content);
        titleBarView = (FundHoldTitleBarView) mFindViewById(R.id.tittleBar_layout);
        titleBarView.getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        tabLayout = titleBarView.getTabLayout();

        viewPager = (ViewPager) mFindViewById(R.id.viewPager);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<FundBaseFragment>();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". After
        // recreation these lookups find the restored instances, so getItem returns the same
        // objects the pager shows.
        Fragment restoredFund = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment restoredGroup = fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        // from is passed only when a new fund fragment is created. A restored one keeps its own
        // arguments.
        fundFragment = restoredFund instanceof FundHoldFundFragment ? (FundHoldFundFragment) restoredFund : FundHoldFundFragment.newInstance(from);
        groupFragment = restoredGroup instanceof FundHoldGroupFragment ? (FundHoldGroupFragment) restoredGroup : new FundHoldGroupFragment();
        fragments.add(fundFragment);
        fragments.add(groupFragment);
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Any position other than 0 is titled as the sub-account tab.
                if (position == 0) {
                    return "基金";
                } else {
                    return "子账户";
                }
            }

        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (!suppressTrack) {
                        EventLogger.logClick(FundHoldShowActivity.this, "jjcp.label.fund");
                    }
                } else if (position == 1) {
                    // Choosing the sub-account tab shows the floating dialogs each time and clears
                    // the title bar's dot.
                    if (!suppressTrack) {
                        EventLogger.logClick(FundHoldShowActivity.this, "jjcp.label.combo");
                    }
                    // 点击Tab子账户，展示弹框提示

                    if (dialogManager == null){
                        initSuspendManager();
                    }
                    dialogManager.show(contentLayout);

                    if(titleBarView != null){
                        titleBarView.clearDot();
                    }
                }
                // Cleared after each selection so only the first, programmatic selection is
                // skipped.
                suppressTrack = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        suppressTrack = true;
        // A saved tab is used only when neither accountType nor from was given. For example, a
        // saved index of 1 opens the sub-account tab and sets accountType to 1, so showSuspendView
        // then shows the dialogs. A negative index is clamped to page 0 by ViewPager.
        if (accountType == -1 && from == 0) {
            int tabIndex = getPreference().getInt(PREF_KEY_TAB_INDEX, 0);
            viewPager.setCurrentItem(tabIndex);
            accountType = tabIndex;
        } else {
            viewPager.setCurrentItem(accountType);
        }
        // Also reset here in case setting the current item fired no selection event.
        suppressTrack = false;

        // Posted so the margin change runs after the tab views created by setupWithViewPager are
        // in place.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                setTabMargins(tabLayout, 2, 2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        EventLogger.logClick(this, "jjcp.nav.return");
        // Saves the current page before leaving. The next launch without an explicit tab reads it
        // in initView.
        getPreference().edit().putInt(PREF_KEY_TAB_INDEX, viewPager.getCurrentItem()).apply();
        ActivityBackStack.goBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10017 and 10019 are the request codes used by FundHoldGroupFragment when it starts pages
        // through this activity. On 10017, result code 1 means refresh the group tab and toast;
        // any other result falls back to the debugFlag check.
        switch (requestCode) {
            case 10016:
                groupFragment.onRefresh();
                break;
            case 10017:
                if (resultCode == 1) {
                    groupFragment.onRefresh();
                    Toast.makeText(FundHoldShowActivity.this, "组合解散成功", Toast.LENGTH_SHORT).show();
                } else {
                    // When debugFlag is set, both tabs refresh and the flag is cleared, so each
                    // setting causes exactly one refresh.
                    if (GlobalDataHolder.getInstance().debugFlag) {
                        fundFragment.onRefresh();
                        groupFragment.onRefresh();
                        GlobalDataHolder.getInstance().debugFlag = false;
                    }
                }
                break;
            case 10019:
                if (GlobalDataHolder.getInstance().debugFlag) {
                    fundFragment.onRefresh();
                    groupFragment.onRefresh();
                    GlobalDataHolder.getInstance().debugFlag = false;
                }
                break;
            default:
                break;
        }
    }

    public void setTabMargins(TabLayout tabLayout, int start, int end) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // Reads TabLayout's private tab strip field (slidingTabIndicator in design 28) by reflection, so this depends on the
            // support library's internal field name.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dp to px with the system display metrics, truncating. For example, 2dp at
        // density 3.0 gives 6px.
        int pxStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, start, Resources.getSystem().getDisplayMetrics());
        int pxEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, end, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes all tabs share the strip equally. Each tab's own padding
            // is cleared first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = pxStart;
            params.rightMargin = pxEnd;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    @Override
    public void setGoBack() {
        // Records this activity's class name under "back2".
        Bundle bundle = new Bundle();
        bundle.putString("back2",
                this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the floating-dialog manager and drops the reference when the activity is
        // destroyed.
        if (dialogManager != null){
            dialogManager.clear();
            dialogManager = null;
        }
    }
}
