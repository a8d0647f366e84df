// Stand-in for the ID-card scan SDK's result (com.intsig.idcardscan.sdk.ResultData): the fields of
// one side of a card.
package com.intsig.idcardscan.sdk;

public class ResultData {
    private boolean front;
    private String name;
    private String sex;
    private String national;
    private String address;
    private String id;
    private String issueauthority;
    private String validity;

    public ResultData(boolean front, String name, String sex, String national, String address, String id,
            String issueauthority, String validity) {
        this.front = front;
        this.name = name;
        this.sex = sex;
        this.national = national;
        this.address = address;
        this.id = id;
        this.issueauthority = issueauthority;
        this.validity = validity;
    }

    public boolean isFront() {
        return front;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNational() {
        return national;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getIssueauthority() {
        return issueauthority;
    }

    public String getValidity() {
        return validity;
    }
}
