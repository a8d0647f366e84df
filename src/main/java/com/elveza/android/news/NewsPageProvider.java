/*
 * Exposes the news home screen as a plugin and routes custom news URLs onto it. getFragment builds
 * one NewsHomeFragment with titlebar_flag set to 1 in its arguments, then returns that same
 * instance on every later call. handleUrl matches an incoming URL against CustomURL and asks the
 * callback to show this plugin. It then points the cached fragment at the column or section the
 * URL names. Because handleUrl calls homeFragment directly, getFragment has to have run before a
 * URL is handled.
 */
package com.elveza.android.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.news.fragment.NewsHomeFragment;
import com.elveza.android.news.helper.NewsColumnManager;
import com.elveza.android.util.CustomURL;
import com.elveza.plugin.BasePlugin;

/**
 * 资讯容器
 */
public class NewsPageProvider extends BasePlugin {
    private NewsHomeFragment homeFragment;

    @Override
    public boolean handleUrl(String url) {
        // Stays false for an empty URL, a missing callback, a URL CustomURL cannot match, or a
        // match that none of the branches below handles.
        boolean result = false;
        if (!TextUtils.isEmpty(url) && getCallback() != null) {
            CustomURL mCustomUrl = CustomURL.getMatchedCustomURL(url);
            if (mCustomUrl != null) {
                // Matches are compared by reference, so each branch is taken only for the exact
                // CustomURL constant it names. Every branch first shows this plugin and then
                // selects content in the fragment.
                if (mCustomUrl == CustomURL.News) {
                        getCallback().showPlugin(this);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsInfoMajor) {
                        getCallback().showPlugin(this);
                        // Column ids are resolved to indexes through NewsColumnManager at the
                        // moment the URL is handled. The second selectColumn argument is -1 here
                        // and in every other single-column branch.
                        int ywjh = NewsColumnManager.getColumnIndexById("ywjh");
                        homeFragment.selectColumn(ywjh,-1);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsGXH) {
                        getCallback().showPlugin(this);
                        int gxh = NewsColumnManager.getColumnIndexById("gxh");
                        homeFragment.selectColumn(gxh,-1);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsInfoLive) {
                        getCallback().showPlugin(this);
                        int zhibo = NewsColumnManager.getColumnIndexById("zhibo");
                        homeFragment.selectColumn(zhibo,-1);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsSelfAll) {
                        getCallback().showPlugin(this);
                        // NewsSelfAll and NewsSelfNotice resolve the same column id and differ
                        // only in the second selectColumn argument, 0 here and 2 below.
                        int self = NewsColumnManager.getColumnIndexById("999");
                        homeFragment.selectColumn(self,0);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsSelfNotice) {
                        getCallback().showPlugin(this);
                        int self2 = NewsColumnManager.getColumnIndexById("999");
                        homeFragment.selectColumn(self2,2);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsInfoGgdj) {
                        getCallback().showPlugin(this);
                        int ggdj = NewsColumnManager.getColumnIndexById("ggdj");
                        homeFragment.selectColumn(ggdj,-1);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsInfoDpfx) {
                        getCallback().showPlugin(this);
                        int dp = NewsColumnManager.getColumnIndexById("dpfx");
                        homeFragment.selectColumn(dp,-1);
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsCFH) {
                        getCallback().showPlugin(this);
                        int cfh = NewsColumnManager.getColumnIndexById("cfh");
                        homeFragment.selectColumn(cfh,-1);
                        result = true;
                    // Elribex and QA use dedicated fragment methods rather than a column index.
                } else if (mCustomUrl == CustomURL.NewsElribex) {
                        getCallback().showPlugin(this);
                        homeFragment.showElribex();
                        result = true;
                } else if (mCustomUrl == CustomURL.NewsQA) {
                        getCallback().showPlugin(this);
                        homeFragment.showQA();
                        result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public Fragment getFragment() {
        // The arguments Bundle is attached only when the fragment is first built, so later calls
        // return the cached instance with its original arguments.
        if (homeFragment == null) {
            homeFragment = new NewsHomeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("titlebar_flag", 1);
            homeFragment.setArguments(bundle);
        }

        return homeFragment;
    }
}
