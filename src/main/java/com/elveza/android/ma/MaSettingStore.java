package com.elveza.android.ma;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.util.AppContext;

/**
 * The moving-average settings of older versions, kept per cycle in the preferences file "ma_file"
 * (keys "<cycle>_ma1".."<cycle>_ma8" and "<cycle>_flag1".."<cycle>_flag8"). The K-line config
 * now keeps them; IndexConfigMigrator reads them once and then clears the file.
 */
public class MaSettingStore {

    static final String FILE = "ma_file";

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored setting of a cycle; values never stored keep their defaults. */
    public static MaSettingData loadSetting(KlineCycleType cycle) {
        SharedPreferences sp = prefs();
        MaSettingData data = new MaSettingData(cycle.toValue());
        for (int n = 1; n <= 8; n++) {
            data.setMa(n, sp.getInt(cycle.toValue() + "_ma" + n, data.getMa(n)));
            data.setFlag(n, sp.getBoolean(cycle.toValue() + "_flag" + n, data.getFlag(n)));
        }
        return data;
    }

    /**
     * The setting as the K-line config keeps it: a period below 1 (never valid) goes back to the
     * default period of its line, and the line is hidden.
     */
    public static MaSettingData toMaSettingData(MaSettingData old) {
        MaSettingData data = new MaSettingData(old.getCycleType()).clone(old);
        for (int n = 1; n <= 8; n++) {
            if (data.getMa(n) < 1) {
                data.setMa(n, MaSettingData.DEFAULT_MA[n - 1]);
                data.setFlag(n, false);
            }
        }
        return data;
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
