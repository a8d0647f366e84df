/*
 * Adapts one HomePageData record to AdItem. Dismissal is kept in PrefUtil as "hidden until"
 * timestamps under two keys. One key is the shared dismissKey, which every item built with it
 * writes when dismissed. The other is a per-item key hashed from dismissKey, image URL and log
 * key, written according to the record's close type. isHidden reads both, and clearDismissed
 * removes both. Items built without a dismissKey are never hidden.
 */
package com.elveza.android.ad;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.PrefUtil;
import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HomePageAdItem implements AdItem {

    private HomePageData data;
    private String dismissKey;
    private boolean themeAware;
    /**
     * Set on the first buildKey call and not recomputed, so a later theme change does not alter
     * the per-item key of a theme-aware item.
     */
    private String cachedKey;
    private EmAppLogEventInfo exposureEvent;
    private EmAppLogEventInfo clickEvent;

    public HomePageAdItem(@Nullable String dismissKey, @NonNull HomePageData data, boolean themeAware) {
        this.data = data;
        this.dismissKey = dismissKey;
        this.themeAware = themeAware;
    }

    /**
     * When themeAware is set, the WHITE theme uses the _W URL and every other theme uses the _B
     * URL; the plain URL is used only when themeAware is false.
     */
    @Override
    public String getImageUrl() {
        String url = data.getImageUrl();
        if (themeAware) {
            if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
                url = data.getImageUrl_W();
            } else {
                url = data.getImageUrl_B();
            }
        }
        return url;
    }

    @Override
    public String getImageUrlWhite() {
        return getImageUrl();
    }

    @Override
    public String getImageUrlBlack() {
        return getImageUrl();
    }

    /**
     * A non-empty web URL wins over the app URL.
     */
    @Override
    public String getJumpUrl() {
        return TextUtils.isEmpty(data.getJumpWebUrl()) ?
                data.getJumpAppUrl() : data.getJumpWebUrl();
    }

    @Override
    public String getLogEventKey() {
        return TextUtils.isEmpty(data.getLogeventStr()) ?
                data.getLabel() : data.getLogeventStr();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean isHidden() {
        // A stored timestamp of 0 (nothing saved) never hides, since now is always greater; hidden
        // means now is still before either saved end time.
        boolean hidden = false;

        if (!TextUtils.isEmpty(dismissKey) && !TextUtils.isEmpty(buildKey())) {
            long now = System.currentTimeMillis();
            if (now < PrefUtil.getLong(dismissKey, 0L)) {
                hidden = true;
            } else if (now < PrefUtil.getLong(buildKey(), 0L)) {
                hidden = true;
            }
        }

        return hidden;
    }

    @Override
    public void dismiss() {
        if (!TextUtils.isEmpty(dismissKey)) {
            // Hides every item sharing dismissKey until the end of today, whatever the close type.
            PrefUtil.putLong(dismissKey, DateUtil.endOfToday());

            if (data.getCloseType() != null) {
                long endTime = 0L;
                // An unknown close type leaves endTime at 0, so no per-item timestamp is written
                // and only the shared end-of-today entry applies.
                switch (data.getCloseType()) {
                    case "oneday":
                        endTime = DateUtil.endOfToday();
                        break;
                    case "threedays":
                        // Adds two days to the end of today: an item closed on Monday stays hidden
                        // until the end of Wednesday.
                        endTime = DateUtil.endOfToday() + 2 * 24 * 60 * 60 * 1000;
                        break;
                    case "thisweek":
                        endTime = DateUtil.endOfThisWeek();
                        break;
                    case "onetime":
                        // Long.MAX_VALUE means the item stays hidden until clearDismissed removes
                        // the key.
                        endTime = Long.MAX_VALUE;
                }
                if (endTime > 0)
                    PrefUtil.putLong(buildKey(), endTime);
            }

        }
    }

    @Override
    public void clearDismissed() {
        // The local name shadows the field; this one holds the per-item hashed key, while
        // this.dismissKey below is the shared key.
        String dismissKey = buildKey();
        if (!TextUtils.isEmpty(dismissKey) && PrefUtil.getLong(dismissKey, 0L) > 0)
            PrefUtil.remove(dismissKey);
        if (!TextUtils.isEmpty(this.dismissKey) && PrefUtil.getLong(this.dismissKey, 0L) > 0)
            PrefUtil.remove(this.dismissKey);
    }

    @Override
    public EmAppLogEventInfo getExposureEvent() {
        // Built once and cached; stays null while the record has no getLogEventNew value. P1
        // carries the index set by fromHomePageDataAll.
        if(!TextUtils.isEmpty(data.getLogEventNew()) && exposureEvent == null) {
            exposureEvent = new EmAppLogEventInfo(data.getLogEventModule(), data.getLogEventNew());
            exposureEvent.setO(1);
            exposureEvent.setP1(data.getPosition() + "");
            exposureEvent.setP2(data.getId() + "");
        }
        return exposureEvent;
    }

    @Override
    public EmAppLogEventInfo getClickEvent() {
        // Same construction as the exposure event apart from the setO value, and cached
        // separately.
        if(!TextUtils.isEmpty(data.getLogEventNew()) && clickEvent == null) {
            clickEvent = new EmAppLogEventInfo(data.getLogEventModule(), data.getLogEventNew());
            clickEvent.setO(3);
            clickEvent.setP1(data.getPosition() + "");
            clickEvent.setP2(data.getId() + "");
        }
        return clickEvent;
    }

    @Override
    public String group() {
        return data.group();
    }

    @Override
    public int weight() {
        return data.weight();
    }

    @Override
    public Map<String, String> getPermission() {
        return data.getPermission();
    }

    /**
     * Returns "" without a dismissKey, which makes isHidden skip its checks.
     */
    private String buildKey() {
        if (TextUtils.isEmpty(dismissKey))
            return "";

        if (cachedKey == null) {
            cachedKey = Md5Util.md5(dismissKey + getImageUrl() + getLogEventKey());
        }
        return cachedKey;
    }

    public static List<AdItem> fromHomePageData(@NonNull List<HomePageData> data) {
        return fromHomePageDataWithKey(null, data);
    }

    public static List<AdItem> fromHomePageDataWithKey(@Nullable String dismissKey, @NonNull List<HomePageData> data) {
        return fromHomePageDataAll(dismissKey, data, false);
    }

    /**
     * Writes each record's list index into it with setPosition, which changes the caller's data;
     * the log events then report that index as P1. The loop holds the list's lock while reading
     * it.
     */
    public static List<AdItem> fromHomePageDataAll(@Nullable String dismissKey, @NonNull List<HomePageData> data, boolean themeAware) {
        List<AdItem> adItems = new ArrayList<>();
        if (!CollectionUtil.isEmpty(data)) {
            synchronized (data) {
                for(int i = 0; i < data.size(); i++) {
                    HomePageData ad = data.get(i);
                    ad.setPosition(i);
                    adItems.add(new HomePageAdItem(dismissKey, ad, themeAware));
                }

            }
        }
        return adItems;
    }

    /**
     * String.valueOf of the stored start time, which DateRangeFilter reads as epoch seconds.
     */
    @Override
    public String getStartTime() {
        return String.valueOf(data.getStartTime());
    }

    @Override
    public String getEndTime() {
        // Long.MAX_VALUE (no end) is left empty: as seconds it would overflow into the past.
        return data.getEndTime() == Long.MAX_VALUE ? null : String.valueOf(data.getEndTime());
    }
}
