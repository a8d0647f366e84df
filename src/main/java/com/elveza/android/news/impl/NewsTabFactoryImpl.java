package com.elveza.android.news.impl;

import android.support.v4.app.Fragment;

import com.elveza.android.news.NewsPageProvider;
import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.fragments.NewsTabFactory;
import com.elveza.plugin.Plugin;

/**
 * NewsModule's NewsTabFactory service: the news home. The pages whose fragments this build lacks
 * (the info, CFH, topic and search tabs) come back null; callers then show nothing in their place.
 * The status provider is the news container plugin (NewsPageProvider), which opens the news links.
 */
public class NewsTabFactoryImpl implements NewsTabFactory {

    @Override
    public Fragment getHomeFragment() {
        return new NewsHomeFragment();
    }

    @Override
    public Fragment getInfoFragment() {
        return null;
    }

    @Override
    public Fragment getCfhFragment() {
        return null;
    }

    @Override
    public Plugin getStatusProvider() {
        return new NewsPageProvider();
    }

    @Override
    public Fragment getTopicFragment() {
        return null;
    }

    @Override
    public Fragment getSearchFragment() {
        return null;
    }
}
