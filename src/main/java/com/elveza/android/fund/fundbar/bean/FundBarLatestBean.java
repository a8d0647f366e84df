/*
 * Pairs a postId with its publishTime in public, mutable fields set by the constructor. toString
 * prints both for logging.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

public class FundBarLatestBean implements Serializable {
    public String postId;
    public long publishTime;

    public FundBarLatestBean(String postId, long publishTime) {
        this.postId = postId;
        this.publishTime = publishTime;
    }

    @Override
    public String toString() {
        return "FundBarLatestBean{publishTime=" + this.publishTime + ", postId='" + this.postId + '\'' + '}';
    }
}
