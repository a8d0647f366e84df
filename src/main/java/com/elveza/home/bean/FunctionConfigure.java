/*
 * Holds one home-page function configuration: an ordered index list, groups, the full icon list
 * and a display flag, with a lookup of icons by show id that is built on demand. getAllIconMap
 * turns allicon into that map on its first useful call and keeps it; isShow reads the show flag,
 * and clone gives a shallow copy.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionConfigure implements Cloneable {
    @Nullable
    List<String> index;
    @Nullable
    List<FunctionGroup> group;
    @Nullable
    List<HomePageData> allicon;
    /**
     * Cache filled by getAllIconMap; setAllicon does not reset it, so it reflects allicon as it
     * stood at the first call that found the list non-null.
     */
    @Nullable
    Map<String, HomePageData> allIconMap;
    @Nullable
    String show;
    int position;

    @Nullable
    public List<String> getIndex() {
        return index;
    }

    @Nullable
    public List<FunctionGroup> getGroup() {
        return group;
    }

    @Nullable
    public List<HomePageData> getAllicon() {
        return allicon;
    }

    @Nullable
    public Map<String, HomePageData> getAllIconMap() {
        if (allIconMap != null) {
            return allIconMap;
        }

        if (allicon == null) {
            return null;
        }

        allIconMap = new HashMap<>();
        // Icons without a show id are left out; when two share one, the later entry in the list
        // wins.
        for (HomePageData pageData : allicon) {
            if (pageData.getShowId() != null) {
                allIconMap.put(pageData.getShowId(), pageData);
            }
        }

        return allIconMap;
    }

    public void setIndex(List<String> index) {
        this.index = index;
    }

    public void setGroup(List<FunctionGroup> group) {
        this.group = group;
    }

    public void setAllicon(List<HomePageData> allicon) {
        this.allicon = allicon;
    }

    public int getPosition() {
        return position;
    }

    public boolean isShow() {
        return "1".equals(show);
    }

    @Override
    @Nullable
    public FunctionConfigure clone() {
        try {
            // Object.clone copies fields only, so the copy shares its lists and cached map with
            // this instance.
            return (FunctionConfigure) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
