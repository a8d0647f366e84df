package com.elveza.android.push.logic.emlive.sdk;

import com.elribex.android.util.ContextHolder;
import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;
import com.elveza.orm.Configuration;
import com.elveza.orm.EmOrm;
import com.elveza.orm.query.Delete;
import com.elveza.orm.query.Select;

import java.util.List;

/**
 * The live push settings last had from the live service (system, stranger_direct_message,
 * following_live), kept in the table "push" of push.db, so that a push can be checked against them
 * while the settings page is closed.
 */
public class LiveSettingManager {

    private static final Configuration configuration = new Configuration("push.db", 1);

    static {
        configuration.addTableEntry(LiveSettingData.class);
    }

    /** Opens push.db; again, it keeps the open database. */
    public static void init() {
        EmOrm.initialize(ContextHolder.getContext(), configuration);
    }

    /** The stored setting of this type; null when none is stored. */
    public static LiveSettingData getSetting(String type) {
        init();
        return (LiveSettingData) new Select(LiveSettingData.class).columnAnd("type", type).executeSingle();
    }

    /** Every stored setting; empty before the first load. */
    public static List<LiveSettingData> getCachedSettings() {
        init();
        return new Select(LiveSettingData.class).execute();
    }

    /** The stored settings become these. */
    public static void saveSettings(List<LiveSettingData> settings) {
        init();
        new Delete(LiveSettingData.class).execute();
        for (LiveSettingData setting : settings) {
            if (setting.isOk()) {
                setting.save();
            }
        }
    }
}
