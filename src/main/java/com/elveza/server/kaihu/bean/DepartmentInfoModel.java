/*
 * Holds one branch's city, name, address, phone, map position and number as the server sends them;
 * every value is a string and is only read.
 */
package com.elveza.server.kaihu.bean;

/**
 * One branch of a department.
 */
public class DepartmentInfoModel {
    private String city;
    private String branchName;
    private String branchAddress;
    private String branchTel;
    /**
     * Longitude and latitude stay strings as received, so a caller needing numbers must parse them
     * and cope with a null or empty value.
     */
    private String longitude;
    private String latitude;
    private String branchNo;

    public String getCity() {
        return city;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchAddress() {
        return branchAddress;
    }

    public String getBranchTel() {
        return branchTel;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getBranchNo() {
        return branchNo;
    }
}
