/*
 * Plain serializable holder for one user entry, with a getter and setter per field and no other
 * logic; getUserList in the API interface parses lists of it into an ArrayList payload. Every
 * field except user_v is a String, so counts and ages arrive as text. Callers must parse these
 * values themselves and handle null for any value that was never set.
 */
package com.elveza.android.fund.fundbar.retrofit.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's structure. Adding,
 * removing or retyping fields or methods changes that value, and previously serialized instances
 * then fail to deserialize with InvalidClassException.
 */
public class FundUserListBean implements Serializable {
    private String passportid;
    private String user_nickname;
    private int user_v;
    /**
     * This is the only primitive field. It defaults to 0 when never set, so a 0 cannot be told
     * apart from a missing value.
     */
    private String user_introduce;
    private String user_first_en_name;
    private String user_age;
    private String user_black_type;
    private String user_description;
    private String user_fans_count;
    private String user_name;
    private String mgrid;

    public String getPassportid() {
        return passportid;
    }

    public void setPassportid(String passportid) {
        this.passportid = passportid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getUser_v() {
        return user_v;
    }

    public void setUser_v(int user_v) {
        this.user_v = user_v;
    }

    public String getUser_introduce() {
        return user_introduce;
    }

    public void setUser_introduce(String user_introduce) {
        this.user_introduce = user_introduce;
    }

    public String getUser_first_en_name() {
        return user_first_en_name;
    }

    public void setUser_first_en_name(String user_first_en_name) {
        this.user_first_en_name = user_first_en_name;
    }

    public String getUser_age() {
        return user_age;
    }

    public void setUser_age(String user_age) {
        this.user_age = user_age;
    }

    public String getUser_black_type() {
        return user_black_type;
    }

    public void setUser_black_type(String user_black_type) {
        this.user_black_type = user_black_type;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public String getUser_fans_count() {
        return user_fans_count;
    }

    public void setUser_fans_count(String user_fans_count) {
        this.user_fans_count = user_fans_count;
    }

    public String getMgrid() {
        return mgrid;
    }

    public void setMgrid(String mgrid) {
        this.mgrid = mgrid;
    }
}
