package com.elveza.android.berlin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.berlin.R;

import skin.lib.BaseSkinActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: a bottom tab bar over the pages of the home. The pages are named by fragment class
 * (the keys of berlin/util/PageLogConfig); a page whose class is not part of this build gets no
 * tab. The extra "tab_position" picks the first page shown. A skin activity, as the pages' skinned
 * views expect of their host.
 */
public class HomeActivity extends BaseSkinActivity {
    public static final String EXTRA_TAB_POSITION = "tab_position";
    /** Fragment class name of the page to show; wins over the tab position when it has a tab. */
    public static final String EXTRA_PAGE = "tab_page";

    /** Fragment class names of the home pages with their tab titles, in tab order. */
    private static final String[] PAGE_CLASSES = {
            "com.elveza.android.berlin.fragment.HomeFragment",
            "com.elveza.android.news.fragment.NewsHomeFragment",
            "com.elveza.android.news.fragment.LiveChannelsFragment",
            "com.elveza.android.berlin.fragment.MoreFragment",
            "com.elveza.android.berlin.fragment.MeFragment",
    };
    private static final int[] PAGE_TITLES = {
            R.string.home_tab_home,
            R.string.home_tab_news,
            R.string.home_tab_live,
            R.string.home_tab_trade,
            R.string.home_tab_me,
    };

    private final List<String> pages = new ArrayList<>();
    private RadioGroup tabBar;
    private int currentTab = -1;
    private static int running;

    /** True while a home is open (created and not yet destroyed). */
    public static boolean isRunning() {
        return running > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running++;
        setContentView(R.layout.activity_home);
        tabBar = (RadioGroup) findViewById(R.id.home_tab_bar);
        for (int i = 0; i < PAGE_CLASSES.length; i++) {
            if (isInBuild(PAGE_CLASSES[i])) {
                addTab(pages.size(), PAGE_TITLES[i]);
                pages.add(PAGE_CLASSES[i]);
            }
        }
        if (pages.isEmpty()) {
            findViewById(R.id.home_empty).setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.GONE);
            return;
        }
        int position = getIntent().getIntExtra(EXTRA_TAB_POSITION, 0);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(EXTRA_TAB_POSITION, position);
        }
        int page = pages.indexOf(getIntent().getStringExtra(EXTRA_PAGE));
        selectTab(page >= 0 ? page : position < 0 || position >= pages.size() ? 0 : position);
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int page = pages.indexOf(intent.getStringExtra(EXTRA_PAGE));
        if (page >= 0) {
            selectTab(page);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_TAB_POSITION, currentTab);
    }

    /** Shows the page of the given tab; the other pages are kept, hidden. */
    public void selectTab(int position) {
        if (position == currentTab || position < 0 || position >= pages.size()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = manager.findFragmentByTag(pages.get(i));
            if (i == position) {
                if (page == null) {
                    transaction.add(R.id.home_content, Fragment.instantiate(this, pages.get(i)), pages.get(i));
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
        currentTab = position;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabBar.getChildAt(i);
            tab.setChecked(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.shell_tab_text_selected : R.color.shell_tab_text));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void addTab(final int position, int title) {
        RadioButton tab = new RadioButton(this);
        tab.setButtonDrawable(null);
        tab.setGravity(android.view.Gravity.CENTER);
        tab.setText(title);
        tab.setTextColor(getResources().getColor(R.color.shell_tab_text));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(position);
            }
        });
        tabBar.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private static boolean isInBuild(String className) {
        try {
            return Fragment.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        running--;
        super.onDestroy();
    }
}
