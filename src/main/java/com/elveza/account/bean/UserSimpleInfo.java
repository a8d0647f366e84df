/*
 * Lightweight user summary built from a JSON object, with display helpers for gender text and a
 * V-level code. parse reads alias, gender, introduction, V flag, V type and V type status, while
 * uid is filled only through setUid. getGenderResult and getUserV derive labels from the stored
 * strings without changing them.
 */
package com.elveza.account.bean;

import com.elveza.account.handler.AccountEventHandler;

import org.json.JSONObject;

public class UserSimpleInfo {
    private String uid; //用户ID

    private String alias;//昵称

    private String gender;//性别:1 男;2 女;其他 保密

    private String introduce;//个人介绍

    private boolean vFlag;//判断用户是否含有大V标识

    private String vType;

    private String vTypeStatus;

    /**
     * Returns null for a null object, otherwise a new instance even when none of the keys are
     * present; string fields are read through AccountEventHandler.getString.
     */
    public static UserSimpleInfo parse(JSONObject json) {
        UserSimpleInfo info = null;
        if (json != null) {
            info = new UserSimpleInfo();
            info.alias = AccountEventHandler.getString(json,"Alias");
            info.gender = AccountEventHandler.getString(json,"Gender");
            info.introduce = AccountEventHandler.getString(json,"Introduce");
            // vFlag is written only when the key exists, so a missing key leaves the default
            // false.
            if (json.has("VFlag")) {
                info.vFlag = json.optBoolean("VFlag");
            }
            info.vType = AccountEventHandler.getString(json,"VType");
            json.optString("VType");
            info.vTypeStatus =AccountEventHandler.getString(json,"VTypeStatus");
            json.optString("VTypeStatus");
        }
        return info;
    }

    /**
     * Codes are compared as strings, so "1" and "2" match but null, "0" or " 1" fall back to the
     * default label.
     */
    public String getGenderResult() {
        String gender = "保密";
        if ("1".equals(this.gender)) {//1是男，2是女，其他是保密
            gender = "男";
        } else if ("2".equals(this.gender)) {
            gender = "女";
        }
        return gender;
    }

    public String getUserV() {
        String userV = "0";// 0：所有非个人v和企业v
        // E.g. vFlag true with vType "302" gives "10000", while vFlag true with "999", or vFlag
        // false with "303", both give "0". The null check keeps the equals calls below from
        // running on a null vType.
        if (this.vFlag) {
            if (this.vType == null) {
                return userV;// 0：所有非个人v和企业v
            }
            if (this.vType.equals("301") || this.vType.equals("302")) {
                userV = "10000";// 10000：个人v
            } else if (this.vType.equals("303")) {
                userV = "30000";// 30000：企业v
            }

        }
        return userV;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean isvFlag() {
        return vFlag;
    }

    public void setvFlag(boolean vFlag) {
        this.vFlag = vFlag;
    }

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

    public String getvTypeStatus() {
        return vTypeStatus;
    }

    public void setvTypeStatus(String vTypeStatus) {
        this.vTypeStatus = vTypeStatus;
    }
}
