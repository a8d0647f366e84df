/*
 * Keeps a most-recent-first list of up to eight clicked grid item ids, persisted as JSON in shared
 * preferences. It mirrors the list into a "最近使用" section at the front of a FundNewSudokuItems. The
 * in-memory list is loaded lazily whenever it is empty. recordRecentClick updates and saves it,
 * then calls attachRecentSection to refresh the section.
 */
package com.elveza.android.fund.centralis.util;

import android.content.Context;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.bean.FundSudokuTypeBean;
import com.elveza.android.fund.centralis.activity.FundTreasureBoxActivity;
import com.elveza.android.fund.util.GsonUtils;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 跟踪用户最近使用的数独
 *
 */
public class RecentSudokuTracker {

    private Context context;

    /**
     * Empty until first loaded; while it stays empty, each check reloads it from preferences.
     */
    private ArrayList<Integer> recentIds = new ArrayList<Integer>();

    private static final String RECENT_IDS_KEY = "fund9grid_recentclickidlist";

    public RecentSudokuTracker(Context context) {
        this.context = context;
    }

    public boolean hasRecentClicks() {
        if (recentIds.size() == 0) {
            recentIds = loadRecentIds();
        }

        return recentIds.size() > 0;
    }

    public ArrayList<Integer> getRecentIds() {
        return recentIds;
    }

    private ArrayList<Integer> loadRecentIds() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        String json = SharedPrefsHelper.getPreferences(context).getString(RECENT_IDS_KEY, null);

        if (json != null)
            result = (ArrayList<Integer>) GsonUtils.fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        return result;
    }

    private void saveRecentIds() {
        final String json = GsonUtils.toJson(recentIds, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        SharedPrefsHelper.getPreferences(context).edit().putString(RECENT_IDS_KEY, json).apply();
    }

    /**
     * 保存用户点击过的数独，并插入“最近使用”
     */
    public void recordRecentClick(int id, final FundNewSudokuItems datas) {
        // 如果在首页i已经有了，就不加入要，直接过
        for (FundNewSudokuBean e : FundTreasureBoxActivity.homeItems) {
            // Ids already shown on the home grid in FundTreasureBoxActivity.homeItems are never
            // recorded.
            if (e.getId() == id)
                return;
        }

        if (recentIds.size() == 0) {
            recentIds = loadRecentIds();
        }

        // Passing an Integer makes remove delete by value, not by index; e.g. [3,5,7] with id 5
        // becomes [5,3,7].
        Integer tempId = new Integer(id);
        if (recentIds.contains(tempId)) {
            recentIds.remove(tempId);
        }

        recentIds.add(0, tempId);
        // remove(8) takes an int, so it drops the ninth and oldest entry and keeps eight.
        if (recentIds.size() > 8) {
            recentIds.remove(8);
        }
        saveRecentIds();
        attachRecentSection(datas);
    }

    /**
     * 根据recentIds，在数组最前面插入一个"最近使用"的数组项，或者更新现有的
     */
    public void attachRecentSection(final FundNewSudokuItems datas) {
        if (!hasRecentClicks())
            return;

        if (datas == null || datas.getSudokuType() == null)
            return;

        // An existing section gets a freshly loaded list, while a new section shares the tracker's
        // own recentIds list object, so later in-memory changes show up in it.
        if (datas.getSudokuType().size() > 0 && datas.getSudokuType().get(0).getName().equals("最近使用")) {
            datas.getSudokuType().get(0).setSudokuIds(loadRecentIds());
        } else {
            FundSudokuTypeBean fustb = new FundSudokuTypeBean();
            fustb.setName("最近使用");
            fustb.setSudokuIds(getRecentIds());
            datas.getSudokuType().add(0, fustb);
        }
    }
}
