/*
 * Holds account details for an H5 container user as a mutable bean extending AccountInfo: binding
 * flags, profile text, permission flags, unread counts and message-setting switches. Values enter
 * only through setters, and only the phone-binding flag and the bound phone number can be read
 * back through accessors declared here. Most yes/no binding facts are kept as String rather than
 * boolean, so their encoding is whatever callers pass in. The permission, setting and trade-login
 * flags are real booleans that start as false, and the int counts start at 0.
 */
package com.elveza.android.h5.bean;

import com.elveza.android.lib.h5.model.AccountInfo;

public class EmH5AccountInfo extends AccountInfo {

    private String has_bindphone; // 是否绑定手机号
    /**
     * Accessed only through getBindphone and setBindphone, whose names do not match this field, so
     * anything that looks the value up by field name must use umobphone.
     */
    private String umobphone;   // 绑定手机号

    private String sso; // 用户登录标识
    private String regtime; // 注册时间
    private String has_qq;  // 是否绑定qq
    private String has_wechat;  // 是否绑定wechat
    private String has_sina;    // 是否绑定sina
    private String user_indrouuction;   // 个人简介
    private String user_followcount;    // 关注数
    /**
     * Kept as raw strings with no validation or conversion; whatever pair of values the caller
     * supplies is stored as is.
     */
    private String vtype;
    private String vtype_status;
    private String user_v;  // v认证
    private String user_v_title;    // v认证标题
    private String user_gender; // 用户性别
    private String has_fund;   // 是否有基金
    /**
     * Set through setLevel2_permistion, not a setter named after the field; the four permission
     * flags further down use the same reversed setter naming.
     */
    private boolean permistion_level2; // level2权限
    private String user_type;   // 身份
    private String user_age;   //年龄
    private String cid;
    private String c1;    // 用户功能权限控制
    private String c2; // 用户功能权限控制
    private String isbind_trade; // 是否绑定交易账号
    /**
     * Counters are stored exactly as the setters receive them, with no check against negative
     * values, and stay 0 if never set.
     */
    private int count_zdxx;
    private int count_gg;
    private int count_yb; // 研报消息
    private int count_gjtx; // 个股提醒
    private int count_gyxx;
    // 消息设置的开关
    private boolean setting_atme;
    /**
     * Like setting_atme, these switches default to false until their setters are called, so an
     * unset switch reads as off.
     */
    private boolean setting_zdxx;
    private boolean setting_zxxx;
    private boolean setting_zhxx;
    private boolean setting_mustsee;
    // 港股权限
    private boolean permistion_level2_hk;
    // 专业版权限
    private boolean permistion_master;
    // 决策权限
    private boolean permistion_decision;
    // 大咖版权限
    private boolean permistion_dk;
    // 是否登录沪深交易
    private boolean isLoginHSTrade = false;
    /**
     * Initialised to false explicitly like isLoginHSTrade; setLoginGMTrade is the only place in
     * this class that changes it.
     */
    private boolean isLoginGMTrade = false;
    // 是否绑定证券账号
    private boolean hasSecurities = false;

    public String getHas_bindphone() {
        return has_bindphone;
    }

    public void setHas_bindphone(String has_bindphone) {
        this.has_bindphone = has_bindphone;
    }

    /**
     * Returns the umobphone field, or null if setBindphone has not been called.
     */
    public String getBindphone() {
        return umobphone;
    }

    public void setBindphone(String umobphone){
        this.umobphone = umobphone;
    }

    public void setSso(String sso) {
        this.sso = sso;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setHas_qq(String has_qq) {
        this.has_qq = has_qq;
    }

    public void setHas_wechat(String has_wechat) {
        this.has_wechat = has_wechat;
    }

    public void setHas_sina(String has_sina) {
        this.has_sina = has_sina;
    }

    public void setUser_indrouuction(String user_indrouuction) {
        this.user_indrouuction = user_indrouuction;
    }

    public void setUser_followcount(String user_followcount) {
        this.user_followcount = user_followcount;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    public void setVtype_status(String vtype_status) {
        this.vtype_status = vtype_status;
    }

    public void setUser_v(String user_v) {
        this.user_v = user_v;
    }

    public void setUser_v_title(String user_v_title) {
        this.user_v_title = user_v_title;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public void setHas_fund(String has_fund) {
        this.has_fund = has_fund;
    }

    public void setLevel2_permistion(boolean permistion_level2) {
        this.permistion_level2 = permistion_level2;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    /**
     * Stores the argument into user_age as a string with no parsing, so any format the caller
     * passes is kept.
     */
    public void setUser_age(String age) {
        this.user_age = age;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setC1(String c1) {
        this.c1 = c1;
    }

    public void setC2(String c2) {
        this.c2 = c2;
    }

    public void setIsbind_trade(String isbind_trade) {
        this.isbind_trade = isbind_trade;
    }

    public void setCount_zdxx(int count_zdxx) {
        this.count_zdxx = count_zdxx;
    }

    public void setCount_gg(int count_gg) {
        this.count_gg = count_gg;
    }

    public void setCount_yb(int count_yb) {
        this.count_yb = count_yb;
    }

    public void setCount_gjtx(int count_gjtx) {
        this.count_gjtx = count_gjtx;
    }

    public void setCount_gyxx(int count_gyxx) {
        this.count_gyxx = count_gyxx;
    }

    public void setSetting_atme(boolean setting_atme) {
        this.setting_atme = setting_atme;
    }

    public void setSetting_zdxx(boolean setting_zdxx) {
        this.setting_zdxx = setting_zdxx;
    }

    public void setSetting_zxxx(boolean setting_zxxx) {
        this.setting_zxxx = setting_zxxx;
    }

    public void setSetting_zhxx(boolean setting_zhxx) {
        this.setting_zhxx = setting_zhxx;
    }

    public void setSetting_mustsee(boolean setting_mustsee) {
        this.setting_mustsee = setting_mustsee;
    }

    public void setLevel2_hk_permistion(boolean permistion_level2_hk) {
        this.permistion_level2_hk = permistion_level2_hk;
    }

    public void setMaster_permistion(boolean permistion_master) {
        this.permistion_master = permistion_master;
    }

    public void setDecision_permistion(boolean permistion_decision) {
        this.permistion_decision = permistion_decision;
    }

    public void setDk_permistion(boolean permistion_dk) {
        this.permistion_dk = permistion_dk;
    }

    /**
     * The setter drops the is prefix of the field name, as setLoginGMTrade does.
     */
    public void setLoginHSTrade(boolean isLoginHSTrade) {
        this.isLoginHSTrade = isLoginHSTrade;
    }

    public void setLoginGMTrade(boolean isLoginGMTrade) {
        this.isLoginGMTrade = isLoginGMTrade;
    }

    public void setHasSecurities(boolean hasSecurities) {
        this.hasSecurities = hasSecurities;
    }

}
