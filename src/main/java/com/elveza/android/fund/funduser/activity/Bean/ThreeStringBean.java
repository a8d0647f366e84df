/*
 * Plain holder for three strings, each null until set. Unlike the other beans here it does not
 * implement Serializable, so Java serialization rejects it.
 */
package com.elveza.android.fund.funduser.activity.Bean;

public class ThreeStringBean {
    private String first;
    private String second;
    private String third;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }
}
