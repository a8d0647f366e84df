/*
 * Serializable holder for ID-card text. Name, id_number, birthday, sex, people and address belong
 * to the front, and issue_authority with the validity start and end dates belongs to the back.
 * isFront records which side the values came from. Every field is a plain string or flag, set and
 * read with no parsing or checks.
 */
package com.elveza.recognize.beans;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class CardInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds of the class
     * while fields stay compatible, instead of depending on the computed default.
     */
    private static final long serialVersionUID = 1L;

    private String name;  // 姓名
    private String id_number;  // 身份证号
    private String birthday;  // 生日
    private String sex;  // 性别
    private String people;  // 民族
    private String address;  // 家庭住址  正面

    private String issue_authority;  //  签发机关  反面
    private String validstartdate;  // 证件始期
    private String validenddate;  // 证件终止有效期

    /**
     * This stays false until setFront(true) is called.
     */
    private boolean isFront;  // 正反面

    public CardInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public String getId_number() {
        return id_number;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getPeople() {
        return people;
    }

    public String getAddress() {
        return address;
    }

    public String getIssue_authority() {
        return issue_authority;
    }

    public String getValidstartdate() {
        return validstartdate;
    }

    public String getValidenddate() {
        return validenddate;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPeople(String people) {
        this.people = people;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIssue_authority(String issue_authority) {
        this.issue_authority = issue_authority;
    }

    public void setValidstartdate(String validstartdate) {
        this.validstartdate = validstartdate;
    }

    public void setValidenddate(String validenddate) {
        this.validenddate = validenddate;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    @Override
    public String toString() {
        // Every field is listed, with string values in single quotes, so a null field prints as
        // 'null' and isFront prints as true or false.
        return "CardInfo{" +
                "name='" + name + '\'' +
                ", id_number='" + id_number + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", people='" + people + '\'' +
                ", address='" + address + '\'' +
                ", issue_authority='" + issue_authority + '\'' +
                ", validstartdate='" + validstartdate + '\'' +
                ", validenddate='" + validenddate + '\'' +
                ", isFront=" + isFront +
                '}';
    }
}
