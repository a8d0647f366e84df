/*
 * Declares the fragments and the status plugin the news feature hands out; NewsModule registers an
 * implementation of it as a service.
 */
package com.elveza.android.news.fragments;

import android.support.v4.app.Fragment;

import com.elveza.plugin.Plugin;

public interface NewsTabFactory {

    Fragment getHomeFragment();

    Fragment getInfoFragment();

    Fragment getCfhFragment();

    Plugin getStatusProvider();

    Fragment getTopicFragment();

    Fragment getSearchFragment();
}
