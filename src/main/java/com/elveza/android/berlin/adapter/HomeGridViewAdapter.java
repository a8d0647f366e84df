/*
 * Pages a ViewPager through a list of prebuilt GridView pages, adding a page's view to the
 * container when it is instantiated and removing it when it is destroyed.
 */
package com.elveza.android.berlin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class HomeGridViewAdapter extends PagerAdapter {

    private List<GridView> pages;

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged makes the ViewPager drop and
        // recreate all pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getPageCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (null != object && object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View gridView = null;
        if (null != pages && pages.size() > 0) {
            // The modulo maps the position onto the list: with 3 pages, position 4 shows page 1.
            int index = position % pages.size();
            gridView = pages.get(index);
            container.addView(gridView);
        }
        return gridView;
    }
}
