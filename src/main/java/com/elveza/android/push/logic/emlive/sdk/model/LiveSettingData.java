/*
 * ORM-mapped, Gson-deserialised record of one push setting, stored in the push table with its
 * type, description and on/off state. The live push messages fetch one by type name through
 * LiveSettingManager and call isSwitchOn. changeStatus sets the state and toggles a change marker.
 */
package com.elveza.android.push.logic.emlive.sdk.model;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(name = LiveSettingData.TABLE_NAME)
public class LiveSettingData extends TableEntry {

    public static final String TABLE_NAME = "push";

    @Table.Column(name = "type")
    @SerializedName("Type")
    private String type;

    @Table.Column(name = "describe")
    @SerializedName("Describe")
    private String describe;

    @Table.Column(name = "state")
    @SerializedName("State")
    private int state;

    /**
     * explain, isChanged, UserCount and UserSettings have no Table.Column annotation. Under Gson's
     * default naming, UserCount and UserSettings take their JSON keys from their field names.
     */
    @SerializedName("Explain")
    private String explain;

    private boolean isChanged;

    private int UserCount;

    private List<UserSetting> UserSettings;

    public LiveSettingData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isOk() {
        // Valid only when type is neither null nor empty.
        return !TextUtils.isEmpty(type);
    }

    public boolean isSwitchOn() {
        // Any state other than 1, including 0 or a negative, reads as off.
        return state == 1;
    }

    public void changeStatus(boolean state) {
        this.state = state ? 1 : 0;
        // isChanged flips on every call, even when the state stays the same. From false,
        // changeStatus(true) then changeStatus(false) leaves it false again.
        this.isChanged = !isChanged;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public List<UserSetting> getUserSettings() {
        return UserSettings;
    }

    public void setUserSettings(List<UserSetting> userSettings) {
        UserSettings = userSettings;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
