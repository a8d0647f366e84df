/*
 * Builds the self-selected news screen: a header with four tabs (all, news, notice, report) above
 * a container that holds one TabSelfNewsFragment child per tab. onCreateView inflates and binds
 * the header once and caches it. onActivityCreated shows the current tab's child. A header click,
 * or selectTab simulating one, updates the highlighted tab, logs the event and calls switchTab.
 * switchTab shows or creates the new child and hides the old one in a single child-fragment
 * transaction. The currentIndex and selectedIndex fields carry the tab choice between these steps.
 * reSkin repaints the header from the active skin's resources.
 */
package com.elveza.android.news.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.LogUtil.Logger;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 自选新闻界面
 *
 */
public class TabSelfNewsGroupFragment extends NewsBaseFragment implements View.OnClickListener {

    private static final String TAG = TabSelfNewsGroupFragment.class.getSimpleName();

    /**
     * Tab whose child fragment is currently shown. It starts at 0 and changes only in onClick,
     * after a successful switch.
     */
    private int currentIndex;

    /**
     * Tab requested through selectTab, kept so bindViews can apply it once the views exist. The
     * local variable in onClick shadows this field, so user clicks never change it.
     */
    private int selectedIndex;

    /**
     * Cached across onCreateView calls, so the header views and their selected state are built
     * only once per fragment instance.
     */
    private View rootView;

    private LinearLayout headerTabLayout;
    private TextView allTextView;
    private TextView newsTextView;
    private TextView noticeTextView;
    private TextView reportTextView;

    private LinearLayout allLayout;
    private LinearLayout newsLayout;
    private LinearLayout noticeLayout;
    private LinearLayout reportLayout;

    private View lineView;

