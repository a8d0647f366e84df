/*
 * Keeps an in-memory list of recently searched portfolio items, newest first and at most 30,
 * shared through one lazily built instance. The list is loaded from the cache once, when the
 * instance is built. add only changes memory, so callers call save to persist it, while clear
 * wipes both memory and cache.
 */
package com.elveza.android.porfolio.common;

import com.elveza.library.cache.db.CacheManager;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SearchHistory {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static SearchHistory instance;

    private ArrayList<PfSearchItem> items;

    private SearchHistory() {
        // loadCache returns null when nothing is cached, so the list is never left null.
        items = loadCache();
        if (null == items) {
            items = new ArrayList<>();
        }
    }

    public static SearchHistory getInstance() {
        if (instance == null) {
            synchronized (SearchHistory.class) {
                if (instance == null) {
                    instance = new SearchHistory();
                }
            }
        }
        return instance;
    }

    public ArrayList<PfSearchItem> getItems() {
        // Returns the live list, not a copy, so changes made through it show up in later saves.
        return items;
    }

    public void add(PfSearchItem item) {
        if (null != item) {
            String itemZjzh = item.getZjzh();
            // Items whose getZjzh is null or empty are ignored.
            if (null != itemZjzh && !itemZjzh.equals("")) {
                int size = items.size();
                //先查找
                for (int i = 0; i < size; i++) {
                    PfSearchItem innerItem = items.get(i);
                    if (null != innerItem) {
                        String innerZjzh = innerItem.getZjzh();
                        if (null != innerZjzh && !innerZjzh.equals("")) {
                            // Only the first matching entry is removed, so re-adding an item moves
                            // it to the front instead of duplicating it.
                            if (itemZjzh.equals(innerZjzh)) {
                                items.remove(i);
                                break;
                            }
                        }
                    }
                }
                //防溢出
                size = items.size();
                int maxSize = 30;
                // Example: with 30 entries and a new zjzh, index 29 is dropped and the insert
                // brings the size back to 30; if a match was already removed, the 29 remaining
                // entries skip the drop.
                if (size >= maxSize) {
                    //删除最后一个
                    items.remove(size - 1);
                }
                //添加到0的位置
                items.add(0, item);
            }
        }
    }

    public void save() {
        CacheManager.forKey(
                "KEY_HISTORY_CACHE")
                .withKey2("KEY_RECENT_SEARCH_PORTFOLIO_LIST_CACHE")
                .save(items);
    }

    private void deleteCache() {
        CacheManager.forKey(
                "KEY_HISTORY_CACHE")
                .withKey2("KEY_RECENT_SEARCH_PORTFOLIO_LIST_CACHE")
                .delete();
    }

    private ArrayList<PfSearchItem> loadCache() {
        ArrayList<PfSearchItem> result = CacheManager.forKey(
                "KEY_HISTORY_CACHE")
                .withKey2("KEY_RECENT_SEARCH_PORTFOLIO_LIST_CACHE")
                .get(new TypeToken<ArrayList<PfSearchItem>>() {
                });

        if (null == result) {
            return result;
        }
        int size = result.size();
        int maxSize = 30;
        // Lists cached with more than 30 entries are cut to their first 30, which are the newest.
        if (size > maxSize) {
            ArrayList<PfSearchItem> resultSub = new ArrayList();
            for (int i = 0; i < maxSize; i++) {
                resultSub.add(result.get(i));
            }
            result = resultSub;
        }
        return result;
    }

    public void clear() {
        items.clear();
        deleteCache();
    }
}
