/*
 * Builds, in code, a vertical stack: a horizontally scrolling row of text tabs with a square
 * button at its right end, a one-pixel divider, and a ViewPager of fragments filling the rest.
 * addTabs appends one tab per title and adds the fragments to a list that a single
 * AbFragmentPagerAdapter is built from on first use. A tap on a tab moves the pager, and the
 * pager's page-selected callback calls selectTab, which recolours every tab and underlines the
 * chosen one. The colour and line setters re-run selectTab so their changes show at once. Pager
 * events are also forwarded to one outside listener.
 */
package com.elveza.android.ui.view.sliding.v2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ui.view.sliding.AbFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs over pages: a strip of titles (the selected one coloured and underlined, a "more" button
 * at its end), a divider, and a pager of fragments. Selecting a title shows its page and
 * swiping the pager selects its title.
 */
public class AbSlidingTabViewV2 extends LinearLayout {

    /**
     * Holds only the tab TextViews, so indexes in tabs match its children.
     */
    private final LinearLayout tabStrip;
    private final LinearLayout tabLayout;
    private final ImageView btnMore;
    private final View bottomLine;
    private final ViewPager viewPager;
    private final List<TextView> tabs = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Created on the first addTabs call; after that it is only notified of changes to the
     * fragments list.
     */
    private AbFragmentPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int textColor = Color.DKGRAY;
    private int selectColor = Color.RED;
    private int indicatorColor = Color.RED;
    private boolean showLine = true;
    /**
     * Index of the last selected tab, kept so the style setters can redraw the same selection.
     */
    private int selected;

    public AbSlidingTabViewV2(Context context) {
        this(context, null);
    }

    public AbSlidingTabViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int tabHeight = dp(40);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(HORIZONTAL);
        scroll.addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight));
        // Width 0 with weight 1 gives the scroll all of the row's width left after the square
        // button, which is tabHeight wide.
        tabLayout.addView(scroll, new LayoutParams(0, tabHeight, 1));
        btnMore = new ImageView(context);
        tabLayout.addView(btnMore, new LayoutParams(tabHeight, tabHeight));
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight));
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(Color.LTGRAY);
        addView(bottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter adds fragments to their container by its id, so the pager needs a
        // unique one.
        viewPager.setId(View.generateViewId());
        // Height 0 with weight 1 makes the pager fill the height left under the 40 dp tab row and
        // the divider.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is updated before the outside listener runs, so getSelectedIndex already
                // returns the new page inside that callback.
                selectTab(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 40 dp at density 1.5 gives 40 × 1.5 + 0.5 = 60.5, cut to
        // 60.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public void initAbSlidingTabView(FragmentManager fm) {
        setFragmentManager(fm);
    }

    /** Sets up with the fragment manager of the hosting activity. */
    public void init() {
        // A manager set explicitly wins; otherwise the hosting FragmentActivity's support manager
        // is used, and with neither, the manager stays null.
        if (fragmentManager == null && getContext() instanceof android.support.v4.app.FragmentActivity) {
            fragmentManager = ((android.support.v4.app.FragmentActivity) getContext()).getSupportFragmentManager();
        }
    }

    /**
     * Titles and pages pair up by position: title i labels fragment i.
     */
    public void addTabs(List<String> titles, List<? extends Fragment> pages) {
        init();
        for (int i = 0; i < titles.size(); i++) {
            addTab(titles.get(i));
        }
        fragments.addAll(pages);
        if (pagerAdapter == null) {
            pagerAdapter = new AbFragmentPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
        }
        // Re-marks the pager's current page, so after the first addTabs call, tab 0 is selected.
        selectTab(viewPager.getCurrentItem());
    }

    public void setTabs(List<String> titles, List<? extends Fragment> pages) {
        // Clears first, so the new tabs and fragments replace the old ones instead of being
        // appended.
        clearTabs();
        addTabs(titles, pages);
    }

    public void setTabData(List<String> titles, List<? extends Fragment> pages) {
        setTabs(titles, pages);
    }

    public void addItemViews(List<String> titles, List<? extends Fragment> pages) {
        addTabs(titles, pages);
    }

    public void clearTabs() {
        tabStrip.removeAllViews();
        tabs.clear();
        // selected is not reset here; it keeps the old index until the next selectTab.
        fragments.clear();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void addTab(String title) {
        // The index is the tab count before this tab is added, captured as final so each tab's
        // click always selects its own position.
        final int index = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(dp(12), 0, dp(12), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPageItem(index);
            }
        });
        tabs.add(tab);
        tabStrip.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setCurrentPageItem(int index) {
        // Indexes out of range, including negative ones, are ignored.
        if (index >= 0 && index < tabs.size()) {
            // selectTab is called directly because onPageSelected does not fire when the index is
            // already the current page.
            viewPager.setCurrentItem(index);
            selectTab(index);
        }
    }

    private void selectTab(int index) {
        selected = index;
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean on = i == index;
            tab.setTextColor(on ? selectColor : textColor);
            tab.setSelected(on);
            // Only the selected tab gets a background: a 2 dp strip in the indicator colour along
            // its bottom edge. Every other tab, and the selected tab when showLine is off, has its
            // background cleared.
            if (on && showLine) {
                android.graphics.drawable.GradientDrawable line = new android.graphics.drawable.GradientDrawable();
                line.setColor(indicatorColor);
                // Width 1 is only a minimum; FILL_HORIZONTAL in the layer gravity stretches the
                // line across the tab.
                line.setSize(1, dp(2));
                android.graphics.drawable.LayerDrawable bg = new android.graphics.drawable.LayerDrawable(
                        new android.graphics.drawable.Drawable[]{line});
                bg.setLayerGravity(0, Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
                tab.setBackground(bg);
            } else {
                tab.setBackground(null);
            }
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public View getBtnMore() {
        return btnMore;
    }

    public AbFragmentPagerAdapter getmFragmentPagerAdapter() {
        return pagerAdapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Whether the selected title is underlined. */
    public void setShowLine(boolean show) {
        this.showLine = show;
        selectTab(selected);
    }

    public void setTabTextColor(int color) {
        this.textColor = color;
        selectTab(selected);
    }

    public void setTabSelectColor(int color) {
        this.selectColor = color;
        selectTab(selected);
    }

    public void setTabIndicateLineColor(int color) {
        this.indicatorColor = color;
        selectTab(selected);
    }

    public void setTabLayoutBackgroundColor(int color) {
        tabLayout.setBackgroundColor(color);
    }

    public void setBottomDividerLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }
}
