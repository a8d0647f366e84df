/*
 * A ViewPager adapter for swiping between stocks that reuses four StockView pages supplied by a
 * subclass. With any pageType other than 1 it reports Integer.MAX_VALUE pages so paging seems
 * endless, and each position maps onto the pool by position % 4; pageType 1 gives a single page.
 * instantiateItem attaches the pooled view if it has no parent, calls getCurrentStock when the
 * NearStockManager has no stock for the position, and copies the fragment of the current item.
 * destroyItem releases and detaches the pooled view for the same slot.
 */
package com.elveza.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.ui.StockView;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

/**
 * 股票页面左右滑动的adapter
 */
public abstract class HorizontalViewPagerAdapter extends PagerAdapter {
    /**
     * Besides choosing one page or Integer.MAX_VALUE pages, this value is the modulus for stock
     * lookups in instantiateItem.
     */
    private int pageType;
    private boolean firstLoad = true;
    private NearStockManager stockManager;

    public HorizontalViewPagerAdapter(NearStockManager stockManager, int pageType) {
        this.stockManager = stockManager;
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
        log("instantiateItem:" + position);
        // Positions 1 and 5 both get view 1, so a view may already sit in the container, which is
        // why it is added only when it has no parent.
        StockView item = getItemView(position % 4);
        if (item.getParent() == null) {
            container.addView(item, 0);
        }
        // 加载数据
        if (stockManager.getStockAt(position % pageType) == null) {
            getCurrentStock();
        }
        if (firstLoad) {
            firstLoad = false;
        }
        // 与当前正在使用的item保持相同的fragment
        if (getCurrentItem() != null) {
            // When no item is current yet this is skipped; otherwise the new page opens the same
            // fragment index as the StockView currently in use, without the extra flags the switch
            // accepts being set differently.
            item.switchFragment(getCurrentItem().getFragmentIndex(), false, true);
        }

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除view
        log("destroyItem:" + position);
        // The view is found again by position % 4 rather than taken from the object argument,
        // matching the lookup in instantiateItem.
        StockView item = getItemView(position % 4);
        item.release();
        container.removeView(item);
    }

    /**
     * 返回当前股票
     */
    public abstract Stock getCurrentStock();

    /**
     * 返回要设置的itemview
     */
    public abstract StockView getItemView(int position);

    /**
     * 返回当前正在使用的StockView
     */
    public abstract StockView getCurrentItem();

    /**
     * 打印日志
     */
    private void log(String message) {
        LogUtil.log("!StockActivity_ViewPagerAdapter", message);
    }
}
