/*
 * Holds nine recognized ID card fields, filled through setters only. KaihuWebPresenter.fillIdCard
 * sets either the six front-side fields or the three back-side ones, so the other side's fields
 * stay null until that side is scanned. One instance lives per presenter and is serialized into
 * every upload callback.
 */
package com.elveza.android.kaihu.entity;

/**
 * 身份证识别出的信息，随照片上传结果一起以JSON交给开户页面。
 */
public class IdCardInfo {
    private String name;
    private String sex;
    private String people;
    private String birthday;
    private String address;
    private String id_number;
    private String issue_authority;
    private String validstartdate;
    private String validenddate;

    public void setName(String name) { this.name = name; }
    public void setSex(String sex) { this.sex = sex; }
    public void setPeople(String people) { this.people = people; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public void setAddress(String address) { this.address = address; }
    public void setId_number(String id_number) { this.id_number = id_number; }
    public void setIssue_authority(String issue_authority) { this.issue_authority = issue_authority; }
    public void setValidstartdate(String validstartdate) { this.validstartdate = validstartdate; }
    public void setValidenddate(String validenddate) { this.validenddate = validenddate; }
}
