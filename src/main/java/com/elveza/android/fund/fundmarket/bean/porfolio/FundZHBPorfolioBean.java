/*
 * Holds one portfolio's customer and performance fields as a serializable holder with plain
 * getters and setters, plus one derived check. Several display strings start as "--" so an unset
 * value still renders as a placeholder, while the remaining fields start as null or 0. isCloseDown
 * derives its answer from CloseTag alone; OpenFlag is stored separately and nothing here links the
 * two.
 */
package com.elveza.android.fund.fundmarket.bean.porfolio;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FundZHBPorfolioBean implements Serializable {

    private String              customerNo;             //客戶號
    private String              passportId;
    private String              subAccountNo;           //組合號
    /**
     * The "--" defaults on subName, accountScore, nicheng, nav and rate last only until a setter
     * runs; passing null or an empty string replaces them, and nothing restores the placeholder.
     */
    private String              subName = "--";         //組合名稱
    private String              proerty;                //交易屬性
    /**
     * An int, so an absent value reads as 0 rather than as a placeholder.
     */
    private int                 accountExistTime;       //客戶存續時間
    private String              accountStyle;            //客戶風格
    private String              accountScore = "--";    //客戶評分
    private String              nicheng = "--";         //客戶暱稱
    private String              navDate;
    private String              nav  = "--";            //客戶淨值
    private String              rate = "--";			//客戶收益

    /**
     * Null until setGroupType runs; the setter stores the caller's list reference without copying,
     * so later changes to that list show through getGroupType.
     */
    private List<String>        groupType;              //組合類型列表
    private String              OpenFlag;				//組合開放狀態
    private String              CloseTag;				//關閉類型

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getSubAccountNo() {
        return subAccountNo;
    }

    public void setSubAccountNo(String subAccountNo) {
        this.subAccountNo = subAccountNo;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getProerty() {
        return proerty;
    }

    public void setProerty(String proerty) {
        this.proerty = proerty;
    }

    public int getAccountExistTime() {
        return accountExistTime;
    }

    public void setAccountExistTime(int accountExistTime) {
        this.accountExistTime = accountExistTime;
    }

    public String getAccountStyle() {
        return accountStyle;
    }

	public void setAccountStyle(String accountStyle) {

        this.accountStyle = accountStyle;
    }

	public String getAccountScore() {
        return accountScore;
    }

    public void setAccountScore(String accountScore) {
        this.accountScore = accountScore;
    }

    // 获取客户昵称
    public String getNicheng() {
        return nicheng;
    }

    
    public void setNicheng(String nicheng) {
        this.nicheng = nicheng;
    }

    public String getNavDate() {
        return navDate;
    }

    public void setNavDate(String navDate) {
        this.navDate = navDate;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public List<String> getGroupType() {
        return groupType;
    }

    public void setGroupType(List<String> groupType) {
        this.groupType = groupType;
    }

    public String getOpenFlag() {
        return OpenFlag;
    }

    public void setOpenFlag(String openFlag) {
        OpenFlag = openFlag;
    }

    /**
     * 根据关闭标签返回该组合是否已经关闭
     * @return true：已关闭；
     */
    public boolean isCloseDown() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset CloseTag counts as not
        // closed; any non-empty text, for example "1", makes this return true whatever its content
        // and whatever OpenFlag holds.
        if (TextUtils.isEmpty(getCloseTag())) {
            return false;
        } else {
            return true;
        }
    }

    public String getCloseTag() {
        return CloseTag;
    }

    public void setCloseTag(String closeTag) {
        CloseTag = closeTag;
    }
}