    /**
     * Read from the arguments in onCreateView and passed to each child fragment created after
     * that.
     */
    private boolean fromSelfStock = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.header_tab_self_news, container, false);
            bindViews(rootView);
        }

        // A cached root may still be attached to the container from an earlier view creation. It
        // is detached here because a view that already has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Assumes arguments were set. The flag is read again on every view creation, not only the
        // first.
        fromSelfStock = getArguments().getBoolean("fromSelfStock", false);
        return rootView;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        ColorStateList skinColorStateList = SkinManager.getSkinResources().getColorStateList(R.color.news_self_header_view_selector);

        headerTabLayout.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_1_2));

        // Maps the drawable id through the active skin's resources; all four tabs share the same
        // background selector.
        int tabRecId = R.drawable.tab_self_title_bg_selector;
        int tabRes = SkinManager.getSkinResources().getId(tabRecId);
        // The color state list gives selected and unselected tabs different text colors, which is
        // why onClick toggles setSelected.
        allTextView.setTextColor(skinColorStateList);
        newsTextView.setTextColor(skinColorStateList);
        noticeTextView.setTextColor(skinColorStateList);
        reportTextView.setTextColor(skinColorStateList);

        allTextView.setBackgroundResource(tabRes);
        newsTextView.setBackgroundResource(tabRes);
        noticeTextView.setBackgroundResource(tabRes);
        reportTextView.setBackgroundResource(tabRes);

        lineView.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An old index of -1 means nothing is hidden; this shows the tab chosen so far, which is 0
        // unless a click already changed it.
        switchTab(-1, currentIndex);
    }

    private void bindViews(View contentView) {
        headerTabLayout = (LinearLayout)contentView.findViewById(R.id.header_tab_layout);
        allTextView = (TextView) contentView.findViewById(R.id.all_tv);
        newsTextView = (TextView) contentView.findViewById(R.id.news_tv);
        noticeTextView = (TextView) contentView.findViewById(R.id.notice_tv);
        reportTextView = (TextView) contentView.findViewById(R.id.report_tv);

        allLayout = (LinearLayout)contentView.findViewById(R.id.all_layout);
        newsLayout = (LinearLayout)contentView.findViewById(R.id.news_layout);
        noticeLayout = (LinearLayout)contentView.findViewById(R.id.notice_layout);
        reportLayout = (LinearLayout)contentView.findViewById(R.id.report_layout);
        lineView = contentView.findViewById(R.id.line);

        allLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

        // Applies a tab requested before the views existed. The simulated click may already switch
        // child fragments during view creation.
        selectTab(selectedIndex);
    }

    /**
     *
     * 切换 Tab 逻辑
     *
     * index:0 对应所有
     *
     * index:1 对应新闻
     *
     * index:2 对应公告
     *
     * index:3 对应研报
     *
     * @param oldIndex 原 Index
     * @param newIndex 新 Index
     */
    private void switchTab(int oldIndex, int newIndex) {
        // Show and hide go into one transaction that is committed immediately, so the next
        // findFragmentByTag call already sees the new child. Allowing state loss lets the switch
        // run even after the host's state has been saved.
        FragmentManager fragmentManager = getChildFragmentManager();
        if(fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // fromType is always index + 1, so the notice tab (index 2) gets fromType 3.
            showTabFragment(fragmentManager, tabFragmentTag(newIndex), newIndex, newIndex + 1, fragmentTransaction);
            if(oldIndex != -1) {
                hideTabFragment(fragmentManager, fragmentTransaction, tabFragmentTag(oldIndex));
            }
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    private String tabFragmentTag(int index) {
        String tabFragmentTag = null;
        // Indices outside 0..3 have no case and return null.
        switch (index) {
            case 0:
                tabFragmentTag = "mTabSelfNewsFragmentForAll";
                break;
            case 1:
                tabFragmentTag = "mTabSelfNewsFragmentForNews";
                break;
            case 2:
                tabFragmentTag = "mTabSelfNewsFragmentForNotice";
                break;
            case 3:
                tabFragmentTag = "mTabSelfNewsFragmentForReport";
                break;
        }

        return tabFragmentTag;
    }

    private void showTabFragment(FragmentManager fragmentManager, String fragmentTag, int index, int fromType, FragmentTransaction fragmentTransaction) {
        TabSelfNewsFragment selfNewsFragment = (TabSelfNewsFragment)fragmentManager.findFragmentByTag(fragmentTag);
        // A child is created only the first time its tab is shown. Later switches find it by tag
        // and just hide or show it, so each tab's fragment keeps its state while hidden.
        if(selfNewsFragment == null) {
            selfNewsFragment = new TabSelfNewsFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("mIndex", index);
            arguments.putInt("fromType", fromType);
            arguments.putBoolean("fromSelfStock", fromSelfStock);
            selfNewsFragment.setArguments(arguments);
            fragmentTransaction.add(R.id.container, selfNewsFragment, fragmentTag);
        }

        // A fragment that was only just queued by add is not added until the commit, so show
        // applies only to existing children; the add alone makes a new child visible.
        if(selfNewsFragment.isAdded()) {
            fragmentTransaction.show(selfNewsFragment);
        }
    }

    private void hideTabFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, String fragmentTag) {
        TabSelfNewsFragment selfNewsFragment = (TabSelfNewsFragment)fragmentManager.findFragmentByTag(fragmentTag);
        if(selfNewsFragment != null){
            fragmentTransaction.hide(selfNewsFragment);
        }
    }

    @Override
    public void onClick(View view) {
        // A view id that matches none of the four layouts leaves the index at 0.
        int selectedIndex =0;
        // All four are cleared first so that exactly one tab ends up selected.
        allTextView.setSelected(false);
        newsTextView.setSelected(false);
        noticeTextView.setSelected(false);
        reportTextView.setSelected(false);

        if(R.id.all_layout == view.getId()){
            selectedIndex = 0;
            allTextView.setSelected(true);
            EMLogEvent.w(getView(), "zx.list.zixuan.all");

        } else if(R.id.news_layout == view.getId()){
            selectedIndex = 1;
            newsTextView.setSelected(true);
            EMLogEvent.w(getView(), "zx.list.zixuan.xw");

        } else if(R.id.notice_layout == view.getId()){
            selectedIndex = 2;
            noticeTextView.setSelected(true);
            EMLogEvent.w(getView(), "zx.list.zixuan.gg");

        } else if(R.id.report_layout == view.getId()){
            selectedIndex = 3;
            reportTextView.setSelected(true);
            EMLogEvent.w(getView(), "zx.list.zixuan.yb");
        }

        // Indexes the event table with 0..3.
        logClickEvent(view, ActionEvent.SELF_NEWS_TAB_EVENTS[selectedIndex]);
        Logger.log(TAG, "onClick selectedIndex = " + selectedIndex + ", mCurrentIndex = " + currentIndex);
        // Re-clicking the current tab only logs. currentIndex is updated after switchTab because
        // switchTab needs the old value to know which child to hide.
        if (selectedIndex != currentIndex) {
            switchTab(currentIndex, selectedIndex);
            currentIndex = selectedIndex;
        }
    }

    /**
     * 选中指定的 Tab，未知的 index 选中所有页
     * @param tabIndex
     */
    public void selectTab(int tabIndex) {
        // Stored first so that if the views are not bound yet, bindViews can repeat the selection
        // later.
        this.selectedIndex = tabIndex;
        // Before onCreateView the layouts are null; the resulting NullPointerException is
        // swallowed and only the stored index takes effect.
        try {
            switch (tabIndex) {
                case 0: //所有页
                    allLayout.performClick();
                    break;
                case 1: //新闻页
                    newsLayout.performClick();
                    break;
                case 2: //公告页
                    noticeLayout.performClick();
                    break;
                case 3: //研报页
                    reportLayout.performClick();
                    break;
                // Any index outside 0..3 falls back to the "all" tab.
                default:
                    allLayout.performClick();
                    break;
            }
        } catch (NullPointerException ex) {

        }
    }

    private void logClickEvent(View v, String id) {
        // A logging failure is ignored so the tab switch that follows still runs.
        try {
            EMLogEvent.w(v, id);
        } catch (Exception e) {

        }
    }
}
