package com.elveza.android.setting;

import com.elveza.android.util.PreferenceUtil;

/**
 * Keeps the K-line page's MA settings in the preferences, one for each group of cycles: the
 * minute cycles (K-line types 1 to 6) share type 0, the day (7) is type 1, the week (8) 2 and the
 * month (9) 3; other cycles have none (-1). Stored as "p1,p2,p3,s1,s2,s3" (s 1 shown, 0 hidden);
 * unset, the averages are 5, 10 and 20, all shown.
 */
public class MaSettingStore {

    private static final String KEY = "kline_ma_setting_";
    private static final int[] DEFAULT_PERIODS = {5, 10, 20};
    private static final boolean[] DEFAULT_SHOWN = {true, true, true};

    public static int getMaType(int cycleType) {
        if (cycleType >= 1 && cycleType <= 6) {
            return 0;
        }
        if (cycleType >= 7 && cycleType <= 9) {
            return cycleType - 6;
        }
        return -1;
    }

    public static MaSetting getSetting(int type) {
        String stored = type < 0 ? null : PreferenceUtil.getString(KEY + type, null);
        if (stored != null) {
            String[] parts = stored.split(",");
            if (parts.length == 6) {
                try {
                    int[] periods = new int[3];
                    boolean[] shown = new boolean[3];
                    for (int i = 0; i < 3; i++) {
                        periods[i] = Integer.parseInt(parts[i]);
                        shown[i] = "1".equals(parts[i + 3]);
                    }
                    return new MaSetting(type, periods, shown);
                } catch (NumberFormatException e) {
                    // a damaged entry: the defaults
                }
            }
        }
        return new MaSetting(type, DEFAULT_PERIODS, DEFAULT_SHOWN);
    }

    public static void save(MaSetting setting) {
        if (setting == null || setting.getType() < 0) {
            return;
        }
        StringBuilder value = new StringBuilder();
        for (int i = 1; i <= setting.getCount(); i++) {
            value.append(setting.getAverage(i)).append(',');
        }
        for (int i = 1; i <= setting.getCount(); i++) {
            value.append(setting.isShown(i) ? '1' : '0').append(i < setting.getCount() ? "," : "");
        }
        PreferenceUtil.putString(KEY + setting.getType(), value.toString());
    }

    /** The longest period of a type's averages: the bars the page needs before the first full average. */
    public static int getMaxAverage(int type) {
        MaSetting setting = getSetting(type);
        int max = 0;
        for (int i = 1; i <= setting.getCount(); i++) {
            max = Math.max(max, setting.getAverage(i));
        }
        return max;
    }
}
