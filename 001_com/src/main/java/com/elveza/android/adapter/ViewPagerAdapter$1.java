package com.elveza.android.adapter;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.ui.PageScrollListener;

/**
 * Passes every item scroll event, with its arguments unchanged, to the adapter's abstract
 * onScrolled.
 */
class ViewPagerAdapter$1 implements PageScrollListener {

    final ViewPagerAdapter adapter;

    ViewPagerAdapter$1(ViewPagerAdapter adapter) {
        this.adapter = adapter;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onScrolled(int l, int t, int oldl, int oldt) {
        adapter.onScrolled(l, t, oldl, oldt);
    }
}
