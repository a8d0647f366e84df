/*
 * Pairs an unread count with a code string as plain properties. toString prints both for logging,
 * and nothing here checks the count's range.
 */
package com.elveza.android.pm.bean;

import java.io.Serializable;

public class FundUnreadCountBean implements Serializable {
    private int Count;
    private String Code;

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    @Override
    public String toString() {
        return "FundUnreadCountBean{" +
                "Count=" + Count +
                ", Code='" + Code + '\'' +
                '}';
    }
}
