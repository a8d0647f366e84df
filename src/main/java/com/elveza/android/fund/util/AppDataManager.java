package com.elveza.android.fund.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.util.ArrayList;

/**
 * The app's own stored data that screens share across starts. The splash-ad config that the splash
 * receiver gets from the splash-ad service is kept here, in the default preferences, until a newer one
 * comes.
 */
public class AppDataManager {

    static final String KEY_SPLASH_JSON = "splashJson";

    private static AppDataManager instance;

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    /** Keeps json, the config answer the splash-ad service broadcast, in place of the one kept before. */
    public void saveSplashJson(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_SPLASH_JSON, json).apply();
    }

    /**
     * The fund home's grid of entries as the app ships them (res arrays f_home_grid_titles,
     * f_home_grid_icons and f_home_grid_links, one cell each): title, icon and the link a tap opens.
     */
    public ArrayList<FundNewSudokuBean> getHomeGridItems(Context context) {
        String[] titles = context.getResources().getStringArray(com.elveza.android.fund.centralis.R.array.f_home_grid_titles);
        String[] links = context.getResources().getStringArray(com.elveza.android.fund.centralis.R.array.f_home_grid_links);
        TypedArray icons = context.getResources().obtainTypedArray(com.elveza.android.fund.centralis.R.array.f_home_grid_icons);
        ArrayList<FundNewSudokuBean> items = new ArrayList<FundNewSudokuBean>();
        for (int i = 0; i < titles.length && i < links.length; i++) {
            FundNewSudokuBean item = new FundNewSudokuBean();
            item.setId(i);
            item.setTitle(titles[i]);
            item.setFrontImgId(icons.getResourceId(i, 0));
            FundHomeMoreLinkItem link = new FundHomeMoreLinkItem();
            link.setLinkType(links[i].startsWith("fund://") ? 1 : 2);
            link.setLinkTo(links[i]);
            item.setLink(link);
            items.add(item);
        }
        icons.recycle();
        return items;
    }
}
