// Stand-in for the card-scan SDK's ID-card fields (linkface); the engine reads none.
package com.elveza.linkface.beans;

/**
 * Nothing here sets these fields, so getters give null and isFront false.
 */
public class LFIdCardInfo {
    private boolean front;
    private String name, sex, people, birthday, address, id_number, issue_authority, validstartdate, validenddate;

    public boolean isFront() { return front; }
    public String getName() { return name; }
    public String getSex() { return sex; }
    public String getPeople() { return people; }
    public String getBirthday() { return birthday; }
    public String getAddress() { return address; }
    public String getId_number() { return id_number; }
    public String getIssue_authority() { return issue_authority; }
    public String getValidstartdate() { return validstartdate; }
    public String getValidenddate() { return validenddate; }
}
