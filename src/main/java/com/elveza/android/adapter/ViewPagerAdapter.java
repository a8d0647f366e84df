/*
 * A ViewPager adapter that cycles three StockItem views, chosen by position % 3 from the subclass,
 * and reports Integer.MAX_VALUE pages unless pageType is 1. Each instantiateItem attaches the view
 * if detached, loads the subclass's current code into it, matches the fragment of the current item
 * and hooks one shared scroll listener. That listener passes every scroll on to the abstract
 * onScrolled. destroyItem only logs, so views stay attached and are reused.
 */
package com.elveza.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.ui.PageScrollListener;
import com.elveza.android.ui.StockItem;
import com.elveza.android.util.log.LogUtil;

public abstract class ViewPagerAdapter extends PagerAdapter {
    private int pageType;

    /**
     * A single instance serves every page, so scrolls from any of the three views reach the same
     * onScrolled.
     */
    private PageScrollListener scrollListener = new PageScrollListener() {

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            ViewPagerAdapter.this.onScrolled(l, t, oldl, oldt);
        }
    };

    public ViewPagerAdapter(int pageType, boolean isSameCode) {
        this.pageType = pageType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return pageType != 1 ? Integer.MAX_VALUE : 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        log("ViewPagerAdapter > instantiateItem:" + position);
        // Positions 1 and 4 both map to item 1, so the same view is reused and is added to the
        // container only once.
        StockItem item = getItem(position % 3);
        if (item.getParent() == null) {
            container.addView(item, 0);
        }
        // 加载数据设置代码
        item.setCode(getCurrentCode());
        // getCurrentItem is dereferenced without a check, so it must return a non-null item
        // whenever a page is created.
        item.switchFragment(getCurrentItem().getFragmentIndex(), false, true);
        item.setStockItemOnScrollListner(scrollListener);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are not removed, so a later instantiateItem for the same slot finds the parent set
        // and skips addView.
        log("ViewPagerAdapter > destroyItem:" + position);
    }

    public abstract String getCurrentCode();

    public abstract StockItem getItem(int position);

    public abstract StockItem getCurrentItem();

    public abstract void onScrolled(int l, int t, int oldl, int oldt);

    /**
     * 打印日志
     */
    private void log(String message) {
        LogUtil.log("!StockActivity_ViewPagerAdapter", message);
    }
}
