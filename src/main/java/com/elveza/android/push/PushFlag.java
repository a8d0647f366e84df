/*
 * Keeps the on/off state of the push switches as bits of one int stored under "push_flag" in the
 * "eastmoney" preferences. The static block runs once on class load and folds the old
 * one-boolean-per-key values into that int. flagForKey maps a settings key to its BitFlag, and
 * changeFlag, isFlagOn and readFlags each drop bits the uid may not use: only the market bit works
 * without a uid.
 */
package com.elveza.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.push.helper.AndroidUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogFactory;

/**
 * 开关配置保存
 * 利用一个int里的32位bit存储多个开关的状态，每一个开关占一个bit，根据有没有登陆区别对待
 * 从低位起分别为 : 行情(0位)，股吧(1)，预警(2)，组合(3)，次新股(4)，互动(5)
 */
public class PushFlag {

    private static LogFactory.Logger log = LogFactory.getLogger(PushFlag.class.getSimpleName());

    enum BitFlag {
        // 不存在位置
        BIT_DEFAULT(-1) {
            @Override
            public boolean isAvailable(String uid) {
                return false;
            }
        },
        // 行情
        BIT_MAJOR(0) {
            @Override
            public boolean isAvailable(String uid) {
                return true;
            }
        },
        // 股吧
        BIT_GUBA(1),
        // 预警
        BIT_CUSTOM(2),
        // 组合
        BIT_COMBINATION(3),
        // 次新股
        BIT_CIXINGU(4),
        // 互动
        BIT_QA(5)
        ;

        private final int bit;

        BitFlag(int bit) {
            this.bit = bit;
        }

        public int getBit() {
            return bit;
        }

        public boolean isAvailable(String uid) {
            return !TextUtils.isEmpty(uid);
        }
    }

    /**
     * 迁移旧的switch字段
     */
    static {
        // A value is written only when "push_flag" is absent and old keys exist; migrateOldFlags
        // removes those keys, so the migration cannot repeat. Without old keys nothing is written
        // and the defaults below apply.
        SharedPreferences sp = getPreferences();
        if (!sp.contains(getFlagKey())) {
            int oldFlag = migrateOldFlags();
            if (oldFlag != -1) {
                sp.edit().putInt(getFlagKey(), oldFlag).commit();
            }
            log.info("restore old flag :" + oldFlag);
        }
    }

    /**
     * An unknown key maps to BIT_DEFAULT; a null key throws NullPointerException at the string
     * switch.
     */
    private static BitFlag flagForKey(@NonNull String key) {
        BitFlag bitFlag = BitFlag.BIT_DEFAULT;
        switch (key) {
            case "notification_all_status":
                bitFlag = BitFlag.BIT_MAJOR;
                break;
            case "notification_gubamessage_status":
                bitFlag = BitFlag.BIT_GUBA;
                break;
            case "notification_warning_status":
                bitFlag = BitFlag.BIT_CUSTOM;
                break;
            case "push_combination_on":
                bitFlag = BitFlag.BIT_COMBINATION;
                break;
            case "push_cixingu_on":
                bitFlag = BitFlag.BIT_CIXINGU;
                break;
            case "push_qa":
                bitFlag = BitFlag.BIT_QA;
                break;
        }
        return bitFlag;
    }

    /**
     * @param uid   用户id
     * @param key   开关对应的key
     * @param value true表示打开，false表示关闭
     */
    public static void changeFlag(String uid, String key, boolean value) {
        BitFlag flag = flagForKey(key);
        if (!flag.isAvailable(uid)) {
            return;
        }
        int bit = flag.getBit();
        SharedPreferences sp = getPreferences();
        // With nothing stored, the start value is getAllFlags (63), not the uid's available flags;
        // e.g. uid "u1", key "push_qa", value false gives 63 & ~32 = 31.
        int currentFlag = sp.getInt(getFlagKey(), getAllFlags());
        log.info("changeFlag before : " + currentFlag);
        if (value) {
            currentFlag = currentFlag | (1 << bit);
        } else {
            currentFlag = currentFlag & (~(1 << bit));
        }
        log.info("changeFlag after : " + currentFlag);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously, so a following read sees the new value.
        editor.putInt(getFlagKey(), currentFlag).commit();
    }

