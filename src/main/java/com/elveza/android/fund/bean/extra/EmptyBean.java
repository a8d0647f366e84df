/*
 * Declares no fields or methods, so instances carry only their type.
 */
package com.elveza.android.fund.bean.extra;

public class EmptyBean {
}
