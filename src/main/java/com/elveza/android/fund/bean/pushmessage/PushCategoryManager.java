/*
 * Keeps the push-message category list in memory as a process-wide singleton. The list is seeded
 * when the class loads from JSON in the push SharedPreferences, and setCategories replaces it and
 * writes it back there. The getters work on that in-memory list: root categories have no parent
 * code, and children are matched by exact parent code.
 */
package com.elveza.android.fund.bean.pushmessage;

import android.content.SharedPreferences;

import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushCategoryManager {
    /**
     * Created eagerly when the class loads, so the preference read in the constructor happens on
     * first use of the class.
     */
    private static PushCategoryManager instance = new PushCategoryManager();
    private ArrayList<FundPMCategoryBean> categories;

    private PushCategoryManager() {
        categories = new ArrayList<>();
        SharedPreferences pushPreferences = PushMessageHelper.getPushPreferences();
        // No saved JSON leaves the list empty rather than null.
        String categoriesJson = pushPreferences.getString(PushConstants.SP_KEY_CATEGORIES, null);
        if (categoriesJson == null) {
            return;
        }
        // A null or empty parse result also leaves it empty; null elements inside the parsed array
        // are skipped below.
        List<FundPMCategoryBean> beanList = JsonUtil.fromJsonWithToken(categoriesJson, new TypeToken<List<FundPMCategoryBean>>() {});
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        for (FundPMCategoryBean bean : beanList) {
            if (bean != null) {
                categories.add(bean);
                FundLogger.debug(PushConstants.LOG_TAG, bean.toString());
            }
        }
    }

    public static PushCategoryManager getInstance() {
        return instance;
    }

    public void setCategories(List<FundPMCategoryBean> categories) {
        // Null or empty input is ignored and the current categories are kept, so this method can
        // never clear the list.
        if (categories == null || categories.size() == 0) {
            FundLogger.debug(PushConstants.LOG_TAG, "setCategories");
            return;
        }
        FundLogger.debug(PushConstants.LOG_TAG, "setCategories size = " + categories.size());

        // Removes null entries from the caller's own list, walking backwards so removals do not
        // shift indices still to visit: for [a, null, null], index 2 and then index 1 are removed,
        // leaving [a].
        for (int i = categories.size() - 1; i >= 0; i--) {
            FundPMCategoryBean bean = categories.get(i);
            if (bean == null) {
                categories.remove(i);
            }
        }

        // Copying before clear() keeps this correct even when the caller passes the list returned
        // by getCategories(), which clear() would otherwise empty.
        ArrayList<FundPMCategoryBean> newCategories = new ArrayList<>(categories);
        this.categories.clear();
        this.categories.addAll(newCategories);

        FundLogger.debug(PushConstants.LOG_TAG, this.categories.toString());
        SharedPreferences sp = PushMessageHelper.getPushPreferences();
        // apply() writes asynchronously; the in-memory list is already replaced, so readers see
        // the change at once.
        sp.edit().putString(PushConstants.SP_KEY_CATEGORIES, JsonUtil.toJson(this.categories)).apply();
    }

    /**
     * Returns the live list, not a copy, so changes made by callers or by sortCategories() affect
     * every later reader.
     */
    public ArrayList<FundPMCategoryBean> getCategories() {
        return categories;
    }

    /**
     * 获取根分类，即父分类code为空的分类
     * @return 根分类列表
     */
    public ArrayList<FundPMCategoryBean> getRootCategories() {
        ArrayList<FundPMCategoryBean> rootCategories = new ArrayList<>();
        for (FundPMCategoryBean category : categories) {
            // A parent code of null or "" both count as root.
            if (category.getParentCode() == null || category.getParentCode().equals("")) {
                rootCategories.add(category);
            }
        }
        return rootCategories;
    }

    public ArrayList<FundPMCategoryBean> getChildCategories(String parentCode) {
        ArrayList<FundPMCategoryBean> childCategories = new ArrayList<>();
        // A null or empty parent code yields an empty list, so root categories are never returned
        // as children.
        if (parentCode == null || parentCode.equals("")) {
            return childCategories;
        }
        for (FundPMCategoryBean category : categories) {
            if (parentCode.equals(category.getParentCode())) {
                childCategories.add(category);
            }
        }
        return childCategories;
    }

    public FundPMCategoryBean getCategoryByCode(String categoryCode) {
        for (FundPMCategoryBean category : categories) {
            // The first match wins; a null argument matches nothing and the method returns null.
            if (category.getCategoryCode() != null && category.getCategoryCode().equals(categoryCode)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Sorts in memory by the bean's natural order; the new order is not written to preferences.
     */
    public void sortCategories() {
        Collections.sort(categories);
    }
}
