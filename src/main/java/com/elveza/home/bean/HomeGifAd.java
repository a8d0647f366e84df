/*
 * Describes a home-page GIF ad that can be weighted, time-ranged and permission-filtered, and
 * records in preferences when the user closed it. close stores a close-until time under a key
 * derived from name, image and jump URL; isShow compares that stored time with the clock, and
 * removeCloseTime clears it.
 */
package com.elveza.home.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.ad.TimeRanged;
import com.elveza.android.ad.Weighted;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.PrefUtil;
import com.elveza.permission.PermissionConfig;

public class HomeGifAd extends PermissionConfig implements Weighted, TimeRanged {
    private static final String KEY_PREFIX = "home_gif";

    @Nullable
    String Name;
    @Nullable
    String CanClose;
    @Nullable
    String ConfigType;
    @Nullable
    String ImageUrl;
    @Nullable
    String JumpUrl;
    String starttime;
    String endtime;
    String probability; //权重
    String group;

    private String savedKey;

    @Nullable
    public String getName() {
        return Name;
    }

    @Nullable
    public String getCanClose() {
        return CanClose;
    }

    @Nullable
    public String getConfigType() {
        return ConfigType;
    }

    @Nullable
    public String getImageUrl() {
        return ImageUrl;
    }

    @Nullable
    public String getJumpUrl() {
        return JumpUrl;
    }

    /**
     * 是否可以关闭
     */
    public boolean isCanClose() {
        // Any non-empty value other than "no", in any letter case, counts as closable.
        return !TextUtils.isEmpty(CanClose) && !"no".equalsIgnoreCase(CanClose);
    }

    public void close() {
        String key = getSavedKey();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(CanClose)) {
            long saveEndTime = 0;
            // Only "today" and "thisWeek" store an end time, and this match is case-sensitive; any
            // other value leaves saveEndTime at 0, so nothing is saved.
            switch (CanClose) {
                case "today":
                    saveEndTime = DateUtil.endOfToday();
                    break;
                case "thisWeek":
                    saveEndTime = DateUtil.endOfThisWeek();
                    break;
            }
            if (saveEndTime > 0) {
                PrefUtil.put(key, saveEndTime);
            }
        }
    }

    /**
     * name + img_url + jump_url
     */
    private String getSavedKey() {
        // Without a name and image URL no key is built and "" is returned, which makes isShow
        // false and makes close and removeCloseTime do nothing. The key is cached after first use,
        // so later field changes do not alter it; a null jump URL enters the hash as the text
        // null.
        if (!TextUtils.isEmpty(getName()) && !TextUtils.isEmpty(getImageUrl())) {
            if (savedKey == null) {
                savedKey = Md5Util.md5(KEY_PREFIX + getName() + getImageUrl() + getJumpUrl());
            }
            return savedKey;
        }
        return "";
    }

    /**
     * 是否应该显示，保存的关闭截止时间早于当前时间才可以显示
     */
    public boolean isShow() {
        String key = getSavedKey();
        // A missing stored time reads as 0, so an ad that was never closed shows as soon as its
        // key exists.
        return !TextUtils.isEmpty(key) && (System.currentTimeMillis() > PrefUtil.getLong(key, 0L));
    }

    public void removeCloseTime() {
        String key = getSavedKey();
        if (!TextUtils.isEmpty(key) && PrefUtil.getLong(key, 0L) > 0) {
            PrefUtil.remove(key);
        }
    }

    @Override
    public String group() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public int weight() {
        // Defaults to 1 when probability is empty or not an integer: "5" gives 5 and "abc" gives
        // 1.
        int p = 1;
        if (!TextUtils.isEmpty(probability)) {
            try {
                p = Integer.parseInt(probability);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return p;
    }

    @Override
    public String getStartTime() {
        return starttime;
    }

    @Override
    public String getEndTime() {
        return endtime;
    }
}
