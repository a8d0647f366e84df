package com.elveza.android.fund.ui.slidingtabview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveza.android.ui.view.sliding.AbFragmentPagerAdapter;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fund pages' tabs over pages (news channels, self-selected portfolio groups): the app's
 * sliding tab view with a search button and a "more" button carrying a red dot, a tab background,
 * tab padding, and the selected index kept while the pages are set again. Tapping the tab that is
 * already selected tells its page, through one of the interfaces below, to refresh.
 */
public class FundSlidingTabView extends AbSlidingTabViewV2 {

    /** A page that refreshes when its selected tab is tapped again. */
    public interface OnTabSelectListener {
        void onTabSelected();

        void scrollToTop();
    }

    /** A page that refreshes when its selected tab is tapped again. */
    public interface TabPage {
        void refreshPage();

        void scrollToTop();
    }

    /** A page that reloads its list when its selected tab is tapped again. */
    public interface TabActionListener {
        void onTabReselected();

        void scrollToTop();
    }

    /** A page that refreshes when its selected tab is tapped again. */
    public interface OnTabShownListener {
        void onFragmentVisible();

        void scrollToTop();
    }

    private final ImageView btnSearch;
    private final View hotDot;
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private int selectedTabIndex;
    private int tabBackgroundResource;
    private int[] tabPadding;

    public FundSlidingTabView(Context context) {
        this(context, null);
    }

    public FundSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout tabLayout = (LinearLayout) getTabBar();
        int size = tabLayout.getLayoutParams().height;
        btnSearch = new ImageView(context);
        tabLayout.addView(btnSearch, tabLayout.getChildCount() - 1, new LinearLayout.LayoutParams(size, size));
        // The "more" button sits in a frame with the red dot over its corner.
        View more = getBtnMore();
        tabLayout.removeView(more);
        FrameLayout moreFrame = new FrameLayout(context);
        moreFrame.addView(more, new FrameLayout.LayoutParams(size, size));
        hotDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        hotDot.setBackground(dot);
        int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize);
        dotParams.gravity = android.view.Gravity.TOP | android.view.Gravity.RIGHT;
        hotDot.setVisibility(View.INVISIBLE);
        moreFrame.addView(hotDot, dotParams);
        tabLayout.addView(moreFrame, new LinearLayout.LayoutParams(size, size));
    }

    /** The bar of titles with its buttons, the first child. */
    public View getTabBar() {
        return getChildAt(0);
    }

    private ViewGroup getTabStrip() {
        View scroll = ((ViewGroup) getTabBar()).getChildAt(0);
        return (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
    }

    public View getBtnSearch() {
        return btnSearch;
    }

    /** Shows or hides the red dot on the "more" button. */
    public void setHotVisible(int visibility) {
        hotDot.setVisibility(visibility);
    }

    /** Hides the line between the tab bar and the pages. */
    public void hideTabDivider() {
        getChildAt(1).setVisibility(View.GONE);
    }

    /** Background of every title, now and when titles are added. */
    public void setTabBackgroundResource(int resId) {
        tabBackgroundResource = resId;
        styleTabs();
    }

    /** Padding, in dp, of every title, now and when titles are added. */
    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPadding = new int[]{left, top, right, bottom};
        styleTabs();
    }

    private void styleTabs() {
        float density = getResources().getDisplayMetrics().density;
        ViewGroup strip = getTabStrip();
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            if (tabBackgroundResource != 0 && !tab.isSelected()) {
                tab.setBackgroundResource(tabBackgroundResource);
            }
            if (tabPadding != null) {
                tab.setPadding((int) (tabPadding[0] * density), (int) (tabPadding[1] * density),
                        (int) (tabPadding[2] * density), (int) (tabPadding[3] * density));
            }
        }
    }

    @Override
    public void addItemViews(List<String> titles, List<? extends Fragment> pages) {
        this.titles.addAll(titles);
        this.pages.addAll(pages);
        super.addItemViews(titles, pages);
        styleTabs();
    }

    /** Removes the tabs at the given positions with their pages. */
    public void removeItemViews(int[] positions) {
        int[] sorted = positions.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < titles.size()) {
                titles.remove(sorted[i]);
                pages.remove(sorted[i]);
            }
        }
        List<String> keptTitles = new ArrayList<>(titles);
        List<Fragment> keptPages = new ArrayList<>(pages);
        removeAllItemViews();
        if (!keptTitles.isEmpty()) {
            addItemViews(keptTitles, keptPages);
        }
    }

    /** Removes every tab and page. */
    public void removeAllItemViews() {
        titles.clear();
        pages.clear();
        clearTabs();
    }

    public AbFragmentPagerAdapter getFragmentPagerAdapter() {
        return getmFragmentPagerAdapter();
    }

    public int getmSelectedTabIndex() {
        return getViewPager().getAdapter() == null ? selectedTabIndex : getSelectedIndex();
    }

    /** The tab to select when the pages are set again. */
    public void setmSelectedTabIndex(int index) {
        selectedTabIndex = index;
    }

    public void setCurrentItem(int index, boolean smoothScroll) {
        getViewPager().setCurrentItem(index, smoothScroll);
    }

    /** After the pages changed: the pager is told, and the remembered tab selected. */
    public void notifyTabDataSetChanged() {
        if (getmFragmentPagerAdapter() != null) {
            getmFragmentPagerAdapter().notifyDataSetChanged();
        }
        super.setCurrentPageItem(selectedTabIndex);
        styleTabs();
    }

    /** A tap on a title: the selected one tells its page to refresh. */
    @Override
    public void setCurrentPageItem(int index) {
        if (getmFragmentPagerAdapter() != null && index == getViewPager().getCurrentItem()
                && index >= 0 && index < pages.size()) {
            Fragment page = pages.get(index);
            if (page instanceof OnTabSelectListener) {
                ((OnTabSelectListener) page).onTabSelected();
            } else if (page instanceof TabPage) {
                ((TabPage) page).refreshPage();
            } else if (page instanceof TabActionListener) {
                ((TabActionListener) page).onTabReselected();
            } else if (page instanceof OnTabShownListener) {
                ((OnTabShownListener) page).onFragmentVisible();
            }
        }
        super.setCurrentPageItem(index);
        styleTabs();
    }

    /** Refreshes the page of the selected tab, as a second tap on its title does. */
    public void refresh() {
        setCurrentPageItem(getViewPager().getCurrentItem());
    }

    /** Scrolls the page of the selected tab to its top. */
    public void toTop() {
        int index = getViewPager().getCurrentItem();
        if (index < 0 || index >= pages.size()) {
            return;
        }
        Fragment page = pages.get(index);
        if (page instanceof OnTabSelectListener) {
            ((OnTabSelectListener) page).scrollToTop();
        } else if (page instanceof TabPage) {
            ((TabPage) page).scrollToTop();
        } else if (page instanceof TabActionListener) {
            ((TabActionListener) page).scrollToTop();
        } else if (page instanceof OnTabShownListener) {
            ((OnTabShownListener) page).scrollToTop();
        }
    }
}
