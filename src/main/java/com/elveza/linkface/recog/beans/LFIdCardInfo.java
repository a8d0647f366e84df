/*
 * Serializable holder for the fields read from an ID card: name, ID number, birthday, sex, people
 * (filled from the card's nation string), address, issuing authority, validity start and end
 * dates, and which side was scanned. IdCardResult.fillFromIdCard fills every field, and
 * RecogManager sets only the side when no card was returned.
 */
package com.elveza.linkface.recog.beans;

import java.io.Serializable;

public class LFIdCardInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String id_number;
    private String birthday;
    private String sex;
    private String people;
    private String address;
    private String issue_authority;
    /**
     * Holds yyyy.MM.dd text when fillFromIdCard saw an 8-character start date; otherwise null.
     */
    private String validstartdate;
    /**
     * Holds yyyy.MM.dd text for an 8-character end date; otherwise holds the end text exactly as
     * read.
     */
    private String validenddate;
    /**
     * True for the front side. It comes from the IDCard side or, when no card was returned, from
     * RecogEvent's cancelled flag.
     */
    private boolean isFront;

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

    /**
     * Includes every field. Unset strings print as null inside quotes, for example name='null'.
     */
    @Override
    public String toString() {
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
