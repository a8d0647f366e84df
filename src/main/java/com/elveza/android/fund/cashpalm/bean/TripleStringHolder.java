/*
 * A plain holder for three strings, exposed both as public fields and through getters and setters.
 */
package com.elveza.android.fund.cashpalm.bean;

/**
 * 标准的三字段pojo
 */
public class  TripleStringHolder {
    /**
     * The fields are public, so direct writes bypass the setters; both routes read and write the
     * same value.
     */
    public String first;
    public String second;
    public String third;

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
