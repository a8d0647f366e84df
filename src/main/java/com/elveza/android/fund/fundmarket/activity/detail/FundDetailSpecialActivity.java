/*
 * Shows the detail web page of one fund at a time from a list passed in the intent, with swiping
 * between funds when the list has more than one entry. For several funds the pager holds three
 * pages (placeholder, the single web fragment, placeholder) and stays centred on the middle one.
 * Selecting an edge page moves currentIndex with wrap-around and puts the web fragment into
 * loading. Once scrolling goes idle, the pager jumps back to the middle and the fragment loads the
 * fund now chosen. The back key is routed through the title bar's left button to the fragment's
 * goBack.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.share.ShareManager;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;

import java.util.ArrayList;
import java.util.List;

public class FundDetailSpecialActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, GoBackListener {

    /**
     * Position in fundList of the fund on show. It is kept within 0..size-1 and wraps around when
     * swiping past either end.
     */
    private int currentIndex;
    private List<FundInfo> fundList;
    private FundDetailSpecialFragment specialFragment;
    private GTitleBar titleBar;
    private ShareManager pageTracker;
    private ViewPager viewPager;
    private ViewStub guideStub;
    /**
     * For several funds this holds exactly three entries, otherwise one. The same
     * FundDetailSpecialFragment instance is reused for every fund.
     */
    private List<FundBaseFragment> fragments = new ArrayList<>(3);
    /**
     * Set when an edge page is selected. It tells onPageScrollStateChanged to recentre and reload
     * once the swipe settles.
     */
    private boolean pageChanged;
    /**
     * Pager page to return to after a fund change; 1 is the middle page.
     */
    private int pageIndex = 1;
    private FundDetailEmptyFragment emptyFragment;
    private FundDetailEmptyFragment trailingEmptyFragment;

    /**
     * Leaving out the super call keeps the framework from saving view and fragment state, so a
     * recreated activity rebuilds the pager from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_fund_detail_special);
        viewPager = (ViewPager) findViewById(R.id.f_detail_special_pages);
        Intent intent = getIntent();
        fundList = FundNavigator.FundDetailNavigator.getFundListExtra(intent);
        // A missing or empty list ends the activity with a toast before any fragment exists. This
        // is why the result callbacks below check specialFragment for null.
        if (fundList == null) {
            showFundMissing();
            return;
        }
        int len = fundList.size();
        if (len == 0) {
            showFundMissing();
            return;
        }
        currentIndex = FundNavigator.FundDetailNavigator.getPositionExtra(intent);
        // The intent position is clamped into range. With 3 funds, 5 becomes 2 and -1 becomes 0.
        if (currentIndex < 0) currentIndex = 0;
        if (currentIndex >= len) currentIndex = len - 1;
        FundInfo fundInfo = fundList.get(currentIndex);
        initTitleBar();
        pageTracker = new ShareManager(this);
        pageTracker.setEventPrefix("pz.nav.more");
        if (len > 1) {
            // A limit of 3 exceeds the two neighbours of the middle page, so all three fragments
            // stay alive. The web fragment is then not torn down while an edge placeholder is
            // showing.
            viewPager.setOffscreenPageLimit(3);
            emptyFragment = new FundDetailEmptyFragment();
            specialFragment = new FundDetailSpecialFragment();
            specialFragment.setTitleBar(titleBar);
            // Only the multi-fund branch gives the fragment the share tracker.
            specialFragment.setTracker(pageTracker);
            specialFragment.loadFundUrl(this, fundList.get(currentIndex));
            trailingEmptyFragment = new FundDetailEmptyFragment();
            fragments.add(emptyFragment);
            fragments.add(specialFragment);
            fragments.add(trailingEmptyFragment);
            viewPager.setAdapter(new FundDetailPagerAdapter<FundBaseFragment>(fragments, getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(this);
            // Starting on the middle page without animation leaves a placeholder on each side, so
            // the user can swipe either way.
            viewPager.setCurrentItem(1, false);
        } else {
            specialFragment = new FundDetailSpecialFragment();
            specialFragment.setTitleBar(titleBar);
            specialFragment.loadFundUrl(this, fundList.get(currentIndex));
            fragments.add(specialFragment);
            viewPager.setAdapter(new FundDetailPagerAdapter<FundBaseFragment>(fragments, getSupportFragmentManager()));
            // No page listener is attached for a single fund, so the view event is logged here
            // once instead of in onPageSelected.
            EventLogger.logContextEvent(this, "pz.link", "5", fundInfo.getCode());
        }
        // The swipe guide is shown only when there is more than one fund to swipe between.
        if (len > 1) {
            showGuide();
        }
    }

    private void initTitleBar() {
        titleBar = (GTitleBar) findViewById(R.id.title_fund);
        titleBar.setOnClickListener(this);
        FundInfo fundInfo = fundList.get(currentIndex);
        TitleBarHelper.setup(this, titleBar, 10, TextUtils.isEmpty(fundInfo.getName()) ? "--" : fundInfo.getName());
        titleBar.findViewById(R.id.title_bar_right_btn_container).setOnClickListener(this);
        titleBar.getLeftButton().setOnClickListener(this);
        titleBar.getSubTitleNameView().setVisibility(View.VISIBLE);
        titleBar.getSubTitleNameView().setText(fundInfo.getCode());
    }

    private void showGuide() {
        // The guide keeps appearing on each launch until the user taps it or its button, which
        // stores "detail_guide" as true.
        if (!getPreference().getBoolean("detail_guide", false)) {
            guideStub = (ViewStub) findViewById(R.id.f_view_fund_detail_guide_stub);
            guideStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, final View inflated) {
                    inflated.setAnimation(AnimationUtils.loadAnimation(FundDetailSpecialActivity.this, R.anim.abc_fade_in));
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getPreference().edit().putBoolean("detail_guide", true).apply();
                            inflated.setVisibility(View.GONE);
                        }
                    };
                    inflated.setOnClickListener(onClickListener);
                    inflated.findViewById(R.id.f_detail_guide_buttom).setOnClickListener(onClickListener);
                }
            });
            guideStub.inflate();
        }
    }

    public void showFundMissing() {
        Toast.makeText(this, "该基金不存在", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example with 3 funds at currentIndex 0: swiping to page 0 makes currentIndex -1, which
        // wraps to 2. Swiping to page 2 instead gives 1. Either way pageIndex is reset to 1 and
        // the web page switches to loading. The title and subtitle change at once, before the new
        // page loads.
        pageIndex = position;
        if (fundList.size() > 1) {
            switch (position) {
                case 0:
                    pageChanged = true;
                    currentIndex--;
                    if (currentIndex < 0) currentIndex = fundList.size() - 1;
                    pageIndex = 1;
                    specialFragment.showLoadingPage();
                    break;
                case 1:
                    break;
                case 2:
                    pageChanged = true;
                    currentIndex++;
                    if (currentIndex >= fundList.size()) currentIndex = 0;
                    pageIndex = 1;
                    specialFragment.showLoadingPage();
                    break;
            }
        } else if (position == 0) {
            pageIndex = 1;
        }

        FundInfo fundInfo = fundList.get(currentIndex);
        titleBar.setTitleName(TextUtils.isEmpty(fundInfo.getName()) ? "基金名称" : fundInfo.getName());
        titleBar.getSubTitleNameView().setText(fundInfo.getCode());
        EventLogger.logContextEvent(this, "pz.link", "5", fundInfo.getCode());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // This runs only after the swipe has settled on an edge page. It jumps back to the middle
        // page without animation, then loads the fund picked in onPageSelected into the single web
        // fragment.
        if (state == ViewPager.SCROLL_STATE_IDLE && pageChanged) {
            pageChanged = false;
            viewPager.setCurrentItem(pageIndex, false);
            specialFragment.loadFundUrl(this, fundList.get(currentIndex));
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar and its right container also send clicks here, but only the left button
        // acts, by asking the fragment to go back and logging the click.
        if (v == titleBar.getLeftButton()) {
            specialFragment.goBack();
            EventLogger.logClick(this, "pz.nav.return");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (specialFragment != null) specialFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageTracker != null) pageTracker.handleActivityResult(requestCode, resultCode, data);
        if (specialFragment != null) specialFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the fixed fragment instances by position, so the pager shows exactly the list built
     * in onCreate.
     */
    private static class FundDetailPagerAdapter<T extends FundBaseFragment> extends FragmentPagerAdapter {

        List<T> pages;

        @Override
        public Fragment getItem(int arg0) {
            return getPage(arg0);
        }

        FundDetailPagerAdapter(List<T> pages, FragmentManager fm) {
            super(fm);
            this.pages = pages;
        }

        public T getPage(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records this activity's class name under "back2" in ActivityBackStack.
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is turned into a left-button click, so it follows the same goBack path as
        // the title bar.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleBar.getLeftButton().performClick();
            return true;
        }
        return false;
    }

}
