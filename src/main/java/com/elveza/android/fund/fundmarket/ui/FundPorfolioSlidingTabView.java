package com.elveza.android.fund.fundmarket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.elveza.android.fund.fundmarket.activity.self.type.FundPorfolioBaseFragment;
import com.elveza.android.ui.view.sliding.v2.AbSlidingTabViewV2;

import java.util.ArrayList;
import java.util.List;

/**
 * The portfolio pages' tabs over pages (the multi-chart page: value and net-value charts): the
 * app's sliding tab view with the tab padding, the shown tab bar and the selected index that the
 * portfolio screens set.
 */
public class FundPorfolioSlidingTabView extends AbSlidingTabViewV2 {

    private int selectedTabIndex;
    private boolean pageAutoRefresh;
    private TextView noticeView;
    private OnNoticeLayoutClickListener noticeListener;

    /** Told when the unread-notice bar over the pages is tapped. */
    public interface OnNoticeLayoutClickListener {
        void onNoticeLayoutClick();
    }

    public FundPorfolioSlidingTabView(Context context) {
        super(context);
    }

    public FundPorfolioSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar of titles, the first child. */
    private View getTabBar() {
        return getChildAt(0);
    }

    /** Padding, in dp, of every title now in the bar. */
    public void setTabPadding(int left, int top, int right, int bottom) {
        float density = getResources().getDisplayMetrics().density;
        View scroll = ((ViewGroup) getTabBar()).getChildAt(0);
        ViewGroup strip = (ViewGroup) ((ViewGroup) scroll).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setPadding((int) (left * density), (int) (top * density),
                    (int) (right * density), (int) (bottom * density));
        }
    }

    /** Shows or hides the bar of titles (View.VISIBLE, View.GONE...). */
    public void setTabVisible(int visibility) {
        getTabBar().setVisibility(visibility);
    }

    public int getmSelectedTabIndex() {
        return getViewPager().getAdapter() == null ? selectedTabIndex : getSelectedIndex();
    }

    /** The tab to select when the pages are set again. */
    public void setmSelectedTabIndex(int index) {
        selectedTabIndex = index;
    }

    /** Locks the pages against swiping (true) or frees them. */
    public void setNoScroll(final boolean noScroll) {
        getViewPager().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                return noScroll;
            }
        });
    }

    public void setCurrentItem(int index, boolean smoothScroll) {
        getViewPager().setCurrentItem(index, smoothScroll);
    }

    /** After the pages changed: the pager is told, and the remembered tab selected. */
    public void notifyTabDataSetChanged() {
        if (getmFragmentPagerAdapter() != null) {
            getmFragmentPagerAdapter().notifyDataSetChanged();
        }
        setCurrentPageItem(selectedTabIndex);
    }

    public void setOnNoticeLayoutClickListener(OnNoticeLayoutClickListener listener) {
        noticeListener = listener;
    }

    /** The notice bar, made on first use between the titles and the pages. */
    private TextView getNoticeView() {
        if (noticeView == null) {
            noticeView = new TextView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            noticeView.setPadding(pad, pad / 2, pad, pad / 2);
            noticeView.setTextColor(0xffff4400);
            noticeView.setBackgroundColor(0xfffff4e5);
            noticeView.setVisibility(GONE);
            noticeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (noticeListener != null) {
                        noticeListener.onNoticeLayoutClick();
                    }
                }
            });
            addView(noticeView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return noticeView;
    }

    public void setNoticeLayoutVisibale(boolean visible) {
        getNoticeView().setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the bar with this text. */
    public void setNoticeContentView(String text) {
        getNoticeView().setText(text);
        setNoticeLayoutVisibale(true);
    }

    public void setTabBackgroundResource(int resId) {
        getTabBar().setBackgroundResource(resId);
    }

    /** The title of the selected tab; "" with no tabs. */
    public String getCurrentTabText() {
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) getTabBar()).getChildAt(0)).getChildAt(0);
        int index = getSelectedIndex();
        if (index < 0 || index >= strip.getChildCount()) {
            return "";
        }
        return String.valueOf(((TextView) strip.getChildAt(index)).getText());
    }

    /** Shows these titles and pages in place of those shown: each caller hands its whole list. */
    @Override
    public void addItemViews(List<String> titles, List<? extends Fragment> pages) {
        setTabs(titles, pages);
    }

    /** Removes the pages at these indexes (given from the highest down) and their titles. */
    public void removeItemViews(int[] indexes) {
        List<String> titles = new ArrayList<>();
        List<Fragment> pages = new ArrayList<>();
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) getTabBar()).getChildAt(0)).getChildAt(0);
        int count = getmFragmentPagerAdapter() == null ? 0 : getmFragmentPagerAdapter().getCount();
        for (int i = 0; i < count; i++) {
            boolean removed = false;
            for (int index : indexes) {
                removed |= index == i;
            }
            if (!removed) {
                titles.add(String.valueOf(((TextView) strip.getChildAt(i)).getText()));
                pages.add(getmFragmentPagerAdapter().getItem(i));
            }
        }
        clearTabs();
        if (!titles.isEmpty()) {
            addTabs(titles, pages);
        }
    }

    /** Whether the shown page may fetch its quotes on its own (on while the list is in view). */
    public void setPageAutoRefresh(boolean autoRefresh) {
        pageAutoRefresh = autoRefresh;
        Fragment page = getPage(getmSelectedTabIndex());
        if (page instanceof FundPorfolioBaseFragment) {
            ((FundPorfolioBaseFragment) page).refreshIndex(autoRefresh);
        }
    }

    public boolean isPageAutoRefresh() {
        return pageAutoRefresh;
    }

    /** Starts the refresh of the page at this index. */
    public void setStartRefresh(int index) {
        Fragment page = getPage(index);
        if (page instanceof FundPorfolioBaseFragment) {
            ((FundPorfolioBaseFragment) page).refreshManually();
        }
    }

    /** Hands the held funds' codes to every page, which marks them. */
    public void setHoldingFunds(List<String> codes) {
        int count = getmFragmentPagerAdapter() == null ? 0 : getmFragmentPagerAdapter().getCount();
        for (int i = 0; i < count; i++) {
            Fragment page = getPage(i);
            if (page instanceof FundPorfolioBaseFragment) {
                ((FundPorfolioBaseFragment) page).setHoldingCodes(codes);
            }
        }
    }

    private Fragment getPage(int index) {
        if (getmFragmentPagerAdapter() == null || index < 0 || index >= getmFragmentPagerAdapter().getCount()) {
            return null;
        }
        return getmFragmentPagerAdapter().getItem(index);
    }
}
