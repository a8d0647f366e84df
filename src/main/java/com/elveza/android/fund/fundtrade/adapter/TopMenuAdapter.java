/*
 * Lays out MenuItem entries five to a page for a ViewPager. Each page is a horizontal row of
 * inflated icon-and-title views that share the width equally. No tap handling is attached here.
 * The page view is its own key: instantiateItem adds it and destroyItem removes it.
 */
package com.elveza.android.fund.fundtrade.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.MenuItem;
import com.elveza.android.fund.fundtrade.R;

import java.util.ArrayList;

/**
 * Pages of the trade top menu (TradeTopMenu): five entries a page, each its icon over its title, in
 * the order the menu adds them.
 */
public class TopMenuAdapter extends PagerAdapter {
    private static final int ITEMS_PER_PAGE = 5;
    private final Context context;
    /**
     * The menus list is held by reference, so the page count follows the caller's list.
     */
    private final ArrayList<MenuItem> menus;

    public TopMenuAdapter(Context context, ArrayList<MenuItem> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        // 12 entries give (12 + 4) / 5 = 3 pages, and page 2 holds indices 10 and 11.
        return (menus.size() + ITEMS_PER_PAGE - 1) / ITEMS_PER_PAGE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(context);
        int end = Math.min(menus.size(), (position + 1) * ITEMS_PER_PAGE);
        for (int i = position * ITEMS_PER_PAGE; i < end; i++) {
            View item = LayoutInflater.from(context).inflate(R.layout.f_layout_trade_menu, page, false);
            ((ImageView) item.findViewById(R.id.iv)).setImageResource(menus.get(i).getIconRes());
            ((TextView) item.findViewById(R.id.tv)).setText(menus.get(i).getName());
            // Each entry fills the page's height. With weight 1 each, a page of two entries splits
            // the width in halves.
            page.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
