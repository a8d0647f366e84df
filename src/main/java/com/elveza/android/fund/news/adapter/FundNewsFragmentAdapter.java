/*
 * Pages through news channels, creating a FundSubNewsFragment for each channel. Created fragments
 * are kept by position so getFragment can return them. setChannels swaps in a new list, resets
 * that store and notifies the pager. getItemPosition always returns POSITION_NONE, and getItemId
 * mixes the position with the channel object's identity. Together these make a different channel
 * object at a position get a new fragment, not the one FragmentPagerAdapter had kept.
 */
package com.elveza.android.fund.news.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.elveza.android.fund.news.activity.FundSubNewsFragment;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.sqlite.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯适配器类
 *
 */
public class FundNewsFragmentAdapter extends FragmentPagerAdapter {

    private List<ChannelItem> channels = new ArrayList<ChannelItem>();
    private GTitleBar titleBar;
    private Context context;
    private int lastCount = 0;   //更新前的频道数量

    /**
     * Filled in getItem and emptied in destroyItem, so it holds only fragments the pager currently
     * has.
     */
    private SparseArray<Fragment> fragments;

    public FundNewsFragmentAdapter(Context mContext, FragmentManager fm, ArrayList<ChannelItem> chs, GTitleBar titleBar) {
        super(fm);
        this.context = mContext;
        this.titleBar = titleBar;
        this.channels = chs;
        fragments = new SparseArray<Fragment>(getCount());
    }


    public void setChannels(ArrayList<ChannelItem> chs) {
        lastCount = getCount();
        // This empties the list object passed earlier, unless that same list is passed again.
        if (this.channels != chs) {
            this.channels.clear();
        }
        this.channels = chs;
        // The old store is dropped, so getFragment returns null until getItem runs again for each
        // position.
        fragments = new SparseArray<Fragment>(getCount());
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        FundSubNewsFragment fragment = new FundSubNewsFragment();
        fragment.setChannel(channels.get(position));

        fragments.put(position, fragment);
        return fragment;

    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position goes in the upper 32 bits and the channel's identity hash in the lower 32.
        // The mask stops a negative hash from spilling into the upper bits. For example, position
        // 2 with hash 0x1A2B gives 0x200001A2B. FragmentPagerAdapter tags fragments by this id, so
        // a new channel object gets a new fragment.
        return ((long) position << 32) | (System.identityHashCode(channels.get(position)) & 0xffffffffL);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // After the superclass detaches the fragment, its view is also taken out of the pager and
        // its entry removed from the store.
        super.destroyItem(container, position, object);
        ((ViewPager) container).removeView(((Fragment) object).getView());
        fragments.remove(position);
    }

    /**
     * 始终返回POSITION_NONE，数据变化时重建所有页面
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
