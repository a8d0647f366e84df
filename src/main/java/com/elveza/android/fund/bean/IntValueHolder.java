/*
 * Mutable box for one int, read and written through its public field.
 */
package com.elveza.android.fund.bean;

public class IntValueHolder {

    public int value;
}
