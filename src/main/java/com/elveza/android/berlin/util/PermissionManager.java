/*
 * Connects server-delivered permission requirements with the user's live state. registerChecker
 * installs one anonymous PermissionChecker in PermissionFilter. Each of its three callbacks maps
 * string keys to Permission constants through find, then compares the values with that constant's
 * hasPermission(). Each constant reads login, trade-account, Level-2 or binding status from
 * account, trade and socket helpers when called, so nothing is cached between calls.
 */
package com.elveza.android.berlin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.sdk.net.socket.SocketPermissionUtil;
import com.elveza.android.util.AppContext;
import com.elveza.permission.PermissionFilter;
import com.elveza.permission.PermissionChecker;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态下发权限数据处理
 * <p>
 * 1.账户
 * 2.沪深交易
 * 3.港美交易
 * 4.沪深L2
 * 5.港股L2
 * 6.手机认证
 * 7.交易二次验证
 */
public class PermissionManager {

    /**
     * Both constants are matched with equalsIgnoreCase. A value that is neither "all" nor "on",
     * such as "off", means the permission must be absent.
     */
    private static final String ALL_VALUE = "all";// 缺省模式，不参与校验
    private static final String ON_VALUE = "on";// 具备该权限

    /**
     * 注册统一处理【动态下发数据】-【用户是否登录】状态校验、【账号登录事件】处理
     */
    public static void registerChecker() {
        PermissionFilter.setChecker(new PermissionChecker() {

            /**
             * 校验动态数据
             *
             * @param map
             * @return 动态数据校验结果
             */
            @Override
            public boolean hasPermission(@Nullable Map<String, String> map) {

                // 无动态数据时视为校验通过
                if (map == null) {
                    return true;
                }

                // Starts true, so a map that is empty or holds only blank, unknown or "all"
                // entries passes. Example: {hsTrade=on, hkL2=off} passes only when
                // TradeLocalManager reports a logged-in account and hasHkLevel2() is false.
                boolean check = true;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (!check) {// 一旦check为false，不再处理其他节点
                        break;
                    }

                    String key = entry.getKey();
                    String value = entry.getValue();

                    // Entries with an empty key or value are skipped rather than failing the
                    // check.
                    if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {

                        // 当前缺省模式
                        if (ALL_VALUE.equalsIgnoreCase(value)) {
                            continue;
                        }

                        // 把数据映射为权限
                        Permission permission = Permission.find(key);
                        // Keys that match no constant are ignored, so unrecognized keys never
                        // block.
                        if (permission != null) {

                            // 根据动态数据权限判断当前用户权限
                            boolean isAvailable = ON_VALUE.equalsIgnoreCase(value);

                            // 两者校验
                            if (permission.hasPermission() != isAvailable) {
                                // A mismatch in either direction fails: "on" while the permission
                                // is lacking, or any other value while it is held.
                                check = false;
                            }
                        }
                    }
                }
                return check;
            }

            /**
             * 当前用户的权限状态
             * @return 所有权限
             */
            @Override
            public Map<String, Boolean> getPermissionStates() {
                // Rebuilt on each call by evaluating every constant and keying the result by its
                // key string, so current status is read live each time.
                Map<String, Boolean> ret = new HashMap<>();
                Permission[] arr = Permission.values();
                for (Permission p : arr) {
                    ret.put(p.key, p.hasPermission());
                }
                return ret;
            }

            /**
             * 任一权限与当前状态不一致时返回true
             */
            @Override
            public boolean checkPermissionStates(Map<String, Boolean> loginParams) {
                // Returns true at the first known key whose non-null flag differs from current
                // status. A null map, null flags and unknown keys all count as matching, so false
                // means nothing known has changed.
                if (loginParams != null) {
                    for (Map.Entry<String, Boolean> value : loginParams.entrySet()) {
                        Permission permission = Permission.find(value.getKey());
                        if (permission != null) {
                            if (value.getValue() != null) {
                                if (!value.getValue().equals(permission.hasPermission())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * 枚举类（把所有需注册的动态权限已枚举形式收集）
     */
    enum Permission {

        // 账户
        ACCOUNT("account") {
            @Override
            boolean hasPermission() {
                return AccountManager.isLoggedIn();
            }
        },

        // 沪深交易
        HSTRADE("hsTrade") {
            @Override
            boolean hasPermission() {
                return TradeLocalManager.isHasLoginAccount(AppContext.getContext());
            }
        },

        // 港美交易
        GMTRADE("gmTrade") {
            @Override
            boolean hasPermission() {
                return HkTradeLocalManager.isHasLoginAccount(AppContext.getContext());
            }
        },

        // 沪深L2
        HSL2("hsL2") {
            @Override
            boolean hasPermission() {
                return SocketPermissionUtil.hasHsLevel2();
            }
        },

        // 港股L2
        HKL2("hkL2") {
            @Override
            boolean hasPermission() {
                return SocketPermissionUtil.hasHkLevel2();
            }
        },

        // 手机认证
        PHONEBIND("phoneBindStatus") {
            @Override
            boolean hasPermission() {
                // PHONEBIND and HSTRADEBIND both read the static AccountManager.user at call time.
                return AccountManager.user.bindPhoneState();
            }
        },

        // 交易二次验证
        HSTRADEBIND("hsTradeBindStatus") {
            @Override
            boolean hasPermission() {
                return AccountManager.user.isHasSecurities();
            }
        };

        // 动态数据key
        final String key;

        /**
         * 构造器（目的：为查找动态数据key所对应的权限）
         *
         * @param key 动态数据key
         */
        Permission(@NonNull String key) {
            this.key = key;
        }

        /**
         * 返回当前权限是否具备权限
         *
         * @return true：具备当前权限，false：不具备当前权限
         */
        abstract boolean hasPermission();

        /**
         * 查找能匹配动态数据key对应权限
         *
         * @param key 动态数据key
         * @return 动态数据key对应权限
         */
        @Nullable
        public static Permission find(@Nullable String key) {
            // Linear scan in declaration order using exact, case-sensitive equals; a null or
            // unmatched key returns null.
            for (Permission p : Permission.values()) {
                if (p.key != null && p.key.equals(key)) {
                    return p;
                }
            }
            return null;
        }
    }
}
