/*
 * Copies the UID, PI, CToken, UToken and SSO keys of a login record onto the shared
 * AccountManager.user. A key the record lacks leaves that field unchanged, and a null record
 * changes nothing. Nothing is written to preferences here, so the caller must persist the user
 * afterwards.
 */
package com.elveza.account.login;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;

import org.json.JSONObject;

/**
 * 保存登录结果（LoginResultHandler 传入的登录记录）到当前用户
 */
public class LoginDataSaver {

    public static void save(JSONObject record) {
        if (record == null) {
            return;
        }
        User user = AccountManager.user;
        // 只覆盖记录中带有的字段
        if (record.has("UID")) {
            user.setUID(record.optString("UID"));
        }
        if (record.has("PI")) {
            user.setPI(record.optString("PI"));
        }
        if (record.has("CToken")) {
            user.setCToken(record.optString("CToken"));
        }
        if (record.has("UToken")) {
            user.setUToken(record.optString("UToken"));
        }
        if (record.has("SSO")) {
            user.setSSO(record.optString("SSO"));
        }
    }
}
