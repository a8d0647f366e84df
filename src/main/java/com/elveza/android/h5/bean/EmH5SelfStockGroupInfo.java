package com.elveza.android.h5.bean;

/**
 * One self-stock group for H5 pages: its id and name.
 */
public class EmH5SelfStockGroupInfo {

    private String groupid;
    private String groupname;

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }
}