    /**
     * 通过key查询开关状态
     */
    public static boolean isFlagOn(String uid, String key) {
        BitFlag flag = flagForKey(key);
        if (!flag.isAvailable(uid)) {
            return false;
        }
        int bit = flag.getBit();
        SharedPreferences sp = getPreferences();
        // The default is getAvailableFlags: 1 with an empty uid, 63 with a non-empty one. Shift
        // binds tighter than &, so this reads the single bit.
        int currentFlag = sp.getInt(getFlagKey(), getAvailableFlags(uid));
        return (currentFlag >> bit & 1) == 1;
    }

    public static int readFlags(String uid) {
        SharedPreferences sp = getPreferences();
        String key = getFlagKey();
        int defaultFlag = getAvailableFlags(uid);

        // The bit > 0 test skips BIT_DEFAULT (-1) and BIT_MAJOR (0, always available); e.g. stored
        // 63 with an empty uid leaves 63 & ~62 = 1.
        if (sp.contains(key)) {
            int flag = sp.getInt(getFlagKey(), defaultFlag);
            // 根据uid屏蔽掉无效的开关
            for (BitFlag bitFlag : BitFlag.values()) {
                if (bitFlag.getBit() > 0 && !bitFlag.isAvailable(uid)) {
                    flag &= ~(1 << bitFlag.getBit());
                }
            }
            log.info("read from uid : " + uid + "  flag: " + flag);
            return flag;
        } else {
            return defaultFlag;
        }
    }

    private static String getFlagKey() {
        return "push_flag";
    }

    /**
     * Yields 1 (market bit only) for an empty uid, 63 for a non-empty one.
     */
    private static int getAvailableFlags(String uid) {
        int flag = 0;
        for (BitFlag bitFlag : BitFlag.values()) {
            if (bitFlag.getBit() >= 0 && bitFlag.isAvailable(uid)) {
                flag |= 1 << bitFlag.getBit();
            }
        }
        return flag;
    }

    /**
     * 获取所有开关为on的flag
     */
    private static int getAllFlags() {
        int defaultFlag = 0;
        for (BitFlag bitFlag : BitFlag.values()) {
            if (bitFlag.getBit() >= 0) {
                defaultFlag |= 1 << bitFlag.getBit();
            }
        }
        return defaultFlag;
    }


    public static SharedPreferences getPreferences() {
        return AndroidUtils.getSharedPreferences("eastmoney", AppContext.getContext(), Context.MODE_PRIVATE);
    }

    /**
     * 迁移旧的Key，旧的Key太多且冗余
     *
     * @return -1 没有需要迁移的，其他表示新的flag
     */
    public static int migrateOldFlags() {
        // A missing old key counts as on, and the QA bit is always set because no old key held it;
        // e.g. only notification_warning_status=false stored gives 63 & ~4 = 59.
        SharedPreferences sp = getPreferences();
        if (sp.contains("notification_all_status") ||
                sp.contains("notification_gubamessage_status") ||
                sp.contains("notification_warning_status") ||
                sp.contains("push_combination_on") ||
                sp.contains("push_cixingu_on")
                ) {
            int flag = 0;
            flag |= sp.getBoolean("notification_all_status", true) ? 1 << BitFlag.BIT_MAJOR.getBit() : 0;
            flag |= sp.getBoolean("notification_gubamessage_status", true) ? 1 << BitFlag.BIT_GUBA.getBit() : 0;
            flag |= sp.getBoolean("notification_warning_status", true) ? 1 << BitFlag.BIT_CUSTOM.getBit() : 0;
            flag |= sp.getBoolean("push_combination_on", true) ? 1 << BitFlag.BIT_COMBINATION.getBit() : 0;
            flag |= sp.getBoolean("push_cixingu_on", true) ? 1 << BitFlag.BIT_CIXINGU.getBit() : 0;
            flag |= 1 << BitFlag.BIT_QA.getBit();

            sp.edit().remove("notification_all_status")
                    .remove("notification_gubamessage_status")
                    .remove("notification_warning_status")
                    .remove("push_combination_on")
                    .remove("push_cixingu_on")
                    .commit();
            return flag;
        } else {
            return -1;
        }
    }
}
