package com.elveza.emlive.sdk.account.model;

import com.elveza.orm.TableEntry;
import com.elveza.orm.annotation.Table;

import java.io.Serializable;

/**
 * The signed-in live account, kept as the one row of live.db's account table.
 */
@Table(name = "account")
public class Account extends TableEntry implements Serializable {

    @Table.Column(name = "uid", unique = true)
    private String uid;

    @Table.Column(name = "utoken")
    private String utoken;

    @Table.Column(name = "ctoken")
    private String ctoken;

    @Table.Column(name = "phone")
    private String phone;

    /** The user's name as the live service returns it at login (not stored in the table). */
    private String displayName;

    /** 1 once the phone is bound. */
    @Table.Column(name = "phone_acted")
    private int phoneActed;

    @Table.Column(name = "login")
    private boolean login;

    private boolean needInit;

    private int gender;
    /** The profile's province and city codes and birthday, as the profile page sets them. */
    private String province;
    private String city;
    private String age;

    private String apiContext;

    private String registerTime;

    /** The account's avatar picture, shown where the user shares a room. */
    private String avatarURL;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getCtoken() {
        return ctoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneActed() {
        return phoneActed;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    /** True for an authorised account whose nickname and gender are still to be set. */
    public boolean isNeedInit() {
        return needInit;
    }

    /** 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    /** The account service's context of a sign-up still to be finished. */
    public String getApiContext() {
        return apiContext;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatarURL() {
        return avatarURL;
    }
}
