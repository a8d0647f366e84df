/*
 * Serializable Gson bean pairing a user object with that user's state.
 */
package com.elveza.android.push.logic.emlive.sdk.model;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSetting implements Serializable {

    /**
     * The JSON key user_state maps to UserState. Under Gson's default naming, User is read by its
     * field name.
     */
    @SerializedName("user_state")
    private int UserState;

    private UserInfo User;

    public UserSetting() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UserInfo getUser() {
        return User;
    }

    public void setUser(UserInfo user) {
        User = user;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int userState) {
        UserState = userState;
    }
}
