/*
 * Installs a local permission checker into PermissionFilter, backed by the Permission enum, whose
 * constants each read a live app state (login, trade accounts, L2 quotes, phone binding, dk) every
 * time they are asked. register has to run before PermissionFilter can consult this checker.
 * Incoming feature maps are matched key by key against the enum. hasPermission requires each known
 * feature to equal its on/off value, getPermissionStates snapshots every feature, and
 * checkPermissionStates reports whether such a map no longer matches the current state.
 */
package com.elveza.android.berlin.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.util.AppContext;
import com.elveza.permission.PermissionChecker;
import com.elveza.permission.PermissionFilter;
import com.elveza.service.hk.trade.manager.HkTradeLocalManager;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.elveza.stock.service.StockService;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>本地权限校验</p>
 */
public class PermissionManager {

    /**
     * 注册本地权限校验器
     */
    public static void register() {
        PermissionFilter.setChecker(new PermissionChecker() {
            @Override
            public boolean hasPermission(@Nullable Map<String, String> permissions) {
                // Starts true, so a null or empty map, or one holding only skipped entries, grants
                // permission.
                boolean hasPermission = true;
                if (permissions != null) {
                    for (Map.Entry<String, String> entry : permissions.entrySet()) {
                        // Once an entry fails, the next iteration stops the loop, so a later entry
                        // cannot turn the result back to true.
                        if (!hasPermission) {
                            break;
                        }
                        String featureId = entry.getKey();
                        String featureValue = entry.getValue();
                        // An entry with an empty key or value, or with the value "all" in any
                        // letter case, sets no condition and is skipped.
                        if (!TextUtils.isEmpty(featureId) && !TextUtils.isEmpty(featureValue) && !"all".equalsIgnoreCase(featureValue)) {
                            // Unknown feature keys are ignored; key matching in find is
                            // case-sensitive, unlike the value checks.
                            Permission type = Permission.find(featureId);
                            if (type != null) {
                                // Any value other than "on" requires the feature to be off; e.g.
                                // {"account":"on","hsL2":"off"} passes only when
                                // AccountManager.isLogin() is true and
                                // SocketManager.isHsL2Enabled() is false.
                                boolean isOn = "on".equalsIgnoreCase(featureValue);
                                hasPermission = (type.hasPermission() == isOn);
                            }
                        }
                    }
                }
                return hasPermission;
            }

            @Override
            public Map<String, Boolean> getPermissionStates() {
                // A fresh map is built on each call, with one entry per enum constant (eight),
                // keyed by its key string and read at call time.
                Map<String, Boolean> permissionStates = new HashMap<>();
                for (Permission type : Permission.values()) {
                    permissionStates.put(type.key, type.hasPermission());
                }
                return permissionStates;
            }

            /**
             * 任一已知权限的给定值与当前状态不一致时返回 true
             */
            @Override
            public boolean checkPermissionStates(Map<String, Boolean> permissionStates) {
                if (permissionStates != null) {
                    for (Map.Entry<String, Boolean> entry : permissionStates.entrySet()) {
                        // 获取权限
                        Permission type = Permission.find(entry.getKey());
                        if (type != null) {
                            Boolean localValue = entry.getValue();// 本地权限值
                            // Null values and unknown keys are skipped, so a partial map compares
                            // only the features it names; a null map gives false.
                            if (localValue != null && !localValue.equals(type.hasPermission())) {
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });
    }


    /**
     * 权限类型
     */
    enum Permission {
        /**
         * Each constant overrides hasPermission to query its source directly, so no state is
         * cached in this enum.
         */
        ACCOUNT("account") {
            @Override
            boolean hasPermission() {
                return AccountManager.isLogin();
            }
        },
        HSTRADE("hsTrade") {
            @Override
            boolean hasPermission() {
                return TradeLocalManager.isHasLoginAccount(AppContext.getContext());
            }
        },
        GMTRADE("gmTrade") {
            @Override
            boolean hasPermission() {
                return HkTradeLocalManager.isHasLoginAccount(AppContext.getContext());
            }
        },
        HSL2("hsL2") {
            @Override
            boolean hasPermission() {
                return SocketManager.isHsL2Enabled();
            }
        },
        HKL2("hkL2") {
            @Override
            boolean hasPermission() {
                return SocketManager.isHkL2Enabled();
            }
        },
        PHONEBIND("phoneBindStatus") {
            @Override
            boolean hasPermission() {
                // Reads the static AccountManager.user field at call time; this constant and
                // HSTRADEBIND both depend on that object being set.
                return AccountManager.user.bindPhoneState();
            }
        },
        HSTRADEBIND("hsTradeBindStatus") {
            @Override
            boolean hasPermission() {
                return AccountManager.user.isHasSecurities();
            }
        },
        DK("dk") {
            @Override
            boolean hasPermission() {
                return ModuleFacade.getService(StockService.class).isDkEnabled();
            }
        };

        /**
         * 权限标识
         */
        final String key;

        Permission(@NonNull String key) {
            this.key = key;
        }

        /**
         * 根据key获取当前类型, 找不到时返回 null
         */
        @Nullable
        public static Permission find(@Nullable String key) {
            // Linear scan over values(); a null or unmatched key falls through the loop and
            // returns null.
            Permission typeDefault = null;
            for (Permission type : Permission.values()) {
                if (type.key != null && type.key.equals(key)) {
                    typeDefault = type;
                    break;
                }
            }
            return typeDefault;
        }

        /**
         * 是否有权限
         */
        abstract boolean hasPermission();
    }
}
