/*
 * A pager adapter over a list of ready-made views. instantiateItem adds the stored view to the
 * pager and destroyItem removes it, so pages are reused, not rebuilt. Returning POSITION_NONE from
 * getItemPosition makes the pager redo every page after addPage notifies a change.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FPViewPagerAdapter extends PagerAdapter {

    private List<View> pages = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private Context context;

    public FPViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void addPage(View page){
        pages.add(page);
        notifyDataSetChanged();
    }

    public void setTitles(List<String> titles){
        // Titles are stored without notifying the pager. FPWXCoor.setTitles requests a layout
        // afterwards.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list, an out-of-range position or an empty title yields a fixed default string.
        if(titles ==null || titles.size() -1 < position || TextUtils.isEmpty(titles.get(position))){
            return "acmefund";
        }else {
            return titles.get(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
